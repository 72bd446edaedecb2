package app.analytics;

import android.os.MessageQueue;

final class IdleFlushHandler implements MessageQueue.IdleHandler {
	@Override
	public boolean queueIdle() {

		// creates the tracker once the main thread is idle
		LogTracker.getInstance();

		// Returning false removes this handler after its first run.
		return false;
	}
}
