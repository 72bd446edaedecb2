/*
 * Builds a three-page guide from a fixed list of drawables, inflating a fresh page for each
 * position. The finish button is shown only on the last page, and a tap on it calls the listener
 * given to the constructor. ViewInjector rebinds the two view fields on every page, so they refer
 * to the page built last.
 */
package com.youdao.reciteword.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.utils.BitmapUtils;

/**
 * 引导页面的pageadapter
 */
public class GuidePagerAdaper extends PagerAdapter implements View.OnClickListener {
    @ViewId(R.id.guide_img)
    ImageView guideImg;
    @ViewId(R.id.guide_finish_now)
    View finishNowBtn;

    private Context context;

    private GuideFinishListener finishListener;

    /**
     * The page count follows this array's length, so adding a drawable adds a page and moves the
     * finish button to it.
     */
    private int[] guideImages = {R.drawable.guide_img_01, R.drawable.guide_img_02, R.drawable.guide_img_03};

    public GuidePagerAdaper(Context context, GuideFinishListener finishListener) {
        this.context = context;
        this.finishListener = finishListener;
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.guide_layout, container, false);

        //绑定控件
        ViewInjector.inject(this, view);

        guideImg.setImageBitmap(BitmapUtils.loadBitmap(context, guideImages[position]));
        // With three images only position 2 gets the visible, clickable button; the other pages
        // keep the button as the layout defines it.
        if (position == guideImages.length - 1) {
            finishNowBtn.setVisibility(View.VISIBLE);
            finishNowBtn.setOnClickListener(this);
        }

        container.addView(view);

        return view;
    }

    @Override
    public void onClick(View view) {
        // The listener may be null, in which case the tap does nothing.
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public static interface GuideFinishListener {
        public void onFinish();
    }
}
