/*
 * Resets a book's progress in the background and reports the outcome. Normal and list books are
 * reset on the server, then their local progress is cleared, the book is re-synced and switched
 * to; dictionary books instead push their data and clear their records locally. onPostExecute
 * turns the Boolean into a callback or a failure toast.
 */
package com.youdao.reciteword.sync2;

import com.youdao.reciteword.R;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.common.utils.Logger;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.httpResponseModel.sync.SyncResponseModel;
import com.youdao.reciteword.tasks.base.UserTask;
import com.youdao.reciteword.util.PushDataUtils;

public class BookSyncTask extends UserTask<BaseBook, Void, Boolean> {
    private SyncCallback callback;

    public BookSyncTask(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public Boolean doInBackground(BaseBook... params) {
        // Only the first argument is used; a null book yields false.
        BaseBook book = params[0];
        if(book == null) {
            return false;
        }

        if(book instanceof NormalBook) {
            NormalBook cb = (NormalBook) book;
            // Local progress is cleared only after the server accepts the reset, so a failed
            // request leaves local data as it was.
            SyncResponseModel responseModel = HttpManager.getInstance().resetBook(cb.getReciteType(), cb.getBid());
            if (responseModel.isSuccess()) {
                NormalWordHelper.getInstance().clearProgress(cb.getBid());
                cb.setUserStatus("进行中");
                cb.setProficiency(0F);
                // The new sync timestamp comes from the reset response.
                cb.setSyncTs(responseModel.getTs());
                NormalBookHelper.getInstance().updateBook(cb);

                boolean result = LearningBookManager.syncBooksArray(new BaseBook[] { cb });
                // The switch happens only after a successful sync, and its own result does not
                // change the returned value.
                if(result) {
                    LearningBookManager.getInstance().switchBook(cb);
                }

                return result;
            } else {
                return responseModel.isSuccess();
            }
        } else if(book instanceof DictBook) {
            DictBook dictBook = (DictBook) book;
            // The last push timestamp is sent with the book's data and replaced by the one in the
            // response only on success.
            long ts = DictRecordHelper.getInstance().getPushTs();
            SyncResponseModel model = HttpManager.getInstance().pushWords("dict",
                    "dict",
                    ts,
                    PushDataUtils.fromDictBook(dictBook));
            if(model.isSuccess()) {
                DictRecordHelper.getInstance().updatePushTs(model.getTs());
                DictWordHelper.getInstance().clearRecordByCategory(dictBook.getBid());
                dictBook.setKnown(0);
                DictBookHelper.getInstance().updateInTx(dictBook);
                // Here the returned value is that of switchBook.
                return LearningBookManager.getInstance().switchBook(dictBook);
            }
            return false;
        } else if(book instanceof ListBook) {
            ListBook listBook = (ListBook) book;

            // List books follow the normal-book path, with the response code and reason logged
            // first.
            SyncResponseModel responseModel = HttpManager.getInstance().resetBook(listBook.getReciteType(), listBook.getBid());
            Logger.info("SyncResponseModel code : " + responseModel.getCode());
            Logger.info("SyncResponseModel reason : " + responseModel.getReason());

            if (responseModel.isSuccess()) {
                ListWordHelper.getInstance().clearProgress(listBook.getBid());
                listBook.setUserStatus("进行中");
                listBook.setProficiency(0F);
                listBook.setSyncTs(responseModel.getTs());
                ListBookHelper.getInstance().updateBook(listBook);

                boolean result = LearningBookManager.syncBooksArray(new BaseBook[] { listBook });
                if(result) {
                    LearningBookManager.getInstance().switchBook(listBook);
                }

                return result;
            } else {
                return responseModel.isSuccess();
            }
        }
        // Any other BaseBook subtype yields false.
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // Without a callback nothing is shown, not even the failure toast.
        if(callback == null) {
            return;
        }

        if(result) {
            callback.onSuccess();
        } else {
            ToastUtils.showToast(R.string.common_sync_failed);
        }
    }

    public interface SyncCallback {
        void onSuccess();
    }
}
