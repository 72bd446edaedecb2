/*
 * Lists the user's word books in a RecyclerView under headers: the current book, then collected
 * books, then finished books. The books come from three local stores: normal, dictionary and list
 * books. loadBooks rebuilds the shared books list at start and on every resume. The adapter binds
 * rows through bindBookView and bindDownloadState, whose click listeners recover the row from a
 * position stored as the view tag. Normal-book downloads go through BookSyncManager and
 * HttpManager; progress travels from DownloadProgressCallback to ProgressHandler and reaches the
 * adapter as a change payload. progressArray is indexed by list position and recreated on each
 * load.
 */
package com.youdao.reciteword.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.api.HttpManager;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.StorageUtils;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.NormalBookHelper;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.BookHeader;
import com.youdao.reciteword.network.retrofit.interceptor.ProgressListener;
import com.youdao.reciteword.sync.BookSyncManager;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.util.AppDialogs;
import com.youdao.reciteword.util.CollectionUtils;
import com.youdao.reciteword.util.DateUtil;
import com.youdao.reciteword.view.BookCoverView;
import com.youdao.reciteword.view.DownLoadProgressView;
import com.youdao.reciteword.view.TypeDividerDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyBookListActivity extends BaseActivity {

    @ViewId(android.R.id.list)
    private RecyclerView recyclerView;

    /**
     * Holds BookHeader rows and book rows together; the adapter shares this same instance, so it
     * is cleared and refilled rather than reassigned. Listeners cast entries to BaseBook, so their
     * tags must point at book rows.
     */
    private List<MultiItem> books = new ArrayList<>();
    MultiTypeRecyclerAdapter bookAdapter;
    /**
     * One slot per entry in books, all zero after each load; bindDownloadState treats 100 as
     * finished and marks the book offline.
     */
    int[] progressArray;

    /**
     * Used as the action for the current book: it opens the book chooser.
     */
    private View.OnClickListener onEmptyClick = v -> IntentNavigator.openChooseBook(this);

    /**
     * Collected books are removed through removeBook straight away, with no confirmation.
     */
    private View.OnClickListener onQuitClick = v -> {
        int pos = (Integer) v.getTag();
        BaseBook book = (BaseBook) books.get(pos);
        removeBook(book);
    };

    /**
     * Finished books go through a confirmation dialog before removeBook runs.
     */
    private View.OnClickListener onConfirmQuitClick = v -> {
        int pos = (Integer) v.getTag();
        BaseBook book = (BaseBook) books.get(pos);
        AppDialogs.showBookActionDialog(this, book, () -> removeBook(book));
    };

    /**
     * The popup's only handled item is delete, which goes to confirmDelete.
     */
    private View.OnClickListener onMoreClick = v -> {
        int pos = (int) v.getTag();
        BaseBook book = (BaseBook) books.get(pos);
        PopupMenu popup = new PopupMenu(context, v);
        Menu menu = popup.getMenu();
        popup.getMenuInflater().inflate(R.menu.menu_delete_book, menu);
        popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.delete_book:
                        confirmDelete(book);
                        break;
                }
                return true;
            });
        popup.show();
    };

    /**
     * Only NormalBook rows start a download; the download is started before the click stat is sent
     * with source "wordlist_my".
     */
    private View.OnClickListener onDownloadClick = view -> {
        int position = (int) view.getTag();
        if (books.get(position) != null && books.get(position) instanceof NormalBook) {
            startDownload(position, (NormalBook) books.get(position));
            Map<String,String> params = new HashMap<>();
            params.put("source","wordlist_my");
            Stats.trackAction("click_download",params);

        }
    };

    /**
     * Holds the activity weakly so a running download does not keep a closed screen alive. It
     * passes the row position and percent to progressHandler instead of touching views itself.
     */
    private static class DownloadProgressCallback implements ProgressListener {
        private WeakReference<MyBookListActivity> activityRef;
        private int position;

        DownloadProgressCallback(MyBookListActivity activity, int position) {
            activityRef = new WeakReference<>(activity);
            this.position = position;
        }

        @Override
        public void onProgress(long totalRead, long contentLength, boolean done) {
            MyBookListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The multiplication is done in long before dividing; for example, 512 of 2048 bytes
            // gives 51200 / 2048 = 25.
            int percent = (int) (totalRead * 100 / contentLength);
            Message message = Message.obtain();
            message.arg1 = position;
            message.arg2 = percent;
            activity.progressHandler.sendMessage(message);
        }
    }

    /**
     * Delivers progress messages on the looper of the thread that created it during activity
     * construction, holding the activity weakly.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<MyBookListActivity> activityRef;

        ProgressHandler(MyBookListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyBookListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The percent is passed as a change payload for the row at arg1.
            activity.bookAdapter.notifyItemChanged(msg.arg1, msg.arg2);
        }
    }

    private ProgressHandler progressHandler = new ProgressHandler(this);

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Stats.track(Stats.StatsType.show, "my_wordbank");
        createAdapter();
        setupRecycler();
        loadBooks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_book_list;
    }

    /*
        找到 3部分 （进行中的 收藏的 已完成的）
     */
    private void loadBooks() {
        // Cleared first because onResume calls this again and the adapter holds the same list
        // object.
        books.clear();

        //进行中 只有三个存储地方能找到
        List<NormalBook> currentBooks = NormalBookHelper.getInstance().getUserBooks();
        List<DictBook> allBooks = DictBookHelper.getInstance().queryBooksWithProficiency();
        List<ListBook> listBooks = ListBookHelper.getInstance().getAllBooks();
        // Header first, then the current book from LearningBookManager, so the in-progress section
        // always comes first.
        books.add(new BookHeader(BaseBook.getStatusTitle("进行中"), 1));
        books.add(LearningBookManager.getInstance().getCurrentBook());

        //收藏中
        List<BaseBook> collectionlistBookTem = new ArrayList<>();
        // Collected books are taken in store order: normal, then dictionary, then list. Their
        // header is added only if at least one is found.
        for (NormalBook book : currentBooks) {
            if ("收藏".equals(book.getUserStatus())) {
                collectionlistBookTem.add(book);
            }
        }
        for (DictBook book : allBooks) {
            if ("收藏".equals(book.getUserStatus())) {
                collectionlistBookTem.add(book);
            }
        }
        for (ListBook book : listBooks) {
            if ("收藏".equals(book.getUserStatus())) {
                collectionlistBookTem.add(book);
            }
        }
        if (!CollectionUtils.isEmpty(collectionlistBookTem)) {
            books.add(new BookHeader(BaseBook.getStatusTitle("收藏"), 1));
            books.addAll(collectionlistBookTem);
        }

        //已完成
        List<BaseBook> finishedBooks = new ArrayList<>();
        // Each store is walked from its end, so finished books appear in reverse stored order
        // within each store, still grouped normal, dictionary, list.
        for (int i = currentBooks.size() - 1; i >= 0; i--) {
            if ("已完成".equals(currentBooks.get(i).getUserStatus())) {
                finishedBooks.add(currentBooks.get(i));
            }
        }
        for (int i = allBooks.size() - 1; i >= 0; i--) {
            if ("已完成".equals(allBooks.get(i).getUserStatus())) {
                finishedBooks.add(allBooks.get(i));
            }
        }
        for (int i = listBooks.size() - 1; i >= 0; i--) {
            if ("已完成".equals(listBooks.get(i).getUserStatus())) {
                finishedBooks.add(listBooks.get(i));
            }
        }

        if (!CollectionUtils.isEmpty(finishedBooks)) {
            books.add(new BookHeader(BaseBook.getStatusTitle("已完成"), 1));
            books.addAll(finishedBooks);
        }

        // Recreated to match the new row count, which drops any earlier progress values.
        progressArray = new int[books.size()];
        bookAdapter.notifyDataSetChanged();
    }

    private void createAdapter() {
        bookAdapter = new MyBookListAdapter(this, this, books);
    }

    private void setupRecycler() {
        recyclerView.setAdapter(bookAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new TypeDividerDecoration(this, 10002));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on each return so status changes made elsewhere appear; at first start this
        // follows the load already done in initViews.
        loadBooks();
    }

    /**
     * switchBook runs on a background scheduler. On success the list closes and the main screen
     * opens. On error the loading dialog closes and a toast is shown.
     */
    private void removeBook(BaseBook book) {
        showLoadingDialog();
        Observable.create(emitter -> {
                // switchBook runs inside the emitter, so an exception it throws reaches the error
                // handler below.
                emitter.onNext(LearningBookManager.getInstance().switchBook(book));
                emitter.onComplete();
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseModel -> {
                dismissLoadingDialog();
                finish();
                IntentNavigator.openMain(MyBookListActivity.this);
            }, throwable -> {
                dismissLoadingDialog();
                ToastUtils.showToast(R.string.request_failed);
                });
    }

    /**
     * Offline state 0 offers a download, 1 shows downloaded, and 2 shows the progress bar at the
     * stored percent. Books that are not NormalBook always show as downloaded with the button
     * disabled.
     */
    final void bindDownloadState(RecyclerViewHolder holder, BaseBook book, int position) {
        if (book instanceof NormalBook) {
            NormalBook nBook = (NormalBook) book;
            // The position must index both books and progressArray, which loadBooks keeps the same
            // length.
            int p = progressArray[position];
            if (p == 100) {
                // Only the in-memory book is switched to downloaded here; nothing is written to
                // the database.
                nBook.setOffline(1);
            }

            switch (nBook.getOffline()) {
                case 0:
                    holder.setTextRes(R.id.offline_tv, R.string.book_download);
                    holder.findView(R.id.offline_tv).setEnabled(true);
                    holder.findView(R.id.offline_dlpb).setVisibility(View.GONE);
                    break;
                case 1:
                    holder.setTextRes(R.id.offline_tv, R.string.book_downloaded);
                    holder.findView(R.id.offline_tv).setEnabled(false);
                    holder.findView(R.id.offline_dlpb).setVisibility(View.GONE);
                    break;
                case 2:
                    holder.setTextRes(R.id.offline_tv, R.string.book_downloading);
                    holder.findView(R.id.offline_tv).setEnabled(false);
                    holder.findView(R.id.offline_dlpb).setVisibility(View.VISIBLE);

                    ((DownLoadProgressView) holder.findView(R.id.offline_dlpb))
                        .setStatus(DownLoadProgressView.Status.Starting);
                    ((DownLoadProgressView) holder.findView(R.id.offline_dlpb)).setProgress(p);
                    break;
                default:
                    break;
            }
        } else {
            holder.setTextRes(R.id.offline_tv, R.string.book_downloaded);
            holder.findView(R.id.offline_tv).setEnabled(false);
            holder.findView(R.id.offline_dlpb).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the action button and more-menu by user status, then the text and cover by book type,
     * then the download state. Tapping the whole row opens BookWordsActivity with the cover view
     * for the transition.
     */
    final void bindBookView(RecyclerViewHolder holder, BaseBook book, int position) {
        switch (book.getUserStatus()) {
            case "进行中":
                // Only the book matching the current book's id gets the yellow check-detail button
                // that opens the chooser.
                if (LearningBookManager.getInstance().getCurrentBook() != null) {
                    if (book.getId().equals(LearningBookManager.getInstance().getCurrentBook().getId())) {
                        holder.setTextRes(R.id.confirm_action, R.string.check_detail);
                        holder.findView(R.id.confirm_action).setBackgroundResource(R.drawable.rect_yellow_bg);
                        ((TextView) holder.findView(R.id.confirm_action)).setTextColor(Color.WHITE);
                        holder.setOnClickListener(R.id.confirm_action, onEmptyClick);
                    }
                }
                // In-progress books never get the more menu, so they cannot reach delete from
                // here.
                holder.setVisibility(R.id.more_menu, View.GONE);
                break;
            case "收藏":
                holder.setTextRes(R.id.confirm_action, R.string.remove);
                holder.findView(R.id.confirm_action).setBackgroundResource(R.drawable.rect_outline_bg);
                ((TextView) holder.findView(R.id.confirm_action)).setTextColor(getResources().getColor(R.color.text_black));
                holder.setOnClickListenerWithTag(R.id.confirm_action, onQuitClick, position);
                holder.setVisibility(R.id.more_menu, View.VISIBLE);
                holder.setOnClickListenerWithTag(R.id.more_menu, onMoreClick, position);
                break;
            case "已完成":
                holder.setTextRes(R.id.confirm_action, R.string.confirm_remove);
                holder.findView(R.id.confirm_action).setBackgroundResource(R.drawable.rect_outline_bg);
                ((TextView) holder.findView(R.id.confirm_action)).setTextColor(getResources().getColor(R.color.text_black));
                holder.setOnClickListenerWithTag(R.id.confirm_action, onConfirmQuitClick, position);

                holder.setVisibility(R.id.more_menu, View.VISIBLE);
                holder.setOnClickListenerWithTag(R.id.more_menu, onMoreClick, position);
                break;
            default:
                break;
        }
        BookCoverView coverView = (BookCoverView) holder.findView(R.id.book_cover_view);
        if (book instanceof NormalBook) {
            NormalBook nBook = (NormalBook) book;
            holder.setText(R.id.title, book.getTitle());
            holder.setText(R.id.description, nBook.getOriginDescription());
            holder.setText(R.id.size_known, String.format("%s  %s",
                nBook.getSizeDescription(), nBook.getKnownDescription()));
            coverView.setCover(nBook.getCover());
            coverView.setTextHidden(true);
            // The download listener is attached only while the book is not downloaded.
            if (nBook.getOffline() == 0) {
                holder.setOnClickListenerWithTag(R.id.offline_tv, onDownloadClick, position);
            }
        } else if (book instanceof DictBook) {
            DictBook dBook = (DictBook) book;
            holder.setText(R.id.title, book.getTitle());
            // Dictionary books get a fixed description and cover, and their more menu is hidden
            // whatever their status set above.
            holder.setText(R.id.description, "来源于：我的有道词典单词本");
            holder.setText(R.id.size_known, String.format("%s  %s",
                dBook.getSizeDescription(), dBook.getKnownDescription()));
            coverView.setCover(R.drawable.bg_my_book);
            coverView.setTextHidden(true);
            holder.setVisibility(R.id.more_menu, View.GONE);
        } else if (book instanceof ListBook) {
            ListBook listBook = (ListBook) book;
            holder.setText(R.id.title, book.getTitle());
            holder.setText(R.id.description, listBook.getOriginDescription());
            holder.setText(R.id.size_known, String.format("%s  %s",
                listBook.getSizeDescription(), listBook.getKnownDescription()));
            String url = ((ListBook) book).getCover();
            coverView.setCover(url);
            coverView.setTitle(listBook.getTitle());
            coverView.setTags(listBook.getTagsString());
            // List-book covers are dated by the book's versionTs.
            long ts = listBook.getVersionTs();
            coverView.setDate(DateUtil.format2(ts, getString(R.string.format_datetime_day)));
        }

        bindDownloadState(holder, book, position);
        holder.itemView.setOnClickListener(view -> {
            BookWordsActivity.launchWithCover(
                MyBookListActivity.this, book.getId(), book.getReciteType(),
                false, coverView);
        }
        );
    }

    /**
     * Books with an empty id are ignored, and in-progress books are refused with a toast.
     * Otherwise a dialog asks for confirmation before the status change is sent.
     */
    private void confirmDelete(BaseBook book) {
        String bid = book.getId();
        if (TextUtils.isEmpty(bid)) {
            return;
        }
        if ("进行中".equals(book.getUserStatus())) {
            ToastUtils.showToast(R.string.delete_reciting_book);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.dialog_list_delete_title);
        // The request is bound to the activity's DESTROY event, so it is disposed with the screen;
        // on success the list is reloaded, and on failure a toast appears.
        builder.setPositiveButton(R.string.list_ok, (dialog, which) -> SyncManager.setBookStatus(bid, book.getReciteType())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(model -> loadBooks(), e -> ToastUtils.showToastText("删除失败，请检查网络"))
        );
        builder.setNegativeButton(R.string.list_cancel, null);
        builder.show();
    }

    @SuppressLint("CheckResult")
    private void startDownload(int pos, NormalBook nBook) {
        // 更新状态
        if (nBook == null) {
            ToastUtils.showToast(R.string.book_download_fail);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(R.string.network_fail);
            return;
        }

        // The book is marked as downloading (2) and its row is refreshed with payload 0 before any
        // network work starts.
        nBook.setOffline(2);
        bookAdapter.notifyItemChanged(pos, 0);
        DownloadProgressCallback progressCallback = new DownloadProgressCallback(this, pos);
        // First the offline URL and version are fetched; the download itself then writes into the
        // storage directory, and OfflineBookSubscriber handles its outcome for this row.
        BookSyncManager.fetchBookOffline(nBook.getBid()).observeOn(AndroidSchedulers.mainThread()).subscribe(bookOffline -> {
            nBook.setOfflineUrl(bookOffline.getOfflineUrl());
            HttpManager.getInstance().downloadBook(
                new OfflineBookSubscriber(MyBookListActivity.this, nBook, pos),
                nBook, StorageUtils.getStorageDir(), bookOffline.getVersion(), progressCallback);
        }, throwable -> {
            // If the offline info fetch fails, the book goes back to not downloaded, the row is
            // refreshed, and the reset state is written to the database.
            nBook.setOffline(0);
            bookAdapter.notifyItemChanged(pos, 0);
            NormalBookHelper.getInstance().updateBook(nBook);

            ToastUtils.showToast(R.string.book_download_fail);
        });
    }
}
