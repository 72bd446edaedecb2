/*
 * Completion hook for UserTask: when the wrapped work ends, it sends the main-thread handler
 * either a cancel message or a result message carrying the task and its result.
 */
package com.youdao.reciteword.tasks.base;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskFuture<Result> extends FutureTask<Result> {
    final UserTask task;

    TaskFuture(UserTask task, Callable<Result> callable) {
        super(callable);
        this.task = task;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void done() {
        Result result = null;
        try {
            // done() runs after completion, so get() returns at once. On an execution error or
            // interrupt, result stays null and onPostExecute receives null.
            result = this.get();
        } catch (InterruptedException | ExecutionException e) {
            // ignore
        } catch (CancellationException e) {
            // 取消执行
            UserTask.handler.obtainMessage(UserTask.MESSAGE_CANCEL_TASK,
                    new UserTask.TaskResult<Result>(task, null)).sendToTarget();
            return;
        } catch (Throwable t) {
            // ignore
        }
        // 执行结束，给应用主线程发送消息
        UserTask.handler.obtainMessage(UserTask.MESSAGE_POST_RESULT,
                new UserTask.TaskResult<>(task, result)).sendToTarget();
    }
}
