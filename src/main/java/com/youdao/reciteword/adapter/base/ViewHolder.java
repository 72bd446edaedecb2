/*
 * View holder for ListView-style adapters. It wraps a row's root view and stores itself on that
 * view under a keyed tag, so a recycled row yields the same holder. It also caches child views by
 * id. CommonAdapter and MultiTypeAdapter get holders through obtain. The setters find a child
 * through findView and apply text, hints, colours, images, visibility or click handlers; remote
 * images are loaded through ReciteImageLoader.
 */
package com.youdao.reciteword.adapter.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.glide.ReciteImageLoader;

/**
 * 定义ListView的ViewHolder
 *
 */

public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    public ViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        // With attachToRoot false, the row gets layout params from the parent, and the list view
        // adds the row itself.
        this(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public ViewHolder(View itemView) {
        checkView(itemView);
        this.itemView = itemView;
        // A keyed tag leaves the view's plain tag free for other uses; obtain reads the holder
        // back under this key.
        itemView.setTag(R.id.tag_viewholder, this);
    }

    /**
     * 如果convertView为空, new一个viewHolder返回
     * 否则从convertView中复用viewHolder返回
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, @LayoutRes int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        } else {
            // A recycled row must have been created through this class, or nothing is stored under
            // the key and null is returned. layoutId is not checked on reuse, so the list must
            // hand back a row of the same layout.
            return (ViewHolder) convertView.getTag(R.id.tag_viewholder);
        }
    }

    private void checkView(View view) {
        if (view == null) {
            throw new RuntimeException("view may not be null");
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int viewId) {
        View v = views.get(viewId);
        // The first access for an id searches the row, and a missing view throws, so the cache
        // holds only views that were found.
        if (v == null) {
            v = itemView.findViewById(viewId);
            checkView(v);
            views.put(viewId, v);
        }
        return (V) v;
    }

    public View getItemView() {
        return itemView;
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = findView(viewId);
        textView.setText(text);
    }

    public void setTextRes(int viewId, int strId) {
        TextView textView = findView(viewId);
        textView.setText(strId);
    }

    public void setHint(int viewId, int strId) {
        TextView textView = findView(viewId);
        textView.setHint(strId);
    }

    public void setTextColorRes(int viewId, int colorId) {
        TextView textView = findView(viewId);
        // colorId is a colour resource id resolved through the view's own resources, not a colour
        // value.
        textView.setTextColor(textView.getContext().getResources().getColor(colorId));
    }

    public void setImageUrl(int viewId, String url) {
        // default placeholder drawable
        setImageUrl(viewId, url, 2131230899);
    }

    public void setImageUrl(int viewId, String url, int placeHolderId) {
        ImageView imageView = findView(viewId);
        // The url and placeholder id are passed to ReciteImageLoader.loadAvatar together with the
        // image view's context.
        ReciteImageLoader.loadAvatar(
                imageView.getContext(), url, placeHolderId, imageView);
    }

    public void setImageRes(int viewId, int resourceId) {
        ImageView image = findView(viewId);
        image.setImageResource(resourceId);
    }

    public void setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
    }

    public void setOnClickListenerWithTag(int viewId, View.OnClickListener listener, Object tag) {
        View view = findView(viewId);
        // The tag is stored under a key, whereas RecyclerViewHolder uses the plain tag, so
        // listeners must read it with getTag(R.id.tag_click_listener).
        view.setTag(R.id.tag_click_listener, tag);
        view.setOnClickListener(listener);
    }
}
