package com.jwplayer.api;

import app.ads.AdSource;
import app.ads.CompanionType;
import app.util.common.json.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CompanionParser {

  /**
   * Parses Companion Item and its content from JSONObject
   *
   * @param companionItem JSONObject which contains the companion item content
   * @return AdSource object containing companion item data, or null if required values are missing
   */
  public static AdSource parse (JSONObject companionItem) throws JSONException {
    // Any missing or mistyped required field makes the whole companion null.
    try {
      String adTag = companionItem.getString("click");
      String imageURL = companionItem.getString("resource");
      CompanionType companionType = JsonUtils.parseCompanionType(companionItem);
      int height = companionItem.getInt("height");
      int width = companionItem.getInt("width");

      // Gather creative view tracking from the Companion Item
      List<String> creativeViewList = Collections.emptyList();
      if (companionItem.has("creativeview")) {
        creativeViewList = new ArrayList<>();
        JSONArray creativeView = companionItem.getJSONArray("creativeview");
        for (int i = 0; i < creativeView.length(); i++) {
          creativeViewList.add(creativeView.getString(i));
        }
      }

      return new AdSource(adTag, height, width, imageURL, companionType, creativeViewList);
    } catch (JSONException e) {
      // return null if required parameters are missing
      return null;
    }
  }
}
