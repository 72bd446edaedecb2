/*
 * Lets the user choose a word book from categories fetched from the server. On start, loadBookList
 * sends a category request with "en" and, on success, builds one BookListFragment per category
 * into a pager adapter. It then binds the tabs to the pager. Selecting a page tells that
 * fragment's list adapter to redraw. The back button also opens the main screen when no learning
 * book is stored yet.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.adapter.BookListFragmentPagerAdapter;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.network.RequestManager;
import com.youdao.reciteword.common.network.request.base.CateListRequest;
import com.youdao.reciteword.common.network.request.base.ResponseCallback;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.Navigator;
import com.youdao.reciteword.fragment.AbstractBookListFragment;
import com.youdao.reciteword.fragment.BookListFragment;
import com.youdao.reciteword.model.CateModel;
import com.youdao.reciteword.model.httpResponseModel.CateList;

import java.util.ArrayList;

public class BookListActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.toolbar_title)
    private TextView toolbarTitle;
    @ViewId(R.id.toolbar_back)
    private View toolbarBack;
    @ViewId(R.id.tabs)
    private TabLayout tabLayout;
    @ViewId(R.id.viewpager)
    private ViewPager viewPager;
    private BookListFragmentPagerAdapter pagerAdapter;
    public static boolean forceRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_booklist;
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        toolbarTitle.setText(R.string.choose_word_book);
        loadBookList();
    }

    @Override
    protected void initListeners() {
        toolbarBack.setOnClickListener(this);
    }

    private void loadBookList() {
        // Only the success path is handled here; the tabs are linked after setupPager has assigned
        // the adapter, because setupWithViewPager builds one tab per page from the adapter's
        // titles.
        CateListRequest cateListRequest = new CateListRequest(new ResponseCallback<CateList>() {
            @Override
            public void onSuccess(CateList cateList) {
                setupPager(cateList.getCates());
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        RequestManager.getInstance().execute(cateListRequest, "en");
    }

    private void setupPager(ArrayList<CateModel> cates) {
        pagerAdapter = new BookListFragmentPagerAdapter(getSupportFragmentManager());
        // Pages and tabs follow the order of the returned categories, each titled with its
        // category name.
        for (CateModel cate : cates) {
            pagerAdapter.addFragment(BookListFragment.newInstance(cate.getBookList()), cate.getCateName());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Every fragment from getItem is cast to AbstractBookListFragment, so each page added
            // in setupPager must be of that type; the newly shown list is redrawn from its current
            // data.
            @Override
            public void onPageSelected(int position) {
                ((AbstractBookListFragment) pagerAdapter.getItem(position)).adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back:
                // A null or empty learnBook means no book has been chosen; the main screen is then
                // started with true before this screen closes, while otherwise it simply closes.
                if (PreferenceClient.learnBook.getString() == null || PreferenceClient.learnBook.getString().length() == 0) {
                    Navigator.startMainActivity(context, true);
                    finish();
                } else{
                    finish();
                }

                break;
        }
    }
}
