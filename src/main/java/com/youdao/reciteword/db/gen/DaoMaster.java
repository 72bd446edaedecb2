/*
 * Owns the schema for all twelve tables. It creates or drops them in one pass and supplies open
 * helpers that create the tables on a new database. It also registers each DAO class so sessions
 * can be built from the shared config map. A DaoMaster wraps one database, and each newSession
 * call gives a DaoSession over it with its own identity scope. Adding a table means adding it to
 * createAllTables, dropAllTables, the constructor and DaoSession alike.
 */
package com.youdao.reciteword.db.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper as the database version; raising it makes an existing database run
     * onUpgrade on its next open.
     */
    public static final int SCHEMA_VERSION = 11;

    public static void createAllTables(Database db, boolean ifNotExists) {
        DailyRecordDao.createTable(db, ifNotExists);
        DictBookDao.createTable(db, ifNotExists);
        DictWordDao.createTable(db, ifNotExists);
        ExamWordDao.createTable(db, ifNotExists);
        HomeBannerDao.createTable(db, ifNotExists);
        LearningWordDao.createTable(db, ifNotExists);
        ListBookDao.createTable(db, ifNotExists);
        ListWordDao.createTable(db, ifNotExists);
        MsgCenterDataDao.createTable(db, ifNotExists);
        NormalBookDao.createTable(db, ifNotExists);
        NormalWordDao.createTable(db, ifNotExists);
        WordDegreeDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        DailyRecordDao.dropTable(db, ifExists);
        DictBookDao.dropTable(db, ifExists);
        DictWordDao.dropTable(db, ifExists);
        ExamWordDao.dropTable(db, ifExists);
        HomeBannerDao.dropTable(db, ifExists);
        LearningWordDao.dropTable(db, ifExists);
        ListBookDao.dropTable(db, ifExists);
        ListWordDao.dropTable(db, ifExists);
        MsgCenterDataDao.dropTable(db, ifExists);
        NormalBookDao.dropTable(db, ifExists);
        NormalWordDao.dropTable(db, ifExists);
        WordDegreeDao.dropTable(db, ifExists);
    }

    /**
     * Leaves onUpgrade to subclasses. onCreate uses no IF NOT EXISTS because it runs on an empty
     * database: a new file, or one just cleared by dropAllTables in DevOpenHelper.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Every upgrade, whatever the old version, drops all tables with their rows and
            // rebuilds them; nothing is migrated.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps a raw SQLiteDatabase in greenDAO's Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig from the DAO's Properties into daoConfigMap, which
        // every session created below clones.
        registerDaoClass(DailyRecordDao.class);
        registerDaoClass(DictBookDao.class);
        registerDaoClass(DictWordDao.class);
        registerDaoClass(ExamWordDao.class);
        registerDaoClass(HomeBannerDao.class);
        registerDaoClass(LearningWordDao.class);
        registerDaoClass(ListBookDao.class);
        registerDaoClass(ListWordDao.class);
        registerDaoClass(MsgCenterDataDao.class);
        registerDaoClass(NormalBookDao.class);
        registerDaoClass(NormalWordDao.class);
        registerDaoClass(WordDegreeDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same row twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Opens a writable database through DevOpenHelper, so a schema version change here wipes
        // the stored data.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
