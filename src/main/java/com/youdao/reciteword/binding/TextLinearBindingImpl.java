/*
 * Data binding implementation for the text-and-linear layout, which declares no variables. The id
 * table places three views into slots 1 to 3 of the array that mapBindings fills from the root.
 * The private constructor passes those slots to the base fields. The dirty flags only tell whether
 * a rebind is pending, since executeBindings applies nothing.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;

public class TextLinearBindingImpl extends TextLinearBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_border, 1);
        sViewsWithIds.put(R.id.bottom_border, 2);
        // Three ids plus the root give the count of 4 passed to mapBindings.
        sViewsWithIds.put(R.id.first_text, 3);
    }

    @NonNull
    private final LinearLayout mRootView;
    /**
     * Starts with every bit set until the constructor's invalidateAll narrows the flags to one
     * bit.
     */
    private long mDirtyFlags = -1L;

    public TextLinearBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private TextLinearBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // firstText takes slot 3 (first_text), container slot 2 (bottom_border) and secondText
        // slot 1 (top_border). Each cast must match the view class in the layout, or construction
        // throws ClassCastException.
        super(bindingComponent, root, 0, (TextView) bindings[3], (LinearLayout) bindings[2], (TextView) bindings[1]);
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit stands for everything, as there is nothing else to track.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Flags are reset under the lock; the value read is not used, because no expressions
            // exist.
            mDirtyFlags = 0;
        }
        // batch finished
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
