/*
 * One answer option: its display text and whether it is the correct one.
 */
package com.youdao.reciteword.model;

public class QuestionChoise {
    private String choiceDesc;
    private boolean right;

    public void setChoiceDesc(String choiceDesc) {
        this.choiceDesc = choiceDesc;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    /**
     * The only constructor, so every choice starts with both values set.
     */
    public QuestionChoise(String choiceDesc, boolean right) {
        this.choiceDesc = choiceDesc;
        this.right = right;
    }

    public String getChoiceDesc() {
        return choiceDesc;
    }

    public boolean isRight() {
        return right;
    }
}
