/*
 * Wraps one private SharedPreferences file. Getters read single keys with empty-string defaults,
 * except the profile picture, whose default is null. saveLoginSession writes the whole profile in
 * one editor applied asynchronously. The login flag is stored apart from the session key, which is
 * why isValid checks both, and setLoginState changes only the flag.
 */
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
    private static final String KEY_EMAIL = "USER_EMAIL";

    private final SharedPreferences preferences;

    public UserSession(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        // False when nothing has been saved yet.
        return preferences.getBoolean(KEY_LOGIN_STATE, false);
    }

    public String getUserId() {
        return preferences.getString(KEY_USER_ID, "");
    }

    public String getSessionKey() {
        return preferences.getString(KEY_SESSION_KEY, "");
    }

    public String getEmail() {
        return preferences.getString(KEY_EMAIL, "");
    }

    public String getFirstName() {
        return preferences.getString("USER_FIRST_NAME", "");
    }

    public String getLastName() {
        return preferences.getString("USER_LAST_NAME", "");
    }

    /** The user's profile picture URL, as saved with the session. */
    public String getProfileImagePath() {
        // Unlike the other getters, this one returns null when no picture is stored, which
        // includes after a session saved with a null picture.
        return preferences.getString("USER_PROFILE_PIC", null);
    }

    /** The user's credit points, as the credits API last told them. */
    public void setTotalPoints(int totalPoints) {
        // Written with apply, so the disk write happens in the background.
        preferences.edit().putInt("USER_TOTAL_POINTS", totalPoints).apply();
    }

    /**
     * Stores the signed-in user's session and profile (all nulls and false clear it); the user
     * counts as logged in when a session key was given. Returns the new login state.
     */
    public boolean saveLoginSession(String sessionKey, String userId, String userToken, String firstName,
                                    String lastName, String email, String mobile, String profilePic,
                                    boolean subscriptionStatus, String gender, String country, String dob,
                                    String about) {
        // Only a non-empty session key counts as logged in: a null or "" key stores false.
        boolean loggedIn = !TextUtils.isEmpty(sessionKey);
        // Null names count as empty, and the trim drops the spare space: only a first name gives
        // that name alone, and two nulls give "".
        String displayName = ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
        // One editor and one apply change all keys together. Under the SharedPreferences rule,
        // putString with null removes the key, which is how nulls clear the session.
        preferences.edit()
                .putBoolean(KEY_LOGIN_STATE, loggedIn)
                .putString(KEY_SESSION_KEY, sessionKey)
                .putString(KEY_USER_ID, userId)
                .putString("USER_TOKEN", userToken)
                .putString("USER_FIRST_NAME", firstName)
                .putString("USER_LAST_NAME", lastName)
                .putString("USER_DISPLAY_NAME", displayName)
                .putString(KEY_EMAIL, email)
                .putString("USER_MOBILE", mobile)
                .putString("USER_PROFILE_PIC", profilePic)
                .putBoolean("USER_SUBSCRIPTION_STATUS", subscriptionStatus)
                .putString("USER_GENDER", gender)
                .putString("USER_COUNTRY", country)
                .putString("USER_DOB", dob)
                .putString("USER_ABOUT", about)
                .apply();
        return loggedIn;
    }

    /** Sets the login state: 1 logged in, 0 logged out. */
    public void setLoginState(int state) {
        // Any value other than 1 logs out, so 2 or -1 also store false.
        preferences.edit().putBoolean(KEY_LOGIN_STATE, state == 1).apply();
    }

    /** A session is valid when the user is logged in and holds a session key. */
    public boolean isValid() {
        return isLoggedIn() && !TextUtils.isEmpty(getSessionKey());
    }
}
