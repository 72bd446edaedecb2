/*
 * List item for an editable info field: title and hint string resources plus the current text. It
 * reports item type 0 with the item_info_edit layout. Each constructor sets a subset; ids left
 * unset stay 0 and content stays null.
 */
package com.youdao.reciteword.model;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;

public class InfoEditModel implements MultiItem {
    public int titleResId;
    public int hintResId;
    public String content;

    public InfoEditModel() {
    }

    public InfoEditModel(int titleResId) {
        this.titleResId = titleResId;
    }

    public InfoEditModel(int titleResId, int hintResId) {
        this.titleResId = titleResId;
        this.hintResId = hintResId;
    }

    public InfoEditModel(int titleResId, String content) {
        this.titleResId = titleResId;
        this.content = content;
    }

    public InfoEditModel(int titleResId, int hintResId, String content) {
        this.titleResId = titleResId;
        this.hintResId = hintResId;
        this.content = content;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_info_edit;
    }
}
