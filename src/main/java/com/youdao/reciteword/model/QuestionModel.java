/*
 * Holds one question built around a word: its type, texts, answer choices, the index of the right
 * choice, an explanation, and two flags for earlier help and whether it was answered right. The
 * constructor sets only the word and the two flags; every other field stays null or 0 until its
 * setter is called.
 */
package com.youdao.reciteword.model;

import java.util.ArrayList;

public class QuestionModel {
    private WordModel wordModel;
    private boolean hasHelpedBefore;
    private boolean answerRight;
    private Type type;
    private String questionDesc;
    private String question;

    private ArrayList<QuestionChoise> answers;
    /**
     * Stored apart from each choice's isRight flag; the setters do not check that the two agree.
     */
    private int rightIndex;
    private String explain;

    public void setAnswerRight(boolean answerRight) {
        this.answerRight = answerRight;
    }

    public void setAnswers(ArrayList<QuestionChoise> answers) {
        this.answers = answers;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setHasHelpedBefore(boolean hasHelpedBefore) {
        this.hasHelpedBefore = hasHelpedBefore;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public void setRightIndex(int rightIndex) {
        this.rightIndex = rightIndex;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setWordModel(WordModel wordModel) {
        this.wordModel = wordModel;
    }

    public Type getType() {
        return type;
    }

    public String getQuestionDesc() {
        return questionDesc;
    }

    public String getQuestion() {
        return question;
    }

    public ArrayList<QuestionChoise> getAnswers() {
        return answers;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    public String getExplain() {
        return explain;
    }

    public WordModel getWordModel() {
        return wordModel;
    }

    public boolean isHasHelpedBefore() {
        return hasHelpedBefore;
    }

    public boolean isAnswerRight() {
        return answerRight;
    }

    /**
     * Type, question texts, answers, rightIndex and explain are left null or 0 here and must be
     * set afterwards.
     */
    public QuestionModel(WordModel wordModel, boolean hasHelpedBefore, boolean answerRight) {
        this.wordModel = wordModel;
        this.hasHelpedBefore = hasHelpedBefore;
        this.answerRight = answerRight;
    }

    /**
     * Static and constant: it returns SHowInMultLine for every question, whatever its type or
     * choices.
     */
    public static ChoiceShowType getChoiceShowType() {
        return ChoiceShowType.SHowInMultLine;
    }

    public enum ChoiceShowType {
        ShowInOneLine,
        SHowInMultLine
    }

    /**
     * The question kind kept in the type field; it is null until setType is called.
     */
    public enum Type {
        OldExam, CnExplainEnWord, EnWordCnExplain, EnExplainEnWord, EnWordEnExplain
    }
}
