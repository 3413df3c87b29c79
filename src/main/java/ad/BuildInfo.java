/*
 * Holds the build identifier as a compile-time constant; the private constructor stops anyone
 * creating an instance.
 */
package ad;

/**
 * Build information of the player SDK. BUILD_ID is joined to the release number by
 * ad.util.VersionInfo; that version is stored with the installed web core, and a different value
 * makes the web core install again.
 */
public final class BuildInfo {
    public static final String BUILD_ID = "local";

    private BuildInfo() {
    }
}
