package com.jwplayer.api;

import app.event.CuePoint2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBreakItemParser {

  public CuePoint2 parse(JSONObject event) throws JSONException {
    // Defaults stand in for fields that were never reached.
    int idx = -1;
    String adBreakId = "";
    String timeOffset = "";
    ArrayList<String> adTags = new ArrayList<>();
    try {
      idx = event.getInt("item");
      adBreakId = event.getString("breakid");
      JSONArray tagArray = event.getJSONArray("tags");

      // Get offset parameter
      timeOffset = event.getString("offset");

      // Get tag array items
      for (int i = 0; i < tagArray.length(); i++) {
        String tag = tagArray.getString(i);
        adTags.add(tag);
      }
    } catch (JSONException e) {
      // If event contents is malformed, values read so far are kept
      e.printStackTrace();
    }

    return new CuePoint2(idx, adBreakId, adTags, timeOffset);
  }
}
