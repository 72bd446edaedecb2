/*
 * Checks what each share target receives: a share call opens a dialog whose grid lists the
 * targets, pick taps one and captures the intent the app started, and a missing target app leads
 * to a toast or to no intent at all. install registers a package in Robolectric's package manager
 * so the app finds that target installed. WeChat's reply is fed back through WXEntryActivity,
 * whose toast tells the user the outcome.
 */
package com.youdao.reciteword.share;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.mm.sdk.modelbase.WXBundleKeys;
import com.youdao.reciteword.R;
import com.youdao.reciteword.activity.WebviewActivity;
import com.youdao.reciteword.base.share.ShareHelper;
import com.youdao.reciteword.base.share.ShareInfo;
import com.youdao.reciteword.wxapi.WXEntryActivity;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydaccount.profile.YDProfileManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a score, a book or a web page to WeChat, Moments, QQ and Weibo through the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static WebviewActivity page() {
        // Each test needs a live activity to host the share dialog; the web page screen is built
        // with a url extra and taken through setup.
        return Robolectric.buildActivity(WebviewActivity.class,
                new Intent().putExtra("url", "http://wordapp.example/page")).setup().get();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // Registering the package is what makes the app see the target as installed; tests check
        // the failure first and install afterwards.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the share sheet's item and returns what the app handed to the other app, if anything. */
    private static Intent pick(int position) {
        // The latest dialog is the share sheet that the preceding share call opened.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        // No view is passed; the position doubles as the row id.
        grid.performItemClick(null, position, position);
        // Idling the main looper runs the work the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started, which the not-installed cases assert.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String toastAfterWeChatAnswers(int errCode) {
        // A reply as WeChat would send it: type 2 and the given error code.
        Intent reply = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXBundleKeys.TYPE, 2).putExtra(WXBundleKeys.ERR_CODE, errCode);
        // The entry activity handles the reply and finishes itself.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get().isFinishing());
        // The toast is the outcome: code 0 gives the success string and -2 the cancel string, as
        // the tests below check.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // Android's own bitmaps: a same-size scale hands back its source
    public void aWebPageAskingToShareGoesToAWeChatFriendAndWeChatsAnswerShowsAsSuccess() {
        // WeChat is installed from the start in this test.
        install("com.tencent.mm");
        WebviewActivity page = page();
        WebView web = page.findViewById(R.id.recite_webview);
        // The page's client catches the shareAction link and returns true so the WebView does not
        // load it, opening the sheet from its query: title, content and the encoded share URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "http://wordapp.example/shareAction?title=Words&content=Learn%20with%20me&shareUrl=http%3A%2F%2Fwordapp.example%2Fw"));

        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        List<String> labels = new ArrayList<>();
        // Builds each grid item's view to read its label; this order is what pick positions 0 to 3
        // refer to in every test.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            labels.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.title)).getText().toString());
        }
        assertEquals(asList("微信", "朋友圈", "QQ", "微博"), labels);

        Intent toWeChat = pick(0);
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("wx-reciteword", toWeChat.getStringExtra(WXBundleKeys.APP_ID));
        // Grid item 0 sends scene 0; the score test gets scene 1 from item 1.
        assertEquals(0, toWeChat.getIntExtra(WXBundleKeys.SCENE, -1));
        assertEquals("Words", toWeChat.getStringExtra(WXBundleKeys.MSG_TITLE));
        // The description and share URL arrive percent-decoded from the page's query.
        assertEquals("Learn with me", toWeChat.getStringExtra(WXBundleKeys.MSG_DESCRIPTION));
        assertEquals("http://wordapp.example/w", toWeChat.getStringExtra(WXBundleKeys.MSG_WEBPAGE_URL));
        // A thumbnail is attached as non-empty bytes.
        assertTrue(toWeChat.getByteArrayExtra(WXBundleKeys.MSG_THUMB).length > 0);

        // A reply with code 0 shows the success toast.
        assertEquals(page.getString(R.string.errcode_success), toastAfterWeChatAnswers(0));

        // A second share straight through ShareHelper, with an empty image URL and text; the sheet
        // opens again for it.
        ShareHelper.share(page, new ShareInfo("", "http://wordapp.example/w2", "More words", ""), "test");
        assertEquals("More words", pick(0).getStringExtra(WXBundleKeys.MSG_TITLE));   // the first share's thumbnail was a copy
    }

    @Test
    public void aScoreGoesToMomentsWithItsCountsAndWithoutWeChatOrOnCancelTheUserIsTold() {
        WebviewActivity host = page();
        // The nickname goes into the share URL, form-encoded.
        YDProfileManager.getInstance(host).getProfile().setNickname("Ann Lee");
        // The arguments are the percent, the days and the word count, as the texts below show.
        ShareHelper.shareScore(host, 85, 3, 120);
        // Without WeChat nothing is started and the user is told WeChat is missing.
        assertNull(pick(1));
        assertEquals(host.getString(R.string.share_no_wechat), ShadowToast.getTextOfLatestToast());

        install("com.tencent.mm");
        ShareHelper.shareScore(host, 85, 3, 120);
        Intent toWeChat = pick(1);
        // Grid item 1 sends scene 1.
        assertEquals(1, toWeChat.getIntExtra(WXBundleKeys.SCENE, -1));
        // The title carries days and words, the description the percent.
        assertEquals("3 days of study, 120 words learnt", toWeChat.getStringExtra(WXBundleKeys.MSG_TITLE));
        assertEquals("I did better than 85% of learners", toWeChat.getStringExtra(WXBundleKeys.MSG_DESCRIPTION));
        // The query takes the nickname with its space as "+", the account's user id, then day,
        // word and percent.
        assertEquals("http://share.example/share-book/index.html?username=Ann+Lee&userid="
                        + YDUserManager.getInstance(host).getUserId() + "&day=3&word=120&percent=85",
                toWeChat.getStringExtra(WXBundleKeys.MSG_WEBPAGE_URL));

        // Code -2 gives the cancel toast.
        assertEquals(host.getString(R.string.errcode_cancel), toastAfterWeChatAnswers(-2));
    }

    @Test
    public void aBookGoesToQqWithItsLinkAndWithoutQqTheShareFails() {
        WebviewActivity host = page();
        // The arguments are the book id, the recite type, the owner's name and the book's title.
        ShareHelper.shareBook(host, "b1", "normal", "Ann", "CET4");
        // Without QQ nothing is started and a failure toast appears.
        assertNull(pick(2));
        assertEquals(host.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());

        install("com.tencent.mobileqq");
        ShareHelper.shareBook(host, "b1", "normal", "Ann", "CET4");
        Intent toQq = pick(2);
        assertEquals("com.tencent.mobileqq", toQq.getPackage());
        // The title joins the owner's name and the book title.
        assertEquals("Ann's word list: CET4", toQq.getStringExtra("title"));
        assertEquals(host.getString(R.string.share_words_book_desc), toQq.getStringExtra("summary"));
        // The link carries the book id and recite type, with testMode 0.
        assertEquals("http://share.example/share/index.html?bookId=b1&reciteType=normal&testMode=0", toQq.getStringExtra("targetUrl"));
        // No image is given, so a fixed logo URL is sent.
        assertEquals("http://images.example/share_logo.png", toQq.getStringExtra("imageUrl"));
        // The success toast follows straight after the hand-off.
        assertEquals(host.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboGetsTitleTextAndLinkAsOnePostAndNothingWithoutWeibo() {
        WebviewActivity host = page();
        // ShareInfo takes image URL, link, title and text in that order; the title and text end in
        // their own spaces.
        ShareInfo info = new ShareInfo("http://images.example/l.png", "http://wordapp.example/w", "Words. ", "Learn with me ");
        ShareHelper.share(host, info, "test");
        // Without Weibo nothing is started; unlike the QQ case, no toast is checked.
        assertNull(pick(3));

        install("com.sina.weibo");
        ShareHelper.share(host, info, "test");
        Intent toWeibo = pick(3);
        // Weibo gets a plain ACTION_SEND aimed at its package.
        assertEquals(Intent.ACTION_SEND, toWeibo.getAction());
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        // Title, text and link are joined with no added separator, which is why the trailing
        // spaces matter.
        assertEquals("Words. Learn with me http://wordapp.example/w", toWeibo.getStringExtra(Intent.EXTRA_TEXT));
    }
}
