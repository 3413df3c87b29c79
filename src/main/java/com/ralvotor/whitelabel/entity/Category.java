/*
 * Holds one menu category as public mutable fields plus a few private flags and indexes with
 * getters and setters. ConfigJson.optCategory fills it from the menu JSON, and subclasses such as
 * BannerCategory add their own settings. Serializable, so a category is serialised together with
 * its sub-category tree, and Comparable, so lists sort by name.
 */
package com.ralvotor.whitelabel.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news category of the menu (or a built-in entry such as home, e-paper or settings), with its
 * sub-categories and the place it holds in the drawer.
 */
public class Category implements Serializable, Comparable<Category> {

    public String categoryId = "";
    public String Name = "";
    public String type = "";
    public String icon = "";
    /**
     * Never null after the argument constructors, which replace a null list with an empty one.
     */
    public ArrayList<Category> subCategories = new ArrayList<>();
    public String link = "";
    public String topicArn = "";
    /** How the category's feed is drawn, e.g. "category_detail"; the menu JSON's design_type. */
    public String designType = "category_detail";
    /**
     * Not set by any constructor, so it is null until a caller assigns it.
     */
    public String categoryColor;
    public boolean isMustRead;
    public int postCount;
    public int baseIndex;
    /** The id of the category this one sits under, "" for a top-level category. */
    public String parentCid = "";
    public String bgColor = "";
    /** Set when the reader's personalised name replaces the section name. */
    public boolean isPersonalised;
    public String personalisedName = "";
    /**
     * Not read from JSON; these four change only through the setters below.
     */
    private boolean selected;
    private boolean myFeed;
    private int parentIndex;
    private int childeIndex;

    /**
     * Leaves every field at its default, for subclasses such as BannerCategory that fill the
     * fields themselves.
     */
    public Category() {
    }

    public Category(String categoryId, String name, String type, String icon, ArrayList<Category> subCategories, String link) {
        // Delegates with an empty topicArn.
        this(categoryId, name, type, icon, subCategories, link, "");
    }

    public Category(String categoryId, String name, String type, String icon, ArrayList<Category> subCategories, String link, String topicArn) {
        this.categoryId = categoryId;
        this.Name = name;
        this.type = type;
        this.icon = icon;
        this.subCategories = subCategories != null ? subCategories : new ArrayList<Category>();
        this.link = link;
        this.topicArn = topicArn;
    }

    /** Categories sort by name, ignoring case. */
    @Override
    public int compareTo(Category other) {
        // A null name sorts as "", so null, "Books" and "apps" sort as null, "apps", "Books",
        // because case is ignored.
        String mine = Name != null ? Name : "";
        String theirs = other.Name != null ? other.Name : "";
        return mine.compareToIgnoreCase(theirs);
    }

    public boolean isMyFeed() {
        return myFeed;
    }

    public void setMyFeed(boolean myFeed) {
        this.myFeed = myFeed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getParentIndex() {
        return parentIndex;
    }

    public void setParentIndex(int parentIndex) {
        this.parentIndex = parentIndex;
    }

    public int getChildeIndex() {
        return childeIndex;
    }

    public void setChildeIndex(int childeIndex) {
        this.childeIndex = childeIndex;
    }
}
