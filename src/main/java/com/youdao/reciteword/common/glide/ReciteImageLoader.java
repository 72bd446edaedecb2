/*
 * Static shortcuts that load an image from a URL string, a Uri, a drawable resource or a bitmap
 * source into an ImageView. Each one takes a ReciteRequestBuilder from ReciteGlide.with(context),
 * sets options on it, and ends with into(imageView), which starts the load. The option setters
 * store the options on the builder and return that same builder, so their return values can be
 * ignored. Most helpers pass one drawable id as both placeholder and error, so loading and failure
 * look the same.
 */
package com.youdao.reciteword.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;

public class ReciteImageLoader {

    public static void loadCroppedUri(Context context, Uri rawUri, @DrawableRes int placeholderId, ImageView imageView) {
        ReciteRequestBuilder<Drawable> requestBuilder = ReciteGlide.with(context)
                .loadUri(rawUri);
        requestBuilder.placeholder(placeholderId);
        requestBuilder.error(placeholderId);
        // Scales the image to fill the ImageView and crops the overflow; loadUrl and loadUri skip
        // this step.
        requestBuilder.centerCrop();
        requestBuilder.into(imageView);
    }

    public static void loadUrl(Context context, String url, int placeholderId, ImageView imageView) {
        ReciteRequestBuilder<Drawable> requestBuilder = ReciteGlide.with(context)
                .loadString(url);
        requestBuilder.placeholder(placeholderId);
        requestBuilder.error(placeholderId);
        requestBuilder.into(imageView);
    }

    public static void loadUri(Context context, Uri rawUri, int placeholderId, ImageView imageView) {
        ReciteRequestBuilder<Drawable> requestBuilder = ReciteGlide.with(context)
                .loadUri(rawUri);
        requestBuilder.placeholder(placeholderId);
        requestBuilder.error(placeholderId);
        requestBuilder.into(imageView);
    }

    public static void loadResource(Context context, @DrawableRes int srcId, @DrawableRes int placeholderId, ImageView imageView) {
        ReciteRequestBuilder<Drawable> requestBuilder = ReciteGlide.with(context)
                .loadResource(srcId);
        requestBuilder.placeholder(placeholderId);
        requestBuilder.error(placeholderId);
        requestBuilder.centerCrop();
        requestBuilder.into(imageView);
    }

    public static void loadAvatar(Context context, String url, @DrawableRes int placeholderId, ImageView imageView) {
        // Both the http and https forms of the same address match, and null or any other string
        // passes through unchanged.
        if ("https://static.example/dict/luna_comments/images/avatar.png".equals(url)
                || "http://static.example/dict/luna_comments/images/avatar.png".equals(url)) {
            url = null; // the default avatar address is loaded as no image
        }
        ReciteRequestBuilder<Drawable> requestBuilder = ReciteGlide.with(context)
                .loadString(url);
        requestBuilder.placeholder(placeholderId);
        requestBuilder.error(placeholderId);
        requestBuilder.centerCrop();
        requestBuilder.into(imageView);
    }

    public static void loadBitmap(Context context, String url, int placeholderId, ImageView imageView, RequestListener<Bitmap>  requestListener) {
        ReciteRequestBuilder<Bitmap> requestBuilder = ReciteGlide.with(context).asBitmap()
                .load(url);
        requestBuilder.placeholder(placeholderId);
        requestBuilder.error(placeholderId);
        // Decodes to a Bitmap rather than a Drawable, so the listener receives the Bitmap itself;
        // listener replaces any listener set earlier instead of adding to it.
        requestBuilder.requestListener(requestListener)
                .into(imageView);
    }

    public static void loadCached(Context context, String url, ImageView imageView) {
        ReciteRequestBuilder<Drawable> requestBuilder = ReciteGlide.with(context)
                .loadString(url);
        // Nothing is read from or written to the disk cache, so without a memory-cache hit the
        // image comes from its source again; no placeholder or error drawable is set here.
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
        // Fades the new image in over 100 milliseconds.
        requestBuilder.transition(new DrawableTransitionOptions().crossFade(100))
                .into(imageView);
    }
}
