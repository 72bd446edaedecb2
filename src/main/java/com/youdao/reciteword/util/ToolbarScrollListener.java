/*
 * AbsListView counterpart of the RecyclerView listener: each scroll passes the first visible
 * position and its view to RecyclerViewUtils.updateToolbarScroll, and scroll state changes are
 * ignored.
 */
package com.youdao.reciteword.util;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;

final class ToolbarScrollListener implements AbsListView.OnScrollListener {

    final Toolbar toolbar;
    final View view;

    ToolbarScrollListener(Toolbar toolbar, View view) {
        this.toolbar = toolbar;
        this.view = view;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Child 0 is the view of firstVisibleItem, and null when the list has no children.
        View v = absListView.getChildAt(0);
        RecyclerViewUtils.updateToolbarScroll(firstVisibleItem, v, toolbar, view);
    }
}
