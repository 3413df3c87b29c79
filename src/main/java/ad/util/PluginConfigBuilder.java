/*
 * Builds the JSON configuration string handed to the player, and answers two yes-or-no questions
 * about an ad and a playlist by scanning its items.
 */
package ad.util;

import com.longtailvideo.jwplayer.analytics.AnalyticsInfo;

import app.context.ContextHolder;
import app.ui.config.PlayerConfig;
import app.ads.model.AdBase;
import app.playlist.PlaylistItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PluginConfigBuilder {
    /**
     * Starts from the serialized player config and adds intl, analytics and plugins entries;
     * plugins always holds empty internal and related objects, gets the serialized player config
     * under both ad plugin keys when enableAds is set, and gets an empty casting object when
     * enableCasting is set.
     */
    public static String buildConfig(PlayerConfig playerConfig, AnalyticsInfo analyticsConfig, ContextHolder intl,
                                            com.jwplayer.api.PlayerConfigJson pluginSdkSerializer, boolean enableAds, boolean enableCasting) {
        JSONObject config = pluginSdkSerializer.toJson(playerConfig);
        JSONObject plugins = new JSONObject();

        try {
            JSONObject sdkPlugin = pluginSdkSerializer.toJson(playerConfig);

            plugins.put("internal", new JSONObject());
            plugins.put("related", new JSONObject());

            if (enableAds) {
                // Both keys refer to the same JSONObject instance.
                plugins.put("daiPluginSdk", sdkPlugin);
                plugins.put("imaPluginSdk", sdkPlugin);
            }

            if (enableCasting) {
                plugins.put("casting", new JSONObject());
            }

            config.put("intl", new com.jwplayer.api.ErrorStringsJsonBuilder().build(intl));
            config.put("analytics", new com.jwplayer.api.AnalyticsInfoSerializer().toJson(analyticsConfig));
            config.put("plugins", plugins);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config.toString();
    }

    /**
     * True when an ad is given, or when any playlist item has non-null cues; a null playlist
     * counts as having none.
     */
    public static boolean hasAdSource(AdBase ad, List<PlaylistItem> playlist) {
        if (ad != null) {
            return true;
        }

        if (playlist != null) {
            for (PlaylistItem item: playlist) {
                if (item.getCues() != null) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True as soon as any item has a non-null DRM value; a null playlist gives false.
     */
    public static boolean hasAdMedia(List<PlaylistItem> playlist) {
        if (playlist != null) {
            for (PlaylistItem item: playlist) {
                if (item.getDrm() != null) {
                    return true;
                }
            }
        }

        return false;
    }
}
