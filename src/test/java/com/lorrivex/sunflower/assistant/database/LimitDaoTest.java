/*
 * Robolectric tests for storing limit rules through LimitDao and AppDao, and for exporting them as
 * one rule file per package to public storage. Rules are made with TestSupport.saveRule and then
 * read back through the DAOs, or through ruleFile after exportRules has written the files. Export
 * is asynchronous, so exportRules blocks until its callback reports. The exported values are
 * compared with what was saved.
 */
package com.lorrivex.sunflower.assistant.database;

import com.ixbevan.star.limits.TestSupport;
import static com.ixbevan.star.limits.TestSupport.saveRule;
import static com.ixbevan.star.limits.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.ixbevan.star.storage.StorageDirs;
import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.model.AppRule;
import com.lorrivex.sunflower.rules.AdRulesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LimitDaoTest {

    /** The licence server refuses, so the app stays unactivated. */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /** Exports the rules for the hook (launch mode 3: public storage) and waits for the result. */
    public static void exportRules(Context context) throws InterruptedException {
        // Marks external storage as mounted before exporting, because launch mode 3 writes to
        // public storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // commit() writes synchronously, so the launch mode is stored before refreshRules reads
        // it; apply() could still be pending at that point.
        context.getSharedPreferences("x_sp_limit_app", Context.MODE_MULTI_PROCESS).edit().putInt("sp_xp_launch_key", 3).commit();
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The callback may run on another thread, and null in the AtomicReference means it has not
        // reported yet.
        assertNotNull(LimitDao.refreshRules(context, (task, ok, message) -> result.set(ok), true));
        // Polls until the callback has set a value, and only then checks that it reported success.
        waitUntil(() -> result.get() != null);
        assertEquals(Boolean.TRUE, result.get());
    }

    /**
     * Reads the exported file for one package from the public limits directory; a package with no
     * exported file gives null, as the last test asserts.
     */
    private static AppRule ruleFile(String pkg) {
        return AdRulesHelper.readRuleFile(StorageDirs.getLimitsPath(true), pkg);
    }

    @Test
    public void savesLoadsAndRemovesRules() {
        // saveRule takes minutes, the enabled flag and the packages, so 30 becomes 30 * 60 * 1000
        // = 1,800,000 ms and the text "规则 30".
        LimitRule rule = saveRule(30, true, "com.example.a", "com.example.b");
        LimitRule other = saveRule(90, false, "com.example.c");

        // loadAll returns the rules in the order they were saved, so index 0 is the 30-minute
        // rule.
        List<LimitRule> all = LimitDao.loadAll();
        assertEquals(2, all.size());
        LimitRule loaded = all.get(0);
        assertEquals(30 * 60 * 1000L, loaded.limit);
        assertEquals("规则 30", loaded.text);
        assertTrue(loaded.isEnable);
        assertFalse(all.get(1).isEnable);
        assertEquals(new java.util.HashSet<>(Arrays.asList("com.example.a", "com.example.b")), AppDao.getPackageNamesByRuleId(rule.id));

        // a package moves to the rule it is saved with last; a new row reports success
        AppInfo moved = new AppInfo();
        moved.packageName = "com.example.a";
        moved.rId = other.id;
        assertTrue(AppDao.saveApp(moved));
        AppInfo added = new AppInfo();
        added.packageName = "com.example.d";
        added.rId = other.id;
        assertTrue(AppDao.saveApp(added));
        assertEquals(other.id, AppDao.getAppByPackage("com.example.a").rId);

        // Removing the rule and deleting its app rows are separate calls. After both, only `other`
        // is left, and com.example.b, which stayed bound to `rule`, is gone.
        assertTrue(LimitDao.remove(rule));
        assertTrue(AppDao.deleteByRuleId(rule.id));
        assertEquals(1, LimitDao.loadAll().size());
        assertNull(LimitDao.loadById(rule.id));
        assertNull(AppDao.getAppByPackage("com.example.b"));
    }

    @Test
    public void exportWritesOneRuleFilePerPackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        saveRule(30, true, "com.example.one", "com.example.two");
        // The force flag is set per package after the rule is saved, and only com.example.two gets
        // it.
        assertTrue(AppDao.setForce("com.example.two", true));
        saveRule(60, false, "com.example.off");
        exportRules(context);

        AppRule one = ruleFile("com.example.one");
        // For the enabled rule the file holds 1,800,000 ms and the rule text. l is true and f is
        // false, because only the other package was forced.
        assertEquals(30 * 60 * 1000L, one.t);
        assertEquals("规则 30", one.c);
        assertTrue(one.l);
        assertFalse(one.f);
        assertTrue(ruleFile("com.example.two").f);
        AppRule off = ruleFile("com.example.off");
        assertEquals(60 * 60 * 1000L, off.t);
        assertFalse("a switched-off rule must not limit", off.l);
    }

    @Test
    public void unactivatedExportKeepsOnlyTheFirstFourRules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= 4; i++) {
            saveRule(i * 10, true, "com.example.p" + i);
        }
        exportRules(context);
        for (int i = 1; i <= 4; i++) {
            assertEquals(i * 10 * 60 * 1000L, ruleFile("com.example.p" + i).t);
        }

        saveRule(50, true, "com.example.p5");
        saveRule(60, true, "com.example.p6");
        exportRules(context);
        assertEquals(40 * 60 * 1000L, ruleFile("com.example.p4").t);
        assertNull(ruleFile("com.example.p5"));
        assertNull(ruleFile("com.example.p6"));
    }
}
