/*
 * Glide request builder whose option setters keep the stored options typed as ReciteRequestOptions
 * and whose overrides return the Recite type, so chained calls stay on this class.
 * ReciteRequestManager creates instances through its as() method. The setters change this builder
 * in place and return this, so callers need not reassign the result.
 */
package com.youdao.reciteword.common.glide;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class ReciteRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable{

    /**
     * Package-private, so only code in this package can create one; ReciteRequestManager.as()
     * builds them.
     */
    ReciteRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public ReciteRequestBuilder<TranscodeType> placeholder(@DrawableRes int placeholderResourceId) {
        // Reuses the options when they are already a ReciteRequestOptions. Otherwise it copies
        // them into a new ReciteRequestOptions via apply, so the next setter takes the first
        // branch. The same pattern runs in centerCrop, diskCacheStrategy and error.
        if (getMutableOptions() instanceof ReciteRequestOptions) {
            requestOptions = ((ReciteRequestOptions) getMutableOptions()).placeholder(placeholderResourceId);
        } else {
            requestOptions = new ReciteRequestOptions().apply(requestOptions).placeholder(placeholderResourceId);
        }
        return this;
    }

    @CheckResult
    @Override
    public ReciteRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is a ReciteRequestBuilder and the cast
        // holds.
        return (ReciteRequestBuilder<TranscodeType>) super.clone();
    }

    @CheckResult
    @NonNull
    public ReciteRequestBuilder<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof ReciteRequestOptions) {
            requestOptions = ((ReciteRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new ReciteRequestOptions().apply(requestOptions).centerCrop();
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ReciteRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        if (getMutableOptions() instanceof ReciteRequestOptions) {
            requestOptions = ((ReciteRequestOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new ReciteRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }
        return this;
    }

    @CheckResult
    @NonNull
    public ReciteRequestBuilder<TranscodeType> requestListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Goes through listener, which replaces any listener set before; addListener below keeps
        // the earlier listeners and adds this one.
        return (ReciteRequestBuilder<TranscodeType>)super.listener(requestListener);
    }

    @CheckResult
    @NonNull
    public ReciteRequestBuilder<TranscodeType> error(@DrawableRes int errorId) {
        if (getMutableOptions() instanceof ReciteRequestOptions) {
            // The error drawable is shown when the load fails; ReciteImageLoader passes the
            // placeholder id here as well.
            requestOptions = ((ReciteRequestOptions) getMutableOptions()).error(errorId);
        } else {
            requestOptions = new ReciteRequestOptions().apply(requestOptions).error(errorId);
        }
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public ReciteRequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
        // Returns this after the base call so the static type stays ReciteRequestBuilder, relying
        // on the base call to change this builder's own state. The same pattern runs through
        // transition, addListener and the String, Uri and Object loads.
        super.apply(requestOptions);
        return this;
    }
    @CheckResult
    @NonNull
    public ReciteRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }
    @CheckResult
    @NonNull
    @Override
    public ReciteRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        super.addListener(requestListener);
        return this;
    }
    @CheckResult
    @NonNull
    @Override
    public ReciteRequestBuilder<TranscodeType> load(@Nullable Object model) {
        super.load(model);
        return this;
    }
    @CheckResult
    @NonNull
    @Override
    public ReciteRequestBuilder<TranscodeType> load(@Nullable String model) {
        super.load(model);
        return this;
    }
    @CheckResult
    @NonNull
    @Override
    public ReciteRequestBuilder<TranscodeType> load(@Nullable Uri model) {
        super.load(model);
        return this;
    }
    @CheckResult
    @NonNull
    @Override
    public ReciteRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer model) {
        // Unlike the other loads, this one casts the base result, which succeeds when the base
        // returns this builder.
        return (ReciteRequestBuilder<TranscodeType>)super.load(model);
    }
}
