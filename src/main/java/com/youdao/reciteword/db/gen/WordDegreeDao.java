/*
 * Maps WordDegree entities, three int columns (degree, gap, weight), to the table S_Degree for
 * greenDAO. The table has no primary key and the key type is Void, so readKey, getKey and
 * updateKeyAfterInsert all return null and hasKey returns false. Rows can be inserted and loaded
 * by query but not found or updated by key. bindValues fills parameters 1–3 in Properties ordinal
 * order, and readEntity reads columns offset+0 to offset+2 in that same order.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.WordDegree;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "S_Degree".
 */
public class WordDegreeDao extends AbstractDao<WordDegree, Void> {

    public static final String TABLENAME = "S_Degree";

    /**
     * Properties of entity WordDegree.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal N is read from cursor column offset+N and bound to parameter N+1. Reordering
         * means changing bindValues and readEntity too.
         */
        public final static Property Degree = new Property(0, int.class, "degree", false, "degree");
        public final static Property Gap = new Property(1, int.class, "gap", false, "gap");
        public final static Property Weight = new Property(2, int.class, "weight", false, "weight");
    }


    public WordDegreeDao(DaoConfig config) {
        super(config);
    }

    public WordDegreeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // There is no primary key or unique index, so rows with identical values can be stored
        // more than once.
        db.execSQL("CREATE TABLE " + constraint + "\"S_Degree\" (" +
                "\"degree\" INTEGER NOT NULL ," + // 0: degree
                "\"gap\" INTEGER NOT NULL ," + // 1: gap
                "\"weight\" INTEGER NOT NULL );"); // 2: weight
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"S_Degree\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WordDegree entity) {
        // All three columns are NOT NULL ints and are always bound, so each parameter is
        // overwritten on every call.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDegree());
        stmt.bindLong(2, entity.getGap());
        stmt.bindLong(3, entity.getWeight());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WordDegree entity) {
        stmt.clearBindings();
        // Same order as the DatabaseStatement overload; both must stay in step.
        stmt.bindLong(1, entity.getDegree());
        stmt.bindLong(2, entity.getGap());
        stmt.bindLong(3, entity.getWeight());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so no key is read.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public WordDegree readEntity(Cursor cursor, int offset) {
        // Columns are read straight with getInt because none of them can be NULL.
        WordDegree entity = new WordDegree(
                cursor.getInt(offset + 0), // degree
                cursor.getInt(offset + 1), // gap
                cursor.getInt(offset + 2) // weight
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, WordDegree entity, int offset) {
        entity.setDegree(cursor.getInt(offset + 0));
        entity.setGap(cursor.getInt(offset + 1));
        entity.setWeight(cursor.getInt(offset + 2));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Void updateKeyAfterInsert(WordDegree entity, long rowId) {
        // The SQLite row id is dropped because the entity has no field to hold it.
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Void getKey(WordDegree entity) {
        return null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(WordDegree entity) {
        // Always false, because this entity has no key.
        return false;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
