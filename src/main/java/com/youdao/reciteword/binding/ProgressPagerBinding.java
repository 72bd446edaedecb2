/*
 * Base type for a layout that pairs a ProgressBar with a SwipeControlViewPager. It keeps both
 * views as public final fields for callers and has no bound variables.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class ProgressPagerBinding extends ViewDataBinding {
    @NonNull public final android.widget.ProgressBar progressBar;
    @NonNull public final com.youdao.reciteword.view.SwipeControlViewPager viewPager;

    /**
     * Both views arrive already located by the implementation's mapBindings call.
     */
    protected ProgressPagerBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.ProgressBar progressBar
        , com.youdao.reciteword.view.SwipeControlViewPager viewPager
        ) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.viewPager = viewPager;
    }
}
