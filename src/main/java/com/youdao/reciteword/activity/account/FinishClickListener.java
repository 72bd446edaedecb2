/*
 * Dialog button handler that closes the editing screen by finishing the activity, whichever button
 * was pressed.
 */
package com.youdao.reciteword.activity.account;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
  final EditInfoActivity activity;

  FinishClickListener(EditInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}
