/*
 * Holds two final checkout flags read once from "isInAppPaymentOption" and
 * "isRalvotorPaymentOption"; neither can change after construction.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Which checkouts the e-paper purchase sheet offers: Google in-app billing and/or the web checkout.
 * A missing object gives null in FeaturesConfig, and the sheet then offers both.
 */
public class PaymentOptions {

    private final boolean inAppPaymentOption;
    private final boolean ralvotorPaymentOption;

    public PaymentOptions(JSONObject jsonObject) {
        // A null object here still builds an instance with both flags off. The rule that both
        // checkouts are offered applies only when no instance exists at all.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        inAppPaymentOption = ConfigJson.optFlag(jsonObject, "isInAppPaymentOption");
        ralvotorPaymentOption = ConfigJson.optFlag(jsonObject, "isRalvotorPaymentOption");
    }

    public boolean isInAppPaymentOption() {
        return inAppPaymentOption;
    }

    public boolean isRalvotorPaymentOption() {
        return ralvotorPaymentOption;
    }
}
