/*
 * Data binding implementation for the circle-percent layout, which declares no variables.
 * mapBindings uses the id table to fill a five-slot array from the root, and the private
 * constructor passes the slots to the base fields. The dirty-flag methods only track whether a
 * rebind is pending, since executeBindings writes nothing.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.view.CirclePercentView;

public class CirclePercentBindingImpl extends CirclePercentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.percent_view, 1);
        sViewsWithIds.put(R.id.percent_subtitle, 2);
        sViewsWithIds.put(R.id.percent_title, 3);
        // Slots 1 to 4 follow the root in slot 0, which matches the count of 5 passed to
        // mapBindings.
        sViewsWithIds.put(R.id.frame, 4);
    }

    @NonNull
    private final LinearLayout mRootView;
    private long mDirtyFlags = -1L;

    public CirclePercentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private CirclePercentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields as follows: frame gets slot 4, percentView slot 1, titleView slot 3
        // (percent_title) and subtitleView slot 2 (percent_subtitle).
        super(bindingComponent, root, 0, (FrameLayout) bindings[4], (CirclePercentView) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because the layout has nothing else to rebind; requestRebind
            // schedules executeBindings.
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
            // Reading and clearing under the lock means a flag set after this point survives for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout has no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
