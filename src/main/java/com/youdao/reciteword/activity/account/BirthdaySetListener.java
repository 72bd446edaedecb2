/*
 * Applies a date picked in the birthday dialog: it is stored on the activity, reformatted into the
 * content of the birthday row (item 2), and the list is refreshed so the new text shows.
 */
package com.youdao.reciteword.activity.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.youdao.reciteword.model.InfoEditModel;

class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
  final FieldTouchListener parent;

  BirthdaySetListener(FieldTouchListener parent) {
    this.parent = parent;
  }

  @Override
  public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    parent.activity.year = year;
    // DatePicker months are zero-based while the activity keeps them one-based, so March arrives
    // as 2 and is stored as 3; FieldTouchListener subtracts 1 again when it reopens the picker.
    parent.activity.month = monthOfYear + 1;
    parent.activity.day = dayOfMonth;
    parent.activity.setBirthday(parent.activity.year, parent.activity.month, parent.activity.day);
    InfoEditModel birthday = (InfoEditModel) parent.activity.items[2];
    birthday.content = parent.activity.formatBirthday(parent.activity.year, parent.activity.month, parent.activity.day);
    parent.activity.adapter.notifyDataSetChanged();
  }
}
