/*
 * Foreground listener that forwards app lifecycle changes to the tracker: going to the background
 * calls onPaused, and coming back calls onResumed.
 */
package app.analytics;

import app.lifecycle.ForegroundDetector;

class LifecycleCallback implements ForegroundDetector.Listener {
	final LogTracker tracker;

	LifecycleCallback(LogTracker logTracker) {
		
		tracker = logTracker;
	}

	@Override
	public void onBecameBackground() {
		
		tracker.onPaused();
	}

	@Override
	public void onBecameForeground() {
		
		tracker.onResumed();
	}
}
