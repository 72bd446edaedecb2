/*
 * Data binding implementation that shows a QuestionItem's word id in a text view and chooses the
 * view's text size from a flag. setModel, setFlag and setVariable each record the changed input as
 * a bit in mDirtyFlags and request a rebind. executeBindings takes and clears those bits under the
 * lock, then writes only the properties whose inputs changed.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.youdao.reciteword.exam.choice.QuestionItem;

public class TextModelBindingImpl extends TextModelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // With no id table, the text view is found through the binding tag the layout gives it,
        // and the constructor clears that tag afterwards.
        sViewsWithIds = null;
    }

    @NonNull
    private final android.widget.FrameLayout mRootView;
    /**
     * Bit 0x1 marks a model change, 0x2 a flag change and 0x4 a full invalidate; starting with all
     * bits set makes everything dirty.
     */
    private long mDirtyFlags = -1L;

    public TextModelBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots are needed: the FrameLayout root and the text view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private TextModelBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]);
        this.mRootView = (android.widget.FrameLayout) bindings[0];
        this.mRootView.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-invalidate bit falls inside both masks in executeBindings, 0x5 and 0x6, so
            // both the text and the size are written again.
            mDirtyFlags = 0x4L;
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
            mDirtyFlags = 0;
        }
        QuestionItem model = this.model;
        boolean flag = this.flag;
        Object modelWordId = null;
        float textViewTextSize = 0f;

        // 0x5 is the model bit plus the invalidate bit. For example, after setFlag alone the flags
        // are 0x2, this block is skipped, and the text stays as it was.
        if ((dirtyFlags & 0x5L) != 0) {


            // A null model leaves modelWordId null, and null is what setText then receives.
            if (model != null) {
                // read model.wordId
                modelWordId = model.getWordId();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {


            if ((dirtyFlags & 0x6L) != 0) {
                if (flag) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }


            // text size dimension depends on flag
            textViewTextSize = (flag) ? textView.getResources().getDimension(2131166166) : textView.getResources().getDimension(2131166167);
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // Runs after the lock is released. The word id must be a CharSequence or null for this
            // cast to succeed.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.textView, (CharSequence) modelWordId);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // getDimension returns pixels, and pixels are the unit this adapter applies.
            android.databinding.adapters.TextViewBindingAdapter.setTextSize(this.textView, textViewTextSize);
        }
    }

    @Override
    public void setModel(@Nullable QuestionItem model) {
        // The field is written before the dirty bit is set, so a rebind that sees the bit also
        // sees the new model.
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // 12 is also the id that setVariable accepts for the model; notifying it tells listeners
        // on this binding that the property changed.
        notifyPropertyChanged(12);
        // requestRebind schedules executeBindings instead of running it at once, so several setter
        // calls can be applied in one pass.
        super.requestRebind();
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        case 12:
            setModel((QuestionItem) variable);
            return true;
        case 13:
            // Unboxing a null variable here throws NullPointerException.
            setFlag((Boolean) variable);
            return true;
        }
        // Any other id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
