/*
 * List item whose type is given by the caller and can be changed later through setType, with a
 * title string resource. It uses the item_joke layout whatever the type.
 */
package com.youdao.reciteword.model;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;

public class ItemWithTitle implements MultiItem {
    private int type;
    private int titleResId;

    public ItemWithTitle(int type, int titleResId) {
        this.type = type;
        this.titleResId = titleResId;
    }

    @Override
    public int getItemType() {
        return type;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_joke;
    }
}
