/*
 * Links an ItemTouchHelper to the list adapter through ItemTouchHelperAdapter: each step of a drag
 * is passed on as a pair of adapter positions, and a row holder implementing
 * ItemTouchHelperViewHolder is told when it is picked up and dropped. clearView runs when the
 * touch ends, and only then does the adapter get onFinishTouch and the widget a data-change
 * notice, once per drag rather than once per step.
 */
package com.obsatra.shortcutsforsporify.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.obsatra.shortcutsforsporify.widget.Utils;

/**
 * Vertical drag of the list rows, started from a row's handle; no long-press drag and no swipe.
 * When the touch ends, the adapter stores the order and the widget is told.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;
    private final Context mContext;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter, Context context) {
        mAdapter = adapter;
        mContext = context;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags UP and DOWN with swipe flags 0, so rows move only within the column.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // The adapter's result is returned as is; true tells the helper the rows have swapped.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends this is called with ACTION_STATE_IDLE and can get a null holder, so
        // only active states reach onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
        // Runs after the holder is cleared, once per finished touch, so the order is stored and
        // the widget refreshed one time.
        mAdapter.onFinishTouch();
        Utils.notifyWidgetDataChange(mContext);
    }
}
