/*
 * An ImageView that keeps a checked flag, flips it on every click and exposes it as state_checked,
 * so selector drawables can switch images.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * 可以check的ImageView，用于样式selector
 * 
 */
public class CheckableImageView extends AppCompatImageView implements View.OnClickListener, Checkable {
	private boolean checked;
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 默认添加click监听，点击时切换check状态
		setOnClickListener(this);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved so mergeDrawableStates can add state_checked when the view is
		// checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Drawable state is refreshed only on a real change, so setting the same value again does
		// nothing.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void onClick(View v) {
		toggle();

	}
}
