/*
 * Binds each option string into its row's text view and sends row clicks back to the owning
 * OptionPickerDialog, whose onClick reads the clicked text as the chosen option.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;

class DialogOptionAdapter extends CommonAdapter<String> {
    final OptionPickerDialog dialog;

    DialogOptionAdapter(OptionPickerDialog dialog, Context context, String[] datas, int layoutId) {
        super(context, datas, layoutId);
        this.dialog = dialog;
    }

    @Override
    protected void convert(int position, ViewHolder holder, String data) {
        TextView optionView = (TextView) holder.findView(R.id.option_text_view);
        if (optionView != null) {
            optionView.setText(data);
            // All rows share the dialog as their listener; the dialog tells them apart from its
            // cancel view by view id.
            optionView.setOnClickListener(dialog);
        }
    }
}
