/*
 * A small asynchronous-task framework. execute marks the task running, calls onPreExecute on the
 * caller's thread, stores the params in the worker and submits the future to a shared pool. A pool
 * thread runs doInBackground through TaskWorker. TaskFuture then posts a result or cancel message
 * to the static handler, which calls onPostExecute (then marks FINISHED), onProgressUpdate or
 * onCancelled on its thread.
 */
package com.youdao.reciteword.tasks.base;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description: 异步任务框架
 */

public abstract class UserTask<Params, Progress, Result> {

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(64);

    private static final ThreadFactory threadFactory = new TaskThreadFactory();

    /**
     * Keeps 10 threads and adds more, up to 64, only when the 64-slot queue is full. Extra idle
     * threads end after 32 seconds. Once both limits are reached, the oldest queued task is
     * dropped to admit the new one.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            10,
            64,
            32,
            TimeUnit.SECONDS,
            workQueue,
            threadFactory,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    static final int MESSAGE_POST_PROGRESS = 0x2;
    static final int MESSAGE_POST_RESULT = 0x1;
    static final int MESSAGE_CANCEL_TASK = 0x3;

    // 应用主线程拿取hander
    static final Handler handler = new InternalHandler();

    private volatile Status status = Status.PENDING;

    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;

    public UserTask() {
        worker = new TaskWorker<>(this);
        future = new TaskFuture<>(this, worker);
    }

    /**
     * Only a PENDING task may run; RUNNING and FINISHED both throw. Status is set before
     * submission, so a second execute fails even while the first is still queued. params is stored
     * before executor.execute, which makes it visible to the pool thread.
     */
    public final UserTask<Params, Progress, Result> execute(Params... params) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }
        // 改变task状态为执行中
        status = Status.RUNNING;

        onPreExecute();
        worker.params = params;

        // 提交到线程池中
        executor.execute(future);
        return this;
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public abstract void onPostExecute(Result result);

    public void onProgressUpdate(Progress... values) {
    }

    public void onCancelled() {
    }

    // 应用主线程收尾工作
    private void finish(Result result) {
        onPostExecute(result);
        status = Status.FINISHED;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED,
    }

    // Helper class
    static class TaskResult<Data> {
        final UserTask task;
        final Data[] data;

        TaskResult(UserTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first initializes UserTask. That must be the main thread for the callbacks to run
     * there.
     */
    private static class InternalHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // 运行在handler线程中，即通常所说的应用主线程
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                case MESSAGE_CANCEL_TASK:
                    result.task.onCancelled();
                    break;
            }
        }
    }
}
