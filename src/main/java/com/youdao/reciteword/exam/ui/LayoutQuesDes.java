/*
 * Displays the description part of a question. It binds the QuestionItem and a centring flag into
 * the inflated text layout, then sets the text view's gravity to centre or start to match that
 * flag. Nothing is inflated in the layout editor, so setQueData does nothing there.
 */
package com.youdao.reciteword.exam.ui;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.youdao.reciteword.R;
import com.youdao.reciteword.binding.TextModelBinding;
import com.youdao.reciteword.exam.choice.QuestionItem;

public class LayoutQuesDes extends FrameLayout {

    private TextModelBinding binding;

    public LayoutQuesDes(@NonNull Context context) {
        super(context);
        if (!isInEditMode()) {
            initBinding();
        }
    }

    private void initBinding() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_model_text, this, true);
    }

    public void setQueData(@NonNull QuestionItem model, boolean isCenter) {
        if (binding == null)
            return;
        binding.setModel(model);
        binding.setFlag(isCenter);
        // The cast relies on the text view's parent in layout_model_text being a FrameLayout;
        // layout params of another type would make it throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                binding.textView.getLayoutParams();
        // Gravity is set in both branches, so a view rebound to another question never keeps the
        // previous alignment.
        if (isCenter) {
            params.gravity = Gravity.CENTER;
            binding.textView.setLayoutParams(params);
        } else {
            params.gravity = Gravity.START;
            binding.textView.setLayoutParams(params);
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
}
