/*
 * Book entity for words collected in the user's dictionary word book. Several values are computed
 * on demand and not stored: finished, learning and star counts come from DictWordHelper queries
 * for this book's id, and the sync timestamp is read from and written to DictRecordHelper. The
 * new-word count is derived from the stored total minus the queried counts.
 */
package com.youdao.reciteword.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.db.helper.DictWordHelper;
import com.youdao.reciteword.view.BookCoverView;
import com.youdao.ydaccount.profile.YDProfileManager;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 词典管理词库
 */
@Getter
@Setter
@NoArgsConstructor
public class DictBook extends BaseBook {

    /**
     * Gson reads the JSON key category into this field, which also serves as the book's id and
     * title.
     */
    @SerializedName("category")
    private String bid;

    @SerializedName("num")
    private int wordCount;
    @SerializedName("status")
    private String userStatus;

    @Expose(serialize = false, deserialize = false)
    private int known;
    @Expose(serialize = false, deserialize = false)
    private boolean push;

    public DictBook(String bid, int wordCount, String userStatus, int known, boolean push) {
        this.bid = bid;
        this.wordCount = wordCount;
        this.userStatus = userStatus;
        this.known = known;
        this.push = push;
    }

    @Override
    public String getId() {
        // The id and the title are both the bid value.
        return bid;
    }

    @Override
    public String getTitle() {
        return bid;
    }

    @Override
    public int getItemType() {
        return 10003;
    }

    @Override
    public String getReciteType() {
        return "dict";
    }

    @Override
    public String getCreatorName() {
        // The creator shown is the nickname of the currently signed-in profile, not a value stored
        // on the book.
        return YDProfileManager.getInstance(WordApplication.getInstance()).getProfile().nickname;
    }

    public int getKnown() {
        return known;
    }

    public String getKnownDescription() {
        // The ratio is shown as a percentage with two decimals, e.g. 30 known of 120 gives 25.00%.
        // A zero word count shows 0.00%.
        return String.format("掌握程度：%.2f%%", wordCount == 0 ? 0f : known * 100.0f / wordCount);
    }

    public String getSizeDescription() {
        return String.format("单词量：%d", wordCount);
    }

    public String getOriginDescription() {
        return "来源于：我的有道词典单词本";
    }

    @Override
    public float getProficiency() {
        // Returns a fraction rather than a percentage, e.g. 30 known of 120 gives 0.25.
        return known * 1.0f / wordCount;
    }

    @Override
    public int getFinishedWordCount() {
        return DictWordHelper.getInstance().queryFinishedCount(getId());
    }

    @Override
    public int getLearningWordCount() {
        return DictWordHelper.getInstance().queryLearningCount(getId());
    }

    @Override
    public int getNewWordCount() {
        // Two database queries run on each call. For example, 120 words with 40 learning and 30
        // finished gives 50 new words.
        return getWordCount() - getLearningWordCount() - getFinishedWordCount();
    }

    public boolean getPush() {
        return push;
    }

    @Override
    public int getStarWordCount() {
        return DictWordHelper.getInstance().queryStarWordCount(getId());
    }

    @Override
    public long getSyncTs() {
        // The timestamp comes from a single value in DictRecordHelper; it is not looked up by this
        // book's id.
        return DictRecordHelper.getInstance().getSyncTs();
    }

    @Override
    public void setSyncTs(long syncTs) {
        DictRecordHelper.getInstance().updateSyncTs(syncTs);
    }

    @Override
    public void showBookCover(BookCoverView view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        // Uses a fixed cover image with its text hidden, whatever the book's title is.
        view.setCover(2131230916);
        view.setTextHidden(true);
    }
}
