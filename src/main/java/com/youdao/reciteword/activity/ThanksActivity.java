/*
 * Static thank-you page that fills a title view and a body view from string resources rendered as
 * HTML.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;

/**
 * 感谢页
 */
public class ThanksActivity extends BaseActivity {
    @ViewId(R.id.tv_title)
    TextView thanksTitleView;
    @ViewId(R.id.tv_thanks_content)
    TextView thanksContentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_thanks;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Html.fromHtml turns the markup in these string resources into styled text, so tags show
        // as formatting rather than literal characters.
        thanksTitleView.setText(Html.fromHtml(getString(R.string.thanks_title)));
        thanksContentView.setText(Html.fromHtml(getString(R.string.thanks_content)));
    }

}
