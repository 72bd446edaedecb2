/*
 * Hides the guide screen's indicator when the pager settles on page index 2 and shows it on every
 * other page; scroll-state and scroll-offset events are ignored.
 */
package com.youdao.reciteword.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Owning activity, kept so its indicator view can be toggled on each page change.
     */
    final GuideActivity guideActivity;

    GuidePageChangeListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 2) {
            guideActivity.indicator.setVisibility(View.GONE);
        } else {
            guideActivity.indicator.setVisibility(View.VISIBLE);
        }
    }
}
