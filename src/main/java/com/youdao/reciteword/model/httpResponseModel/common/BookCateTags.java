package com.youdao.reciteword.model.httpResponseModel.common;

/**
 * A category name entry of the book-info config. No field of it is read yet.
 */
public class BookCateTags {
}
