/*
 * Abstract binding base holding one translation text view and two bindable variables, a
 * show-translation flag and a translation model. A concrete binding must implement both setters,
 * so that assigning a value can mark it dirty and trigger a rebind.
 */
package com.youdao.reciteword.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.youdao.reciteword.model.TransModel;

public abstract class TransBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.TextView transText;
    // variables
    @Bindable
    protected boolean showTranslation;
    public abstract void setShowTranslation(boolean showTranslation);
    @Bindable
    protected TransModel transModel;
    @Nullable
    public TransModel getTransModel() {
        return transModel;
    }
    public abstract void setTransModel(@Nullable TransModel transModel);

    /**
     * The superclass receives the component, root and observed-field count; then the view passed
     * in by the concrete binding is kept in the final field.
     */
    protected TransBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView transText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.transText = transText;
    }

}
