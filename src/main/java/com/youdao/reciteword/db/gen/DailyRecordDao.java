/*
 * Maps DailyRecord objects to the S_DailyRecord table for greenDAO. createTable and dropTable
 * manage the schema, and bindValues writes an entity's fields into insert or update statements.
 * The readEntity methods build new entities from cursor rows or refill existing ones. The schema,
 * the bind positions, the cursor offsets and the Properties ordinals all share one column order,
 * so all four must change together. Rows are keyed by an auto-increment id that is copied back
 * into the entity after insert.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.DailyRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DailyRecordDao extends AbstractDao<DailyRecord, Long> {

    public static final String TABLENAME = "S_DailyRecord";

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // bid and date are NOT NULL text columns, so bookId and reciteDate must be set before an
        // insert.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"bid\" TEXT NOT NULL ," + // 1: bookId
                "\"count\" INTEGER NOT NULL ," + // 2: reciteCount
                "\"date\" TEXT NOT NULL ," + // 3: reciteDate
                "\"duration\" INTEGER NOT NULL );"); // 4: reciteDuration
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    public DailyRecordDao(DaoConfig config) {
        super(config);
    }

    public DailyRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DailyRecord entity) {
        // Statements are reused, so clearing first keeps the previous entity's id from staying
        // bound when this entity's id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound, so SQLite's AUTOINCREMENT assigns the next key. Bind
        // positions are 1-based, one above the matching cursor offsets.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getBookId());
        stmt.bindLong(3, entity.getReciteCount());
        stmt.bindString(4, entity.getReciteDate());
        stmt.bindLong(5, entity.getReciteDuration());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DailyRecord entity) {
        // Same binding as the Database overload above, but for a raw Android statement; the two
        // must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getBookId());
        stmt.bindLong(3, entity.getReciteCount());
        stmt.bindString(4, entity.getReciteDate());
        stmt.bindLong(5, entity.getReciteDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the same code can read them
        // from a wider joined cursor. A NULL id column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DailyRecord readEntity(Cursor cursor, int offset) {
        DailyRecord entity = new DailyRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // bookId
                cursor.getInt(offset + 2), // reciteCount
                cursor.getString(offset + 3), // reciteDate
                cursor.getInt(offset + 4) // reciteDuration
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DailyRecord entity, int offset) {
        // Refills an existing object in place, using the same column order as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.getString(offset + 1));
        entity.setReciteCount(cursor.getInt(offset + 2));
        entity.setReciteDate(cursor.getString(offset + 3));
        entity.setReciteDuration(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DailyRecord entity, long rowId) {
        // The rowid that SQLite returns for the insert becomes the entity's id, so later updates
        // and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DailyRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DailyRecord entity) {
        // Unlike getKey, this dereferences the entity, so it must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Ordinals match the column positions above. The last argument is the column name used in
         * queries, and Id is marked as the primary key.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property BookId = new Property(1, String.class, "bookId", false, "bid");
        public static final Property ReciteCount = new Property(2, int.class, "reciteCount", false, "count");
        public static final Property ReciteDate = new Property(3, String.class, "reciteDate", false, "date");
        public static final Property ReciteDuration = new Property(4, int.class, "reciteDuration", false, "duration");
    }

}
