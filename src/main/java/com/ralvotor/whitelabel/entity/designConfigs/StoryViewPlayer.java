/*
 * Reads the story page's video player choice as two plain strings, type and key. Neither is
 * checked against any known set of players.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * The video player used on the story page.
 */
public class StoryViewPlayer {

    public String type;
    public String key;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public StoryViewPlayer(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        type = jsonObject.optString("type");
        key = jsonObject.optString("key");
    }
}
