/*
 * Drives a ThreadQueueController that has one running slot from a pool of threads. Each queueUp
 * that cannot run blocks its thread. notifyRelease frees the slot for the waiter of highest
 * priority, or, on a waiting element, makes that element's queueUp return false. The waiting count
 * is polled between submissions so the waiters join in a known order.
 */
package jet.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import jet.server.ServerEnv;
import jet.server.jrc.engine.EngineQueueElement;

import org.junit.jupiter.api.Test;

/** JRTaskManager's report queue: a limit on running reports, waiting ones go by priority, cancel frees a waiter. */
class ThreadQueueControllerTest {

    private static EngineQueueElement report(String name, int priority) {
        EngineQueueElement e = new EngineQueueElement(name);
        e.setPriority(priority);
        return e;
    }

    /**
     * Polls every 5 ms for up to 10 seconds and then asserts, so a count that is never reached
     * fails instead of hanging.
     */
    private static void awaitWaiting(ThreadQueueController q, int n) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (q.getWaitReportsCount() != n && System.nanoTime() < end)
            Thread.sleep(5);
        assertEquals(n, q.getWaitReportsCount());
    }

    @Test
    void runsOneAtATimeHighestPriorityFirstAndCancelsWaiters() throws Exception {
        ServerEnv.initEmptyServerProps();
        ThreadQueueController q = new ThreadQueueController(1);
        ExecutorService pool = Executors.newFixedThreadPool(3);
        try {
            EngineQueueElement first = report("first", 5), low = report("low", 3), high = report("high", 8),
                    gone = report("gone", 1);
            // The one slot is free, so this returns true at once on the test thread.
            assertTrue(q.queueUp(first));
            assertEquals(3, first.getStatus());
            assertTrue(q.isTaskQueueFull(5));

            // Each later queueUp blocks in a pool thread, which is why three threads are needed.
            Future<Boolean> lowRun = pool.submit(() -> q.queueUp(low));
            awaitWaiting(q, 1);
            Future<Boolean> highRun = pool.submit(() -> q.queueUp(high));
            awaitWaiting(q, 2);
            Future<Boolean> goneRun = pool.submit(() -> q.queueUp(gone));
            awaitWaiting(q, 3);

            q.notifyRelease(gone); // canceled while waiting
            assertFalse(goneRun.get(10, TimeUnit.SECONDS));
            assertEquals(4, gone.getStatus());

            // high (8) is admitted before low (3), even though low waited longer.
            q.notifyRelease(first);
            assertTrue(highRun.get(10, TimeUnit.SECONDS), "the higher priority goes first");
            assertFalse(lowRun.isDone());
            assertEquals(1, q.getActiveReportsCount());
            assertEquals(1, q.getWaitReportsCount());

            q.notifyRelease(high);
            assertTrue(lowRun.get(10, TimeUnit.SECONDS));
            q.notifyRelease(low);
            assertEquals(0, q.getActiveAndWaitReportsCount());
            assertFalse(q.isTaskQueueFull(5));
        } finally {
            // shutdownNow interrupts any thread still blocked in queueUp when an assertion has
            // failed.
            pool.shutdownNow();
        }
    }
}
