/*
 * Drives the message centre against a StubServer started and stopped around each test: messages
 * are pulled into the list screen, marked read, cached for offline use and merged in the
 * repository. Server data is seeded by posting forms, and the dot binder is checked before and
 * after the list opens. Loading is asynchronous, so the tests poll with waitFor until the expected
 * rows or visibility appear.
 */
package com.youdao.reciteword.messagecenter;

import static com.youdao.reciteword.activity.ChooseBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.account.LoginTest;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.activity.WebviewActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.db.entity.MsgCenterData;
import com.youdao.reciteword.exam.ui.ExamActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The message centre against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** Stands for the "me" page that holds the dot. */
    public static class MePage extends RxAppCompatActivity {
    }

    @Before
    public void startServer() throws Exception {
        // Each test starts with a fresh server, no signed-in account and an empty message table,
        // so row counts depend only on what the test seeds.
        StubServer.start();
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);   // no tap of an earlier test is recent
        LoginTest.forgetAccount();                                               // nor its signed-in user
        // Emptying the cached messages is what lets the offline tests see only what the current
        // test pulled.
        MsgCenterRepository.getInstance().resetTable();
    }

    @After
    public void stopServer() {
        // Pairs with the start in startServer.
        StubServer.stop();
    }

    private static void post(String path, String form) throws Exception {
        // The path is appended to the app's API base, the host the app itself pulls from.
        HttpURLConnection post = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/" + path).openConnection();
        // setDoOutput makes the connection send a body, which HttpURLConnection does as a POST.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The form-encoded body is written as UTF-8 bytes; the try block closes the stream
            // before the response is read.
            out.write(form.getBytes("UTF-8"));
        }
        // Reading the response code sends the request and waits for it; anything but 200 fails the
        // test at once.
        assertEquals(200, post.getResponseCode());
    }

    /** A learned word and a day's record make the server send a test reminder for it. */
    private static void learnApple() throws Exception {
        // The word list is JSON, URL-encoded into a form field: one word with status 1 in book
        // DAILY_1.
        post("push", "reciteType=normal&bookId=DAILY_1&ts=0&words="
                + URLEncoder.encode("[{\"wordId\":\"DAILY_1_1\",\"status\":1}]", "UTF-8"));
        // num 1 in the tag record is the count that later appears in the reminder text.
        post("tag/add", "reciteType=normal&bookId=DAILY_1&tags="
                + URLEncoder.encode("[{\"date\":\"20260101\",\"num\":1,\"recitetime\":60}]", "UTF-8"));
    }

    private static RecyclerView openList(int rows) throws InterruptedException {
        // setup runs create, start and resume, which starts the message load.
        MsgCenterActivity activity = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.message_list);
        // The load is asynchronous, so wait until the adapter exists and exactly the given number
        // of rows is laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == rows);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Works only for laid-out positions, which openList has waited for.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void messagesArePulledMarkedReadAndOpenATestOrALink() throws Exception {
        // Seeds the server so it holds a test reminder besides its other message.
        learnApple();
        // The page only needs create, to host the dot.
        RxAppCompatActivity me = Robolectric.buildActivity(MePage.class).create().get();
        ImageView dot = new ImageView(me);
        // Before the list is opened, the binder finds unread messages and shows the dot.
        MsgDotBinder.updateMsgDot(me, dot);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);

        // Two rows: the reminder at 0 and a link message at 1.
        RecyclerView list = openList(2);
        // The count 1 in the text is the num posted in learnApple.
        assertEquals("Test the 1 words you learned", ((TextView) row(list, 0, R.id.content)).getText().toString());
        // Opening the list has marked the messages read, so the same check now hides the dot.
        MsgDotBinder.updateMsgDot(me, dot);
        waitFor(() -> dot.getVisibility() == View.GONE);

        // Tapping the link row starts the web page activity at once, with the link in its "url"
        // extra.
        row(list, 1, R.id.content).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://vocab.example/news/lists", web.getStringExtra("url"));

        // The reminder's action starts the exam only after an asynchronous step, hence the wait
        // for a started activity.
        row(list, 0, R.id.action).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent exam = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
        // The test id in the intent keys the exam words saved locally, and the first of them is
        // the learned word.
        String testId = exam.getStringExtra("extra_test_id");
        assertEquals("apple", ExamWordManager.getInstance().queryByTestId(testId).get(0).getWordId());
    }

    @Test
    public void offlineTheCachedMessagesAndTheCachedDotShow() throws Exception {
        // First an online open, which pulls the server's single message into the local table.
        openList(1);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no network and the server stopped, the second open can only show the cached row.
        StubServer.stop();
        RecyclerView list = openList(1);
        assertEquals("New word lists are out. See them", ((TextView) row(list, 0, R.id.content)).getText().toString());

        // The dot is shown straight from this cached flag, checked without waiting.
        PreferenceClient.showMsgDot.set(true);
        ImageView dot = new ImageView(list.getContext());
        MsgDotBinder.updateMsgDot((MsgCenterActivity) list.getContext(), dot);
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void anEmptyCentreShowsItsNoDataRowAgainWhenTheScreenComesBack() throws Exception {
        // Offline with an empty table, the list shows a single no-data row.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        StubServer.stop();
        ActivityController<MsgCenterActivity> centre = Robolectric.buildActivity(MsgCenterActivity.class).setup();
        RecyclerView list = centre.get().findViewById(R.id.message_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);

        // Brings the screen back; idling the main looper runs the work it posts before the check.
        centre.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The no-data row is still there after the screen returns.
        assertEquals(centre.get().getString(R.string.no_data_string), ((TextView) row(list, 0, R.id.content)).getText().toString());
    }

    @Test
    public void aPulledMessageKeepsTheScoreOfItsTakenTestAndOneWithoutContentIsDropped() {
        MsgCenterRepository repository = MsgCenterRepository.getInstance();
        // m1 is stored first so a score can be set on it.
        repository.saveMessages(Collections.singletonList(new MsgCenterData("m1", "remind", "{}", 1, 0)));
        // Score 85 is recorded as if m1's test had been taken.
        repository.updateScore("m1", 85);
        // Saving m1 again together with m2, whose content is empty, is expected to return an empty
        // list.
        assertTrue(repository.saveMessages(Arrays.asList(new MsgCenterData("m1", "remind", "{}", 1, 0),
                new MsgCenterData("m2", "remind", "", 2, 0))).isEmpty());
        List<MsgCenterData> stored = repository.loadMessages();
        // m2 was dropped, so one row remains.
        assertEquals(1, stored.size());
        // The re-pulled m1 kept its score instead of taking the new copy's.
        assertEquals(85, stored.get(0).getSocre());
    }
}
