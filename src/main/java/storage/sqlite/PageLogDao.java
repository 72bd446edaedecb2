/*
 * Stores page visit timings in pageLog and drains the whole table at once. Each save writes the
 * page name, start and end times as decimal text, a session id in the logServer column, and the
 * extras as JSON. pollPageLogs reads every row in id order, rebuilds StatsEvent objects, groups
 * them by session id, and then deletes all rows in the same transaction. If any row fails to
 * convert, nothing is deleted and an empty map is returned.
 */
package storage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.analytics.model.StatsEvent;
import app.lifecycle.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PageLogDao {

    private Context context;

    public PageLogDao(Context c) {
        this.context = c;
    }

    public long savePageLog(StatsEvent statsEvent) {
        // The event's session id becomes the logServer value, which is the key pollPageLogs groups
        // by.
        return savePageLog(statsEvent.getPage(), statsEvent.getStartTime(), statsEvent.getEndTime(), statsEvent.getSessionId(), statsEvent.getExtras());
    }

    public long savePageLog(String pageName, long startTime, long endTime, String logServer, Map<String, String> params) {

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("pageName", pageName);
            // Times are stored as text, and getLong reads them back because SQLite converts
            // numeric text; for example "1500" is read as 1500.
            contentValues.put("startTime", String.valueOf(startTime));
            contentValues.put("endTime", String.valueOf(endTime));
            contentValues.put("logServer", logServer);
            contentValues.put("params", JsonUtil.toJson(params, Map.class));

            LogDatabase logOpenHelper = LogDatabase.getInstance(context);
            SQLiteDatabase database = logOpenHelper.getWritableDatabase();
            return database.insert("pageLog", null, contentValues);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    public Map<String, List<StatsEvent>> pollPageLogs() {
        // 取出全部页面日志并按 logServer 分组，然后清空表
        Map<String, List<StatsEvent>> pageTraceServers = new HashMap<String, List<StatsEvent>>();
        SQLiteDatabase db = null;
        try {
            LogDatabase openHelper = LogDatabase.getInstance(context);
            db = openHelper.getWritableDatabase();
            db.beginTransaction();

            Cursor pageTraceCursor = db.rawQuery("select * from pageLog order by _id asc", null);
            // For an empty table it returns early without marking success, so the transaction ends
            // with nothing changed.
            if (pageTraceCursor == null || pageTraceCursor.getCount() <= 0) {
                if (pageTraceCursor != null) {
                    pageTraceCursor.close();
                }
                return pageTraceServers;
            }
            try {
                while (pageTraceCursor.moveToNext()) {
                    StatsEvent statsEvent = new StatsEvent();
                    // The row id travels back in the event type field.
                    statsEvent.setEventType(pageTraceCursor.getInt(pageTraceCursor.getColumnIndex("_id")));
                    statsEvent.setPage(pageTraceCursor.getString(pageTraceCursor.getColumnIndex("pageName")));
                    statsEvent.setStartTime(pageTraceCursor.getLong(pageTraceCursor.getColumnIndex("startTime")));
                    statsEvent.setEndTime(pageTraceCursor.getLong(pageTraceCursor.getColumnIndex("endTime")));
                    statsEvent.setSessionId(pageTraceCursor.getString(pageTraceCursor.getColumnIndex("logServer")));
                    // StringMapTypeToken supplies the generic Map<String, String> type, which a
                    // plain Map.class cannot express for decoding.
                    statsEvent.setExtras(JsonUtil.fromJson(pageTraceCursor.getString(pageTraceCursor.getColumnIndex("params")), new StringMapTypeToken(this)));

                    if (!pageTraceServers.containsKey(statsEvent.getSessionId())) {
                        pageTraceServers.put(statsEvent.getSessionId(), new ArrayList<StatsEvent>());
                    }

                    pageTraceServers.get(statsEvent.getSessionId()).add(statsEvent);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Leave the table untouched so the rows remain for the next poll.
                pageTraceServers.clear();
                return pageTraceServers;
            } finally {
                pageTraceCursor.close();
            }

            // Clears the whole table, not only the ids read. This runs inside the transaction
            // after the cursor has been closed.
            db.execSQL("delete from pageLog");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return pageTraceServers;
    }
}
