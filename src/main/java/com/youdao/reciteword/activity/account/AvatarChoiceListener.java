/*
 * Routes the avatar option dialog's choice: index 0 opens the camera, index 1 opens the image
 * picker, and any other index does nothing.
 */
package com.youdao.reciteword.activity.account;

import android.content.DialogInterface;

class AvatarChoiceListener implements DialogInterface.OnClickListener {
  final EditInfoActivity activity;

  AvatarChoiceListener(EditInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case 0:
        activity.openCamera();
        break;
      case 1:
        activity.openImagePicker();
        break;
    }
  }
}
