/*
 * Parses the digicase detail object into public fields and treats a null argument as an empty
 * object, so every field still gets its default. Titles become EPaperTitle objects in array order.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The detail of one digicase (v1/digicase/detail): {id, name, description, image, currency, mrp,
 * price (smallest currency unit), gross_amount, gst_percent, publications, titles [...]}.
 */
public class DigicaseInfo {

    /**
     * Public and mutable. Empty strings, zeros and false are also what a missing key yields.
     */
    public String digicaseId = "";
    public String name = "";
    public String description = "";
    public String image = "";
    public String currency = "";
    public int mrp;
    public int price;
    public String grossAmount = "";
    public String gstPercent = "";
    public String publications;
    public ArrayList<EPaperTitle> titles = new ArrayList<>();
    public boolean isAlreadyPurchased;
    public boolean isExpired;

    public DigicaseInfo(JSONObject json) {
        // DigicaseResponse passes null when the answer has no data object. Parsing an empty object
        // then leaves every field at its default.
        if (json == null) {
            json = new JSONObject();
        }
        digicaseId = json.optString("id");
        name = json.optString("name");
        description = json.optString("description");
        image = json.optString("image");
        currency = json.optString("currency");
        mrp = json.optInt("mrp");
        price = json.optInt("price");
        grossAmount = json.optString("gross_amount");
        gstPercent = json.optString("gst_percent");
        // Unlike the other text fields, this one is null when the key is absent, so null tells
        // "not listed" apart from an empty value.
        publications = json.has("publications") ? json.optString("publications") : null;
        isAlreadyPurchased = json.optBoolean("is_purchased");
        isExpired = json.optBoolean("is_expired");
        JSONArray array = json.optJSONArray("titles");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped, so titles can be shorter than the
                // array.
                if (item != null) {
                    titles.add(new EPaperTitle(item));
                }
            }
        }
    }
}
