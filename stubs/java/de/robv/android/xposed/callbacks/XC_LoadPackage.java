// Stand-in for the Xposed API class de.robv.android.xposed.callbacks.XC_LoadPackage: only the
// parameter object the framework passes to handleLoadPackage.
package de.robv.android.xposed.callbacks;

import android.content.pm.ApplicationInfo;

public abstract class XC_LoadPackage {

    public static class LoadPackageParam {
        public String packageName;
        public String processName;
        public ClassLoader classLoader;
        public ApplicationInfo appInfo;
        public boolean isFirstApplication;
    }
}
