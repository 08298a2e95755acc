/*
 * Drives the rule backup screen end to end under Robolectric. It reaches the screen through the
 * settings entry, backs up two saved rules, and deletes them from both LimitDao and AppDao. It
 * then restores them through the confirmation dialog and checks the restored rows and the rule
 * files written for each package. The backup, the restore and the file export finish off the test
 * thread, so every check on their outcome goes through waitUntil instead of asserting at once.
 */
package com.ixbevan.star.limits.ui;

import com.ixbevan.star.limits.TestSupport;
import static com.ixbevan.star.limits.TestSupport.saveRule;
import static com.ixbevan.star.limits.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.storage.StorageDirs;
import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.limit.LimitUtils;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.assistant.ui.SettingsActivity;
import com.lorrivex.sunflower.rules.AdRulesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupRulesActTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /** Opens the screen the way a user does: the entry in the settings. */
    private static BackupRulesAct openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceScreen screen = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.cz)).getPreferenceScreen();
        // The entry is found by position, as the last preference on the screen, so adding a
        // preference after it would make this click open something else; the assertion on the
        // started intent catches that.
        screen.getPreference(screen.getPreferenceCount() - 1).performClick(screen);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BackupRulesAct.class.getName(), intent.getComponent().getClassName());
        // The activity is built from the captured intent rather than a fresh one, so it receives
        // whatever extras the settings screen put in it.
        return Robolectric.buildActivity(BackupRulesAct.class, intent).setup().get();
    }

    private static String text(BackupRulesAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void backupThenRestoreBringsDeletedRulesBackWithTheirForcedApps() throws Exception {
        TestSupport.signIn();
        saveRule(1, true, "com.example.game");
        saveRule(2, true, "com.example.video", "com.example.music");
        AppDao.setForce("com.example.video", true);
        BackupRulesAct act = openFromSettings();
        // Two rules were saved, so once the screen has loaded them the text must equal f3
        // formatted with 2.
        waitUntil(() -> text(act, R.id.im).equals(act.getString(R.string.f3, 2)));
        // The view stays hidden until a backup exists; the wait after the click relies on it
        // becoming visible.
        assertEquals(View.GONE, act.findViewById(R.id.ba).getVisibility());
        act.findViewById(R.id.bf).performClick();
        waitUntil(() -> act.findViewById(R.id.ba).getVisibility() == View.VISIBLE);
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(act, R.id.k_).matches(act.getString(R.string.f1, "\\d{4}-.+")));

        // saved is the reference copy: after the restore both lists are serialised with Gson and
        // must match field for field and in the same order.
        List<LimitRule> saved = LimitDao.loadAll();
        for (LimitRule rule : saved) {
            LimitDao.remove(rule);
            // Both the rule rows and the per-rule app rows are removed, so the restore has to
            // recreate both, including the forced flag set above.
            AppDao.deleteByRuleId(rule.id);
        }
        assertEquals(0, LimitDao.loadAll().size());

        act.findViewById(R.id.bh).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> LimitDao.loadAll().size() == 2);
        // Comparing Gson output rather than objects avoids relying on LimitRule having an equals
        // method.
        assertEquals(new Gson().toJson(saved), new Gson().toJson(LimitDao.loadAll()));
        // The restored rules are applied again: their files are written, the forced app's with f.
        String dir = StorageDirs.getDirectory(act, "limits", LimitUtils.isHooked());
        // Files are written asynchronously after the restore, so the wait covers both packages
        // before their f values are read.
        waitUntil(() -> AdRulesHelper.readRuleFile(dir, "com.example.video") != null
                && AdRulesHelper.readRuleFile(dir, "com.example.game") != null);
        assertTrue(AdRulesHelper.readRuleFile(dir, "com.example.video").f);
        assertFalse(AdRulesHelper.readRuleFile(dir, "com.example.game").f);
    }
}
