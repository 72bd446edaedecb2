/*
 * Collects a typed spelling for a Question and reports it to an ExamCard.ExamActionListener as
 * correct or wrong. setQueData stores the question and listener, pre-fills the input when the
 * question was already answered, and wires three pieces: a text watcher that enables submit only
 * for non-empty text, an Enter key handler that clicks submit, and the submit handler that judges
 * the answer. The answer counts as right when it equals the word id ignoring case; the text color
 * and sound or vibration reflect the result.
 */
package com.youdao.reciteword.exam;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.ClickUtils;
import com.youdao.reciteword.common.utils.VibrateUtils;
import com.youdao.reciteword.databinding.LayoutQuesSpellBinding;
import com.youdao.reciteword.exam.card.ExamCard;
import com.youdao.reciteword.exam.card.Question;
import com.youdao.reciteword.player.PhonePlayerClient;

public class LayoutQuesSpell extends FrameLayout {

    @NonNull
    private LayoutQuesSpellBinding binding;
    private ExamCard.ExamActionListener callback;
    private Question question;

    public LayoutQuesSpell(Context context) {
        super(context);
        if (!isInEditMode()) {
            initBinding();
        }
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

    private void initBinding() {
        binding = (LayoutQuesSpellBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.layout_question_ans_spell, this, true);
    }

    public void setQueData(@NonNull Question queData, @NonNull ExamCard.ExamActionListener answerCallback) {
        // In the layout editor no binding is inflated, so there is nothing to fill.
        if (binding == null) {
            return;
        }
        this.question = queData;
        this.callback = answerCallback;
        if (queData.getExamWord().isHasAnswer()) {
            // An answered question shows the user's earlier spelling, or the correct answer when
            // none was stored, in the wrong-answer color.
            if (!TextUtils.isEmpty((CharSequence) queData.getUserAnswer())) {
                binding.spellInput.setText((CharSequence) queData.getUserAnswer());
            } else {
                binding.spellInput.setText((CharSequence) queData.getAnswer());
            }
            binding.spellInput.setTextColor(getContext().getResources().getColor(R.color.spell_wrong));
        }
        binding.spellInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the input holds text.
                binding.submitButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        binding.spellInput.setOnKeyListener((v, keyCode, event) -> {
            // Enter is consumed so no new line is typed; it submits only when the input holds
            // text.
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (!TextUtils.isEmpty(binding.spellInput.getText().toString())) {
                    binding.submitButton.performClick();
                }
                return true;
            }
            return false;
        });
        if (!queData.getExamWord().isHasAnswer()) {
            // The keyboard is shown only for unanswered questions, and the call is posted so it
            // runs after the input has been attached and laid out.
            binding.spellInput.post(() -> ClickUtils.showKeyboard(getContext(), binding.spellInput));
        }

        // This runs after any pre-fill, and the watcher only reacts to later edits, so a
        // pre-filled answer leaves submit disabled until the text changes.
        binding.submitButton.setEnabled(false);
        binding.submitButton.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                return;
            }

            ClickUtils.hideKeyboard(getContext(), binding.spellInput);

            // Submitting an answered question only reports the tap as ignored.
            if (queData.getExamWord().isHasAnswer()) {
                callback.onActionIgnore(v);
                return;
            }
            String userInput = binding.spellInput.getText().toString();
            if (TextUtils.isEmpty(userInput)) {
                return;
            }
            queData.setUserAnswer(userInput);
            // Case is ignored on both sides, so "Apple" matches the word id "apple"; any other
            // difference counts as wrong.
            if (queData.getExamWord().getWordId().toLowerCase().equals(userInput.toLowerCase())) {
                binding.spellInput.setTextColor(getContext().getResources().getColor(R.color.spell_correct));
                PhonePlayerClient.getInstance().playCorrect();
                callback.onCorrect(v);
            } else {
                binding.spellInput.setTextColor(getContext().getResources().getColor(R.color.spell_wrong));
                VibrateUtils.vibrate(binding.spellInput);
                callback.onError(v);
            }

        });
    }
}
