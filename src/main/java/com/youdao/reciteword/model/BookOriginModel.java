/*
 * Source info of a word book, a description and a name, filled by Gson from the keys desc and
 * originName. It is parcelled inside BookModel. Both parcel directions use the order originDesc,
 * then originName.
 */
package com.youdao.reciteword.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BookOriginModel implements Parcelable {
    @SerializedName("desc")
    private String originDesc; // 来源描述

    @SerializedName("originName")
    private String originName; // 来源名称

    /**
     * Must read in the same order as writeToParcel writes.
     */
    protected BookOriginModel(Parcel in) {
        originDesc = in.readString();
        originName = in.readString();
    }

    /**
     * Used by BookModel's readParcelable to rebuild this nested object.
     */
    public static final Creator<BookOriginModel> CREATOR = new Creator<BookOriginModel>() {
        @Override
        public BookOriginModel createFromParcel(Parcel in) {
            return new BookOriginModel(in);
        }

        @Override
        public BookOriginModel[] newArray(int size) {
            return new BookOriginModel[size];
        }
    };

    public String getOriginDesc() {
        return originDesc;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginDesc(String originDesc) {
        this.originDesc = originDesc;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    @Override
    public String toString() {
        // Prints JSON with the keys desc and originName.
        return new Gson().toJson(this, BookOriginModel.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originDesc);
        dest.writeString(originName);
    }
}
