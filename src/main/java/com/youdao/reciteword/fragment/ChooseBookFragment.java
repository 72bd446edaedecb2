/*
 * Shows the server's normal books as a list and opens a book when its row is tapped. initData
 * makes two requests in a row: first it fetches the normal-book config, then it fetches the info
 * for the book ids listed in that config. The rows that come back are appended to items on the
 * main thread, and the adapter is told to redraw. The adapter is created in initView and the
 * subscriber uses it, so initView has to have run before any result arrives. Each row shows the
 * book's title, size, origin and cover.
 */
package com.youdao.reciteword.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.common.annotation.ViewId;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.fragment.base.BaseFragment;
import com.youdao.reciteword.model.httpResponseModel.common.NormalBookInfoData;
import com.youdao.reciteword.sync.BookSyncManager;
import com.youdao.reciteword.sync.SyncManager;
import com.youdao.reciteword.view.BookCoverView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The book tab of ChooseBookActivity: the server's normal books (param?key=normalBooks); a row
 * opens the book's detail.
 */
public class ChooseBookFragment extends BaseFragment {

  @ViewId(R.id.rv_list)
  private RecyclerView listView;

  /**
   * The adapter was built over this list, so rows appear by adding them here and then notifying
   * the adapter.
   */
  private final List<MultiItem> items = new ArrayList<>();
  private MultiTypeRecyclerAdapter adapter;

  public static ChooseBookFragment newInstance() {
    return new ChooseBookFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_choose_book;
  }

  @Override
  protected void initView() {
    adapter = new MultiTypeRecyclerAdapter(getContext(), items) {
      @Override
      protected int getLayoutIdForType(int viewType) {
        // Every row uses this one layout, whatever its view type.
        return R.layout.rv_item_list;
      }

      @Override
      protected void convert(RecyclerViewHolder holder, MultiItem item, int position) {
        // This cast holds because the only items ever added to the list are the books returned by
        // the fetch.
        NormalBook book = (NormalBook) item;
        holder.setText(R.id.tvTitle, book.getTitle());
        holder.setText(R.id.tvSize, book.getSizeDescription());
        holder.setText(R.id.tvOrigin, book.getOriginDescription());
        BookCoverView cover = holder.findView(R.id.book_cover);
        book.showBookCover(cover);
        // A new listener is set on each bind, so a recycled holder opens the book it now shows.
        // The context check skips the launch if the fragment has been detached by the time of the
        // tap. The cover view is passed along with the book.
        holder.itemView.setOnClickListener(v -> {
          if (getContext() != null) {
            BookWordsActivity.launchWithCover(getContext(), book.getId(), book.getReciteType(), false, cover);
          }
        });
      }
    };
    listView.setLayoutManager(new LinearLayoutManager(getContext()));
    listView.setAdapter(adapter);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    BookSyncManager.fetchNormalBookConfig()
        .flatMap(model -> {
          List<String> ids = new ArrayList<>();
          // The ids keep the order of the config's book list.
          for (NormalBookInfoData data : model.getData().getNormalBooks().getBookList()) {
            ids.add(data.getBookId());
          }
          // "normal" names the kind of book for the info request; the list tab passes "list".
          return SyncManager.fetchBooksInfo(ids, "normal");
        })
        .observeOn(AndroidSchedulers.mainThread())
        .compose(bindToLifecycle())
        .subscribe(books -> {
          // The observeOn step above puts this callback on the main thread, which is where the
          // list and the adapter are changed. If either request fails, a short toast is shown
          // instead and the list is left as it was.
          items.addAll(books);
          adapter.notifyDataSetChanged();
        }, e -> Toast.makeText(activity, R.string.list_net_not_available, Toast.LENGTH_SHORT).show());
  }
}
