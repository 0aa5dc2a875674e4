/*
 * Supplies the rows of the home-screen list widget. On creation it loads all slots from the shared
 * store and decrypts the two link suffixes once. Each later data-changed notice reloads the slots.
 * Every row shows a title and an optional photo, plus a fill-in intent whose URI is the slot link
 * with one suffix appended. That fill-in is merged with the template PendingIntent the provider
 * sets on the list.
 */
package com.obsatra.shortcutsforsporify.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.obsatra.shortcutsforsporify.R;
import com.obsatra.shortcutsforsporify.Utils.Util;
import com.obsatra.shortcutsforsporify.database.Slot;
import com.obsatra.shortcutsforsporify.database.SlotLab;

import java.io.File;
import java.util.List;

public class PlaylistsFactory implements RemoteViewsService.RemoteViewsFactory {

    private static final int ID_CONSTANT = 0x0101010;

    private Context mContext;
    private List<Slot> mSlots;
    private SlotLab mSlotLab;
    /**
     * Both values stay null when decryption fails; links are then used without a suffix.
     */
    String decryptedAplaySpecial = null;
    String decryptedAplay = null;
    private final String TAG = "Factory";

    public PlaylistsFactory(Context context) {
        mContext = context;
    }

    /**
     * The lab must be set up here before onDataSetChanged runs, because that method reuses
     * mSlotLab without checking it.
     */
    @Override
    public void onCreate() {
        mSlotLab = SlotLab.get(mContext);
        mSlots = mSlotLab.getSlots(mContext);
        decryptedAplaySpecial = Util.getDecryptedAplaySpecial(mContext);
        decryptedAplay = Util.getDecryptedAplay(mContext);
        Log.d(TAG, "Slots: " + mSlots.size());
    }

    @Override
    public void onDataSetChanged() {
        Log.d(TAG, "onDataSetChanged" );
        // Runs after notifyAppWidgetViewDataChanged, which both the provider and
        // Utils.notifyWidgetDataChange send.
        mSlots = mSlotLab.getSlots(mContext);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy" );
        // Closes the shared database; SlotLab reopens it at its next use.
        mSlotLab.closeDatabase();
    }

    @Override
    public int getCount() {
        Log.d(TAG, "getCount: " + mSlots.size() );
        return mSlots.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // The position indexes the list loaded by the last onCreate or onDataSetChanged.
        Slot slot = mSlots.get(position);
        Log.d(TAG, "getViewAt: " + position + ", name: " + slot.getTitle());
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.widget_list_item);
        remoteViews.setTextViewText(R.id.list_item_slot_title_text_view, slot.getTitle());

        File playlistPhoto = mSlotLab.getPhotoFile(slot);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = mContext.getResources().getDisplayMetrics().heightPixels;
        Log.d(TAG, "width: " + width + ", height: " + height );
        // A missing photo file gives a null bitmap, which clears the row's image.
        Bitmap bitmap = getBitmap(playlistPhoto, width, height);
        remoteViews.setImageViewBitmap(R.id.list_item_slot_photo, bitmap);

        String link = slot.getTargetLink();

        // Chooses the suffix by the link's text. For example, a link containing "playlist" but not
        // "spotifycharts" gets the special suffix, while a chart link containing both gets the
        // general one. A null link throws here.
        if (link.contains("playlist") && !link.contains("spotifycharts")) {//link playlist user
            if (decryptedAplaySpecial != null)
                link += decryptedAplaySpecial;
        } else { // all other links
            if (decryptedAplay != null)
                link += decryptedAplay;
        }

        // The intent carries only the data URI; the package, action and flags come from the
        // provider's template when the host merges the two.
        Intent intent = new Intent();
        intent.setData(Uri.parse(link));

        remoteViews.setOnClickFillInIntent(R.id.container, intent);
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, and hasStableIds returns false, so the host cannot track rows by
        // id across reloads.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    public Bitmap getBitmap(File imageFile, int width, int height) {
        Bitmap bitmap = null;
        if (imageFile != null && imageFile.exists()) {
            // The image is decoded toward a fixed 200 by 200 target, whatever width and height are
            // passed in.
            bitmap = PictureUtils.decodeSampledBitmapFromPath(imageFile.getPath(), 200, 200);
        }
        return bitmap;
    }
}
