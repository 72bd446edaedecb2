/*
 * Binds a RelativeLayout that holds an overlay view, a progress bar and a pager, with no
 * variables. The ID table places each view in a slot of the array that mapBindings fills, and the
 * constructor passes the three views to the base type in slot order. The remaining methods only
 * track and clear the pending-rebind flag.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ProgressPagerOverlayBindingImpl extends ProgressPagerOverlayBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The IDs map to slots 1, 2 and 3, which become overlayView, progressBar and viewPager in
        // that order.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131296350, 1);
        sViewsWithIds.put(2131296676, 2);
        sViewsWithIds.put(2131296885, 3);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ProgressPagerOverlayBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 4 is the root in slot 0 plus the three views found by ID.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProgressPagerOverlayBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (com.youdao.reciteword.view.SwipeControlViewPager) bindings[3]
            );
        // Slot 0 is the root itself, cast to RelativeLayout and kept privately.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag, and any nonzero value makes hasPendingBindings return
                // true.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are cleared and nothing more is done, because this binding writes no
            // values.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids exist, so every call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
