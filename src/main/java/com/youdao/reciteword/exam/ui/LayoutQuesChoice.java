/*
 * Shows the answer options of a choice question, as a single vertical list or as a two-column grid
 * when the options are images, and grades a tapped option. setQueData must run before any tap,
 * because it stores the question and listener that the click handler reads. It also builds a
 * ChoiceAdapter over the option strings and swaps the layout manager and spacing decoration. A tap
 * compares two indices stored in the tapped view's tags, colours its button, and reports
 * onCorrect, onError or onActionIgnore to the listener.
 */
package com.youdao.reciteword.exam.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.SimpleRecyclerAdapter;
import com.youdao.reciteword.binding.AbstractRecyclerBinding;
import com.youdao.reciteword.exam.choice.ExamQuestion;
import com.youdao.reciteword.exam.choice.QuestionItem;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.common.utils.FeedbackUtils;
import com.youdao.reciteword.player.PhonePlayerClient;

import java.util.List;

public class LayoutQuesChoice extends FrameLayout {

    private AbstractRecyclerBinding binding;
    private QuestionItem question;

    SimpleRecyclerAdapter adapter;
    private ExamQuestion.OnAnswerListener listener;

    /**
     * Both decorations are created once per view, so setQueData can remove whichever one is
     * attached before adding the other; creating new instances on each call would let them pile
     * up.
     */
    private RecyclerView.ItemDecoration gridDecoration = new GridSpacingDecoration(this, getContext());
    private RecyclerView.ItemDecoration listDecoration = new ListPaddingDecoration(this, getContext());

    public LayoutQuesChoice(@NonNull Context context) {
        super(context);
        // In the layout editor nothing is inflated, so binding stays null and setQueData returns
        // without doing anything.
        if (!isInEditMode()) {
            initBinding();
        }
    }

    private void initBinding() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_model_list, this, true);
    }

    public void setQueData(@NonNull QuestionItem model,
                           @NonNull ExamQuestion.OnAnswerListener listener, boolean hasImage, boolean isCenter) {
        // Null only when the view was constructed in edit mode.
        if (binding == null)
            return;
        this.question = model;
        this.listener = listener;
        int layoutId;
        if (hasImage) {
            layoutId = R.layout.item_button_image;
        } else {
            layoutId = R.layout.item_button_text;
        }
        // The adapter receives this view, the item layout chosen above and the question; hasImage
        // picks the image or the text button layout.
        adapter = new ChoiceAdapter(this, getContext(), (List<String>) model.getOptions(), layoutId,
                model, hasImage, isCenter);
        binding.recyclerView.setAdapter(adapter);
        // Removing both first keeps exactly one decoration attached when the same view is rebound,
        // for example when switching from image options to text options.
        binding.recyclerView.removeItemDecoration(gridDecoration);
        binding.recyclerView.removeItemDecoration(listDecoration);
        if (hasImage) {
            // Image options sit in two columns; text options sit in one vertical list.
            binding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            binding.recyclerView.addItemDecoration(gridDecoration);
        } else {
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.recyclerView.addItemDecoration(listDecoration);
        }
    }

    // 以 true 作为 payload 刷新指定位置的选项
    public void markAnswered(int index) {
        // Does nothing before setQueData has created an adapter.
        if (adapter != null) {
            adapter.notifyItemChanged(index, true);
        }
    }

    View.OnClickListener clickListener = (view) -> {
        // Taps that arrive too quickly after the previous one are dropped.
        if (AppUtils.isFastDoubleClick())
            return;
        if (question == null || listener == null)
            return;
        // Once the word counts as answered, further taps go to onActionIgnore instead of being
        // graded again.
        if (question.getWord().isHasAnswer()) {
            listener.onActionIgnore(view);
            return;
        }
        view.setSelected(true);
        // The answer counts as right only when the two tag values match: the R.id.answer tag 2
        // with the R.id.choice tag 2 is right, while choice 0 against answer 2 is wrong.
        int originalIndex = (int) view.getTag(R.id.answer);
        int index = (int) view.getTag(R.id.choice);
        // The chosen index is stored on the question before feedback, so it is kept even when it
        // is wrong.
        question.setSelectedIndex(index);
        boolean right = originalIndex == index;
        View buttonView = view.findViewById(R.id.button_choice);
        buttonView.setBackgroundResource(right ? R.drawable.bg_choice_selected_right :
                R.drawable.bg_choice_selected_wrong);
        if (right) {
            PhonePlayerClient.getInstance().playCorrectSound();
            listener.onCorrect(view);
        } else {
            // On a wrong pick, the item at the R.id.answer position is refreshed with the same
            // true payload that markAnswered uses, and the tapped view shakes.
            adapter.notifyItemChanged(originalIndex, true);
            FeedbackUtils.shakeView(view);
            listener.onError(view);
        }
    };

    public LayoutQuesChoice(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initBinding();
        }
    }

    public LayoutQuesChoice(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initBinding();
        }
    }
}
