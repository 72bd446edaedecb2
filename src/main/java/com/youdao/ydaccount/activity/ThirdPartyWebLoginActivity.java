/*
 * Carries out a third-party web login inside a WebView and reports the result through
 * YDLoginManager. The steps run in a fixed order, each storing in a field what the next one needs.
 * getPCAndPCI fetches pc and pci and loads the login page built from pci. When the WebView
 * finishes the completion page, getLoginInfoWithPC sends pc to the poll URL and reads the DICT-PC
 * persist cookie. getAccessToken then exchanges that cookie for a token and delivers it as
 * success. Network, JSON and certificate errors go through deliverError, which reports them and
 * finishes the activity.
 */
package com.youdao.ydaccount.activity;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.res.ids.ViewIds;

import com.youdao.reciteword.R;
import com.youdao.ydaccount.constant.LoginConsts;
import com.youdao.ydaccount.internet.CommonInfo;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;
import com.youdao.ydaccount.internet.LoginVolley;
import com.youdao.ydaccount.login.YDLoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理三方网页登录的Activity
 */
public class ThirdPartyWebLoginActivity extends Activity {

    /**
     * Intent extra naming the third-party type; it fills the URL templates and is passed to the
     * token request.
     */
    public static final String KEY_THIRD_PARTY_TYPE = "com.youdao.ydaccount.third.party.type.key";

    private Activity mActivity;
    private WebView webView;
    private String thirdType;
    private String persistCookie;
    private String pci;
    private String pc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_third_party_web_login);
        thirdType = getIntent().getStringExtra(KEY_THIRD_PARTY_TYPE);
        webView = (WebView) findViewById(ViewIds.third_party_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the completion page starts polling with pc; other pages load without
                // further action.
                if (url.equals("http://dict.example/weibo2dict-success.html")) {
                    getLoginInfoWithPC();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Certificate errors are not accepted; the load is not continued.
                handler.cancel();
                deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
            }
        });
        getPCAndPCI();
    }
    
    /**
     * Needs persistCookie from getLoginInfoWithPC. On success the token string goes to
     * YDLoginManager and the activity finishes.
     */
    private void getAccessToken() {
        LoginLoader.getAccessToken(mActivity, thirdType, persistCookie, new YDLoginManager.NetworkListener<String>() {
            @Override
            public void onError(LoginException e) {
                deliverError(e);
            }

            @Override
            public void onSuccess(String s) {
                YDLoginManager.getInstance(mActivity).deliverSuccess(s);
                finish();
            }
        });
    }

    private void getLoginInfoWithPC() {
        Map<String, String> params = new HashMap<>();
        params.put("pc", pc);
        // The poll URL template is formatted with the type, and CommonInfo's string form is
        // appended to it.
        String url = String.format(LoginConsts.POLL_URL, thirdType) + CommonInfo.getInstance();
        LoginVolley.doStringRequest(url, params, new YDLoginManager.NetworkListener<String>() {
            @Override
            public void onError(LoginException e) {
                deliverError(e);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    // An empty DICT-PC ends the flow here without delivering an error or
                    // finishing the activity.
                    persistCookie = jb.getString("DICT-PC");
                    if (!TextUtils.isEmpty(persistCookie)) {
                        getAccessToken();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                }
            }
        });
    }

    private void getPCAndPCI() {
        LoginLoader.getPCAndPCI(thirdType, "", new YDLoginManager.NetworkListener<JSONObject>() {
            @Override
            public void onError(LoginException e) {
                deliverError(e);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // getString throws if a key is missing, and that case and an empty value both
                    // end in the error delivered below.
                    pc = jsonObject.getString("pc");
                    pci = jsonObject.getString("pci");
                    if (!TextUtils.isEmpty(pc) && !TextUtils.isEmpty(pci)) {
                        // pci goes into the login page URL, while pc stays in its field for the
                        // poll in getLoginInfoWithPC.
                        String url = String.format(LoginConsts.LOGIN_URL, thirdType, pci) + CommonInfo.getInstance();
                        webView.loadUrl(url);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                deliverError(new LoginException(LoginException.ERROR_CODE.UNKNOWN));
            }
        });
    }

    /**
     * Reports the failure to YDLoginManager and closes the activity, so a failing step that calls
     * this ends the screen.
     */
    private void deliverError(LoginException e) {
        YDLoginManager.getInstance(mActivity).deliverError(e);
        finish();
    }

}
