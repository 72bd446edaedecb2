/*
 * Renders a translation-choice question page from the text_linear layout: title text, a prompt
 * view, then the option list, with the top text button wired to skip or to give up. It passes
 * false as the option view's third flag, where the picture question passes true.
 */
package com.youdao.reciteword.exam.choice;

import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.reciteword.R;
import com.youdao.reciteword.binding.TextLinearBinding;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.exam.ui.ExamPagerAdapter;
import com.youdao.reciteword.exam.ui.LayoutQuesChoice;
import com.youdao.reciteword.exam.ui.LayoutQuesDes;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;

public class TransChoiceQuestion extends ExamQuestion {
    public TransChoiceQuestion(ExamWord word, ExamViewModel viewModel) {
        super(word, viewModel);
    }

    @Override
    public View createView(final ExamPagerAdapter pagerAdapter, ViewGroup container) {
        TextLinearBinding binding = DataBindingUtil
                .inflate(LayoutInflater.from(pagerAdapter.getActivity()), R.layout.text_linear, container, false);

        binding.secondText.setText((CharSequence) getItem().getTitle());
        LayoutQuesDes layoutQuesDes = new LayoutQuesDes(pagerAdapter.getActivity());
        layoutQuesDes.setQueData(getItem(), true);
        binding.container.addView(layoutQuesDes);
        LayoutQuesChoice layoutQuesChoice = new LayoutQuesChoice(pagerAdapter.getActivity());
        layoutQuesChoice.setQueData(getItem(), pagerAdapter.getActivity(), false, false);
        binding.container.addView(layoutQuesChoice);
        // The alternate background marks a word answered wrongly while no option is selected.
        if (getItem().getWord().isHasAnswer() && !getItem().getWord().isRight()
                && ((int) getItem().getSelectedIndex()) == -1) {
            binding.firstText.setBackgroundResource(R.drawable.btn_answer_ok_no);
        }

        // On an answered word the button only forwards onActionIgnore; otherwise the correct
        // option is marked first and then the activity gets onDontKnow. The marked index is -1 if
        // getOptions has not yet run on this item.
        binding.firstText.setOnClickListener(v -> {
            if (getItem().getWord().isHasAnswer()) {
                pagerAdapter.getActivity().onActionIgnore(v);
            } else {
                layoutQuesChoice.markAnswered((int) getItem().getAnswerIndex());
                pagerAdapter.getActivity().onDontKnow(v);
            }
        });

        return binding.getRoot();
    }

    @Override
    protected QuestionItem createItem(ExamWord word) {
        return new TransChoiceItem(this, word, word);
    }
}
