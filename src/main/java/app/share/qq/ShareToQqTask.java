/*
 * Runnable posted by QqShare.shareBundle. It passes the activity, the bundle and the shared
 * listener to the SDK's shareToQQ, and skips the call when no SDK instance exists.
 */
package app.share.qq;

import android.app.Activity;
import android.os.Bundle;

class ShareToQqTask implements Runnable {
    final QqShare owner;
    final Activity activity;
    final Bundle params;
    ShareToQqTask(QqShare owner, Activity activity, Bundle params) {
        this.owner = owner;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void run() {
        if (owner.tencent != null) {
            owner.tencent.shareToQQ(activity, params, owner.listener);
        }
    }
}
