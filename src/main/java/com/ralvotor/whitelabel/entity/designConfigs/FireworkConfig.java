/*
 * Builds a home section of the firework_video design from one section JSON object. It fills the
 * inherited category fields and the feed's playlist, channel, title, margin and height. Every key
 * is read with an opt call, so an absent key falls back to a default instead of throwing.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.ConfigJson;

import org.json.JSONObject;

/**
 * The short video home section ("firework_video") and the feed it plays.
 */
public class FireworkConfig extends Category {

    public String playlistId = "";
    public String channelId = "";
    public String title = "";
    public float[] margin = new float[4];
    public int height;

    public FireworkConfig(JSONObject item) {
        // A null item is swapped for an empty object so that every read below takes its fallback:
        // "" for strings and 0 for height.
        if (item == null) {
            item = new JSONObject();
        }
        categoryId = item.optString("id");
        Name = item.optString("name");
        type = item.optString("type");
        // The design type falls back to "firework_video" when the key is absent.
        designType = item.optString("design_type", "firework_video");
        playlistId = item.optString("playlistId");
        channelId = item.optString("channelId");
        title = item.optString("t");
        margin = ConfigJson.optMargin(item, "margin");
        height = item.optInt("height");
        // The background falls back to white when "bg_color" is absent.
        bgColor = item.optString("bg_color", "#FFFFFF");
    }
}
