/*
 * Reads the whole menu setup from one JSON object: the menu type, colours, text sizes, heights,
 * logo and gravity strings, plus four nested parts for the gradient, bottom strip, toolbar or tab
 * bar actions and sub menu. Each nested part is constructed even when its key is absent, so none
 * of those fields is null once the constructor returns. Most values are public fields, but the
 * actions and the bottom bar height are private and read through getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * The menu: drawer, top tabs or tab bar, and the bottom strip.
 */
public class MenuConfig {

    public String type;
    public GradientConfig gradientConfig;
    public BottomStripConfig bottomStripConfig;
    private ToolbarOrTabBarActions toolbarOrTabBarActions;
    public boolean showAllCat;
    public int horizontalMenuTextSize;
    public int height;
    private int bottomBarheight;
    public boolean isSubMenuAsTabsEnabled;
    public String logo;
    public String colorForMenuText;
    public String texGravity;
    public String bottomBackgroundColor;
    public String bottomSelectedIconColor;
    public String bottomUnselectedIconColor;
    public String colorForDrawerSelector;
    public String colorForHorizontalDrawerSelector;
    public String colorForHorizontalMenu;
    public String colorForMenu;
    public int fontSizeMobile;
    public String highlightedMenuTextColor;
    public String horizontalMenuTextColor;
    public SubMenuConfig subMenuConfig;
    public String horizontalMenuSelectedTextColor;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public MenuConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        type = jsonObject.optString("type");
        gradientConfig = new GradientConfig(jsonObject.optJSONObject("gradient"));
        bottomStripConfig = new BottomStripConfig(jsonObject.optJSONObject("bottomStrip"));
        // The actions come from a JSON array, not an object. optJSONArray passes null to
        // ToolbarOrTabBarActions when "actions" is missing or is not an array.
        toolbarOrTabBarActions = new ToolbarOrTabBarActions(jsonObject.optJSONArray("actions"));
        showAllCat = ConfigJson.optFlag(jsonObject, "showAllCat");
        // horizontalMenuTextSize, height and bottomBarheight are ints read through optInt, so a
        // missing key gives 0.
        horizontalMenuTextSize = jsonObject.optInt("horizontalMenuTextSize");
        height = jsonObject.optInt("height");
        // The key is "bottomBarHeight", while the field is spelled bottomBarheight;
        // getBottomBarheight is its only reader here.
        bottomBarheight = jsonObject.optInt("bottomBarHeight");
        isSubMenuAsTabsEnabled = ConfigJson.optFlag(jsonObject, "isSubMenuAsTabsEnabled");
        logo = jsonObject.optString("logo");
        colorForMenuText = jsonObject.optString("colorForMenuText");
        // The key "textGravity" feeds the field texGravity.
        texGravity = jsonObject.optString("textGravity");
        bottomBackgroundColor = jsonObject.optString("bottomBackgroundColor");
        bottomSelectedIconColor = jsonObject.optString("bottomSelectedIconColor");
        bottomUnselectedIconColor = jsonObject.optString("bottomUnselectedIconColor");
        // The drawer selector colours and the menu colours are kept as raw strings, and none of
        // them is parsed or checked here.
        colorForDrawerSelector = jsonObject.optString("colorForDrawerSelector");
        colorForHorizontalDrawerSelector = jsonObject.optString("colorForHorizontalDrawerSelector");
        colorForHorizontalMenu = jsonObject.optString("colorForHorizontalMenu");
        colorForMenu = jsonObject.optString("colorForMenu");
        // fontSizeMobile comes from the plain "fontSize" key and is 0 when that key is absent.
        fontSizeMobile = jsonObject.optInt("fontSize");
        highlightedMenuTextColor = jsonObject.optString("highlightedMenuTextColor");
        horizontalMenuTextColor = jsonObject.optString("horizontalMenuTextColor");
        // The sub menu is built from the "subMenu" object; a missing object still gives a
        // SubMenuConfig holding defaults.
        subMenuConfig = new SubMenuConfig(jsonObject.optJSONObject("subMenu"));
        horizontalMenuSelectedTextColor = jsonObject.optString("horizontalMenuSelectedTextColor");
    }

    public ToolbarOrTabBarActions getToolbarOrTabBarActions() {
        return toolbarOrTabBarActions;
    }

    public int getBottomBarheight() {
        return bottomBarheight;
    }
}
