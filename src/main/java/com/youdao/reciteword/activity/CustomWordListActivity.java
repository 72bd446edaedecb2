/*
 * Shows one custom word list book as two pager tabs, all words and starred words, each tab
 * labelled with a live word count. Startup runs parseIntent, then initToolbar (which loads the
 * book for the title), then setupData. setupData calls syncWords, which first downloads the words
 * from the server if the book was never synced locally, then calls syncAndLoad to build fragments
 * and tabs and, when online, pull flagged words. The counts array and pagerAdapter are shared by
 * tab building, onUpdateTabTitle and the menu actions. Menu clicks are ignored until reloadData
 * sets loaded. Flagged words are pushed to the server on every pause.
 */
package com.youdao.reciteword.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.ListFragmentPagerAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.share.ShareHelper;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.CommonUtils;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.ListBookHelper;
import com.youdao.reciteword.db.helper.ListRecordHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.fragment.StarWordListFragment;
import com.youdao.reciteword.api.ListSyncApi;
import com.youdao.reciteword.api.ApiService;
import com.youdao.reciteword.manager.AccountManager;
import com.youdao.reciteword.tools.ActivityLauncher;
import com.youdao.reciteword.tools.BookUtils;

import io.reactivex.k;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements StarWordListFragment.Callback so each page fragment can ask this activity to recount
 * its tabs through onUpdateTabTitle.
 */
public class CustomWordListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener,StarWordListFragment.Callback{

    /**
     * Indexed by tab position: 0 is the "全部" (all) tab and 1 the "标记" (marked) tab, the same order
     * in which setupFragments adds fragments and counts is filled.
     */
    public static final String[] tabTitles = new String[]{"全部", "标记"};
    public static final int [] tabIcons = new int[]{R.drawable.ic_tab_folder_selector, R.drawable.ic_tab_star_selector};
    @ViewId(R.id.tabs)
    private TabLayout tabLayout;
    @ViewId(R.id.viewpager)
    private ViewPager viewPager;
    @ViewId(R.id.release_listbook)
    private TextView releaseButton;

    /**
     * Read from the "data" extra; every database lookup, sync call and fragment on this screen
     * uses this id.
     */
    private String bookId;
    /**
     * Compared only with "from_deeplink", which adds a collected-successfully toast after syncing.
     */
    private String from;
    private ListBook book;
    private ListFragmentPagerAdapter pagerAdapter;

    /**
     * Word totals shown in the tabs, [0] for all words and [1] for starred words. Both reloadData
     * and onUpdateTabTitle fill them, and createTabView reads them.
     */
    public int[] counts = new int[]{0, 0};
    public List<StarWordListFragment> fragments = new ArrayList<>();
    /**
     * Stays false until reloadData has built pagerAdapter, so menu handlers that loop over the
     * adapter never run against a null adapter.
     */
    private boolean loaded = false;
    /**
     * Set only after a successful edit returns, and used by onBackPressed to choose the result
     * code.
     */
    private boolean resultChanged = false;

    /**
     * The extra keys "data" and "from" must match the ones parseIntent reads.
     */
    public static void start(Activity activity, String bookId, String from) {
        Intent intent = new Intent(activity, CustomWordListActivity.class);
        intent.putExtra("data", bookId);
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_list;
    }

    @Override
    protected void parseIntent() {
        bookId = getIntent().getStringExtra("data");
        from = getIntent().getStringExtra("from");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setOnMenuItemClickListener(this);
        // If the book is not in the local database, book stays null and the toolbar keeps its
        // default title.
        loadBook();
    }

    @Override
    protected void initListeners(){
        super.initListeners();
        releaseButton.setOnClickListener(this);
    }

    private void loadBook() {
        book = ListBookHelper.getInstance().getBookById(bookId);
        if (book != null) {
            setToolbarTitle(book.getTitle());
        }
    }

    @Override
    protected void setupData(Bundle savedInstanceState) {
        // syncWords may finish the activity at once, when offline with no prior sync or when the
        // first fetch fails.
        ActivityLauncher.init(this);
        syncWords(bookId);
    }

    /**
     * Clearing first keeps repeated reloadData calls from piling up fragments. Both pages show the
     * same book and differ only in their index argument, 0 or 1.
     */
    private void setupFragments() {
        fragments.clear();
        fragments.add(StarWordListFragment.newInstance(0, "list", bookId));
        fragments.add(StarWordListFragment.newInstance(1, "list", bookId));

        pagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        // With two pages, an offscreen limit of 1 keeps the other page's fragment alive, so the
        // loops over getFragment usually reach both pages.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * setupWithViewPager must run before the loop, because it creates the tabs from the adapter's
     * pages and getTabCount depends on them.
     */
    private void setupTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(viewPager);

        // 改变TabLayout margin
        for(int i=0;  i<tabLayout.getTabCount(); i++){
            // The tab views sit inside the TabLayout's first child. Giving tab 0 a 24dp right
            // margin and tab 1 a 24dp left margin opens a 48dp gap between the two centred tabs.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            if (tab != null) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                if(i == 0){
                    p.setMargins(0, 0, AppUtils.dp2px(CustomWordListActivity.this,24.0F), 0);
                }else if(i == 1){
                    p.setMargins(AppUtils.dp2px(CustomWordListActivity.this,24.0F), 0,0, 0);
                }
            }

            tabLayout.a(i).a(createTabView(i));
        }
    }

    /**
     * Inflated with no parent and filled from the tab tables and counts. i must be 0 or 1. The
     * count is wrapped in full-width parentheses, so counts[1] = 12 shows as "（12）".
     */
    private View createTabView(int i){
        View tabView = LayoutInflater.from(context).inflate(R.layout.layout_yd_word_list_tab,null);
        TextView textView = (TextView) tabView.findViewById(R.id.title);
        textView.setText(tabTitles[i]);
        TextView countText = (TextView) tabView.findViewById(R.id.count);
        countText.setText(String.format("（%d）", counts[i]));
        ImageView iconView = (ImageView) tabView.findViewById(R.id.icon);
        iconView.setImageResource(tabIcons[i]);

        return tabView;
    }


    @Override
    public void onUpdateTabTitle() {
        counts[0] = ListWordHelper.getInstance().countBookWordsById(bookId);
        counts[1] = ListWordHelper.getInstance().countStarWords(bookId);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tabTitle = (TextView)tabLayout.a(i).a().findViewById(R.id.title);
            tabTitle.setText(tabTitles[i]);
            TextView tabCount = (TextView)tabLayout.a(i).a().findViewById(R.id.count);
            tabCount.setText(String.format("（%d）", counts[i]));
        }

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            StarWordListFragment fragment = (StarWordListFragment) pagerAdapter.getFragment(i);
            if (fragment != null) {
                fragment.markPendingRefresh();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pushes this book's flagged words on every pause. The success result is discarded and a
        // failure is only logged, so pausing never waits on the network.
        ApiService.pushFlagWords("list", bookId)
            .subscribe((model)->{},(error)->Log.e("CustomWordListActivity", error.getMessage() + " pushFlagWords failed."));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reads the book fresh from the database. The edit item is hidden for any type other than
        // "create". If the book is missing, every item stays visible.
        getMenuInflater().inflate(R.menu.menu_listbook, menu);
        ListBook book = ListBookHelper.getInstance().getBookById(bookId);
        if(book != null){
            if(!"create".equals(book.getType())){
                MenuItem editItem = menu.findItem(R.id.action_edit_list);
                editItem.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false before the data is loaded leaves the click unhandled, because
        // pagerAdapter and the fragments may not exist yet.
        if (!loaded) {
            return false;
        }
        Map<String, String> params = new HashMap<String, String>();
        switch (item.getItemId()) {
            case R.id.action_order_default:
                // Order type 0 is the default order and 1 is random. changeOrder passes the value
                // straight to each fragment.
                changeOrder(0);
                params.put("type","default");
                Stats.trackAction("click_list_change_order", params);
                break;
            case R.id.action_order_rand:
                changeOrder(1);
                params.put("type","random");
                Stats.trackAction("click_list_change_order", params);
                break;
            case R.id.action_full:
                // The check state is flipped by hand, and the new state drives both the fragments
                // and the "on"/"off" stat.
                item.setChecked(!item.isChecked());
                setAllMeanings(item.isChecked());
                params.put("type", item.isChecked() ? "on" : "off");
                Stats.trackAction("list_all_meanings", params);
                break;
            case R.id.action_start:
                startRecite();
                break;
            case R.id.action_share_list:
                shareList();
                if(book != null){
                    params.put("source","wordlist");
                    if(book.getType().equals("create")){
                        params.put("type","own");
                    }else{
                        params.put("type","collection");
                    }
                    Stats.trackAction("click_share_wordlist",params);
                }
                break;
            case R.id.action_edit_list:
                if(book != null){
                    // Editing is refused while the recite type is "list" and the book's user
                    // status is "进行中" (in progress). Request code 6 is the one onActivityResult
                    // handles on return.
                    if ("list".equals(PreferenceClient.reciteType.getString()) && "进行中".equals(book.getUserStatus())){
                        ToastUtils.showToast(R.string.edit_learning_error);
                    }else{
                        CommonUtils.startEditList(this, bookId, 6);
                        Stats.track(Stats.StatsType.action, "click_wordlist_edit");
                    }
                }
                break;
            case R.id.action_delete:
                if (book != null) {
                    deleteBook(book);
                }
                break;
            default:
                break;
        }
        return true;
    }


    private void deleteBook(ListBook book) {
        // This local bookId shadows the field and comes from the passed book. The learning-status
        // check uses a fresh database copy of the book, so it sees the current status.
        final String bookId = book.getBid();
        if (!TextUtils.isEmpty(bookId)) {
            ListBook actual_book = ListBookHelper.getInstance().getBookById(bookId);

            if ("list".equals(PreferenceClient.reciteType.getString()) && "进行中".equals(actual_book.getUserStatus())) {
                ToastUtils.showToast(R.string.cannot_delete_learning_book);
                return;
            }

            // Nothing is deleted until the user confirms. On success the activity finishes. On
            // failure a network toast shows and the screen stays. bindUntilEvent drops the
            // callback if the activity is destroyed first.
            new AlertDialog.Builder(context)
                .b(R.string.deletebook_title)
                .a(R.string.deletebook_ok, (dialog, which) -> {
                    Map<String, String> params = new HashMap<>();
                    if(book.getType().equals("create")){
                        params.put("type","own");
                    }else{
                        params.put("type","collection");
                    }
                    Stats.trackAction("click_delete_wordlist", params);

                    showLoading();
                    ApiService.deleteList(bookId, "list")
                        .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(io.reactivex.a.b.a.a())
                        .subscribe((model) -> {
                            hideLoading();
                            finish();
                        }, (error) -> {
                            ToastUtils.showToast("删除失败，请检查网络");
                            hideLoading();
                        });
                })
                .b(R.string.deletebook_cancel, null)
                .c();
        }
    }

    /**
     * A book not yet released is first shared through the server "share" action. Only on success
     * is it marked released, saved locally and handed to ShareHelper, while a refusal shows the
     * server's reason. An already released book is shared directly, with no network call.
     */
    private void shareList() {
        if (!TextUtils.isEmpty(bookId)) {
            ListBook book = ListBookHelper.getInstance().getBookById(bookId);
            if (book != null && book.getIsRelease() != 1) {
                ListSyncApi.doAction(book.getBid(), "share")
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(io.reactivex.a.b.a.a())
                    .subscribe((model) -> {
                        if (model.isSuccess()) {
                            book.setIsRelease(1);
                            ListBookHelper.getInstance().updateBook(book);
                            ShareHelper.share(this, book.getBid(), book.getCreatorNickName(), book.getTitle());
                        } else {
                            ToastUtils.showToast(model.getReason());
                        }
                    }, (error) -> ToastUtils.showToast(R.string.network_required));
            }else if (book != null && book.getIsRelease() == 1) {
                ShareHelper.share(this, book.getBid(), book.getCreatorNickName(), book.getTitle());
            }
        }
    }


    /**
     * A missing local book stops here with a toast. Otherwise the recite stat is tracked, then
     * learning starts either directly or, when BookUtils says a download is needed, through
     * ActivityLauncher.startWithCheck with startLearning as the continuation.
     */
    private void startRecite() {

        final ListBook book = ListBookHelper.getInstance().getBookById(bookId);
        if (book == null) {
            ToastUtils.showToast("获取示例辞书单词本失败，请返回首页重新进入");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("source","list");
        if(book.getType().equals("create")){
            params.put("type","own");
        }else{
            params.put("type","collection");
        }
        Stats.trackAction("list_start_recite", params);
        if (BookUtils.isNeedDownload(book)) {
            ActivityLauncher.startWithCheck(this, book, () -> startLearning(book));
        } else {
            startLearning(book);
        }

    }

    /**
     * Wraps AccountManager.setLearningBook in an observable. When it emits, the loading view is
     * hidden, this screen finishes and the recite activity opens.
     */
    private void startLearning(BaseBook book) {
        showLoading();
        k.create((subscriber) -> {
            boolean success = AccountManager.getInstance().setLearningBook(book);
            subscriber.a(success);
            subscriber.a();
        }).subscribeOn(io.reactivex.f.a.b())
            .observeOn(io.reactivex.a.b.a.a())
            .subscribe((result)->{
                hideLoading();
                finish();
                CommonUtils.startReciteActivity((Context) this);
            }, (e)->{});
    }

    /**
     * Applies the chosen order to every fragment the adapter currently holds and skips null slots.
     */
    private void changeOrder(int type) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            StarWordListFragment fragment = (StarWordListFragment) pagerAdapter.getFragment(i);
            if (fragment != null) {
                fragment.sortWords(type);
            }
        }
    }


    /**
     * Expands or collapses meanings in each fragment the adapter holds, following the
     * full-meanings menu check state.
     */
    private void setAllMeanings(boolean expanded) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            StarWordListFragment fragment = (StarWordListFragment) pagerAdapter.getFragment(i);
            if (fragment != null) {
                fragment.setAllExpanded(expanded);
            }
        }
    }

    /**
     * A sync timestamp of 0 means the book's words were never synced locally, so this path needs
     * the network. Offline it toasts and finishes, since there is nothing to show. If the fetch
     * fails, it also finishes.
     */
    private void syncWords(String bookId) {
        if (ListRecordHelper.getInstance().getSyncTs(bookId) == 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                showLoading();
                // The timestamp passed here is always "0", because this branch runs only when
                // getSyncTs returned 0.
                ListSyncApi.sync(bookId, String.valueOf(ListRecordHelper.getInstance().getSyncTs(bookId)), "future")
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(io.reactivex.a.b.a.a())
                    .subscribe((model) -> {
                        hideLoading();
                        if("from_deeplink".equals(from)){
                            ToastUtils.showToast(R.string.listbook_collect_succ);
                        }
                        syncAndLoad();
                    }, (error) -> {
                        hideLoading();
                        ToastUtils.showToast(R.string.fetch_word_failed);
                        finish();
                    });
            }else {
                ToastUtils.showToast(R.string.network_required);
                finish();
            }
        } else {
            // The book was synced before, so the screen loads straight from local data without a
            // server fetch.
            if("from_deeplink".equals(from)){
                ToastUtils.showToast(R.string.listbook_collect_succ);
            }
            syncAndLoad();
        }
    }

    /**
     * reloadData builds the screen from local data at once. When online, flagged words are then
     * pulled in the background and a successful pull triggers refreshFragments. Pull errors are
     * ignored and leave the local view as it is.
     */
    private void syncAndLoad() {
        if (NetworkUtils.isNetworkAvailable()) {
            reloadData();
            ApiService.pullFlagWords("list", bookId)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(io.reactivex.a.b.a.a())
                .subscribe((model) -> {
                    refreshFragments();
                }, (error) -> {});
        } else {
            reloadData();
        }
    }

    /**
     * Tab counts are recomputed first. Each existing fragment then reloads its words with true.
     */
    private void refreshFragments() {
        onUpdateTabTitle();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            StarWordListFragment fragment = (StarWordListFragment) pagerAdapter.getFragment(i);
            if (fragment != null) {
                fragment.loadWords(true);
            }
        }
    }

    /**
     * Counts must be set before setupTabs, because createTabView reads them. loaded is set last,
     * so menu actions unlock only once the adapter and tabs exist.
     */
    private void reloadData() {
        counts[0] = ListWordHelper.getInstance().countBookWordsById(bookId);
        counts[1] = ListWordHelper.getInstance().countStarWords(bookId);

        setupFragments();
        setupTabs();

        updateReleaseButton();
        loaded = true;
    }

    /**
     * The release button is shown only when the book is released and still flagged as needing
     * release. If the book id is empty or the book is missing, visibility stays as it was.
     */
    private void updateReleaseButton() {
        if (!TextUtils.isEmpty(bookId)) {
            ListBook book = ListBookHelper.getInstance().getBookById(bookId);
            if (book != null) {
                if(book.getIsRelease() == 1 && book.isNeedRelease()){
                    releaseButton.setVisibility(View.VISIBLE);
                }else{
                    releaseButton.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // RESULT_OK tells the caller the list was edited on this screen, and RESULT_CANCELED tells
        // it nothing changed.
        if (resultChanged) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 6, the edit-list request, is handled. loadBook runs
        // first so that saveProficiency and the toolbar title use the edited book.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 6:
                        loadBook();
                        refreshFragments();
                        resultChanged = true;

                        saveProficiency();
                        updateReleaseButton();
                        break;
                }
                break;
        }

    }

    /**
     * Uses the field book, which loadBook refreshed just before. Nothing is saved when the book
     * was not found.
     */
    private void saveProficiency() {
        if (book != null) {
            ListBookHelper.getInstance().updateListProficiency(book);
        }
    }

    @Override
    public void onClick(View v) {
        // The release button is the only view registered with this listener.
        if (v.getId() == R.id.release_listbook) {
            showReleaseDialog();
        }
    }

    /**
     * After confirmation, the server "release" action runs. On success the local need-release flag
     * is cleared, so updateReleaseButton hides the button. On failure only a connection toast
     * shows.
     */
    private void showReleaseDialog() {
        new AlertDialog.Builder(this)
            .a("注意")
            .b(R.string.edit_list_message)
            .a(R.string.release_confirm, (dialog, which) -> {
                showLoading();
                ListSyncApi.doAction(bookId, "release")
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(io.reactivex.a.b.a.a())
                    .subscribe((model) -> {
                        Stats.track(Stats.StatsType.action, "release_list");
                        ToastUtils.showToast(R.string.release_success);
                        hideLoading();
                        ListBookHelper.getInstance().setListNeedRelease(bookId, false);
                        updateReleaseButton();
                    },(error) -> {
                        hideLoading();
                        ToastUtils.showToast(R.string.network_connect_unavailable);
                    });

            })
            .b(R.string.release_cancel, null)
            .c();
    }

}
