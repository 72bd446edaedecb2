/*
 * Shows a swipeable intro of guide images with a circle indicator, then routes the user onward.
 * The pager adapter and page-change listener are separate classes that read this activity's
 * guideImages and guideClickListener. Tapping the guide button records guide version 2 in
 * preferences and calls enterApp.
 */
package com.youdao.reciteword.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;
import com.youdao.reciteword.R;
import com.youdao.reciteword.account.ui.NewUserStartActivity;
import com.youdao.reciteword.activity.base.BaseActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.IntentNavigator;
import com.youdao.reciteword.learning2.LearningBookManager;
import com.youdao.ydaccount.login.YDLoginManager;

public class GuideActivity extends BaseActivity {
    @ViewId(R.id.guide_indicator)
    CirclePageIndicator indicator;
    @ViewId(R.id.guide_pager)
    private ViewPager viewPager;
    int[] guideImages = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    private PagerAdapter pagerAdapter = new GuidePagerAdapter(this);

    View.OnClickListener guideClickListener = v -> {
        PreferenceClient.guideversion.setInt(2);
        enterApp();
    };

    /**
     * Logged-in users go to the main screen if a current book exists, else to the new-user start
     * screen; everyone else goes to login. Every branch finishes this activity, so back does not
     * return to the guide.
     */
    private void enterApp() {
        if (YDLoginManager.getInstance(this).isLogin()) {
            if (LearningBookManager.getInstance().hasCurrentBook()) {
                IntentNavigator.openMain(GuideActivity.this);
                finish();
            } else {
                startActivity(new Intent(this, NewUserStartActivity.class));
                finish();
            }
        } else {
            IntentNavigator.openLogin(this);
            finish();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // With three images, a limit of 2 keeps every page alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new GuidePageChangeListener(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
}
