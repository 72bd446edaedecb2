/*
 * Binds each ChoiceDialog grid cell by position: it shows the dialog's label, attaches the
 * position as the click tag for the dialog's shared listener, and marks the cell selected exactly
 * when the dialog's selected list holds that position.
 */
package com.youdao.reciteword.view;

import android.content.Context;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;

class ChoiceGridAdapter extends CommonAdapter<String> {
    final ChoiceDialog dialog;

    ChoiceGridAdapter(ChoiceDialog dialog, Context context, String[] choices, int layoutId) {
        super(context, choices, layoutId);
        this.dialog = dialog;
    }

    @Override
    public void convert(int position, ViewHolder holder, String t) {
        holder.setText(R.id.item, (CharSequence) this.dialog.items[position]);
        holder.setOnClickListenerWithTag(R.id.item, this.dialog.itemClickListener, Integer.valueOf(position));
        holder.findView(R.id.item).setSelected(this.dialog.selected.contains(Integer.valueOf(position)));
    }
}
