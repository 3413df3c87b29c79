/*
 * Checked, so callers of methods such as PluginSettings.setPdfKey must handle it; getCode returns
 * the constructor's code unchanged.
 */
package com.android.viewerlib.utility;

/**
 * Checked error of the viewer library, carrying a numeric code (404 for missing values, 400 for bad
 * arguments) beside the message.
 */
public class RWException extends Exception {

    private final int code;

    public RWException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
