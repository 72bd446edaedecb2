/*
 * Maps NormalBook objects to the 19-column S_NormalBook table for greenDAO's AbstractDao, keyed by
 * the text bid. Most fields are stored as they are, but origin and tags pass through the two
 * converter fields on the way in (bindValues) and out (readEntity). Booleans become SQLite
 * integers and floats become reals. createTable also builds a unique index on bid, and getKey,
 * hasKey and readKey expose bid as the key greenDAO uses for updates and deletes. Properties
 * ordinals, the CREATE TABLE order, bind indexes and cursor offsets describe one layout and must
 * be edited together.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.model.httpResponseModel.common.BookTagsInfo;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "S_NormalBook".
 */
public class NormalBookDao extends AbstractDao<NormalBook, String> {

    /**
     * Each row is keyed by the text column bid, not by the SQLite rowid, so an insert never
     * assigns the key. The columns reciteUserNum, introduce and flag_ts were added by later
     * schema versions (see DBOpenHelper).
     */
    public static final String TABLENAME = "S_NormalBook";

    /**
     * origin and tags are each stored as one TEXT value (JSON) made and parsed by these converters.
     */
    private final NormalBook.BookOriginConverter originConverter = new NormalBook.BookOriginConverter();
    /**
     * Both converters are created once per DAO and shared by the two bindValues overloads and the
     * two readEntity overloads, so they run for every row written or read that has a non-null
     * origin or tags.
     */
    private final NormalBook.TagConverter tagsConverter = new NormalBook.TagConverter();

    /**
     * Properties of entity NormalBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are column position, Java type, field name, primary-key flag and SQL
         * column name. Several column names differ from their fields (wordCount is word_count,
         * push is push_op, flagSyncTs is flag_ts), so queries should use Properties.X rather than
         * hand-written names.
         */
        public final static Property Bid = new Property(0, String.class, "bid", true, "bid");
        public final static Property Title = new Property(1, String.class, "title", false, "title");
        public final static Property Category = new Property(2, String.class, "category", false, "category");
        public final static Property Origin = new Property(3, String.class, "origin", false, "origin");
        public final static Property Cover = new Property(4, String.class, "cover", false, "cover");
        public final static Property Introduce = new Property(5, String.class, "introduce", false, "introduce");
        public final static Property ReciteUserNum = new Property(6, int.class, "reciteUserNum", false, "reciteUserNum");
        public final static Property Le = new Property(7, String.class, "le", false, "le");
        public final static Property Size = new Property(8, long.class, "size", false, "size");
        public final static Property Tags = new Property(9, String.class, "tags", false, "tags");
        public final static Property Version = new Property(10, String.class, "version", false, "version");
        public final static Property WordCount = new Property(11, int.class, "wordCount", false, "word_count");
        public final static Property Offline = new Property(12, int.class, "offline", false, "offline");
        public final static Property OfflineUrl = new Property(13, String.class, "offlineUrl", false, "offline_url");
        public final static Property UserStatus = new Property(14, String.class, "userStatus", false, "user_status");
        public final static Property Proficiency = new Property(15, float.class, "proficiency", false, "proficiency");
        public final static Property SyncTs = new Property(16, long.class, "syncTs", false, "sync_ts");
        public final static Property Push = new Property(17, boolean.class, "push", false, "push_op");
        public final static Property FlagSyncTs = new Property(18, long.class, "flagSyncTs", false, "flag_ts");
    }


    public NormalBookDao(DaoConfig config) {
        super(config);
    }
    
    public NormalBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is reused for the unique index on bid, so with ifNotExists true both the
        // table and the index statement do nothing on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field is a NOT NULL column and every object field, including the
        // converted origin and tags, is nullable TEXT; the order here fixes the ordinals used
        // everywhere else, bid at 0 through flag_ts at 18.
        db.execSQL("CREATE TABLE " + constraint + "\"S_NormalBook\" (" + //
                "\"bid\" TEXT PRIMARY KEY NOT NULL ," + // 0: bid
                "\"title\" TEXT," + // 1: title
                "\"category\" TEXT," + // 2: category
                "\"origin\" TEXT," + // 3: origin
                "\"cover\" TEXT," + // 4: cover
                "\"introduce\" TEXT," + // 5: introduce
                "\"reciteUserNum\" INTEGER NOT NULL ," + // 6: reciteUserNum
                "\"le\" TEXT," + // 7: le
                "\"size\" INTEGER NOT NULL ," + // 8: size
                "\"tags\" TEXT," + // 9: tags
                "\"version\" TEXT," + // 10: version
                "\"word_count\" INTEGER NOT NULL ," + // 11: wordCount
                "\"offline\" INTEGER NOT NULL ," + // 12: offline
                "\"offline_url\" TEXT," + // 13: offlineUrl
                "\"user_status\" TEXT," + // 14: userStatus
                "\"proficiency\" REAL NOT NULL ," + // 15: proficiency
                "\"sync_ts\" INTEGER NOT NULL ," + // 16: syncTs
                "\"push_op\" INTEGER NOT NULL ," + // 17: push
                "\"flag_ts\" INTEGER NOT NULL );"); // 18: flagSyncTs
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_S_NormalBook_bid ON \"S_NormalBook\"" +
                " (\"bid\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"S_NormalBook\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NormalBook entity) {
        // Clearing is required because statements are reused; each null object field below is
        // skipped and so must read as NULL, not as the previous book's value.
        stmt.clearBindings();
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(1, bid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(3, category);
        }
 
        // The converter runs only for a non-null origin; a null origin leaves bind slot 4 NULL,
        // and readEntity maps NULL back to null without calling the converter.
        NormalBook.BookOrigin origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(4, originConverter.convertToDatabaseValue(origin));
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(6, introduce);
        }
        // reciteUserNum is a primitive int, so it is always bound, and a book that never set it is
        // stored as 0 in its NOT NULL column.
        stmt.bindLong(7, entity.getReciteUserNum());
 
        String le = entity.getLe();
        if (le != null) {
            stmt.bindString(8, le);
        }
        stmt.bindLong(9, entity.getSize());
 
        // As with origin, the whole tags list becomes one string in bind slot 10; an empty list is
        // still passed to the converter, while null is left NULL.
        List<BookTagsInfo> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(10, tagsConverter.convertToDatabaseValue(tags));
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }
        stmt.bindLong(12, entity.getWordCount());
        stmt.bindLong(13, entity.getOffline());
 
        String offlineUrl = entity.getOfflineUrl();
        if (offlineUrl != null) {
            stmt.bindString(14, offlineUrl);
        }
 
        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(15, userStatus);
        }
        // proficiency is a float widened to double for the REAL column and narrowed again by
        // getFloat when read, so a value such as 0.5f comes back unchanged.
        stmt.bindDouble(16, entity.getProficiency());
        stmt.bindLong(17, entity.getSyncTs());
        // push is written as 1 or 0 into push_op and read back as true for any nonzero value.
        stmt.bindLong(18, entity.getPush() ? 1L: 0L);
        // Bind index 19 is ordinal 18 plus one, since SQLite bind positions start at 1.
        stmt.bindLong(19, entity.getFlagSyncTs());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NormalBook entity) {
        // Identical to the DatabaseStatement overload but for a raw Android SQLiteStatement; an
        // edit to one must be copied to the other.
        stmt.clearBindings();
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(1, bid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(3, category);
        }
 
        NormalBook.BookOrigin origin = entity.getOrigin();
        if (origin != null) {
            stmt.bindString(4, originConverter.convertToDatabaseValue(origin));
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
 
        String introduce = entity.getIntroduce();
        if (introduce != null) {
            stmt.bindString(6, introduce);
        }
        stmt.bindLong(7, entity.getReciteUserNum());
 
        String le = entity.getLe();
        if (le != null) {
            stmt.bindString(8, le);
        }
        stmt.bindLong(9, entity.getSize());
 
        List<BookTagsInfo> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(10, tagsConverter.convertToDatabaseValue(tags));
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(11, version);
        }
        stmt.bindLong(12, entity.getWordCount());
        stmt.bindLong(13, entity.getOffline());
 
        String offlineUrl = entity.getOfflineUrl();
        if (offlineUrl != null) {
            stmt.bindString(14, offlineUrl);
        }
 
        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(15, userStatus);
        }
        stmt.bindDouble(16, entity.getProficiency());
        stmt.bindLong(17, entity.getSyncTs());
        stmt.bindLong(18, entity.getPush() ? 1L: 0L);
        stmt.bindLong(19, entity.getFlagSyncTs());
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NormalBook entity) {
        // Returns bid itself, so greenDAO identifies books by that string; a null entity gives
        // null instead of throwing.
        if(entity != null) {
            return entity.getBid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NormalBook entity) {
        // True whenever bid is set, even before the book is stored; unlike getKey it throws
        // NullPointerException on a null entity.
        return entity.getBid() != null;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the cursor; with offset 5, bid is read
        // from column 5 and flagSyncTs from column 23.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public NormalBook readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the column order; the converters
        // decode origin and tags only when their column is not NULL.
        NormalBook entity = new NormalBook( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // category
            cursor.isNull(offset + 3) ? null : originConverter.convertToEntityProperty(cursor.getString(offset + 3)), // origin
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // introduce
            cursor.getInt(offset + 6), // reciteUserNum
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // le
            cursor.getLong(offset + 8), // size
            cursor.isNull(offset + 9) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 9)), // tags
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // version
            cursor.getInt(offset + 11), // wordCount
            cursor.getInt(offset + 12), // offline
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // offlineUrl
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userStatus
            cursor.getFloat(offset + 15), // proficiency
            cursor.getLong(offset + 16), // syncTs
            cursor.getShort(offset + 17) != 0, // push
            cursor.getLong(offset + 18) // flagSyncTs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NormalBook entity, int offset) {
        // Refills an existing NormalBook in place from the same offsets, so a refreshed instance
        // picks up every column, including the converted ones.
        entity.setBid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategory(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOrigin(cursor.isNull(offset + 3) ? null : originConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIntroduce(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReciteUserNum(cursor.getInt(offset + 6));
        entity.setLe(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSize(cursor.getLong(offset + 8));
        entity.setTags(cursor.isNull(offset + 9) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setWordCount(cursor.getInt(offset + 11));
        entity.setOffline(cursor.getInt(offset + 12));
        entity.setOfflineUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserStatus(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // getFloat narrows the stored REAL back to the float field, undoing the widening done by
        // bindDouble.
        entity.setProficiency(cursor.getFloat(offset + 15));
        entity.setSyncTs(cursor.getLong(offset + 16));
        entity.setPush(cursor.getShort(offset + 17) != 0);
        entity.setFlagSyncTs(cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(NormalBook entity, long rowId) {
        // The key is the bid the entity already carries; rowId plays no part.
        return entity.getBid();
    }
}
