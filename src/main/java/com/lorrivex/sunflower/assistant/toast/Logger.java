/*
 * Wraps android.util.Log behind one static debug flag, and every method writes only while the flag
 * is true. The one-argument overloads use the tag "Logger", or an empty tag for exceptions.
 */
package com.lorrivex.sunflower.assistant.toast;

import android.util.Log;

public class Logger {

    private static boolean debugEnabled;

    public static boolean isEnabled() {
        return debugEnabled;
    }

    public static void logDebug(String msg) {
        if (debugEnabled) {

            logDebug("Logger", msg);

        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled) {

            Log.d(tag, msg);

        }
    }


    public static void logError(String tag, String msg) {
        if (debugEnabled) {
            Log.e(tag, msg);
        }
    }


    public static void logError( Exception e ) {
        if (debugEnabled) {

            Log.e("", "", e);

        }
    }

}
