/*
 * Callbacks a list row implements to react when it is selected, clicked or released.
 */
package com.obsatra.shortcutsforsporify.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClicked();

    void onItemClear();
}
