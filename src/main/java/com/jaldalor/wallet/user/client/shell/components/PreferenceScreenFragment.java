package com.jaldalor.wallet.user.client.shell.components;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jaldalor.wallet.user.client.shell.settings.SettingsFragment;

/**
 * Base for preference fragments that keeps each list and text preference's summary showing its
 * current value while the fragment is resumed.
 */
public abstract class PreferenceScreenFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The tag is taken from SettingsFragment, so logs from every subclass carry that name.
     */
    public static final String logTag = SettingsFragment.class.getSimpleName();

    /**
     * Returns a custom summary for the given entry, or null if the entry itself should be shown.
     */
    private String getEntrySummary(String key, CharSequence entry) {
        // A null key throws NullPointerException, so updateSummary only works for preferences
        // that have a key. A null entry gives no custom summary.
        if (key == null) {
            throw new NullPointerException("key");
        }
        if (entry == null) {
            return null;
        }

        // No custom summaries are provided
        return null;
    }

    /**
     * For a nested PreferenceScreen shown as a dialog, this turns on the up arrow and makes
     * tapping it dismiss that dialog. It does nothing when the screen has no dialog.
     */
    private void styleHomeButton(PreferenceScreen screen) {
        // Get dialog
        Dialog dialog = screen.getDialog();
        if (dialog != null) {

            // Get actionbar
            ActionBar actionBar = dialog.getActionBar();

            // Show home button
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }

            // Get home button
            View upButton = dialog.findViewById(android.R.id.home);
            if (upButton != null) {
                // Create click listener
                DialogDismissListener listener = new DialogDismissListener(this, dialog);

                // Set listener
                ViewParent parentView = upButton.getParent();
                // The listener goes on the widest available container. If the up button sits in a
                // FrameLayout inside a LinearLayout, the LinearLayout gets it; otherwise the frame
                // gets it, or the button itself.
                if (parentView instanceof FrameLayout) {
                    ViewGroup grandParentView = (ViewGroup) parentView.getParent();

                    if (grandParentView instanceof LinearLayout) {
                        ((LinearLayout) grandParentView).setOnClickListener(listener);
                    } else {
                        ((FrameLayout) parentView).setOnClickListener(listener);
                    }

                } else {
                    // If the frame layout is not the parent view, then set the listener directly
                    upButton.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Recurses through categories and nested screens so every leaf preference is refreshed. Groups
     * themselves never get a summary.
     */
    private void updateSummaries(Preference preference) {
        if (preference == null) {
            throw new NullPointerException("preference");
        }

        if (preference instanceof PreferenceCategory) {
            PreferenceCategory category = (PreferenceCategory) preference;
            for (int i = 0; i < category.getPreferenceCount(); i++) {
                updateSummaries(category.getPreference(i));
            }

        } else if (preference instanceof PreferenceScreen) {
            PreferenceScreen screen = (PreferenceScreen) preference;
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                updateSummaries(screen.getPreference(i));
            }

        } else {
            updateSummary(preference);
        }
    }

    private void updateSummary(Preference preference) {
        if (preference == null) {
            throw new NullPointerException("preference");
        }

        // Lists show the selected entry label, not the stored value. Any type other than a list or
        // text preference keeps its summary unchanged.
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;

            // Try to get custom summary
            CharSequence summary = getEntrySummary(preference.getKey(), listPreference.getEntry());
            if (summary == null) {
                // Set default summary
                summary = listPreference.getEntry();
            }
            preference.setSummary(summary);

        } else if (preference instanceof EditTextPreference) {
            EditTextPreference editTextPreference = (EditTextPreference) preference;

            // Try to get custom summary
            String summary = getEntrySummary(preference.getKey(), editTextPreference.getText());
            if (summary == null) {
                summary = editTextPreference.getText();
            }
            preference.setSummary(summary);
        }
    }

    @Override
    public void onPause() {
        // Call super
        super.onPause();

        // Disable updating preferences
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // The super result is ignored. styleHomeButton does nothing if the clicked screen has no
        // dialog yet.
        super.onPreferenceTreeClick(preferenceScreen, preference);

        // If the user has clicked on a preference screen, style home button
        if (preference instanceof PreferenceScreen) {
            styleHomeButton((PreferenceScreen) preference);
        }

        return false;
    }

    /**
     * The listener is registered before summaries are rebuilt, so values changed while paused are
     * shown and later changes are tracked.
     */
    @Override
    public void onResume() {
        // Call super
        super.onResume();

        // Enable updating preferences
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // Get number of preference categories
        int preferenceCount = getPreferenceScreen().getPreferenceCount();

        // Loop through all the preference categories
        for (int i = 0; i < preferenceCount; i++) {
            // Update summaries
            updateSummaries(getPreferenceScreen().getPreference(i));
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the changed key is refreshed. Keys with no preference on this screen are ignored.
        Preference preference = findPreference(key);
        if (preference != null) {
            // Do not update checkbox preferences
            if (!(preference instanceof CheckBoxPreference)) {
                updateSummary(preference);
            }
        }
    }
}
