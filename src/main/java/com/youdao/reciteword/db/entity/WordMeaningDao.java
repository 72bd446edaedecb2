/*
 * Maps WordMeaning objects to rows of the S_Meaning table through greenDAO's AbstractDao,
 * following the same pattern as the book summary DAO but with five columns: row id, word id, book
 * id, word head and content. createTable makes the table and a unique index, the bindValues
 * overloads fill prepared statements, and readKey and readEntity rebuild a key or entity from a
 * cursor. The last two columns may be NULL, so both binding and reading check them, while word id
 * and book id are treated as always present.
 */
package com.youdao.reciteword.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WordMeaningDao extends AbstractDao<WordMeaning, Long> {

    public static final String TABLENAME = "S_Meaning";


    public static class Properties
    {
        public final static Property Id = new Property(0, Long.class, "", true, "");
        public final static Property WordId = new Property(1, String.class, "wordId", false, "WordID");
        public final static Property BookId = new Property(2, String.class, "bookId", false, "WBID");
        public final static Property WordHead = new Property(3, String.class, "wordHead", false, "WordHead");
        public final static Property Content = new Property(4, String.class, "content", false, "Content");
    };


    public WordMeaningDao(final DaoConfig config, final DaoSession daoSession) {
        super(config, daoSession);


    }

    public static void createTable(final Database db, final boolean ifNotExists) {
        final String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // WordID and WBID are NOT NULL; WordHead and Content accept NULL, which is why only those
        // two are null-checked below.
        db.execSQL("CREATE TABLE " + constraint + "\"S_Meaning\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"WordID\" TEXT NOT NULL ," +
                "\"WBID\" TEXT NOT NULL ," +
                "\"WordHead\" TEXT," +
                "\"Content\" TEXT);");;

        // The unique index is on WordID alone, not on WordID with WBID, so each word id can hold
        // only one row across all books.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_S_Meaning_WordID ON S_Meaning"
                + " (\"WordID\" ASC);");


    }


    protected final void bindValues(final DatabaseStatement stmt, final WordMeaning entity) {
        // Clearing is what makes the skipped binds below mean NULL; without it a reused statement
        // would keep the prior entity's values.
        stmt.clearBindings();

        final Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindString(2, entity.getWordId());
        stmt.bindString(3, entity.getBookId());

        // A null word head is left unbound, so the column is stored as NULL.
        String WordHead = entity.getWordHead();

        if (WordHead != null) {
            stmt.bindString(4, WordHead);
        }

        // Content follows the same rule: null leaves parameter 5 unbound, giving NULL in the row.
        String Content = entity.getContent();

        if (Content != null) {
            stmt.bindString(5, Content);
        }

    }

    /**
     * Mirror of the DatabaseStatement overload for the platform statement type; any change must be
     * made to both.
     */
    protected final void bindValues(final SQLiteStatement stmt, final WordMeaning entity) {
        stmt.clearBindings();

        final Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindString(2, entity.getWordId());
        stmt.bindString(3, entity.getBookId());

        String WordHead = entity.getWordHead();

        if (WordHead != null) {
            stmt.bindString(4, WordHead);
        }

        String Content = entity.getContent();

        if (Content != null) {
            stmt.bindString(5, Content);
        }

    }

    @SuppressWarnings("unchecked")
    public Long readKey(final Cursor cursor, final int offset)
    {
        // Returns null for a NULL _id instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    @SuppressWarnings("unchecked")
    public WordMeaning readEntity(final Cursor cursor, final int offset)
    {
        // Columns 1 and 2 are read directly because the schema forbids NULL there; columns 3 and 4
        // are checked so a NULL stays null in the entity.
        final WordMeaning entity = new WordMeaning(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getString(offset + 1),
                cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4)
        );

        return entity;
    }

    @Override
    protected final Long updateKeyAfterInsert(final WordMeaning entity, final long rowId) {
        // Copies the new rowid into the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(final WordMeaning entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO perform updates on these entities.
        return true;
    }
}
