// Stand-in for Google Places SDK for Android (com.google.android.libraries.places; not served by
// Maven Central): a place picked by the autocomplete screen. Only the members the app calls.
package com.google.android.libraries.places.api.model;

public class Place {

    private final String name;

    public Place(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
