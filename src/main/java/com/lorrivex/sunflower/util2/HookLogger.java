/*
 * Debug logger for hook code. Every method checks one static flag and drops null or empty
 * messages, except logError(Throwable), which checks only the flag. The one-argument overloads use
 * the tag "BaseHook --> ".
 */
package com.lorrivex.sunflower.util2;

import android.text.TextUtils;
import android.util.Log;

import de.robv.android.xposed.XposedBridge;

public class HookLogger {

    private static boolean debugEnabled;

    public static boolean isEnabled() {
        return debugEnabled;
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                logDebug("BaseHook --> ", msg);
            }
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                Log.d(tag, msg);
            }
        }
    }

    public static void logWarn(String msg) {
        if (debugEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                Log.w("BaseHook --> ", msg);
            }
        }
    }

    /**
     * Logs only the stack trace, with an empty tag and an empty message.
     */
    public static void logError(Throwable e) {
        if (debugEnabled) {
            Log.e("", "", e);
        }
    }


    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                Log.e(tag, msg);
            }
        }
        // Runs whatever the flag or message is, so this overload always forwards msg to the Xposed
        // log.
        XposedBridge.log(msg);
    }
    public static void logInfo(String msg) {
        if (debugEnabled && !TextUtils.isEmpty(msg)) {
            Log.i("BaseHook --> ", msg);
        }
    }
    public static void logInfo(String tag, String msg) {
        if (debugEnabled && !TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }

}
