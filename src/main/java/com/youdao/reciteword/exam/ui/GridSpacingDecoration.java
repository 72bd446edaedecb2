/*
 * Places choice cells in a two-column grid by giving each cell a left and top offset worked out
 * from the screen width; it draws nothing.
 */
package com.youdao.reciteword.exam.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.util.DeviceUtil;
import com.youdao.reciteword.view.TypeDividerDecoration;

class GridSpacingDecoration extends TypeDividerDecoration {
    final LayoutQuesChoice choice;

    GridSpacingDecoration(LayoutQuesChoice choice, Context context) {
        super(context);
        this.choice = choice;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Two 155dp columns; the remaining width is split into 13 spacing units
        float margin = (float) (DeviceUtil.getScreenWidth(choice.getContext()) -
                AppUtils.dp2px(choice.getContext(), 155) * 2) / 13f;
        // On a 1080px screen at 3x density, 155dp is 465px, so margin = (1080 - 930) / 13 ≈
        // 11.5px. The even column gets about 57px on the left and the odd column about 17px.
        int position = parent.getChildAdapterPosition(view);
        int row = position / 2;
        int verticalMargin = 0;
        int horizontalMargin = 0;
        // Only row 1, which holds positions 2 and 3, gets a top offset (about 34px in the
        // example). Row 0 and any later rows get none.
        if (row == 1) {
            verticalMargin = (int) (3 * margin);
        }
        if (position % 2 == 0) {
            horizontalMargin = (int) (5 * margin);
        } else {
            horizontalMargin = (int) (1.5 * margin);
        }
        outRect.set(horizontalMargin, verticalMargin, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
