/*
 * Glide request manager that hands out ReciteRequestBuilder instances and keeps its stored options
 * as ReciteRequestOptions. as() is the one place a builder is created. The asBitmap, asDrawable
 * and load helpers cast what the inherited methods return, which holds when those methods build
 * through as(). loadString, loadUri and loadResource give Drawable requests names distinct from
 * the inherited load overloads.
 */
package com.youdao.reciteword.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ReciteRequestManager extends RequestManager {
    public ReciteRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> ReciteRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // glide and context are fields inherited from RequestManager and filled by the constructor
        // above.
        return new ReciteRequestBuilder<>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public ReciteRequestBuilder<Bitmap> asBitmap() {
        return (ReciteRequestBuilder<Bitmap>)super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public ReciteRequestBuilder<Drawable> asDrawable() {
        return (ReciteRequestBuilder<Drawable>)super.asDrawable();
    }

    @CheckResult
    @NonNull
    public ReciteRequestBuilder<Drawable> loadString(@Nullable String string) {
        // The inherited load starts from a Drawable builder, hence the Drawable type.
        return (ReciteRequestBuilder<Drawable>)super.load(string);
    }

    @CheckResult
    @NonNull
    public ReciteRequestBuilder<Drawable> loadUri(@Nullable Uri uri) {
        return (ReciteRequestBuilder<Drawable>)super.load(uri);
    }

    @CheckResult
    @NonNull
    public ReciteRequestBuilder<Drawable> loadResource(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (ReciteRequestBuilder<Drawable>)super.load(resourceId);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Anything that is not a ReciteRequestOptions is copied into a fresh one via apply, so
        // both branches store options of that type.
        if (requestOptions instanceof ReciteRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new ReciteRequestOptions().apply(requestOptions));
        }
    }
}
