/*
 * Binding base that gives every subclass, whatever its root layout, the same public non-null
 * recyclerView field, so callers can reach the list without knowing the concrete layout.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractRecyclerBinding extends ViewDataBinding {
	
	// views
	@NonNull
	public final RecyclerView recyclerView;
	
	protected AbstractRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,RecyclerView recyclerView) {
		super(_bindingComponent, _root, _localFieldCount);
		this.recyclerView = recyclerView;
	}
}
