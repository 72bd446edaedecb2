package com.youdao.reciteword.common.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.c_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The overrides here only narrow the return type to ReciteRequestOptions by casting what super
 * returns. The casts succeed only while the base methods return this object or a clone of it;
 * Object.clone keeps the runtime class. ReciteRequestBuilder and ReciteRequestManager depend on
 * every options object being this type.
 */
public final class ReciteRequestOptions extends RequestOptions implements Cloneable {

    /**
     * This gives a readable name that ReciteRequestBuilder.centerCrop calls.
     */
    @CheckResult
    @NonNull
    public final ReciteRequestOptions centerCrop() {
        return (ReciteRequestOptions) super.c();
    }

    /**
     * Unlike the other overrides, this one ignores super's return value and always returns this.
     */
    @Override
    @NonNull
    public final ReciteRequestOptions D()  {
        super.D();
        return this;
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions E() {
        return (ReciteRequestOptions) super.E();
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions F() {
        return (ReciteRequestOptions) super.F();
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions G() {
        return (ReciteRequestOptions) super.G();
    }

    /**
     * The cast holds because clone keeps the ReciteRequestOptions runtime class.
     */
    @Override
    @CheckResult
    public final ReciteRequestOptions clone() {
        return (ReciteRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions b(boolean b) {
        return (ReciteRequestOptions) super.b(b);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions b(@DrawableRes int placeholderId) {
        return (ReciteRequestOptions) super.b(placeholderId);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions b() {
        return (ReciteRequestOptions) super.b();
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions sizeMultiplier(@FloatRange(from = 0.0D, to = 1.0D) float sizeMultiplier) {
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
    public final ReciteRequestOptions a(@DrawableRes int errorId) {
        return (ReciteRequestOptions)super.a(errorId);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions a(boolean useUnlimitedSourceGeneratorsPool) {
        return (ReciteRequestOptions) super.a(useUnlimitedSourceGeneratorsPool);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions override(int width, int height) {
        return (ReciteRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions a(@NonNull c_2 signature) {
        return (ReciteRequestOptions) super.a(signature);
    }

    @Override
    @CheckResult
    @NonNull
    public final <Y> ReciteRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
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
    public final ReciteRequestOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (ReciteRequestOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public final ReciteRequestOptions apply(@NonNull RequestOptions other) {
        return (ReciteRequestOptions) super.apply(other);
    }

    @Override
    @NonNull
    public final ReciteRequestOptions a() {
        return (ReciteRequestOptions) super.a();
    }
}
