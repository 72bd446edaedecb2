package com.youdao.reciteword.common.preference;

import com.youdao.reciteword.common.utils.PreferenceUtils;

// 客户端数据持久化
public enum PreferenceClient {

    /**
     * Each constant's name is its storage key through toString(). Renaming a constant loses any
     * value already saved under the old name.
     */
    isDevMode(false),
    /**
     * The getter must match the default's boxed type, because a mismatch throws
     * ClassCastException. For example, groupNum (Integer) needs getInt and checkUpgradeTimestamp
     * (Long) needs getLong.
     */
    groupNum(20),

    // ReciteConfig
    questShowCn(true),
    questShowEn(false),
    questShowExam(true),
    questShowPic(true),
    questVocalSpell(true),
    questCnexpSpell(true),
    questVocalCnexp(true),
    questVocalEnexp(false),

    // play record
    phoneAccentEN(false),
    phoneAutoPlay(true),

    // first learn mode setting
    picMemorize(true),

    reviewRemind(true),
    remindTime("21:00"),

    // 首次安装时间
    firstInstallTime(null),

    // 功能引导
    guideversion(0),
    /**
     * 0b0000 is an int, so use getInt/setInt.
     */
    funcGuide(0b0000),
    //appupdate
    checkUpgradeVersionName(""),
    checkUpgradeTimestamp(0L),

    rateCounter(0),
    rateTimeStamp(0L),
    hasRate(false),


    // 红包今天是否吐过
    hugeBreadDate(""),
    toastHugeBread(0),

    homeGif(0),
    showTooEasyTip(true),

    // 是否显示消息红点
    showMsgDot(false),

    // 学习方式 setting
    reciteType("normal"),
    reciteTime(0),
    userInsistDays(0),
    userReciteNumForToday(0),

    // 单词本上次推送时间
    dictPushTs(0L),

    // 单词本上次同步操作的时间戳
    dictSyncTs(0L),

    // 标记词更新时间
    dictFlagTs(0L),

    // 单词本是否需要更新
    dictNeedUpdate(false),

    // 是否需要上传学习方式
    needPushReciteType(false),
    // 第一次登录
    isFirstLogin(true),
    lastWrongCount(0),
    lastGroupCount(0),
    isFinishLearn(false),
    userReciteNumDate(""),
    userReciteNumPushed(0),
    recommendBooks(""),
    playCorrectSound(true),

    // 当前学习的词书
    learnBook(""),
    userGender(""),
    userStatus(""),
    userProfession(""),
    showMainBreadDialog(true),
    showPrivacy(true),
    showEuPrivacy(true),
    lastKePromotionLearn(""),
    lastKePromotionTest(""),
    mainLearnMagnify(false),
    showLearnStartDialog(true),
    showReciteModeDialog(false);

    private Object defaultValue;

    PreferenceClient(Object value) {
        this.defaultValue = value;
    }

    /**
     * Reads the value with the getter that the default's type calls for; a null default reads a
     * String.
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(getBoolean());
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(getInt());
        } else if (defaultValue instanceof Long) {
            return (T) Long.valueOf(getLong());
        }
        return (T) getString();
    }

    /**
     * Stores the value with the setter of its own type.
     */
    public void set(Object value) {
        if (value instanceof Boolean) {
            setBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            setInt((Integer) value);
        } else if (value instanceof Long) {
            setLong((Long) value);
        } else {
            setString((String) value);
        }
    }

    public void setBoolean(boolean value) {
        PreferenceUtils.putBoolean2(this.toString(), value);
    }

    public boolean getBoolean() {
        // The cast is applied to the default before PreferenceUtils is called, so a wrong type fails
        // even when a value is stored.
        return PreferenceUtils.getBoolean2(this.toString(), (Boolean) defaultValue);
    }

    public void setInt(int value) {
        PreferenceUtils.putInt2(this.toString(), value);
    }

    public int getInt() {
        return PreferenceUtils.getInt2(this.toString(), (Integer) defaultValue);
    }

    public void setLong(long value) {
        PreferenceUtils.putLong2(this.toString(), value);
    }

    public long getLong() {
        return PreferenceUtils.getLong2(this.toString(), (Long) defaultValue);
    }

    public void setString(String value) {
        PreferenceUtils.putString2(this.toString(), value);
    }

    public String getString() {
        return PreferenceUtils.getString2(this.toString(), (String) defaultValue);
    }

}
