/*
 * Robolectric tests that drive the account screens through clicks on their views, with a fresh
 * test server for each test from the Server rule. Screens started by another screen are built from
 * the intent that screen recorded, because Robolectric launches nothing by itself. Results are
 * checked through the latest toast, the next started activity, isFinishing and the state stored in
 * UserInfo. Asynchronous answers are awaited with TestSupport.waitUntil.
 */
package com.ixbevan.star.limits.ui;

import com.ixbevan.star.limits.TestSupport;
import static com.ixbevan.star.limits.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbevan.star.limits.R;
import com.ixbevan.star.limits.binding.ContentMainBinding;
import com.ixbevan.star.limits.binding.DialogInputBinding;
import com.ixbevan.star.limits.binding.EditAccountBinding;
import com.ixbevan.star.limits.binding.ItemSearchBinding;
import com.ixbevan.star.limits.model2.UserInfo;
import com.ixbevan.star.limits.ui.main.MainAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountActsTest {
    /**
     * A new server for each test, so device records and accounts do not leak between tests.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Formats the string with args, as getString does, and compares it only with the latest toast;
     * an earlier toast with the same text would also match.
     */
    private static boolean toasted(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args).equals(ShadowToast.getTextOfLatestToast());
    }

    private static <A extends Activity> A start(Class<A> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the screen that from asked for last. */
    private static <A extends Activity> A startNext(Activity from, Class<A> type) {
        // Replays the intent from the last recorded start; setup runs create, start and resume.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static <T extends ViewDataBinding> T binding(Activity act) {
        // The first child of the content frame is the data-bound layout root.
        return DataBindingUtil.getBinding(((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void registerThenLogIn_savesTokenAndOpensMainAct() throws Exception {
        LoginAct act = TestSupport.signIn();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(UserInfo.isLoggedIn());
        // The address comes from TestSupport's account counter.
        assertTrue(UserInfo.getEmail().matches("user\\d+@example\\.com"));
        // The stand-in licence server refuses: the login does not activate.
        assertFalse(UserInfo.isActivated());
    }

    @Test
    public void malformedEmailShortPasswordOrUnmatchedConfirmation_isRefusedWithToast() {
        LoginAct act = start(LoginAct.class);
        EditAccountBinding b = binding(act);
        // Each step fixes the previous error and breaks one other rule: first an email without an
        // at sign, then a three-character password, then a confirmation that differs in register
        // mode.
        b.firstInput.setText("no-at-sign");
        b.secondInput.setText("secret1");
        // Clicking in logs in; each failed check shows a toast, and nothing is sent.
        act.findViewById(R.id.in).performClick();
        assertTrue(toasted(R.string.cp));
        b.firstInput.setText("a@example.com");
        b.secondInput.setText("123");
        act.findViewById(R.id.in).performClick();
        assertTrue(toasted(R.string.et));
        act.findViewById(R.id.iz).performClick(); // registering: the confirmation must match
        b.secondInput.setText("secret1");
        b.thirdInput.setText("secret2");
        act.findViewById(R.id.ir).performClick();
        assertTrue(toasted(R.string.du));
        // None of the three attempts started a screen.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void logOut_clearsSession() throws Exception {
        // A session must exist before logging out.
        TestSupport.signIn();
        SettingsAct act = start(SettingsAct.class);
        // The screen finishes only after the logout has run, so waitUntil returns once isLoggedIn
        // can be checked.
        act.findViewById(R.id.dy).performClick();
        waitUntil(act::isFinishing);
        assertFalse(UserInfo.isLoggedIn());
    }

    @Test
    public void changeNickname_isSavedAfterServerAccepts() throws Exception {
        TestSupport.signIn();
        UserInfoAct act = start(UserInfoAct.class);
        ContentMainBinding b = binding(act);
        // The surrounding spaces must be gone from the stored nickname.
        b.searchInput.setText(" 小明 ");
        act.findViewById(R.id.it).performClick();
        waitUntil(act::isFinishing);
        assertEquals("小明", UserInfo.getInstance().getNickname());
    }

    @Test
    public void pswChange_opensFromSettingsAndChecksLocally() {
        // No sign-in here: both checks run inside the screen, with no request needed.
        SettingsAct settings = start(SettingsAct.class);
        // The click on fu records the start of PswChangeAct, which startNext replays.
        settings.findViewById(R.id.fu).performClick();
        PswChangeAct act = startNext(settings, PswChangeAct.class);
        DialogInputBinding b = binding(act);
        b.firstEditText.setText("secret1");
        b.secondEditText.setText("secret1");
        act.findViewById(R.id.iv).performClick();
        // Two equal entries give toast fw, and the screen stays open.
        assertTrue(toasted(R.string.fw));
        assertFalse(act.isFinishing());
        b.secondEditText.setText("secret2");
        act.findViewById(R.id.iv).performClick();
        // Two different entries give toast er, and the screen finishes.
        assertTrue(toasted(R.string.er));
        assertTrue(act.isFinishing());
    }

    @Test
    public void pswForget_opensFromLoginLinkAndTakesAnEmail() {
        LoginAct login = start(LoginAct.class);
        // A long click, not a click, on ij opens the reset screen.
        login.findViewById(R.id.ij).performLongClick();
        PswForgetAct act = startNext(login, PswForgetAct.class);
        ((ItemSearchBinding) binding(act)).editText.setText("a@example.com");
        act.findViewById(R.id.iv).performClick();
        // Toast eg and finishing happen together once the email is sent.
        assertTrue(toasted(R.string.eg) && act.isFinishing());
    }

    @Test
    public void deviceList_drawsTheRowsCopiesACodeAndARefusedReactivationLeavesAppUnactivated() throws Exception {
        TestSupport.signIn();
        // Both records belong to the signed-in user's email. The second has the later time and
        // must become row 0.
        server.standIn.addDeviceRecord(UserInfo.getEmail(), "a@example.com", "Pixel 6", "CODE-ONE", "2026-01-02 10:00:00");
        server.standIn.addDeviceRecord(UserInfo.getEmail(), "b@example.com", "Pixel 8", "CODE-TWO", "2026-03-04 10:00:00");
        ActiveDevicesAct act = start(ActiveDevicesAct.class);
        TextView count = act.findViewById(R.id.ii);
        // The count text reads string g5 formatted with 2 once the list has arrived.
        waitUntil(() -> act.getString(R.string.g5, 2).equals(count.getText().toString()));

        View screen = act.getWindow().getDecorView();
        // Lays the window out at 480 x 800 so the RecyclerView creates and binds its rows.
        TestSupport.layOut(screen);
        RecyclerView list = act.findViewById(R.id.service_recycler_view);
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertTrue(newest.getHeight() > 0 && list.getChildAt(1).getHeight() > 0);
        assertTrue(newest.getGlobalVisibleRect(new android.graphics.Rect()));
        // The first child of a row shows the code.
        assertEquals("CODE-TWO", ((TextView) ((ViewGroup) newest).getChildAt(0)).getText().toString());

        // A row click copies its code to the clipboard and shows toast cb.
        newest.performClick();
        ClipboardManager clipboard = act.getSystemService(ClipboardManager.class);
        assertEquals("CODE-TWO", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toasted(R.string.cb));

        // Button be in the row opens a confirmation dialog.
        newest.findViewById(R.id.be).performClick();
        // The count before the confirm click lets the wait tell a newly shown loading dialog from
        // the earlier ones.
        int shown = ShadowDialog.getShownDialogs().size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The loading dialog shows while the licence server is asked and is gone after its refusal.
        waitUntil(() -> ShadowDialog.getShownDialogs().size() > shown
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertFalse(UserInfo.isActivated());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // real decoding
    public void changeAvatar_uploadsCroppedPngAndReloadsProfile() throws Exception {
        TestSupport.signIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A document picker for OPEN_DOCUMENT, and the storage grant the screen asks for.
        android.content.ComponentName picker = new android.content.ComponentName("com.example.docs", "com.example.docs.Picker");
        android.content.IntentFilter filter = new android.content.IntentFilter("android.intent.action.OPEN_DOCUMENT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Robolectric starts no manifest providers; a device starts Picasso's, which the avatar binding needs.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Drops FileProvider roots cached by earlier tests, whose storage folders no longer exist.
        com.ixbevan.star.limits.TestSupport.forgetFileProviderRoots();
        // The controller is kept to drive saveInstanceState and the teardown later.
        org.robolectric.android.controller.ActivityController<UserInfoAct> screen = Robolectric.buildActivity(UserInfoAct.class).setup();
        UserInfoAct act = screen.get();
        // Clears starts recorded during setup so the next recorded start is the picker.
        shadowOf(act).clearNextStartedActivities();
        act.findViewById(R.id.g5).performClick();
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.OPEN_DOCUMENT", pick.getAction());

        // The user picks a photo from shared storage; the crop app writes its result to the given output.
        java.io.File picked = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pictures/photo.png");
        picked.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // An OK result from the picker makes the screen start the crop step.
        Intent crop = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app may write its output: a content Uri granted through the clip data.
        android.net.Uri output = crop.getParcelableExtra("output");
        assertEquals("content", output.getScheme());
        // Putting the output Uri in the clip data lets the write grant flag cover it.
        assertEquals(output, crop.getClipData().getItemAt(0).getUri());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // A crop that reports OK but wrote nothing ends with the failure toast.
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitUntil(() -> toasted(R.string.gc));

        // The process is killed while the crop app is in front; a new one gets the result.
        android.os.Bundle saved = new android.os.Bundle();
        // Saving state and then destroying the screen mimics the system reclaiming it while the
        // crop app is in front.
        screen.saveInstanceState(saved).pause().stop().destroy();
        java.lang.reflect.Field path = UserInfoAct.class.getDeclaredField("cropFilePath");
        path.setAccessible(true);
        // A new process starts with static fields empty. Clearing cropFilePath (static, hence the
        // null target) makes the new screen recover the path from the saved bundle.
        path.set(null, null);
        act = Robolectric.buildActivity(UserInfoAct.class).setup(saved).get();
        // The FileProvider is set up now so the content Uri can be opened for writing.
        Robolectric.setupContentProvider(androidx.core.content.FileProvider.class);
        // Writes the picked PNG to the output, as a crop app would.
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(output)) {
            java.nio.file.Files.copy(picked.toPath(), out);
        }
        // The same crop result again, but now the output file has content.
        shadowOf(act).receiveResult(crop, Activity.RESULT_OK, new Intent());

        waitUntil(() -> toasted(R.string.gd));
        // Moves the clock 50 ms so the binding shows the new avatar.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the binding shows it
        String url = UserInfo.getInstance().getAvatar();
        // The new avatar URL must point into the server's avatars path.
        assertTrue(url, url.startsWith(server.standIn.baseUrl() + "avatars/"));
        // The server serves the PNG the app encoded from the cropped file.
        java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
        // Decodes the cropped file and encodes it as a PNG at quality 100. The server must hold
        // exactly these bytes, so the app's upload must encode the same way.
        android.graphics.BitmapFactory.decodeStream(app.getContentResolver().openInputStream(output)).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, sent);
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            org.junit.Assert.assertArrayEquals(sent.toByteArray(), in.readAllBytes());
        }
    }
}
