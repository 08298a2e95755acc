// Stand-in for the Xposed API interface de.robv.android.xposed.IXposedHookZygoteInit (provided by the
// Xposed framework on a device).
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {
    void initZygote(StartupParam startupParam) throws Throwable;

    final class StartupParam {
        public String modulePath;
        public boolean startsSystemServer;
    }
}
