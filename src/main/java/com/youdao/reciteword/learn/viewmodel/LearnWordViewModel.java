/*
 * Holds one book's learning session for a screen. The constructor seeds progress counters from
 * LearningWordManager, and loadWords fills the word list and a word-id-to-translation cache on an
 * IO thread. The mark and repeat methods move currentIndex along that list and set each entry's
 * status. subscribeExamWords must come after loadWords, since it turns the finished list into exam
 * words, stores them, and reports in examSynced whether the status-1 words were saved as learned.
 * saveProgress writes the list back, while loadPromotion and uploadProgress call the HTTP API on
 * their own.
 */
package com.youdao.reciteword.learn.viewmodel;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.LearningWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.learning.LearningWordManager;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.model.httpResponseModel.KePromotionData;
import com.youdao.reciteword.util.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

public class LearnWordViewModel extends ViewModel {
    private LearningWordManager learnHelper;
    private ExamWordManager examHelper;

    private String bookId;
    private String reciteType;
    /**
     * Set from the markWordsAsLearned result once the exam words are built; false until then.
     */
    private boolean examSynced = false;
    /**
     * Null until loadWords runs; entries get status 1 from markReviewed, 2 from advance and 3 from
     * repeatCurrentWord, and repeatCurrentWord can append new entries.
     */
    private List<LearningWord> learningWords;
    /**
     * Word id to translation model, filled during loadWords and read when exam words are built, so
     * a word missing here gets null content in its ExamWord.
     */
    private Map<String, WordContentModel> contentCache = new HashMap<>();
    private List<ExamWord> examWords;
    /**
     * Built once and shared; examLoaded keeps the exam set from being rebuilt on later
     * subscriptions.
     */
    private Observable<List<ExamWord>> examObservable;

    private int currentIndex;
    private int learnedCount;
    private int reviewCount;
    private int wordCount;
    private boolean examLoaded = false;

    LearnWordViewModel(@NonNull String bookId, @NonNull String reciteType) {
        learnHelper = LearningWordManager.getInstance();
        examHelper = ExamWordManager.getInstance();
        this.bookId = bookId;
        this.reciteType = reciteType;
        // Counters start from this book's stored state, so a resumed session continues at the
        // index countLearned reports rather than at 0.
        currentIndex = learnHelper.countLearned(bookId);
        learnedCount = learnHelper.countActive(bookId);
        reviewCount = learnHelper.countInProgress(bookId);
    }

    public List<LearningWord> getLearningWords() {
        return learningWords;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getLearnedCount() {
        return learnedCount;
    }

    public boolean isExamSynced() {
        return examSynced;
    }

    public Observable<List<LearningWord>> loadWords() {
        return Observable
                .<List<LearningWord>>create(emitter -> {
                    // Reload when nothing is cached yet or the cache belongs to another book
                    if(CollectionUtils.isEmpty(learningWords) || !learningWords.get(0).getBookId().equals(bookId)) {
                        // The cache is passed to loadLearningWords; if it is still empty
                        // afterwards, fillContentCache loads each word's BaseWord to fill it.
                        learningWords = learnHelper.loadLearningWords(bookId, reciteType, contentCache);
                        if(contentCache.size() == 0) {
                            fillContentCache(learningWords, contentCache);
                        }
                        // wordCount is refreshed only on reload; a cached list keeps the earlier
                        // count.
                        wordCount = learnHelper.countNotRepeated(bookId);
                    }
                    // Emits the cached list when no reload was needed; work runs on the IO
                    // scheduler and the caller picks the thread it observes on.
                    emitter.onNext(learningWords);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io());
    }

    public Observable<KePromotionData.PromotionData> loadPromotion() {
        return HttpManager
                .getInstance()
                .getGsonApi()
                .getPromotion(2)
                .map(response -> {
                    // A failed response yields an empty PromotionData and leaves the stored id
                    // untouched.
                    if(response.isFailed()) {
                        return new KePromotionData.PromotionData();
                    }

                    // The last shown carousel id is passed in and the id returned with the chosen
                    // item is stored, so each call continues from where the previous one stopped.
                    String lastId = PreferenceClient.lastKePromotionLearn.get();
                    Pair<KePromotionData.PromotionData, String> pair = response.getCurrentCarousel(lastId);
                    PreferenceClient.lastKePromotionLearn.set(pair.getSecond());
                    return pair.getFirst();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads each word's BaseWord and keeps only non-null translation models, keyed by word id; a
     * later duplicate word id overwrites the earlier one.
     */
    private void fillContentCache(List<LearningWord> list,
                                  Map<String, WordContentModel> map) {
        for(LearningWord w : list) {
            BaseWord bw = learnHelper.loadBaseWord(w);
            if(bw.getWordTransModel() != null) {
                map.put(w.getWordId(), bw.getWordTransModel());
            }
        }
    }

    /**
     * Marks the current entry with status 3 and appends a new entry for the same book, word id and
     * type at the end, so the word comes up again after the rest; currentIndex does not move, and
     * an out-of-range index does nothing.
     */
    public void repeatCurrentWord() {
        if(currentIndex >= 0 && currentIndex < learningWords.size()) {
            LearningWord currentWord = learningWords.get(currentIndex);
            learningWords.get(currentIndex).setStatus(3);
            LearningWord rep = new LearningWord(null,
                    currentWord.getBookId(),
                    currentWord.getWordId(),
                    currentWord.getType(),
                    false, 0, true);
            learningWords.add(rep);
        }
    }

    /**
     * Deletes the book's stored progress, then empties the in-memory list so the next loadWords
     * reloads.
     */
    public void resetProgress() {
        learnHelper.deleteByBookId(bookId);
        learningWords.clear();
    }

    /**
     * Status 1 plus isLearn, then moves to the next entry and raises learnedCount and reviewCount
     * by one; at index 4 with counts 10 and 2 this leaves index 5 and counts 11 and 3.
     */
    public void markReviewed() {
        if(currentIndex >= 0 && currentIndex < learningWords.size()) {
            learningWords.get(currentIndex).setStatus(1);
            learningWords.get(currentIndex).setIsLearn(true);
            learnedCount++;
            currentIndex++;
            reviewCount++;
        }
    }

    /**
     * Same as markReviewed but sets status 2 and leaves reviewCount unchanged.
     */
    public void advance() {
        if(currentIndex >= 0 && currentIndex < learningWords.size()) {
            learningWords.get(currentIndex).setStatus(2);
            learningWords.get(currentIndex).setIsLearn(true);
            learnedCount++;
            currentIndex++;
        }
    }

    /**
     * Sets isLearn and moves on without changing status, learnedCount or reviewCount.
     */
    public void markCurrentIsLearn() {
        learningWords.get(currentIndex).setIsLearn(true);
        currentIndex++;
    }

    /**
     * When index is outside the list nothing is emitted and the stream just completes, so
     * subscribers must handle an empty result.
     */
    public Observable<BaseWord> loadWordAt(int index) {
        return Observable
                .<BaseWord>create(emitter -> {
                    if(index >= 0 && index < learningWords.size()) {
                        LearningWord entity = learningWords.get(index);
                        BaseWord baseWord = learnHelper.loadBaseWord(entity);
                        emitter.onNext(baseWord);
                    }
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io());
    }

    @SuppressLint("CheckResult")
    public void subscribeExamWords(Consumer<List<ExamWord>> consumer) {
        // Created on the first call only; share() gives subscribers that arrive while it runs the
        // same result, and later ones re-run create, which skips straight to emitting examWords
        // because examLoaded is already true.
        if(examObservable == null) {
            examObservable = Observable
                .<List<ExamWord>>create(emitter -> {
                    if(!examLoaded) {
                        examLoaded = true;
                        Map<String, ExamWord> gotWords = new HashMap<>();
                        Map<String, LearningWord> ungotWords = new HashMap<>();
                        // First pass skips repeat entries: status 1 words go to ungotWords, every
                        // other status becomes an ExamWord under the fixed test id, flagged when
                        // its status is 2; both maps are keyed by word id, so one word gives at
                        // most one entry.
                        for(LearningWord w : learningWords) {
                            if(w.isRepeat()) {
                                continue;
                            }
                            if (1 == w.getStatus()) {
                                ungotWords.put(w.getWordId(), w);
                            } else {
                                ExamWord word = new ExamWord(null,
                                        w.getType(),
                                        "learn_exam_id",
                                        w.getBookId(),
                                        w.getWordId(),
                                        contentCache.get(w.getWordId()),
                                        false, false,
                                        2 == w.getStatus());
                                gotWords.put(w.getWordId(), word);
                            }
                        }
                        // A repeated word with status 1 moves from the exam words to the ungot words
                        for(LearningWord w : learningWords) {
                            if (w.isRepeat() && 1 == w.getStatus() &&
                                    gotWords.containsKey(w.getWordId()) &&
                                    !ungotWords.containsKey(w.getWordId())) {
                                gotWords.remove(w.getWordId());
                                ungotWords.put(w.getWordId(), w);
                            }
                        }
                        // Built from HashMap values, so neither list keeps the learning order.
                        List<ExamWord> queryWords = new ArrayList<>( gotWords.values() );
                        List<LearningWord> ungotWordList = new ArrayList<>( ungotWords.values() );
                        // Status-1 words are saved as learned, and the exam words replace whatever
                        // was stored under the same test id.
                        examSynced = learnHelper.markWordsAsLearned(ungotWordList, bookId, reciteType);
                        examHelper.replaceWords(queryWords, "learn_exam_id");
                        examWords = queryWords;
                    }

                    // Delivered on the main thread; a consumer added after completion receives the
                    // cached examWords.
                    emitter.onNext(examWords);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .share();
        }

        examObservable.subscribe(consumer);
    }

    public void saveProgress() {
        // Nothing is written when the list is null or empty.
        if(!CollectionUtils.isEmpty(learningWords)) {
            learnHelper.saveLearningWords(learningWords, bookId);
        }
    }

    /**
     * Fire and forget: the result is not observed and errors are dropped. bookNum is sent as its decimal
     * string, e.g. 12 becomes "12".
     */
    public void uploadProgress(int bookNum) {
        HttpManager.getInstance()
                .getGsonApi()
                .addPromotionParticipant(bookNum + "", 1)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {}, throwable -> {});
    }
}
