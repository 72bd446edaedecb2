/*
 * Wraps greenDAO access to NormalBook rows. Each row pairs a book's catalog data (title, cover,
 * size, version, tags and so on) with the user's state for that book: userStatus, proficiency,
 * push flag and sync timestamps. A lazily created singleton holds the NormalBookDao from the
 * inherited session, and reads call detachAll so they load fresh entities. Catalog updates
 * (updateStaticInfo) and user-state merges (insertOrUpdateUserBookStatus) write separate field
 * sets, so one kind of sync leaves the other's data in place. A book counts as the user's when
 * userStatus is non-null, and the status text "进行中" marks a book in progress.
 */
package com.youdao.reciteword.db.helper;

import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.gen.NormalBookDao;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.FloatUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class NormalBookHelper extends BaseHelper {

    private static volatile NormalBookHelper instance;

    private NormalBookDao dao;

    private NormalBookHelper() {
        dao = session.getNormalBookDao();
    }

    public static NormalBookHelper getInstance() {
        if (instance == null) {
            synchronized (NormalBookHelper.class) {
                if (instance == null) {
                    instance = new NormalBookHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Wipes the user state from every book but keeps the rows and their catalog data, so the books
     * remain listed.
     */
    public void clearUserStatus() {
        List<NormalBook> books = getAllBooks();
        for (NormalBook book : books) {
            book.setUserStatus(null);
            book.setSyncTs(0);
            book.setProficiency(.0f);
            book.setPush(false);
        }
        dao.updateInTx(books);
    }

    /**
     * 删除所有
     */
    public void deleteAll() {
        NormalBookDao.dropTable(dao.getDatabase(), true);
        NormalBookDao.createTable(dao.getDatabase(), true);
    }

    /**
     * 删除书
     */
    public void deleteNormalBook(String bid) {
        QueryBuilder<NormalBook> deleteBuilder = session.queryBuilder(NormalBook.class);
        deleteBuilder.where(NormalBookDao.Properties.Bid.eq(bid));
        deleteBuilder.buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public List<NormalBook> getAllBooks() {
        dao.detachAll();
        QueryBuilder<NormalBook> qb = dao.queryBuilder();
        return qb.list();
    }

    /**
     * 获得正在进行中的单词本
     */
    public List<NormalBook> getAllLearningBook() {
        dao.detachAll();
        QueryBuilder<NormalBook> qb = dao.queryBuilder();
        qb.where(NormalBookDao.Properties.UserStatus.eq("进行中"));
        return qb.list();
    }

    public NormalBook getBookById(String bid) {
        dao.detachAll();
        QueryBuilder<NormalBook> qb = dao.queryBuilder();
        qb.where(NormalBookDao.Properties.Bid.eq(bid));
        List<NormalBook> bookList = qb.list();
        if (CollectionUtils.isEmpty(bookList)) {
            return null;
        }
        return bookList.get(0);
    }

    /**
     * Returns 0 when the book is not stored.
     */
    public long getFlagTs(String bid) {
        NormalBook normalBook = getInstance().getBookById(bid);
        if (normalBook != null) {
            return normalBook.getFlagSyncTs();
        } else {
            return 0;
        }
    }

    /**
     * Among the in-progress books, returns the one with the highest syncTs. For example, with
     * syncTs values 5, 9 and 9, the first 9 is kept, because the comparison is strictly greater.
     */
    public NormalBook getLearningBook() {
        dao.detachAll();
        QueryBuilder<NormalBook> qb = dao.queryBuilder();
        qb.where(NormalBookDao.Properties.UserStatus.eq("进行中"));
        List<NormalBook> bookList = qb.list();
        if (CollectionUtils.isEmpty(bookList)) {
            return null;
        }
        long maxSyncTs = bookList.get(0).getSyncTs();
        NormalBook result = bookList.get(0);
        for (NormalBook nb : bookList) {
            if (nb.getSyncTs() > maxSyncTs) {
                maxSyncTs = nb.getSyncTs();
                result = nb;
            }
        }
        return result;
    }

    public Observable<List<NormalBook>> getPushBooks() {
        // The query runs only when a subscriber subscribes, on that subscriber's thread. It emits
        // a single list and then completes.
        return Observable.create(subscriber -> {
            dao.detachAll();
            QueryBuilder<NormalBook> qb = dao.queryBuilder();
            qb.where(NormalBookDao.Properties.Push.eq(true));
            qb.where(NormalBookDao.Properties.UserStatus.isNotNull());
            List<NormalBook> bookList = qb.build().list();

            subscriber.onNext(bookList);
            subscriber.onComplete();
        });
    }

    public List<NormalBook> getUserBooks() {
        dao.detachAll();
        QueryBuilder<NormalBook> qb = dao.queryBuilder();
        qb.where(NormalBookDao.Properties.UserStatus.isNotNull());
        return qb.build().list();
    }

    /**
     * Matches incoming books to stored ones by bid. Unknown bids are inserted whole. A known book
     * is written only if its status, proficiency (compared with FloatUtils.isEqual) or push flag
     * differs, and only those three fields are copied onto it.
     */
    public synchronized void insertOrUpdateUserBookStatus(List<NormalBook> books, boolean isGetAllBooks) {
        List<NormalBook> dbBooks = getAllBooks();
        Map<String, NormalBook> map = new HashMap<>(dbBooks.size());
        for (NormalBook nb : dbBooks) {
            map.put(nb.getBid(), nb);
        }
        List<NormalBook> insertList = new ArrayList<>();
        List<NormalBook> updateList = new ArrayList<>();
        List<String> bidList = new ArrayList<>();
        for (NormalBook nb : books) {
            if (!map.containsKey(nb.getBid())) {
                insertList.add(nb);
            } else {
                NormalBook nbb = map.get(nb.getBid());
                if (!nb.getUserStatus().equals(nbb.getUserStatus())
                        || !FloatUtils.isEqual(nb.getProficiency(), nbb.getProficiency())
                        || nb.isPush() != nbb.isPush()) {
                    nbb.setUserStatus(nb.getUserStatus());
                    nbb.setProficiency(nb.getProficiency());
                    nbb.setPush(nb.isPush());
                    updateList.add(nbb);
                }
            }
            bidList.add(nb.getBid());
        }
        // When the incoming list is the user's full set, books outside it lose their user state,
        // and the same bid list is passed to NormalWordHelper.cleanWordExceptCategories.
        if (isGetAllBooks) {
            clearUserStateExcept(bidList);
            NormalWordHelper.getInstance().cleanWordExceptCategories(bidList);
        }
        dao.insertOrReplaceInTx(insertList);
        dao.updateInTx(updateList);
    }

    /**
     * Resets the same four fields as clearUserStatus, but only on books that are outside the kept
     * bids and currently hold a status. An empty list clears nothing.
     */
    private void clearUserStateExcept(List<String> bids) {
        if (!CollectionUtils.isEmpty(bids)) {
            dao.detachAll();
            QueryBuilder<NormalBook> qb = dao.queryBuilder();
            qb.where(NormalBookDao.Properties.Bid.notIn(bids));
            qb.where(NormalBookDao.Properties.UserStatus.isNotNull());
            List<NormalBook> books = qb.build().list();
            for (NormalBook book : books) {
                book.setUserStatus(null);
                book.setSyncTs(0);
                book.setProficiency(.0f);
                book.setPush(false);
            }
            dao.updateInTx(books);
        }
    }

    public void updateBook(NormalBook... books) {
        dao.updateInTx(books);
    }

    public void updateFlagTs(String bid, long flagTs) {
        // Does nothing if the book is not stored.
        NormalBook nb = getInstance().getBookById(bid);
        if (nb != null) {
            nb.setFlagSyncTs(flagTs);
            getInstance().updateBook(nb);
        }
    }

    public void updateProficiency(String bid, float proficiency) {
        NormalBook book = getBookById(bid);
        if (book != null) {
            book.setProficiency(proficiency);
            updateBook(book);
        }
    }

    public void updateStaticInfo(List<NormalBook> books) {
        if (!CollectionUtils.isEmpty(books)) {
            for (NormalBook book : books) {
                updateStaticInfo(book);
            }
        }
    }

    public void updateBook(List<NormalBook> books) {
        if (CollectionUtils.isEmpty(books)) {
            return;
        }
        dao.updateInTx(books);
    }

    /**
     * Copies only catalog fields onto the stored row, so user status and proficiency survive a
     * catalog refresh. The stored syncTs and flagSyncTs are then copied back onto the caller's
     * object. A book that is not stored is inserted as given.
     */
    private synchronized void updateStaticInfo(NormalBook newBook) {
        NormalBook oldBook = getBookById(newBook.getBid());
        if (oldBook != null) {
            oldBook.setOrigin(newBook.getOrigin());
            oldBook.setCover(newBook.getCover());
            oldBook.setOfflineUrl(newBook.getOfflineUrl());
            oldBook.setSize(newBook.getSize());
            oldBook.setTitle(newBook.getTitle());
            oldBook.setVersion(newBook.getVersion());
            oldBook.setWordCount(newBook.getWordCount());
            oldBook.setTags(newBook.getTags());
            oldBook.setIntroduce(newBook.getIntroduce());
            updateBook(oldBook);
            newBook.setSyncTs(oldBook.getSyncTs());
            newBook.setFlagSyncTs(oldBook.getFlagSyncTs());
        } else {
            dao.insertOrReplace(newBook);
        }
    }
}
