/*
 * Word entry of a word list as filled by Gson: the head word, a user-edited note, edited
 * translations, edited sentences and nested content. It is a plain holder, so keys absent from the
 * JSON leave their fields null.
 */
package com.youdao.reciteword.model;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.httpResponseModel.list.EditSentencesModel;
import com.youdao.reciteword.model.httpResponseModel.list.EditTransModel;

import java.util.List;

public class ListWordModel {
    @SerializedName("editNote")
    private String editNote; // 自定义释义
    @SerializedName("wordHead")
    private String wordHead; // 单词

    @SerializedName("editTrans")
    private List<EditTransModel> editTrans; // 自定义翻译

    @SerializedName("editSentences")
    private List<EditSentencesModel> editSentences; // 自定义例句

    /**
     * The JSON key "content" maps to this nested model.
     */
    @SerializedName("content")
    private WordContentModel wordContentModel;

    public String getEditNote() {
        return editNote;
    }

    public List<EditSentencesModel> getEditSentences() {
        return editSentences;
    }

    public List<EditTransModel> getEditTrans() {
        return editTrans;
    }

    public WordContentModel getWordContentModel() {
        return wordContentModel;
    }

    public String getWordHead() {
        return wordHead;
    }

    public void setEditNote(String editNote) {
        this.editNote = editNote;
    }

    public void setEditSentences(List<EditSentencesModel> editSentences) {
        this.editSentences = editSentences;
    }

    public void setEditTrans(List<EditTransModel> editTrans) {
        this.editTrans = editTrans;
    }

    public void setWordContentModel(WordContentModel wordContentModel) {
        this.wordContentModel = wordContentModel;
    }

    public void setWordHead(String wordHead) {
        this.wordHead = wordHead;
    }
}
