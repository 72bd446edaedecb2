/*
 * Maps HomeBanner objects to rows of the S_HomeBanner table through greenDAO. The Properties
 * ordinals fix the column order. bindValues writes an entity's fields into an insert or update
 * statement at those positions, and the readEntity methods build or refill an entity from a cursor
 * at the same positions. The id is the key: when an insert leaves it unbound, SQLite picks it and
 * updateKeyAfterInsert writes it back into the entity. Column positions in createTable, both
 * bindValues, readKey and both readEntity must stay in step with the ordinals.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.HomeBanner;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "S_HomeBanner".
 */
public class HomeBannerDao extends AbstractDao<HomeBanner, Long> {

    /**
     * Rows are keyed by the autoincrement _id; banners are saved with a null id and get theirs from
     * SQLite.
     */
    public static final String TABLENAME = "S_HomeBanner";

    /**
     * Properties of entity HomeBanner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: a cursor reads the column at offset plus the
         * ordinal, and a statement binds it at the ordinal plus one, so bookId, ordinal 8, binds
         * at 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BannerId = new Property(1, String.class, "bannerId", false, "BANNER_ID");
        public final static Property ShowData = new Property(2, String.class, "showData", false, "SHOW_DATA");
        public final static Property BannerType = new Property(3, String.class, "bannerType", false, "BANNER_TYPE");
        public final static Property ReciteType = new Property(4, String.class, "reciteType", false, "RECITE_TYPE");
        public final static Property PictureUrl = new Property(5, String.class, "pictureUrl", false, "PICTURE_URL");
        public final static Property LinkUrl = new Property(6, String.class, "linkUrl", false, "LINK_URL");
        public final static Property ShowDataColor = new Property(7, String.class, "showDataColor", false, "SHOW_DATA_COLOR");
        public final static Property BookId = new Property(8, String.class, "bookId", false, "BOOK_ID");
    }


    /**
     * Used when the DAO stands alone, without a session.
     */
    public HomeBannerDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also takes the session, for DAOs that a DaoSession creates and hands out.
     */
    public HomeBannerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table leaves the
        // table unchanged instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"S_HomeBanner\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"BANNER_ID\" TEXT," + // 1: bannerId
                "\"SHOW_DATA\" TEXT," + // 2: showData
                "\"BANNER_TYPE\" TEXT," + // 3: bannerType
                "\"RECITE_TYPE\" TEXT," + // 4: reciteType
                "\"PICTURE_URL\" TEXT," + // 5: pictureUrl
                "\"LINK_URL\" TEXT," + // 6: linkUrl
                "\"SHOW_DATA_COLOR\" TEXT," + // 7: showDataColor
                "\"BOOK_ID\" TEXT);"); // 8: bookId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes the statement fail; with
        // true, nothing happens.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"S_HomeBanner\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HomeBanner entity) {
        // The statement is reused from one entity to the next, so the bindings are cleared first;
        // a null field then stays unbound and is stored as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the AUTOINCREMENT key lets SQLite pick the next id on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bannerId = entity.getBannerId();
        if (bannerId != null) {
            stmt.bindString(2, bannerId);
        }
 
        String showData = entity.getShowData();
        if (showData != null) {
            stmt.bindString(3, showData);
        }
 
        String bannerType = entity.getBannerType();
        if (bannerType != null) {
            stmt.bindString(4, bannerType);
        }
 
        String reciteType = entity.getReciteType();
        if (reciteType != null) {
            stmt.bindString(5, reciteType);
        }
 
        String pictureUrl = entity.getPictureUrl();
        if (pictureUrl != null) {
            stmt.bindString(6, pictureUrl);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(7, linkUrl);
        }
 
        String showDataColor = entity.getShowDataColor();
        if (showDataColor != null) {
            stmt.bindString(8, showDataColor);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(9, bookId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, HomeBanner entity) {
        // The same binding as the Database form above, for greenDAO's path that works on the
        // platform SQLiteStatement directly; a change to one must be made to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String bannerId = entity.getBannerId();
        if (bannerId != null) {
            stmt.bindString(2, bannerId);
        }
 
        String showData = entity.getShowData();
        if (showData != null) {
            stmt.bindString(3, showData);
        }
 
        String bannerType = entity.getBannerType();
        if (bannerType != null) {
            stmt.bindString(4, bannerType);
        }
 
        String reciteType = entity.getReciteType();
        if (reciteType != null) {
            stmt.bindString(5, reciteType);
        }
 
        String pictureUrl = entity.getPictureUrl();
        if (pictureUrl != null) {
            stmt.bindString(6, pictureUrl);
        }
 
        String linkUrl = entity.getLinkUrl();
        if (linkUrl != null) {
            stmt.bindString(7, linkUrl);
        }
 
        String showDataColor = entity.getShowDataColor();
        if (showDataColor != null) {
            stmt.bindString(8, showDataColor);
        }
 
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(9, bookId);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows from changed entities, matched by key.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HomeBanner entity) {
        // A null entity yields no key instead of causing an error.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HomeBanner entity) {
        // Only the id counts, so a banner saved with a null id reports no key until
        // updateKeyAfterInsert sets one.
        return entity.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, so it is read at the offset itself; a
        // NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public HomeBanner readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, so the same code works
        // when those columns follow another table's in a joined query; each NULL column becomes a
        // null field.
        HomeBanner entity = new HomeBanner( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bannerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // showData
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bannerType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // reciteType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pictureUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // linkUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // showDataColor
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // bookId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HomeBanner entity, int offset) {
        // Refills an existing entity in place instead of creating a new one, using the same column
        // positions and NULL handling as the form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBannerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBannerType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReciteType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPictureUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLinkUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShowDataColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBookId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HomeBanner entity, long rowId) {
        // Copies the row id SQLite assigned into the entity and returns it as the key, so later
        // updates and deletes of this object find its row.
        entity.setId(rowId);
        return rowId;
    }
}
