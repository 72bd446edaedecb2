/*
 * Tells DiffUtil that two messages are the same item when their ids are equal, with two null ids
 * counting as equal, and that the content is unchanged when the score matches, so only a score
 * change makes a row rebind.
 */
package com.youdao.reciteword.messagecenter;

import android.support.v7.util.DiffUtil;

import com.youdao.reciteword.db.entity.MsgCenterData;

import java.util.List;

class MsgCenterDiffCallback extends DiffUtil.Callback {
    final MsgCenterActivity activity;
    final List<MsgCenterData> oldList;
    final List<MsgCenterData> newList;

    MsgCenterDiffCallback(MsgCenterActivity activity, List<MsgCenterData> oldItems, List<MsgCenterData> newItems) {
        this.activity = activity;
        oldList = oldItems;
        newList = newItems;
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Other fields, such as the content JSON, are not compared.
        return oldList.get(oldItemPosition).getSocre() == newList.get(newItemPosition).getSocre();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldId = oldList.get(oldItemPosition).getId();
        Object newId = newList.get(newItemPosition).getId();
        return oldId == null ? newId == null : oldId.equals(newId);
    }
}
