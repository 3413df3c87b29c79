/*
 * Reads one screen of the sign-in flow. It builds five SsoFields groups from the object's "fields"
 * entry and reads the screen's switch, tag texts, logo and title settings, floating-hint flag,
 * dialog and screen texts, plus a raw messages array. SsoFormConfig builds six of these, one per
 * screen key, each from its own object. Apart from the messages array, every value is a public
 * field set once in the constructor.
 */
package com.ralvotor.whitelabel.entity.designConfigs;

import com.ralvotor.whitelabel.entity.ConfigJson;
import com.ralvotor.whitelabel.entity.SsoFields;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One login screen and its fields.
 */
public class SsoForm {

    public SsoFields ssoFields;
    public SsoFields loginFields;
    public SsoFields signupVerificationFields;
    public SsoFields forgotPasswordFields;
    public SsoFields forgotPasswordOtpFields;
    public boolean isStatus;
    public String tag;
    public String tagLine;
    public boolean isLogoEnable;
    public String titleGravity;
    public int titleTextSize;
    public boolean isFloatingHint;
    private JSONArray msgDetailsList;
    public String dialogTitle;
    public String dialogMessage;
    public String title;
    public String message;

    /** Reads its part of the config JSON. A null or missing object gives the defaults: off, "", 0, empty lists. */
    public SsoForm(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        // optJSONObject gives null when "fields" is missing or is not an object, and each
        // SsoFields receives that null as is.
        ssoFields = new SsoFields(jsonObject.optJSONObject("fields"));
        loginFields = new SsoFields(jsonObject.optJSONObject("fields"));
        signupVerificationFields = new SsoFields(jsonObject.optJSONObject("fields"));
        forgotPasswordFields = new SsoFields(jsonObject.optJSONObject("fields"));
        forgotPasswordOtpFields = new SsoFields(jsonObject.optJSONObject("fields"));
        isStatus = ConfigJson.optFlag(jsonObject, "s");
        tag = jsonObject.optString("tag");
        tagLine = jsonObject.optString("tagLine");
        isLogoEnable = ConfigJson.optFlag(jsonObject, "isLogoEnable");
        titleGravity = jsonObject.optString("titleGravity");
        // A missing or non-numeric "titleTextSize" gives 0.
        titleTextSize = jsonObject.optInt("titleTextSize");
        isFloatingHint = ConfigJson.optFlag(jsonObject, "isFloatingHint");
        // optJSONArray gives null, not an empty array, when "messages" is missing or is not an
        // array, so getMsgDetailsList can return null.
        msgDetailsList = jsonObject.optJSONArray("messages");
        dialogTitle = jsonObject.optString("dialogTitle");
        dialogMessage = jsonObject.optString("dialogMessage");
        title = jsonObject.optString("title");
        message = jsonObject.optString("message");
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it are seen by every later
     * caller.
     */
    public JSONArray getMsgDetailsList() {
        return msgDetailsList;
    }
}
