/*
 * Shows a word list in three tabs, one WordListFragment per tab index 0 to 2, each with a custom
 * tab view that holds a title, a word count and an icon. loadIntentData reads the starting tab and
 * the three counts from the launching intent. initContent then builds the pager first and the tabs
 * second. The tabs must come after the pager because setupWithViewPager creates one tab for each
 * page of the adapter.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.ListFragmentPagerAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.fragment.WordListFragment;

import java.util.ArrayList;
import java.util.List;

public class WordListActivity extends BaseActivity {

    /**
     * tabTitles, tabIcons and wordCounts are all indexed by tab position, so they must keep the
     * same length and order as the fragments added in setupPager.
     */
    public static final String[] tabTitles = {"陌生词", "记忆中", "掌握词"};
    public static final int[] tabIcons = {
            R.drawable.selector_word_unfamiliar,
            R.drawable.selector_word_learning,
            R.drawable.selector_word_known
    };

    private int initialTab;
    public int[] wordCounts = {0, 0, 0};

    private ListFragmentPagerAdapter pagerAdapter;

    @ViewId(R.id.tabs)
    private TabLayout tabLayout;
    @ViewId(R.id.viewpager)
    private ViewPager viewPager;

    @Override
    protected void loadIntentData() {
        // An absent extra falls back to 0, so the first page opens and any missing count shows as
        // 0.
        initialTab = getIntent().getIntExtra("data", 0);
        wordCounts[0] = getIntent().getIntExtra("fresh", 0);
        wordCounts[1] = getIntent().getIntExtra("learning", 0);
        wordCounts[2] = getIntent().getIntExtra("finished", 0);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setupPager();
        setupTabs();
    }

    private void setupPager() {
        List<WordListFragment> fragments = new ArrayList<>();
        fragments.add(WordListFragment.newInstance(0));
        fragments.add(WordListFragment.newInstance(1));
        fragments.add(WordListFragment.newInstance(2));

        pagerAdapter = new ListFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialTab);
        viewPager.setOffscreenPageLimit(0);
    }

    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The custom view replaces the default tab label; tab index i reads the same slot of
            // every array, so tab 1 shows tabTitles[1], wordCounts[1] and tabIcons[1].
            tabLayout.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    private View createTabView(int index) {
        // With a null parent the inflated view has no layout params until the tab adopts it.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_word_tab, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        tvTitle.setText(tabTitles[index]);

        TextView tvWords = (TextView) view.findViewById(R.id.words);
        tvWords.setText(String.valueOf(wordCounts[index]));

        ImageView ivIcon = (ImageView) view.findViewById(R.id.icon);
        ivIcon.setImageResource(tabIcons[index]);

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_list;
    }
}
