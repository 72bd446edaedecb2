/*
 * Uses the same queue-and-drain pattern as LogDao, for the mediaLog table. saveMedia inserts
 * content with its server key. pollMedia reads the oldest limit rows, groups their content by
 * server, and deletes them within one transaction. Errors are swallowed, so a failed save returns
 * -1 and a failed poll rolls back with the rows kept.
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

public class MediaLogDao {
    private Context context;

    public MediaLogDao(Context c) {
        this.context = c;
    }

    public long saveMedia(String logContent, String logServer) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("logContent", logContent);
            contentValues.put("logServer", logServer);

            LogDatabase logOpenHelper = LogDatabase.getInstance(context);
            SQLiteDatabase database = logOpenHelper.getWritableDatabase();
            return database.insert("mediaLog", null, contentValues);

        } catch (Exception e) {

        }

        return -1;
    }

    public Map<String, List<String>> pollMedia(int limit) {

        // 按 logServer 分组取出一批日志，并从表中删除
        Map<String, List<String>> servers = new HashMap<String, List<String>>();
        SQLiteDatabase db = null;
        try {
            LogDatabase openHelper = LogDatabase.getInstance(context);
            db = openHelper.getWritableDatabase();
            db.beginTransaction();
            // Rows come in ascending _id order, so the last id read is the largest in the batch.
            Cursor cursor = db.rawQuery("select * from mediaLog order by _id limit ? ", new String[]{
                    String.valueOf(limit)
            });
            int lastId = 0;
            try {
                while (cursor.moveToNext()) {
                    lastId = cursor.getInt(cursor.getColumnIndex("_id"));
                    String server = cursor.getString(cursor.getColumnIndex("logServer"));
                    if (!servers.containsKey(server)) {
                        servers.put(server, new ArrayList<String>());
                    }
                    servers.get(server).add(cursor.getString(cursor.getColumnIndex("logContent")));
                }

            } finally {
                cursor.close();
            }
            // Removes ids up to lastId, which with ascending order is exactly the batch read. If
            // nothing was read, lastId stays 0 and no row matches.
            db.delete("mediaLog", "_id <= ?", new String[]{
                    String.valueOf(lastId)
            });

            // Without this mark, endTransaction rolls back and the same rows come back on the next
            // poll.
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        }
        return servers;
    }
}
