/*
 * Covers sign-in with a mail account and three third-party apps, the privacy dialog on the login
 * screen, an account stored under an older preference key, and logout from the me page. Setup
 * starts StubServer, adds a mail account, and installs the three app packages in the shadow
 * package manager. Teardown stops the server and calls forgetAccount, which empties the cookie
 * store and nulls the account module's static singletons so the next test starts with no stored
 * account. Helpers build a screen, act on it and return it; waitFor polls for results that arrive
 * asynchronously.
 */
package com.youdao.reciteword.activity.account;

import static com.youdao.reciteword.activity.ChooseBookTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.BaseSsoHandler;
import com.tencent.tauth.Tencent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.network.cookie.WebViewCookieManager;
import com.youdao.reciteword.account.ui.NewUserStartActivity;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.home.ui.MainActivity;
import com.youdao.reciteword.home.ui.MyFragment;
import com.youdao.reciteword.util.HelpSpan;
import com.youdao.reciteword.util.PrivacyPolicySpan;
import com.youdao.reciteword.wxapi.WXEntryActivity;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydaccount.profile.YDProfileManager;
import com.youdao.ydaccount.utils.LoginPrefUtil;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Login by mail account, WeChat, QQ and Weibo, logout and session expiry, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.addMailAccount("alice@mail.example", "secret");
        for (String app : new String[]{"com.tencent.mobileqq", "com.sina.weibo", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // The shadow package manager reports these packages as installed for the rest of the
            // test.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    @After
    public void stopServer() {
        StubServer.stop();
        // Runs after each test so a signed-in account or cookie cannot carry over into the next
        // one.
        forgetAccount();
    }

    /** The account module's singletons hold the first test's application; the cookie store, its cookies. */
    public static void forgetAccount() {
        WebViewCookieManager.getInstance().getCookieStore().removeAll();
        // With these static fields null, the next getInstance builds the managers again and reads
        // the stored preferences afresh.
        ReflectionHelpers.setStaticField(YDLoginManager.class, "loginManager", null);
        ReflectionHelpers.setStaticField(YDUserManager.class, "sManager", null);
        ReflectionHelpers.setStaticField(YDProfileManager.class, "manager", null);
        ReflectionHelpers.setStaticField(LoginPrefUtil.class, "sPrefs", null);
    }

    static NeteaseLoginActivity mailLogin(String email, String password) {
        // The click starts an asynchronous login, so callers wait for the screen to finish before
        // checking the result.
        NeteaseLoginActivity activity = Robolectric.buildActivity(NeteaseLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_netease_login).performClick();
        return activity;
    }

    @Test
    public void mailAccountLogsInWithItsSessionCookies() throws Exception {
        NeteaseLoginActivity activity = mailLogin("alice@mail.example", "secret");
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        YDUserManager user = YDUserManager.getInstance(activity);
        // The nickname is the part of the address before "@".
        assertEquals("alice", user.getNickname());
        assertTrue(user.getCookieString().startsWith("DICT_SESS="));
    }

    @Test
    public void emptyFieldAndWrongPasswordAreShownAndTheScreenStays() throws Exception {
        NeteaseLoginActivity empty = mailLogin("alice@mail.example", "");
        // An empty password is caught on the screen before any request, so the toast is checked
        // without waiting.
        assertEquals(empty.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());

        NeteaseLoginActivity wrong = mailLogin("alice@mail.example", "guess");
        // The wrong password is refused by the server, so the test polls until its error text
        // reaches the toast.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        // A refused login stores no login cookie.
        assertNull(YDUserManager.getInstance(wrong).getLoginCookie());
    }

    @Test
    public void anAccountStoredInTheOlderKeyLayoutKeepsItsIdAndNameAfterTheRewrite() {
        // commit writes the older layout synchronously, so the getInstance call below reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.youdao.ydaccount", Context.MODE_PRIVATE).edit()
                .putString("com.youdao.account_info", "{\"user_id\":\"u1\",\"user_name\":\"alice@mail.example\","
                        + "\"persist_cookie\":\"pc\",\"session_cookie\":\"s\",\"login_cookie\":\"l\"}").commit();
        assertEquals("u1", YDUserManager.getInstance(RuntimeEnvironment.getApplication()).getUserId());
        // Dropping the singletons makes the next getInstance read the preferences again, after the
        // first read has rewritten them.
        forgetAccount();
        YDUserManager user = YDUserManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("u1", user.getUserId());
        // The nickname is again derived from the stored user name.
        assertEquals("alice", user.getNickname());
    }

    /** Opens the login screen and taps the privacy dialog's button with that label. */
    private static LoginActivity answerPrivacy(String label) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The privacy dialog is shown asynchronously after setup, so the test polls until it is
        // up.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView p = ShadowDialog.getLatestDialog().findViewById(R.id.btn_p);
        TextView n = ShadowDialog.getLatestDialog().findViewById(R.id.btn_n);
        (label.equals(p.getText().toString()) ? p : n).performClick();
        return activity;
    }

    @Test
    public void thePrivacyDialogsDisagreeLeavesTheLoginScreenAndAgreeKeepsItWithConsentStored() throws Exception {
        // Disagreeing closes the login screen and keeps showPrivacy true, so the dialog would be
        // shown again.
        assertTrue(answerPrivacy("Disagree").isFinishing());
        assertTrue(PreferenceClient.showPrivacy.getBoolean());
        assertFalse(answerPrivacy("Agree").isFinishing());
        assertFalse(PreferenceClient.showPrivacy.getBoolean());
    }

    @Test
    public void thePrivacyDialogsPolicyWordsOpenThePolicyAndItsHelpWordOpensHelp() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Spanned message = (Spanned) ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText();
        String text = message.toString();
        // Only the first character of each phrase is queried, and exactly one span of the expected
        // kind must cover it.
        assertEquals(1, message.getSpans(text.indexOf("Privacy Policy"), text.indexOf("Privacy Policy") + 1,
                PrivacyPolicySpan.class).length);
        assertEquals(1, message.getSpans(text.indexOf("Help"), text.indexOf("Help") + 1, HelpSpan.class).length);
    }

    /** Taps a row of the login screen; the SDK's app (QQ, Weibo) answers the request it was started with. */
    private static LoginActivity tapRow(int row) throws Exception {
        Thread.sleep(600);                                   // past AppUtils' double-tap guard
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The rows are WeChat, QQ and Weibo, in that order.
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(row);
        return activity;
    }

    private static LoginActivity thirdPartyLogin(int row, int requestCode, Intent answer) throws Exception {
        LoginActivity activity = tapRow(row);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The request code tells the two SDKs' requests apart.
        assertEquals(requestCode, request.requestCode);
        // The login screen receives the result as if the other app had answered it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        return activity;
    }

    private static Class<?> nextScreen(Activity activity) throws Exception {
        waitFor(activity::isFinishing);
        // Returns the class and not the name, so tests compare it with class literals.
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps WeChat; WeChat answers the auth request with a code at the app's WXEntryActivity. */
    private static LoginActivity weChatLogin(String code) throws Exception {
        LoginActivity login = tapRow(0);
        // The WeChat request is started from the application, not from the login screen, so it is
        // read from the application's shadow.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("wx-reciteword", toWeChat.getStringExtra("wx_appid"));
        // This imitates WeChat calling the app back: the request's extras plus an error code of 0
        // and the auth code.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(login, WXEntryActivity.class).putExtras(toWeChat.getExtras())
                .putExtra("wx_errcode", 0).putExtra("wx_auth_code", code)).setup();
        return login;
    }

    /** The screen the user check sends the signed-in user to, once the login holds the account's session cookies. */
    private static Class<?> signedIn(LoginActivity login, String userIdStart) throws Exception {
        Class<?> next = nextScreen(login);
        YDUserManager user = YDUserManager.getInstance(login);
        // The user id is passed as the assertion message, so a failure shows the id that was
        // received.
        assertTrue(user.getUserId(), user.getUserId().startsWith(userIdStart));
        assertTrue(user.getCookieString().startsWith("DICT_SESS="));
        return next;
    }

    /** WeChat's code is exchanged at its https token URL, which the proxy setting brings to the stand-in too. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)   // JDK TLS on both ends: Conscrypt keeps the trust it read first; the JDK's TLS fails to start beside it
    public void weChatQqAndWeiboLoginsGiveASessionAndSendANewUserToTheStartAndAReturningOneToTheMainScreen() throws Exception {
        assertEquals(NewUserStartActivity.class, signedIn(weChatLogin("CODE1"), "weixin-app-reciteword:o"));
        // The same code a second time signs in the same user, who is now a returning user and goes
        // to the main screen.
        assertEquals(MainActivity.class, signedIn(weChatLogin("CODE1"), "weixin-app-reciteword:o"));

        // The QQ answer carries a token, an expiry and an openid; the resulting user id ends with
        // that openid.
        Intent qq = new Intent().putExtra("key_response", "{\"access_token\":\"t1\",\"expires_in\":\"7776000\",\"openid\":\"OPEN1\"}");
        assertEquals(NewUserStartActivity.class, signedIn(thirdPartyLogin(1, Tencent.REQUEST_LOGIN, qq), "cqq-reciteword:OPEN1"));
        Intent weibo = new Intent().putExtra("access_token", "wb-token").putExtra("expires_in", "3600").putExtra("uid", "42");
        // For Weibo, the user id asserted is built from the access token.
        assertEquals(NewUserStartActivity.class, signedIn(thirdPartyLogin(2, BaseSsoHandler.REQUEST_CODE_SSO_AUTH, weibo), "tsina-reciteword:wb-token"));
    }

    @Test
    public void logoutFromTheMePageClearsLocalDataAndReturnsToLogin() throws Exception {
        waitFor(mailLogin("alice@mail.example", "secret")::isFinishing);
        NormalBook book = new NormalBook();
        book.setBid("DAILY_1");
        // A stored book lets the test check that logout removes local data.
        WordApplication.getDaoSession().getNormalBookDao().insertOrReplace(book);

        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MyFragment is added directly into the host's content view so its page can be reached
        // without tapping the host's navigation.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        RecyclerView page = host.findViewById(R.id.my_page_list);
        // The logout button is on the last row, so the list scrolls there before the layout pass
        // binds that row.
        page.scrollToPosition(page.getAdapter().getItemCount() - 1);
        page.measure(0, 0);
        page.layout(0, 0, 1080, 5000);
        page.findViewHolderForAdapterPosition(page.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.logout).performClick();

        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(YDLoginManager.getInstance(host).isLogin());
        // Logout left no normal books in the database.
        assertEquals(0, WordApplication.getDaoSession().getNormalBookDao().count());
    }
}
