/*
 * Process-wide helper for sharing through the Tencent SDK. getInstance creates the singleton on
 * first use and binds it to the given activity. share packs the text fields into a Bundle, and
 * shareBundle posts a ShareToQqTask to MainHandler, which hands the bundle to the SDK. Results
 * come back to the one QqShareListener, which shows a toast on whichever activity is bound at that
 * moment.
 */
package app.share.qq;

import android.app.Activity;
import android.os.Bundle;

import app.config.AuthConfig;
import app.share.util.MainHandler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;

public class QqShare {
    private static QqShare instance = null;
    Tencent tencent;
    WeakReference<Activity> activityRef = null;
    private int shareFlag = 2;
    /**
     * One listener per instance, shared by every share call.
     */
    IUiListener listener = new QqShareListener(this);

    private QqShare() {

    }

    public static QqShare getInstance(Activity activity) {
        if (instance == null) {
            instance = new QqShare();
        }
        instance.updateActivity(activity);
        return instance;
    }

    private void updateActivity(Activity activity) {
        // The SDK object is rebuilt only when the activity changes or the old one has been
        // collected. It is built from the application context and the configured package name.
        if (activityRef == null || activityRef.get() == null || activityRef.get() != activity) {
            activityRef = new WeakReference(activity);
            tencent = Tencent.createInstance(AuthConfig.getInstance().getPackageName(), activity.getApplicationContext());
        }
    }


    private void fillBundle(Bundle bundle, String title, String summary, String targetUrl, String imageUrl, String appName, int reqType) {
        bundle.putString("title", title);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("summary", summary);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("appName", appName);
        bundle.putInt("req_type", reqType);
        bundle.putInt("cflag", shareFlag);
    }
    public void share(String title, String summary, String targetUrl, String imageUrl, String appName) {
        Bundle bundle = new Bundle();
        fillBundle(bundle, title, summary, targetUrl, imageUrl, appName, 1);
        shareBundle(bundle);
    }

    public void shareBundle(Bundle bundle) {
        // The activity is read at call time. If it has been collected, nothing is posted and no
        // callback will fire.
        Activity activity = activityRef.get();
        if (activity != null) {
            MainHandler.getInstance().post(new ShareToQqTask(this, activity, bundle));
        }
    }
}
