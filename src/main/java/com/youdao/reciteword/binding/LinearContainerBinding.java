/*
 * Base type for a binding over a layout with no named child views; it only passes construction on
 * to ViewDataBinding.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.view.View;

public abstract class LinearContainerBinding extends ViewDataBinding {
    protected LinearContainerBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
