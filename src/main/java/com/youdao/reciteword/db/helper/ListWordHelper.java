/*
 * Wraps greenDAO access to the S_ListWord table, where each row ties a word head to a book id
 * (bid) and carries learning progress, timestamps, star flags and sync flags. A lazily created
 * singleton holds the ListWordDao taken from the session inherited from BaseHelper. Most reads
 * call detachAll first, so they return freshly loaded entities instead of ones cached in the
 * identity scope. Words fall into three states that the count and paged query methods share: new
 * (progress ≤ 1 and learn_ts 0), learning (1 < progress < 5, or progress ≤ 1 with learn_ts > 0)
 * and finished (progress ≥ 5). Sync merges go through the synchronized insertOrUpdate methods,
 * which match incoming rows to stored ones by word head and sort them into inserts and updates.
 */
package com.youdao.reciteword.db.helper;

import android.database.Cursor;
import android.text.TextUtils;

import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.gen.ListWordDao;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class ListWordHelper extends BaseHelper {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads see a
     * fully constructed helper.
     */
    private static volatile ListWordHelper instance;

    private ListWordDao dao;

    private ListWordHelper() {
        dao = session.getListWordDao();
    }

    /**
     * The unlocked null check keeps the common path lock-free. The second check inside the lock
     * stops two threads that both saw null from each creating a helper.
     */
    public static ListWordHelper getInstance() {
        if (instance == null) {
            synchronized (ListWordHelper.class) {
                if (instance == null) {
                    instance = new ListWordHelper();
                }
            }
        }
        return instance;
    }

    public void updateDictFlagTs(long flagSyncTs) {
    }

    /**
     * 收藏单词
     */
    public void addStarredWords(String bid, List<String> wordHeadList) {
        // A null or empty list returns early, before any query or write is run.
        if (CollectionUtils.isEmpty(wordHeadList)) {
            return;
        }
        // Detaching makes the list below load current rows, so the update writes fresh data and
        // not stale cached copies.
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.WordHead.in(wordHeadList));
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        List<ListWord> result = qb.list();
        for (ListWord listWord : result) {
            // Clearing starOp takes these rows out of the results of getStarredWordsOpByBid.
            listWord.setStar(true);
            listWord.setStarOp(false);
        }
        // Only words already stored under this bid are updated; heads that have no row are
        // ignored.
        dao.updateInTx(result);
    }

    public void cleanWordExceptCategories(List<String> bids) {
        // A null or empty list deletes nothing, instead of deleting the rows of every book.
        if (!CollectionUtils.isEmpty(bids)) {
            QueryBuilder<ListWord> qb = dao.queryBuilder();
            qb.where(ListWordDao.Properties.Bid.notIn(bids));
            // Deleted rows stay in the identity cache. This is why readers call detachAll before
            // querying.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void clearCache() {
        dao.detachAll();
    }

    /**
     * 清除进度
     */
    public void clearProgress(String bid) {
        // Resets progress, learn_ts and learn_op for one book, which moves all its words back to
        // the new state. Star flags are left unchanged.
        session.getDatabase().execSQL("update S_ListWord set progress=0, learn_ts=0, learn_op=0 where bid = ?", new Object[]{bid});
    }

    public int countBookWordsById(String bid) {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        return (int) qb.count();
    }

    /**
     * 计算收藏数目
     */
    public int countStarWords(String bid) {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        qb.where(ListWordDao.Properties.Star.eq(true));
        return (int) qb.count();
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        // Passing true makes the drop tolerate a missing table and the create tolerate an existing
        // one, so this also works on a fresh database.
        ListWordDao.dropTable(dao.getDatabase(), true);
        ListWordDao.createTable(dao.getDatabase(), true);
    }

    /**
     * 取消收藏
     */
    public void deleteStarredWords(String bid, List<String> wordHeadList) {
        if (CollectionUtils.isEmpty(wordHeadList)) {
            return;
        }
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.WordHead.in(wordHeadList));
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        List<ListWord> result = qb.list();
        for (ListWord listWord : result) {
            listWord.setStar(false);
            listWord.setStarOp(false);
        }
        dao.updateInTx(result);
    }

    /**
     * 删除数据
     */
    public void deleteWords(String bid, List<String> wordHeadList) {
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        qb.where(ListWordDao.Properties.WordHead.in(wordHeadList));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除数据
     */
    public void deleteWordsByBookId(String bids) {
        QueryBuilder<ListWord> qb = session.queryBuilder(ListWord.class);
        qb.where(ListWordDao.Properties.Bid.eq(bids));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Returns the words of one book whose starOp flag is still set. The star methods above clear
     * that flag.
     */
    public List<ListWord> getStarredWordsOpByBid(String bid) {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.StarOp.eq(true));
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        return qb.list();
    }

    /**
     * 添加或者修改
     */
    public synchronized void insertOrUpdateWordContent(String bid, List<ListWord> wordContentList) {
        if (TextUtils.isEmpty(bid) || CollectionUtils.isEmpty(wordContentList)) {
            return;
        }
        // Loads every stored row of the book into a map keyed by word head. If one head occurs in
        // two rows, the row read later replaces the earlier one in the map.
        List<ListWord> dbWords = queryListWordsOrderByTimeDesc(bid);
        Map<String, ListWord> map = new HashMap<>();
        for (ListWord listWord : dbWords) {
            map.put(listWord.getWordHead(), listWord);
        }
        List<ListWord> insertWords = new ArrayList<>();
        List<ListWord> updateWords = new ArrayList<>();
        for (ListWord listWord : wordContentList) {
            // For example, an incoming "apple" with no stored row is inserted whole. A stored
            // "apple" instead receives only the new word content.
            if (map.get(listWord.getWordHead()) == null) {
                insertWords.add(listWord);
            } else {
                ListWord newData = map.get(listWord.getWordHead());
                // The stored entity is reused, so its id, progress and star state survive and only
                // the content changes.
                newData.setWordContentModel(listWord.getWordContentModel());
                updateWords.add(newData);
            }
        }
        // Inserts and updates run as two separate transactions. insertOrReplace also overwrites
        // any row that has the same primary key.
        insertOrReplaceInTx(insertWords);
        updateInTx(updateWords);
    }

    /**
     * 添加或者修改
     */
    public synchronized void insertOrUpdateWordRecords(String bid, List<ListWord> data, boolean isLocalUpdate) {
        if (TextUtils.isEmpty(bid) || CollectionUtils.isEmpty(data)) {
            return;
        }
        List<ListWord> dbWords = queryListWordsOrderByTimeDesc(bid);
        Map<String, ListWord> map = new HashMap<>();
        for (ListWord listWord : dbWords) {
            map.put(listWord.getWordHead(), listWord);
        }
        List<ListWord> insertWords = new ArrayList<>();
        List<ListWord> updateWords = new ArrayList<>();
        for (ListWord listWord : data) {
            if (map.get(listWord.getWordHead()) == null) {
                // Local changes set learnOperate, which is the flag queryPushDictWordsById selects
                // on.
                if (isLocalUpdate) {
                    listWord.setLearnOperate(true);
                }
                insertWords.add(listWord);
            } else {
                ListWord newData = map.get(listWord.getWordHead());
                boolean isChange = false;
                // Only learnTs, progress and lastWrong are compared. A stored row that matches the
                // incoming one on all three is not written at all.
                if (newData.getLearnTs() != listWord.getLearnTs()) {
                    isChange = true;
                    newData.setLearnTs(listWord.getLearnTs());
                }
                if (newData.getProgress() != listWord.getProgress()) {
                    isChange = true;
                    newData.setProgress(listWord.getProgress());
                }
                if (newData.getLastWrong() != listWord.getLastWrong()) {
                    isChange = true;
                    newData.setLastWrong(listWord.getLastWrong());
                }
                if (isChange) {
                    // When isLocalUpdate is false, an updated row keeps whatever learnOperate
                    // value it already had.
                    if (isLocalUpdate) {
                        newData.setLearnOperate(true);
                    }
                    updateWords.add(newData);
                }
            }
        }
        insertOrReplaceInTx(insertWords);
        updateInTx(updateWords);
    }

    public List<ListWord> queryAllPicWords() {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.PicCachePath.isNotNull());
        return qb.list();
    }

    /**
     * 查询已学完数
     */
    public int queryFinishedCount(String bid) {
        Cursor cursor = session.getDatabase().rawQuery(
                "select count(*) from S_ListWord where bid = ? and progress >= 5",
                new String[]{bid});
        int result = 0;
        // count(*) yields a single row, so the loop reads it once. The result stays 0 if no row
        // comes back.
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 查询已学完单词
     */
    public List<ListWord> queryFinishedWords(String bid, int limit, int offset) {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        qb.where(ListWordDao.Properties.WordHead.isNotNull());
        qb.where(ListWordDao.Properties.Progress.ge(5));
        // Sorting by id keeps pages stable across calls with growing offsets. For example, limit
        // 20 with offset 40 returns the third page.
        qb.orderAsc(ListWordDao.Properties.Id);
        qb.limit(limit);
        qb.offset(offset);
        return qb.list();
    }

    /**
     * 查询上次错拼单词
     */
    public List<ListWord> queryLastWrongWords(String bid) {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        qb.where(ListWordDao.Properties.LastWrong.eq(true));
        // Oldest learn time first.
        qb.orderAsc(ListWordDao.Properties.LearnTs);
        return qb.list();
    }

    public int queryLearningCount(String bid) {
        // Counts learning words. For example, progress 1 with learn_ts > 0 counts, progress 3
        // counts, and progress 5 does not.
        Cursor cursor = session.getDatabase().rawQuery(
                "select count(*) from S_ListWord where bid = ? and "
                        + "((progress > 1 and progress < 5) or "
                        + "(progress <=1 and learn_ts > 0))",
                new String[]{bid});
        int result = 0;
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 查询学习中单词
     */
    public List<ListWord> queryLearningWords(String bid, int limit, int offset) {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        qb.where(ListWordDao.Properties.WordHead.isNotNull());
        // This OR group is ANDed with the bid and word-head conditions above, so it matches the
        // learning state used by queryLearningCount.
        qb.whereOr(
                qb.and(
                        ListWordDao.Properties.Progress.gt(1),
                        ListWordDao.Properties.Progress.lt(5)
                ),
                qb.and(
                        ListWordDao.Properties.Progress.le(1),
                        ListWordDao.Properties.LearnTs.gt(0)
                )
        );
        qb.orderAsc(ListWordDao.Properties.Id);
        qb.limit(limit);
        qb.offset(offset);
        return qb.list();
    }

    /**
     * 获取随机单词
     */
    public List<ListWord> queryListRandomWords(List<String> wordHeads, int limit, boolean isPicMode) {
        // No bid condition is applied, so words from every book qualify. The selection follows
        // learn time, newest first, and excludes the given heads.
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.WordContentModel.isNotNull());
        qb.where(ListWordDao.Properties.WordHead.notIn(wordHeads));
        qb.orderDesc(ListWordDao.Properties.LearnTs);
        qb.limit(limit);
        // Picture mode also drops rows with a null or empty image path. The limit set above still
        // applies, because the query is only built when list() is called.
        if (isPicMode) {
            qb.where(ListWordDao.Properties.PicCachePath.isNotNull());
            qb.where(ListWordDao.Properties.PicCachePath.notEq(""));
        }
        return qb.list();
    }

    /**
     * 取出所有单词
     */
    public List<ListWord> queryListWordsOrderByTimeDesc(String bid) {
        // Returns every row of the book. Both merge methods use it to build their word-head map.
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        return qb.list();
    }

    /**
     * 查询新词
     */
    public List<ListWord> queryNewWords(String bid, int limit, int offset) {
        // New words are those that have never been learned: learn_ts is 0 and progress is at most
        // 1.
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        qb.where(ListWordDao.Properties.Progress.le(1));
        qb.where(ListWordDao.Properties.LearnTs.eq(0));
        qb.orderAsc(ListWordDao.Properties.Id);
        qb.limit(limit);
        qb.offset(offset);
        return qb.list();
    }

    /**
     * 查询未学完单词
     */
    public List<ListWord> queryNotFinishedWords(String bid, int limit) {
        dao.detachAll();
        // Joins each word to the S_Degree row whose degree equals its progress, and uses that
        // row's gap in days. The query keeps learning words that are not yet due. For example,
        // with gap 2 the word is due at learn_ts + 172,800,000 ms, and it is returned only while
        // the current time is still before that. Results come oldest learn time first.
        long currentTime = System.currentTimeMillis();
        Cursor cursor = session.getDatabase().rawQuery(
                "select _id, head, definition, progress, learn_ts, learn_op, pic_path from S_ListWord "
                        + "join S_Degree where progress = degree and bid = ? and "
                        + "((progress > 1 and progress < 5) or "
                        + "(progress <=1 and learn_ts > 0)) and "
                        + "(? - learn_ts - gap * 24 * 60 * 60 * 1000 < 0)"
                        + "order by learn_ts asc limit ?",
                new String[]{bid, String.valueOf(currentTime), String.valueOf(limit)});
        // Builds entities by hand from the column order of the select. The definition text is
        // parsed through WordContentModel.toModel, and a learn_op of 1 becomes true.
        List<ListWord> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            ListWord listWord = new ListWord();
            listWord.setBid(bid);
            listWord.setId(cursor.getLong(0));
            listWord.setWordHead(cursor.getString(1));
            listWord.setWordContentModel(new WordContentModel().toModel(cursor.getString(2)));
            listWord.setProgress(cursor.getInt(3));
            listWord.setLearnTs(cursor.getLong(4));
            listWord.setLearnOperate(cursor.getInt(5) == 1);
            listWord.setPicCachePath(cursor.getString(6));
            result.add(listWord);
        }
        cursor.close();
        return result;
    }

    /**
     * 查询带有学习操作标志的单词
     */
    public List<ListWord> queryPushDictWordsById(String bid) {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.LearnOperate.eq(true));
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        return qb.list();
    }

    /**
     * 查询已复习的单词
     */
    public List<ListWord> queryReviewedWords(String bid, int limit) {
        dao.detachAll();
        long currentTime = System.currentTimeMillis();
        // This is the complement of queryNotFinishedWords: it returns learning words whose gap has
        // already passed. They are ranked by overdue time multiplied by the degree's weight, most
        // urgent first. The current time is bound twice because it appears in both the filter and
        // the sort.
        Cursor cursor = session.getDatabase().rawQuery(
                "select _id, head, definition, progress, learn_ts, learn_op, pic_path from S_ListWord "
                        + "join S_Degree where progress = degree and bid = ? and "
                        + "((progress > 1 and progress < 5) or "
                        + "(progress <= 1 and learn_ts > 0)) and "
                        + "(? - learn_ts - gap * 24 * 60 * 60 * 1000 >= 0)"
                        + "order by (? - learn_ts - gap * 24 * 60 * 60 * 1000) * weight desc limit ?",
                new String[]{bid, String.valueOf(currentTime), String.valueOf(currentTime), String.valueOf(limit)});
        List<ListWord> result = new ArrayList<>();
        while (cursor.moveToNext()) {
            ListWord listWord = new ListWord();
            listWord.setBid(bid);
            listWord.setId(cursor.getLong(0));
            listWord.setWordHead(cursor.getString(1));
            listWord.setWordContentModel(new WordContentModel().toModel(cursor.getString(2)));
            listWord.setProgress(cursor.getInt(3));
            listWord.setLearnTs(cursor.getLong(4));
            listWord.setLearnOperate(cursor.getInt(5) == 1);
            listWord.setPicCachePath(cursor.getString(6));
            result.add(listWord);
        }
        cursor.close();
        return result;
    }

    /**
     * 收藏数
     */
    public int queryStarWordCount(String bid) {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        qb.where(ListWordDao.Properties.Star.eq(true));
        return (int) qb.count();
    }

    /**
     * 根据分类ID查询收藏单词
     */
    public List<ListWord> queryStarWords(String bid, int limit, int offset) {
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Star.eq(true));
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        qb.orderAsc(ListWordDao.Properties.Id);
        qb.limit(limit);
        qb.offset(offset);
        return qb.list();
    }

    /**
     * 查询选定单词
     *
     * @param bid      可以为null
     */
    public ListWord queryTheCertainWord(String bid, String wordHead) {
        // Rows come sorted by progress, highest first, so index 0 is the most advanced entry.
        // Without a bid, the search covers all books.
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.WordHead.eq(wordHead));
        boolean isSpecifyBook = false;
        if (!TextUtils.isEmpty(bid)) {
            qb.where(ListWordDao.Properties.Bid.eq(bid));
            isSpecifyBook = true;
        }
        qb.orderDesc(ListWordDao.Properties.Progress);
        List<ListWord> queryResult = qb.list();
        if (isSpecifyBook) {
            // keep only the entry with the highest progress
            for (int i = 1; i < queryResult.size(); i++) {
                // When a bid is given, the read also writes: every duplicate row for this word in
                // that book is removed from the database.
                dao.delete(queryResult.get(i));
            }
        }
        // Returns null when no row matches.
        if (CollectionUtils.isEmpty(queryResult)) {
            return null;
        }
        return queryResult.get(0);
    }

    /**
     * Varargs form; it does nothing when the array is empty.
     */
    public void updateInTx(ListWord... listWords) {
        if (CollectionUtils.isEmpty(listWords)) {
            return;
        }
        dao.updateInTx(listWords);
    }


    /**
     * 设置本地操作标志
     */
    public void updatePushFlag(List<ListWord> data, boolean flag) {
        // Sets the flag on every entity and then writes them all in one transaction. Passing false
        // clears the rows from the queryPushDictWordsById selection.
        for (ListWord listWord : data) {
            listWord.setLearnOperate(flag);
        }
        updateInTx(data);
    }

    public void updateInTx(List<ListWord> listWords) {
        if (CollectionUtils.isEmpty(listWords)) {
            return;
        }
        dao.updateInTx(listWords);
    }

    /**
     * 按单词本查询单词，可只取收藏的单词
     */
    public List<ListWord> queryListWordsOrderByTimeDesc(String bid, boolean onlyStarred, int limit, int offset) {
        // Pages through one book's words with no ordering clause. The star filter added after
        // limit and offset still applies when the query runs.
        dao.detachAll();
        QueryBuilder<ListWord> qb = dao.queryBuilder();
        qb.where(ListWordDao.Properties.Bid.eq(bid));
        qb.limit(limit);
        qb.offset(offset);
        if (onlyStarred) {
            qb.where(ListWordDao.Properties.Star.eq(true));
        }
        return qb.list();
    }

    public void insertOrReplaceInTx(List<ListWord> listWords) {
        if (CollectionUtils.isEmpty(listWords)) {
            return;
        }
        // Rows whose primary key already exists are overwritten, and the others are inserted.
        dao.insertOrReplaceInTx(listWords);
    }
}
