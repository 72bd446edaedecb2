/*
 * Holds one exam session: the exam words, the current position in them, the question cards built
 * from them and pools of option words. loadWords reads the saved words for the exam id, fills
 * missing content from the network and saves it back. getQuestions, getWordItems and
 * getPictureItems build their lists lazily from examWords, so loadWords must run first. The mark
 * methods and advance move index, and finish or saveProgress write answers back through the
 * repository. The saved flag stops any further save once finish has run.
 */
package com.youdao.reciteword.exam.data;

import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.youdao.reciteword.common.network.NetworkClient;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.FileUtils;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.exam.question.ExamCard;
import com.youdao.reciteword.util.ListUtils;
import com.youdao.reciteword.messagecenter.MessageManager;
import com.youdao.reciteword.model.TransModel;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.model.WordWrapModel;

import io.reactivex.k;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ExamViewModel extends ViewModel {

    public static class WordItem {
        public String wordId;
        public WordContentModel wordContent;

        WordItem(BaseWord baseWord) {
            this.wordId = baseWord.getWordHead();
            this.wordContent = baseWord.getWordTransModel();
        }

        WordItem(ExamWord baseWord) {
            this.wordId = baseWord.getWordId();
            this.wordContent = baseWord.getWordContent();
        }
    }

    private ExamDataManager repository;
    private MessageManager messageManager;
    /**
     * Selects the word source: "dict", "normal" or "list". Any other value is treated as list in
     * collectWords and as normal in fetchWordFromNetwork.
     */
    private String type;
    private String wordHead;
    private String examId;
    private List<ExamWord> examWords;
    private boolean learnMode;
    /**
     * Restored from the repository for this exam id and moved forward by markRight and advance. It
     * can pass the end of examWords, and getCurrentWord clamps it.
     */
    private int index;
    private List<ExamCard> examQuestions;
    private List<WordItem> wordItems;
    private List<WordItem> pictureItems;
    /**
     * Content per examWords position, filled by loadWordAt. A null result is stored as an empty
     * slot, so the next call for that position looks it up again.
     */
    private SparseArray<BaseWord> wordCache = new SparseArray<>();
    /**
     * Set by finish so that saveProgress stops writing afterwards. Being volatile, the write is
     * visible to whichever thread calls saveProgress next.
     */
    private volatile boolean saved = false;

    ExamViewModel(String wordHead, @NonNull String type, String examId, boolean learnMode) {
        this.wordHead = wordHead;
        this.type = type;
        this.examId = examId;
        this.repository = ExamDataManager.getInstance();
        this.messageManager = MessageManager.getInstance();
        this.index = repository.loadIndex(examId);
        this.learnMode = learnMode;
    }

    /**
     * The whole load runs inside the create callback, so nothing is read until subscription.
     * examWords is assigned there as a side effect, and the getters below depend on it.
     */
    public k<List<ExamWord>> loadWords() {
        return k.<List<ExamWord>>create(emitter -> {
            examWords = repository.loadExamWords(examId);
            fillWordContent(emitter);
            emitter.a(examWords);
            emitter.a();
        }).subscribeOn(io.reactivex.f.a.b());
    }

    /**
     * Collects the ids of words that have no content. If there are any and the device is online,
     * it fetches them, copies each returned content onto every exam word whose id equals the
     * returned word head, and saves the whole list. Words with no match keep null content.
     * Offline, it passes a Throwable to emitter.a and leaves the words as they are.
     */
    private void fillWordContent(io.reactivex.m<List<ExamWord>> emitter) {
        List<String> wordIds = new ArrayList<>();
        for (ExamWord word : examWords) {
            if (word.getWordContent() == null) {
                wordIds.add(word.getWordId());
            }
        }
        if (!ListUtils.isEmpty(wordIds)) {
            if (NetworkUtils.isConnected()) {
                List<WordWrapModel> wordWraps = fetchWordModels(wordIds);
                for (WordWrapModel wordWrapModel : wordWraps) {
                    for (ExamWord word : examWords) {
                        if (wordWrapModel.getWordModel() != null
                            && wordWrapModel.getWordModel().getWordHead().equals(word.getWordId())) {
                            word.setWordContent(wordWrapModel.getWordModel().getWordContentModel());
                        }
                    }
                }
                repository.saveWords(examWords, examId);
            } else {
                emitter.a(new Throwable("word content null"));
            }
        }
    }

    /**
     * For a "normal" exam with a word head, the ids are replaced by what queryIdsByWordHead
     * returns for them and that head, and those go to fetchNormalWords. Every other case sends the
     * raw ids to fetchWords.
     */
    private List<WordWrapModel> fetchWordModels(List<String> wordIds) {
        List<WordWrapModel> wordWraps;
        if (type.equals("normal") && !TextUtils.isEmpty(wordHead)) {
            List<String> words = NormalWordHelper.getInstance().queryIdsByWordHead(wordIds, wordHead);
            wordWraps = NetworkClient.getInstance().fetchNormalWords(words);
        } else {
            wordWraps = NetworkClient.getInstance().fetchWords(wordIds);
        }
        return wordWraps;
    }

    public List<ExamWord> getExamWords() {
        return examWords;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Clamps index into the list. For example, with 20 words an index of 20 (after the last
     * markRight) gives word 19. examWords must not be empty.
     */
    public ExamWord getCurrentWord() {
        if (index < 0) {
            return examWords.get(0);
        }
        if (index >= examWords.size()) {
            return examWords.get(examWords.size() - 1);
        }
        return examWords.get(index);
    }

    public List<ExamCard> getQuestions() {
        // Built once and reused, and rebuilt only if it is empty. getQuestTypes takes content as
        // non-null, so a word without content gets the fallback types.
        if (ListUtils.isEmpty(examQuestions)) {
            examQuestions = new ArrayList<>();
            for (ExamWord word : examWords) {
                List<Integer> questTypes = word.getWordContent() == null ? Arrays.asList(1, 2)
                    : getQuestTypes(word.getWordContent(), word.getWordId());
                // Picks a type uniformly at random. For example, with types [1, 2, 3, 4] and
                // Math.random() of 0.6, (int)(4 * 0.6) = 2, which selects type 3.
                int questType = questTypes.get((int) (questTypes.size() * Math.random()));
                ExamCard.addCard(examQuestions, questType, word, this);
            }
        }
        return examQuestions;
    }

    // Collects the question type ids enabled in the preferences that fit this word.
    private ArrayList<Integer> getQuestTypes(@NonNull WordContentModel word, @NonNull String wordHead) {
        ArrayList<Integer> types = new ArrayList<>();
        if (PreferenceClient.questShowExam.getBoolean()) {
            if (!ListUtils.isEmpty(word.getExamModels())) {
                types.add(0);
            }
        }
        if (PreferenceClient.questShowCn.getBoolean()) {
            types.add(1);
            types.add(2);
        }
        if (PreferenceClient.questShowEn.getBoolean()) {
            // English-definition types need a first translation whose other-language text is
            // non-empty and, once lower-cased, does not contain the word head.
            if (!ListUtils.isEmpty(word.getTransModels())
                && !TextUtils.isEmpty(((TransModel) word.getTransModels().get(0)).getTransOther())
                && !((TransModel) word.getTransModels().get(0)).getTransOther().toLowerCase().contains(wordHead)) {
                types.add(3);
                types.add(4);
            }
        }
        if (PreferenceClient.questShowPic.getBoolean()) {
            // Picture questions need more than 10 words in the picture pool and a cached image for
            // this word. The first call to getPictureItems may query the database.
            if (getPictureItems().size() > 10) {
                String picture = word.getPicture();
                if (!TextUtils.isEmpty(picture)) {
                    // Cached pictures are named by a name-based UUID of the picture string's
                    // bytes, the same naming used in getPictureItems and addWordItem.
                    String uri = UUID.nameUUIDFromBytes(picture.getBytes()).toString();
                    File file = new File(FileUtils.getPictureDir(), uri);
                    if (file.exists()) {
                        types.add(5);
                    }
                }
            }
        }
        // Voice types 6, 7 and 8 are offered only when online, since playback needs a connection.
        if (NetworkUtils.isConnected()) {
            if (PreferenceClient.questVocalSpell.getBoolean()) {
                types.add(8);
            }
            if (PreferenceClient.questVocalCnexp.getBoolean()) {
                types.add(6);
            }
            if (PreferenceClient.questVocalEnexp.getBoolean()) {
                types.add(7);
            }
        }
        if (PreferenceClient.questCnexpSpell.getBoolean()) {
            types.add(9);
        }
        // If no preference yields a type, this falls back to 1 and 2, the types questShowCn
        // enables, as getQuestions does for words without content.
        if (types.size() == 0) {
            types.add(1);
            types.add(2);
        }
        return types;
    }

    /**
     * Builds the pool once from exam words that have content. A pool of 10 or more is returned as
     * is. Below 10, it asks the local table for the type for 10 random words not already in the
     * pool and appends them.
     */
    public List<WordItem> getWordItems() {
        if (ListUtils.isEmpty(wordItems)) {
            wordItems = new ArrayList<>();
            for (ExamWord examWord : examWords) {
                if (examWord.getWordContent() != null) {
                    wordItems.add(new WordItem(examWord));
                }
            }
            if (wordItems.size() >= 10) {
                return wordItems;
            }
            wordItems.addAll(collectWords(wordItems, false));
        }
        return wordItems;
    }

    /**
     * Like getWordItems, but keeps only words whose picture file is cached. The random extras are
     * filtered the same way by addWordItem, so the result can still hold fewer than 10.
     */
    public List<WordItem> getPictureItems() {
        if (ListUtils.isEmpty(pictureItems)) {
            pictureItems = new ArrayList<>();
            for (ExamWord examWord : examWords) {
                if (examWord.getWordContent() != null) {
                    String picture = examWord.getWordContent().getPicture();
                    if (!TextUtils.isEmpty(picture)) {
                        String uri = UUID.nameUUIDFromBytes(picture.getBytes()).toString();
                        File file = new File(FileUtils.getPictureDir(), uri);
                        if (file.exists()) {
                            pictureItems.add(new WordItem(examWord));
                        }
                    }
                }
            }
            if (pictureItems.size() >= 10) {
                return pictureItems;
            }
            pictureItems.addAll(collectWords(pictureItems, true));
        }
        return pictureItems;
    }

    /**
     * Turns the excluded items into ids and asks this type's helper for 10 random words outside
     * them, passing hasPicture to the query. The "normal" case also restricts the query by
     * wordHead.
     */
    private List<WordItem> collectWords(List<WordItem> exclude, boolean hasPicture) {
        List<WordItem> items = new ArrayList<>();
        switch (type) {
            case "dict": {
                List<String> excludeIds = new ArrayList<>(exclude.size());
                for (WordItem w : exclude) {
                    excludeIds.add(w.wordId);
                }
                List<DictWord> dictWords = DictWordHelper.getInstance()
                    .queryDictRandomWords(excludeIds, 10, hasPicture);
                for (DictWord dictWord : dictWords) {
                    addWordItem(hasPicture, items, dictWord);
                }
                break;
            }
            case "normal": {
                List<String> excludeIds = new ArrayList<>(exclude.size());
                for (WordItem w : exclude) {
                    excludeIds.add(w.wordId);
                }
                List<NormalWord> normalWords = NormalWordHelper.getInstance()
                    .queryRandomWordsByWord(wordHead, excludeIds, 10, hasPicture);
                for (NormalWord normalWord : normalWords) {
                    addWordItem(hasPicture, items, normalWord);
                }
                break;
            }
            case "list":
            default: {
                List<String> excludeIds = new ArrayList<>(exclude.size());
                for (WordItem w : exclude) {
                    excludeIds.add(w.wordId);
                }
                List<ListWord> listWords = ListWordHelper.getInstance()
                    .queryListRandomWords(excludeIds, 10, hasPicture);
                for (ListWord listWord : listWords) {
                    addWordItem(hasPicture, items, listWord);
                }
                break;
            }
        }
        return items;
    }

    /**
     * With hasPicture, a word is kept only if its translation model has a picture whose file
     * exists. Without it, every word is added.
     */
    private void addWordItem(boolean hasPicture, List<WordItem> items, BaseWord normalWord) {
        if (hasPicture) {
            if (normalWord.getWordTransModel() != null) {
                String picture = normalWord.getWordTransModel().getPicture();
                if (!TextUtils.isEmpty(picture)) {
                    String uri = UUID.nameUUIDFromBytes(picture.getBytes()).toString();
                    File file = new File(FileUtils.getPictureDir(), uri);
                    if (file.exists()) {
                        items.add(new WordItem(normalWord));
                    }
                }
            }
        } else {
            items.add(new WordItem(normalWord));
        }
    }

    /**
     * Records a wrong answer but leaves index unchanged, so the same word stays current until
     * advance is called.
     */
    public void markWrong() {
        if (index >= 0 && index < examWords.size()) {
            ExamWord word = examWords.get(index);
            word.setHasAnswer(true);
            word.setIsRight(false);
        }
    }

    /**
     * Unlike markWrong and markSkipped, a right answer also moves index on by one.
     */
    public void markRight() {
        if (index >= 0 && index < examWords.size()) {
            ExamWord word = examWords.get(index);
            word.setHasAnswer(true);
            word.setIsRight(true);
            index++;
        }
    }

    /**
     * Affects the word just as markWrong does: answered but not right, with index left as it is.
     */
    public void markSkipped() {
        if (index >= 0 && index < examWords.size()) {
            ExamWord word = examWords.get(index);
            word.setHasAnswer(true);
            word.setIsRight(false);
        }
    }

    public void advance() {
        index++;
    }

    /**
     * Saves before setting saved, so this final save still runs. The fixed id "learn_exam_id"
     * finishes through the repository with wordHead and type. Any other exam reports its percent
     * to the message manager and returns k.just(false).
     */
    public k<Boolean> finish() {
        saveProgress();
        saved = true;
        if ("learn_exam_id".equals(examId)) {
            return repository.finishExam(wordHead, type);
        } else {
            messageManager.updateExamProgress(examId, getProgressPercent());
            return k.just(false);
        }
    }

    /**
     * Integer percent of finished words as counted by the repository, rounded down. For example, 7
     * of 20 gives 7 * 100 / 20 = 35.
     */
    public int getProgressPercent() {
        int finished = repository.countFinished(examId);
        return finished * 100 / examWords.size();
    }

    public void clearProgress() {
        repository.clearProgress(examId);
    }

    /**
     * For an index in range, content comes from the cache, then the repository, then the network.
     * A non-null word is passed to emitter.a. emitter.a() is called in every case, including an
     * out-of-range index.
     */
    public k<BaseWord> loadWordAt(int i) {
        return k.<BaseWord>create(emitter -> {
            if (i >= 0 && i < examWords.size()) {
                if (wordCache.get(i) == null) {
                    BaseWord word = repository.loadWordContent(examWords.get(i));
                    if (word == null) {
                        word = fetchWordFromNetwork(i, emitter);
                    }
                    wordCache.put(i, word);
                }
                if (wordCache.get(i) != null) {
                    emitter.a(wordCache.get(i));
                }
            }
            emitter.a();
        }).subscribeOn(io.reactivex.f.a.b());
    }

    /**
     * Fetches one word through fetchWordModels and wraps its head and content in the entity for
     * the type: DictWord for "dict", ListWord for "list" and NormalWord otherwise. It returns null
     * when no model comes back.
     */
    private BaseWord fetchWordFromNetwork(int i, io.reactivex.m<BaseWord> emitter) {
        BaseWord word = null;
        List<WordWrapModel> wordModels = fetchWordModels(
            Collections.singletonList(examWords.get(i).getWordId()));
        if (!ListUtils.isEmpty(wordModels) && wordModels.get(0).getWordModel() != null) {
            if (NetworkUtils.isConnected()) {
                switch (type) {
                    case "dict": {
                        DictWord dictWord = new DictWord();
                        dictWord.setWordContentModel(
                            wordModels.get(0).getWordModel().getWordContentModel());
                        dictWord.setWordHead(wordModels.get(0).getWordModel().getWordHead());
                        word = dictWord;
                        break;
                    }
                    case "normal":
                    default: {
                        NormalWord normalWord = new NormalWord();
                        normalWord.setWordContentModel(
                            wordModels.get(0).getWordModel().getWordContentModel());
                        normalWord.setWordHead(wordModels.get(0).getWordModel().getWordHead());
                        word = normalWord;
                        break;
                    }
                    case "list": {
                        ListWord listWord = new ListWord();
                        listWord.setWordContentModel(
                            wordModels.get(0).getWordModel().getWordContentModel());
                        listWord.setWordHead(wordModels.get(0).getWordModel().getWordHead());
                        word = listWord;
                        break;
                    }
                }
            } else {
                emitter.a(new Throwable("network connect error"));
            }
        }
        return word;
    }

    public BaseWord convertWord(ExamWord word) {
        return repository.loadWordContent(word);
    }

    /**
     * Writes only when there are words and finish has not yet set saved, so any call after finish
     * does nothing.
     */
    public void saveProgress() {
        if (!ListUtils.isEmpty(examWords) && !saved) {
            repository.saveWords(examWords, examId);
        }
    }

    public String getWordHead2() {
        return wordHead;
    }

    public String getType() {
        return type;
    }

    public String getExamId() {
        return examId;
    }

    public boolean isLearnMode() {
        return learnMode;
    }
}
