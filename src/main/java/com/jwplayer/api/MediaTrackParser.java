/*
 * Converts media track entries between JSON and SourceInfo, mapping "name", "language" and
 * "groupid" to title, subtitle and url, and the flags "defaulttrack" and "autoselect" to
 * isEncrypted and isLive; the array methods apply the object methods to each element.
 */
package com.jwplayer.api;

import app.media.source.SourceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaTrackParser {

  public List<SourceInfo> parseArray(JSONArray array) throws JSONException {
    if (array == null) {
      return null;
    } else {
      final List<SourceInfo> sourceInfos = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        // A non-object element makes getJSONObject throw, which aborts the whole array.
        sourceInfos.add(parseObject(array.getJSONObject(i)));
      }
      return sourceInfos;
    }
  }

  public SourceInfo parse(String string) throws JSONException {
    if (string == null) {
      return null;
    } else {
      final JSONObject jsonObject = new JSONObject(string);
      return parseObject(jsonObject);
    }
  }

  public SourceInfo parseObject(JSONObject jsonObject) throws JSONException {
    if (jsonObject == null) {
      return null;
    }

    // Missing string keys become "" rather than null, and missing flags become false.
    String title = jsonObject.optString("name");
    String subtitle = jsonObject.optString("language");
    String url = jsonObject.optString("groupid");
    boolean isEncrypted = jsonObject.optBoolean("defaulttrack", false);
    boolean isLive = jsonObject.optBoolean("autoselect", false);

    return new SourceInfo(title, subtitle, url, isEncrypted, isLive);
  }

  public JSONObject toJson(SourceInfo sourceInfo) {
    if (sourceInfo == null) {
      return null;
    }

    JSONObject jsonObject = new JSONObject();
    try {
      // Empty strings from a previous parse are written back as "", because putOpt skips only
      // nulls.
      jsonObject.putOpt("name", sourceInfo.getTitle());
      jsonObject.putOpt("language", sourceInfo.getSubtitle());
      jsonObject.putOpt("groupid", sourceInfo.getUrl());
      jsonObject.putOpt("defaulttrack", sourceInfo.isEncrypted());
      jsonObject.putOpt("autoselect", sourceInfo.isLive());
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }

  public JSONArray toJsonArray(List<SourceInfo> tracks) {
    if (tracks == null) {
        return null;
    }

    final JSONArray jsonArray = new JSONArray();

    for (SourceInfo info : tracks) {
      jsonArray.put(toJson(info));
    }

    return jsonArray;
  }
}
