/*
 * Maps ListWord objects, the words within a book, to rows of S_ListWord for the greenDAO base
 * class. Unlike books, rows are keyed by a Long id that SQLite assigns on insert, which
 * updateKeyAfterInsert writes back into the entity. The word content model is stored as text in
 * the definition column through a shared converter, and booleans are stored as 0/1 integers. As in
 * the book DAO, the property ordinals, CREATE TABLE order, bind parameters and cursor offsets must
 * stay aligned.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.model.WordContentModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "S_ListWord".
 */
public class ListWordDao extends AbstractDao<ListWord, Long> {

    public static final String TABLENAME = "S_ListWord";

    /**
     * A single converter is reused for all writes and reads; it turns a WordContentModel into the
     * definition text and back, and is called only for non-null values.
     */
    private final BaseWord.WordContentConverter wordContentModelConverter = new BaseWord.WordContentConverter();

    /**
     * Properties of entity ListWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column _id is an INTEGER PRIMARY KEY, so it aliases the SQLite rowid; the rowId returned
         * by an insert is therefore this id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bid = new Property(1, String.class, "bid", false, "bid");
        public final static Property WordHead = new Property(2, String.class, "wordHead", false, "head");
        /**
         * Declared as String because the column holds the converter's text, not the model object.
         */
        public final static Property WordContentModel = new Property(3, String.class, "wordContentModel", false, "definition");
        public final static Property Progress = new Property(4, int.class, "progress", false, "progress");
        public final static Property LearnTs = new Property(5, long.class, "learnTs", false, "learn_ts");
        public final static Property LearnOperate = new Property(6, boolean.class, "learnOperate", false, "learn_op");
        public final static Property Star = new Property(7, boolean.class, "star", false, "star");
        public final static Property StarOp = new Property(8, boolean.class, "starOp", false, "star_op");
        public final static Property LastWrong = new Property(9, boolean.class, "lastWrong", false, "last_wrong");
        public final static Property PicCachePath = new Property(10, String.class, "picCachePath", false, "pic_path");
    }


    public ListWordDao(DaoConfig config) {
        super(config);
    }
    
    public ListWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The unique index on (bid, head) makes a second insert of the same head into the same
        // book fail. SQLite treats NULLs as distinct in unique indexes, so several NULL-head rows
        // per book are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"S_ListWord\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"bid\" TEXT NOT NULL ," + // 1: bid
                "\"head\" TEXT," + // 2: wordHead
                "\"definition\" TEXT," + // 3: wordContentModel
                "\"progress\" INTEGER NOT NULL ," + // 4: progress
                "\"learn_ts\" INTEGER NOT NULL ," + // 5: learnTs
                "\"learn_op\" INTEGER NOT NULL ," + // 6: learnOperate
                "\"star\" INTEGER NOT NULL ," + // 7: star
                "\"star_op\" INTEGER NOT NULL ," + // 8: starOp
                "\"last_wrong\" INTEGER NOT NULL ," + // 9: lastWrong
                "\"pic_path\" TEXT);"); // 10: picCachePath
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_S_ListWord_bid_head ON \"S_ListWord\"" +
                " (\"bid\" ASC,\"head\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"S_ListWord\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ListWord entity) {
        // Cleared first because the statement is reused. A null id then stays NULL, and SQLite
        // assigns the next AUTOINCREMENT value, which is how new words get their key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bid is bound without a null check, so every word must carry its book id; the column is
        // also NOT NULL.
        stmt.bindString(2, entity.getBid());
 
        String wordHead = entity.getWordHead();
        if (wordHead != null) {
            stmt.bindString(3, wordHead);
        }
 
        // Example: wordContentModel is property 3, so it is bound as parameter 4 and read from
        // offset + 3. A null model stores NULL and reads back as null.
        WordContentModel wordContentModel = entity.getWordContentModel();
        if (wordContentModel != null) {
            stmt.bindString(4, wordContentModelConverter.convertToDatabaseValue(wordContentModel));
        }
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getLearnTs());
        // Each boolean is written as 1 or 0 and read back as true for any nonzero value.
        stmt.bindLong(7, entity.getLearnOperate() ? 1L: 0L);
        stmt.bindLong(8, entity.getStar() ? 1L: 0L);
        stmt.bindLong(9, entity.getStarOp() ? 1L: 0L);
        stmt.bindLong(10, entity.getLastWrong() ? 1L: 0L);
 
        String picCachePath = entity.getPicCachePath();
        if (picCachePath != null) {
            stmt.bindString(11, picCachePath);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the raw Android statement; keep both identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ListWord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getBid());
 
        String wordHead = entity.getWordHead();
        if (wordHead != null) {
            stmt.bindString(3, wordHead);
        }
 
        WordContentModel wordContentModel = entity.getWordContentModel();
        if (wordContentModel != null) {
            stmt.bindString(4, wordContentModelConverter.convertToDatabaseValue(wordContentModel));
        }
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getLearnTs());
        stmt.bindLong(7, entity.getLearnOperate() ? 1L: 0L);
        stmt.bindLong(8, entity.getStar() ? 1L: 0L);
        stmt.bindLong(9, entity.getStarOp() ? 1L: 0L);
        stmt.bindLong(10, entity.getLastWrong() ? 1L: 0L);
 
        String picCachePath = entity.getPicCachePath();
        if (picCachePath != null) {
            stmt.bindString(11, picCachePath);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ListWord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ListWord entity) {
        // Requires a non-null entity; a word has a key only after an insert or a load has set its
        // id.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id is read as a long from the first column; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public ListWord readEntity(Cursor cursor, int offset) {
        // bid is read without an isNull check because its NOT NULL column cannot hold NULL; the
        // nullable object columns are checked first.
        ListWord entity = new ListWord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // bid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // wordHead
            cursor.isNull(offset + 3) ? null : wordContentModelConverter.convertToEntityProperty(cursor.getString(offset + 3)), // wordContentModel
            cursor.getInt(offset + 4), // progress
            cursor.getLong(offset + 5), // learnTs
            cursor.getShort(offset + 6) != 0, // learnOperate
            cursor.getShort(offset + 7) != 0, // star
            cursor.getShort(offset + 8) != 0, // starOp
            cursor.getShort(offset + 9) != 0, // lastWrong
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // picCachePath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListWord entity, int offset) {
        // Must follow the same offsets as the constructor form so that refreshed and newly loaded
        // words agree.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBid(cursor.getString(offset + 1));
        entity.setWordHead(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWordContentModel(cursor.isNull(offset + 3) ? null : wordContentModelConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setProgress(cursor.getInt(offset + 4));
        entity.setLearnTs(cursor.getLong(offset + 5));
        entity.setLearnOperate(cursor.getShort(offset + 6) != 0);
        entity.setStar(cursor.getShort(offset + 7) != 0);
        entity.setStarOp(cursor.getShort(offset + 8) != 0);
        entity.setLastWrong(cursor.getShort(offset + 9) != 0);
        entity.setPicCachePath(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ListWord entity, long rowId) {
        // Copies the SQLite-assigned row id into the entity, so after insert getKey and hasKey see
        // it as keyed.
        entity.setId(rowId);
        return rowId;
    }
}
