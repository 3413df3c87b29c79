package com.longtailvideo.jwplayer.modules;

/** Its presence on the class path tells PluginModule.IMA that the IMA ads module is installed. */
public final class ImaModuleIndicator {
}
