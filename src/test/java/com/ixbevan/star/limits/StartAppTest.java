/*
 * Robolectric test that follows a launcher start end to end. It finds the single launcher entry,
 * builds SplashActivity from that intent, then builds MainAct from the intent the splash screen
 * started. It runs the main looper for a while and gathers the visible texts. The test server is
 * started first and stopped in finally, so screens that call the network at start get answers, and
 * the port is freed even when an assertion fails.
 */
package com.ixbevan.star.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbevan.star.limits.ui.SplashActivity;
import com.ixbevan.star.limits.ui.main.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Starts the app as the launcher does and lands on the main screen. With -Dstart=1 it prints the
 * texts the screen shows and draws it into target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherIconOpensMainScreen() throws Exception {
        // Must come before any activity starts, because startServer writes the server URLs into
        // ApiUrls.
        StandInServer server = TestSupport.startServer();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launcher lists the enabled MAIN/LAUNCHER entries of the package: the default alias.
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launch, 0);
            // Exactly one entry means the launcher would show one icon for the app.
            assertEquals(1, entries.size());
            ActivityInfo alias = entries.get(0).activityInfo;
            assertEquals("com.ixbevan.star.wars.ui.SplashActivity.Hide", alias.name);
            // The entry is an activity-alias; targetActivity proves the alias opens
            // SplashActivity.
            assertEquals(SplashActivity.class.getName(), alias.targetActivity);
            // Addressed to the alias name, with the new-task flag a launcher adds, so the intent
            // matches what a launcher sends.
            launch.setComponent(new ComponentName(alias.packageName, alias.name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
            // The splash screen finishes itself during setup and leaves the start of MainAct
            // behind as a recorded intent.
            assertTrue(splash.isFinishing());
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainAct.class.getName(), next.getComponent().getClassName());

            // visible() attaches the window, so the decor view gets a size and isShown() can be
            // true; collectTexts and the bitmap below both need that.
            MainAct main = Robolectric.buildActivity(MainAct.class, next).setup().visible().get();
            // Fifty rounds of idle plus a 20 ms sleep give about one second of real time.
            // Background work can post its results in that time, and each idle runs them. No
            // condition ends the loop early.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertFalse(main.isFinishing());
            List<String> texts = new ArrayList<>();
            texts.add(String.valueOf(main.getTitle()));
            collectTexts(main.getWindow().getDecorView(), texts);
            assertFalse(texts.isEmpty());
            // Any value of the property turns the output on, including an empty one.
            if (System.getProperty("start") != null) {
                System.out.println("== " + main.getClass().getSimpleName());
                for (String text : texts) {
                    System.out.println(text);
                }
                View screen = main.getWindow().getDecorView();
                // The bitmap takes the decor view's laid-out size. In NATIVE graphics mode, draw
                // renders real pixels into it.
                Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(shot));
                // The path is relative to the working directory; if the target folder is missing,
                // FileOutputStream throws and the test fails.
                try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                    shot.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that adds non-empty TextView texts, parents before children, in child
     * order. A view that is not shown, or has no visible rect on screen, is skipped together with
     * its whole subtree.
     */
    private static void collectTexts(View view, List<String> out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
