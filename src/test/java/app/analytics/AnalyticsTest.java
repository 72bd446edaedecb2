/*
 * Drives events from Stats through the log tracker into its SQLite store and on to StubServer,
 * which keeps each uploaded batch as JSON. Each test starts the server and a fresh tracker, then
 * polls the database tables and the server's batch list until the expected state appears. Together
 * the tests cover storing with common fields, upload on flush, upload once 50 events are stored,
 * keeping a failed upload in a separate table and retrying it, sending at once in developer mode,
 * and logging open pages on a crash.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import app.analytics.model.StatsEvent;

import com.google.gson.JsonObject;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.Stats;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import storage.sqlite.LogDatabase;
import stubserver.StubServer;

/** The screens' events through Stats into the tracker's store and up to the stand-in's log server. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    public void startTrackerAndServer() throws Exception {
        // The server runs before the tracker is recreated, so the first upload has somewhere to
        // go.
        StubServer.start();
        // A tracker left by an earlier test class holds that test's application; the app's idle handler makes a new one.
        Field instance = LogTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Releasing the database with the tracker means the new tracker opens its store on this
        // test's application.
        LogDatabase.release();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stopTrackerAndServer() {
        // The tracker is released before the server stops, so the next test begins without this
        // one's instance.
        LogTracker.getInstance().release();
        StubServer.stop();
    }

    /**
     * Reads the logContent column of every row in the named table, such as "log" for pending
     * events or "failedLog" for failed uploads, and closes the cursor when done.
     */
    private static List<String> rows(String table) {
        List<String> out = new ArrayList<>();
        try (Cursor c = LogDatabase.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select logContent from " + table, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        return out;
    }

    private static List<JsonObject> batches() {
        // StubServer.LOGS is filled on the server's thread, so the copy is taken under the same
        // lock and callers iterate a snapshot.
        synchronized (StubServer.class) {
            return new ArrayList<>(StubServer.LOGS);
        }
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // Polls every 20 ms and fails after 10 seconds; storing and uploading run off the test
        // thread, so assertions wait on the state instead of a fixed delay.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void eventsAreStoredWithCommonFieldsAndUploadedOnFlushThenRemoved() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("book_id", "CET4");
        Stats.trackAction("start_study", params);
        await(() -> rows("log").size() == 1);
        String stored = rows("log").get(0);
        for (String field : new String[]{"\"action\":\"start_study\"", "\"book_id\":\"CET4\"", "\"abtest\":\"1\"", "\"ssid\"", "\"date\""}) {
            assertTrue(stored, stored.contains(field));
        }
        // A stored event alone is not uploaded; only the flush below sends it.
        assertTrue(batches().isEmpty());

        Stats.flush();

        await(() -> batches().size() == 1);
        JsonObject batch = batches().get(0);
        assertEquals(1, batch.get("count").getAsInt());
        assertEquals("start_study", batch.getAsJsonArray("batchLog").get(0).getAsJsonObject().get("action").getAsString());
        // A successful upload deletes the batch's rows and adds none to the failed table.
        assertTrue(rows("log").isEmpty());
        assertTrue(rows("failedLog").isEmpty());
    }

    @Test
    public void theFiftiethEventSendsTheStoredBatchAtOnce() throws Exception {
        // Stores events 1 to 49, one below the count that triggers an upload, so nothing is sent
        // yet.
        for (int i = 1; i < 50; i++) {
            Stats.track(Stats.StatsType.click, "word" + i);
        }
        await(() -> rows("log").size() == 49);
        assertTrue(batches().isEmpty());

        // The 50th event makes the tracker send all 50 stored rows in a single batch.
        Stats.track(Stats.StatsType.click, "word50");

        await(() -> batches().size() == 1);
        assertEquals(50, batches().get(0).get("count").getAsInt());
        assertEquals(50, batches().get(0).getAsJsonArray("batchLog").size());
    }

    @Test
    public void aFailedUploadIsKeptAndRetriedFromTheFailedLogTable() throws Exception {
        // With the server down, the flush fails and the batch moves from the log table into
        // failedLog.
        StubServer.stop();
        Stats.track(Stats.StatsType.action, "quit_test");
        await(() -> rows("log").size() == 1);
        Stats.flush();
        await(() -> rows("failedLog").size() == 1);

        StubServer.start();
        // Advancing the main looper by ten minutes runs the retry the tracker scheduled, which
        // reads failedLog and uploads it to the restarted server.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);

        await(() -> batches().size() == 1);
        assertEquals(1, batches().get(0).get("count").getAsInt());
        assertEquals("quit_test", batches().get(0).getAsJsonArray("batchLog").get(0).getAsJsonObject().get("action").getAsString());
        assertTrue(rows("failedLog").isEmpty());
    }

    @Test
    public void inDeveloperModeEachEventIsSentAtOnce() throws Exception {
        // Stats.init runs again after the flag is set, so the tracker picks up developer mode; the
        // flag is cleared right after tracking so later tests run in normal mode.
        PreferenceClient.isDevMode.setBoolean(true);
        Stats.init(RuntimeEnvironment.getApplication());

        Stats.track(Stats.StatsType.show, "mine");
        PreferenceClient.isDevMode.setBoolean(false);

        await(() -> batches().size() == 1);
        assertTrue(batches().get(0).toString().contains("\"show\":\"mine\""));
    }

    @Test
    public void aCrashLogsTheOpenPagesAndHandsTheCrashOn() throws Exception {
        StatsEvent page = new StatsEvent();
        page.setPage("LearnWordActivity");
        page.setStartTime(1000);
        // A page that started at time 1000 and has not ended, keyed as its page name followed by
        // the server name string.
        EventLogger.pendingEvents.put("LearnWordActivity" + "com.youdao.logstats.default_server", page);
        Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler before = EventLogger.defaultHandler;
        // The default handler is swapped for one that records what it receives, and is restored
        // right after the call so later tests keep the original.
        EventLogger.defaultHandler = (t, e) -> handedOn[0] = e;
        RuntimeException crash = new RuntimeException();

        EventLogger.crashHandler.uncaughtException(Thread.currentThread(), crash);
        EventLogger.defaultHandler = before;

        // The crash handler passes on the very same Throwable and empties the pending pages after
        // logging them as one stored row.
        assertSame(crash, handedOn[0]);
        assertTrue(EventLogger.pendingEvents.isEmpty());
        await(() -> rows("log").size() == 1);
        assertTrue(rows("log").get(0).contains("\"page\":\"LearnWordActivity\""));
        assertTrue(rows("log").get(0).contains("\"onStart\":\"1000\""));
    }
}
