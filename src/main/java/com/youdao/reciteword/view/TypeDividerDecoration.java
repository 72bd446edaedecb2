/*
 * A RecyclerView decoration that reserves space below chosen items and draws a divider drawable
 * into that space. shouldDivide picks the items, and both getItemOffsets and the drawing pass
 * consult it. getDivider lets a subclass pick a drawable per position.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class TypeDividerDecoration extends RecyclerView.ItemDecoration {

    private final Rect childBounds = new Rect();
    private Drawable divider;
    /**
     * -1 means no type filter.
     */
    protected int itemType;

    public TypeDividerDecoration(Context context) {
        this.context = context;
        divider = context.getResources().getDrawable(2131231005);
        itemType = -1;
    }

    public TypeDividerDecoration(Context context, int type) {
        this(context);
        itemType = type;
    }

    // Without an item type every item gets a divider; otherwise only items of that type
    // that are last or followed by another item of the same type.
    public boolean shouldDivide(RecyclerView.Adapter adapter, int childPos) {
        if (itemType == -1) {
            return true;
        } else {
            // With type 3 and view types [3,3,5,3]: position 0 divides because another 3 follows,
            // and position 3 divides because it is last. Position 1 does not, since a 5 follows
            // it, and position 2 is not of the type. An unbound child's NO_POSITION never divides.
            return childPos != RecyclerView.NO_POSITION && adapter.getItemViewType(childPos) == itemType
                    && ((childPos >= adapter.getItemCount() - 1)
                    || adapter.getItemViewType(childPos + 1) == itemType);
        }
    }

    private Context context;

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        final int left;
        final int right;

        // save and restore bracket the clip so it does not leak into later drawing on this canvas.
        canvas.save();
        // When the list clips to its padding, dividers run between the side paddings and are
        // clipped to the padded area. Otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            canvas.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        RecyclerView.Adapter adapter = parent.getAdapter();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int childAdapterPosition = parent.getChildAdapterPosition(child);
            if(shouldDivide(adapter, childAdapterPosition)) {
                // The bounds include the decoration offsets, so the bottom lies below the reserved
                // gap and the divider fills that gap from its bottom edge.
                parent.getDecoratedBoundsWithMargins(child, childBounds);
                final int bottom = childBounds.bottom;
                // A null from getDivider skips drawing for that item, but its reserved space
                // stays.
                Drawable divider = getDivider(childAdapterPosition);
                if (divider != null) {
                    final int dividerBottom = bottom;
                    divider.setBounds(left, dividerBottom - divider.getIntrinsicHeight(), right, bottom);
                    divider.draw(canvas);
                }
            }
        }
        canvas.restore();
    }

    public Drawable getDivider(int position) {
        // Override this method if each item needs its own divider (based on position)
        return divider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || divider == null) {
            return;
        }

        drawDividers(canvas, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int adapterPosition = parent.getChildAdapterPosition(view);
        // Items that are not divided get no offset; divided ones get the default divider's height
        // below them.
        if (!shouldDivide(parent.getAdapter(), adapterPosition)) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }
}
