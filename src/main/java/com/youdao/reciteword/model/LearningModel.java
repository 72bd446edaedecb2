/*
 * Mutable holder for a learning session: four counters, the cards to show, and the ids of words
 * already learned, all set and read through plain setters and getters with no checks. The
 * application keeps one instance, which the book list sets to null when the book changes.
 */
package com.youdao.reciteword.model;

import java.util.ArrayList;

public class LearningModel {

    /**
     * The counters start at 0 and accept any int value.
     */
    private int learnTotalNum;
    private int learnHaveLearned;
    private int learnHaveForgotten;
    private int learnLastPage;
    /**
     * Null until setCardItemModels is called; the list is kept by reference, so changes made by
     * the caller show here.
     */
    private ArrayList<CardItemModel> cardItemModels;
    /**
     * Also null until set and held by reference; nothing checks it against the cards.
     */
    private ArrayList<String> haveLearnedWordIds;

    public LearningModel() {
    }

    public void setCardItemModels(ArrayList<CardItemModel> cardItemModels) {
        this.cardItemModels = cardItemModels;
    }

    public void setHaveLearnedWordIds(ArrayList<String> haveLearnedWordIds) {
        this.haveLearnedWordIds = haveLearnedWordIds;
    }

    public void setLearnHaveForgotten(int learnHaveForgotten) {
        this.learnHaveForgotten = learnHaveForgotten;
    }

    public void setLearnHaveLearned(int learnHaveLearned) {
        this.learnHaveLearned = learnHaveLearned;
    }

    public void setLearnLastPage(int learnLastPage) {
        this.learnLastPage = learnLastPage;
    }

    public void setLearnTotalNum(int learnTotalNum) {
        this.learnTotalNum = learnTotalNum;
    }

    public int getLearnTotalNum() {
        return learnTotalNum;
    }

    public int getLearnHaveLearned() {
        return learnHaveLearned;
    }

    public int getLearnHaveForgotten() {
        return learnHaveForgotten;
    }

    public int getLearnLastPage() {
        return learnLastPage;
    }

    public ArrayList<CardItemModel> getCardItemModels() {
        return cardItemModels;
    }

    public ArrayList<String> getHaveLearnedWordIds() {
        return haveLearnedWordIds;
    }
}
