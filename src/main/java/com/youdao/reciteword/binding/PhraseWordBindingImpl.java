/*
 * Shows a phrase and its Chinese text in two TextViews and hides each view whose text is empty.
 * setPhraseWordModel stores the model, raises dirty bit 0x1 and schedules a rebind, while
 * invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the lock. When
 * either bit is set, it reads both strings from the model and writes the text and visibility of
 * both views together.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class PhraseWordBindingImpl extends PhraseWordBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    @NonNull
    private final android.widget.TextView chineseText;

    public PhraseWordBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The three slots are 0 for the LinearLayout root, 1 for the phrase TextView and 2 for the
        // Chinese TextView; with no ID table, all three are found by their tags.
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PhraseWordBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.chineseText = (android.widget.TextView) bindings[2];
        this.chineseText.setTag(null);
        // phraseText was stored by the base constructor, so its tag can only be cleared here,
        // after super returns.
        this.phraseText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so a full invalidate replaces any pending bits
                // with 0x2, which still passes the 0x3 mask in executeBindings.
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
    public void setPhraseWordModel(@Nullable com.youdao.reciteword.model.PhraseWordModel PhraseWordModel) {
        this.mPhraseWord = PhraseWordModel;
        synchronized(this) {
            // The OR keeps a pending 0x2 from invalidateAll, so a model set before the first
            // rebind still leads to a full redraw.
            mDirtyFlags |= 0x1L;
        }
        // The change is announced under variable id 8, the same id that setVariable accepts.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is copied once, so this whole pass reads a single model even if the setter
        // runs again meanwhile.
        com.youdao.reciteword.model.PhraseWordModel phraseWordModel = mPhraseWord;
        java.lang.String phraseWordModelPhraseChinese = null;
        java.lang.String phraseWordModelPhraseContent = null;
        int phraseChineseVisibility = 0;
        int phraseContentVisibility = 0;

        // Either bit is enough. Right after construction the flags are 0x2, and 0x2 & 0x3 = 0x2,
        // so the views are written even if no model was ever set.
        if ((dirtyFlags & 0x3L) != 0) {


                // A null model leaves both strings null, and TextUtils.isEmpty treats null as
                // empty, so both views end up GONE.
                if (phraseWordModel != null) {
                    // read phraseWord.phraseChinese
                    phraseWordModelPhraseChinese = phraseWordModel.getPhraseChinese();
                    // read phraseWord.phraseContent
                    phraseWordModelPhraseContent = phraseWordModel.getPhraseContent();
                }
            // read android.text.TextUtils.isEmpty(phraseWord.phraseChinese)
            boolean androidTextTextUtilsIsEmptyPhraseWordModelPhraseChinese = android.text.TextUtils.isEmpty(phraseWordModelPhraseChinese);
            // read android.text.TextUtils.isEmpty(phraseWord.phraseContent)
            boolean androidTextTextUtilsIsEmptyPhraseWordModelPhraseContent = android.text.TextUtils.isEmpty(phraseWordModelPhraseContent);
            if((dirtyFlags & 0x3L) != 0) {
                if(androidTextTextUtilsIsEmptyPhraseWordModelPhraseChinese) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(androidTextTextUtilsIsEmptyPhraseWordModelPhraseContent) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

            // an empty text is hidden
            phraseChineseVisibility = androidTextTextUtilsIsEmptyPhraseWordModelPhraseChinese ? View.GONE : View.VISIBLE;
            phraseContentVisibility = androidTextTextUtilsIsEmptyPhraseWordModelPhraseContent ? View.GONE : View.VISIBLE;
        }
        // This uses the same mask as above, so the values computed there are the ones written;
        // when neither bit is set, the views keep their current text and visibility.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.chineseText, phraseWordModelPhraseChinese);
            this.chineseText.setVisibility(phraseChineseVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.phraseText, phraseWordModelPhraseContent);
            this.phraseText.setVisibility(phraseContentVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        // A value of another type throws ClassCastException here; any other id returns false,
        // which tells the caller the variable was not taken.
        case 8:
            setPhraseWordModel((com.youdao.reciteword.model.PhraseWordModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
