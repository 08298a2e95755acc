package com.lorrivex.sunflower.assistant.share;

import android.content.Context;

import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.model.EmptyModel;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.task.EasyAsyncTask;
import com.ixbevan.star.limits.AndroidApp;

public class BackgroundInit {
    public static void run(Context context, final EmptyModel model) {
        // Writes the model's rules, their apps and each app's force flag into the store. The task's result is always
        // true, so reapplyRules runs on every call once onSuccess is reached.
        new EasyAsyncTask<Boolean>() {

            @Override
            protected Boolean compute() throws Exception {
                for (LimitRule rule : model.rules) {
                    LimitDao.save(rule);
                    AppDao.saveApps(rule.apps, rule);
                }
                return true;
            }

            @Override
            protected void onSuccess(Boolean value) throws Exception {
                AndroidApp.getInstance().reapplyRules();
            }
        }.execute();

    }
}
