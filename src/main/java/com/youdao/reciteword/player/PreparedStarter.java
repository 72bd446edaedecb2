/*
 * Starts the MediaPlayer once asynchronous preparation of streamed audio finishes.
 */
package com.youdao.reciteword.player;

import android.media.MediaPlayer;

class PreparedStarter implements MediaPlayer.OnPreparedListener {

    final PhonePlayerClient client;

    PreparedStarter(PhonePlayerClient client) {
        this.client = client;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
