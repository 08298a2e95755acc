/*
 * Counts the started activities of the app it runs in: the first start sets the usage clock and
 * starts a one-minute tick on the main looper, and the last stop cancels the tick and records the
 * final stretch. Each resume, tick and last stop adds the time since lastUpdate and broadcasts the
 * usage. At a resume or tick, a limit reached while an activity is resumed opens LimitsDialog on
 * it. Example: start at 0 s and resume at 5 s adds 5 s, the tick at 60 s adds 55 s, and stopping
 * at 90 s adds 30 s, 90 s in all.
 */
package com.ixbevan.star.limits.x;

import android.app.Activity;
import android.app.AndroidAppHelper;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixbevan.star.limits.dialog.LimitsDialog;
import com.ixbevan.star.storage.StorageDirs;
import com.lorrivex.sunflower.hook.AppLimitHook;

/**
 * The module's hook (named in assets/xposed_init). While the limited app is in the foreground its
 * time is added up: at each resume, once a minute and when it leaves the foreground.
 */
public class LimitsHook extends AppLimitHook {

    private static final long TICK = 60 * 1000L;

    /**
     * Number of activities currently started; only the 0 to 1 and 1 to 0 changes start or stop the
     * tick.
     */
    private int startedCount = 0;
    /**
     * Cleared only when the stopped activity is this one, so a later activity that was already
     * resumed is not lost.
     */
    private Activity resumedActivity;
    private Handler handler;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateUsage();
            checkLimit();
            // Reposts itself, giving one update per minute until onActivityStopped removes it.
            handler.postDelayed(this, TICK);
        }
    };

    public LimitsHook() {
        super("com.ixbevan.star.limits");
    }

    @Override
    public void initZygote(StartupParam startupParam) throws Throwable {
    }

    @Override
    public String getTargetPackage() {
        return "com.ixbevan.star.limits";
    }

    @Override
    public String getHookClassName() {
        return "com.ixbevan.star.limits.ui.main.MainAct";
    }

    @Override
    public String queryRule(String packageName) {
        // The same hooked limits directory is returned for every package name.
        return StorageDirs.getLimitsPath(true);
    }

    @Override
    public Context getContext() {
        return AndroidAppHelper.currentApplication();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            // Resetting the clock here means the time spent with no activity started is never
            // counted.
            lastUpdate = System.currentTimeMillis();
            // Created once and kept, so a later first start reuses it.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(tick, TICK);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = activity;
        // Adds the time since the last update at once, so a resume right after a tick adds only
        // the seconds between them.
        updateUsage();
        checkLimit();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == resumedActivity) {
            resumedActivity = null;
        }
        if (--startedCount == 0) {
            handler.removeCallbacks(tick);
            // Records the time since the last tick, so the final part-minute is not lost.
            updateUsage();
        }
    }

    private void updateUsage() {
        long now = System.currentTimeMillis();
        addUsage(now - lastUpdate);
        lastUpdate = now;
        // The broadcast follows every update, including the last one when the app leaves the
        // foreground.
        sendUsageBroadcast(getContext());
    }

    private void checkLimit() {
        // The dialog needs a resumed activity to attach to; a tick after that activity stops only
        // adds usage.
        if (resumedActivity != null && isLimitReached()) {
            LimitsDialog.showIfAlive(resumedActivity, this);
        }
    }
}
