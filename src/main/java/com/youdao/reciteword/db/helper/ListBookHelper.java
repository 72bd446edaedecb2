/*
 * Keeps the local table of word-list books in step with callers and the server, as a lazily
 * created singleton over one greenDAO ListBookDao taken from the shared session. Most reads call
 * detachAll first, so the query builds fresh entities instead of returning cached ones. Most
 * writes fetch the current row by bid, change some fields and update it, and do nothing when the
 * bid is missing. replaceBooks is the full sync path: it splits incoming books into inserts and
 * updates against one snapshot of local rows, deletes rows whose bid is absent, and has
 * ListWordHelper prune words by the same ids.
 */
package com.youdao.reciteword.db.helper;

import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.gen.ListBookDao;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.FloatUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 单词本数据库交互辅助类
 */
public class ListBookHelper extends BaseHelper {

    //用户创建
    public static final String TYPE_CREATED = "create";
    //用户收藏
    public static final String TYPE_COLLECT = "collect";

    /**
     * Taken from the inherited session in the constructor; every query and write here goes through
     * it except deleteListBook.
     */
    private ListBookDao dao;
    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly built
     * helper.
     */
    private volatile static ListBookHelper instance;

    private ListBookHelper() {
        dao = session.getListBookDao();
    }

    /**
     * 只保留给定 bid 的单词本，删除其它数据
     */
    private void clearExcept(List<String> bids) {
        // When isEmpty reports the id list empty, nothing is deleted, rather than every row.
        if (!CollectionUtils.isEmpty(bids)){
            QueryBuilder<ListBook> qb = dao.queryBuilder();
            qb.where(ListBookDao.Properties.Bid.notIn(bids));
            // Deletes in SQL without detaching cached entities; the readers call detachAll before
            // querying, so they build new objects from the table.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public static ListBookHelper getInstance() {
        if (instance == null) {
            synchronized (ListBookHelper.class) {
                if (instance == null) {
                    instance = new ListBookHelper();
                }
            }
        }
        return instance;
    }

    /**
     * insertOrReplace overwrites a row with the same key, so adding a book that is already stored
     * replaces it instead of failing.
     */
    public void addList(ListBook listBook) {
        dao.detachAll();
        dao.insertOrReplace(listBook);
    }

    public int count() {
        dao.detachAll();
        QueryBuilder<ListBook> qb = dao.queryBuilder();
        // Books with wordCount 0 or less are left out, e.g. counts 0, 12 and 5 give 2.
        qb.where(ListBookDao.Properties.WordCount.gt(0));
        return (int) qb.count();
    }

    public void deleteAll() {
        // Drops and recreates the table rather than deleting rows one by one.
        ListBookDao.dropTable(dao.getDatabase(), true);
        ListBookDao.createTable(dao.getDatabase(), true);
    }

    public void deleteInTx(List<ListBook> bookList) {
        if (CollectionUtils.isEmpty(bookList)) {
            return;
        }
        dao.deleteInTx(bookList);
    }

    /**
     * 删除指定单词本
     */
    public void deleteListBook(String bid) {
        // Builds the query from the session rather than dao; it still targets the ListBook table
        // and, as in clearExcept, leaves cached entities attached.
        QueryBuilder<ListBook> qb = session.queryBuilder(ListBook.class);
        qb.where(ListBookDao.Properties.Bid.eq(bid));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<ListBook> getAllBooks() {
        dao.detachAll();
        QueryBuilder<ListBook> qb = dao.queryBuilder();
        return qb.list();
    }

    public List<ListBook> getAllLearningBook() {
        dao.detachAll();
        QueryBuilder<ListBook> qb = dao.queryBuilder();
        qb.where(ListBookDao.Properties.UserStatus.eq("进行中"));
        return qb.list();
    }

    public ListBook getBookById(String bookId) {
        dao.detachAll();
        QueryBuilder<ListBook> qb = dao.queryBuilder();
        qb.where(ListBookDao.Properties.Bid.eq(bookId));
        // If several rows share the bid, only the first returned is used; no match gives null,
        // which the callers in this document treat as "not found".
        List<ListBook> books = qb.list();
        if (CollectionUtils.isEmpty(books)) {
            return null;
        }
        return books.get(0);
    }

    public ListBook getLearningBook() {
        dao.detachAll();
        QueryBuilder<ListBook> qb = dao.queryBuilder();
        qb.where(ListBookDao.Properties.UserStatus.eq("进行中"));
        List<ListBook> books = qb.list();
        if(CollectionUtils.isEmpty(books)){
            return null;
        }

        // Keeps the book with the largest syncTs; the comparison is strict, so on a tie the
        // earlier one in query order wins, e.g. syncTs 5, 9, 9 yields the first book with 9.
        ListBook aim = books.get(0);
        long flagSyncTs = books.get(0).getSyncTs();
        for (ListBook book:books){
            if (book.getSyncTs() > flagSyncTs){
                aim = book;
                flagSyncTs = book.getSyncTs();
            }
        }

        return aim;
    }

    public Observable<List<ListBook>> getPushBooks() {
        // Nothing runs until subscription; the query then runs on the subscribing thread and emits
        // one list, possibly empty, before completing.
        return Observable.create(emitter -> {
            dao.detachAll();
            QueryBuilder<ListBook> qb = dao.queryBuilder();
            qb.where(ListBookDao.Properties.Push.eq(true));
            // Both conditions must hold: push is true and some user status is set.
            qb.where(ListBookDao.Properties.UserStatus.isNotNull());
            emitter.onNext(qb.build().list());
            emitter.onComplete();
        });
    }

    public List<ListBook> queryCollectListBooks() {
        dao.detachAll();
        QueryBuilder<ListBook> qb = dao.queryBuilder();
        qb.where(ListBookDao.Properties.Type.eq(ListBookHelper.TYPE_COLLECT));
        // Newest versionTs first.
        qb.orderDesc(ListBookDao.Properties.VersionTs);
        return qb.list();
    }

    public List<ListBook> queryCreatedListBooks() {
        dao.detachAll();
        QueryBuilder<ListBook> qb = dao.queryBuilder();
        qb.where(ListBookDao.Properties.Type.eq(ListBookHelper.TYPE_CREATED));
        qb.orderDesc(ListBookDao.Properties.VersionTs);
        return qb.list();
    }

    /**
     * 用给定的单词本替换本地数据：插入本地没有的，更新本地已有的（不更新 version_ts），删除其它的
     *
     * @param books 更新集合
     */
    public synchronized void replaceBooks(List<ListBook> books) {

        //把本地的所有书一次性查出来，方便比较
        dao.detachAll();
        List<ListBook> localBooks = dao.queryBuilder().list();
        // Maps bid to local entity; if two local rows share a bid, the later one wins.
        Map<String, ListBook> bookMap = new HashMap<>(localBooks.size());
        for (ListBook book : localBooks) {
            bookMap.put(book.getBid(), book);
        }
        List<String> bookIds = new ArrayList<>();

        List<ListBook> insertBooks = new ArrayList<>();
        List<ListBook> updateBooks = new ArrayList<>();
        for (ListBook book : books) {
            if (!bookMap.containsKey(book.getBid())) {
                //本地没有的书,加入到插入列表当中，同时把version_ts设为0
                ListBook newBook = new ListBook(book);
                newBook.setVersionTs(0L);
                insertBooks.add(newBook);
            } else {
                //加入到更新列表当中
                ListBook newBook = bookMap.get(book.getBid());
                // Reuses the local entity so updateInTx writes to the existing row.
                newBook.copyPropertyWithoutVersion(book);
                updateBooks.add(newBook);
            }
            // Every incoming bid, new or existing, is kept, so clearExcept removes only bids the
            // incoming list omits; an empty incoming list deletes nothing.
            bookIds.add(book.getBid());
        }

        //本地存在，服务端不存在的书本进行删除
        clearExcept(bookIds);
        //本地存在，服务端不存在对应单词本类别的删除
        ListWordHelper.getInstance().cleanWordExceptCategories(bookIds);

        //插入 更新 到数据库
        dao.insertOrReplaceInTx(insertBooks);
        // Only entities from the local snapshot are in this list, so the update targets rows that
        // already exist.
        dao.updateInTx(updateBooks);
    }

    public void setListNeedRelease(String bid, boolean needRelease) {
        // Re-reads the book so only needRelease changes on the current row; an unknown bid is
        // ignored.
        ListBook book = getBookById(bid);
        if (book == null) {
            return;
        }
        book.setNeedRelease(needRelease);
        dao.update(book);
    }

    public void setListNeedUpdated(String bid, boolean needUpdate) {
        // Same read-modify-write as setListNeedRelease, for needUpdate.
        ListBook book = getBookById(bid);
        if (book == null) {
            return;
        }
        book.setNeedUpdate(needUpdate);
        dao.update(book);
    }

    /**
     * 更新简单的文字信息，
     * 用于更新 标题，描述，标签，封面
     */
    public void updateBaseInfo(ListBook book) {
        // Only title, intro, tags and cover are copied; other stored fields stay as they are, and
        // an unknown bid is ignored.
        ListBook target = getBookById(book.getBid());
        if (target != null) {
            target.setTitle(book.getTitle());
            target.setIntro(book.getIntro());
            target.setTags(book.getTags());
            target.setCover(book.getCover());
            dao.updateInTx(target);
        }
    }

    public void updateBook(ListBook... book) {
        if (CollectionUtils.isEmpty(book)) {
            return;
        }
        dao.updateInTx(book);
    }

    /**
     * 根据数据库的内容进行熟练度的更新
     *
     * @param listBook 单词本
     */
    public void updateListProficiency(ListBook listBook) {
        ListBook localListBook = getBookById(listBook.getBid());

        if (localListBook != null) {
            int finishedCount = ListWordHelper.getInstance().queryFinishedCount(listBook.getBid());
            // Share of words finished, from ListWordHelper's count over the stored wordCount, e.g.
            // 30 of 40 gives 0.75.
            float proficiency = finishedCount * 1.0f / localListBook.getWordCount();
            localListBook.setProficiency(proficiency);
            // Status becomes "已完成" only when the share is judged equal to 1; any other value, such
            // as 0.75, sets it to "收藏".
            if (FloatUtils.isEqual(proficiency, 1.0f)) {
                localListBook.setUserStatus("已完成");
            } else {
                localListBook.setUserStatus("收藏");
            }
            dao.updateInTx(localListBook);
        }
    }

    /**
     * 修改单词本的掌握情况
     *
     * @param listBookId 单词本id
     * @param proficiency    掌握情况
     */
    public void updateProficiency(String listBookId, float proficiency) {
        ListBook book = getBookById(listBookId);
        if (book != null) {
            book.setProficiency(proficiency);
            // Goes through the varargs updateBook, which writes in a transaction.
            updateBook(book);
        }
    }

    /**
     * 批量更新单词本静态信息。
     *
     * @param bookList 单词本列表
     */
    public void updateStaticInfo(List<ListBook> bookList) {
        if (CollectionUtils.isEmpty(bookList)) {
            return;
        }
        // Each book does its own lookup and write rather than one batch transaction.
        for (ListBook book : bookList) {
            updateStaticInfo(book);
        }
    }

    public void updateBook(List<ListBook> bookList) {
        if (CollectionUtils.isEmpty(bookList)) {
            return;
        }
        dao.updateInTx(bookList);
    }

    /**
     * 更新单词本静态信息。如果当前单词本不存在，则直接插入单词本。
     * <p>
     * 不更新单词本版本时间。
     *
     * @param book 单词本
     */
    private void updateStaticInfo(ListBook book) {
        // A missing bid goes to the insert branch; an existing row keeps every field not copied
        // here, such as its status and sync times.
        ListBook exist = getBookById(book.getBid());
        if (exist != null) {
            exist.setTitle(book.getTitle());
            exist.setCover(book.getCover());
            exist.setCreatorAvatar(book.getCreatorAvatar());
            exist.setCreatorNickName(book.getCreatorNickName());
            exist.setIntro(book.getIntro());
            exist.setReciteUserNum(book.getReciteUserNum());
            exist.setTags(book.getTags());
            exist.setWordCount(book.getWordCount());
            updateBook(exist);

            // 把本地的 flag 和 push 同步时间带回传入的单词本
            book.setFlagSyncTs(exist.getFlagSyncTs());
            book.setPushSyncTs(exist.getPushSyncTs());
        } else {
            long useSyncTs = book.getSyncTs();
            // 以同步时间 0 插入，之后恢复传入对象上的值
            book.setSyncTs(0L);
            addList(book);
            book.setSyncTs(useSyncTs);
        }
    }
}
