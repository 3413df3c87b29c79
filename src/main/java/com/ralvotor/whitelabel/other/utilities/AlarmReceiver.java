/*
 * Schedules the daily popular-news reminder and shows it. A caller runs schedulePopularNewsAlarm
 * on an instance, which registers a repeating daily broadcast aimed at this same receiver class.
 * When the alarm fires, onReceive creates the notification channel if needed and posts a
 * notification that opens PopularNewsActivity. The schedule and the notification share one request
 * code and one notification id. Scheduling again therefore replaces the earlier alarm, and a new
 * reminder replaces the one still showing.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;

import java.util.Calendar;

/**
 * The daily "popular news" reminder: {@link #schedulePopularNewsAlarm} sets a daily alarm at the
 * configured time; when it goes off, a notification invites the user to the popular stories.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "popular_news";
    private static final int REQUEST_POPULAR_NEWS = 7301;
    private static final int NOTIFICATION_ID = 7301;

    /** Sets (or moves) the daily alarm to hour:minute, the next such time from now. */
    public void schedulePopularNewsAlarm(Context context, int hour, int minute) {
        // Starts from now and sets the clock time to today's hour:minute, with seconds and
        // milliseconds set to zero.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time that is not later than now moves to tomorrow, so the first alarm never fires at
        // once for a time already past. Example: at 21:30, hour 20 and minute 0 gives tomorrow at
        // 20:00. Asking for exactly the current minute also goes to tomorrow, because of the <=.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // The alarm is inexact, so the system may shift each delivery to save battery.
            // RTC_WAKEUP uses wall-clock time and wakes the device. A matching PendingIntent
            // replaces any alarm already set.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, alarmIntent(context));
        }
    }

    private static PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the same PendingIntent identity on every call, which is what
        // lets a new schedule replace the old one. FLAG_IMMUTABLE is required for PendingIntents
        // on recent Android versions.
        return PendingIntent.getBroadcast(context, REQUEST_POPULAR_NEWS, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // On Android 8 and later, a notification posted without a channel is not shown. Creating a
        // channel that already exists is harmless, so this runs on every alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.popular_news), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, PopularNewsActivity.class);
        // The activity is started from a broadcast rather than from an activity, so it needs a new
        // task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(context, REQUEST_POPULAR_NEWS, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.popular_post)
                .setContentTitle(context.getString(R.string.popular_news))
                .setContentText(context.getString(R.string.popular_news_reminder))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The fixed id means a new day's reminder replaces one the user has not dismissed, instead
        // of stacking up. setAutoCancel removes the notification when it is tapped.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
