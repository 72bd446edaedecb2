package com.youdao.reciteword.model;

import com.youdao.reciteword.adapter.base.MultiItem;

/**
 * Section header of the my-books list, showing a title.
 */
public class BookHeader implements MultiItem {
    private String title;
    private int type;

    public BookHeader(String title, int type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * 0: the adapter picks the layout by type.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }
}
