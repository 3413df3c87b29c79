package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.BottomStripActions;
import com.ralvotor.whitelabel.entity.ConfigJson;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * The bottom navigation strip.
 */
public class BottomStripConfig {

    private boolean status;
    private String backgroundColor;
    private String selectedColor;
    private String unselectedColor;
    private ArrayList<BottomStripActions> bottomStripActions;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public BottomStripConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        backgroundColor = jsonObject.optString("backgroundColor");
        selectedColor = jsonObject.optString("selectedColor");
        unselectedColor = jsonObject.optString("unselectedColor");
        bottomStripActions = ConfigJson.optList(jsonObject.optJSONArray("actions"), BottomStripActions::new);
    }

    public boolean isStatus() {
        return status;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public String getUnselectedColor() {
        return unselectedColor;
    }

    public ArrayList<BottomStripActions> getBottomStripActions() {
        return bottomStripActions;
    }
}
