/*
 * Shows the server's recommended word lists in one list, under a header row. initData fetches the
 * recommend-lists config, then fetches the info for the books it names, and showBooks adds a
 * header followed by the books. A second RecyclerView, headerView, gets its own list that holds
 * only the header rows. headerMap maps each header to its position in items. Both adapters and the
 * scroll listener are given the fragment, and the shared fields are left package-private.
 */
package com.youdao.reciteword.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.fragment.base.BaseFragment;
import com.youdao.reciteword.model.ChooseBookHeader;
import com.youdao.reciteword.model.httpResponseModel.common.ListBookInfoData;
import com.youdao.reciteword.sync.ListSyncManager;
import com.youdao.reciteword.sync.SyncManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The word-list tab of ChooseBookActivity: the server's recommended lists (param?key=recommendLists)
 * under a header, whose copy stays pinned above the list.
 */
public class ChooseListFragment extends BaseFragment {

  @ViewId(R.id.rv_list)
  private RecyclerView listView;

  @ViewId(R.id.rv_header)
  private RecyclerView headerView;

  /** Adapter position of each header row. */
  final Map<Integer, ChooseBookHeader> headerMap = new LinkedHashMap<>();
  /**
   * Holds only the header rows, in the order they were added, and feeds headerView.
   */
  final List<MultiItem> headerList = new ArrayList<>();
  ChooseListAdapter headerAdapter;
  private final List<MultiItem> items = new ArrayList<>();
  private ChooseListAdapter adapter;

  public static ChooseListFragment newInstance() {
    return new ChooseListFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_choose_list;
  }

  @Override
  protected void initView() {
    // Both views use ChooseListAdapter, each one over its own list.
    adapter = new ChooseListAdapter(this, getContext(), items);
    listView.setLayoutManager(new LinearLayoutManager(getContext()));
    listView.setAdapter(adapter);
    listView.addOnScrollListener(new ChooseListScrollListener(this));
    headerAdapter = new ChooseListAdapter(this, getContext(), headerList);
    headerView.setLayoutManager(new LinearLayoutManager(getContext()));
    headerView.setAdapter(headerAdapter);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    ListSyncManager.getRecommendLists()
        .flatMap(model -> {
          List<String> ids = new ArrayList<>();
          for (ListBookInfoData data : model.getData().getRecommendLists().getListBooks()) {
            ids.add(data.getBookId());
          }
          // This is the same two-step chain as in the book tab, but with "list" as the book kind.
          return SyncManager.fetchBooksInfo(ids, "list");
        })
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(this::showBooks,
            e -> Toast.makeText(activity, R.string.list_net_not_available, Toast.LENGTH_SHORT).show());
  }

  /**
   * Runs on the main thread because of the observeOn step in initData. Both lists change here, so
   * both adapters are notified.
   */
  private void showBooks(List<? extends BaseBook> books) {
    // The count is the number of books in this batch.
    ChooseBookHeader header = new ChooseBookHeader(getString(R.string.recommend_lists), books.size());
    // The key is taken before the header is added, so it is the header's own index. For example,
    // on the first call items is empty, so the header goes to 0 and three books go to 1 to 3; a
    // header added after that would get key 4. The map keeps insertion order, so its keys rise.
    headerMap.put(items.size(), header);
    items.add(header);
    items.addAll(books);
    headerList.add(header);
    adapter.notifyDataSetChanged();
    headerAdapter.notifyDataSetChanged();
  }
}
