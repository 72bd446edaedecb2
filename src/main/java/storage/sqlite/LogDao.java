/*
 * Queues plain log entries in the log table and drains them in batches. saveLog inserts one row of
 * content plus its server key. pollLogs reads up to limit rows, groups their content by server,
 * and deletes them in the same transaction. Failures are swallowed: a failed save returns -1, and
 * a failed poll rolls back and leaves the rows stored.
 */
package storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogDao {
    private Context context;

    public LogDao(Context context) {
        this.context = context;
    }

    /**
     * Returns the new row id, or -1 when the insert throws.
     */
    public long saveLog(String logContent, String logServer) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("logContent", logContent);
            contentValues.put("logServer", logServer);

            LogDatabase logOpenHelper = LogDatabase.getInstance(context);
            SQLiteDatabase database = logOpenHelper.getWritableDatabase();
            return database.insert("log", null, contentValues);

        } catch (Exception e) {

        }

        return -1;
    }

    public Map<String, List<String>> pollAllLogs() {
        // -1 is the value pollLogs treats as no limit.
        return pollLogs(-1);
    }

    public Map<String, List<String>> pollLogs(int limit) {
        // 按 logServer 分组取出一批日志，并从表中删除
        Map<String, List<String>> pageTraceServers = new HashMap<String, List<String>>();
        SQLiteDatabase db = null;
        try {
            LogDatabase openHelper = LogDatabase.getInstance(context);
            db = openHelper.getWritableDatabase();
            db.beginTransaction();

            String sql = "select * from log order by _id limit ? ";
            String[] params = {String.valueOf(limit)};
            if (limit == -1) {
                sql = "select * from log";
                params = new String[]{};
            }

            Cursor pageTraceCursor = db.rawQuery(sql, params);
            int lastId = 0;
            try {
                while (pageTraceCursor.moveToNext()) {
                    lastId = pageTraceCursor.getInt(pageTraceCursor.getColumnIndex("_id"));
                    String server = pageTraceCursor.getString(pageTraceCursor.getColumnIndex("logServer"));
                    // The grouping key may be null, since HashMap accepts a null key.
                    if (!pageTraceServers.containsKey(server)) {
                        pageTraceServers.put(server, new ArrayList<String>());
                    }
                    pageTraceServers.get(server).add(pageTraceCursor.getString(pageTraceCursor.getColumnIndex("logContent")));
                }

            } finally {
                pageTraceCursor.close();
            }
            // Deletes every id up to the last one read. With order by _id the batch is the lowest
            // ids, so limit 2 over ids 4, 5 and 9 removes 4 and 5 and keeps 9. An empty table
            // leaves lastId at 0, so nothing is deleted.
            db.delete("log", "_id <= ?", new String[]{
                    String.valueOf(lastId)
            });

            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return pageTraceServers;
    }

}
