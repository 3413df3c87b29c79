/*
 * Reads the home tab from one JSON object: its flags, name, icon and background colour, the list
 * of HomeSection objects, two category id lists and two maps from strings to ints.
 * ConfigJson.optList builds the sections from the "sections" array, calling HomeSection's
 * constructor for each element, so each section parses its own category and design. The horizontal
 * category list and both maps are private and are reached only through getters.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * The home tab: its name, icon and sections.
 */
public class HomeConfig {

    public boolean status;
    public boolean renderSubHome;
    public String homeCatName;
    public String homeCatIcon;
    public String backgroundColor;
    public ArrayList<HomeSection> homeSectionsList;
    public ArrayList<String> homeCategoryList;
    private ArrayList<String> homeSectionsHorizantolCatList;
    private HashMap<String,Integer> sectionTypeHashMap;
    private HashMap<String,Integer> sectionDesignTypeHashMap;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public HomeConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        status = ConfigJson.optFlag(jsonObject, "s");
        renderSubHome = ConfigJson.optFlag(jsonObject, "renderSubHome");
        homeCatName = jsonObject.optString("homeCatName");
        homeCatIcon = jsonObject.optString("homeCatIcon");
        backgroundColor = jsonObject.optString("backgroundColor");
        // HomeSection::new is the factory applied to each array element, so every section gets a
        // JSONObject to parse.
        homeSectionsList = ConfigJson.optList(jsonObject.optJSONArray("sections"), HomeSection::new);
        homeCategoryList = ConfigJson.optStringList(jsonObject, "categories");
        // The key is "horizontalCategories", while the field keeps the name
        // homeSectionsHorizantolCatList.
        homeSectionsHorizantolCatList = ConfigJson.optStringList(jsonObject, "horizontalCategories");
        // These are two separate maps, one from "sectionTypes" and one from "sectionDesignTypes",
        // and nothing here merges or cross-checks them.
        sectionTypeHashMap = ConfigJson.optIntMap(jsonObject, "sectionTypes");
        sectionDesignTypeHashMap = ConfigJson.optIntMap(jsonObject, "sectionDesignTypes");
    }

    public ArrayList<String> getHomeSectionsHorizantolCatList() {
        return homeSectionsHorizantolCatList;
    }

    public HashMap<String,Integer> getSectionTypeHashMap() {
        return sectionTypeHashMap;
    }

    public HashMap<String,Integer> getSectionDesignTypeHashMap() {
        return sectionDesignTypeHashMap;
    }
}
