/*
 * Adds vertical gaps around RecyclerView items based on their own view type and their neighbours'
 * types, converting dp sizes through AppUtils.dp2px. Types not handled here get no spacing from
 * this decoration.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youdao.reciteword.common.utils.AppUtils;

public class TypeSpacingDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    public TypeSpacingDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);

        // A view that is being removed or not yet bound has no adapter position to look up types
        // for.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // Type 201 always gets an 8 dp gap below.
        if (parent.getAdapter().getItemViewType(adapterPosition) == 201){
            outRect.bottom = AppUtils.dp2px(context, 8);
        }

        if (parent.getAdapter().getItemViewType(adapterPosition) == 202){
            // Type 202 gets 8 dp above only after a 10004 item, and 8 dp below only before a 10005
            // item. The bounds checks keep the neighbour lookups inside the list.
            if (adapterPosition > 0 && parent.getAdapter().getItemViewType(adapterPosition - 1) == 10004) {
                outRect.top = AppUtils.dp2px(context, 8);
            }
            if (adapterPosition < parent.getAdapter().getItemCount() - 1 && parent.getAdapter().getItemViewType(adapterPosition + 1) == 10005) {
                outRect.bottom = AppUtils.dp2px(context, 8);
            }
        }

        if (parent.getAdapter().getItemViewType(adapterPosition) == 200){
            // Type 200 gets 8 dp above unless it is first or follows a 502 item. Below it gets 8
            // dp, or 25 dp when it is the last item.
            if (adapterPosition > 0 && parent.getAdapter().getItemViewType(adapterPosition - 1) != 502) {
                outRect.top = AppUtils.dp2px(context, 8);
            }
            if (adapterPosition == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = AppUtils.dp2px(context, 25);
            } else {
                outRect.bottom = AppUtils.dp2px(context, 8);
            }
        }

    }
}
