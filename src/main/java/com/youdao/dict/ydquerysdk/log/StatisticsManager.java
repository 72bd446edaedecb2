/*
 * Collects log strings and posts them in batches as a form to a statistics endpoint, along two
 * separate paths. Items given to push go to a looper thread started by the constructor, whose
 * handler stores them in a SQLite-backed store capped at MAX rows. It uploads once COUNT rows are
 * waiting, or UPLOAD_INTERVAL after the first item, and deletes rows only after a 2xx reply.
 * Strings given to updateLog go to an in-memory queue capped at MAX_LOG_QUEUE_NUM, which a lazily
 * created HandlerThread drains into one batch and posts without retry. Both paths end in
 * doUpload(String), which adds device fields taken from Agent.
 */
package com.youdao.dict.ydquerysdk.log;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.youdao.dict.ydquerysdk.Agent;
import com.youdao.dict.ydquerysdk.util.HttpClientUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 统计管理类.
 */
class StatisticsManager {
    // queue upload count
    private static final int COUNT = 16;
    // most count
    private static final int MAX = 512;
    /**
     * 15000 ms, the delay before a forced upload that is scheduled when the first item lands in an
     * empty store.
     */
    private static final int UPLOAD_INTERVAL = 1000 * 15;

    /**
     * Stays null when the constructor gets a null context, so push returns false and
     * checkAndUpload does nothing.
     */
    private StatisticsRunnable runnable = null;
    /**
     * Stays null if the database could not be opened; every use checks for null, so stored items
     * are then dropped.
     */
    private StatisticsDB sdb;
    private HttpClientUtils.HttpApnSetting apnSetting;

    private static final String STATS_URL = "http://dict.youdao.com/appapi/log"; 

    // 上报Log的Handler所在的线程
    private volatile updateLogHandlerThread mHandlerThread;
    // client 发送到服务器的log的队列
    private volatile ConcurrentLinkedQueue<String> uploadQueue = null;
    /**
     * Once this many logs are waiting, updateLog drops new ones but still wakes the upload thread.
     */
    private static final int MAX_LOG_QUEUE_NUM = 256;
    private Agent agent;
    
    private static final int CHECK_AND_UPLOAD = 1;
    private static final int FORCE_UPLOAD = 2;
    private static final int ADD_ITEM = 3;
    
    StatisticsManager(Context context, String dbName) {
        if (null == context)
            return;
        agent = new Agent(context);

        SQLiteDatabase db = null;
        try {
            // A SQLiteException is swallowed here, leaving db and so sdb null.
            db = context.getApplicationContext().openOrCreateDatabase(dbName,
                    Context.MODE_PRIVATE, null);
        } catch (SQLiteException e) {
        }
        if (null != db)
            sdb = new StatisticsDB(db);
        apnSetting = new HttpClientUtils.HttpApnSetting(context
                .getApplicationContext());
        runnable = new StatisticsRunnable();
        // The handler is assigned later on the new thread, so a push made right after construction
        // can find it null and return false.
        new Thread(runnable).start();
    }

    /**
     * Handles the upload and database insert work.
     */
    class StatisticsHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == CHECK_AND_UPLOAD){
                if (null != sdb) {
                    if (sdb.count() >= COUNT) {
                        doUpload();
                    }
                }
            } else if (msg.what == FORCE_UPLOAD){
                doUpload();
            } else if (msg.what == ADD_ITEM){
                String item = (String) msg.obj;
                if (null != sdb) {
                    // Read before the insert, so count excludes the new item.
                    int count = sdb.count();
                    if (count < MAX) {
                        long id = sdb.push(item);
                        // Only a positive id is treated as a stored row; otherwise no upload is
                        // considered.
                        if (id > 0) {
                            // With 16 rows already stored, the 17th item triggers an upload. With
                            // 0 rows, the first item replaces any pending FORCE_UPLOAD with one
                            // due in 15 s, so rows 1 to 15 wait for that timer.
                            if (count >= COUNT)
                                doUpload();
                            else if (count == 0){
                                removeMessages(FORCE_UPLOAD);
                                sendEmptyMessageDelayed(FORCE_UPLOAD,UPLOAD_INTERVAL);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Uploads the items queued in SQLite and deletes them on success.
     */
    private synchronized void doUpload() {
        if (sdb == null)
            return;

        int count = sdb.count();
        if (count == 0)
            return;

        // maxId is captured before reading, and the same value bounds the delete, so rows added
        // while the post is in flight are kept.
        long maxId = sdb.maxId();

        StringBuffer sb = new StringBuffer();
        Cursor c = sdb.queryBeforeId(maxId);
        try {
            // Joins the first column of each row into "[a,b,c]". An empty cursor or a read
            // exception returns without uploading, so the rows stay stored.
            sb.append('[');
            if (c.moveToFirst()) {
                sb.append(c.getString(0));
                while (c.moveToNext()) {
                    sb.append(',');
                    sb.append(c.getString(0));
                }
            } else
                return;
            sb.append(']');
        } catch (Exception e) {
            return;
        } finally {
            c.close();
        }

        // Rows are deleted only after a 2xx reply; on failure they wait for the next trigger.
        boolean issucc = doUpload(sb.toString());
        if (issucc)
            sdb.deleteBeforeId(maxId);
    }

    public void checkAndUpload() {
        if (runnable != null && runnable.handler != null) {
            runnable.handler.sendEmptyMessage(CHECK_AND_UPLOAD);
        }
    }

    /**
     * Runs on the caller's thread, not on the handler thread.
     */
    void clear() {
        if (sdb != null)
            sdb.deleteAll();
    }

    boolean push(String item) {
        // Pre-check on the caller's thread; the handler checks the count again before inserting.
        int count = (sdb != null) ? sdb.count() : 0;
        if (count < MAX && runnable != null && runnable.handler != null) {
            Message msg = runnable.handler.obtainMessage(ADD_ITEM, item);
            // The result says whether the message was queued, not whether the item was stored.
            return runnable.handler.sendMessage(msg);
        }
        
        return false;
    }

    /**
     * Handler consume thread.
     */
    private class StatisticsRunnable implements Runnable {
        volatile Handler handler = null;

        @Override
        public void run() {
            // The looper must be prepared before the handler is created, so that StatisticsHandler
            // binds to this thread.
            Looper.prepare();
            handler = new StatisticsHandler();
            Looper.loop();
        }
    }

    /**
     * 上报log到服务器
     */
    void updateLog(String log){
        // Double-checked lazy creation under the class lock; the field is volatile, so other
        // threads see the finished queue.
        if (uploadQueue == null) {
            synchronized (StatisticsManager.class) {
                if (uploadQueue == null)
                    uploadQueue = new ConcurrentLinkedQueue<String>();
            }
        }

        if(uploadQueue.size() < MAX_LOG_QUEUE_NUM)
            uploadQueue.add(log);

        if (mHandlerThread == null) {
            synchronized (StatisticsManager.class) {
                if (mHandlerThread == null)
                    mHandlerThread = new updateLogHandlerThread("updateLogHandlerThread");
            }
        }
        // Each call posts one message; because the handler drains the whole queue, later messages
        // may find it empty and return at once.
        mHandlerThread.sendMessage();
    }
    
    /**
     * 负责上报log到服务器的Handler及所在线程
     *
     */
    private class updateLogHandlerThread extends HandlerThread {
        private volatile Handler mHandler;

        updateLogHandlerThread(String name) {
            super(name);
            // The thread is started here so getLooper in sendMessage can return its looper;
            // getLooper blocks until the looper is ready.
            start();
        }

        void sendMessage() {
            if (mHandler == null) {
                synchronized (updateLogHandlerThread.class) {
                    if (mHandler == null)
                        mHandler = new AsynHandler(getLooper());
                }
            }
            if (mHandler != null)
                mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * handler - do upload log action.
     * only in updateLogHandlerThread
     */
    private class AsynHandler extends Handler {
        AsynHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (uploadQueue.isEmpty())
                return;

            StringBuffer sb = new StringBuffer();

            // Only this thread polls, so after the empty check this first poll yields an item.
            String item = uploadQueue.poll();
            sb.append('[');
            sb.append(item);

            // The size snapshot bounds the drain. With a, b, c queued: a is polled, size is 2, the
            // loop adds b and c, giving "[a,b,c]". Items added later wait for their own message.
            final int size = uploadQueue.size();
            for (int i = 0; i < size; i++) {
                item = uploadQueue.poll();
                if (item != null) {
                    sb.append(',');
                    sb.append(item);
                }
            }

            sb.append(']');
            // The result is ignored, so drained items are lost if the post fails.
            doUpload(sb.toString());
            super.handleMessage(msg);
        }
    }

    /**
     * 上报log
     * @return whether the server answered with a 2xx status
     */
    private boolean doUpload(String content) {
        boolean issucc = false;

        if (content != null && content.length() > 0) {
            HttpClient client = new DefaultHttpClient();

            try {
                HttpPost post = new HttpPost(STATS_URL);
                post.addHeader("Accept-Encoding", "gzip");

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // The batch goes in the batchLog field, followed by device and package fields read
                // from agent.
                params.add(new BasicNameValuePair("batchLog", content));
                params.add(new BasicNameValuePair("method", "batchLog"));
                params.add(new BasicNameValuePair("imei", agent.imei()));
                params.add(new BasicNameValuePair("screen", agent.screen()));
                params.add(new BasicNameValuePair("model", agent.model()));
                params.add(new BasicNameValuePair("mid", agent.mid()));
                params.add(new BasicNameValuePair("packageName", agent.packageName()));
                params.add(new BasicNameValuePair("keyfrom", agent.keyform()));

                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                        HTTP.UTF_8);
                post.setEntity(entity);

                // Lets apnSetting configure the client before the request is sent.
                apnSetting.setApn(client);
                HttpResponse response = client.execute(post);
                int status = response.getStatusLine().getStatusCode();
                // Integer division keeps only the status class: 204/100 is 2 and counts as
                // success, 304/100 is 3 and does not.
                if (status / 100 == 2)
                    issucc = true;
                entity.consumeContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return issucc;
    }
    
}
