/*
 * Base type for the word card content. It exposes ten child views, which are three LinearLayouts,
 * three TextViews, two ImageViews, one more TextView and a ConstraintLayout, as public final
 * fields. It has no bound variables, so callers set these views directly.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class WordCardContentBinding extends ViewDataBinding {
    @NonNull public final android.widget.LinearLayout leftLayout;
    @NonNull public final android.widget.LinearLayout rightLayout;
    @NonNull public final android.widget.LinearLayout centerLayout;
    @NonNull public final android.widget.TextView titleText;
    @NonNull public final android.widget.TextView subtitleText;
    @NonNull public final android.widget.TextView countText;
    @NonNull public final android.widget.ImageView iconLeft;
    @NonNull public final android.widget.ImageView iconRight;
    @NonNull public final android.widget.TextView detailText;
    /**
     * This is a ConstraintLayout found by ID inside the layout, not the binding's root view; the
     * implementation keeps the root separately.
     */
    @NonNull public final android.support.constraint.ConstraintLayout rootLayout;

    /**
     * Each view arrives already cast by the implementation, in the order of the parameters rather
     * than the order of the slots.
     */
    protected WordCardContentBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout leftLayout
        , android.widget.LinearLayout rightLayout
        , android.widget.LinearLayout centerLayout
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
        , android.widget.TextView countText
        , android.widget.ImageView iconLeft
        , android.widget.ImageView iconRight
        , android.widget.TextView detailText
        , android.support.constraint.ConstraintLayout rootLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.centerLayout = centerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.countText = countText;
        this.iconLeft = iconLeft;
        this.iconRight = iconRight;
        this.detailText = detailText;
        this.rootLayout = rootLayout;
    }
}
