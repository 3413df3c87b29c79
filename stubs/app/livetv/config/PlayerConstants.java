// Stand-in for the live TV SDK's player constants (app.livetv, shipped with the SDK, which neither
// the first commit nor Maven Central has). Only the members the project uses: the channel configs
// the SDK has loaded, by channel id, and the audio notification's broadcast actions.
package app.livetv.config;

import app.livetv.model.ChannelConfig;

import java.util.HashMap;
import java.util.Map;

public final class PlayerConstants {

    public static final String ACTION_PLAY_PAUSE = "actionplaypause";
    public static final String ACTION_STOP = "actionstop";

    public static boolean configLoaded;

    public static final Map<String, ChannelConfig> channelConfigs = new HashMap<>();

    private PlayerConstants() {
    }
}
