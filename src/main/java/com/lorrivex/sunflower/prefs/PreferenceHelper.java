/*
 * Static read and write access to the app's settings for code without a Context. Every call
 * fetches the preferences through PrefsUtils with AndroidApp.getInstance(), so that instance must
 * exist before the first call.
 */
package com.lorrivex.sunflower.prefs;

import android.content.SharedPreferences;

import com.lorrivex.sunflower.assistant.toast.PrefsUtils;
import com.ixbevan.star.limits.AndroidApp;

/**
 * The app's settings file ("app_limits", see PrefsUtils), without a Context.
 */
public class PreferenceHelper {

    /**
     * Looked up again on each call and not cached, so it always follows whatever PrefsUtils
     * returns.
     */
    private static SharedPreferences prefs() {
        return PrefsUtils.getPrefs(AndroidApp.getInstance());
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void put(String key, Object value) {
        PrefsUtils.putValue(AndroidApp.getInstance(), key, value);
    }

    /**
     * Same as put: both names end in PrefsUtils.putValue.
     */
    public static void putValue(String key, Object value) {
        put(key, value);
    }
}
