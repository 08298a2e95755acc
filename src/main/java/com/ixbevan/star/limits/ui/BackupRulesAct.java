/*
 * Runs all loading, upload and download work through EasyAsyncTask, where compute does the work
 * and onSuccess and onFinish update the views and close the loading indicator. loadRules fills the
 * shared fields ruleCount, backupData and selectedRule, which updateViews reads and which the
 * backup button depends on, since the upload serializes backupData as loaded. The first start,
 * each pull-to-refresh and each successful backup all call loadRules again. Restore downloads a
 * model and hands it to BackgroundInit.run only after the user confirms in a dialog.
 */
package com.ixbevan.star.limits.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.model.EmptyModel;
import com.lorrivex.sunflower.assistant.share.BackgroundInit;
import com.lorrivex.sunflower.assistant.toast.LimitDefaults;
import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.lorrivex.sunflower.task.EasyAsyncTask;
import com.lorrivex.sunflower.view.util.ResourceHelper;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.api.ApiClient;
import com.ixbevan.star.limits.model.BaseResponse;
import com.ixbevan.star.limits.model.DataResponse;
import com.ixbevan.star.limits.model.ModifyTime;
import com.ixbevan.star.limits.model.ModifyTimeList;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.util.PtrLocalDisplay;

/**
 * Screen that loads one entry from ApiClient.fetchBackupList and shows a count and that entry's
 * lastModifyTime, with one button that starts a backup request and one that starts a restore
 * request.
 */
public class BackupRulesAct extends BaseActivity implements View.OnClickListener {

    private PtrFrameLayout refreshLayout;
    private TextView ruleCountView;
    private LinearLayout ruleLayout;
    private TextView ruleNameView;
    /**
     * Number of rules read from LimitDao on the last load. The backup button uploads only while
     * this is above zero, so its starting value of 0 blocks backups until a load has counted some
     * rules.
     */
    private int ruleCount = 0;
    /**
     * Rebuilt on every load from the stored rules. It is the object that the backup upload turns
     * into JSON, so an upload sends what the last load read.
     */
    private EmptyModel backupData;
    /**
     * First entry of the last non-null backup list. updateViews shows the rule row only while this
     * is non-null.
     */
    private ModifyTime selectedRule;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.a7);

        refreshLayout = findViewById(R.id.e0);
        ruleCountView = findViewById(R.id.im);
        ruleLayout = findViewById(R.id.ba);
        ruleNameView = findViewById(R.id.k_);
        findViewById(R.id.bf).setOnClickListener(this);
        findViewById(R.id.bh).setOnClickListener(this);

        // Material-style pull-to-refresh header
        MaterialHeader header = new MaterialHeader(this);
        // The header's single progress color is resolved from a theme attribute, so it follows the
        // active theme.
        header.setColorSchemeColors(new int[]{ResourceHelper.resolveThemeAttr(this, R.attr.d5)});
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // dp2px converts 15 and 10 dp to pixels, so the padding scales with screen density.
        header.setPadding(0, PtrLocalDisplay.dp2px(15.0f), 0, PtrLocalDisplay.dp2px(10.0f));
        header.setPtrFrameLayout(refreshLayout);
        refreshLayout.setDurationToCloseHeader(1500);
        refreshLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it receive the frame's pull and refresh
        // progress.
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setEnabledNextPtrAtOnce(true);
        // Every pull starts loadRules, and that task's onFinish calls refreshComplete to close the
        // header.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                BackupRulesAct.this.loadRules();
            }
        });
        // The first load uses the loading indicator rather than the pull header. onFinish closes
        // both, whichever one started.
        showLoadingDelayed(LimitDefaults.defaultLimit);
        loadRules();
    }

    private void loadRules() {
        new EasyAsyncTask() {

            @Override
            public void onFinish() {
                BackupRulesAct.this.refreshLayout.refreshComplete();
                BackupRulesAct.this.dismissLoading();
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                // compute returns true when it finishes normally. updateViews reads the shared
                // fields and not this value.
                updateViews((Boolean) data);
            }

            @Override
            protected Object compute() throws Exception {
                return loadRulesData();
            }

            protected Boolean loadRulesData() throws Exception {
                // Count and payload come from the rule store. A failed request (null response)
                // keeps the entry from an earlier load on screen; an empty list clears it.
                ruleCount = 0;
                // If LimitDao.loadAll throws, ruleCount stays at the 0 set above, so the backup
                // button refuses to upload this partly built backupData.
                backupData = new EmptyModel();
                backupData.rules = LimitDao.loadAll();
                // The count is set before the network call, so a throwing fetchBackupList still
                // leaves a count that matches backupData.rules.
                ruleCount = backupData.rules.size();
                ModifyTimeList dataResponse = ApiClient.fetchBackupList();
                if(dataResponse != null && dataResponse.data != null && dataResponse.data.size() > 0){
                    selectedRule = dataResponse.data.get(0);
                } else if (dataResponse != null && dataResponse.data != null) {
                    selectedRule = null;
                }
                return true;
            }

            protected void updateViews(Boolean result) throws Exception {
                // ruleCount is the format argument for R.string.f3; with 3 stored rules, the
                // argument is 3.
                ruleCountView.setText(getString(R.string.f3, ruleCount));
                if (selectedRule != null) {
                    // lastModifyTime is the format argument for R.string.f1.
                    ruleNameView.setText(getString(R.string.f1, selectedRule.lastModifyTime));
                    ruleLayout.setVisibility(View.VISIBLE);
                } else {
                    ruleLayout.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.ae);
    }

    @Override
    public void onClick(View view) {
        // R.id.bf backs up only when the last load counted rules, and with 0 it shows toast f0
        // instead. R.id.bh restores with no such check.
        switch (view.getId()) {
            case R.id.bf:
                if (ruleCount > 0) {
                    backupRules();
                    return;
                } else {
                    ToastHelper.showToast(R.string.f0);
                    return;
                }
            case R.id.bh:
                restoreRules();
                return;
            default:
                return;
        }
    }

    private void backupRules() {
        // The indicator shown here is closed in the task's onFinish.
        showLoadingIfAlive();
        new EasyAsyncTask() {

            @Override
            public void onFinish() {
                BackupRulesAct.this.dismissLoading();
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                handleBackupResult((BaseResponse) data);
            }

            @Override
            protected Object compute() throws Exception {
                return uploadRules();
            }

            protected BaseResponse uploadRules() throws Exception {
                // Sends the whole backupData from the last load, rules list included, as a JSON
                // string built with Gson.
                return ApiClient.uploadBackup(new Gson().toJson(backupData));
            }

            // A null response is handled as a failure and passed on to showResultToast. After a
            // success the screen reloads so the shown count follows the upload.
            protected void handleBackupResult(BaseResponse dataResponse) throws Exception {
                if (dataResponse == null || !dataResponse.isSuccess()) {
                    BackupRulesAct.this.showResultToast(dataResponse);
                } else {
                    ToastHelper.showToast("备份成功");
                    BackupRulesAct.this.loadRules();
                }
            }
        }.start();
    }

    private void restoreRules() {
        showLoadingIfAlive();
        new EasyAsyncTask() {

            @Override
            public void onFinish() {
                BackupRulesAct.this.dismissLoading();
            }

            @Override
            protected void onSuccess(Object data) throws Exception {
                handleRestoreResult((DataResponse) data);
            }

            @Override
            protected Object compute() throws Exception {
                return fetchRules();
            }

            protected DataResponse fetchRules() throws Exception {
                return ApiClient.downloadBackup();
            }

            // On success a dialog asks before the downloaded rules replace the local ones. A null or
            // unsuccessful response goes to showResultToast.
            protected void handleRestoreResult(DataResponse dataResponse) throws Exception {
                if (dataResponse != null && dataResponse.isSuccess()) {
                    // Held in a final local so that the positive button's listener can still use
                    // it after this method returns.
                    final EmptyModel dataModel = dataResponse.data;
                    new AlertDialog.Builder(BackupRulesAct.this).setTitle(R.string.start_restore_title).setMessage(R.string.start_restore_message).setNegativeButton(R.string.bw, new DialogInterface.OnClickListener() {
                        // Only closes the dialog.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.bz, new DialogInterface.OnClickListener() {
                        // Passes the downloaded model, with this activity, to BackgroundInit.run.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BackgroundInit.run(BackupRulesAct.this, dataModel);
                            dialog.dismiss();
                        }
                    }).create().show();
                    // This return keeps the success path from also reaching showResultToast.
                    return;
                }
                // Reached when the response is null or unsuccessful, and passes it on even when it
                // is null.
                BackupRulesAct.this.showResultToast(dataResponse);
            }
        }.start();
    }
}
