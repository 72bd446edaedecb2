/*
 * Drives QuickQueryView through its lookup chain, with StubServer answering the web step. Each
 * test shows a word, then polls until the meaning text is filled. Between checks it sleeps 20 ms
 * and idles the main looper so that results posted there get rendered. The last test reaches the
 * same lookup through a highlighted word in DetailMoreSentActivity and waits for its popup in the
 * same way.
 */
package com.youdao.reciteword.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youdao.dict.ydquerysdk.querycore.QueryService;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.DetailMoreSentActivity;
import com.youdao.reciteword.activity.WebviewActivity;
import com.youdao.reciteword.common.utils.AppUtils;

import html.spans.HighlightListenerSpan;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Quick lookup: QuickQueryView asks the local dictionary (native dict-parser), then the web, then gives up. */
@RunWith(RobolectricTestRunner.class)
public class QuickQueryViewTest {
    private Activity activity;
    private QuickQueryView view;
    /**
     * Counts calls of the details callback passed to show, so the effect of the more button can be
     * asserted.
     */
    private int details;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // QueryService keeps the first application it is given; each test has its own
        Field instance = QueryService.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);   // no tap of an earlier test is recent
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new QuickQueryView(activity);
        activity.setContentView(view);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private TextView text(int id) {
        return view.findViewById(id);
    }

    /** Shows the word and waits until the query chain has rendered a meaning or the not-found text. */
    private void lookUp(String word) throws InterruptedException {
        view.show(word, 100, 0.5f, true, () -> { }, () -> details++);
        // The loop stops once the content text is non-empty or after 500 rounds, about ten seconds
        // of sleeping, so a stuck lookup fails in the assertions instead of hanging.
        for (int i = 0; i < 500 && text(R.id.tv_query_content).length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aTappedWordShowsItsPhoneticAndMeaningsFromTheLocalDictionaryAndMoreAsksForDetails() throws Exception {
        lookUp("apple");

        assertEquals("[ˈæpl]", text(R.id.tv_query_phone).getText().toString());
        assertEquals("n. 苹果\nn. 苹果树", text(R.id.tv_query_content).getText().toString());
        // Tapping more must call the details callback exactly once.
        text(R.id.tv_query_more).performClick();
        assertEquals(1, details);
    }

    @Test
    public void aWordMissingLocallyComesFromTheWeb() throws Exception {
        // The test name says passport is not in the local dictionary, so this answer must come
        // from the web step.
        lookUp("passport");

        assertEquals("[ˈpæspɔːrt]", text(R.id.tv_query_phone).getText().toString());
        assertEquals("n. 护照", text(R.id.tv_query_content).getText().toString());
    }

    @Test
    public void whenTheWebFailsTooTheNotFoundStateShows() throws Exception {
        StubServer.stop();
        int closedPort;
        // The port comes from a socket that is closed again at once, so nothing listens on it and
        // proxied HTTP requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Pointing the HTTP proxy at that port makes the web step fail; clearing the properties in
        // finally keeps later tests off the dead proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            lookUp("passport");
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }

        assertEquals(activity.getString(R.string.click_phone), text(R.id.tv_query_content).getText().toString());
        assertEquals("", text(R.id.tv_query_phone).getText().toString());
    }

    @Test
    public void aWordTappedInASentenceIsLookedUpAndMoreOpensItsDictionaryPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMoreSentActivity.class)
                .putExtra("data", "{\"sentences\":[{\"sContent\":\"I eat an apple\"}]}").putExtra("info", "apple");
        DetailMoreSentActivity screen = Robolectric.buildActivity(DetailMoreSentActivity.class, intent).setup().get();
        TextView sentence = screen.findViewById(R.id.wordLabel);
        Spannable text = (Spannable) sentence.getText();
        int start = text.toString().indexOf("apple");
        HighlightListenerSpan span = text.getSpans(start, start + 5, HighlightListenerSpan.class)[0];
        // Calling highlight directly acts as the tap on the word, which starts the lookup inside a
        // popup.
        span.highlight(sentence, "apple", 10, 10, text, text.getSpanStart(span), text.getSpanEnd(span));
        PopupWindow popup = null;
        // Polls like lookUp until the application has recorded a popup window.
        for (int i = 0; i < 500 && (popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView more = popup.getContentView().findViewById(R.id.tv_query_more);
        more.performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // In a sentence popup, the more button opens WebviewActivity with a url ending in q=apple.
        assertTrue(page.getStringExtra("url").endsWith("q=apple"));
    }
}
