/*
 * Applies an education picked from the list dialog. The one-based index becomes the profile's
 * education code and the chosen name fills row 3; for example, the second entry gives code "2".
 */
package com.youdao.reciteword.activity.account;

import android.content.DialogInterface;

import com.youdao.reciteword.model.InfoEditModel;

class EducationClickListener implements DialogInterface.OnClickListener {
  final FieldTouchListener parent;

  EducationClickListener(FieldTouchListener parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    parent.activity.editedProfile.educationCode = String.valueOf(which + 1);
    InfoEditModel education = (InfoEditModel) parent.activity.items[3];
    education.content = EditInfoActivity.educationNames[which];
    parent.activity.adapter.notifyDataSetChanged();
  }
}
