/*
 * Turns a broadcast that carries a package name and a duration into a user notification. It acts
 * only while notifications are enabled in the app and only for one exact action string.
 */
package com.lorrivex.sunflower.assistant.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrivex.sunflower.util.DateUtils;
import com.lorrivex.sunflower.assistant.share.PackageUtils;
import com.lorrivex.sunflower.assistant.share.NotificationHelper;
import com.ixbevan.star.limits.AndroidApp;

public class LimitsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AndroidApp.isNotificationEnabled()) {
            return;
        }
        // A null intent gives an empty action, which the check below rejects, so the extras are
        // never read from a null intent; a missing duration extra reads as 0.
        String action = intent != null ? intent.getAction() : "";
        if (!TextUtils.isEmpty(action) && action.equals("com.ixbevan.star.limits.limits")) {
            String pkg = intent.getStringExtra("pkg");
            long duration = intent.getLongExtra("duration", 0);
            NotificationHelper.showNotification(context, PackageUtils.getAppName(pkg), DateUtils.formatDuration(duration));
        }
    }
}
