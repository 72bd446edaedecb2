/*
 * Runs username-and-password login in two network steps. login() reads the name and password from
 * the manager's Params, getPCAndPCI() fetches a public key (pc) and a key id (pci), and
 * getLoginInfo() sends the encrypted credentials and turns the reply into a stored session. Each
 * step reports a failure through YDLoginManager.deliverError and stops there. The context,
 * userName and userPwd fields are set by login() and read later by the asynchronous callbacks, so
 * login() must run first.
 */
package com.youdao.ydaccount.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.volley.HeaderResponse;

import com.youdao.ydaccount.constant.LoginConsts;
import com.youdao.ydaccount.internet.CommonInfo;
import com.youdao.ydaccount.internet.LoginException;
import com.youdao.ydaccount.internet.LoginLoader;
import com.youdao.ydaccount.internet.LoginVolley;
import com.youdao.ydaccount.utils.EncryptUtil;
import com.youdao.ydaccount.utils.StringUtil;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网易登录
 */
public class NetEaseLogin extends BaseLogin {
    /**
     * Application context captured in login() and used by every later callback, including ones
     * that run after the Activity may be gone.
     */
    private Context context;
    private String userName;
    private String userPwd;

    /**
     * 获取 cookie
     */
    private void getLoginInfo(String pc, String pci) {
        try {
            // The pci value fills the format slot of the login URL, and the string form of the
            // CommonInfo singleton is appended after it.
            String urlSrt = String.format(LoginConsts.URS_HTTP_LOGIN_URL, pci) + CommonInfo.getInstance();
            // The password is converted to MD5 form before it goes into the form body, so the
            // plain password never enters the request.
            String md5Pwd = StringUtil.convertToMD5Format(userPwd);
            String body = String.format("username=%s&password=%s", userName, md5Pwd);
            // pc arrives as hex text. It is hex-decoded into key bytes, the body is RSA-encrypted
            // with them, and the ciphertext is hex-encoded back into text for the "lo" parameter.
            byte[] encrypted = EncryptUtil.rsa(body.getBytes("UTF-8"), EncryptUtil.hexDecode(pc.getBytes("UTF-8")));
            body = new String(EncryptUtil.hexEncode(encrypted), "UTF-8");

            Map<String, String> map = new HashMap<>();
            map.put("lo", body);

            LoginVolley.doNetworkResponseRequest(urlSrt, map, new YDLoginManager.NetworkListener<HeaderResponse>() {
                @Override
                public void onError(LoginException e) {
                    YDLoginManager.getInstance(context).deliverError(e);
                }

                @Override
                public void onSuccess(HeaderResponse result) {
                    try {
                        // Decodes with the charset named in the response headers, falling back to
                        // UTF-8 when none is given.
                        String response = new String(result.data, HttpHeaderParser.parseCharset(result.headers,
                                "UTF-8"));
                        JSONObject jsonObject = new JSONObject(response);
                        String username = jsonObject.optString("username");
                        String userid = jsonObject.optString("userid");
                        String dictPc = jsonObject.optString("DICT-PC");
                        // The session and login cookies come from Set-Cookie headers rather than
                        // the JSON body, so allHeaders is searched by cookie name.
                        String dictSess = LoginLoader.parseSetCookie(result.allHeaders, "DICT_SESS");
                        String dictLogin = LoginLoader.parseSetCookie(result.allHeaders, "DICT_LOGIN");

                        // All five values are required, and a reply missing any one of them is
                        // reported as an unknown error instead of a partial login.
                        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(userid)
                                || TextUtils.isEmpty(dictPc) || TextUtils.isEmpty(dictSess)
                                || TextUtils.isEmpty(dictLogin)) {
                            YDLoginManager.getInstance(context).deliverError(
                                    new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                            return;
                        }

                        // Stores the session with type "urstoken", which
                        // YDLoginManager.getLoginType maps back to NETEASE and getNickname uses to
                        // trim the mail domain.
                        YDUserManager.getInstance(context).update(username, userid,
                                dictPc, dictSess, dictLogin, "urstoken", null);

                        // deliverSuccess still loads the profile before the caller's listener
                        // hears of success.
                        YDLoginManager.getInstance(context).deliverSuccess(response);

                    } catch (Exception e) {
                        e.printStackTrace();

                        YDLoginManager.getInstance(context).deliverError(
                                new LoginException(LoginException.ERROR_CODE.UNKNOWN));

                    }
                }
            });

        } catch (Exception e) {
            // Catches failures while building the request, such as an unsupported encoding or a
            // bad key, and reports them as unknown.
            e.printStackTrace();

            YDLoginManager.getInstance(context).deliverError(
                    new LoginException(LoginException.ERROR_CODE.UNKNOWN));

        }
    }

    /**
     * 用户登录的第一步，获取 pc 和 pci 值
     */
    private void getPCAndPCI() {

        // Asks for key material with "urstoken" and "rsa"; the reply must hold both pc and pci.
        LoginLoader.getPCAndPCI("urstoken", "rsa",
                new YDLoginManager.NetworkListener<JSONObject>() {
                    @Override
                    public void onError(LoginException e) {
                        YDLoginManager.getInstance(context).deliverError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            // getString throws JSONException when a key is absent, which lands in
                            // the catch below; the empty check handles keys that are present but
                            // blank.
                            String pc = result.getString("pc");
                            String pci = result.getString("pci");

                            if (TextUtils.isEmpty(pc) || TextUtils.isEmpty(pci)) {
                                YDLoginManager.getInstance(context).deliverError(
                                        new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                                return;
                            }

                            // The second step starts only here, so getLoginInfo always receives
                            // non-empty pc and pci.
                            getLoginInfo(pc, pci);

                        } catch (JSONException e) {
                            e.printStackTrace();

                            YDLoginManager.getInstance(context).deliverError(
                                    new LoginException(LoginException.ERROR_CODE.UNKNOWN));
                        }
                    }
                });
    }

    @Override
    public void login(Activity activity) {
        // The application context is kept instead of the Activity, so the asynchronous steps hold
        // no reference to the Activity.
        context = activity.getApplicationContext();

        Params params = YDLoginManager.getInstance(context).getParams();
        userName = params.getUserName();
        userPwd = params.getPwd();

        // Empty credentials fail at once with PASSWORD_ERROR, and no network call is made.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPwd)) {
            YDLoginManager.getInstance(context).deliverError(
                    new LoginException(LoginException.ERROR_CODE.PASSWORD_ERROR));
            return;
        }

        getPCAndPCI();
    }
}
