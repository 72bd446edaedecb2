/*
 * Shows one translation line in transText, driven by two variables: the TransModel and the
 * showTranslation switch. Each setter stores the value, marks its dirty bit, notifies listeners
 * with the same id setVariable uses, and requests a rebind; executeBindings then turns the dirty
 * bits into derived bits that select which model getters to read. With showTranslation on, the
 * text is the Chinese meaning, prefixed with the part of speech when one exists; with it off, the
 * text is the other translation, and the view is hidden when the chosen field is empty.
 */
package com.youdao.reciteword.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.youdao.reciteword.model.TransModel;

public class ItemTransBinding extends TransBinding {
	
	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	// dirty flag bits: 0x1 transModel, 0x2 showTranslation, 0x4 invalidateAll
	private long mDirtyFlags = -1L;
	
	public ItemTransBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 1,
				sIncludes, sViewsWithIds));
	}
	private ItemTransBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (TextView) bindings[0]
		);
		this.transText.setTag(null);
		setRootTag(root);
		invalidateAll();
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
	public void invalidateAll() {
		synchronized (this) {
			mDirtyFlags = 4L;
		}
		requestRebind();
	}
	
	@Override
	public void setTransModel(@Nullable TransModel transModel) {
		this.transModel = transModel;
		synchronized(this) {
			// Bit 0x1 marks the model as changed; being inside 0x7, it makes the next pass
			// recompute the text and visibility.
			mDirtyFlags |= 1L;
		}
		// Id 3 matches the case in setVariable that routes back to this setter.
		notifyPropertyChanged(3);
		super.requestRebind();
	}
	@Override
	public void setShowTranslation(boolean showTranslation) {
		this.showTranslation = showTranslation;
		synchronized(this) {
			mDirtyFlags |= 2L;
		}
		notifyPropertyChanged(1);
		super.requestRebind();
	}
	
	@Override
	protected void executeBindings() {
		long dirtyFlags;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		
		final TransModel transModel = this.transModel;
		final boolean showTranslation = this.showTranslation;
		String transModelPos = null;
		boolean transModelPosEmpty = false;
		String transModelChinese = null;
		String transModelTransOther = null;
		boolean transTextIsEmpty = false;
		int transTextVisibility = 0;
		String transTextWithPos = null;
		String transTextValue = null;
		
		// Bits above 0x4 are derived here: 0x40 reads chinese and 0x400 reads pos when
		// showTranslation is on, while 0x20 and 0x200 read transOther when it is off.
		if ((dirtyFlags & 0x7L) != 0) {
			if(showTranslation) {
				dirtyFlags |= 0x40L | 0x400L;
			}
			else {
				dirtyFlags |= 0x20L | 0x200L;
			}
		}
		
		if ((dirtyFlags & 0x660L) != 0) {
			
			// Bit 0x8 means pos is non-empty and the text needs a prefix, 0x10 that pos is empty
			// and the plain Chinese text is used.
			if ((dirtyFlags & 0x400L) != 0) {
				// read transModel.pos
				transModelPos = (transModel != null) ? transModel.getPos() : null;
				
				// read TextUtils.isEmpty(transModel.pos)
				transModelPosEmpty = TextUtils.isEmpty(transModelPos);
				if(transModelPosEmpty) {
					dirtyFlags |= 0x10L;
				}
				else {
					dirtyFlags |= 0x8L;
				}
			}
			if ((dirtyFlags & 0x40L) != 0 && transModel != null) {
				// read transModel.chinese
				transModelChinese = transModel.getChinese();
			}
			// Mask 0x220 matches both bits set in the off branch, so transOther is read only when
			// showTranslation is false.
			if ((dirtyFlags & 0x220L) != 0 && transModel != null) {
				// read transModel.transOther
				transModelTransOther = transModel.getTransOther();
			}
		}
		
		// Visibility checks only the raw field, chinese or transOther, not the prefixed string: a
		// model with empty chinese hides the view even if pos is set.
		if ((dirtyFlags & 0x7L) != 0) {
			// read TextUtils.isEmpty((showTranslation) ? transModel.chinese : transModel.transOther)
			transTextIsEmpty = TextUtils.isEmpty((showTranslation) ? transModelChinese : transModelTransOther);
			if(transTextIsEmpty) {
				dirtyFlags |= 0x100L;
			}
			else {
				dirtyFlags |= 0x80L;
			}
			transTextVisibility = ((transTextIsEmpty) ? (View.GONE) : (View.VISIBLE));
		}
		
		if ((dirtyFlags & 0x18L) != 0) {
			if (transModel != null) {
				transModelChinese = transModel.getChinese();
			}
			// Example: pos "n" and chinese "word" give "n. word".
			if ((dirtyFlags & 0x8L) != 0) {
				// read transModel.pos _ transModel.chinese
				transTextWithPos = String.format("%s. %s", transModelPos, transModelChinese);
			}
		}
		
		// Without 0x400, that is with showTranslation off, the prefixed value is discarded because
		// the other translation is shown instead.
		if ((dirtyFlags & 0x400L) != 0) {
			// read (TextUtils.isEmpty(transModel.pos)) ? transModel.chinese : _
			if (transModelPosEmpty) {
				transTextWithPos = transModelChinese;
			}
		} else {
			transTextWithPos = null;
		}
		
		if ((dirtyFlags & 0x7L) != 0) {
			// Both the text and the visibility are written in the same pass, so a hidden view
			// never keeps text left over from an older model.
			transTextValue = (showTranslation) ? transTextWithPos : transModelTransOther;
			TextViewBindingAdapter.setText(this.transText, transTextValue);
			this.transText.setVisibility(transTextVisibility);
		}
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Ids match those passed to notifyPropertyChanged; any other id returns false, and a value
		// of the wrong type fails in the cast.
		switch (variableId) {
		case 3:
			setTransModel((TransModel) variable);
			return true;
		case 1:
			setShowTranslation((Boolean) variable);
			return true;
		}
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
