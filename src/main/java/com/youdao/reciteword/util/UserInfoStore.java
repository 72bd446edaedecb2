package com.youdao.reciteword.util;

import com.youdao.ydaccount.profile.BaseProfile;
import com.youdao.ydaccount.utils.JsonUtil;
import com.youdao.ydaccount.utils.LoginPrefUtil;

/**
 * Keeps a profile the server accepted as the local one.
 */
public class UserInfoStore {

    /**
     * Copies the saved fields into the stored profile object (the one YDProfileManager hands out)
     * and writes it where YDProfileManager reads it at start.
     */
    public static void save(BaseProfile saved, BaseProfile stored) {
        stored.nickname = saved.nickname;
        stored.genderCode = saved.genderCode;
        stored.birthYear = saved.birthYear;
        stored.birthMonth = saved.birthMonth;
        stored.birthDay = saved.birthDay;
        stored.educationCode = saved.educationCode;
        stored.school = saved.school;
        stored.occupation = saved.occupation;
        stored.avatar = saved.avatar;
        LoginPrefUtil.putString("com.youdao.account_profile", JsonUtil.getString(stored, BaseProfile.class));
    }
}
