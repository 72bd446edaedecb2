/*
 * Base type for the exam-explanation item. It exposes one TextView and holds the model whose
 * answer explanation the implementation shows.
 */
package com.youdao.reciteword.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class WordContentExamBinding extends ViewDataBinding {
    @NonNull public final android.widget.TextView examText;
    /**
     * This model may be null, and so may the answer it holds; either way the implementation writes
     * null text.
     */
    @Bindable
    protected com.youdao.reciteword.model.WordContentExamModel mWordContentExam;

    protected WordContentExamBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView examText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.examText = examText;
    }

    /**
     * Declared abstract, so the subclass decides how a new model marks the binding dirty.
     */
    public abstract void setWordContentExamModel(@Nullable com.youdao.reciteword.model.WordContentExamModel WordContentExamModel);
}
