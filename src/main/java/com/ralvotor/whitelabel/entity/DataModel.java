/*
 * Bundles one feed section for drawing, keeping its category, stories, design type and
 * SectionConfig together. Only the story list can be replaced after construction.
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;

import java.util.ArrayList;

/**
 * One section of a feed: its category, its stories, its design type and its drawing settings.
 */
public class DataModel {

    private final Category currentCat;
    private ArrayList<NewsStory> newStories;
    private final String sectionType;
    private final SectionConfig sectionConfig;

    /**
     * Null stories become an empty list and a null sectionType becomes ""; currentCat and
     * sectionConfig are kept as given and may be null.
     */
    public DataModel(Category currentCat, ArrayList<NewsStory> newStories, String sectionType, SectionConfig sectionConfig) {
        this.currentCat = currentCat;
        this.newStories = newStories != null ? newStories : new ArrayList<NewsStory>();
        this.sectionType = sectionType != null ? sectionType : "";
        this.sectionConfig = sectionConfig;
    }

    public Category getCurrentCat() {
        return currentCat;
    }

    /**
     * Unlike the constructor, this has no null check, so after setNewStories(null), getNewStories
     * returns null.
     */
    public void setNewStories(ArrayList<NewsStory> newStories) {
        this.newStories = newStories;
    }

    public ArrayList<NewsStory> getNewStories() {
        // Returns the list itself, so a caller's changes to it show in the model.
        return newStories;
    }

    public String getSectionType() {
        return sectionType;
    }

    public SectionConfig getSectionConfig() {
        return sectionConfig;
    }
}
