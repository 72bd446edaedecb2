/*
 * Exercises LearnWordActivity and LearnWordViewModel on the current book DAILY_1 with groups of
 * three words: answers card by card, resuming a group left half-way, the settings guide, and a
 * book with nothing to learn. Before each test, downloadTheCurrentBook drops the player instance,
 * wipes local data, restores new-install preferences, downloads the book from StubServer and makes
 * it current; WordCardTest reuses it along with tap and texts. Views are driven by tap, which
 * waits out the double-tap guard and drains the main looper, and checked through texts, which
 * flattens a view tree's text.
 */
package com.youdao.reciteword.learn;

import static com.youdao.reciteword.exam.ui.ExamTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.exam.ui.ExamActivity;
import com.youdao.reciteword.learn.ui.LearnWordActivity;
import com.youdao.reciteword.learn.viewmodel.LearnWordViewModel;
import com.youdao.reciteword.learn.viewmodel.LearnWordViewModelFactory;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.sync.BookSyncManager;
import com.youdao.reciteword.sync.UserSyncManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import stubserver.StubServer;

/** Learning a group of the current book on word cards against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LearnWordTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        downloadTheCurrentBook();
        // A group size of 3 makes the groups here apple, bread and chair.
        PreferenceClient.groupNum.set(3);
    }

    /** DAILY_1 downloaded from the server and made the book being learnt (the player made anew for this test). */
    static void downloadTheCurrentBook() throws Exception {
        Field player = PhonePlayerClient.class.getDeclaredField("instance");
        player.setAccessible(true);
        // Setting the static field to null drops the previous test's player instance.
        player.set(null, null);
        UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
        // the settings as a new install has them (PreferenceUtils keeps the first test's preferences)
        for (PreferenceClient flag : new PreferenceClient[]{PreferenceClient.showLearnStartDialog,
                PreferenceClient.showTooEasyTip, PreferenceClient.picMemorize, PreferenceClient.phoneAutoPlay}) {
            flag.set(true);
        }
        PreferenceClient.phoneAccentEN.set(false);
        PreferenceClient.reciteType.set("normal");
        NormalBook book = new NormalBook();
        book.setBid("DAILY_1");
        book.setVersion("1");
        book.setWordCount(30);
        NormalBookHelper.getInstance().updateStaticInfo(Collections.singletonList(book));
        // blockingFirst waits for the fetch, and the book is read again afterwards so
        // downloadOfflineBook gets the stored copy the fetch updated; the progress callback is
        // ignored and the first emission must be true.
        BookSyncManager.fetchBookOffline("DAILY_1").blockingFirst();
        book = NormalBookHelper.getInstance().getBookById("DAILY_1");
        assertTrue(BookSyncManager.downloadOfflineBook(book, (read, total, done) -> { }).blockingFirst());
        // clearCurrentBook runs before switchBook so no earlier current book remains.
        LearningBookManager.getInstance().clearCurrentBook();
        LearningBookManager.getInstance().switchBook(NormalBookHelper.getInstance().getBookById("DAILY_1"));
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** A tap past the app's double-tap guard (700 ms of System.currentTimeMillis). */
    static void tap(View v) throws InterruptedException {
        // One millisecond past the guard window; the looper is idled after the click so the work
        // it posted runs before the caller asserts.
        Thread.sleep(701);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the home screen starts it: LearnWordActivity.start(context, bookId, reciteType). */
    private static Intent learnIntent() {
        return new Intent().putExtra("extra_book_id", "DAILY_1").putExtra("extra_book_type", "normal");
    }

    private static String head(LearnWordActivity a, int page) {
        // Card pages carry their position as a tag; null means that page has not been created yet.
        View v = a.findViewById(R.id.pager).findViewWithTag(page);
        return v == null ? null : ((TextView) v.findViewById(R.id.text_wordhead)).getText().toString();
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static View dialogButton(LearnWordActivity a, String tag, int id) {
        // Pending transactions run first, since a dialog that was just shown may not be in the
        // fragment manager yet.
        a.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView().findViewById(id);
    }

    @Test
    public void aGroupIsLearntCardByCardAndItsLastCardGoesToTheTest() throws Exception {
        LearnWordActivity a = Robolectric.buildActivity(LearnWordActivity.class, learnIntent()).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        waitFor(() -> "apple".equals(head(a, 0)));
        // The start dialog is present on a first open; the resume test checks it is absent on the
        // second.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("startDialog"));
        assertEquals("Too easy|I know|Don't know|", texts(a.findViewById(R.id.layout_panel)));

        tap(a.findViewById(R.id.btn_know));
        assertEquals(1, pager.getCurrentItem());
        // A known answer puts an animated GIF drawable in gif_know.
        assertTrue(((GifImageView) a.findViewById(R.id.gif_know)).getDrawable() instanceof GifDrawable);
        waitFor(() -> "bread".equals(head(a, 1)));
        // "too easy" first explains itself, then takes the word off the group
        tap(a.findViewById(R.id.btn_too_easy));
        // The first tap only shows the explanation dialog and stays on page 1; the second tap
        // moves on.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("easyDialog"));
        assertEquals(1, pager.getCurrentItem());
        tap(a.findViewById(R.id.btn_too_easy));
        assertEquals(2, pager.getCurrentItem());
        // "don't know" opens the word's card and queues the word again at the end
        waitFor(() -> "chair".equals(head(a, 2)) && a.findViewById(R.id.btn_donot_know).getTag() != null);
        tap(a.findViewById(R.id.btn_donot_know));
        View card = pager.findViewWithTag(2);
        assertTrue(texts(card.findViewById(R.id.ll_content)), texts(card.findViewById(R.id.ll_content)).contains("椅子"));
        // A positive height shows the meaning area is laid out with room to show.
        assertTrue(card.findViewById(R.id.sv_word_card_desc).getHeight() > 0);
        // The three words, the repeated chair and the closing test card make five pages.
        assertEquals(5, pager.getAdapter().getCount());
        tap(card.findViewById(R.id.container_button_next_word));
        waitFor(() -> "chair".equals(head(a, 3)));

        // Back in the middle of a group opens continueDialog; its positive button keeps the
        // learner on page 3.
        a.onBackPressed();
        tap(dialogButton(a, "continueDialog", R.id.common_dialog_positive_btn));
        assertEquals(3, pager.getCurrentItem());
        tap(a.findViewById(R.id.btn_know));
        assertEquals(4, pager.getCurrentItem());
        waitFor(() -> pager.findViewWithTag(4) != null);
        // Page 4 is the test card, whose button shows R.string.to_be_test.
        assertEquals(a.getString(R.string.to_be_test),
                ((TextView) pager.findViewWithTag(4).findViewById(R.id.btn_test)).getText().toString());
        // Back now offers the test
        a.onBackPressed();
        // On the test card the same positive button closes the screen and starts ExamActivity.
        tap(dialogButton(a, "continueDialog", R.id.common_dialog_positive_btn));
        waitFor(a::isFinishing);
        Intent exam = shadowOf(a).getNextStartedActivity();
        assertEquals(ExamActivity.class.getName(), exam.getComponent().getClassName());
    }

    @Test
    public void aGroupLeftHalfWayResumesAtItsCardAndTheStartDialogShowsOnlyOnce() throws Exception {
        ActivityController<LearnWordActivity> first = Robolectric.buildActivity(LearnWordActivity.class, learnIntent()).setup();
        waitFor(() -> "apple".equals(head(first.get(), 0)));
        tap(first.get().findViewById(R.id.btn_know));
        first.pause().stop().destroy();

        LearnWordActivity again = Robolectric.buildActivity(LearnWordActivity.class, learnIntent()).setup().get();
        waitFor(() -> "bread".equals(head(again, 1)));
        assertEquals(1, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
        assertNull(again.getSupportFragmentManager().findFragmentByTag("startDialog"));
    }

    @Test
    public void theTestTakesTheWordsNotTooEasyAndAWordTooEasyWhenAskedAgainIsLearntAtOnce() throws Exception {
        // The view model is driven without the activity, built from the same book id and type the
        // intent carries.
        LearnWordViewModel group = new LearnWordViewModelFactory("DAILY_1", "normal").create(LearnWordViewModel.class);
        group.loadWords().blockingFirst();
        group.advance();                // apple: known
        group.repeatCurrentWord();      // bread: not known, asked again at the end
        group.markCurrentIsLearn();
        group.markReviewed();           // chair: too easy
        group.markReviewed();           // bread again: too easy
        List<ExamWord> exam = new ArrayList<>();
        // subscribeExamWords delivers asynchronously, so the list is polled until it fills.
        group.subscribeExamWords(exam::addAll);
        waitFor(() -> !exam.isEmpty());

        // Of the three words only apple reaches the exam; bread, marked too easy on its repeat, is
        // stored at progress 5 like chair, while apple stays at 1.
        assertEquals(1, exam.size());
        assertEquals("apple", exam.get(0).getWordId());
        assertTrue(exam.get(0).getIsKnow());
        assertEquals(1, ExamWordManager.getInstance().queryByTestId("learn_exam_id").size());
        for (String head : new String[]{"bread", "chair"}) {
            assertEquals(5, NormalWordHelper.getInstance().queryTheCertainWord("DAILY_1", head).getProgress());
        }
        assertEquals(1, NormalWordHelper.getInstance().queryTheCertainWord("DAILY_1", "apple").getProgress());
    }

    @Test
    public void theSettingsGuideClosesAtATap() throws Exception {
        // funcGuide set to 0 makes the screen show its settings guide popup on opening, which the
        // assertion below depends on.
        PreferenceClient.funcGuide.setInt(0);
        Robolectric.buildActivity(LearnWordActivity.class, learnIntent()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(guide.isShowing());

        guide.getContentView().performClick();
        assertFalse(guide.isShowing());
    }

    @Test
    public void aBookWithNoWordsToLearnClosesTheScreenWithAToast() throws Exception {
        // Clearing local data after setUp removes the downloaded words, leaving the current book
        // with nothing to learn.
        UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
        LearnWordActivity a = Robolectric.buildActivity(LearnWordActivity.class, learnIntent()).setup().get();
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.error_empty_book), ShadowToast.getTextOfLatestToast());
    }
}
