/*
 * List item for a single-choice field in an info form: a title string resource, the option texts
 * and the selected index. It reports item type 1 with the item_info_choice layout.
 */
package com.youdao.reciteword.model;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;

public class InfoChoiceModel implements MultiItem {
    public int titleResId;
    public String[] choices;
    /**
     * -1 means no option is selected; any other value is an index into choices.
     */
    public int selected = -1;

    public InfoChoiceModel() {
    }

    public InfoChoiceModel(int titleResId, String[] choices) {
        this.titleResId = titleResId;
        this.choices = choices;
    }

    public InfoChoiceModel(int titleResId, String[] choices, int selected) {
        this.titleResId = titleResId;
        this.choices = choices;
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_info_choice;
    }
}
