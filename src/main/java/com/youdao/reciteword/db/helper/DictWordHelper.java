/*
 * Keeps one database table of dictionary words and their learning state, grouped by a book or
 * category id (bid), and wraps the greenDAO DAO for it. Nearly every read first calls detachAll so
 * that it returns entities loaded fresh from the database rather than cached instances. A word's
 * state follows its progress and learn time: progress <= 1 with learnTs 0 counts as new, 1 <
 * progress < 5 (or progress <= 1 with learnTs > 0) as learning, and progress >= 5 as finished.
 * Updates load rows, change fields on the loaded entities and write them back in one transaction;
 * StarOp and ProgressOp are boolean flags that later queries select on.
 */
package com.youdao.reciteword.db.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.gen.DictWordDao;
import com.youdao.reciteword.model.TransModel;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.WordComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

public class DictWordHelper extends BaseHelper {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile DictWordHelper instance = null;
    /**
     * Taken from the session inherited from BaseHelper; all entity reads and writes in this helper
     * go through it.
     */
    private DictWordDao dao;

    private DictWordHelper() {
        dao = session.getDictWordDao();
    }

    /**
     * The first check skips the lock once the instance exists; the second check, inside the lock,
     * stops two threads that both saw null from each creating one.
     */
    public static DictWordHelper getInstance() {
        if (instance == null) {
            synchronized (DictWordHelper.class) {
                if (instance == null) {
                    instance = new DictWordHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Words are matched by head across all bids, so a head stored under several books is starred
     * in each; heads with no row are ignored. StarOp is cleared, so these rows drop out of
     * getStarredWordsOp.
     */
    public void addStarredWords(List<String> dictWordList) {
        if (CollectionUtils.isEmpty(dictWordList)) {
            return;
        }
        // 刷新缓存
        dao.detachAll();
        QueryBuilder<DictWord> sourceTableQueryBuilder = dao.queryBuilder();
        // 数据库中待收藏的单词
        sourceTableQueryBuilder.where(DictWordDao.Properties.WordHead.in(dictWordList));
        List<DictWord> forStarList = sourceTableQueryBuilder.list();
        for (DictWord dictWord : forStarList) {
            dictWord.setStar(true);
            dictWord.setStarOp(false);
        }

        dao.updateInTx(forStarList);
    }

    // 删除不属于给定分类的单词
    public void cleanWordExceptCategories(List<String> ignoredBids) {
        if (!CollectionUtils.isEmpty(ignoredBids)) {
            QueryBuilder<DictWord> deleteBuidler = dao.queryBuilder();
            deleteBuidler.where(DictWordDao.Properties.Bid.notIn(ignoredBids));
            // Cached entities for the deleted rows stay attached; the query methods here call
            // detachAll first, so they do not see them.
            deleteBuidler.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void clearCache() {
        dao.detachAll();
    }

    // 按分类清除学习记录
    public void clearRecordByCategory(String categoryId) {
        // Resetting to progress 1 with learnTs 0 moves every word of the category back into the
        // set that queryNewWords returns.
        List<DictWord> list = queryDictWordsByCategory(categoryId);
        for (DictWord item : list) {
            item.setProgress(1);
            item.setLearnTs(0L);
            item.setProgressOp(false);
        }
        updateInTx(list);
    }

    public int countCategoryWords(String bid) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Bid.eq(bid));
        return (int) builder.count();
    }

    /**
     * Counts the same rows as queryStarWordCount: words of the bid with Star true.
     */
    public int countStarWords(String bid){
        dao.detachAll();
        QueryBuilder<DictWord> sourceTableQueryBuilder = dao.queryBuilder();
        sourceTableQueryBuilder.where(DictWordDao.Properties.Bid.eq(bid));
        sourceTableQueryBuilder.where(DictWordDao.Properties.Star.eq(true));
        long starWordsCountLong = sourceTableQueryBuilder.count();
        return (int)starWordsCountLong;
    }


    public void deleteAll() {
        // Drops and recreates the table through the database, which removes every row of every bid
        // without loading any entity.
        DictWordDao.dropTable(dao.getDatabase(), true);
        DictWordDao.createTable(dao.getDatabase(), true);
    }

    public void deleteDictWords(List<DictWord> dictWordList) {
        dao.deleteInTx(dictWordList);
    }

    /**
     * Deletes every row whose head is in the list, in all bids, because the lookup runs over every
     * stored word; the set removes duplicates in the input and gives constant-time lookups.
     */
    public void deleteDictWordsWithHeads(List<String> dictWords) {
        if (CollectionUtils.isEmpty(dictWords)) {
            return;
        }

        final Set<String> wordsShouldDelete = new HashSet<>();
        wordsShouldDelete.addAll(dictWords);

        List<DictWord> allSoredWords = queryAllDictWordsOrderByTimeDesc();
        List<DictWord> dictWordList = new ArrayList<>(dictWords.size());
        for (DictWord dictWord : allSoredWords) {
            if (wordsShouldDelete.contains(dictWord.getWordHead())) {
                dictWordList.add(dictWord);
            }
        }

        deleteDictWords(dictWordList);
    }

    public void deleteStarredWords(List<String> dictWordList) {
        if (CollectionUtils.isEmpty(dictWordList)) {
            return;
        }
        // 刷新缓存
        dao.detachAll();
        QueryBuilder<DictWord> sourceTableQueryBuilder = dao.queryBuilder();
        // 数据库中待取消收藏的单词
        sourceTableQueryBuilder.where(DictWordDao.Properties.WordHead.in(dictWordList));
        List<DictWord> forStarList = sourceTableQueryBuilder.list();
        for (DictWord dictWord : forStarList) {
            dictWord.setStar(false);
            dictWord.setStarOp(false);
        }
        dao.updateInTx(forStarList);
    }

    /**
     * Returns the rows whose StarOp flag is still set; addStarredWords and deleteStarredWords
     * clear that flag on the rows they touch.
     */
    public List<DictWord> getStarredWordsOp() {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.StarOp.eq(true));
        return builder.list();
    }

    public void insertOrReplaceInTx(List<DictWord> dictWordList) {
        if (CollectionUtils.isEmpty(dictWordList)) {
            return;
        }
        dao.insertOrReplaceInTx(dictWordList);
    }

    /**
     * synchronized so two merges cannot read the same old list and both insert a head. The merge
     * needs both lists in one order, so the stored words are loaded by head ascending and the
     * incoming list is sorted in place with the same kind of head order. Example: old [apple, cat]
     * and new [bat, cat, dog]: apple < bat skips apple, cat > bat inserts bat, cat == cat updates
     * cat, then the tail loop inserts dog.
     */
    public synchronized void insertOrUpdateDictWords(List<DictWord> newDictWords) {
        if (CollectionUtils.isEmpty(newDictWords)) {
            return;
        }

        List<DictWord> sortedDictWord = queryDictWordsOrderByWord();

        Collections.sort(newDictWords, WordComparators.wordHeadComparator);

        List<DictWord> insert = new ArrayList<>();
        List<DictWord> update = new ArrayList<>();

        int oldIdx = 0;
        int oldSize = sortedDictWord.size();
        int newIdx = 0;
        int newSize = newDictWords.size();
        DictWord oldDictWord;
        DictWord newDictWord;

        // 两个有序列表归并：已存在的更新，不存在的插入
        while (oldIdx < oldSize && newIdx < newSize) {
            oldDictWord = sortedDictWord.get(oldIdx);
            newDictWord = newDictWords.get(newIdx);
            // Assumes every head is non-null; compareTo throws on a null head.
            int sign = oldDictWord.getWordHead().compareTo(newDictWord.getWordHead());
            if (sign == 0) {
                // Translation and content are copied only when the incoming word has them, so a
                // sparse update keeps the stored values; add time, bid and lastWrong are always
                // overwritten.
                if (newDictWord.getDictTrans() != null) {
                    oldDictWord.setDictTrans(newDictWord.getDictTrans());
                }
                oldDictWord.setAddTime(newDictWord.getAddTime());
                oldDictWord.setBid(newDictWord.getBid());
                if (newDictWord.getWordContentModel() != null) {
                    oldDictWord.setWordContentModel(newDictWord.getWordContentModel());
                }
                oldDictWord.setLastWrong(newDictWord.getLastWrong());

                update.add(oldDictWord);
                oldIdx++;
                newIdx++;
            } else if (sign > 0) {
                insert.add(newDictWord);
                newIdx++;
            } else {
                // Old words with no incoming match are left unchanged; merging never deletes.
                oldIdx++;
            }
        }
        // Incoming heads left over once the old list is exhausted sort after every stored head and
        // are all new.
        while (newIdx < newSize) {
            insert.add(newDictWords.get(newIdx++));
        }
        insertOrReplaceInTx(insert);
        updateInTx(update);
    }

    /**
     * Matching is by head within the one bid only. When a head occurs twice in that bid, the later
     * put wins, which is the older row in add-time order. Only the learn time, progress, lastWrong
     * and, when progressOp is true, the ProgressOp flag are copied onto existing rows; ProgressOp
     * is the flag queryPushDictWords selects and updatePushFlag resets.
     */
    public synchronized void insertOrUpdateWordRecords(String bid, List<DictWord> newRecordList, boolean progressOp) {
        List<DictWord> oldDictWords = queryDictWordsOrderByTimeDesc(bid);

        // 构建查找table
        HashMap<String, DictWord> dictWordMap = new HashMap<>();
        for (DictWord word : oldDictWords) {
            dictWordMap.put(word.getWordHead(), word);
        }

        List<DictWord> insert = new ArrayList<>();
        List<DictWord> update = new ArrayList<>();

        for (DictWord newDictWord: newRecordList) {
            if (dictWordMap.get(newDictWord.getWordHead()) == null) {
                if (progressOp) {
                    newDictWord.setProgressOp(true);
                }
                insert.add(newDictWord);
            } else {
                DictWord oldDictWord = dictWordMap.get(newDictWord.getWordHead());
                oldDictWord.setLearnTs(newDictWord.getLearnTs());
                oldDictWord.setProgress(newDictWord.getProgress());
                if (progressOp) {
                    oldDictWord.setProgressOp(true);
                }
                oldDictWord.setLastWrong(newDictWord.getLastWrong());
                update.add(oldDictWord);
            }
        }

        insertOrReplaceInTx(insert);
        updateInTx(update);
    }

    // 以添加时间倒序查询生词
    public List<DictWord> queryAllDictWordsOrderByTimeDesc() {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.orderDesc(DictWordDao.Properties.AddTime);
        return builder.list();
    }

    public List<DictWord> queryAllPicWords() {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.PicCachePath.isNotNull());
        return builder.list();
    }

    public List<String> queryBookCategory() {
        dao.detachAll();
        // group by bid yields each distinct bid once; the cursor is read column 0 per row and
        // closed before returning.
        Cursor cursor = session.getDatabase().rawQuery("select bid from S_DictWord group by bid", new String[0]);
        List<String> dictWords = new ArrayList<>();
        while (cursor.moveToNext()) {
            dictWords.add(cursor.getString(0));
        }
        cursor.close();
        return dictWords;
    }


    /**
     * Keeps words that have content or a translation, excludes the given heads, and returns at
     * most limit rows, most recently learned first. With isPic it also requires a picture path
     * that is neither null nor empty. Conditions may be added after limit because the builder
     * assembles the query only when list runs.
     */
    public List<DictWord> queryDictRandomWords(List<String> exclude, int limit, boolean isPic) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.whereOr(DictWordDao.Properties.WordContentModel.isNotNull(), DictWordDao.Properties.DictTrans.isNotNull()); // 查有释义的
        builder.where(DictWordDao.Properties.WordHead.notIn(exclude));
        builder.orderDesc(DictWordDao.Properties.LearnTs);
        builder.limit(limit);

        if (isPic) {
            builder.where(DictWordDao.Properties.PicCachePath.isNotNull());
            builder.where(DictWordDao.Properties.PicCachePath.notEq(""));
        }

        return builder.list();
    }

    public List<DictWord> queryDictWordsByCategory(String categoryId) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Bid.eq(categoryId));
        return builder.list();
    }

    public List<DictWord> queryDictWordsOrderByTimeDesc(String bid) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Bid.eq(bid));
        builder.orderDesc(DictWordDao.Properties.AddTime);
        return builder.list();
    }

    public List<DictWord> queryDictWordsOrderByWord() {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.orderAsc(DictWordDao.Properties.WordHead);
        return builder.list();
    }

    /**
     * count(*) yields one row, so the loop stores that single value; count stays 0 only if no row
     * comes back.
     */
    public int queryFinishedCount(String dictId) {
        Cursor cursor = session.getDatabase().rawQuery("select count(*) from S_DictWord where bid = ? and progress >= 5", new String[]{dictId});
        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * The last argument is a row offset, not a page number: pageSize 20 with index 40 returns the
     * 41st to 60th matching rows.
     */
    public List<DictWord> queryFinishedWords(String bid, int pageSize, int learnedWordsIndex) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Bid.eq(bid));
        builder.where(DictWordDao.Properties.WordHead.isNotNull());
        builder.where(DictWordDao.Properties.Progress.ge(5));
        builder.limit(pageSize);
        builder.offset(learnedWordsIndex);
        return builder.list();
    }

    public List<DictWord> queryLastWrongWords(String bid) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Bid.eq(bid));
        builder.where(DictWordDao.Properties.LastWrong.eq(true));
        builder.orderAsc(DictWordDao.Properties.LearnTs);
        return builder.list();
    }

    public int queryLearningCount(String dictId) {
        // The condition is the same learning set that queryLearningWords selects, so this count
        // matches the rows that method pages through.
        Cursor cursor = session.getDatabase().rawQuery("select count(*) from S_DictWord where bid = ? and " +
                "((progress > 1 and progress < 5) or (progress <=1 and learn_ts > 0))", new String[]{dictId});
        int count = 0;
        while (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    public List<DictWord> queryLearningWords(String bid, int pageSize, int learningWordsIndex) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Bid.eq(bid));
        builder.where(DictWordDao.Properties.WordHead.isNotNull());
        // whereOr of two and-groups gives (1 < progress < 5) OR (progress <= 1 AND learnTs > 0),
        // ANDed with the bid and non-null head conditions.
        builder.whereOr(builder.and(DictWordDao.Properties.Progress.gt(1), DictWordDao.Properties.Progress.lt(5)),
                builder.and(DictWordDao.Properties.Progress.le(1), DictWordDao.Properties.LearnTs.gt(0)));
        builder.limit(pageSize);
        builder.offset(learningWordsIndex);
        return builder.list();
    }

    /**
     * Only never-learned words match: learnTs 0 with progress at most 1, newest additions first.
     */
    public List<DictWord> queryNewWords(String bid, int pageSize, int newWordIndex) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Bid.eq(bid));
        builder.where(DictWordDao.Properties.Progress.le(1));
        builder.where(DictWordDao.Properties.LearnTs.eq(0));
        builder.limit(pageSize);
        builder.offset(newWordIndex);
        builder.orderDesc(DictWordDao.Properties.AddTime);
        return builder.list();
    }

    public List<DictWord> queryNotFinishedWords(String bid, int limit) {
        dao.detachAll();

        long currentTs = System.currentTimeMillis();

        // The join keeps pairs where the word's progress equals degree, and gap is read as days,
        // so gap * 86,400,000 is its length in milliseconds. A row matches while its next review
        // time is still ahead: learned one day ago with gap 2 gives -1 day < 0, so it is included,
        // oldest learn time first.
        Cursor cursor = session.getDatabase().rawQuery("select _id, word, dict_trans, normal_trans, progress, learn_ts, progress_op, pic_path " +
                "from S_DictWord join S_Degree " +
                "where progress = degree and bid = ? and ((progress > 1 and progress < 5) or (progress <=1 and learn_ts > 0))" +
                " and (? - learn_ts - gap * 24 * 60 * 60 * 1000 < 0)" +
                "order by learn_ts asc limit ?",
                new String[]{bid, String.valueOf(currentTs), String.valueOf(limit)});
        List<DictWord> dictWords = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Only the eight selected columns are filled in; bid comes from the argument, every
            // other field keeps its default, and progress_op is stored as an integer where 1 means
            // true.
            DictWord dictWord = new DictWord();
            dictWord.setBid(bid);
            dictWord.setId(cursor.getLong(0));
            dictWord.setWordHead(cursor.getString(1));
            dictWord.setDictTrans(new TransModel().toList(cursor.getString(2)));
            dictWord.setWordContentModel(new WordContentModel().toModel(cursor.getString(3)));
            dictWord.setProgress(cursor.getInt(4));
            dictWord.setLearnTs(cursor.getLong(5));
            dictWord.setProgressOp(cursor.getInt(6) == 1);
            dictWord.setPicCachePath(cursor.getString(7));
            dictWords.add(dictWord);
        }
        cursor.close();
        return dictWords;
    }

    public List<DictWord> queryPushDictWords() {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.ProgressOp.eq(true));
        return builder.list();
    }

    public List<DictWord> queryReviewedWords(String bid, int limit) {
        dao.detachAll();

        long currentTs = System.currentTimeMillis();
        // Selects the same learning rows as queryNotFinishedWords but only those whose review time
        // has passed, ordered by milliseconds overdue times weight. Example: one day overdue with
        // weight 2 scores 172,800,000, three days overdue with weight 1 scores 259,200,000, so the
        // second comes first. The current time is bound twice, once per placeholder.
        Cursor cursor = session.getDatabase().rawQuery("select _id, word, dict_trans, normal_trans, progress, learn_ts, progress_op, pic_path " +
                "from S_DictWord join S_Degree " +
                "where progress = degree and bid = ? and ((progress > 1 and progress < 5) or (progress <= 1 and learn_ts > 0))" +
                " and (? - learn_ts - gap * 24 * 60 * 60 * 1000 >= 0)" +
                "order by (? - learn_ts - gap * 24 * 60 * 60 * 1000) * weight desc limit ?",
                new String[]{bid, String.valueOf(currentTs), String.valueOf(currentTs),
                        String.valueOf(limit)});

        List<DictWord> dictWords = new ArrayList<>();
        while (cursor.moveToNext()) {
            DictWord dictWord = new DictWord();
            dictWord.setBid(bid);
            dictWord.setId(cursor.getLong(0));
            dictWord.setWordHead(cursor.getString(1));
            dictWord.setDictTrans(new TransModel().toList(cursor.getString(2)));
            dictWord.setWordContentModel(new WordContentModel().toModel(cursor.getString(3)));
            dictWord.setProgress(cursor.getInt(4));
            dictWord.setLearnTs(cursor.getLong(5));
            dictWord.setProgressOp(cursor.getInt(6) == 1);
            dictWord.setPicCachePath(cursor.getString(7));
            dictWords.add(dictWord);
        }

        cursor.close();
        return dictWords;
    }

    public int queryStarWordCount(String bid) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Bid.eq(bid));
        builder.where(DictWordDao.Properties.Star.eq(true));
        return (int) builder.count();
    }

    public List<DictWord> queryStarWords(String bid, int pageSize, int starWordsPageIndex) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Star.eq(true));
        builder.where(DictWordDao.Properties.Bid.eq(bid));
        builder.limit(pageSize);
        builder.offset(starWordsPageIndex);
        return builder.list();
    }

    /**
     * 查询单词，优先进度高的；指定范围时删除其余重复记录；没有记录返回null。
     * @param bid 这个范围里面选择
     * @param word   单词
     * @return 选择的单词
     */
    public DictWord queryTheCertainWord(String bid, String word) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.WordHead.eq(word));

        boolean isBidSpecified = false;
        if (!TextUtils.isEmpty(bid)) {
            builder.where(DictWordDao.Properties.Bid.eq(bid));
            isBidSpecified = true;
        }

        builder.orderDesc(DictWordDao.Properties.Progress);
        List<DictWord> wordList = builder.list();

        if (isBidSpecified) {
            // Index 0 is the row with the highest progress and is kept; every lower-ranked
            // duplicate in that bid is deleted one call at a time. With no bid, rows from all
            // categories are searched and none are deleted.
            for (int i = 1; i < wordList.size(); i++) {
                dao.delete(wordList.get(i));
            }
        }

        return CollectionUtils.isEmpty(wordList) ? null : wordList.get(0);
    }

    /**
     * Empty varargs return early, so no transaction is opened for nothing.
     */
    public void updateInTx(DictWord... dictWord) {
        if (CollectionUtils.isEmpty(dictWord)) {
            return;
        }
        dao.updateInTx(dictWord);
    }

    /**
     * Sets ProgressOp on each given entity, then writes them all in one transaction;
     * queryPushDictWords selects the rows left with the flag true.
     */
    public void updatePushFlag(List<DictWord> dictWords, boolean flag) {
        for (DictWord dictWord : dictWords) {
            dictWord.setProgressOp(flag);
        }
        updateInTx(dictWords);
    }

    public void updateInTx(List<DictWord> dictWordList) {
        if (CollectionUtils.isEmpty(dictWordList)) {
            return;
        }
        dao.updateInTx(dictWordList);
    }

    /**
     * The star filter can be added after limit and offset because the builder builds the query
     * only at list; the rows are then paged by add time, newest first.
     */
    public List<DictWord> queryDictWordsOrderByTimeDesc(String bid, boolean is_star_only, int limit, int offset) {
        dao.detachAll();
        QueryBuilder<DictWord> builder = dao.queryBuilder();
        builder.where(DictWordDao.Properties.Bid.eq(bid));
        builder.limit(limit);
        builder.offset(offset);
        builder.orderDesc(DictWordDao.Properties.AddTime);

        if (is_star_only) {
            builder.where(DictWordDao.Properties.Star.eq(true));
        }
        return builder.list();
    }

}
