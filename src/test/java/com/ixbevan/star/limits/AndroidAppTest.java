package com.ixbevan.star.limits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lorrivex.sunflower.assistant.database.LimitDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidAppTest {

    @Test
    public void settingsReadBackWhatTheScreensWrite() {
        AndroidApp app = (AndroidApp) RuntimeEnvironment.getApplication();
        // onCreate opened the rule database
        assertTrue(LimitDao.loadAll().isEmpty());

        assertEquals(0, AndroidApp.getThemeMode());
        assertTrue(AndroidApp.isRecentEnabled());
        assertTrue(AndroidApp.isAppEnabled());
        assertFalse(AndroidApp.isNotificationEnabled());

        // the settings screen stores the theme list value as a String
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        AndroidApp.setAppTheme(1);
        assertEquals("1", settings.getString("sp_key_theme", null));
        assertEquals(1, AndroidApp.getThemeMode());
        assertTrue(AndroidApp.needsLaunchStateRefresh());
        assertFalse(AndroidApp.needsLaunchStateRefresh());
        AndroidApp.setAppTheme(1);
        assertFalse(AndroidApp.needsLaunchStateRefresh());

        AndroidApp.setRecentEnabled(false);
        assertFalse(AndroidApp.isRecentEnabled());
        settings.edit().putBoolean("sp_key_android_icon", false).commit();
        assertFalse(AndroidApp.isAppEnabled());
        AndroidApp.setNotificationEnabled(true);
        assertTrue(AndroidApp.isNotificationEnabled());

        // the launch mode written by VxpLaunchModeEditAct: 3 = rule files, 1 and 2 = TaiChi
        SharedPreferences launch = app.getSharedPreferences("x_sp_limit_app", Context.MODE_MULTI_PROCESS);
        launch.edit().putInt("sp_xp_launch_key", 3).commit();
        assertTrue(AndroidApp.isXpLaunched(app));
        assertFalse(app.isXpLaunchEnabled());
        launch.edit().putInt("sp_xp_launch_key", 2).commit();
        assertFalse(AndroidApp.isXpLaunched(app));
        assertTrue(app.isXpLaunchEnabled());

        assertFalse(AndroidApp.isXposedModeSet(app));
        AndroidApp.setXposedModeSet(app, true);
        assertTrue(AndroidApp.isXposedModeSet(app));
    }
}
