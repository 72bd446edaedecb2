/*
 * Base listener for one playback: completion, error or an explicit markCompleted set a one-way
 * finished flag, and onError returns false so MediaPlayer also reports completion.
 */
package com.youdao.reciteword.player;

import android.media.MediaPlayer;

public abstract class PlaybackCallback implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private boolean finished;

    public void markCompleted() {
        if (finished) {
            return;
        }
        finished = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        markCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        markCompleted();
        return false;
    }
}
