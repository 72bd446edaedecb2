package com.youdao.reciteword;

import android.app.Application;
import android.graphics.Typeface;

import app.config.AuthConfig;
import app.volley.VolleyManager;

import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.core.env.DeviceInfoHolder;
import com.youdao.reciteword.db.DBOpenHelper;
import com.youdao.reciteword.db.gen.DaoMaster;
import com.youdao.reciteword.db.gen.DaoSession;
import com.youdao.reciteword.model.ExamModel;
import com.youdao.reciteword.model.LearningModel;
import com.youdao.reciteword.network.cookie.WebViewCookieManager;
import com.youdao.reciteword.push.AppPush;

public class WordApplication extends Application {

    private static final String DB_NAME = "wordbook";

    /**
     * The account server: LoginConsts takes its login URLs from this prefix when it loads.
     */
    private static final String ACCOUNT_URL_PREFIX = "http://account.example";

    /**
     * The account types (acc) the account server knows the app's QQ, Weibo and WeChat logins by; its
     * login reply names them back in "from" (LoginResponse).
     */
    private static final String QQ_ACCOUNT = "cqq-reciteword";

    private static final String WEIBO_ACCOUNT = "tsina-reciteword";

    private static final String WECHAT_ACCOUNT = "weixin-app-reciteword";

    /**
     * The app id WeChat knows the app by (registerApp, and the appid of WeChat's token exchange).
     */
    private static final String WECHAT_APP_ID = "wx-reciteword";

    /**
     * The app secret WeChat's token exchange checks beside the app id.
     */
    private static final String WECHAT_APP_SECRET = "wx-reciteword-secret";

    /**
     * The app key Weibo knows the app by (AuthInfo, for login and share).
     */
    private static final String WEIBO_APP_KEY = "wb-reciteword";

    private static final String PHONETIC_FONT = "fonts/phonetic.ttf";

    private static WordApplication instance;

    private static DaoSession daoSession;

    // The group being learnt and its test, handed from one screen to the next.
    private LearningModel learningModel;

    private ExamModel examModel;

    private Typeface phoneticTypeface;

    public static WordApplication getInstance() {
        return instance;
    }

    /**
     * Opens the database on first use, so that its helpers work from any thread after start.
     */
    public static synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            DBOpenHelper helper = new DBOpenHelper(instance, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }

    /**
     * Account settings first (LoginConsts reads them when it loads), then the request queue the
     * account module and Volley requests share, then the device values (which also go to the login
     * manager), then the analytics buckets that carry those values, then the cookies web pages get.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AuthConfig.getInstance().setBuilder(new AuthConfig.Builder()
                .setAppKey(ACCOUNT_URL_PREFIX)
                .setAppSecret(QQ_ACCOUNT)
                .setSource(WEIBO_ACCOUNT)
                .setAccessToken(WECHAT_ACCOUNT)
                .setLanguage(WECHAT_APP_ID)
                .setPackageSign(WECHAT_APP_SECRET)
                .setState(WEIBO_APP_KEY)
                .setPackageName(getPackageName()));
        VolleyManager.init(this);
        WebViewCookieManager.init(this);
        DeviceInfoHolder.init(this);
        Stats.init(this);
        AppPush.start(this);
    }

    public LearningModel getLearningModel() {
        return learningModel;
    }

    public void setLearningModel(LearningModel learningModel) {
        this.learningModel = learningModel;
    }

    public ExamModel getExamModel() {
        return examModel;
    }

    public void setExamModel(ExamModel examModel) {
        this.examModel = examModel;
    }

    /**
     * The font that has the phonetic symbols, loaded from the assets once.
     */
    public synchronized Typeface getPhoneticTypeface() {
        if (phoneticTypeface == null) {
            phoneticTypeface = Typeface.createFromAsset(getAssets(), PHONETIC_FONT);
        }
        return phoneticTypeface;
    }
}
