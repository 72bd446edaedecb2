/*
 * A voice prompt for exam questions, which inflates its bound layout outside the layout editor.
 * setQueData ties the question's word id to a normal-speed button and a slow button, and
 * auto-plays the word once after 200 ms if it has not been answered. Every playback goes through
 * playWord, which needs a network connection, runs the speaker animation and asks the shared phone
 * player to speak the word id.
 */
package com.youdao.reciteword.exam;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.youdao.reciteword.R;
import com.youdao.reciteword.databinding.LayoutQuestionDesVoiceBinding;
import com.youdao.reciteword.common.utils.NetworkUtils;
import com.youdao.reciteword.common.utils.Stats;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.exam.question.Question;
import com.youdao.reciteword.player.PhonePlayerClient;

public class LayoutQuesVoice extends FrameLayout {

    private LayoutQuestionDesVoiceBinding binding;

    public LayoutQuesVoice(@NonNull Context context) {
        super(context);
        // In edit mode, inflation is skipped, so binding stays null and setQueData returns at
        // once.
        if (!isInEditMode()) {
            inflateBinding();
        }
    }

    public LayoutQuesVoice(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            inflateBinding();
        }
    }

    public LayoutQuesVoice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            inflateBinding();
        }
    }

    private void inflateBinding() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_question_des_voice,
            this, true);
    }

    public void setQueData(@NonNull Question question) {
        if (binding == null) {
            return;
        }
        final String wordId = question.getExamWord().getWordId();
        if (!question.getExamWord().isHasAnswer()) {

            // Only unanswered words auto-play. The 200 ms delay is posted on the root view, so
            // playback starts after this call has returned.
            binding.getRoot().postDelayed(() -> {
                playWord(wordId, false);
            }, 200);
        }

        binding.voiceButton.setOnClickListener(v -> {
            playWord(wordId, false);
            Stats.track(Stats.StatsType.click, "click_exam_trumpet");
        });
        binding.slowButton.setOnClickListener(v -> {
            playWord(wordId, true);
            Stats.track(Stats.StatsType.click, "click_exam_slow");
        });
    }

    private void playWord(String word, boolean slow) {
        // Offline, there is no animation and no playback; the user sees only the connect-network
        // toast.
        if (NetworkUtils.isConnected()) {
            binding.voiceAnimView.playAnimation(500);
            if (slow) {
                PhonePlayerClient.getInstance().speakSlow(word, null, true);
            } else {
                PhonePlayerClient.getInstance().speak(word, null, true);
            }
        } else {
            ToastUtils.show(R.string.connect_network);
        }

    }
}
