/*
 * Builds the settings screen from a preference XML and ties three preferences to app-wide state. A
 * theme list stores the chosen theme and restarts the host activity. A recent-apps checkbox keeps
 * its summary in step with its state. An icon checkbox asks for confirmation before the launcher
 * icon is hidden. A shared-preferences listener keeps the theme summary equal to the chosen entry;
 * it is registered in initPreferences and unregistered in onDestroy. initPreferences must run
 * after addPreferencesFromResource, because every findPreference lookup depends on the inflated
 * XML.
 */
package com.lorrivex.sunflower.assistant.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.lorrivex.sunflower.assistant.share.PackageUtils;
import com.ixbevan.star.limits.AndroidApp;
import com.ixbevan.star.limits.R;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Kept as a field so the dialog's positive button can uncheck it later, outside the change
     * listener.
     */
    private CheckBoxPreference autoStartPref;
    /**
     * Kept as a field so updateRecentSummary can rewrite its summary both at creation and after
     * each change.
     */
    private CheckBoxPreference recentPref;

    /**
     * Reacts only to the theme key; changes to any other key pass through the switch with no
     * effect.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener themeChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            switch (key) {
                case "sp_key_theme": {
                    updateThemeSummary(key);
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.b);
        initPreferences();
        // Sets the first summary from the stored checkbox state, because the change listener fires
        // only on later user edits.
        updateRecentSummary(recentPref.isChecked());
    }

    private void initPreferences() {
        ListPreference theme = (ListPreference) findPreference("sp_key_theme");
        theme.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue != null) {
                    if (newValue instanceof String) {
                        String value = (String) newValue;
                        if (TextUtils.isDigitsOnly(value)) {
                            // A non-numeric value is not passed to setAppTheme, yet the activity
                            // is still restarted for any non-null value.
                            AndroidApp.setAppTheme(Integer.valueOf(value));
                        }
                    }
                    restartActivity();
                }
                // Returning true lets the ListPreference store the new value.
                return true;
            }
        });

        recentPref = (CheckBoxPreference) findPreference("sp_key_recent");
        autoStartPref = (CheckBoxPreference) findPreference("sp_key_android_icon");
        recentPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue != null) {
                    if (newValue instanceof Boolean) {
                        AndroidApp.setRecentEnabled((boolean) (newValue));
                        // The summary uses the value read back from AndroidApp rather than
                        // newValue itself.
                        updateRecentSummary(AndroidApp.isRecentEnabled());
                    }
                }
                return true;
            }
        });

        autoStartPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue != null) {
                    if (newValue instanceof Boolean) {
                        boolean enable = (Boolean) newValue;
                        if (!enable) {
                            // Hiding is deferred: showDisableIconDialog returns false, so the
                            // checkbox stays checked until the user confirms in the dialog.
                            return showDisableIconDialog();
                        } else {
                            AndroidApp.setIconShown(true);
                            PackageUtils.applyIconState(getActivity(), AndroidApp.isIconShown());
                            return true;
                        }
                    }
                }
                // Null or non-Boolean values are rejected and not stored.
                return false;
            }
        });


        SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
        preferences.registerOnSharedPreferenceChangeListener(themeChangeListener);
        // Calling the listener directly fills in the theme summary once at startup, before any
        // change has happened.
        themeChangeListener.onSharedPreferenceChanged(preferences, "sp_key_theme");
    }


    private void updateRecentSummary(boolean lockEnabled) {
        String msRecentApps = getString(R.string.b7);
        if (lockEnabled) {
            recentPref.setSummary(getString(R.string.ek, msRecentApps));
        } else {
            recentPref.setSummary(getString(R.string.el, msRecentApps));
        }
    }

    public final void setPreferenceSummary(Preference preference, CharSequence summary) {
        preference.setSummary(summary);
    }

    public final void updateThemeSummary(String key) {
        ListPreference preference = (ListPreference) findPreference(key);
        // getEntry returns the readable label that matches the stored value, not the stored value
        // itself.
        setPreferenceSummary(preference, preference.getEntry());
    }

    /**
     * Relaunches the same activity with its original intent so the new theme is applied.
     * overridePendingTransition(0, 0) before and after finish, together with
     * FLAG_ACTIVITY_NO_ANIMATION, suppresses the transition animations.
     */
    private void restartActivity() {
        Intent it = getActivity().getIntent();
        getActivity().overridePendingTransition(0, 0);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(it);
    }

    @Override
    public void onDestroy() {
        // The listener is an anonymous inner instance that holds this fragment, so it must be
        // unregistered, or the shared preferences would keep calling into a destroyed fragment.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(themeChangeListener);
        super.onDestroy();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Reports every click as handled and does nothing else.
        return true;
    }

    public static SettingsFragment newInstance(Bundle args) {
        SettingsFragment fg = new SettingsFragment();
        fg.setArguments(args);
        return fg;
    }

    /**
     * Returns false so the original uncheck is vetoed. The positive button does the hiding itself:
     * it unchecks the box by hand, stores the flag and applies the icon state. The negative button
     * only closes, so the icon stays shown.
     */
    private boolean showDisableIconDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.a9).setMessage(R.string.a_).setPositiveButton(R.string.bz, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                autoStartPref.setChecked(false);
                AndroidApp.setIconShown(false);
                PackageUtils.applyIconState(getActivity(), AndroidApp.isIconShown());
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.bw, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
        return false;
    }
}
