/*
 * Runnable that shows the share-failure string as a toast on the given activity. QqShareListener
 * runs it on the UI thread after an SDK error.
 */
package app.share.qq;

import android.app.Activity;

import app.res.ids.StringIds;
import app.share.util.ToastUtils;

class ShareFailTask implements Runnable{
    final QqShareListener owner;
    final Activity activity;

    ShareFailTask(QqShareListener owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.show2(activity, StringIds.share_fail);
    }
}
