/*
 * Picks a divider drawable for each list position in the user menu and reserves that drawable's
 * height below each item.
 */
package com.youdao.reciteword.activity.account;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.view.TypeDividerDecoration;

class UserDividerDecoration extends TypeDividerDecoration {

    final UserActivity activity;
    final MultiItem[] items;

    UserDividerDecoration(UserActivity activity, Context context, MultiItem[] items) {
        super(context);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Drawable getDivider(int itemPosition) {
        // Positions 0 and 3 get the big margin divider, the last item gets none, and the rest get
        // the plain divider. With six items: 0 big, 1 and 2 plain, 3 big, 4 plain, 5 none.
        // Position 3 is checked first, so it keeps the big divider even when it is last.
        if (itemPosition == 0 || itemPosition == 3) {
            return activity.context.getResources().getDrawable(R.drawable.big_margin_divider);
        } else if (itemPosition != items.length - 1) {
            return activity.context.getResources().getDrawable(R.drawable.recycler_divider);
        } else {
            return null;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable divider = getDivider(parent.f(view));
        // No divider means no bottom offset; otherwise the offset equals the drawable's intrinsic
        // height.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
