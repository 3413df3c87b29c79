/*
 * Each incoming message stores its sent time and sends a local broadcast before a notification is
 * posted, keyed by post id and sent time. A token refresh is saved and then registered through
 * AwsPushManager; a registration failure is only logged.
 */
package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.disha.thedishaapp.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.awsPush.AwsPushManager;
import com.ralvotor.whitelabel.awsPush.AwsPushRegistry;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Map;

import app.core.log.AppLogger;

/**
 * The app's push receiver. Its class name also names the preference file that holds the breaking
 * news timestamps ("breaking_sent_on", "breaking_time_to_be_saved").
 *
 * <p>A message's sent time is kept as "breaking_sent_on" (the breaking news request sends it), the
 * home is told through the local "breaking_news" broadcast to fetch breaking news again, and a
 * notification is posted whose tap opens the home with the extras of Helper.putNotificationExtras;
 * the home's Helper.handlePushBundle opens the story. The message's data names its values as
 * those extras do: "id" (the story's post id), "title", "type", "guid", "notificationId",
 * "deliveryMethod". A new messaging token is kept in AwsPushRegistry and registered with the push
 * service.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Channel id used by every notification here. On Android O and later the channel is created
     * before each post.
     */
    private static final String CHANNEL_ID = "news_push";

    @Override
    public void onNewToken(String token) {
        // The token is stored before registering, so it is kept even when registration throws. The
        // catch keeps that failure from crashing the service.
        AwsPushRegistry.deviceToken = token;
        try {
            AwsPushManager.register(this);
        } catch (Exception e) {
            AppLogger.logErrorWithTag(TAG, "push registration failed: " + e.getMessage());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // getSentTime is in milliseconds. The same string goes to the preference, the notification
        // extras and the notification id.
        String sentOn = String.valueOf(message.getSentTime());
        Helper.saveStringPref(this, MyFirebaseMessagingService.class.getName(), "breaking_sent_on", sentOn);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("breaking_news"));

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager nothing is posted, but the preference write and broadcast
        // above have already happened.
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling this again with the same id does not create a duplicate channel, so
            // repeating it for each message is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        String title = data.get("title");
        Intent open = new Intent(this, MainActivityNewDesign.class);
        // NEW_TASK is needed to start an activity from a service context. CLEAR_TOP finishes any
        // activities above an existing home activity.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Helper.putNotificationExtras(this, open, data.get("id"), title, data.get("type"), sentOn,
                data.get("guid"), data.get("notificationId"), data.get("deliveryMethod"));
        // Combining the sent time with the post id keeps two pushes for one story apart. For
        // example, id 42 sent at 1000 and at 2000 hashes the strings "421000" and "422000". A
        // missing id is concatenated as "null".
        int notificationId = (data.get("id") + sentOn).hashCode();
        // Using the same number as the request code gives each notification its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras on a matching one, and FLAG_IMMUTABLE is
        // required on newer Android versions.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notificationId, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }
}
