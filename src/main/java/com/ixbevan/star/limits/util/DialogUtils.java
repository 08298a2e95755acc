/*
 * Holds one static hook, prepareDialog, whose body is empty.
 */
package com.ixbevan.star.limits.util;

import android.content.Context;

public class DialogUtils {

    /**
     * Called before a confirm dialog is built. Nothing needs preparing yet.
     */
    public static void prepareDialog(Context context) {
    }
}
