/*
 * Runs ExamActivity and ExamViewModel against StubServer, which supplies word content and accepts
 * pushes. seed wipes local data, stores book DAILY_1 with three words and an unanswered exam under
 * learn_exam_id, and turns off every question kind except the Chinese-meaning one; ExamResultTest
 * reuses seed, HEADS and content. waitFor advances the main looper while background work finishes.
 * find walks the view tree to reach the option list inside the pager. start drives the activity
 * through setup, while load builds a view model with no activity and blocks until its words are
 * loaded.
 */
package com.youdao.reciteword.exam.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.google.gson.Gson;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.MsgCenterData;
import com.youdao.reciteword.exam.choice.ChineseChoiceQuestion;
import com.youdao.reciteword.exam.choice.ChineseSpellQuestion;
import com.youdao.reciteword.exam.choice.DesChineseOptionsQuestion;
import com.youdao.reciteword.exam.choice.DesSpellQuestion;
import com.youdao.reciteword.exam.choice.DesWordChoiceQuestion;
import com.youdao.reciteword.exam.choice.ExamQuestion;
import com.youdao.reciteword.exam.choice.PictureChoiceQuestion;
import com.youdao.reciteword.exam.choice.QuestionItem;
import com.youdao.reciteword.exam.choice.TransChoiceQuestion;
import com.youdao.reciteword.exam.choice.TransOtherChoiceQuestion;
import com.youdao.reciteword.exam.choice.TransOtherDesChoiceQuestion;
import com.youdao.reciteword.exam.choice.WordChoiceQuestion;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;
import com.youdao.reciteword.exam.viewmodel.ExamViewModelFactory;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.sync.UserSyncManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** The memory test on words of a book learnt from the stand-in server's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Order matters: the seeded words take positions 1 to 3 in this order, so apple is DAILY_1_1
     * and chair is DAILY_1_3 on the server.
     */
    static final String[] HEADS = {"apple", "bread", "chair"};

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);   // no tap of an earlier test is recent
        seed();
    }

    /** The book DAILY_1 being learnt, with apple, bread and chair to test, and only the meaning questions on. */
    static void seed() {
        // blockingSubscribe waits for the wipe, so the inserts below land in empty tables.
        UserSyncManager.clearLocalData(RuntimeEnvironment.getApplication()).blockingSubscribe();
        LearningBookManager.getInstance().clearCurrentBook();
        NormalBook book = new NormalBook();
        book.setBid("DAILY_1");
        book.setTitle("Everyday Words");
        book.setWordCount(30);
        book.setUserStatus("\u8fdb\u884c\u4e2d");
        WordApplication.getDaoSession().getNormalBookDao().insert(book);
        List<NormalWord> words = new ArrayList<>();
        List<ExamWord> exam = new ArrayList<>();
        for (int i = 0; i < HEADS.length; i++) {
            words.add(new NormalWord(null, "DAILY_1", i + 1, HEADS[i], new WordContentModel(), 1, 0, false, false, "", "1", false, false));
            // as the learn screen leaves them: no answer yet, content still to fetch
            exam.add(new ExamWord(null, "normal", "learn_exam_id", "DAILY_1", HEADS[i], null, false, false, false));
        }
        NormalWordHelper.getInstance().insertInTx(words);
        ExamWordManager.getInstance().replaceWords(exam, "learn_exam_id");
        // Every other question setting is cleared, so questShowCn alone decides the question kind.
        // Tests that need another kind switch settings after seed.
        for (PreferenceClient setting : new PreferenceClient[]{PreferenceClient.questShowExam, PreferenceClient.questShowEn,
                PreferenceClient.questShowPic, PreferenceClient.questVocalSpell, PreferenceClient.questCnexpSpell,
                PreferenceClient.questVocalCnexp, PreferenceClient.questVocalEnexp}) {
            setting.set(false);
        }
        PreferenceClient.questShowCn.set(true);
        PreferenceClient.reciteType.set("normal");
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 500 rounds, each giving 100 ms of looper time and 20 ms of real
        // sleep. That is about 10 s of wall time before the final assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // idleFor runs posted main-thread work and moves the clock on so that delayed
            // callbacks fire. The sleep gives background threads time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more, so one that is never met fails here.
        assertTrue(done.getAsBoolean());
    }

    static <T extends View> T find(View root, Class<T> type) {
        // The search is depth first: a view matching the type wins over its children. For a
        // non-group view the loop ends at once because the instanceof check fails.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // null when no view in the subtree matches the type.
        return null;
    }

    static ActivityController<ExamActivity> start(String testId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class)
                .putExtra("extra_book_id", "DAILY_1").putExtra("extra_book_type", "normal")
                .putExtra("extra_test_id", testId);
        return Robolectric.buildActivity(ExamActivity.class, intent).setup();
    }

    static ExamViewModel load(String testId) {
        // Built straight from the factory, the model gets its state only from the database and the
        // server.
        ExamViewModel vm = new ExamViewModelFactory("DAILY_1", "normal", testId, false).create(ExamViewModel.class);
        // blockingFirst waits for the first emission of the load, so words, questions and
        // currentIndex are ready on return.
        vm.loadExamWords().blockingFirst();
        return vm;
    }

    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aRightAWrongAndAnUnknownAnswerAreScoredPushedAndShownAsTheResult() throws Exception {
        ExamActivity activity = start("learn_exam_id").get();
        ExamViewModel vm = ViewModelProviders.of(activity).get(ExamViewModel.class);
        View pager = activity.findViewById(R.id.viewpager);
        // The option list lives in the pager's current page and appears only once content has
        // loaded.
        waitFor(() -> find(pager, RecyclerView.class) != null && find(pager, RecyclerView.class).getChildCount() > 0);

        // first word: the right meaning
        QuestionItem first = vm.getQuestions().get(0).getItem();
        RecyclerView options = find(pager, RecyclerView.class);
        // getAnswerIndex is the right option's position, and the option rows are the
        // RecyclerView's children in the same order.
        options.getChildAt((int) first.getAnswerIndex()).performClick();
        // A right answer moves straight on to the next word.
        waitFor(() -> vm.getCurrentIndex() == 1);
        // second word: a wrong meaning, then the word card, tapped to go on
        waitFor(() -> find(pager, RecyclerView.class) != null && find(pager, RecyclerView.class).getChildCount() > 1);
        QuestionItem second = vm.getQuestions().get(1).getItem();
        Thread.sleep(700); // taps on options closer than this are taken for one double tap
        // Taps option 1 when the answer is 0 and option 0 otherwise, so the tap is always wrong.
        find(pager, RecyclerView.class).getChildAt((int) second.getAnswerIndex() == 0 ? 1 : 0).performClick();
        // A wrong answer shows the word card with a bottom button instead of moving on.
        waitFor(() -> pager.findViewById(R.id.bottom_btn) != null);
        pager.findViewById(R.id.bottom_btn).performClick();
        // third word: "don't know", then on
        waitFor(() -> vm.getCurrentIndex() == 2 && pager.findViewById(R.id.first_text) != null);
        pager.findViewById(R.id.first_text).performClick();
        waitFor(() -> pager.findViewById(R.id.bottom_btn) != null);
        pager.findViewById(R.id.bottom_btn).performClick();

        waitFor(activity::isFinishing);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("learn_exam_id", result.getStringExtra("extra_test_id"));
        // apple's stored progress reads 2 after the right answer.
        assertEquals(2, NormalWordHelper.getInstance().queryTheCertainWord("DAILY_1", "apple").getProgress());
        // ts 0 asks the server for every change to the book.
        String pulled = get("http://vocab.example/reciteword/v1/pull?reciteType=normal&books="
                + URLEncoder.encode("[{\"bookId\":\"DAILY_1\",\"ts\":0}]", "UTF-8"));
        // The server has apple as DAILY_1_1 with status 2, and chair, the unknown word, as
        // DAILY_1_3.
        assertTrue(pulled, pulled.contains("\"status\":2,\"wordId\":\"DAILY_1_1\"") && pulled.contains("DAILY_1_3"));
    }

    @Test
    public void aWrongSpellingShowsTheCardAndBackAsksToContinueWithTheKeyboardOrQuit() throws Exception {
        PreferenceClient.questShowCn.set(false);
        // Only the Chinese-explanation spelling kind is on, so each page has an input and a submit
        // button.
        PreferenceClient.questCnexpSpell.set(true);
        ActivityController<ExamActivity> controller = start("learn_exam_id");
        ExamActivity activity = controller.get();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.findViewById(R.id.input) != null);
        EditText input = pager.findViewById(R.id.input);
        // The test then waits for the next word, so APPLE! counts as right: case and the trailing
        // mark are ignored.
        input.setText("APPLE!");
        ((View) input.getParent()).findViewById(R.id.button).performClick();
        waitFor(() -> ViewModelProviders.of(activity).get(ExamViewModel.class).getCurrentIndex() == 1
                && pager.findViewById(R.id.input) != null);
        // The same 700 ms gap as in the choice test, before the next tap.
        Thread.sleep(700);
        EditText second = pager.findViewById(R.id.input);
        // bred is wrong, so the input turns red_low_sat and the card's bottom button appears.
        second.setText("bred");
        ((View) second.getParent()).findViewById(R.id.button).performClick();
        waitFor(() -> pager.findViewById(R.id.bottom_btn) != null);
        assertEquals(activity.getResources().getColor(R.color.red_low_sat), second.getCurrentTextColor());

        // Back during a test asks through the continueExam dialog instead of leaving.
        activity.onBackPressed();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("continueExam") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("continueExam")).getView();
        assertEquals(activity.getString(R.string.dialog_exam_continue),
                ((TextView) dialog.findViewById(R.id.common_dialog_positive_btn)).getText().toString());
        dialog.findViewById(R.id.common_dialog_positive_btn).performClick();
        // Continuing brings the soft keyboard back for the spelling input.
        waitFor(() -> shadowOf(imm).isSoftInputVisible());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Back hides the keyboard at once, before the dialog is shown again.
        assertFalse(shadowOf(imm).isSoftInputVisible());
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("continueExam") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("continueExam")).getView()
                .findViewById(R.id.common_dialog_negative_btn).performClick();
        waitFor(activity::isFinishing);
        // The remaining lifecycle steps run before the stored progress is read back by a fresh
        // model.
        controller.pause().stop().destroy();
        // left half way: the two answers are kept and the test resumes after them
        assertEquals(2, load("learn_exam_id").getCurrentIndex());
    }

    @Test
    public void contentThatCannotBeFetchedOfflineEndsTheTestWithAMessage() throws Exception {
        // With no active network, the seeded words' null content cannot be fetched, so the
        // activity finishes and shows exam_load_failed.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ExamActivity activity = start("learn_exam_id").get();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.exam_load_failed), ShadowToast.getTextOfLatestToast());
    }

    static WordContentModel content(String head, String extra) {
        return new Gson().fromJson("{\"trans\":[{\"tranCn\":\"" + head + "-cn\",\"tranOther\":\"a kind of thing\"}],\"picture\":\"http://images.example/" + head + ".png\"" + extra + "}", WordContentModel.class);
    }

    @Test
    public void eachQuestionSettingGivesItsKindOfQuestionAndNoneApplicableFallsBackToMeanings() throws Exception {
        List<ExamWord> exam = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            String head = "word" + i;
            // Each word carries an example sentence, so example questions can be built.
            exam.add(new ExamWord(null, "normal", "t1", "DAILY_1", head, content(head,
                    ",\"exam\":[{\"question\":\"The ___ is red.\"}]"), false, false, false));
            // An empty file named by the name-based UUID of the picture URL is put in the picture
            // directory, and picture questions then apply.
            new File(StorageUtils.getPictureDir(), UUID.nameUUIDFromBytes(("http://images.example/" + head + ".png").getBytes()).toString())
                    .createNewFile();
        }
        ExamWordManager.getInstance().replaceWords(exam, "t1");
        // Each setting is paired with the class the first question must have when only that
        // setting is on.
        Object[][] kinds = {{PreferenceClient.questShowExam, WordChoiceQuestion.class},
                {PreferenceClient.questShowPic, PictureChoiceQuestion.class},
                {PreferenceClient.questCnexpSpell, DesSpellQuestion.class},
                {PreferenceClient.questVocalSpell, ChineseSpellQuestion.class},
                {PreferenceClient.questVocalCnexp, ChineseChoiceQuestion.class},
                {PreferenceClient.questVocalEnexp, TransOtherChoiceQuestion.class}};
        // seed left questShowCn on, so it is turned off here and each setting stands alone.
        PreferenceClient.questShowCn.set(false);
        for (Object[] kind : kinds) {
            ((PreferenceClient) kind[0]).set(true);
            // load builds a fresh model each time, so every setting change is read anew.
            assertEquals(kind[1], load("t1").getQuestions().get(0).getClass());
            ((PreferenceClient) kind[0]).set(false);
        }
        PreferenceClient.questShowEn.set(true);
        // English meanings may yield either of two classes, so only membership is checked.
        assertTrue(asList(TransOtherDesChoiceQuestion.class, TransChoiceQuestion.class)
                .contains(load("t1").getQuestions().get(0).getClass()));
        // an English explanation holding the word itself gives nothing to ask
        exam.get(0).setWordContent(content("word0", ""));
        exam.get(0).getWordContent().getTransModels().get(0).setTransOther("word0 again");
        // replaceWords stores the changed content, so the next load reads it.
        ExamWordManager.getInstance().replaceWords(exam, "t1");
        assertTrue(asList(DesWordChoiceQuestion.class, DesChineseOptionsQuestion.class)
                .contains(load("t1").getQuestions().get(0).getClass()));
        // listening needs the network
        PreferenceClient.questShowEn.set(false);
        PreferenceClient.questVocalSpell.set(true);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Listening cannot be asked offline, so this falls back to a meaning question too.
        assertTrue(asList(DesWordChoiceQuestion.class, DesChineseOptionsQuestion.class)
                .contains(load("t1").getQuestions().get(0).getClass()));
    }

    @Test
    public void onlyRightAnswersMoveOnTheScoreCountsSavedRightAnswersAndAMessageTestReportsIt() {
        List<ExamWord> exam = new ArrayList<>();
        for (String head : HEADS) {
            exam.add(new ExamWord(null, "normal", "m1", "DAILY_1", head, null, false, false, false));
        }
        ExamWordManager.getInstance().replaceWords(exam, "m1");
        // A message-center row with id m1 makes m1 a message test, and submitExam writes its score
        // to that row.
        WordApplication.getDaoSession().getMsgCenterDataDao().insert(new MsgCenterData("m1", "remind", "{}", 1, 0));
        ExamViewModel vm = load("m1");
        // markWrongAnswer leaves the index at 0; only nextWord moves on after it.
        vm.markWrongAnswer();
        assertEquals(0, vm.getCurrentIndex());
        vm.nextWord();
        vm.markCorrect();
        // markCorrect records the answer and advances, so the index goes from 1 to 2.
        assertEquals(2, vm.getCurrentIndex());
        vm.markWrong();
        // markWrong keeps the index at 2.
        assertEquals(2, vm.getCurrentIndex());
        vm.nextWord();
        // past the last word nothing more is marked
        vm.markCorrect();
        assertEquals(3, vm.getCurrentIndex());

        assertFalse(vm.submitExam().blockingFirst());
        // 1 of 3 right
        assertEquals(33, WordApplication.getDaoSession().getMsgCenterDataDao().load("m1").getSocre());
        // A reloaded model resumes past all three words.
        assertEquals(3, load("m1").getCurrentIndex());
        // once submitted, a later save changes nothing
        vm.getExamWords().get(0).setIsRight(true);
        vm.saveProgress();
        // The in-memory change to word 0 is not saved, so the stored percent stays 33.
        assertEquals(33, load("m1").getProgressPercent());
    }

    @Test
    public void aWordTheServerHasNoContentForStillGetsItsQuestion() {
        // English-meaning questions are on for all three words.
        PreferenceClient.questShowEn.set(true);
        List<ExamWord> exam = new ArrayList<>();
        for (String head : new String[]{"apple", "zebra", "chair"}) {
            exam.add(new ExamWord(null, "normal", "t3", "DAILY_1", head, null, false, false, false));
        }
        ExamWordManager.getInstance().replaceWords(exam, "t3");
        ExamViewModel vm = load("t3");
        // zebra is not in the stand-in's catalogue, so its content stays null
        assertTrue(vm.getExamWords().stream().anyMatch(word -> word.getWordContent() == null));
        // Every word gets a question, including the one with null content.
        assertEquals(3, vm.getQuestions().size());
    }

    @Test
    public void wordsSharingAMeaningNeverOfferTheAnswerTwice() {
        List<ExamWord> exam = new ArrayList<>();
        for (String head : HEADS) {
            // All three words share one Chinese and one English meaning, so options drawn from the
            // other words would repeat the answer.
            exam.add(new ExamWord(null, "normal", "t2", "DAILY_1", head, new Gson().fromJson(
                    "{\"trans\":[{\"tranCn\":\"a thing\",\"tranOther\":\"a kind of thing\"}]}", WordContentModel.class),
                    false, false, false));
        }
        ExamWordManager.getInstance().replaceWords(exam, "t2");
        ExamViewModel vm = load("t2");
        ExamWord word = vm.getExamWords().get(0);
        // The four choice kinds are built directly on the first word and the model.
        for (ExamQuestion question : asList(new TransChoiceQuestion(word, vm), new TransOtherChoiceQuestion(word, vm),
                new ChineseChoiceQuestion(word, vm), new DesChineseOptionsQuestion(word, vm))) {
            List<?> options = (List<?>) question.getItem().getOptions();
            // The set's size equals the list's size only when no option repeats. On failure the
            // message shows the class name and the options.
            assertEquals(question.getClass().getSimpleName() + options, new HashSet<>(options).size(), options.size());
        }
    }
}
