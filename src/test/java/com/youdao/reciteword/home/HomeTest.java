/*
 * Drives MainActivity under Robolectric against StubServer: each test seeds server and local
 * state, opens the screen through openedWithCounts, then polls the UI with waitFor until the
 * asynchronous loads land. currentBookLearnedElsewhere pushes progress records to the server and
 * deletes them locally, so the counts on the dashboard have to come from a sync. post writes
 * straight to the server as another device would. The shared field opened links the opening helper
 * to the teardown, which closes the activity before the server stops.
 */
package com.youdao.reciteword.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.ChooseBookActivity;
import com.youdao.reciteword.activity.DictListActivity;
import com.youdao.reciteword.activity.MyBookListActivity;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.home.ui.MainActivity;
import com.youdao.reciteword.learn.ui.LearnWordActivity;
import com.youdao.reciteword.messagecenter.MsgCenterActivity;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.sync.UserSyncManager;
import com.youdao.reciteword.util.DateUtil;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydaccount.profile.BaseProfile;
import com.youdao.ydaccount.profile.YDProfileManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The main screen: dashboard, banner, daily bread and the "me" page, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // blockingSubscribe waits until the wipe has finished before the user is set, so nothing
        // from an earlier test's data survives into this one.
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        // The user id u1 matches the DICT_SESS cookie that post sends.
        YDUserManager.getInstance(app).update("u1", "u1", "pc", "u1", "u1", "urstoken", null);
        // Both dialog flags start off; the tests that need a dialog switch its flag on themselves.
        PreferenceClient.reciteType.set("normal");
        PreferenceClient.showMainBreadDialog.set(false);
        PreferenceClient.showReciteModeDialog.set(false);
    }

    /**
     * Set by openedWithCounts and torn down in stopServer, so every test opens the screen through
     * that helper.
     */
    private ActivityController<MainActivity> opened;

    @After
    public void stopServer() {
        // the screen's syncs end with it, so none reaches the next test's data
        opened.pause().stop().destroy();
        StubServer.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of running due main-looper tasks and then sleeping 20 ms, about 20
        // seconds of wall time, during which background work such as network calls can finish.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checking again after the loop turns a timeout into a failed assertion instead of a
        // silent return.
        assertTrue(done.getAsBoolean());
    }

    private static void post(String path, String form) throws Exception {
        // A relative path is resolved under the app's API base; a full URL is used as it is, as
        // the nickname call in the me-page test does.
        HttpURLConnection post = (HttpURLConnection) new URL(path.startsWith("http") ? path
                : "http://vocab.example/reciteword/v1/" + path).openConnection();
        // setDoOutput makes the connection send the form as a POST body.
        post.setDoOutput(true);
        post.setRequestProperty("Cookie", "DICT_SESS=u1");
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getResponseCode sends the request and waits for the reply, so a rejected seed fails here
        // rather than in a later assertion.
        assertEquals(200, post.getResponseCode());
    }

    /** The current book DAILY_1 whose records (word rank -> progress) are on the server only. */
    private static void currentBookLearnedElsewhere(int... progress) throws Exception {
        // Registers DAILY_1 on the server with the same status string that is set locally below.
        post("pushmybooks", "reciteType=normal&books=" + URLEncoder.encode("[{\"bookId\":\"DAILY_1\",\"status\":\"进行中\"}]", "UTF-8"));
        NormalBook book = new NormalBook();
        book.setBid("DAILY_1");
        book.setVersion("1");
        book.setUserStatus("进行中");
        NormalBookHelper.getInstance().updateStaticInfo(Collections.singletonList(book));
        NormalBookHelper.getInstance().updateBook(book);
        List<NormalWord> words = new ArrayList<>();
        // Word ranks start at 1: for (5, 5, 3), wids 1 and 2 get progress 5 and wid 3 gets
        // progress 3.
        for (int i = 0; i < progress.length; i++) {
            NormalWord word = new NormalWord();
            word.setBid("DAILY_1");
            word.setWid(i + 1);
            word.setProgress(progress[i]);
            word.setLearnTs(1000L);
            words.add(word);
        }
        NormalWordHelper.getInstance().insertOrUpdateWordRecords("DAILY_1", words, true);
        // blockingFirst waits for the push, so the records are on the server before the local copy
        // is deleted.
        SyncManager.pushRecords(NormalBookHelper.getInstance().getBookById("DAILY_1")).blockingFirst();
        NormalWordHelper.getInstance().deleteWordsByBookId("DAILY_1");
        book = NormalBookHelper.getInstance().getBookById("DAILY_1");
        // The sync timestamp goes back to 0, as for a book whose records were never fetched.
        book.setSyncTs(0);
        NormalBookHelper.getInstance().updateBook(book);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String next(MainActivity main) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call sees
        // only later starts; null means nothing was started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private MainActivity openedWithCounts() throws InterruptedException {
        // setup() runs create, start, resume and visible; waiting for main_book_word_count to show
        // 30 ensures the book has loaded before anything is asserted.
        opened = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = opened.get();
        waitFor(() -> text(main, R.id.main_book_word_count).equals("词汇量：30"));
        return main;
    }

    @Test
    public void theDashboardSyncsTheCurrentBookAndShowsItsCountsAndTheReciteModeDialogOnce() throws Exception {
        // Two words at progress 5 and one at 3: against 30 words the asserted shares are 2/30 ≈
        // 7%, 1/30 ≈ 3% and 27/30 = 90%.
        currentBookLearnedElsewhere(5, 5, 3);
        // The flag is on before opening and off afterwards, which is how the single showing of the
        // recite-mode dialog is checked.
        PreferenceClient.showReciteModeDialog.set(true);

        MainActivity main = openedWithCounts();

        assertEquals("Everyday Words", text(main, R.id.book_name));
        assertEquals("掌握7%", text(main, R.id.main_finish_word_progress));
        assertEquals("在背3%", text(main, R.id.main_remember_word_progress));
        assertEquals("陌生90%", text(main, R.id.main_new_word_progress));
        assertFalse(PreferenceClient.showReciteModeDialog.getBoolean());
    }

    @Test
    public void theDashboardsButtonsOpenTheirScreensAndPullToRefreshFetchesAgain() throws Exception {
        currentBookLearnedElsewhere(3);
        MainActivity main = openedWithCounts();

        // Each click starts one activity and next takes that intent, so the four checks do not see
        // one another's starts.
        main.findViewById(R.id.main_start_learn).performClick();
        assertEquals(LearnWordActivity.class.getName(), next(main));
        main.findViewById(R.id.main_switch_book).performClick();
        assertEquals(ChooseBookActivity.class.getName(), next(main));
        main.findViewById(R.id.main_all_my_book).performClick();
        assertEquals(MyBookListActivity.class.getName(), next(main));
        main.findViewById(R.id.main_upload_list).performClick();
        assertEquals(DictListActivity.class.getName(), next(main));

        // another device finishes word 2; the pull to refresh brings it
        post("push", "reciteType=normal&bookId=DAILY_1&ts=" + Long.MAX_VALUE / 2
                + "&words=" + URLEncoder.encode("[{\"wordId\":\"DAILY_1_2\",\"status\":5,\"ats\":1}]", "UTF-8"));
        // SwipeRefreshLayout keeps its refresh listener in a private field, so the listener is
        // read by reflection and called directly, as a pull gesture would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.main_refresh_layout))).onRefresh();
        waitFor(() -> text(main, R.id.main_finish_word_progress).equals("掌握3%"));
    }

    @Test
    public void aBannerFromTheServerAdvancesAndAClickIsCountedAndOpensItsBook() throws Exception {
        currentBookLearnedElsewhere(3);
        MainActivity main = openedWithCounts();
        ViewPager banners = main.findViewById(R.id.main_viewpager);
        // The banner pager starts at item 2000 once its adapter is set.
        waitFor(() -> banners.getAdapter() != null && banners.getCurrentItem() == 2000);

        // Running four seconds of main-looper time fires the scheduled advance once, moving the
        // pager to 2001.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(2001, banners.getCurrentItem());

        View page = null;
        java.util.Set<Integer> pills = new java.util.HashSet<>();
        // Of the pager's attached children, those holding R.id.btn_banner are banner pages; their
        // pill colours go into a set, so two banners must give two different colours.
        for (int i = 0; i < banners.getChildCount(); i++) {
            View child = banners.getChildAt(i).findViewById(R.id.btn_banner);
            if (child != null) {
                page = banners.getChildAt(i);
                pills.add(((GradientDrawable) child.getBackground()).getColor().getDefaultColor());
            }
        }
        assertEquals("each banner keeps its own pill colour", 2, pills.size());
        TextView label = page.findViewById(R.id.btn_banner);
        // The label's text colour must differ from the pill behind it, or the text would not show.
        assertNotEquals(label.getCurrentTextColor(), ((GradientDrawable) label.getBackground()).getColor().getDefaultColor());
        page.performClick();
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(BookWordsActivity.class.getName(), book.getComponent().getClassName());
        // Exactly one of the two banner counters has moved, whichever banner page was clicked.
        waitFor(() -> StubServer.counter("banner1") + StubServer.counter("banner2") == 1);
    }

    @Test
    public void theBreadShowsTodaysCountFromTheServerPlusLocalRecordsAndItsIcon() throws Exception {
        // Today's record of 12 goes to the server before the screen opens; its date comes from
        // DateUtil.todayString so that it counts as today.
        post("tag/add", "tags=" + URLEncoder.encode("[{\"date\":\"" + DateUtil.todayString()
                + "\",\"num\":12,\"recitetime\":60}]", "UTF-8"));
        currentBookLearnedElsewhere(3);
        MainActivity main = openedWithCounts();

        // The popup is reached through MainActivity's companion accessor, and its count fills in
        // asynchronously.
        TextView count = MainActivity.Companion.getPopupWindow(main).getContentView().findViewById(R.id.text_bread_count);
        waitFor(() -> count.getText().toString().equals("今天已背对12个词"));
        assertEquals("再背对38个可解锁面包博士", ((TextView) MainActivity.Companion.getPopupWindow(main).getContentView()
                .findViewById(R.id.text_bread_tips)).getText().toString());
        assertTrue(MainActivity.Companion.getPopupWindow(main).isShowing());
        assertEquals(R.drawable.ic_main_gif_bread_1, shadowOf(((android.widget.ImageView) main.findViewById(R.id.nav_bread))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theBreadIntroDialogHoldsTheCountBackUntilItIsClicked() throws Exception {
        PreferenceClient.showMainBreadDialog.set(true);
        currentBookLearnedElsewhere(3);
        MainActivity main = openedWithCounts();
        TextView count = MainActivity.Companion.getPopupWindow(main).getContentView().findViewById(R.id.text_bread_count);
        // While the intro dialog is up, the count text stays empty.
        assertEquals("", count.getText().toString());

        // onDialogClick gets the fragment tagged "homebread", as a click on it would; after that
        // the count loads and the flag is cleared.
        main.onDialogClick((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("homebread"));
        waitFor(() -> count.getText().toString().equals("今天还未背词"));
        assertFalse(PreferenceClient.showMainBreadDialog.getBoolean());
    }

    @Test
    public void theMePageShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        post("http://lexicon.example/profile/nickname/set", "nickname=Ann");
        post("tag/add", "tags=" + URLEncoder.encode("[{\"date\":\"20240101\",\"num\":5,\"recitetime\":60}]", "UTF-8"));
        // A one-element array lets the anonymous listener set a flag that the lambda in waitFor
        // reads.
        boolean[] fetched = {false};
        YDProfileManager.getInstance(app).update(new YDLoginManager.NetworkListener<BaseProfile>() {
            public void onError(LoginException e) {
            }

            public void onSuccess(BaseProfile profile) {
                fetched[0] = true;
            }
        });
        // The profile fetch is awaited so the nickname is held locally before the me page is
        // built.
        waitFor(() -> fetched[0]);
        currentBookLearnedElsewhere(3);
        MainActivity main = openedWithCounts();

        main.findViewById(R.id.nav_me).performClick();
        // The page's list exists only after the tab click, so both its presence and more than two
        // rows are awaited.
        waitFor(() -> main.findViewById(R.id.my_page_list) != null
                && ((RecyclerView) main.findViewById(R.id.my_page_list)).getChildCount() > 2);
        RecyclerView list = main.findViewById(R.id.my_page_list);
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.my_page_name)).getText().toString());
        // The single study record posted above gives the count of 1.
        assertEquals("Studied for 1 days", ((TextView) list.getChildAt(0).findViewById(R.id.my_page_des)).getText().toString());

        // Row 0 is the profile header, so rows 1 and 2 are the first two entries of the page.
        list.getChildAt(1).performClick();
        assertEquals(MsgCenterActivity.class.getName(), next(main));
        list.getChildAt(2).performClick();
        assertEquals(ChooseBookActivity.class.getName(), next(main));
    }
}
