/*
 * Wraps the form's "fields" object in a CustomFormFields, which is never null here.
 */
package com.ralvotor.whitelabel.entity;

import org.json.JSONObject;

/**
 * Registration form shown before reading a title.
 */
public class CustomFormConfig {

    public CustomFormFields customFormFields;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public CustomFormConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // A missing "fields" passes null, which CustomFormFields treats as an empty object.
        customFormFields = new CustomFormFields(jsonObject.optJSONObject("fields"));
    }
}
