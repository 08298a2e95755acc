/*
 * Wraps an AlertDialog whose inflated content holds a DLLoadingView and a tips label, and ties the
 * spinner animation to the dialog's visibility. show and showDelayed open the dialog and start the
 * animation; dismiss drops any pending delayed show, stops the animator and closes the dialog.
 */
package com.lorrivex.sunflower.view.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrivex.sunflower.view.AppResource;

public class LoadingDialog {
    private AlertDialog dialog;
    private DLLoadingView loadingView;
    private TextView tipsView;
    private Handler handler;

    public LoadingDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(AppResource.AppLayout.loading_progress_spinner, null);
        dialog = new AlertDialog.Builder(context, AppResource.AppStyle.AppAlertDialog)
                .setView(view).setCancelable(true).create();
        loadingView = view.findViewById(AppResource.AppId.loading_view);
        tipsView = view.findViewById(AppResource.AppId.tv_tips);
    }

    public void show() {
        dialog.show();
        tipsView.setVisibility(View.GONE);
        loadingView.startAnimation();
    }

    /**
     * Non-positive delays do nothing. The Handler is created lazily on the calling thread's
     * Looper, and unlike show this path leaves the tips label's visibility unchanged.
     */
    public void showDelayed(long millis) {
        if(millis>0) {
            if(handler==null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                    loadingView.startAnimation();
                }
            }, millis);
        }
    }

    public void dismiss() {
        // Removing every pending callback keeps a delayed show from opening the dialog after it
        // was dismissed.
        if(handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
        loadingView.cancelAnimator();
        dialog.dismiss();
    }
}
