/*
 * Holds a single switch, read from key "s", that turns multi-currency digicase prices on.
 * PlatformConfig builds it from its "multiCurrencyDigiCase" object and exposes it through
 * getMultiCurrencyDigiCase.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import org.json.JSONObject;

/**
 * Prices in several currencies for digicases.
 */
public class MultiCurrencyDigiCase {

    private boolean multiCurrencyDigiCaseEnabled;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public MultiCurrencyDigiCase(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        multiCurrencyDigiCaseEnabled = ConfigJson.optFlag(jsonObject, "s");
    }

    public boolean isMultiCurrencyDigiCaseEnabled() {
        return multiCurrencyDigiCaseEnabled;
    }
}
