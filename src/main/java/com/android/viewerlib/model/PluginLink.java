/*
 * Parses one hotspot object of the page list json. fromJson is the only place the fields are set,
 * and the getters hand them back unchanged.
 */
package com.android.viewerlib.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A hotspot on a page: a rectangle in page fractions (0..1, kept as the strings the server sends),
 * a type ("dest", "uri", "youtube-link", "upload_video", "gallery") and its value; a gallery link
 * carries its image urls.
 */
public class PluginLink {

    private String x0;
    private String y0;
    private String x1;
    private String y1;
    private String type;
    private String value;
    private ArrayList<String> gallery = new ArrayList<String>();

    /** Reads {x0, y0, x1, y1, type, value, gallery[]} */
    public static PluginLink fromJson(JSONObject object) {
        PluginLink link = new PluginLink();
        // optString yields empty text for an absent key, so a missing coordinate, type or value is
        // never null.
        link.x0 = object.optString("x0");
        link.y0 = object.optString("y0");
        link.x1 = object.optString("x1");
        link.y1 = object.optString("y1");
        link.type = object.optString("type");
        link.value = object.optString("value");
        JSONArray images = object.optJSONArray("gallery");
        if (images != null) {
            // Each entry goes through optString, so a non-string entry is added as its text form.
            for (int i = 0; i < images.length(); i++) {
                link.gallery.add(images.optString(i));
            }
        }
        return link;
    }

    public String getX0() {
        return x0;
    }

    public String getY0() {
        return y0;
    }

    public String getX1() {
        return x1;
    }

    public String getY1() {
        return y1;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the live list, which is never null. A link without "gallery" has it empty, and
     * changes made through this list change the link.
     */
    public ArrayList<String> getGallery() {
        return gallery;
    }
}
