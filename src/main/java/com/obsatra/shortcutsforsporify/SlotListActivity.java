package com.obsatra.shortcutsforsporify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.obsatra.shortcutsforsporify.helper.MainAppChecker;

/**
 * The launcher screen, and the target of links shared as plain text.
 */
public class SlotListActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new SlotListFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainAppChecker.isMainAppInstalled(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Runs after the list's onResume has cleared preserved, so the list stays under the
        // walkthrough.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        if (!pref.getBoolean(SharedPrefSchema.COMPLETED_TUTORIAL_KEY, false)) {
            pref.edit().putBoolean(SharedPrefSchema.COMPLETED_TUTORIAL_KEY, true).apply();
            preserved = true;
            startActivity(new Intent(this, Intro.class));
        }
    }
}
