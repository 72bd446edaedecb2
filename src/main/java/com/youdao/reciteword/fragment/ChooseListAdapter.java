/*
 * Binds a mixed list of header rows, list books and dict books into a RecyclerView, picking a
 * layout for each view type and filling each row from the item's getters. Strings and the context
 * come from the owning ChooseListFragment. Each book row keeps its book in the row view's tag, so
 * its click handler can open BookWordsActivity with that book's id, recite type and cover view.
 */
package com.youdao.reciteword.fragment;

import android.content.Context;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.book.bookcontent.ui.BookWordsActivity;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.base.BaseBook;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.model.ChooseBookHeader;
import com.youdao.reciteword.util.DateUtil;
import com.youdao.reciteword.util.FloatUtils;
import com.youdao.reciteword.view.BookCoverView;

import java.util.List;

class ChooseListAdapter extends MultiTypeRecyclerAdapter {
  final ChooseListFragment fragment;

  ChooseListAdapter(ChooseListFragment fragment, Context context, List<MultiItem> items) {
    super(context, items);
    this.fragment = fragment;
  }

  @Override
  protected int getLayoutIdForType(int viewType) {
    // View type 1 gets the header layout, and 10003, 10004, 10005 and 10007 share the book row
    // layout. Any other type falls back to the platform's one-line text layout, which convert
    // never fills.
    switch (viewType) {
      case 1:
        return R.layout.rv_item_choose_list;
      case 10003:
      case 10004:
      case 10005:
      case 10007:
        return R.layout.rv_item_list;
      default:
        return android.R.layout.simple_list_item_1;
    }
  }

  @Override
  protected void convert(RecyclerViewHolder holder, MultiItem item, int position) {
    // Dispatches on the view type of the position, not on the item's class. Each case then checks
    // instanceof as well, so an item whose class does not match its view type leaves the row
    // unbound.
    switch (getItemViewType(position)) {
      case 1:
        if (item instanceof ChooseBookHeader) {
          ChooseBookHeader header = (ChooseBookHeader) item;
          holder.setText(R.id.tvListTitle, header.getTitle());
          holder.setText(R.id.tvListCount, String.format("（共%d本）", header.getCount()));
        }
        break;
      case 10004:
      case 10005:
      case 10007:
        if (item instanceof ListBook) {
          ListBook listBook = (ListBook) item;
          holder.setText(R.id.tvTitle, listBook.getTitle());
          holder.setText(R.id.tvSize, listBook.getSizeDescription());
          holder.setText(R.id.tvOrigin, listBook.getOriginDescription());
          holder.setText(R.id.tvUserNum, String.format(fragment.getString(R.string.div_user_num),
              FloatUtils.convert(listBook.getReciteUserNum())));

          BookCoverView view = (BookCoverView) holder.findView(R.id.book_cover);
          view.setCover(listBook.getCover());
          view.setTitle(listBook.getTitle());
          view.setTags(listBook.getTagsString());
          view.setDate(DateUtil.format2(listBook.getVersionTs(), fragment.getString(R.string.pattern_mm_dd)));

          // The listener reads the book back from the tag instead of capturing listBook. This way
          // a click always acts on the book most recently bound to this recycled row.
          holder.itemView.setTag(listBook);
          holder.itemView.setOnClickListener(v -> {
            BaseBook book = (BaseBook) v.getTag();
            // When the fragment is detached, getContext() returns null and the click does nothing
            // instead of launching.
            if (fragment.getContext() != null) {
              BookWordsActivity.launchWithCover(fragment.getContext(), book.getId(), book.getReciteType(), false, view);
            }
          });
        }
        break;
      case 10003:
        if (item instanceof DictBook) {
          DictBook dictBook = (DictBook) item;
          holder.setText(R.id.tvTitle, dictBook.getTitle());
          holder.setText(R.id.tvSize, dictBook.getSizeDescription());
          // For dict books the origin line shows the dictionary record sync time, formatted with
          // the month-day pattern, in place of an origin description.
          holder.setText(R.id.tvOrigin, String.format(fragment.getString(R.string.div_word_num),
              DateUtil.format2(DictRecordHelper.getInstance().getSyncTs(),
                  fragment.getString(R.string.pattern_mm_dd))));

          BookCoverView view = (BookCoverView) holder.findView(R.id.book_cover);
          // Dict books always get the bundled default cover drawable instead of a cover taken from
          // the book.
          view.setCover(R.drawable.book_cover_default);
          // 递单词书不显示书本名字
          view.setTextHidden(true);

          holder.itemView.setTag(dictBook);
          holder.itemView.setOnClickListener(v -> {
            BaseBook book = (BaseBook) v.getTag();
            if (fragment.getContext() != null) {
              BookWordsActivity.launchWithCover(fragment.getContext(), book.getId(), book.getReciteType(), false, view);
            }
          });
        }
        break;
    }
  }
}
