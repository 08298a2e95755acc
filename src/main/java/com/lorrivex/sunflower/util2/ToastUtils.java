/*
 * Shows toasts from any thread by moving the work to the main looper before touching Toast.
 * showShort and showResource go through postToast to showIfAllowed, which skips a blocked host
 * package and finishing activities. showAtPosition goes to showPositioned for a long toast with
 * gravity. showThrottled sends at most one centred toast per two-minute window, tracked in the
 * shared static lastShownTime.
 */
package com.lorrivex.sunflower.util2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * 可在任意线程调用的 Toast 工具类。
 */
public class ToastUtils {

    /**
     * showIfAllowed never shows a toast whose Context package is in this set; showPositioned does
     * not check it.
     */
    private static Set<String> blockedPackages = new HashSet<String>() {
        {
            add("com.mhook.MrSFastTranslation");
        }
    };
    private static long lastShownTime = 0;
    private static boolean enabled = false;
    /**
     * 短 Toast
     */
    public static void showShort(Context context, String text) {
        if (context != null) {
            postToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showResource(Context context, int resId) {
        if (context != null) {
            showShort(context, context.getString(resId));
        }
    }

    public static void showThrottled(Context context, final String msg) {
        long t = System.currentTimeMillis();
        // The window is 120000 ms. After a toast at t=0, a call at 90 s is ignored and a call at
        // 121 s shows.
        if (t - lastShownTime > 2 * 60 * 1000) {
            if (context != null) {
                showAtPosition(context, msg, "CENTER");
            }
            // The timestamp advances even when context is null, so a null-context call still
            // starts a new window.
            lastShownTime = System.currentTimeMillis();
        }
    }

    /**
     * 在当前线程可直接调用；若非主线程自动切回主线程
     */
    private static void postToast(final Context context, final String msg, final int duration) {
        // Comparing loopers detects the main thread. On any other thread, the toast is posted to a
        // Handler on the main looper and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIfAllowed(context, msg, duration);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showIfAllowed(context, msg, duration);
                }
            });
        }
    }
    /**
     * 在指定位置显示 Toast
     *
     * @param context  上下文
     * @param msg      消息内容
     * @param position 显示位置：TOP, CENTER, BOTTOM
     */
    public static void showAtPosition(Context context, final String msg, final String position) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showPositioned(context, msg, position);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showPositioned(context, msg, position);
                }
            });
        }
    }


    /**
     * 显示定位的长 Toast
     */
    private static void showPositioned(Context context, final String msg, String position) {
        if (context == null) {
            return;
        }
        try {
            Toast toast = SafeToast.createToast(context, msg, Toast.LENGTH_LONG);
            // TOP offsets the toast 300 pixels below the top and CENTER centres it. BOTTOM or any
            // other value keeps the default gravity. A null position throws in the switch, and the
            // catch drops it.
            switch (position) {
                case "TOP":
                    toast.setGravity(Gravity.TOP, 0, 300);
                    break;
                case "CENTER":
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    break;
                case "BOTTOM":
                default:
                    break;
            }
            toast.show();
        } catch (Exception e) {
            // continue
        }
    }

    /**
     * 通过包名与上下文双检查避免在宿主界面崩溃
     */
    private static void showIfAllowed(Context context, String msg, int duration) {
        if (context == null)
            return;
        try {
            String pkg = context.getPackageName();
            // A blocked package returns before any toast is created.
            if (blockedPackages.contains(pkg)) {
                return;
            }
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                // A finishing Activity gets no toast; any other Context shows the same toast.
                if (act.isFinishing())
                    return;
                SafeToast.createToast(context, msg, duration).show();
            } else {
                // 可能是 ApplicationContext / Service Context
                SafeToast.createToast(context, msg, duration).show();
            }
        } catch (Throwable ignored) {
        }
    }
}
