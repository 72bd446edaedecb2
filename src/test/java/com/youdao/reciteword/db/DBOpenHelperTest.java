/*
 * Checks that DBOpenHelper upgrades an older database file. older builds every current table,
 * inserts one book, then drops the banner table and four columns and stamps a chosen user_version,
 * so the file looks like an earlier schema. open then lets the helper run its upgrade. A
 * version-10 file must keep its book and come back with the dropped column as null and the emptied
 * tables readable. A version-4 file must lose its books and hold five word-degree rows.
 */
package com.youdao.reciteword.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.gen.DaoMaster;
import com.youdao.reciteword.db.gen.DaoSession;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBOpenHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A database in the shape of schema 10 (before the banner table and the columns of 11), holding one book. */
    private void older(String name, int version) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        // The current schema is built first so the NormalBook insert matches the entity's columns;
        // the drops below then turn the file into the older shape.
        DaoMaster.createAllTables(new StandardDatabase(db), false);
        NormalBook book = new NormalBook();
        book.setBid("CET4");
        book.setTitle("CET-4");
        new DaoMaster(new StandardDatabase(db)).newSession().getNormalBookDao().insert(book);
        db.execSQL("DROP TABLE S_HomeBanner");
        db.execSQL("ALTER TABLE S_NormalBook DROP COLUMN introduce");
        db.execSQL("ALTER TABLE S_NormalBook DROP COLUMN flag_ts");
        db.execSQL("ALTER TABLE S_NormalWord DROP COLUMN star");
        db.execSQL("ALTER TABLE S_NormalWord DROP COLUMN star_op");
        // setVersion writes SQLite's user_version, which the open helper compares with its own
        // version to choose the upgrade path. Closing releases the file so the helper can open it.
        db.setVersion(version);
        db.close();
    }

    private DaoSession open(String name) {
        // getWritableDb runs the helper's create or upgrade callbacks before the session is made.
        return new DaoMaster(new DBOpenHelper(context, name).getWritableDb()).newSession();
    }

    @Test
    public void anOlderSchemaIsUpgradedKeepingItsDataAndABeforeFiveOneIsRebuilt() {
        older("v10", 10);
        DaoSession session = open("v10");
        NormalBook book = session.getNormalBookDao().load("CET4");
        assertEquals("CET-4", book.getTitle());
        // introduce was dropped from the file, so the upgrade adds the column back with no value
        // for the existing row.
        assertNull(book.getIntroduce());
        assertEquals(0, session.getHomeBannerDao().count());
        assertEquals(0, session.getNormalWordDao().count());

        older("v4", 4);
        session = open("v4");
        // Below version 5 the old rows are not carried over, and the rebuilt word-degree table
        // holds five rows.
        assertEquals(0, session.getNormalBookDao().count());
        assertEquals(5, session.getWordDegreeDao().count());
    }
}
