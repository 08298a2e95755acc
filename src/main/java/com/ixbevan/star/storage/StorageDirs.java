/*
 * Resolves the directories that hold exported rule files: a hooked directory under external
 * storage, or one inside the app's files directory. Each call creates the directory if needed and
 * returns its absolute path.
 */
package com.ixbevan.star.storage;

import android.content.Context;
import android.os.Environment;

import com.ixbevan.star.limits.AndroidApp;

import java.io.File;

/**
 * Where the exported rule files live. The hooked directory is the one AppLimitHook reads:
 * external storage / com.ixbevan.star.limits / name. Otherwise an app-private directory.
 */
public class StorageDirs {

    public static String getLimitsPath(boolean hooked) {
        // Uses the application object as context, which only the non-hooked branch needs.
        return getDirectory(AndroidApp.getInstance(), "limits", hooked);
    }

    public static String getDirectory(Context context, String name, boolean hooked) {
        File dir;
        if (hooked) {
            // In this branch the context is unused; the path depends only on the external storage
            // directory and the name.
            dir = new File(new File(Environment.getExternalStorageDirectory(), "com.ixbevan.star.limits"), name);
        } else {
            dir = new File(context.getFilesDir(), name);
        }
        // The result of mkdirs is ignored, so the path is returned even when the directory could
        // not be created.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
