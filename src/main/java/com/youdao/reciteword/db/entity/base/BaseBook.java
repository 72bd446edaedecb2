/*
 * Abstract base for book entities shown in lists. Subclasses supply the stored fields and draw the
 * cover. This class turns the stored user status string into status checks and a display title.
 * The status is compared against three fixed constants, so any other value matches none of them.
 */
package com.youdao.reciteword.db.entity.base;

import android.text.TextUtils;

import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.view.BookCoverView;

public abstract class BaseBook implements MultiItem {
    public static final String COLLECTION = "收藏";

    public static final String LEARNING = "进行中"; //进行中
    public static final String DONE = "已完成"; //已完成

    /**
     * A null or empty status, or any value other than the three constants, gives an empty title.
     * The string switch uses equals, so only an exact match selects a case.
     */
    public static String getStatusTitle(String userStatus) {
        if (TextUtils.isEmpty(userStatus)) return "";
        switch (userStatus) {
            case LEARNING:
                return "正在学习";
            case DONE:
                return "已经完成";
            case COLLECTION:
                return "之前在背";
            default:
                return "";
        }
    }

    public abstract void showBookCover(BookCoverView bookCoverView);

    public abstract String getId();

    public abstract String getCreatorName();

    public abstract String getUserStatus();

    public abstract void setUserStatus(String status);

    public abstract int getWordCount();

    public abstract String getTitle();

    public abstract String getReciteType();

    public abstract int getFinishedWordCount();

    public abstract int getStarWordCount();

    public abstract int getLearningWordCount();

    public abstract int getNewWordCount();

    public abstract float getProficiency();

    public abstract long getSyncTs();

    public abstract void setSyncTs(long syncTs);

    /**
     * Calling equals on the constant means a null status returns false rather than throwing.
     */
    public boolean isCollection() {
        return COLLECTION.equals(getUserStatus());
    }

    public boolean isLearning() {
        return LEARNING.equals(getUserStatus());
    }

    public boolean isDone() {
        return DONE.equals(getUserStatus());
    }

    @Override
    public int getItemType() {
        return 10001;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
