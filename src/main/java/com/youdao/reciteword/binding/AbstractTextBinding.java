/*
 * Binding base that gives every subclass, whatever its root layout, the same public non-null
 * textView field, so callers can set text without knowing the layout.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

public abstract class AbstractTextBinding extends ViewDataBinding {
	
	// views
	@NonNull
	public final TextView textView;
	
	protected AbstractTextBinding(Object _bindingComponent, View _root, int _localFieldCount,TextView textView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.textView = textView;
	}
}
