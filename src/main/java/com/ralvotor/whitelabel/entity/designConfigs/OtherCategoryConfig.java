/*
 * Reads the other categories feature from one JSON object: an enable flag from "s", the category
 * id list from "categories" and one OtherConfigModel for each element of "designs".
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Categories drawn with their own design.
 */
public class OtherCategoryConfig {

    public boolean isOtherCatEnable;
    public ArrayList<String> catIdList;
    public ArrayList<OtherConfigModel> otherConfigModelList;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public OtherCategoryConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        isOtherCatEnable = ConfigJson.optFlag(jsonObject, "s");
        catIdList = ConfigJson.optStringList(jsonObject, "categories");
        // The ids and the designs come from separate arrays, and nothing here pairs them or checks
        // that their lengths match.
        otherConfigModelList = ConfigJson.optList(jsonObject.optJSONArray("designs"), OtherConfigModel::new);
    }
}
