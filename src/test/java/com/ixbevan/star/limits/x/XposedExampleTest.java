/*
 * Performs the Xposed framework's part in one JVM. It loads the module class named in the assets,
 * runs its zygote and package hooks for a limited package, invokes the hooked
 * Application.onCreate, then drives a plain Activity so the hook counts usage, tips, shows the
 * limit dialog and handles snoozes. Time is the main looper's clock, advanced by use(minutes).
 * AppLimitHook, ToastUtils and LimitsDialog keep static per-process state, so newProcess clears it
 * before each test and whenever a test starts the app again, and loadModule must follow it to
 * install the hooks again.
 */
package com.ixbevan.star.limits.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.TestSupport;
import com.ixbevan.star.limits.dialog.LimitsDialog;
import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.database.LimitDaoTest;
import com.lorrivex.sunflower.hook.AppLimitHook;
import com.lorrivex.sunflower.model.AppRule;
import com.lorrivex.sunflower.util.DateUtils;
import com.lorrivex.sunflower.util2.ToastUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * The Xposed example: this test does the framework's part (load the module named in
 * assets/xposed_init into a limited app's process, run the hooked Application.onCreate) and then
 * uses that app's activity. The hook's clock is Robolectric's (its packages are instrumented).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixbevan.star.limits.x", "com.lorrivex.sunflower.hook", "com.lorrivex.sunflower.util2"})
public class XposedExampleTest {

    private static final String PKG = "com.example.limited";
    // One minute in milliseconds, the unit every usage total and limit is compared in.
    private static final long MIN = 60 * 1000L;

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    private Application app;
    // The module from the latest loadModule; the day-change test writes its currentDay field.
    private LimitsHook hook;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        newProcess();
    }

    /** A new process of the limited app: no hooks and no per-process state yet. */
    private static void newProcess() throws Exception {
        XposedBridge.unhookAll();
        // These statics are private, so they are reset through setStatic by reflection.
        setStatic(AppLimitHook.class, "rulesLoaded", false);
        setStatic(ToastUtils.class, "lastShownTime", 0L);
        // An empty rule rather than null; the null case has its own test.
        AppLimitHook.rule = new AppRule();
        AppLimitHook.totalUsed = 0;
        LimitsDialog.resetShowing();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The framework's part for one process of packageName. */
    private LimitsHook loadModule(String packageName) throws Throwable {
        String name;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("xposed_init")))) {
            // Only the first line of xposed_init is read, trimmed, and taken as the module class
            // name.
            name = reader.readLine().trim();
        }
        Object module = Class.forName(name).getDeclaredConstructor().newInstance();
        ((IXposedHookZygoteInit) module).initZygote(new IXposedHookZygoteInit.StartupParam());
        XC_LoadPackage.LoadPackageParam lpparam = new XC_LoadPackage.LoadPackageParam();
        lpparam.packageName = packageName;
        lpparam.processName = packageName;
        // The test's own class loader is passed, so the module hooks the same classes the test
        // uses.
        lpparam.classLoader = getClass().getClassLoader();
        lpparam.isFirstApplication = true;
        ((IXposedHookLoadPackage) module).handleLoadPackage(lpparam);
        // Run through invokeHooked so the module's callbacks fire around onCreate of the test
        // application.
        XposedBridge.invokeHooked(Application.class.getDeclaredMethod("onCreate"), app);
        hook = (LimitsHook) module;
        return hook;
    }

    /** A daily limit saved and exported by the app, then the limited app started with its activity. */
    private ActivityController<Activity> startLimitedApp(long minutes, boolean force) throws Throwable {
        TestSupport.saveRule(minutes, true, PKG);
        if (force) {
            AppDao.setForce(PKG, true);
        }
        // The rule is saved, optionally forced and exported before loadModule, because the hook
        // holds its rule as soon as loading returns.
        LimitDaoTest.exportRules(app);
        loadModule(PKG);
        return Robolectric.buildActivity(Activity.class).setup();
    }

    private static void use(long minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minutes * MIN));
        // idleFor advances the clock and runs the tasks that fall due on the way; the extra idle
        // runs whatever they posted at the final time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences usagePrefs() {
        return app.getSharedPreferences("sp_lmt", Context.MODE_PRIVATE);
    }

    private static TextView findShownText(View view, String text) {
        // Only shown views match, so text hidden in the dialog's layout is ignored; the search is
        // depth first and returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findShownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog limitDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing and displays 时间限额; otherwise the
        // result is null.
        return dialog != null && dialog.isShowing() && findShownText(dialog.getWindow().getDecorView(), "时间限额") != null ? dialog : null;
    }

    @Test
    public void countsUsagePerDayTipsAndShowsTheLimitDialog() throws Throwable {
        AndroidApp.setNotificationEnabled(true);
        ActivityController<Activity> activity = startLimitedApp(60, false);
        // The 60 minutes from saveRule reach the hook as 3,600,000 ms.
        assertEquals(60 * MIN, AppLimitHook.rule.d);

        use(10);
        activity.pause().stop();
        use(30); // away from the app: not counted
        activity.restart().resume();
        use(5);
        // 10 minutes, 30 stopped, then 5 give 15 minutes counted; the delta allows a second of
        // drift.
        assertEquals(15 * MIN, AppLimitHook.totalUsed, 1000);
        // The running total is also stored under today's key in sp_lmt, which is what a new
        // process reads back.
        assertEquals(AppLimitHook.totalUsed, usagePrefs().getLong(DateUtils.today(), 0));
        // the usage broadcast reached the app's receiver, which posts the notification
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("已使用 15 分钟", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());

        use(40);
        // 40 more minutes make 55 of 60, so the tip reports 5 minutes left, but no dialog appears
        // yet.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("今天限额还剩 5 分钟"));
        assertNull(limitDialog());
        use(5);
        assertNotNull("the limit dialog appears at the limit", limitDialog());

        // a new process of the app keeps today's usage
        activity.pause().stop().destroy();
        newProcess();
        loadModule(PKG);
        // After newProcess cleared the static total, reloading restores 60 minutes from the stored
        // preferences.
        assertEquals(60 * MIN, AppLimitHook.totalUsed, 1000);
    }

    @Test
    public void snoozeExtendsTodaysLimitUntilTheDayChanges() throws Throwable {
        ActivityController<Activity> activity = startLimitedApp(60, false);
        use(60);
        Dialog dialog = limitDialog();
        assertNotNull(dialog);
        findShownText(dialog.getWindow().getDecorView(), "忽略限额").performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The limit becomes 60 + 15 = 75 minutes, or 4,500,000 ms.
        shadowOf(menu).clickOnItem(1); // 15 minutes
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull("snoozing does not leave the app", shadowOf(activity.get()).getNextStartedActivity());
        assertEquals(75 * MIN, AppLimitHook.rule.d, 1000);
        // The snoozed limit is stored under today's key plus _d, so a later process can use it.
        assertEquals(AppLimitHook.rule.d, usagePrefs().getLong(DateUtils.today() + "_d", 0));

        use(14);
        // At 60 + 14 = 74 minutes the 75-minute limit is not reached; two more minutes pass it,
        // and a new dialog instance appears.
        assertNull(limitDialog());
        use(2); // the limit is checked once a minute
        assertNotNull(limitDialog());
        assertNotSame(dialog, limitDialog());

        // midnight: the day this process counted is over
        Field day = AppLimitHook.class.getDeclaredField("currentDay");
        day.setAccessible(true);
        // A past date makes the next check see a day change, which must zero the total, restore
        // the 60-minute limit and drop the _d key.
        day.set(hook, "2000-01-01");
        use(1);
        assertEquals(0, AppLimitHook.totalUsed);
        assertEquals(60 * MIN, AppLimitHook.rule.d);
        assertFalse(usagePrefs().contains(DateUtils.today() + "_d"));
    }

    @Test
    public void forcedRuleOffersNoSnooze() throws Throwable {
        startLimitedApp(30, true);
        use(30);
        Dialog dialog = limitDialog();
        assertNotNull(dialog);
        // With the forced flag set the dialog has no snooze text at all.
        assertNull(findShownText(dialog.getWindow().getDecorView(), "忽略限额"));
        findShownText(dialog.getWindow().getDecorView(), "强制限额").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已开启强制限额，无法忽略~", ShadowToast.getTextOfLatestToast());
        // The click only shows the toast: no new alert dialog replaces this one, and it stays
        // showing.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withNoRuleTheDialogStillShowsAndOffersSnooze() throws Throwable {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppLimitHook.rule = null;
        // With rule null, showDialog on a new LimitsHook must still build the dialog and offer
        // snoozing.
        LimitsDialog.showDialog(activity, new LimitsHook());
        Dialog dialog = limitDialog();
        assertNotNull(dialog);
        findShownText(dialog.getWindow().getDecorView(), "忽略限额").performClick();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog()); // the snooze menu
    }

    @Test
    public void disabledRuleDoesNotLimitAndTheModuleSeesItselfActive() throws Throwable {
        TestSupport.saveRule(10, false, PKG);
        LimitDaoTest.exportRules(app);
        loadModule(PKG);
        // A rule saved with false loads with l false, and 30 minutes of use neither count nor
        // bring the dialog.
        assertFalse(AppLimitHook.rule.l);
        Robolectric.buildActivity(Activity.class).setup();
        use(30);
        assertNull(limitDialog());
        assertEquals(0, AppLimitHook.totalUsed);

        newProcess();
        Method isModuleActive = Class.forName("com.ixbevan.star.limits.ui.main.MainAct").getDeclaredMethod("isModuleActive");
        // isModuleActive is invoked with a null receiver, so it is static; it reports false until
        // the module is loaded into the app's own package, and true after.
        assertEquals(false, XposedBridge.invokeHooked(isModuleActive, null));
        loadModule(app.getPackageName());
        assertEquals(true, XposedBridge.invokeHooked(isModuleActive, null));
    }
}
