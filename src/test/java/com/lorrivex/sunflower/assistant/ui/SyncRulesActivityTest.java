/*
 * Tests that SyncRulesActivity can be started by another app, exports the saved rules, shows the
 * R.string.ab toast and finishes. A file named after the saved package must then exist in the
 * limits directory.
 */
package com.lorrivex.sunflower.assistant.ui;

import com.ixbevan.star.limits.TestSupport;
import static com.ixbevan.star.limits.TestSupport.saveRule;
import static com.ixbevan.star.limits.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.ixbevan.star.limits.R;
import com.ixbevan.star.storage.StorageDirs;
import com.lorrivex.sunflower.assistant.limit.LimitUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SyncRulesActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void startedFromOutsideItWritesTheRuleFilesAndToasts() throws Exception {
        saveRule(1, true, "com.example.game");

        // Another app starts it by name: it must be exported.
        Intent intent = new Intent().setComponent(new ComponentName("com.ixbevan.star.limits", SyncRulesActivity.class.getName()));
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertTrue(info.exported);
        SyncRulesActivity sync = Robolectric.buildActivity(SyncRulesActivity.class, intent).setup().get();
        // The export runs asynchronously, and the activity finishes only after it completes, so
        // the test waits for isFinishing.
        waitUntil(sync::isFinishing);
        assertEquals(sync.getString(R.string.ab), ShadowToast.getTextOfLatestToast());
        // The directory depends on LimitUtils.isHooked(), so the test resolves it the same way
        // instead of using a fixed path.
        String dir = StorageDirs.getDirectory(sync, "limits", LimitUtils.isHooked());
        assertTrue(new File(dir, "com.example.game").isFile());
    }
}
