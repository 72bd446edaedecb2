/*
 * Renders the six-cell cover picker for EditListActivity by reading the activity's defaultCovers,
 * coverSelected, croppedUri and coverClickListener directly, so the activity must notify this
 * adapter after changing any of them. Cells 0 to 4 show the fetched default covers. Cell 5 shows
 * the book's own cover until a crop exists, and then shows the cropped image.
 */
package com.youdao.reciteword.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.model.httpResponseModel.list.DefaultCover;

import java.util.List;

class CoverGridAdapter extends CommonAdapter<DefaultCover> {

    final EditListActivity activity;

    CoverGridAdapter(EditListActivity activity, Context context, List<DefaultCover> datas, int layoutId) {
        super(context, datas, layoutId);
        this.activity = activity;
    }

    @Override
    protected void convert(int position, ViewHolder holder, DefaultCover coverModel) {
        // The position tag is how the shared cover listener knows which cell was tapped.
        holder.findView(R.id.cover_container).setTag(position);
        holder.findView(R.id.cover_container).setOnClickListener(activity.coverClickListener);
        if (position == 5) { // 自定义
            // Without a crop, cell 5 shows the book's current cover URL, turns its label white (-1
            // is opaque white as a color int) and shows the modify marker.
            if (activity.croppedUri == null) { // 还没有自定义
                ReciteImageLoader.loadUrl(activity, activity.defaultCovers.get(position).getUrl(), R.drawable.book_placeholder_bg, (ImageView) holder.findView(R.id.cover));
                holder.findView(R.id.textview).setVisibility(View.VISIBLE);
                ((TextView) holder.findView(R.id.textview)).setTextColor(-1);
                holder.findView(R.id.modify).setVisibility(View.VISIBLE);
            } else {
                ReciteImageLoader.loadUri(activity, activity.croppedUri, R.drawable.book_placeholder_bg, (ImageView) holder.findView(R.id.cover));
                holder.findView(R.id.textview).setVisibility(View.GONE);
                holder.findView(R.id.modify).setVisibility(View.GONE);
                // Only a selected crop is pushed into the large preview, so rebinding never
                // overrides a different cover the user chose.
                if (activity.coverSelected[position]) {
                    activity.coverView.setCover(activity.croppedUri);
                }
            }
        } else {
            ReciteImageLoader.loadUrl(activity, activity.defaultCovers.get(position).getUrl(), R.drawable.book_placeholder_bg, (ImageView) holder.findView(R.id.cover));
        }
        // The check mark mirrors coverSelected for every cell, custom slot included.
        holder.setVisibility(R.id.check, !activity.coverSelected[position] ? View.GONE : View.VISIBLE);
    }
}
