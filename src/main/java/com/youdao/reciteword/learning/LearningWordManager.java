/*
 * Manages each book's queue of words being learned, stored in the LearningWord table through
 * greenDAO. loadLearningWords returns a book's stored queue, or builds one with the loader for the
 * book type and the group-count preference, saves it and reloads it. The count, save and delete
 * methods query or rewrite the same table by book id. markWordsAsLearned updates the words in the
 * book's own word table, raises the book's known count or proficiency, and pushes the book's
 * records to sync in the background. Queries detach cached entities first so they read rows from
 * the database.
 */
package com.youdao.reciteword.learning;

import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.LearningWord;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.gen.LearningWordDao;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.loader.DictWordLoader;
import com.youdao.reciteword.loader.ListWordLoader;
import com.youdao.reciteword.loader.NormalWordLoader;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class LearningWordManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static LearningWordManager instance = null;
    private LearningWordDao learningWordDao;

    private LearningWordManager() {
        // The DAO comes from the application's DAO session, so getInstance can only succeed once
        // WordApplication has a session to hand out.
        learningWordDao = WordApplication.getDaoSession().getLearningWordDao();
    }

    public static LearningWordManager getInstance() {

        if (instance == null) {
            synchronized (LearningWordManager.class) {
                if (instance == null) {
                    instance = new LearningWordManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据书本类型、书本ID和设置的组数来获取 LearningWord 列表
     * 如果数据库中已经记录了 LearningWord，则直接从数据库提取返回，
     * 如果没有，则根据设置的组数从本地数据库提取生词，并且保存到数据库中来。
     *
     * @param bookId  书本的 ID
     * @param bookType 书本的类型，如 normal, dict, list
     * @param map     用于收集新提取单词的释义，以单词为键
     * @return 返回生成的 LearningWord 列表
     */

    public synchronized List<LearningWord> loadLearningWords(String bookId, String bookType, Map<String, WordContentModel> map) {
        // 尝试去获取对应的 LearningWord
        learningWordDao.detachAll();
        // The detachAll call just above empties greenDAO's identity scope, so these rows are read
        // from the database rather than served from cached entities.
        QueryBuilder<LearningWord> builder = learningWordDao.queryBuilder();
        builder.where(LearningWordDao.Properties.BookId.eq(bookId));
        builder.orderAsc(LearningWordDao.Properties.Id);
        List<LearningWord> learningWordList = builder.list();
        // A stored queue is returned as it is. New words are generated only when the book has no
        // rows at all, so a partly learned queue survives between calls.
        if (!CollectionUtils.isEmpty(learningWordList)) {
            return learningWordList;
        }

        // 如果未读取到单词，则需要为该书本生成 LearningWord
        int reciteGroupNum = PreferenceClient.groupNum.getInt();

        List<BaseWord> baseWords ;

        // A null bookType throws NullPointerException from the String switch. Any unrecognised
        // type is loaded as a normal book.
        switch (bookType) {
            case "dict":
                baseWords = DictWordLoader.loadDailyWords(reciteGroupNum,bookId);
                break;
            case "list":
                baseWords = ListWordLoader.loadDailyWords(reciteGroupNum,bookId);
                break;
            case "normal":
            default:
                baseWords = NormalWordLoader.loadDailyWords(reciteGroupNum,bookId);
                break;
        }

        if (CollectionUtils.isEmpty(baseWords)) {
            return new ArrayList<>();
        }

        // The empty query result list is reused as the insert batch. wordId is the word head, and
        // bookId is taken from each word rather than from the parameter. The map only gains
        // entries for words that carry a translation model, keyed by word head.
        for (BaseWord baseWord : baseWords) {
            LearningWord learningWord = new LearningWord();
            learningWord.setBookId(baseWord.getBookId());
            learningWord.setType(bookType);
            learningWord.setWordId(baseWord.getWordHead());
            learningWordList.add(learningWord);
            if (baseWord.getWordTransModel() != null) {
                map.put(baseWord.getWordHead(),baseWord.getWordTransModel());
            }
        }

        learningWordDao.insertOrReplaceInTx(learningWordList);

        // The rows are reloaded instead of returning the inserted objects, so both paths return
        // the same id-ascending order read from the table.
        QueryBuilder<LearningWord> reloadBuilder = learningWordDao.queryBuilder();
        reloadBuilder.where(LearningWordDao.Properties.BookId.eq(bookId));
        reloadBuilder.orderAsc(LearningWordDao.Properties.Id);
        return reloadBuilder.list();
    }

    public int countLearned(String bookId) {
        learningWordDao.detachAll();
        QueryBuilder<LearningWord> builder = learningWordDao.queryBuilder();
        builder.where(LearningWordDao.Properties.BookId.eq(bookId));
        // Counts by loading every matching row and taking the list size. The other count methods
        // work the same way with their own conditions.
        builder.where(LearningWordDao.Properties.IsLearn.eq(1));
        return builder.list().size();
    }

    public int countInProgress(String bookId) {
        learningWordDao.detachAll();
        QueryBuilder<LearningWord> builder = learningWordDao.queryBuilder();
        builder.where(LearningWordDao.Properties.BookId.eq(bookId));
        builder.where(LearningWordDao.Properties.Status.eq(1));
        return builder.list().size();
    }

    public int countNotRepeated(String bookId) {
        learningWordDao.detachAll();
        QueryBuilder<LearningWord> builder = learningWordDao.queryBuilder();
        builder.where(LearningWordDao.Properties.BookId.eq(bookId));
        builder.where(LearningWordDao.Properties.IsRepeat.eq(0));
        return builder.list().size();
    }

    public int countActive(String bookId) {
        learningWordDao.detachAll();
        QueryBuilder<LearningWord> builder = learningWordDao.queryBuilder();
        builder.where(LearningWordDao.Properties.BookId.eq(bookId));
        // whereOr is ANDed with the bookId condition, so this counts the book's rows whose Status
        // is 1 or 2.
        builder.whereOr(LearningWordDao.Properties.Status.eq(1),
                LearningWordDao.Properties.Status.eq(2));
        return builder.list().size();
    }

    public BaseWord loadBaseWord(LearningWord learningWord) {
        BaseWord word ;
        // Dispatches on the type stored in the row, with the same fallback to normal as
        // loadLearningWords.
        switch (learningWord.getType()) {
            case "dict":
                word = DictWordHelper.getInstance().queryTheCertainWord(learningWord.getBookId(), learningWord.getWordId());
                break;
            case "list":
                word = ListWordHelper.getInstance().queryTheCertainWord(learningWord.getBookId(), learningWord.getWordId());
                break;
            case "normal":
            default:
                word = NormalWordHelper.getInstance().queryTheCertainWord(learningWord.getBookId(), learningWord.getWordId());
                break;
        }
        return word;
    }

    /**
     * 存储一本书的学习单词，如果已经存在，则覆盖
     *
     * @param learningWordList 学习单词的列表
     * @param bookId           书本 ID
     */
    public void saveLearningWords(final List<LearningWord> learningWordList, final String bookId) {
        // The delete and insert run in one transaction, so a failed insert also rolls back the
        // delete and the book keeps its old rows.
        learningWordDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                deleteByBookId(bookId);
                learningWordDao.insertOrReplaceInTx(learningWordList);
            }
        });
    }

    /**
     * 删除某本书中的学习记录
     *
     * @param bookId 书本 ID
     */
    public void deleteByBookId(String bookId) {
        // Detaching first matters because the delete below deliberately leaves cached entities in
        // place; without it, deleted rows could still be served from the identity scope.
        learningWordDao.detachAll();
        QueryBuilder<LearningWord> builder = learningWordDao.queryBuilder();
        builder.where(LearningWordDao.Properties.BookId.eq(bookId));
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 重置学习单词表
     */
    public void resetTable() {
        // Drops the table if it exists and recreates it if missing, which removes every book's
        // rows, not just one book's.
        LearningWordDao.dropTable(learningWordDao.getDatabase(), true);
        LearningWordDao.createTable(learningWordDao.getDatabase(), true);
    }

    /**
     * 标记单词为已学习
     *
     * @param learningWordList 要标记为已学的单词列表
     * @param bookId           单词本的 ID
     * @param type             单词本的类型
     * @return 单词本是否已全部学完
     */
    public boolean markWordsAsLearned(List<LearningWord> learningWordList, String bookId, String type) {
        // A null or empty list returns false without touching the book or its words.
        if (CollectionUtils.isEmpty(learningWordList)) {
            return false;
        }
        boolean isBookFinished = false;

        switch (type) {
            case "dict":
                DictBook dictBook = DictBookHelper.getInstance().getBookById(bookId);
                List<DictWord> dictWords =  new ArrayList<>();
                for (LearningWord learningWord : learningWordList) {
                    DictWord dictWord= DictWordHelper.getInstance().queryTheCertainWord(bookId, learningWord.getWordId());
                    if (dictWord != null){
                        // Each word found is set to progress 5, stamped with the current time and
                        // has its last-wrong flag cleared. Words the helper cannot find are
                        // skipped but still counted, because the increment below uses
                        // learningWordList.size().
                        dictWord.setProgress(5);
                        dictWord.setLearnTs(System.currentTimeMillis());
                        dictWord.setLastWrong(false);
                        dictWords.add(dictWord);
                    }
                }
                // The known count is capped at the word count. Example: known 95, 10 words, word
                // count 100 gives 105, which is capped to 100 and marks the book finished.
                int known = dictBook.getKnown() + learningWordList.size();
                if (known >= dictBook.getWordCount()){
                    known = dictBook.getWordCount();
                    isBookFinished = true;
                }
                dictBook.setKnown(known);
                DictBookHelper.getInstance().updateKnow(bookId,known);
                DictWordHelper.getInstance().insertOrUpdateWordRecords(bookId,dictWords,true);
                // The sync push runs in the background with both result and error ignored, so a
                // sync failure never changes the returned value.
                SyncManager.pushRecords(dictBook)
                        .subscribe(syncResponseModel -> {

                        }, throwable -> {

                        });
                break;
            case "list":
                ListBook listBook = ListBookHelper.getInstance().getBookById(bookId);
                List<ListWord> listWords =  new ArrayList<>();
                for(LearningWord learningWord: learningWordList){
                    ListWord listWord= ListWordHelper.getInstance().queryTheCertainWord(bookId, learningWord.getWordId());
                    if (listWord != null){
                        listWord.setProgress(5);
                        listWord.setLearnTs(System.currentTimeMillis());
                        listWord.setLastWrong(false);
                        listWords.add(listWord);
                    }
                }

                float listProficiency = listBook.getProficiency();
                // The current proficiency fraction is turned back into a word count, then this
                // batch is added. Example: 200 words at 0.3 gives round(60.0) = 60, plus 20 words
                // is 80, so the new proficiency is 80/200 = 0.4. A book with 0 words takes the
                // finished branch, so the division below is never reached.
                int listProficient = Math.round(listBook.getWordCount() * listProficiency) + learningWordList.size();

                if (listProficient >= listBook.getWordCount()) {
                    listBook.setProficiency(1);
                    isBookFinished = true;
                } else {
                    listBook.setProficiency(listProficient * 1.0f / listBook.getWordCount());
                }
                // The book's proficiency is written before the word records are updated.
                ListBookHelper.getInstance().updateProficiency(bookId,listBook.getProficiency());

                ListWordHelper.getInstance().insertOrUpdateWordRecords(bookId,listWords,true);

                SyncManager.pushRecords(listBook)
                        .subscribe(syncResponseModel -> {

                        }, throwable -> {

                        });
                break;
            case "normal":
                NormalBook normalBook = NormalBookHelper.getInstance().getBookById(bookId);
                List<NormalWord> normalWords =  new ArrayList<>();
                for(LearningWord learningWord: learningWordList){
                    NormalWord normalWord= NormalWordHelper.getInstance().queryTheCertainWord(bookId, learningWord.getWordId());
                    if (normalWord != null){
                        normalWord.setProgress(5);
                        normalWord.setLearnTs(System.currentTimeMillis());
                        normalWord.setLastWrong(false);
                        normalWords.add(normalWord);
                    }
                }

                float normalProficiency = normalBook.getProficiency();
                // Same proficiency arithmetic as the list case above, applied to the normal book.
                int normalProficient = Math.round(normalBook.getWordCount() * normalProficiency) + learningWordList.size();

                if (normalProficient >= normalBook.getWordCount()) {
                    normalBook.setProficiency(1);
                    isBookFinished = true;
                } else {
                    normalBook.setProficiency(normalProficient * 1.0f / normalBook.getWordCount());
                }
                NormalBookHelper.getInstance().updateProficiency(bookId,normalBook.getProficiency());

                NormalWordHelper.getInstance().insertOrUpdateWordRecords(bookId,normalWords,true);

                SyncManager.pushRecords(normalBook)
                        .subscribe(syncResponseModel -> {

                        }, throwable -> {

                        });

                break;

            // An unrecognised type updates nothing and returns false, unlike loadLearningWords,
            // which treats unknown types as normal.
            default:
                break;
        }
        return isBookFinished;
    }
}
