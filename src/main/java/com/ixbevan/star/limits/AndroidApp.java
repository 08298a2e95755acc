/*
 * Keeps the application object in a static field and opens the LimitDatabase at startup, then
 * offers static getters and setters over three stores: the default preferences (theme, recent
 * list, icon), the multi-process "x_sp_limit_app" file (launch mode, mode-set flag) and
 * PreferenceHelper (notifications). Every static accessor that goes through instance depends on
 * onCreate having run first. A theme change also raises a one-shot flag that
 * needsLaunchStateRefresh reads and clears.
 */
package com.ixbevan.star.limits;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.database.LimitDatabase;
import com.lorrivex.sunflower.assistant.share.DeviceInfo;
import com.lorrivex.sunflower.prefs.PreferenceHelper;

public class AndroidApp extends Application {

    /**
     * Set in onCreate; null until then, so settings() and setSessionId fail if they are called
     * earlier.
     */
    private static AndroidApp instance;
    private static boolean launchStateChanged = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // init must come before getInstance().open(), because open works on the instance that init
        // sets up.
        LimitDatabase.init(this);
        LimitDatabase.getInstance().open();
    }

    public static AndroidApp getInstance() {
        return instance;
    }

    // settings screen (default preferences)
    private static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    // launch mode chosen in VxpLaunchModeEditAct: 1, 2 or 3
    private static int launchMode(Context context) {
        // A stored value of 0, the default, matches neither isXpLaunched (3) nor isXpLaunchEnabled
        // (1 or 2).
        return context.getSharedPreferences("x_sp_limit_app", Context.MODE_MULTI_PROCESS).getInt("sp_xp_launch_key", 0);
    }

    public static int getThemeMode() {
        // The theme is stored as text, so a value that is not a number makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(settings().getString("sp_key_theme", "0"));
    }

    public static void setAppTheme(int theme) {
        // The old value is compared before writing, so saving the same theme again leaves the
        // refresh flag unset.
        if (theme != getThemeMode()) {
            launchStateChanged = true;
        }
        // apply() updates the in-memory preferences at once and writes the file later, so an
        // immediate getThemeMode already returns the new value.
        settings().edit().putString("sp_key_theme", String.valueOf(theme)).apply();
    }

    /**
     * True once after the theme changed; reading it clears it.
     */
    public static boolean needsLaunchStateRefresh() {
        boolean changed = launchStateChanged;
        launchStateChanged = false;
        return changed;
    }

    public static boolean isRecentEnabled() {
        return settings().getBoolean("sp_key_recent", true);
    }

    public static void setRecentEnabled(boolean enabled) {
        settings().edit().putBoolean("sp_key_recent", enabled).apply();
    }

    public static boolean isIconShown() {
        return settings().getBoolean("sp_key_android_icon", true);
    }

    public static void setIconShown(boolean enabled) {
        settings().edit().putBoolean("sp_key_android_icon", enabled).apply();
    }

    public static boolean isNotificationEnabled() {
        return PreferenceHelper.getBoolean("sp_notification_key", false);
    }

    public static void setNotificationEnabled(boolean enabled) {
        PreferenceHelper.put("sp_notification_key", enabled);
    }

    public static void setSessionId(String id) {
        DeviceInfo.setDeviceId(instance, id);
    }

    public static boolean isXposedModeSet(Context context) {
        // The same multi-process file as launchMode, so the flag and the launch mode are read and
        // written together in one place.
        return context.getSharedPreferences("x_sp_limit_app", Context.MODE_MULTI_PROCESS).getBoolean("sp_xp_mode_set_key", false);
    }

    public static void setXposedModeSet(Context context, boolean set) {
        context.getSharedPreferences("x_sp_limit_app", Context.MODE_MULTI_PROCESS).edit().putBoolean("sp_xp_mode_set_key", set).apply();
    }

    /**
     * Mode 3: the rules are exported as files in public storage for the hook to read.
     */
    public static boolean isXpLaunched(Context context) {
        return launchMode(context) == 3;
    }

    /**
     * Modes 1 and 2: the app runs with TaiChi.
     */
    public boolean isXpLaunchEnabled() {
        int mode = launchMode(this);
        return mode == 1 || mode == 2;
    }

    /**
     * Re-applies the stored rules, e.g. after a restore.
     */
    public void reapplyRules() {
        LimitDao.refreshRules(this, null, true);
    }
}
