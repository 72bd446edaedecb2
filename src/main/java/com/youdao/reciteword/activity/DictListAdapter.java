/*
 * Binds each entry of the activity's items list to a row layout chosen by its view type number:
 * headers, the import buttons, created lists, collected lists and dict books. Rows are wired back
 * to the owning activity: tags carry the book or the import mode, and clicks go to the activity's
 * onClick, its listener fields and new BookClickListener instances. The dict header count reads
 * activity.dictBooks, so it reflects the last updateItems call.
 */
package com.youdao.reciteword.activity;

import android.content.Context;
import android.view.View;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.helper.DictRecordHelper;
import com.youdao.reciteword.util.DateUtil;
import com.youdao.reciteword.util.FloatUtils;
import com.youdao.reciteword.view.BookCoverView;

import java.util.List;

class DictListAdapter extends MultiTypeRecyclerAdapter {
    /**
     * Kept to reach the activity's string resources, its package-visible fields and its inner
     * BookClickListener class.
     */
    final DictListActivity activity;
    DictListAdapter(DictListActivity activity, Context context, List items) {
        super(context, items);
        this.activity = activity;
    }
    /**
     * 201, 202 and 502 share one header layout and get their text in convert; any unknown type
     * falls back to the platform's simple_list_item_1 layout, so it still inflates.
     */
    @Override
    protected int getLayoutIdForType(int viewType) {
        switch (viewType) {
            case 200:
                return R.layout.item_list_book_header_dict;
            case 201:
            case 202:
            case 502:
                return R.layout.item_list_book_header;
            case 501:
                return R.layout.item_list_book_import;
            case 10004:
                return R.layout.item_own_list_book;
            case 10005:
                return R.layout.item_collection_list_book;
            case 10003:
                return R.layout.item_book_dict;
        }
        return android.R.layout.simple_list_item_1;
    }

    @Override
    protected void convert(RecyclerViewHolder holder,final MultiItem item, final int position) {
        // The type comes from getItemViewType, not from the item, and the casts below assume the
        // two match; for example, 10003 must hold a DictBook.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 201:
                holder.setText(R.id.tv_header, "自创词单");
                break;
            case 202:
                holder.setText(R.id.tv_header, "收藏词单");
                break;
            case 502:
                holder.setText(R.id.tv_header, "导入词单");
                break;
            case 10003:
                DictBook dictBook = (DictBook)item;
                // %d needs an integer word count: a title Basic with 120 words shows as
                // Basic（120）. List rows use %s instead.
                holder.setText(R.id.tv_category, String.format("%s（%d）", dictBook.getTitle(), dictBook.getWordCount()));
                // The dict row shows the global dict sync timestamp from DictRecordHelper rather
                // than a per-book value, passing the unsynced string to DateUtil.format2 together
                // with it.
                holder.setText(R.id.btn_list_sync, String.format(activity.getString(R.string.last_sync),
                        DateUtil.format2(DictRecordHelper.getInstance().getSyncTs(), activity.getString(R.string.unsynced))));
                BookCoverView dictCover = (BookCoverView) holder.findView(R.id.cover);
                dictCover.setCover(R.drawable.cover_dict);
                dictCover.setTextHidden(true);
                // This tag is what BookClickListener reads to take the dict path.
                holder.itemView.setTag(items.get(position));
                holder.itemView.setOnClickListener(activity.new BookClickListener(dictCover));
                break;
            case 200:
                holder.setText(R.id.tv_header, String.format("我的晨光单词本（%d）", activity.dictBooks.size()));
                // The sync button goes to the activity's onClick, which switches on
                // R.id.btn_dict_sync.
                holder.findView(R.id.btn_dict_sync).setOnClickListener(activity);
                break;
            case 10004:
                ListBook listBook = (ListBook)item;
                holder.setText(R.id.tv_category, String.format("%s(%s)",
                        listBook.getTitle(), listBook.getWordCount()));
                holder.setText(R.id.btn_list_sync, String.format(activity.getString(R.string.book_update_time),
                        DateUtil.format2(listBook.getVersionTs(), activity.getString(R.string.unsynced))));
                BookCoverView listCover = (BookCoverView) holder.findView(R.id.cover);
                listCover.setCover(listBook.getCover());
                listCover.setTitle(listBook.getTitle());
                listCover.setTags(listBook.getTagsString());
                listCover.setDate(DateUtil.format2(listBook.getVersionTs(), activity.getString(R.string.unsynced)));
                holder.itemView.setTag(listBook);
                holder.itemView.setOnClickListener(activity.new BookClickListener(listCover));
                // Own-list rows set the share tag and then the activity as listener; collected
                // rows do the same pair in one setOnClickListenerWithTag call.
                holder.findView(R.id.btn_share_list).setTag(listBook);
                holder.setOnClickListener(R.id.btn_share_list, activity);
                holder.setOnClickListenerWithTag(R.id.btn_list_more,
                        activity.moreClickListener, listBook);
                break;
            case 10005:
                ListBook collectionBook = (ListBook)item;
                holder.setText(R.id.tv_category, String.format("%s(%s)",
                        collectionBook.getTitle(),collectionBook.getWordCount()));
                holder.setText(R.id.btn_collection_by, String.format(activity.getString(R.string.create_by), collectionBook.getCreatorNickName()));
                holder.setText(R.id.btn_collection_join,
                        String.format(activity.getString(R.string.condition),
                                FloatUtils.convert(collectionBook.getReciteUserNum())));
                BookCoverView collectionCover = (BookCoverView) holder.findView(R.id.cover);
                collectionCover.setCover(collectionBook.getCover());
                collectionCover.setTitle(collectionBook.getTitle());
                collectionCover.setTags(collectionBook.getTagsString());
                collectionCover.setDate(DateUtil.format2(collectionBook.getVersionTs(), activity.getString(R.string.unsynced)));
                holder.itemView.setTag(collectionBook);
                holder.itemView.setOnClickListener(activity.new BookClickListener(collectionCover));
                holder.setOnClickListenerWithTag(R.id.btn_share_list,
                        activity, collectionBook);
                holder.setOnClickListenerWithTag(R.id.btn_list_more,
                        activity.moreClickListener, collectionBook);
                // Only collected-list rows get a sync button, routed to syncClickListener with the
                // book as its tag.
                holder.setOnClickListenerWithTag(R.id.btn_collection_sync,
                        activity.syncClickListener, collectionBook);
                // update indicator, shown only when the collected list has a newer version
                if (collectionBook.isNeedUpdate()) {
                    holder.setVisibility(2131296787, View.VISIBLE);
                } else {
                    holder.setVisibility(2131296787, View.GONE);
                }
                break;
            case 501:
                // Tags 0 and 1 are the modes importClickListener branches on: 0 for manual import,
                // 1 for the camera.
                holder.setOnClickListenerWithTag(R.id.btn_import_dict, activity.importClickListener, 0);
                holder.setOnClickListenerWithTag(R.id.btn_import_photo, activity.importClickListener, 1);
                break;
            default:
                break;
        }
    }
}
