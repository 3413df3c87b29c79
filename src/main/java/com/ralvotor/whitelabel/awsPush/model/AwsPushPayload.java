package com.ralvotor.whitelabel.awsPush.model;

/**
 * The device's push registration: whether push is enabled for it.
 */
public class AwsPushPayload {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
