/*
 * Abstract base for a sentence and real-exam binding. It exposes six views supplied by a subclass
 * and three bindable variables: a sentence model, an exam model and a number string. All three
 * setters are abstract, so the subclass decides which dirty bits each one sets and when views are
 * rebound.
 */
package com.youdao.reciteword.binding;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.youdao.reciteword.model.WordContentRealExam;
import com.youdao.reciteword.model.WordContentSentenceModel;

public abstract class WordExamBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.TextView exampleText;
    @NonNull
    public final android.widget.TextView sourceText;
    @NonNull
    public final android.widget.ImageView speakerIcon;
    @NonNull
    public final android.widget.TextView translationText;
    @NonNull
    public final android.widget.TextView chineseText;
    @NonNull
    public final android.widget.ImageView iconView;
    // variables
    @Bindable
    protected WordContentSentenceModel sentenceModel;
    @Bindable
    protected String number;
    public abstract void setSentenceModel(@Nullable WordContentSentenceModel sentenceModel);
    @Bindable
    protected WordContentRealExam exam;
    public abstract void setExam(@Nullable WordContentRealExam exam);
    public abstract void setNumber(@Nullable String number);

    /**
     * The six views must be passed in this exact order. A subclass such as ExamSentenceListBinding
     * picks them from its bound-view array, and the final fields cannot be reassigned afterwards.
     */
    protected WordExamBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView exampleText
        , android.widget.TextView sourceText
        , android.widget.ImageView speakerIcon
        , android.widget.TextView translationText
        , android.widget.TextView chineseText
        , android.widget.ImageView iconView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.exampleText = exampleText;
        this.sourceText = sourceText;
        this.speakerIcon = speakerIcon;
        this.translationText = translationText;
        this.chineseText = chineseText;
        this.iconView = iconView;
    }

}
