package com.lorrivex.sunflower.storage;

import android.os.Environment;

import com.lorrivex.sunflower.util2.HookLogger;

public class StorageUtils {
    /**
     * Any throw from Environment is logged when enabled and reported as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable e) {
            if (HookLogger.isEnabled()) {
                HookLogger.logError(e);
            }

        }
        return false;
    }
}
