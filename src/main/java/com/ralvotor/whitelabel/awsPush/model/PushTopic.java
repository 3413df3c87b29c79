/*
 * Holds one push topic and this device's subscription to it. The subscription ARN is never null,
 * because the constructor and the setter both turn null into "". That lets isSubscribed and
 * toString rely on a plain emptiness check, and passing null or "" to the setter marks the topic
 * as not subscribed.
 */
package com.ralvotor.whitelabel.awsPush.model;

import android.text.TextUtils;

/**
 * A push topic (its topic ARN) and this device's subscription to it (the subscription ARN the
 * push service gave, empty while not subscribed).
 */
public class PushTopic {

    private final String topicArn;
    private String subscriptionArn;

    public PushTopic(String topicArn, String subscriptionArn) {
        this.topicArn = topicArn;
        this.subscriptionArn = subscriptionArn == null ? "" : subscriptionArn;
    }

    public String getTopicArn() {
        return topicArn;
    }

    /** The topic's name: the last part of its ARN. */
    public String getName() {
        if (topicArn == null) {
            return "";
        }
        // Takes the text after the last colon, so "a:b:news" gives "news"; an ARN with no colon is
        // returned whole.
        int i = topicArn.lastIndexOf(':');
        return i >= 0 ? topicArn.substring(i + 1) : topicArn;
    }

    public String getSubscriptionArn() {
        return subscriptionArn;
    }

    public void setSubscriptionArn(String subscriptionArn) {
        this.subscriptionArn = subscriptionArn == null ? "" : subscriptionArn;
    }

    public boolean isSubscribed() {
        return !TextUtils.isEmpty(subscriptionArn);
    }

    @Override
    public String toString() {
        return getName() + (isSubscribed() ? " (subscribed)" : "");
    }
}
