/*
 * Presents a listening question as a speaker image that plays the word's pronunciation. For
 * unanswered words, setQueData auto-plays the audio 200 ms later. Each tap on the image replays
 * the audio and records a click statistic. playWord runs the wave animation and the audio only
 * when the network is available; otherwise it shows a toast.
 */
package com.youdao.reciteword.exam.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.youdao.reciteword.R;
import com.youdao.reciteword.binding.ImageWaveBinding;
import com.youdao.reciteword.exam.choice.QuestionItem;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.player.PhonePlayerClient;

public class LayoutQuesVoice extends FrameLayout {

    private ImageWaveBinding binding;

    public LayoutQuesVoice(@NonNull Context context) {
        super(context);
        if (!isInEditMode()) {
            initBinding();
        }
    }

    private void initBinding() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_model_image, this, true);
    }

    public void setQueData(@NonNull QuestionItem model) {
        if (binding == null)
            return;
        // The word ID serves as the audio key for the player and is captured by both lambdas
        // below.
        String word = model.getWord().getWordId();
        if (!model.getWord().isHasAnswer()) {
            // 未作答时延迟自动播放读音
            binding.getRoot().postDelayed(() -> playWord(word, false), 200);
        }
        binding.imageView.setOnClickListener((view) -> {
            playWord(word, false);
            Stats.track(Stats.StatsType.click, "click_exam_trumpet");
        });
    }

    public LayoutQuesVoice(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initBinding();
        }
    }

    private void playWord(String word, boolean isSlow) {
        // Without a network connection only the toast appears; no animation or playback starts.
        if (NetworkUtils.isNetworkAvailable()) {
            binding.waveView.playWave(500);
            // Both callers in this class pass false, so the rate-audio branch is not reached from
            // here.
            if (isSlow) {
                PhonePlayerClient.getInstance().playRateAudio(word, null, true);
            } else {
                PhonePlayerClient.getInstance().playWordAudio(word, null, true);
            }
        } else {
            ToastUtils.showToast(R.string.net_poor_fail_tip);
        }
    }

    public LayoutQuesVoice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initBinding();
        }
    }
}
