/*
 * Reads the bottom navigation strip from JSON: an on/off flag under "s", three colours turned into
 * ints by ConfigJson.optColor, and a list built with one BottomStripActions per element of the
 * "actions" array. Every value is set in the constructor and read back through getters.
 */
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
    private int backgroundColor;
    private int selectedColor;
    private int unselectedColor;
    /**
     * The getter returns this same list object, so a caller that edits it changes what every later
     * read sees.
     */
    private ArrayList<BottomStripActions> bottomStripActions;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public BottomStripConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        backgroundColor = ConfigJson.optColor(jsonObject, "backgroundColor");
        selectedColor = ConfigJson.optColor(jsonObject, "selectedColor");
        unselectedColor = ConfigJson.optColor(jsonObject, "unselectedColor");
        // optJSONArray gives null when "actions" is absent or not an array, and optList receives
        // that null as it is.
        bottomStripActions = ConfigJson.optList(jsonObject.optJSONArray("actions"), BottomStripActions::new);
    }

    public boolean isStatus() {
        return status;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public ArrayList<BottomStripActions> getBottomStripActions() {
        return bottomStripActions;
    }
}
