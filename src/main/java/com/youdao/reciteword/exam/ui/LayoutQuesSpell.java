/*
 * Lets the user type the spelling of a word and grades it against the word's ID. setQueData wires
 * everything. If the word was already answered, it shows the earlier input, or the answer value,
 * in red; otherwise it opens the soft keyboard. The keyboard's done action forwards to the submit
 * button. The button's handler stores the typed text on the question, compares it with the word
 * and reports onCorrect, onError or onActionIgnore to the listener.
 */
package com.youdao.reciteword.exam.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.youdao.reciteword.R;
import com.youdao.reciteword.binding.ButtonInputBinding;
import com.youdao.reciteword.exam.choice.ExamQuestion;
import com.youdao.reciteword.exam.choice.QuestionItem;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.FeedbackUtils;
import com.youdao.reciteword.player.PhonePlayerClient;

public class LayoutQuesSpell extends FrameLayout {

    ButtonInputBinding binding;
    private QuestionItem question;
    private ExamQuestion.OnAnswerListener listener;

    public LayoutQuesSpell(Context context) {
        super(context);
        if (!isInEditMode()) {
            initBinding();
        }
    }

    private void initBinding() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_model_spell, this, true);
    }

    public void setQueData(@NonNull QuestionItem model, @NonNull ExamQuestion.OnAnswerListener listener) {
        if (binding == null)
            return;
        this.question = model;
        this.listener = listener;
        if (model.getWord().isHasAnswer()) {
            // For spelling questions the selected index holds the typed string, as set in the
            // submit handler below, so it is cast to CharSequence; with no saved input, the answer
            // index is shown instead.
            if (!TextUtils.isEmpty((CharSequence) model.getSelectedIndex()))
                binding.input.setText((CharSequence) model.getSelectedIndex());
            else
                binding.input.setText((CharSequence) model.getAnswerIndex());
            binding.input.setTextColor(getContext().getResources().getColor(R.color.red_low_sat));
        }
        binding.input.addTextChangedListener(new SpellTextWatcher(this));
        // Done submits through the button only when text is present; it returns true either way,
        // so the action is consumed here.
        binding.input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!TextUtils.isEmpty(binding.input.getText().toString())) {
                    binding.button.performClick();
                }
                return true;
            }
            return false;
        });
        // Posting defers showing the keyboard until the input has been attached and laid out.
        if (!model.getWord().isHasAnswer())
            binding.input.post(() -> {
                AppUtils.showSoftInput(getContext(), binding.input);
            });
        // The button starts disabled for each new question.
        binding.button.setEnabled(false);
        binding.button.setOnClickListener((v) -> {
            if (AppUtils.isFastDoubleClick())
                return;
            AppUtils.hideSoftInput(getContext(), binding.input);
            // An answered word is not graded again; the tap goes to onActionIgnore after the
            // keyboard is hidden.
            if (model.getWord().isHasAnswer()) {
                this.listener.onActionIgnore(v);
                return;
            }
            String src = binding.input.getText().toString();
            if (TextUtils.isEmpty(src))
                return;
            // The raw input is saved before grading, so a reopened question can show it.
            model.setSelectedIndex(src);
            String dst = model.getWord().getWordId();
            // Both sides are lowercased and stripped of everything except ASCII letters before
            // comparing, so case, spaces, hyphens and apostrophes are ignored: "Ice-Cream" and
            // "ice cream" both become "icecream" and match. Letters outside A–Z are removed as
            // well, so "café" is compared as "caf".
            String dstCompat = dst.toLowerCase().replaceAll("[^A-Za-z]+", "");
            String srcCompat = src.toLowerCase().replaceAll("[^A-Za-z]+", "");
            if (dstCompat.equals(srcCompat)) {
                binding.input.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                PhonePlayerClient.getInstance().playCorrectSound();
                this.listener.onCorrect(v);
            } else {
                binding.input.setTextColor(getContext().getResources().getColor(R.color.red_low_sat));
                FeedbackUtils.shakeView(binding.input);
                this.listener.onError(v);
            }
        });
    }

    public LayoutQuesSpell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initBinding();
        }
    }

    public LayoutQuesSpell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initBinding();
        }
    }
}
