/*
 * Response to a word-list edit. It extends BaseModel with an EditListData payload holding the book
 * id, a version timestamp, a word count and the added words as WordWrapModel items.
 */
package com.youdao.reciteword.model.httpResponseModel.list;

import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import java.util.List;

public class EditListModel extends BaseModel {
    private EditListData data;

    public EditListData getData() {
        return data;
    }

    public void setData(EditListData data) {
        this.data = data;
    }

    /**
     * Its fields also lack annotations, so their JSON keys are bookId, versionTs, wordsNum and
     * addWords.
     */
    public static class EditListData {

        private String bookId;
        /**
         * Primitive fields default to 0 when their keys are absent.
         */
        private long versionTs;
        private int wordsNum;
        private List<WordWrapModel> addWords;

        public List<WordWrapModel> getAddWords() {
            return addWords;
        }

        public String getBookId() {
            return bookId;
        }

        public long getVersionTs() {
            return versionTs;
        }

        public int getWordsNum() {
            return wordsNum;
        }

        public void setAddWords(List<WordWrapModel> addWords) {
            this.addWords = addWords;
        }

        public void setBookId(String bookId) {
            this.bookId = bookId;
        }

        public void setVersionTs(long versionTs) {
            this.versionTs = versionTs;
        }

        public void setWordsNum(int wordsNum) {
            this.wordsNum = wordsNum;
        }
    }
}
