/*
 * Starts a rules refresh as soon as it is created, shows the outcome as a toast, then closes
 * itself without animation. It sets no content view.
 */
package com.lorrivex.sunflower.assistant.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.database.RefreshCallback;
import com.lorrivex.sunflower.task.EasyAsyncTask;
import com.ixbevan.star.limits.R;

public class SyncRulesActivity extends AppCompatActivity implements RefreshCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity serves as both the context and the callback, so the outcome arrives in
        // onResult.
        LimitDao.refreshRules(this, this, true);
    }

    @Override
    public void onResult(EasyAsyncTask task, boolean result, String msg) {
        if (result) {
            ToastHelper.showToast(R.string.ab);
        } else {
            // A non-empty message from the refresh is shown in preference to the generic failure
            // string.
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showToast(msg);
            } else {
                ToastHelper.showToast(R.string.aa);
            }
        }
        // Skips finish when the activity is already closing, for example when the user left before
        // the refresh ended.
        if (isFinishing()) {
            return;
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
