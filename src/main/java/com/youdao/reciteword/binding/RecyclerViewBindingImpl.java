/*
 * Binds a RelativeLayout that contains an empty view and a RecyclerView and has no variables.
 * mapBindings uses the ID table to put each view in its slot, and the constructor hands them to
 * the base type and attaches the binding to the root. The dirty-flag methods only report and clear
 * a pending rebind, since nothing is written to the views.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class RecyclerViewBindingImpl extends RecyclerViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The two IDs map to slot 1, emptyView, and slot 2, recyclerView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131296594, 1);
        sViewsWithIds.put(2131296595, 2);
    }
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public RecyclerViewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 3 counts the root plus the two views found by ID.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RecyclerViewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[2]
            );
        // Slot 0 is the root view, which is kept privately as a RelativeLayout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 alone marks that a rebind is pending.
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
            // Only the flags are reset here; no view receives a value.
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
