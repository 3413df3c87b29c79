/*
 * Holds one gradient read from a JSON object: whether it is on (key "s"), its colour list
 * ("colors") and its type string. HeaderConfig and MenuConfig build one each from their own
 * "gradient" objects.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * A colour gradient.
 */
public class GradientConfig {

    public boolean gradientStatus;
    public ArrayList<String> colorListGradient;
    public String typeGradient;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public GradientConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        gradientStatus = ConfigJson.optFlag(jsonObject, "s");
        colorListGradient = ConfigJson.optStringList(jsonObject, "colors");
        typeGradient = jsonObject.optString("type");
    }
}
