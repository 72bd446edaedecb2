/*
 * Wraps DailyRecordDao in a lazily built singleton. It inserts per-book recitation records holding
 * a count, a duration and a date, queries them by book or by today's date, and renders a record
 * list as JSON array text. Reads call detachAll first, so rows are loaded from the table rather
 * than from greenDAO's entity cache. insertDailyRecord reads the accumulated recite time
 * preference and then resets it to 0.
 */
package com.youdao.reciteword.db.helper;

import android.text.TextUtils;

import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.entity.DailyRecord;
import com.youdao.reciteword.db.gen.DailyRecordDao;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.util.DateUtil;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DailyRecordHelper extends BaseHelper {
    private static volatile DailyRecordHelper instance;

    private DailyRecordDao dao;

    private DailyRecordHelper() {
        dao = session.getDailyRecordDao();
    }

    /**
     * Double-checked locking on the volatile field: the first caller builds the instance inside
     * the class lock, and later calls skip the lock.
     */
    public static DailyRecordHelper getInstance() {
        if (instance == null) {
            synchronized (DailyRecordHelper.class) {
                if (instance == null) {
                    instance = new DailyRecordHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Clears every record by dropping and recreating the table rather than deleting rows.
     */
    public void deleteAll() {
        DailyRecordDao.dropTable(dao.getDatabase(), true);
        DailyRecordDao.createTable(dao.getDatabase(), true);
    }

    public void deleteByBookId(String bookId) {
        dao.detachAll();
        QueryBuilder<DailyRecord> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DailyRecordDao.Properties.BookId.eq(bookId));
        // Cached entities are not detached by this delete; the detachAll before it has already
        // cleared the cache.
        queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<DailyRecord> getDailyRecord(String bookId) {
        dao.detachAll();

        QueryBuilder<DailyRecord> queryBuilder = dao.queryBuilder();
        queryBuilder.where(DailyRecordDao.Properties.BookId.eq(bookId));

        return queryBuilder.list();
    }

    /**
     * For two records the result is [{"date":"<date>","num":12,"recitetime":300},{...}], with a
     * comma only between items. An empty list gives "[]". Values are inserted with String.format
     * and are not escaped.
     */
    public String getPushDailyRecordParams(List<DailyRecord> list) {
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        for (int i = 0, size = list.size(); i < size; i++) {
            DailyRecord record = list.get(i);
            builder.append(String.format("{\"date\":\"%s\",\"num\":%d,\"recitetime\":%d}",
                    record.getReciteDate(), record.getReciteCount(), record.getReciteDuration()));
            if (i < size - 1) {
                builder.append(',');
            }
        }
        builder.append(']');
        return builder.toString();
    }

    public void insertDailyRecord(int wordCount) {
        DailyRecord record = new DailyRecord();
        record.setBookId(LearningBookManager.getInstance().getCurrentBook().getId());
        record.setReciteCount(wordCount);
        // The duration is the value kept in the preference. It is reset to 0 after the insert, so
        // each record carries the time gathered since the previous insert.
        record.setReciteDuration(PreferenceClient.reciteTime.getInt());
        record.setReciteDate(DateUtil.format2(System.currentTimeMillis(), "yyyyMMdd"));
        // Insert-or-replace: a record whose key matches an existing row overwrites that row.
        dao.insertOrReplaceInTx(record);
        PreferenceClient.reciteTime.set(0);
    }

    public int queryCount() {
        dao.detachAll();
        return (int) dao.queryBuilder().count();
    }

    public int queryTodayReciteCount() {
        return queryTodayReciteCount(null);
    }

    /**
     * Sums reciteCount over all of today's rows. For example, rows of 20 and 15 give 35. A null or
     * empty bookId drops the book filter and counts every book.
     */
    public int queryTodayReciteCount(String bookId) {
        dao.detachAll();
        int count = 0;
        String date = DateUtil.todayString();
        QueryBuilder<DailyRecord> builder = dao.queryBuilder();
        builder.where(DailyRecordDao.Properties.ReciteDate.eq(date));
        if (!TextUtils.isEmpty(bookId)) {
            builder.where(DailyRecordDao.Properties.BookId.eq(bookId));
        }
        List<DailyRecord> records = builder.build().list();
        for (DailyRecord record : records) {
            count += record.getReciteCount();
        }

        return count;
    }

}
