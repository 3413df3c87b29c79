/*
 * Builds form parameters for each SSO account action and posts them through ApiClient, reporting
 * success or failure to one AccountConfirmListener with a fixed tag per action. Every request
 * starts from baseParams, which always adds website_key and adds device_token only when one is
 * given. post then swaps null values for empty strings before sending. Apart from the context and
 * the listener, no state is kept between calls.
 */
package com.ralvotor.whitelabel.ssologin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.utilities.UserSession;
import com.ralvotor.whitelabel.ssologin.callbacks.AccountConfirmListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.core.log.AppLogger;
import app.core.network.ApiClient;

/**
 * The SSO account requests of the login, signup, OTP, forgot-password and logout screens, posted
 * to the API server under v3/sso/. Every reply goes to the listener with the request's tag
 * (e.g. "do.login.volley.tag"), so one listener tells the replies apart. Also checks login ids
 * and styles the screens' buttons from the SSO config.
 */
public class AccountConfirmer {

    /**
     * These strings reach the listener as urlKey, so listener code compares against these
     * constants to tell the replies apart.
     */
    public static final String TAG_LOGIN = "do.login.volley.tag";
    public static final String TAG_REGISTER = "do.register.volley.tag";
    public static final String TAG_CONFIRM = "do.confirm.volley.tag";
    public static final String TAG_SOCIAL_LOGIN = "do.social.login.volley.tag";
    public static final String TAG_REQUEST_PASSWORD = "request.password.volley.tag";
    public static final String TAG_UPDATE_PASSWORD = "update.password.volley.tag";
    public static final String TAG_INVALIDATE_SESSION = "invalidate.session.volley.tag";

    /**
     * post appends these paths to the API base URL from AppConfiguration.
     */
    static final String PATH_LOGIN = "v3/sso/login";
    static final String PATH_REGISTER = "v3/sso/register";
    static final String PATH_CONFIRM = "v3/sso/confirmaccount";
    static final String PATH_SOCIAL_LOGIN = "v3/sso/sociallogin";
    static final String PATH_REQUEST_PASSWORD = "v3/sso/requestpassword";
    static final String PATH_UPDATE_PASSWORD = "v3/sso/updatepassword";
    /**
     * Ends in a slash because confirm appends the website key to this path.
     */
    static final String PATH_INVALIDATE_SESSION = "v3/sso/invalidatesession/token/";

    private static final String LOG_TAG = "AccountConfirmer";
    /**
     * Accepts only an optional leading plus followed by 10 to 13 digits. A 9-digit number fails,
     * as does a number written with spaces or dashes inside it.
     */
    private static final java.util.regex.Pattern MOBILE = java.util.regex.Pattern.compile("^\\+?[0-9]{10,13}$");

    private final Context context;
    private final AccountConfirmListener listener;

    public AccountConfirmer(Context context, AccountConfirmListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isValidEmail(String loginId) {
        // The id is trimmed before matching, so leading or trailing spaces pass; null or empty
        // always fails.
        return !TextUtils.isEmpty(loginId) && Patterns.EMAIL_ADDRESS.matcher(loginId.trim()).matches();
    }

    public boolean isValidMobile(String loginId) {
        return !TextUtils.isEmpty(loginId) && MOBILE.matcher(loginId.trim()).matches();
    }

    /**
     * loginId and password are sent as given; no validation or trimming happens here.
     */
    public void login(String loginId, String password, String deviceToken) {
        Map<String, String> params = baseParams(deviceToken);
        params.put("login_id", loginId);
        params.put("password", password);
        post(PATH_LOGIN, params, TAG_LOGIN);
    }

    public void submitRegistration(String loginId, String password, String firstName, String lastName,
                                   String deviceToken) {
        Map<String, String> params = baseParams(deviceToken);
        params.put("login_id", loginId);
        params.put("password", password);
        params.put("first_name", firstName);
        params.put("last_name", lastName);
        post(PATH_REGISTER, params, TAG_REGISTER);
    }

    /** Sends the OTP the user received for loginId. */
    public void confirmAccount(String otp, String loginId, String deviceToken) {
        Map<String, String> params = baseParams(deviceToken);
        params.put("login_id", loginId);
        params.put("otp", otp);
        post(PATH_CONFIRM, params, TAG_CONFIRM);
    }

    /**
     * Signs in with a Facebook or Google account. The two calls pass their values in different
     * orders, told apart by the provider: Facebook's (email, first name, last name, mobile, Facebook
     * id, access token, picture, "facebook", device token) and Google's (account id, display name,
     * email, mobile, server auth code, ID token, photo URL, "Google", device token).
     */
    public void socialLogin(String first, String second, String third, String mobile, String fifth,
                            String accessToken, String picture, String provider, String deviceToken) {
        // Only the provider name picks the layout, ignoring case. "Google" matches, and any other
        // provider, including "facebook", is read in the Facebook order.
        boolean google = "google".equalsIgnoreCase(provider);
        Map<String, String> params = baseParams(deviceToken);
        // For Google, third is the email, first is the account id sent as social_id, second is the
        // display name sent as first_name, and last_name is empty. For Facebook, first is the
        // email, third is the last name and fifth is the Facebook id.
        params.put("email", google ? third : first);
        params.put("first_name", second);
        params.put("last_name", google ? "" : third);
        params.put("mobile", mobile);
        params.put("social_id", google ? first : fifth);
        params.put("access_token", accessToken);
        // server_auth_code is sent only for Google, since for Facebook the fifth value is already
        // used as social_id.
        if (google) {
            params.put("server_auth_code", fifth);
        }
        params.put("picture", picture);
        params.put("provider", provider);
        post(PATH_SOCIAL_LOGIN, params, TAG_SOCIAL_LOGIN);
    }

    /** Asks the server to send a password-reset OTP to loginId. */
    public void requestPassword(String loginId, String source) {
        // Passing no device token leaves device_token out of the form entirely, rather than
        // sending it empty.
        Map<String, String> params = baseParams(null);
        params.put("login_id", loginId);
        params.put("source", source);
        post(PATH_REQUEST_PASSWORD, params, TAG_REQUEST_PASSWORD);
    }

    public void updatePassword(String loginId, String otp, String password, String source) {
        Map<String, String> params = baseParams(null);
        params.put("login_id", loginId);
        params.put("otp", otp);
        params.put("password", password);
        params.put("source", source);
        post(PATH_UPDATE_PASSWORD, params, TAG_UPDATE_PASSWORD);
    }

    /** Ends the signed-in user's session on the server (logout). */
    public void confirm() {
        // If the stored session key is null, post sends it as an empty value.
        String sessionKey = new UserSession(context).getSessionKey();
        Map<String, String> params = baseParams(null);
        params.put("session_key", sessionKey);
        // The website key goes both into the URL path and into the form through baseParams.
        post(PATH_INVALIDATE_SESSION + websiteKey(), params, TAG_INVALIDATE_SESSION);
    }

    /** Colours a button from the config (background and text as "#RRGGBB", corner radius in px). */
    public void styleButton(Button button, String backgroundColor, String textColor, int cornerRadius) {
        if (button == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(backgroundColor)) {
                // A new rounded shape replaces the background on each call; cornerRadius is in
                // pixels, as GradientDrawable takes it.
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(cornerRadius);
                shape.setColor(Color.parseColor(backgroundColor));
                button.setBackground(shape);
                // Clearing the tint stops a theme's background tint from recolouring the new
                // shape.
                button.setBackgroundTintList((ColorStateList) null);
            }
            if (!TextUtils.isEmpty(textColor)) {
                button.setTextColor(Color.parseColor(textColor));
            }
        } catch (IllegalArgumentException e) {
            // An unparseable colour ends the try block. A bad background colour therefore also
            // leaves the text colour unapplied, and the button keeps its earlier look.
            AppLogger.logDebugWithTag(LOG_TAG, "bad colour: " + e.getMessage());
        }
    }

    private Map<String, String> baseParams(String deviceToken) {
        Map<String, String> params = new HashMap<>();
        params.put("website_key", websiteKey());
        if (deviceToken != null) {
            params.put("device_token", deviceToken);
        }
        return params;
    }

    private String websiteKey() {
        // Read on every call rather than stored in a field.
        return AppConfiguration.getInstance().websiteKey;
    }

    private void post(String path, Map<String, String> params, final String tag) {
        // Volley refuses null values in form parameters.
        Map<String, String> clean = new HashMap<>();
        // Copied into a new map, so the caller's map is never changed; {session_key: null} is sent
        // as an empty session_key.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            clean.put(entry.getKey(), entry.getValue() != null ? entry.getValue() : "");
        }
        // The full URL is the AppConfiguration base plus path. Each callback captures its own tag,
        // so a reply carries the tag of its own request even when several requests are in flight.
        ApiClient.getInstance(context).post(AppConfiguration.API_BASE_STAGING + path, clean, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // With no listener, the reply is dropped.
                if (listener != null) {
                    listener.onConfirmed(response, tag);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (listener != null) {
                    listener.onConfirmFailed(error, tag);
                }
            }
        });
    }
}
