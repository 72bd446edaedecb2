/*
 * Section row in a list: a title string resource and left and right drawable resources. It reports
 * item type 0 with the item_section layout.
 */
package com.youdao.reciteword.model;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;

public class SectionItem implements MultiItem {
    public int titleResId;
    public int leftDrawableResId;
    public int rightDrawableResId;

    public SectionItem() {
    }

    /**
     * Leaves rightDrawableResId at 0.
     */
    public SectionItem(int titleResId, int leftDrawableResId) {
        this.titleResId = titleResId;
        this.leftDrawableResId = leftDrawableResId;
    }

    public SectionItem(int titleResId, int leftDrawableResId, int rightDrawableResId) {
        this.titleResId = titleResId;
        this.leftDrawableResId = leftDrawableResId;
        this.rightDrawableResId = rightDrawableResId;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_section;
    }
}
