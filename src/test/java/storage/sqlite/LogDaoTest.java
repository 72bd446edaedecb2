/*
 * Checks that LogDao hands out saved logs oldest first, grouped by server, and deletes what it
 * returns. EventLogger is initialised before each test, and LogDatabase is released after it.
 */
package storage.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.analytics.EventLogger;
import app.analytics.LogConfig;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogDaoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        EventLogger.init(new LogConfig.Builder(context).build());
    }

    @After
    public void tearDown() {
        LogDatabase.release();
    }

    @Test
    public void pollingTakesTheOldestBatchGroupedByServerAndDeletesIt() {
        LogDao dao = new LogDao(context);
        dao.saveLog("a1", "server-a");
        dao.saveLog("b1", "server-b");
        dao.saveLog("a2", "server-a");
        dao.saveLog("a3", "server-a");

        // Of the four logs, the oldest three (a1, b1, a2) are taken: server-a gets a1 then a2,
        // server-b gets b1, and a3 is left behind.
        Map<String, List<String>> batch = dao.pollLogs(3);

        assertEquals(2, batch.size());
        assertEquals(2, batch.get("server-a").size());
        assertEquals("a1", batch.get("server-a").get(0));
        assertEquals("b1", batch.get("server-b").get(0));
        Map<String, List<String>> rest = dao.pollAllLogs();
        assertEquals(1, rest.size());
        assertEquals("a3", rest.get("server-a").get(0));
        // Polling an empty table gives an empty map, not null.
        assertTrue(dao.pollAllLogs().isEmpty());
    }
}
