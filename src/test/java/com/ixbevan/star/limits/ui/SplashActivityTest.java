/*
 * Checks two launch paths of SplashActivity, and in both it finishes at once. Normally it forwards
 * to the next screen with an intent whose exclude-from-recents flag follows the sp_key_recent
 * preference in SettingsActivity. When it is started from the launcher without being the task
 * root, it must finish without starting anything.
 */
package com.ixbevan.star.limits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.ixbevan.star.limits.R;
import com.lorrivex.sunflower.assistant.ui.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup() runs create, start and resume, so when it returns the splash has already finished
     * and queued the intent it started.
     */
    private static Intent startMainFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void recentsOffExcludesMainScreenFromRecents() {
        // With the preference at its default the flag is clear, which gives the later launch a
        // baseline to differ from.
        assertEquals(0, startMainFromSplash().getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.cz);
        CheckBoxPreference recent = (CheckBoxPreference) fragment.findPreference("sp_key_recent");
        // One click unchecks the preference, and the test expects that to turn exclusion on; the
        // second splash launch must see the changed value.
        recent.performClick(fragment.getPreferenceScreen());
        assertFalse(recent.isChecked());
        assertTrue(String.valueOf(recent.getSummary()).contains(settings.getString(R.string.b7)));

        assertTrue((startMainFromSplash().getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);
    }

    @Test
    public void launcherRelaunchOnTopOfTaskOnlyCloses() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launch);
        SplashActivity splash = controller.get();
        // The task-root state is set before create() because the test expects the activity to be
        // finishing after create alone.
        shadowOf(splash).setIsTaskRoot(false);
        controller.create();
        assertTrue(splash.isFinishing());
        // A null here means the relaunch started nothing; it only closed.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
