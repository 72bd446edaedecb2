/*
 * Wraps the word shown on one card with three per-card flags: written to the database, failed, and
 * explanation viewed. With the one-argument constructor all flags start false; the four-argument
 * constructor sets all three at once. The class holds no logic beyond these accessors.
 */
package com.youdao.reciteword.model;

import com.youdao.reciteword.db.entity.base.BaseWord;

public class CardItemModel {
    private BaseWord word;
    private boolean hasWriteDB;
    private boolean hasFailed;
    private boolean hasViewExplain;

    public CardItemModel(BaseWord word) {
        this.word = word;
    }

    public CardItemModel(BaseWord word, boolean hasWriteDB, boolean hasFailed, boolean hasViewExplain) {
        this.word = word;
        this.hasWriteDB = hasWriteDB;
        this.hasFailed = hasFailed;
        this.hasViewExplain = hasViewExplain;
    }

    public BaseWord getWord() {
        return word;
    }

    public boolean isHasFailed() {
        return hasFailed;
    }

    public boolean isHasViewExplain() {
        return hasViewExplain;
    }

    public boolean isHasWriteDB() {
        return hasWriteDB;
    }

    public void setHasFailed(boolean hasFailed) {
        this.hasFailed = hasFailed;
    }

    public void setHasViewExplain(boolean hasViewExplain) {
        this.hasViewExplain = hasViewExplain;
    }

    public void setHasWriteDB(boolean hasWriteDB) {
        this.hasWriteDB = hasWriteDB;
    }

    public void setWord(BaseWord word) {
        this.word = word;
    }
}
