// Stand-in for the live TV SDK's channel config loader (shipped with the SDK beside its audio
// player; its config server can't be had). Only the members the project calls: the channels are
// those the host put in PlayerConstants.channelConfigs; loading completes at once and a listener
// set after it is told right away.
package app.audio.player;

import android.content.Context;

import app.livetv.config.PlayerConstants;

final class ConfigLoader {

    interface LoadListener {
        void onLoaded();
    }

    private ConfigLoader() {
    }

    static void load(Context context, String channelId) {
        PlayerConstants.configLoaded = true;
    }

    static void setLoadListener(LoadListener listener) {
        if (PlayerConstants.configLoaded) {
            listener.onLoaded();
        }
    }
}
