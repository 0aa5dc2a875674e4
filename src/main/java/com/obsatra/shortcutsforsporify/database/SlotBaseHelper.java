/*
 * Creates the SQLite file that stores slots and hands out one helper shared across the process
 * through a synchronized lazy getter.
 */
package com.obsatra.shortcutsforsporify.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsatra.shortcutsforsporify.database.SlotDbSchema.Cols;
import com.obsatra.shortcutsforsporify.database.SlotDbSchema.SlotTable;

public class SlotBaseHelper extends SQLiteOpenHelper{

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers on the next
     * open.
     */
    private static final int VERSION = 1;
    private static final String DATABASE_NAME = "shortcuts.db";

    private static SlotBaseHelper sInstance;

    /**
     * The helper is built from the application context, so it never holds an activity, and the
     * lock stops two threads from building two helpers.
     */
    public static synchronized SlotBaseHelper getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new SlotBaseHelper(context.getApplicationContext());
        }
        return sInstance;

    }

    public SlotBaseHelper(Context context) {

        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except _id is declared without a type, and uuid carries no UNIQUE
        // constraint, so nothing in the table stops two rows from sharing an id.
        db.execSQL("create table " + SlotTable.NAME + "( " +
                "_id integer primary key autoincrement, " +
                Cols.UUID + ", " +
                Cols.TITLE + ", " +
                Cols.TARGET_LINK +
                ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
