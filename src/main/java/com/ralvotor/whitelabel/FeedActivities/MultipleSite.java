/*
 * A plain mutable holder with a getter and setter for each field and no logic; fields stay null,
 * or 0 for position, until set.
 */
package com.ralvotor.whitelabel.FeedActivities;

/**
 * One site (language edition) of the multiple-sites configuration.
 */
public class MultipleSite {

    private String name;
    private String key;
    private String baseTitle;
    /**
     * ChooseLanguage passes this to Helper.changeLanguage, independent of the row where the site
     * appears.
     */
    private int position;
    /**
     * Used as a Locale language only when it is neither null nor empty.
     */
    private String language;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getBaseTitle() {
        return baseTitle;
    }

    public void setBaseTitle(String baseTitle) {
        this.baseTitle = baseTitle;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
