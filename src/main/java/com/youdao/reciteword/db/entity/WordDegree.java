/*
 * Plain holder for three integers, degree, gap and weight, with no logic of its own.
 */
package com.youdao.reciteword.db.entity;

public class WordDegree {
    private int degree;
    private int gap;
    private int weight;

    public WordDegree(int degree, int gap, int weight) {
        this.degree = degree;
        this.gap = gap;
        this.weight = weight;
    }

    /**
     * Leaves degree, gap and weight at 0 until the setters are called.
     */
    public WordDegree() {

    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
