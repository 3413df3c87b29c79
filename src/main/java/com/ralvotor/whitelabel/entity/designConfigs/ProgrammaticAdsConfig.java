/*
 * Turns the ad part of the config JSON into seven AdConfig slots, one per named child object, and
 * builds every slot with the same AdType the caller passes in. Five slots are public fields and
 * two are private with getters. All seven are set once, in the constructor.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import com.ralvotor.whitelabel.other.utilities.AdType;
import org.json.JSONObject;

/**
 * Banner slots around stories and e-paper pages.
 */
public class ProgrammaticAdsConfig {

    public AdConfig topAdConfig;
    public AdConfig bottomAdConfig;
    public AdConfig storyTopAdConfig;
    private AdConfig afterDateAdConfig;
    private AdConfig afterThumbAdConfig;
    public AdConfig recentClipsAdConfig;
    public AdConfig recentIssueAdConfig;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public ProgrammaticAdsConfig(JSONObject jsonObject, AdType adType) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // optJSONObject gives null when the key is missing or holds something other than an
        // object, and that null is passed straight on to AdConfig.
        topAdConfig = new AdConfig(jsonObject.optJSONObject("top"), adType);
        bottomAdConfig = new AdConfig(jsonObject.optJSONObject("bottom"), adType);
        storyTopAdConfig = new AdConfig(jsonObject.optJSONObject("storyTop"), adType);
        afterDateAdConfig = new AdConfig(jsonObject.optJSONObject("afterDate"), adType);
        afterThumbAdConfig = new AdConfig(jsonObject.optJSONObject("afterThumb"), adType);
        recentClipsAdConfig = new AdConfig(jsonObject.optJSONObject("recentClips"), adType);
        recentIssueAdConfig = new AdConfig(jsonObject.optJSONObject("recentIssue"), adType);
    }

    public AdConfig getAfterDateAdConfig() {
        return afterDateAdConfig;
    }

    public AdConfig getAfterThumbAdConfig() {
        return afterThumbAdConfig;
    }
}
