/*
 * Maps NormalWord entities to rows of the SQLite table S_NormalWord for greenDAO, keyed by an
 * auto-increment Long _id. createTable and dropTable manage the schema, including a unique index
 * on (bid, wid). Both bindValues overloads write the 13 fields into statement parameters 1–13, in
 * the order of the Properties ordinals. Both readEntity overloads read the same fields back from
 * cursor columns offset+0 to offset+12. The word content object goes through one shared converter
 * in both directions, and after an insert updateKeyAfterInsert copies the new row id into the
 * entity, so getKey and hasKey see it.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.model.WordContentModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "S_NormalWord".
 */
public class NormalWordDao extends AbstractDao<NormalWord, Long> {

    /**
     * Must match the quoted table name used in createTable, dropTable and the index definition.
     */
    public static final String TABLENAME = "S_NormalWord";

    /**
     * Properties of entity NormalWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position: readEntity reads offset + ordinal and
         * bindValues binds ordinal + 1. Reordering a property therefore means changing both
         * methods. The last argument is the SQL column name, which differs from the field name for
         * several columns (for example head, definition, learn_ts).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Bid = new Property(1, String.class, "bid", false, "bid");
        public final static Property Wid = new Property(2, int.class, "wid", false, "wid");
        public final static Property WordHead = new Property(3, String.class, "wordHead", false, "head");
        /**
         * Declared as String because the WordContentModel object is stored as text in the
         * definition column through wordContentModelConverter.
         */
        public final static Property WordContentModel = new Property(4, String.class, "wordContentModel", false, "definition");
        public final static Property Progress = new Property(5, int.class, "progress", false, "progress");
        public final static Property LearnTs = new Property(6, long.class, "learnTs", false, "learn_ts");
        /**
         * The boolean properties are stored in INTEGER columns as 1 or 0, see the bind and read
         * code.
         */
        public final static Property LearnOperate = new Property(7, boolean.class, "learnOperate", false, "learn_op");
        public final static Property LastWrong = new Property(8, boolean.class, "lastWrong", false, "last_wrong");
        public final static Property PicCachePath = new Property(9, String.class, "picCachePath", false, "pic_path");
        public final static Property BookVersion = new Property(10, String.class, "bookVersion", false, "book_version");
        public final static Property Star = new Property(11, boolean.class, "star", false, "star");
        public final static Property StarOp = new Property(12, boolean.class, "starOp", false, "star_op");
    }

    /**
     * Used by both bindValues overloads to turn the content object into column text, and by both
     * readEntity overloads to turn it back.
     */
    private final BaseWord.WordContentConverter wordContentModelConverter = new BaseWord.WordContentConverter();

    public NormalWordDao(DaoConfig config) {
        super(config);
    }

    public NormalWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the CREATE TABLE and the CREATE INDEX, so a repeated call
        // with true does not fail on either statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"S_NormalWord\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"bid\" TEXT NOT NULL ," + // 1: bid
                "\"wid\" INTEGER NOT NULL ," + // 2: wid
                "\"head\" TEXT," + // 3: wordHead
                "\"definition\" TEXT," + // 4: wordContentModel
                "\"progress\" INTEGER NOT NULL ," + // 5: progress
                "\"learn_ts\" INTEGER NOT NULL ," + // 6: learnTs
                "\"learn_op\" INTEGER NOT NULL ," + // 7: learnOperate
                "\"last_wrong\" INTEGER NOT NULL ," + // 8: lastWrong
                "\"pic_path\" TEXT," + // 9: picCachePath
                "\"book_version\" TEXT," + // 10: bookVersion
                "\"star\" INTEGER NOT NULL ," + // 11: star
                "\"star_op\" INTEGER NOT NULL );"); // 12: starOp
        // At most one row may exist per (bid, wid) pair. A plain insert of an existing pair fails
        // on the constraint, while an INSERT OR REPLACE removes the conflicting row first.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_S_NormalWord_bid_wid" +
                " ON \"S_NormalWord\"" +
                " (\"bid\" ASC,\"wid\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"S_NormalWord\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NormalWord entity) {
        // Nullable fields are skipped rather than bound as NULL. Without clearing, a reused
        // statement would keep the previous entity's value in those parameters.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next AUTOINCREMENT row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound with no null check because the bid column is NOT NULL.
        stmt.bindString(2, entity.getBid());
        stmt.bindLong(3, entity.getWid());

        String wordHead = entity.getWordHead();
        if (wordHead != null) {
            stmt.bindString(4, wordHead);
        }

        WordContentModel wordContentModel = entity.getWordContentModel();
        if (wordContentModel != null) {
            // The converter turns the content object into the text stored in the definition
            // column; a null model leaves the column NULL.
            stmt.bindString(5, wordContentModelConverter.convertToDatabaseValue(wordContentModel));
        }
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getLearnTs());
        // Booleans become 1L or 0L; readEntity turns any nonzero value back into true.
        stmt.bindLong(8, entity.getLearnOperate() ? 1L : 0L);
        stmt.bindLong(9, entity.getLastWrong() ? 1L : 0L);

        String picCachePath = entity.getPicCachePath();
        if (picCachePath != null) {
            stmt.bindString(10, picCachePath);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(11, bookVersion);
        }
        stmt.bindLong(12, entity.getStar() ? 1L : 0L);
        stmt.bindLong(13, entity.getStarOp() ? 1L : 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload, for the platform SQLiteStatement. Both must
     * keep the same parameter order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NormalWord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getBid());
        stmt.bindLong(3, entity.getWid());

        String wordHead = entity.getWordHead();
        if (wordHead != null) {
            stmt.bindString(4, wordHead);
        }

        WordContentModel wordContentModel = entity.getWordContentModel();
        if (wordContentModel != null) {
            stmt.bindString(5, wordContentModelConverter.convertToDatabaseValue(wordContentModel));
        }
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getLearnTs());
        stmt.bindLong(8, entity.getLearnOperate() ? 1L : 0L);
        stmt.bindLong(9, entity.getLastWrong() ? 1L : 0L);

        String picCachePath = entity.getPicCachePath();
        if (picCachePath != null) {
            stmt.bindString(10, picCachePath);
        }

        String bookVersion = entity.getBookVersion();
        if (bookVersion != null) {
            stmt.bindString(11, bookVersion);
        }
        stmt.bindLong(12, entity.getStar() ? 1L : 0L);
        stmt.bindLong(13, entity.getStarOp() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public NormalWord readEntity(Cursor cursor, int offset) {
        // Only columns that may hold NULL are checked with isNull; NOT NULL columns are read
        // directly. Booleans are read as getShort(...) != 0, so a stored learn_op of 1 becomes
        // learnOperate true.
        NormalWord entity = new NormalWord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // bid
                cursor.getInt(offset + 2), // wid
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wordHead
                cursor.isNull(offset + 4) ? null : wordContentModelConverter.convertToEntityProperty(cursor.getString(offset + 4)), // wordContentModel
                cursor.getInt(offset + 5), // progress
                cursor.getLong(offset + 6), // learnTs
                cursor.getShort(offset + 7) != 0, // learnOperate
                cursor.getShort(offset + 8) != 0, // lastWrong
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // picCachePath
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bookVersion
                cursor.getShort(offset + 11) != 0, // star
                cursor.getShort(offset + 12) != 0 // starOp
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NormalWord entity, int offset) {
        // Refreshes an existing entity in place with the same column mapping as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBid(cursor.getString(offset + 1));
        entity.setWid(cursor.getInt(offset + 2));
        entity.setWordHead(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWordContentModel(cursor.isNull(offset + 4) ? null : wordContentModelConverter.convertToEntityProperty(cursor.getString(offset + 4)));
        entity.setProgress(cursor.getInt(offset + 5));
        entity.setLearnTs(cursor.getLong(offset + 6));
        entity.setLearnOperate(cursor.getShort(offset + 7) != 0);
        entity.setLastWrong(cursor.getShort(offset + 8) != 0);
        entity.setPicCachePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBookVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStar(cursor.getShort(offset + 11) != 0);
        entity.setStarOp(cursor.getShort(offset + 12) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(NormalWord entity, long rowId) {
        // The row id SQLite returns for the insert becomes the entity's id, so later updates and
        // deletes can find the row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(NormalWord entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(NormalWord entity) {
        // A new entity with no id reports false here, which marks it as not yet stored.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Rows have a key, so entities can be updated in place by id.
        return true;
    }

}
