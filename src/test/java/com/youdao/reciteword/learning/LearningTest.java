/*
 * Exercises the learning flow on the app's local database with the network switched off: choosing
 * and switching the current book, building and saving a learn group, finishing it through the exam
 * manager, and ranking due reviews. Each test seeds rows with the book and word helpers below,
 * calls the singleton managers, then reads the tables back to check progress, flags, daily records
 * and book proficiency. setUp wipes local data before every test so each starts from empty tables.
 * Word ids in a learn queue are the word heads, so stored() can look results up by head.
 */
package com.youdao.reciteword.learning;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.db.entity.DailyRecord;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.LearningWord;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DailyRecordHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.model.WordReviewModel;
import com.youdao.reciteword.strategy.RemWordStrategy;
import com.youdao.reciteword.sync.UserSyncManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The current book, the learn queue and finishing a group, on the app's SQLite database, offline:
 * the pushes to the server that these steps start fail without a network and change nothing here.
 */
@RunWith(RobolectricTestRunner.class)
public class LearningTest {

    /**
     * One day in milliseconds, 86,400,000; the long operand makes the final multiply long, and
     * tests subtract multiples of it from the current time to backdate a word's learn timestamp.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Held for every test in the class; the tables it works on are emptied by setUp before each
     * test.
     */
    private final LearningWordManager learning = LearningWordManager.getInstance();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes ConnectivityManager report no connection for the
        // whole test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // blockingSubscribe waits until the wipe completes, so the seeding in the test never
        // overlaps with the clear.
        UserSyncManager.clearLocalData(app).blockingSubscribe();
        // Set to the same "normal" type the tests pass explicitly, so code that reads the
        // preference sees the same type as the arguments.
        PreferenceClient.reciteType.set("normal");
    }

    /**
     * Inserts the book straight through the DAO, with the bid doubling as title; wordCount is the
     * book's total and may exceed the words actually stored, and the tests treat proficiency as
     * the share of that total already finished (0.25 with one of four words done).
     */
    private static NormalBook book(String bid, int wordCount, float proficiency) {
        NormalBook book = new NormalBook();
        book.setBid(bid);
        book.setTitle(bid);
        book.setWordCount(wordCount);
        book.setProficiency(proficiency);
        WordApplication.getDaoSession().getNormalBookDao().insert(book);
        return book;
    }

    /**
     * Stores one word of book bid in a transaction; head becomes the word id that queues and
     * lookups use, progress runs 1 to 5 with 5 counted as finished, and a learnTs of 0 marks a
     * word never learnt, which separates new from learning words in the counts.
     */
    private static void word(String bid, int wid, String head, int progress, long learnTs) {
        NormalWordHelper.getInstance().insertInTx(asList(new NormalWord(null, bid, wid, head,
                new WordContentModel(), progress, learnTs, false, false, "", "1", false, false)));
    }

    /**
     * Looks only in book "b1", where every test but the first stores its words.
     */
    private static NormalWord stored(String head) {
        return NormalWordHelper.getInstance().queryTheCertainWord("b1", head);
    }

    /**
     * Collects the word ids, here the heads, so a queue's order can be compared as a plain list.
     */
    private static List<String> ids(List<LearningWord> words) {
        List<String> ids = new ArrayList<>();
        for (LearningWord word : words) {
            ids.add(word.getWordId());
        }
        return ids;
    }

    @Test
    public void aCurrentBookIsChosenKeptAndSwitchedWithItsWordsCounted() {
        book("b1", 5, 0);
        book("b2", 5, 0);
        // b2 is given four of its five words, one per state, with learnTs 0 only on the first.
        word("b2", 1, "new", 1, 0);
        word("b2", 2, "seen", 1, 100);
        word("b2", 3, "learning", 3, 100);
        word("b2", 4, "done", 5, 100);
        LearningBookManager manager = LearningBookManager.getInstance();

        // no book is being learnt: the first stored one is chosen
        assertEquals("b1", manager.getCurrentBook().getId());
        // The switch is expected to report true, and the previously current b1 is left with
        // COLLECTION status.
        assertTrue(manager.switchBook(NormalBookHelper.getInstance().getBookById("b2")));
        assertEquals(BaseBook.COLLECTION, NormalBookHelper.getInstance().getBookById("b1").getUserStatus());
        // kept: a new start reads it back from the table
        manager.clearCurrentBook();
        BaseBook current = manager.getCurrentBook();

        assertEquals("b2", current.getId());
        // Counts over b2's five words: progress 5 gives finished 1 ("done"); a learnTs set with
        // progress below 5 gives learning 2 ("seen", "learning"); "new" with learnTs 0 plus the
        // one unstored word give new 2, and 1 + 2 + 2 = 5 matches wordCount.
        assertEquals(1, current.getFinishedWordCount());
        // a word seen once and answered wrong is learning, not new
        assertEquals(2, current.getLearningWordCount());
        // the book's fifth word is not stored yet and counts as new
        assertEquals(2, current.getNewWordCount());
    }

    @Test
    public void aLearnGroupGoesThroughTheQueueAndFinishingWritesWordAndDailyRecords() {
        // A group size of 3 matches the book's three words, so the first load takes all of them.
        PreferenceClient.groupNum.set(3);
        word("b1", 1, "apple", 1, 0);
        word("b1", 2, "pear", 1, 0);
        word("b1", 3, "plum", 1, 0);
        // b1 is made the current book before any learning, with three words none of which has a
        // learnTs yet.
        LearningBookManager.getInstance().switchBook(book("b1", 3, 0));

        // The map passed is empty; the queue comes back in the order the words were stored.
        List<LearningWord> queue = learning.loadLearningWords("b1", "normal", new HashMap<>());
        assertEquals(asList("apple", "pear", "plum"), ids(queue));
        // the answers as the learn screen records them: known, wrong (asked again at the end),
        // remembered
        queue.get(0).setStatus(1);
        queue.get(0).setIsLearn(true);
        queue.get(1).setStatus(3);
        queue.add(new LearningWord(null, "b1", "pear", "normal", false, 0, true));
        // Index 2 is still plum because the repeated pear was appended after it.
        queue.get(2).setStatus(2);
        queue.get(2).setIsLearn(true);
        // Saving stores this queue as the book's group, so the reload returns all four entries,
        // repeat included, instead of picking a new group.
        learning.saveLearningWords(queue, "b1");
        assertEquals(asList("apple", "pear", "plum", "pear"),
                ids(learning.loadLearningWords("b1", "normal", new HashMap<>())));
        // Two entries were given setIsLearn(true), apple and plum, and that is the count expected.
        assertEquals(2, learning.countLearned("b1"));

        // finishing: the known word is learnt at once, the others are tested
        assertFalse(learning.markWordsAsLearned(queue.subList(0, 1), "b1", "normal"));
        ExamWordManager exams = ExamWordManager.getInstance();
        // Exam rows under the learn exam id for the two words not known at once; the second
        // boolean is false for pear and true for plum, and the outcomes below follow that split.
        exams.replaceWords(asList(new ExamWord(null, "normal", "learn_exam_id", "b1", "pear", null, true, false, false),
                new ExamWord(null, "normal", "learn_exam_id", "b1", "plum", null, true, true, true)), "learn_exam_id");
        // The first value of the returned observable is false, again because b1 is not complete.
        assertFalse(exams.finishLearning("b1", "normal").blockingFirst());

        // Known at once: apple jumps from progress 1 straight to 5.
        assertEquals(5, stored("apple").getProgress());
        assertTrue(stored("pear").getLastWrong());
        // pear keeps its wrong flag and now has a learn time, so it counts as learning rather than
        // new.
        assertTrue(stored("pear").getLearnTs() > 0);
        // plum, right in the exam, moves one step from 1 to 2.
        assertEquals(2, stored("plum").getProgress());
        List<DailyRecord> records = DailyRecordHelper.getInstance().getDailyRecord("b1");
        // One daily record for b1, with a recite count of 1.
        assertEquals(1, records.size());
        assertEquals(1, records.get(0).getReciteCount());
        // The wrong count preference holds 1, for pear.
        assertEquals(1, PreferenceClient.lastWrongCount.getInt());
        // Only apple is at 5, so proficiency is 1 finished word over a word count of 3.
        assertEquals(1f / 3, NormalBookHelper.getInstance().getBookById("b1").getProficiency(), 1e-6);
    }

    @Test
    public void dueReviewWordsLeadTheGroupAndAStoredGroupIsKeptUntilTheTableIsReset() {
        // A group size of 2 is below the three stored words, so the load has to choose.
        PreferenceClient.groupNum.set(2);
        long now = System.currentTimeMillis();
        word("b1", 1, "fresh", 1, 0);
        word("b1", 2, "later", 3, now);
        // "due" was learnt ten days ago at progress 2; "later" was learnt just now and "fresh"
        // never.
        word("b1", 3, "due", 2, now - 10 * DAY);
        book("b1", 3, 0);

        // The due review comes first, then the new word; "later" is left out with room for only
        // two.
        assertEquals(asList("due", "fresh"), ids(learning.loadLearningWords("b1", "normal", new HashMap<>())));
        PreferenceClient.groupNum.set(3);
        // Raising the group size to 3 changes nothing: the group stored by the first load is
        // returned as it is.
        assertEquals(asList("due", "fresh"), ids(learning.loadLearningWords("b1", "normal", new HashMap<>())));
        // words not due yet fill the group last
        learning.resetTable();
        // resetTable drops the stored group, so this load builds a new one at size 3.
        assertEquals(asList("due", "fresh", "later"), ids(learning.loadLearningWords("b1", "normal", new HashMap<>())));
    }

    @Test
    public void answersMoveProgressWithinOneToFiveAndTheBookFinishesAtItsWordCount() {
        // One word already finished and three that the exam below answers: "right" at 4, "wrong"
        // at 1, "known" at 3.
        word("b1", 1, "done", 5, 100);
        word("b1", 2, "right", 4, 100);
        word("b1", 3, "wrong", 1, 100);
        word("b1", 4, "known", 3, 100);
        // The starting proficiency of 0.25 is the one finished word of four.
        LearningBookManager.getInstance().switchBook(book("b1", 4, 0.25f));
        // Only "right" has the second boolean true; "known" alone has the third true.
        ExamWordManager.getInstance().replaceWords(asList(
                new ExamWord(null, "normal", "learn_exam_id", "b1", "right", null, true, true, false),
                new ExamWord(null, "normal", "learn_exam_id", "b1", "wrong", null, true, false, false),
                new ExamWord(null, "normal", "learn_exam_id", "b1", "known", null, true, false, true)), "learn_exam_id");

        assertFalse(ExamWordManager.getInstance().finishLearning("b1", "normal").blockingFirst());
        // A correct answer lifts "right" from 4 to the top, 5; "wrong" stays at 1, the lower
        // bound, and "known" stays at 3.
        assertEquals(5, stored("right").getProgress());
        assertEquals(1, stored("wrong").getProgress());
        assertEquals(3, stored("known").getProgress());
        // Two of four words at 5 gives 0.5.
        assertEquals(0.5f, NormalBookHelper.getInstance().getBookById("b1").getProficiency(), 1e-6);

        // The last two unfinished words, handed straight to markWordsAsLearned.
        List<LearningWord> rest = asList(new LearningWord(null, "b1", "wrong", "normal", true, 1, false),
                new LearningWord(null, "b1", "known", "normal", true, 1, false));
        // With them every word is at 5, four of four, so the call reports the book finished with
        // true.
        assertTrue(learning.markWordsAsLearned(rest, "b1", "normal"));
        assertEquals(1f, NormalBookHelper.getInstance().getBookById("b1").getProficiency(), 0);
        // The finished count now equals the wordCount of 4 given to book().
        assertEquals(4, NormalBookHelper.getInstance().getBookById("b1").getFinishedWordCount());
    }

    @Test
    public void theReviewStrategyKeepsDueWordsMostOverdueFirstWithinTheGroup() {
        long now = System.currentTimeMillis();
        // Four words backdated from now; only progress and elapsed days differ.
        word("b1", 1, "a", 1, now - 2 * DAY);
        word("b1", 2, "b", 3, now - 12 * DAY);
        word("b1", 3, "c", 2, now - DAY);
        word("b1", 4, "d", 2, now - 5 * DAY);

        // The second argument caps the result at two words.
        List<WordReviewModel> reviews = RemWordStrategy.getWordReviews("b1", 2);
        assertEquals(2, reviews.size());
        // 5 days over a 7-day box scaled by 0.8, then 2 days over a 3-day box scaled by 0.9
        assertEquals(2, reviews.get(0).getWordId());
        // Word id 2 is "b", learnt 12 days ago at progress 3; its day excess is exactly 6, checked
        // with no tolerance.
        assertEquals(6, reviews.get(0).getDayExcess(), 0);
        // Word id 4 is "d", 5 days at progress 2; "a" and "c" fall outside the two returned.
        assertEquals(4, reviews.get(1).getWordId());
    }
}
