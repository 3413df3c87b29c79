/*
 * Decides which page the inherited web view loads. It uses the url that WebViewActivity supplies
 * when there is one, and otherwise a cart checkout address built here from the API base, this path
 * and the current session key.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.UserSession;

/**
 * The web checkout. Opened with a "url" extra (a digicase's session link, see
 * v2/user/session/generatelink) it shows that page; opened without one (after v2/cart/add) it
 * shows the signed-in user's cart checkout on the API server. "digicaseCheckout" marks the
 * digicase flow.
 */
public class CheckoutActivity extends WebViewActivity {

    /**
     * The session key is appended directly after the trailing slash.
     */
    static final String CART_CHECKOUT_PATH = "v2/cart/checkout/session_key/";

    @Override
    protected String getPageUrl() {
        String url = super.getPageUrl();
        // A null url and an empty url are both treated as no url.
        if (url == null || url.isEmpty()) {
            url = AppConfiguration.API_BASE_STAGING + CART_CHECKOUT_PATH + new UserSession(this).getSessionKey();
        }
        return url;
    }

    public boolean isDigicaseCheckout() {
        // Returns false when the extra is absent.
        return getIntent().getBooleanExtra("digicaseCheckout", false);
    }
}
