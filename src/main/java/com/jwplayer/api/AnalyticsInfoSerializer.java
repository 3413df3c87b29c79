package com.jwplayer.api;

import com.longtailvideo.jwplayer.analytics.AnalyticsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the analytics JSON object; a JSONException is logged, and the object filled so far is
 * returned.
 */
public class AnalyticsInfoSerializer {
  public JSONObject toJson(AnalyticsInfo analyticsInfo) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("applicationname", analyticsInfo.applicationName);
      jsonObject.put("bundleId", analyticsInfo.bundleId);
      jsonObject.put("iossdkversion", analyticsInfo.sdkVersion);
      jsonObject.put("deviceModel", analyticsInfo.deviceModel);
      jsonObject.put("sdkplatform", analyticsInfo.sdkPlatform);
      // Both flags are written as 1 or 0 rather than as JSON booleans, unlike
      // "hardwareacceleration", which is written unchanged.
      jsonObject.put("texttospeech", analyticsInfo.textToSpeech ? 1 : 0);
      jsonObject.put("systemcaptions", analyticsInfo.systemCaptions ? 1 : 0);
      jsonObject.put("hardwareacceleration", analyticsInfo.hardwareAcceleration);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return jsonObject;
  }

}
