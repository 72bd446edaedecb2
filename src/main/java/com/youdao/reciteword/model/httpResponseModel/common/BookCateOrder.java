package com.youdao.reciteword.model.httpResponseModel.common;

/**
 * A book's place in a category of the book-info config. No field of it is read yet.
 */
public class BookCateOrder {
}
