/*
 * Converts ad breaks between JSON and AdBreak, singly or as lists. parseObject reads tags through
 * parseTags, either from a nested "ad" object or from the break itself, and reads offset, skip
 * offset, type and custom parameters from the top level. toJson writes the same keys back, and the
 * list methods apply the single-object methods to each element.
 */
package com.jwplayer.api;

import app.ads.AdBreak;
import app.ads.Linearity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdParser {

  private static final Linearity defaultLinearity = Linearity.LINEAR;

  /**
   * Parses the tag(s) field of a json ad object into an AdBreakBuilder.
   * Made static to utilize the JSONObject as an argument for any appropriate Tag or Schedule-based
   * Ad Object.
   * @param object the json or sub-json object to look for ad tags.  (can be a schedule object)
   * @param builder the partially configured AdBreakBuilder.
   */
  private static void parseTags(JSONObject object, AdBreak.AdBreakBuilder builder)
      throws JSONException {
    // optJSONArray gives null when "tag" is missing or is not an array; in that case optString
    // hands the raw value on, or "" when the key is absent.
    JSONArray tagArray = object.optJSONArray("tag");
    if (tagArray != null) {
      List<String> categories = new ArrayList<>();
      for (int i = 0; i < tagArray.length(); i++) {
        categories.add(tagArray.getString(i));
      }
      builder.setCategories(categories);
    } else {
      builder.setCategoryArray(object.optString("tag"));
    }
  }

  public List<AdBreak> parseList(String string) throws JSONException {
    if (string == null) {
      return null;
    } else {
      final JSONArray jsonArray = new JSONArray(string);
      return parseArray(jsonArray);
    }
  }

  public List<AdBreak> parseArray(JSONArray array) throws JSONException {
    if (array == null) {
      return null;
    } else {
      final List<AdBreak> adBreaks = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
        // getJSONObject throws on a non-object element, so a single bad element fails the whole
        // list.
        adBreaks.add(parseObject(array.getJSONObject(i)));
      }
      return adBreaks;
    }
  }

  public AdBreak parse(String string) throws JSONException {
    if (string == null) {
      return null;
    } else {
      final JSONObject jsonObject = new JSONObject(string);
      return parseObject(jsonObject);
    }
  }

  public AdBreak parseObject(JSONObject jsonObject) throws JSONException {
    if (jsonObject == null) {
      return null;
    }

    AdBreak.AdBreakBuilder builder = new AdBreak.AdBreakBuilder();

    // Only the tags come from the nested "ad" object; offset, skipoffset, type and custParams are
    // still read from the outer object.
    if (jsonObject.has("ad")) {
      parseTags(jsonObject.getJSONObject("ad"), builder);
    } else {
      parseTags(jsonObject, builder);
    }

    builder.setPosition(jsonObject.optString("offset", null));
    builder.setSequence(
        jsonObject.has("skipoffset") ? jsonObject.getInt("skipoffset") : null
    );

    // optString gives "" for a missing "type", and that case falls back to LINEAR.
    String linearity = jsonObject.optString("type");
    builder.setLinearity(!linearity.isEmpty() ? Linearity.valueByName(linearity) : defaultLinearity);

    if (jsonObject.has("custParams")) {
      JSONObject custParamJson = jsonObject.getJSONObject("custParams");
      JSONArray keys = custParamJson.names();
      // names() returns null for an empty custParams object, so extras are left unset rather than
      // set to an empty map.
      if (keys != null) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keys.length(); i++) {
          String key = keys.getString(i);
          params.put(key, custParamJson.getString(key));
        }
        builder.setExtras(params);
      }
    }

    return builder.build();
  }

  public JSONObject toJson(AdBreak adBreak) {
    if (adBreak == null) {
      return null;
    }

    JSONObject jsonObject = new JSONObject();

    try {
      if (adBreak.getCategories() != null) {
        // Writes an array unless there is exactly one category, mirroring parseTags; an empty list
        // is written as an empty array.
        if (adBreak.getCategories().size() != 1) {
          JSONArray categoryArray = new JSONArray();
          for (String category : adBreak.getCategories()) {
            categoryArray.put(category);
          }
          jsonObject.putOpt("tag", categoryArray);
        } else {
          jsonObject.putOpt("tag", adBreak.getCategories().get(0));
        }
      }
      jsonObject.putOpt("offset", adBreak.getPosition());
      jsonObject.putOpt("skipoffset", adBreak.getSequence());
      // Lower-cased with a fixed locale, so the output does not vary with the device language; for
      // example, LINEAR is written as "linear".
      jsonObject.putOpt("type", adBreak.getLinearity().toString().toLowerCase(Locale.US));

      if (adBreak.getExtras() != null) {
        JSONObject extra = new JSONObject();
        for (String key: adBreak.getExtras().keySet()) {
          extra.putOpt(key, adBreak.getExtras().get(key));
        }
        jsonObject.putOpt("custParams", extra);
      }
    } catch (JSONException e) {
      // A failed write is only logged, and the partly filled object is still returned.
      e.printStackTrace();
    }

    return jsonObject;
  }

  public JSONArray toJsonArray(List<AdBreak> breaks) {
    if (breaks == null) {
      return null;
    }

    final JSONArray jsonArray = new JSONArray();

    for (AdBreak adBreak : breaks) {
      jsonArray.put(toJson(adBreak));
    }

    return jsonArray;
  }
}
