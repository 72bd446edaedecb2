/*
 * Keeps the per-book word rows of table S_NormalWord (learning progress, last-wrong flag, star
 * flags, definition JSON, picture path) through a greenDAO NormalWordDao, handed out as one lazily
 * built shared instance. Nearly every read first calls dao.detachAll(), so entities cached by the
 * DAO can't hide values changed by raw SQL such as clearProgress. Words are grouped by progress:
 * progress ≤ 1 with learn_ts 0 is fresh, 2 to 4 (or ≤ 1 with learn_ts > 0) is learning, and 5 is
 * finished. Review timing joins S_Degree, whose per-progress gap in days decides when a word is
 * due. The bulk writers load a book's stored rows into a SparseArray keyed by wid, then split
 * incoming words into insert and update batches.
 */
package com.youdao.reciteword.db.helper;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.gen.DaoSession;
import com.youdao.reciteword.db.gen.NormalWordDao;
import com.youdao.reciteword.model.WordContentModel;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class NormalWordHelper extends BaseHelper {

    /**
     * volatile makes sure other threads see a fully built helper once the double-checked lock in
     * getInstance publishes it.
     */
    private static volatile NormalWordHelper instance = null;

    private NormalWordDao dao;

    private Gson mGson;

    /**
     * session comes from BaseHelper; mGson parses the definition JSON column in the raw-SQL
     * queries below.
     */
    private NormalWordHelper() {
        dao = session.getNormalWordDao();
        mGson = new Gson();
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both passed the first check from each building a helper.
     */
    public static NormalWordHelper getInstance() {
        if (instance == null) {
            synchronized (NormalWordHelper.class) {
                if (instance == null) {
                    instance = new NormalWordHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes every word whose bid is outside categories. A null or empty list deletes nothing
     * rather than everything. The cache is cleared first because the bulk delete leaves cached
     * entities attached.
     */
    public void cleanWordExceptCategories(List<String> categories) {
        dao.detachAll();
        if (!CollectionUtils.isEmpty(categories)) {
            QueryBuilder<NormalWord> queryBuilder = dao.queryBuilder();
            queryBuilder.where(NormalWordDao.Properties.Bid.notIn(categories));
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * 清楚Dao内部的cache，否则使用原生sql改变了值就不能查出来
     */
    public void clearCache() {
        dao.detachAll();
    }

    /**
     * This raw update skips the DAO cache, so it relies on later reads calling detachAll before
     * they query.
     */
    public void clearProgress(String categoryId) {
        session.getDatabase().execSQL("update S_NormalWord set progress=0, learn_ts=0, learn_op=0 where bid = ?", new Object[]{categoryId});
    }

    /**
     * The true flags let the drop skip a missing table and the create skip an existing one,
     * leaving an empty table either way.
     */
    public void deleteAll() {
        NormalWordDao.dropTable(dao.getDatabase(), true);
        NormalWordDao.createTable(dao.getDatabase(), true);
    }

    /**
     * The cache is cleared before the bulk delete because executeDeleteWithoutDetachingEntities
     * would otherwise leave entities of this book cached.
     */
    public void deleteWordsByBookId(String bid) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = session.queryBuilder(NormalWord.class);
        qb.where(NormalWordDao.Properties.Bid.eq(bid));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 按词本查询 StarOp 为 true 的词
     */
    public List<NormalWord> getStarredWordsOpByBid(String bids) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.StarOp.eq(true));
        qb.where(NormalWordDao.Properties.Bid.in(bids));
        return qb.list();
    }

    /**
     * Runs in one transaction: stored rows for these wids get the new star value with StarOp
     * cleared, and each matched wid is removed from the caller's list. Remaining wids become new
     * rows only if they are numeric and within 1..the book's word count. Example: word count 100,
     * wids ["3","120","abc"], none stored → only wid 3 is inserted.
     */
    public synchronized void handleStarredWords(String bookId, List<String> wids, boolean isStarred) {
        if (CollectionUtils.isEmpty(wids)) {
            return;
        }
        Database db = session.getDatabase();
        db.beginTransaction();
        try {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Wid.in(wids));
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        List<NormalWord> existList = qb.list();
        for (NormalWord existWord : existList) {
            existWord.setStar(isStarred);
            existWord.setStarOp(false);
            // Removing matched wids leaves in the list only ids with no row yet, which the loop
            // below inserts.
            wids.remove(String.valueOf(existWord.getWid()));
        }
        dao.updateInTx(existList);
        // 获取当前词本总单词数量
        NormalBook book = NormalBookHelper.getInstance().getBookById(bookId);
        // 插入新增词
        List<NormalWord> insertList = new ArrayList<>();
        for (String newWid : wids) {
            // Non-numeric ids are rejected before parseInt runs. Ids above the book's word count
            // or below 1 are skipped, so no row is made for a word the book doesn't have.
            if (!AppUtils.isNumeric(newWid) || Integer.parseInt(newWid) > book.getWordCount()
                    || Integer.parseInt(newWid) < 1) {
                continue;
            }
            NormalWord newWord = new NormalWord();
            newWord.setBid(bookId);
            newWord.setWid(Integer.parseInt(newWid));
            newWord.setStar(isStarred);
            newWord.setStarOp(false);
            insertList.add(newWord);
        }
        insertInTx(insertList);
        // Marked successful only after both the updates and the inserts finish; an exception skips
        // this line and endTransaction rolls back.
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertInTx(List<NormalWord> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        dao.insertOrReplaceInTx(list);
    }

    /**
     * Assumes every word in list belongs to the book of its first element. Words with no stored
     * row for their wid are inserted with fresh learning state and this version. Stored rows are
     * only refreshed (head, definition, version) when compareVersion(version) returns true for
     * them.
     */
    public synchronized void insertNewWord(List<NormalWord> list, String version) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        String bookId = list.get(0).getBid();
        List<NormalWord> wordList = queryWordsOrderByWid(bookId);
        SparseArray<NormalWord> array = new SparseArray<>(wordList.size());
        for (NormalWord wordEntity : wordList) {
            array.put(wordEntity.getWid(), wordEntity);
        }
        Database db = session.getDatabase();
        db.beginTransaction();
        try {
            List<NormalWord> updateList = new ArrayList<>();
            List<NormalWord> insertNewWords = new ArrayList<>();
            for (NormalWord word : list) {
                NormalWord wordEntityInDb = array.get(word.getWid());
                if (wordEntityInDb == null) {
                    // A null id lets the database assign the key, and the definition is run
                    // through WordContentConverter into the stored content model.
                    insertNewWords.add(new NormalWord(null,
                            bookId,
                            word.getWid(),
                            word.getWordHead(),
                            new BaseWord.WordContentConverter().convertToEntityProperty(word.getDefinition()),
                            1,
                            0L,
                            false,
                            false,
                            "",
                            version, false, false));
                } else {
                    // 版本更新
                    if (wordEntityInDb.compareVersion(version)) {
                        wordEntityInDb.setWordHead(word.getWordHead());
                        wordEntityInDb.setWordContentModel(new BaseWord.WordContentConverter().convertToEntityProperty(word.getDefinition()));
                        wordEntityInDb.setBookVersion(version);
                        updateList.add(wordEntityInDb);
                    }
                }
            }
            // getInstance() returns this same helper, so both batches run inside the transaction
            // opened above.
            getInstance().insertInTx(insertNewWords);
            getInstance().updateInTx(updateList);
            db.setTransactionSuccessful();
        } finally {
            // endTransaction() runs even if an insert or update throws, while
            // setTransactionSuccessful() is reached only when both succeed.
            db.endTransaction();
        }
    }

    /**
     * Copies learnTs, progress and lastWrong onto stored rows only when at least one of them
     * differs, so unchanged words cause no write. Words with no stored row are inserted as passed
     * in, and the caller's objects are changed. With isLearningOp, every written row gets
     * learnOperate true. No outer transaction: the insert and update batches are committed
     * separately.
     */
    public synchronized void insertOrUpdateWordRecords(String bookId, List<NormalWord> wordList,
                                                       boolean isLearningOp) {
        if (TextUtils.isEmpty(bookId) || CollectionUtils.isEmpty(wordList)) {
            return;
        }
        List<NormalWord> allDbWords = queryWordsOrderByWid(bookId);
        SparseArray<NormalWord> allDbWordSparseArray = new SparseArray<>(allDbWords.size());
        for (NormalWord word : allDbWords) {
            allDbWordSparseArray.put(word.getWid(), word);
        }
        List<NormalWord> insertWords = new ArrayList<>();
        List<NormalWord> updateWords = new ArrayList<>();
        for (NormalWord word : wordList) {
            NormalWord dbExistedWord = allDbWordSparseArray.get(word.getWid());
            if (dbExistedWord != null) {
                if (dbExistedWord.getLearnTs() != word.getLearnTs()
                        || dbExistedWord.getProgress() != word.getProgress()
                        || dbExistedWord.getLastWrong() != word.getLastWrong()) {
                    dbExistedWord.setLearnTs(word.getLearnTs());
                    dbExistedWord.setProgress(word.getProgress());
                    dbExistedWord.setLastWrong(word.getLastWrong());
                    if (isLearningOp) {
                        dbExistedWord.setLearnOperate(true);
                    }
                    updateWords.add(dbExistedWord);
                }
            } else {
                if (isLearningOp) {
                    word.setLearnOperate(true);
                }
                insertWords.add(word);
            }
        }
        insertInTx(insertWords);
        updateInTx(updateWords);
    }

    /**
     * Only a NULL path is excluded, so rows with an empty-string path are returned too.
     */
    public List<NormalWord> queryAllPicWords() {
        dao.detachAll();
        QueryBuilder<NormalWord> queryBuilder = dao.queryBuilder();
        queryBuilder.where(NormalWordDao.Properties.PicCachePath.isNotNull());
        return queryBuilder.list();
    }

    /**
     * Counts rows with progress 5 or more.
     */
    public int queryFinishedCount(String bookId) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        qb.where(NormalWordDao.Properties.Progress.ge(5));
        return (int) qb.count();
    }

    /**
     * Pages rows whose progress is exactly 5. No order is set, so the order across pages is
     * whatever SQLite returns.
     */
    public List<NormalWord> queryFinishedWords(String bookId, int maxSize, int offset) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        qb.where(NormalWordDao.Properties.Wid.isNotNull());
        qb.where(NormalWordDao.Properties.Progress.eq(5));
        qb.limit(maxSize);
        qb.offset(offset);
        return qb.list();
    }

    /**
     * Fresh words: progress at most 1 and never studied (learn_ts 0).
     */
    public List<NormalWord> queryFreshWords(String bookId, int maxSize, int offset) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        qb.where(NormalWordDao.Properties.Progress.le(1));
        qb.where(NormalWordDao.Properties.LearnTs.eq(0));
        qb.limit(maxSize);
        qb.offset(offset);
        return qb.list();
    }

    /**
     * Builds "bookId_wid" keys, e.g. book "b1" with wid 7 gives "b1_7". Several rows with the same
     * head yield several keys.
     */
    public List<String> queryIdsByWordHead(@NonNull Collection<String> collection, @NonNull String bookId) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.WordHead.in(collection));
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        List<NormalWord> words = qb.list();
        List<String> ids = new ArrayList<>();
        for (NormalWord word : words) {
            ids.add(bookId + "_" + word.getWid());
        }
        return ids;
    }

    /**
     * Words answered wrong last time, oldest study time first.
     */
    public List<NormalWord> queryLastWrongWords(String bookId) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        qb.where(NormalWordDao.Properties.LastWrong.eq(true));
        qb.orderAsc(NormalWordDao.Properties.LearnTs);
        return qb.list();
    }

    /**
     * Uses the same learning condition as queryLearningWords. count(*) yields one row, so the loop
     * reads a single value, and num stays 0 if no row is read.
     */
    public int queryLearningCount(String categoryId) {
        dao.detachAll();
        Database db = session.getDatabase();
        int num = 0;
        Cursor cursor = db.rawQuery(
                "select count(*) from S_NormalWord where bid = ? and ((progress > 1 and progress < 5) or (progress <=1 and learn_ts > 0))",
                new String[]{categoryId});
        while (cursor.moveToNext()) {
            num = cursor.getInt(0);
        }
        cursor.close();
        return num;
    }

    public List<NormalWord> queryLearningWords(String bookId, int maxSize, int offset) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        qb.where(NormalWordDao.Properties.Wid.isNotNull());
        // The two and-groups are joined by OR: progress 2–4, or progress ≤ 1 already studied. The
        // empty WhereCondition arrays only fill the varargs parameter.
        qb.whereOr(qb.and(NormalWordDao.Properties.Progress.gt(1),
                NormalWordDao.Properties.Progress.lt(5), new WhereCondition[0]),
                qb.and(NormalWordDao.Properties.Progress.le(1),
                NormalWordDao.Properties.LearnTs.gt(0), new WhereCondition[0]));
        qb.limit(maxSize);
        qb.offset(offset);
        return qb.list();
    }

    /**
     * 返回缺失的wordId
     *
     * @param maxAndCount maxAndCount[0]存放max，maxAndCount[1]存放count
     */
    public List<String> queryMissedIds(String bookId, int[] maxAndCount) {
        dao.detachAll();
        Database db = session.getDatabase();
        Cursor cursor = db.rawQuery("select max(wid), count(wid) from S_NormalWord where bid = ?", new String[]{bookId});
        if (cursor.moveToNext()) {
            int maxId = cursor.getInt(0);
            maxAndCount[0] = maxId;
            int count = cursor.getInt(1);
            maxAndCount[1] = count;
            cursor.close();
            if (maxId > count) {
                return queryMissedIdsInRecord(session, bookId);
            }
        } else {
            cursor.close();
        }
        return new ArrayList<>();
    }

    /**
     * Sets one BitSet bit per stored wid while tracking the largest. Every id from 1 to that
     * maximum whose bit is clear is returned as "bid_i". Reads through the session argument's
     * database, not necessarily the helper's own. num only sizes the list.
     */
    public List<String> queryMissedIdsInRecord(DaoSession session, String bookId) {
        dao.detachAll();
        Database db = session.getDatabase();
        Cursor cursorAll = db.rawQuery("select wid from S_NormalWord where bid = ?", new String[]{bookId});
        int num = 0;
        int maxId = 0;
        BitSet bitSet = new BitSet();
        while (cursorAll.moveToNext()) {
            int wid = cursorAll.getInt(0);
            bitSet.set(wid);
            maxId = Math.max(maxId, wid);
            num++;
        }
        cursorAll.close();
        List<String> list = new ArrayList<>(num);
        for (int i = 1; i <= maxId; i++) {
            if (!bitSet.get(i)) {
                list.add(String.format("%s_%d", bookId, i));
            }
        }
        return list;
    }

    /**
     * 查询还未到复习时间的学习中单词；gap 以天为单位，learn_ts 以ms为单位
     */
    public List<NormalWord> queryNotFinishedWords(String bookId, int maxSize) {
        dao.detachAll();

        long now = System.currentTimeMillis();

        String sqlString = "select _id, wid, head, definition, progress, learn_ts, learn_op, pic_path from S_NormalWord "
                + "join S_Degree where progress = degree "
                + "and bid = ? and ((progress > 1 and progress < 5) or (progress <=1 and learn_ts > 0)) "
                + "and (? - learn_ts - gap * 24 * 60 * 60 * 1000 < 0)"
                + "order by learn_ts asc limit ?";
        Database db = session.getDatabase();
        Cursor cursor = db.rawQuery(
                sqlString,
                new String[]{bookId, String.valueOf(now), String.valueOf(maxSize)});
        List<NormalWord> wordEntityList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Rows are mapped by hand in the SELECT column order, and the definition is parsed
            // from JSON with Gson. Columns that are not selected, such as the star flags, keep
            // their defaults.
            NormalWord word = new NormalWord();
            word.setBid(bookId);
            word.setId(cursor.getLong(0));
            word.setWid(cursor.getInt(1));
            word.setWordHead(cursor.getString(2));
            word.setWordContentModel(mGson.fromJson(cursor.getString(3), WordContentModel.class));
            word.setProgress(cursor.getInt(4));
            word.setLearnTs(cursor.getLong(5));
            word.setLearnOperate(cursor.getInt(6) == 1);
            word.setPicCachePath(cursor.getString(7));
            wordEntityList.add(word);
        }
        cursor.close();
        return wordEntityList;
    }

    /**
     * learnOperate is set by insertOrUpdateWordRecords for learning operations and reset through
     * updatePushFlag.
     */
    public List<NormalWord> queryPushDictWordsByBid(String bid) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.LearnOperate.eq(true));
        qb.where(NormalWordDao.Properties.Bid.eq(bid));
        return qb.list();
    }

    /**
     * Excludes the given wids, requires content, and puts the most recently studied rows first, up
     * to limitSize. Conditions added after limit still apply because the query is built only at
     * list(). needImg also drops NULL and empty picture paths.
     */
    public List<NormalWord> queryRandomWords(String bookId, List<Integer> wids, int limitSize, boolean needImg) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        qb.where(NormalWordDao.Properties.Wid.notIn(wids));
        qb.where(NormalWordDao.Properties.WordContentModel.isNotNull());
        qb.orderDesc(NormalWordDao.Properties.LearnTs);
        qb.limit(limitSize);
        if (needImg) {
            qb.where(NormalWordDao.Properties.PicCachePath.isNotNull());
            qb.where(NormalWordDao.Properties.PicCachePath.notEq(""));
        }
        return qb.list();
    }

    /**
     * Same as queryRandomWords but excludes by head. An empty bookId adds no bid filter, so rows
     * from every book can be returned.
     */
    public List<NormalWord> queryRandomWordsByWord(String bookId, List<String> wordHeads, int limitSize,
                                                   boolean needImg) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.WordHead.notIn(wordHeads));
        qb.where(NormalWordDao.Properties.WordContentModel.isNotNull());
        qb.orderDesc(NormalWordDao.Properties.LearnTs);
        qb.limit(limitSize);
        if (!TextUtils.isEmpty(bookId)) {
            qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        }
        if (needImg) {
            qb.where(NormalWordDao.Properties.PicCachePath.isNotNull());
            qb.where(NormalWordDao.Properties.PicCachePath.notEq(""));
        }
        return qb.list();
    }

    /**
     * Due words: the overdue time now − learn_ts − gap ms is ≥ 0, ranked by overdue × weight,
     * largest first. now is bound twice because two placeholders use it. Example: weight 2, one
     * day overdue scores 172,800,000, which ranks above weight 1 at 1.5 days (129,600,000).
     */
    public List<NormalWord> queryReviewedWords(String bookId, int maxSize) {
        dao.detachAll();

        long now = System.currentTimeMillis();

        String sqlString = "select _id, wid, head, definition, progress, learn_ts, learn_op, pic_path from S_NormalWord "
                + "join S_Degree where progress = degree "
                + "and bid = ? and ((progress > 1 and progress < 5) or (progress <= 1 and learn_ts > 0)) "
                + "and (? - learn_ts - gap * 24 * 60 * 60 * 1000 >= 0)"
                + "order by (? - learn_ts - gap * 24 * 60 * 60 * 1000) * weight desc limit ?";
        Database db = session.getDatabase();
        Cursor cursor = db.rawQuery(
                sqlString,
                new String[]{bookId, String.valueOf(now), String.valueOf(now), String.valueOf(maxSize)});
        List<NormalWord> wordEntityList = new ArrayList<>();
        while (cursor.moveToNext()) {
            NormalWord word = new NormalWord();
            word.setBid(bookId);
            word.setId(cursor.getLong(0));
            word.setWid(cursor.getInt(1));
            word.setWordHead(cursor.getString(2));
            word.setWordContentModel(mGson.fromJson(cursor.getString(3), WordContentModel.class));
            word.setProgress(cursor.getInt(4));
            word.setLearnTs(cursor.getLong(5));
            word.setLearnOperate(cursor.getInt(6) == 1);
            word.setPicCachePath(cursor.getString(7));
            wordEntityList.add(word);
        }
        cursor.close();
        return wordEntityList;
    }

    public int queryStarWordCount(String bookId) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        qb.where(NormalWordDao.Properties.Star.eq(true));
        return (int) qb.count();
    }

    /**
     * Pages starred words with no set order.
     */
    public List<NormalWord> queryStarWords(String bookId, int maxSize, int offset) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Star.eq(true));
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        qb.limit(maxSize);
        qb.offset(offset);
        return qb.list();
    }

    /**
     * 根据bookId和word查询某个词，如果有多个相同的词，默认取第一个，传入bid时删除其余的
     * 查询的时候可以不传bid
     *
     * @param bookId bid，可以为null
     */
    public NormalWord queryTheCertainWord(String bookId, String word) {
        dao.detachAll();
        QueryBuilder<NormalWord> queryBuilder = dao.queryBuilder();
        queryBuilder.where(NormalWordDao.Properties.WordHead.eq(word));
        boolean hasBid = false;
        if (!TextUtils.isEmpty(bookId)) {
            queryBuilder.where(NormalWordDao.Properties.Bid.eq(bookId));
            hasBid = true;
        }
        queryBuilder.orderDesc(NormalWordDao.Properties.Progress);
        List<NormalWord> list = queryBuilder.list();
        // 一个报名下不应该有相同的词汇出现
        if (hasBid) {
            for (int i = 1; i < list.size(); i++) {
                dao.delete(list.get(i));
            }
        }
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

    /**
     * Every row of the book in ascending wid order. The bulk writers use it to build their lookup
     * of stored rows.
     */
    public List<NormalWord> queryWordsOrderByWid(String bookId) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        qb.orderAsc(NormalWordDao.Properties.Wid);
        return qb.list();
    }

    /**
     * An empty or null list writes nothing.
     */
    public void updateInTx(List<NormalWord> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        dao.updateInTx(list);
    }

    /**
     * ws is iterated before updateInTx checks it, so it must not be null. Each entity's flag is
     * set in memory and then all are written in one batch.
     */
    public void updatePushFlag(List<NormalWord> ws, boolean flag) {
        for (NormalWord wordEntity : ws) {
            wordEntity.setLearnOperate(flag);
        }
        updateInTx(ws);
    }

    /**
     * Varargs form of the insert, using insertOrReplace so that an entity with an existing key
     * replaces the stored row.
     */
    private void insertInTx(NormalWord... list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        dao.insertOrReplaceInTx(list);
    }

    public void updateInTx(NormalWord... list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        dao.updateInTx(list);
    }

    /**
     * 精确查询某个wid，bid，返回列表的第一个元素
     */
    public NormalWord queryTheCertainWord(@NonNull String bookId, int wordId) {
        dao.detachAll();
        QueryBuilder<NormalWord> qb = dao.queryBuilder();
        qb.where(NormalWordDao.Properties.Wid.eq(wordId));
        qb.where(NormalWordDao.Properties.Bid.eq(bookId));
        List<NormalWord> list = qb.list();
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

}
