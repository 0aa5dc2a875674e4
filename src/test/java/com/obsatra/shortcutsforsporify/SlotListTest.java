/*
 * Drives the slot list and slot screens under Robolectric, end to end through the real activities
 * and the SlotLab store. Each test starts from TestSupport.reset() and a completed-tutorial flag,
 * stores slots through TestSupport.addSlot or a shared-text intent, then builds SlotListActivity
 * and follows the intent it starts into SlotActivity. Rows are read only after list() forces a
 * measure and layout pass, since the RecyclerView has no children before one. Tests stay offline
 * unless they call setOnline(true), and the one fetch goes to a local HttpServer.
 */
package com.obsatra.shortcutsforsporify;

import static com.obsatra.shortcutsforsporify.TestSupport.addSlot;
import static com.obsatra.shortcutsforsporify.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsatra.shortcutsforsporify.database.Slot;
import com.obsatra.shortcutsforsporify.database.SlotLab;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class SlotListTest {

    /**
     * Runs before every test: reset() first clears the shared singletons and static flags, then
     * the tutorial flag is written with commit() so it is in place before any activity is built.
     */
    @Before
    public void setUp() {
        TestSupport.reset();
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(SharedPrefSchema.COMPLETED_TUTORIAL_KEY, true).commit();
    }

    /**
     * Forces an exact 480 by 800 layout so the RecyclerView binds the rows that fit; tests call it
     * again after each change because the children show only the last layout pass.
     */
    static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.slot_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The text of each row: a slot's title, or the empty-list message. */
    static List<String> rows(Activity activity) {
        RecyclerView list = list(activity);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are counted, so with 800 px of height a long list would give just
        // the rows that fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.list_item_slot_title_text_view);
            // The empty-list row has no title view, so its message view is read instead.
            if (title == null) {
                title = list.getChildAt(i).findViewById(R.id.empty_view_message);
            }
            rows.add(((TextView) title).getText().toString());
        }
        return rows;
    }

    /**
     * Builds the intent a share sheet sends: plain text in EXTRA_TEXT, from which the list
     * activity takes the link, as the tests below check.
     */
    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void launchShowsEmptyMessageOrStoredSlots() {
        Activity empty = Robolectric.setupActivity(SlotListActivity.class);
        // With no slots stored, the list holds one row, the empty-view message.
        assertEquals(Arrays.asList(empty.getString(R.string.empty_view)), rows(empty));

        addSlot("Morning", "https://open.spotify.com/album/1");
        addSlot("Evening", "https://open.spotify.com/album/2");
        Activity activity = Robolectric.setupActivity(SlotListActivity.class);
        // Rows follow the order in which the slots were added.
        assertEquals(Arrays.asList("Morning", "Evening"), rows(activity));
        // addSlot writes no photo file, so the first row shows the headphone drawable resource.
        ImageView photo = list(activity).getChildAt(0).findViewById(R.id.list_item_slot_photo);
        assertEquals(R.drawable.general_headphone, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharedLinkMakesSlotAndSlotScreenFetchesNameAndPicture() throws Exception {
        // The fetch goes to the local server, so the network is turned on; the finally block stops
        // the server even when an assertion fails.
        TestSupport.setOnline(true);
        HttpServer server = TestSupport.servePage("Road Trip");
        try {
            String link = TestSupport.pageLink(server);
            // The shared text has a prefix before the link, and only the link is stored as the
            // target.
            Activity list = Robolectric.buildActivity(SlotListActivity.class, share("Listen: " + link)).setup().get();

            Slot slot = SlotLab.get(context()).getSlots(context()).get(0);
            assertEquals(list.getString(R.string.default_slot_name), slot.getTitle());
            assertEquals(link, slot.getTargetLink());
            // reset() sets mState to -1, so 0 here marks a slot opened from a share.
            assertEquals(0, SlotFragment.mState);
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertEquals(SlotActivity.class.getName(), opened.getComponent().getClassName());

            // Building the slot screen from the started intent leads to the fetch of the page's
            // twitter:title and og:image.
            final Activity slotScreen = Robolectric.buildActivity(SlotActivity.class, opened).setup().get();
            final File photo = SlotLab.get(context()).getPhotoFile(slot);
            // Both the photo file and the title field must be updated; waitFor steps the main
            // looper and also gives the background fetch real time.
            TestSupport.waitFor(() -> photo.exists()
                    && ((EditText) slotScreen.findViewById(R.id.slot_title)).getText().toString().equals("Road Trip"));
            assertEquals(link, ((TextView) slotScreen.findViewById(R.id.slot_link)).getText().toString());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void sharedUriIsRewrittenAndProblemsAreTold() {
        // A bare URI becomes the web link; offline the slot screen says so instead of fetching.
        ActivityController<SlotListActivity> controller =
                Robolectric.buildActivity(SlotListActivity.class, share("spotify:album:abc")).setup();
        Activity list = controller.get();
        assertEquals("https://open.spotify.com/album/abc",
                SlotLab.get(context()).getSlots(context()).get(0).getTargetLink());
        Robolectric.buildActivity(SlotActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // Still offline from reset(), so the slot screen shows a dialog instead of fetching.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Turning the screen afterwards stores and opens nothing more.
        assertNull(shadowOf(controller.recreate().get()).getNextStartedActivity());
        assertEquals(1, SlotLab.get(context()).getSlots(context()).size());

        // Text with no link is stored as unsupported, which the slot screen tells when online.
        TestSupport.setOnline(true);
        list = Robolectric.buildActivity(SlotListActivity.class, share("no link here")).setup().get();
        // The second slot, at index 1, keeps the placeholder text as its link instead of a URL.
        assertEquals("Link not supported", SlotLab.get(context()).getSlots(context()).get(1).getTargetLink());
        Robolectric.buildActivity(SlotActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        // Online, the unsupported link is reported as a toast with the link_error string.
        assertEquals(list.getString(R.string.link_error), ShadowToast.getTextOfLatestToast());

        // An unknown id gives null rather than throwing.
        assertNull(SlotLab.get(context()).getSlot(UUID.randomUUID()));
    }

    @Test
    public void tappingRowOpensThatSlot() {
        addSlot("First", "https://open.spotify.com/album/1");
        Slot second = addSlot("Second", "https://open.spotify.com/album/2");
        Activity activity = Robolectric.setupActivity(SlotListActivity.class);

        // Child 1 is the second row, so the started intent must name the Second slot.
        list(activity).getChildAt(1).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SlotActivity.class.getName(), opened.getComponent().getClassName());
        Activity slotScreen = Robolectric.buildActivity(SlotActivity.class, opened).setup().get();
        assertEquals("Second", ((EditText) slotScreen.findViewById(R.id.slot_title)).getText().toString());
        // A tap leaves mState at reset()'s -1, unlike a share, which sets 0.
        assertEquals(-1, SlotFragment.mState);
        assertEquals(second.getTargetLink(), ((TextView) slotScreen.findViewById(R.id.slot_link)).getText().toString());
    }

    @Test
    public void saveAndDeleteShowInListAfterReturning() throws Exception {
        Slot slot = addSlot("Old name", "https://open.spotify.com/album/1");
        File photo = SlotLab.get(context()).getPhotoFile(slot);
        // The photo file exists up front so the delete below can be checked to remove it too;
        // createNewFile is true only if the file was new.
        assertTrue(photo.createNewFile());
        ActivityController<SlotListActivity> controller = Robolectric.buildActivity(SlotListActivity.class).setup();

        list(controller.get()).getChildAt(0).performClick();
        // Pausing and stopping the list mirrors the slot screen covering it, so restart().resume()
        // later replays a return to it and the rows then show what the slot screen stored.
        controller.pause().stop();
        Activity slotScreen = Robolectric.buildActivity(SlotActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ((EditText) slotScreen.findViewById(R.id.slot_title)).setText("New name");
        slotScreen.findViewById(R.id.save_button).performClick();
        // Save and delete each finish the slot screen.
        assertTrue(slotScreen.isFinishing());
        controller.restart().resume();
        // The renamed slot shows in the same list activity, without building a new one.
        assertEquals(Arrays.asList("New name"), rows(controller.get()));

        list(controller.get()).getChildAt(0).performClick();
        controller.pause().stop();
        slotScreen = Robolectric.buildActivity(SlotActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        slotScreen.findViewById(R.id.delete_button).performClick();
        assertTrue(slotScreen.isFinishing());
        // Deleting the slot also deletes its photo file.
        assertFalse(photo.exists());
        controller.restart().resume();
        assertEquals(Arrays.asList(controller.get().getString(R.string.empty_view)), rows(controller.get()));
    }

    @Test
    public void draggingRowByHandleKeepsNewOrder() {
        addSlot("First", "https://open.spotify.com/album/1");
        addSlot("Second", "https://open.spotify.com/album/2");
        Activity activity = Robolectric.setupActivity(SlotListActivity.class);
        RecyclerView list = list(activity);
        View row = list.getChildAt(0);
        View handle = row.findViewById(R.id.handle);
        // The handle's centre in list coordinates: y adds the row's top to the handle's offset,
        // while x uses the handle's offset alone, as the row starts at the list's left edge.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;

        // The first move after the handle is pressed is taken over from the row; the second moves it.
        long now = SystemClock.uptimeMillis();
        // Each move lands 1.5 row heights below the press, past the middle of the second row: with
        // 100 px rows, from y to y + 150.
        float[] ys = {y, y + row.getHeight() * 1.5f, y + row.getHeight() * 1.5f, y + row.getHeight() * 1.5f};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Events are 50 ms apart in event time, all with meta state 0.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, actions[i], x, ys[i], 0));
            // Laying out again after each event lets the drag's moves take effect before the next
            // event.
            list(activity);
        }
        // Two seconds of looper time let the drop settle and any delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A fresh activity reads the store again, so this checks that the new order was saved and
        // not only shown.
        assertEquals(Arrays.asList("Second", "First"), rows(Robolectric.setupActivity(SlotListActivity.class)));
    }
}
