/*
 * Tracks the book the user is currently reciting, across the three kinds of book ("dict", "normal"
 * and "list"), and keeps the local database, the preferences and the server in step when it
 * changes. getCurrentBook re-reads the cached book from the helper for its type. It falls back to
 * refreshCurrentBook when that book is missing or its type differs from the preferred type stored
 * in PreferenceClient. switchBook marks the old book, demotes the other learning books of the new
 * type, records the new type, clears the word caches and starts a sync. syncBooks sends book
 * status to the server and returns the reply. When it returns false, callers set push on the books
 * before saving them.
 */
package com.youdao.reciteword.learning2;

import android.util.Log;

import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.data.local.ExamWordManager;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.learning.LearningWordManager;
import com.youdao.reciteword.sync.BookSyncManager;
import com.youdao.reciteword.sync.DictSyncManager;
import com.youdao.reciteword.sync.ListSyncManager;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.JsonFormatUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LearningBookManager {

    /**
     * Cached book that can be stale; getCurrentBook re-fetches it from the database, while
     * hasCurrentBook only checks it for null. switchBook and refreshCurrentBook assign it, and
     * clearCurrentBook nulls it.
     */
    private BaseBook currentBook;

    /**
     * Double-checked lazy creation; because the instance field is volatile, other threads see a
     * fully built object.
     */
    public static LearningBookManager getInstance() {
        if (instance == null) {
            synchronized (LearningBookManager.class) {
                if (instance == null) {
                    instance = new LearningBookManager();
                }
            }
        }
        return instance;
    }

    private static volatile LearningBookManager instance;

    private LearningBookManager() {

    }

    /**
     * Swaps the cached object for a fresh copy from the helper for its recite type, so proficiency
     * and status match the database. If the helper returns null, currentBook becomes null and
     * getCurrentBook falls back to refreshCurrentBook. An unrecognised type leaves the cached
     * object unchanged.
     */
    private void reloadCurrentBook() {
        if (currentBook == null) {
            return;
        }

        String reciteType = currentBook.getReciteType();
        String id = currentBook.getId();
        switch (reciteType) {
            case "dict":
                currentBook = DictBookHelper.getInstance().getBookById(id);
                break;
            case "normal":
                currentBook = NormalBookHelper.getInstance().getBookById(id);
                break;
            case "list":
                currentBook = ListBookHelper.getInstance().getBookById(id);
                break;
        }
    }

    /**
     * Refreshes only when nothing is cached. A cached book whose type is not the preferred one
     * still counts as present here, unlike in getCurrentBook.
     */
    public boolean hasCurrentBook() {
        if (currentBook == null) {
            refreshCurrentBook();
        }
        return currentBook != null;
    }

    public boolean switchBook(BaseBook book) {
        // 初始化数据
        LearningWordManager.getInstance().resetTable();
        // The learning table and the exam records under the fixed learn exam id are cleared before
        // the null check, so a call with null still discards this session data.
        ExamWordManager.getInstance().deleteByTestId("learn_exam_id");



        if (book == null) {
            return false;
        }

        // 更新原有书的状态
        if (getCurrentBook() != null) {
            // getCurrentBook reloads from the database, so the old book is marked with its latest
            // proficiency; this must run before currentBook is reassigned below.
            markBookStatus(getCurrentBook());
        }

        // Storing the new type first matters: getCurrentBook compares the book against this
        // preference, and without it the next call would refresh away the book just switched to.
        pushReciteType(book.getReciteType());
        // Each add method demotes the other learning books of that type and saves the new one. A
        // book of some other subclass is not saved, but it still becomes current.
        if (book instanceof NormalBook) {
            addNormalBook((NormalBook) book);
        } else if (book instanceof DictBook) {
            addDictBook((DictBook) book);
        } else if (book instanceof ListBook) {
            addListBook((ListBook) book);
        }

        currentBook = book;
        // 清除单词缓存
        NormalWordHelper.getInstance().clearCache();
        // All three word caches are cleared, not only the one for the new type, so no words from
        // the previous book are served.
        DictWordHelper.getInstance().clearCache();
        ListWordHelper.getInstance().clearCache();

        // 开启同步
        SyncManager.syncBook(book)
                .subscribe(responseModel -> {
                }, throwable -> {
                });

        // Returns true once local state has switched; the sync started above runs on its own, and
        // its result and errors are ignored.
        return true;
    }

    /**
     * Example: if the preference is "list" while the reloaded book is a dict book, isPreferredType
     * fails and a full refresh picks the book again.
     */
    public BaseBook getCurrentBook() {
        reloadCurrentBook();
        if (currentBook == null || !isPreferredType(currentBook)) {
            refreshCurrentBook();
        }
        return currentBook;
    }

    /**
     * 返回值：当前背诵的书是否更换？ 更换算为true 没更换或未背诵算为false
     */
    public boolean refreshCurrentBook() {
        // The three learning lists are read up front but are used only by the fallback below. A
        // preference value outside the three cases leaves currentBook as it was cached.
        String recite_type = PreferenceClient.reciteType.get();
        BaseBook originBook = currentBook;


        List<DictBook> dbbooklist = DictBookHelper.getInstance().getAllLearningBook();
        List<NormalBook> nbBookList = NormalBookHelper.getInstance().getAllLearningBook();
        List<ListBook> lbBookList = ListBookHelper.getInstance().getAllLearningBook();
        switch (recite_type) {

            case "dict":
                currentBook = DictBookHelper.getInstance().getLearningBook();
                break;

            case "normal":
                currentBook = NormalBookHelper.getInstance().getLearningBook();
                break;

            case "list":
                currentBook = ListBookHelper.getInstance().getLearningBook();
                break;
        }


        // Fallback order is normal, then list, then dict, whatever the preferred type is.
        BaseBook firstLearningNormalBook = null;
        if (!nbBookList.isEmpty()) {
            firstLearningNormalBook = nbBookList.get(0);
        } else if (!lbBookList.isEmpty()) {
            firstLearningNormalBook = lbBookList.get(0);
        } else if (!dbbooklist.isEmpty()) {
            firstLearningNormalBook = dbbooklist.get(0);
        }
        // When the preferred type has no learning book, the first learning book of any kind is
        // adopted and the preference is switched to its type. needPushReciteType is set before the
        // push is sent, and nothing here clears it if the request fails.
        if (currentBook == null && firstLearningNormalBook != null) {
            currentBook = firstLearningNormalBook;
            PreferenceClient.reciteType.set(currentBook.getReciteType());
            PreferenceClient.needPushReciteType.set(true);
            SyncManager.pushReciteType(currentBook.getReciteType())
                    .subscribe(booksModel -> {
                    }, throwable -> {
                    });
        }

        // Last resort when no book of any kind is learning: the first stored normal book, else
        // list, else dict. Because every later branch checks currentBook == null, at most one book
        // is chosen. It gets the status and push flag, is saved and synced, and its type becomes
        // preferred.
        if (currentBook == null) {
            //没有正在背诵的书时选择一本
            List<NormalBook> normalBooks = NormalBookHelper.getInstance().getAllBooks();
            if (!CollectionUtils.isEmpty(normalBooks)) {
                currentBook = normalBooks.get(0);
                // Same status value that the add methods give to the book being switched to.
                currentBook.setUserStatus("\u8fdb\u884c\u4e2d");

                ((NormalBook) currentBook).setPush(true);

                NormalBookHelper.getInstance().updateBook((NormalBook) currentBook);

                // 同步服务器数据
                BookSyncManager.syncNormalBooks(Collections.singletonList((NormalBook) currentBook))
                        .subscribe(booksModel -> {
                        }, throwable -> {
                        });

                PreferenceClient.reciteType.set(currentBook.getReciteType());
                PreferenceClient.needPushReciteType.set(true);
                SyncManager.pushReciteType(currentBook.getReciteType())
                        .subscribe(booksModel -> {
                        }, throwable -> {
                        });
            }

            List<ListBook> listBooks = ListBookHelper.getInstance().getAllBooks();
            if (currentBook == null &&  !CollectionUtils.isEmpty(listBooks)) {
                currentBook = listBooks.get(0);
                currentBook.setUserStatus("\u8fdb\u884c\u4e2d");

                ((ListBook) currentBook).setPush(true);

                ListBookHelper.getInstance().updateBook((ListBook) currentBook);

                // 同步服务器数据
                ListSyncManager.pushBooks(Collections.singletonList((ListBook) currentBook))
                        .subscribe(booksModel -> {
                        }, throwable -> {
                        });

                PreferenceClient.reciteType.set(currentBook.getReciteType());
                PreferenceClient.needPushReciteType.set(true);
                SyncManager.pushReciteType(currentBook.getReciteType())
                        .subscribe(booksModel -> {
                        }, throwable -> {
                        });
            }

            // Dict books are read with queryBooks and saved with updateInTx, not with getAllBooks
            // and updateBook.
            List<DictBook> dictBooks = DictBookHelper.getInstance().queryBooks();
            if (currentBook == null &&  !CollectionUtils.isEmpty(dictBooks)) {
                currentBook = dictBooks.get(0);
                currentBook.setUserStatus("\u8fdb\u884c\u4e2d");

                ((DictBook) currentBook).setPush(true);

                DictBookHelper.getInstance().updateInTx((DictBook) currentBook);

                // 同步服务器数据
                DictSyncManager.syncDictBooks(Collections.singletonList((DictBook) currentBook))
                        .subscribe(booksModel -> {
                        }, throwable -> {
                        });

                PreferenceClient.reciteType.set(currentBook.getReciteType());
                PreferenceClient.needPushReciteType.set(true);
                SyncManager.pushReciteType(currentBook.getReciteType())
                        .subscribe(booksModel -> {
                        }, throwable -> {
                        });
            }
        }




        // True only when both the old and the new book exist and differ in type or id. Example:
        // old normal book "A" and new list book "A" give true, because the types differ. Going
        // from null to a book, as on a first call, returns false.
        boolean changingBook = false;
        if (currentBook != null && originBook != null) {
            changingBook = !originBook.getReciteType().equals(currentBook.getReciteType())
                    || !originBook.getId().equals(currentBook.getId());
        }

        if (changingBook) {
            // The learning table is reset only on a real change, so a plain refresh keeps the
            // session.
            LearningWordManager.getInstance().resetTable();
        }

        return changingBook;
    }

    /**
     * 校验是否为首选词库
     */
    public boolean isPreferredType(BaseBook bookLearningWord) {
        // A null book is never preferred.
        if (bookLearningWord == null) {
            return false;
        }
        String reciteType = PreferenceClient.reciteType.get();
        // Example: a preference of "dict" with a normal book returns false.
        return bookLearningWord.getReciteType().equals(reciteType);
    }

    /**
     * Demotes a book. It sets the first escaped status, replaced by the second one when
     * proficiency is within 1e-6 of 1.0: 0.9999995 counts, 0.99 does not. It then tries to send
     * the book to the server at once; push is set only if that send fails or no network is
     * available. The book is saved either way.
     */
    private void markBookStatus(BaseBook userBookStatus) {
        if (userBookStatus == null) {
            return;
        }

        userBookStatus.setUserStatus("\u6536\u85cf");
        if (Math.abs(userBookStatus.getProficiency() - 1.0F) < 0.000001) {
            userBookStatus.setUserStatus("\u5df2\u5b8c\u6210");
        }

        if (userBookStatus instanceof NormalBook) {
            if (!syncBooksArray(userBookStatus)) {
                ((NormalBook) userBookStatus).setPush(true);
            }
            NormalBookHelper.getInstance().updateBook((NormalBook) userBookStatus);
        } else if (userBookStatus instanceof DictBook) {
            if (!syncBooksArray(userBookStatus)) {
                ((DictBook) userBookStatus).setPush(true);
            }
            DictBookHelper.getInstance().updateInTx((DictBook) userBookStatus);
        } else if (userBookStatus instanceof ListBook) {
            if (!syncBooksArray(userBookStatus)) {
                ((ListBook) userBookStatus).setPush(true);
            }
            ListBookHelper.getInstance().updateBook((ListBook) userBookStatus);
        }
    }

    /**
     * Returns early when the book is already the only learning normal book. Otherwise every other
     * learning book is demoted by the same proficiency rule, and any stored copy of the new book
     * is removed. The passed object is then added once with the status used for a chosen book. The
     * whole list goes to the server in one request; on failure every book in it gets push, and all
     * are saved together.
     */
    private void addNormalBook(NormalBook userBook) {
        List<NormalBook> learnings = NormalBookHelper.getInstance().getAllLearningBook();
        if (learnings.size() == 1 && learnings.get(0).getId().equals(userBook.getId())) {
            return;
        }
        for (final Iterator<NormalBook> it = learnings.iterator(); it.hasNext();) {
            NormalBook bookLearningWord  = it.next();
            if (bookLearningWord.getId().equals(userBook.getId())) {
                it.remove();
            } else {
                bookLearningWord.setUserStatus("\u6536\u85cf");
                if (Math.abs(bookLearningWord.getProficiency() - 1.0F) < 0.000001) {
                    bookLearningWord.setUserStatus("\u5df2\u5b8c\u6210");
                }
            }
        }
        userBook.setUserStatus("\u8fdb\u884c\u4e2d");
        // Added after the loop so the iterator's removal of the old copy cannot leave two entries
        // with the same id.
        learnings.add(userBook);
        if (!syncBooks(learnings)) {
            for (final NormalBook learn : learnings) {
                learn.setPush(true);
            }
        }
        NormalBookHelper.getInstance().insertOrUpdateUserBookStatus(learnings, false);
    }

    /**
     * The next getCurrentBook or hasCurrentBook call then runs refreshCurrentBook.
     */
    public void clearCurrentBook() {
        currentBook = null;
    }

    /**
     * Works like addNormalBook, except that learning books with a word count of 0 are deleted from
     * the database instead of demoted. They leave the list before it is synced and saved.
     */
    private void addDictBook(DictBook userBook) {
        List<DictBook> learnings = DictBookHelper.getInstance().getAllLearningBook();
        if (learnings.size() == 1 && learnings.get(0).getId().equals(userBook.getId())) {
            return;
        }
        List<DictBook> toBeDel = new ArrayList<>();
        for (final Iterator<DictBook> it = learnings.iterator(); it.hasNext();) {
            DictBook bookLearningWord  = it.next();
            if (bookLearningWord.getWordCount() == 0) {
                toBeDel.add(bookLearningWord);
                it.remove();
            } else if (bookLearningWord.getId().equals(userBook.getId())) {
                it.remove();
            } else {
                bookLearningWord.setUserStatus("\u6536\u85cf");
                if (Math.abs(bookLearningWord.getProficiency() - 1.0F) < 0.000001) {
                    bookLearningWord.setUserStatus("\u5df2\u5b8c\u6210");
                }
            }
        }
        DictBookHelper.getInstance().deleteInTx(toBeDel);
        userBook.setUserStatus("\u8fdb\u884c\u4e2d");
        learnings.add(userBook);
        if (!syncBooks(learnings)) {
            for (final DictBook learn : learnings) {
                learn.setPush(true);
            }
        }
        DictBookHelper.getInstance().updateInTx(learnings);
    }

    private void addListBook(ListBook userBook) {
        List<ListBook> learnings = ListBookHelper.getInstance().getAllLearningBook();
        // The early return also needs an equal word count, so a list book whose word count has
        // changed is saved and synced again even when it is already the only learning list book.
        if (learnings.size() == 1
                && learnings.get(0).getId().equals(userBook.getId())
                && learnings.get(0).getWordCount() == userBook.getWordCount()) {
            return;
        }
        List<ListBook> toBeDel = new ArrayList<>();
        for (final Iterator<ListBook> it = learnings.iterator(); it.hasNext();) {
            ListBook bookLearningWord = it.next();
            if (bookLearningWord.getWordCount() == 0) {
                toBeDel.add(bookLearningWord);
                it.remove();
            } else if (bookLearningWord.getId().equals(userBook.getId())) {
                it.remove();
            } else {
                bookLearningWord.setUserStatus("\u6536\u85cf");
                if (Math.abs(bookLearningWord.getProficiency() - 1.0F) < 0.000001) {
                    bookLearningWord.setUserStatus("\u5df2\u5b8c\u6210");
                }
            }
        }
        ListBookHelper.getInstance().deleteInTx(toBeDel);
        userBook.setUserStatus("\u8fdb\u884c\u4e2d");
        learnings.add(userBook);
        if (!syncBooks(learnings)) {
            for (final ListBook learn : learnings) {
                learn.setPush(true);
            }
        }
        ListBookHelper.getInstance().updateBook(learnings);
    }

    /**
     * Does nothing when the preference already holds this type. Otherwise it stores the type, sets
     * the push flag and sends the type; a failure is only logged.
     */
    private void pushReciteType(String reciteType) {
        if (PreferenceClient.reciteType.get().equals(reciteType)) {
            // 没有必要重复推
            return;
        }
        PreferenceClient.reciteType.set(reciteType);
        PreferenceClient.needPushReciteType.set(true);
        SyncManager.pushReciteType(reciteType).subscribe(booksModel -> {
        }, throwable -> {
            Log.e("MyLearningBook", "pushReciteType failed.");
        });
    }

    /**
     * Returns the server's answer directly, so the request finishes before this returns. It
     * returns true for a null or empty list without sending anything, and false when no network is
     * available. All books are tagged with the recite type of the first one, so callers pass books
     * of a single type.
     */
    public static boolean syncBooks(List<? extends BaseBook> userBooks) {
        if (CollectionUtils.isEmpty(userBooks)) {
            return true;
        }
        // 需要同步
        if (!NetworkUtils.isNetworkAvailable()) {
            return false;
        }
        BaseModel response = HttpManager.getInstance().addTag(JsonFormatUtil.bookStatusJson(userBooks), userBooks.get(0).getReciteType());
        return response.isSuccess();
    }


    /**
     * Wraps the arguments in a fixed-size list; one book gives a one-item request.
     */
    public static boolean syncBooksArray(BaseBook... userBooks) {
        List<BaseBook> list = Arrays.asList(userBooks);
        return syncBooks(list);
    }
}
