/*
 * Persists DictWord rows in S_DictWord through greenDAO's AbstractDao, with an autoincremented
 * Long _id as the key. Two structured fields, the dictTrans list of TransModel and the
 * WordContentModel, are turned into TEXT by converter objects on write and parsed back on read,
 * but only when the value or column is non-null. Column positions come from the Properties
 * ordinals. They are shared by createTable, by both bindValues overloads (slot = ordinal + 1) and
 * by both readEntity methods (column = offset + ordinal). After an insert, updateKeyAfterInsert
 * copies the row id that SQLite assigned back onto the entity.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.model.TransModel;
import com.youdao.reciteword.model.WordContentModel;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "S_DictWord".
 */
public class DictWordDao extends AbstractDao<DictWord, Long> {

    public static final String TABLENAME = "S_DictWord";

    /**
     * Properties of entity DictWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to _id. Where the Java name differs from the column, such as wordHead to
         * word or wordContentModel to normal_trans, queries must go through these Property objects
         * or use the column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WordHead = new Property(1, String.class, "wordHead", false, "word");
        public final static Property Bid = new Property(2, String.class, "bid", false, "bid");
        public final static Property DictTrans = new Property(3, String.class, "dictTrans", false, "dict_trans");
        public final static Property WordContentModel = new Property(4, String.class, "wordContentModel", false, "normal_trans");
        public final static Property Progress = new Property(5, int.class, "progress", false, "progress");
        public final static Property ProgressOp = new Property(6, boolean.class, "progressOp", false, "progress_op");
        public final static Property AddTime = new Property(7, long.class, "addTime", false, "add_time");
        public final static Property LearnTs = new Property(8, long.class, "learnTs", false, "learn_ts");
        public final static Property Star = new Property(9, boolean.class, "star", false, "star");
        public final static Property StarOp = new Property(10, boolean.class, "starOp", false, "star_op");
        public final static Property LastWrong = new Property(11, boolean.class, "lastWrong", false, "last_wrong");
        public final static Property PicCachePath = new Property(12, String.class, "picCachePath", false, "pic_path");
    }

    /**
     * Each DAO instance holds its own two converters, and every bind and read below uses them.
     */
    private final DictWord.TransModelConverter dictTransConverter = new DictWord.TransModelConverter();
    private final BaseWord.WordContentConverter wordContentModelConverter = new BaseWord.WordContentConverter();

    public DictWordDao(DaoConfig config) {
        super(config);
    }

    public DictWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the table statement and to both index statements.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"S_DictWord\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"word\" TEXT," + // 1: wordHead
                "\"bid\" TEXT," + // 2: bid
                "\"dict_trans\" TEXT," + // 3: dictTrans
                "\"normal_trans\" TEXT," + // 4: wordContentModel
                "\"progress\" INTEGER NOT NULL ," + // 5: progress
                "\"progress_op\" INTEGER NOT NULL ," + // 6: progressOp
                "\"add_time\" INTEGER NOT NULL ," + // 7: addTime
                "\"learn_ts\" INTEGER NOT NULL ," + // 8: learnTs
                "\"star\" INTEGER NOT NULL ," + // 9: star
                "\"star_op\" INTEGER NOT NULL ," + // 10: starOp
                "\"last_wrong\" INTEGER NOT NULL ," + // 11: lastWrong
                "\"pic_path\" TEXT);"); // 12: picCachePath
        // This non-unique index speeds lookups by word across all books.
        db.execSQL("CREATE INDEX " + constraint + "IDX_S_DictWord_word ON \"S_DictWord\"" +
                " (\"word\" ASC);");
        // Allows the same word in several books but only once per book. SQLite treats NULLs as
        // distinct in a unique index, so rows with a null bid or word are not deduplicated.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_S_DictWord_bid_word ON \"S_DictWord\"" +
                " (\"bid\" ASC,\"word\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ");
        builder.append(ifExists ? "IF EXISTS " : "");
        builder.append("\"S_DictWord\"");
        db.execSQL(builder.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictWord entity) {
        // Clearing is needed because null fields below skip their slot; without it a reused
        // statement would keep the previous entity's value there instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so SQLite picks the next AUTOINCREMENT value for this
        // INTEGER PRIMARY KEY; a non-null id is written as given.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String wordHead = entity.getWordHead();
        if (wordHead != null) {
            stmt.bindString(2, wordHead);
        }

        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(3, bid);
        }

        List<TransModel> dictTrans = entity.getDictTrans();
        // The converter runs only for a non-null list; a null list is stored as NULL and read back
        // as null without calling it.
        if (dictTrans != null) {
            stmt.bindString(4, dictTransConverter.convertToDatabaseValue(dictTrans));
        }

        WordContentModel wordContentModel = entity.getWordContentModel();
        if (wordContentModel != null) {
            stmt.bindString(5, wordContentModelConverter.convertToDatabaseValue(wordContentModel));
        }

        // Boolean flags are stored as 1 for true and 0 for false, and addTime and learnTs are
        // written as raw long values.
        stmt.bindLong(6, (long) entity.getProgress());
        stmt.bindLong(7, (long) (entity.getProgressOp() ? 1 : 0));
        stmt.bindLong(8, entity.getAddTime());
        stmt.bindLong(9, entity.getLearnTs());
        stmt.bindLong(10, (long) (entity.getStar() ? 1 : 0));
        stmt.bindLong(11, (long) (entity.getStarOp() ? 1 : 0));
        stmt.bindLong(12, (long) (entity.getLastWrong() ? 1 : 0));

        String picCachePath = entity.getPicCachePath();
        if (picCachePath != null) {
            stmt.bindString(13, picCachePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DictWord entity) {
        // Repeats the binding sequence of the DatabaseStatement overload against Android's
        // SQLiteStatement; any change to one must be mirrored in the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String wordHead = entity.getWordHead();
        if (wordHead != null) {
            stmt.bindString(2, wordHead);
        }

        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(3, bid);
        }

        List<TransModel> dictTrans = entity.getDictTrans();
        if (dictTrans != null) {
            stmt.bindString(4, dictTransConverter.convertToDatabaseValue(dictTrans));
        }

        WordContentModel wordContentModel = entity.getWordContentModel();
        if (wordContentModel != null) {
            stmt.bindString(5, wordContentModelConverter.convertToDatabaseValue(wordContentModel));
        }

        stmt.bindLong(6, (long) entity.getProgress());
        stmt.bindLong(7, (long) (entity.getProgressOp() ? 1 : 0));
        stmt.bindLong(8, entity.getAddTime());
        stmt.bindLong(9, entity.getLearnTs());
        stmt.bindLong(10, (long) (entity.getStar() ? 1 : 0));
        stmt.bindLong(11, (long) (entity.getStarOp() ? 1 : 0));
        stmt.bindLong(12, (long) (entity.getLastWrong() ? 1 : 0));

        String picCachePath = entity.getPicCachePath();
        if (picCachePath != null) {
            stmt.bindString(13, picCachePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so _id is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DictWord readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow the ordinal order. Columns 3 and 4 are parsed by the
        // converters only when they are not NULL, and each flag column yields true for any nonzero
        // value, so 0 gives false and 1 gives true.
        DictWord entity = new DictWord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // wordHead
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bid
                cursor.isNull(offset + 3) ? null : dictTransConverter.convertToEntityProperty(cursor.getString(offset + 3)), // dictTrans
                cursor.isNull(offset + 4) ? null : wordContentModelConverter.convertToEntityProperty(cursor.getString(offset + 4)), // wordContentModel
                cursor.getInt(offset + 5), // progress
                cursor.getShort(offset + 6) != 0, // progressOp
                cursor.getLong(offset + 7), // addTime
                cursor.getLong(offset + 8), // learnTs
                cursor.getShort(offset + 9) != 0, // star
                cursor.getShort(offset + 10) != 0, // starOp
                cursor.getShort(offset + 11) != 0, // lastWrong
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // picCachePath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DictWord entity, int offset) {
        // Fills an existing instance in place, with the same null and flag handling as the
        // constructor path above, so the two readers must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWordHead(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDictTrans(cursor.isNull(offset + 3) ? null : dictTransConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setWordContentModel(cursor.isNull(offset + 4) ? null : wordContentModelConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setProgress(cursor.getInt(offset + 5));
        entity.setProgressOp(cursor.getShort(offset + 6) != 0);
        entity.setAddTime(cursor.getLong(offset + 7));
        entity.setLearnTs(cursor.getLong(offset + 8));
        entity.setStar(cursor.getShort(offset + 9) != 0);
        entity.setStarOp(cursor.getShort(offset + 10) != 0);
        entity.setLastWrong(cursor.getShort(offset + 11) != 0);
        entity.setPicCachePath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(DictWord entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so aliases the SQLite rowid; an insert that SQLite
        // assigns row 42 sets the entity's id to 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DictWord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DictWord entity) {
        // A new DictWord with a null id reports no key until an insert assigns one through
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
