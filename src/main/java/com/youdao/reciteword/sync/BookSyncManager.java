/*
 * Builds the RxJava pipelines that push and pull the user's normal word books. Each method either
 * returns a constant result at once or calls the Gson API, checks the reply with one of the
 * package's guard steps, and then writes the outcome to local storage. Where a reply is checked,
 * the check sits before any step that touches storage, so a rejected reply ends the stream without
 * changing local data. subscribeOn puts the subscription on the io scheduler wherever it appears
 * in the chain.
 */
package com.youdao.reciteword.sync;

import android.text.TextUtils;

import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.file.FileHelper;
import com.youdao.reciteword.model.httpResponseModel.BookOffline;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;
import com.youdao.reciteword.model.httpResponseModel.common.ConfigParamsModel;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.network.retrofit.interceptor.ProgressListener;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.JsonFormatUtil;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BookSyncManager {

    /**
     * Error text the package's guards use when the reply itself is null, as opposed to a reply
     * that reports failure.
     */
    static final String SERVER_ERROR = "BookSyncManager Server error.";

    public static Observable<BaseModel> syncNormalBooks(List<NormalBook> books) {
        // When CollectionUtils reports the list empty, a blank BaseModel is emitted and no network
        // call is made.
        if (CollectionUtils.isEmpty(books)) {
            return Observable.just(new BaseModel());
        }
        String bookStatus = JsonFormatUtil.bookStatusJson(books);
        Observable<BaseModel> observable = HttpManager.getInstance().getGsonApi().pushMyBooks(bookStatus, "normal");
        // BookListHandler runs only after BaseModelGuard passes, so the books keep their push flag
        // when the server rejects the push.
        return observable
                .map(BaseModelGuard.INSTANCE)
                .subscribeOn(Schedulers.io())
                .map(new BookListHandler(books));
    }

    public static Observable<List<? extends BaseBook>> fetchNormalBooks() {
        List<NormalBook> books = NormalBookHelper.getInstance().getAllBooks();
        List<String> bookIds = new ArrayList<>();
        for (NormalBook book : books) {
            bookIds.add(book.getBid());
        }
        return SyncManager.fetchBooksInfo(bookIds, "normal");
    }

    public static Observable<ConfigParamsModel> fetchNormalBookConfig() {
        Observable<ConfigParamsModel> observable = HttpManager.getInstance().getGsonApi().getConfigParams("normalBooks");
        return observable.map(ConfigParamsValidator.INSTANCE).subscribeOn(Schedulers.io());
    }

    public static Observable<BookOffline> fetchBookOffline(String bookId) {
        Observable<BookOffline> observable = HttpManager.getInstance().getGsonApi().getBookOffline(bookId);
        return observable
                .map(BookOfflineValidator.INSTANCE)
                .map(new BookOfflineUrlSaver(bookId))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Clears the push flag of the uploaded books and saves them.
     */
    static BaseModel markBooksPushed(List books, BaseModel result) throws Exception {
        // The list must hold NormalBook elements; any other element makes the cast in this loop
        // throw ClassCastException.
        for (NormalBook book : (List<NormalBook>) books) {
            book.setPush(false);
        }
        NormalBookHelper.getInstance().updateBook(books);
        return result;
    }

    public static Observable<Boolean> downloadOfflineBook(NormalBook book, ProgressListener listener) {
        // A book with no offline URL, or with a nonzero offline value, yields false without any
        // download.
        if (TextUtils.isEmpty(book.getOfflineUrl()) || book.getOffline() != 0) {
            return Observable.just(false);
        }
        return HttpManager.getInstance().createApi(listener)
                .downloadStreamRx(book.getOfflineUrl())
                .subscribeOn(Schedulers.io())
                .map(response -> {
                    // A book whose bid is "b1" is written as "b1.book" in the storage directory.
                    final String fileNamepart = String.format("%s.book", book.getBid());
                    boolean isWriteToFile = FileHelper.saveResponseToFile(
                            response, StorageUtils.getStorageDir(), fileNamepart
                    );
                    // importWords runs only if the file was written, and its result becomes the
                    // emitted value.
                    return isWriteToFile && FileHelper.importWords(fileNamepart, book.getVersion());
                });
    }
}
