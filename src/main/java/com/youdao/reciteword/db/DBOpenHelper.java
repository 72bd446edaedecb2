/*
 * SQLite open helper for greenDAO that creates the schema and seeds the S_Degree table. It also
 * migrates older databases step by step. onCreate, the wipe branch of onUpgrade and onDowngrade
 * all rebuild through insertWordDegree, so the seed rows are present after each of those paths.
 */
package com.youdao.reciteword.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.youdao.reciteword.db.gen.DaoMaster;
import com.youdao.reciteword.db.gen.ExamWordDao;
import com.youdao.reciteword.db.gen.HomeBannerDao;
import com.youdao.reciteword.db.gen.LearningWordDao;
import com.youdao.reciteword.db.gen.MsgCenterDataDao;
import com.youdao.reciteword.db.gen.WordDegreeDao;

import org.greenrobot.greendao.database.Database;

public class DBOpenHelper extends DaoMaster.OpenHelper {

    public DBOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * Drops and recreates S_Degree, then inserts five fixed rows in one transaction, so either all
     * seed rows land or none do.
     */
    private void insertWordDegree(Database db) {
        db.beginTransaction();
        try {
            WordDegreeDao.dropTable(db, true);
            WordDegreeDao.createTable(db, true);
            // Values are bound by position, so their order must match the column order of the
            // table that WordDegreeDao creates.
            db.execSQL("INSERT INTO S_Degree VALUES (?, ?, ?)", new Object[]{1, 1, 100});
            db.execSQL("INSERT INTO S_Degree VALUES (?, ?, ?)", new Object[]{2, 3, 112});
            db.execSQL("INSERT INTO S_Degree VALUES (?, ?, ?)", new Object[]{3, 7, 125});
            db.execSQL("INSERT INTO S_Degree VALUES (?, ?, ?)", new Object[]{4, 15, 143});
            db.execSQL("INSERT INTO S_Degree VALUES (?, ?, ?)", new Object[]{5, 0, 0});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(Database db) {
        // The generated tables must exist before the seed rows are inserted.
        super.onCreate(db);
        insertWordDegree(db);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        } else if (oldVersion > newVersion || oldVersion < 5) {
            DaoMaster.dropAllTables(db, true);
            DaoMaster.createAllTables(db, true);
            insertWordDegree(db);
            return;
        }
        // Steps run in ascending order from the version after the old one. For example, going from
        // 8 to 11 applies steps 9, 10 and 11. Versions with no branch change nothing.
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            if (i == 6) {
                db.execSQL("ALTER TABLE S_ListBook ADD need_release BOOLEAN DEFAULT 0");
            } else if (i == 7) {
                // The four column additions for step 7 commit together or not at all.
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE S_NormalWord ADD COLUMN book_version TEXT DEFAULT NULL");
                    db.execSQL("ALTER TABLE S_NormalWord ADD pic_path TEXT");
                    db.execSQL("ALTER TABLE S_DictWord ADD pic_path TEXT");
                    db.execSQL("ALTER TABLE S_ListWord ADD pic_path TEXT");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            } else if (i == 8) {
                // The true argument makes greenDAO create the table only if it does not exist yet.
                MsgCenterDataDao.createTable(db, true);
            } else if (i == 9) {
                ExamWordDao.createTable(db, true);
                LearningWordDao.createTable(db, true);
            } else if (i == 10) {
                db.execSQL("ALTER TABLE S_NormalBook ADD COLUMN reciteUserNum TEXT");
            } else if (i == 11) {
                // Step 11's new banner table and its four new columns commit as a single
                // transaction.
                db.beginTransaction();
                try {
                    HomeBannerDao.createTable(db, true);
                    db.execSQL("ALTER TABLE S_NormalBook ADD COLUMN introduce TEXT");
                    db.execSQL("ALTER TABLE S_NormalBook ADD COLUMN flag_ts INTEGER");
                    db.execSQL("ALTER TABLE S_NormalWord ADD COLUMN star INTEGER");
                    db.execSQL("ALTER TABLE S_NormalWord ADD COLUMN star_op INTEGER");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The raw SQLiteDatabase is wrapped into greenDAO's Database so the same rebuild as the
        // wipe branch of onUpgrade can run.
        DaoMaster.dropAllTables(wrap(db), true);
        DaoMaster.createAllTables(wrap(db), true);
        insertWordDegree(wrap(db));
    }
}
