/*
 * Holds one word inside a word list: the book id and head word that identify it, its dictionary
 * content, and per-user learning state (progress, last learn time, star flags, last-answer
 * result), plus a local picture cache path. copy produces a fresh word without that learning
 * state. getProgress clamps the stored value into 1..5. updatePicCachePath keeps the stored row
 * and this object pointing at the same cached image file, using ListWordHelper to look up and save
 * the row.
 */
package com.youdao.reciteword.db.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.model.WordContentModel;

import java.io.File;

public class ListWord extends BaseWord {
    private Long id;
    private String bid;
    private String wordHead;
    private WordContentModel wordContentModel;

    private int progress;
    private long learnTs;

    private boolean learnOperate; // 记录用户是否有过掌握 想学 操作
    private boolean star;  //是否被星标
    private boolean starOp; //用户是否星标/取消星标该单词
    private boolean lastWrong;

    private String picCachePath; // 图片本地缓存路径

    public ListWord() {

    }

    //copy word
    @Override
    public BaseWord copy() {
        ListWord copy = new ListWord();
        copy.setBid(this.bid);
        copy.setWordHead(this.wordHead);
        copy.setWordContentModel(this.wordContentModel);
        copy.setPicCachePath(this.picCachePath);

        return copy;
    }

    public String getBid() {
        return this.bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    @Override
    public String getBookId() {
        return bid;
    }

    /**
     * Returns the dictionary definition span, or "" when there is no content or the span is empty.
     * It never returns null.
     */
    public CharSequence getExpandDefinition() {
        if (this.getWordContentModel() != null) {
            CharSequence span = this.getWordContentModel().getYoudaoDictWordDefinitionSpan();
            if (!TextUtils.isEmpty(span)) {
                return span;
            }
        }
        return "";
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getLastWrong() {
        return this.lastWrong;
    }

    public void setLastWrong(boolean lastWrong) {
        this.lastWrong = lastWrong;
    }

    public boolean getLearnOperate() {
        return this.learnOperate;
    }

    public void setLearnOperate(boolean learnOperate) {
        this.learnOperate = learnOperate;
    }

    @Override
    public long getLearnTs() {
        return learnTs;
    }

    @Override
    public void setLearnTs(long lastLearnTs) {
        this.learnTs = lastLearnTs;
    }

    @Override
    public String getPicCachePath() {
        return this.picCachePath;
    }

    public void setPicCachePath(String path) {
        this.picCachePath = path;
    }

    /**
     * Clamps to 1..5 and writes the clamped value back, so a stored 0 returns 1 and the field
     * becomes 1, and 7 becomes 5. Even reading changes state.
     */
    @Override
    public int getProgress() {
        if (progress < 1) {
            progress = 1;
        }
        if(progress > 5) {
            progress = 5;
        }
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public boolean getStar() {
        return this.star;
    }

    @Override
    public void setStar(boolean star) {
        this.star = star;
    }

    @Override
    public boolean getStarOp() {
        return this.starOp;
    }

    @Override
    public void setStarOp(boolean starOp) {
        this.starOp = starOp;
    }

    public WordContentModel getWordContentModel() {
        return this.wordContentModel;
    }

    public void setWordContentModel(WordContentModel wordContentModel) {
        this.wordContentModel = wordContentModel;
    }

    @Override
    public String getWordHead() {
        return this.wordHead;
    }

    public void setWordHead(String wordHead) {
        this.wordHead = wordHead;
    }

    @Override
    public WordContentModel getWordTransModel() {
        return this.wordContentModel;
    }

    /**
     * Looks up the stored row by bid and wordHead. If no row exists, it returns without touching
     * this object either.
     */
    @Override
    public void updatePicCachePath(@NonNull String path) {
        ListWord originWord = ListWordHelper.getInstance().
                queryTheCertainWord(this.bid, this.wordHead);
        if (originWord == null) {
            return;
        }

        // Only when the path changes does it delete the previously cached file (if one was set)
        // and save the new path in a transaction. Re-sending the same path deletes nothing.
        if (!path.equals(originWord.getPicCachePath())) {
            if (!TextUtils.isEmpty(originWord.getPicCachePath())) {
                new File(originWord.getPicCachePath()).delete();
            }

            originWord.setPicCachePath(path);
            ListWordHelper.getInstance().updateInTx(originWord);
        }

        // Syncs this in-memory copy, which may differ from the stored row it was loaded from.
        if(!path.equals(this.getPicCachePath())) {
            this.setPicCachePath(path);
        }
    }

    /**
     * Full constructor assigning every field as passed. Progress is not clamped here, only in
     * getProgress.
     */
    public ListWord(Long id, String bid, String wordHead, WordContentModel wordContentModel, int progress, long learnTs, boolean learnOperate, boolean star, boolean starOp,
                    boolean lastWrong, String picCachePath) {
        this.id = id;
        this.bid = bid;
        this.wordHead = wordHead;
        this.wordContentModel = wordContentModel;
        this.progress = progress;
        this.learnTs = learnTs;
        this.learnOperate = learnOperate;
        this.star = star;
        this.starOp = starOp;
        this.lastWrong = lastWrong;
        this.picCachePath = picCachePath;
    }
}
