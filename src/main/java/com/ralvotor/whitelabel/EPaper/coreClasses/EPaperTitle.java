/*
 * An immutable, Serializable view of one title or issue object. Scalars are read with opt calls,
 * so missing keys give empty strings, zero or false, and a null object counts as empty. price_json
 * and subscription_plans are kept as JSON text, while digicases become Digicase objects.
 * PrevIssueLoader and DigicaseInfo build these, and VolumeListActivity passes them on as the
 * "productObj" extra.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An e-paper title (or one of its volumes / issues) as the content API lists it:
 * {id, title_id, volume_id, latest_issue_id, title, type, category, language, series,
 * publisher_group_id, latest_date, volume_count, cover_image, default_cover, purchase_url,
 * price, price_type, price_json, hide_prices, subscription_plans, digicases [...]}.
 */
public class EPaperTitle implements Serializable {

    private final String id;
    private final String titleId;
    private final String volumeId;
    private final String latestIssueId;
    private final String title;
    private final String type;
    private final String category;
    private final String language;
    private final String series;
    private final String publisherGroupId;
    private final String latestDate;
    private final int volumeCount;
    private final String coverImageUrl;
    private final String defaultCoverUrl;
    private final String purchaseUrl;
    private final String price;
    private final String priceType;
    private final String priceJson;
    private final boolean hidePrices;
    private final String subscriptionPlans;
    /**
     * Filled only by the constructor. Callers get the live list through getDigicases.
     */
    private final ArrayList<Digicase> digicases = new ArrayList<>();

    public EPaperTitle(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        id = json.optString("id");
        // A title object may carry only "id", and titleId then equals it. An issue with its own
        // title_id keeps both values separate.
        titleId = json.optString("title_id", id);
        volumeId = json.optString("volume_id");
        latestIssueId = json.optString("latest_issue_id");
        title = json.optString("title");
        type = json.optString("type");
        category = json.optString("category");
        language = json.optString("language");
        series = json.optString("series");
        publisherGroupId = json.optString("publisher_group_id");
        latestDate = json.optString("latest_date");
        volumeCount = json.optInt("volume_count");
        coverImageUrl = json.optString("cover_image");
        defaultCoverUrl = json.optString("default_cover");
        purchaseUrl = json.optString("purchase_url");
        price = json.optString("price");
        priceType = json.optString("price_type");
        JSONObject prices = json.optJSONObject("price_json");
        // price_json may arrive as an object or as text. An object is serialized again, text is
        // kept as is, and a missing key gives an empty string.
        priceJson = prices != null ? prices.toString() : json.optString("price_json");
        // Accepts true or 1. optBoolean also accepts the text "true", and optInt also accepts the
        // text "1".
        hidePrices = json.optBoolean("hide_prices") || json.optInt("hide_prices") == 1;
        JSONArray plans = json.optJSONArray("subscription_plans");
        // Null, not empty, when the array is missing. getSubscriptionPlans reports that as "none
        // listed".
        subscriptionPlans = plans != null ? plans.toString() : null;
        // Entries that are not objects are skipped.
        JSONArray cases = json.optJSONArray("digicases");
        if (cases != null) {
            for (int i = 0; i < cases.length(); i++) {
                JSONObject item = cases.optJSONObject(i);
                if (item != null) {
                    digicases.add(new Digicase(item));
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getLatestIssueId() {
        return latestIssueId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public String getLanguage() {
        return language;
    }

    public String getSeries() {
        return series;
    }

    public String getPublisherGroupId() {
        return publisherGroupId;
    }

    public String getLatestDate() {
        return latestDate;
    }

    public int getVolumeCount() {
        return volumeCount;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getDefaultCoverUrl() {
        return defaultCoverUrl;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }

    public String getPrice() {
        return price;
    }

    /** Whether the title carries any price. */
    public boolean isPriceAvailable() {
        // Neither field can be null, since both come from optString or toString. A title with no
        // price but any price_json text still counts as priced.
        return price.length() > 0 || priceJson.length() > 0;
    }

    public String getPriceType() {
        return priceType;
    }

    public String getPriceJson() {
        return priceJson;
    }

    public boolean isHidePrices() {
        return hidePrices;
    }

    /** The subscription plans as JSON text, or null when the title lists none. */
    public String getSubscriptionPlans() {
        return subscriptionPlans;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show in this title.
     */
    public ArrayList<Digicase> getDigicases() {
        return digicases;
    }
}
