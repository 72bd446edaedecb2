/*
 * Hands the book id and recite type it was built with to LearnWordViewModel, whose constructor
 * needs them, whenever ViewModelProvider asks for a model.
 */
package com.youdao.reciteword.learn.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

public class LearnWordViewModelFactory implements ViewModelProvider.Factory {
    private String bookId;
    private String reciteType;

    public LearnWordViewModelFactory(String bookId, String reciteType) {
        this.bookId = bookId;
        this.reciteType = reciteType;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is not checked.
        return (T) new LearnWordViewModel(bookId, reciteType);
    }
}
