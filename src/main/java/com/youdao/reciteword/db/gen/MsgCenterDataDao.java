/*
 * Maps MsgCenterData objects to rows of S_MsgCenterData for greenDAO's AbstractDao, keyed by a
 * text id that the caller supplies rather than a generated rowid. bindValues copies the five
 * fields into insert and update statements, readEntity and readKey rebuild them from a cursor, and
 * createTable and dropTable manage the schema. Property ordinals, the CREATE TABLE column order,
 * bind indexes and cursor offsets all follow one layout and must change together.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.MsgCenterData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "S_MsgCenterData".
 */
public class MsgCenterDataDao extends AbstractDao<MsgCenterData, String> {

    /**
     * Rows are keyed by the server's message id (text), so insertOrReplace overwrites the stored
     * copy of a message.
     */
    public static final String TABLENAME = "S_MsgCenterData";

    /**
     * Properties of entity MsgCenterData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position and cursor offset, the boolean marks ID as the
         * primary key, and the last is the SQL column name; Socre keeps that spelling in both the
         * field and the column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Type = new Property(1, String.class, "type", false, "TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property Socre = new Property(4, int.class, "socre", false, "SOCRE");
    }


    public MsgCenterDataDao(DaoConfig config) {
        super(config);
    }
    
    public MsgCenterDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared NOT NULL, so an entity must carry an id before insert; otherwise SQLite
        // rejects the statement with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"S_MsgCenterData\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"TYPE\" TEXT," + // 1: type
                "\"CONTENT\" TEXT," + // 2: content
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"SOCRE\" INTEGER NOT NULL );"); // 4: socre
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"S_MsgCenterData\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgCenterData entity) {
        // Clearing first matters because greenDAO reuses statements: a null type or content is
        // simply not bound and must read as NULL, not as the previous message's text.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // time and Socre are primitives, so they are always bound; a value never set goes in as 0.
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getSocre());
    }

    /**
     * Mirrors the DatabaseStatement overload for a raw Android SQLiteStatement; keep the two
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgCenterData entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getSocre());
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(MsgCenterData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MsgCenterData entity) {
        // Any non-null id counts as a key, even one not yet stored; a null entity throws
        // NullPointerException here, whereas getKey returns null.
        return entity.getId() != null;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as text at offset + 0, matching the String key type; a NULL ID column
        // yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override    
    public MsgCenterData readEntity(Cursor cursor, int offset) {
        // Argument order must match the MsgCenterData constructor: id, type, content, time, Socre.
        MsgCenterData entity = new MsgCenterData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.getLong(offset + 3), // time
            cursor.getInt(offset + 4) // socre
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MsgCenterData entity, int offset) {
        // Refresh path that overwrites every field of an existing instance from the same offsets
        // used above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setSocre(cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(MsgCenterData entity, long rowId) {
        // The key is the message id the entity already carries, not the rowid.
        return entity.getId();
    }
}
