// Stand-in for android.app.AndroidAppHelper, which ships with the Xposed API (not with the SDK):
// the Application of the current process.
package android.app;

public class AndroidAppHelper {

    public static Application currentApplication() {
        return ActivityThread.currentApplication();
    }
}
