/*
 * Writes the method value from a RemMethodModel into one TextView. setRemMethodModel stores the
 * model, sets dirty bit 0x1 and schedules a rebind, while invalidateAll sets bit 0x2.
 * executeBindings swaps the flags to zero under the lock. If either bit was set, it reads the
 * value from the current model and writes it to the view, so both a new model and a full
 * invalidate refresh the text.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class RemMethodBindingImpl extends RemMethodBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public RemMethodBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 2 holds slot 0, the LinearLayout root, and slot 1, the method
        // TextView; with no ID table, both are found by their tags.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private RemMethodBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        // methodText was set by the base constructor, so its tag is cleared here once super has
        // returned.
        this.methodText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment, so a full invalidate replaces any pending bits with 0x2.
                mDirtyFlags = 0x2L;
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
    public void setRemMethodModel(@Nullable com.youdao.reciteword.model.RemMethodModel RemMethodModel) {
        this.mRemMethodModel = RemMethodModel;
        synchronized(this) {
            // The OR keeps a pending 0x2, so a model set before the first pass still gets a full
            // rebind.
            mDirtyFlags |= 0x1L;
        }
        // Variable id 2 is announced here, the same id that setVariable routes to this setter.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String remMethodModelMethodValue = null;
        com.youdao.reciteword.model.RemMethodModel remMethodModel = mRemMethodModel;

        // After construction the flags are 0x2, and 0x2 & 0x3 is nonzero, so the text is written
        // even with no model; a null model gives null text.
        if ((dirtyFlags & 0x3L) != 0) {
            // read remMethodModel != null ? remMethodModel.methodValue : null
            remMethodModelMethodValue = ((remMethodModel) != null) ? remMethodModel.getMethodValue() : null;
        }
        // Without either bit the view is left untouched, because the value above would still be
        // null.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.methodText, remMethodModelMethodValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        // A value of the wrong type throws ClassCastException; ids other than 2 return false.
        case 2:
            setRemMethodModel((com.youdao.reciteword.model.RemMethodModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
