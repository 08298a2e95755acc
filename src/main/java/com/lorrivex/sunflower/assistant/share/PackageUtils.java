/*
 * Queries the package manager for installed apps, labels and icons, and toggles launcher-alias
 * components to switch or hide the app icon. It also asks a content provider for a module's app
 * list. Lookups by package name go through getApplicationInfo, which falls back to launcher
 * profiles when the main lookup finds nothing. getAppIcon and getAppName use the shared app
 * instance as context. Failures become null, empty strings or empty sets rather than exceptions.
 */
package com.lorrivex.sunflower.assistant.share;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserHandle;
import android.text.TextUtils;

import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.prefs.PreferenceHelper;
import com.ixbevan.star.limits.AndroidApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PackageUtils {
    /**
     * The flags include disabled, disabled-until-used and uninstalled-but-retained packages, not
     * just enabled apps.
     */
    public static List<ApplicationInfo> getInstalledApplications(Context context) {
        List<ApplicationInfo> apps = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        if (apps.size() == 0) {
            apps = packageManager.getInstalledApplications(
                        PackageManager.GET_DISABLED_UNTIL_USED_COMPONENTS|
                                        PackageManager.GET_UNINSTALLED_PACKAGES|
                                        PackageManager.GET_DISABLED_COMPONENTS);
        }
        return apps;
    }

    public static List<AppInfo> getAppInfoList(Context context, boolean showSystemApp) {
        List<ApplicationInfo> installed = getInstalledApplications(context);
        List<AppInfo> appInfos = new ArrayList<>();
        for (int i = 0; i < installed.size(); i++) {
            ApplicationInfo applicationInfo = installed.get(i);
            // System apps are skipped unless showSystemApp is set.
            if (!(showSystemApp || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)) {
                continue;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.packageName = applicationInfo.packageName;
            try {
                // A failing label load leaves appName unset rather than dropping the app from the
                // list.
                appInfo.appName = applicationInfo.loadLabel(context.getPackageManager()).toString();
            } catch (Exception e) {
            }
            // Inserting at index 0 reverses the package manager's order, so A, B, C becomes C, B,
            // A.
            appInfos.add(0, appInfo);
        }
        return appInfos;
    }

    /**
     * Returns null for a null context, an empty name, or a package found in no profile.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String pkg) {
        ApplicationInfo applicationInfo = null;
        if (context != null && !TextUtils.isEmpty(pkg)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                applicationInfo = packageManager.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (applicationInfo != null) {
                return applicationInfo;
            }
            LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
            // The per-profile lookup needs the LauncherApps call added in Android 8, so older
            // releases return null here.
            if (launcherApps == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return applicationInfo;
            }
            List<UserHandle> profiles = launcherApps.getProfiles();
            if (profiles == null) {
                return applicationInfo;
            }
            // The first profile that holds the package wins; profiles lacking it throw and are
            // skipped.
            for (UserHandle profile : profiles) {
                try {
                    return launcherApps.getApplicationInfo(pkg, 0, profile);
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        }
        return applicationInfo;
    }

    public static Drawable getApplicationIcon(PackageManager packageManager, ApplicationInfo info) {
        if (packageManager == null || info == null) {
            return null;
        }
        return packageManager.getApplicationIcon(info);
    }

    public static Drawable getAppIcon(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return getApplicationIcon(AndroidApp.getInstance().getPackageManager(), getApplicationInfo(AndroidApp.getInstance(), packageName));
    }

    public static String getAppName(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "";
        }
        return getApplicationLabel(AndroidApp.getInstance().getPackageManager(), getApplicationInfo(AndroidApp.getInstance(), packageName));
    }

    public static String getApplicationLabel(PackageManager packageManager, ApplicationInfo info) {
        if (packageManager == null || info == null) {
            return "";
        }
        try {
            return packageManager.getApplicationLabel(info).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLauncherActivityName(PackageManager pm, String pkgName) {
        try {
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            // A package with no launch intent makes the lookup return null, and the resulting
            // exception is caught to give an empty string.
            return intent.getComponent().getClassName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLauncherClassName(Context context, String packageName) {
        return (context == null || TextUtils.isEmpty(packageName)) ? "" : getLauncherActivityName(context.getPackageManager(), packageName);
    }

    /**
     * Showing restores the saved icon type, mapping 0 to 1. Hiding saves 1 and applies type 4,
     * which disables all three aliases.
     */
    public static void applyIconState(Context context, boolean visible) {
        try {
            if (visible) {
                int icon = PreferenceHelper.getInt("sp_icon_status_key", 1);
                setLauncherIcon(context, icon == 0 ? 1 : icon);
            } else {
                PreferenceHelper.putValue("sp_icon_status_key", Integer.valueOf(1));
                setLauncherIcon(context, 4);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Type 2 enables the OldIcon alias, 3 enables GreenIcon, 4 disables all three, and any other
     * value enables Hide. Each case disables the other aliases, so at most one stays enabled.
     */
    public static void setLauncherIcon(Context context, int type) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ComponentName hideName = new ComponentName(context, "com.ixbevan.star.wars.ui.SplashActivity.Hide");
            ComponentName oldIconName = new ComponentName(context, "com.ixbevan.star.wars.ui.SplashActivity.OldIcon");
            ComponentName greenIconName = new ComponentName(context, "com.ixbevan.star.wars.ui.SplashActivity.GreenIcon");
            switch (type) {
                case 2:
                    disableComponent(packageManager, hideName);
                    disableComponent(packageManager, greenIconName);
                    enableComponent(packageManager, oldIconName);
                    break;
                case 3:
                    disableComponent(packageManager, hideName);
                    disableComponent(packageManager, oldIconName);
                    enableComponent(packageManager, greenIconName);
                    break;
                case 4:
                    disableComponent(packageManager, hideName);
                    disableComponent(packageManager, greenIconName);
                    disableComponent(packageManager, oldIconName);
                    break;
                default:
                    disableComponent(packageManager, oldIconName);
                    disableComponent(packageManager, greenIconName);
                    enableComponent(packageManager, hideName);
                    break;
            }
        } catch (Exception e) {

        }
    }

    private static void enableComponent(PackageManager packageManager, ComponentName name) {
        // Returns early when already enabled to avoid a redundant write; DONT_KILL_APP keeps this
        // process running while the component changes.
        if (packageManager.getComponentEnabledSetting(name) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            return;
        }
        packageManager.setComponentEnabledSetting(name,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private static void disableComponent(PackageManager packageManager, ComponentName name) {
        // Mirrors enableComponent: it skips the write when the component is already disabled.
        if (packageManager.getComponentEnabledSetting(name) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return;
        }
        packageManager.setComponentEnabledSetting(name,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * 通过 ContentProvider 查询 apps 列表，失败或为空时返回空集合
     */
    public static Set<String> getHookedApps(Context context) {
        // Calls the provider's apps method. A thrown error, null bundle, or null or empty list
        // gives an immutable empty set; otherwise duplicates collapse into a mutable HashSet.
        Bundle bundle;
        try {
            String uriStr = "content://me.weishu.exposed.CP/";
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Uri.parse(uriStr);
            bundle = resolver.call(uri, "apps", null, null);
        } catch (Throwable e) {
            return Collections.emptySet();
        }
        if (bundle == null) {
            return Collections.emptySet();
        }
        List<String> list = bundle.getStringArrayList("apps");
        if (list == null || list.size() == 0) {
            return Collections.emptySet();
        }
        return new HashSet<>(list);
    }
}
