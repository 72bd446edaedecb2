/*
 * A RelativeLayout holding a checked flag that shows up as state_checked for selector drawables;
 * the flag changes only through setChecked or toggle.
 */
package com.youdao.reciteword.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

/**
 * 可以check的relativelayout
 *
 */
public class CheckableRelativeLayout extends RelativeLayout implements
		Checkable {
	private boolean checked = false;
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Skips refreshDrawableState when the value is unchanged.
		if (checked != this.checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {

		// The extra slot holds state_checked when it is merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
