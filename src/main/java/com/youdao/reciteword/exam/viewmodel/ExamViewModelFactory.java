package com.youdao.reciteword.exam.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;

/**
 * Passes the book id, book type, exam id and review mode into ExamViewModel, whose constructor is
 * package-private.
 */
public class ExamViewModelFactory implements ViewModelProvider.Factory {
    private String bookId;
    private String bookType;
    private String examId;
    private boolean reviewMode;

    public ExamViewModelFactory(String bookId, String bookType, String examId, boolean reviewMode) {
        this.bookId = bookId;
        this.bookType = bookType;
        this.examId = examId;
        this.reviewMode = reviewMode;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ExamViewModel(bookId, bookType, examId, reviewMode);
    }
}
