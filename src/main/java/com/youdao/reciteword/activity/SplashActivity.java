package com.youdao.reciteword.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.reciteword.util.EventLogger;
import com.youdao.ydaccount.login.YDLoginManager;

public class SplashActivity extends AppCompatActivity {

    public static void start(Context context, Uri data) {
        Intent intent = new Intent(context, SplashActivity.class);
        // The Uri is passed on only when it is non-null.
        if (data != null) {
            intent.setData(data);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventLogger.logEvent("hot_start_net");
        // Login state arrives asynchronously through SplashCookieListener.
        YDLoginManager.getInstance(this).isLogin(new SplashCookieListener(this));
    }

    private void navigateHome(boolean logined) {
        // Having a current book goes straight to main, whatever the login state. Otherwise login
        // decides between choosing a book and logging in.
        if (LearningBookManager.getInstance().hasCurrentBook()) {
            IntentNavigator.openMain(this);
            finish();
        } else {
            if (logined) {
                IntentNavigator.openChooseBook(this);
            } else {
                IntentNavigator.openLogin(this);
            }
            finish();
        }
    }

    final void checkGuideAndNavigate(boolean logined) {
        // Guide versions below 2 show the guide first. Every branch finishes the splash, so Back
        // does not return to it.
        if (PreferenceClient.guideversion.getInt() < 2) {
            IntentNavigator.openGuide(this);
            finish();
        } else {
            navigateHome(logined);
        }
    }

}
