/*
 * List item for a multi-type adapter that reports the item type passed to it and the preview
 * header layout; the no-argument constructor leaves type 0.
 */
package com.youdao.reciteword.model;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;

public class PreviewHeader implements MultiItem {

    private int type;

    public PreviewHeader() {

    }

    public PreviewHeader(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.previewword_header_item;
    }

}
