/*
 * Dictionary section of the first-start response. It carries a sync flag, the flagged-word changes
 * in the nested FlagWords and the word-book categories as DictBook entities. FlagWords uses the
 * same three keys as PullFlagWordsData, without the book id.
 */
package com.youdao.reciteword.model.httpResponseModel.fs;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.db.entity.DictBook;

import java.util.List;

public class FSDict {
    /**
     * A primitive boolean, so an absent "isNeedSync" reads as false; the accessor is getIsNeedSync
     * rather than isNeedSync.
     */
    @SerializedName("isNeedSync")
    private boolean isNeedSync;

    @SerializedName("flagWords")
    private FlagWords flagWords;

    @SerializedName("cates")
    private List<DictBook> cates;

    public List<DictBook> getCates() {
        return cates;
    }

    public FlagWords getFlagWords() {
        return flagWords;
    }

    public boolean getIsNeedSync() {
        return isNeedSync;
    }

    public void setCates(List<DictBook> cates) {
        this.cates = cates;
    }

    public void setFlagWords(FlagWords flagWords) {
        this.flagWords = flagWords;
    }

    public void setIsNeedSync(boolean isNeedSync) {
        this.isNeedSync = isNeedSync;
    }

    /**
     * A non-static inner class holding the flagged-word changes: a timestamp plus the words added
     * to and removed from the flagged set.
     */
    public class FlagWords {

        /**
         * A primitive long, so it stays 0 when "flagTs" is absent.
         */
        @SerializedName("flagTs")
        private long flagTs;

        @SerializedName("deleteFlagWords")
        private List<String> deleteFlagWords;

        @SerializedName("addFlagWords")
        private List<String> addFlagWords;

        public List<String> getAddFlagWords() {
            return addFlagWords;
        }

        public List<String> getDeleteFlagWords() {
            return deleteFlagWords;
        }

        public long getFlagTs() {
            return flagTs;
        }

        public void setAddFlagWords(List<String> addFlagWords) {
            this.addFlagWords = addFlagWords;
        }

        public void setDeleteFlagWords(List<String> deleteFlagWords) {
            this.deleteFlagWords = deleteFlagWords;
        }

        public void setFlagTs(long flagTs) {
            this.flagTs = flagTs;
        }
    }
}
