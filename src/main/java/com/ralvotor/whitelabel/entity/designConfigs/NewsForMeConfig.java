/*
 * Reads the News For Me switch from "s" and builds one NewsForMeSection for each element of the
 * "sections" array through ConfigJson.optList.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * The News For Me sections.
 */
public class NewsForMeConfig {

    private boolean status;
    private ArrayList<NewsForMeSection> newsForMeSectionList;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public NewsForMeConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        newsForMeSectionList = ConfigJson.optList(jsonObject.optJSONArray("sections"), NewsForMeSection::new);
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Returns the list instance held here, so selection changes made with setSectionSelected on
     * its items stay visible to later readers of this config.
     */
    public ArrayList<NewsForMeSection> getNewsForMeSectionList() {
        return newsForMeSectionList;
    }
}
