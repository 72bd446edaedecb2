/*
 * Gives each choice row in a vertical list 18dp on the left and right and 25dp below, converted to
 * pixels through the choice layout's context; it draws nothing.
 */
package com.youdao.reciteword.exam.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.view.TypeDividerDecoration;

class ListPaddingDecoration extends TypeDividerDecoration {
    final LayoutQuesChoice choice;

    ListPaddingDecoration(LayoutQuesChoice choice, Context context) {
        super(context);
        this.choice = choice;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Computed again on every call, using the choice view's context rather than the context
        // passed to the constructor.
        int bottom = AppUtils.dp2px(choice.getContext(), 25);
        int horizontal = AppUtils.dp2px(choice.getContext(), 18);
        outRect.set(horizontal, 0, horizontal, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
