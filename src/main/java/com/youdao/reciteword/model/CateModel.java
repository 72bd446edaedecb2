/*
 * Gson fills these fields from the keys cateName and bookList; if either key is missing, its
 * getter returns null.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 单词本分类model: a category name and its books.
 */
public class CateModel {
    @SerializedName("cateName")
    private String cateName;

    @SerializedName("bookList")
    private ArrayList<BookModel> bookList;

    public String getCateName() {
        return cateName;
    }

    public ArrayList<BookModel> getBookList() {
        return bookList;
    }
}
