/*
 * Base type for a layout that holds a RecyclerView next to an empty-state view. Both are kept as
 * public final fields, and there are no bound variables.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class RecyclerViewBinding extends ViewDataBinding {
    /**
     * This is a plain View, passed in from slot 1 of the mapped array.
     */
    @NonNull public final android.view.View emptyView;
    @NonNull public final android.support.v7.widget.RecyclerView recyclerView;

    protected RecyclerViewBinding(Object bindingComponent, View root, int localFieldCount
        , android.view.View emptyView
        , android.support.v7.widget.RecyclerView recyclerView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }
}
