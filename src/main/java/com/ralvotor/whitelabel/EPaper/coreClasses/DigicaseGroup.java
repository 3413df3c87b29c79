/*
 * A mutable holder for a group's id, name and description plus two digicase lists, one-time and
 * subscription. Both lists start empty. They are exposed both as public fields and through
 * getSingleList and getRecurringList, so callers fill them in place.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.util.ArrayList;

/**
 * A publisher's group of digicases, split into one-time and subscription (recurring) ones.
 */
public class DigicaseGroup {

    /**
     * id, name and description stay null until their setters are called.
     */
    private String id;
    private String name;
    private String description;
    /**
     * The field and its getter return the same list object, so adds made through one are visible
     * through the other.
     */
    public ArrayList<Digicase> oneTimeDigicases = new ArrayList<>();
    public ArrayList<Digicase> subscribeDigicases = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The one-time digicases. */
    public ArrayList<Digicase> getSingleList() {
        return oneTimeDigicases;
    }

    /** The subscription digicases. */
    public ArrayList<Digicase> getRecurringList() {
        return subscribeDigicases;
    }
}
