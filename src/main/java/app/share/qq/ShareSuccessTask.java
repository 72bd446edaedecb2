/*
 * Runnable that shows the share-success string as a toast on the given activity. QqShareListener
 * runs it on the UI thread when the SDK reports completion.
 */
package app.share.qq;

import android.app.Activity;

import app.res.ids.StringIds;
import app.share.util.ToastUtils;

class ShareSuccessTask implements Runnable {
    final QqShareListener owner;
    final Activity activity;

    ShareSuccessTask(QqShareListener owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.show2(activity, StringIds.share_success);
    }
}
