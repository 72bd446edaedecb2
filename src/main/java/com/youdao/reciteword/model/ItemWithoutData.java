package com.youdao.reciteword.model;

import com.youdao.reciteword.adapter.base.MultiItem;

/**
 * A list row that carries only its view type, such as a header, a footer or a tip. The adapter
 * binds it by type.
 */
public class ItemWithoutData implements MultiItem {
    private int type;

    public ItemWithoutData(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    /**
     * 0: the row has no layout of its own; the adapter picks one by type.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }
}
