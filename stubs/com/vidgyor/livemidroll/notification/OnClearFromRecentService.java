// Stand-in for the live TV SDK's service (com.vidgyor, not served) that stops the live audio when
// the app is swiped away from the recent tasks: it broadcasts the stop action and the
// notification goes.
package com.vidgyor.livemidroll.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.livetv.config.PlayerConstants;

public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        sendBroadcast(new Intent("LiveTV_Audio").setPackage(getPackageName()).putExtra("action_name", PlayerConstants.ACTION_STOP));
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(PlaybackNotification.NOTIFICATION_ID);
        stopSelf();
    }
}
