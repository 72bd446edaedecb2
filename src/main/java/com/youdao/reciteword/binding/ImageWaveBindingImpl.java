/*
 * Data binding implementation for the image-and-wave layout, which declares no variables.
 * mapBindings fills a three-slot array from the id table, with the root first. The private
 * constructor gives slot 2 to imageView and slot 1 to waveView. The dirty-flag methods only track
 * whether a rebind is pending, because executeBindings has no expressions to apply.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.view.VoiceWaveView;

public class ImageWaveBindingImpl extends ImageWaveBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.wave_view, 1);
        // The wave view takes slot 1 and the voice image slot 2, so the two casts in the
        // constructor depend on these numbers.
        sViewsWithIds.put(R.id.voice_image, 2);
    }

    @NonNull
    private final android.widget.FrameLayout mRootView;
    /**
     * Starts with every bit set; invalidateAll in the constructor narrows the flags to the single
     * bit used.
     */
    private long mDirtyFlags = -1L;

    public ImageWaveBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ImageWaveBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (VoiceWaveView) bindings[1]);
        this.mRootView = (android.widget.FrameLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        // rebind dirty flags
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings, which here only clears the flag.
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
        // batch finished
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
