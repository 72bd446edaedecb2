/*
 * Records the Boolean result of fetching a normal book's offline data. On true, the book is marked
 * offline and the row gets a progress payload of 100. On false or on an error, the flag and the
 * progress are reset to 0 and a network-error toast is shown. Every outcome saves the book through
 * NormalBookHelper.
 */
package com.youdao.reciteword.activity;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.helper.NormalBookHelper;

import rx.Subscriber;

class OfflineBookSubscriber extends Subscriber<Boolean> {

    /**
     * Adapter position passed to notifyItemChanged; the adapter clamps the payload and stores it
     * in progressArray at this index.
     */
    final int position;
    final MyBookListActivity activity;
    final NormalBook book;

    OfflineBookSubscriber(MyBookListActivity activity, NormalBook book, int pos) {
        this.activity = activity;
        this.book = book;
        this.position = pos;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        book.setOffline(0);
        activity.bookAdapter.notifyItemChanged(position, 0);
        NormalBookHelper.getInstance().updateBook(book);
        ToastUtils.showToast(R.string.tip_get_book_data_network_error);
    }

    @Override
    public void onNext(Boolean aBoolean) {
        if (aBoolean) {
            book.setOffline(1);
            activity.bookAdapter.notifyItemChanged(position, 100);
            NormalBookHelper.getInstance().updateBook(book);
        } else {
            book.setOffline(0);
            activity.bookAdapter.notifyItemChanged(position, 0);
            NormalBookHelper.getInstance().updateBook(book);
            ToastUtils.showToast(R.string.tip_get_book_data_network_error);
        }
    }
}
