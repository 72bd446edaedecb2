/*
 * Renders a picture-choice question page. It inflates the text_linear layout, shows the item's
 * title, and stacks a prompt view above an option list. The prompt takes the leftover height and
 * the option list sits 30dp above the bottom. Pressing the top text button skips an already
 * answered word; otherwise it reveals the correct option and reports "don't know" to the pager's
 * activity.
 */
package com.youdao.reciteword.exam.choice;

import android.databinding.DataBindingUtil;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.youdao.reciteword.R;
import com.youdao.reciteword.binding.TextLinearBinding;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.exam.ui.ExamPagerAdapter;
import com.youdao.reciteword.exam.ui.LayoutQuesChoice;
import com.youdao.reciteword.exam.ui.LayoutQuesDes;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;
import com.youdao.reciteword.common.utils.AppUtils;

public class PictureChoiceQuestion extends ExamQuestion {
    public PictureChoiceQuestion(ExamWord word, ExamViewModel viewModel) {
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

        // The cast to LinearLayout.LayoutParams holds only while binding.container is a
        // LinearLayout; zero height with weight 1 lets the prompt fill whatever space the option
        // list leaves.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutQuesDes.getLayoutParams();
        layoutParams.weight = 1f;
        layoutParams.height = 0;
        layoutParams.gravity = Gravity.CENTER;
        layoutQuesDes.setLayoutParams(layoutParams);

        LayoutQuesChoice layoutQuesChoice = new LayoutQuesChoice(pagerAdapter.getActivity());
        layoutQuesChoice.setQueData(getItem(), pagerAdapter.getActivity(), true, false);
        binding.container.addView(layoutQuesChoice);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutQuesChoice.getLayoutParams();
        params.bottomMargin = AppUtils.dp2px(pagerAdapter.getActivity(), 30);
        layoutQuesChoice.setLayoutParams(params);

        // A word already answered wrongly with no option selected gets the alternate button
        // background.
        if (getItem().getWord().isHasAnswer() && !getItem().getWord().isRight()
                && ((int) getItem().getSelectedIndex()) == -1) {
            binding.firstText.setBackgroundResource(R.drawable.btn_answer_ok_no);
        }

        binding.firstText.setOnClickListener(v -> {
            if (getItem().getWord().isHasAnswer()) {
                pagerAdapter.getActivity().onActionIgnore(v);
            } else {
                // getAnswerIndex is still -1 if getOptions has not yet run on this item.
                layoutQuesChoice.markAnswered((int) getItem().getAnswerIndex());
                pagerAdapter.getActivity().onDontKnow(v);
            }
        });

        return binding.getRoot();
    }

    @Override
    protected QuestionItem createItem(ExamWord word) {
        return new PictureChoiceItem(this, word, word);
    }
}
