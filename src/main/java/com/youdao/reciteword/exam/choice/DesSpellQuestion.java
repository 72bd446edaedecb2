/*
 * Builds an exam page that shows a LayoutQuesDes above a LayoutQuesSpell for a typed answer, using
 * a DesSpellData item. createView sets the title in text_linear's second text and routes the first
 * text's click to the activity.
 */
package com.youdao.reciteword.exam.choice;

import android.databinding.DataBindingUtil;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youdao.reciteword.R;
import com.youdao.reciteword.binding.TextLinearBinding;
import com.youdao.reciteword.db.entity.ExamWord;
import com.youdao.reciteword.exam.ui.ExamPagerAdapter;
import com.youdao.reciteword.exam.ui.LayoutQuesDes;
import com.youdao.reciteword.exam.ui.LayoutQuesSpell;
import com.youdao.reciteword.exam.viewmodel.ExamViewModel;

public class DesSpellQuestion extends ExamQuestion {


    public DesSpellQuestion(ExamWord word, ExamViewModel model) {
        super(word, model);
    }

    @Override
    protected QuestionItem createItem(ExamWord word) {
        // The same ExamWord is both the base word and the answer word.
        return new DesSpellData(this, word, word);
    }

    @Override
    public View createView(ExamPagerAdapter item, ViewGroup container) {
        @SuppressWarnings("all") TextLinearBinding binding = DataBindingUtil.inflate(LayoutInflater.from(item.getActivity()), R.layout.text_linear, container, false);
        binding.secondText.setText((CharSequence) getItem().getTitle());

        LayoutQuesDes des = new LayoutQuesDes(item.getActivity());
        // Passes true, like the other Des pages except TransOtherDesChoiceQuestion.
        des.setQueData(getItem(), true);
        binding.container.addView(des);

        LayoutQuesSpell spell = new LayoutQuesSpell(item.getActivity());
        spell.setQueData(getItem(), item.getActivity());
        binding.container.addView(spell);

        // The check is on empty typed text, not an index of -1; null also counts as empty. The
        // highlight needs an answered, not-right word.
        if (getItem().getWord().isHasAnswer() && !getItem().getWord().isRight() && TextUtils.isEmpty((CharSequence) getItem().getSelectedIndex())) {
            binding.firstText.setBackgroundResource(R.drawable.exam_donknow_bg);
        }
        // No answer is marked before onDontKnow, because a spell layout has no option to show.
        binding.firstText.setOnClickListener(v -> {
            if (getItem().getWord().isHasAnswer()) {
                item.getActivity().onActionIgnore(v);
            } else {
                item.getActivity().onDontKnow(v);
            }
        });
        return binding.getRoot();
    }
}
