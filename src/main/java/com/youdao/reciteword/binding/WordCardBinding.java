/*
 * Binds the word card layout, which includes three layouts and has one more view found by ID, and
 * has no variables of its own. The constructor pulls the included bindings out of the mapped
 * array, passes two of them to the base type and registers the third here. invalidateAll,
 * hasPendingBindings and executeBindings each fan out to the three child bindings. The card's own
 * flag only records that the card itself was invalidated.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.youdao.reciteword.R;

public class WordCardBinding extends WordCardBaseBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots in all. For the root, slot 0, three layouts are included, and their bindings
        // land in slots 1, 2 and 3 with the layout resources listed in the same order.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[] {"word_card_header", "word_card_content", "word_card_bottom"},
                new int[] {1, 2, 3},
                new int[] {R.layout.word_card_header, R.layout.word_card_content, R.layout.word_card_bottom});
        sViewsWithIds = new android.util.SparseIntArray();
        // The one view found by ID fills slot 4 and is passed on as cardView.
        sViewsWithIds.put(2131296351, 4);
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @Nullable
    private final com.youdao.reciteword.binding.ScrollBinding scrollLayout;

    public WordCardBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size of 5 covers the root, the three included bindings and the ID-mapped view.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private WordCardBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.view.View) bindings[4]
            , (com.youdao.reciteword.binding.CirclePercentBinding) bindings[3]
            , (com.youdao.reciteword.binding.WordCardContentBinding) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // This child is not given to the base type, so it is registered as a contained binding
        // here.
        this.scrollLayout = (com.youdao.reciteword.binding.ScrollBinding) bindings[2];
        setContainedBinding(this.scrollLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The card's own bit is 0x4. The three children are invalidated next, so one call
                // marks the whole card dirty.
                mDirtyFlags = 0x4L;
        }
        content.invalidateAll();
        scrollLayout.invalidateAll();
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any child counts, so the card reports true while any included layout
        // still needs to rebind; checking stops at the first hit.
        if (content.hasPendingBindings()) {
            return true;
        }
        if (scrollLayout.hasPendingBindings()) {
            return true;
        }
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The card writes no values of its own, so its flags are only cleared before the children
        // run.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // run the pending bindings of the included layouts
        ViewDataBinding.executeBindingsOn(content);
        ViewDataBinding.executeBindingsOn(scrollLayout);
        ViewDataBinding.executeBindingsOn(header);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The card has no variables of its own, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
