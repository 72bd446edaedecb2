package com.youdao.dict.ydquerysdk.log;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * SQLite queue of statistics lines waiting for upload, oldest first. Ids only grow, so "before
 * id" (inclusive) is everything queued up to that line.
 */
class StatisticsDB {

    private static final String TABLE = "stats";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_CONTENT = "content";

    private final SQLiteDatabase mDb;

    StatisticsDB(SQLiteDatabase db) {
        mDb = db;
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COLUMN_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_CONTENT + " TEXT NOT NULL)");
    }

    /**
     * Number of queued lines.
     */
    int count() {
        return (int) DatabaseUtils.queryNumEntries(mDb, TABLE);
    }

    /**
     * Queues one line.
     *
     * @return the new row id, or -1 on failure
     */
    long push(String item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT, item);
        return mDb.insert(TABLE, null, values);
    }

    /**
     * Id of the newest queued line, 0 when the queue is empty.
     */
    long maxId() {
        Cursor c = mDb.rawQuery("SELECT MAX(" + COLUMN_ID + ") FROM " + TABLE, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * The queued lines with id up to and including the given one, oldest first; column 0 is the
     * line. The caller closes the cursor.
     */
    Cursor queryBeforeId(long id) {
        return mDb.query(TABLE, new String[]{COLUMN_CONTENT}, COLUMN_ID + " <= ?",
                new String[]{String.valueOf(id)}, null, null, COLUMN_ID + " ASC");
    }

    /**
     * Removes the lines with id up to and including the given one.
     */
    int deleteBeforeId(long id) {
        return mDb.delete(TABLE, COLUMN_ID + " <= ?", new String[]{String.valueOf(id)});
    }

    int deleteAll() {
        return mDb.delete(TABLE, null, null);
    }
}
