package com.youdao.reciteword.activity.account;

import android.text.TextUtils;

import com.youdao.reciteword.R;
import com.youdao.reciteword.api.ImageUploadTask;
import com.youdao.reciteword.common.utils.ToastUtils;

/**
 * Finishes the avatar step before the profile is posted. A non-empty upload result becomes the
 * edited avatar, and posting goes ahead either way; a failed upload closes the loading dialog and
 * shows a toast instead.
 */
class AvatarUploadCallback implements ImageUploadTask.UploadCallback {
  final EditInfoActivity activity;

  AvatarUploadCallback(EditInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(String result) {
    if (!TextUtils.isEmpty(result)) {
      activity.editedProfile.avatar = result;
    }
    activity.postProfile();
  }

  @Override
  public void onFailure() {
    activity.dismissLoadingDialog();
    // The dialog is still dismissed first, but no toast is shown once the activity is finishing.
    if (activity.isFinishing()) {
      return;
    }
    ToastUtils.showToast(R.string.avatar_upload_failed);
  }
}
