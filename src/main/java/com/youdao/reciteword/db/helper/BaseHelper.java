/*
 * Gives each helper subclass the application-wide DaoSession, fetched once when the helper is
 * constructed.
 */
package com.youdao.reciteword.db.helper;

import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.db.gen.DaoSession;

public class BaseHelper {

    protected DaoSession session;

    public BaseHelper() {
        session = WordApplication.getDaoSession();
    }

}
