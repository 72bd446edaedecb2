/*
 * Pager adapter for the guide screen, one page per entry in the activity's guideImages, each
 * inflated from the item layout and removed from the container when the pager destroys it.
 */
package com.youdao.reciteword.activity;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;

class GuidePagerAdapter extends PagerAdapter {
    final GuideActivity activity;

    GuidePagerAdapter(GuideActivity activity) {

        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        return activity.guideImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = LayoutInflater.from(activity.context).inflate(R.layout.item_guide, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_guide);
        TextView textView = (TextView) itemView.findViewById(R.id.guide_btn);
        // Only positions 2 and up show the enter button; with three images, that is just the last
        // page.
        textView.setVisibility(position < 2 ? View.GONE : View.VISIBLE);
        textView.setOnClickListener(activity.guideClickListener);
        imageView.setImageResource(activity.guideImages[position]);
        // The adapter must add the view itself; the pager only keeps the returned key.
        container.addView(itemView);
        return itemView;
    }
}
