/*
 * Playback callback tied to one view and an optional sentence icon. When playback completes, it
 * stops the play animation at the given index on the view. If it was built with an icon, it also
 * calls playSentence on that icon with false. Weak references mean the callback does not keep
 * these views alive, so each one is checked before use.
 */
package com.youdao.reciteword.login;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.player.PlaybackCallback;
import com.youdao.reciteword.util.AnimUtils;

import java.lang.ref.WeakReference;

public class PlayIconListener extends PlaybackCallback {

    private WeakReference<View> viewRef;
    private int index;
    private WeakReference<ImageView> iconRef;

    public PlayIconListener(View view, int index) {
        this.viewRef = new WeakReference<>(view);
        this.index = index;
    }

    public PlayIconListener(View view, int index, ImageView iconRef) {
        this.viewRef = new WeakReference<>(view);
        this.index = index;
        this.iconRef = new WeakReference<>(iconRef);
    }

    @Override
    public void markCompleted() {
        super.markCompleted();
        // The view may already have been collected, so get() can return null here.
        if (viewRef.get() != null) {
            AnimUtils.stopPlayAnimation(viewRef.get(), index);
        }

        // iconRef stays null when the two-argument constructor is used, so both the reference and
        // its target are checked.
        if (iconRef != null && iconRef.get() != null) {
            PhonePlayerClient.getInstance().playSentence(iconRef.get(), false);
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Adds nothing to the base error handling; the result of PlaybackCallback's onError is
        // returned unchanged.
        return super.onError(player, what, extra);
    }
}
