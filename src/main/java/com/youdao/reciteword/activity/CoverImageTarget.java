/*
 * Glide target that turns a loaded cover drawable into a bitmap and sends it to
 * ListBookPreviewActivity's views instead of the wrapped ImageView. The activity's cover view gets
 * the bitmap, and its icon view gets a blurred copy.
 */
package com.youdao.reciteword.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.youdao.reciteword.util.BitmapUtil;

class CoverImageTarget extends DrawableImageViewTarget {

    final ListBookPreviewActivity activity;

    CoverImageTarget(ListBookPreviewActivity listBookPreviewActivity, ImageView view) {
        super(view);
        this.activity = listBookPreviewActivity;
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        // The base class's handling is not called, so this method sets nothing on the ImageView
        // given to the constructor.
        Bitmap bitmap = BitmapUtil.drawableToBitmap(resource);
        activity.coverView.setCover(bitmap);
        activity.iconView.setImageBitmap(BitmapUtil.blur(bitmap, 50, false));
    }
}
