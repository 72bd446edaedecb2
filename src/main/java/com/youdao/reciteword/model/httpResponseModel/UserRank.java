/*
 * Ranking response with the caller's own rank and score and a list of UserModel. Gson fills it,
 * and as a Parcelable it can also be passed between Android components.
 */
package com.youdao.reciteword.model.httpResponseModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.youdao.reciteword.model.UserModel;
import com.youdao.reciteword.model.httpResponseModel.base.BaseModel;

import java.util.ArrayList;

/**
 * 用户排行model
 */
public class UserRank extends BaseModel implements Parcelable {
    @SerializedName("myrank")
    private int myrank;
    @SerializedName("myscore")
    private int myscore;
    @SerializedName("users")
    private ArrayList<UserModel> userModels;

    /**
     * Reads fields in the order writeToParcel writes them: rank, score, then the typed list.
     * Changing the order on either side corrupts the values.
     */
    protected UserRank(Parcel in) {
        myrank = in.readInt();
        myscore = in.readInt();
        userModels = in.createTypedArrayList(UserModel.CREATOR);
    }

    public int getMyrank() {
        return myrank;
    }

    public int getMyscore() {
        return myscore;
    }

    public ArrayList<UserModel> getUserModels() {
        return userModels;
    }

    public void setMyrank(int myrank) {
        this.myrank = myrank;
    }

    public void setMyscore(int myscore) {
        this.myscore = myscore;
    }

    public void setUserModels(ArrayList<UserModel> userModels) {
        this.userModels = userModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(myrank);
        dest.writeInt(myscore);
        // A null list is written as a negative count, which createTypedArrayList turns back into
        // null.
        dest.writeTypedList(userModels);
    }

    /**
     * Parcelable requires this field to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<UserRank> CREATOR = new Creator<UserRank>() {
        @Override
        public UserRank createFromParcel(Parcel in) {
            return new UserRank(in);
        }

        @Override
        public UserRank[] newArray(int size) {
            return new UserRank[size];
        }
    };

}
