/*
 * Divider decoration for the edit-list RecyclerView: a position gets a divider only when the
 * adapter reports view type 10006 for it.
 */
package com.youdao.reciteword.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.youdao.reciteword.view.TypeDividerDecoration;

class EditListItemFilter extends TypeDividerDecoration {
    final EditListActivity activity;

    EditListItemFilter(EditListActivity activity, Context context) {

        super(context);
        this.activity = activity;
    }

    @Override
    public boolean shouldDivide(RecyclerView.Adapter adapter, int position) {
        return adapter.getItemViewType(position) == 10006;
    }

}
