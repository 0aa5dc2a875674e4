/*
 * Callbacks a list adapter implements so a touch helper can report moves, dismissals and the end
 * of a gesture.
 */
package com.obsatra.shortcutsforsporify.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemMoved(int fromPosition, int toPosition);

    void onFinishTouch();
}
