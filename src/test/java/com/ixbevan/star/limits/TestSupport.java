package com.ixbevan.star.limits;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.model.LimitRule;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the app's answers, and a rule saved as the add screen does. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Runs the main looper (its clock moves, so delayed posts and frames run too) until done holds,
     * at most about 15 s; then lets running background tasks report back.
     */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
        for (int i = 0; i < 500 && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0; i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves a daily limit of the given minutes with its apps; returns the rule. */
    public static LimitRule saveRule(long minutes, boolean enabled, String... packages) {
        LimitRule rule = new LimitRule();
        rule.limit = minutes * 60 * 1000L;
        rule.text = "规则 " + minutes;
        rule.isEnable = enabled;
        rule.apps = new ArrayList<>();
        for (String pkg : packages) {
            AppInfo app = new AppInfo();
            app.packageName = pkg;
            rule.apps.add(app);
        }
        rule.id = LimitDao.save(rule);
        AppDao.saveApps(rule.apps, rule);
        return rule;
    }
}
