/*
 * Runs after the profile update completes and checks the new nickname with a report call. A reply
 * code of 102 shows the sensitive-nickname toast and reverts the nickname. Any other code saves
 * the edited and original profiles locally and closes the screen. An error at either stage
 * dismisses the loading dialog and shows the failure toast.
 */
package com.youdao.reciteword.activity.account;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.ToastUtils;
import com.youdao.reciteword.sync.UserSyncManager;
import com.youdao.reciteword.model.httpResponseModel.base.ErrorModel;
import com.youdao.reciteword.util.UserInfoStore;
import com.youdao.ydaccount.login.YDUserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

class NicknameSubscriber extends rx.Subscriber {
  final EditInfoActivity activity;

  NicknameSubscriber(EditInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCompleted() {
    // The report is bound to the activity lifecycle so it stops at DESTROY, and its results are
    // observed on the main thread because they touch dialogs and the activity.
    UserSyncManager.sendReport(YDUserManager.getInstance(activity.context).getUserId(),
      activity.editedProfile.nickname)
      .compose(activity.<ErrorModel>bindUntilEvent(ActivityEvent.DESTROY))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(model -> {
        if (model.getErrorCode() == 102) {
          activity.dismissLoadingDialog();
          ToastUtils.showToast(R.string.nickname_sensitive);
          activity.revertNickname();
        } else {
          activity.dismissLoadingDialog();
          ToastUtils.showToast(R.string.edit_profile_success);
          UserInfoStore.save(activity.editedProfile, activity.originalProfile);
          activity.finish();
        }
      }, (e) -> {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(R.string.edit_profile_failed);
      });
  }

  @Override
  public void onError(Throwable e) {
    activity.dismissLoadingDialog();
    ToastUtils.showToast(R.string.edit_profile_failed);
  }

  @Override
  public void onNext(Object o) {}
}
