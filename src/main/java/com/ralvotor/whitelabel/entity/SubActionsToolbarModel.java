/*
 * Reads one menu entry's key, title and web link. A null object leaves all three as empty strings,
 * never null.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * One entry of a toolbar action's pop-up menu (for example Profile, Redeem, Logout) and the page
 * it may open.
 */
public class SubActionsToolbarModel {

    private String key = "";
    private String title = "";
    private String webLink = "";

    public SubActionsToolbarModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            key = jsonObject.optString("key");
            // The title falls back to the key only when the title key is absent: {key:"logout"}
            // gives the title "logout".
            title = jsonObject.optString("title", key);
            webLink = jsonObject.optString("web_link");
        }
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getWebLink() {
        return webLink;
    }
}
