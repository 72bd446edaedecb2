/*
 * Shows two swipeable pages, book choice and list choice, under a centered tab bar. initPages has
 * to fill the adapter before setupViewPager attaches it, because setupWithViewPager builds the
 * tabs from the adapter's page titles.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.ChooseBookPagerAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.fragment.ChooseBookFragment;
import com.youdao.reciteword.fragment.ChooseListFragment;
import com.youdao.reciteword.common.utils.AppUtils;

public class ChooseBookActivity extends BaseActivity {

    private ChooseBookPagerAdapter pagerAdapter;

    @ViewId(R.id.tab_layout)
    private TabLayout tabLayout;

    @ViewId(R.id.view_pager)
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_book;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initPages();
        setupViewPager();
    }

    private void setupViewPager() {
        viewPager.setAdapter(pagerAdapter);
        setupTabs();
    }

    private void setupTabs() {
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Creates one tab per adapter page from the page titles, so the margin loop below has to
        // run after this call.
        tabLayout.setupWithViewPager(viewPager);

        // 设置tab之间的间距
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // The TabLayout's first child holds the tab views, so the child at index i there is
            // the view for tab i.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            if (tab != null) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                if (i == 0) {
                    // The first tab gets 24 dp on its right side and the second 24 dp on its left,
                    // giving 48 dp between the two centered tabs. Any further tab keeps its
                    // default margins.
                    p.setMargins(0, 0, AppUtils.dp2px(this, 24.0F), 0);
                } else if (i == 1) {
                    p.setMargins(AppUtils.dp2px(this, 24.0F), 0, 0, 0);
                }
            }
        }
    }

    private void initPages() {
        // The titles are passed in the same order as the pages, so index 0 is the book fragment
        // and index 1 is the list fragment.
        pagerAdapter = new ChooseBookPagerAdapter(getSupportFragmentManager());
        String[] titles = new String[] { "词书", "词单" };
        pagerAdapter.addPage(ChooseBookFragment.newInstance(), titles[0]);
        pagerAdapter.addPage(ChooseListFragment.newInstance(), titles[1]);
        pagerAdapter.notifyDataSetChanged();
    }
}
