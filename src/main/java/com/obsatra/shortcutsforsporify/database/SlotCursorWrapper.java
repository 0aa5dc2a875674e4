/*
 * Wraps a cursor over the slots table so callers can turn the current row into a Slot.
 */
package com.obsatra.shortcutsforsporify.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.UUID;

public class SlotCursorWrapper extends CursorWrapper{

    public SlotCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * Reads whichever row the cursor points at, so the caller must position the cursor first. A
     * null or malformed uuid value makes UUID.fromString throw.
     */
    public Slot getSlot(){

        String uuidString = getString(getColumnIndex(SlotDbSchema.Cols.UUID));
        String title = getString(getColumnIndex(SlotDbSchema.Cols.TITLE));
        String targetLink = getString(getColumnIndex(SlotDbSchema.Cols.TARGET_LINK));

        Slot slot = new Slot(UUID.fromString(uuidString));
        slot.setTitle(title);
        slot.setTargetLink(targetLink);
        return slot;
    }
}
