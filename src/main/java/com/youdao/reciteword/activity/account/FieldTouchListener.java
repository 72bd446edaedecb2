/*
 * Turns a finger lift on the birthday or education row into the matching dialog, finding the row
 * through the position tag set by EditInfoAdapter.
 */
package com.youdao.reciteword.activity.account;

import android.app.DatePickerDialog;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;

import com.youdao.reciteword.R;

class FieldTouchListener implements View.OnTouchListener {
  final EditInfoActivity activity;

  FieldTouchListener(EditInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      Object tag = v.getTag();
      int position = (int) tag;
      if (position == 2) {
        // birthday
        DatePickerDialog picker = new DatePickerDialog(activity, new BirthdaySetListener(this),
          activity.year, activity.month - 1, activity.day);
        picker.show();

      } else if (position == 3) {
        // education
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.context, R.style.Theme_MaterialComponents_Light_Dialog_MinWidth);
        builder.setTitle(R.string.education);
        builder.setItems(EditInfoActivity.educationNames, new EducationClickListener(this));
        builder.show();
      }
    }
    // Returning false leaves the touch unconsumed, so the field still handles it normally.
    return false;
  }
}
