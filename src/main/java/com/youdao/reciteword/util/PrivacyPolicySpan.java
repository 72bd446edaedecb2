package com.youdao.reciteword.util;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.youdao.reciteword.common.utils.IntentNavigator;

/**
 * The linked words of the privacy dialog that open the privacy policy page.
 */
public class PrivacyPolicySpan extends ClickableSpan {
    private final Activity activity;

    public PrivacyPolicySpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        IntentNavigator.openWebUrl(activity, "http://foundation.example/privacypolicy/redirect?le=en&product=reciteword");
    }
}
