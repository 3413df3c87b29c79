/*
 * Keeps one lazily created manager holding the device's AwsPushPayload. initialize gives that
 * payload its prefs, and register runs initialize first so the payload is ready before it contacts
 * the push service with the config's platform application.
 */
package com.ralvotor.whitelabel.awsPush;

import android.content.Context;

import com.ralvotor.whitelabel.awsPush.model.AwsPushPayload;
import com.ralvotor.whitelabel.entity.AppConfiguration;

/**
 * Holds the push registration of the current configuration. The singleton is dropped
 * (instance = null) when the configuration changes, so a new one follows the new config.
 */
public class AwsPushManager {

    /**
     * Public and not final so it can be reset to null; the next getInstance then makes a manager
     * with a fresh payload.
     */
    public static AwsPushManager instance;

    private final AwsPushPayload payload = new AwsPushPayload();

    public static synchronized AwsPushManager getInstance() {
        if (instance == null) {
            instance = new AwsPushManager();
        }
        return instance;
    }

    /** Makes sure the registration exists and its payload can keep its subscriptions. */
    public static synchronized void initialize(Context context) {
        getInstance().payload.attach(context);
    }

    /**
     * Registers the device's messaging token with the push service under the config's platform
     * application (see AwsPushPayload.register); calls the service on the calling thread.
     */
    public static void register(Context context) {
        initialize(context);
        // Exceptions thrown by the payload's register reach the caller unchanged.
        getInstance().payload.register(AppConfiguration.getInstance(context).pushPlatformArn);
    }

    public AwsPushPayload getPayload() {
        return payload;
    }
}
