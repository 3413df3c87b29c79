// Stand-in for the live TV SDK's channel config (app.livetv, not served): a channel's stream and
// ad settings and its messages. Only the members the project calls; a channel made here has its
// stream URL and no ads.
package app.livetv.model;

public class ChannelConfig {

    private final String streamUrl;

    public ChannelConfig(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public boolean isAdsEnabled() {
        return false;
    }

    public String getAdAppId() {
        return "";
    }

    public String getAdUnitId() {
        return "";
    }

    public String getAdTagUrl() {
        return "";
    }

    public String getErrorMessage() {
        return "Unable to play. Tap to retry.";
    }

    public String getOfflineMessage() {
        return "You are offline.";
    }
}
