/*
 * Maps WordBookSummary objects to rows of the S_Books table through greenDAO's AbstractDao.
 * createTable builds the table and its index, the two bindValues overloads write an entity into a
 * prepared statement, and readKey and readEntity turn a cursor row back into a key or an entity.
 * All of them share one column order: position 0 is the row id, then the book id, the summary text
 * and the download flag, and every bind index and offset+n read depends on it.
 */
package com.youdao.reciteword.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WordBookSummaryDao extends AbstractDao<WordBookSummary, Long> {

    public static final String TABLENAME = "S_Books";


    public static class Properties
    {
        public final static Property Id = new Property(0, Long.class, "", true, "");
        public final static Property WordBookId = new Property(1, String.class, "wordBookID", false, "WBID");
        public final static Property WordBookSummary = new Property(2, String.class, "wordBookSummary", false, "Content");
        public final static Property HasDownload = new Property(3, int.class, "hasDownload", false, "HasDownload");
    }


    public WordBookSummaryDao(final DaoConfig config, final DaoSession daoSession) {
        super(config, daoSession);


    }

    public static void createTable(final Database db, final boolean ifNotExists) {
        final String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is the autoincrementing key; the other three columns are NOT NULL, and bindValues
        // binds them without null checks.
        db.execSQL("CREATE TABLE " + constraint + "\"S_Books\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"WBID\" TEXT NOT NULL ," +
                "\"Content\" TEXT NOT NULL ," +
                "\"HasDownload\" INTEGER NOT NULL );");





        // The unique index allows only one summary row per WBID, so a second insert for the same
        // book id fails the constraint; ifNotExists applies to the index as well as the table.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_S_Books_WBID ON S_Books"
                + " (\"WBID\" ASC);");


    }


    protected final void bindValues(final DatabaseStatement stmt, final WordBookSummary entity) {
        // Clearing first stops a reused statement from keeping the previous entity's id; with a
        // null id, parameter 1 stays NULL and SQLite assigns the next rowid.
        stmt.clearBindings();

        final Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindString(2, entity.getWordBookId());
        stmt.bindString(3, entity.getWordBookSummary());
        stmt.bindLong(4, entity.getHasDownload());

    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform statement type; both must
     * keep the same indexes.
     */
    protected final void bindValues(final SQLiteStatement stmt, final WordBookSummary entity) {
        stmt.clearBindings();

        final Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindString(2, entity.getWordBookId());
        stmt.bindString(3, entity.getWordBookSummary());
        stmt.bindLong(4, entity.getHasDownload());

    }

    @SuppressWarnings("unchecked")
    public Long readKey(final Cursor cursor, final int offset)
    {
        // A NULL _id gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    @SuppressWarnings("unchecked")
    public WordBookSummary readEntity(final Cursor cursor, final int offset)
    {
        // Arguments follow the column order; offset lets the row start after other columns, e.g.
        // offset 2 reads _id from column 2.
        final WordBookSummary entity = new WordBookSummary(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.getInt(offset + 3)
        );

        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(final WordBookSummary entity, final long rowId) {
        // Writes the generated rowid back so later updates and deletes of this object find its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(final WordBookSummary entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update calls for these entities.
        return true;
    }
}
