/*
 * Covers ExamResultActivity and ExamRankActivity against StubServer, on a very tall screen so that
 * every result row is laid out and can be reached by child index. Each test starts from
 * ExamTest.seed. answered then stores three answered words, and launch opens the result screen
 * with the extras ExamActivity passes. texts gathers one view's text across the bound rows, and
 * the tests poll it through ExamTest.waitFor until the asynchronous loads land. post and learnt
 * send books and word statuses to the server under a user's session cookie, so the ranking screen
 * has several users to order.
 */
package com.youdao.reciteword.exam.ui;

import static com.youdao.reciteword.exam.ui.ExamTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.ChooseBookActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.learn.ui.LearnWordActivity;
import com.youdao.reciteword.model.UserModel;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The test result and the ranking against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ExamResultTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ExamTest.seed();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The exam's words answered apple right, bread wrong, chair right, as the test leaves them. */
    static void answered(String testId) {
        List<ExamWord> exam = new ArrayList<>();
        for (String head : ExamTest.HEADS) {
            // The content comes from ExamTest.content, so the result screen has nothing to fetch.
            // Compared with seed's rows, the first flag after the content is set on every word and
            // the second on all words except bread.
            exam.add(new ExamWord(null, "normal", testId, "DAILY_1", head, ExamTest.content(head, ""), true,
                    !head.equals("bread"), false));
        }
        // replaceWords swaps the whole word set stored for this test id, so the unanswered rows
        // seed left under learn_exam_id are replaced.
        ExamWordManager.getInstance().replaceWords(exam, testId);
    }

    static ExamResultActivity launch(String testId, boolean finished) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamResultActivity.class)
                .putExtra("extra_book_id", "DAILY_1").putExtra("extra_book_type", "normal")
                .putExtra("extra_test_id", testId).putExtra("extra_book_finished", finished);
        // extra_book_finished selects between the next-group flow and the congratulation dialog.
        return Robolectric.buildActivity(ExamResultActivity.class, intent).setup().get();
    }

    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        RecyclerView list = root.findViewById(android.R.id.list);
        // Only rows currently attached to the RecyclerView are scanned. This is why the tall
        // screen qualifier matters.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Rows without this id, such as headers or promotion rows, are skipped.
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void theResultShowsTheWordsAndPromotionSharesRanksAsksForARatingAndGoesOnToTheNextGroup() throws Exception {
        answered("learn_exam_id");
        PreferenceClient.rateCounter.set(1);
        // Eight days is 8 * 24 * 3600 * 1000 = 691,200,000 ms before now. Together with a counter
        // of 1, this makes the result qualify for a rating prompt.
        PreferenceClient.rateTimeStamp.set(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
        ExamResultActivity activity = launch("learn_exam_id", false);
        View root = activity.getWindow().getDecorView();
        // The promotion row arrives from the server after launch, so its title signals that
        // loading has finished.
        waitFor(() -> texts(root, R.id.tv_ke_promote_title).contains("Words for exams"));

        assertEquals(java.util.Arrays.asList("apple", "bread", "chair"), texts(root, R.id.word_tv));
        RecyclerView list = root.findViewById(android.R.id.list);
        // The fifth bound row's wrong-words tab is expected to be visible.
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.tab_wrong_view).getVisibility());
        // the second qualifying result since the last prompt asks for a rating
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof AlertDialog && rating.isShowing());
        // Showing the prompt resets rateCounter to 0.
        assertEquals(0, PreferenceClient.rateCounter.getInt());

        activity.findViewById(R.id.toolbar_right_btn).performClick();
        // The toolbar's right button opens a new dialog, distinct from the rating one.
        assertTrue(ShadowDialog.getLatestDialog() != rating && ShadowDialog.getLatestDialog().isShowing());
        root.findViewById(R.id.exam_rank_btn).performClick();
        assertEquals(ExamRankActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.exam_next_btn).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Going on to the next group starts LearnWordActivity for the same book and deletes the
        // finished test's words.
        assertEquals(LearnWordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DAILY_1", next.getStringExtra("extra_book_id"));
        assertFalse(ExamWordManager.getInstance().hasTestWords("learn_exam_id"));
    }

    @Test
    public void aFinishedBookCongratulatesAndLeadsToChoosingABook() throws Exception {
        answered("learn_exam_id");
        ExamResultActivity activity = launch("learn_exam_id", true);
        // The congratulation dialog is added asynchronously, so it is polled by its fragment tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("congratulationDialog") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("congratulationDialog")).getView()
                .findViewById(R.id.common_dialog_positive_btn).performClick();
        assertEquals(ChooseBookActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Its positive button opens book choice and also finishes the result screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMessageTestShowsItsScoreWithoutSharingKeepsItsRecordAndARecentPromptIsNotRepeated() throws Exception {
        answered("m1");
        PreferenceClient.rateCounter.set(1);
        // A prompt timestamp of now is too recent, so no rating dialog appears and the counter
        // stays at 1.
        PreferenceClient.rateTimeStamp.set(System.currentTimeMillis());
        ExamResultActivity activity = launch("m1", false);
        View root = activity.getWindow().getDecorView();
        // Two of three are right: 200 / 3 = 66.67, which is shown as 66, so the fraction is
        // dropped rather than rounded.
        waitFor(() -> texts(root, R.id.score).contains("66"));
        // A message test's toolbar button has no text, so it offers no share.
        assertEquals("", ((TextView) activity.findViewById(R.id.toolbar_right_btn)).getText().toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(1, PreferenceClient.rateCounter.getInt());
        activity.onBackPressed();
        // Leaving a message test's result keeps its words, unlike the next-group path used for
        // learn_exam_id.
        assertTrue(ExamWordManager.getInstance().hasTestWords("m1"));
    }

    static void post(String user, String path, String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL("http://vocab.example/reciteword/v1/" + path).openConnection();
        // The DICT_SESS cookie value selects the user the server records the request for.
        post.setRequestProperty("Cookie", "DICT_SESS=" + user);
        // Enabling output makes HttpURLConnection send a POST with the form as its body.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getResponseCode sends the request, and any status other than 200 fails the test.
        assertEquals(200, post.getResponseCode());
    }

    /** A user who has learnt the first n words of DAILY_1 to the end. */
    static void learnt(String user, int n) throws Exception {
        // This puts DAILY_1 in the user's books as learning before its words are pushed.
        post(user, "pushmybooks", "reciteType=normal&books="
                + URLEncoder.encode("[{\"bookId\":\"DAILY_1\",\"status\":\"learning\"}]", "UTF-8"));
        StringBuilder words = new StringBuilder("[");
        for (int i = 1; i <= n; i++) {
            // A comma is added before every element after the first. For n = 2 the array is
            // [{"wordId":"DAILY_1_1","status":5},{"wordId":"DAILY_1_2","status":5}].
            words.append(i > 1 ? "," : "").append("{\"wordId\":\"DAILY_1_").append(i).append("\",\"status\":5}");
        }
        post(user, "push", "reciteType=normal&bookId=DAILY_1&ts=0&words=" + URLEncoder.encode(words + "]", "UTF-8"));
    }

    @Test
    public void theRankingListsTheBooksLearnersByScoreWithMyRank() throws Exception {
        learnt("ann", 3);
        // default is the user whose own rank the screen reports: second, with a score of 2.
        learnt("default", 2);
        learnt("bob", 1);
        ExamRankActivity activity = Robolectric.buildActivity(ExamRankActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // two header rows come before the users
        waitFor(() -> list.getCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 2; i < 5; i++) {
            names.add(((UserModel) list.getItemAtPosition(i)).getNickname());
        }
        // Users are listed by learnt-word count, 3, 2 then 1.
        assertEquals(java.util.Arrays.asList("ann", "default", "bob"), names);
        assertEquals(activity.getString(R.string.examRank, 2), ((TextView) activity.findViewById(R.id.rank_view)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.score_view)).getText().toString());
    }

    @Test
    public void tappingMyRankScrollsToMyRowBelowTheTwoHeaders() throws Exception {
        learnt("ann", 3);
        learnt("default", 2);
        ExamRankActivity activity = Robolectric.buildActivity(ExamRankActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // Two users plus the two header rows make 4 items.
        waitFor(() -> list.getCount() == 4);
        activity.findViewById(R.id.rank_card).performClick();
        // rank 2 is the second user, after the two header rows
        assertEquals("default", ((UserModel) list.getItemAtPosition(shadowOf(list).getSmoothScrolledPosition())).getNickname());
    }
}
