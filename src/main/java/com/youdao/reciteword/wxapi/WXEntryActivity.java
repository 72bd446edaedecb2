package com.youdao.reciteword.wxapi;

import com.youdao.ydaccountshare.wxapi.BaseWXEntryActivity;

/**
 * 微信回调处理的 Activity
 */
public class WXEntryActivity extends BaseWXEntryActivity {
}
