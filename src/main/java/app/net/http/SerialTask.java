/*
 * Wraps a task so the serial executor moves to the next queued task when it finishes, even if it
 * throws.
 */
package app.net.http;

class SerialTask implements Runnable {
	final SerialExecutor serial;
	final Runnable runnable;

	SerialTask(SerialExecutor serialExecutor, Runnable runnable) {

		serial = serialExecutor;
		this.runnable = runnable;
	}

	@Override
	public void run() {

		try {

			runnable.run();

		} finally {

			serial.scheduleNext();
		}
	}
}
