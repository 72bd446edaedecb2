/*
 * Keeps a pinned header in step with the list. When the scroll state changes, it takes the range
 * of visible adapter positions and looks for a key of the fragment's headerMap inside it. On a
 * match, it replaces headerList's contents with that header and refreshes headerAdapter.
 */
package com.youdao.reciteword.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class ChooseListScrollListener extends RecyclerView.OnScrollListener {
  final ChooseListFragment fragment;

  ChooseListScrollListener(ChooseListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    // The cast assumes the RecyclerView uses a LinearLayoutManager; any other layout manager
    // throws ClassCastException here.
    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    int firstVisiableItem = linearLayoutManager.findFirstVisibleItemPosition();
    int lastVisiableItem = linearLayoutManager.findLastVisibleItemPosition();

    // Stops at the first key inside the visible range. When several headers are visible, the one
    // shown depends on the iteration order of headerMap's key set.
    for (Integer integer : fragment.headerMap.keySet()) {
      // 当前可见范围内有一个头
      if (firstVisiableItem <= integer && integer <= lastVisiableItem) {
        fragment.headerList.clear();
        fragment.headerList.add(fragment.headerMap.get(integer));
        fragment.headerAdapter.notifyDataSetChanged();
        break;
      }
    }
  }
}
