/*
 * Renders the options of a multiple-choice Question either as a single-column text list or a
 * two-column picture grid, and turns taps into right or wrong feedback for an
 * ExamCard.ExamActionListener. setQueData must run first: it stores the question and listener that
 * answerClickListener reads, and creates the adapter that the listener and markAnswered refresh.
 * Each option view carries the correct index and its own position as tags, so one shared click
 * listener can judge any tap. A partial rebind with a true payload marks an option as selected
 * with the right icon, which is how the correct option is revealed after a wrong tap.
 */
package com.youdao.reciteword.exam;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.ItemViewHolder;
import com.youdao.reciteword.adapter.base.SimpleAdapter;
import com.youdao.reciteword.common.glide.ImageLoader;
import com.youdao.reciteword.common.utils.ClickUtils;
import com.youdao.reciteword.common.utils.VibrateUtils;
import com.youdao.reciteword.databinding.LayoutQuesChoiceBinding;
import com.youdao.reciteword.exam.card.ExamCard;
import com.youdao.reciteword.exam.card.Question;
import com.youdao.reciteword.player.PhonePlayerClient;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.util.DeviceUtil;
import com.youdao.reciteword.util.ListUtils;
import com.youdao.reciteword.view.SpaceItemDecoration;

import java.util.List;

public class LayoutQuesChoice extends FrameLayout {

    @NonNull
    private LayoutQuesChoiceBinding binding;
    private Question queData;
    private ExamCard.ExamActionListener answerCallback;
    /**
     * Created in setQueData; stays null until then, which markAnswered checks.
     */
    SimpleAdapter adapter;

    private RecyclerView.ItemDecoration gridDecoration = new SpaceItemDecoration(getContext()) {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The screen width left after two 155dp picture cells is split into 13 units. Example:
            // 1080px wide at density 3 gives (1080 - 930) / 13 ≈ 11.5px, so even positions get a
            // left gap of about 57px and odd ones about 17px.
            float columnSpace = (DeviceUtil.getScreenWidth(LayoutQuesChoice.this.getContext())
                    - AppUtils.dp2px(LayoutQuesChoice.this.getContext(), 155) * 2) / 13f;
            int pos = parent.f(view);
            // Only pos 2 and 3 (pos / 2 == 1) get a top gap of three units.
            int top = pos / 2 == 1 ? (int) (3 * columnSpace) : 0;
            outRect.set(pos % 2 == 0 ? (int) (5 * columnSpace) : (int) (1.5 * columnSpace), top, 0, 0);
        }

        @Override
        public void a(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }
    };
    private RecyclerView.ItemDecoration listDecoration = new SpaceItemDecoration(getContext()) {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Text options get 18dp on both sides and 25dp below each row.
            int bottom = AppUtils.dp2px(LayoutQuesChoice.this.getContext(), 25);
            int left = AppUtils.dp2px(LayoutQuesChoice.this.getContext(), 18);
            outRect.set(left, 0, left, bottom);
        }

        @Override
        public void a(Canvas c, RecyclerView parent, RecyclerView.State state) {

        }
    };

    public LayoutQuesChoice(@NonNull Context context) {
        super(context);
        // In the layout editor no binding is inflated, so binding stays null and setQueData
        // returns early.
        if (!isInEditMode()) {
            initBinding();
        }
    }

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

    private void initBinding() {
        binding = (LayoutQuesChoiceBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.layout_question_ans_choice, this, true);
    }

    public void setQueData(@NonNull Question queData, @NonNull ExamCard.ExamActionListener answerCallback,
                           boolean ifIsPic, boolean isCentered) {
        if (binding == null) {
            return;
        }
        this.queData = queData;
        this.answerCallback = answerCallback;
        int resId = ifIsPic ? R.layout.layout_question_pic_item : R.layout.layout_question_choice_item;
        // The options list is cast to a raw List to feed the String adapter, so each option must
        // be a String for bindItem and the image loader.
        adapter = new SimpleAdapter<String>(getContext(), (List) queData.getOptions(), resId) {
            @Override
            public void onBindViewHolder(final ItemViewHolder holder, final int position, final List<Object> payloads) {
                super.onBindViewHolder(holder, position, payloads);
                // A non-empty payload is a partial refresh from markAnswered or a wrong tap; its
                // first element says which icon to show, and the full rebind is skipped.
                if (!ListUtils.isEmpty(payloads)) {
                    boolean isRight = (boolean) payloads.get(0);
                    holder.itemView.setSelected(true);
                    holder.getView(R.id.mark).setBackgroundResource(
                            isRight ? R.drawable.ic_answer_right : R.drawable.ic_answer_wrong);
                }
            }

            @Override
            protected void bindItem(final ItemViewHolder holder, final String item, final int position) {
                // The answer is the index of the correct option and must be an Integer, or this
                // cast throws.
                boolean isRight = position == ((Integer) queData.getAnswer()).intValue();
                if (ifIsPic) {
                    holder.itemView.setBackgroundResource(isRight ? R.drawable.bg_answer_pic_right_select :
                            R.drawable.bg_answer_pic_wrong_select);
                    ImageLoader.load(context, item, (ImageView) holder.getView(R.id.pic));
                } else {
                    holder.itemView.setBackgroundResource(isRight ? R.drawable.bg_answer_right_select :
                            R.drawable.bg_answer_wrong_select);
                    holder.setText(R.id.title, item);
                    if (isCentered) {
                        ((TextView) holder.getView(R.id.title)).setGravity(Gravity.CENTER);
                    } else {
                        ((TextView) holder.getView(R.id.title)).setGravity(Gravity.CENTER_VERTICAL);
                    }
                }
                // 保存答案
                holder.itemView.setTag(R.id.answer, queData.getAnswer());
                holder.itemView.setTag(R.id.position, position);
                holder.itemView.setOnClickListener(answerClickListener);
                // When the question was already answered, rebinding redraws both the correct
                // option (right icon) and the user's pick (wrong icon). Example: answer 2, user
                // answer 0 marks option 2 right and option 0 wrong.
                if (queData.getExamWord().isHasAnswer() &&
                    (position == ((Integer) queData.getAnswer()).intValue()
                            || position == ((Integer) queData.getUserAnswer()).intValue())) {
                    holder.itemView.setSelected(true);
                    holder.getView(R.id.mark).setBackgroundResource(
                            isRight ? R.drawable.ic_answer_right : R.drawable.ic_answer_wrong);
                }
            }
        };
        binding.answerList.setAdapter(adapter);
        // Picture options use a two-column GridLayoutManager paired with gridDecoration; text
        // options use a LinearLayoutManager paired with listDecoration.
        if (ifIsPic) {
            binding.answerList.setLayoutManager(new GridLayoutManager(getContext(), 2));
            binding.answerList.a(gridDecoration);
        } else {
            binding.answerList.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.answerList.a(listDecoration);
        }
    }

    /**
     * Always refreshes with payload true, so the option at pos is drawn with the right icon.
     */
    public void markAnswered(int pos) {
        if (adapter != null) {
            adapter.notifyItemChanged(pos, true);
        }
    }

    private View.OnClickListener answerClickListener = v -> {
        // Taps are dropped during fast repeat clicks and before setQueData has stored the question
        // and listener.
        if (ClickUtils.isFastClick() || queData == null || answerCallback == null) {
            return;
        }
        // An answered question only reports the tap as ignored and changes nothing.
        if (queData.getExamWord().isHasAnswer()) {
            answerCallback.onActionIgnore(v);
            return;
        }
        v.setSelected(true);
        int answer = (int) v.getTag(R.id.answer);
        int position = (int) v.getTag(R.id.position);
        // The user's pick is saved on the question so a later rebind can redraw it.
        queData.setUserAnswer(position);
        boolean isRight = answer == position;
        v.findViewById(R.id.mark).setBackgroundResource(
                isRight ? R.drawable.ic_answer_right : R.drawable.ic_answer_wrong);
        if (isRight) {
            PhonePlayerClient.getInstance().playCorrect();
            answerCallback.onCorrect(v);
        } else {
            // On a wrong tap the correct option is refreshed with a true payload so it is shown
            // marked right next to the wrong pick.
            adapter.notifyItemChanged(answer, true);
            VibrateUtils.vibrate(v);
            answerCallback.onError(v);
        }
    };
}
