/*
 * Shows a paged, scrollable list of words for one category, either all its words or only the
 * starred ones, read from a list or dict source chosen by type. The arguments set mode, type and
 * category. initContent counts the words, builds the adapter and loads the first page, and
 * scrolling then loads further pages of 50 through checkLoadMore and loadWords. The words list and
 * the items list share positions, with items holding one extra trailing row (footer or empty tip).
 * The per-row expanded flags and the playing row are also stored by position, so any change to
 * order or size must update them together.
 */
package com.youdao.reciteword.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.AdapterItem;
import com.youdao.reciteword.adapter.base.ItemViewHolder;
import com.youdao.reciteword.adapter.base.MultiTypeAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.db.entity.DictWord;
import com.youdao.reciteword.db.entity.ListWord;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.entity.base.StarWordInterface;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.fragment.base.BaseFragment;
import com.youdao.reciteword.fetcher.DictWordFetcher;
import com.youdao.reciteword.fetcher.ListWordFetcher;
import com.youdao.reciteword.util.AnimUtils;
import com.youdao.reciteword.util.WordDataSource;
import com.youdao.reciteword.model.ItemWithoutData;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.player.PlayerListener;
import com.youdao.reciteword.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class StarWordListFragment extends BaseFragment {
    @ViewId(android.R.id.list) private RecyclerView recyclerView;

    private ImageView playingView;
    private LinearLayoutManager layoutManager;
    /**
     * Loaded words in display order; index i is the same word as items index i, because word rows
     * always come first in items.
     */
    private List<BaseWord> words = new ArrayList<>();
    /**
     * Adapter rows: the loaded words followed by one status row (2 loading, 3 end), or only the
     * empty tip (1) when no word is loaded.
     */
    private List<AdapterItem> items = new ArrayList<>();
    private MultiTypeAdapter adapter;
    // 0: all words of the category, 1: starred words only
    private int mode;
    private String category;
    private String type;

    /**
     * Row whose speaker icon is animating, or -1; cleared when playback finishes and remapped when
     * rows are removed or reordered.
     */
    private int playingPosition = -1;
    /**
     * Bit i set means row i shows its definition; the bits are shifted on removal and rebuilt on
     * sorting so they stay on the right words.
     */
    private BitSet expandedPositions = new BitSet();
    /**
     * Total matching words in the database for the current mode; paging stops once the loaded rows
     * reach it.
     */
    private int wordCount;
    /**
     * Set only at the end of initContent; before that, visibility changes are ignored because the
     * adapter and layout manager do not exist yet.
     */
    private boolean initialized = false;
    /**
     * Asks for a full reload the next time this page becomes visible to the user.
     */
    private boolean pendingRefresh = false;
    private OnUpdateTabTitleListener listener;

    /**
     * Mode is stored under the "data" key, which loadArguments reads back together with type and
     * category.
     */
    public static StarWordListFragment newInstance(int mode, String type, String category) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", mode);
        bundle.putString("type", type);
        bundle.putString("category", category);
        StarWordListFragment fragment = new StarWordListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time if the host does not implement the listener, since
        // starClickListener calls it after every star toggle.
        try {
            listener = (OnUpdateTabTitleListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnUpdateTabTitleListener");
        }
    }

    public interface OnUpdateTabTitleListener {
        void onUpdateTabTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_fragment_layout;
    }

    @Override
    protected void loadArguments() {
        mode = getArguments().getInt("data");
        category = getArguments().getString("category");
        type = getArguments().getString("type");
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        getLifecycle().addObserver(PhonePlayerClient.getInstance());
        // The count must be known before choosing the first row and before paging can decide
        // whether more words exist.
        updateWordCount();

        // The adapter and layout manager must exist before loadWords runs, because it ends in
        // adapter.notifyData or checkLoadMore.
        setupRecyclerView();
        // 1: empty tip, 2: loading footer
        int type = wordCount == 0 ? 1 : 2;
        items.add(new ItemWithoutData(type));

        if (type == 2) {
            loadWords(false);
        }
        initialized = true;
    }

    public void markPendingRefresh() {
        pendingRefresh = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!initialized) {
            return;
        }
        // A refresh requested while hidden runs here once; reload empties both lists, so the fetch
        // starts again at offset 0.
        if (isVisibleToUser && pendingRefresh) {
            pendingRefresh = false;
            loadWords(true);
        }
    }

    /**
     * Queries the database for the category size in the current mode, stores it in wordCount and
     * returns true only when it changed; an unknown type counts as 0.
     */
    private boolean updateWordCount() {
        int count;
        switch (type) {
            case "list":
                if (mode == 0) {
                    count = ListWordHelper.getInstance().countBookWordsById(category);
                } else {
                    count = ListWordHelper.getInstance().countStarWords(category);
                }
                break;
            case "dict":
                if (mode == 0) {
                    count = DictWordHelper.getInstance().countCategoryWords(category);
                } else {
                    count = DictWordHelper.getInstance().countStarWords(category);
                }
                break;
            default:
                count = 0;
                break;
        }
        if (count != wordCount) {
            wordCount = count;
            return true;
        }
        return false;
    }

    /**
     * Appends the next page of up to 50 words, fetched at offset words.size(). Example with
     * wordCount 120: pages of 50, 50 and 20 give 50, 100 and 120 rows, and the footer goes 2, 2,
     * then 3.
     */
    public void loadWords(boolean reload) {
        if (reload) {
            updateWordCount();
            this.words.clear();
            this.items.clear();
        }
        List words = new ArrayList<>();
        switch (type) {
            case "list":
                // Passing mode == 1 asks the fetcher for starred words only.
                words = ListWordFetcher.fetch(category, mode == 1, 50, this.words.size());
                break;
            case "dict":
                words = DictWordFetcher.fetch(category, mode == 1, 50, this.words.size());
                break;
        }

        // drop the old footer before appending the new page
        if (items.size() > 0) {
            items.remove(items.size() - 1);
        }
        this.words.addAll(words);
        items.addAll(words);
        // With no words loaded, the whole list becomes the single empty-tip row.
        if (this.words.size() == 0) {
            this.items.clear();
            this.items.add(new ItemWithoutData(1));
        } else if (items.size() >= wordCount) {
            items.add(new ItemWithoutData(3));
        } else {
            items.add(new ItemWithoutData(2));
        }

        // If the bottom is already in view, checkLoadMore starts another page whose own loadWords
        // call notifies the adapter, so this call skips its notify.
        if (!checkLoadMore()) {
            adapter.notifyData();
        }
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
                    case 1:
                        TextView tip = (TextView) holder.findView(R.id.tip);
                        tip.setText("标记单词后，会在本页显示哦");
                        tip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_star_empty, 0, 0);
                        break;
                    case 10006:
                        final BaseWord word = (BaseWord) item;
                        if (word == null) {
                            return;
                        }

                        TextView title = (TextView) holder.findView(R.id.title);
                        title.setText(word.getWordHead());
                        // The title's selected state mirrors whether the row is expanded.
                        title.setSelected(expandedPositions.get(position));

                        ImageView star = (ImageView) holder.findView(R.id.star);
                        star.setSelected(((StarWordInterface) word).getStar());
                        // The holder is kept in the view tags so the shared click listeners can
                        // look up the row's current position.
                        star.setTag(holder);
                        star.setOnClickListener(starClickListener);

                        ImageView speak = (ImageView) holder.findView(R.id.speak);
                        speak.setTag(holder);
                        speak.setOnClickListener(speakClickListener);
                        // Only the row at playingPosition shows the animated icon; every other row
                        // bound into a recycled view gets the plain speaker icon.
                        if (position == playingPosition) {
                            speak.setImageResource(R.drawable.yd_phone_play_anim);
                            AnimUtils.startAnim(speak);
                        } else {
                            speak.setImageResource(R.drawable.ic_speaker);
                        }

                        holder.itemView.setTag(holder);
                        holder.itemView.setOnClickListener(expandClickListener);

                        TextView definition = (TextView) holder.findView(R.id.definition);
                        boolean isExpanded = expandedPositions.get(position);
                        if (isExpanded) {
                            definition.setVisibility(View.VISIBLE);
                            // words.get(position) matches this row because word rows come first in
                            // items, in the same order as words.
                            definition.setText(((StarWordInterface) words.get(position)).getExpandDefinition());
                        } else {
                            definition.setVisibility(View.GONE);
                        }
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
                        return R.layout.word_footer_layout;
                    case 10006:
                        return R.layout.yd_word_item;
                }
                return android.R.layout.simple_list_item_1;
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(getContext()) {
            @Override
            public boolean isSpace(RecyclerView.Adapter adapter, int position) {
                // Bounds are checked before asking for the view type; only word rows get spacing.
                return position >= 0 && position < adapter.getItemCount() &&
                        adapter.getItemViewType(position) == 10006;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step checks whether the end of the list is in view and, if so,
                // loads the next page.
                checkLoadMore();
            }
        });
    }

    /**
     * Starts another page when fewer rows than wordCount are loaded and the value from w() plus
     * the value from m() reaches count; returns true when it did, which tells loadWords the
     * adapter update comes from the nested load.
     */
    private boolean checkLoadMore() {
        int count = layoutManager.C() - 1;
        if (count <= 0) {
            return false;
        }

        int firstPosition = layoutManager.w();
        int visibleItemCount = layoutManager.m();

        if (count < wordCount && firstPosition + visibleItemCount >= count) {
            loadWords(false);
            return true;
        }

        return false;
    }

    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            TextView title = (TextView) holder.findView(R.id.title);
            TextView definition = (TextView) holder.findView(R.id.definition);
            int position = holder.getPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The current visibility decides the new state, and the flag is stored by position so
            // the next bind restores it.
            if (definition.getVisibility() == View.GONE) {
                expandedPositions.set(position);
                definition.setVisibility(View.VISIBLE);
                definition.setText(((StarWordInterface) words.get(position)).getExpandDefinition());
            } else {
                expandedPositions.set(position, false);
                definition.setVisibility(View.GONE);
            }
            title.setSelected(expandedPositions.get(position));
            HashMap<String, String> map = new HashMap<>();
            map.put("type", expandedPositions.get(position) ? "on" : "off");
            Stats.trackAction("click_show_list_meaning", map);
        }
    };


    /**
     * Toggles the word's star and starOp flags, saves the word through the helper for the source
     * type, then asks the host to update its tab titles.
     */
    private View.OnClickListener starClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = ((ItemViewHolder) view.getTag()).getPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            StarWordInterface word = (StarWordInterface) words.get(position);
            word.setStar(!word.getStar());
            word.setStarOp(!word.getStarOp());
            view.setSelected(word.getStar());
            view.setEnabled(false);

            switch (type) {
                case "list":
                    ListWordHelper.getInstance().updateInTx((ListWord) words.get(position));
                    break;
                case "dict":
                    DictWordHelper.getInstance().updateInTx((DictWord) words.get(position));
                    break;
            }

            listener.onUpdateTabTitle();
            view.setEnabled(true);

            // in the starred list an unstarred word leaves the list
            if (mode == 1) {
                // wordCount drops with the row so the paging check still compares against the
                // remaining total.
                wordCount--;
                words.remove(position);
                items.remove(position);
                // Rows below the removed one move up, so their stored flags move up with them.
                for (int i = position; i < expandedPositions.length(); i++) {
                    // Example: removing row 2 with flags {3, 5} gives {2, 4}; the last step reads
                    // one bit past length() and so clears the old top bit.
                    expandedPositions.set(i, expandedPositions.get(i + 1));
                }
                // A playing row below the removed one moves up by one position.
                if (playingPosition > position) {
                    playingPosition--;
                }
                // Only the trailing row is left, so the list falls back to the empty tip.
                if (items.size() <= 1) {
                    items.clear();
                    items.add(new ItemWithoutData(1));
                }
                adapter.notifyData();
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("type", view.isSelected() ? "on" : "off");
            Stats.trackAction("click_list_collect_word", map);
        }
    };

    private View.OnClickListener speakClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = ((ItemViewHolder) view.getTag()).getPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            final ImageView imageView = (ImageView) view;
            // Called before playingPosition changes, so it still sees the old playing row and can
            // stop that row's animation and the player.
            setPlayingView(imageView);
            imageView.setImageResource(R.drawable.yd_phone_play_anim);
            AnimUtils.startAnim(imageView);

            playingPosition = position;
            final BaseWord word = words.get(position);
            // The finish callback restores this view's speaker icon, stops the player and clears
            // playingPosition.
            PhonePlayerClient.getInstance().play(word.getWordHead(), new PlayerListener() {
                @Override
                public void onFinish() {
                    super.onFinish();
                    AnimUtils.stopAnim(imageView, R.drawable.ic_speaker);
                    PhonePlayerClient.getInstance().stop();
                    playingPosition = -1;
                }
            }, true);
            Stats.track(Stats.StatsType.action, "click_list_pronunciation");
        }
    };

    /**
     * Stops the previous animation and the player only when an in-range row is marked as playing
     * and a view was remembered; the new view is stored in every case.
     */
    private synchronized void setPlayingView(ImageView imageView) {
        if (playingPosition >= 0 && playingPosition < words.size()) {
            if (playingView != null) {
                AnimUtils.stopAnim(playingView, R.drawable.ic_speaker);
                PhonePlayerClient.getInstance().stop();
            }
        }
        playingView = imageView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared player so sound does not continue after the list is destroyed.
        PhonePlayerClient.getInstance().stop();
    }

    public void setAllExpanded(boolean allExpanded) {
        // Sets or clears the flags for rows 0 up to words.size() exclusive, which covers every
        // word row, then rebinds.
        expandedPositions.set(0, words.size(), allExpanded);
        adapter.notifyData();
    }

    // 0: sorted, 1: shuffled
    public void sortWords(int sortMethod) {
        List<BaseWord> expandedWords = new ArrayList<>();
        // Collects the words whose rows are expanded; flags past the last loaded word are ignored.
        for (int i = expandedPositions.nextSetBit(0); i >= 0 && i < words.size(); i = expandedPositions.nextSetBit(i + 1)) {
            expandedWords.add(words.get(i));
        }
        // The playing word, or null when nothing valid is playing, so it can be found again after
        // reordering.
        BaseWord playingWord = playingPosition >= 0 && playingPosition < words.size() ? words.get(playingPosition) : null;
        if (sortMethod == 0) {
            if ("dict".equals(type)) {
                Collections.sort(words, WordDataSource.dictComparator);
            } else {
                Collections.sort(words, WordDataSource.listComparator);
            }
        } else if (sortMethod == 1) {
            Collections.shuffle(words);
        }
        // The flags are stored by position, so they follow their words to the new positions.
        expandedPositions.clear();
        playingPosition = -1;
        for (int i = 0; i < words.size(); i++) {
            BaseWord current = words.get(i);
            // Matching is by reference, so equal but distinct word objects stay apart. Example: if
            // the playing word moves from row 0 to row 7, playingPosition becomes 7.
            if (current == playingWord) {
                playingPosition = i;
            }
            for (BaseWord expanded : expandedWords) {
                if (expanded == current) {
                    expandedPositions.set(i);
                    break;
                }
            }
        }
        // The last row (footer or empty tip) is kept at the end after the reordered words.
        if (items.size() > 0) {
            AdapterItem footer = items.get(items.size() - 1);
            items.clear();
            items.addAll(words);
            items.add(footer);
        } else {
            items.clear();
            items.addAll(words);
        }
        adapter.notifyData();
    }
}
