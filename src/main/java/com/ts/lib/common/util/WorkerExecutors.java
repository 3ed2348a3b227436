/*
 * A process-wide singleton that builds its thread pool lazily. getWorkerExecutor creates the pool
 * on first use with double-checked locking on a volatile field. shutdown stops the pool and clears
 * the field, so the next getWorkerExecutor call builds a fresh one.
 */
package com.ts.lib.common.util;

import android.os.Looper;

import com.ts.lib.common.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 是一个多线程的线程池(最大3个线程，核心2个)
 * 线程结点的存活的时间为15S
 */

public final class WorkerExecutors {

    private static final int THREAD_CORE_POOL_SIZE = 2;//核心2个，不会被回收
    private static final int THREAD_MAX_POOL_SIZE = 3;//最大3个
    /**
     * In seconds; core threads never time out here, so this only ends the third thread after it
     * has been idle that long.
     */
    private static final long THREAD_KEEP_ALIVETIME = 15L;
    /**
     * A single queue instance is reused by every pool this object builds, including one rebuilt
     * after shutdown.
     */
    protected final BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(3);
    private volatile ExecutorService executors;


    private ExecutorService getThreadWorkService() {
        // With both core threads busy, tasks queue up to 3, then a third thread starts. A task
        // beyond 3 running and 3 queued is rejected with RejectedExecutionException.
        return new ThreadPoolExecutor(THREAD_CORE_POOL_SIZE, THREAD_MAX_POOL_SIZE,
                THREAD_KEEP_ALIVETIME, TimeUnit.SECONDS, queue, new WorkThreadFactory());
    }

    public ExecutorService getWorkerExecutor() {
        // Reading the volatile field once into a local lets the common case return without taking
        // the lock.
        ExecutorService service = executors;
        if (service != null) return service;

        synchronized (this) {
            if (executors == null) {
                executors = getThreadWorkService();
            }
            return executors;
        }
    }

    public boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void shutdown() {
        // The unlocked check skips locking when no pool exists, and the check is repeated under
        // the lock. shutdownNow interrupts running tasks and drops queued ones.
        if (executors != null) {
            Logger.d("WorkerExecutors--->shutdown");
            synchronized (this) {
                if (executors != null) {
                    executors.shutdownNow();
                    executors = null;
                }
            }
        }
    }


    //---------------------------------实现单例---------------------------------------

    private static class AppExecutorsHolder {
        private static final WorkerExecutors sInstance = new WorkerExecutors();
    }

    private WorkerExecutors() {
    }

    public static WorkerExecutors getInstance() {
        return AppExecutorsHolder.sInstance;
    }


    private static final class WorkThreadFactory implements ThreadFactory {
        private final AtomicInteger atomicInteger = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            // Names run "pool-worker-0", "pool-worker-1" and so on; each pool gets a new factory,
            // so numbering restarts after shutdown.
            return new Thread(r, "pool-worker-" + atomicInteger.getAndIncrement());
        }
    }




}
