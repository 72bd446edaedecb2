/*
 * Binds a sentence model and a real-exam model onto a sentence-list layout. From the sentence
 * model it takes the first sentence's content and Chinese text. From the exam model it takes the
 * first sentence entity, its content and its source info, which it formats into one line through a
 * string resource; the more-examples view shows only when there is more than one entity. Setters
 * set a dirty bit and request a rebind, and executeBindings takes and clears the bits under the
 * lock, updating only the group whose mask (0x9 sentence, 0xa exam) they hit. invalidateAll's bit
 * 0x8 lies in both masks.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.model.SentenceModel;
import com.youdao.reciteword.model.WordContentRealExam;
import com.youdao.reciteword.model.WordContentSentenceModel;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.List;

public class ExamSentenceListBinding extends WordExamBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.source_layout, 11);
    }
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    @NonNull
    private final android.widget.TextView contentText;
    @NonNull
    private final android.widget.TextView sourceInfoText;
    @NonNull
    private final android.widget.TextView sonImageView;
    @NonNull
    private final android.view.View divider;
    @NonNull
    private final android.widget.RelativeLayout sourceLayout;

    /**
     * Maps the root into twelve slots, 0 to 11, for the private constructor.
     */
    public ExamSentenceListBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 7, 9, 8, 11, 3 and 2 go to the superclass as exampleText, sourceText, speakerIcon,
     * translationText, chineseText and iconView, in that order. The other slots fill this class's
     * own fields.
     */
    private ExamSentenceListBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        this.exampleText.setTag(null);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.contentText = (android.widget.TextView) bindings[1];
        this.contentText.setTag(null);
        this.sourceInfoText = (android.widget.TextView) bindings[10];
        this.sourceInfoText.setTag(null);
        this.sonImageView = (android.widget.TextView) bindings[4];
        this.sonImageView.setTag(null);
        this.divider = (android.view.View) bindings[5];
        this.divider.setTag(null);
        this.sourceLayout = (android.widget.RelativeLayout) bindings[6];
        this.sourceLayout.setTag(null);
        this.sourceText.setTag(null);
        this.speakerIcon.setTag(null);
        this.chineseText.setTag(null);
        this.iconView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Bit 0x8 lies in both masks, since 0x8 & 0x9 and 0x8 & 0xa are nonzero, so the next pass
     * rebinds every view.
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
     * Bit 0x1 falls only inside the sentence mask 0x9, so the exam views are not rewritten.
     */
    @Override
    public void setSentenceModel(@Nullable WordContentSentenceModel sentenceModel) {
        this.sentenceModel = sentenceModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Bit 0x2 falls only inside the exam mask 0xa, so the sentence views are not rewritten.
     */
    @Override
    public void setExam(@Nullable WordContentRealExam exam) {
        this.exam = exam;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setNumber(@Nullable String number) {
        this.number = number;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step keeps a setter call that lands
        // afterwards for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        WordContentSentenceModel model = sentenceModel;
        WordContentRealExam realExam = exam;
        long modelDirty = dirtyFlags & 0x9L;
        int listVisibility;
        String chinese;
        int contentVisibility;
        int chineseVisibility;
        // Sentence group. A null model or an empty list hides contentText; otherwise the first
        // SentenceModel supplies content and chinese.
        if (modelDirty != 0) {
            List<SentenceModel> sentenceModels;
            if (model != null) {
                sentenceModels = model.getSentenceModels();
            } else {
                sentenceModels = null;
            }
            boolean listEmpty = CollectionUtils.isEmpty(sentenceModels);
            if (modelDirty != 0) {
                dirtyFlags |= listEmpty ? 0x80L : 0x40L;
            }
            SentenceModel firstSentence;
            if (sentenceModels != null && !sentenceModels.isEmpty()) {
                firstSentence = sentenceModels.get(0);
            } else {
                firstSentence = null;
            }
            listVisibility = listEmpty ? 8 : 0;
            String content;
            if (firstSentence != null) {
                content = firstSentence.getContent();
                chinese = firstSentence.getChinese();
            } else {
                chinese = null;
                content = null;
            }
            boolean contentEmpty = TextUtils.isEmpty(content);
            boolean chineseEmpty = TextUtils.isEmpty(chinese);
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= contentEmpty ? 0x20000L : 0x10000L;
            }
            if ((dirtyFlags & 0x9L) != 0) {
                dirtyFlags |= chineseEmpty ? 0x8000L : 0x4000L;
            }
            contentVisibility = contentEmpty ? 8 : 0;
            chineseVisibility = chineseEmpty ? 8 : 0;
        } else {
            chinese = null;
            listVisibility = 0;
            contentVisibility = 0;
            chineseVisibility = 0;
        }
        long examDirty = dirtyFlags & 0xaL;
        String type;
        String paper;
        String level;
        String year;
        boolean typeIsNull;
        boolean paperIsNull;
        boolean levelIsNull;
        boolean yearIsNull;
        int moreVisibility;
        int sourceVisibility;
        int sourceInfoVisibility;
        // Exam group. A null model or a null or empty sentence list gives sentencesSize 0 and a
        // null firstEntity. That hides sourceInfoText, and through the resulting null sContent it
        // also hides the divider and source views.
        if (examDirty != 0) {
            List<WordContentRealExam.SentencesEntity> sentences;
            if (realExam != null) {
                sentences = realExam.getSentences();
            } else {
                sentences = null;
            }
            WordContentRealExam.SentencesEntity firstEntity;
            int sentencesSize;
            if (sentences != null) {
                sentencesSize = sentences.size();
                firstEntity = sentencesSize > 0 ? sentences.get(0) : null;
            } else {
                sentencesSize = 0;
                firstEntity = null;
            }
            // Example: two entities give hasMore true and moreVisibility 0, so exampleText shows;
            // a single entity gives 8 and hides it.
            boolean hasMore = sentencesSize > 1;
            boolean entityIsNull = firstEntity == null;
            if (examDirty != 0) {
                dirtyFlags |= hasMore ? 0x200000L : 0x100000L;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                dirtyFlags |= entityIsNull ? 0x80000L : 0x40000L;
            }
            WordContentRealExam.SentencesEntity.SourceInfoEntity sourceInfo;
            String sContent;
            if (firstEntity != null) {
                sourceInfo = firstEntity.getSourceInfo();
                sContent = firstEntity.getSContent();
            } else {
                sourceInfo = null;
                sContent = null;
            }
            moreVisibility = hasMore ? 0 : 8;
            sourceInfoVisibility = entityIsNull ? 8 : 0;
            boolean sContentEmpty = TextUtils.isEmpty(sContent);
            if ((dirtyFlags & 0xaL) != 0) {
                dirtyFlags |= sContentEmpty ? 0x200L : 0x100L;
            }
            if (sourceInfo != null) {
                type = sourceInfo.getType();
                paper = sourceInfo.getPaper();
                level = sourceInfo.getLevel();
                year = sourceInfo.getYear();
            } else {
                year = null;
                type = null;
                paper = null;
                level = null;
            }
            // A single emptiness test on the first entity's sContent controls the divider,
            // sourceLayout, sourceText and speakerIcon together.
            sourceVisibility = sContentEmpty ? 8 : 0;
            typeIsNull = type == null;
            paperIsNull = paper == null;
            levelIsNull = level == null;
            yearIsNull = year == null;
            if ((dirtyFlags & 0xaL) != 0) {
                dirtyFlags |= typeIsNull ? 0x800000L : 0x400000L;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                dirtyFlags |= paperIsNull ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                dirtyFlags |= levelIsNull ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0xaL) != 0) {
                dirtyFlags |= yearIsNull ? 0x20L : 0x10L;
            }
        } else {
            sourceVisibility = 0;
            moreVisibility = 0;
            sourceInfoVisibility = 0;
            year = null;
            typeIsNull = false;
            type = null;
            paper = null;
            level = null;
            paperIsNull = false;
            levelIsNull = false;
            yearIsNull = false;
        }
        // Always equal to examDirty, because no bit set since then falls inside 0xa.
        long sourceDirty = 0xaL & dirtyFlags;
        String sourceInfoString;
        if (sourceDirty != 0) {
            // Each null part of the source info becomes an empty string before String.format, so a
            // missing part leaves a gap instead of printing the text null. Arguments go in the
            // order year, level, paper, type.
            String yearText = yearIsNull ? "" : year;
            String levelText = levelIsNull ? "" : level;
            String paperText = paperIsNull ? "" : paper;
            String typeText = typeIsNull ? "" : type;
            sourceInfoString = String.format(sourceInfoText.getResources().getString(2131755383), yearText, levelText, paperText, typeText);
        } else {
            sourceInfoString = null;
        }
        // Exam views update only after bit 0x2 or 0x8.
        if (sourceDirty != 0) {
            this.exampleText.setVisibility(moreVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sourceInfoText, sourceInfoString);
            this.sourceInfoText.setVisibility(sourceInfoVisibility);
            this.divider.setVisibility(sourceVisibility);
            this.sourceLayout.setVisibility(sourceVisibility);
            this.sourceText.setVisibility(sourceVisibility);
            this.speakerIcon.setVisibility(sourceVisibility);
        }
        // Sentence views update only after bit 0x1 or 0x8.
        if ((dirtyFlags & 0x9L) != 0) {
            this.contentText.setVisibility(listVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.sonImageView, chinese);
            this.sonImageView.setVisibility(chineseVisibility);
            this.chineseText.setVisibility(contentVisibility);
            this.iconView.setVisibility(contentVisibility);
        }
    }
    // dirty flag: 0x1 sentenceModel, 0x2 exam, 0x8 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Ids 7 and 6 match the ones the two setters pass to notifyPropertyChanged, and any other id
     * returns false. A value of the wrong type fails its cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        case 7:
            setSentenceModel((WordContentSentenceModel) variable);
            return true;
        case 6:
            setExam((WordContentRealExam) variable);
            return true;
        }
        return false;
    }

    /**
     * The local field count is 0, so no observable field is tracked and this reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
