/*
 * Manages the local word-book table through DictBookDao in a lazily built singleton. replaceBooks
 * merges a given list into the local table: it updates changed books, inserts new ones, and
 * deletes local books and their words whose bid is not in the list. queryBooksWithProficiency
 * counts each book's words at progress 5 in S_DictWord and writes changed counts into the book's
 * known field. The remaining methods look up books by bid, status or push flag, and most reads
 * call detachAll first.
 */
package com.youdao.reciteword.db.helper;

import android.database.Cursor;

import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.gen.DictBookDao;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.FloatUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class DictBookHelper extends BaseHelper {

    private static volatile DictBookHelper instance;
    private DictBookDao dao;

    private DictBookHelper() {
        dao = session.getDictBookDao();
    }

    public static DictBookHelper getInstance() {
        if (instance == null) {
            synchronized (DictBookHelper.class) {
                if (instance == null) {
                    instance = new DictBookHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Matches incoming books to local rows by bid and copies only known onto the local copy.
     * Incoming bids with no local row are ignored.
     */
    private void updateBooksProficiency(List<DictBook> pbooks) {
        // 本地字库
        List<DictBook> lbooks = queryBooks();
        Map<String, DictBook> lbookMap = new HashMap<>(lbooks.size());
        for (DictBook lbook : lbooks) {
            lbookMap.put(lbook.getBid(), lbook);
        }
        // 待更新列表
        List<DictBook> updateBooks = new ArrayList<>(pbooks.size());
        for (DictBook pbook : pbooks) {
            if (lbookMap.containsKey(pbook.getBid())) {
                DictBook lbook = lbookMap.get(pbook.getBid());
                lbook.setKnown(pbook.getKnown());
                updateBooks.add(lbook);
            }
        }
        // 批量更新
        updateInTx(updateBooks);
    }

    /**
     * A null or empty list deletes nothing, rather than deleting every book.
     */
    public void clearExcept(List<String> bids) {
        if (!CollectionUtils.isEmpty(bids)) {
            QueryBuilder<DictBook> qb = dao.queryBuilder();
            qb.where(DictBookDao.Properties.Bid.notIn(bids));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * @return 单词本总数
     */
    public int count() {
        dao.detachAll();
        QueryBuilder<DictBook> qb = dao.queryBuilder();
        // Only books with wordCount > 0 are counted.
        qb.where(DictBookDao.Properties.WordCount.gt(0));
        return (int) qb.count();
    }

    public void deleteAll() {
        DictBookDao.dropTable(dao.getDatabase(), true);
        DictBookDao.createTable(dao.getDatabase(), true);
    }

    public void deleteInTx(List<DictBook> books) {
        if (CollectionUtils.isEmpty(books)) {
            return;
        }
        dao.deleteInTx(books);
    }

    public List<DictBook> getAllLearningBook() {
        dao.detachAll();
        QueryBuilder<DictBook> qb = dao.queryBuilder();
        // Filters on the same fixed status string that getLearningBook uses.
        qb.where(DictBookDao.Properties.UserStatus.eq("\u8fdb\u884c\u4e2d"));
        return qb.list();
    }

    public DictBook getBookById(String bid) {
        dao.detachAll();
        QueryBuilder<DictBook> qb = dao.queryBuilder();
        qb.where(DictBookDao.Properties.Bid.eq(bid));
        List<DictBook> books = qb.list();
        if (CollectionUtils.isEmpty(books)) {
            return null;
        } else {
            return books.get(0);
        }
    }

    /**
     * Among the books with that status, returns the one with the largest syncTs. A tie keeps the
     * earlier one: syncTs values 5, 9, 9 return the second book.
     */
    public DictBook getLearningBook() {
        dao.detachAll();
        QueryBuilder<DictBook> qb = dao.queryBuilder();
        qb.where(DictBookDao.Properties.UserStatus.eq("\u8fdb\u884c\u4e2d"));
        List<DictBook> books = qb.list();
        if (CollectionUtils.isEmpty(books)) {
            return null;
        } else {
            DictBook bestBook = books.get(0);
            long maxSyncTime = books.get(0).getSyncTs();
            for (DictBook book : books) {
                if (book.getSyncTs() > maxSyncTime) {
                    maxSyncTime = book.getSyncTs();
                    bestBook = book;
                }
            }
            return bestBook;
        }
    }

    public Observable<List<DictBook>> getPushBooks() {
        // The query runs when a subscriber subscribes, on that subscriber's thread, and emits one
        // list before completing.
        return Observable.create(e -> {
            dao.detachAll();
            QueryBuilder<DictBook> qb = dao.queryBuilder();
            qb.where(DictBookDao.Properties.Push.eq(true));
            qb.where(DictBookDao.Properties.UserStatus.isNotNull());
            List<DictBook> books = qb.build().list();
            e.onNext(books);
            e.onComplete();
        });

    }

    public List<DictBook> queryBooks() {
        dao.detachAll();
        QueryBuilder<DictBook> qb = dao.queryBuilder();
        return qb.list();
    }

    /**
     * 查询单词本的同时更新相应的熟悉度
     */
    public List<DictBook> queryBooksWithProficiency() {
        // 计算已经掌握的单词数
        List<DictBook> books = new ArrayList<>();
        // For each bid that has words at progress 5, returns the stored known value and the count
        // of those words.
        String sql = "select B.bid, B.known, count(*) from S_DictBook B join S_DictWord W where B.bid"
                + " = W.bid and W.progress == 5 group by W.bid";
        Cursor cursor = session.getDatabase().rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            String bid = cursor.getString(0);
            int knowedNum = cursor.getInt(1);
            int correctNum = cursor.getInt(2);
            // Unchanged books are skipped. For example, known 10 with 12 counted words yields a
            // book whose known is 12. Books with no progress-5 words are absent from the result,
            // so their known value is left unchanged.
            if (knowedNum == correctNum) {
                continue;
            }
            // This entity carries only bid and known; updateBooksProficiency uses the bid to find
            // the local row and copy known onto it.
            DictBook book = new DictBook();
            book.setBid(bid);
            book.setKnown(correctNum);
            books.add(book);
        }
        cursor.close();

        // 同步到数据库
        updateBooksProficiency(books);
        return queryBooks();
    }

    /**
     * Synchronized so that two merges cannot interleave their read, delete and write steps.
     */
    public synchronized void replaceBooks(List<DictBook> pbooks, boolean upWordCount) {
        // 本地字库单词本列表
        List<DictBook> lbooks = queryBooks();
        // 快速hash查询map
        Map<String, DictBook> lbookMap = new HashMap<>(lbooks.size());
        for (DictBook lbook : lbooks) {
            lbookMap.put(lbook.getBid(), lbook);
        }

        // 待更新单词本列表
        List<DictBook> addBooks = new ArrayList<>();
        List<DictBook> updateBooks = new ArrayList<>();
        List<String> pbids = new ArrayList<>();
        for (DictBook pbook : pbooks) {
            if (lbookMap.containsKey(pbook.getBid())) {
                DictBook lbook = lbookMap.get(pbook.getBid());
                // Calls equals on the incoming status, so every incoming book must have a non-null
                // userStatus. A difference in status, proficiency or word count marks the local
                // row for update; status is always copied, and word count only when upWordCount is
                // true.
                if (!pbook.getUserStatus().equals(lbook.getUserStatus())
                        || !FloatUtils.isEqual(pbook.getProficiency(), lbook.getProficiency())
                        || pbook.getWordCount() != lbook.getWordCount()) {
                    lbook.setUserStatus(pbook.getUserStatus());
                    if (upWordCount) {
                        lbook.setWordCount(pbook.getWordCount());
                    }

                    updateBooks.add(lbook);
                }
            } else {
                addBooks.add(pbook);
            }
            // Every incoming bid is collected, both new and existing, so that clearExcept keeps
            // all of them.
            pbids.add(pbook.getBid());
        }

        // 删除交集之外的本地单词本
        clearExcept(pbids);

        // 删除交集之外的单词
        DictWordHelper wordHelper = DictWordHelper.getInstance();
        // Words of books no longer in the list are removed as well.
        wordHelper.cleanWordExceptCategories(pbids);

        // 添加新增单词本
        dao.insertOrReplaceInTx(addBooks);
        // 更新变动单词本
        dao.updateInTx(updateBooks);
    }

    /**
     * Varargs form; a null or empty argument is a no-op.
     */
    public void updateInTx(DictBook... books) {
        if (CollectionUtils.isEmpty(books)) {
            return;
        }
        dao.updateInTx(books);
    }

    /**
     * Does nothing when no book has that bid.
     */
    public void updateKnow(String bid, int collect) {
        DictBook book = getBookById(bid);
        if (book != null) {
            book.setKnown(collect);
            updateInTx(book);
        }
    }

    /**
     * A null or empty list is a no-op.
     */
    public void updateInTx(List<DictBook> books) {
        if (CollectionUtils.isEmpty(books)) {
            return;
        }
        dao.updateInTx(books);
    }

    /**
     * Defaults upWordCount to true, so word counts are also copied from the incoming books.
     */
    public void replaceBooks(List<DictBook> wordCategories) {
        replaceBooks(wordCategories, true);
    }

}
