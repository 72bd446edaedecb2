/*
 * Moves reciting data between the local database helpers and the server API, wrapping each
 * exchange as an RxJava Observable subscribed on the io scheduler. Every request follows the same
 * shape: a static check method turns a null or failed response into an Exception (so the stream
 * errors), and a save step then writes the result through the matching book, word or record
 * helper. Three book kinds, "normal", "dict" and "list", are routed by string switches, and each
 * kind keeps its own push timestamp, sync timestamp and flag timestamp. pushRecords and syncBook
 * call each other when the server returns code 603 or 303, and these calls repeat for as long as
 * those codes come back.
 */
package com.youdao.reciteword.sync;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.MsgCenterData;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.NormalWord;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListRecordHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.file.FileHelper;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.messagecenter.MsgCenterRepository;
import com.youdao.reciteword.model.httpResponseModel.FlagTsWrapper;
import com.youdao.reciteword.model.httpResponseModel.MsgCount;
import com.youdao.reciteword.model.httpResponseModel.WordList;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;
import com.youdao.reciteword.model.httpResponseModel.base.ErrorModel;
import com.youdao.reciteword.model.httpResponseModel.fs.FirstStartModelWrapper;
import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel;
import com.youdao.reciteword.model.httpResponseModel.sync.BooksInfoModel;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBookItem;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncBooksModel;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncResponseModel;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncWord;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.network.retrofit.interceptor.ProgressListener;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.JsonFormatUtil;
import com.youdao.reciteword.util.PushDataFormatter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 所有的数据同步逻辑
 */

public class SyncManager {
    /**
     * Log tag, used only when a background list sync started from saveListData fails.
     */
    private static final String TAG = "SyncManager";

    /**
     * Subscribes on the io scheduler, because subscribeOn acts on the whole chain wherever it
     * sits. The four arguments are passed to the API in the order common, normal, dict, list. A
     * failed response stops in checkFirstStart, so nothing is saved.
     */
    public static Observable<FirstStartModelWrapper> fetchFirstStart(final String common, final String dict, final String list, final String normal) {
        return HttpManager.getInstance().getGsonApi()
                .getFirstStart(common, normal, dict, list)
                .map(SyncManager::checkFirstStart)
                .subscribeOn(Schedulers.io())
                .map(SyncManager::saveFirstStartData);
    }

    /**
     * Saves the four sections in a fixed order. Common goes last, after the normal, dict and list
     * tables are written, because it ends by refreshing the current book. An exception in any step
     * errors the stream, and later sections are then not saved.
     */
    static FirstStartModelWrapper saveFirstStartData(FirstStartModelWrapper data) throws Exception {
        saveNormalData(data);
        saveDictData(data);
        saveListData(data);
        saveCommonData(data);
        return data;
    }

    /**
     * A null categories list leaves all dict data unchanged, including flags and the need-sync
     * state. An empty list wipes every dict book and word. The flag-word changes below are still
     * applied after that wipe.
     */
    static void saveDictData(FirstStartModelWrapper data) {
        if (data != null && data.getData() != null && data.getData().getDict() != null
                && data.getData().getDict().getCates() != null) {
            // Empty categories mean the server holds no dict books for this user, so local books
            // and words are both removed rather than replaced with nothing.
            if (data.getData().getDict().getCates().isEmpty()) {
                DictBookHelper.getInstance().deleteAll();
                DictWordHelper.getInstance().deleteAll();
            } else {
                DictBookHelper.getInstance().replaceBooks(data.getData().getDict().getCates());
            }
            if (data.getData().getDict().getFlagWords() != null) {
                // Additions are applied before deletions, and the flag timestamp is stored last,
                // so the next pullFlagWords asks only for changes newer than this batch.
                DictWordHelper.getInstance().addStarredWords(data.getData().getDict().getFlagWords().getAddFlagWords());
                DictWordHelper.getInstance().deleteStarredWords(data.getData().getDict().getFlagWords().getDeleteFlagWords());
                DictRecordHelper.getInstance().updateFlagTs(data.getData().getDict().getFlagWords().getFlagTs());
            }
            DictRecordHelper.getInstance().setNeedSync(data.getData().getDict().getIsNeedSync());
        }
    }

    /**
     * With a non-empty book list, books are replaced first and then each book whose local sync
     * timestamp is behind the server's version is re-synced. An empty list wipes all list books
     * and words, and a null list leaves them untouched.
     */
    static void saveListData(FirstStartModelWrapper data) {
        if (data != null && data.getData() != null && data.getData().getList() != null
                && data.getData().getList().getListBooks() != null) {
            if (data.getData().getList().getListBooks().isEmpty()) {
                ListBookHelper.getInstance().deleteAll();
                ListWordHelper.getInstance().deleteAll();
            } else {
                List<ListBook> listBooks = data.getData().getList().getListBooks();
                ListBookHelper.getInstance().replaceBooks(listBooks);
                for (ListBook listBook : listBooks) {
                    String bid = listBook.getBid();
                    // Example: a local sync ts of 100 and a server versionTs of 150 start
                    // syncList(bid, "100", "150"). Equal values, or a local ts that is ahead,
                    // start no request.
                    long ts = ListRecordHelper.getInstance().getSyncTs(bid);
                    // 如果本地时间戳 < 服务器上的, 同步数据
                    if (ts < listBook.getVersionTs()) {
                        // Each sync is subscribed and left to run; saveFirstStartData does not
                        // wait for it, and its errors are only logged, so first-start saving
                        // succeeds even if these syncs fail.
                        ListSyncManager.syncList(bid, String.valueOf(ts), String.valueOf(listBook.getVersionTs()))
                                .subscribe(syncModel -> {}, e -> Log.d(TAG, e.getMessage() + " syncData failed."));
                    }
                }
            }
        }
    }

    /**
     * Unlike the dict and list sections, an empty book list clears the user's status on the books
     * (clearUserStatus) instead of deleting book rows, while all normal words are still deleted.
     */
    static void saveNormalData(FirstStartModelWrapper data) {
        if (data != null && data.getData() != null && data.getData().getNormal() != null
                && data.getData().getNormal().getMyBooks() != null) {
            if (data.getData().getNormal().getMyBooks().isEmpty()) {
                NormalBookHelper.getInstance().clearUserStatus();
                NormalWordHelper.getInstance().deleteAll();
            } else {
                NormalBookHelper.getInstance().insertOrUpdateUserBookStatus(data.getData().getNormal().getMyBooks(), true);
            }
        }
    }

    /**
     * The stored recite type changes only when the server sends a non-empty value that differs
     * from it. The current book is refreshed whenever a common section is present, even if the
     * type did not change.
     */
    static void saveCommonData(FirstStartModelWrapper data) {
        if (data != null && data.getData() != null && data.getData().getCommon() != null) {
            String reciteType = data.getData().getCommon().getReciteType();
            if (!TextUtils.isEmpty(reciteType) && !reciteType.equals(PreferenceClient.reciteType.getString())) {
                PreferenceClient.reciteType.set(reciteType);
            }
            LearningBookManager.getInstance().refreshCurrentBook();
        }
    }

    /**
     * Converts a bad response into an exception inside map, so the Observable emits onError.
     * Example: code 500 with reason "busy" gives the message "500:busy", and a null wrapper gives
     * the generic server-error text.
     */
    static FirstStartModelWrapper checkFirstStart(FirstStartModelWrapper wrapper) throws Exception {
        if (wrapper == null || wrapper.isFailed()) {
            throw new Exception(wrapper != null ? wrapper.getCode() + ":" + wrapper.getReason()
                    : "SyncManager Server error.");
        }
        return wrapper;
    }

    /**
     * Writes the server's sync timestamp onto an existing local normal book, then upserts its word
     * progress. A book missing locally is skipped entirely, and an empty word list still updates
     * the timestamp.
     */
    private static void syncNormalBook(SyncBookItem syncBook, String bid) {
        NormalBookHelper normalBookHelper = NormalBookHelper.getInstance();
        NormalBook normalBook = normalBookHelper.getBookById(bid);
        if (normalBook == null) {
            return;
        }
        normalBook.setSyncTs(syncBook.getTs());
        normalBookHelper.updateBook(normalBook);
        if (CollectionUtils.isEmpty(syncBook.getWords())) {
            return;
        }
        List<NormalWord> syncList = new ArrayList<>(syncBook.getWords().size());
        for (SyncWord word : syncBook.getWords()) {
            NormalWord normalWord = new NormalWord();
            normalWord.setBid(bid);
            // The numeric word id is the third "_"-separated part of the server word id. For
            // example, "a_b_42" gives 42. An id with fewer parts throws, and so does a non-numeric
            // third part.
            normalWord.setWid(Integer.parseInt(word.getWordId().split("_")[2]));
            normalWord.setProgress(word.getStatus());
            normalWord.setLearnTs(word.getAts());
            syncList.add(normalWord);
        }
        // Passes false as the last argument, unlike the true used when first-start data saves user
        // book status.
        NormalWordHelper.getInstance().insertOrUpdateWordRecords(bid, syncList, false);
    }

    /**
     * Emits every book from getBooksToSync and pushes them through flatMap, which can run the
     * pushes concurrently. takeLast(1) forwards only the last response to finish, so callers see
     * one result or the first error. No books means the stream completes without emitting.
     */
    public static Observable<SyncResponseModel> pushLocalChanges() {
        return Observable
                .create((ObservableOnSubscribe<BaseBook>) e -> {
                    List<BaseBook> syncBooks = getBooksToSync();
                    if (!CollectionUtils.isEmpty(syncBooks)) {
                        for (BaseBook book : syncBooks) {
                            e.onNext(book);
                        }
                    }
                    e.onComplete();
                })
                .flatMap(SyncManager::pushRecords)
                .subscribeOn(Schedulers.io())
                .takeLast(1);
    }

    /**
     * Never returns null. The order is the dict book, then the user's normal books, then all list
     * books, and a source with no books is skipped.
     */
    @NonNull
    private static List<BaseBook> getBooksToSync() {
        List<DictBook> dictBooks = DictBookHelper.getInstance().queryBooks();
        List<NormalBook> normalBooks = NormalBookHelper.getInstance().getUserBooks();
        List<ListBook> listBooks = ListBookHelper.getInstance().getAllBooks();
        List<BaseBook> syncBooks = new ArrayList<>();
        if (!CollectionUtils.isEmpty(dictBooks)) {
            // Only the first dict book is synced
            syncBooks.addAll(dictBooks.subList(0, 1));
        }
        if (!CollectionUtils.isEmpty(normalBooks)) {
            syncBooks.addAll(normalBooks);
        }
        if (!CollectionUtils.isEmpty(listBooks)) {
            syncBooks.addAll(listBooks);
        }
        return syncBooks;
    }

    /**
     * Pulls the server's progress for one book and applies it locally according to the book's
     * recite type. A null book yields an empty model without any request.
     */
    public static Observable<SyncBooksModel> syncBook(BaseBook book) {
        if (book == null) {
            return Observable.just(new SyncBooksModel());
        }
        final String bid = book.getId();
        // The book's local timestamps, serialized as JSON, tell the server which changes the
        // client already has.
        String timestampStr = JsonFormatUtil.bookTimestampJson(book);
        final String reciteType = book.getReciteType();
        return HttpManager.getInstance().getGsonApi().pullBooks(timestampStr, reciteType)
                .map(SyncManager::checkSyncBooks)
                .subscribeOn(Schedulers.io())
                .flatMap(syncBooksModel -> {
                    // checkSyncBooks lets this code through. Local records are pushed first, and
                    // the pull is then repeated for the same book.
                    if (303 == syncBooksModel.getCode()) {
                        // 会返回这一条数据, 处理方式是不处理, 重新去push一下记录就好了
                        return SyncManager.pushRecords(book).flatMap(responseModel -> SyncManager.syncBook(book));
                    }
                    // Items are dispatched on the recite type of the requested book, not of each
                    // item. An unknown type leaves the items unapplied, but the model is still
                    // emitted.
                    for (SyncBookItem syncBook : syncBooksModel.getBooksData()) {
                        switch (reciteType) {
                            case "normal":
                                syncNormalBook(syncBook, bid);
                                break;
                            case "dict":
                                syncDictWords(syncBook);
                                break;
                            case "list":
                                syncListWords(syncBook, bid);
                                break;
                        }
                    }
                    return Observable.just(syncBooksModel);
                });
    }

    /**
     * Same fan-out as pushLocalChanges, but each book is pulled with syncBook, and only the last
     * pull result reaches the subscriber.
     */
    public static Observable<SyncBooksModel> pullBooks() {
        return Observable
                .create((ObservableOnSubscribe<BaseBook>) e -> {
                    List<BaseBook> syncBooks = getBooksToSync();
                    if (!CollectionUtils.isEmpty(syncBooks)) {
                        for (BaseBook book : syncBooks) {
                            e.onNext(book);
                        }
                    }
                    e.onComplete();
                })
                .flatMap(SyncManager::syncBook)
                .subscribeOn(Schedulers.io())
                .takeLast(1);
    }

    /**
     * Sends locally changed star marks for one book, then stores the server's new flag timestamp.
     * For "dict", extra is replaced by "dict", and for the other types it is the book id. An
     * unknown type, or no changed words, returns an empty wrapper without a request.
     */
    public static Observable<FlagTsWrapper> pushFlagWords(String reciteType, String extra) {
        List<? extends BaseWord> normal = null;
        switch (reciteType) {
            case "normal":
                normal = NormalWordHelper.getInstance().getStarredWordsOpByBid(extra);
                break;
            case "dict":
                normal = DictWordHelper.getInstance().getStarredWordsOp();
                extra = "dict";
                break;
            case "list":
                normal = ListWordHelper.getInstance().getStarredWordsOpByBid(extra);
                break;
        }
        if (CollectionUtils.isEmpty(normal)) {
            return Observable.just(new FlagTsWrapper());
        }
        StringBuilder flagWordsBuilder = new StringBuilder();
        StringBuilder deleteFlagWordsBuilder = new StringBuilder();
        // The list is also captured in a final variable so that the lambda below can pass the same
        // word objects to savePushedFlagWords.
        final int wordSize = normal.size();
        final List<? extends BaseWord> finalNormal = normal;
        for (int index = 0; index < wordSize; index++) {
            BaseWord word = normal.get(index);
            // Normal words are sent by their numeric wid and other types by their word head.
            // Example: starred "apple", starred "pear" and unstarred "kiwi" give add list
            // "apple","pear" and delete list "kiwi".
            if (word.getStar()) {
                flagWordsBuilder.append("\"");
                if ("normal".equals(reciteType)) {
                    flagWordsBuilder.append(((NormalWord) word).getWid());
                } else {
                    flagWordsBuilder.append(word.getWordHead());
                }
                flagWordsBuilder.append("\"");
                flagWordsBuilder.append(",");
            } else {
                deleteFlagWordsBuilder.append("\"");
                if ("normal".equals(reciteType)) {
                    deleteFlagWordsBuilder.append(((NormalWord) word).getWid());
                } else {
                    deleteFlagWordsBuilder.append(word.getWordHead());
                }
                deleteFlagWordsBuilder.append("\"");
                deleteFlagWordsBuilder.append(",");
            }
            // The star-op mark is cleared only on the in-memory objects here. It reaches the
            // database in savePushedFlagWords, after a successful response, so a failed request
            // leaves the stored marks set.
            word.setStarOp(false);
        }

        // Removes the trailing comma left by the loop. An empty builder is left empty, which gives
        // an empty JSON array in the payload.
        if (flagWordsBuilder.length() > 0)
            flagWordsBuilder.deleteCharAt(flagWordsBuilder.length() - 1);
        if (deleteFlagWordsBuilder.length() > 0)
            deleteFlagWordsBuilder.deleteCharAt(deleteFlagWordsBuilder.length() - 1);

        // format: {addFlagWords:["apple","banana"],deleteFlagWords:[...]}
        String voice = String.format("{addFlagWords:[%s],deleteFlagWords:[%s]}", flagWordsBuilder, deleteFlagWordsBuilder);
        final String finalExtra = extra;
        return HttpManager.getInstance().getGsonApi().pushFlagWords(reciteType, extra, voice)
                .map(SyncManager::checkFlagTs)
                .subscribeOn(Schedulers.io())
                .map(wrapper -> savePushedFlagWords(reciteType, finalNormal, finalExtra, wrapper));
    }

    /**
     * A null model always fails. A failed model fails unless its code is 303, which is passed
     * through for syncBook to handle.
     */
    static SyncBooksModel checkSyncBooks(SyncBooksModel model) throws Exception {
        if (model == null) {
            throw new Exception("SyncManager Server error.");
        }
        if (model.isFailed() && 303 != model.getCode()) {
            throw new Exception(model.getCode() + ":" + model.getReason());
        }
        return model;
    }

    /**
     * Reads the flag timestamp saved by the last pull or push, so the server returns only newer
     * star changes. An unknown type keeps 0 and is still sent.
     */
    public static Observable<PullFlagWordsModel> pullFlagWords(String reciteType, String extra) {
        long flagTs = 0;
        switch (reciteType) {
            case "normal":
                flagTs = NormalBookHelper.getInstance().getFlagTs(extra);
                break;
            case "dict":
                flagTs = DictRecordHelper.getInstance().getFlagTs();
                extra = "dict";
                break;
            case "list":
                flagTs = ListRecordHelper.getInstance().getFlagTs(extra);
                break;
        }
        return HttpManager.getInstance().getGsonApi().pullFlagWords(extra, flagTs, reciteType)
                .map(SyncManager::checkPullFlagWords)
                .subscribeOn(Schedulers.io())
                .map(model -> savePulledFlagWords(reciteType, model));
    }

    /**
     * Uploads the words a helper marks for pushing in one book, along with the last push
     * timestamp. It then stores the new timestamp and clears the words' push flags. A null book,
     * an unknown recite type or no words to push returns an empty model without a request.
     */
    public static Observable<SyncResponseModel> pushRecords(BaseBook book) {
        if (book == null) {
            return Observable.just(new SyncResponseModel());
        }

        final String reciteType = book.getReciteType();

        List<? extends BaseWord> normal = null;
        long lastPushTs = 0;
        String bookId = "";
        switch (reciteType) {
            case "normal":
                bookId = book.getId();
                NormalBook normalBook = NormalBookHelper.getInstance().getBookById(bookId);
                // For normal books, the book's sync timestamp doubles as the last push timestamp,
                // and the book must already exist locally.
                lastPushTs = normalBook.getSyncTs();
                normal = NormalWordHelper.getInstance().queryPushDictWordsByBid(bookId);
                break;
            case "dict":
                bookId = "dict";
                lastPushTs = DictRecordHelper.getInstance().getPushTs();
                normal = DictWordHelper.getInstance().queryPushDictWords();
                break;
            case "list":
                bookId = book.getId();
                lastPushTs = ListRecordHelper.getInstance().getPushTs(bookId);
                normal = ListWordHelper.getInstance().queryPushDictWordsById(bookId);
                break;
        }
        // bookId stays empty only when the recite type matched no case.
        if (TextUtils.isEmpty(bookId) || CollectionUtils.isEmpty(normal)) {
            return Observable.just(new SyncResponseModel());
        }

        String data = PushDataFormatter.format(normal);

        final String finalReciteType = reciteType;
        final String finalExtra = bookId;
        final List<? extends BaseWord> finalNormal = normal;
        return HttpManager.getInstance().getGsonApi().pushWordsRecord(finalExtra, finalReciteType, lastPushTs, data)
                .map(model -> checkSyncResponse(reciteType, finalNormal, model))
                .subscribeOn(Schedulers.io())
                .flatMap(syncResponseModel -> {
                    // On code 603 the book is first pulled with syncBook, and the same push is
                    // then repeated, reading fresh data from the helpers.
                    if (603 == syncResponseModel.getCode()) {
                        return SyncManager.syncBook(book).flatMap(responseModel -> SyncManager.pushRecords(book));
                    }
                    // After a successful push, the server's timestamp becomes the next lastPushTs,
                    // and the pushed words are marked as not needing a push.
                    switch (finalReciteType) {
                        case "dict":
                            DictRecordHelper.getInstance().updatePushTs(syncResponseModel.getTs());
                            DictWordHelper.getInstance().updatePushFlag((List<DictWord>) finalNormal, false);
                            break;
                        case "normal":
                            // This sets the timestamp on the caller's book object rather than on
                            // the copy read above, and then saves that book.
                            book.setSyncTs(syncResponseModel.getTs());
                            NormalBookHelper.getInstance().updateBook((NormalBook) book);
                            NormalWordHelper.getInstance().updatePushFlag((List<NormalWord>) finalNormal, false);
                            break;
                        case "list":
                            ListRecordHelper.getInstance().updatePushTs(book.getId(), syncResponseModel.getTs());
                            ListWordHelper.getInstance().updatePushFlag((List<ListWord>) finalNormal, false);
                            break;
                    }
                    return Observable.just(syncResponseModel);
                });
    }

    /**
     * Updates progress only for dict words that already exist locally. Server words with no local
     * match are skipped, and the push timestamp is updated even when no words are returned.
     */
    private static void syncDictWords(SyncBookItem syncBook) {
        // 更新pushTs
        DictRecordHelper.getInstance().updatePushTs(syncBook.getTs());

        if (CollectionUtils.isEmpty(syncBook.getWords())) {
            return;
        }
        List<DictWord> syncList = new ArrayList<>(syncBook.getWords().size());
        for (SyncWord word : syncBook.getWords()) {
            // Looks the word up by the full server word id, with null as the first argument.
            DictWord dictWord = DictWordHelper.getInstance().queryTheCertainWord(null, word.getWordId());
            if (dictWord != null) {
                dictWord.setProgress(word.getStatus());
                dictWord.setLearnTs(word.getAts());
                syncList.add(dictWord);
            }
        }
        DictWordHelper.getInstance().updateInTx(syncList);
    }

    /**
     * The push timestamp is stored under the book id that the server item carries, while the words
     * are written under the requested bid.
     */
    private static void syncListWords(SyncBookItem syncBook, String bid) {
        // 更新pushTs
        ListRecordHelper.getInstance().updatePushTs(syncBook.getBookId(), syncBook.getTs());

        if (CollectionUtils.isEmpty(syncBook.getWords())) {
            return;
        }
        List<ListWord> syncList = new ArrayList<>(syncBook.getWords().size());
        for (SyncWord word : syncBook.getWords()) {
            // New ListWord objects are built from the server data, and insertOrUpdateWordRecords
            // decides whether each one adds or changes a row.
            ListWord listWord = new ListWord();
            listWord.setBid(bid);
            listWord.setWordHead(word.getWordId());
            listWord.setProgress(word.getStatus());
            listWord.setLearnTs(word.getAts());
            syncList.add(listWord);
        }
        ListWordHelper.getInstance().insertOrUpdateWordRecords(bid, syncList, false);
    }

    /**
     * On success, clears the needPushReciteType preference, so later pushReciteType calls return
     * an empty model without a request until that preference is set again.
     */
    static BaseModel checkPushReciteType(BaseModel model) throws Exception {
        if (model == null || model.isFailed()) {
            throw new Exception(model != null ? model.getCode() + ":" + model.getReason() : "SyncManager Server error.");
        }
        PreferenceClient.needPushReciteType.set(false);
        return model;
    }

    /**
     * A nonzero error code errors the stream. Only a successful response clears the message-dot
     * preference, in checkMarkRead.
     */
    public static Observable<ErrorModel> markMessagesRead() {
        return HttpManager.getInstance()
                .getGsonApi()
                .checkErrorUrl("http://msg.example/message/markread?app=reciteword&messageid=all&type=msg,remind")
                .subscribeOn(Schedulers.io())
                .map(SyncManager::checkMarkRead);
    }

    /**
     * With a network, fetched messages are passed to saveMessages, and whatever it returns is
     * emitted. Without one, the repository's stored messages are emitted at once and no request is
     * made.
     */
    public static Observable<List<MsgCenterData>> pullMessages() {
        if (NetworkUtils.isNetworkAvailable()) {
            return HttpManager.getInstance().getGsonApi()
                    .getMsgCenter("http://msg.example/message/pull?app=reciteword&unread=true")
                    .subscribeOn(Schedulers.io())
                    .map(msgCenterDataList -> MsgCenterRepository.getInstance().saveMessages(msgCenterDataList));
        } else {
            return Observable.just(MsgCenterRepository.getInstance().loadMessages());
        }
    }

    /**
     * Normal books use one word-list endpoint and every other recite type uses the other. The two
     * check methods apply the same test.
     */
    public static Observable<WordList> fetchWordList(final String bookId, String reciteType) {
        if ("normal".equals(reciteType)) {
            return HttpManager.getInstance().getGsonApi().getWordsPro(bookId)
                    .subscribeOn(Schedulers.io())
                    .map(SyncManager::checkNormalWordList);
        } else {
            return HttpManager.getInstance().getGsonApi().getWordsPlusModel(bookId)
                    .subscribeOn(Schedulers.io())
                    .map(SyncManager::checkWordList);
        }
    }

    /**
     * Besides validating the response, marks the given words' push flags true on failure, so they
     * stay marked for a later push. Code 603 is let through for pushRecords to handle.
     */
    static SyncResponseModel checkSyncResponse(String reciteType, List<? extends BaseWord> words, SyncResponseModel model) throws Exception {
        if (model == null) {
            rollbackPushFlags(reciteType, words);
            throw new Exception("SyncManager Server error.");
        }
        if (model.isFailed() && 603 != model.getCode()) {
            rollbackPushFlags(reciteType, words);
            throw new Exception(model.getCode() + ":" + model.getReason());
        }
        return model;
    }

    static WordList checkWordList(WordList list) throws Exception {
        if (list == null || list.isFailed()) {
            throw new Exception(list != null ? list.getCode() + ":" + list.getReason() : "SyncManager Server error.");
        }
        return list;
    }

    /**
     * Casts the list by recite type, so the words must match the type's entity class. An unknown
     * type does nothing.
     */
    private static void rollbackPushFlags(String reciteType, List<? extends BaseWord> words) {
        switch (reciteType) {
            case "normal":
                NormalWordHelper.getInstance().updatePushFlag((List<NormalWord>) words, true);
                break;
            case "dict":
                DictWordHelper.getInstance().updatePushFlag((List<DictWord>) words, true);
                break;
            case "list":
                ListWordHelper.getInstance().updatePushFlag((List<ListWord>) words, true);
                break;
        }
    }

    /**
     * Returns an empty model without a request when the type is empty or no push is pending.
     */
    public static Observable<BaseModel> pushReciteType(String type) {
        boolean needPushReciteType = PreferenceClient.needPushReciteType.getBoolean();
        if (!TextUtils.isEmpty(type) && needPushReciteType) {
            return HttpManager.getInstance().getGsonApi().pushReciteType(type)
                    .map(SyncManager::checkPushReciteType)
                    .subscribeOn(Schedulers.io());
        }
        return Observable.just(new BaseModel());
    }

    static PullFlagWordsModel checkPullFlagWords(PullFlagWordsModel model) throws Exception {
        if (model == null || model.isFailed()) {
            throw new Exception(model != null ? model.getCode() + ":" + model.getReason() : "SyncManager Server error.");
        }
        return model;
    }

    /**
     * Stores star changes that came from the server. List and normal use the book id from the
     * response rather than the one requested, and normal words are starred or unstarred through a
     * single method with true or false. Null data stores nothing, but the model is still returned.
     */
    static PullFlagWordsModel savePulledFlagWords(String reciteType, PullFlagWordsModel model) throws Exception {
        if (model.getData() != null) {
            switch (reciteType) {
                case "list":
                    ListWordHelper.getInstance()
                            .addStarredWords(model.getData().getBookId(), model.getData().getAddFlagWords());
                    ListWordHelper.getInstance()
                            .deleteStarredWords(model.getData().getBookId(), model.getData().getDeleteFlagWords());
                    ListRecordHelper.getInstance().updateFlagTs(model.getData().getBookId(), model.getData().getFlagTs());
                    break;
                case "dict":
                    DictWordHelper.getInstance().addStarredWords(model.getData().getAddFlagWords());
                    DictWordHelper.getInstance().deleteStarredWords(model.getData().getDeleteFlagWords());
                    DictRecordHelper.getInstance().updateFlagTs(model.getData().getFlagTs());
                    break;
                case "normal":
                    NormalWordHelper.getInstance()
                            .handleStarredWords(model.getData().getBookId(), model.getData().getAddFlagWords(), true);
                    NormalWordHelper.getInstance()
                            .handleStarredWords(model.getData().getBookId(), model.getData().getDeleteFlagWords(), false);
                    NormalBookHelper.getInstance()
                            .updateFlagTs(model.getData().getBookId(), model.getData().getFlagTs());
                    break;
            }
        }
        return model;
    }

    static FlagTsWrapper checkFlagTs(FlagTsWrapper wrapper) throws Exception {
        if (wrapper == null || wrapper.isFailed()) {
            throw new Exception(wrapper != null ? wrapper.getCode() + ":" + wrapper.getReason()
                    : "SyncManager Server error.");
        }
        return wrapper;
    }

    /**
     * Persists the word objects whose star-op marks pushFlagWords cleared, and then records the
     * new flag timestamp. For list and normal, extra is the book id, and for dict no id is used.
     */
    static FlagTsWrapper savePushedFlagWords(String reciteType, List<? extends BaseWord> words, String extra, FlagTsWrapper wrapper) throws Exception {
        switch (reciteType) {
            case "dict":
                DictWordHelper.getInstance().updateInTx((List<DictWord>) words);
                DictRecordHelper.getInstance().updateFlagTs(wrapper.getFlagTs());
                break;
            case "list":
                ListWordHelper.getInstance().updateInTx((List<ListWord>) words);
                ListRecordHelper.getInstance().updateFlagTs(extra, wrapper.getFlagTs());
                break;
            case "normal":
                NormalWordHelper.getInstance().updateInTx((List<NormalWord>) words);
                NormalBookHelper.getInstance().updateFlagTs(extra, wrapper.getFlagTs());
                break;
        }
        return wrapper;
    }

    /**
     * Asks the server to delete the book, passing "true" as the second argument. After a passing
     * check, the local book and its words are removed.
     */
    public static Observable<BaseModel> setBookStatus(String id, String type) {
        return HttpManager.getInstance().getGsonApi().deleteBook(type, "true", id)
                .map(SyncManager::checkBookStatus)
                .subscribeOn(Schedulers.io())
                .map(model -> deleteLocalBook(type, id, model));
    }

    /**
     * A failed response with code 503 is treated as success, so the local delete still happens.
     */
    static BaseModel checkBookStatus(BaseModel model) throws Exception {
        if (model == null) {
            throw new Exception("SyncManager Server error.");
        }
        if (model.isFailed() && 503 != model.getCode()) {
            throw new Exception(model.getCode() + ":" + model.getReason());
        }
        return model;
    }

    /**
     * Only list and normal books are removed locally. For any other type, local data stays and the
     * model is still returned.
     */
    static BaseModel deleteLocalBook(String type, String id, BaseModel model) throws Exception {
        switch (type) {
            case "list":
                ListBookHelper.getInstance().deleteListBook(id);
                ListWordHelper.getInstance().deleteWordsByBookId(id);
                break;
            case "normal":
                NormalBookHelper.getInstance().deleteNormalBook(id);
                NormalWordHelper.getInstance().deleteWordsByBookId(id);
                break;
        }
        return model;
    }

    /**
     * An empty or null id list emits an empty list without a request. Otherwise, the static info
     * returned for normal or list books is written to the database and emitted. Any other type, or
     * a response with no data, emits an empty list.
     */
    public static Observable<List<? extends BaseBook>> fetchBooksInfo(List<String> bids, final String type) {
        if (!CollectionUtils.isEmpty(bids)) {
            return HttpManager.getInstance().getGsonApi()
                    .getBooksInfo(HttpManager.toJsonArray(bids), type)
                    .map(SyncManager::checkBooksInfo)
                    .<List<? extends BaseBook>>map(booksInfoModel -> {
                        if (booksInfoModel.getData() != null) {
                            switch (type) {
                                case "normal":
                                    List<NormalBook> normalList = booksInfoModel.getData().getNormalBooksInfo();
                                    NormalBookHelper.getInstance().updateStaticInfo(normalList);
                                    return normalList;
                                case "list":
                                    List<ListBook> listBookList = booksInfoModel.getData().getListBooksInfo();
                                    ListBookHelper.getInstance().updateStaticInfo(listBookList);
                                    return listBookList;
                                default:
                                    break;
                            }
                        }
                        return new ArrayList<>();
                    })
                    .subscribeOn(Schedulers.io());
        } else {
            return Observable.just(new ArrayList<>());
        }
    }

    static BooksInfoModel checkBooksInfo(BooksInfoModel model) throws Exception {
        if (model == null || model.isFailed()) {
            throw new Exception(model != null ? model.getCode() + ":" + model.getReason() : "SyncManager Server error.");
        }
        return model;
    }

    /**
     * The word must be non-null. It emits false when the word has no picture URL, or when the file
     * could not be saved or is missing afterwards. It emits true after the word's cache path is
     * updated.
     */
    public static Observable<Boolean> downloadWordPicture(BaseWord word) {
        if (word.getWordTransModel() == null || TextUtils.isEmpty(word.getWordTransModel().getPicture())) {
            return Observable.just(false);
        }
        final String url = word.getWordTransModel().getPicture();
        return HttpManager.getInstance().createApi((ProgressListener) null).downloadStreamRx(url)
                .subscribeOn(Schedulers.io())
                .flatMap(responseBody -> {
                    // generate uuid based on the url
                    String fileName = UUID.nameUUIDFromBytes(url.getBytes()).toString();
                    if (FileHelper.saveResponseToFile(responseBody, StorageUtils.getPictureDir(), fileName)) {
                        File file = new File(StorageUtils.getPictureDir(), fileName);
                        if (file.exists()) {
                            word.updatePicCachePath(file.getAbsolutePath());
                            return Observable.just(true);
                        }
                    }
                    return Observable.just(false);
                });
    }

    /**
     * A nonzero error code becomes the exception message, for example "7". A null model uses the
     * generic text.
     */
    static ErrorModel checkMarkRead(ErrorModel model) throws Exception {
        if (model == null || model.getErrorCode() != 0) {
            throw new Exception(model != null ? "" + model.getErrorCode() : "SyncManager Server error.");
        }
        PreferenceClient.showMsgDot.set(false);
        return model;
    }

    public static Observable<MsgCount> fetchMsgCount() {
        return HttpManager.getInstance().getGsonApi()
                .getMsgCount("http://msg.example/message/count?app=reciteword")
                .subscribeOn(Schedulers.io())
                .map(SyncManager::checkMsgCount);
    }

    /**
     * Same test as checkMarkRead, but with no preference side effect.
     */
    static MsgCount checkMsgCount(MsgCount count) throws Exception {
        if (count == null || count.getErrorCode() != 0) {
            throw new Exception(count != null ? "" + count.getErrorCode() : "SyncManager Server error.");
        }
        return count;
    }

    /**
     * Applies the same test as checkWordList, and is used only for the normal word-list request.
     */
    static WordList checkNormalWordList(WordList list) throws Exception {
        if (list == null || list.isFailed()) {
            throw new Exception(list != null ? list.getCode() + ":" + list.getReason() : "SyncManager Server error.");
        }
        return list;
    }
}
