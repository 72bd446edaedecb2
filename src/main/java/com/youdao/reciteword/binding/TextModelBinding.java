/*
 * Base binding for a layout whose text view shows a QuestionItem's word id and whose text size
 * follows a boolean flag. The bindable fields hold the current values. The implementing class's
 * setModel and setFlag store new values and schedule the rebind that pushes them to textView.
 */
package com.youdao.reciteword.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.youdao.reciteword.exam.choice.QuestionItem;

public abstract class TextModelBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView textView;
    @Bindable
    protected QuestionItem model;
    @Bindable
    protected boolean flag;

    protected TextModelBinding(Object _bindingComponent, View _root,
                               int _localFieldCount, android.widget.TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }

    public abstract void setModel(@Nullable QuestionItem model);

    public abstract void setFlag(boolean flag);
}
