/*
 * Shows a web page in a WebView, taking the address from the "url" intent extra and an optional
 * "title" extra, with a progress bar and an error view. onBeforeLayout reads the extras first;
 * initViews then configures the WebView, syncs cookies and loads the page, or finishes the
 * activity when there is no URL or no network. The nested WebViewClient sends feedback, phone,
 * non-HTTP and share links to native handling. The chrome client drives the progress bar and fills
 * in the toolbar title when the intent gave none.
 */
package com.youdao.reciteword.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.base.share.ShareHelper;
import com.youdao.reciteword.base.share.ShareInfo;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.common.utils.Logger;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.network.cookie.WebViewCookieManager;

public class WebviewActivity extends BaseActivity {

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // Progress only moves forward until a load completes, so a lower value reported during
            // a load never pulls the bar back. The bar hides once progress reaches 100.
            if (newProgress > progress || progress >= 100) {
                // Example: during a load at 60, a report of 40 is ignored; once progress has
                // reached 100, a report of 10 is accepted and starts the next load from 10.
                progress = newProgress;
            }

            progressBar.setSecondaryProgress(progress);

            if (progress >= 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The page title fills the toolbar only when the intent supplied no title, so an
            // intent title always takes precedence.
            if (TextUtils.isEmpty(WebviewActivity.this.title)) {
                setToolbarTitle(title);
            }
    }
}

    private class ReciteWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failing subresource leaves the page as it is; only a failing main document
            // switches to the error view.
            if (!request.isForMainFrame()) {
                return;
            }

            // On a main-frame load error, the page is swapped for the error view.
            webView.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);

            // 开发模式，支持修改url
            if (PreferenceClient.isDevMode.getBoolean()) {
                devUrlInput.setVisibility(View.VISIBLE);
                // Pressing Enter restores the WebView and loads the typed address; an empty input
                // is left unhandled.
                devUrlInput.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            webView.setVisibility(View.VISIBLE);
                            errorContainer.setVisibility(View.GONE);

                            String devUrl = devUrlInput.getText().toString().trim();
                            if (TextUtils.isEmpty(devUrl)) {
                                return false;
                            }

                            if (!devUrl.toLowerCase().matches("^\\w+://.*")) {
                                devUrl = "http://" + devUrl;
                            }

                            webView.loadUrl(devUrl);
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The suffix checks run first: an address ending in "feedback" opens the native
            // feedback screen, and one ending in "useful" is swallowed. Returning true stops the
            // WebView from loading either.
            if (url.endsWith("feedback")) {
                IntentNavigator.openFeedback(context);
                return true;
            } else if (url.endsWith("useful")) {
                return true;
            }

            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url.replace("//", "")));
                startActivity(intent);
                return true;
            }

            // Any other non-HTTP scheme goes to an external app if one resolves the intent. The
            // URL is consumed even when no app does, so the WebView never tries to load it.
            if (isNonHttpUrl(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
            }

            // A share link must carry non-empty title, content and shareUrl query parameters to
            // open the native share with a fixed icon; otherwise it falls through to an ordinary
            // load.
            if (url.contains("wordapp.example/shareAction")) {
                Uri uri = Uri.parse(url);
                String title = uri.getQueryParameter("title");
                String content = uri.getQueryParameter("content");
                String shareUrl = uri.getQueryParameter("shareUrl");
                String iconUrl = "http://static.example/image?id=-5133039157486987414&product=wordapp";
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(shareUrl)) {
                    ShareInfo shareInfo = new ShareInfo(iconUrl, shareUrl, title, content);
                    ShareHelper.share(WebviewActivity.this, shareInfo, "webActivity");
                    return true;
                }
            }
            // Cookies are synced again for each navigation the WebView handles itself, not only
            // for the first load.
            WebViewCookieManager.getInstance().syncCookies(view);

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @ViewId(R.id.recite_webview)
    private WebView webView;
    @ViewId(R.id.error_view)
    private ViewGroup errorContainer;
    @ViewId(R.id.dev_url)
    private EditText devUrlInput;

    @ViewId(R.id.progress_bar)
    private ProgressBar progressBar;
    /**
     * Title from the intent; when it is empty, the page's own title is used instead.
     */
    private String title;
    private String url;
    /**
     * Highest progress reported for the current load, from 0 to 100.
     */
    private int progress;

    @Override
    protected void onBeforeLayout() {
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    private void setToolbarTitle(String title) {
        // The title is applied only once the toolbar exists.
        if (toolbar != null) {
            setTitle(title);
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // The navigation icon closes the activity directly and skips the WebView history that
        // onBackPressed walks.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    public static boolean isNonHttpUrl(String url) {
        // A URL with no scheme also counts as non-HTTP: getScheme returns null, which fails both
        // comparisons, so the method returns true.
        Uri uri = Uri.parse(url);
        return !"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new ReciteWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        setupWebSettings(webView.getSettings());

        WebViewCookieManager.getInstance().syncCookies(webView);
        // With no URL or no network, the activity shows a toast and finishes instead of showing a
        // blank page.
        if (!TextUtils.isEmpty(url)) {
            if (NetworkUtils.isNetworkAvailable()) {
                webView.loadUrl(url);
            } else {
                ToastUtils.showToast(R.string.msg_network_not_available);
                finish();
            }
        } else {
            ToastUtils.showToast(R.string.msg_url_not_available);
            finish();
        }
    }

    protected void setupWebSettings(WebSettings webSettings) {
        // An exception from any setting is logged, and the settings after it are skipped.
        try {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSaveFormData(false);
            webSettings.setSupportZoom(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setAppCacheEnabled(false);
            webSettings.setGeolocationEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setDatabaseEnabled(false);
            webSettings.setDefaultTextEncodingName("utf-8");

            // The app marker is appended to the default user agent, for example default + "
            // examplevendor wordapp.1.5.8.android ".
            String format = " examplevendor wordapp.%s.android ";
            String userAgent = webSettings.getUserAgentString();
            String version = "1.5.8";
            userAgent = userAgent + String.format(format, version);
            webSettings.setUserAgentString(userAgent);

        } catch (Exception e) {
            Logger.error("WebviewActivity setupWebSettings error", e);
        }
    }
}
