/*
 * Drives the launch screen in Robolectric and checks which screen it routes to, then checks the
 * first-run guide's pages and where leaving it goes. Each test starts StubServer and waits for the
 * local data to be wiped. It then sets the recite type to "normal" and the guide version to 2, so
 * by default the guide counts as already seen; tests set 0 to force it. signIn writes a stored
 * account with stale cookies, and currentBook stores a book. afterSplash builds the splash, pumps
 * the main looper until the splash starts another screen, and returns that intent.
 */
package com.youdao.reciteword.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.account.ui.NewUserStartActivity;
import com.youdao.reciteword.activity.account.LoginActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.home.ui.MainActivity;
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

import stubserver.StubServer;

/** The start (SplashActivity's session check and routing) and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class StartAndGuideTest {

    /**
     * Shared by the assertions that read the account manager after a routing run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // blockingSubscribe holds setup until the wipe ends, so books or accounts from an earlier
        // test cannot change the routing checked here.
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        PreferenceClient.reciteType.set("normal");
        // 2 is the value the guide's last button stores, as the guide test asserts, so the splash
        // skips the guide unless a test lowers it to 0.
        PreferenceClient.guideversion.set(2);
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Signs the user in as an earlier login left it: the account server's persist cookie, stale session cookies. */
    private static void signIn(String user, String pc) {
        // Only pc is a usable cookie. The two "old" values are the stale ones, and the first test
        // checks that the login cookie no longer equals "old" after the splash has run.
        YDUserManager.getInstance(RuntimeEnvironment.getApplication()).update(user, user, pc, "old", "old", "urstoken", null);
    }

    private static void currentBook(String bid) {
        NormalBook book = new NormalBook();
        book.setBid(bid);
        // A book stored with this user status is enough for the routing tests below to reach the
        // main screen.
        book.setUserStatus("进行中");
        // The static book info and the user's book row are written separately; both are stored so
        // the book is complete for the code that reads it.
        NormalBookHelper.getInstance().updateStaticInfo(Collections.singletonList(book));
        NormalBookHelper.getInstance().updateBook(book);
    }

    /** The splash started as the launcher does; returns the screen it went on to, once it has. */
    private static Intent afterSplash() throws InterruptedException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 1000 passes of 20 ms, about 20 seconds, because the splash's session check goes to
        // the server off the main thread. Idling the main looper runs the callbacks it posts. peek
        // leaves the intent queued for getNextStartedActivity below.
        for (int i = 0; i < 1000 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The splash must finish itself after routing, or a back press would return to it.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void aReturningUserWithACurrentBookHasTheCookieRefreshedAndGoesToTheMainScreen() throws Exception {
        signIn("u1", StubServer.session("u1"));
        currentBook("DAILY_1");

        assertEquals(MainActivity.class.getName(), screen(afterSplash()));
        // The refreshed login cookie shows that the splash exchanged the persist cookie with the
        // server instead of keeping the stored one.
        assertNotEquals("old", YDUserManager.getInstance(app).getLoginCookie());
        assertNotNull(YDUserManager.getInstance(app).getSessionCookie());
    }

    @Test
    public void aNewInstallSeesTheGuideAndWithoutABookTheLoginDecides() throws Exception {
        PreferenceClient.guideversion.set(0);
        // Version 0 sends a new install to the guide before any session check.
        assertEquals(GuideActivity.class.getName(), screen(afterSplash()));

        PreferenceClient.guideversion.set(2);
        signIn("u1", StubServer.session("u1"));
        // A persist cookie the server knows, but no current book, leads to choosing a book.
        assertEquals(ChooseBookActivity.class.getName(), screen(afterSplash()));

        // a persist cookie the account server does not know: the stored user is dropped
        signIn("u1", "forgotten");
        assertEquals(LoginActivity.class.getName(), screen(afterSplash()));
        // The unknown cookie leaves no stored user id behind, not just a different screen.
        assertNull(YDUserManager.getInstance(app).getUserId());

        currentBook("DAILY_1");
        // A current book sends the splash to the main screen even though the stored user was just
        // dropped.
        assertEquals(MainActivity.class.getName(), screen(afterSplash()));
    }

    @Test
    public void theGuidesLastPageButtonStoresVersionTwoAndGoesOn() {
        PreferenceClient.guideversion.set(0);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // The first page hides the button, so the guide can only be left from its last page.
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.guide_btn).getVisibility());
        // Item 2 is the third page, the last one this test reaches.
        pager.setCurrentItem(2);
        // On the last page the page indicator is hidden and the button takes its place.
        assertEquals(View.GONE, guide.findViewById(R.id.guide_indicator).getVisibility());
        View last = pager.getChildAt(2).findViewById(R.id.guide_btn);
        assertEquals(View.VISIBLE, last.getVisibility());

        last.performClick();

        // The click stores version 2, the same value setUp uses to mark the guide as seen.
        assertEquals(2, PreferenceClient.guideversion.getInt());
        assertTrue(guide.isFinishing());
        // With nobody signed in, leaving the guide goes to the login screen.
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(guide).getNextStartedActivity()));
    }

    @Test
    public void leavingTheGuideLoggedInGoesToTheMainScreenOrToTheNewUserStart() {
        signIn("u1", "pc");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The listener is called directly with a null view, because the routing under test does
        // not depend on which view was tapped.
        guide.guideClickListener.onClick(null);
        // Signed in with no current book, the user goes to the new-user start.
        assertEquals(NewUserStartActivity.class.getName(), screen(shadowOf(guide).getNextStartedActivity()));

        currentBook("DAILY_1");
        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.guideClickListener.onClick(null);
        assertEquals(MainActivity.class.getName(), screen(shadowOf(guide).getNextStartedActivity()));
    }
}
