/*
 * Binds one ranking row per UserModel: the activity's bindRankItem handles the row by its
 * position, then the nickname, score and avatar URL fill the row's views.
 */
package com.youdao.reciteword.exam.ui;

import android.content.Context;

import com.youdao.reciteword.adapter.base.CommonAdapter;
import com.youdao.reciteword.adapter.base.ViewHolder;
import com.youdao.reciteword.model.UserModel;

import java.util.List;

class ExamRankAdapter extends CommonAdapter<UserModel>{
    final ExamRankActivity activity;
    ExamRankAdapter(ExamRankActivity activity, Context context, List<UserModel> datas, int layoutId) {
        super(context, datas, layoutId);
        this.activity = activity;
    }

    @Override
    public void convert(int position, ViewHolder viewHolder, UserModel item) {
        // bindRankItem receives only the position and the holder, not the UserModel, and runs
        // before the fields are set.
        activity.bindRankItem(position,viewHolder);
        viewHolder.setText(2131296878, item.getNickname());
        viewHolder.setText(2131296879, String.valueOf(item.getScore()));
        viewHolder.setImageUrl(2131296875, item.getAvatar());
    }


}
