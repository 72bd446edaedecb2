/*
 * Base type for the progress-and-pager layout with an added overlay View. The implementation's
 * constructor passes in all three views, which are kept as public final fields; there are no bound
 * variables.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class ProgressPagerOverlayBinding extends ViewDataBinding {
    /**
     * This is a plain View, so only generic View methods apply to it without a cast.
     */
    @NonNull public final android.view.View overlayView;
    @NonNull public final android.widget.ProgressBar progressBar;
    @NonNull public final com.youdao.reciteword.view.SwipeControlViewPager viewPager;

    protected ProgressPagerOverlayBinding(Object bindingComponent, View root, int localFieldCount
        , android.view.View overlayView
        , android.widget.ProgressBar progressBar
        , com.youdao.reciteword.view.SwipeControlViewPager viewPager
        ) {
        super(bindingComponent, root, localFieldCount);
        this.overlayView = overlayView;
        this.progressBar = progressBar;
        this.viewPager = viewPager;
    }
}
