package com.ixbevan.star.limits.ui;

import com.ixbevan.star.limits.TestSupport;
import static com.ixbevan.star.limits.TestSupport.saveRule;
import static com.ixbevan.star.limits.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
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
import com.google.gson.JsonParser;
import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.storage.StorageDirs;
import com.lorrivex.sunflower.assistant.database.AppDao;
import com.lorrivex.sunflower.assistant.database.LimitDao;
import com.lorrivex.sunflower.assistant.limit.LimitUtils;
import com.lorrivex.sunflower.assistant.model.LimitRule;
import com.lorrivex.sunflower.assistant.ui.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BackupRulesActTest {
    private StandInServer server;

    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Before
    public void signIn() throws Exception {
        server = TestSupport.startServer();
        post("api/v1/reg", "email=u@example.com&password=secret1&user_name=u");
        String token = post("oauth/token", "grant_type=password&client_id=37&client_secret=YOUR_CLIENT_SECRET"
                + "&username=u@example.com&password=secret1");
        UserInfo.getInstance().setAuthToken(JsonParser.parseString(token).getAsJsonObject().get("access_token").getAsString());
        UserInfo.saveCurrentUser();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the screen the way a user does: the entry in the settings. */
    private static BackupRulesAct openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceScreen screen = ((PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.cz)).getPreferenceScreen();
        screen.getPreference(screen.getPreferenceCount() - 1).performClick(screen);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(BackupRulesAct.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BackupRulesAct.class, intent).setup().get();
    }

    private static String text(BackupRulesAct act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    private static BackupRulesAct backUpTwoRules() throws InterruptedException {
        saveRule(1, true, "com.example.game");
        saveRule(2, true, "com.example.video", "com.example.music");
        BackupRulesAct act = openFromSettings();
        waitUntil(() -> text(act, R.id.im).equals(act.getString(R.string.f3, 2)));
        assertEquals(View.GONE, act.findViewById(R.id.ba).getVisibility());

        act.findViewById(R.id.bf).performClick();
        waitUntil(() -> act.findViewById(R.id.ba).getVisibility() == View.VISIBLE);
        assertEquals("备份成功", ShadowToast.getTextOfLatestToast());
        assertTrue(text(act, R.id.k_).matches(act.getString(R.string.f1, "\\d{4}-.+")));
        return act;
    }

    @Test
    public void backupUploadsTheSavedRulesAndShowsItsTime() throws Exception {
        backUpTwoRules();
    }

    @Test
    public void restoreBringsDeletedRulesBack() throws Exception {
        BackupRulesAct act = backUpTwoRules();
        List<LimitRule> saved = LimitDao.loadAll();
        for (LimitRule rule : saved) {
            LimitDao.remove(rule);
            AppDao.deleteByRuleId(rule.id);
        }
        assertEquals(0, LimitDao.loadAll().size());

        act.findViewById(R.id.bh).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> LimitDao.loadAll().size() == 2);
        assertEquals(new Gson().toJson(saved), new Gson().toJson(LimitDao.loadAll()));
        // The restored rules are applied again: their files are written.
        File ruleFile = new File(StorageDirs.getDirectory(act, "limits", LimitUtils.isHooked()), "com.example.game");
        waitUntil(ruleFile::isFile); // and lets the export task report back before the test ends
    }
}
