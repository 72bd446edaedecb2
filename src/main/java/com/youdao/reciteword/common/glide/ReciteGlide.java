/*
 * Entry point that hands out Glide request managers typed as ReciteRequestManager, so callers can
 * use the extra builder methods without casting.
 */
package com.youdao.reciteword.common.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class ReciteGlide {

    @NonNull
    public static ReciteRequestManager with(@NonNull Context context) {
        // The cast throws ClassCastException unless Glide is set up to create ReciteRequestManager
        // instances.
        return (ReciteRequestManager) Glide.with(context);
    }

    @NonNull
    public static ReciteRequestManager with(@NonNull FragmentActivity activity) {
        return (ReciteRequestManager) Glide.with(activity);
    }
}
