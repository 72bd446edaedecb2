/*
 * Shows one tab of words, chosen by tabIndex, inside WordListActivity, loading pages of 50 on a
 * background thread as the user scrolls. The host activity's wordCounts array gives the expected
 * total per tab; it decides both the first row (empty tip or loading footer) and when paging
 * stops. loadPage fetches on a thread pool and, back on the main thread, replaces the trailing
 * status row with the new words and a new footer. The loading flag keeps the scroll listener from
 * starting a second fetch while one is running, and tapping a word opens its explanation screen.
 */
package com.youdao.reciteword.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.WordExplainActivity;
import com.youdao.reciteword.activity.WordListActivity;
import com.youdao.reciteword.adapter.base.AdapterItem;
import com.youdao.reciteword.adapter.base.ItemViewHolder;
import com.youdao.reciteword.adapter.base.MultiTypeAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.fragment.base.BaseFragment;
import com.youdao.reciteword.fetcher.WordFetcher;
import com.youdao.reciteword.model.ItemWithoutData;
import com.youdao.reciteword.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class WordListFragment extends BaseFragment implements View.OnClickListener {
    @ViewId(android.R.id.list) private RecyclerView recyclerView;

    /**
     * Empty-state messages indexed by tabIndex; tab 0 also gets a different icon in convert.
     */
    public static final String[] emptyTips = new String[]{
            "恭喜你，已经完全没有陌生词汇啦，继续努力！",
            "这里只显示你记忆中的单词，目前还没有哦，继续加油背单词吧！",
            "这里只显示你完全掌握的单词，竟然一个都没有，还要接着努力呀！",
    };

    private List<AdapterItem> items;
    private MultiTypeAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Host activity, cast in loadArguments; wordCounts is read from it for the first row, for
     * paging and for the footer choice.
     */
    private WordListActivity activity;
    private boolean loading;
    /**
     * Number of pages accepted so far; the next fetch reads at offset page * 50.
     */
    private int page;
    private int tabIndex;


    @Override
    protected void loadArguments() {
        tabIndex = getArguments().getInt("data");
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        activity = (WordListActivity) getActivity();
    }

    public static WordListFragment newInstance(int tabIndex) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", tabIndex);
        WordListFragment fragment = new WordListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_fragment_layout;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        items = new ArrayList<>();
        // 1: empty tip, 2: loading footer
        int type = activity.wordCounts[tabIndex] == 0
                ? 1
                : 2;
        items.add(new ItemWithoutData(type));

        if (type == 2) {
            // loadPage runs before the adapter is created; this works because onPostExecute, which
            // needs the adapter, runs later on the main thread.
            loadPage();
        }

        setupRecyclerView();
    }

    private void loadPage() {
        loading = true;
        new AsyncTask<Void, Void, List<BaseWord>>() {
            @Override
            protected List<BaseWord> doInBackground(Void... voids) {
                // Tabs 0, 1 and 2 read from different fetcher methods; any other tab gets an empty
                // list.
                if (tabIndex == 0) {
                    return WordFetcher.getDictWords(50, page * 50);
                } else if (tabIndex == 1) {
                    return WordFetcher.getListWords(50, page * 50);
                } else if (tabIndex == 2) {
                    return WordFetcher.getStarWords(50, page * 50);
                }
                return new ArrayList<>();
            }

            @Override
            protected void onPostExecute(List<BaseWord> data) {
                loading = false;
                // Removes the trailing status row before deciding what to append.
                items.remove(items.size() - 1);
                // page advances only when a full page or the last words arrive; a short page is
                // dropped so the next load reads the same offset again.
                if (data.size() >= 50 || items.size() + data.size() >= activity.wordCounts[tabIndex]) {
                    page++;
                    items.addAll(data);
                }

                // a short page before the expected total is shown as a network error
                if (items.size() >= activity.wordCounts[tabIndex]) {
                    items.add(new ItemWithoutData(3));
                } else if (data.size() >= 50) {
                    items.add(new ItemWithoutData(2));
                } else {
                    items.add(new ItemWithoutData(4));
                }
                adapter.notifyData();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setupRecyclerView() {
        adapter = new MultiTypeAdapter(getContext(), items) {
            @Override
            protected void convert(final ItemViewHolder holder, AdapterItem item, int position) {
                int type = getItemViewType(position);
                switch (type) {
                    case 2:
                        holder.setText(R.id.text, "Loading...");
                        holder.setVisibility(R.id.progressbar, View.VISIBLE);
                        break;
                    case 3:
                        holder.setText(R.id.text, "~ End ~");
                        holder.setVisibility(R.id.progressbar, View.GONE);
                        break;
                    case 4:
                        holder.setText(R.id.text, "~ 网络异常 ~");
                        holder.setVisibility(R.id.progressbar, View.GONE);
                        break;
                    case 1:
                        TextView tip = (TextView) holder.findView(R.id.tip);
                        // The tip text comes from emptyTips by tab; tab 0 gets the laughing icon
                        // and all other tabs the crying one.
                        tip.setText(emptyTips[tabIndex]);
                        if (tabIndex == 0) {
                            tip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_word_empty_laugh, 0, 0);
                        } else {
                            tip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_word_empty_cry, 0, 0);
                        }
                        break;
                    case 10006:
                        BaseWord word = (BaseWord) item;
                        holder.setText(R.id.word_tv, word.getWordHead());
                        holder.setText(R.id.trans_tv, word.getTranslationInLine());
                        // Passes this fragment and the row position; onClick reads the position
                        // back from the clicked view's tag.
                        holder.setOnClick(R.id.word_item, WordListFragment.this, position);
                        break;
                }
            }

            @Override
            protected int getItemLayout(int viewType) {
                switch (viewType) {
                    case 1:
                        return R.layout.word_empty_layout;
                    case 2:
                    case 3:
                    case 4:
                        return R.layout.word_footer_layout;
                    case 10006:
                        return R.layout.previewword_item;
                }
                return android.R.layout.simple_list_item_1;
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()) {
            @Override
            public boolean isSpace(RecyclerView.Adapter adapter, int position) {
                // Only word rows get spacing.
                return adapter.getItemViewType(position) == 10006;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int count = layoutManager.C() - 1;
                if (count <= 0) {
                    return;
                }

                int firstPosition = layoutManager.w();
                int visibleItemCount = layoutManager.m();

                // The loading flag prevents a second fetch while one is in flight, and count below
                // the total stops paging once every word is shown.
                if (!loading && count < activity.wordCounts[tabIndex] &&
                        firstPosition + visibleItemCount >= count) {
                    loading = true;
                    loadPage();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.word_item) {
            // items.get(position) is a word, since only word rows get a click handler.
            int position = (int) v.getTag();
            BaseWord word = (BaseWord) items.get(position);
            WordExplainActivity.start(getActivity(), word);
        }
    }
}
