/*
 * Names pool threads "UserTask #1", "UserTask #2" and onward; the atomic counter keeps the numbers
 * unique under concurrent creation.
 */
package com.youdao.reciteword.tasks.base;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "UserTask #" + threadCount.getAndIncrement());
    }
}
