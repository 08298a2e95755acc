package com.lorrivex.sunflower.assistant.share;

import android.content.Context;

import com.lorrivex.sunflower.assistant.model.EmptyModel;
import com.lorrivex.sunflower.task.EasyAsyncTask;
import com.ixbevan.star.limits.AndroidApp;

public class BackgroundInit {
    public static void run(Context context, EmptyModel model) {
        // The task's result is always true, so migrateLimitPrefs runs on every call once
        // applyResult is reached.
        new EasyAsyncTask<Boolean>() {

            @Override
            protected Boolean resultValue() throws Exception {
                return true;
            }

            @Override
            protected void applyResult(Boolean value) throws Exception {
                AndroidApp.getInstance().migrateLimitPrefs();
            }
        }.execute();

    }
}
