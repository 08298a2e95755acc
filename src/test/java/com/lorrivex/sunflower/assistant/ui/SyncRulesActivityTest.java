package com.lorrivex.sunflower.assistant.ui;

import com.ixbevan.star.limits.TestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.ixbevan.star.limits.R;
import com.ixbevan.star.storage.StorageDirs;
import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.limit.LimitUtils;
import com.lorrivex.sunflower.assistant.model.AppInfo;
import com.lorrivex.sunflower.assistant.model.LimitRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SyncRulesActivityTest {
    @Test
    public void startedFromOutsideItWritesTheRuleFilesAndToasts() throws Exception {
        StandInServer server = TestSupport.startServer();
        try {
            LimitRule rule = new LimitRule();
            rule.limit = 60000L;
            AppInfo app = new AppInfo();
            app.packageName = "com.example.game";
            rule.apps = Collections.singletonList(app);
            rule.id = LimitDao.save(rule);
            AppDao.saveApps(rule.apps, rule);

            // Another app starts it by name: it must be exported.
            Intent intent = new Intent().setComponent(new ComponentName("com.ixbevan.star.limits", SyncRulesActivity.class.getName()));
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            assertTrue(info.exported);
            SyncRulesActivity sync = Robolectric.buildActivity(SyncRulesActivity.class, intent).setup().get();
            for (int i = 0; i < 1500 && !sync.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(sync.isFinishing());
            assertEquals(sync.getString(R.string.ab), ShadowToast.getTextOfLatestToast());
            String dir = StorageDirs.getDirectory(sync, "limits", LimitUtils.isHooked());
            assertTrue(new File(dir, "com.example.game").isFile());
        } finally {
            server.stop();
        }
    }
}
