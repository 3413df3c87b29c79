/*
 * Turns one form-field JSON object into display and validation settings: on/off and mandatory
 * flags, validation switches, text size, corner radius, colours, password minimum, regex, error
 * message, length and input type. Each boolean comes from an int key and is true only when that
 * key equals 1. In dark mode the JSON colours are ignored and replaced with a black background and
 * white text. With null JSON, label and textColor are "" and every other field keeps its Java
 * default (null, 0 or false).
 */
package com.ralvotor.whitelabel.entity;

import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;

import org.json.JSONObject;

public class Fields {

    private boolean status, mandatory;
    private String label = "", textColor = "";
    private String backgroundColor;
    private String icon;
    private int textSize;
    /**
     * These three flags are read back through shouldValidateEmail, shouldValidateMobile and
     * shouldValidateUserName; no plain getters exist.
     */
    private boolean val_e;
    private boolean val_m;
    private boolean val_u;
    private int btnCornerRadius;
    private String inputType;
    private int length;
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getRegex() {
        return regex;
    }

    public int getMinCharacterPwd() {
        return minCharacterPwd;
    }

    public int getLength() {
        return length;
    }

    public String getInputType() {
        return inputType;
    }

    /**
     * Both are filled only by the constructor or their setters; minCharacterPwd falls back to 6
     * when "min_ch" is absent.
     */
    private String regex;
    private int minCharacterPwd;

    public int getBtnCornerRadius() {
        return btnCornerRadius;
    }

    public void setBtnCornerRadius(int btnCornerRadius) {
        this.btnCornerRadius = btnCornerRadius;
    }

    public Fields(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys read as 0, so "s", "m", "val_e", "val_m" and "val_u" all default to
            // false.
            setStatus(jsonObject.optInt("s", 0) == 1);
            setLabel(jsonObject.optString("label", ""));
            setMandatory(jsonObject.optInt("m") == 1);
            setVal_e(jsonObject.optInt("val_e") == 1);
            setVal_m(jsonObject.optInt("val_m") == 1);
            setVal_u(jsonObject.optInt("val_u") == 1);
            // Text size is 14 and corner radius 5 when "ts" or "cr" is absent.
            setTextSize(jsonObject.optInt("ts", 14));
            setBtnCornerRadius(jsonObject.optInt("cr", 5));
            setIcon(jsonObject.optString("icon"));

            // The mode is checked once, at construction, so a Fields object built before the mode
            // changes keeps the colours it got then.
            if (Helper.getInstance().isDarkModeEnabled(WhitelabelApplication.getInstance().getApplicationContext())) {
                setBackgroundColor("#000000");
                setTextColor("#FFFFFF");
            } else {
                // optString without a fallback returns "" for a missing key, so the background
                // colour becomes "" here, not null.
                setBackgroundColor(jsonObject.optString("b_color"));
                setTextColor(jsonObject.optString("t_color", ""));
            }

            setMinCharacterPwd(jsonObject.optInt("min_ch", 6));
            setRegex(jsonObject.optString("regex"));
            setErrorMessage(jsonObject.optString("err_msg"));
            // A missing "length" gives 0, and a missing "type", "regex" or "err_msg" gives "".
            setLength(jsonObject.optInt("length"));
            setInputType(jsonObject.optString("type"));

        }
    }
    public String getTextColor() {
        return textColor;
    }
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
    public int getTextSize() {
        return textSize;
    }
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getBackgroundColor() {
        return backgroundColor;
    }
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    public boolean isStatus() {
        return status;
    }
    public void setStatus(boolean status) {
        this.status = status;
    }
    public boolean isMandatory() {
        return mandatory;
    }
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }


    public void setVal_e(boolean val_e) {
        this.val_e = val_e;
    }

    public void setVal_m(boolean val_m) {
        this.val_m = val_m;
    }

    public void setVal_u(boolean val_u) {
        this.val_u = val_u;
    }

    public boolean shouldValidateEmail() {
        return val_e;
    }

    public boolean shouldValidateMobile() {
        return val_m;
    }

    public boolean shouldValidateUserName() {
        return val_u;
    }

    public void setMinCharacterPwd(int minCharacterPwd) {
        this.minCharacterPwd = minCharacterPwd;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
