// Stand-in for the live TV SDK's connectivity monitor (app.livetv, not served). Only the members
// the project calls: a listener hears the current state at once (initialCallBack true) and each
// connectivity change after it.
package app.livetv.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ConnectivityMonitor {

    public interface Listener {
        void onConnectivityChanged(int networkType, boolean online, boolean initialCallBack);
    }

    private static ConnectivityMonitor instance;
    private final Context context;

    private ConnectivityMonitor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectivityMonitor(context);
        }
        return instance;
    }

    public void addListener(Listener listener) {
        tell(listener, true);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                tell(listener, false);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void tell(Listener listener, boolean initial) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        listener.onConnectivityChanged(info != null ? info.getType() : -1, info != null && info.isConnected(), initial);
    }
}
