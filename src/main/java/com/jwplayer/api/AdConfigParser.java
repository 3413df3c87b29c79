/*
 * Converts advertising configuration between JSON and AdBase models in both directions.
 * parseObject picks a model from the "client" value and the shape of "tag" and "schedule": VAST
 * gives a VastAdTag or VastAdPod, IMA gives an ImaScheduleConfig or ImaTagAdConfig, and IMA_DAI
 * gives a StreamRequest. Nested parts go to the four injected helpers: ad breaks to AdParser,
 * "rules" to AdMetadataSerializer, "imaSdkSettings" to AdCreativeJsonMapper and "imaDaiSettings"
 * to AdSourceJsonParser. toJson walks the same cases in reverse, writing the keys parseObject
 * reads, and the IMA config classes use this pair to flatten themselves into a single parcel
 * string.
 */
package com.jwplayer.api;

import app.ads.model.AdBase;
import app.ads.model.AdCreative;
import app.ads.model.VastAdBase;
import app.ads.model.VastAdPod;
import app.ads.model.VastAdTag;
import app.ads.ima.dai.StreamRequest;
import app.ads.AdBreak;
import app.ads.AdClient;

import com.jwplayer.api.ads.config.model.ImaScheduleConfig;
import com.jwplayer.api.ads.config.model.ImaTagAdConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigParser {

  private final AdParser adParser;
  private final AdMetadataSerializer metadataSerializer;
  private final AdSourceJsonParser sourceParser;
  private final AdCreativeJsonMapper creativeMapper;

  public AdConfigParser(
      AdSourceJsonParser sourceParser,
      AdCreativeJsonMapper creativeMapper,
      AdParser adParser,
      AdMetadataSerializer metadataSerializer
  ) {
    this.sourceParser = sourceParser;
    this.creativeMapper = creativeMapper;
    this.adParser = adParser;
    this.metadataSerializer = metadataSerializer;
  }

  public AdBase parse(String string) throws JSONException {
    JSONObject jsonObject = new JSONObject(string);
    return parseObject(jsonObject);
  }

  public AdBase parseObject(JSONObject jsonObject) throws JSONException {

    String candidate = jsonObject.optString("client", null);
    // True when "tag" exists or "schedule" is a plain string, so
    // {"client":"vast","schedule":"<url>"} becomes a single VastAdTag while
    // {"client":"vast","schedule":[...]} becomes a VastAdPod.
    boolean singleTagCandidate = jsonObject.has("tag")
        || (jsonObject.has("schedule") && jsonObject.get("schedule") instanceof String);

    AdClient client = AdClient.valueByName(candidate);
    AdBase.Builder builder;

    switch (client) {
      case VAST:
        if (singleTagCandidate) {
          VastAdTag.Builder tagBuilder = new VastAdTag.Builder();
          builder = tagBuilder;
          readVastAd(jsonObject, tagBuilder);
          String tag = jsonObject.optString("tag", null);
          // A string "schedule" takes precedence over "tag" when both are present; this is the
          // form toJson writes for a VastAdTag.
          tagBuilder.setTagUri(jsonObject.has("schedule") && jsonObject.get("schedule") instanceof String
              ? jsonObject.getString("schedule")
              : tag);
        } else {
          VastAdPod.Builder podBuilder = new VastAdPod.Builder();
          builder = podBuilder;
          readVastAd(jsonObject, podBuilder);
          // With no "schedule" key the pod's ads are set to null rather than to an empty list.
          podBuilder.setAds(
              jsonObject.has("schedule")
                  ? parseSchedule(jsonObject)
                  : null
          );
        }
        break;
      case IMA:
        // Only the presence of "schedule" is checked, not its type, so an IMA config whose
        // schedule is a string reaches parseSchedule and ends up with an empty list.
        if (jsonObject.has("schedule")) {
          ImaScheduleConfig.ImaScheduleBuilder scheduleBuilder = new ImaScheduleConfig.ImaScheduleBuilder();
          builder = scheduleBuilder;
          if (jsonObject.has("imaSdkSettings")) {
            // Without "imaSdkSettings" the creative stays unset, and toJson then leaves that key
            // out.
            scheduleBuilder.withCreative(creativeMapper.parse(jsonObject.getJSONObject("imaSdkSettings")));
          }
          scheduleBuilder.schedule = jsonObject.has("schedule")
              ? parseSchedule(jsonObject)
              : null;
        } else {
          ImaTagAdConfig.ImaTagBuilder tagBuilder = new ImaTagAdConfig.ImaTagBuilder();
          builder = tagBuilder;
          if (jsonObject.has("imaSdkSettings")) {
            tagBuilder.withCreative(creativeMapper.parse(jsonObject.getJSONObject("imaSdkSettings")));
          }
          // A missing "tag" leaves the tag null.
          tagBuilder.tag = jsonObject.optString("tag", null);
        }
        break;
      case IMA_DAI:
        // For IMA_DAI only "imaDaiSettings" is read; every other key in the object is ignored.
        StreamRequest.StreamRequestBuilder streamBuilder = new StreamRequest.StreamRequestBuilder();
        builder = streamBuilder;
        if (jsonObject.has("imaDaiSettings")) {
          streamBuilder.setSource(sourceParser.parse(jsonObject.getJSONObject("imaDaiSettings")));
        }
        break;
      // Any client other than the three handled above ends here with an unchecked exception, not a
      // JSONException.
      default:
        throw new RuntimeException("This should never happen, please determine why the AdvertisingConfig was null and write a bug story to fix it.");
    }

    return builder.build();
  }

  /**
   * An array schedule is parsed element by element, and an object schedule contributes one break
   * per key, each value being a break object. Any other form, such as a string, yields an empty
   * list.
   */
  private List<AdBreak> parseSchedule(JSONObject jsonObject) throws JSONException {
    List<AdBreak> schedule = new ArrayList<>();
    JSONArray scheduleArray = jsonObject.optJSONArray("schedule");
    JSONObject scheduleObject = jsonObject.optJSONObject("schedule");
    if (scheduleArray != null) {
      schedule.addAll(adParser.parseArray(scheduleArray));
    } else if (scheduleObject != null) {
      Iterator<String> iterator = scheduleObject.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        schedule.add(adParser.parseObject(scheduleObject.getJSONObject(key)));
      }
    }
    return schedule;
  }

  /**
   * Returns null if any write throws; otherwise putOpt skips null values, so unset properties are
   * left out rather than written as null. A config that matches none of the branches produces an
   * object holding only "client".
   */
  public JSONObject toJson(AdBase config) {
    JSONObject jsonObject = new JSONObject();
    try {
      if (config instanceof VastAdPod) {
        VastAdPod pod = (VastAdPod) config;
        jsonObject.putOpt("schedule",
            adParser.toJsonArray(pod.getAds())
        );
        writeVastAdBase(pod, jsonObject);
      } else if (config instanceof VastAdTag) {
        VastAdTag vastTag = (VastAdTag) config;
        // The tag URI goes under "schedule" as a string, which parseObject reads back through its
        // single-tag branch.
        jsonObject.putOpt("schedule",
            vastTag.getTagUri()
        );
        writeVastAdBase(vastTag, jsonObject);
      } else if (config instanceof ImaScheduleConfig) {
        ImaScheduleConfig schedule = (ImaScheduleConfig) config;
        jsonObject.putOpt("schedule",
            adParser.toJsonArray(schedule.getSchedule())
        );
        if (schedule.creative != null) {
          jsonObject.putOpt("imaSdkSettings", creativeMapper.toJson(schedule.creative));
        }
      } else if (config instanceof ImaTagAdConfig) {
        ImaTagAdConfig tagConfig = (ImaTagAdConfig) config;
        jsonObject.putOpt("tag", tagConfig.tag);
        if (tagConfig.creative != null) {
          jsonObject.putOpt("imaSdkSettings",
              creativeMapper.toJson(tagConfig.creative));
        }
      } else if (config instanceof StreamRequest) {
        StreamRequest streamRequest = (StreamRequest) config;
        if (streamRequest.getSource() != null) {
          jsonObject.putOpt("imaDaiSettings",
              sourceParser.toJson(streamRequest.getSource())
          );
        }
      }
      // "client" is written last from the config's ad type and is what parseObject switches on
      // when reading.
      jsonObject.put("client", config.getAdType().toString());
    } catch (JSONException e) {
      e.printStackTrace();
      return null;
    }

    return jsonObject;
  }

  /**
   * Every key written here is read back into the same property by readVastAd or readAdCreative;
   * for example, "skiptext" holds the title and "requestTimeout" holds the bitrate.
   */
  private void writeVastAdBase(VastAdBase vastBase, JSONObject jsonObject) throws JSONException {
    jsonObject.putOpt("skiptext", vastBase.getTitle());
    jsonObject.putOpt("skipmessage", vastBase.getClickUrl());
    jsonObject.putOpt("skipoffset", vastBase.getSkipOffset());
    jsonObject.putOpt("admessage", vastBase.getMediaUrl());
    jsonObject.putOpt("cuetext", vastBase.getAdSystem());
    jsonObject.putOpt("vpaidcontrols", vastBase.isSkippable());
    jsonObject.putOpt("adpodmessage", vastBase.getAdTagUri());
    jsonObject.putOpt("requestTimeout", vastBase.getBitrate());
    jsonObject.putOpt("creativeTimeout", vastBase.getWrapperLimit());
    jsonObject.putOpt("conditionaladoptout", vastBase.isInteractive());
    // Null metadata serializes to null, which putOpt then skips.
    jsonObject.putOpt("rules", metadataSerializer.toJson(vastBase.getMetadata()));
  }

  /**
   * Reads the creative-level keys; readVastAd passes its VastAdBase.Builder here, so that builder
   * is an AdCreative.Builder. A non-integer "skipoffset" throws out of getInt and aborts the
   * parse.
   */
  private static void readAdCreative(JSONObject jsonObject, AdCreative.Builder creativeBuilder) throws JSONException {
    creativeBuilder.setMediaUrl(jsonObject.optString("admessage", null));
    creativeBuilder.setClickUrl(jsonObject.optString("skipmessage", null));
    creativeBuilder.setTitle(jsonObject.optString("skiptext", null));
    creativeBuilder.setSkipOffset(
        jsonObject.has("skipoffset") ? jsonObject.getInt("skipoffset") : null
    );
  }

  /**
   * An absent key passes null to its setter. A key that is present with the wrong type makes
   * getInt or getBoolean throw, and the exception propagates out of parseObject.
   */
  private void readVastAd(JSONObject jsonObject, VastAdBase.Builder builder) throws JSONException {
    builder.setAdSystem(jsonObject.optString("cuetext", null));
    builder.setAdTagUri(jsonObject.optString("adpodmessage", null));
    builder.setSkippable(
        jsonObject.has("vpaidcontrols") ? jsonObject.getBoolean("vpaidcontrols") : null
    );
    builder.setBitrate(
        jsonObject.has("requestTimeout") ? jsonObject.getInt("requestTimeout") : null
    );
    builder.setWrapperLimit(
        jsonObject.has("creativeTimeout") ? jsonObject.getInt("creativeTimeout") : null
    );
    builder.setInteractive(
        jsonObject.has("conditionaladoptout") ? jsonObject.getBoolean("conditionaladoptout") : null
    );
    builder.setMetadata(
        jsonObject.has("rules")
            ? metadataSerializer.parseObject(jsonObject.getJSONObject("rules"))
            : null
    );
    readAdCreative(jsonObject, builder);
  }
}
