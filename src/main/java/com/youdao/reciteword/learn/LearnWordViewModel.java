/*
 * Holds the study session state for one book: the learning list, learnIndex into it, and the
 * learned, done and total counters read from WordRepository. loadWords and getWord build their
 * data on a background scheduler, the mark methods record a verdict on the entry at learnIndex,
 * and saveProgress writes the list back. loadExam builds the exam at most once per view model,
 * splitting the list into words saved as known and exam words, and later calls get the cached
 * result.
 */
package com.youdao.reciteword.learn;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.LearningWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.exam.data.ExamDataManager;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.util.ListUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnWordViewModel extends ViewModel {

    private String bookId;
    private String bookType;

    /**
     * The adapter gets this same list through getWords, so appends and clears here change the page
     * count.
     */
    private List<LearningWord> words;
    // 当前的学习index（包括 复习单词）
    private int learnIndex;
    /**
     * Set by loadWords from the repository. It is the progress bar maximum and does not grow with
     * appended entries.
     */
    private int total;
    /**
     * Only markTooEasy increments this counter.
     */
    private int doneCount;

    /**
     * Both markTooEasy and markKnow increment this counter.
     */
    private int learnedCount;

    // 全部的考题词。
    private List<ExamWord> examWords;
    /**
     * Holds the result of saveKnownWords during loadExam, and stays false until then.
     */
    private boolean examFlag = false;
    // 临时变量
    private Map<String, WordContentModel> wordContent = new HashMap<>();
    /**
     * Set on the first build so that later subscriptions only re-emit examWords.
     */
    private boolean examLoaded = false;
    /**
     * Created on the first loadExam call and shared, so subscribers that arrive during a build
     * wait on that one build.
     */
    private Observable<List<ExamWord>> examObservable;

    private WordRepository repository = WordRepository.getInstance();
    private ExamDataManager examDataManager = ExamDataManager.getInstance();

    LearnWordViewModel(@NonNull String bookId, @NonNull String bookType) {
        this.bookId = bookId;
        this.bookType = bookType;

        // Starts from the progress stored for this book.
        learnIndex = repository.getLearnIndex(bookId);
        learnedCount = repository.getLearnedCount(bookId);
        doneCount = repository.getDoneCount(bookId);
    }

    Observable<List<LearningWord>> loadWords() {
        return Observable.create(emitter -> {
            // Reloads only when no list is held or the list belongs to another book, so a retained
            // view model reuses its list and total.
            if (ListUtils.isEmpty(words) || !words.get(0).getBookId().equals(bookId)) {
                words = repository.loadLearningWords(bookId, bookType, wordContent);
                // If the repository left the content map empty, it is built from each word's
                // translation model instead.
                if (wordContent.size() == 0) {
                    fillWordContent(words, wordContent);
                }

                total = repository.getTotal(bookId);
            }

            emitter.onNext(words);
            emitter.onComplete();
        }).subscribeOn(Schedulers.b());
    }

    private void fillWordContent(List<LearningWord> words,
                                 Map<String, WordContentModel> wordContent) {
        for (LearningWord word : words) {
            BaseWord baseWord = repository.getWord(word);
            if (baseWord.getWordTransModel() != null) {
                wordContent.put(word.getWordId(), baseWord.getWordTransModel());
            }
        }
    }

    List<LearningWord> getWords() {
        return words;
    }

    int getLearnIndex() {
        return learnIndex;
    }

    Observable<BaseWord> getWord(int index) {
        return Observable.create(emmiter -> {
            // An out-of-range index completes without a value, so subscribers' onNext callbacks
            // never run.
            if (index >= 0 && index < words.size()) {
                BaseWord word = repository.getWord(words.get(index));
                emmiter.onNext(word);
            }
            emmiter.onComplete();
        }).subscribeOn(Schedulers.b());
    }

    int getTotal() {
        return total;
    }

    int getLearnedCount() {
        return learnedCount;
    }

    int getDoneCount() {
        return doneCount;
    }

    void markTooEasy() {
        // Status 1 marks the word too easy and advances all three counters. loadExam later saves
        // such words as known instead of testing them.
        if (learnIndex >= 0 && learnIndex < words.size()) {
            words.get(learnIndex).setStatus(1);
            words.get(learnIndex).setIsLearn(true);
            learnedCount++;
            learnIndex++;
            doneCount++;
        }
    }

    /**
     * Works like markTooEasy but with status 2 and without doneCount, so these words still go into
     * the exam with hasPic set.
     */
    void markKnow() {
        if (learnIndex >= 0 && learnIndex < words.size()) {
            words.get(learnIndex).setStatus(2);
            words.get(learnIndex).setIsLearn(true);
            learnedCount++;
            learnIndex++;
        }
    }

    /**
     * Sets status 3 and appends a fresh entry for the same book, word and type, so the word comes
     * up again later. learnIndex stays, so the current card remains until skipWord moves past it.
     */
    void markUnknown() {
        if (learnIndex >= 0 && learnIndex < words.size()) {
            LearningWord word = words.get(learnIndex);
            word.setStatus(3);
            LearningWord learnWord = new LearningWord(null, word.getBookId(),
                    word.getWordId(), word.getType(), false, 0, true);
            words.add(learnWord);
        }
    }

    // 跳过不处理
    void skipWord() {
        // Marks the current entry learned and advances, without changing its status or any
        // counter.
        words.get(learnIndex).setIsLearn(true);
        learnIndex++;
    }

    void saveProgress() {
        if (!ListUtils.isEmpty(words)) {
            repository.saveLearningWords(words, bookId);
        }
    }

    boolean isExamFlag() {
        return examFlag;
    }

    @SuppressLint("CheckResult")
    void loadExam(Consumer<List<ExamWord>> consumer) {
        if (examObservable == null) {
            examObservable = Observable.create(emitter -> {
                if (!examLoaded) {
                    examLoaded = true;
                    Map<String, ExamWord> waitDigestMap = new HashMap<>();
                    Map<String, LearningWord> waitSaveWord = new HashMap<>();
                    // For non-repeat entries, status 1 goes to the save list and any other status
                    // becomes an exam word, with hasPic true only for status 2. Both maps are
                    // keyed by word id, which keeps one entry per word.
                    for (LearningWord learningWord : words) {
                        if (!learningWord.isRepeat()) {
                            if (1 == learningWord.getStatus()) {
                                waitSaveWord.put(learningWord.getWordId(), learningWord);
                            } else {
                                boolean hasPic = 2 == learningWord.getStatus();
                                ExamWord examWord = new ExamWord(null,
                                        learningWord.getType(),
                                        "learn_exam_id",
                                        learningWord.getBookId(),
                                        learningWord.getWordId(),
                                        wordContent.get(learningWord.getWordId()),
                                        false,
                                        false,
                                        hasPic);
                                waitDigestMap.put(learningWord.getWordId(), examWord);
                            }
                        }
                    }

                    /*
                     * 复习中状态为 1 的单词，如果在考题中而不在待保存列表中，则从考题中移到待保存列表。
                     */
                    for (LearningWord learningWord : words) {
                        if (learningWord.isRepeat() && (1
                                == learningWord.getStatus()) && waitDigestMap.containsKey(
                                learningWord.getWordId()) && !waitSaveWord.containsKey(
                                learningWord.getWordId())) {
                            waitDigestMap.remove(learningWord.getWordId());
                            waitSaveWord.put(learningWord.getWordId(), learningWord);
                        }
                    }

                    List<ExamWord> needExamWords = new ArrayList<>(waitDigestMap.values());
                    List<LearningWord> waitSave = new ArrayList<>(waitSaveWord.values());
                    // Known words are saved first. The result becomes examFlag, which goToTest
                    // reads when the exam is empty.
                    examFlag = repository.saveKnownWords(waitSave, bookId, bookType);
                    examDataManager.saveExamWords(needExamWords, "learn_exam_id");

                    examWords = needExamWords;
                }

                // Every build after the first skips the block above and re-emits the cached list.
                emitter.onNext(examWords);
                emitter.onComplete();
            }).subscribeOn(Schedulers.b())
                    .observeOn(AndroidSchedulers.mainThread())
                    .share();
        }

        // Each call subscribes again, and results arrive on the main thread.
        examObservable.subscribe(consumer);
    }

    /**
     * Clears both the stored learning list and the in-memory one, after which the pager shows only
     * the completion page.
     */
    public void clearWords() {
        repository.clearLearningWords(bookId);
        words.clear();
    }
}
