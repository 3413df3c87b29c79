/*
 * Pairs a title with a description for one subscription feature; both are set once and have no
 * checks.
 */
package com.ralvotor.whitelabel.entity;

/**
 * One feature listed on the subscription screen: its title and a line about it.
 */
public class FeatureSubscriptionItem {

    public String title;
    public String description;

    public FeatureSubscriptionItem(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
