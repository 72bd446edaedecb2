/*
 * Maps a checked radio button back to its index in the activity's gender id array, and records
 * that index on the row model and a one-based gender code on the edited profile.
 */
package com.youdao.reciteword.activity.account;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.youdao.reciteword.model.InfoChoiceModel;

class ChoiceCheckedListener implements RadioGroup.OnCheckedChangeListener {
  final EditInfoAdapter adapter;
  final InfoChoiceModel model;

  ChoiceCheckedListener(EditInfoAdapter adapter, InfoChoiceModel model) {
    this.adapter = adapter;
    this.model = model;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
    for (int i = 0; i < adapter.activity.genderIds.length; i++) {
      if (checkedId == adapter.activity.genderIds[i]) {
        model.selected = i;
        // Index 0 gives code "1" and index 1 gives "2"; an id not found in the array changes
        // nothing.
        adapter.activity.editedProfile.genderCode = String.valueOf(i + 1);
      }
    }
  }
}
