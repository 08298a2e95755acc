/*
 * Builds and launches intents for URLs, in-app screens, text sharing and hook-framework module
 * managers. Most launches go through startSafely or startSafelyForResult, which check that some
 * activity resolves the intent and otherwise show a toast with the ct string. Module-manager
 * opening first needs a detected hook framework and the app's launch setting. Failing either, it
 * tries three manager apps in turn and toasts e3 when none opens.
 */
package com.lorrivex.sunflower.assistant.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorrivex.sunflower.assistant.toast.ToastHelper;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.R;

public class IntentUtils {
    /**
     * Platform line separator, read once from system properties when the class loads.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static void openUrl(Context context, String link) {

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        // Wrapping the intent in a chooser lets the user pick the handler, under the c_ string as
        // title.
        startSafely(context, Intent.createChooser(intent, context.getString(R.string.c_)));
    }

    public static void startActivityWithResult(Activity activity, Class<?> to, int requestCode) {
        Intent intent = new Intent(activity, to);
        // Starts directly, without the resolve check or toast fallback used by startSafely.
        activity.startActivityForResult(intent, requestCode);
    }
    public static void startActivityWithExtras(Activity activity, Class<?> to, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, to);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivity(Activity activity, Class<?> to) {
        Intent intent = new Intent(activity, to);
        startSafely(activity, intent);
    }

    public static void startActivityClearTop(Activity activity, Class<?> to) {
        Intent intent = new Intent(activity, to);
        // 下面两个属性是清空Activity栈
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(activity, intent);
    }

    /**
     * Variant for callers without an activity; NEW_TASK is what allows a non-activity context to
     * start an activity.
     */
    public static void startActivityClearTop(Context context, Class<?> to) {
        Intent intent = new Intent(context, to);
        // 下面两个属性是清空Activity栈
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startSafely(context, intent);
    }

    public static void shareText(Activity activity, String title, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser reuses the subject as its title, so the picker and the shared subject match.
        startSafely(activity, Intent.createChooser(intent, title));
    }

    public static void startSafely(Context context, Intent intent) {
        try {
            // resolveActivity returns null when no installed app handles the intent; the catch
            // turns a launch-time ActivityNotFoundException into the same toast.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                ToastHelper.showToast(context, R.string.ct);
            }
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(context, R.string.ct);
        }
    }

    /**
     * Same check-then-toast pattern as startSafely, but the result comes back to the activity's
     * onActivityResult with requestCode.
     */
    public static void startSafelyForResult(Activity activity, Intent intent, int requestCode) {
        try {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                ToastHelper.showToast(activity, R.string.ct);
            }
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(activity, R.string.ct);
        }
    }

    /**
     * Unlike openUrl, this skips the resolve check and relies only on the catch to show the
     * missing-handler toast.
     */
    public static void openUrlChooser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.c_)));
        } catch (android.content.ActivityNotFoundException ex) {
            ToastHelper.showToast(context, R.string.ct);
        }
    }

    /**
     * Returns true as soon as one of three checks passes. These are: the vxp system property
     * exists, or an activity answers the module-manage action, or an activity answers the sandbox
     * action, each for this app's package URI.
     */
    public static boolean isHookFrameworkInstalled(Context context) {
        String vxp = System.getProperty("vxp");
        if (vxp != null) {
            return true;
        }

        Intent intent = new Intent("me.weishu.exp.ACTION_MODULE_MANAGE");
        Uri uri = Uri.parse("package:com.ixbevan.star.limits");
        intent.setData(uri);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            return true;
        }

        intent = new Intent("io.virtualapp.sandvxposed");
        uri = Uri.parse("package:com.ixbevan.star.limits");
        intent.setData(uri);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void openModuleManager(Context context) {
        // Both the framework check and the app's launch setting must hold. This branch returns
        // after its own e0 toast on failure, without trying the manager apps below.
        if (isHookFrameworkInstalled(context) && AndroidApp.getInstance().isXpLaunchEnabled()) {
            Intent intent = new Intent("me.weishu.exp.ACTION_MODULE_MANAGE");
            Uri uri = Uri.parse("package:com.ixbevan.star.limits");
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastHelper.showToast(R.string.e0);
            }

            return;
        }

        // Each opener returns true once it started an activity, and the first success ends the
        // method. An exception from any opener skips the remaining ones and falls through to the
        // e3 toast.
        try {
            if (openMeowCatEdXposed(context)) {
                return;
            }

            if (openXposedInstaller(context)) {
                return;
            }

            if (openEdXposedManager(context)) {
                return;
            }

        } catch (Exception e) {
        }

        ToastHelper.showToast(R.string.e3);
    }

    /**
     * Prefers the manager's OPEN_SECTION action. If no activity handles it, this falls back to the
     * package's launch intent, which is null when the app is absent. The extras ask for the
     * modules section and name this app's package.
     */
    private static boolean openXposedInstaller(Context context) {
        Intent intent = new Intent("de.robv.android.xposed.installer.OPEN_SECTION");
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage("de.robv.android.xposed.installer");
        }

        if (intent != null) {

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("section", "modules")
                    .putExtra("fragment", 1)
                    .putExtra("module", "com.ixbevan.star.limits");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as openXposedInstaller, applied to a different manager package.
     */
    private static boolean openEdXposedManager(Context context) {
        Intent intent = new Intent("com.solohsu.android.edxp.manager.OPEN_SECTION");
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage("com.solohsu.android.edxp.manager");
        }

        if (intent != null) {

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("section", "modules")
                    .putExtra("fragment", 1)
                    .putExtra("module", "com.ixbevan.star.limits");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as openXposedInstaller; openModuleManager tries this manager first.
     */
    private static boolean openMeowCatEdXposed(Context context) {
        Intent intent = new Intent("org.meowcat.edxposed.manager.OPEN_SECTION");
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage("org.meowcat.edxposed.manager");
        }

        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("section", "modules")
                    .putExtra("fragment", 1)
                    .putExtra("module", "com.ixbevan.star.limits");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }
}
