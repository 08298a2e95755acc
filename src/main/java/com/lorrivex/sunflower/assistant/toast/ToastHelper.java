/*
 * Short and positioned toast helpers that use the AndroidApp instance as Context when none is
 * given. Every toast is built through LimitToast.createToast. Null contexts are skipped, and
 * exceptions from creating or showing a toast are swallowed.
 */
package com.lorrivex.sunflower.assistant.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.ixbevan.star.limits.AndroidApp;

public class ToastHelper {
    
    public static void showToast(String msg) {
        showToast(AndroidApp.getInstance(), msg);
    }

    public static void showToast(Context context,String msg) {
        try {
            if (context != null) {
                // A null or empty message shows nothing.
                if (!TextUtils.isEmpty(msg)) {
                    LimitToast.createToast(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }
    }

    public static void showToast(Context context, int msgId) {
        try {
            if (context != null) {
                LimitToast.createToast(context, context.getString(msgId), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {

        }
    }


    public static void showToast(int msgId) {
        showToast(AndroidApp.getInstance(), msgId);
    }

    /**
     * The resource lookup here sits outside any try block, so its exceptions reach the caller.
     */
    public static void showToast(int msgId, String position) {
        Context context = AndroidApp.getInstance();
        if (context != null) {
            showToastAt(context.getString(msgId), position);
        }
    }


    public static void showToastAt(String msg, String position) {
        try {
            Context context = AndroidApp.getInstance();
            if (context != null) {
                Toast toast = LimitToast.createToast(context, msg, Toast.LENGTH_LONG);
                // TOP shifts the toast 300 pixels down from the top edge and CENTER centres it.
                // BOTTOM or any other value keeps the default gravity. A null position throws in
                // the switch, and the catch swallows it.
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
            }
        } catch (Exception e) {

        }
    }

    private static long lastShownTime = 0;

}
