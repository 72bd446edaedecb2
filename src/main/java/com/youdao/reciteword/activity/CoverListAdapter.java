/*
 * Binds the cover-picker grid of ListBookImportActivity from the activity's shared state
 * (defaultCovers, coverSelected, cropUri) rather than from the item argument. Each cell is tagged
 * with its position and wired to the activity's shared picker listener. Slot 5 shows either a plus
 * icon or the cropped image, other slots load a default cover URL, and a checkbox marks the
 * selected slot.
 */
package com.youdao.reciteword.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.common.glide.ReciteImageLoader;
import com.youdao.reciteword.model.httpResponseModel.list.DefaultCover;

import java.util.List;

class CoverListAdapter extends CommonAdapter<DefaultCover> {

    final ListBookImportActivity activity;

    CoverListAdapter(ListBookImportActivity listBookImportActivity, Context context, List<DefaultCover> data, int layoutId) {
        super(context, data, layoutId);
        this.activity = listBookImportActivity;
    }

    @Override
    protected void convert(int position, ViewHolder holder, DefaultCover item) {
        // The position tag is what lets one shared listener tell which cell was tapped.
        holder.findView(2131296492).setTag(position);
        holder.findView(2131296492).setOnClickListener(activity.pickerClickListener);
        // slot 5 holds the cover the user picked or took
        if (position == 5) {
            // With no cropped image yet, the plus icon is shown and no picture is loaded for this
            // cell.
            if (activity.cropUri == null) {
                holder.findView(R.id.iv_plus).setVisibility(View.VISIBLE);
            } else {
                holder.findView(R.id.iv_plus).setVisibility(View.GONE);
                ReciteImageLoader.loadUri(activity, activity.cropUri, R.drawable.ic_picture,
                    (ImageView) holder.findView(R.id.iv_picture));
                // While slot 5 is the selected one, every rebind also refreshes the large cover
                // preview with the cropped image.
                if (activity.coverSelected[position]) {
                    activity.coverView.setCover(activity.cropUri);
                }
            }
        } else {
            // Reads defaultCovers by position, so each non-custom position shown must exist in
            // that list.
            ReciteImageLoader
                .loadUrl(activity, activity.defaultCovers.get(position).getUrl(), R.drawable.ic_picture,
                    (ImageView) holder.findView(R.id.iv_picture));
        }
        // coverSelected is indexed by adapter position, so its length must reach every position
        // shown.
        holder.setVisibility(R.id.checkbox, activity.coverSelected[position] ? View.VISIBLE : View.GONE);
    }
}
