/*
 * Base type for a binding that shows one memory-method text. It exposes the TextView and holds the
 * model that the implementation reads on each rebind.
 */
package com.youdao.reciteword.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class RemMethodBinding extends ViewDataBinding {
    @NonNull public final android.widget.TextView methodText;
    /**
     * This model may be null, and the implementation then writes null text.
     */
    @Bindable
    protected com.youdao.reciteword.model.RemMethodModel mRemMethodModel;

    protected RemMethodBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView methodText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.methodText = methodText;
    }

    /**
     * Declared abstract, so the subclass decides how the new model triggers a rebind.
     */
    public abstract void setRemMethodModel(@Nullable com.youdao.reciteword.model.RemMethodModel RemMethodModel);
}
