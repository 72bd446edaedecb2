/*
 * Plays pronunciation audio for words and example sentences through one shared MediaPlayer held by
 * a lazily created singleton, plus a separate short-lived player for the correct-answer sound. The
 * public play methods start a frame animation on the tapped view, then call playWordAudio.
 * playWordAudio first tries a cached file in the external cache dir and falls back to streaming a
 * URL with the accent type appended. A PlaybackCallback installed as completion and error listener
 * is marked completed when playback ends, fails or cannot start. When observing a lifecycle, the
 * client stops the word player on pause, stop and destroy.
 */
package com.youdao.reciteword.player;

import android.arch.lifecycle.DefaultLifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.WordApplication;
import com.youdao.reciteword.common.preference.PreferenceClient;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.login.PlayIconListener;
import com.youdao.reciteword.util.AnimUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class PhonePlayerClient implements DefaultLifecycleObserver {
    /**
     * Volatile so that threads passing the unlocked check in getInstance see a fully constructed
     * object.
     */
    private static volatile PhonePlayerClient instance;
    /**
     * Shared by word, sentence and rate playback and reused via reset, so starting a new clip cuts
     * off the one playing.
     */
    private MediaPlayer wordPlayer;
    /**
     * Null until the first correct sound; it is replaced on every call.
     */
    private MediaPlayer effectPlayer;

    private PhonePlayerClient() {
        wordPlayer = new MediaPlayer();
        wordPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two racing threads from each creating one.
     */
    public static PhonePlayerClient getInstance() {
        if (instance == null) {
            synchronized (PhonePlayerClient.class) {
                if (instance == null) {
                    instance = new PhonePlayerClient();
                }
            }
        }
        return instance;
    }

    /**
     * Precondition: effectPlayer is non-null; nulling it afterwards tells playCorrectSound there
     * is nothing left to release.
     */
    private void releaseEffectPlayer() {
        effectPlayer.stop();
        effectPlayer.release();
        effectPlayer = null;
    }

    /**
     * Does nothing when the preference is off; the previous effect player is released first so
     * rapid answers do not pile up players, and create can return null, hence the check.
     */
    public void playCorrectSound() {
        if (!PreferenceClient.playCorrectSound.getBoolean()) {
            return;
        }
        if (effectPlayer != null) {
            releaseEffectPlayer();
        }
        effectPlayer = MediaPlayer.create(WordApplication.getInstance(), R.raw.sound_right);
        if (effectPlayer != null) {
            effectPlayer.start();
        }
    }

    /**
     * Reset leaves the player idle, ready for a new data source. The listeners are cleared, so a
     * callback interrupted this way is never marked completed.
     */
    public synchronized void stopPlayback() {
        if (wordPlayer == null) {
            return;
        }
        // stop is only valid while playing, but reset works from any state, so it runs
        // unconditionally.
        if (wordPlayer.isPlaying()) {
            wordPlayer.stop();
        }
        wordPlayer.reset();

        wordPlayer.setOnCompletionListener(null);
        wordPlayer.setOnErrorListener(null);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stopPlayback();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        stopPlayback();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        stopPlayback();
    }

    /**
     * Spaces become '+' so a phrase stays one query value, e.g. "ice cream" gives audio=ice+cream;
     * no other character is escaped.
     */
    private String buildAudioUrl(String word) {
        return "http://dict.example/dictvoice?audio=" + word.replace(' ', '+');
    }

    /**
     * Every streamed request passes through here, so each URL gets the accent type parameter.
     */
    private void playAudioUrl(String url, PlaybackCallback playbackCallback, boolean autoPlay) {
        prepareAndPlayUrl(appendAccentType(url), playbackCallback, autoPlay);
    }

    private boolean playCachedWord(String word, PlaybackCallback playbackCallback) {
        return playFile(getCacheFile(word), playbackCallback);
    }

    /**
     * Returns false without touching the player when the file is null or absent, which makes
     * playWordAudio fall back to streaming. Prepare is synchronous because the source is local. An
     * IOException or IllegalStateException also yields false.
     */
    private synchronized boolean playFile(File file, PlaybackCallback playbackCallback) {
        if ((file != null) && file.exists()) {
            if (playbackCallback != null) {
                wordPlayer.setOnCompletionListener(playbackCallback);
                wordPlayer.setOnErrorListener(playbackCallback);
            }
            wordPlayer.reset();
            try {
                wordPlayer.setDataSource(file.getAbsolutePath());
                wordPlayer.prepare();
                wordPlayer.start();
                return true;
            } catch (IOException | IllegalStateException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * With the accent preference off, "hello" ends as audio=hello&rate=1&type=2 once
     * appendAccentType runs.
     */
    private String buildRateAudioUrl(String word) {
        return "http://dict.example/dictvoice?audio=" + word.replace(' ', '+') + "&rate=1";
    }

    /**
     * The path is the external cache dir, a separator, and the word plus ".zj", e.g. "hello" maps
     * to hello.zj there.
     */
    private File getCacheFile(String word) {
        return new File(WordApplication.getInstance().getExternalCacheDir()
                + File.separator + String.format("%s.zj", word));
    }

    /**
     * A cached file wins; the URL is streamed only when the file is missing or fails to play.
     */
    public synchronized void playWordAudio(String word, PlaybackCallback playbackCallback, boolean autoPlay) {
        boolean played = playCachedWord(word, playbackCallback);
        if (played) {
            return;
        }
        playAudioUrl(buildAudioUrl(word), playbackCallback, autoPlay);
    }

    /**
     * Without a network, a toast is shown only for autoPlay, and the callback is still marked
     * completed. Otherwise the player prepares asynchronously so the fetch does not block the
     * caller, and PreparedStarter starts it once ready. Any exception while setting up the source
     * marks the callback completed instead of propagating.
     */
    private void prepareAndPlayUrl(String url, final PlaybackCallback playbackCallback, boolean autoPlay) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            if (autoPlay) {
                ToastUtils.showToast(R.string.network_not_connect);
            }
            if (playbackCallback != null) {
                playbackCallback.markCompleted();
            }
            return;
        }
        if (playbackCallback != null) {
            wordPlayer.setOnCompletionListener(playbackCallback);
            wordPlayer.setOnErrorListener(playbackCallback);
        }
        wordPlayer.reset();

        try {
            wordPlayer.setDataSource(url);
            wordPlayer.prepareAsync();
            wordPlayer.setOnPreparedListener(new PreparedStarter(this));
        } catch (Exception e) {
            if (playbackCallback != null) {
                playbackCallback.markCompleted();
            }
        }
    }

    /**
     * Always streams; the cache is never consulted for rate audio.
     */
    public synchronized void playRateAudio(String word, PlaybackCallback playbackCallback, boolean autoPlay) {
        playAudioUrl(buildRateAudioUrl(word), playbackCallback, autoPlay);
    }

    private String appendAccentType(String url) {
        // type为1时为英音，2为美音
        StringBuilder sb = new StringBuilder(url);
        sb.append("&type=");
        if (PreferenceClient.phoneAccentEN.getBoolean()) {
            sb.append("1");
        } else {
            sb.append("2");
        }
        return sb.toString();
    }

    /**
     * Logs a play_word event whose source is word_only for auto play and word_content otherwise,
     * then plays.
     */
    public void playWord(TextView tvWord, String word, boolean isAutoPlay, boolean isFromWordPanel) {
        if ((tvWord != null) && !TextUtils.isEmpty(word)) {
            HashMap<String, String> map = new HashMap<>(2);
            map.put("type", "word");
            map.put("source", isAutoPlay ? "word_only" : "word_content");
            Stats.trackAction("play_word", map);
            // isFromWordPanel, not isAutoPlay, becomes the autoPlay flag, so only it decides
            // whether the offline toast appears.
            playTextAudio(tvWord, word, isFromWordPanel);
        }
    }

    public void playTextAudio(TextView tvWord, String word, boolean isFromWordPanel) {
        if (tvWord != null) {
            AnimUtils.playFrameAnimation(tvWord, R.drawable.anim_play_audio, 2);
            playWordAudio(word, new PlayIconListener(tvWord, R.drawable.ic_play_white_24dp, null), isFromWordPanel);
        }
    }

    public void playSentence(ImageView ivSentence, boolean isFromWordPanel) {
        // The tag string is handled exactly like a word: it names the cache file and becomes the
        // audio query value.
        String voiceUrl = (String) ivSentence.getTag();
        if (TextUtils.isEmpty(voiceUrl)) {
            return;
        }
        AnimUtils.playFrameAnimation(ivSentence, R.drawable.anim_play_audio);
        getInstance().playWordAudio(voiceUrl,
                new PlayIconListener(ivSentence, R.drawable.ic_play_white_24dp), isFromWordPanel);
        HashMap<String, String> map = new HashMap<>(2);
        map.put("type", "sentence");
        map.put("source", "word_content");
        Stats.trackAction("play_sentence", map);
    }

    /**
     * Passes false for autoPlay, so no toast appears when offline.
     */
    public void playWordWithImage(TextView tvWord, String word, ImageView wordImage) {
        if ((tvWord != null) && !TextUtils.isEmpty(word)) {
            AnimUtils.playFrameAnimation(tvWord, R.drawable.anim_play_audio, 2);
            playWordAudio(word, new PlayIconListener(tvWord, R.drawable.ic_play_white_24dp, wordImage), false);
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }
}
