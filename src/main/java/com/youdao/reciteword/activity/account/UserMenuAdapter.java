/*
 * Binds the user screen's recycler rows by item type and chooses a layout for each type: 0 for
 * menu sections, 1 for the profile header, 2 for the vip entry. Clicks are routed back to
 * UserActivity.
 */
package com.youdao.reciteword.activity.account;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.reciteword.R;
import com.youdao.reciteword.adapter.base.MultiItem;
import com.youdao.reciteword.adapter.base.MultiTypeRecyclerAdapter;
import com.youdao.reciteword.adapter.base.RecyclerViewHolder;
import com.youdao.reciteword.messagecenter.MsgDotBinder;
import com.youdao.reciteword.model.SectionItem;

class UserMenuAdapter extends MultiTypeRecyclerAdapter {
    final UserActivity activity;

    UserMenuAdapter(UserActivity activity, Context context, MultiItem[] items) {
        super(context, items);
        this.activity = activity;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, MultiItem data, int position) {
        switch (data.getItemType()) {
            case 0:
                // Each section row gets its title and left icon and is tagged with its title
                // resource id. All section rows share the activity's menuClickListener, so the tag
                // is what tells them apart.
                SectionItem sectionItem = (SectionItem) data;
                TextView titleText = holder.findView(R.id.text_item);
                titleText.setText(sectionItem.titleResId);
                titleText.setCompoundDrawablesWithIntrinsicBounds(sectionItem.leftDrawableResId, 0, 0, 0);

                holder.itemView.setTag(sectionItem.titleResId);
                holder.itemView.setOnClickListener(activity.menuClickListener);
                // Only the message row carries the unread dot, which MsgDotBinder updates.
                if (R.string.title_message == sectionItem.titleResId) {
                    //顶部红点提示
                    ImageView msgDot = ((ImageView) holder.findView(R.id.img_msg_dot));
                    MsgDotBinder.updateMsgDot(activity, msgDot);
                }
                break;
            case 1:
                // Profile header: clicks on layout_edit_info go to the activity, and
                // activity.bindProfile fills the header.
                holder.setOnClickListener2(R.id.layout_edit_info, activity);
                activity.bindProfile(holder);
                break;
            case 2:
                holder.setOnClickListener2(R.id.btn_vip, activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutIdForType(int type) {
        switch (type) {
            case 0:
                return R.layout.list_item_section;
            case 1:
                return R.layout.list_header_user;
            case 2:
                return R.layout.list_item_vip;
            default:
                // Unknown types fall back to a platform one-line layout, which convert leaves
                // unbound.
                return android.R.layout.simple_list_item_1;
        }
    }
}
