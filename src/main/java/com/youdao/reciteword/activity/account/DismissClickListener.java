/*
 * Dialog button handler that only closes the dialog it was clicked in, leaving the activity open.
 */
package com.youdao.reciteword.activity.account;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
  final EditInfoActivity activity;

  DismissClickListener(EditInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
