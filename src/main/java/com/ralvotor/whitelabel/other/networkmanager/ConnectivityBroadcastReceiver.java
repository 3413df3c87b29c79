/*
 * A broadcast receiver that turns network-change broadcasts into calls on a listener. On each
 * CONNECTIVITY_ACTION broadcast it asks Helper.isNetworkAvailable and calls onConnected or
 * onDisconnected. It reports the state on every broadcast, not only when it changes, so the
 * listener may get the same call several times in a row.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Registered for ConnectivityManager.CONNECTIVITY_ACTION: tells its listener whether the device
 * is online after each network change.
 */
public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

    public interface ConnectivityListener {
        void onDisconnected();

        void onConnected();
    }

    private final ConnectivityListener listener;

    public ConnectivityBroadcastReceiver(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A receiver built without a listener, an intent with no data, or any other action all do
        // nothing. That way only connectivity changes reach the listener.
        if (listener == null || intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (Helper.isNetworkAvailable(context)) {
            listener.onConnected();
        } else {
            listener.onDisconnected();
        }
    }
}
