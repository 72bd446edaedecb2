/*
 * Drives RouterActivity with a booklist web link and checks which screen it starts. setUp starts
 * StubServer, wipes local data, and has user ann create and share a list through
 * ChooseBookTest.post, so the link's bookId list1 names a real shared list. route builds the VIEW
 * intent for the given action and runs RouterActivity through setup. tearDown clears the request
 * that YoudaoLinkHandler keeps statically before wiping data again, so no pending link leaks into
 * the next test.
 */
package com.youdao.reciteword.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.ChooseBookTest;
import com.youdao.reciteword.activity.GuideActivity;
import com.youdao.reciteword.activity.account.LoginActivity;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.home.ui.MainActivity;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.sync.UserSyncManager;
import com.youdao.ydaccount.login.YDUserManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A link to a word list: RouterActivity opens the book, after the guide and login when needed, and collects it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = com.youdao.reciteword.book.BookWordsTest.RealLinkMovementMethod.class)
public class DeepLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        // The JSON body is URL-encoded as a form field. The share call and every link refer to the
        // created list as list1.
        ChooseBookTest.post("ann", "listwb/create", "data=" + java.net.URLEncoder.encode(
                "{\"bookName\":\"Ann's fruit\",\"tags\":[\"food\"],\"introduce\":\"Fruit words\",\"words\":[\"apple\",\"orange\"]}", "UTF-8"));
        ChooseBookTest.post("ann", "listwb/action", "bookId=list1&method=share");
    }

    @After
    public void tearDown() {
        YoudaoLinkHandler.setCurrentRequest(null);
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        StubServer.stop();
    }

    private static Activity route(String action) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youdao.com/booklist?bookId=list1&action=" + action));
        // setup runs create, start and resume, so the routing decision has already been made when
        // the activity is returned.
        return Robolectric.buildActivity(RouterActivity.class, link).setup().get();
    }

    @Test
    public void aCollectionLinkOpensTheListOverTheMainScreenAndCollectsIt() throws Exception {
        // guideversion 2 marks the guide as seen and bob is logged in, so neither detour applies
        // and the link goes straight to the list.
        PreferenceClient.guideversion.set(2);
        YDUserManager.getInstance(app).update("bob", "bob", "pc", "bob", "bob", "weixin", null);
        NormalBook current = new NormalBook();
        current.setBid("DAILY_1");
        NormalBookHelper.getInstance().updateStaticInfo(Collections.singletonList(current));
        // bob is given a current book, DAILY_1, to learn.
        LearningBookManager.getInstance().switchBook(NormalBookHelper.getInstance().getBookById("DAILY_1"));

        Activity router = route("collection");
        assertTrue(router.isFinishing());
        Intent book = shadowOf(router).getNextStartedActivity();   // the last started first
        // Because the started activities come back newest first, MainActivity was started before
        // the book screen, which leaves BookWordsActivity on top of it.
        assertEquals(MainActivity.class.getName(), shadowOf(router).getNextStartedActivity().getComponent().getClassName());
        assertEquals("list1", book.getStringExtra("book_id"));
        assertEquals("list", book.getStringExtra("book_type"));

        // With action collection the book screen collects the list itself. The toast confirms it,
        // and the firstStart list the server holds for bob then includes list1.
        Robolectric.buildActivity(BookWordsActivity.class, book).setup();
        ChooseBookTest.waitFor(() -> app.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ChooseBookTest.post("bob", "firstStart", "list=1").contains("\"id\":\"list1\""));
    }

    @Test
    public void theLinkWaitsForTheGuideAndThenForLogin() {
        PreferenceClient.guideversion.set(0);
        // guideversion 0 means the guide is unseen, so the link opens GuideActivity first. With
        // the guide seen and no user logged in, it opens LoginActivity instead.
        assertEquals(GuideActivity.class.getName(), shadowOf(route("view")).getNextStartedActivity().getComponent().getClassName());
        PreferenceClient.guideversion.set(2);
        assertEquals(LoginActivity.class.getName(), shadowOf(route("view")).getNextStartedActivity().getComponent().getClassName());
        // what LoginActivity follows once the user is in
        assertEquals("list1", YoudaoLinkHandler.getCurrentRequest().bookId);
        // The action was view, so the request kept for after login does not collect the list.
        assertEquals(false, YoudaoLinkHandler.getCurrentRequest().collection);
    }
}
