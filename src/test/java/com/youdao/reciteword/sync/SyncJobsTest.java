package com.youdao.reciteword.sync;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DailyRecordHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.home.data.HomeDataRepository;
import com.youdao.reciteword.learning2.LearningBookManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The sync jobs as the app runs them (home screen, end of a group, book actions), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        PreferenceClient.reciteType.set("normal");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** A book being learnt, its push flag set, with word 3 learnt to progress 4. */
    private static NormalBook learningBook(String bid) {
        NormalBook book = new NormalBook();
        book.setBid(bid);
        book.setVersion("1");
        book.setWordCount(30);
        book.setUserStatus(BaseBook.LEARNING);
        book.setPush(true);
        NormalBookHelper.getInstance().updateStaticInfo(Collections.singletonList(book));
        NormalBookHelper.getInstance().updateBook(book);
        learn(bid, 3, 4);
        return NormalBookHelper.getInstance().getBookById(bid);
    }

    private static void learn(String bid, int wid, int progress) {
        NormalWord word = new NormalWord();
        word.setBid(bid);
        word.setWid(wid);
        word.setProgress(progress);
        word.setLearnTs(1000L * wid);
        NormalWordHelper.getInstance().insertOrUpdateWordRecords(bid, Collections.singletonList(word), true);
    }

    private static NormalWord word(String bid, int wid) {
        return NormalWordHelper.getInstance().queryTheCertainWord(bid, wid);
    }

    @Test
    public void theHomeSyncChainTakesOneDevicesBooksToTheServerAndBringsThemToANewDevice() {
        PreferenceClient.needPushReciteType.set(true);
        learningBook("DAILY_1");
        DailyRecordHelper.getInstance().insertDailyRecord(5);

        assertEquals("DAILY_1", new HomeDataRepository().loadBooks(false).blockingFirst().getId());
        assertFalse(NormalBookHelper.getInstance().getBookById("DAILY_1").isPush());
        assertTrue(NormalWordHelper.getInstance().queryPushDictWordsByBid("DAILY_1").isEmpty());
        assertEquals(0, DailyRecordHelper.getInstance().queryCount());

        // a new device: nothing local, the same account
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        BaseBook current = new HomeDataRepository().loadBooks(false).blockingFirst();

        assertEquals("DAILY_1", current.getId());
        assertEquals("normal", PreferenceClient.reciteType.getString());
        assertEquals(BaseBook.LEARNING, NormalBookHelper.getInstance().getBookById("DAILY_1").getUserStatus());
        assertEquals(4, word("DAILY_1", 3).getProgress());
        assertEquals(3000L, word("DAILY_1", 3).getLearnTs());
        assertEquals(1, PreferenceClient.userInsistDays.getInt());
    }
}
