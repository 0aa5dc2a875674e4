/*
 * Lists the stored slots in a reorderable RecyclerView and turns plain text shared into the app
 * into a new slot. onCreateView builds the list through updateUI, which picks between SlotAdapter
 * and a one-row EmptyRecyclerViewAdapter. It also attaches an ItemTouchHelper whose drag gestures
 * swap entries in the adapter's list and hand the new order to SlotLab when the touch finishes.
 * onCreate counts app opens for a rating prompt and, for an ACTION_SEND plain-text share, converts
 * the text to a web link, adds a slot and opens SlotActivity on it. Before this fragment opens
 * another screen it sets SingleFragmentActivity.preserved to true, and onResume sets it back to
 * false and reloads the list.
 */
package com.obsatra.shortcutsforsporify;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obsatra.shortcutsforsporify.database.Slot;
import com.obsatra.shortcutsforsporify.database.SlotLab;
import com.obsatra.shortcutsforsporify.helper.ItemTouchHelperAdapter;
import com.obsatra.shortcutsforsporify.helper.ItemTouchHelperViewHolder;
import com.obsatra.shortcutsforsporify.helper.OnStartDragListener;
import com.obsatra.shortcutsforsporify.helper.SimpleItemTouchHelperCallback;
import com.squareup.picasso.Picasso;
import com.yarolegovich.lovelydialog.LovelyStandardDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SlotListFragment extends Fragment implements OnStartDragListener {
    private RecyclerView mSlotRecyclerView;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Intent extra keys that onCreate checks on the launching intent; when present they only cause
     * a toast.
     */
    public static String EXTRA_QUICKLAUNCH_NOTSET = "com.obsatra.garspoty.quicklaunch";
    public static String EXTRA_NOT_CONFIG = "com.obsatra.garspoty.not_config";
    boolean mBound = false;
    final String TAG = "SLOT_LIST_FRAGMENT";



    private SlotAdapter mAdapter;
    // Pull link variable
    private String mLink = "Not Set";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slot_list, container, false);
        mSlotRecyclerView = view.findViewById(R.id.slot_recycler_view);
        mSlotRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // updateUI must run before the touch callback is built, because the callback is given
        // mAdapter, which updateUI creates on its first call.
        updateUI();
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mAdapter, getActivity().getApplicationContext());
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mSlotRecyclerView);

        return view;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(R.menu.fragment_slot_list, menu);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the slots so changes made in SlotActivity appear on return; on the first resume
        // this repeats the load that onCreateView already did.
        updateUI();
        SingleFragmentActivity.preserved = false;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.help_menu:
                // Each branch that opens another screen sets preserved first; onResume sets it
                // back to false.
                SingleFragmentActivity.preserved = true;
                Intent intent = new Intent(getContext(), Help.class);
                startActivity(intent);
                return true;
            case R.id.settings_menu:
                SingleFragmentActivity.preserved = true;
                startActivity(new Intent(getContext(), SettingsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.manage_widget_playlist_activity));




        Intent intent = getActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Count app opens and ask for a rating every fifth one until reviewed
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The count is saved before the check, so it rises on every onCreate, including a
        // re-creation after rotation. Example: a stored 4 becomes 5, 5 % 5 == 0 and the dialog
        // shows; 6 to 9 do not. Once the review button sets REVIEWED_KEY no further prompt
        // appears.
        int openTimes = pref.getInt(SharedPrefSchema.OPEN_TIME_KEY, 0);
        boolean reviewed = pref.getBoolean(SharedPrefSchema.REVIEWED_KEY, false);
        openTimes++;
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SharedPrefSchema.OPEN_TIME_KEY, openTimes).apply();
        if (!reviewed) {
            if (openTimes % 5 == 0) {
                showRating();
            }

        }

        mLink = "Not Set";

        Log.d("Source mime type: ", type + "Action: "+ action);
        // An intent lacking an action or a MIME type is not treated as a share; only the two
        // extras are looked at.
        if (intent == null || action == null || type == null) {
            if (intent !=null) {
                if (intent.hasExtra(EXTRA_QUICKLAUNCH_NOTSET)) {
                    Toast.makeText(getContext(), "Selected slot has incorrect link. Please re-import", Toast.LENGTH_SHORT).show();
                }
                if (intent.hasExtra(EXTRA_NOT_CONFIG)) {
                    Toast.makeText(getContext(), "Please config this slot before using", Toast.LENGTH_SHORT).show();

                }
            }

        } else {
            // Only shared plain text creates a slot; other sent types are ignored.
            // A restored screen (after turning it) has handled this share already.
            if (savedInstanceState == null && type.equalsIgnoreCase("text/plain") && action.equalsIgnoreCase(Intent.ACTION_SEND)) {

                // Shared text holding a spotify: URI
                mLink = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (mLink == null) { // nothing shared: stored as unsupported
                    mLink = "";
                }
                // Bare spotify: URIs are rebuilt by getCorrectSpotifyLink. Any other text,
                // including text with an http link, goes to pullLink, which returns "Link not
                // supported" when it finds no link, and that text is then stored as the slot's
                // target.
                if (!mLink.contains("http") && mLink.contains("spotify:")) {
                    mLink = getCorrectSpotifyLink(mLink);
                } else {
                    // Pull actual link out
                    mLink = pullLink(mLink);
                }


                // Create a slot and start slot activity for user configuration
                SlotLab slotLab = SlotLab.get(getContext());
                Slot newSlot = new Slot();
                newSlot.setTitle(getString(R.string.default_slot_name));
                newSlot.setTargetLink(mLink);

                // The slot is added before SlotActivity starts, because the activity receives only
                // the slot's id. mState is 0 here, while opening an existing slot from the list
                // sets -1.
                slotLab.addSlot(newSlot);
                SingleFragmentActivity.preserved = true;
                SlotFragment.mState = 0;
                Intent i = SlotActivity.newIntent(getActivity(), newSlot.getId());
                startActivity(i);
            }
        }
    }




    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    // private interfaces and classes

    private class SlotHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{
        private TextView mTitleTextView;
        private ImageView mPhotoView;
        private ImageView mHandle;
        private LinearLayout mContainer;
        private Slot mSlot;
        /**
         * Looked up again on each bind, since a recycled holder may show a different slot.
         */
        File mPhotoFile;


        public SlotHolder(View itemView) {
            super(itemView);


            mTitleTextView = itemView.findViewById(R.id.list_item_slot_title_text_view);
            mPhotoView = itemView.findViewById(R.id.list_item_slot_photo);
            mHandle = itemView.findViewById(R.id.handle);
            mContainer = itemView.findViewById(R.id.container);
        }

        public void bindSlot(Slot slot) {
            // Initialize photo file
            mSlot = slot;
            // Holders are reused across rows, so the slot, photo file, title and picture are all
            // replaced on every bind.
            mPhotoFile = SlotLab.get(getActivity()).getPhotoFile(mSlot);

            mTitleTextView.setText(mSlot.getTitle());
            showPhoto(mPhotoView, mPhotoFile);

        }

        @Override
        public void onItemSelected() {
            // Greys the row while ItemTouchHelper has it selected for dragging.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * Called when the {@link android.support.v7.widget.helper.ItemTouchHelper}
         * has completed the move or swipe, and the active item state should be
         * cleared.
         */
        @Override
        public void onItemClear() {
            // Undoes the grey set in onItemSelected.
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * Callback when the item is clicked
         */
        @Override
        public void onItemClicked() {


            // Opens the slot without setting preserved or mState, unlike the container click
            // listener added in onBindViewHolder.
            Intent intent = SlotActivity.newIntent(getActivity(),mSlot.getId());
            startActivity(intent);
        }
    }

    private class SlotAdapter extends RecyclerView.Adapter<SlotHolder> implements ItemTouchHelperAdapter
    {
        /**
         * The same list object is reordered by onItemMove and passed to SlotLab.updateAfterSwap,
         * so the order on screen is the order that gets saved.
         */
        private List<Slot> mSlots;
        private final OnStartDragListener mDragStartListener;


        public SlotAdapter(List<Slot> slots, Context context, OnStartDragListener dragListener)
        {
            mSlots = slots;
            mDragStartListener = dragListener;

        }

        @Override
        public SlotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View view = layoutInflater.inflate(R.layout.list_item_slot,parent,false);
            return new SlotHolder(view);
        }

        @Override
        public void onBindViewHolder(final SlotHolder holder, int position) {
            final Slot slot = mSlots.get(position);
            holder.bindSlot(slot);
            // Listeners are set again on every bind so they refer to this holder and the slot it
            // now shows.
            holder.mHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging starts on the first touch of the handle rather than after a long
                    // press; returning false leaves the event unconsumed.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {

                        mDragStartListener.onStartDrag(holder);
                    }
                    return false;
                }
            });
            holder.mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Launch current slot for user to view data
                    SingleFragmentActivity.preserved = true;
                    SlotFragment.mState = -1;
                    Intent i = SlotActivity.newIntent(getActivity(), slot.getId());
                    startActivity(i);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mSlots.size();
        }
        /**
         * Only replaces the list reference; the caller must notify the adapter, as updateUI does.
         */
        public void setSlots(List<Slot> slots)
        {
            mSlots = slots;
        }


        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Each reported move is a swap of two positions; for moves between neighbours, as a
            // drag usually reports them, a chain such as (0,1) then (1,2) carries row 0 to
            // position 2.
            Collections.swap(mSlots, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }

        @Override
        public void onItemMoved(int fromPos, int toPos) {

        }

        @Override
        public void onFinishTouch() {
            // Hands the reordered list to SlotLab in one call instead of on every swap.
            SlotLab.get(getActivity()).updateAfterSwap(mSlots);
        }
    }


    public void updateUI()
    {
        SlotLab slotLab = SlotLab.get(getActivity());
        List<Slot> slots = slotLab.getSlots(getContext());

        // Stuff for empty recycler view
        EmptyRecyclerViewAdapter emptyRecyclerViewAdapter = new EmptyRecyclerViewAdapter(getString(R.string.empty_view));
        // if initialization
        if (mAdapter == null) {
            // mAdapter is created even for an empty first list, so the touch callback gets an
            // adapter and a later non-empty load reuses it.
            mAdapter = new SlotAdapter(slots, getActivity(), this);
            if (slots.size() != 0) {
                mSlotRecyclerView.setAdapter(mAdapter);
            } else {
                mSlotRecyclerView.setAdapter(emptyRecyclerViewAdapter);
            }
        }
        else  {
            if (slots.size() != 0) {

                mAdapter.setSlots(slots);
                // The empty view may still be shown from an earlier empty list
                if (mSlotRecyclerView.getAdapter() != mAdapter) {
                    mSlotRecyclerView.setAdapter(mAdapter);
                }
                // Needed because setSlots alone does not redraw the rows.
                mAdapter.notifyDataSetChanged();
            } else {
                // mAdapter keeps the previous list here but is no longer attached.
                mSlotRecyclerView.setAdapter(emptyRecyclerViewAdapter);
            }
        }

    }

    /* Empty recycler view class for displaying an empty view */
    public class EmptyRecyclerViewAdapter extends RecyclerView.Adapter<EmptyRecyclerViewAdapter.ViewHolder> {

        private String mMessage;
        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mMessageView;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mMessageView = view.findViewById(R.id.empty_view_message);
            }
        }
        public EmptyRecyclerViewAdapter() {

        }

        public EmptyRecyclerViewAdapter(String message) {
            mMessage = message;
        }


        @Override
        public EmptyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_view, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            // With the no-argument constructor mMessage stays null and the layout's own text is
            // shown.
            if (mMessage != null) {
                viewHolder.mMessageView.setText(mMessage);
            }
            return viewHolder;

        }

        @Override
        public void onBindViewHolder(final EmptyRecyclerViewAdapter.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Always one row, so the message view appears in place of an empty list.
            return 1;
        }
    }


    /////////////////HELPERS/////////////////////////////////////


    /**
     *
     * @param message original message
     * @return real and direct link to content
     */
    private String pullLink(String message) {
        // Returned when neither pattern matches.
        String urlStrs = "Link not supported";
        String regex = "\\(?\\b(http://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(message);
        if (m.find()) {
            urlStrs = m.group();
            if (urlStrs.startsWith("(") && urlStrs.endsWith(")"))
            {
                urlStrs = urlStrs.substring(1, urlStrs.length() - 1);
            }
        } else {
            Pattern pm = Pattern.compile("\\(?\\b(https://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]");
            Matcher mm = pm.matcher(message);
            if (mm.find()) {
                urlStrs = mm.group();
                if (urlStrs.startsWith("(") && urlStrs.endsWith(")")) {
                    urlStrs = urlStrs.substring(1, urlStrs.length() - 1);
                }
            }
        }


        return urlStrs;
    }

    /**
     *
     * @param originalLink original link with spotify: extracted from android message
     * @return corrected link with complete correct address
     */
    private String getCorrectSpotifyLink(String originalLink) {
        String link = "https://open.spotify.com/";
        link+=originalLink.substring(originalLink.indexOf("spotify:") + 8).replaceAll(":","/");
        return link;
    }

    /**
     * Also used by the slot screen, so both show a slot's picture alike.
     */
    static void showPhoto(ImageView photoView, File photoFile) {
        // Falls back to the built-in picture when the slot has no photo file or the file does not
        // exist.
        if (photoFile == null || !photoFile.exists()) {
            photoView.setImageResource(R.drawable.general_headphone);
        } else {
            Picasso picasso = Picasso.with(photoView.getContext());
            // Invalidating first makes Picasso reload a file replaced at the same path instead of
            // reusing its cached image.
            picasso.invalidate(photoFile);
            picasso.load(photoFile)
                    .resize(600, 600)
                    .centerCrop()
                    .into(photoView);
        }
    }

    private void showRating () {
        new LovelyStandardDialog(getActivity())
                .setTopColorRes(R.color.colorPrimary)
                .setButtonsColorRes(R.color.colorPrimary)
                .setIcon(R.drawable.smile)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(getString(R.string.review_app_button), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        // Marked as reviewed before the store is opened, so the prompt stops even
                        // when no store app can handle the link.
                        pref.edit().putBoolean(SharedPrefSchema.REVIEWED_KEY, true).apply();



                        // The market: scheme asks for this app's store page by package name;
                        // FLAG_ACTIVITY_NEW_TASK is set on the intent.
                        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // When no app handles the intent the exception is caught and nothing
                            // else happens.
                            startActivity(myIntent);
                        } catch (ActivityNotFoundException e) {
                            // No store app to open the page
                        }

                    }
                })
                .setNegativeButton(getString(R.string.later_button), null)
                .show();
    }
}
