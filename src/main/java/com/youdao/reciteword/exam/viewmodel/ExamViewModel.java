/*
 * Holds the state of one exam session: the exam's word records, the current position, and the
 * question and option lists derived from them. loadExamWords must finish before most other methods
 * run, since they read examWords. It loads the records for examId on an I/O thread, fills in
 * missing word content from the network and writes it back. Answers are recorded on the in-memory
 * words through markCorrect, markWrong and nextWord, persisted by saveProgress and completed by
 * submitExam. Option pools, question types and word details all draw on the same records, topped
 * up with random words of the same type from local tables.
 */
package com.youdao.reciteword.exam.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.exam.choice.ExamQuestion;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.messagecenter.MsgCenterRepository;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.KePromotionData;
import com.youdao.reciteword.util.CollectionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;

public class ExamViewModel extends ViewModel {

    private String wordHead;
    private String wordType;
    private String examId;
    /**
     * Position of the current word in examWords; it starts at the number of already answered
     * records, so a resumed exam continues where it stopped.
     */
    private int index;

    private List<ExamItem> items;
    private List<ExamQuestion> questions;
    private List<ExamItem> pictureItems;
    /**
     * Per-position cache used by loadWord, so a word that was found is looked up only once.
     */
    private SparseArray<BaseWord> wordCache = new SparseArray<>();

    /**
     * Volatile because submitExam and saveProgress may run on different threads; once this is
     * true, saveProgress no longer writes.
     */
    private volatile boolean submitted = false;
    private List<ExamWord> examWords;

    private ExamWordManager examRepo;
    private MsgCenterRepository progressReporter;
    private boolean reviewMode;

    ExamViewModel(String wordHead, @NonNull String wordType,
                  String examId, boolean reviewMode) {
        this.wordHead = wordHead;
        this.wordType = wordType;
        this.examId = examId;
        examRepo = ExamWordManager.getInstance();
        progressReporter = MsgCenterRepository.getInstance();
        // Read from the repository at construction time, before examWords is loaded.
        index = examRepo.countAnswered(examId);
        this.reviewMode = reviewMode;
    }

    /**
     * 为缺少释义内容的单词联网获取内容，并写回考试记录
     */
    private void fetchWordContents(ObservableEmitter<List<ExamWord>> emitter) {

        List<String> wordIdList = new ArrayList<>();
        for (ExamWord examWord : examWords) {
            if (examWord.getWordContent() == null) {
                wordIdList.add(examWord.getWordId());
            }
        }
        // When every word already has content, there is nothing to fetch or write back.
        if (CollectionUtils.isEmpty(wordIdList)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            // A missing network is an error only when some content is missing; loadExamWords still
            // calls onNext and onComplete afterwards, and the emitter ignores both after the
            // error.
            emitter.onError(new Throwable("word content null"));
            return;
        }
        List<WordWrapModel> wordWraps = fetchWordWraps(wordIdList);

        // Fetched models are matched to records by comparing each model's word head with the
        // record's word ID; wraps without a model are skipped, and unmatched records keep null
        // content.
        for (WordWrapModel wordWrapModel : wordWraps) {
            for (ExamWord examWord : examWords) {
                if (wordWrapModel.getWordModel() != null) {
                    if (wordWrapModel.getWordModel().getWordHead().equals(examWord.getWordId()))
                        examWord.setWordContent(wordWrapModel.getWordModel().getWordContentModel());
                }
            }
        }
        // The filled-in content is saved, so later loads of this exam need no network.
        examRepo.replaceWords(examWords, examId);
    }

    public void markCorrect() {
        if (index < 0 || index >= examWords.size())
            return;
        ExamWord word = examWords.get(index);
        word.setHasAnswer(true);
        word.setIsRight(true);
        // Only a correct answer advances the position; after markWrong, the caller moves on with
        // nextWord.
        index++;
    }

    public void markWrong() {
        if (index < 0 || index >= examWords.size())
            return;
        ExamWord word = examWords.get(index);
        word.setHasAnswer(true);
        // The index stays on this word after a wrong answer.
        word.setIsRight(false);
    }

    public void markWrongAnswer() {
        if (index < 0 || index >= examWords.size())
            return;
        ExamWord word = examWords.get(index);
        word.setHasAnswer(true);
        word.setIsRight(false);
    }

    public void nextWord() {
        index += 1;
    }

    /**
     *
     * @return 百分比
     */
    public int getProgressPercent() {
        // Integer division rounds down: 7 correct out of 9 words gives 700 / 9 = 77. The correct
        // count comes from the repository, so it reflects saved progress only.
        return examRepo.countCorrect(examId) * 100 / examWords.size();
    }

    public void clearExamRecord() {
        examRepo.deleteByTestId(examId);
    }

    public String getWordHead2() {
        return wordHead;
    }

    public String getWordType() {
        return wordType;
    }

    public ExamWord getCurrentWord() {
        // Out-of-range positions are clamped: a negative index returns the first word, and index
        // 10 on 10 words returns the last one.
        if (index < 0) {
            return examWords.get(0);
        } else if (index >= examWords.size()) {
            return examWords.get(examWords.size() - 1);
        } else
            return examWords.get(index);
    }

    public List<ExamItem> getItems() {
        // Built lazily on the first call and then reused; words without content are left out of
        // the option pool.
        if (CollectionUtils.isEmpty(items)) {
            items = new ArrayList<>();
            for (ExamWord examWord : examWords) {
                if (examWord.getWordContent() != null) {
                    items.add(new ExamItem(examWord));
                }
            }
            // With fewer than 10 own words, up to 10 random words of the same word type are added,
            // excluding those already present; for example, 4 own words can grow to 14 options.
            if (items.size() >= 10)
                return items;
            items.addAll(fillItems(items, false));
        }
        return items;
    }

    public int getCurrentIndex() {
        return index;
    }

    public List<ExamQuestion> getQuestions() {
        if (CollectionUtils.isEmpty(questions)) {
            questions = new ArrayList<>();
            for (ExamWord examWord : examWords) {
                WordContentModel item = examWord.getWordContent();
                // A word without content gets the fallback types, so questions stay in step with
                // examWords.
                List<Integer> questionTypes = item == null ? Arrays.asList(1, 2)
                        : buildQuestionTypes(item, examWord.getWordId());
                // Each entry in the list has an equal chance, so with [1, 2, 8] each type is
                // picked one time in three.
                int nextType = questionTypes.get((int)(Math.random() * questionTypes.size()));
                ExamQuestion.addQuestion(questions, nextType, examWord, this);
            }
        }
        return questions;
    }

    public List<ExamWord> getExamWords() {
        return examWords;
    }

    public Observable<List<ExamWord>> loadExamWords() {
        return Observable.<List<ExamWord>>create(emitter -> {
            // Runs on an I/O thread; examWords is assigned here, so other methods must wait for
            // this emission.
            examWords = examRepo.queryByTestId(examId);
            fetchWordContents(emitter);
            emitter.onNext(examWords);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    public Observable<KePromotionData.PromotionData> loadPromotion() {
        return HttpManager.getInstance().getGsonApi().getPromotion(1)
                .map((data) -> {
                    // A failed response yields an empty promotion object rather than an error.
                    if (data.isFailed())
                        return new KePromotionData.PromotionData();
                    Pair<KePromotionData.PromotionData, String> result =
                            data.getCurrentCarousel(PreferenceClient.lastKePromotionTest.getString());
                    PreferenceClient.lastKePromotionTest.set(result.getSecond());
                    return result.getFirst();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public List<ExamItem> getPictureItems() {
        if (CollectionUtils.isEmpty(pictureItems)) {
            pictureItems = new ArrayList<>();
            for (ExamWord examWord : examWords) {
                if (examWord.getWordContent() == null)
                    continue;
                String picUrl = examWord.getWordContent().getPicture();
                if (TextUtils.isEmpty(picUrl))
                    continue;
                // Local picture files are named by the name-based UUID of the URL bytes;
                // buildQuestionTypes and addItem derive the same name, so all three must stay in
                // step.
                String fileName = UUID.nameUUIDFromBytes(picUrl.getBytes()).toString();
                File file = new File(StorageUtils.getPictureDir(), fileName);
                if (!file.exists())
                    continue;
                ExamItem item = new ExamItem(examWord);
                pictureItems.add(item);
            }
            // Same top-up rule as getItems, but added words must also have a downloaded picture.
            if (pictureItems.size() >= 10)
                return pictureItems;
            pictureItems.addAll(fillItems(pictureItems, true));
        }
        return pictureItems;
    }

    public BaseWord findBaseWord(ExamWord examWord) {
        return examRepo.findWordOfExam(examWord);
    }

    public String getExamId() {
        return examId;
    }

    public boolean getReviewMode() {
        return reviewMode;
    }

    public Observable<Boolean> submitExam(){
        // Progress is saved before submitted is set, because saveProgress skips writing once the
        // flag is true.
        saveProgress();
        submitted = true;
        // For every exam ID other than "learn_exam_id", the score percentage is reported and the
        // observable emits false; for that ID, the result of finishLearning is returned.
        if (!"learn_exam_id".equals(examId)) {
            progressReporter.updateScore(examId, getProgressPercent());
            return Observable.just(false);
        } else {
            return examRepo.finishLearning(wordHead, wordType);
        }
    }

    public void saveProgress() {
        if (CollectionUtils.isEmpty(examWords) || submitted)
            return;
        // Skipped when there are no words or after submission, so the submitted state is not
        // overwritten.
        examRepo.replaceWords(examWords, examId);
    }

    private List<WordWrapModel> fetchWordWraps(List<String> wordIds) {
        List<WordWrapModel> models;
        // For normal words with a word head, the IDs are first mapped through the normal-word
        // table and fetched with fetchWordsPro; all other cases pass the IDs unchanged to
        // fetchWordsPlus.
        if (wordType.equals("normal") && !TextUtils.isEmpty(wordHead)) {
            List<String> normalIds = NormalWordHelper.getInstance()
                    .queryIdsByWordHead(wordIds, wordHead);
            models = HttpManager.getInstance().fetchWordsPro(normalIds);
        } else {
            models = HttpManager.getInstance().fetchWordsPlus(wordIds);
        }
        return models;
    }

    // 按题型设置收集该单词可用的题型
    private ArrayList<Integer> buildQuestionTypes(@NonNull WordContentModel wordContent, @NonNull String wordId) {

        ArrayList<Integer> types = new ArrayList<>();
        // Each enabled preference adds its types only when the word's content supports them; 1 and
        // 2 are always added together, as are 3 and 4.
        if (PreferenceClient.questShowExam.getBoolean() && !CollectionUtils.isEmpty(wordContent.getExamModels())) {
            types.add(0);
        }
        if (PreferenceClient.questShowCn.getBoolean()) {
            types.add(1);
            types.add(2);
        }
        if (PreferenceClient.questShowEn.getBoolean() && !CollectionUtils.isEmpty(wordContent.getTransModels()) &&
                !TextUtils.isEmpty(wordContent.getTransModels().get(0).getTransOther()) &&
                !wordContent.getTransModels().get(0).getTransOther().toLowerCase().contains(wordId)) {
            types.add(3);
            types.add(4);
        }
        // Requires more than 10 entries in the picture pool, which also triggers building
        // getPictureItems, and a downloaded picture for this word.
        if (PreferenceClient.questShowPic.getBoolean() && getPictureItems().size() > 10) {
            String picUrl = wordContent.getPicture();
            if (!TextUtils.isEmpty(picUrl)) {
                String fileName = UUID.nameUUIDFromBytes(picUrl.getBytes()).toString();
                File file = new File(StorageUtils.getPictureDir(), fileName);
                if (file.exists()) {
                    types.add(5);
                }
            }
        }
        // 听音类题型需要联网
        if (NetworkUtils.isNetworkAvailable()) {
            if (PreferenceClient.questVocalSpell.getBoolean()) {
                types.add(8);
            }
            if (PreferenceClient.questVocalCnexp.getBoolean()) {
                types.add(6);
            }
            if (PreferenceClient.questVocalEnexp.getBoolean() && !CollectionUtils.isEmpty(wordContent.getTransModels()) &&
                    !TextUtils.isEmpty(wordContent.getTransModels().get(0).getTransOther())) {
                types.add(7);
            }
        }
        if (PreferenceClient.questCnexpSpell.getBoolean()) {
            types.add(9);
        }

        // With every preference off or unsupported, the question falls back to types 1 and 2, the
        // same pair used for words without content.
        if (types.size() == 0) {
            types.add(1);
            types.add(2);
        }
        return types;
    }

    private BaseWord buildBaseWord(int position, ObservableEmitter<BaseWord> emitter) {

        // Without a network connection the emitter gets an error and null is returned; loadWord
        // then caches null.
        if (!NetworkUtils.isNetworkAvailable()) {
            emitter.onError(new Throwable("network connect error"));
            return null;
        }
        List<WordWrapModel> wraps = fetchWordWraps(Collections.singletonList(examWords.get(position).getWordId()));
        // Null when the response is empty or lacks a word model.
        if (CollectionUtils.isEmpty(wraps) || wraps.get(0).getWordModel() == null)
            return null;
        BaseWord baseWord;
        // The word object's class follows wordType; "normal" and any unknown type both produce a
        // NormalWord.
        switch (wordType) {
            case "dict": {
                DictWord dictWord = new DictWord();
                dictWord.setWordContentModel(wraps.get(0).getWordModel().getWordContentModel());
                dictWord.setWordHead(wraps.get(0).getWordModel().getWordHead());
                baseWord = dictWord;
                break;
            }
            case "list": {
                ListWord listWord = new ListWord();
                listWord.setWordContentModel(wraps.get(0).getWordModel().getWordContentModel());
                listWord.setWordHead(wraps.get(0).getWordModel().getWordHead());
                baseWord = listWord;
                break;
            }
            case "normal":
            default: {
                NormalWord normalWord = new NormalWord();
                normalWord.setWordContentModel(wraps.get(0).getWordModel().getWordContentModel());
                normalWord.setWordHead(wraps.get(0).getWordModel().getWordHead());
                baseWord = normalWord;
            }
        }

        return baseWord;
    }

    public Observable<BaseWord> loadWord(int position) {
        return Observable.<BaseWord>create(emitter -> {
            // A position outside examWords emits nothing and just completes.
            if (position >= 0 && position < examWords.size()) {
                if (wordCache.get(position) == null) {
                    BaseWord baseWord = examRepo.findWordOfExam(examWords.get(position));
                    // The local word tables are tried first; the network is used only when they
                    // have no entry.
                    if (baseWord == null) {
                        baseWord = buildBaseWord(position, emitter);
                    }
                    // A null result is stored too, but the check below treats it as missing, so a
                    // later call tries again.
                    wordCache.put(position, baseWord);
                }
                // A missing word ends in tryOnError, which does not throw if buildBaseWord has
                // already signalled an error; the onComplete that follows is then ignored.
                if (wordCache.get(position) != null)
                    emitter.onNext(wordCache.get(position));
                else
                    emitter.tryOnError(new Throwable("word not found"));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    public void reportWordStudied(int position) {
        // Fire-and-forget: the position is sent as a string, and both the result and any error are
        // discarded.
        HttpManager.getInstance().getGsonApi().addPromotionParticipant(position + "", 1)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> { }, throwable -> { });
    }

    private List<ExamItem> fillItems(List<ExamItem> currentItems, boolean hasPics) {
        List<ExamItem> items = new ArrayList<>();
        // Case order does not affect matching: "dict" still reaches its own case, and only unknown
        // types use the list table.
        switch (wordType) {
            case "normal": {
                List<String> currentIds = new ArrayList<>(currentItems.size());
                for (ExamItem examItem : currentItems) {
                    currentIds.add(examItem.wordId);
                }
                // Requests 10 random words that exclude the IDs already present; hasPics is passed
                // on to the query, and addItem still checks each picture file.
                List<NormalWord> randomWords = NormalWordHelper.getInstance()
                        .queryRandomWordsByWord(wordHead, currentIds, 10, hasPics);
                for (NormalWord word : randomWords) {
                    addItem(hasPics, items, word);
                }
                break;
            }
            case "list":
            default: {
                List<String> currentIds = new ArrayList<>(currentItems.size());
                for (ExamItem examItem : currentItems) {
                    currentIds.add(examItem.wordId);
                }
                List<ListWord> randomWords = ListWordHelper.getInstance()
                        .queryListRandomWords(currentIds, 10, hasPics);
                for (ListWord word : randomWords) {
                    addItem(hasPics, items, word);
                }
                break;
            }
            case "dict": {
                List<String> currentIds = new ArrayList<>(currentItems.size());
                for (ExamItem examItem : currentItems) {
                    currentIds.add(examItem.wordId);
                }
                List<DictWord> randomWords = DictWordHelper.getInstance()
                        .queryDictRandomWords(currentIds, 10, hasPics);
                for (DictWord word : randomWords) {
                    addItem(hasPics, items, word);
                }
                break;
            }
        }
        return items;
    }

    private void addItem(boolean hasPics, List<ExamItem> items, BaseWord word) {
        // In picture mode a word is kept only if it has content, a picture URL and a downloaded
        // file under the shared UUID naming; otherwise every word is kept.
        if (hasPics) {
            if (word.getWordTransModel() == null)
                return;
            String picUrl = word.getWordTransModel().getPicture();
            if (TextUtils.isEmpty(picUrl))
                return;
            String fileName = UUID.nameUUIDFromBytes(picUrl.getBytes()).toString();
            File file = new File(StorageUtils.getPictureDir(), fileName);
            if (!file.exists())
                return;
            ExamItem item = new ExamItem(word);
            items.add(item);
        } else {
            ExamItem item = new ExamItem(word);
            items.add(item);
        }
    }

    /**
     * Entry of an option pool: a word ID with its content, built from either a local word or an
     * exam record.
     */
    public static class ExamItem {
        public String wordId;
        public WordContentModel content;

        ExamItem(BaseWord word) {
            wordId = word.getWordHead();
            content = word.getWordTransModel();
        }

        ExamItem(ExamWord word) {
            wordId = word.getWordId();
            content = word.getWordContent();
        }
    }
}
