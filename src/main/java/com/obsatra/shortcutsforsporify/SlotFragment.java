/*
 * Shows and edits one stored slot, found by the UUID that newInstance puts in the fragment's
 * arguments. onCreate loads the slot and its picture file from SlotLab, and onCreateView fills the
 * views and wires save and delete; both end in close, which tells the widget and then finishes the
 * host activity. When the static mState is 0 and the view is built fresh, FetchWebsiteData writes
 * the page's picture into the same file on a background thread, then fills the name field and
 * redraws the picture. mState is shared by every instance and is read in onCreateView, so it has
 * to be set before the view is made.
 */
package com.obsatra.shortcutsforsporify;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatra.shortcutsforsporify.database.Slot;
import com.obsatra.shortcutsforsporify.database.SlotLab;
import com.obsatra.shortcutsforsporify.widget.Utils;
import com.squareup.picasso.Picasso;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The slot screen: the slot's picture, an editable name and its link, with save and delete. A
 * slot just made from a share first gets its name and picture from the linked page.
 */
public class SlotFragment extends Fragment {

    /**
     * newInstance writes the id under this key and onCreate reads it back, so both sides must use
     * the same key.
     */
    private static final String ARG_SLOT_ID = "slot_id";

    /**
     * 0 when the slot was just made from a share, -1 when it was opened from the list.
     */
    public static int mState = -1;

    /**
     * Loaded once in onCreate; save writes the edited title into this same object before handing
     * it to SlotLab.
     */
    private Slot mSlot;
    /**
     * The slot's picture file as SlotLab gives it; the fetch writes it, showPhoto reads it, and
     * delete removes it only when it is not null.
     */
    private File mPhotoFile;
    private ImageView mPhotoView;
    private EditText mTitleField;

    /**
     * The id goes into the arguments rather than a field, so a fragment that the system re-creates
     * still finds its slot.
     */
    public static SlotFragment newInstance(UUID slotId) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SLOT_ID, slotId);
        SlotFragment fragment = new SlotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UUID slotId = (UUID) getArguments().getSerializable(ARG_SLOT_ID);
        SlotLab slotLab = SlotLab.get(getActivity());
        // The id must name a stored slot, since onCreateView reads mSlot without a null check.
        mSlot = slotLab.getSlot(slotId);
        mPhotoFile = slotLab.getPhotoFile(mSlot);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slot, container, false);
        mPhotoView = view.findViewById(R.id.slot_photo);
        mTitleField = view.findViewById(R.id.slot_title);
        mTitleField.setText(mSlot.getTitle());
        ((TextView) view.findViewById(R.id.slot_link)).setText(mSlot.getTargetLink());
        // Shows whatever picture is already stored; showPhoto runs again once a fetch has
        // finished.
        SlotListFragment.showPhoto(mPhotoView, mPhotoFile);

        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is taken from the screen; the link is shown read-only and kept as
                // stored.
                mSlot.setTitle(mTitleField.getText().toString());
                SlotLab.get(getActivity()).updateSlot(mSlot);
                close();
            }
        });
        view.findViewById(R.id.delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is removed first and then its picture file, and close refreshes the
                // widget so the deleted slot leaves it.
                SlotLab.get(getActivity()).deleteSlot(mSlot);
                if (mPhotoFile != null) {
                    mPhotoFile.delete();
                }
                close();
            }
        });

        // As in ShortcutCreator: fetch only for a found link naming the service while online.
        String link = mSlot.getTargetLink();
        // The savedInstanceState check keeps a rebuilt view, for example after a rotation, from
        // fetching again. The branches are tried in order: offline gives the dialog whatever the
        // link is, while online with a link lacking "spotify" matches none of them and shows
        // nothing.
        if (mState == 0 && savedInstanceState == null) {
            if (!link.equalsIgnoreCase("Link not supported") && isNetWorkActive() && link.contains("spotify")) {
                new FetchWebsiteData(getActivity().getApplicationContext()).execute(link);
            } else if (!isNetWorkActive()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.no_internet)
                        .setPositiveButton(R.string.accept_button, null)
                        .show();
            } else if (link.equalsIgnoreCase("Link not supported")) {
                Toast.makeText(getActivity(), R.string.link_error, Toast.LENGTH_SHORT).show();
            }
        }
        return view;
    }

    private void close() {
        // The widget is told before the activity ends, so it shows the saved or deleted slot.
        Utils.notifyWidgetDataChange(getActivity());
        getActivity().finish();
    }

    private boolean isNetWorkActive() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, and this returns false.
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Reads the page's og:image and twitter:title off the main thread, saves the picture to the
     * slot's photo file and gives the title, or null when the page has none.
     */
    private class FetchWebsiteData extends AsyncTask<String, Void, String> {

        private final Context mContext;

        FetchWebsiteData(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(String... links) {
            try {
                // Both Jsoup's get here and Picasso's get below block, which is allowed because
                // doInBackground runs off the main thread.
                Document document = Jsoup.connect(links[0]).get();
                Element image = document.selectFirst("meta[property=og:image]");
                if (image != null) {
                    Bitmap bitmap = Picasso.with(mContext).load(image.attr("content")).get();
                    FileOutputStream fos = new FileOutputStream(mPhotoFile);
                    // Whatever format the page's image had, it is stored as a JPEG at full
                    // quality, overwriting the slot's earlier picture.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                }
                Element title = document.selectFirst("meta[property=twitter:title]");
                // Null when the page has no twitter:title tag; an IOException from the page or the
                // picture also gives null, and then the picture may be left unwritten.
                return title == null ? null : title.attr("content");
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String title) {
            // The task can finish after the fragment has left its activity; in that case nothing
            // is shown.
            if (!isAdded()) {
                return;
            }
            // This checks the file rather than the fetch, so a picture already saved for the slot
            // counts as present even when the new one failed.
            if (!mPhotoFile.exists()) {
                Toast.makeText(mContext, R.string.error_getting_new_image, Toast.LENGTH_SHORT).show();
            }
            if (title == null) {
                Toast.makeText(mContext, R.string.error_getting_title, Toast.LENGTH_SHORT).show();
            } else {
                mTitleField.setText(title);
            }
            // Redraws from the file so a newly written picture replaces the one shown in
            // onCreateView.
            SlotListFragment.showPhoto(mPhotoView, mPhotoFile);
        }
    }
}
