/*
 * Reads the toolbar's type, colours, logo, reload flag, gradient and action list from one config
 * object. The "actions" array goes to ToolbarOrTabBarActions, which parses and sorts it.
 * toolbarModelArrayList is then pointed at that object's sorted list, so both refer to the same
 * list.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import com.ralvotor.whitelabel.entity.ToolbarModel;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * The toolbar: colours, logo and actions.
 */
public class ToolbarConfig {

    public String toolbarType;
    public String toolbarColor;
    public String iconsColor;
    public String categoryLabelFontColor;
    public String appWideLogo;
    public boolean showBannerLogoinAllScreen;
    public boolean isReload;
    public GradientConfig gradientConfig;
    public ArrayList<ToolbarModel> toolbarModelArrayList;
    private ToolbarOrTabBarActions toolbarOrTabBarActions;
    public String customToolbarColor;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public ToolbarConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // toolbarType comes from the key "type" and appWideLogo from the key "logo".
        toolbarType = jsonObject.optString("type");
        toolbarColor = jsonObject.optString("toolbarColor");
        iconsColor = jsonObject.optString("iconsColor");
        categoryLabelFontColor = jsonObject.optString("categoryLabelFontColor");
        appWideLogo = jsonObject.optString("logo");
        // Filled from the key "logoInAllScreens".
        showBannerLogoinAllScreen = ConfigJson.optFlag(jsonObject, "logoInAllScreens");
        isReload = ConfigJson.optFlag(jsonObject, "isReload");
        gradientConfig = new GradientConfig(jsonObject.optJSONObject("gradient"));
        // A missing or non-array "actions" passes null, which gives an action object with an empty
        // list and every flag false.
        toolbarOrTabBarActions = new ToolbarOrTabBarActions(jsonObject.optJSONArray("actions"));
        customToolbarColor = jsonObject.optString("customToolbarColor");
        // Must follow the line that builds toolbarOrTabBarActions, which would still be null
        // before it. It takes that object's own list, so changes made through either reference
        // show in both.
        toolbarModelArrayList = toolbarOrTabBarActions.getToolbarModels();
    }

    public ToolbarOrTabBarActions getToolbarOrTabBarActions() {
        return toolbarOrTabBarActions;
    }
}
