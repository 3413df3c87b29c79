package com.longtailvideo.jwplayer.modules;

/** Its presence on the class path tells PluginModule.CHROMECAST that the Chromecast module is installed. */
public final class ChromecastModuleIndicator {
}
