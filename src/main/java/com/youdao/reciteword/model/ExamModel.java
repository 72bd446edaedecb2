/*
 * Mutable holder for an exam session: four counters plus the list of questions, each set and read
 * through plain setters and getters with no checks. The application keeps one instance, which the
 * book list sets to null when the book changes.
 */
package com.youdao.reciteword.model;

import java.util.ArrayList;

public class ExamModel {
    /**
     * The four counters default to 0 until their setters are called and are never range-checked.
     */
    private int examTotalNum;
    private int examHaveExercised;
    private int examHaveLearned;
    private int examineLastPage;
    /**
     * Null until setQuestionModels is called; the setter and getter pass the list by reference.
     */
    private ArrayList<QuestionModel> questionModels;

    public ExamModel() {
    }

    public void setExamHaveExercised(int examHaveExercised) {
        this.examHaveExercised = examHaveExercised;
    }

    public void setExamHaveLearned(int examHaveLearned) {
        this.examHaveLearned = examHaveLearned;
    }

    public void setExamTotalNum(int examTotalNum) {
        this.examTotalNum = examTotalNum;
    }

    public void setExamineLastPage(int examineLastPage) {
        this.examineLastPage = examineLastPage;
    }

    public void setQuestionModels(ArrayList<QuestionModel> questionModels) {
        this.questionModels = questionModels;
    }

    public int getExamTotalNum() {
        return examTotalNum;
    }

    public int getExamHaveExercised() {
        return examHaveExercised;
    }

    public int getExamHaveLearned() {
        return examHaveLearned;
    }

    public int getExamineLastPage() {
        return examineLastPage;
    }

    public ArrayList<QuestionModel> getQuestionModels() {
        return questionModels;
    }
}
