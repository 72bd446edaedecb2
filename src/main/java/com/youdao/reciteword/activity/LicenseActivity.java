/*
 * Displays a license text stored as a raw resource in a WebView, with a back button. readStream
 * turns the resource into one string, which is loaded as HTML and declared as gb2312.
 */
package com.youdao.reciteword.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LicenseActivity extends BaseActivity implements View.OnClickListener {

    @ViewId(R.id.toolbar_back)
    private View backButton;
    @ViewId(R.id.toolbar_title)
    private TextView titleView;
    @ViewId(R.id.license_txt)
    private WebView licenseWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_license;
    }

    @Override
    protected void onBeforeLayout() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        titleView.setText(getString(R.string.license_title));
        WebSettings settings = licenseWebView.getSettings();
        // The same encoding name is passed again to loadDataWithBaseURL below.
        settings.setDefaultTextEncodingName("gb2312");
        InputStream inputStream = getResources().openRawResource(R.raw.license);
        String data;
        try {
            data = readStream(inputStream);
            licenseWebView.loadDataWithBaseURL(null, data, "text/html", "gb2312", null);
        } catch (Exception e) {
            // On a read failure the stack trace is printed and the WebView stays empty.
            e.printStackTrace();
        }
    }

    @Override
    protected void onAfterInit() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back: {
                finish();
                break;
            }
        }
    }

    /**
     * readLine drops line terminators, so lines are joined with no separator. The reader uses the
     * platform default charset, and the finally block closes it and the resource stream even if
     * reading throws.
     */
    private String readStream(InputStream inputStream) throws Exception {
        InputStreamReader sr = new InputStreamReader(inputStream);
        BufferedReader bf = new BufferedReader(sr);
        String line = null;
        StringBuffer sb = new StringBuffer("");
        try {
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            bf.close();
        }
        return sb.toString();
    }
}
