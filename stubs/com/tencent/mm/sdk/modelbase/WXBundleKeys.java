// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the extras keys the stand-in uses to carry
// requests to WeChat and WeChat's replies back to the app's WXEntryActivity.
package com.tencent.mm.sdk.modelbase;

public final class WXBundleKeys {
    public static final String TYPE = "wx_type";
    public static final String TRANSACTION = "wx_transaction";
    public static final String ERR_CODE = "wx_errcode";
    public static final String ERR_STR = "wx_errstr";
    public static final String AUTH_SCOPE = "wx_auth_scope";
    public static final String AUTH_STATE = "wx_auth_state";
    public static final String AUTH_CODE = "wx_auth_code";
    public static final String APP_ID = "wx_appid";
    public static final String SCENE = "wx_scene";
    public static final String MSG_TITLE = "wx_msg_title";
    public static final String MSG_DESCRIPTION = "wx_msg_description";
    public static final String MSG_THUMB = "wx_msg_thumb";
    public static final String MSG_WEBPAGE_URL = "wx_msg_webpage_url";

    private WXBundleKeys() {
    }
}
