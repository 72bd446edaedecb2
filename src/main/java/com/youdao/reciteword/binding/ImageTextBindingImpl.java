/*
 * Data binding implementation for the image-and-text layout; it declares no variables, so its work
 * is mapping views. The id table tells mapBindings which slot each view takes in a seven-slot
 * array whose slot 0 is the FrameLayout root. The private constructor passes the slots to the base
 * fields. The dirty flags only record whether a rebind is pending.
 */
package com.youdao.reciteword.binding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;

public class ImageTextBindingImpl extends ImageTextBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.subtitle_view, 3);
        sViewsWithIds.put(R.id.time_view, 4);
        sViewsWithIds.put(R.id.flag, 5);
        // Six ids plus the root give the count of 7 passed to mapBindings.
        sViewsWithIds.put(R.id.image_view, 6);
    }

    @NonNull
    private final android.widget.FrameLayout mRootView;
    private long mDirtyFlags = -1L;

    public ImageTextBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ImageTextBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Fields take slots as follows: imageView slot 6 (image_view), iconView slot 5 (flag),
        // titleView slot 2, subtitleView slot 3, timeView slot 4, and countView slot 1, the view
        // with id layout.
        super(bindingComponent, root, 0, (ImageView) bindings[6], (ImageView) bindings[5], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[1]);
        this.mRootView = (android.widget.FrameLayout) bindings[0];
        // The root's binding tag is cleared, and setRootTag then links the root to this binding.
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
            // Flags are cleared under the lock; nothing else happens, because the layout binds no
            // expressions.
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
