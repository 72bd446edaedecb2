package com.youdao.reciteword.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.youdao.ydaccount.profile.BaseProfile;

/**
 * The profile screen's checks on a BaseProfile: copy, compare and the local nickname check.
 */
public class ProfileUtils {

    /**
     * A separate object with the same fields, so edits leave the original alone.
     */
    public static BaseProfile copyProfile(BaseProfile profile) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(profile), BaseProfile.class);
    }

    /**
     * True when every field the screen edits is the same in both (null and "" count as equal).
     */
    public static boolean isUnchanged(BaseProfile a, BaseProfile b) {
        return same(a.nickname, b.nickname) && same(a.genderCode, b.genderCode)
                && same(a.birthYear, b.birthYear) && same(a.birthMonth, b.birthMonth)
                && same(a.birthDay, b.birthDay) && same(a.educationCode, b.educationCode)
                && same(a.school, b.school) && same(a.occupation, b.occupation)
                && same(a.avatar, b.avatar);
    }

    /**
     * A nickname is letters, digits, Chinese characters, '_' or '-', and not empty.
     */
    public static boolean isValidNickname(String nickname) {
        return !TextUtils.isEmpty(nickname) && nickname.matches("[\\w\\u4e00-\\u9fa5-]+");
    }

    private static boolean same(String a, String b) {
        return TextUtils.equals(a == null ? "" : a, b == null ? "" : b);
    }
}
