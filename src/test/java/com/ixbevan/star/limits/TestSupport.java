/*
 * Static helpers shared by the Robolectric tests. They start the test server and point ApiUrls at
 * it, wrap that in a JUnit rule, and sign a user in through LoginAct the way a user would. Other
 * helpers wait for the app's asynchronous answers, lay out a view tree so list rows bind, and save
 * a limit rule through the DAOs. signIn depends on waitUntil and on the paused choreographer it
 * sets. Tests that call the network need the server running first.
 */
package com.ixbevan.star.limits;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixbevan.star.limits.binding.EditAccountBinding;
import com.ixbevan.star.limits.ui.LoginAct;

import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.model.LimitRule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the tests share: the stand-in server, a signed-in user, waiting for the app's answers, a saved rule. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Idles the main looper until done holds, at most about 15 s; then lets running background
     * tasks report back. Where frames are paused (a loading spinner animates forever, so idle()
     * would never end) the clock moves 20 ms a step, and frames run as it moves.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The condition is checked before each step, so a condition that already holds costs no
        // idling at all.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            if (ShadowChoreographer.isPaused()) {
                // idleFor moves the looper clock 20 ms and runs whatever falls due, frame
                // callbacks included. Plain idle() would run the endless spinner animation
                // forever.
                looper.idleFor(Duration.ofMillis(20));
            } else {
                looper.idle();
            }
            // Real time for background threads, which the looper's clock does not drive.
            Thread.sleep(10);
        }
        // The message carries the latest toast, so a failed wait shows what the app last reported.
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
        // Waits up to 500 x 10 ms for the AsyncTask pool to go quiet. The cast holds because that
        // executor is a ThreadPoolExecutor.
        for (int i = 0; i < 500 && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Runs the results those tasks posted back to the main thread.
        looper.idle();
    }

    /**
     * FileProvider keeps each authority's roots in a static cache; every Robolectric test has its own
     * storage folders, so the roots an earlier test cached are dropped.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // Reads the private static field sCache by reflection. get(null) works because the field
        // is static. A missing field throws NoSuchFieldException, a ReflectiveOperationException.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Starts the stand-in server on a free port and points the app's server settings at it. */
    public static standin.StandInServer startServer() {
        // Port 0 lets the system choose a free port, so parallel or repeated runs do not clash.
        standin.StandInServer server = standin.StandInServer.start(0);
        // Static fields: each call overwrites the URLs of the previous server, so the app always
        // talks to the most recent one.
        com.ixbevan.star.limits.config.ApiUrls.baseUrl = server.baseUrl();
        com.ixbevan.star.limits.config.ApiUrls.upgradeUrl = server.upgradeUrl();
        return server;
    }

    /** The stand-in server, started before each test and stopped after it. */
    public static final class Server extends org.junit.rules.ExternalResource {
        /**
         * Public so tests can seed records, as AccountActsTest does with addDeviceRecord.
         */
        public standin.StandInServer standIn;

        @Override
        protected void before() {
            standIn = startServer();
        }

        @Override
        protected void after() {
            standIn.stop();
        }
    }

    private static int accounts;

    /** Registers a new account on LoginAct and logs in with it, as a user does; returns the screen. */
    public static LoginAct signIn() throws InterruptedException {
        // The loading spinner animates forever: frames run only when waitUntil moves the clock.
        ShadowChoreographer.setPaused(true);
        LoginAct act = Robolectric.buildActivity(LoginAct.class).setup().get();
        // The data-bound layout root is the first child of the content frame.
        EditAccountBinding b = DataBindingUtil.getBinding(((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0));
        // Switches the form to registering, so the third input, the confirmation, takes part.
        act.findViewById(R.id.iz).performClick();
        b.firstInput.setText("user" + (++accounts) + "@example.com");
        b.secondInput.setText("secret1");
        // The confirmation equals the password; a mismatch would stop the registration with a
        // toast.
        b.thirdInput.setText("secret1");
        act.findViewById(R.id.ir).performClick();
        // Logging in only after this toast is shown makes sure the account exists on the server.
        waitUntil(() -> act.getString(R.string.gb).equals(ShadowToast.getTextOfLatestToast()));
        act.findViewById(R.id.in).performClick();
        // The screen finishes once the login answer arrives and the next screen is started.
        waitUntil(act::isFinishing);
        return act;
    }

    /** Lays the list out on a 480 x 800 screen so its rows are bound and can be clicked. */
    public static void layOut(android.view.View list) {
        // EXACTLY specs fix the size at 480 x 800 whatever the layout params ask for. A
        // RecyclerView creates and binds its rows only during layout.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** Saves a daily limit of the given minutes with its apps; returns the rule. */
    public static LimitRule saveRule(long minutes, boolean enabled, String... packages) {
        LimitRule rule = new LimitRule();
        // Minutes to milliseconds: 30 gives 30 x 60 x 1000 = 1 800 000. The product is long
        // because minutes is long.
        rule.limit = minutes * 60 * 1000L;
        rule.text = "规则 " + minutes;
        rule.isEnable = enabled;
        rule.apps = new ArrayList<>();
        for (String pkg : packages) {
            // Each app carries only its package name.
            AppInfo app = new AppInfo();
            app.packageName = pkg;
            rule.apps.add(app);
        }
        // The id from LimitDao.save is stored on the rule before saveApps receives it, so the apps
        // are saved with a rule that carries its id.
        rule.id = LimitDao.save(rule);
        AppDao.saveApps(rule.apps, rule);
        return rule;
    }
}
