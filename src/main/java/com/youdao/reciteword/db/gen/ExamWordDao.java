/*
 * Stores ExamWord rows in the S_ExamWords table through greenDAO's AbstractDao, keyed by an
 * autoincremented Long _id. The wordContent field, a WordContentModel, is turned into TEXT by a
 * converter on write and parsed back on read, while the three answer flags are stored as INTEGER 1
 * or 0. The Properties ordinals fix the column order that createTable, both bindValues overloads
 * and both readEntity methods share. A unique index ties each row to one combination of test, book
 * and word ids.
 */
package com.youdao.reciteword.db.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.model.WordContentModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ExamWordDao extends AbstractDao<ExamWord, Long> {
    public static final String TABLENAME = "S_ExamWords";
    /**
     * This single converter serves both bindValues overloads and both readers, for column
     * WORD_CONTENT only.
     */
    private final BaseWord.WordContentConverter wordContentConverter = new BaseWord.WordContentConverter();

    /**
     * The fields are declared alphabetically, but the ordinals assigned in the static block decide
     * column positions, from Id at 0 to IsKnow at 8.
     */
    public static class Properties {
        public static final Property BookId;
        public static final Property HasAnswer;
        public static final Property Id;
        public static final Property IsKnow;
        public static final Property IsRight;
        public static final Property TestId;
        public static final Property Type;
        public static final Property WordContent;
        public static final Property WordId;

        static {
            Id = new Property(0, Long.class, "id", true, "_id");
            // Column names here are upper case, so testId maps to TEST_ID; hand-written SQL must
            // use these names.
            Type = new Property(1, String.class, "type", false, "TYPE");
            TestId = new Property(2, String.class, "testId", false, "TEST_ID");
            BookId = new Property(3, String.class, "bookId", false, "BOOK_ID");
            WordId = new Property(4, String.class, "wordId", false, "WORD_ID");
            WordContent = new Property(5, String.class, "wordContent", false, "WORD_CONTENT");
            HasAnswer = new Property(6, Boolean.TYPE, "hasAnswer", false, "HAS_ANSWER");
            IsRight = new Property(7, Boolean.TYPE, "isRight", false, "IS_RIGHT");
            IsKnow = new Property(8, Boolean.TYPE, "isKnow", false, "IS_KNOW");
        }
    }

    public ExamWordDao(DaoConfig config) {
        super(config);
    }

    public ExamWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint;
        if (ifNotExists) {
            constraint = "IF NOT EXISTS ";
        } else {
            constraint = "";
        }
        // Only _id and the three flag columns are NOT NULL; every text column may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"S_ExamWords\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TYPE\" TEXT,\"TEST_ID\" TEXT,\"BOOK_ID\" TEXT,\"WORD_ID\" TEXT,\"WORD_CONTENT\" TEXT,\"HAS_ANSWER\" INTEGER NOT NULL ,\"IS_RIGHT\" INTEGER NOT NULL ,\"IS_KNOW\" INTEGER NOT NULL );");
        // A second row with the same TEST_ID, BOOK_ID and WORD_ID fails on this index, unless one
        // of them is NULL, since SQLite counts NULLs as distinct.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_S_ExamWords_TEST_ID_BOOK_ID_WORD_ID ON \"S_ExamWords\" (\"TEST_ID\" ASC,\"BOOK_ID\" ASC,\"WORD_ID\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP TABLE ");
        builder.append(ifExists ? "IF EXISTS " : "");
        builder.append("\"S_ExamWords\"");
        db.execSQL(builder.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExamWord entity) {
        // Clearing is needed because null fields below skip their slot; without it a reused
        // statement would keep the previous entity's value there instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves slot 1 NULL, so SQLite assigns the next AUTOINCREMENT value.
            stmt.bindLong(1, id.longValue());
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String testId = entity.getTestId();
        if (testId != null) {
            stmt.bindString(3, testId);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(4, bookId);
        }
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(5, wordId);
        }
        WordContentModel wordContent = entity.getWordContent();
        if (wordContent != null) {
            // The converter is called only for non-null content; null content is stored as NULL.
            stmt.bindString(6, this.wordContentConverter.convertToDatabaseValue(wordContent));
        }
        // Each flag is stored as 1 for true and 0 for false.
        stmt.bindLong(7, entity.getHasAnswer() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsRight() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsKnow() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExamWord entity) {
        // Repeats the DatabaseStatement overload against Android's SQLiteStatement; the int
        // literals widen to the same 1 and 0 longs, and any change must be mirrored in both.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(2, type);
        }
        String testId = entity.getTestId();
        if (testId != null) {
            stmt.bindString(3, testId);
        }
        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(4, bookId);
        }
        String wordId = entity.getWordId();
        if (wordId != null) {
            stmt.bindString(5, wordId);
        }
        WordContentModel wordContent = entity.getWordContent();
        if (wordContent != null) {
            stmt.bindString(6, this.wordContentConverter.convertToDatabaseValue(wordContent));
        }
        stmt.bindLong(7, entity.getHasAnswer() ? 1 : 0);
        stmt.bindLong(8, entity.getIsRight() ? 1 : 0);
        stmt.bindLong(9, entity.getIsKnow() ? 1 : 0);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so _id is read at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public ExamWord readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order: id, type, testId, bookId, wordId, the converted
        // wordContent (null when the column is NULL), then hasAnswer, isRight and isKnow, each
        // true for any nonzero value.
        return new ExamWord(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : this.wordContentConverter.convertToEntityProperty(cursor.getString(offset + 5)), cursor.getShort(offset + 6) != (short) 0, cursor.getShort(offset + 7) != (short) 0, cursor.getShort(offset + 8) != (short) 0);
    }

    @Override
    public void readEntity(Cursor cursor, ExamWord entity, int offset) {
        // Fills an existing instance with the same null and flag handling as the constructor path
        // above, so the two readers must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTestId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBookId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWordId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWordContent(cursor.isNull(offset + 5) ? null : this.wordContentConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        entity.setHasAnswer(cursor.getShort(offset + 6) != (short) 0);
        entity.setIsRight(cursor.getShort(offset + 7) != (short) 0);
        entity.setIsKnow(cursor.getShort(offset + 8) != (short) 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ExamWord entity, long rowId) {
        // _id aliases the SQLite rowid, so an insert that SQLite assigns row 7 sets the entity's
        // id to 7 and returns 7.
        entity.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(ExamWord entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(ExamWord entity) {
        // An ExamWord with a null id reports no key until an insert assigns one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
