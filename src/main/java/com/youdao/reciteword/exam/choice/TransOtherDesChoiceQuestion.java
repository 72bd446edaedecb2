/*
 * Builds an exam page that shows a LayoutQuesDes above a LayoutQuesChoice of word ids, using a
 * TransOtherDesChoiceData item. createView puts the title in text_linear's second text and hands
 * the first text's click to the activity.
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

public class TransOtherDesChoiceQuestion extends ExamQuestion {


    public TransOtherDesChoiceQuestion(ExamWord word, ExamViewModel model) {
        super(word, model);
    }

    @Override
    protected QuestionItem createItem(ExamWord word) {
        // The same ExamWord is both the base word and the answer word.
        return new TransOtherDesChoiceData(this, word, word);
    }

    @Override
    public View createView(ExamPagerAdapter item, ViewGroup container) {
        @SuppressWarnings("all") TextLinearBinding binding = DataBindingUtil.inflate(LayoutInflater.from(item.getActivity()), R.layout.text_linear, container, false);
        binding.secondText.setText((CharSequence) getItem().getTitle());

        LayoutQuesDes des = new LayoutQuesDes(item.getActivity());
        // Passes false, unlike the other Des pages, which pass true.
        des.setQueData(getItem(), false);
        binding.container.addView(des);

        final LayoutQuesChoice choice = new LayoutQuesChoice(item.getActivity());
        choice.setQueData(getItem(), item.getActivity(),false, true);
        binding.container.addView(choice);

        // Highlights the first text only for an answered, not-right word whose selected index is
        // still -1.
        if (getItem().getWord().isHasAnswer() && !getItem().getWord().isRight() && ((int) getItem().getSelectedIndex()) == -1) {
            binding.firstText.setBackgroundResource(R.drawable.exam_donknow_bg);
        }
        binding.firstText.setOnClickListener(v -> {
            if (getItem().getWord().isHasAnswer()) {
                item.getActivity().onActionIgnore(v);
            } else {
                // The correct slot is marked on the choice layout before onDontKnow is called.
                choice.markAnswered((int) getItem().getAnswerIndex());
                item.getActivity().onDontKnow(v);
            }
        });
        return binding.getRoot();
    }

}
