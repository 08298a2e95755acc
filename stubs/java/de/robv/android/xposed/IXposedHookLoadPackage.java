// Stand-in for the Xposed API interface de.robv.android.xposed.IXposedHookLoadPackage (the real one is
// provided by the Xposed framework on a device; no registry serves it).
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
