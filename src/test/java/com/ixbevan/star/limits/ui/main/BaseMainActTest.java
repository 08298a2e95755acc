package com.ixbevan.star.limits.ui.main;

import com.ixbevan.star.limits.TestSupport;
import static com.ixbevan.star.limits.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.model2.UserInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BaseMainActTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Before
    public void setUp() {
        // Granted up front so that no test stops at a runtime permission check for external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The loading spinner animates forever: frames run only when waitUntil moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * With no saved rules the list holds only one row, so a count of one means loading has
     * finished.
     */
    private static MainAct openMain() throws InterruptedException {
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        waitUntil(() -> main.adapter.getDataCount() == 1);
        return main;
    }

    @Test
    public void aNewerReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "new build".getBytes();
        // The release published here has version code 202 and the up-to-date test publishes 201,
        // so the test expects 202 to count as newer than the running build and 201 not.
        server.standIn.publishRelease(202, "2.0.2", "修复若干问题", apk);
        com.ixbevan.star.limits.TestSupport.forgetFileProviderRoots();
        MainAct main = openMain();
        shadowOf(main).clickMenuItem(R.id.b7);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog upgrade = ShadowDialog.getLatestDialog();
        ((AlertDialog) upgrade).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Peeking leaves the intent queued, so the next line still receives it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ixbevan.star.limits.fileprovider", install.getData().getAuthority());
        // The saved file must hold exactly the published bytes and is named after the version
        // name, inside the apks directory.
        assertArrayEquals(apk, Files.readAllBytes(new File(main.getExternalFilesDir("apks"), "2.0.2.apk").toPath()));
    }

    @Test
    public void aDownloadCutShortIsAnError() throws Exception {
        // The server sends the headers and 10 of 100 bytes, then nothing until the read times out.
        java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        Thread serve = new Thread(() -> {
            try (java.net.Socket c = socket.accept()) {
                // The request is read and discarded; only the reply matters.
                c.getInputStream().read(new byte[4096]);
                // Content-Length promises 100 bytes but only 10 follow, so the client can never
                // complete the body.
                c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n0123456789".getBytes());
                c.setSoTimeout(20000);
                // Blocking here keeps the socket open; closing it would end the stream early and
                // exercise a different failure.
                c.getInputStream().read();
            } catch (java.io.IOException ignored) {
            }
        });
        // Daemon, so a thread still blocked after the test cannot keep the JVM alive.
        serve.setDaemon(true);
        serve.start();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir("apks");
        // An AtomicReference is used because the listener may run on another thread while
        // waitUntil polls it.
        java.util.concurrent.atomic.AtomicReference<String> outcome = new java.util.concurrent.atomic.AtomicReference<>();
        com.ralterix.client.FileDownloader.download("http://" + socket.getInetAddress().getHostAddress() + ":" + socket.getLocalPort() + "/2.0.2.apk",
                dir.getPath(), "2.0.2.apk", new com.ralterix.client.DownloadListener() {
                    public void onProgress(int current, int total) {
                    }

                    public void onSuccess(String filePath) {
                        outcome.set("success");
                    }

                    public void onError(Exception e) {
                        outcome.set("error");
                    }
                });
        waitUntil(() -> outcome.get() != null);
        socket.close();
        assertEquals("error", outcome.get());
        // A failed download must leave no partial file behind.
        assertFalse(new File(dir, "2.0.2.apk").exists());
    }

    @Test
    public void noNewerReleaseToastsUpToDate() throws Exception {
        server.standIn.publishRelease(201, "2.0.1", "当前版本", "same build".getBytes());
        MainAct main = openMain();
        shadowOf(main).clickMenuItem(R.id.b7);
        waitUntil(() -> main.getString(R.string.an).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anActivationCodeIsRequiredAndTheRefusalLeavesTheAppUnactivated() throws Exception {
        MainAct main = openMain();
        shadowOf(main).clickMenuItem(R.id.b5);
        Dialog code = ShadowDialog.getLatestDialog();
        int shown = ShadowDialog.getShownDialogs().size();
        code.findViewById(R.id.iv).performClick();
        // An empty code is refused locally with this toast before anything is sent.
        assertEquals("激活码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, ShadowDialog.getShownDialogs().size()); // no loading dialog: nothing was sent

        ((EditText) code.findViewById(R.id.ck)).setText("NO-SUCH-CODE");
        code.findViewById(R.id.iv).performClick();
        // The refusal arrives as be formatted with 102; the app stays unactivated and the dialog
        // stays open so the code can be typed again.
        waitUntil(() -> main.getString(R.string.be, 102).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserInfo.isActivated());
        assertTrue(code.isShowing());
    }

    @Test
    public void loggedInTheWebLoginOpensTheBrowserWithAToken() throws Exception {
        shadowOf(TestSupport.signIn()).getNextStartedActivity(); // the main screen the login opens: opened below
        // A device has the system chooser.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registering the chooser with an ACTION_CHOOSER filter lets the app's chooser intent
        // resolve on the shadow package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chooser, filter);

        MainAct main = openMain();
        shadowOf(main).clickMenuItem(R.id.b5);
        ShadowDialog.getLatestDialog().findViewById(R.id.ak).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The started intent is the chooser, and the browser intent travels inside it as
        // EXTRA_INTENT.
        Intent view = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The token must be exactly 32 word characters or hyphens; the data string is passed as
        // the failure message so a mismatch shows what was sent.
        assertTrue(view.getDataString(), view.getDataString().matches("https://login\\.vendor\\.example/auth/token/login\\?token=[\\w-]{32}"));
    }
}
