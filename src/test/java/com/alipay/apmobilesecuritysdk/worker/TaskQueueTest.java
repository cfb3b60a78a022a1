/*
 * TaskQueue runs enqueued Runnables on a worker thread. The test shows they run in order, that an
 * exception in one does not stop the next, and that the worker field becomes null once the queue
 * is drained.
 */
package com.alipay.apmobilesecuritysdk.worker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TaskQueueTest {

    @Test
    public void tasksRunInOrderPastAFailingOne() throws InterruptedException {
        final TaskQueue queue = new TaskQueue();
        final List<String> runs = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            queue.enqueue(new Runnable() {
                @Override
                public void run() {
                    if (n == 1) throw new IllegalStateException();
                    runs.add("task" + n);
                    // The last task releases the latch, so the wait ends only after every task has
                    // had its turn.
                    if (n == 2) done.countDown();
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("[task0, task2]", runs.toString());
        // The worker clears itself some time after the last task, so this polls for up to 200 × 10
        // ms = 2 s.
        for (int i = 0; i < 200 && queue.worker != null; i++) Thread.sleep(10);
        assertNull(queue.worker);
    }
}
