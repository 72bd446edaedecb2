/*
 * Binds the word card content layout, whose ConstraintLayout root holds ten views found by ID, and
 * has no variables. mapBindings fills an eleven-slot array from the ID table, and the constructor
 * passes the views to the base type in the order of its parameters. The dirty-flag methods only
 * record and clear a pending rebind, because no value is written to any view.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class WordCardContentBindingImpl extends WordCardContentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each ID maps to one slot from 1 to 10; slot 0 is left for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131296914, 1);
        sViewsWithIds.put(2131296913, 2);
        sViewsWithIds.put(2131296908, 3);
        sViewsWithIds.put(2131296910, 4);
        sViewsWithIds.put(2131296898, 5);
        sViewsWithIds.put(2131296713, 6);
        sViewsWithIds.put(2131296899, 7);
        sViewsWithIds.put(2131296714, 8);
        sViewsWithIds.put(2131296901, 9);
        sViewsWithIds.put(2131296909, 10);
    }
    @NonNull
    private final android.support.constraint.ConstraintLayout rootLayout2;

    public WordCardContentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 11 is the root plus the ten views in the ID table.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private WordCardContentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots do not follow field order: leftLayout comes from slot 6, rootLayout from slot
        // 1 and detailText from slot 2, matching the IDs above.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.support.constraint.ConstraintLayout) bindings[1]
            );
        // This is kept apart from the base type's public rootLayout, which is the ConstraintLayout
        // in slot 1; this one is slot 0, the root.
        this.rootLayout2 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit 0x1 marks that a rebind is pending.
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
            // Only the flags are cleared, because no view takes a bound value.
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
