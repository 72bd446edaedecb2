/*
 * Pages through three guide images, inflating one page per image. Each page's views are injected
 * into this adapter's fields, then filled in. Only the last page shows the finish view, and its
 * click calls the supplied OnFinishListener.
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

public class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * The page count comes from this array, so adding an image adds a page and moves the finish
     * view to it.
     */
    private int[] guideImageResIds = {R.drawable.guide_img_01,
            R.drawable.guide_img_02, R.drawable.guide_img_03};

    private Context context;

    @ViewId(R.id.guide_img)
    private ImageView guideImage;
    @ViewId(R.id.guide_finish_now)
    private View finishNowView;

    private OnFinishListener finishListener;

    public GuidePagerAdapter(Context context,
            OnFinishListener finishListener) {
        this.context = context;
        this.finishListener = finishListener;
    }

    @Override
    public int getCount() {
        return guideImageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, the object instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View guideView = LayoutInflater.from(context).inflate(
                R.layout.guide_layout, container, false);
        // Rebinds guideImage and finishNowView to this new page, so the fields always point at the
        // most recently created page.
        ViewInjector.inject(this, guideView);
        guideImage.setImageResource(guideImageResIds[position]);
        // For three images this is position 2. Earlier pages keep the finish view at its layout
        // default.
        if (position == guideImageResIds.length - 1) {
            finishNowView.setVisibility(View.VISIBLE);
            finishNowView.setOnClickListener(this);
        }
        container.addView(guideView);
        return guideView;
    }

    @Override
    public void onClick(View v) {
        // A null listener makes the finish click do nothing.
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
