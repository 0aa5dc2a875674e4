package com.obsatra.shortcutsforsporify;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Hosts the one fragment that createFragment gives.
 */
public abstract class SingleFragmentActivity extends AppCompatActivity {

    /**
     * Set before the list screen starts another screen of the app, and cleared when the list
     * resumes. A screen stopped while it is not set is finished.
     */
    public static boolean preserved = false;

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragment_container) == null) {
            fm.beginTransaction().add(R.id.fragment_container, createFragment()).commit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!preserved) {
            finish();
        }
    }
}
