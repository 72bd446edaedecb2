/*
 * Binds a layout to the shared textView field of AbstractTextBinding and declares no variables, so
 * setVariable rejects every id and executeBindings does nothing but clear the dirty flags. The
 * constructors map the views first, cast them into fields, then tag the root and force one initial
 * pass through invalidateAll.
 */
package com.youdao.reciteword.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;

public class ContentLinearBinding extends AbstractTextBinding {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Slot 1 of the bindings array comes from the view with this id, and the private
		// constructor casts that slot to TextView.
		sViewsWithIds.put(R.id.linear_container, 1);
	}
	// views
	@NonNull
	private final LinearLayout linearContainer;
	// runtime
	private long mDirtyFlags = -1L;
	
	public ContentLinearBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The count 2 must be larger than the highest slot used, here 1, or bindings[1] would be
		// out of range.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2,
				sIncludes, sViewsWithIds));
	}
	private ContentLinearBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (TextView) bindings[1]
		);
		// Slot 0 is cast to LinearLayout; a layout whose view in that slot has another type fails
		// here with a ClassCastException.
		this.linearContainer = (LinearLayout) bindings[0];
		this.linearContainer.setTag(null);
		setRootTag(root);
		// Called last, after the fields are set, so the pass it schedules never reads an unset
		// view.
		invalidateAll();
	}
	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}
	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Any nonzero value counts as pending in hasPendingBindings, which is also why the
			// field starts at -1.
			mDirtyFlags = 1L;
		}
		requestRebind();
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			// Flags are read and zeroed under the lock, so an invalidation that arrives during a
			// pass is kept for the next pass.
			mDirtyFlags = 0;
		}
		
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
