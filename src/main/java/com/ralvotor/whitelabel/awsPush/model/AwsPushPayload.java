/*
 * Manages the device's push-service registration and topic subscriptions through one shared SNS
 * client. register turns the device token in AwsPushRegistry into a platform endpoint, and
 * subscribeToTopic subscribes that endpoint to a topic, so registration must come first. The plain
 * register and subscribe calls run on the caller's thread and throw on failure. The listener
 * versions run on a new thread and report on the main thread. Subscription ARNs go into the
 * in-memory topics map, and into prefs once attach has run.
 */
package com.ralvotor.whitelabel.awsPush.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.amazonaws.services.sns.model.UnsubscribeRequest;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.log.AppLogger;

/**
 * The device's push registration: whether push is enabled for it, and its topic subscriptions
 * with the push service (SNS). A subscription's ARN is kept in the prefs file named after this
 * class, under the key the caller gives, and the topics subscribed in this run are kept by key.
 * The app's config carries no service credentials, so requests go out unsigned; the service's
 * refusal reaches the caller's onError.
 */
public class AwsPushPayload {

    private static final String TAG = AwsPushPayload.class.getSimpleName();

    public interface PushSubscribeListener {
        void onSuccess();

        void onError();
    }

    public interface PushUnsubscribeListener {
        void onSuccess();

        void onError();
    }

    /**
     * Starts true for every new payload; only subscribeToTopic checks it, so registering and
     * unsubscribing go ahead while disabled.
     */
    private boolean enabled = true;
    /**
     * Keeps insertion order; subscribing again under the same key replaces the entry.
     */
    private final Map<String, PushTopic> topics = new LinkedHashMap<>();
    /**
     * Null until attach runs; without it, subscriptions are tracked only in topics.
     */
    private SharedPreferences prefs;
    /**
     * Created on the first request and reused; client(arn) points it at the ARN's region each
     * time.
     */
    private AmazonSNSClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The payload of the current push registration. */
    public static AwsPushPayload getInstance(Context context) {
        AwsPushManager.initialize(context);
        return AwsPushManager.getInstance().getPayload();
    }

    /** Gives the payload its prefs; done by AwsPushManager.initialize. */
    public void attach(Context context) {
        // A later attach keeps the first prefs, and a null context leaves prefs unset.
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(AwsPushPayload.class.getName(), Context.MODE_PRIVATE);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The topics subscribed through this payload, by key. */
    public Map<String, PushTopic> getTopics() {
        return topics;
    }

    /**
     * Registers the device's messaging token (AwsPushRegistry.deviceToken) with the push service, on
     * the calling thread: the service makes an endpoint for it under the app's platform application,
     * which becomes AwsPushRegistry.endpointToken, and the token becomes AwsPushRegistry.pushToken.
     * Does nothing without a token or an application, or when the token is registered already.
     */
    public synchronized void register(String platformApplicationArn) throws AmazonClientException {
        String token = AwsPushRegistry.deviceToken;
        // Because && binds tighter than ||, the call returns when the token is empty, the
        // application ARN is empty, or the token equals pushToken while an endpoint exists.
        // Example: with pushToken "t1", an endpoint set and deviceToken "t1", it returns at once;
        // a new deviceToken "t2" makes a new endpoint.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(platformApplicationArn)
                || token.equals(AwsPushRegistry.pushToken) && !TextUtils.isEmpty(AwsPushRegistry.endpointToken)) {
            return;
        }
        AwsPushRegistry.endpointToken = client(platformApplicationArn).createPlatformEndpoint(new CreatePlatformEndpointRequest()
                .withPlatformApplicationArn(platformApplicationArn).withToken(token)).getEndpointArn();
        // pushToken is set only after the endpoint call returns, so a call that throws leaves both
        // fields as they were and the next register tries again.
        AwsPushRegistry.pushToken = token;
    }

    /**
     * Subscribes this device's endpoint to the topic, on the calling thread. Does nothing while
     * push is disabled or the device has no endpoint yet.
     */
    public void subscribeToTopic(PushTopic topic, String key) throws AmazonClientException {
        if (!enabled || topic == null || TextUtils.isEmpty(topic.getTopicArn())
                || TextUtils.isEmpty(AwsPushRegistry.endpointToken)) {
            return;
        }
        // The "application" protocol with the endpoint ARN as target subscribes this device's
        // platform endpoint to the topic.
        SubscribeResult result = client(topic.getTopicArn()).subscribe(
                new SubscribeRequest(topic.getTopicArn(), "application", AwsPushRegistry.endpointToken));
        topic.setSubscriptionArn(result.getSubscriptionArn());
        // The topic is recorded only after the service answered, so a thrown error leaves topics
        // and prefs unchanged.
        topics.put(key, topic);
        if (prefs != null) {
            // apply writes the ARN to disk in the background under the caller's key, replacing any
            // earlier value for that key.
            prefs.edit().putString(key, topic.getSubscriptionArn()).apply();
        }
    }

    /** Subscribes off the main thread; the listener is told on the main thread. */
    public void subscribeToTopic(final PushTopic topic, final String key, final PushSubscribeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    subscribeToTopic(topic, key);
                    // Success is read from topic.isSubscribed() after the call, not from the lack
                    // of an exception, because the call returns silently when push is disabled or
                    // no endpoint exists.
                    ok = topic != null && topic.isSubscribed();
                } catch (Exception e) {
                    AppLogger.logErrorWithTag(TAG, "subscribe failed: " + e.getMessage());
                    ok = false;
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The request still runs when no listener is given; only the report is
                        // skipped.
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /** Ends the subscription with the given ARN off the main thread and forgets its key. */
    public void unsubscribeFromTopic(final String subscriptionArn, final String key, final PushUnsubscribeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                // An empty ARN makes no request and reports onError.
                if (!TextUtils.isEmpty(subscriptionArn)) {
                    try {
                        client(subscriptionArn).unsubscribe(new UnsubscribeRequest(subscriptionArn));
                        // The key is forgotten, in memory and in prefs, only when the service
                        // accepted the unsubscribe.
                        topics.remove(key);
                        if (prefs != null) {
                            prefs.edit().remove(key).apply();
                        }
                        ok = true;
                    } catch (Exception e) {
                        AppLogger.logErrorWithTag(TAG, "unsubscribe failed: " + e.getMessage());
                    }
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.onSuccess();
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }

    /** The client for the region named in the ARN (arn:aws:sns:REGION:account:...), at the push service's address. */
    private synchronized AmazonSNSClient client(String arn) {
        if (client == null) {
            client = new AmazonSNSClient(new AnonymousAWSCredentials());
        }
        // Example: "arn:aws:sns:eu-west-1:123:news" splits into six parts, so parts[3] is
        // "eu-west-1" and the endpoint becomes PUSH_SERVICE_URL + "eu-west-1/"; an ARN with fewer
        // than four parts or an empty region keeps the client's previous endpoint.
        String[] parts = arn.split(":");
        if (parts.length > 3 && !TextUtils.isEmpty(parts[3])) {
            client.setEndpoint(AppConfiguration.PUSH_SERVICE_URL + parts[3] + "/");
        }
        return client;
    }
}
