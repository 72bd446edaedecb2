/*
 * The Callable run on a pool thread: it lowers that thread to background priority, then passes the
 * params stored by execute to doInBackground.
 */
package com.youdao.reciteword.tasks.base;

import android.os.Process;

class TaskWorker<Params, Result> extends UserTask.WorkerCallable<Params, Result> {

    final UserTask task;

    TaskWorker(UserTask task) {
        this.task = task;
    }

    @Override
    public Result call() {
        // 设置任务的运行优先级在后台
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        return (Result) this.task.doInBackground(this.params);
    }
}
