/*
 * Launch entry point with no layout of its own: it forwards to `MainAct` and finishes right away.
 * Before forwarding, it applies the recents exclusion flag and the launcher icon state from app
 * settings. It may also start an activation check on a background thread. A launch that lands on
 * top of an existing task is dropped early so that task is not duplicated.
 */
package com.ixbevan.star.limits.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrivex.sunflower.prefs.PreferenceHelper;
import com.lorrivex.sunflower.assistant.share.IntentUtils;
import com.lorrivex.sunflower.assistant.share.PackageUtils;
import com.lorrivex.sunflower.assistant.toast.Logger;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.api.ApiRequests;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.ui.main.MainAct;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A relaunch that lands on top of an existing task (from the launcher, or flagged
        // "relaunch_app") just closes, so the task already running comes back unchanged.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && (intent.hasCategory(Intent.CATEGORY_LAUNCHER) || intent.getBooleanExtra("relaunch_app", false))) {
                Logger.logDebug("Splash Activity is not the root.  Finishing Activity instead of launching.");
                finish();
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(this, MainAct.class);

        // When the recents setting is off, the main screen is started with the flag that keeps it
        // out of the recents list.
        if (!AndroidApp.isRecentEnabled()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        }

        if(AndroidApp.isIconShown()){
            // The stored icon status is applied, with 0 used when no value has been saved.
            PackageUtils.setLauncherIcon(this,
                    PreferenceHelper.getInt("sp_icon_status_key", 0));
        }else{
            PackageUtils.applyIconState(this, false);
        }

        // The activation check runs before `finish`, but on its own thread, so it does not delay
        // the hand-off.
        IntentUtils.startSafely(this, intent);
        reportActiveIfDue();
        finish();
        // Passing 0 for both animations closes the splash with no exit transition.
        overridePendingTransition(0, 0);
    }

    private void reportActiveIfDue() {
        boolean activate = UserInfo.getInstance().isActivate();
        if (activate) {
            // The stored time is in milliseconds and is divided down to seconds so it can be
            // compared with 86400, the number of seconds in a day. With no stored value the last
            // check counts as 0, so the time condition passes.
            long lastCheckSeconds = PreferenceHelper.getLong("sp_active_check_time_key", 0L) / 1000L;
            long nowSeconds = System.currentTimeMillis() / 1000L;
            long intervalSeconds = nowSeconds - lastCheckSeconds;

            // check at most once a day
            if (intervalSeconds >= 86400L && UserInfo.isActivated() && UserInfo.getInstance().isExpired()) {
                // The activation request runs off the main thread; nothing here waits for it or
                // reads its result.
                new Thread(ApiRequests::checkActivation).start();
            }
        }
    }
}
