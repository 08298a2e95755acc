/*
 * Xposed hook that enforces a daily usage limit inside each hooked app's main process.
 * handleLoadPackage either forces the module's own app to report itself active or hooks
 * Application.onCreate. In that hook the per-package rule is loaded once, the hook registers for
 * activity callbacks, and today's used and allowed time are read from SharedPreferences. addUsage
 * and setDelay then update the static totalUsed and rule.d and persist them under date-keyed
 * entries, while isLimitReached compares the two and triggers the five-minute warning. The static
 * fields are shared by every instance in the process.
 */
package com.lorrivex.sunflower.hook;

import android.app.Activity;
import android.app.AndroidAppHelper;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.lorrivex.sunflower.model.AppRule;
import com.lorrivex.sunflower.rules.AdRulesHelper;
import com.lorrivex.sunflower.storage.StorageUtils;
import com.lorrivex.sunflower.util2.HookLogger;
import com.lorrivex.sunflower.util2.ToastUtils;
import com.lorrivex.sunflower.util.DateUtils;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;

abstract public class AppLimitHook implements Application.ActivityLifecycleCallbacks, IXposedHookLoadPackage, IXposedHookZygoteInit {

    /**
     * Static but assigned by each constructor call, so the last constructed instance decides the
     * folder used by buildRulesPath.
     */
    public static String moduleName;

    public static String rulesPath = null;
    /**
     * rule.t is the configured daily limit and rule.d the currently allowed total, both compared
     * in milliseconds against totalUsed; rule.l switches enforcement on.
     */
    public static AppRule rule = new AppRule();
    /**
     * Today's accumulated usage in milliseconds, reloaded from prefs in onCreate and rewritten by
     * addUsage.
     */
    public static long totalUsed = 0;
    private static boolean rulesLoaded = false;

    private String currentDay;
    private SharedPreferences prefs = null;
    protected long lastUpdate = 0;

    public AppLimitHook(String moduleName) {
        this.moduleName = moduleName;
    }

    @Override
    public void handleLoadPackage(final XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {
        final String packageName = lpparam.packageName;
        final boolean isDebug = HookLogger.isEnabled();
        if (isDebug) {
            HookLogger.logDebug(" _LmtHook_ " + " enter package " + packageName);
        }

        // Turn off Environment's user-required check; failures are ignored
        try {
            XposedHelpers.callStaticMethod(Environment.class, "setUserRequired", false);
        } catch (Throwable e) {
        }

        String processName = lpparam.processName;
        // Secondary processes of a package are skipped; only the process named after the package
        // gets hooked.
        if (!packageName.equals(processName)) {
            if (HookLogger.isEnabled()) {
                HookLogger.logDebug(" _LmtHook_ " + " enter process " + processName + " main application -> " + lpparam.isFirstApplication);
            }
            return;
        }

        // In the target package the isModuleActive method is replaced to return true, and nothing
        // else is hooked there.
        if (packageName.equals(getTargetPackage())) {
            XposedHelpers.findAndHookMethod(getHookClassName(), lpparam.classLoader,
                    "isModuleActive", XC_MethodReplacement.returnConstant(true));
            if (HookLogger.isEnabled()) {
                HookLogger.logDebug(" _LmtHook_ " + " isModuleActive()");
            }
            XposedBridge.log(packageName + " isModuleActive()");
            return;
        }

        if (HookLogger.isEnabled()) {
            HookLogger.logDebug(" _LmtHook_ " + "handleLoadPackage " + packageName);
        }


        // Hooking after onCreate means the Application is set up before SharedPreferences are
        // opened and the lifecycle callbacks registered.
        XposedHelpers.findAndHookMethod(Application.class, "onCreate", new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                if (!StorageUtils.isExternalStorageMounted()) {
                    return;
                }
                if (!rulesLoaded) {
                    if (HookLogger.isEnabled()) {
                        HookLogger.logDebug(" _LmtHook_ " + "begin query " + packageName);
                    }
                    rule = AdRulesHelper.queryRules(queryRule(packageName), packageName);
                    rulesLoaded = true;
                    if (HookLogger.isEnabled()) {
                        HookLogger.logDebug(" _LmtHook_ " + "end query " + packageName);
                    }
                }
                // A null rule from queryRules leaves the app unrestricted for the rest of the
                // process, since rulesLoaded stays true.
                if (rule == null) {
                    if (HookLogger.isEnabled()) {
                        HookLogger.logInfo(" _LmtHook_ " + packageName + " -> app rule is null");
                    }
                    return;
                }
                if (HookLogger.isEnabled()) {
                    HookLogger.logDebug(" _LmtHook_ " + packageName + " -> Application.onCreate() after");
                }
                if (isRuleEnabled()) {
                    Object thisObject = param.thisObject;
                    if (thisObject instanceof Application) {
                        Application applicationContext = (Application) thisObject;
                        applicationContext.registerActivityLifecycleCallbacks(AppLimitHook.this);

                        currentDay = DateUtils.today();
                        prefs = applicationContext.getSharedPreferences("sp_lmt", Context.MODE_PRIVATE);
                        // The larger of the stored extension and the configured limit becomes
                        // today's allowance: t = 3,600,000 with a stored 4,200,000 gives d =
                        // 4,200,000, while no stored entry gives d = t.
                        long quota = prefs.getLong(currentDay + "_d", 0L);
                        if (quota > rule.t) {
                            rule.d = quota;
                        } else {
                            rule.d = rule.t;
                        }
                        totalUsed = prefs.getLong(currentDay, 0L);

                    }
                }
            }
        });

    }

    public static boolean isRuleActive() {
        return (rule != null && rule.t > 0);
    }

    public static boolean isRuleEnabled() {
        return (rule != null && rule.l);
    }

    public boolean isLimitReached() {
        // The warning fires only while used time is between five and four minutes short of the
        // allowance. With d = 60 min, 55 min used gives 60 min and shows it, but 56.5 min gives
        // 61.5 min and does not.
        long mTotal = totalUsed + 5 * 60 * 1000L;
        if (mTotal >= rule.d && mTotal <= rule.d + 1 * 60 * 1000L) {
            showTipsForCurrentApp();
        }
        if (HookLogger.isEnabled()) {
            HookLogger.logDebug(" _LmtHook_ " + "mTotal  -> " + totalUsed);
            HookLogger.logDebug(" _LmtHook_ " + "limit  -> " + rule.t);
            HookLogger.logDebug(" _LmtHook_ " + "delay  -> " + rule.d);
        }
        // Comparing whole seconds ignores the millisecond remainder, so 3,599,999 ms used against
        // d = 3,600,000 is 3599 < 3600 and still returns false.
        return rule != null && totalUsed / 1000 >= rule.d / 1000;
    }

    public void showTips(Context context) {
        if (HookLogger.isEnabled()) {
            HookLogger.logDebug(" _LmtHook_ " + " showAdTips()");
        }
        // Falls back from the argument to getContext() and then to the current application;
        // nothing is shown without a context or when rule.t is not positive.
        if (context == null && getContext() != null) {
            context = getContext();
        }
        if (context == null) {
            context = AndroidAppHelper.currentApplication();
        }
        if (context != null && isRuleActive()) {
            String appLabel = getAppLabel(context);
            String tips = "今天还剩 5 分钟";
            if (!TextUtils.isEmpty(appLabel)) {
                tips = "\"" + appLabel + "\"" + "今天限额还剩 5 分钟";
            }
            if (!TextUtils.isEmpty(tips)) {
                ToastUtils.showThrottled(context, tips);
            }
        } else {
            if (HookLogger.isEnabled()) {
                HookLogger.logDebug(" _LmtHook_ " + "context is null or is close");
            }
        }
    }

    public void sendUsageBroadcast(Context context) {
        if (context != null) {
            Intent intent = new Intent("com.ixbevan.star.limits.limits");
            intent.putExtra("pkg", context.getPackageName());
            intent.putExtra("duration", totalUsed);
            context.sendBroadcast(intent);
        }
    }

    public void showTipsForCurrentApp() {
        showTips(AndroidAppHelper.currentApplication());
    }

    public boolean rulesFileExists() {
        if (StorageUtils.isExternalStorageMounted()) {
            // The path is built once and cached in the static field. An empty result is cached as
            // well, so later calls also return false without rebuilding it.
            if (rulesPath == null) {
                rulesPath = buildRulesPath();
            }
            if (!TextUtils.isEmpty(rulesPath)) {
                try {
                    File file = new File(rulesPath);
                    return file.exists();
                } catch (Throwable t) {
                    if (HookLogger.isEnabled()) {
                        XposedBridge.log(t);
                    }
                }
            }
            if (HookLogger.isEnabled()) {
                HookLogger.logDebug(" _LmtHook_ ", "rules dir -> " + rulesPath);
            }
            return false;
        }
        return false;
    }

    /**
     * Returns null when storage is not mounted and an empty string when the storage path is empty
     * or cannot be read; otherwise it returns the limits folder under the module's directory.
     */
    private String buildRulesPath() {
        if (StorageUtils.isExternalStorageMounted()) {
            String rulesDir = "";
            try {
                File sdDir = Environment.getExternalStorageDirectory();
                String sdPath = sdDir.getAbsolutePath();
                if (!TextUtils.isEmpty(sdPath)) {
                    rulesDir = sdPath + "//" + moduleName + "//limits";
                }
            } catch (Throwable e) {
                if (HookLogger.isEnabled()) {
                    HookLogger.logError(e);
                }
            }
            return rulesDir;
        }
        return null;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }


    public void addUsage(long duration) {
        // prefs is only set by the onCreate hook when the rule is enabled, so usage is not
        // recorded before that.
        if (prefs != null) {
            String day = DateUtils.today();
            if (day.equals(currentDay)) {
                // The new duration is added to the stored value, not to the in-memory total; for
                // example, stored 600,000 plus 30,000 saves and returns 630,000.
                totalUsed = duration + prefs.getLong(day, 0L);
                prefs.edit().putLong(day, totalUsed).apply();
                if (HookLogger.isEnabled()) {
                    HookLogger.logInfo(" _LmtHook_ ", "use total duration -> " + totalUsed / 1000 + "s");
                }
            } else {
                // On a date change every entry is cleared, including old extensions. The allowance
                // returns to the configured limit, and this call's duration is not counted.
                prefs.edit().clear().apply();
                totalUsed = 0;
                lastUpdate = System.currentTimeMillis();
                currentDay = DateUtils.today();
                rule.d = rule.t;
            }
        }
    }

    public void setDelay(long delay) {
        lastUpdate = System.currentTimeMillis();
        // The extension is measured from current usage: 50 minutes used plus a 10-minute delay
        // give d = 60 minutes. This is saved under today's _d key so the next onCreate can restore
        // it, and it relies on prefs already being opened by the onCreate hook.
        rule.d = totalUsed + delay;
        String day = DateUtils.today();
        prefs.edit().putLong(day + "_d", rule.d).apply();
    }

    public static String getAppLabel(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return info.loadLabel(pm).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Package in which the class named by getHookClassName gets isModuleActive forced to true.
     */
    public abstract String getTargetPackage();

    public abstract String queryRule(String packageName);

    public abstract String getHookClassName();

    /**
     * First fallback context for showTips when the caller passes null.
     */
    public abstract Context getContext();
}
