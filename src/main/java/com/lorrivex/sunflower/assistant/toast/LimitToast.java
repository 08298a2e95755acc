/*
 * Shows toasts from any thread. show() calls Toast.show directly on the main looper and otherwise
 * posts it there through a new Handler. createToast is a separate factory that returns a plain
 * Toast, built through ToastCompat on API level 25 and through Toast.makeText on other levels.
 */
package com.lorrivex.sunflower.assistant.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 描述：解决Toast在子线程当抛异常的问题
 */
public class LimitToast extends Toast {
    protected LimitToast(Context context) {
        super(context);
    }

    @Override
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LimitToast.super.show();
                }
            });
        }
    }

    @SuppressLint("ShowToast")
    public static Toast createToast(Context context, CharSequence text, int duration) {
        Toast toast;
        // The toast is created with empty text and the real text is set afterwards, so both
        // branches share one setText step.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            toast = me.drakeet.support.toast.ToastCompat.makeText(context, "", duration);
        } else {
            toast = Toast.makeText(context, "", duration);
        }
        toast.setText(text);
        return toast;
    }
}
