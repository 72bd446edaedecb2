/*
 * Adapts MyBookListActivity's book list to a multi-type RecyclerView by mapping item type codes to
 * layouts and handing binding back to the activity. Partial updates carry a download progress
 * value as their payload. The adapter clamps that value, stores it in the activity's progressArray
 * and rebinds only the download state of normal books.
 */
package com.youdao.reciteword.activity;

import android.content.Context;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.db.entity.DictBook;
import com.youdao.reciteword.db.entity.ListBook;
import com.youdao.reciteword.db.entity.NormalBook;
import com.youdao.reciteword.model.BookHeader;

import java.util.List;

class MyBookListAdapter extends MultiTypeRecyclerAdapter {

    final MyBookListActivity activity;

    MyBookListAdapter(MyBookListActivity activity, Context context, List data) {
        super(context, data);
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payloads) {
        // Without a payload, the full bind in the base class runs, and that bind ends in convert.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        // Only the first payload is read, and it must be an Integer or the cast throws. For
        // example, a payload of 130 is stored as 100 and one of -5 is stored as 0.
        int progress = (int) payloads.get(0);
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        activity.progressArray[position] = progress;

        if (items.get(position) instanceof NormalBook) {
            activity.bindDownloadState(holder, (NormalBook) items.get(position), position);
        }
    }

    @Override
    protected void convert(RecyclerViewHolder holder, MultiItem item, int pos) {
        // Type 10003 binds as a DictBook, 10002 as a NormalBook, and 10004, 10005 and 10007 as a
        // ListBook; type 1 is a header that shows its title. Any other type gets no binding.
        switch (item.getItemType()) {
            case 10003: {
                activity.bindBookView(holder, (DictBook) item, pos);
                break;
            }
            case 10002: {
                activity.bindBookView(holder, (NormalBook) item, pos);
                break;
            }
            case 10004:
            case 10005:
            case 10007: {
                activity.bindBookView(holder, (ListBook) item, pos);
                break;
            }
            case 1: {
                holder.setText(R.id.title, ((BookHeader) item).getTitle());
            }
        }
    }

    @Override
    protected int getLayoutIdForType(int viewType) {
        int layoutId;
        // Every book type shares one layout and headers use another, while an unknown type falls
        // back to the platform's single-line list item.
        switch (viewType) {
            case 10002:
            case 10003:
            case 10004:
            case 10005:
            case 10007: {
                layoutId = R.layout.item_book;
                break;
            }
            case 1: {
                layoutId = R.layout.item_header;
                break;
            }
            default:
                layoutId = android.R.layout.simple_list_item_1;
        }
        return layoutId;
    }
}
