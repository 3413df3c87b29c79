/*
 * Splits the form's fields object into five Fields entries, one for each input plus the submit
 * button, each built from its own sub-object.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Fields of the registration form.
 */
public class CustomFormFields {

    public Fields name;
    public Fields mobile;
    public Fields email;
    public Fields location;
    public Fields submitButton;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public CustomFormFields(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // All five are always built, so none is null; a missing key hands null to the Fields
        // constructor.
        name = new Fields(jsonObject.optJSONObject("name"));
        mobile = new Fields(jsonObject.optJSONObject("mobile"));
        email = new Fields(jsonObject.optJSONObject("email"));
        location = new Fields(jsonObject.optJSONObject("location"));
        submitButton = new Fields(jsonObject.optJSONObject("submitButton"));
    }
}
