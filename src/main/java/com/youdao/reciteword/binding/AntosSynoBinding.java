/*
 * Binds an antonym model and a synonym model onto a layout of text views. It shows the first
 * antonym's headword and translation, and the first synonym's first word and its translation. Each
 * view whose source list or text is empty is hidden with View.GONE (value 8). Setters store a
 * model, set its dirty bit and request a rebind; executeBindings later takes and clears the bits
 * under the instance lock and refreshes only the view group whose mask they hit. invalidateAll's
 * bit lies in both masks, so a full invalidation refreshes everything.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.youdao.reciteword.model.HwdModel;
import com.youdao.reciteword.model.SynoModel;
import com.youdao.reciteword.model.WordContentAntosModel;
import com.youdao.reciteword.model.WordContentSynoModel;
import com.youdao.reciteword.util.CollectionUtils;

import java.util.List;

public class AntosSynoBinding extends WordAntosSynoBinding {
    /**
     * With no included layouts and no id table, mapBindings has to locate all eight views without
     * an id-to-slot map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    @NonNull
    private final android.widget.TextView antoTranslationText;
    @NonNull
    private final android.widget.TextView synoTranslationText;
    @NonNull
    private final android.widget.TextView synoTextView;
    @NonNull
    private final android.widget.TextView antoHeader;
    @NonNull
    private final android.view.View antoDivider;

    /**
     * Maps the inflated root into an array of eight view slots, indices 0 to 7, and hands it to
     * the private constructor, which picks views out by index.
     */
    public AntosSynoBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    /**
     * Slots 6 and 2 go to the superclass as antoHeadwordText and synoHeadwordText, and the
     * remaining slots fill this class's own fields. Each stored view has its tag cleared, and the
     * closing invalidateAll schedules the first full bind.
     */
    private AntosSynoBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.antoHeadwordText.setTag(null);
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.synoTextView = (android.widget.TextView) bindings[1];
        this.synoTextView.setTag(null);
        this.synoTranslationText = (android.widget.TextView) bindings[3];
        this.synoTranslationText.setTag(null);
        this.antoDivider = (android.view.View) bindings[4];
        this.antoDivider.setTag(null);
        this.antoHeader = (android.widget.TextView) bindings[5];
        this.antoHeader.setTag(null);
        this.antoTranslationText = (android.widget.TextView) bindings[7];
        this.antoTranslationText.setTag(null);
        this.synoHeadwordText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns rather than ORs the full-rebind bit 0x4. Because 0x4 & 0x5 and 0x4 & 0x6 are both
     * nonzero, the next executeBindings refreshes both the antonym and the synonym views, which
     * covers any other pending bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True from the moment a setter or invalidateAll sets a bit until executeBindings clears the
     * flags.
     */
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
     * Bit 0x1 falls only inside the antonym mask 0x5, so the rebind touches only the antonym
     * views. 11 is the same variable id that setVariable routes here.
     */
    @Override
    public void setAntosModel(@Nullable WordContentAntosModel AntosModel) {
        this.antosModel = AntosModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * Bit 0x2 falls only inside the synonym mask 0x6. 9 is the id setVariable maps to this setter.
     */
    @Override
    public void setSynoModel(@Nullable WordContentSynoModel synoModel) {
        this.synoModel = synoModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen in one locked step, so a setter that runs after this point
        // sets bits for the next pass instead of having them wiped by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Models are read into locals once, so both groups work from the same values throughout
        // this pass.
        WordContentAntosModel antos = antosModel;
        WordContentSynoModel syno = synoModel;
        long antoDirty = dirtyFlags & 0x5L;
        int antoVisibility;
        String hwd;
        String tran;
        int hwdVisibility;
        int tranVisibility;
        // Antonym group. A null model, a null list and an empty list all count as empty. In that
        // case antoVisibility becomes 8 for the header and divider, firstAnto stays null, and the
        // null hwd and tran also hide the headword and translation views.
        if (antoDirty != 0) {
            List<WordContentAntosModel.AntoEntity> antoList;
            if (antos != null) {
                antoList = antos.getAnto();
            } else {
                antoList = null;
            }
            boolean antoEmpty = CollectionUtils.isEmpty(antoList);
            if (antoDirty != 0) {
                dirtyFlags |= antoEmpty ? 0x100L : 0x80L;
            }
            WordContentAntosModel.AntoEntity firstAnto;
            if (!antoEmpty) {
                firstAnto = antoList.get(0);
            } else {
                firstAnto = null;
            }
            // Example: a list whose first entity has hwd "big" and an empty tran gives
            // antoVisibility 0, hwdVisibility 0 and tranVisibility 8, so only the translation view
            // is hidden.
            antoVisibility = antoEmpty ? 8 : 0;
            if (firstAnto != null) {
                hwd = firstAnto.getHwd();
                tran = firstAnto.getTran();
            } else {
                tran = null;
                hwd = null;
            }
            boolean hwdEmpty = TextUtils.isEmpty(hwd);
            boolean tranEmpty = TextUtils.isEmpty(tran);
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= hwdEmpty ? 0x4000L : 0x2000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= tranEmpty ? 0x10L : 0x8L;
            }
            hwdVisibility = hwdEmpty ? 8 : 0;
            tranVisibility = tranEmpty ? 8 : 0;
        } else {
            tran = null;
            hwd = null;
            antoVisibility = 0;
            hwdVisibility = 0;
            tranVisibility = 0;
        }
        long synoDirty = dirtyFlags & 0x6L;
        int synoListVisibility;
        String synoTran;
        int synoTranVisibility;
        String synoWord;
        int synoWordVisibility;
        // Synonym group. Only the first SynoModel is used, and from it only the word of its first
        // HwdModel. A null or empty list at either level leaves synoWord null and hides
        // synoHeadwordText.
        if (synoDirty != 0) {
            List<SynoModel> synoModels;
            if (syno != null) {
                synoModels = syno.getSynoModels();
            } else {
                synoModels = null;
            }
            boolean synoEmpty = CollectionUtils.isEmpty(synoModels);
            if (synoDirty != 0) {
                dirtyFlags |= synoEmpty ? 0x1000L : 0x800L;
            }
            SynoModel firstSyno;
            if (!synoEmpty) {
                firstSyno = synoModels.get(0);
            } else {
                firstSyno = null;
            }
            // synoTextView's visibility follows the outer list alone. It therefore stays visible
            // when the list holds an entry whose translation and word are both empty.
            synoListVisibility = synoEmpty ? 8 : 0;
            List<HwdModel> hwdModels;
            if (firstSyno != null) {
                hwdModels = firstSyno.getHwdModels();
                synoTran = firstSyno.getTran();
            } else {
                hwdModels = null;
                synoTran = null;
            }
            HwdModel firstHwd;
            if (!CollectionUtils.isEmpty(hwdModels)) {
                firstHwd = hwdModels.get(0);
            } else {
                firstHwd = null;
            }
            boolean synoTranEmpty = TextUtils.isEmpty(synoTran);
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= synoTranEmpty ? 0x400L : 0x200L;
            }
            if (firstHwd != null) {
                synoWord = firstHwd.getWord();
            } else {
                synoWord = null;
            }
            synoTranVisibility = synoTranEmpty ? 8 : 0;
            boolean synoWordEmpty = TextUtils.isEmpty(synoWord);
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= synoWordEmpty ? 0x40L : 0x20L;
            }
            synoWordVisibility = synoWordEmpty ? 8 : 0;
        } else {
            synoListVisibility = 0;
            synoTran = null;
            synoWord = null;
            synoTranVisibility = 0;
            synoWordVisibility = 0;
        }

        // Antonym views are written only when bit 0x1 or 0x4 was pending, so a synonym-only change
        // leaves them untouched.
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.antoHeadwordText, hwd);
            this.antoHeadwordText.setVisibility(hwdVisibility);
            this.antoDivider.setVisibility(antoVisibility);
            this.antoHeader.setVisibility(antoVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.antoTranslationText, tran);
            this.antoTranslationText.setVisibility(tranVisibility);
        }
        // Synonym views are written only when bit 0x2 or 0x4 was pending.
        if ((dirtyFlags & 0x6L) != 0) {
            this.synoTextView.setVisibility(synoListVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.synoTranslationText, synoTran);
            this.synoTranslationText.setVisibility(synoTranVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.synoHeadwordText, synoWord);
            this.synoHeadwordText.setVisibility(synoWordVisibility);
        }
    }
    // dirty flag: 0x1 antosModel, 0x2 synoModel, 0x4 full rebind
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Routes a value by variable id to its typed setter and returns false for any other id. A
     * value of the wrong type makes the cast throw ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        case 11:
            setAntosModel((WordContentAntosModel) variable);
            return true;
        case 9:
            setSynoModel((WordContentSynoModel) variable);
            return true;
        }
        return false;
    }

    /**
     * The superclass was given a local field count of 0, so no observable field is registered and
     * there is no field change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
