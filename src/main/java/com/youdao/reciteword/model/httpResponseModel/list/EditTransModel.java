package com.youdao.reciteword.model.httpResponseModel.list;

/**
 * A user's own translation of a list word. No field of it is read yet.
 */
public class EditTransModel {
}
