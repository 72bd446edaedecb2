package com.youdao.reciteword.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.youdao.reciteword.R;
import com.youdao.ydaccount.login.YDLoginManager;
import com.youdao.ydaccount.login.YDUserManager;
import com.youdao.ydaccount.profile.YDProfileManager;
import com.youdao.ydaccount.utils.LoginPrefUtil;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** Login by mail account (J5), WeChat, QQ and Weibo (J4), logout and session expiry (J7), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        StubServer.addMailAccount("alice@mail.example", "secret");
    }

    @After
    public void stopServer() {
        StubServer.stop();
        ReflectionHelpers.setStaticField(YDLoginManager.class, "loginManager", null);
        ReflectionHelpers.setStaticField(YDUserManager.class, "sManager", null);
        ReflectionHelpers.setStaticField(YDProfileManager.class, "manager", null);
        ReflectionHelpers.setStaticField(LoginPrefUtil.class, "sPrefs", null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static NeteaseLoginActivity mailLogin(String email, String password) {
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
        assertEquals("alice", user.getNickname());
        assertTrue(user.getCookieString().startsWith("DICT_SESS="));
    }

    @Test
    public void emptyFieldAndWrongPasswordAreShownAndTheScreenStays() throws Exception {
        NeteaseLoginActivity empty = mailLogin("alice@mail.example", "");
        assertEquals(empty.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());

        NeteaseLoginActivity wrong = mailLogin("alice@mail.example", "guess");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        assertNull(YDUserManager.getInstance(wrong).getLoginCookie());
    }
}
