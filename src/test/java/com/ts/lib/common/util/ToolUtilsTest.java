package com.ts.lib.common.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {

    @Test
    public void syncCallTaskRunsOnTheHandlersThreadOrTimesOut() throws Exception {
        HandlerThread thread = new HandlerThread("task-thread");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        assertEquals("task-thread", ToolUtils.syncCallTask(handler,
                () -> Thread.currentThread().getName(), "default", 2000));

        CountDownLatch started = new CountDownLatch(1), busy = new CountDownLatch(1);
        handler.post(() -> {
            started.countDown();
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        started.await();
        assertEquals("default", ToolUtils.syncCallTask(handler, () -> "late", "default", 100));
        busy.countDown();
        thread.quitSafely();
    }
}
