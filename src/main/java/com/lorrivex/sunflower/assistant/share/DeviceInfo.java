/*
 * Reads app and device identity values: the installed version name through the package manager,
 * and a device id stored in preferences under sp_devices_id. The device id is created on the first
 * request and can be overwritten later. It also runs a root-binary listing through the shell on
 * newer releases.
 */
package com.lorrivex.sunflower.assistant.share;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.lorrivex.sunflower.assistant.limit.LimitUtils;
import com.lorrivex.sunflower.assistant.toast.PrefsUtils;
import com.ixbevan.star.limits.model2.UserInfo;
import com.rootshell.lib.core.Shell;

public class DeviceInfo {
    private static final String LOG_TAG = LimitUtils.getLimitIdFile();

    public static String getVersionName(Context context) {
        return getVersionName(context, null);
    }


    /**
     * Looks up applicationInfo's package when one is given, otherwise the caller's own package. A
     * null context or any lookup failure yields an empty string rather than null.
     */
    public static String getVersionName(Context context, ApplicationInfo applicationInfo) {
        String versionName = "";
        if (context != null) {
            String packageName = applicationInfo != null ? applicationInfo.packageName : context.getPackageName();
            try {
                versionName = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES).versionName;
            } catch (Exception e) {
            }
        }
        return versionName;
    }

    /**
     * The id is seeded only once: the user's email if set, else "unknown" followed by the
     * millisecond clock. It is then stored, so later calls return the same value.
     */
    public static String getDeviceId(Context context) {
        String userid = PrefsUtils.getString(context, "sp_devices_id", "");
        if (TextUtils.isEmpty(userid)) {
            userid = UserInfo.getEmail();
            if (TextUtils.isEmpty(userid)) {
                userid = "unknown" + System.currentTimeMillis();
            }
            PrefsUtils.putValue(context, "sp_devices_id", userid);
        }
        return userid;
    }

    public static void setDeviceId(Context context, String id) {
        // Null or empty ids are ignored, so this method never clears a stored id.
        if (TextUtils.isEmpty(id)) return;
        PrefsUtils.putValue(context, "sp_devices_id", id);
    }

    public static void checkRootBinary() {
        // Runs only on Android 9 and later; the command's output is not read here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Shell.ShellExecutor.run(new String[]{"ls /su/bin/su"});

        }
    }
}
