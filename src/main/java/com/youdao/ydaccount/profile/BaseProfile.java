package com.youdao.ydaccount.profile;

import com.google.gson.annotations.SerializedName;

/**
 * 用户资料。Read by Gson from the "values" object of the profile batch reply, whose keys are the
 * YDProfileManager option names, and stored the same way as JSON in the login preferences.
 */
public class BaseProfile {
    @SerializedName(YDProfileManager.NICKNAME)
    public String nickname = "";

    @SerializedName(YDProfileManager.GENDER)
    public String genderCode;

    @SerializedName(YDProfileManager.BIRTHYEAR)
    public String birthYear;

    @SerializedName(YDProfileManager.BIRTHMONTH)
    public String birthMonth;

    @SerializedName(YDProfileManager.BIRTHDAY)
    public String birthDay;

    @SerializedName(YDProfileManager.EDUCATION)
    public String educationCode;

    @SerializedName(YDProfileManager.SCHOOL)
    public String school;

    @SerializedName(YDProfileManager.OCCUPATION)
    public String occupation;

    @SerializedName(YDProfileManager.AVATAR_URL)
    public String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
