// Stand-in for the live TV SDK's playback notification (com.vidgyor, not served). Written from the
// project's calls: each one posts the channel's audio notification, playing or paused, whose
// play/pause and stop actions broadcast "LiveTV_Audio" with the action's name.
package com.vidgyor.livemidroll.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.livetv.config.PlayerConstants;

public class PlaybackNotification {

    static final int NOTIFICATION_ID = 4711;
    private static final String CHANNEL = "live_audio";

    public PlaybackNotification(Context context, NotificationManager notificationManager, String channelId, Boolean playing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL, "Live audio", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(channelId)
                .setContentText(playing ? "Playing" : "Paused")
                .setOngoing(playing)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Pause" : "Play", action(context, PlayerConstants.ACTION_PLAY_PAUSE, 1))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Stop", action(context, PlayerConstants.ACTION_STOP, 2));
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent action(Context context, String name, int requestCode) {
        Intent intent = new Intent("LiveTV_Audio").setPackage(context.getPackageName()).putExtra("action_name", name);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
