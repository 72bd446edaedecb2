/*
 * Carries one home-page carousel entry: display text and its color, an image URL, and either a
 * word book (with its recite type) or an external link, chosen by bannerType. It implements
 * Parcelable so a banner can travel in a Parcel. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, with a presence byte in front of the nullable id.
 * CREATOR rebuilds instances from that byte stream.
 */
package com.youdao.reciteword.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页轮播广告实体类
 */
public class HomeBanner implements Parcelable {
    // 广告来源类型
    public static String TYPE_BOOK = "1"; // 单词书
    /**
     * Compared against bannerType. TYPE_BOOK means bookId and reciteType apply, and TYPE_WEB means
     * linkUrl does.
     */
    public static String TYPE_WEB = "2"; // 外部链接
    /**
     * Nullable local id. The Parcel encoding below keeps the null case apart from a real value.
     */
    private Long id;
    // 广告的唯一标志
    private String bannerId;
    // 展示的文字
    private String showData;
    // 广告来源类型
    private String bannerType;
    // 单词书的学习类型
    private String reciteType;
    // 广告相关图片的链接
    private String pictureUrl;
    // 外部链接的链接
    private String linkUrl;
    // 文字的颜色
    private String showDataColor;
    // 广告关联的单词书
    private String bookId;

    /**
     * Full constructor assigning every field as passed.
     */
    public HomeBanner(Long id, String bannerId, String showData, String bannerType, String reciteType,
                      String pictureUrl, String linkUrl, String showDataColor, String bookId) {
        this.id = id;
        this.bannerId = bannerId;
        this.showData = showData;
        this.bannerType = bannerType;
        this.reciteType = reciteType;
        this.pictureUrl = pictureUrl;
        this.linkUrl = linkUrl;
        this.showDataColor = showDataColor;
        this.bookId = bookId;
    }

    public HomeBanner() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Reordering either side shifts every
     * later string into the wrong field.
     */
    protected HomeBanner(Parcel in) {
        // A 0 marker means id was null when written, and no long follows. A 1 marker means the
        // next eight bytes are the id.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readLong();
        }
        // Parcel strings may be null, so no presence byte is needed for the String fields.
        bannerId = in.readString();
        showData = in.readString();
        bannerType = in.readString();
        reciteType = in.readString();
        pictureUrl = in.readString();
        linkUrl = in.readString();
        showDataColor = in.readString();
        bookId = in.readString();
    }

    public String getBannerId() {
        return this.bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerType() {
        return this.bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getBookId() {
        return this.bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPictureUrl() {
        return this.pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getReciteType() {
        return this.reciteType;
    }

    public void setReciteType(String reciteType) {
        this.reciteType = reciteType;
    }

    public String getShowData() {
        return this.showData;
    }

    public void setShowData(String showData) {
        this.showData = showData;
    }

    public String getShowDataColor() {
        return this.showDataColor;
    }

    public void setShowDataColor(String showDataColor) {
        this.showDataColor = showDataColor;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong cannot carry null, so a byte flag goes first. For example, a null id writes
        // only 0, while id 42 writes 1 and then 42.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        // Field order here must match the Parcel constructor.
        dest.writeString(bannerId);
        dest.writeString(showData);
        dest.writeString(bannerType);
        dest.writeString(reciteType);
        dest.writeString(pictureUrl);
        dest.writeString(linkUrl);
        dest.writeString(showDataColor);
        dest.writeString(bookId);
    }

    /**
     * Required by Parcelable. The platform uses createFromParcel to rebuild a banner and newArray
     * to size typed arrays.
     */
    public static final Creator<HomeBanner> CREATOR = new Creator<HomeBanner>() {
        @Override
        public HomeBanner createFromParcel(Parcel in) {
            return new HomeBanner(in);
        }

        @Override
        public HomeBanner[] newArray(int size) {
            return new HomeBanner[size];
        }
    };
}
