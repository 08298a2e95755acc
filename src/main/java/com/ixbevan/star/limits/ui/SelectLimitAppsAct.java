/*
 * Shows the installed apps (or, when XP launch is enabled, the hooked packages) as a toggle list
 * so the user can pick the apps for one limit rule. A background load builds `allItems` from the
 * package source and the rule's saved package names. The search box filters `allItems` into
 * `filterItems`, which is the list the adapter renders. Row clicks flip an item and stamp it with
 * a running selection index. The save menu returns the enabled apps, sorted by that index, as an
 * `AppInfo` list in the result intent.
 */
package com.ixbevan.star.limits.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrivex.sunflower.view.adapter.ItemListAdapter;
import com.lorrivex.sunflower.ui.handler.PageBinding;
import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.assistant.share.PackageUtils;
import com.lorrivex.sunflower.assistant.item.ToggleSettingItem;
import com.lorrivex.sunflower.assistant.base.BaseActivity;
import com.lorrivex.sunflower.assistant.toast.LimitDefaults;
import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectLimitAppsAct extends BaseActivity implements PageBinding<ToggleSettingItem> {
    MenuItem menuItem;

    ItemListAdapter adapter;
    TextView tvCount;
    LimitRule limitInfo;
    EditText etSearchText;
    RecyclerView mRecycleView;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter's
     * reference stays valid and `notifyDataSetChanged` shows the new contents.
     */
    List<ToggleSettingItem> filterItems = new ArrayList<>();
    /**
     * Every item from the latest load, whatever the search filter; saving reads from here, so
     * picks hidden by a search are still returned.
     */
    List<ToggleSettingItem> allItems = new ArrayList<>();
    boolean onlySelectEnabled = false;
    boolean isXP = false;
    /**
     * Running counter for selection order; it is never reset, so across reloads a later pick
     * always gets a larger index than an earlier one.
     */
    int selectedIndex = 0;
    /**
     * Written at the end of `doInBackground` and used as the upper bound when the enabled count is
     * shown.
     */
    private int appCount = 0;
    private int enableCount = 0;

    /**
     * Refilters on every edit, so the list follows the typed text without pressing search.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (!TextUtils.isEmpty(text)) {
                text = text.trim();
            }
            filterByName(text);
        }
    };

    /**
     * Returning true consumes the search action; other actions return false and get the editor's
     * default handling.
     */
    private final TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // IME_NULL is what arrives when Enter comes from a hardware keyboard.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
            ) {
                String text = v.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    text = text.trim();
                }

                filterByName(text);

                return true;

            }
            return false;

        }
    };

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.a8);

        // A missing extra falls back to an empty rule, whose `id` is then used for the
        // saved-package lookup.
        this.limitInfo = getIntentExtra(LimitRule.class, "limit_info_key");
        if (this.limitInfo == null) {
            this.limitInfo = new LimitRule();
        }

        this.tvCount = this.findViewById(R.id.iu);

        this.etSearchText = findViewById(R.id.gp);
        this.etSearchText.addTextChangedListener(mTextWatcher);
        this.etSearchText.setOnEditorActionListener(mEditorActionListener);
        mRecycleView = findViewById(R.id.g_);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is built over `filterItems` itself, so later changes to that list only need
        // a notify call.
        this.adapter = new ItemListAdapter(filterItems);
        this.adapter.setPageListener(this);

        mRecycleView.setAdapter(adapter);

        // Read once here; it picks the package source, the empty-result toast and the count label
        // for the rest of the screen's life.
        this.isXP = AndroidApp.getInstance().isXpLaunchEnabled();
    }

    @Override
    public String getPageTitle() {
        return this.getString(R.string.bi);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);
        menuItem = menu.findItem(R.id.av);
        menuItem.setChecked(onlySelectEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.b8:
                // Only enabled items are collected, and they come from `allItems`, not from the
                // filtered view.
                List<ToggleSettingItem> selectedItems = new ArrayList<>();
                ArrayList<AppInfo> resultList = new ArrayList<>();
                for (ToggleSettingItem settingItem : allItems) {
                    if (settingItem.enabled.get()) {
                        selectedItems.add(settingItem);
                    }
                }
                // keep the order in which the apps were selected
                Collections.sort(selectedItems, SelectLimitAppsAct::compareIndex);

                for (ToggleSettingItem settingItem : selectedItems) {
                    if (settingItem.enabled.get()) {
                        resultList.add(settingItem.setting);
                    }
                }

                // An empty selection shows a toast and keeps the screen open, with no result set.
                if (resultList.size() > 0) {
                    saveResult(resultList);
                } else {
                    ToastHelper.showToast(R.string.bh);
                }
                return true;
            case R.id.av:
                // Toggling the filter reloads; the flag is passed to `getAppInfoList` only on the
                // non-XP path.
                onlySelectEnabled = !onlySelectEnabled;
                menuItem.setChecked(onlySelectEnabled);
                loadApps();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ascending by selection index: an item picked with index 3 sorts before one picked with index
     * 7 (3 - 7 = -4).
     */
    private static int compareIndex(ToggleSettingItem a, ToggleSettingItem b) {
        return a.index - b.index;
    }

    private void saveResult(ArrayList<AppInfo> resultList) {
        Intent intent = new Intent();
        // The caller reads the selected apps back under this key with `RESULT_OK`.
        intent.putExtra("limit_app_list_key", resultList);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The first load starts here, after `initView` has set up the views and the adapter.
        loadApps();
    }

    @Override
    public void onItemClick(View view, ToggleSettingItem item) {
        // The `AppInfo` flag and the observable `enabled` are kept in step, since saving checks
        // `enabled`.
        item.setting.isEnable = !item.setting.isEnable;
        item.enabled.set(item.setting.isEnable);
        if (item.setting.isEnable) {
            enableCount++;
            // Re-enabling an item gives it a fresh index, so an app unticked and ticked again
            // moves to the end of the saved order; unticking keeps the old index, but saving skips
            // it anyway.
            item.index = selectedIndex++;
        } else {
            enableCount--;
        }
        updateAppCount();
    }

    private void loadApps() {
        AsyncTask<Boolean, List<ToggleSettingItem>, List<ToggleSettingItem>> task = new AsyncTask<Boolean, List<ToggleSettingItem>, List<ToggleSettingItem>>() {
            // the previous load's items, so a reload keeps the picks not saved yet
            private final Map<String, ToggleSettingItem> previous = new HashMap<>();

            @Override
            protected void onPreExecute() {
                // Items are indexed by package name before the list is cleared; with duplicate
                // package names the later item wins.
                showLoadingDelayed(LimitDefaults.defaultLimit);
                for (ToggleSettingItem item : allItems) {
                    previous.put(item.setting.packageName, item);
                }
                // a reload replaces the previously loaded apps
                allItems.clear();
                // Clearing happens on the UI thread; onPostExecute refills allItems there, so a
                // search typed during the load never sees it change.
                enableCount = 0;
            }

            @Override
            protected List<ToggleSettingItem> doInBackground(Boolean... params) {
                List<ToggleSettingItem> resultList = new ArrayList<>();

                List<AppInfo> appInfoList = null;
                // In XP mode the list comes from the hooked package names, each wrapped in a new
                // `AppInfo` that has only its package name set.
                if (isXP) {
                    Set<String> hookedApps = PackageUtils.getHookedApps(SelectLimitAppsAct.this);
                    appInfoList = new ArrayList<>();
                    for (String packageName : hookedApps) {
                        AppInfo appInfo = new AppInfo();
                        appInfo.packageName = packageName;
                        appInfo.getAppName();
                        appInfoList.add(appInfo);
                    }
                } else {
                    appInfoList = PackageUtils.getAppInfoList(SelectLimitAppsAct.this, onlySelectEnabled);
                }

                // Package names already stored for this rule decide which new items start enabled.
                Set<String> enabledPkgSet = AppDao.getPackageNamesByRuleId(limitInfo.id);
                if (appInfoList != null) {
                    for (AppInfo appInfo : appInfoList) {
                        // An item from the previous load is reused as is, so its toggle state and
                        // index survive a reload and the database state is not applied to it
                        // again.
                        ToggleSettingItem kept = previous.get(appInfo.packageName);
                        if (kept != null) {
                            resultList.add(kept);
                            if (kept.enabled.get()) {
                                enableCount++;
                            }
                            continue;
                        }
                        if (enabledPkgSet.contains(appInfo.packageName)) {
                            ToggleSettingItem item = new ToggleSettingItem(appInfo, true);
                            // A pre-enabled item takes the next selection index in list order, so
                            // saving without changes keeps the load order.
                            item.index = selectedIndex++;
                            resultList.add(item);
                            enableCount++;
                        } else {
                            ToggleSettingItem item = new ToggleSettingItem(appInfo, false);
                            resultList.add(item);
                        }
                    }
                }
                appCount = resultList.size();
                return resultList;
            }

            @Override
            protected void onPostExecute(List<ToggleSettingItem> settingItems) {
                // A null result and an empty result both show the same source-specific toast; only
                // a non-empty result replaces `filterItems`, and only then is the adapter
                // notified.
                if (settingItems != null) {
                    allItems.addAll(settingItems);
                    // After a reload the list shows every loaded item, whatever text is in the
                    // search box.
                    if (settingItems.size() > 0) {
                        filterItems.clear();
                        filterItems.addAll(settingItems);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastHelper.showToast(SelectLimitAppsAct.this, isXP ? R.string.d7 : R.string.d9);
                    }
                } else {
                    ToastHelper.showToast(SelectLimitAppsAct.this, isXP ? R.string.d7 : R.string.d9);
                }
                updateAppCount();
                hideLoading();
            }
        };

        task.execute();
    }


    /**
     * An empty query restores the full list. Otherwise matching is a case-insensitive substring
     * test on the app name, then on the package name; the else-if adds each item at most once. For
     * example, the query "NoTe" becomes "note" and matches an app named "Notes" or the package
     * "com.example.notebook".
     */
    private void filterByName(String query) {
        filterItems.clear();
        if (TextUtils.isEmpty(query)) {
            filterItems.addAll(allItems);
        } else {
            query = query.toLowerCase();
            for (ToggleSettingItem item : allItems) {
                if (!TextUtils.isEmpty(item.setting.appName)
                        && item.setting.appName.toLowerCase().contains(query)) {
                    filterItems.add(item);
                } else if (!TextUtils.isEmpty(item.setting.packageName)
                        && item.setting.packageName.toLowerCase().contains(query)) {
                    filterItems.add(item);
                }
            }
        }
        this.adapter.notifyDataSetChanged();
    }


    /**
     * One of three labels is chosen by mode, XP first, then the only-enabled filter; each is
     * formatted with the app total and the clamped enabled count.
     */
    private void updateAppCount() {
        if (isXP) {
            tvCount.setText(getString(R.string.cq, appCount, getEnabledCount()));
        } else if (onlySelectEnabled) {
            tvCount.setText(getString(R.string.a8, appCount, getEnabledCount()));
        } else {
            tvCount.setText(getString(R.string.g1, appCount, getEnabledCount()));
        }
    }

    private int getEnabledCount() {
        // Clamps the counter into 0..appCount: -1 shows as 0, and 12 with appCount 10 shows as 10.
        return Math.min(appCount, Math.max(0, enableCount));
    }


}
