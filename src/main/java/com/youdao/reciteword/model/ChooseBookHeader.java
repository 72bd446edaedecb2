package com.youdao.reciteword.model;

import com.youdao.reciteword.adapter.base.MultiItem;

/**
 * Header of a category on the choose-list screen: its title and how many books it holds. Its view
 * type is 1, the header type of ChooseListAdapter.
 */
public class ChooseBookHeader implements MultiItem {
    private String title;
    private int count;

    public ChooseBookHeader(String title, int count) {
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * 0: the adapter picks the layout by type.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }
}
