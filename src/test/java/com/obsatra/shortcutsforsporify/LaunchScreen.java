package com.obsatra.shortcutsforsporify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: opens the launcher screen under Robolectric, as a first launch on a
 * device without the music app, and prints what it shows. Run: mvn -q test -Dtest=LaunchScreen
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {

    @Test
    public void start() {
        TestSupport.reset();
        Activity activity = Robolectric.setupActivity(SlotListActivity.class);
        System.out.println("Screen: " + activity.getTitle());
        for (String row : SlotListTest.rows(activity)) {
            System.out.println("  " + row);
        }
        System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("Opens next: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
    }
}
