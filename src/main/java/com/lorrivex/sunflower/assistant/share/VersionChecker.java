/*
 * Reports whether the device runs Android 10 or any earlier release.
 */
package com.lorrivex.sunflower.assistant.share;

import android.os.Build;

public class VersionChecker {

    public static boolean isAndroid10OrOlder() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q;
    }
}
