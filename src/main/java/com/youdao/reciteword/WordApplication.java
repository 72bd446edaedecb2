package com.youdao.reciteword;

import android.app.Application;

import com.youdao.reciteword.db.DBOpenHelper;
import com.youdao.reciteword.db.gen.DaoMaster;
import com.youdao.reciteword.db.gen.DaoSession;
import com.youdao.reciteword.push.AppPush;

public class WordApplication extends Application {

    private static final String DB_NAME = "wordbook";

    private static WordApplication instance;

    private static DaoSession daoSession;

    public static WordApplication getInstance() {
        return instance;
    }

    /**
     * Opens the database on first use, so that its helpers work from any thread after start.
     */
    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DBOpenHelper helper = new DBOpenHelper(instance, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppPush.start(this);
    }
}
