package com.longtailvideo.jwplayer.core.bridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.events.StringListener;

import java.net.URISyntaxException;

/**
 * Turns a URL string from the player into an intent and starts it from the given context.
 */
public final class UriIntentLauncher implements StringListener {
    private Context context;

    public UriIntentLauncher(Context context) {
        this.context = context;
    }

    @Override
    public final void onString(String url) {
        // Create an intent for the given URI string
        Intent intent;
        try {
            intent = Intent.parseUri(url, 0);
        } catch (URISyntaxException e) {
            // A malformed URI is logged and ignored, so no activity is started.
            Log.e("JWPlayerSDK", "Invalid URI: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        // The browsable category plus cleared component and selector keep the intent to implicit
        // resolution, so the URI cannot name a specific app component to launch.
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        intent.setSelector(null);

        // If no activity can handle the intent, the failure is logged and no activity is started.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("JWPlayerSDK", "No activity found for URI: " + e.getMessage());
        }
    }
}
