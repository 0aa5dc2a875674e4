package com.obsatra.shortcutsforsporify;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Writes the settings that ShortcutCreator and the widget read from the default
 * SharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
