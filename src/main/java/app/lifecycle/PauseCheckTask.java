/*
 * Runnable posted on pause. When it runs, it asks the detector to report the background for the
 * paused activity, passing null if that activity has been collected.
 */
package app.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

class PauseCheckTask implements Runnable {
    final ForegroundDetector owner;
    final WeakReference activityRef;

    PauseCheckTask(ForegroundDetector owner, WeakReference activityRef) {
        this.owner = owner;
        this.activityRef = activityRef;
    }

    @Override
    public void run() {
       owner.dispatchBackground((Activity) this.activityRef.get());
    }
}
