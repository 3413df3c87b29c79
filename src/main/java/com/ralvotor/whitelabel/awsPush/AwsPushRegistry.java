/*
 * Static holder for the push tokens shared by AwsPushPayload and the screens that subscribe to
 * topics; all three start empty and registration fills them.
 */
package com.ralvotor.whitelabel.awsPush;

/**
 * The push registration of this device, as the push service reports it: the messaging token of
 * the device and the endpoint the push server made for it. Empty until registration completes;
 * screens register for topics only once they are set.
 */
public class AwsPushRegistry {

    /** The device's messaging registration token. */
    public static String deviceToken = "";

    /** The token topic subscriptions are made with (the device token once registered). */
    public static String pushToken = "";

    /** The push server's endpoint for this device. */
    public static String endpointToken = "";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private AwsPushRegistry() {
    }
}
