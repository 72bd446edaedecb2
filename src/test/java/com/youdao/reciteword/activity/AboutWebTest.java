/*
 * Runs the about, satisfaction and web view screens against StubServer and checks what they start,
 * store and show. The about tests check the version text, links, developer unlock, update offer,
 * remembered ignore and the downloaded package's install. The web view tests check login cookies,
 * which links leave the page, and how page and picture load errors are shown. Every test starts
 * the server; tear-down stops it, clears the signed-in user and turns developer mode off, so state
 * set by one test does not reach the next.
 */
package com.youdao.reciteword.activity;

import static com.youdao.reciteword.activity.ChooseBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youdao.reciteword.R;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.ydaccount.login.YDUserManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** About and update, satisfaction score and help page, the web view, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AboutWebTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
        YDUserManager.getInstance(app).clear();
        PreferenceClient.isDevMode.set(false);
    }

    /**
     * Takes the next activity the application was asked to start, removing it from the queue, so
     * each call sees the following one.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersionOpensItsPagesAndTenTapsTurnDeveloperModeOn() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version 1.5.8", ((TextView) activity.findViewById(R.id.version_text)).getText().toString());
        activity.findViewById(R.id.feedback_text).performClick();
        assertEquals("http://static.example/dict/market/recite_word_share/protocol.html#/", next().getStringExtra("url"));
        activity.findViewById(R.id.privacy_policy_text).performClick();
        assertTrue(next().getStringExtra("url").contains("privacypolicy"));

        // Ten taps on the hidden view are the count that turns developer mode on.
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.dev_unlock_view).performClick();
        }
        assertTrue(PreferenceClient.isDevMode.getBoolean());
    }

    @Test
    public void aNewerVersionOffersAnUpdateWhoseIgnoreIsRememberedAndWhoseDownloadIsInstalled() throws Exception {
        File newer = File.createTempFile("catalogue", ".json");
        // Copies the served catalogue with its version raised from 1.5.8 to 1.6.0, so the app sees
        // a newer release; the replace needs the exact text "version": "1.5.8" with that spacing,
        // otherwise the copy is unchanged.
        Files.write(newer.toPath(), new String(Files.readAllBytes(new File("stubs/stubserver/catalogue.json").toPath()),
                StandardCharsets.UTF_8).replace("\"version\": \"1.5.8\"", "\"version\": \"1.6.0\"").getBytes(StandardCharsets.UTF_8));
        StubServer.start(newer);
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        activity.findViewById(R.id.update_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.6.0", PreferenceClient.checkUpgradeVersionName.getString());

        // Forgets the first dialog, so the wait below only passes when a new dialog is shown.
        ShadowDialog.reset();
        activity.findViewById(R.id.update_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = dm.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // The download queued by the positive button is looked up by its id to check the package
        // URL it fetches.
        DownloadManager.Request request = shadowOf(dm).getRequest(queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID)));
        assertEquals("http://vocab.example/reciteword/v1/apk", shadowOf(request).getUri().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marks the download as finished and sends the completion broadcast; the app then starts
        // an install intent with the package archive MIME type.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("application/vnd.android.package-archive", next().getType());
    }

    @Test
    public void theLatestVersionIsSaidSo() throws Exception {
        // The catalogue served in setUp keeps version 1.5.8, the installed one, so the app only
        // shows the latest-version toast.
        Robolectric.setupActivity(AboutActivity.class).findViewById(R.id.update_button).performClick();
        waitFor(() -> app.getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSatisfactionScoreIsReportedThenMoreAdviceAsked() throws Exception {
        SatisfactionActivity activity = Robolectric.setupActivity(SatisfactionActivity.class);
        ListView scores = activity.findViewById(android.R.id.list);
        // The item at position 11 is sent to the server as an nps of 0.
        scores.performItemClick(scores.getChildAt(11), 11, 11);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        JsonObject sent = StubServer.reports().get(0);
        assertEquals(0, sent.get("nps").getAsInt());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theHelpPageOpensInTheWebViewWithItsTitle() {
        IntentNavigator.openHelp(Robolectric.setupActivity(AboutActivity.class));
        // The help screen is built from the intent openHelp started, as the system would do.
        WebviewActivity help = Robolectric.buildActivity(WebviewActivity.class, next()).setup().get();
        WebView page = help.findViewById(R.id.recite_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("recite_word_help/index.html"));
        assertEquals(app.getString(R.string.help_question), ((Toolbar) help.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * Builds a web view screen for the given url extra and returns its web view.
     */
    private static WebView open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get().findViewById(R.id.recite_webview);
    }

    @Test
    public void theWebViewLoadsWithTheLoginCookiesAndSendsOtherLinksOut() {
        // Signs in a user with session "sess1", whose cookie must reach the web view's cookie
        // store before the page loads.
        YDUserManager.getInstance(app).update("amy", "u1", "persist1", "sess1", "login1", "weixin", null);
        WebView page = open("http://vocab.example/course/exam");
        assertEquals("http://vocab.example/course/exam", shadowOf(page).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie("http://www.dict.example").contains("DICT_SESS=sess1"));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // A feedback link is handled by the app, which opens its own feedback screen instead of
        // loading it.
        assertTrue(client.shouldOverrideUrlLoading(page, "http://vocab.example/feedback"));
        assertEquals(FeedbackActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(page, "tel://4001234567"));
        assertEquals("tel:4001234567", next().getData().toString());
        // Any other link returns false, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://vocab.example/course/pictures"));
    }

    /**
     * A GET request for the missing page, whose main-frame flag decides whether an error counts as
     * a page error or a resource error.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("http://vocab.example/missing");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    /**
     * An error for a host that could not be resolved.
     */
    private static WebResourceError hostNotFound() {
        return new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }

    @Test
    public void aPictureThatFailsToLoadLeavesThePageShown() {
        WebView page = open("http://vocab.example/course/exam");
        // The failing request is not the main frame, as a picture inside the page would be, so the
        // page stays visible and no error view appears.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(false), hostNotFound());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, ((View) page.getParent()).findViewById(R.id.error_view).getVisibility());
    }

    @Test
    public void inDeveloperModeATypedUrlLoadsAfterAnError() {
        PreferenceClient.isDevMode.set(true);
        WebView page = open("http://vocab.example/missing");
        // A main-frame error in developer mode shows the URL field for typing another address.
        shadowOf(page).getWebViewClient().onReceivedError(page, request(true), hostNotFound());
        EditText typed = ((View) page.getParent()).findViewById(R.id.dev_url);
        assertEquals(View.VISIBLE, typed.getVisibility());
        typed.setText("vocab.example/course/exam");
        typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://vocab.example/course/exam", shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getVisibility());
    }
}
