/*
 * Binds a RelativeLayout that holds a progress bar and a pager and has no variables. The ID table
 * tells mapBindings which array slot each view goes into. The constructor hands the mapped views
 * to the base type, and the dirty-flag methods only track whether a rebind is still pending, since
 * no view value is ever written.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ProgressPagerBindingImpl extends ProgressPagerBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each entry maps a view ID to a slot in the bindings array: the first goes to slot 1, the
        // ProgressBar, and the second to slot 2, the pager.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131296676, 1);
        sViewsWithIds.put(2131296885, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public ProgressPagerBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 3 covers the root plus the two views found by ID.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProgressPagerBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[1]
            , (com.youdao.reciteword.view.SwipeControlViewPager) bindings[2]
            );
        // Slot 0 holds the root view passed in, cast to RelativeLayout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 marks a pending pass.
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
            // Zeroing the flags under the lock ends the pending state; no view is touched because
            // nothing is bound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
