/*
 * Glide listener for a bitmap cover load. A successful, non-null bitmap is handed to the
 * BookCoverView.OnCoverLoadListener callback, and failures are passed over here.
 */
package com.youdao.reciteword.view;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class CoverLoadListener implements RequestListener<Bitmap> {
    final BookCoverView coverView;
    final BookCoverView.OnCoverLoadListener callback;

    CoverLoadListener(BookCoverView coverView, BookCoverView.OnCoverLoadListener callback) {
        this.coverView = coverView;
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's normal handling of the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        if (resource != null) {
            callback.onCoverLoaded(resource);
        }
        // False lets Glide still deliver the bitmap to the target, so the callback observes the
        // load alongside it rather than replacing it.
        return false;
    }
}
