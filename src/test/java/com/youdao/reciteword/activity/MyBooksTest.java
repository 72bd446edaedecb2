/*
 * Tests MyBookListActivity over three books a user holds both locally and on StubServer. setUp
 * clears local data and the current book, chooses normal recitation, and inserts DAILY_1 learning,
 * TRAVEL_2 collected and EXAM_3 finished. It also pushes the same statuses to the server, so both
 * sides start alike. Tests lay the list out with list() and read row views with row(). The
 * package-visible post() and get() helpers query the server afterwards to see what reached it.
 */
package com.youdao.reciteword.activity;

import static com.youdao.reciteword.activity.ChooseBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.home.ui.MainActivity;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.sync.UserSyncManager;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My books: the three sections, download, make current (reset when finished), delete. */
@RunWith(RobolectricTestRunner.class)
public class MyBooksTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
        // LearningBookManager is a singleton, so a current book left by an earlier test is cleared
        // here.
        LearningBookManager.getInstance().clearCurrentBook();
        PreferenceClient.reciteType.set("normal");
        // the user learns DAILY_1, collected TRAVEL_2 and finished EXAM_3, here and on the server
        book("DAILY_1", "进行中", 0);
        book("TRAVEL_2", "收藏", 0.5f);
        book("EXAM_3", "已完成", 1);
        // The book list is JSON inside a form field, so it is URL-encoded.
        post("pushmybooks", "reciteType=normal&books=" + URLEncoder.encode("[{\"bookId\":\"DAILY_1\",\"status\":\"进行中\"},"
                + "{\"bookId\":\"TRAVEL_2\",\"status\":\"收藏\"},{\"bookId\":\"EXAM_3\",\"status\":\"已完成\"}]", "UTF-8"));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    static String post(String path, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/" + path).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // With the \A delimiter Scanner returns the whole body as one token. An empty body makes
        // next() throw NoSuchElementException.
        return new java.util.Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    static String get(String pathAndQuery) throws Exception {
        return new java.util.Scanner(new URL("http://vocab.example/reciteword/v1/" + pathAndQuery).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
    }

    /**
     * Inserts straight into the DAO with the id as title, so rows show the id. The 30-word count
     * matches what a full download imports.
     */
    static void book(String bid, String status, float proficiency) {
        NormalBook book = new NormalBook();
        book.setBid(bid);
        book.setTitle(bid);
        book.setWordCount(30);
        book.setUserStatus(status);
        book.setProficiency(proficiency);
        WordApplication.getDaoSession().getNormalBookDao().insert(book);
    }

    private static RecyclerView list(MyBookListActivity activity) {
        RecyclerView list = activity.findViewById(android.R.id.list);
        list.measure(0, 0);
        // Laying out at 1000x5000 binds every row, because findViewHolderForAdapterPosition
        // returns null for rows that are not bound.
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // A position without a bound holder throws NullPointerException here rather than returning
        // null.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void myBooksShowTheSectionsDownloadDeleteAndMakeACollectedBookCurrent() throws Exception {
        MyBookListActivity activity = Robolectric.buildActivity(MyBookListActivity.class).setup().get();
        RecyclerView list = list(activity);
        // Section headers sit at positions 0, 2 and 4, each followed by its one book.
        String[] titles = {"正在学习", "DAILY_1", "之前在背", "TRAVEL_2", "已经完成", "EXAM_3"};
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(list, i, R.id.title)).getText().toString());
        }

        // download the collected book: its words are imported from the offline package
        row(list, 3, R.id.offline_tv).performClick();
        // The book's offline flag turns 1 once its words are imported.
        waitFor(() -> NormalBookHelper.getInstance().getBookById("TRAVEL_2").getOffline() == 1);
        // A limit of 100 from offset 0 returns every fresh word, all 30.
        assertEquals(30, NormalWordHelper.getInstance().queryFreshWords("TRAVEL_2", 100, 0).size());

        // delete the finished book (the support PopupMenu's item is not reachable here: its handler is called)
        Method confirmDelete = MyBookListActivity.class.getDeclaredMethod("confirmDelete", BaseBook.class);
        // confirmDelete is private, so reflection is needed, and renaming it breaks the test only
        // at run time.
        confirmDelete.setAccessible(true);
        confirmDelete.invoke(activity, NormalBookHelper.getInstance().getBookById("EXAM_3"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two rows go, from 6 to 4: the finished book and its section header.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertNull(NormalBookHelper.getInstance().getBookById("EXAM_3"));
        // After the delete the server reports no users reciting EXAM_3.
        assertTrue(post("getBooksInfo", "reciteType=normal&bookIds=[\"EXAM_3\"]").contains("\"reciteUserNum\":0"));

        // learn the collected book: it becomes current and the main screen opens
        row(list(activity), 3, R.id.confirm_action).performClick();
        // The list is laid out again because the delete changed the adapter; the click finishes
        // this screen and opens the main one.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("TRAVEL_2", LearningBookManager.getInstance().getCurrentBook().getId());
        // The book learned before, DAILY_1, takes the same status as a collected book.
        assertEquals("收藏", NormalBookHelper.getInstance().getBookById("DAILY_1").getUserStatus());
    }

    @Test
    public void learningAFinishedBookAgainResetsItsProgressHereAndOnTheServer() throws Exception {
        // Stores one learned word of EXAM_3 with progress 5, so there is progress to reset.
        NormalWordHelper.getInstance().insertInTx(java.util.Collections.singletonList(new NormalWord(null, "EXAM_3", 1,
                "abandon", new WordContentModel(), 5, 100, false, false, "", "2", false, false)));
        // The server gets the same word, EXAM_3_1, with status 5.
        post("push", "reciteType=normal&bookId=EXAM_3&ts=0&words=[{\"wordId\":\"EXAM_3_1\",\"status\":5,\"ats\":1}]");
        MyBookListActivity activity = Robolectric.buildActivity(MyBookListActivity.class).setup().get();

        // Position 5 is EXAM_3. Learning a finished book asks first, and the positive button
        // confirms the reset.
        row(list(activity), 5, R.id.confirm_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertEquals("EXAM_3", LearningBookManager.getInstance().getCurrentBook().getId());
        // a cleared progress reads as new (1)
        assertEquals(1, NormalWordHelper.getInstance().queryTheCertainWord("EXAM_3", "abandon").getProgress());
        // Pulling EXAM_3 from timestamp 0 returns no words, so the server side was cleared too.
        assertTrue(post("pull", "reciteType=normal&books=[{\"bookId\":\"EXAM_3\",\"ts\":0}]").contains("\"words\":[]"));
    }

    @Test
    public void aFailedDownloadShowsTheDownloadButtonAgain() throws Exception {
        // LOCAL_9 is inserted locally but is not in the server push from setUp. Being collected,
        // it lands at position 4, after TRAVEL_2.
        book("LOCAL_9", "收藏", 0);
        MyBookListActivity activity = Robolectric.buildActivity(MyBookListActivity.class).setup().get();
        RecyclerView list = list(activity);
        assertEquals("LOCAL_9", ((TextView) row(list, 4, R.id.title)).getText().toString());

        row(list, 4, R.id.offline_tv).performClick();
        // The wait ends on the failure toast.
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.book_download_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The failed download leaves the offline flag at 0.
        assertEquals(0, NormalBookHelper.getInstance().getBookById("LOCAL_9").getOffline());
        // The list is laid out again so the row shows its rebound "Download" text.
        assertEquals("Download", ((TextView) row(list(activity), 4, R.id.offline_tv)).getText().toString());
    }
}
