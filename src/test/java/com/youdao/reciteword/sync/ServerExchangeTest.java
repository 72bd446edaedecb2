/*
 * Runs the app's sync calls against StubServer, which is started before and stopped after each
 * test. Each test seeds the local database through the book and word helpers, runs SyncManager or
 * BookSyncManager to completion with blockingFirst, and then checks the result. A synced book must
 * end with no words left to push and a newer syncTs. A server error must reach the caller as
 * "code:reason". A downloaded book file with one flipped bit must be refused on import.
 */
package com.youdao.reciteword.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.file.FileHelper;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The app's sync managers against the stand-in server, over HTTP through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class ServerExchangeTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * Writes the book's static info before its user state, then stores word 3 at progress 4 with
     * learnTs 1000; the book is read back from the database, so callers hold the stored row rather
     * than the object built here.
     */
    private static NormalBook localBookWithLearnedWord(String bid, long syncTs) {
        NormalBook book = new NormalBook();
        book.setBid(bid);
        book.setVersion("1");
        book.setUserStatus("learning");
        book.setSyncTs(syncTs);
        NormalBookHelper.getInstance().updateStaticInfo(Collections.singletonList(book));
        NormalBookHelper.getInstance().updateBook(book);
        NormalWord word = new NormalWord();
        word.setBid(bid);
        word.setWid(3);
        word.setProgress(4);
        word.setLearnTs(1000L);
        NormalWordHelper.getInstance().insertOrUpdateWordRecords(bid, Collections.singletonList(word), true);
        return NormalBookHelper.getInstance().getBookById(bid);
    }

    @Test
    public void aPullAnswered303PushesTheRecordsFirst() {
        NormalBook book = localBookWithLearnedWord("TRAVEL_2", 5);

        SyncBooksModel result = SyncManager.syncBook(book).blockingFirst();

        assertEquals(200, result.getCode());
        assertTrue(NormalWordHelper.getInstance().queryPushDictWordsByBid("TRAVEL_2").isEmpty());
        // The seed syncTs of 5 is the baseline, so this passes only if the sync stored a newer
        // timestamp for the book.
        assertTrue(NormalBookHelper.getInstance().getBookById("TRAVEL_2").getSyncTs() > 5);
    }

    @Test
    public void aServerErrorCodeReachesTheCallerAsCodeAndReason() {
        try {
            BookSyncManager.fetchBookOffline("NO_SUCH_9").blockingFirst();
            // AssertionError is an Error, not a RuntimeException, so the catch below does not
            // swallow this failure.
            throw new AssertionError("no error");
        } catch (RuntimeException e) {
            // blockingFirst wraps a checked error in a RuntimeException, so the server's code and
            // reason are read from the cause's message.
            assertEquals("404:no book NO_SUCH_9", e.getCause().getMessage());
        }
    }

    @Test
    public void anOfflineBookFailingItsChecksumImportsNothing() throws Exception {
        localBookWithLearnedWord("EXAM_3", 0);
        BookSyncManager.fetchBookOffline("EXAM_3").blockingFirst();
        NormalBook book = NormalBookHelper.getInstance().getBookById("EXAM_3");

        assertTrue(BookSyncManager.downloadOfflineBook(book, (read, total, done) -> { }).blockingFirst());

        try (RandomAccessFile file = new RandomAccessFile(new File(StorageUtils.getStorageDir(), "EXAM_3.book"), "rw")) {
            // Flipping the lowest bit of the byte at offset 60 keeps the file's length but changes
            // its content, so its checksum no longer matches.
            file.seek(60);
            int b = file.read();
            file.seek(60);
            file.write(b ^ 1);
        }
        assertFalse(FileHelper.importWords("EXAM_3.book", "2"));
    }
}
