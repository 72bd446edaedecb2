/*
 * List item for a multi-type adapter that reports the item type passed to it and the section
 * divider layout; the no-argument constructor leaves type 0.
 */
package com.youdao.reciteword.model;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;

public class SectionDivider implements MultiItem {

    private int type;

    public SectionDivider() {

    }

    public SectionDivider(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_section_divider;
    }

}
