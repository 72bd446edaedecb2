/*
 * Runs the app's sync jobs end to end against StubServer: the home screen's loadBooks chain, the
 * end of a learning group, and the book actions of resetting, switching and deleting. Setup starts
 * the server and wipes local data, so each test begins with an empty device on one account. The
 * helpers then seed books and learnt words locally. Results are checked on both sides: locally
 * through the helpers and PreferenceClient, and on the server by calling its API directly through
 * serverRecords and serverBooks.
 */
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

import android.net.NetworkInfo;

import com.youdao.reciteword.api.HttpManager;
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
import com.youdao.reciteword.model.httpResponseModel.sync.SyncWord;
import com.youdao.reciteword.sync2.BookSyncTask;
import com.youdao.reciteword.util.DateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
        // Wiping local data and setting the recite type to normal gives every test the same start;
        // blockingSubscribe waits for the wipe to finish before any seeding.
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
        // The push flag set here is what the first home-sync test expects to find cleared once the
        // book has been sent.
        book.setPush(true);
        NormalBookHelper.getInstance().updateStaticInfo(Collections.singletonList(book));
        NormalBookHelper.getInstance().updateBook(book);
        learn(bid, 3, "chair", 4);
        return NormalBookHelper.getInstance().getBookById(bid);
    }

    /**
     * Only the static info is stored, with status COLLECTION and no version or words; the
     * book-action test switches to such a book or deletes it.
     */
    private static void collected(String bid) {
        NormalBook book = new NormalBook();
        book.setBid(bid);
        book.setUserStatus(BaseBook.COLLECTION);
        NormalBookHelper.getInstance().updateStaticInfo(asList(book));
    }

    private static void learn(String bid, int wid, String head, int progress) {
        NormalWord word = new NormalWord();
        word.setBid(bid);
        word.setWid(wid);
        word.setWordHead(head);
        word.setProgress(progress);
        // learnTs grows with the word id, so word 3 is learnt at 3000, the value the new-device
        // check reads back after a pull.
        word.setLearnTs(1000L * wid);
        NormalWordHelper.getInstance().insertOrUpdateWordRecords(bid, Collections.singletonList(word), true);
    }

    private static NormalWord word(String bid, int wid) {
        return NormalWordHelper.getInstance().queryTheCertainWord(bid, wid);
    }

    /** The book's records on the server, as "wordId:status". */
    private static List<String> serverRecords(String bid) {
        List<String> out = new ArrayList<>();
        // Pulls the book from ts 0 and lists the first returned book's words; their ids are the
        // bid and wid joined by an underscore, such as DAILY_1_3.
        for (SyncWord w : HttpManager.getInstance().getGsonApi().pullBooks("[{\"bookId\":\"" + bid + "\",\"ts\":0}]", "normal")
                .blockingFirst().getBooksData().get(0).getWords()) {
            out.add(w.getWordId() + ":" + w.getStatus());
        }
        return out;
    }

    /** The user's normal books on the server, as "bookId:status". */
    private static List<String> serverBooks() {
        List<String> out = new ArrayList<>();
        for (NormalBook b : HttpManager.getInstance().getGsonApi().getFirstStart(null, "{}", null, null)
                .blockingFirst().getData().getNormal().getMyBooks()) {
            out.add(b.getBid() + ":" + b.getUserStatus());
        }
        return out;
    }

    private static void finishGroupAnswering(String bid, String head) {
        // Replaces the learn exam's words with a single entry for head, then blocks until
        // finishLearning has ended the group and run its sync.
        ExamWordManager.getInstance().replaceWords(asList(
                new ExamWord(null, "normal", "learn_exam_id", bid, head, null, true, true, false)), "learn_exam_id");
        ExamWordManager.getInstance().finishLearning(bid, "normal").blockingFirst();
    }

    @Test
    public void theHomeSyncChainTakesOneDevicesBooksToTheServerAndBringsThemToANewDevice() {
        PreferenceClient.needPushReciteType.set(true);
        learningBook("DAILY_1");
        DailyRecordHelper.getInstance().insertDailyRecord(5);

        // The first home sync sends everything queued: the book's push flag, the pending recite
        // type, the words to push and the daily record are all cleared.
        assertEquals("DAILY_1", new HomeDataRepository().loadBooks(false).blockingFirst().getId());
        assertFalse(NormalBookHelper.getInstance().getBookById("DAILY_1").isPush());
        assertFalse(PreferenceClient.needPushReciteType.getBoolean());
        assertTrue(NormalWordHelper.getInstance().queryPushDictWordsByBid("DAILY_1").isEmpty());
        assertEquals(0, DailyRecordHelper.getInstance().queryCount());

        // a new device: nothing local, the same account
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        // The same loadBooks call on an empty database now pulls: the current book, recite type,
        // word progress and learnTs all come back, and the one daily record pushed earlier counts
        // as one insisted day.
        BaseBook current = new HomeDataRepository().loadBooks(false).blockingFirst();

        assertEquals("DAILY_1", current.getId());
        assertEquals("normal", PreferenceClient.reciteType.getString());
        assertEquals(BaseBook.LEARNING, NormalBookHelper.getInstance().getBookById("DAILY_1").getUserStatus());
        assertEquals(4, word("DAILY_1", 3).getProgress());
        assertEquals(3000L, word("DAILY_1", 3).getLearnTs());
        assertEquals(1, PreferenceClient.userInsistDays.getInt());
    }

    @Test
    public void afterAGroupTheRecordsAndTheDayArePushedAndTheDaysAndProgressPulled() {
        learningBook("DAILY_1");
        learn("DAILY_1", 2, "bread", 4);
        // Today's date makes this 7 the current day's count, so the final check shows a value
        // pulled from the server rather than a leftover.
        PreferenceClient.userReciteNumPushed.set(7);
        PreferenceClient.userReciteNumDate.set(DateUtil.todayString());

        finishGroupAnswering("DAILY_1", "bread");

        // Word 2, answered in the group, reaches the server at progress 5 rather than the 4 it was
        // learnt with, while word 3 keeps its 4.
        assertEquals(asList("DAILY_1_2:5", "DAILY_1_3:4"), serverRecords("DAILY_1"));
        assertTrue(NormalWordHelper.getInstance().queryPushDictWordsByBid("DAILY_1").isEmpty());
        assertEquals(0, DailyRecordHelper.getInstance().queryCount());
        assertEquals(1, PreferenceClient.userInsistDays.getInt());
        // the server's count of the day replaces the local one
        assertEquals(1, PreferenceClient.userReciteNumPushed.getInt());
    }

    @Test
    public void resettingSwitchingAndDeletingABookReachTheServer() {
        NormalBook daily = learningBook("DAILY_1");
        // Pushing first puts word 3 on the server, so the empty list after the reset shows that
        // the reset cleared the records there too.
        SyncManager.pushRecords(daily).blockingFirst();
        collected("TRAVEL_2");

        // On the book being learnt, BookSyncTask resets it: its server records go and word 3's
        // learnTs drops to 0 locally.
        assertTrue(new BookSyncTask(null).doInBackground(daily));
        assertEquals(Collections.emptyList(), serverRecords("DAILY_1"));
        assertEquals(0, word("DAILY_1", 3).getLearnTs());
        // On the collected book the task switches: TRAVEL_2 becomes the book being learnt and the
        // current book, and DAILY_1 goes back to collected on the server.
        assertTrue(new BookSyncTask(null).doInBackground(NormalBookHelper.getInstance().getBookById("TRAVEL_2")));
        assertEquals(asList("DAILY_1:" + BaseBook.COLLECTION, "TRAVEL_2:" + BaseBook.LEARNING), serverBooks());
        assertEquals("TRAVEL_2", LearningBookManager.getInstance().getCurrentBook().getId());

        SyncManager.setBookStatus("DAILY_1", "normal").blockingFirst();
        assertEquals(asList("TRAVEL_2:" + BaseBook.LEARNING), serverBooks());
        assertNull(NormalBookHelper.getInstance().getBookById("DAILY_1"));
        // 503, a book the server does not hold: it goes locally all the same
        collected("EXAM_3");
        SyncManager.setBookStatus("EXAM_3", "normal").blockingFirst();
        assertNull(NormalBookHelper.getInstance().getBookById("EXAM_3"));
    }

    @Test
    public void aPushAnswered603PullsWhatAnotherDevicePushedAndPushesAgain() {
        NormalBook book = learningBook("DAILY_1");
        SyncManager.pushRecords(book).blockingFirst();
        long before = NormalBookHelper.getInstance().getBookById("DAILY_1").getSyncTs();
        // another device pushes word 5; this one knows nothing of it and learns word 7
        learn("DAILY_1", 5, "glass", 2);
        SyncManager.pushRecords(NormalBookHelper.getInstance().getBookById("DAILY_1")).blockingFirst();
        // Wiping the local words and restoring the old syncTs makes this device look as if it
        // never saw word 5's push, so its next push starts behind the server.
        NormalWordHelper.getInstance().deleteWordsByBookId("DAILY_1");
        book.setSyncTs(before);
        NormalBookHelper.getInstance().updateBook(book);
        learn("DAILY_1", 7, "knife", 3);

        // The push succeeds only after pulling word 5 at progress 2 and pushing again, so all
        // three words end on the server with nothing left queued.
        assertTrue(SyncManager.pushRecords(book).blockingFirst().isSuccess());
        assertEquals(2, word("DAILY_1", 5).getProgress());
        assertTrue(NormalWordHelper.getInstance().queryPushDictWordsByBid("DAILY_1").isEmpty());
        assertEquals(asList("DAILY_1_3:4", "DAILY_1_5:2", "DAILY_1_7:3"), serverRecords("DAILY_1"));
    }

    @Test
    public void withoutANetworkAGroupStaysQueuedUntilTheNextHomeSync() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The shadow reports no active network; the real one was saved in network so that it can
        // be restored later.
        shadowOf(cm).setActiveNetworkInfo(null);
        learningBook("DAILY_1");
        learn("DAILY_1", 2, "bread", 4);

        finishGroupAnswering("DAILY_1", "bread");
        // Both learnt words stay queued for push, the day's record is kept, and the server has
        // received nothing.
        assertEquals(2, NormalWordHelper.getInstance().queryPushDictWordsByBid("DAILY_1").size());
        assertEquals(1, DailyRecordHelper.getInstance().queryCount());
        assertEquals(Collections.emptyList(), serverRecords("DAILY_1"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, one home sync sends the queued group and the daily record.
        new HomeDataRepository().loadBooks(false).blockingFirst();
        assertEquals(asList("DAILY_1_2:5", "DAILY_1_3:4"), serverRecords("DAILY_1"));
        assertEquals(0, DailyRecordHelper.getInstance().queryCount());
        assertEquals(1, PreferenceClient.userInsistDays.getInt());
    }
}
