/*
 * Reads a separator's on/off switch, margin and colour from one config object. SectionConfig
 * builds one from its "separator" key.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * A separator line.
 */
public class SeparatorConfig {

    public boolean status;
    public float[] margin;
    public String separatorColor;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SeparatorConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        margin = ConfigJson.optMargin(jsonObject, "margin");
        // The colour comes from the key "color", not "separatorColor". When that key is absent the
        // field stays "".
        separatorColor = jsonObject.optString("color");
    }
}
