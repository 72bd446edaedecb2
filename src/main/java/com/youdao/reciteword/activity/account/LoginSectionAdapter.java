/*
 * Binds each login section row to the title string and left drawable taken from its SectionItem.
 */
package com.youdao.reciteword.activity.account;

import android.content.Context;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.model.SectionItem;

import java.util.List;

class LoginSectionAdapter extends CommonAdapter<SectionItem> {
  final LoginActivity activity;

  LoginSectionAdapter(LoginActivity activity, Context context, List<SectionItem> data, int layoutId) {
    super(context, data, layoutId);
    this.activity = activity;
  }

  @Override
  public void convert(int position, ViewHolder holder, SectionItem item) {
    // Resource 0 clears any background the row view had.
    holder.getItemView().setBackgroundResource(0);
    TextView section = (TextView) holder.findView(R.id.section);
    section.setText(item.titleResId);
    // Only the left drawable is set; the zeros clear the top, right and bottom ones, and intrinsic
    // bounds size the icon to itself.
    section.setCompoundDrawablesWithIntrinsicBounds(item.leftDrawableResId,
      0, 0, 0);
  }
}
