/*
 * Builds, shows and cancels one ongoing notification that reports an app name and its used
 * traffic. Showing and cancelling both use the b7 string resource id as the notification id, so
 * each new show replaces the previous one. buildNotification creates a silent high-importance
 * channel on Android 8 and later. It also sets a tap action that reopens SplashActivity in a fresh
 * task.
 */
package com.lorrivex.sunflower.assistant.share;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.ui.SplashActivity;

public class NotificationHelper {

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(R.string.b7);
    }

    public static void showNotification(Context context, String appName, String usedTraffic) {

        // Blank inputs get Chinese placeholder text meaning no app or no data. A non-blank traffic
        // value is prefixed with the Chinese word for "used", so "10MB" becomes "已使用 10MB".
        if (TextUtils.isEmpty(appName)) {
            appName = "暂无应用";
        }
        if (TextUtils.isEmpty(usedTraffic)) {
            usedTraffic = "暂无数据";
        } else {
            usedTraffic = "已使用 " + usedTraffic;
        }


        // The app name serves as both the channel name and the title, so on Android 8 and later
        // the channel's visible name follows the latest app shown.
        Notification notification = buildNotification(context, appName, appName, usedTraffic);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(R.string.b7, notification);
    }

    public static Notification buildNotification(Context context, String channelTitle, String title, String message) {
        String CHANNEL_ID = "com.ixbevan.star.limits.show";

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with UPDATE_CURRENT reuses a single pending intent across calls;
        // FLAG_IMMUTABLE is required when targeting recent Android releases.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name. Sound, lights,
            // vibration and the badge are off, so updates stay quiet.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelTitle, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setShowBadge(false);
            mChannel.setSound(null, null);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and later, priority and sound come from the channel, so only content
            // and flags are set. Ongoing with auto-cancel off keeps the entry until
            // cancelNotification runs.
            notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentText(message)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.du)
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .setAutoCancel(false)
                    .build();

        } else {
            // Before Android 8 there is no channel, so priority, silence, category and lock-screen
            // visibility are set on the notification itself.
            notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .setCategory(NotificationCompat.CATEGORY_STATUS)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(null)
                    .setAutoCancel(false)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSmallIcon(R.drawable.du)
                    .setOngoing(true)
                    .setLocalOnly(true)
                    .build();
        }
        return notification;
    }
}
