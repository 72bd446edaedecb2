/*
 * Shows a Question's description through a data-bound layout and aligns its description view
 * either centered or to the start edge.
 */
package com.youdao.reciteword.exam;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.youdao.reciteword.R;
import com.youdao.reciteword.databinding.LayoutQuesDesBinding;
import com.youdao.reciteword.exam.card.Question;

public class LayoutQuesDes extends FrameLayout {

    private LayoutQuesDesBinding binding;

    public LayoutQuesDes(@NonNull Context context) {
        super(context);
        if (!isInEditMode()) {
            initBinding();
        }
    }

    public LayoutQuesDes(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            initBinding();
        }
    }

    public LayoutQuesDes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            initBinding();
        }
    }

    private void initBinding() {
        binding = (LayoutQuesDesBinding) DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.layout_question_des_text, this, true);
    }

    /**
     * Returns early when binding is null, as in the layout editor.
     */
    public void setQueData(@NonNull Question queData, boolean isCentered) {
        if (binding == null) {
            return;
        }
        binding.setQuestion(queData);
        binding.setCentered(isCentered);
        // The cast to FrameLayout.LayoutParams requires descriptionView to sit directly inside a
        // FrameLayout in layout_question_des_text.
        LayoutParams representation = (LayoutParams) binding.descriptionView.getLayoutParams();
        if (isCentered) {
            representation.gravity = android.view.Gravity.CENTER;
            // Setting the params again after changing gravity makes the view pick up the new
            // alignment.
            binding.descriptionView.setLayoutParams(representation);
        } else {
            representation.gravity = android.view.Gravity.START;
            binding.descriptionView.setLayoutParams(representation);
        }
    }
}
