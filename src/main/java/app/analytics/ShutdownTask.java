/*
 * Releases the tracker behind the given log handler when it runs.
 */
package app.analytics;

class ShutdownTask implements Runnable {
	final LogTracker.LogHandler handler;

	ShutdownTask(LogTracker.LogHandler handler) {
		
		this.handler = handler;
	}

	@Override
	public void run() {
		
		handler.tracker.release();
	}
}
