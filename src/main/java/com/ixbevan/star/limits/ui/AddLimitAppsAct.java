/*
 * Edits one LimitRule: initView loads the passed rule or a new one and fills the time picker and
 * the app list. The pick button sends the rule to SelectLimitAppsAct under request code 18, and
 * onActivityResult rebuilds the list from the returned apps. Save checks the input, writes the
 * rule through LimitDao and its apps through AppDao, then finishes. The list rows wrap the AppInfo
 * objects themselves, so toggling a row changes the app that is saved.
 */
package com.ixbevan.star.limits.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.item.ForceSettingItem;
import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.assistant.share.IntentUtils;
import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.lorrivex.sunflower.view.BaseRvAdapter;
import com.ixbevan.star.limits.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a limit rule, or edits the one passed under "limit_info_key": its daily time, its apps
 * (picked in SelectLimitAppsAct) and each app's force flag. Returns RESULT_OK once saved.
 */
public class AddLimitAppsAct extends BaseActivity implements PageBinding<ForceSettingItem>, View.OnClickListener {
    private LimitRule limitInfo;
    private TimePicker timePicker;
    private BaseRvAdapter<ForceSettingItem> adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.main_add_limit_apps);
        // Without the extra, a blank rule is used; its id stays at or below zero until saveRule
        // stores the id returned by LimitDao.save.
        limitInfo = getIntentExtra(LimitRule.class, "limit_info_key");
        if (limitInfo == null) {
            limitInfo = new LimitRule();
        }
        // limit is in milliseconds; the picker shows it as hours and minutes
        timePicker = findViewById(R.id.main_time);
        timePicker.setIs24HourView(true);
        // Example: a limit of 5,400,000 ms gives 5,400,000 / 3,600,000 = 1 hour and (5,400,000 /
        // 60,000) % 60 = 90 % 60 = 30 minutes.
        timePicker.setCurrentHour((int) (limitInfo.limit / 3600000L));
        timePicker.setCurrentMinute((int) (limitInfo.limit / 60000L % 60));
        adapter = new BaseRvAdapter<ForceSettingItem>() {
        };
        adapter.setPageListener(this);
        RecyclerView recyclerView = findViewById(R.id.main_apps);
        recyclerView.setAdapter(adapter);
        if (limitInfo.apps != null) {
            for (AppInfo app : limitInfo.apps) {
                adapter.addItem(new ForceSettingItem(app));
            }
        }
        findViewById(R.id.main_pick_apps).setOnClickListener(this);
        findViewById(R.id.main_save).setOnClickListener(this);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.main_edit_title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_pick_apps) {
            Bundle b = new Bundle();
            b.putSerializable("limit_info_key", limitInfo);
            // The request code 18 must match the check in onActivityResult, otherwise the picked
            // apps are ignored.
            IntentUtils.startActivityWithExtras(this, SelectLimitAppsAct.class, b, 18);
        } else if (v.getId() == R.id.main_save) {
            saveRule();
        }
    }

    @Override
    public void onItemClick(View view, ForceSettingItem item) {
        // Changes the AppInfo inside the row, and the same object is later collected by saveRule.
        item.setting.force = !item.setting.force;
        // Keeps the row's enabled state in step with the flag it shows.
        item.enabled.set(item.setting.force);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18 && resultCode == Activity.RESULT_OK && data != null) {
            List<AppInfo> apps = (List<AppInfo>) data.getSerializableExtra("limit_app_list_key");
            // Copied before clearItems so the previous force flags can still be looked up.
            List<ForceSettingItem> old = new ArrayList<>(adapter.getItems());
            adapter.clearItems();
            for (AppInfo app : apps) {
                // an app picked again keeps its force flag
                for (ForceSettingItem item : old) {
                    // Matches by package name, so the flag survives even though the picker returns
                    // different AppInfo objects.
                    if (item.setting.packageName.equals(app.packageName)) {
                        app.force = item.setting.force;
                    }
                }
                adapter.addItem(new ForceSettingItem(app));
            }
            // Called once after the rebuild so the list redraws with the new rows.
            adapter.notifyDataSetChanged();
        }
    }

    private void saveRule() {
        List<AppInfo> apps = new ArrayList<>();
        for (ForceSettingItem item : adapter.getItems()) {
            apps.add(item.setting);
        }
        // Inverse of the conversion in initView: 1 h 30 min gives (1 * 60 + 30) * 60,000 =
        // 5,400,000 ms.
        long limit = (timePicker.getCurrentHour() * 60L + timePicker.getCurrentMinute()) * 60000L;
        // The app check comes first, so with no apps and a zero time only the no-apps message
        // appears.
        if (apps.isEmpty()) {
            ToastHelper.showToast(R.string.bh);
            return;
        }
        // 00:00 on the picker gives 0, which is refused; the picker itself cannot give a negative
        // value.
        if (limit <= 0) {
            ToastHelper.showToast(R.string.main_no_time);
            return;
        }
        limitInfo.limit = limit;
        limitInfo.apps = apps;
        long id = LimitDao.save(limitInfo);
        // An existing rule keeps its id; only a new one takes the id from LimitDao.save.
        if (limitInfo.id <= 0) {
            limitInfo.id = id;
        }
        // By now limitInfo carries its id, so the apps are saved against the stored rule.
        AppDao.saveApps(apps, limitInfo);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
