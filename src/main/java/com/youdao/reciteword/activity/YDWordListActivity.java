/*
 * Shows the words of one dictionary word book, identified by the intent's "data" string, in two
 * tabs: a category list and a starred list. Both tabs are StarWordListFragment instances, and the
 * tab headers show counts read from DictWordHelper. On opening, a book that has never been synced
 * (sync timestamp 0) is fetched through DictSyncApi. Flagged words are then pulled when the
 * network is up and pushed again in every onPause. The toolbar menu fans out sort and expand
 * changes to every fragment the adapter holds, or starts reciting this book. onUpdateTabTitle,
 * called back from the fragments, refreshes the counts and marks each fragment for a later reload.
 */
package com.youdao.reciteword.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import com.youdao.reciteword.api.ApiService;
import com.youdao.reciteword.api.DictSyncApi;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.CommonUtils;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DictBookHelper;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.fragment.StarWordListFragment;
import com.youdao.reciteword.manager.AccountManager;
import com.youdao.reciteword.model.httpResponseModel.FlagTsWrapper;
import com.youdao.reciteword.model.httpResponseModel.dict.DictSyncModel;
import com.youdao.reciteword.model.httpResponseModel.list.PullFlagWordsModel;
import com.youdao.reciteword.util.ActivityLauncher;
import com.youdao.reciteword.util.BookUtils;
import com.youdao.reciteword.common.utils.AppUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 有道词典单词本的单词列表
 */
public class YDWordListActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener,
        StarWordListFragment.OnUpdateTabTitleListener {
    /**
     * tabTitles, tabIcons and wordCounts all share tab positions 0 and 1, which match the fragment
     * indexes passed to StarWordListFragment.newInstance.
     */
    public static final String[] tabTitles = {"全部", "标记"};
    public static final int[] tabIcons = {R.drawable.ic_tab_folder_selector,
            R.drawable.ic_tab_star_selector};


    private String bookId;

    public int[] wordCounts = {0, 0};

    private ListFragmentPagerAdapter pagerAdapter;
    /**
     * Rebuilt from scratch by setupFragments; refreshFragments walks this list, while the menu
     * actions read fragments back through pagerAdapter.
     */
    public List<StarWordListFragment> fragments = new ArrayList<>();

    @ViewId(R.id.tabs)
    private TabLayout tabLayout;
    @ViewId(R.id.viewpager)
    private ViewPager viewPager;

    @Override
    protected void loadIntentData() {
        bookId = getIntent().getStringExtra("data");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        toolbar.setOnMenuItemClickListener(this);

        // When no id was passed, the toolbar keeps whatever title the base class set.
        if (!TextUtils.isEmpty(bookId)) {
            toolbar.setTitle(bookId);
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        ActivityLauncher.setupActivity(this);
        loadWords();
    }

    private void loadWords() {
        // A sync timestamp of 0 means there is no local copy, so the list cannot be built until a
        // sync succeeds; the activity closes on failure or when offline rather than show an empty
        // book.
        if (DictRecordHelper.getInstance().getSyncTs() == 0L) {
            if (NetworkUtils.isNetworkAvailable()) {
                showLoading();
                // Marks the record as needing sync before the request starts, so the helper's
                // state already reflects the pending sync while the request runs.
                DictRecordHelper.getInstance().setNeedSync(true);
                // bindUntilEvent(DESTROY) drops the result if the activity is destroyed first, so
                // the callbacks never touch views that no longer exist.
                DictSyncApi.sync()
                        .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Consumer<DictSyncModel>() {
                                    @Override
                                    public void accept(DictSyncModel dictSyncModel) {
                                        hideLoading();
                                        syncAndLoad();
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) {
                                        hideLoading();
                                        // 无缓存且发生异常, 不能继续往下.
                                        ToastUtils.show("获取单词失败");
                                        finish();
                                    }
                                });
            } else {
                ToastUtils.show("请检查网络后重试");
                finish();
            }
        } else {
            syncAndLoad();
        }
    }

    /**
     * Builds the tabs from the local database right away, then, when online, pulls the server's
     * flagged words and refreshes counts and lists afterwards. A failed pull leaves the locally
     * built lists in place.
     */
    private void syncAndLoad() {
        if (NetworkUtils.isNetworkAvailable()) {
            countWords();

            ApiService.pullFlagWords("dict", "dict")
                    .compose(this.<PullFlagWordsModel>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Consumer<PullFlagWordsModel>() {
                                @Override
                                public void accept(PullFlagWordsModel model) {
                                    refreshFragments();
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                }
                            }
                    );
        } else {
            countWords();
        }
    }

    /**
     * Must run only after countWords, because onUpdateTabTitle reads the tab custom views and
     * pagerAdapter that setupFragments and setupTabs create.
     */
    private void refreshFragments() {
        onUpdateTabTitle();
        for (int i = 0; i < fragments.size(); i++) {
            StarWordListFragment fragment = fragments.get(i);
            fragment.loadWords(true);
        }
    }

    /**
     * Sets up the pager before the tabs because setupWithViewPager needs the adapter to know how
     * many tabs to create.
     */
    private void countWords() {
        wordCounts[0] = DictWordHelper.getInstance().countCategoryWords(bookId);
        wordCounts[1] = DictWordHelper.getInstance().countStarWords(bookId);
        setupFragments();
        setupTabs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 上传标记词
        ApiService.pushFlagWords("dict", "dict")
                .subscribe(
                        new Consumer<FlagTsWrapper>() {
                            @Override
                            public void accept(FlagTsWrapper flagTsModel) {
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Log.e("YDWordListActivity", throwable.getMessage() + "pushFlagWords failed.");
                            }
                        }
                );
    }

    private void setupFragments() {
        // Clearing first keeps exactly two entries even when this runs more than once; a new
        // adapter is then set on the pager each time.
        fragments.clear();
        fragments.add(StarWordListFragment.newInstance(0, "dict", bookId));
        fragments.add(StarWordListFragment.newInstance(1, "dict", bookId));

        pagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(viewPager);
        // The counts are read again here, so tabs built through this path always show fresh
        // database values.
        wordCounts[0] = DictWordHelper.getInstance().countCategoryWords(bookId);
        wordCounts[1] = DictWordHelper.getInstance().countStarWords(bookId);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The first child of TabLayout is its strip of tab views; its i-th child is the view
            // for tab i. A null check covers a tab whose view is not there.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            if (tab != null) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                // The 24dp right margin on tab 0 and the 24dp left margin on tab 1 open a 48dp gap
                // between the two centred tabs.
                if (i == 0) {
                    p.setMargins(0, 0, AppUtils.dp2px(this, 24.0F), 0);
                } else if (i == 1) {
                    p.setMargins(AppUtils.dp2px(this, 24.0F), 0, 0, 0);
                }
            }

            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    private View createTabView(int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_yd_word_list_tab, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText(tabTitles[index]);

        TextView tvWords = (TextView) view.findViewById(R.id.count);
        // The count is wrapped in full-width parentheses, so a count of 35 shows as "（35）";
        // onUpdateTabTitle must use the same format.
        tvWords.setText(String.format("（%d）", wordCounts[index]));

        ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
        ivIcon.setImageResource(tabIcons[index]);

        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dictbook, menu);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        HashMap<String, String> params = new HashMap<>();
        switch (item.getItemId()) {
            case R.id.action_full:
                // The checked state is toggled by hand before it is read, so the expand call and
                // the tracked "on"/"off" value both reflect the new state.
                item.setChecked(!item.isChecked());
                setShowAllMeanings(item.isChecked());
                params.put("type", item.isChecked() ? "on": "off");
                Stats.trackAction("list_all_meanings", params);
                break;

            case R.id.action_order_default:
                // Order 0 is tracked as "default" and order 1 as "random"; the fragment decides
                // what each value means.
                changeOrder(0);
                params.put("type", "default");
                Stats.trackAction("click_list_change_order", params);
                break;
            case R.id.action_order_rand:
                changeOrder(1);
                params.put("type", "random");
                Stats.trackAction("click_list_change_order", params);
                break;
            case R.id.action_start:
                startRecite();
                break;
        }

        // Returns true for every item, so any click ends here, including ids with no case.
        return true;
    }

    private void startRecite() {
        final DictBook book = DictBookHelper.getInstance().getBookById(bookId);
        // A book missing from the local table stops the start with a toast instead of launching
        // recite with nothing to learn.
        if (book == null) {
            ToastUtils.show("获取有道词典单词本失败，请返回首页重新进入");
            return;
        }
        HashMap<String, String> maps = new HashMap<>();
        maps.put("source", "list");
        maps.put("type", "dic");
        Stats.trackAction("list_start_recite", maps);
        if (BookUtils.needsConfirmation(book)) {
            // Some books need the user to confirm first; in that case the recite starts from the
            // dialog callback instead of at once.
            ActivityLauncher.showStartConfirm(this, book, () -> startReciteBook(book));
        } else {
            startReciteBook(book);
        }
    }

    private void startReciteBook(final BaseBook book) {
        showLoading();
        // setCurrentBook runs off the main thread inside an Observable, and the result is handled
        // back on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) {
                e.onNext(AccountManager.getInstance().setCurrentBook(book));
                e.onComplete();
            }
        })
                .subscribeOn(io.reactivex.f.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSet) {
                        // This closes the list and opens recite whenever setCurrentBook returns
                        // without throwing, whatever boolean it yields; only a thrown error keeps
                        // the user here with a retry toast.
                        hideLoading();
                        finish();
                        CommonUtils.launchRecite(YDWordListActivity.this);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        ToastUtils.show("设置单词本失败，请重试");
                    }
                });
    }

    private void changeOrder(int order) {
        // pagerAdapter is null until the tabs are built, for example while the first sync is still
        // loading, so menu actions before then do nothing.
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // A page the adapter has not created yet comes back null and is skipped; it gets no
            // sort call.
            StarWordListFragment fragment = (StarWordListFragment) pagerAdapter.getFragment(i);
            if (fragment != null) {
                fragment.sortWords(order);
            }
        }
    }

    private void setShowAllMeanings(boolean showAll) {
        if (pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            StarWordListFragment fragment = (StarWordListFragment) pagerAdapter.getFragment(i);
            if (fragment != null) {
                fragment.setAllExpanded(showAll);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets a cancelled result before the normal back handling finishes the activity, so the
        // caller can tell a back exit from a launch of recite.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_list;
    }

    @Override
    public void onUpdateTabTitle() {
        // Counts are read from the database each time, so a star toggled in one fragment shows in
        // both tab headers at once.
        wordCounts[0] = DictWordHelper.getInstance().countCategoryWords(bookId);
        wordCounts[1] = DictWordHelper.getInstance().countStarWords(bookId);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Assumes every tab already has the custom view from createTabView; calling this
            // before setupTabs would find no view.
            TextView tvTitle = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.title);
            tvTitle.setText(tabTitles[i]);
            TextView tvWords = (TextView) tabLayout.getTabAt(i).getCustomView().findViewById(R.id.count);
            tvWords.setText(String.format("（%d）", wordCounts[i]));
        }

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            StarWordListFragment fragment = (StarWordListFragment) pagerAdapter.getFragment(i);
            if (fragment != null) {
                // Fragments are only marked here and reload later, so the fragment that fired this
                // callback is not reloaded in the middle of its own update.
                fragment.markPendingRefresh();
            }
        }
    }
}
