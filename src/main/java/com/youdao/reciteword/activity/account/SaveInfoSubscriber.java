/*
 * Reads the JSON reply to a profile save. Error 0 commits the edited values. Any other code, a
 * missing error field or unparsable text shows a matching toast, reverts the nickname and closes
 * the loading dialog.
 */
package com.youdao.reciteword.activity.account;

import com.youdao.reciteword.R;
import com.youdao.reciteword.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SaveInfoSubscriber extends rx.Subscriber<String> {
  final EditInfoActivity activity;

  SaveInfoSubscriber(EditInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {
    activity.dismissLoadingDialog();
    ToastUtils.showToast(R.string.request_failed);
    activity.revertNickname();
  }

  @Override
  public void onNext(String s) {
    // errorCode ends up holding the toast resource to show, with -1 meaning success and no toast;
    // for example, a reply with error 202 ends as the birthday message.
    int errorCode = -1;
    try {
      JSONObject json = new JSONObject(s);
      if (json.has("error")) {
        errorCode = json.getInt("error");
        int prompt;
        if (errorCode == 0) {
          activity.commitChanges();
          prompt = -1;
        } else if (errorCode == 102) {
          prompt = R.string.sex_illegal;
        } else if (errorCode == 202) {
          prompt = R.string.birthday_illegal;
        } else {
          prompt = R.string.request_failed;
        }
        errorCode = prompt;
      } else {
        errorCode = R.string.request_failed;
      }
    } catch (JSONException e) {
      errorCode = R.string.request_failed;
    }
    if (errorCode != -1) {
      ToastUtils.showToast(errorCode);
      activity.revertNickname();
      activity.dismissLoadingDialog();
    }
  }
}
