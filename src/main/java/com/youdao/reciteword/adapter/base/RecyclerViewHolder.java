/*
 * Holds one inflated RecyclerView row and caches its child views by id, so each id is searched
 * only once per holder. Each setter finds a child through findView and applies text, an image,
 * visibility or a click handler. setItemVisible collapses or restores the whole row.
 */
package com.youdao.reciteword.adapter.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to child view, filled lazily by findView.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Used only to name the layout in the error message when a view id cannot be found.
     */
    private int layoutId;

    public RecyclerViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        // With attachToRoot false, the row gets layout params from the parent without being added
        // to it; RecyclerView attaches the row itself.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.layoutId = layoutId;
    }

    private void checkView(@IdRes int viewId, View view) {
        if (view == null) {
            // The ids are printed in hexadecimal so the message can be matched against the
            // generated resource ids.
            throw new RuntimeException(String.format("View may not be null @id/0x%s in @layout/0x%s",
                    Integer.toHexString(viewId),
                    Integer.toHexString(layoutId)));
        }
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int viewId) {
        View v = views.get(viewId);
        // A missing cache entry triggers one search. A null result throws in checkView, so the
        // cache never holds null and later calls skip the search.
        if (v == null) {
            v = itemView.findViewById(viewId);
            checkView(viewId, v);
            views.put(viewId, v);
        }
        // The cast is unchecked, so requesting the wrong view class fails with ClassCastException
        // where the caller assigns the result.
        return (V) v;
    }

    public void setTextRes(int viewId, int strId) {
        TextView textView = findView(viewId);
        textView.setText(strId);
    }

    public void setText(int viewId, CharSequence text) {
        TextView textView = findView(viewId);
        textView.setText(text);
    }

    public void setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
    }

    public void setImageRes(int viewId, int resourceId) {
        ImageView image = findView(viewId);
        image.setImageResource(resourceId);
    }

    public void setItemVisible(boolean visible) {
        // Requires the row to be laid out by a RecyclerView, whose layout params are
        // RecyclerView.LayoutParams.
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (visible) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            // Both the size and the visibility are changed, so the hidden row occupies no space in
            // the list.
            params.height = 0;
            params.width = 0;
            itemView.setVisibility(View.GONE);
        }
        // Setting the params again makes the view request a new layout with the changed size.
        itemView.setLayoutParams(params);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        view.setOnClickListener(listener);
    }

    public void setOnClickListenerWithTag(int viewId, View.OnClickListener listener, Object tag) {
        View view = findView(viewId);
        // Uses the view's plain tag, so the listener can read the value back with getTag(); any
        // value stored there before is replaced.
        view.setTag(tag);
        view.setOnClickListener(listener);
    }
}
