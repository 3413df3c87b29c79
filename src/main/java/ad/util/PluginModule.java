/*
 * Lists optional player modules, each detected at run time by whether its indicator class can be
 * found through ClassLookup.
 */
package ad.util;

public enum PluginModule {
    IMA("IMA advertising", "jwplayer-ima", "com.longtailvideo.jwplayer.modules.ImaModuleIndicator"),
    CHROMECAST("Chromecast", "jwplayer-chromecast", "com.longtailvideo.jwplayer.modules.ChromecastModuleIndicator");

    private final String indicatorClass;
    private final String displayName;
    /**
     * Mutable state on a shared enum constant; once true it stays true for the process.
     */
    private boolean installed;
    private final String packageName;

    /**
     * @param displayName user friendly name of module
     */
    PluginModule(String displayName, String packageName, String indicatorClass) {
        this.displayName = displayName;
        this.packageName = packageName;
        this.indicatorClass = indicatorClass;
    }

    public final boolean isInstalled() {
        // Only a positive lookup of the indicator class is cached.
        if (!installed) {
            installed = ClassLookup.isPresent(indicatorClass);
        }
        return this.installed;
    }
}
