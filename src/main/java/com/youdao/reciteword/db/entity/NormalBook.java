/*
 * Holds one regular word book as an entity that is read from server JSON through the Gson field
 * names, stored through greenDAO with BookOriginConverter and TagConverter turning the origin and
 * the tag list into JSON strings, and shown through the BaseBook overrides. equals compares only
 * the book's content fields, so changes to download state, progress, user status or sync flags
 * leave two copies equal. The word counts are not stored fields: finished, learning and starred
 * counts are queried from NormalWordHelper by the book id on every call, and the new-word count is
 * derived from those queries.
 */
package com.youdao.reciteword.db.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.NormalWordHelper;
import com.youdao.reciteword.model.httpResponseModel.common.BookTagsInfo;
import com.youdao.reciteword.util.FloatUtils;
import com.youdao.reciteword.view.BookCoverView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * 常规词库
 */
public class NormalBook extends BaseBook {

    public static final int OFFLINE_NOT_DOWNLOAD = 0;       // 未下载
    public static final int OFFLINE_DOWNLOADED = 1;         // 已下载
    public static final int OFFLINE_DOWNLOADING = 2;        // 下载中

    /**
     * Gson reads the id from either "id" or "bookId" and writes it back as "id"; getId returns
     * this value, and every word-count query keys on it.
     */
    @SerializedName(value = "id", alternate = {"bookId"})
    private String bid;                 // 词库Id
    @SerializedName("title")
    private String title;               // 词库名称
    @SerializedName("cateName")
    private String category;            // 词库类型，四级、六级等
    @SerializedName("bookOrigin")
    private BookOrigin origin;          // 词库来源
    @SerializedName("cover")
    private String cover;               // 词库封面
    private String introduce;           // 词库介绍
    @SerializedName("reciteUserNum")
    private int reciteUserNum;          // 词库使用人数
    private String le;
    private long size;                  // 词库大小
    private List<BookTagsInfo> tags;    // 词库标签
    @SerializedName("version")
    private String version;             // 版本号
    @SerializedName("wordNum")
    private int wordCount;              // 词库单词量
    @Expose(serialize = false, deserialize = false)
    private int offline;                    // 离线下载状态
    @SerializedName("offlinedata")
    private String offlineUrl;              // 离线数据的地址
    @SerializedName("status")
    private String userStatus;
    /**
     * A fraction read from accomplishRate; getKnownDescription multiplies it by 100, so 0.5 is
     * shown as 50.00%.
     */
    @SerializedName("accomplishRate")
    private float proficiency;
    @Expose(serialize = false, deserialize = false)
    private long syncTs;            // 同步时间戳
    @Expose(serialize = false, deserialize = false)
    private boolean push;           // 是否推送标志
    private long flagSyncTs;        // 标志同步时间戳

    public NormalBook() {

    }

    public NormalBook(String bid, String title, String category, BookOrigin origin, String cover, String introduce,
            int reciteUserNum, String le, long size, List<BookTagsInfo> tags, String version, int wordCount, int offline,
            String offlineUrl, String userStatus, float proficiency, long syncTs, boolean push, long flagSyncTs) {
        this.bid = bid;
        this.title = title;
        this.category = category;
        this.origin = origin;
        this.cover = cover;
        this.introduce = introduce;
        this.reciteUserNum = reciteUserNum;
        this.le = le;
        this.size = size;
        this.tags = tags;
        this.version = version;
        this.wordCount = wordCount;
        this.offline = offline;
        this.offlineUrl = offlineUrl;
        this.userStatus = userStatus;
        this.proficiency = proficiency;
        this.syncTs = syncTs;
        this.push = push;
        this.flagSyncTs = flagSyncTs;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof NormalBook)) {
            return false;
        }
        // Equality is exactly the content comparison below, so a null or non-NormalBook argument
        // gives false.
        return equalsIgnoreWeight(obj);
    }

    public boolean equalsIgnoreWeight(Object obj) {
        if (obj == null || !(obj instanceof NormalBook)) {
            return false;
        }
        NormalBook book = (NormalBook) obj;
        // Compares id, title, introduction, le, size, category, origin name, version, word count,
        // cover and offline URL; reciteUserNum, tags, offline state, userStatus, proficiency, the
        // sync timestamps, push and origin.desc are ignored.
        return FloatUtils.isEqual(bid, book.bid)
                && FloatUtils.isEqual(title, book.title)
                && FloatUtils.isEqual(introduce, book.introduce)
                && FloatUtils.isEqual(le, book.le)
                && size == book.size
                && FloatUtils.isEqual(category, book.category)
                && FloatUtils.isEqual(origin != null ? origin.name : "", book.origin != null ? book.origin.name : "")
                && FloatUtils.isEqual(version, book.version)
                && wordCount == book.wordCount
                && FloatUtils.isEqual(cover, book.cover)
                && FloatUtils.isEqual(offlineUrl, book.offlineUrl);
    }

    /**
     * Origin of a book, parsed from the nested bookOrigin object; name feeds equality and
     * getCreatorName, and desc is only used by getOriginDescription.
     */
    public static class BookOrigin {
        @SerializedName("desc")
        public String desc;
        @SerializedName("originName")
        public String name;

        @Override
        public String toString() {
            // Produces the same JSON text that BookOriginConverter writes to the database.
            return new Gson().toJson(this, BookOrigin.class);
        }
    }


    /**
     * Stores the origin as one JSON string column and parses it back with a new Gson on each call.
     */
    public static class BookOriginConverter implements PropertyConverter<BookOrigin, String> {
        @Override
        public BookOrigin convertToEntityProperty(String databaseValue) {
            // Unlike TagConverter there is no catch here, so a malformed stored string makes Gson
            // throw.
            return new Gson().fromJson(databaseValue, BookOrigin.class);
        }

        @Override
        public String convertToDatabaseValue(BookOrigin entityProperty) {
            return new Gson().toJson(entityProperty, BookOrigin.class);
        }
    }


    /**
     * Stores the tag list as a JSON array string; the TypeToken keeps the element type
     * BookTagsInfo when parsing.
     */
    public static class TagConverter implements PropertyConverter<List<BookTagsInfo>, String> {
        @Override
        public List<BookTagsInfo> convertToEntityProperty(String databaseValue) {
            try {
                return new Gson().fromJson(databaseValue, new TypeToken<List<BookTagsInfo>>() {
                }.getType());
            } catch (Exception e) {
                // A stored value Gson cannot parse gives an empty list instead of an exception.
                return new ArrayList<>();
            }
        }

        @Override
        public String convertToDatabaseValue(List<BookTagsInfo> entityProperty) {
            try {
                return new Gson().toJson(entityProperty);
            } catch (Exception e) {
                // If serialising fails, an empty string is stored.
                return "";
            }
        }
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public BookOrigin getOrigin() {
        return origin;
    }

    public void setOrigin(BookOrigin origin) {
        this.origin = origin;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getReciteUserNum() {
        return reciteUserNum;
    }

    public void setReciteUserNum(int reciteUserNum) {
        this.reciteUserNum = reciteUserNum;
    }

    public String getLe() {
        return le;
    }

    public void setLe(String le) {
        this.le = le;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public List<BookTagsInfo> getTags() {
        return tags;
    }

    public void setTags(List<BookTagsInfo> tags) {
        this.tags = tags;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    public String getOfflineUrl() {
        return offlineUrl;
    }

    public void setOfflineUrl(String offlineUrl) {
        this.offlineUrl = offlineUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    @Override
    public String getUserStatus() {
        return userStatus;
    }

    @Override
    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    @Override
    public float getProficiency() {
        return proficiency;
    }

    public void setProficiency(float proficiency) {
        this.proficiency = proficiency;
    }

    @Override
    public long getSyncTs() {
        return syncTs;
    }

    @Override
    public void setSyncTs(long syncTs) {
        this.syncTs = syncTs;
    }

    public boolean getPush() {
        return this.push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    /**
     * Same value as getPush; both accessors read the one push field.
     */
    public boolean isPush() {
        return this.push;
    }

    public long getFlagSyncTs() {
        return this.flagSyncTs;
    }

    public void setFlagSyncTs(long flagSyncTs) {
        this.flagSyncTs = flagSyncTs;
    }

    @Override
    public int getItemType() {
        return 10002;
    }

    @Override
    public void showBookCover(BookCoverView bookCoverView) {
        if (bookCoverView == null) {
            return;
        }
        // Only the cover image is shown; the cover's text is hidden for this book type.
        bookCoverView.setCover(getCover());
        bookCoverView.setTextHidden(true);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public String getId() {
        return bid;
    }

    /**
     * Without an origin this returns "", as equalsIgnoreWeight treats a missing origin.
     */
    @Override
    public String getCreatorName() {
        return origin != null ? origin.name : "";
    }

    @Override
    public String getReciteType() {
        return "normal";
    }

    public String getKnownDescription() {
        // Scales the fraction to a percent with two decimals, e.g. 0.8567 becomes "掌握程度：85.67%".
        return String.format("掌握程度：%.2f%%", getProficiency() * 100);
    }

    @Override
    public int getFinishedWordCount() {
        // Runs a database query on each call, keyed by getId(); the learning and starred counts
        // below work the same way.
        return NormalWordHelper.getInstance().queryFinishedCount(getId());
    }

    @Override
    public int getLearningWordCount() {
        return NormalWordHelper.getInstance().queryLearningCount(getId());
    }

    @Override
    public int getStarWordCount() {
        return NormalWordHelper.getInstance().queryStarWordCount(getId());
    }

    @Override
    public int getNewWordCount() {
        // Derived, not queried: 100 words with 30 learning and 20 finished gives 50 new words; it
        // costs two queries per call.
        return getWordCount() - getLearningWordCount() - getFinishedWordCount();
    }

    public String getSizeDescription() {
        // Uses the wordNum value from the server, not a count of stored words.
        return String.format("单词量：%d", wordCount);
    }

    public String getOriginDescription() {
        // Without an origin only the bare label is returned; otherwise desc and name are joined
        // with a full-width colon.
        if (origin == null) {
            return "来源于：";
        } else {
            return String.format("%s：%s", origin.desc, origin.name);
        }
    }
}
