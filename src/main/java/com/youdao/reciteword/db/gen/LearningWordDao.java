/*
 * Maps LearningWord objects to rows of S_LearningWords for greenDAO's AbstractDao, which calls
 * these hooks during inserts, updates and loads. createTable and dropTable manage the schema.
 * bindValues writes an entity's fields into a prepared statement in column order, and readEntity
 * and readKey rebuild objects from a cursor. updateKeyAfterInsert copies the SQLite-assigned rowid
 * back into the entity. The Properties ordinals, the CREATE TABLE column order, the 1-based bind
 * indexes and the cursor offsets all describe the same seven-column layout, so a change to one
 * must be made in all of them.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.LearningWord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "S_LearningWords".
 */
public class LearningWordDao extends AbstractDao<LearningWord, Long> {

    /**
     * Rows are keyed by the autoincrement _id. A word may have several rows in one book (its repeat
     * copies), so there is no unique index on book and word.
     */
    public static final String TABLENAME = "S_LearningWords";

    /**
     * Properties of entity LearningWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position, which is also its cursor offset
         * in readEntity and one less than its bind index; the boolean marks _id as the primary
         * key, and the last argument is the SQL column name to use in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property WordId = new Property(2, String.class, "wordId", false, "WORD_ID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property IsLearn = new Property(4, boolean.class, "isLearn", false, "IS_LEARN");
        public final static Property Status = new Property(5, int.class, "status", false, "STATUS");
        public final static Property IsRepeat = new Property(6, boolean.class, "isRepeat", false, "IS_REPEAT");
    }


    public LearningWordDao(DaoConfig config) {
        super(config);
    }
    
    public LearningWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table, so it can run on every open without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"S_LearningWords\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"WORD_ID\" TEXT," + // 2: wordId
                "\"TYPE\" TEXT," + // 3: type
                "\"IS_LEARN\" INTEGER NOT NULL ," + // 4: isLearn
                "\"STATUS\" INTEGER NOT NULL ," + // 5: status
                "\"IS_REPEAT\" INTEGER NOT NULL );"); // 6: isRepeat
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"S_LearningWords\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LearningWord entity) {
        // greenDAO reuses compiled statements, so clearing first makes every slot skipped below
        // read as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, which makes SQLite choose the next AUTOINCREMENT value,
        // normally one above the largest ever used (42 after 41), instead of a caller-chosen key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(3, wordId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        // Booleans go in as 1 or 0 because the NOT NULL INTEGER columns have no boolean type;
        // readEntity turns any nonzero value back into true.
        stmt.bindLong(5, entity.getIsLearn() ? 1L: 0L);
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getIsRepeat() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LearningWord entity) {
        // Same bindings as the DatabaseStatement overload but for a raw Android SQLiteStatement;
        // the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
 
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(3, wordId);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getIsLearn() ? 1L: 0L);
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getIsRepeat() ? 1L: 0L);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LearningWord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LearningWord entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException;
        // false means the entity has no _id yet.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and _id sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public LearningWord readEntity(Cursor cursor, int offset) {
        // Nullable text columns are checked with isNull so they come back as null, while the NOT
        // NULL columns are read directly.
        LearningWord entity = new LearningWord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // wordId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.getShort(offset + 4) != 0, // isLearn
            cursor.getInt(offset + 5), // status
            cursor.getShort(offset + 6) != 0 // isRepeat
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LearningWord entity, int offset) {
        // Fills an existing instance in place from the same offsets as the constructor form above,
        // so a refreshed entity keeps its identity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsLearn(cursor.getShort(offset + 4) != 0);
        entity.setStatus(cursor.getInt(offset + 5));
        entity.setIsRepeat(cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LearningWord entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it aliases the SQLite rowid, so the insert's rowId
        // is the new _id; storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
}
