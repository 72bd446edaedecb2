/*
 * A book-cover card that inflates its own layout: an image, a tags line, a title, a date and a
 * badge. Construction inflates the children, binds the annotated fields, then applies text sizes
 * and bottom margins from XML attributes or dp defaults. The setCover overloads load a URL or Uri
 * through ReciteImageLoader, or set a Bitmap or resource id directly. The text setters and
 * setTextHidden adjust the labels afterwards.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.common.annotation.ViewInjector;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.common.utils.AppUtils;

/**
 * 教材封面View
 * 更新教材封面的图片、标签、标题和日期
 **/
public class BookCoverView extends FrameLayout {

    @ViewId(R.id.iv_book_cover_image)
    private ImageView bgImageView;

    @ViewId(R.id.tv_book_tags)
    private TextView tagsView;

    @ViewId(R.id.tv_book_title)
    private TextView titleView;

    @ViewId(R.id.tv_book_update_date)
    private TextView dateView;

    @ViewId(R.id.iv_badge)
    private ImageView badgeView;

    /**
     * Kept from construction for the loader calls in setCover.
     */
    private Context context;

    public interface OnCoverLoadListener {
        void onCoverLoaded(Bitmap bitmap);
    }

    public BookCoverView(@NonNull Context context) {
        this(context, null);
    }

    public BookCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_word_book, this, true);
        // The annotated fields are used right after this call, so it must follow the inflate that
        // adds the children with those ids.
        ViewInjector.inject(this, this);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BookCoverView);
        // Skipped in the layout editor preview. Raw indices follow the attribute order of
        // R.styleable.BookCoverView; sizes come back in pixels.
        if (!isInEditMode()) {
            try {
                float tagsSize = a.getDimensionPixelSize(4, AppUtils.dp2px(7.0F));
                float titleSize = a.getDimensionPixelSize(1, AppUtils.dp2px(12.0F));
                float dateSize = a.getDimensionPixelSize(0, AppUtils.dp2px(7.0F));
                float tagsMarginBottom = a.getDimensionPixelSize(3, AppUtils.dp2px(4.0F));
                float dateMarginBottom = a.getDimensionPixelSize(2, AppUtils.dp2px(10.0F));
                // COMPLEX_UNIT_PX is used because the values are already pixels; the default sp
                // unit would scale them a second time.
                tagsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagsSize);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
                dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dateSize);

                // The casts require these text views to sit in a LinearLayout, or they throw
                // ClassCastException. Left and right margins are fixed at 4dp.
                final LinearLayout.LayoutParams tagsParams = (LinearLayout.LayoutParams) tagsView.getLayoutParams();
                tagsParams.setMargins(AppUtils.dp2px(4.0F), 0, AppUtils.dp2px(4.0F), (int) tagsMarginBottom);

                final LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                titleParams.setMargins(AppUtils.dp2px(4.0F), 0, AppUtils.dp2px(4.0F), (int) tagsMarginBottom);

                final LinearLayout.LayoutParams dateParams = (LinearLayout.LayoutParams) dateView.getLayoutParams();
                dateParams.setMargins(AppUtils.dp2px(4.0F), 0, AppUtils.dp2px(4.0F), (int) dateMarginBottom);
                // Margins were changed on the existing params objects, which does not trigger a
                // layout by itself, so each view requests one.
                tagsView.requestLayout();
                titleView.requestLayout();
                dateView.requestLayout();
            } finally {
                a.recycle();
            }
        }
    }

    public ImageView getBgImageView() {
        return bgImageView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Placeholder labels that setTags, setTitle and setDate overwrite.
        tagsView.setText("词单标签");
        titleView.setText("词单封面标题");
        dateView.setText("更新日期");
    }

    public void setCover(String url) {
        ReciteImageLoader.loadUrl(context, url, R.drawable.word_book_cover_temp, bgImageView);
    }

    /**
     * Like the URL version, but the result goes through a CoverLoadListener built from this view
     * and the caller's listener.
     */
    public void setCover(String url, final OnCoverLoadListener onCoverLoadListener) {
        ReciteImageLoader.loadBitmap(context, url, R.drawable.word_book_cover_temp, bgImageView, new CoverLoadListener
                (this, onCoverLoadListener));
    }

    public void setCover(Uri uri) {
        ReciteImageLoader.loadUri(context, uri, R.drawable.word_book_cover_temp, bgImageView);
    }

    /**
     * Bitmap and resource covers are set directly on the calling thread, without the loader.
     */
    public void setCover(Bitmap bitmap) {
        bgImageView.setImageBitmap(bitmap);
    }

    public void setCover(int resId) {
        bgImageView.setImageResource(resId);
    }

    public void setDate(String date) {
        dateView.setText(date);
    }

    public void setTags(String tags) {
        tagsView.setText(tags);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * GONE rather than INVISIBLE, so hidden labels also give up their space; the badge follows the
     * same flag.
     */
    public void setTextHidden(boolean hidden) {
        if (tagsView != null)
            tagsView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (titleView != null)
            titleView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (dateView != null)
            dateView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (badgeView != null)
            badgeView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

}
