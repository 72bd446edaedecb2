/*
 * Shows the user's word books in three groups (created lists, collected lists and dict books)
 * below an import section, and sends taps on them to book pages, sharing, syncing, deleting and
 * importing. initViews(Bundle) builds the fixed headers, attaches DictListAdapter over the shared
 * items list, then calls loadData. onResume and the network callbacks call reloadLists, which
 * rebuilds items from the database helpers and posts message 2 to WeakHandler so the adapter
 * refresh runs on the main looper. Most network calls are RxJava streams bound to the DESTROY
 * event and observed on the main thread, with a loading dialog opened before them and dismissed in
 * their callbacks.
 */
package com.youdao.reciteword.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Logger;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListRecordHelper;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.model.ItemWithoutData;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;
import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel;
import com.youdao.reciteword.model.httpResponseModel.list.ListSyncModel;
import com.youdao.reciteword.model.httpResponseModel.list.ShareCollectModel;
import com.youdao.reciteword.base.share.ShareHelper;
import com.youdao.reciteword.sync.DictSyncManager;
import com.youdao.reciteword.sync.ListSyncManager;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.view.BookCoverView;
import com.youdao.reciteword.view.TypeSpacingDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  单词书列表
 */
public class DictListActivity extends BaseActivity implements View.OnClickListener{

    @ViewId(android.R.id.list)
    private RecyclerView recyclerView;

    /**
     * Created once in initViews over the same items instance, which is never reassigned, so
     * updateItems has to change items in place for the adapter to see new rows.
     */
    private MultiTypeRecyclerAdapter adapter;
    /**
     * The three header objects are created once in initHeaders and reused by every updateItems
     * rebuild, so the same instances reappear in items each time.
     */
    private MultiItem ownListHeader;
    private MultiItem collectionListHeader;
    private MultiItem dictHeader;
    private List<MultiItem> items = new ArrayList<>();
    /**
     * Package-visible because DictListAdapter reads its size for the dict header count;
     * updateItems replaces it with the list returned by the query.
     */
    List<DictBook> dictBooks = new ArrayList<>();
    private List<ListBook> createdListBooks = new ArrayList<>();
    private List<ListBook> collectListBooks = new ArrayList<>();

    /**
     * Holds the activity only through a weak reference, so a pending refresh message does not keep
     * a destroyed activity alive; reloadLists posts to it.
     */
    private final WeakHandler mHandler = new WeakHandler(this);

    /**
     * Must run before initViews, because the adapter is built over items, and before updateItems,
     * which reuses these headers; until data arrives, items holds only the import section and the
     * dict header.
     */
    private void initHeaders() {
        // 201: own list header, 202: collection header, 200: dict header
        ownListHeader = new ItemWithoutData(201);
        collectionListHeader = new ItemWithoutData(202);
        dictHeader = new ItemWithoutData(200);
        items.clear();
        // 502: import header, 501: import buttons
        items.add(new ItemWithoutData(502));
        items.add(new ItemWithoutData(501));
        items.add(dictHeader);
    }

    /**
     * A full rebind rather than per-item notifications, because updateItems rebuilds the whole
     * list each time.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
    /**
     * Only what == 2 triggers a refresh; other codes are ignored, and nothing happens once the
     * activity has been collected.
     */
    private static class WeakHandler extends Handler {
        private WeakReference<DictListActivity> activityRef;
        public WeakHandler(DictListActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DictListActivity activity = activityRef.get();
            if (activity == null) return;
            if (msg.what == 2) {
                activity.refreshAdapter();
            }
        }
    }

    /**
     * When the current book's recite type is "dict" the lists are only rebuilt from the database.
     * Otherwise a dict sync is requested first and the lists are rebuilt after it ends, on success
     * and on error alike, so local data is shown even if the sync fails.
     */
    @SuppressLint("CheckResult")
    private void loadData() {
        if ("dict".equals(LearningBookManager.getInstance().getCurrentBook().getReciteType())) {
            reloadLists();
            return;
        }
        // Marks dict records as needing sync before the fetch, the same step the sync button
        // takes.
        DictRecordHelper.getInstance().setNeedSync(true);
        // As in the sync button path, these callbacks are moved to the main thread. The
        // adapter refresh itself still goes through mHandler.
        DictSyncManager.fetchDictSync()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<DictSyncModel>() {
                    @Override
                    public void accept(DictSyncModel dictSyncModel) {
                        reloadLists();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        reloadLists();
                    }
                });
    }

    /**
     * Change animations are switched off so rows rebound by notifyDataSetChanged are not
     * cross-faded; the cast assumes the RecyclerView's item animator is a SimpleItemAnimator.
     */
    private void initViews() {
        adapter = new DictListAdapter(this, this, items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new TypeSpacingDecoration(this));
    }

    /**
     * Opens the words page for the tapped row, reading the book from the tag the adapter set and
     * passing the cover view along. Dict books are opened by title with type "dict", list books by
     * bid with type "list" after a click event is logged; a tag of any other type does nothing.
     */
    class BookClickListener implements View.OnClickListener {
        BookCoverView cover;
        BookClickListener(BookCoverView cover) {
            this.cover = cover;
        }
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof DictBook) {
                BookWordsActivity.launchWithCover(DictListActivity.this, ((DictBook) v.getTag()).getTitle(), "dict",
                        false, cover);
            } else if (v.getTag() instanceof ListBook) {
                Map<String, String> eventValues = new HashMap<>();
                eventValues.put("source", "wordlistpage");
                Stats.trackAction("click_wordlist", eventValues);
                BookWordsActivity.launchWithCover(DictListActivity.this, ((ListBook) v.getTag()).getBid(), "list",
                        false, cover);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list_book;
    }

    @Override
    protected void onBeforeLayout() {
        super.onBeforeLayout();
    }

    /**
     * One handler serves the dict sync button in the dict header and the share buttons on list
     * rows, told apart by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dict_sync:
                showLoadingDialog();
                DictRecordHelper.getInstance().setNeedSync(true);
                // Unlike the silent sync in loadData, both outcomes here show a toast before the
                // lists are rebuilt.
                DictSyncManager.fetchDictSync()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Consumer<DictSyncModel>() {
                        @Override
                        public void accept(DictSyncModel dictSyncModel) {
                            dismissLoadingDialog();
                            ToastUtils.showToast(R.string.sync_succeed);
                            reloadLists();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            dismissLoadingDialog();
                            ToastUtils.showToast(R.string.sync_failed);
                            reloadLists();
                        }
                    });
                break;
            case R.id.btn_share_list:
                // The tag is the ListBook the adapter attached; the share event type is "own" when
                // the book type is "create" and "other" for anything else.
                ListBook listBook = (ListBook)view.getTag();
                shareList(listBook);
                Map<String, String> eventValues = new HashMap<>();
                eventValues.put("source", "wordlist");
                if (listBook.getType().equals("create")) {
                    eventValues.put("type", "own");
                } else {
                    eventValues.put("type", "other");
                }
                Stats.trackAction("click_share_wordlist", eventValues);
                break;
            default:
                break;
        }
    }
    
    /**
     * A new intent to the running activity runs loadData again, including the dict sync when the
     * recite type is not "dict".
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadData();
    }

    /**
     * Rebuilds from the database on every return to the screen, so changes made on other screens
     * appear without a network call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        reloadLists();
    }

    /**
     * All three groups are queried on the calling thread and items is rebuilt at once, while the
     * adapter is only told through the handler message, which runs after the current callback
     * returns.
     */
    private void reloadLists() {
        updateItems(DictBookHelper.getInstance().queryBooksWithProficiency(),
                ListBookHelper.getInstance().queryCreatedListBooks(),
                ListBookHelper.getInstance().queryCollectListBooks());
        mHandler.sendEmptyMessage(2);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initHeaders();
        initViews();
        loadData();
    }

    /**
     * Fetches updates to one list starting from that list's stored sync timestamp; a blank id
     * returns before any dialog opens. On success the lists are rebuilt and, if the list is the
     * current learning book, recitation starts; on failure a toast is shown and the activity
     * finishes.
     */
    @SuppressLint("CheckResult")
    private void syncListFromServer(final String listId) {
        if (TextUtils.isEmpty(listId)) {
            return;
        }
        showLoadingDialog();
        ListSyncManager.syncList(listId, String.valueOf(ListRecordHelper.getInstance().getSyncTs(listId)),
                "future")
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListSyncModel>() {
                    @Override
                    public void accept(ListSyncModel listSyncModel) {
                        reloadLists();
                        dismissLoadingDialog();
                        // 更新完成后，如果当前选中词库为本词库，则在更新完成后立即开始背诵
                        if (listId.equals(LearningBookManager.getInstance().getCurrentBook().getId())) {
                            startRecite(ListBookHelper.getInstance().getBookById(listId));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissLoadingDialog();
                        Logger.info("startSyncList: " + listId + "failed");
                        ToastUtils.showToastText("获取单词失败");
                        DictListActivity.this.finish();
                    }
                });
    }

    /**
     * Checks connectivity first and stops with a toast when offline; otherwise it syncs the
     * collected list held in the tag, which the adapter sets to that row's ListBook.
     */
    View.OnClickListener syncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast(R.string.network_invalied);
                return;
            } else {
                ListBook book = (ListBook)view.getTag();
                showLoadingDialog();
                Stats.track(Stats.StatsType.action, "click_wordlist_sync");
                syncListFromServer(book.getBid());
            }
        }
    };

    /**
     * Shows the per-row popup menu; only the delete item has an action, and every menu click is
     * reported as handled by returning true.
     */
    View.OnClickListener moreClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ListBook listBook = (ListBook)view.getTag();
            PopupMenu popup = new PopupMenu(context, view);
            popup.getMenuInflater().inflate(R.menu.menu_list_book, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menu_list_book_delete) {
                        confirmDeleteList(listBook);
                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    /**
     * Re-reads the book by bid from the database instead of using the tagged copy. Deletion is
     * refused when the book is not found, or when the recite type is "list" and the stored user
     * status is "进行中". Otherwise a confirm dialog calls SyncManager.setBookStatus and rebuilds the
     * lists on success; on error the lists are left as they were.
     */
    private void confirmDeleteList(final ListBook book) {
        final String listBookId = book.getBid();
        if (TextUtils.isEmpty(listBookId)) return;
        ListBook listBook = ListBookHelper.getInstance().getBookById(listBookId);
        if (listBook == null) {
            ToastUtils.showToast(R.string.learning_book_unfound);
        } else if ("list".equals(PreferenceClient.reciteType.get()) && "进行中".equals(listBook.getUserStatus())) {
            ToastUtils.showToast(R.string.learning_book_cant_delete);
        } else {
            // 确认框
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.title_dialog_stop_book);
            builder.setPositiveButton(R.string.stop_book_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Map<String, String> eventValues = new HashMap<>();
                    // The event type is "own" for books of type "create" and "collection" for
                    // every other type.
                    if (book.getType().equals("create")) {
                        eventValues.put("type", "own");
                    } else {
                        eventValues.put("type", "collection");
                    }
                    Stats.trackAction("click_delete_wordlist", eventValues);
                    showLoadingDialog();
                    SyncManager.setBookStatus(listBookId, "list")
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<BaseModel>() {
                                @Override
                                public void accept(BaseModel baseModel) {
                                    dismissLoadingDialog();
                                    reloadLists();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    ToastUtils.showToastText("删除失败，请检查网络");
                                    dismissLoadingDialog();
                                }
                            });
                }
            });
            // A null listener makes the negative button simply close the dialog.
            builder.setNegativeButton(R.string.stop_book_no, null);
            builder.show();

        }
    }
    /**
     * A book whose isRelease is 1 is shared at once. Any other value first goes through
     * ListSyncManager.shareList, and the book is shared only when the response reports success;
     * otherwise the response's reason is shown.
     */
    private void shareList(final ListBook book) {
        if (book == null) {
            return;
        }
        if (book.getIsRelease() != 1) {
            ListSyncManager.shareList(book)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ShareCollectModel>() {
                        @Override
                        public void accept(ShareCollectModel baseModel) {
                            if (baseModel.isSuccess()) {
                                ShareHelper.shareBook(DictListActivity.this,
                                        book.getBid(), "list",
                                        book.getCreatorNickName(), book.getTitle());
                            } else {
                                ToastUtils.showToastText(baseModel.getReason());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            ToastUtils.showToast(R.string.network_invalied_import);
                        }
                    });
        } else if (book.getIsRelease() == 1) {
            ShareHelper.shareBook(DictListActivity.this,
                    book.getBid(), "list",
                    book.getCreatorNickName(), book.getTitle());
        }
    }
    /**
     * The tag is the mode the adapter sets on each import button: 1 opens the camera, 0 opens
     * manual import with that mode, and other values do nothing. Taps made while offline stop at a
     * toast.
     */
    View.OnClickListener importClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtils.showToast(R.string.network_invalied_import);
                return;
            }
            Map<String, String> eventValues = new HashMap<>();
            int mode = (int) v.getTag();
            if (mode == 1) {
                eventValues.put("type", "photo");
                Stats.trackAction("wordlist_import", eventValues);
                IntentNavigator.openCamera(DictListActivity.this);
            } else if (mode == 0) {
                eventValues.put("type", "manual");
                Stats.trackAction("wordlist_import", eventValues);
                IntentNavigator.openListBookImport(DictListActivity.this, mode);
            }

        }
    };

    /**
     * The stats type is "own" or "collection" for list books and "dic" for anything else.
     * switchBook runs off the main thread. The activity finishes on success, and the returned
     * Boolean is not checked; on error the loading dialog closes and a toast is shown.
     */
    @SuppressLint("CheckResult")
    private void startRecite(BaseBook baseBook) {
        showLoadingDialog();
        Map<String, String> eventValues = new HashMap<>();
        eventValues.put("source", "recite_content");
        if (baseBook instanceof ListBook) {
            if (((ListBook)baseBook).getType().equals("create")) {
                eventValues.put("type", "own");
            } else {
                eventValues.put("type", "collection");
            }
        } else {
            eventValues.put("type", "dic");
        }
        Stats.trackAction("list_start_recite", eventValues);
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) {
                        // Emits the result of switchBook; an exception thrown here is passed by
                        // Observable.create to the error consumer.
                        e.onNext(LearningBookManager.getInstance().switchBook(baseBook));
                        e.onComplete();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        dismissLoadingDialog();
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissLoadingDialog();
                        ToastUtils.showToast(R.string.request_failed);
                    }
                });
    }
    /**
     * Rebuilds items in place in a fixed order: 502 and 501 first, then the created and the
     * collected groups, each with its header only when not empty, then the dict header and dict
     * books, which appear even when empty. For example, 2 created, 0 collected and 3 dict books
     * give 9 entries: 502, 501, own header, 2 books, dict header, 3 books.
     */
    private void updateItems(List<DictBook> dictBooks, List<ListBook> createdListBooks, List<ListBook> collectListBook) {
        items.clear();
        this.dictBooks.clear();
        this.collectListBooks.clear();
        this.createdListBooks.clear();
        this.dictBooks = dictBooks;
        this.collectListBooks = collectListBook;
        this.createdListBooks = createdListBooks;
        items.add(new ItemWithoutData(502));
        items.add(new ItemWithoutData(501));
        if (!createdListBooks.isEmpty()) {
            items.add(ownListHeader);
            items.addAll(createdListBooks);
        }
        // This check reads the field, which already holds the new collected list after the
        // assignments above.
        if (!collectListBooks.isEmpty()) {
            items.add(collectionListHeader);
            items.addAll(collectListBooks);
        }
        items.add(dictHeader);
        items.addAll(dictBooks);
    }
}
