/*
 * Runs the app's screens under Robolectric and checks what they start, show and store, using
 * shadows for the package manager, the queue of started activities, toasts, dialogs and the main
 * looper. Each test starts from TestSupport.reset and seeds the default SharedPreferences, the
 * same ones the app reads, before launching the list screen. The helpers install the music app's
 * package, take the next started activity's class, drive the options menu and read the
 * walkthrough's slide title.
 */
package com.obsatra.shortcutsforsporify;

import static com.obsatra.shortcutsforsporify.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.R.id;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideBindingImpl;
import com.heinrichreimersoftware.materialintro.databinding.MiFragmentSimpleSlideBindingLandImpl;
import com.obsatra.shortcutsforsporify.helper.MainAppChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    /**
     * The default SharedPreferences that the list screen and the settings screen use, so keys
     * written here steer the next launch.
     */
    private SharedPreferences mPrefs;

    @Before
    public void setUp() {
        TestSupport.reset();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context());
    }

    /**
     * Registers a package under the name MainAppChecker looks for, so the missing-app warning does
     * not fire.
     */
    private void installMusicApp() {
        PackageInfo info = new PackageInfo();
        info.packageName = MainAppChecker.mainAppPackage;
        shadowOf(context().getPackageManager()).installPackage(info);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call looks at the next start,
     * and it gives null when nothing more was started.
     */
    private static String startedClass(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Creates the list screen's options menu as the action bar does, and selects an item. */
    private static String selectMenuItem(Activity activity, int itemId) {
        // onCreatePanelMenu lets the activity fill the menu as it would for the action bar; the
        // item is then looked up by id and selected.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(itemId));
        return startedClass(activity);
    }

    private static String slideTitle(Activity intro) {
        // mi_title is the slide title view from the intro library's layout.
        return ((TextView) intro.findViewById(id.mi_title)).getText().toString();
    }

    @Test
    public void firstLaunchOpensWalkthroughOnce() {
        // With the music app present, the first start in the queue is the walkthrough rather than
        // a store page.
        installMusicApp();
        assertEquals(Intro.class.getName(), startedClass(Robolectric.setupActivity(SlotListActivity.class)));
        // The flag is written before the walkthrough starts, so a second launch starts nothing.
        assertTrue(mPrefs.getBoolean(SharedPrefSchema.COMPLETED_TUTORIAL_KEY, false));
        assertNull(startedClass(Robolectric.setupActivity(SlotListActivity.class)));
    }

    @Test
    public void walkthroughShowsSlidesInOrderThenFinishesOrSkips() {
        Activity intro = Robolectric.setupActivity(Intro.class);
        // mi_frame holds the current slide; its first child's binding shows which layout variant
        // was inflated.
        ViewGroup frame = (ViewGroup) intro.findViewById(id.mi_frame);
        assertTrue(DataBindingUtil.getBinding(frame.getChildAt(0)) instanceof MiFragmentSimpleSlideBindingImpl);
        // Three slides: next on the third finishes the walkthrough instead of moving on.
        for (int title : new int[]{R.string.intro_1_title, R.string.intro_2_title, R.string.intro_3_title}) {
            assertEquals(intro.getString(title), slideTitle(intro));
            intro.findViewById(id.mi_button_next).performClick();
        }
        assertTrue(intro.isFinishing());

        intro = Robolectric.setupActivity(Intro.class);
        // Skip finishes the walkthrough from its first slide.
        intro.findViewById(id.mi_button_skip).performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void walkthroughInLandscapeUsesLandscapeBinding() {
        // Under the land qualifier the same slide gets the landscape binding, and the first title
        // still shows.
        Activity intro = Robolectric.setupActivity(Intro.class);
        ViewGroup frame = (ViewGroup) intro.findViewById(id.mi_frame);
        assertTrue(DataBindingUtil.getBinding(frame.getChildAt(0)) instanceof MiFragmentSimpleSlideBindingLandImpl);
        assertEquals(intro.getString(R.string.intro_1_title), slideTitle(intro));
    }

    @Test
    public void launchWithoutMusicAppWarnsAndOpensItsStorePage() {
        // The tutorial flag is set so that the walkthrough is not started and the only started
        // activity is the store page.
        mPrefs.edit().putBoolean(SharedPrefSchema.COMPLETED_TUTORIAL_KEY, true).commit();
        Activity activity = Robolectric.setupActivity(SlotListActivity.class);
        assertEquals("Please install Spotify before using this app", ShadowToast.getTextOfLatestToast());
        // The test advances the main looper by two seconds of fake time before looking for the
        // store intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("market://details?id=" + MainAppChecker.mainAppPackage,
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With the app installed, neither the toast nor the store page appears, even after the
        // same wait.
        installMusicApp();
        ShadowToast.reset();
        activity = Robolectric.setupActivity(SlotListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void everyFifthLaunchAsksForReviewUntilReviewed() {
        installMusicApp();
        // Seeded with 3, the first launch shows no prompt and the second does; the counts 9 and 14
        // used later each sit one below a multiple of five.
        mPrefs.edit().putBoolean(SharedPrefSchema.COMPLETED_TUTORIAL_KEY, true)
                .putInt(SharedPrefSchema.OPEN_TIME_KEY, 3).commit();
        Robolectric.setupActivity(SlotListActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Robolectric.setupActivity(SlotListActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Declining closes the prompt and leaves REVIEWED_KEY unset, so the prompt can come back.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertFalse(mPrefs.getBoolean(SharedPrefSchema.REVIEWED_KEY, false));

        mPrefs.edit().putInt(SharedPrefSchema.OPEN_TIME_KEY, 9).commit();
        Activity activity = Robolectric.setupActivity(SlotListActivity.class);
        prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting sets REVIEWED_KEY and opens this app's own store page.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mPrefs.getBoolean(SharedPrefSchema.REVIEWED_KEY, false));
        assertEquals("market://details?id=" + context().getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        mPrefs.edit().putInt(SharedPrefSchema.OPEN_TIME_KEY, 14).commit();
        Robolectric.setupActivity(SlotListActivity.class);
        // assertSame shows that no new dialog was made after the review, since the latest dialog
        // is still the accepted prompt.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuOpensHelpAndSettingsThatTheAppReads() {
        installMusicApp();
        mPrefs.edit().putBoolean(SharedPrefSchema.COMPLETED_TUTORIAL_KEY, true).commit();
        Activity activity = Robolectric.setupActivity(SlotListActivity.class);
        // Each menu item starts its own screen; Help is the walkthrough opened again.
        assertEquals(Help.class.getName(), selectMenuItem(activity, R.id.help_menu));
        assertEquals(SettingsActivity.class.getName(), selectMenuItem(activity, R.id.settings_menu));

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Clicking toggles each box once. Autoplay is read with a default of true and ends false,
        // so it starts checked; the other two start unchecked and end true.
        for (String key : new String[]{SharedPrefSchema.AUTOPLAY_KEY, SharedPrefSchema.NO_LABEL_KEY,
                SharedPrefSchema.TRANSPARENT_WIDGET_KEY}) {
            ((CheckBoxPreference) settings.findPreference(key)).performClick(settings.getPreferenceScreen());
        }
        assertFalse(mPrefs.getBoolean(SharedPrefSchema.AUTOPLAY_KEY, true));
        assertTrue(mPrefs.getBoolean(SharedPrefSchema.NO_LABEL_KEY, false));
        assertTrue(mPrefs.getBoolean(SharedPrefSchema.TRANSPARENT_WIDGET_KEY, false));
    }
}
