/*
 * Base type for the word card. It keeps a plain card View and two bindings of included layouts.
 * setContainedBinding makes this binding the container of each included binding, so their rebind
 * requests are handled through this one.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

public abstract class WordCardBaseBinding extends ViewDataBinding {
    @NonNull public final android.view.View cardView;
    @NonNull
    public final com.youdao.reciteword.binding.CirclePercentBinding header;
    @NonNull
    public final com.youdao.reciteword.binding.WordCardContentBinding content;

    protected WordCardBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.view.View cardView
        , CirclePercentBinding header
        , WordCardContentBinding content
        ) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.header = header;
        // This must follow the field assignment, because it registers the stored binding.
        setContainedBinding(this.header);
        this.content = content;
        setContainedBinding(this.content);
    }
}
