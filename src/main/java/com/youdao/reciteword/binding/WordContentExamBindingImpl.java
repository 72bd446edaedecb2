/*
 * Shows the explanation of the model's exam answer in one TextView. setWordContentExamModel stores
 * the model, sets dirty bit 0x1 and schedules a rebind, while invalidateAll sets 0x2.
 * executeBindings swaps the flags to zero under the lock. When either bit is set, it follows
 * model, then answer, then explanation, stops at the first null and writes the result.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class WordContentExamBindingImpl extends WordContentExamBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public WordContentExamBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the LinearLayout root and slot 1 the exam TextView; with no ID table, both are
        // found by their tags.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private WordContentExamBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        // examText was stored by the base constructor, so its tag is cleared only after super
        // returns.
        this.examText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // An assignment, not an OR, so a full invalidate leaves exactly 0x2 pending.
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
    public void setWordContentExamModel(@Nullable com.youdao.reciteword.model.WordContentExamModel WordContentExamModel) {
        this.mWordContentExam = WordContentExamModel;
        synchronized(this) {
            // The OR keeps any pending 0x2 from an earlier invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        // Variable id 5 is reported here, the same id that setVariable maps to this setter.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once, so the whole pass uses a single model.
        com.youdao.reciteword.model.WordContentExamModel wordContentExamModel = mWordContentExam;
        java.lang.String wordContentExamModelExamAnswerModelExplain = null;
        com.youdao.reciteword.model.ExamAnswerModel wordContentExamModelExamAnswerModel = null;

        // Flags of 0x2 alone, as right after construction, pass this mask, so the view gets null
        // text until a model is set.
        if ((dirtyFlags & 0x3L) != 0) {


                if (wordContentExamModel != null) {
                    // read wordContentExam.examAnswerModel
                    wordContentExamModelExamAnswerModel = wordContentExamModel.getExamAnswerModel();
                }


                // The explanation is read only when an answer exists; a model with a null answer
                // leaves the text null.
                if (wordContentExamModelExamAnswerModel != null) {
                    // read wordContentExam.examAnswerModel.explain
                    wordContentExamModelExamAnswerModelExplain = wordContentExamModelExamAnswerModel.getExplain();
                }
        }
        // When neither bit is set, the view keeps its current text.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.examText, wordContentExamModelExamAnswerModelExplain);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        // A value of another type throws ClassCastException; other ids return false.
        case 5:
            setWordContentExamModel((com.youdao.reciteword.model.WordContentExamModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
