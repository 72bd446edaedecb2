/*
 * Process-wide holder of the signed-in user's profile. The first getInstance call creates it and
 * fills it from the string saved under "user_info", if one exists. update parses a JSON string
 * into the fields and saves that raw string back, so the next start reloads it. clear nulls every
 * field and removes the saved string.
 */
package com.youdao.reciteword.model.login;

import android.text.TextUtils;

import com.youdao.reciteword.common.utils.PreferenceUtils;

import org.json.JSONObject;

public class LoginUserInfo {
    private String id;
    private String nickname;
    private String mobile;
    private String qq;
    private String avatar;
    private String birthday;

    private static LoginUserInfo mUserInfo;

    private LoginUserInfo() {
    }

    /**
     * Synchronized, so concurrent first calls create and load one instance only.
     */
    public static synchronized LoginUserInfo getInstance() {
        if (null == mUserInfo) {
            mUserInfo = new LoginUserInfo();
            String userStr = PreferenceUtils.getString2("user_info", null);
            if (!TextUtils.isEmpty(userStr)) {
                mUserInfo.update(userStr);
            }
        }
        return mUserInfo;
    }

    public void clear() {
        id = null;
        nickname = null;
        mobile = null;
        qq = null;
        avatar = null;
        birthday = null;

        PreferenceUtils.remove2("user_info");
    }

    public String getAvatar(int width, int height) {
        // Only avatars whose address contains the marker host get size parameters. Example: width
        // 100 and height 50 append "&w=100&h=50". Any other avatar, including null or empty, is
        // returned unchanged.
        if (!TextUtils.isEmpty(avatar) && avatar.contains("imgcdn.example")) {
            return avatar + "&w=" + width + "&h=" + height;
        }
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getQQ() {
        return qq;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void update(String userStr) {
        try {
            JSONObject userObject = new JSONObject(userStr);
            // optString returns "" for a missing key, so after update an absent field is empty
            // rather than null, while clear leaves fields null.
            id = userObject.optString("id");
            nickname = userObject.optString("nickname");
            mobile = userObject.optString("mobile");
            qq = userObject.optString("qq");
            avatar = userObject.optString("avatar");
            birthday = userObject.optString("birthday");
            // save userInfo to preference
            PreferenceUtils.putString2("user_info", userStr);

        } catch (Exception e) {
            // If the string is not valid JSON, the constructor throws before any field is set or
            // anything is saved, so the previous profile stays in place.
            e.printStackTrace();
        }
    }
}
