/*
 * Base type for a phrase item binding. It exposes the phrase TextView and holds the model that the
 * implementation reads on each rebind.
 */
package com.youdao.reciteword.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class PhraseWordBinding extends ViewDataBinding {
    @NonNull public final android.widget.TextView phraseText;
    /**
     * This model may be null; the implementation then shows both texts as empty and hidden.
     */
    @Bindable
    protected com.youdao.reciteword.model.PhraseWordModel mPhraseWord;

    protected PhraseWordBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView phraseText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.phraseText = phraseText;
    }

    /**
     * Declared abstract, so the subclass decides how storing the model flags it dirty.
     */
    public abstract void setPhraseWordModel(@Nullable com.youdao.reciteword.model.PhraseWordModel PhraseWordModel);
}
