/*
 * Gson reads a user from the keys nickname, score and avatar. The user can also be passed between
 * components as a Parcelable: writeToParcel writes the three fields, and CREATOR rebuilds the
 * model through the Parcel constructor.
 */
package com.youdao.reciteword.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One user of the exam ranking.
 */
public class UserModel implements Parcelable {
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("score")
    private int score;
    @SerializedName("avatar")
    private String avatar;

    /**
     * The read order must match writeToParcel: nickname, score, avatar.
     */
    protected UserModel(Parcel in) {
        nickname = in.readString();
        // A score missing from the JSON reads as 0.
        score = in.readInt();
        avatar = in.readString();
    }

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeInt(score);
        dest.writeString(avatar);
    }

    /**
     * Android finds this creator by its name, CREATOR, when it unparcels a UserModel, so the field
     * must keep that name and stay public and static.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            // The array comes back filled with nulls, for the caller to fill.
            return new UserModel[size];
        }
    };
}
