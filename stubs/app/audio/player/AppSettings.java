// Stand-in for the live TV SDK's settings (shipped with the SDK beside its audio player). Only the
// member the project reads: whether video plays on Wi-Fi only (off).
package app.audio.player;

final class AppSettings {

    static boolean wifiOnly;

    private AppSettings() {
    }
}
