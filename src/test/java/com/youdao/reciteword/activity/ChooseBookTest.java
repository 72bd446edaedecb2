/*
 * Checks that ChooseBookActivity fills both of its tabs from StubServer and that clicking a book
 * row starts BookWordsActivity for that book. Before the test, user "ann" creates a word list
 * through post() and shares it, so the second tab has that list to show. waitFor and post are
 * public static, and waitFor is imported by other test classes in this package.
 */
package com.youdao.reciteword.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.sync.UserSyncManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Choosing a book: both tabs from the stand-in server, a row opens the book's detail. */
@RunWith(RobolectricTestRunner.class)
public class ChooseBookTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // blockingSubscribe waits until local data is cleared, so books saved by an earlier test
        // cannot show in the tabs.
        UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s. idle() runs only tasks already due and does not
        // move the looper clock forward.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Posts a form to the stand-in server as the user named by the cookie; returns the answer. */
    public static String post(String user, String path, String form) throws Exception {
        // The DICT_SESS cookie tells the server which user posts. The form is sent as UTF-8, and
        // reading the input stream makes the request, throwing if the server answers with an error
        // status.
        HttpURLConnection c = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "DICT_SESS=" + user);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.rv_list);
    }

    @Test
    public void bothTabsComeFromTheServerAndABookOpensItsDetail() throws Exception {
        post("ann", "listwb/create", "data=" + java.net.URLEncoder.encode(
                "{\"bookName\":\"Ann's fruit\",\"tags\":[\"food\"],\"introduce\":\"Fruit words\",\"words\":[\"apple\",\"orange\"]}", "UTF-8"));
        post("ann", "listwb/action", "bookId=list1&method=share");

        ChooseBookActivity activity = Robolectric.buildActivity(ChooseBookActivity.class).setup().get();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        RecyclerView books = list(tabs.get(0)), lists = list(tabs.get(1));
        // The three books and two lists all come from the server. The second tab's count includes
        // the list shared just above.
        waitFor(() -> books.getAdapter().getItemCount() == 3 && lists.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its child rows only once it is measured and laid out; without
        // this, getChildAt(1) would be null.
        books.measure(0, 0);
        books.layout(0, 0, 480, 800);
        lists.measure(0, 0);
        lists.layout(0, 0, 480, 800);
        assertEquals("Travel English", ((TextView) books.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Ann's fruit", ((TextView) lists.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());

        // Row 1 is the "Travel English" book checked above, and its click carries id TRAVEL_2 and
        // type "normal" to the detail screen.
        books.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookWordsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("TRAVEL_2", next.getStringExtra("book_id"));
        assertEquals("normal", next.getStringExtra("book_type"));
    }
}
