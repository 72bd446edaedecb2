/*
 * Maps ListBook objects to rows of the SQLite table S_ListBook for the greenDAO base class, which
 * runs the actual queries, inserts and updates. The column order is fixed in several places that
 * must agree: the Property ordinals, the CREATE TABLE column list, and the positional binding and
 * cursor reads. Property n is statement parameter n+1 and cursor column offset+n. Rows are keyed
 * by the text bid supplied by the application, not by the SQLite row id. The tags list is the one
 * field passed through a converter on both write and read, and booleans are stored as 0/1
 * integers.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.ListBook;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "S_ListBook".
 */
public class ListBookDao extends AbstractDao<ListBook, String> {

    /**
     * Must match the quoted table name that createTable and dropTable spell out literally, since
     * they do not use this constant.
     */
    public static final String TABLENAME = "S_ListBook";

    /**
     * One converter instance serves every bind and every read in this DAO; it turns the tags list
     * into a single TEXT value and back.
     */
    private final ListBook.TagsConverter tagsConverter = new ListBook.TagsConverter();

    /**
     * Properties of entity ListBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position used by bindValues (ordinal + 1) and
         * readEntity (offset + ordinal), so inserting or reordering an entry shifts every later
         * index.
         */
        public final static Property Bid = new Property(0, String.class, "bid", true, "bid");
        /**
         * The field title is stored in column book_name, so queries must use this property rather
         * than the field name.
         */
        public final static Property Title = new Property(1, String.class, "title", false, "book_name");
        public final static Property Cover = new Property(2, String.class, "cover", false, "cover");
        public final static Property CreatorAvatar = new Property(3, String.class, "creatorAvatar", false, "creator_avatar");
        public final static Property CreatorNickName = new Property(4, String.class, "creatorNickName", false, "creator_nickname");
        public final static Property Intro = new Property(5, String.class, "intro", false, "intro");
        public final static Property IsRelease = new Property(6, int.class, "isRelease", false, "is_release");
        /**
         * userStatus lives in column status, and push (property 15) lives in push_op; here too the
         * column names differ from the field names.
         */
        public final static Property UserStatus = new Property(7, String.class, "userStatus", false, "status");
        /**
         * Declared as String because the stored value is the converter's text form of the tags
         * list, not the list itself.
         */
        public final static Property Tags = new Property(8, String.class, "tags", false, "tags");
        public final static Property Type = new Property(9, String.class, "type", false, "type");
        public final static Property VersionTs = new Property(10, long.class, "versionTs", false, "version_ts");
        public final static Property WordCount = new Property(11, int.class, "wordCount", false, "word_count");
        public final static Property Proficiency = new Property(12, float.class, "proficiency", false, "proficiency");
        /**
         * The three boolean properties are kept as INTEGER columns holding 1 or 0.
         */
        public final static Property NeedUpdate = new Property(13, boolean.class, "needUpdate", false, "need_update");
        public final static Property NeedRelease = new Property(14, boolean.class, "needRelease", false, "need_release");
        public final static Property Push = new Property(15, boolean.class, "push", false, "push_op");
        public final static Property ReciteUserNum = new Property(16, int.class, "reciteUserNum", false, "recite_user_num");
        public final static Property PushSyncTs = new Property(17, long.class, "pushSyncTs", false, "push_ts");
        public final static Property FlagSyncTs = new Property(18, long.class, "flagSyncTs", false, "flag_ts");
    }


    public ListBookDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form passes the owning DaoSession to the base class; the single-argument form
     * leaves it out.
     */
    public ListBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, both the table and its index get IF NOT EXISTS, so a repeat
        // call on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field is NOT NULL because bindValues always binds it. Object fields stay
        // nullable to match the null checks there, except bid, which is the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"S_ListBook\" (" + //
                "\"bid\" TEXT PRIMARY KEY NOT NULL ," + // 0: bid
                "\"book_name\" TEXT," + // 1: title
                "\"cover\" TEXT," + // 2: cover
                "\"creator_avatar\" TEXT," + // 3: creatorAvatar
                "\"creator_nickname\" TEXT," + // 4: creatorNickName
                "\"intro\" TEXT," + // 5: intro
                "\"is_release\" INTEGER NOT NULL ," + // 6: isRelease
                "\"status\" TEXT," + // 7: userStatus
                "\"tags\" TEXT," + // 8: tags
                "\"type\" TEXT," + // 9: type
                "\"version_ts\" INTEGER NOT NULL ," + // 10: versionTs
                "\"word_count\" INTEGER NOT NULL ," + // 11: wordCount
                "\"proficiency\" REAL NOT NULL ," + // 12: proficiency
                "\"need_update\" INTEGER NOT NULL ," + // 13: needUpdate
                "\"need_release\" INTEGER NOT NULL ," + // 14: needRelease
                "\"push_op\" INTEGER NOT NULL ," + // 15: push
                "\"recite_user_num\" INTEGER NOT NULL ," + // 16: reciteUserNum
                "\"push_ts\" INTEGER NOT NULL ," + // 17: pushSyncTs
                "\"flag_ts\" INTEGER NOT NULL );"); // 18: flagSyncTs
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_S_ListBook_bid ON \"S_ListBook\"" +
                " (\"bid\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"S_ListBook\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ListBook entity) {
        // Statements are reused across entities, so bindings are cleared first. Otherwise a null
        // field, which is skipped below, would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        // A null bid leaves parameter 1 NULL, which the NOT NULL primary key rejects, so every
        // stored book needs a bid.
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(1, bid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
 
        String creatorAvatar = entity.getCreatorAvatar();
        if (creatorAvatar != null) {
            stmt.bindString(4, creatorAvatar);
        }
 
        String creatorNickName = entity.getCreatorNickName();
        if (creatorNickName != null) {
            stmt.bindString(5, creatorNickName);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(6, intro);
        }
        // Primitive fields have no null state and are bound unconditionally.
        stmt.bindLong(7, entity.getIsRelease());
 
        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(8, userStatus);
        }
 
        // Example: tags is property 8, so its converted string goes to parameter 9. A null list
        // binds nothing and reads back as null, so the converter only ever sees non-null values.
        List<String> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(9, tagsConverter.convertToDatabaseValue(tags));
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
        stmt.bindLong(11, entity.getVersionTs());
        stmt.bindLong(12, entity.getWordCount());
        stmt.bindDouble(13, entity.getProficiency());
        // Booleans are written as 1 or 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(14, entity.getNeedUpdate() ? 1L: 0L);
        stmt.bindLong(15, entity.getNeedRelease() ? 1L: 0L);
        stmt.bindLong(16, entity.getPush() ? 1L: 0L);
        stmt.bindLong(17, entity.getReciteUserNum());
        stmt.bindLong(18, entity.getPushSyncTs());
        stmt.bindLong(19, entity.getFlagSyncTs());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for the raw Android statement type. The
     * two must be changed together, or different insert paths will store different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ListBook entity) {
        stmt.clearBindings();
 
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(1, bid);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(3, cover);
        }
 
        String creatorAvatar = entity.getCreatorAvatar();
        if (creatorAvatar != null) {
            stmt.bindString(4, creatorAvatar);
        }
 
        String creatorNickName = entity.getCreatorNickName();
        if (creatorNickName != null) {
            stmt.bindString(5, creatorNickName);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(6, intro);
        }
        stmt.bindLong(7, entity.getIsRelease());
 
        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(8, userStatus);
        }
 
        List<String> tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(9, tagsConverter.convertToDatabaseValue(tags));
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(10, type);
        }
        stmt.bindLong(11, entity.getVersionTs());
        stmt.bindLong(12, entity.getWordCount());
        stmt.bindDouble(13, entity.getProficiency());
        stmt.bindLong(14, entity.getNeedUpdate() ? 1L: 0L);
        stmt.bindLong(15, entity.getNeedRelease() ? 1L: 0L);
        stmt.bindLong(16, entity.getPush() ? 1L: 0L);
        stmt.bindLong(17, entity.getReciteUserNum());
        stmt.bindLong(18, entity.getPushSyncTs());
        stmt.bindLong(19, entity.getFlagSyncTs());
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(ListBook entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getBid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ListBook entity) {
        // Unlike getKey, this dereferences entity, so callers must pass a non-null object; a book
        // counts as keyed once its bid is set.
        return entity.getBid() != null;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first selected column, read as text; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public ListBook readEntity(Cursor cursor, int offset) {
        // Columns are read by position from offset, which lets the base class read an entity out
        // of a wider cursor. Nullable TEXT columns are checked with isNull so they come back as
        // null, while NOT NULL numeric columns are read directly.
        ListBook entity = new ListBook( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cover
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // creatorAvatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // creatorNickName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // intro
            cursor.getInt(offset + 6), // isRelease
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userStatus
            cursor.isNull(offset + 8) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 8)), // tags
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
            cursor.getLong(offset + 10), // versionTs
            cursor.getInt(offset + 11), // wordCount
            cursor.getFloat(offset + 12), // proficiency
            cursor.getShort(offset + 13) != 0, // needUpdate
            cursor.getShort(offset + 14) != 0, // needRelease
            cursor.getShort(offset + 15) != 0, // push
            cursor.getInt(offset + 16), // reciteUserNum
            cursor.getLong(offset + 17), // pushSyncTs
            cursor.getLong(offset + 18) // flagSyncTs
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ListBook entity, int offset) {
        // Refills an existing object using the same column order as the constructor-based
        // readEntity. Changing one without the other makes refreshed books differ from freshly
        // loaded ones.
        entity.setBid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCover(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreatorAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatorNickName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIntro(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRelease(cursor.getInt(offset + 6));
        entity.setUserStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTags(cursor.isNull(offset + 8) ? null : tagsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVersionTs(cursor.getLong(offset + 10));
        entity.setWordCount(cursor.getInt(offset + 11));
        entity.setProficiency(cursor.getFloat(offset + 12));
        entity.setNeedUpdate(cursor.getShort(offset + 13) != 0);
        entity.setNeedRelease(cursor.getShort(offset + 14) != 0);
        entity.setPush(cursor.getShort(offset + 15) != 0);
        entity.setReciteUserNum(cursor.getInt(offset + 16));
        entity.setPushSyncTs(cursor.getLong(offset + 17));
        entity.setFlagSyncTs(cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(ListBook entity, long rowId) {
        // The key is the application-supplied bid, so the SQLite rowId is ignored and the entity
        // is left unchanged.
        return entity.getBid();
    }
}
