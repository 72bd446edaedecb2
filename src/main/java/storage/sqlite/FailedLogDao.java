/*
 * Persists traces whose sending failed into the failedLog table and later hands them back for
 * retry. saveFailedLog flattens a PageTrace into one row. pollFailedLogs reads a batch of eligible
 * rows, rebuilds a PageTrace from each one, and deletes exactly those rows in the same
 * transaction. A row is eligible when its retry date sorts before today's date string, or equals
 * it with a retry count below the configured getMaxRecords value.
 */
package storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.analytics.EventLogger;
import app.analytics.model.EventBucket;
import app.analytics.model.PageTrace;
import app.lifecycle.DateUtils;
import app.lifecycle.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class FailedLogDao {

    private Context context;

    public FailedLogDao(Context c) {
        this.context = c;
    }

    /**
     * Column mapping: page name to logContent, bucket as JSON to logServer, retry count to
     * logRetryTimes, referrer to logRetryDate and timeout to logCount; pollFailedLogs reverses it.
     * Returns the new row id, or -1 for a null trace or any failure.
     */
    public long saveFailedLog(PageTrace pageTrace) {
        if (pageTrace == null) {
            return -1;
        }

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("logContent", pageTrace.getPageName());
            contentValues.put("logServer", JsonUtil.toJson(pageTrace.getBucket(), EventBucket.class));
            contentValues.put("logRetryTimes", pageTrace.getRetryCount());
            contentValues.put("logRetryDate", pageTrace.getReferrer());
            contentValues.put("logCount", pageTrace.getTimeout());

            LogDatabase logOpenHelper = LogDatabase.getInstance(context);
            SQLiteDatabase database = logOpenHelper.getWritableDatabase();
            return database.insert("failedLog", null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public List<PageTrace> pollFailedLogs(int limit) {
        // Starts after id 0, and AUTOINCREMENT ids begin at 1, so every stored row is a candidate.
        return pollFailedLogs(0, limit);
    }

    public List<PageTrace> pollFailedLogs(int id, int limit) {

        List<PageTrace> learnFailedLogs = new ArrayList<PageTrace>();
        SQLiteDatabase db = null;
        try {
            LogDatabase openHelper = LogDatabase.getInstance(context);
            db = openHelper.getWritableDatabase();
            db.beginTransaction();
            // 取出 id 之后、今天之前或今天重试次数未达上限的失败日志，取出后从表中删除
            Cursor learnCursor = db.rawQuery(String.format("select * from failedLog where _id > %d and (logRetryDate < '%s' or (logRetryDate = '%s' and logRetryTimes < %d )) limit %d ",
                    id, DateUtils.getCurrentDate(), DateUtils.getCurrentDate(), EventLogger.getSettings().getMaxRecords(), limit), null);
            // With no rows it returns before setTransactionSuccessful, so endTransaction in the
            // finally rolls back; nothing has been written at this point.
            if (learnCursor == null || learnCursor.getCount() <= 0) {
                if (learnCursor != null) {
                    learnCursor.close();
                }
                return learnFailedLogs;
            }
            // Builds an SQL id list such as (3,7,9); the isLast check keeps the comma off the
            // final id.
            StringBuilder learnLogIdBuilder = new StringBuilder("(");
            try {
                while (learnCursor.moveToNext()) {
                    int _id = learnCursor.getInt(learnCursor.getColumnIndex("_id"));
                    learnLogIdBuilder.append(_id);
                    if (!learnCursor.isLast()) {
                        learnLogIdBuilder.append(",");
                    }
                    PageTrace pageTrace = new PageTrace();
                    // The row id travels back in the trace's state field.
                    pageTrace.setState(_id);
                    pageTrace.setPageName(learnCursor.getString(learnCursor.getColumnIndex("logContent")));
                    pageTrace.setReferrer(learnCursor.getString(learnCursor.getColumnIndex("logRetryDate")));
                    pageTrace.setRetryCount(learnCursor.getInt(learnCursor.getColumnIndex("logRetryTimes")));
                    pageTrace.setBucket(JsonUtil.fromJson(learnCursor.getString(learnCursor.getColumnIndex("logServer")), EventBucket.class));
                    pageTrace.setTimeout(learnCursor.getInt(learnCursor.getColumnIndex("logCount")));
                    learnFailedLogs.add(pageTrace);
                }
                learnLogIdBuilder.append(")");
            } finally {
                learnCursor.close();
            }

            // Deletes only the ids just read, inside the same transaction. If anything throws
            // before setTransactionSuccessful, the delete rolls back and the rows stay, though the
            // returned list may already hold the traces read so far.
            db.execSQL("delete from failedLog where _id in " + learnLogIdBuilder.toString());

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }

        return learnFailedLogs;
    }

}
