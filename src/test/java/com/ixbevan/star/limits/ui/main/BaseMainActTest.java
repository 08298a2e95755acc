package com.ixbevan.star.limits.ui.main;

import static com.ixbevan.star.limits.ui.main.MainActTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.config.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BaseMainActTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        ApiUrls.baseUrl = server.baseUrl();
        ApiUrls.upgradeUrl = server.upgradeUrl();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MainAct openMain() throws InterruptedException {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        waitUntil(() -> main.adapter.getDataCount() == 1);
        return main;
    }

    @Test
    public void aNewerReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "new build".getBytes();
        server.publishRelease(202, "2.0.2", "修复若干问题", apk);
        MainAct main = openMain();
        shadowOf(main).clickMenuItem(R.id.b7);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        ((AlertDialog) upgrade).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixbevan.star.limits.fileprovider", install.getData().getAuthority());
        assertArrayEquals(apk, Files.readAllBytes(new File(main.getExternalFilesDir("apks"), "2.0.2.apk").toPath()));
    }

    @Test
    public void noNewerReleaseToastsUpToDate() throws Exception {
        server.publishRelease(201, "2.0.1", "当前版本", "same build".getBytes());
        MainAct main = openMain();
        shadowOf(main).clickMenuItem(R.id.b7);
        waitUntil(() -> main.getString(R.string.an).equals(ShadowToast.getTextOfLatestToast()));
    }
}
