package com.youdao.reciteword.util;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.youdao.reciteword.common.utils.IntentNavigator;

/**
 * The linked words of the privacy dialog that open the help page.
 */
public class HelpSpan extends ClickableSpan {
    private final Activity activity;

    public HelpSpan(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        IntentNavigator.openHelp(activity);
    }
}
