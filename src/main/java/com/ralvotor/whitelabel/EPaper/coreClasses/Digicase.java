/*
 * Holds one digicase, either parsed from its JSON object or built empty and filled through
 * setters. Text fields default to empty strings and numbers to zero, so a missing key never leaves
 * a null. Old and selling prices fall back to the parsed prices when the server omits them. id and
 * digicaseId start equal and stay linked through setDigicaseId. alreadyPurchased and expiryDate
 * are never read from JSON; only callers set them.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A digicase: a bundle of e-paper titles sold once or as a subscription ("recurring"). Amounts
 * are in the currency's smallest unit (gross amount and GST percent as text). JSON: {id,
 * group_id, name, description, image, title, type, duration (months), currency, price,
 * discounted_price, old_price, selling_price, gross_amount, gst_percent, publications,
 * is_purchased, is_expired, need_renew}.
 */
public class Digicase implements Serializable {

    /**
     * These empty defaults are what the no-argument constructor leaves. The JSON constructor
     * overwrites every field except alreadyPurchased and expiryDate.
     */
    private String id = "";
    private String digicaseId = "";
    private String groupId = "";
    private String name = "";
    private String description = "";
    private String image = "";
    /**
     * Public, like price, discountedPrice and gst, so callers can read or overwrite them without
     * going through the getters.
     */
    public String title = "";
    private String type = "";
    private String currency = "";
    public int price;
    public int discountedPrice;
    private int oldPrice;
    private int sellingPrice;
    private String duration = "";
    private String grossAmount = "";
    public String gst = "";
    private String publications = "";
    private boolean purchased;
    private boolean expired;
    /**
     * Stays false until setAlreadyPurchased is called. This is separate from purchased, which
     * comes from "is_purchased".
     */
    private boolean alreadyPurchased;
    private boolean alreadyPurchasedNeedRenewDigicase;
    private String expiryDate = "";

    public Digicase() {
    }

    public Digicase(JSONObject json) {
        id = json.optString("id");
        // Both ids start from "id", because no separate key is read for the digicase id.
        digicaseId = id;
        groupId = json.optString("group_id");
        name = json.optString("name");
        description = json.optString("description");
        image = json.optString("image");
        // Falls back to the parsed name when "title" is missing.
        title = json.optString("title", name);
        type = json.optString("type");
        currency = json.optString("currency");
        price = json.optInt("price");
        discountedPrice = json.optInt("discounted_price");
        // A missing old_price repeats the plain price: price 500 gives an old price of 500.
        oldPrice = json.optInt("old_price", price);
        // With price 500, discounted_price 400 and no selling_price, the result is 400. With
        // discounted_price 0 or missing, it is 500.
        sellingPrice = json.optInt("selling_price", discountedPrice > 0 ? discountedPrice : price);
        duration = json.optString("duration");
        grossAmount = json.optString("gross_amount");
        gst = json.optString("gst_percent");
        publications = json.optString("publications");
        purchased = json.optBoolean("is_purchased");
        expired = json.optBoolean("is_expired");
        // The renewal flag is only set here and has no setter.
        alreadyPurchasedNeedRenewDigicase = json.optBoolean("need_renew");
    }

    public String getId() {
        return id;
    }

    public String getDigicaseId() {
        return digicaseId;
    }

    /**
     * Also fills id when id is still empty, so a digicase built with the empty constructor gets a
     * usable id. A non-empty id is kept.
     */
    public void setDigicaseId(String digicaseId) {
        this.digicaseId = digicaseId;
        if (id.length() == 0) {
            id = digicaseId;
        }
    }

    public String getGroupId() {
        return groupId;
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

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public int getSellingPrice() {
        return sellingPrice;
    }

    /** The discounted price, as text. */
    public String getDiscount() {
        // Gives "0" when no discount was parsed, never empty text.
        return String.valueOf(discountedPrice);
    }

    /** How many months a subscription digicase runs. */
    public String getDuration() {
        return duration;
    }

    public String getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(String grossAmount) {
        this.grossAmount = grossAmount;
    }

    public String getGstPercent() {
        return gst;
    }

    public String getPublications() {
        return publications;
    }

    /** When the purchase ends (from v2/digicase/getrenewlist), "" if unknown. */
    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isAlreadyPurchased() {
        return alreadyPurchased;
    }

    public void setAlreadyPurchased(boolean alreadyPurchased) {
        this.alreadyPurchased = alreadyPurchased;
    }

    /** Bought before and due for renewal. */
    public boolean isAlreadyPurchasedNeedRenewDigicase() {
        return alreadyPurchasedNeedRenewDigicase;
    }
}
