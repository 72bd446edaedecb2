/*
 * Binds each answer option of a choice question to a list row, showing either an image loaded from
 * the option string or the option text as a title. Each row is tagged with the correct answer
 * index and its own position, and is given the click listener of the owning LayoutQuesChoice. The
 * correct option always gets a "right" background. Once the word has an answer, or when a Boolean
 * payload arrives in a partial rebind, a row is marked selected and its result badge shows right
 * or wrong.
 */
package com.youdao.reciteword.exam.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.adapter.base.SimpleRecyclerAdapter;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.exam.choice.QuestionItem;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.List;

class ChoiceAdapter extends SimpleRecyclerAdapter<String> {
    final QuestionItem question;
    final boolean withImage;
    /**
     * When true, text options are centred both ways; otherwise they are only centred vertically.
     */
    final boolean centerText;

    final LayoutQuesChoice choice;

    ChoiceAdapter(LayoutQuesChoice choice1, Context context,
                  List<String> payloads, int layoutId,
                  QuestionItem question,
                  boolean withImage, boolean centerText) {
        super(context, payloads, layoutId);
        this.choice = choice1;
        this.question = question;
        this.withImage = withImage;
        this.centerText = centerText;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // A non-empty payload list marks a partial rebind. The first payload must be a Boolean
        // saying whether this row's option is correct, or the cast fails.
        if (!CollectionUtils.isEmpty(payloads)) {
            Boolean isRight = (Boolean) payloads.get(0);
            holder.itemView.setSelected(true);
            holder.findView(R.id.result).setBackgroundResource(isRight
                    ? R.drawable.shape_exam_answer_right : R.drawable.shape_exam_answer_wrong);
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, String s, int position) {
        // The answer index is cast to int for the comparison, so the row at position 2 counts as
        // right when getAnswerIndex() yields 2.
        boolean isRight = position == (int) question.getAnswerIndex();
        if (withImage) {
            holder.itemView.setBackgroundResource(isRight
                    ? R.drawable.shape_exam_answer_bg_right : R.drawable.shape_exam_answer_bg_nosel);
            // In image mode the option string itself is handed to the loader as the image source.
            ReciteImageLoader.loadCached(context, s, (ImageView) holder.findView(R.id.image));
        } else {
            holder.itemView.setBackgroundResource(isRight
                    ? R.drawable.shape_multi_choice_right : R.drawable.shape_multi_choice_default);
            holder.setText(R.id.title, s);
            if (centerText) {
                ((TextView) holder.findView(R.id.title)).setGravity(android.view.Gravity.CENTER);
            } else {
                ((TextView) holder.findView(R.id.title)).setGravity(android.view.Gravity.CENTER_VERTICAL);
            }
        }
        // Both tags go on every row so the single listener shared by all rows can tell the option
        // and the answer apart.
        holder.itemView.setTag(R.id.answer, question.getAnswerIndex());
        holder.itemView.setTag(R.id.choice, position);
        holder.itemView.setOnClickListener(choice.clickListener);
        // Only the correct row and the chosen row are highlighted. With answer 1 and selection 3,
        // row 1 gets the right badge, row 3 the wrong badge, and the other rows are left alone.
        if (question.getWord().isHasAnswer() &&
                (position == (int) question.getAnswerIndex()
                        || position == (int) question.getSelectedIndex())) {
            holder.itemView.setSelected(true);
            holder.findView(R.id.result).setBackgroundResource(isRight
                    ? R.drawable.shape_exam_answer_right : R.drawable.shape_exam_answer_wrong);
        }
    }
}
