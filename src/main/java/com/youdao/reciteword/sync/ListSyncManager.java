/*
 * Talks to the word-list server endpoints through RxJava and folds the replies into the local
 * list-book and list-word tables. Each public method builds a request Observable and runs a
 * checker map that turns failed replies into errors. It then applies side effects such as saving
 * words, updating book version and proficiency, or clearing push and release flags. Sync replies
 * pass through checkSyncResult and then applySyncResult via ListSyncResultMapper, and edit replies
 * pass through applyEditResult via EditListModelChecker. editList and collectList chain into
 * syncList, and editList calls itself again after a 603 reply and the sync.
 */
package com.youdao.reciteword.sync;

import android.text.TextUtils;

import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListRecordHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.model.ListWordModel;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;
import com.youdao.reciteword.model.httpResponseModel.common.ConfigParamsModel;
import com.youdao.reciteword.model.httpResponseModel.list.EditListModel;
import com.youdao.reciteword.model.httpResponseModel.list.ListSyncBeforeCollectModel;
import com.youdao.reciteword.model.httpResponseModel.list.ListSyncModel;
import com.youdao.reciteword.model.httpResponseModel.list.ShareCollectModel;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.JsonFormatUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ListSyncManager {


    /**
     * 请求远端词表内容
     *
     * @param bookId  词表id
     * @param version 请求词表获取的远端版本
     * @param type    同步方式
     * @return Observable
     */

    public static Observable<ListSyncModel> syncList(String bookId, String version, String type) {
        // subscribeOn makes the whole chain, including the database merge in ListSyncResultMapper,
        // start on the io scheduler.
        return HttpManager.getInstance().getGsonApi()
                .syncListData(bookId, version, type)
                .map(ListSyncManager::checkSyncResult)
                .subscribeOn(Schedulers.io())
                .map(ListSyncResultMapper.instance);
    }

    /**
     * 校验词表同步结果，303 不视为失败
     */
    static ListSyncModel checkSyncResult(ListSyncModel model) throws Exception {
        if (model == null) {
            throw new Exception("ListSyncManager Server error.");
        }
        // Code 303 passes through even when isFailed is true, so the merge step still runs for it;
        // any other failure becomes an error with text code:reason.
        if (model.isFailed() && 303 != model.getCode()) {
            throw new Exception(model.getCode() + ":" + model.getReason());
        }
        return model;
    }

    /**
     * 从远端同步的数据合并到本地
     */
    static ListSyncModel applySyncResult(ListSyncModel model) throws Exception {
        // A null model or null data is returned as is, without touching the database.
        if (model != null && model.getData() != null) {
            List<ListWordModel> alterWords = model.getData().getAlterWords();
            List<ListWord> models = new ArrayList<>();

            String bookId = model.getData().getBookId();
            // Without a book id nothing can be keyed, so the merge is skipped and the model is
            // returned unchanged.
            if (TextUtils.isEmpty(bookId)) {
                return model;
            }

            // Each altered word becomes a new ListWord tied to this book; only the head and
            // content are copied from the reply.
            for (ListWordModel m : alterWords) {
                ListWord wordEntity = new ListWord();
                wordEntity.setBid(bookId);
                wordEntity.setWordHead(m.getWordHead());
                wordEntity.setWordContentModel(m.getWordContentModel());
                models.add(wordEntity);
            }

            // Words are written and deleted before mergeBookInfo runs, so its finished-word count
            // is taken over the updated word set.
            ListWordHelper.getInstance().insertOrUpdateWordContent(bookId, models);

            List<String> deleteWords = model.getData().getDeleteWords();
            ListWordHelper.getInstance().deleteWords(bookId, deleteWords);

            ListBook bookEntity = ListBookHelper.getInstance().getBookById(bookId);

            // The server book info gets this book id so mergeBookInfo and its finished-count query
            // key on the same id.
            if (model.getData().getListBookInfo() != null) {
                model.getData().getListBookInfo().setBid(bookId);
            }

            mergeBookInfo(bookEntity, model.getData().getListBookInfo());

            // 更新已拉取的远程版本号
            ListRecordHelper.getInstance().updateSyncTs(bookId, model.getData().getVersionTs());

            // Cleared only after words, book info and sync version are stored, so an exception
            // earlier in this method leaves the list marked for update.
            ListBookHelper.getInstance().setListNeedUpdated(bookId, false);
        }

        return model;
    }

    /**
     * 词表发布
     *
     * @param bookId 词表id
     * @return Observable
     */
    public static Observable<ShareCollectModel> releaseList(String bookId) {
        // The release action goes through ShareCollectChecker, which also lets 1005 and 1009
        // through; ShareCollectReleaseMapper then clears the book's need-release flag.
        return fetchShareCollect(bookId, "release")
                .map(new ShareCollectReleaseMapper(bookId));
    }

    /**
     * 词表内容逻辑
     *
     * @param localBook 请求成功本地存储的词表信息(用于关联词数算法)
     * @param data      请求远端返回词表信息
     */
    private static void mergeBookInfo(ListBook localBook, ListBook data) {
        // No server book info means nothing to merge or add.
        if (data == null) {
            return;
        }
        // 更新统计的词数至词表信息中
        int finishedCount = ListWordHelper.getInstance().queryFinishedCount(data.getBid());
        // Proficiency is finished words over word count; for example, 30 finished of 120 gives
        // 0.25, and a zero word count gives 0 instead of dividing by zero.
        float fraction = data.getWordCount() == 0 ? 0f : finishedCount * 1.0f / data.getWordCount();

        data.setProficiency(fraction);

        // A book unknown locally is added from the server copy; otherwise only the listed display
        // fields, word count and proficiency are copied onto the local row, and its other fields
        // stay as they were.
        if (localBook == null) {
            ListBookHelper.getInstance().addList(data);
        } else {
            localBook.setTitle(data.getTitle());
            localBook.setCover(data.getCover());
            localBook.setCreatorAvatar(data.getCreatorAvatar());
            localBook.setCreatorNickName(data.getCreatorNickName());
            localBook.setIntro(data.getIntro());
            localBook.setTags(data.getTags());
            localBook.setWordCount(data.getWordCount());
            localBook.setProficiency(fraction);

            ListBookHelper.getInstance().updateBook(localBook);
        }
    }


    /**
     * 列表书本数据上传服务端
     *
     * @param localBookList Push 词表实例
     * @return 响应code
     */
    public static Observable<BaseModel> pushBooks(List<ListBook> localBookList) {

        // A null or empty list resolves at once with a blank BaseModel and makes no request.
        if (CollectionUtils.isEmpty(localBookList)) {
            return Observable.just(new BaseModel());
        }

        // All books go in one request as a single JSON string, sent with the list type.
        String bookInfoList = JsonFormatUtil.bookStatusJson(localBookList);

        return HttpManager.getInstance().getGsonApi()
                .pushMyBooks(bookInfoList, "list")
                .map(BaseModelChecker.instance)
                .subscribeOn(Schedulers.io())
                .map(new Function<BaseModel, BaseModel>() {
                    @Override
                    public BaseModel apply(BaseModel baseModel) throws Exception {
                        // Runs only after BaseModelChecker passed, so push flags are cleared only
                        // when the server reply succeeded; all books are saved in one updateBook
                        // call.
                        for (ListBook book : localBookList) {
                            book.setPush(false);
                        }
                        ListBookHelper.getInstance().updateBook(localBookList);

                        // A new blank BaseModel is emitted instead of the server reply.
                        return new BaseModel();
                    }
                });
    }

    /**
     * 收藏词表之前进行词表信息校验
     *
     * @param bookId 词表id
     * @return 响应code
     */
    public static Observable<ListSyncBeforeCollectModel> checkBeforeCollect(String bookId) {
        // Asks for the shared list data with the boolean argument set to true;
        // ListSyncBeforeCollectChecker errors the stream on any null or failed reply.
        return HttpManager.getInstance().getGsonApi()
                .getSharedListData(bookId, "list", true)
                .map(ListSyncBeforeCollectChecker.instance)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 获取词表推荐列表
     */
    public static Observable<ConfigParamsModel> getRecommendLists() {
        // Fetches the config parameter named recommendLists; checkConfigParams errors the stream
        // on a null or failed reply.
        return HttpManager.getInstance().getGsonApi()
                .getConfigParams("recommendLists")
                .map(ListSyncManager::checkConfigParams)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 校验配置参数的响应
     */
    static ConfigParamsModel checkConfigParams(ConfigParamsModel model) throws Exception {
        if (model == null || model.isFailed()) {
            throw new Exception(model != null ? model.getCode() + ":" + model.getReason()
                    : "ListSyncManager Server error.");
        }
        return model;
    }

    /**
     * 添加、编辑、删除、修改走词表
     *
     * @param book 词表
     * @param type 操作类型
     * @return Observable
     */
    public static Observable<EditListModel> editList(final ListBook book, String type) {
        // The stored local copy supplies the version sent with the edit, so the book must already
        // exist locally.
        ListBook localBook = ListBookHelper.getInstance().getBookById(book.getBid());

        return HttpManager.getInstance().getGsonApi()
                .editList(book.getBid(), type, localBook.getVersionTs())
                .map(EditListModelChecker.instance)
                .flatMap(new Function<EditListModel, ObservableSource<EditListModel>>() {
                    @Override
                    public ObservableSource<EditListModel> apply(EditListModel editListModel) {

                        // The sync sends the version of the passed-in book, while the repeated
                        // editList reads the stored book again; each further 603 reply repeats the
                        // sync and the edit.
                        if (603 == editListModel.getCode()) {
                            // 先同步远端词表，再重新请求一遍
                            return syncList(book.getBid(),
                                    String.valueOf(book.getVersionTs()),
                                    "future")
                                    .flatMap(new Function<ListSyncModel, ObservableSource<EditListModel>>() {
                                        @Override
                                        public ObservableSource<EditListModel> apply(ListSyncModel listSyncModel) {
                                            return editList(book, type);
                                        }
                                    });
                        }

                        // Any other code that got past the checker is emitted as is.
                        return Observable.just(editListModel);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * List书本数据合并
     * {@link #editList}
     */
    static EditListModel applyEditResult(EditListModel model) throws Exception {
        // 数据有错
        if (model == null) {
            throw new Exception("ListSyncManager Server error.");
        }

        // 如果是失败
        if (model.isFailed() && 603 != model.getCode()) {
            throw new Exception(model.getCode() + ":" + model.getReason());
        }

        // A 603 reply is not a success, so it reaches editList with no local writes and only
        // success replies change the database.
        if (model.isSuccess()) {
            if (model.getData() != null
                    && !CollectionUtils.isEmpty(model.getData().getAddWords())) {
                List<WordWrapModel> wordWrapModelList = model.getData().getAddWords();
                List<ListWord> listWords = new ArrayList<>();
                // Each added word is stored under the reply's book id; a wrapper with no word
                // model still yields a row with only the book id set.
                for (WordWrapModel wordWrapModel : wordWrapModelList) {
                    ListWord listWord = new ListWord();
                    listWord.setBid(model.getData().getBookId());
                    if (wordWrapModel.getWordModel() != null) {
                        listWord.setWordContentModel(wordWrapModel.getWordModel().getWordContentModel());
                        listWord.setWordHead(wordWrapModel.getWordModel().getWordHead());
                    }
                    listWords.add(listWord);
                }
                ListWordHelper.getInstance().insertOrReplaceInTx(listWords);
            }
            if (model.getData() != null) {
                // The stored book takes the server's new version and word count, so the next
                // editList call sends this version.
                ListBook bookEntity = ListBookHelper.getInstance().getBookById(model.getData().getBookId());
                if (bookEntity != null) {
                    bookEntity.setVersionTs(model.getData().getVersionTs());
                    bookEntity.setWordCount(model.getData().getWordsNum());
                    if (bookEntity.getIsRelease() == 1) {
                        // 有发布状态的书发生变动需要重新发布
                        bookEntity.setNeedRelease(true);
                    }

                    ListBookHelper.getInstance().updateBook(bookEntity);
                }
            }
        }
        return model;
    }

    /**
     * 分享、收藏、发布词表
     *
     * @param bookId 词表id
     * @param shared share|collect|release
     * @return Observable
     */

    private static Observable<ShareCollectModel> fetchShareCollect(String bookId, String shared) {
        // Sends the share, collect or release action, and ShareCollectChecker treats 1005 and 1009
        // like success.
        return HttpManager.getInstance().getGsonApi()
                .shareListAction(bookId, shared)
                .map(ShareCollectChecker.instance)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Collects a list, stores the returned book locally as a collected list, then pulls its
     * contents with syncList from version 0.
     */
    public static Observable<ListSyncModel> collectList(final String bookId) {
        return fetchShareCollect(bookId, "collect")
                .flatMap(new Function<ShareCollectModel, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(ShareCollectModel model) throws Exception {
                        // A reply without a book skips the local add, but one item is emitted
                        // either way so the sync below still runs.
                        ListBook book = model.getBook();
                        if (book != null) {
                            // The type collect and a fixed status string mark the book as
                            // collected before it is added.
                            book.setType("collect");
                            book.setUserStatus("\u6536\u85cf");
                            ListBookHelper.getInstance().addList(book);

                            return Observable.just(book);
                        }
                        return Observable.just(new ListSyncModel());
                    }
                })
                .flatMap(new Function<Object, ObservableSource<ListSyncModel>>() {
                    @Override
                    public ObservableSource<ListSyncModel> apply(Object corpse) throws Exception {
                        // The item from the previous step is ignored; the sync always starts from
                        // version 0 with the future type for this book id.
                        return syncList(bookId, "0", "future");
                    }
                });
    }

    /**
     * 分享词表，成功后标记为已发布
     *
     * @param book 要分享的词表
     * @return Observable
     */
    public static Observable<ShareCollectModel> shareList(final ListBook book) {
        // Unlike releaseList, a share marks the caller's ListBook object itself as released and
        // saves it.
        return fetchShareCollect(book.getBid(), "share")
                .map(model -> markReleased(book, model));
    }

    /**
     * 标记词表已发布并保存
     */
    static ShareCollectModel markReleased(ListBook book, ShareCollectModel model) throws Exception {
        // The value 1 is what applyEditResult checks to flag later edits of this book for
        // re-release.
        book.setIsRelease(1);
        ListBookHelper.getInstance().updateBook(book);
        return model;
    }

}
