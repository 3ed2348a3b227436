/*
 * Checks that the WorkerExecutors singleton hands out one pool until shutdown, runs tasks off the
 * main thread on threads numbered from pool-worker-0, and builds a new pool after shutdown.
 */
package com.ts.lib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class WorkerExecutorsTest {

    @Test
    public void tasksRunOnPoolWorkersAndShutdownGivesAFreshPool() throws Exception {
        WorkerExecutors workers = WorkerExecutors.getInstance();
        // Shutting down first clears any pool an earlier test left, so thread numbering starts at
        // 0.
        workers.shutdown();
        assertTrue(workers.isMainThread());
        ExecutorService pool = workers.getWorkerExecutor();
        assertSame(pool, workers.getWorkerExecutor());
        assertEquals("pool-worker-0 false",
                pool.submit(() -> Thread.currentThread().getName() + " " + workers.isMainThread()).get());

        workers.shutdown();
        assertTrue(pool.isShutdown());
        ExecutorService fresh = workers.getWorkerExecutor();
        assertNotSame(pool, fresh);
        // The new pool numbers its threads from 0 again.
        assertEquals("pool-worker-0", fresh.submit(() -> Thread.currentThread().getName()).get());
        workers.shutdown();
    }
}
