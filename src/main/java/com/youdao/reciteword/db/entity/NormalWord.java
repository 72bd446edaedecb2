/*
 * Holds one word of a regular book together with its content model, learning progress, star flags
 * and local picture path. getProgress keeps progress between 1 and 5, compareVersion tells whether
 * the word's stored book version is behind the server's, and updatePicCachePath writes a new
 * picture path to the stored row through NormalWordHelper before updating this instance. copy
 * builds a lighter instance carrying only the book id, word head, content model and picture path.
 */
package com.youdao.reciteword.db.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.youdao.reciteword.db.entity.base.BaseWord;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.model.WordContentModel;

import java.io.File;

public class NormalWord extends BaseWord implements Cloneable {
    private Long id;
    private String bid;
    private int wid;
    private String wordHead;                                // 单词头
    private WordContentModel wordContentModel;              // 单词对应的数据模型
    private int progress;                                   // 学习进度1~5
    private long learnTs;                                   // 上次学习时间戳
    private boolean learnOperate;                           // 是否有学习操作
    private boolean lastWrong;                              // 上次答案是否错误
    private String picCachePath;                            // 本地图片地址

    @Expose(serialize = false, deserialize = false)
    private String definition;                              // 释义
    private String bookVersion;                             // 所属词书版本号，用于单词更新
    private boolean star;                                   // 是否收藏
    private boolean starOp;                                 // 收藏操作标志

    public NormalWord() {

    }

    /**
     * Assigns every field except definition.
     */
    public NormalWord(Long id, String bid, int wid, String wordHead, WordContentModel wordContentModel, int progress,
            long learnTs, boolean learnOperate, boolean lastWrong, String picCachePath, String bookVersion,
            boolean star, boolean starOp) {
        this.id = id;
        this.bid = bid;
        this.wid = wid;
        this.wordHead = wordHead;
        this.wordContentModel = wordContentModel;
        this.progress = progress;
        this.learnTs = learnTs;
        this.learnOperate = learnOperate;
        this.lastWrong = lastWrong;
        this.picCachePath = picCachePath;
        this.bookVersion = bookVersion;
        this.star = star;
        this.starOp = starOp;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field values, so the clone shares the same WordContentModel
        // instance.
        return super.clone();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public int getWid() {
        return wid;
    }

    public void setWid(int wid) {
        this.wid = wid;
    }

    @Override
    public String getWordHead() {
        return wordHead;
    }

    public void setWordHead(String wordHead) {
        this.wordHead = wordHead;
    }

    public WordContentModel getWordContentModel() {
        return wordContentModel;
    }

    public void setWordContentModel(WordContentModel wordContentModel) {
        this.wordContentModel = wordContentModel;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setLearnTs(long learnTs) {
        this.learnTs = learnTs;
    }

    public boolean isStar() {
        return star;
    }

    @Override
    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean isStarOp() {
        return starOp;
    }

    @Override
    public boolean getStarOp() {
        return starOp;
    }

    @Override
    public void setStarOp(boolean starOp) {
        this.starOp = starOp;
    }

    @Override
    public int getProgress() {
        // Out-of-range values are written back as well as returned: a stored 0 becomes 1 and a
        // stored 7 becomes 5.
        if (progress < 1) {
            progress = 1;
        }
        if (progress > 5) {
            progress = 5;
        }
        return progress;
    }

    @Override
    public long getLearnTs() {
        return learnTs;
    }

    @Override
    public boolean getStar() {
        return star;
    }

    public boolean getLearnOperate() {
        return learnOperate;
    }

    public void setLearnOperate(boolean learnOperate) {
        this.learnOperate = learnOperate;
    }

    public boolean getLastWrong() {
        return lastWrong;
    }

    public void setLastWrong(boolean lastWrong) {
        this.lastWrong = lastWrong;
    }

    @Override
    public String getPicCachePath() {
        return picCachePath;
    }

    public void setPicCachePath(String picCachePath) {
        this.picCachePath = picCachePath;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    // 与服务器上的版本进行比对，如果本地的过时了，则认为需要更新
    public boolean compareVersion(String serverVersion) {
        if (TextUtils.isEmpty(serverVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(this.bookVersion)) {
            return true;
        }
        // Segments compare as integers, so local "1.9" is older than server "1.10". A longer
        // server version with an equal shared part is newer: local "1.2" against server "1.2.1"
        // returns true. A non-numeric segment throws NumberFormatException.
        String[] serverVS = serverVersion.split("\\.");
        String[] localVS = this.bookVersion.split("\\.");
        for (int i = 0; i < serverVS.length && i < localVS.length; i++) {
            int server = Integer.parseInt(serverVS[i]);
            int local = Integer.parseInt(localVS[i]);
            if (local < server) {
                return true;
            }
            if (local > server) {
                return false;
            }
        }
        // With every shared segment equal, equal lengths give false, so local "1.2" against server
        // "1.2" needs no update.
        return serverVS.length > localVS.length;
    }

    @Override
    public BaseWord copy() {
        // Progress, timestamps, star flags and id keep their defaults, and the content model is
        // the same object, not a copy.
        NormalWord normalWord = new NormalWord();
        normalWord.setBid(bid);
        normalWord.setWordHead(wordHead);
        normalWord.setWordContentModel(wordContentModel);
        normalWord.setPicCachePath(picCachePath);
        return normalWord;
    }

    @Override
    public void updatePicCachePath(@NonNull String path) {
        // The stored row is found by book id and word head, not by id, so it may be a different
        // object from this one.
        NormalWord normalWord = NormalWordHelper.getInstance().queryTheCertainWord(bid, wordHead);
        if(null == normalWord) {
            // With no stored row, this instance's path is left unchanged too.
            return;
        }
        if (!path.equals(normalWord.getPicCachePath())) {
            // The previous picture file is deleted before the row points at the new path.
            if (!TextUtils.isEmpty(normalWord.getPicCachePath())) {
                File file = new File(normalWord.getPicCachePath());
                file.delete();
            }
            normalWord.setPicCachePath(path);
            NormalWordHelper.getInstance().updateInTx(normalWord);
        }
        // Updates this instance separately, since the stored row and this object can hold
        // different paths.
        if (!path.equals(getPicCachePath())) {
            setPicCachePath(path);
        }
    }

    @Override
    public WordContentModel getWordTransModel() {
        // A missing model yields a fresh empty model on each call, which is not stored, so changes
        // made to it are lost.
        return wordContentModel == null ? new WordContentModel() : wordContentModel;
    }

    @Override
    public String getBookId() {
        return bid;
    }

    public boolean dontHasDefinition(){
        // True only when both sources of meaning are absent: no content model and an empty or null
        // definition.
        return null == wordContentModel && TextUtils.isEmpty(definition);
    }

}
