/*
 * Keeps one process-wide store of slots on top of the shared helper's writable database. It
 * converts Slot objects to and from rows by uuid, and it reopens the database whenever it finds it
 * closed. The widget factory reads the list through it and closes the database on destroy.
 * Reordering is saved by rewriting the whole table in the new list order.
 */
package com.obsatra.shortcutsforsporify.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsatra.shortcutsforsporify.database.SlotDbSchema.Cols;
import com.obsatra.shortcutsforsporify.database.SlotDbSchema.SlotTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SlotLab {

    private static SlotLab sSlotLab;

    private Context mContext;

    private SQLiteDatabase mDatabase;

    public static SlotLab get(Context context){

        if (sSlotLab == null){
            // The first caller's context only serves to reach the application context, so later
            // callers share this instance no matter which context they pass.
            sSlotLab = new SlotLab(context);
        }
        return sSlotLab;
    }

    private SlotLab(Context context){

        // Keeping the application context means the singleton never pins an activity; getPhotoFile
        // and reopening the database both use it.
        mContext = context.getApplicationContext();
        SlotBaseHelper helper = SlotBaseHelper.getInstance(context);
        mDatabase = helper.getWritableDatabase();
    }

    /**
     * The widget factory calls this on destroy; each later use reopens the database.
     */
    public void closeDatabase(){

        if(mDatabase != null && mDatabase.isOpen()){
            mDatabase.close();
        }
    }

    /**
     * No ORDER BY is given, so the list order comes from the table. updateAfterSwap relies on this
     * when it re-inserts rows in list order to save a reorder.
     */
    public List<Slot> getSlots(Context context){

        List<Slot> slots = new ArrayList<>();
        SlotCursorWrapper cursor = querySlots(null, null);
        try {
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list comes back.
            cursor.moveToFirst();
            while(!cursor.isAfterLast()){

                slots.add(cursor.getSlot());
                cursor.moveToNext();
            }
        }finally {

            // The cursor is closed even if building a Slot throws, for example on a bad uuid.
            cursor.close();
        }

        return slots;
    }

    /**
     * Deletes every row and then inserts the list in order, so each slot keeps its uuid but gets a
     * new _id. For a list [C, A, B], the rows come back in that order.
     */
    public void updateAfterSwap(List<Slot> newSlotList){

        getDatabase().delete(SlotTable.NAME, null, null);
        for (int i = 0; i < newSlotList.size(); i++){

            // Only the id, title and target link are copied; nothing else on the slot is written,
            // because getContentValues stores just those three.
            Slot slotCopy = new Slot(newSlotList.get(i).getId());
            slotCopy.setTitle(newSlotList.get(i).getTitle());
            slotCopy.setTargetLink(newSlotList.get(i).getTargetLink());
            addSlot(slotCopy);
        }
    }

    /**
     * The insert does not check for an existing uuid, so adding the same slot twice leaves two
     * rows.
     */
    public void addSlot(Slot slot){

        ContentValues values = getContentValues(slot);
        getDatabase().insert(SlotTable.NAME, null, values);
    }

    public void updateSlot(Slot slot){

        String uuidString = slot.getId().toString();
        ContentValues values = getContentValues(slot);
        // The row is matched by uuid; if no row matches, nothing is changed and no error is
        // raised.
        getDatabase().update(SlotTable.NAME, values, Cols.UUID + " = ?", new String[]{uuidString});
    }

    public Slot getSlot(UUID id){

        SlotCursorWrapper cursor = querySlots(
                Cols.UUID + " = ?",
                new String[]{id.toString()}
        );

        try{

            // Returns null rather than throwing when no row has this id; with duplicate ids, the
            // first row found wins.
            if (cursor.getCount() == 0){
                return null;
            }
            cursor.moveToFirst();
            return cursor.getSlot();

        }finally {
            cursor.close();
        }
    }

    public void deleteSlot(Slot slot){

        getDatabase().delete(SlotTable.NAME,
                Cols.UUID + " = ? ",
                new String[]{slot.getId().toString()});
    }
    /**
     * Returns the path where the slot's photo would live under the app's files directory; the file
     * may not exist, and the factory checks before decoding it.
     */
    public File getPhotoFile(Slot slot) {

        File filesDir = mContext.getFilesDir();

        if (filesDir == null)
            return null;
        else
            return new File(filesDir, slot.getPhotoFileName());
    }


    private SQLiteDatabase getDatabase(){

        // Needed because closeDatabase may have closed the handle; every read and write goes
        // through here, so the next call after a close gets a fresh writable database.
        if (!mDatabase.isOpen()){
            mDatabase = SlotBaseHelper.getInstance(mContext).getWritableDatabase();
        }
        return mDatabase;
    }

    private static ContentValues getContentValues(Slot slot){

        ContentValues values = new ContentValues();
        values.put(SlotDbSchema.Cols.UUID, slot.getId().toString());
        values.put(SlotDbSchema.Cols.TITLE, slot.getTitle());
        values.put(SlotDbSchema.Cols.TARGET_LINK, slot.getTargetLink());
        return values;
    }

    private SlotCursorWrapper querySlots(String whereClause, String[] whereArgs){

        // Passing null for the columns returns every column; the caller owns the returned wrapper
        // and must close it.
        Cursor cursor = getDatabase().query(
                SlotTable.NAME,
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null
        );

        return new SlotCursorWrapper(cursor);
    }

}
