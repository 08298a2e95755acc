/*
 * Covers the main screen's rule list, including adding a rule through the editor and app picker,
 * editing and deleting it, the rule cap while unactivated, the notification toggle and the launch
 * mode setting. Rules are seeded with TestSupport.saveRule, whose first argument is in minutes, so
 * 60 becomes 3,600,000 ms. The list always ends with one add row, so n rules give n + 1 rows.
 * Robolectric does not launch started activities, so each one is built from the intent MainAct
 * started and its result is fed back with receiveResult. Each change is checked in LimitDao, in
 * the adapter and in the exported rule file.
 */
package com.ixbevan.star.limits.ui.main;

import com.ixbevan.star.limits.TestSupport;
import static com.ixbevan.star.limits.TestSupport.saveRule;
import static com.ixbevan.star.limits.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.items.AddItem;
import com.ixbevan.star.limits.items.LimitInfoItem;
import com.ixbevan.star.limits.ui.AddLimitAppsAct;
import com.ixbevan.star.limits.ui.SelectLimitAppsAct;
import com.ixbevan.star.limits.ui.VxpLaunchModeEditAct;
import com.lorrivex.sunflower.assistant.item.ForceSettingItem;
import com.lorrivex.sunflower.view.BaseRvAdapter;
import com.ixbevan.star.storage.StorageDirs;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.limit.LimitUtils;
import com.lorrivex.sunflower.model.AppRule;
import com.lorrivex.sunflower.rules.AdRulesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class MainActTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Loading is asynchronous, so callers pass the row count they expect, which is the number of
     * rules plus the add row.
     */
    private static MainAct openMain(int rows) throws InterruptedException {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        waitUntil(() -> main.adapter.getDataCount() == rows);
        return main;
    }

    private static View row(MainAct main, int position) {
        RecyclerView list = main.findViewById(R.id.g4);
        list.measure(0, 0);
        // Robolectric does not lay out the list by itself, so it is measured and laid out by hand
        // at 1000 by 5000, tall enough for every row used here to get a view holder.
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AppRule ruleFile(String pkg) {
        // Reads the exported file for pkg from the directory the app writes to, which depends on
        // LimitUtils.isHooked(); the tests treat null as no file.
        String dir = StorageDirs.getDirectory(RuntimeEnvironment.getApplication(), "limits", LimitUtils.isHooked());
        return AdRulesHelper.readRuleFile(dir, pkg);
    }

    /** Saves the editor with the given time and hands its result back to MainAct. */
    private static void saveEditor(MainAct main, Intent editorIntent, AddLimitAppsAct edit, int hour, int minute) {
        TimePicker time = edit.findViewById(R.id.main_time);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        edit.findViewById(R.id.main_save).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result is delivered with the original editor intent so MainAct can match it to its
        // request.
        shadowOf(main).receiveResult(editorIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void showsTheSavedRulesAndTheAddRow() throws Exception {
        saveRule(60, true, "com.example.game");
        MainAct main = openMain(2);
        // A 60-minute rule is held as 3,600,000 ms, and its second text line in the row shows it
        // as one hour per day.
        assertEquals(3600000L, ((LimitInfoItem) main.adapter.getItem(0)).limitInfo.limit);
        assertEquals(main.getString(R.string.ap), ((AddItem) main.adapter.getItem(1)).text);
        ViewGroup texts = (ViewGroup) ((ViewGroup) row(main, 0)).getChildAt(1);
        assertEquals("每天 1 小时", ((TextView) texts.getChildAt(1)).getText().toString());
    }

    @Test
    public void addingARuleWithTwoAppsSavesListsAndExportsIt() throws Exception {
        for (String pkg : new String[]{"com.example.game", "com.example.video"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // Installed in the shadow package manager so the picker has two apps whose names
            // contain the filter text.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        MainAct main = openMain(1);
        shadowOf(main).clickMenuItem(R.id.b6);
        Intent editorIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddLimitAppsAct.class.getName(), editorIntent.getComponent().getClassName());

        AddLimitAppsAct edit = Robolectric.buildActivity(AddLimitAppsAct.class, editorIntent).setup().get();
        edit.findViewById(R.id.main_pick_apps).performClick();
        Intent pickIntent = shadowOf(edit).getNextStartedActivity();
        SelectLimitAppsAct pick = Robolectric.buildActivity(SelectLimitAppsAct.class, pickIntent).setup().get();
        RecyclerView apps = pick.findViewById(R.id.g_);
        // The wait lets the app list load before filtering; the filter must then leave exactly
        // these two.
        waitUntil(() -> apps.getAdapter().getItemCount() >= 2);
        ((TextView) pick.findViewById(R.id.gp)).setText("example");
        assertEquals(2, apps.getAdapter().getItemCount());
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 5000);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        // showing system apps too reloads the list and keeps both picks
        shadowOf(pick).clickMenuItem(R.id.av);
        TextView count = pick.findViewById(R.id.iu);
        // The total is read from the adapter inside the wait because the reload changes it, while
        // the picked count must still be 2.
        waitUntil(() -> pick.getString(R.string.a8, apps.getAdapter().getItemCount(), 2).equals(count.getText().toString()));
        shadowOf(pick).clickMenuItem(R.id.b8);
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The picker's own result intent is handed to the editor, as the framework would do when
        // the picker finishes.
        shadowOf(edit).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());

        // the first picked app is forced: it may not be snoozed
        RecyclerView chosen = edit.findViewById(R.id.main_apps);
        chosen.measure(0, 0);
        chosen.layout(0, 0, 1000, 5000);
        assertEquals(2, chosen.getAdapter().getItemCount());
        chosen.findViewHolderForAdapterPosition(0).itemView.performClick();
        String forced = ((ForceSettingItem) ((BaseRvAdapter<?>) chosen.getAdapter()).getItem(0)).setting.packageName;
        // The test does not fix which app comes first in the chosen list, so the forced package is
        // read back from item 0 and the other one is derived from it.
        String other = forced.equals("com.example.game") ? "com.example.video" : "com.example.game";
        // 1:30 gives 90 × 60,000 = 5,400,000 ms, which is checked below in the adapter item and in
        // the forced app's file.
        saveEditor(main, editorIntent, edit, 1, 30);

        // The list and the second file update independently, so the wait requires both.
        waitUntil(() -> main.adapter.getDataCount() == 2 && ruleFile(other) != null);
        assertEquals(1, LimitDao.loadAll().size());
        assertEquals(2, LimitDao.loadAll().get(0).apps.size());
        assertEquals(90 * 60000L, ((LimitInfoItem) main.adapter.getItem(0)).limitInfo.limit);
        assertEquals(90 * 60000L, ruleFile(forced).t);
        assertTrue(ruleFile(forced).f);
        assertFalse(ruleFile(other).f);
    }

    @Test
    public void editingAndDeletingARule() throws Exception {
        saveRule(60, true, "com.example.game");
        MainAct main = openMain(2);
        row(main, 0).performClick();
        Intent editorIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddLimitAppsAct.class.getName(), editorIntent.getComponent().getClassName());
        // Saving 2:00 rewrites the same rule as 2 × 3,600,000 = 7,200,000 ms, and the rule count
        // stays at one.
        saveEditor(main, editorIntent, Robolectric.buildActivity(AddLimitAppsAct.class, editorIntent).setup().get(), 2, 0);
        waitUntil(() -> ruleFile("com.example.game") != null && ruleFile("com.example.game").t == 7200000L);
        assertEquals(1, LimitDao.loadAll().size());
        assertEquals(7200000L, LimitDao.loadAll().get(0).limit);

        // The adapter refreshes separately from the dao, so the long click waits until it shows
        // the new limit.
        waitUntil(() -> ((LimitInfoItem) main.adapter.getItem(0)).limitInfo.limit == 7200000L);
        row(main, 0).performLongClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming updates the adapter and dao before the click returns; only the file removal
        // is waited for.
        assertEquals(1, main.adapter.getDataCount());
        assertEquals(0, LimitDao.loadAll().size());
        waitUntil(() -> ruleFile("com.example.game") == null);
    }

    @Test
    public void aFourthRuleIsRefusedWhileUnactivated() throws Exception {
        saveRule(1, true, "com.example.a");
        saveRule(1, true, "com.example.b");
        saveRule(1, true, "com.example.c");
        // Three rules plus the add row make four rows, and at this count the add action shows a
        // dialog instead of opening the editor.
        MainAct main = openMain(4);
        shadowOf(main).clickMenuItem(R.id.b6);
        assertNull(shadowOf(main).getNextStartedActivity());
        MaterialDialog vip = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertEquals("激活 VIP", vip.getTitleView().getText().toString());
    }

    @Test
    public void theNotificationRowTogglesTheOngoingNotification() throws Exception {
        MainAct main = openMain(1);
        NotificationManager manager = main.getSystemService(NotificationManager.class);
        // Each click flips the enabled flag, the check box and the notification together: on posts
        // an ongoing notification under id b7, and off leaves none.
        main.findViewById(R.id.dm).performClick();
        assertTrue(AndroidApp.isNotificationEnabled());
        assertTrue(main.binding.secondCheckBox.isChecked());
        assertTrue((shadowOf(manager).getNotification(R.string.b7).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        main.findViewById(R.id.dm).performClick();
        assertFalse(AndroidApp.isNotificationEnabled());
        assertFalse(main.binding.secondCheckBox.isChecked());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void aChosenLaunchModeIsSavedAndShownOnTheMainScreen() throws Exception {
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct main = controller.get();
        waitUntil(() -> main.adapter.getDataCount() == 1);
        assertEquals(main.getString(R.string.gk), main.binding.statusText.getText().toString());
        main.navigationView.getMenu().performIdentifierAction(R.id.f_, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VxpLaunchModeEditAct.class.getName(), intent.getComponent().getClassName());

        // MainAct is paused while the editor runs and resumed afterwards, so the status text must
        // refresh on resume.
        controller.pause();
        Robolectric.buildActivity(VxpLaunchModeEditAct.class, intent).setup().get().findViewById(R.id.g3).performClick();
        // The choice is stored as 2 under sp_xp_launch_key in the multi-process preferences file
        // x_sp_limit_app.
        assertEquals(2, main.getSharedPreferences("x_sp_limit_app", Context.MODE_MULTI_PROCESS).getInt("sp_xp_launch_key", 0));
        controller.resume();
        waitUntil(() -> main.getString(R.string.fu).equals(main.binding.statusText.getText().toString()));
    }
}
