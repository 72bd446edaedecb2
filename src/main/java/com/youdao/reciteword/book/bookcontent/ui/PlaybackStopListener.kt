/*
 * When a pronunciation finishes, stops the button's animation and the player, and clears the
 * fragment's playing position.
 */
package com.youdao.reciteword.book.bookcontent.ui

import android.view.View
import android.widget.ImageView
import com.youdao.reciteword.player.PhonePlayerClient
import com.youdao.reciteword.player.PlaybackCallback
import com.youdao.reciteword.util.AnimUtils

/**
 * 播放状态监听，用于更新发音按钮。
 */
class PlaybackStopListener internal constructor(private val fragment: WordFragment, private val view: View) : PlaybackCallback() {

    override fun markCompleted() {
        super.markCompleted()
        AnimUtils.stopPlayAnimation(view as ImageView, 2131230998)
        PhonePlayerClient.getInstance().stopPlayback()
        // -1 matches no row, so WordListAdapter.convert binds the static icon on rebind.
        fragment.playingPosition = -1
    }
}
