/*
 * Receives share results from the SDK. Completion and error each post a toast task to the UI
 * thread of the activity QqShare currently holds; a cancel shows nothing.
 */
package app.share.qq;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
    final QqShare owner;

    QqShareListener(QqShare owner) {
        this.owner = owner;
    }



    @Override
    public void onComplete(Object o) {

        // Nothing is shown if the activity has been collected since the share started.
        Activity activity = owner.activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new ShareSuccessTask(this, activity));
        }
    }

    @Override
    public void onError(UiError uiError) {
        Activity activity = owner.activityRef.get();
        if(activity != null) {
            activity.runOnUiThread(new ShareFailTask(this, activity));
        }

    }
    @Override
    public void onCancel() {

    }
}
