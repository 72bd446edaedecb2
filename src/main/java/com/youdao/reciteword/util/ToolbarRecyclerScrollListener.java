/*
 * On every scroll, takes the first visible item position and its view from the LinearLayoutManager
 * and passes them, with the toolbar and extra view, to RecyclerViewUtils.updateToolbarScroll.
 */
package com.youdao.reciteword.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

final class ToolbarRecyclerScrollListener extends RecyclerView.OnScrollListener {

    final LinearLayoutManager layoutManager;
    final Toolbar toolbar;
    final View view;

    ToolbarRecyclerScrollListener(LinearLayoutManager layoutManager, Toolbar toolbar, View view) {
        this.layoutManager = layoutManager;
        this.toolbar = toolbar;
        this.view = view;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int i = layoutManager.findFirstVisibleItemPosition();
        // The view can be null when nothing is laid out at that position, e.g. position -1 for an
        // empty list.
        View v = layoutManager.findViewByPosition(i);
        RecyclerViewUtils.updateToolbarScroll(i, v, toolbar, view);
    }
}
