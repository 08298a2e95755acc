/*
 * Reads and writes values in the private SharedPreferences file "app_limits". The file is always
 * opened from the application context of whatever Context is passed in.
 */
package com.lorrivex.sunflower.assistant.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Set;

public final class PrefsUtils {

    public static SharedPreferences getPrefs(Context context) {
        // A null context throws here, and neither getString nor putValue guards against it.
        context = context.getApplicationContext();
        return context.getSharedPreferences("app_limits", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null ? prefs.getString(key, def) : def;
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void putValue(Context context, String key,
                                Object value) {

        SharedPreferences prefs = PrefsUtils.getPrefs(context);
        // A null or empty key writes nothing.
        if (prefs == null || TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();

        // Dispatches on the runtime type. A Set is cast unchecked, so its elements must be
        // Strings. Any other non-null object is stored as its toString(), and null is stored as an
        // empty string: putValue(ctx, "k", null) makes getString(ctx, "k", "x") return "".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value != null) {
            editor.putString(key, value.toString());
        } else {
            editor.putString(key, "");
        }
        // apply() updates the in-memory values at once and writes them to disk asynchronously.
        editor.apply();
    }

}
