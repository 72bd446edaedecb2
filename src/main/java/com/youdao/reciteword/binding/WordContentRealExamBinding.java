/*
 * Base type for the real-exam word item. It exposes the word and phonetic labels and a sound
 * ImageView, and declares three bindable values that subclasses set through the abstract setters.
 * No view is written in this class, so how the values reach the labels is up to the implementing
 * class.
 */
package com.youdao.reciteword.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public abstract class WordContentRealExamBinding extends ViewDataBinding {
    @NonNull public final android.widget.TextView wordLabel;
    @NonNull public final android.widget.TextView phoneticLabel;
    @NonNull public final android.widget.ImageView soundButton;
    /**
     * A sentence entry nested in WordContentRealExam; it may be set to null.
     */
    @Bindable
    protected com.youdao.reciteword.model.WordContentRealExam.SentencesEntity sentencesEntity;
    /**
     * This is a plain String rather than a model object, so it is set on its own, separately from
     * the entity.
     */
    @Bindable
    protected String wordText;
    @Bindable
    protected String phoneticText;

    protected WordContentRealExamBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.TextView wordLabel
        , android.widget.TextView phoneticLabel
        , android.widget.ImageView soundButton
        ) {
        super(bindingComponent, root, localFieldCount);
        this.wordLabel = wordLabel;
        this.phoneticLabel = phoneticLabel;
        this.soundButton = soundButton;
    }

    /**
     * All three setters are abstract and take nullable values, so each subclass decides how it
     * stores a value and when it rebinds.
     */
    public abstract void setSentencesEntity(@Nullable com.youdao.reciteword.model.WordContentRealExam.SentencesEntity SentencesEntity);

    public abstract void setWordText(@Nullable String WordText);

    public abstract void setPhoneticText(@Nullable String PhoneticText);
}
