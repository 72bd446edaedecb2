/*
 * Executor that runs submitted tasks one at a time, in submission order, on AsyncTask's thread
 * pool. Each task is wrapped so that its completion starts the next.
 */
package app.net.http;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
	private final ArrayDeque<Runnable> tasks;
	private Runnable active;

	public SerialExecutor() {

		tasks = new ArrayDeque<Runnable>();
	}

	protected synchronized void scheduleNext() {

		if ((active = tasks.poll()) != null) {

			AsyncTask.THREAD_POOL_EXECUTOR.execute(active);
		}
	}

	@Override
	public synchronized void execute(Runnable task) {

		tasks.offer(new SerialTask(this, task));

		// A null active means nothing is running. Otherwise the running task's wrapper starts this
		// one later.
		if (active == null) {

			scheduleNext();
		}
	}

}
