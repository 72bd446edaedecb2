/*
 * Binds one real-exam sentence entity and a word string onto a small source row. The entity's
 * source info is formatted into sourceText through a string resource, and the entity's content
 * decides whether wordLabel and soundButton show. The word, followed by a dot, is written into
 * phoneticLabel. Setters set dirty bits and request a rebind; executeBindings takes and clears the
 * bits under the lock, updating the entity views when mask 0x9 is hit and the word view when 0xc
 * is. invalidateAll's bit 0x8 falls in both masks.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.youdao.reciteword.model.WordContentRealExam;

public class ExamSourceBinding extends WordContentRealExamBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.RelativeLayout mRootLayout;
    @NonNull
    private final android.widget.TextView sourceText;

    /**
     * Maps the root into five slots, 0 to 4, for the private constructor.
     */
    public ExamSourceBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 3, 2 and 1 go to the superclass constructor, while slot 0 is the root layout and slot
     * 4 is sourceText.
     */
    private ExamSourceBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            );
        this.mRootLayout = (android.widget.RelativeLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.sourceText = (android.widget.TextView) bindings[4];
        this.sourceText.setTag(null);
        this.wordLabel.setTag(null);
        this.phoneticLabel.setTag(null);
        this.soundButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x8 lies in both 0x9 and 0xc, so a full invalidation refreshes the source row and the
     * word label together.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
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

    /**
     * Bit 0x1 falls only inside the entity mask 0x9.
     */
    @Override
    public void setSentencesEntity(@Nullable WordContentRealExam.SentencesEntity sentencesEntity) {
        this.sentencesEntity = sentencesEntity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    /**
     * Bit 0x4 falls only inside the word mask 0xc, so an entity-side rebind is not triggered.
     */
    @Override
    public void setWordText(@Nullable String wordText) {
        this.wordText = wordText;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setPhoneticText(@Nullable String phoneticText) {
        this.phoneticText = phoneticText;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set by a later setter survive for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WordContentRealExam.SentencesEntity entity = sentencesEntity;
        String word = wordText;
        long entityDirty = dirtyFlags & 0x9L;
        String paper;
        String type;
        String level;
        String year;
        boolean paperIsNull;
        boolean typeIsNull;
        boolean levelIsNull;
        boolean yearIsNull;
        int contentVisibility;
        // A null entity or a null source info leaves all four parts null. A null or empty sContent
        // hides wordLabel and soundButton.
        if (entityDirty != 0) {
            WordContentRealExam.SentencesEntity.SourceInfoEntity sourceInfo;
            String sContent;
            if (entity != null) {
                sourceInfo = entity.getSourceInfo();
                sContent = entity.getSContent();
            } else {
                sContent = null;
                sourceInfo = null;
            }
            if (sourceInfo != null) {
                paper = sourceInfo.getPaper();
                type = sourceInfo.getType();
                level = sourceInfo.getLevel();
                year = sourceInfo.getYear();
            } else {
                year = null;
                paper = null;
                type = null;
                level = null;
            }
            boolean contentEmpty = TextUtils.isEmpty(sContent);
            if (entityDirty != 0) {
                dirtyFlags |= contentEmpty ? 0x200L : 0x100L;
            }
            paperIsNull = paper == null;
            typeIsNull = type == null;
            levelIsNull = level == null;
            yearIsNull = year == null;
            contentVisibility = contentEmpty ? 8 : 0;
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= paperIsNull ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= typeIsNull ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= levelIsNull ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= yearIsNull ? 0x20L : 0x10L;
            }
        } else {
            // These defaults never reach a view: the later checks use the same mask, and no bit
            // ORed in afterwards falls inside 0xf.
            contentVisibility = 0;
            paperIsNull = false;
            typeIsNull = false;
            year = null;
            paper = null;
            type = null;
            level = null;
            levelIsNull = false;
            yearIsNull = false;
        }
        long wordDirty = dirtyFlags & 0xcL;
        // Example: wordText "3" becomes "3.". Formatting happens only when bit 0x4 or 0x8 is
        // pending; otherwise the value stays null and is not written.
        String numberedWord = wordDirty != 0 ? String.format("%s.", word) : null;
        long sourceDirty = dirtyFlags & 0x9L;
        String sourceInfoText;
        if (sourceDirty != 0) {
            // Null parts are replaced by empty strings before String.format, in the order year,
            // level, paper, type. This is the same order and the same resource id the
            // sentence-list binding uses.
            String yearText = yearIsNull ? "" : year;
            String levelText = levelIsNull ? "" : level;
            String typeText = typeIsNull ? "" : type;
            String paperText = paperIsNull ? "" : paper;
            sourceInfoText = String.format(sourceText.getResources().getString(2131755383), yearText, levelText, paperText, typeText);
        } else {
            sourceInfoText = null;
        }
        if (sourceDirty != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sourceText, sourceInfoText);
            this.wordLabel.setVisibility(contentVisibility);
            this.soundButton.setVisibility(contentVisibility);
        }
        // phoneticLabel is written only when the word or a full rebind is pending, so an
        // entity-only change keeps its current text.
        if (wordDirty != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.phoneticLabel, numberedWord);
        }
    }
    // dirty flag: 0x1 sentencesEntity, 0x4 wordText, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Ids 4 and 10 match the setters' notifyPropertyChanged ids, and any other id returns false.
     * setPhoneticText has no id here, so it can only be called directly.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        case 4:
            setSentencesEntity((WordContentRealExam.SentencesEntity) variable);
            return true;
        case 10:
            setWordText((String) variable);
            return true;
        }
        return false;
    }

    /**
     * No observable field is registered (local field count 0), so this reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
