/*
 * Tracks whether the app is in the foreground by watching activity lifecycle callbacks, and
 * notifies weakly held listeners when that changes. install registers one shared instance with the
 * Application, and getInstance throws until that has happened. A start cancels any pending pause
 * check and may switch to the foreground. A pause posts a PauseCheckTask after CHECK_DELAY, and a
 * stop cancels it and checks at once. Both checks go through dispatchBackground, which reports the
 * background only for the last started activity.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {
    /**
     * Delay in milliseconds before a pause is treated as leaving the app; an activity start within
     * this time cancels the check.
     */
    private static final long CHECK_DELAY = 3000;

    public static interface Listener {
        public void onBecameForeground();

        public void onBecameBackground();
    }

    static interface StateAction {
        public void apply(Listener listener);
    }

    static class ListenerRegistry {
        /**
         * A CopyOnWriteArrayList iterator works on a snapshot, so dispatch can remove cleared
         * references while it loops.
         */
        List<WeakReference<Listener>> listeners = new CopyOnWriteArrayList<WeakReference<Listener>>();

        private ListenerRegistry() {
        }

        public Subscription subscribe(Listener listener) {
            // Only a weak reference is kept, so a listener that nothing else holds can be garbage
            // collected; dispatch then drops its entry.
            final WeakReference prev = new WeakReference(listener);
            this.listeners.add(prev);
            return new ListenerSubscription(this, prev);
        }

        /**
         * Dead references are removed along the way. An exception from one listener is swallowed,
         * so the remaining listeners are still called.
         */
        public void dispatch(StateAction action) {

            Iterator<WeakReference<Listener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                try {

                    WeakReference<Listener> ref = iterator.next();
                    Listener listener = ref.get();
                    if (listener != null) {
                        action.apply(listener);
                    } else {
                        listeners.remove(ref);
                    }
                } catch (Exception e) {
                    // ignore problems
                }
            }
        }
    }

    public interface Subscription {
        void cancel();
    }


    private static StateAction foregroundAction = new ForegroundNotifier();
    private static StateAction backgroundAction = new BackgroundNotifier();


    private static ForegroundDetector instance;

    private ListenerRegistry listeners = new ListenerRegistry();
    /**
     * Posts pause checks on the main looper, the thread that lifecycle callbacks arrive on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The most recently posted pause check; start and stop cancel this one.
     */
    private Runnable pendingPause;
    private Activity currentActivity;
    private boolean inForeground;

    /**
     * A second call returns the existing instance and ignores the Application passed in.
     */
    public static ForegroundDetector install(Application app) {
        if (instance == null) {
            instance = new ForegroundDetector();
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundDetector getInstance() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Foreground is not initialised - first invocation must use parameterised init/get");
        }
        return instance;
    }

    public Subscription subscribe(Listener listener) {
        return this.listeners.subscribe(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Stored first so dispatchBackground can compare a stopped activity with the last started
        // one. For example, if A starts, then B starts, then A stops, currentActivity is B, so no
        // background event fires.
        this.currentActivity = activity;
        if (this.pendingPause != null) {
            this.handler.removeCallbacks(pendingPause);
        }

        if (!this.inForeground) {
            // An activity that restarts for a configuration change does not count as the app
            // coming to the foreground.
            if (this.currentActivity != null && !this.currentActivity.isChangingConfigurations()) {
                this.inForeground = true;
                this.listeners.dispatch(foregroundAction);
            }
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (!activity.isChangingConfigurations()) {
            // The activity is held weakly so the delayed task does not keep it alive. If it has
            // been collected, dispatchBackground gets null and does nothing.
            WeakReference ref = new WeakReference(activity);
            this.pendingPause = new PauseCheckTask(this, ref );
            this.handler.postDelayed(pendingPause, CHECK_DELAY);
        }
    }


    @Override
    public void onActivityStopped(Activity activity) {
        if (this.pendingPause != null) {
            this.handler.removeCallbacks(pendingPause);
        }
        // The stop is checked immediately, so the delayed check only matters when a pause is not
        // followed by a stop within CHECK_DELAY.
        dispatchBackground(activity);
    }

    void dispatchBackground(Activity activity) {
        if (
                this.inForeground &&
                        (activity == this.currentActivity) &&
                        (this.currentActivity != null) &&
                        !this.currentActivity.isChangingConfigurations()
                ) {
            this.inForeground = false;
            this.listeners.dispatch(backgroundAction);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
