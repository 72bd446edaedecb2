/*
 * Word book data, filled by Gson from keys such as cateId, cover and wordNum. It is passed between
 * Android components as a Parcelable and shown in lists as a MultiItem. The parcel constructor and
 * writeToParcel must handle the fields in the same order, with the nested BookOriginModel between
 * version and status. getOriginDescription and getSizeDescription build display text, and toString
 * gives the Gson JSON.
 */
package com.youdao.reciteword.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.adapter.base.MultiItem;

/**
 * 单词本model
 */

public class BookModel implements MultiItem, Parcelable {

    // 分类ID
    @SerializedName("cateId")
    private String categoryId;

    // 封面地址
    @SerializedName("cover")
    private String coverUrl;

    // 单词本内单词数量
    @SerializedName("wordNum")
    private String bookWordNum;

    // 语言种类
    @SerializedName("le")
    private String language;

    // 单词本id
    @SerializedName("id")
    private String bookId;

    // 单词本标题
    @SerializedName("title")
    private String bookTitle;

    // 单词本版本
    @SerializedName("version")
    private String bookVersion;

    /**
     * Nested source info; it may be null, which getOriginDescription handles. status has no
     * SerializedName, so Gson uses the key "status".
     */
    @SerializedName("bookOrigin")
    private BookOriginModel bookOrigin;

    // 单词本状态
    private String status;

    /**
     * Android rebuilds instances from a Parcel through this public static field, which must be
     * named CREATOR.
     */
    public static final Creator<BookModel> CREATOR = new Creator<BookModel>() {
        @Override
        public BookModel createFromParcel(Parcel in) {
            return new BookModel(in);
        }

        @Override
        public BookModel[] newArray(int size) {
            return new BookModel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; a new field must be added at the same
     * position in both. The class loader lets the nested BookOriginModel be found.
     */
    protected BookModel(Parcel in) {
        categoryId = in.readString();
        coverUrl = in.readString();
        bookWordNum = in.readString();
        language = in.readString();
        bookId = in.readString();
        bookTitle = in.readString();
        bookVersion = in.readString();
        bookOrigin = in.readParcelable(BookOriginModel.class.getClassLoader());
        status = in.readString();
    }

    /**
     * Returns 0 for both the item type and the layout id, and 0 names no layout resource.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public String getBookId() {
        return bookId;
    }

    public BookOriginModel getBookOrigin() {
        return bookOrigin;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public String getBookWordNum() {
        return bookWordNum;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Without an origin it returns the fixed text "未知" (unknown). Otherwise it joins desc,
     * separator and name; for example, desc "A", separator "-" and name "B" give "A-B". A null
     * part prints as "null" through String.format.
     */
    public String getOriginDescription(String separator) {
        if (bookOrigin == null) {
            return "未知";
        }

        return String.format("%s%s%s", bookOrigin.getOriginDesc(), separator, bookOrigin.getOriginName());
    }

    public String getSizeDescription() {
        // Fills the fmt_word_num string resource with the count text, so WordApplication must
        // already be initialised.
        return String.format(WordApplication.getInstance().getString(R.string.fmt_word_num), bookWordNum);
    }

    public String getStatus() {
        return status;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookOrigin(BookOriginModel bookOrigin) {
        this.bookOrigin = bookOrigin;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setBookWordNum(String bookWordNum) {
        this.bookWordNum = bookWordNum;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Gson writes the SerializedName keys, so the output uses cateId, cover and so on, the
        // same keys it was read from.
        return new Gson().toJson(this, BookModel.class);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(coverUrl);
        dest.writeString(bookWordNum);
        dest.writeString(language);
        dest.writeString(bookId);
        dest.writeString(bookTitle);
        dest.writeString(bookVersion);
        // The flags are passed down so the nested object is written under the same conditions.
        dest.writeParcelable(bookOrigin, flags);
        dest.writeString(status);
    }
}
