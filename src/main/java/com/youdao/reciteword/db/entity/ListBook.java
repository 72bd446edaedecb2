/*
 * Models a user word list, either created or collected, as a book. Gson fills most fields from
 * server JSON through @SerializedName, and a few fields only track local sync state. Progress
 * counts are not stored here: the finished, learning and starred counts come from ListWordHelper
 * queries keyed by bid on every call, and getNewWordCount derives the rest from wordCount.
 * versionTs doubles as the BaseBook sync timestamp. TagsConverter keeps the tag list in one
 * space-separated database column, using the same joining rule as getTagsString.
 */
package com.youdao.reciteword.db.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.ListWordHelper;
import com.youdao.reciteword.model.WordWrapModel;
import com.youdao.reciteword.util.DateUtil;
import com.youdao.reciteword.view.BookCoverView;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ListBook extends BaseBook {
    /**
     * Joins tags for display and storage and splits them on load. A tag containing a space would
     * come back as two tags.
     */
    public static final String TAGS_SEPARATOR = " ";
    // ListBook的类型
    public static final String TYPE_CREATED = "create"; // 用户创建的词单
    public static final String TYPE_COLLECT = "collect"; // 用户收藏的词单
    /**
     * Values for isRelease: 0 for not released, 1 for released.
     */
    public static final int STATE_NO_RELEASE = 0;
    public static final int STATE_RELEASED = 1;
    /**
     * Accepts either "id" or "bookId" from JSON. getId returns this value, and the word helper
     * queries use it.
     */
    @SerializedName(value = "id", alternate = {"bookId"})
    private String bid; // list只有bid
    @SerializedName("bookName")
    private String title;
    @SerializedName("cover")
    private String cover;
    @SerializedName("creatorAvatar")
    private String creatorAvatar;
    @SerializedName("creatorNickName")
    private String creatorNickName;
    @SerializedName("introduce")
    private String intro;
    private int isRelease;
    @SerializedName(value = "status")
    private String userStatus;
    @SerializedName("tags")
    private List<String> tags;
    // 取值为 TYPE_COLLECT, TYPE_CREATED
    @SerializedName("type")
    private String type;

    @SerializedName("versionTs")
    private long versionTs;

    /**
     * Filled from "wordsNum" or "num". It is the base total for getNewWordCount.
     */
    @SerializedName(value = "wordsNum", alternate = {"num"})
    private int wordCount;

    @SerializedName("accomplishRate")
    private float proficiency;

    //表示是否会更新
    @SerializedName("isNeedUpdate")
    private boolean needUpdate;

    @SerializedName("reciteUserNum")
    private int reciteUserNum;

    @SerializedName("words")
    private List<WordWrapModel> wordModels;

    @Expose(serialize = false, deserialize = false)
    private boolean push;  //是否开启推送

    private long pushSyncTs;  //推送时间

    private long flagSyncTs;

    /**
     * Local flag for a pending release-state change. It is not copied by either copy path below.
     */
    private boolean needRelease; // 是否需要更改发布状态

    /**
     * Copy constructor. needRelease and wordModels are not copied, so they stay at false and null.
     * The tags list is shared by reference, not duplicated.
     */
    public ListBook(ListBook listBook) {
        this.bid = listBook.bid;
        this.title = listBook.title;
        this.cover = listBook.cover;
        this.creatorAvatar = listBook.creatorAvatar;
        this.creatorNickName = listBook.creatorNickName;
        this.intro = listBook.intro;
        this.isRelease = listBook.isRelease;
        this.userStatus = listBook.userStatus;
        this.tags = listBook.tags;
        this.type = listBook.type;
        this.versionTs = listBook.versionTs;
        this.wordCount = listBook.wordCount;
        this.proficiency = listBook.proficiency;
        this.needUpdate = listBook.needUpdate;
        this.push = listBook.push;
        this.reciteUserNum = listBook.reciteUserNum;
        this.pushSyncTs = listBook.pushSyncTs;
        this.flagSyncTs = listBook.flagSyncTs;
    }

    /**
     * Refreshes the displayed and server fields from another instance. It keeps this object's bid,
     * versionTs, pushSyncTs, flagSyncTs, needRelease and wordModels, so identity and local sync
     * timestamps survive the refresh.
     */
    public void copyPropertyWithoutVersion(ListBook listBook) {
        this.title = listBook.title;
        this.cover = listBook.cover;
        this.creatorAvatar = listBook.creatorAvatar;
        this.creatorNickName = listBook.creatorNickName;
        this.intro = listBook.intro;
        this.isRelease = listBook.isRelease;
        this.userStatus = listBook.userStatus;
        this.tags = listBook.tags;
        this.type = listBook.type;
        this.wordCount = listBook.wordCount;
        this.proficiency = listBook.proficiency;
        this.needUpdate = listBook.needUpdate;
        this.push = listBook.push;
        this.reciteUserNum = listBook.reciteUserNum;
    }

    public String getBid() {
        return this.bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCreatorAvatar() {
        return this.creatorAvatar;
    }

    public void setCreatorAvatar(String creatorAvatar) {
        this.creatorAvatar = creatorAvatar;
    }

    @Override
    public String getCreatorName() {
        return this.creatorNickName;
    }

    public String getCreatorNickName() {
        return this.creatorNickName;
    }

    public void setCreatorNickName(String creatorNickName) {
        this.creatorNickName = creatorNickName;
    }

    /**
     * Queries the database on every call, keyed by bid. No count is cached in this object.
     */
    @Override
    public int getFinishedWordCount() {
        return ListWordHelper.getInstance().queryFinishedCount(this.getId());
    }

    public long getFlagSyncTs() {
        return this.flagSyncTs;
    }

    public void setFlagSyncTs(long flagSyncTs) {
        this.flagSyncTs = flagSyncTs;
    }

    /**
     * The book id is bid. This is the key passed to every ListWordHelper count query.
     */
    @Override
    public String getId() {
        return this.bid;
    }

    // list类型
    @Override
    public String getReciteType() {
        return "list";
    }

    public String getIntro() {
        return this.intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getIsRelease() {
        return this.isRelease;
    }

    public void setIsRelease(int isRelease) {
        this.isRelease = isRelease;
    }

    /**
     * A null or empty type maps to one code, and each of the two known types maps to its own code.
     * Any other string falls back to the BaseBook item type.
     */
    @Override
    public int getItemType() {
        if (TextUtils.isEmpty(type)) {
            return 10007;
        }

        if (type.equals(ListBook.TYPE_CREATED)) {
            return 10004;
        } else if (type.equals(ListBook.TYPE_COLLECT)) {
            return 10005;
        } else {
            return super.getItemType();
        }
    }

    /**
     * Proficiency is treated as a fraction and scaled to a percent with two decimals, so 0.4567
     * renders as 45.67%.
     */
    public String getKnownDescription() {
        return String.format("掌握程度：%.2f%%", this.getProficiency() * 100);
    }

    @Override
    public int getLearningWordCount() {
        return ListWordHelper.getInstance().queryLearningCount(this.getId());
    }

    public boolean getNeedRelease() {
        return this.needRelease;
    }

    public void setNeedRelease(boolean needRelease) {
        this.needRelease = needRelease;
    }

    public boolean getNeedUpdate() {
        return this.needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isNeedRelease() {
        return this.needRelease;
    }

    public boolean isNeedUpdate() {
        return this.needUpdate;
    }

    /**
     * Runs two database queries per call. For example, 100 words with 30 learning and 20 finished
     * gives 50 new words.
     */
    @Override
    public int getNewWordCount() {
        return this.getWordCount() - this.getLearningWordCount() - this.getFinishedWordCount();
    }

    /**
     * An empty or null nickname yields the bare prefix, never the text "null".
     */
    public String getOriginDescription() {
        if (TextUtils.isEmpty(this.creatorNickName)) {
            return "来源于：";
        }

        return String.format("来源于：%s", creatorNickName);
    }

    @Override
    public float getProficiency() {
        return proficiency;
    }

    public void setProficiency(float proficiency) {
        this.proficiency = proficiency;
    }

    public boolean getPush() {
        return this.push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }

    public long getPushSyncTs() {
        return this.pushSyncTs;
    }

    public void setPushSyncTs(long pushSyncTs) {
        this.pushSyncTs = pushSyncTs;
    }

    public int getReciteUserNum() {
        return this.reciteUserNum;
    }

    public void setReciteUserNum(int reciteUserNum) {
        this.reciteUserNum = reciteUserNum;
    }

    public String getSizeDescription() {
        return String.format("单词量：%d", this.wordCount);
    }

    @Override
    public int getStarWordCount() {
        return ListWordHelper.getInstance().queryStarWordCount(this.getId());
    }

    /**
     * The BaseBook sync timestamp is the same field as versionTs. setSyncTs and setVersionTs both
     * write it.
     */
    @Override
    public long getSyncTs() {
        return this.versionTs;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Joins tags with one space and no trailing separator, so ["a","b"] gives "a b" and an empty
     * list gives "". tags must not be null here.
     */
    public String getTagsString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.tags.size(); i++) {
            sb.append(this.tags.get(i));
            if (i < this.tags.size() - 1) {
                sb.append(TAGS_SEPARATOR);
            }
        }

        return sb.toString();
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getUserStatus() {
        return this.userStatus;
    }

    @Override
    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public long getVersionTs() {
        return this.versionTs;
    }

    public void setVersionTs(long versionTs) {
        this.versionTs = versionTs;
    }

    @Override
    public void setSyncTs(long versionTs) {
        this.versionTs = versionTs;
    }

    @Override
    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public List<WordWrapModel> getWordModels() {
        return this.wordModels;
    }

    public void setWordModels(List<WordWrapModel> wordModels) {
        this.wordModels = wordModels;
    }

    /**
     * A null view is ignored. The date comes from versionTs, formatted with a pattern read from
     * string resources. The cover's text is always shown for word lists.
     */
    @Override
    public void showBookCover(BookCoverView view) {
        if (view == null) {
            return;
        }
        view.setCover(this.getCover());
        view.setTitle(this.getTitle());
        view.setTags(this.getTagsString());
        view.setDate(
                DateUtil.format2(this.getVersionTs(),
                        WordApplication.getInstance().getString(2131755071))
        );
        view.setTextHidden(false);
    }

    // 标签列表与数据库中以空格分隔的字符串互相转换
    public static class TagsConverter implements PropertyConverter<List<String>, String> {
        /**
         * split takes a regex, but a single space matches literally. "" yields a one-element list
         * holding "", and consecutive spaces create empty tags. The result from Arrays.asList is
         * fixed-size, so add or remove on it throws. A null column value is not handled.
         */
        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            return Arrays.asList(databaseValue.split(TAGS_SEPARATOR));
        }

        /**
         * Same joining rule as getTagsString, so ["a","b"] is stored as "a b". An empty list is
         * stored as "".
         */
        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < entityProperty.size(); i++) {
                sb.append(entityProperty.get(i));
                if (i < entityProperty.size() - 1) {
                    sb.append(TAGS_SEPARATOR);
                }
            }

            return sb.toString();
        }
    }

    /**
     * Full constructor taking every field except wordModels. Unlike the copy constructor, it also
     * sets needRelease.
     */
    public ListBook(String bid, String title, String cover, String creatorAvatar,
                    String creatorNickName, String intro, int isRelease, String userStatus,
                    List<String> tags, String type, long versionTs, int wordCount, float proficiency,
                    boolean needUpdate, boolean needRelease, boolean push, int reciteUserNum, long pushSyncTs,
                    long flagSyncTs) {
        this.bid = bid;
        this.title = title;
        this.cover = cover;
        this.creatorAvatar = creatorAvatar;
        this.creatorNickName = creatorNickName;
        this.intro = intro;
        this.isRelease = isRelease;
        this.userStatus = userStatus;
        this.tags = tags;
        this.type = type;
        this.versionTs = versionTs;
        this.wordCount = wordCount;
        this.proficiency = proficiency;
        this.needUpdate = needUpdate;
        this.needRelease = needRelease;
        this.push = push;
        this.reciteUserNum = reciteUserNum;
        this.pushSyncTs = pushSyncTs;
        this.flagSyncTs = flagSyncTs;
    }

    /**
     * No-arg constructor leaves strings and lists null and numbers and flags at zero or false.
     */
    public ListBook() {
    }

}
