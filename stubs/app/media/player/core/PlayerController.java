// Stand-in for the live TV SDK's player controller (the SDK of com.vidgyor, which Maven Central
// does not serve; the project imports it under this package). Written from the project's one
// call: the home screen releases the SDK's shared player when it is destroyed. The stand-in's
// full-screen activity plays nothing, so there is no player to release.
package app.media.player.core;

public final class PlayerController {

    private PlayerController() {
    }

    /** Releases the SDK's shared player, if one was made. */
    public static void release() {
    }
}
