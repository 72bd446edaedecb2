/*
 * Owns the SQLite file shared by the DAOs here and exposes one lazily created helper. Its four
 * tables hold queued logs, failed logs, page timings and media logs, and the file name comes from
 * the analytics settings.
 */
package storage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.analytics.EventLogger;

public class LogDatabase extends SQLiteOpenHelper {

    private static LogDatabase instance;

    private static final int DATABASE_VERSION = 3;

    private LogDatabase(Context context) {
        super(context, EventLogger.getSettings().getDbName(), null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper. The application context
     * is kept, so no activity is held alive.
     */
    public static synchronized LogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabase(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE log(_id INTEGER PRIMARY KEY AUTOINCREMENT, logContent TEXT, logServer TEXT )");
        // 发送失败的日志
        db.execSQL("CREATE TABLE failedLog(_id INTEGER PRIMARY KEY AUTOINCREMENT, logContent TEXT, logCount INTEGER, logServer TEXT, logRetryTimes INTEGER, logRetryDate TEXT )");
        // 页面停留时间 数据
        db.execSQL("CREATE TABLE pageLog(_id INTEGER PRIMARY KEY AUTOINCREMENT, pageName TEXT, startTime TEXT, endTime TEXT, logServer TEXT, params TEXT )");
        db.execSQL("CREATE TABLE mediaLog(_id INTEGER PRIMARY KEY AUTOINCREMENT, logContent TEXT, logServer TEXT )");
    }

    /**
     * Any version change drops all four tables and recreates them, which discards every queued
     * row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS log");
        db.execSQL("DROP TABLE IF EXISTS failedLog");
        db.execSQL("DROP TABLE IF EXISTS pageLog");
        db.execSQL("DROP TABLE IF EXISTS mediaLog");
        onCreate(db);
    }

    /**
     * Closes the helper and clears the reference, so the next getInstance opens a fresh one.
     */
    public synchronized static void release() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

}
