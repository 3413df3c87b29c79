/*
 * Turns a JSON array of ad extension objects into AdExtension instances, each holding the "type",
 * "offset" and an optional creative built from a "vmap" string.
 */
package com.jwplayer.api;

import app.ads.AdExtension;
import app.ads.AdCreative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VmapParser {

  public List<AdExtension> parseArray(JSONArray array) {
    List<AdExtension> extensions = new ArrayList<>();
    for (int index = 0; index < array.length(); index++) {
      // The try sits inside the loop, so a malformed element is logged and skipped while the
      // remaining elements are still parsed.
      try {
        extensions.add(parseObject(array.getJSONObject(index)));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return extensions;
  }

  public AdExtension parseObject(JSONObject jsonObject) throws JSONException {
    String type = jsonObject.optString("type", null);
    String offset = jsonObject.optString("offset", null);
    AdCreative creative = null;

    // The creative stays null when there is no "vmap" key.
    if (jsonObject.has("vmap")) {
      creative = new AdBreakJson().parse(jsonObject.getString("vmap"));
    }
    return new AdExtension(type, offset, creative);
  }
}
