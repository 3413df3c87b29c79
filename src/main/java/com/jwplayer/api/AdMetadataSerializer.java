/*
 * Maps AdMetadata to and from a JSON "rules" object, storing height, width, duration and url under
 * "startOn", "frequency", "timeBetweenAds" and "startOnSeek"; null input gives null output in
 * every method.
 */
package com.jwplayer.api;

import app.ads.model.AdMetadata;
import app.util.common.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMetadataSerializer {
  public AdMetadata parse(String string) throws JSONException {
    if (string == null) {
      return null;
    } else {
      final JSONObject jsonObject = new JSONObject(string);
      return parseObject(jsonObject);
    }
  }

  public AdMetadata parseObject(JSONObject jsonObject) throws JSONException {
    if (jsonObject == null) {
      return null;
    }

    AdMetadata.Builder builder = new AdMetadata.Builder();

    // Each absent key yields null for its property. A key that is present but of the wrong type
    // throws.
    Integer height = jsonObject.has("startOn") ? jsonObject.getInt("startOn") : null;
    Integer width = jsonObject.has("frequency") ? JsonUtils.getInteger(jsonObject, "frequency") : null;
    Integer duration = jsonObject.has("timeBetweenAds") ? jsonObject.getInt("timeBetweenAds") : null;
    String url = jsonObject.has("startOnSeek") ? jsonObject.getString("startOnSeek") : null;

    return builder.setHeight(height)
        .setWidth(width)
        .setDuration(duration)
        .setUrl(url)
        .build();
  }

  public JSONObject toJson(AdMetadata metadata) {
    if (metadata == null) {
      return null;
    }

    // putOpt skips null properties, so metadata built from a partial object writes back only the
    // keys it read.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.putOpt("startOn", metadata.getHeight());
      jsonObject.putOpt("frequency", metadata.getWidth());
      jsonObject.putOpt("timeBetweenAds", metadata.getDuration());
      jsonObject.putOpt("startOnSeek", metadata.getUrl());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }

}
