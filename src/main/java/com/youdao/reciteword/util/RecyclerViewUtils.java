/*
 * Ties a toolbar's elevation, and the visibility of an optional view, to whether a scrolling list
 * is at its top. Each bindEmptyView registers a scroll listener and applies the at-top state once
 * immediately. The toolbar therefore starts flat and the view hidden before any scroll happens.
 */
package com.youdao.reciteword.util;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;

import com.youdao.reciteword.common.utils.AppUtils;

/**
 * Lifts the toolbar once its list scrolls away from the top, and shows the given view (a divider
 * under the toolbar, may be null) only then.
 */
public class RecyclerViewUtils {

    private static final float TOOLBAR_ELEVATION_DP = 4;

    public static void bindEmptyView(RecyclerView recyclerView, Toolbar toolbar, View view) {
        // Only a LinearLayoutManager gets a listener. With any other layout manager, the toolbar
        // keeps the initial at-top state set below.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            recyclerView.addOnScrollListener(new ToolbarRecyclerScrollListener(
                    (LinearLayoutManager) recyclerView.getLayoutManager(), toolbar, view));
        }
        updateToolbarScroll(0, null, toolbar, view);
    }

    public static void bindEmptyView(AbsListView listView, Toolbar toolbar, View view) {
        // setOnScrollListener replaces any listener the list already had.
        listView.setOnScrollListener(new ToolbarScrollListener(toolbar, view));
        updateToolbarScroll(0, null, toolbar, view);
    }

    static void updateToolbarScroll(int firstPosition, View firstChild, Toolbar toolbar, View view) {
        // At top means the first visible position is 0 or less and its top edge is not above the
        // list. For example, position 0 scrolled up by 10 px has top -10, so it counts as
        // scrolled.
        boolean atTop = firstPosition <= 0 && (firstChild == null || firstChild.getTop() >= 0);
        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, atTop ? 0 : AppUtils.dp2px(TOOLBAR_ELEVATION_DP));
        }
        if (view != null) {
            view.setVisibility(atTop ? View.GONE : View.VISIBLE);
        }
    }
}
