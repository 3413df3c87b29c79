package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in user's session, kept in the "USER_DATA" preferences.
 */
public class UserSession {

    private static final String PREF_NAME = "USER_DATA";
    private static final String KEY_LOGIN_STATE = "USER_LOGIN_STATE";
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_SESSION_KEY = "USER_SESSION_KEY";

    private final SharedPreferences preferences;

    public UserSession(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(KEY_LOGIN_STATE, false);
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    public String getSessionKey() {
        return preferences.getString(KEY_SESSION_KEY, "");
    }

    /** A session is valid when the user is logged in and holds a session key. */
    public boolean isValid() {
        return isLoggedIn() && !TextUtils.isEmpty(getSessionKey());
    }
}
