/*
 * RequestOptions subclass whose overrides only narrow the return type to ReciteRequestOptions, so
 * chains stay typed. Each override calls the base method and casts the result; the cast holds
 * while the base returns this object or a clone of it, since cloning keeps the runtime class. The
 * class and every override are final. ReciteRequestBuilder and ReciteRequestManager turn plain
 * options into this type through apply.
 */
package com.youdao.reciteword.common.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ReciteRequestOptions extends RequestOptions implements Cloneable {

    @CheckResult
    @NonNull
    public final ReciteRequestOptions centerCrop() {
        return (ReciteRequestOptions) super.centerCrop();
    }

    @Override
    @NonNull
    public final ReciteRequestOptions lock()  {
        // Marks these options as locked; after that the base class refuses further changes unless
        // auto-clone is on.
        super.lock();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions fitCenter() {
        return (ReciteRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions centerInside() {
        return (ReciteRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions circleCrop() {
        return (ReciteRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    public final ReciteRequestOptions clone() {
        return (ReciteRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions skipMemoryCache(boolean skip) {
        // Passing true makes this load neither read from nor write to the memory cache.
        return (ReciteRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions placeholder(@DrawableRes int placeholderId) {
        return (ReciteRequestOptions) super.placeholder(placeholderId);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions dontAnimate() {
        return (ReciteRequestOptions) super.dontAnimate();
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
        // Scales the target size before loading; for example 0.5 on a 200 by 100 target loads at
        // 100 by 50. The annotation limits the value to the range 0 through 1.
        return (ReciteRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (ReciteRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions priority(@NonNull Priority priority) {
        return (ReciteRequestOptions)super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions error(@DrawableRes int errorId) {
        return (ReciteRequestOptions)super.error(errorId);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (ReciteRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions override(int width, int height) {
        // Loads at the given pixel size instead of the size of the target view.
        return (ReciteRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions signature(@NonNull Key signature) {
        // Adds a key that becomes part of the cache key, so changing it forces a fresh load of the
        // same model.
        return (ReciteRequestOptions) super.signature(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public final <Y> ReciteRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        // Typed option setter; the Y parameter ties the value's type to the option's type.
        return (ReciteRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (ReciteRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (ReciteRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (ReciteRequestOptions) super.transform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions apply(@NonNull RequestOptions other) {
        // Copies the options set on other onto this object; values set in other win over the
        // existing ones.
        return (ReciteRequestOptions) super.apply(other);
    }

    @Override
    @NonNull
    public final ReciteRequestOptions autoClone() {
        // Locks these options; after that each change is applied to a clone and the clone is
        // returned, leaving this object unchanged.
        return (ReciteRequestOptions) super.autoClone();
    }
}
