/*
 * Checks the home-screen widget through Robolectric's AppWidgetManager shadow and the
 * PlaylistsViewService factory that feeds its list. Slots are stored with TestSupport.addSlot, the
 * provider's views are inflated with widget(), and each list row is built from the factory's
 * RemoteViews and applied as a collection child so its fill-in intent can be read. The list's
 * click template and each row's fill-in intent together make the intent that opens a slot's link.
 * The factory sees store changes only after onDataSetChanged().
 */
package com.obsatra.shortcutsforsporify;

import static com.obsatra.shortcutsforsporify.TestSupport.addSlot;
import static com.obsatra.shortcutsforsporify.TestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.obsatra.shortcutsforsporify.database.Slot;
import com.obsatra.shortcutsforsporify.database.SlotLab;
import com.obsatra.shortcutsforsporify.widget.PlaylistsProvider;
import com.obsatra.shortcutsforsporify.widget.PlaylistsViewService;
import com.obsatra.shortcutsforsporify.widget.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static View widget() {
        // Each call creates a new widget, so the provider renders with the preferences as they are
        // at that moment.
        AppWidgetManager manager = AppWidgetManager.getInstance(context());
        return shadowOf(manager).getViewFor(shadowOf(manager).createWidget(PlaylistsProvider.class, R.layout.widget));
    }

    /** A row as the widget's list shows it. */
    private static View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        RemoteViews views = factory.getViewAt(position);
        // Without this flag, apply() treats the row as a plain view and does not attach its
        // fill-in intent.
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        return views.apply(context(), new FrameLayout(context()));
    }

    private static Bitmap photo(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.list_item_slot_photo)).getDrawable()).getBitmap();
    }

    private static Intent fillInIntent(View row) {
        // The platform keeps a row's fill-in response as a tag under its internal fillInIntent id;
        // the intent itself is that object's mFillIntent field.
        int id = Resources.getSystem().getIdentifier("fillInIntent", "id", "android");
        return ReflectionHelpers.getField(row.findViewById(R.id.container).getTag(id), "mFillIntent");
    }

    @Test
    public void widgetRowsShowSlotsAndOpenTheirLinks() throws Exception {
        Slot first = addSlot("Morning", "https://open.spotify.com/album/1");
        addSlot("Evening", "https://open.spotify.com/playlist/2");
        // The first slot gets a 400 by 400 photo; the second has none.
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png",
                SlotLab.get(context()).getPhotoFile(first));

        ListView list = (ListView) widget().findViewById(R.id.playlists);
        // The click template set on the list is read back from the list's tag: it views a link in
        // the com.spotify.music package, and each row supplies the link as data.
        Intent template = shadowOf((PendingIntent) list.getTag()).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, template.getAction());
        assertEquals("com.spotify.music", template.getPackage());
        assertEquals(R.id.empty_widget_message, list.getEmptyView().getId());

        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(PlaylistsViewService.class)
                .onGetViewFactory(new Intent(context(), PlaylistsViewService.class));
        factory.onCreate();
        assertEquals(2, factory.getCount());
        View row = row(factory, 0);
        assertEquals("Morning", ((TextView) row.findViewById(R.id.list_item_slot_title_text_view)).getText().toString());
        // The 400 px photo comes back 200 px wide, half its size.
        assertEquals(200, photo(row).getWidth());
        assertEquals("https://open.spotify.com/album/1", fillInIntent(row).getDataString());
        // A slot without a photo file gives a drawable with no bitmap.
        assertNull(photo(row(factory, 1)));

        SlotLab.get(context()).deleteSlot(first);
        Utils.notifyWidgetDataChange(context());
        // The factory reads the store again only here: after the first slot is deleted, one row is
        // left, the former second one.
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        assertEquals("https://open.spotify.com/playlist/2", fillInIntent(row(factory, 0)).getDataString());

        // A link shared after the widget's list is gone is still stored.
        factory.onDestroy();
        // The share stores a new slot through SlotListActivity, so after onDataSetChanged the
        // count is 2 again, even though onDestroy has run.
        Robolectric.buildActivity(SlotListActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "spotify:album:3")).setup();
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
    }

    @Test
    public void backgroundIsTransparentOnlyWhenSet() {
        View background = widget().findViewById(R.id.widge_linear_layout);
        // Without the preference, the background is colorPrimaryDark.
        assertEquals(context().getColor(R.color.colorPrimaryDark), ((ColorDrawable) background.getBackground()).getColor());

        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putBoolean(SharedPrefSchema.TRANSPARENT_WIDGET_KEY, true).commit();
        // A new widget is made so the provider reads the preference just set.
        background = widget().findViewById(R.id.widge_linear_layout);
        // Colour 0 has zero alpha, so the background is fully transparent.
        assertEquals(0, ((ColorDrawable) background.getBackground()).getColor());
    }
}
