/*
 * Maps DictBook objects to rows of the S_DictBook table through greenDAO's AbstractDao, keyed by
 * the text column bid rather than a numeric row id. The Properties ordinals fix each column's
 * position. That position is shared by createTable, by both bindValues overloads (slot = ordinal +
 * 1) and by the cursor readers (column = offset + ordinal), so all of them must change together.
 * Booleans are stored as INTEGER 1 or 0.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.DictBook;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class DictBookDao extends AbstractDao<DictBook, String> {
    public static final String TABLENAME = "S_DictBook";

    /**
     * Ordinals, not the order in which the fields are declared, decide column positions: Push is
     * declared before UserStatus yet has ordinal 4.
     */
    public static class Properties {
        public static final Property Bid;
        public static final Property Known;
        public static final Property Push;
        public static final Property UserStatus;
        public static final Property WordCount;

        static {
            Bid = new Property(0, String.class, "bid", true, "bid");
            WordCount = new Property(1, Integer.TYPE, "wordCount", false, "word_count");
            UserStatus = new Property(2, String.class, "userStatus", false, "user_status");
            Known = new Property(3, Integer.TYPE, "known", false, "known");
            // The Java name push maps to the column push_op, so hand-written SQL must use push_op.
            Push = new Property(4, Boolean.TYPE, "push", false, "push_op");
        }
    }

    public DictBookDao(DaoConfig config) {
        super(config);
    }

    public DictBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * ifNotExists adds IF NOT EXISTS to both the table and the index statement, so the call can be
     * repeated on an existing schema without failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint;
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        } else {
            constraint = "";
        }
        db.execSQL("CREATE TABLE " + constraint + "\"S_DictBook\" (\"bid\" TEXT PRIMARY KEY NOT NULL ,\"word_count\" INTEGER NOT NULL ,\"user_status\" TEXT,\"known\" INTEGER NOT NULL ,\"push_op\" INTEGER NOT NULL );");
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_S_DictBook_bid ON \"S_DictBook\" (\"bid\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ");
        builder.append(ifExists ? "IF EXISTS " : "");
        builder.append("\"S_DictBook\"");
        db.execSQL(builder.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictBook entity) {
        // Clearing first matters because null slots are skipped below; without it a reused
        // statement would keep the previous entity's bid or user_status instead of NULL. A null
        // bid leaves slot 1 NULL, which the NOT NULL primary key rejects.
        stmt.clearBindings();
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(1, bid);
        }
        stmt.bindLong(2, (long) entity.getWordCount());
        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(3, userStatus);
        }
        stmt.bindLong(4, (long) entity.getKnown());
        // true binds 1 and false binds 0; the readers treat any nonzero value as true.
        stmt.bindLong(5, (long) (entity.getPush() ? 1 : 0));
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DictBook entity) {
        stmt.clearBindings();
        String bid = entity.getBid();
        if (bid != null) {
            stmt.bindString(1, bid);
        }
        stmt.bindLong(2, (long) entity.getWordCount());
        String userStatus = entity.getUserStatus();
        if (userStatus != null) {
            stmt.bindString(3, userStatus);
        }
        stmt.bindLong(4, (long) entity.getKnown());
        stmt.bindLong(5, (long) (entity.getPush() ? 1 : 0));
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; with an offset of 3,
        // bid is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DictBook readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order bid, word_count, user_status, known, push_op; a NULL
        // user_status becomes null, and push_op 0 gives false while 1 gives true.
        return new DictBook(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.getInt(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.getInt(offset + 3), cursor.getShort(offset + 4) != (short) 0);
    }

    @Override
    public void readEntity(Cursor cursor, DictBook entity, int offset) {
        String str = null;
        entity.setBid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setWordCount(cursor.getInt(offset + 1));
        if (!cursor.isNull(offset + 2)) {
            str = cursor.getString(offset + 2);
        }
        entity.setUserStatus(str);
        entity.setKnown(cursor.getInt(offset + 3));
        entity.setPush(cursor.getShort(offset + 4) != (short) 0);
    }

    @Override
    protected final String updateKeyAfterInsert(DictBook entity, long rowId) {
        return entity.getBid();
    }

    @Override
    public String getKey(DictBook entity) {
        return entity != null ? entity.getBid() : null;
    }

    @Override
    public boolean hasKey(DictBook entity) {
        return entity.getBid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
