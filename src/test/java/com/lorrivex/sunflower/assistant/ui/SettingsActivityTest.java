/*
 * Robolectric tests of SettingsActivity's preference fragment. Picking the other theme finishes
 * the activity and restarts it with a different colour and summary. Checking the icon box asks for
 * confirmation and then disables every launcher alias. Both tests work on the fragment in the
 * R.id.cz container and on the package manager the activity writes component states to.
 */
package com.lorrivex.sunflower.assistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.util.TypedValue;

import com.ixbevan.star.limits.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Component names of launcher aliases. They are paired with the settings context, so they
     * resolve inside this app's package.
     */
    private static final String[] ALIASES = {"com.ixbevan.star.wars.ui.SplashActivity.Hide",
            "com.ixbevan.star.wars.ui.SplashActivity.OldIcon", "com.ixbevan.star.wars.ui.SplashActivity.GreenIcon"};

    private static PreferenceFragment fragmentOf(SettingsActivity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.cz);
    }

    /**
     * Resolves theme attribute R.attr.d5, following references, and returns the colour packed as
     * ARGB in value.data.
     */
    private static int refreshColour(SettingsActivity activity) {
        TypedValue value = new TypedValue();
        assertTrue(activity.getTheme().resolveAttribute(R.attr.d5, value, true));
        return value.data;
    }

    @Test
    public void pickingTheOtherThemeRestartsWithIt() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The default theme gives 0xFFFF4081.
        assertEquals(0xFFFF4081, refreshColour(settings));
        ListPreference theme = (ListPreference) fragmentOf(settings).findPreference("sp_key_theme");
        // What the list dialog does with the picked entry.
        if (theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "1")) {
            theme.setValue("1");
        }

        // The change does not update the running screen. It finishes the activity and queues a
        // restart of SettingsActivity.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        // The restarted activity reads the stored "1", so the colour becomes 0xFF26A69A and the
        // summary shows the entry at index 1.
        assertEquals(0xFF26A69A, refreshColour(again));
        assertEquals(theme.getEntries()[1], fragmentOf(again).findPreference("sp_key_theme").getSummary());
    }

    @Test
    public void hidingTheIconAsksThenDisablesEveryLauncherAlias() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = fragmentOf(settings);
        CheckBoxPreference icon = (CheckBoxPreference) fragment.findPreference("sp_key_android_icon");
        PackageManager pm = settings.getPackageManager();

        // The first click ticks the box and opens a confirmation AlertDialog.
        icon.performClick(fragment.getPreferenceScreen());
        assertTrue(icon.isChecked());
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is queued on the main looper, so it has to run before the
        // checkbox and the aliases are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(icon.isChecked());
        for (String alias : ALIASES) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(new ComponentName(settings, alias)));
        }

        // Clicking again ticks the box and re-enables the first alias.
        icon.performClick(fragment.getPreferenceScreen());
        assertTrue(icon.isChecked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(settings, ALIASES[0])));
    }

}
