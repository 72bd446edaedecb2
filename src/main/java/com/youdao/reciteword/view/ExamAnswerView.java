/*
 * A multiple-choice answer panel. setAnswer inflates one row per choice, stacks them vertically,
 * tags each with whether it is right and gives it a right or wrong selector background. A click
 * marks the row with an icon. A wrong first pick shakes the row, and a second later the right row
 * is clicked automatically. The answered flag sends only the first handled click to onAnswered and
 * makes later wrong rows ignore clicks, while onCorrect or onWrong fires for each handled click.
 */
package com.youdao.reciteword.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.model.QuestionChoise;

import java.util.ArrayList;

public class ExamAnswerView extends RelativeLayout{
    private Context context;
    private AnswerStateListener stateListener;
    /**
     * Set after the first handled click; from then on only right rows respond.
     */
    private boolean answered = false;
    /**
     * The right choice's row, clicked automatically after a wrong first pick; with several right
     * choices the last one is kept.
     */
    private View rightView;
    
    public ExamAnswerView(Context context){
        super(context);
        this.context = context;
    }
    
    public ExamAnswerView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
    }
    
    public ExamAnswerView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        this.context = context;
    }
    
    public void setStateListener(AnswerStateListener stateListener){
        this.stateListener = stateListener;
    }
    
    public void setAnswer(ArrayList<QuestionChoise> choises){
        final int[] ids = new int[]{
                R.id.answer_a,R.id.answer_b,R.id.answer_c,R.id.answer_d
        };
        // At most four choices are shown, one per id; extra ones are ignored.
        for(int i=0;i <choises.size() && i < 4;i++){
            String choiseS = choises.get(i).getChoiceDesc();
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(R.layout.exam_answer_item, this, false);
            // Each row gets a fixed id so the next row can be placed BELOW it.
            view.setId(ids[i]);
            TextView choiseTv = (TextView) view.findViewById(R.id.answer_choice_txt);
            choiseTv.setText(choiseS);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                lp.addRule(RelativeLayout.BELOW, ids[i - 1]);
            }
            lp.setMargins(0 ,AppUtils.dp2px(context ,24), 0, 0);
            this.addView(view,lp);
            view.setBackgroundResource(choises.get(i).isRight()? R.drawable.bg_answer_right_select : R.drawable.bg_answer_wrong_select);
            // The tag carries correctness to choiceClickListener, which casts it back to boolean.
            view.setTag(choises.get(i).isRight());
            if(choises.get(i).isRight()){
                rightView = view;
            }
            view.setOnClickListener(choiceClickListener);
        }
        requestLayout();
    }
    
    private OnClickListener choiceClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View clickedView) {
            boolean isRight = (boolean) clickedView.getTag();
            // Once answered, wrong rows ignore clicks but the right row still handles one, which
            // lets the delayed reveal through.
            if(answered && !isRight){
                return;
            }
            clickedView.setSelected(true);
            clickedView.findViewById(R.id.answet_choice_ic_view).setBackgroundResource(isRight? R.drawable.answer_right_ic:R.drawable.answer_wrong_ic);
            if(!isRight){
                createShakeAnimator(clickedView).start();
            }
            // Trace: a wrong first pick sets the wrong icon, shakes, and reports onAnswered(false)
            // and onWrong. A second later the right row gets the right icon and onCorrect, without
            // a second onAnswered.
            if(!answered && !isRight){
                // reveal the right answer after a wrong first choice
                rightView.postDelayed(new Runnable() {
                    public void run() {
                        choiceClickListener.onClick(rightView);
                    }
                }, 1000);
            }
            if(stateListener != null){
                if(!answered){
                    stateListener.onAnswered(isRight);
                    answered = true;
                }
                if(isRight)
                    stateListener.onCorrect();
                else
                    stateListener.onWrong();
            }
        }
    };
    
    public static ObjectAnimator createShakeAnimator(View target) {
        int spacing = target.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        // Keyframes swing the view left and right by spacing three times each and end at 0, so it
        // settles back in place after 500 ms.
        final PropertyValuesHolder shake = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(.10f, -spacing),
                Keyframe.ofFloat(.26f, spacing),
                Keyframe.ofFloat(.42f, -spacing),
                Keyframe.ofFloat(.58f, spacing),
                Keyframe.ofFloat(.74f, -spacing),
                Keyframe.ofFloat(.90f, spacing),
                Keyframe.ofFloat(1f, 0));
        return ObjectAnimator.ofPropertyValuesHolder(target, shake).setDuration(500);
    }
    
    public interface AnswerStateListener{
        /**
         * onAnswered arrives once, with the first choice's result; onCorrect or onWrong follows
         * every handled click, including the automatic reveal.
         */
        void onAnswered(boolean right);
        void onCorrect();
        void onWrong();
    }
}
