/*
 * Feeds calls through the shared table proxy queue. It checks that the queue's worker runs them in
 * the order queued, keeps going after a call fails, and stops when the queue is destroyed.
 * TableProxyExecutorQueueFactory hands out a single queue, and after distroyQueue the next
 * getQueue builds a new queue with a new worker.
 */
package jet.server.jrc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** JRTaskManager writes completed-task rows through the table proxy queue, run on one worker thread. */
class TableProxyExecutorQueueTest {

    /**
     * The worker calls the named method on the target with these arguments, as the list contents
     * asserted below show.
     */
    private static TableProxy call(Object target, String method, Object... args) {
        TableProxy tp = new TableProxy();
        tp.setProxyObject(target);
        tp.setProxyMethod(method);
        tp.setArguments(args);
        return tp;
    }

    /**
     * Finds the queue's worker by its thread name among all live threads, and returns null when no
     * live thread has that name.
     */
    private static Thread porter() {
        for (Thread t : Thread.getAllStackTraces().keySet())
            if ("Porter".equals(t.getName()) && t.isAlive())
                return t;
        return null;
    }

    @Test
    void runsQueuedCallsInOrderAndStopsItsWorkerOnDestroy() throws Exception {
        List<Object> rows = new CopyOnWriteArrayList<>();
        // Trace: add("task1") gives [task1]. The missing method fails without stopping the worker.
        // add(0, "task0") takes the indexed overload and gives [task0, task1], and add("task2")
        // gives [task0, task1, task2]. This order proves the calls ran one by one in enqueue
        // order.
        TableProxyExecutorQueueFactory.getQueue().enqueue(call(rows, "add", "task1"), 0);
        TableProxyExecutorQueueFactory.getQueue().enqueue(call(rows, "noSuchMethod"), 0); // logged, not fatal
        TableProxyExecutorQueueFactory.getQueue().enqueue(call(rows, "add", Integer.valueOf(0), "task0"), 0);
        TableProxyExecutorQueueFactory.getQueue().enqueue(call(rows, "add", "task2"), 0);
        // The worker runs on its own thread, so the test polls against a ten-second deadline
        // rather than sleeping a fixed time.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (rows.size() < 3 && System.nanoTime() < end)
            Thread.sleep(10);
        assertEquals(List.of("task0", "task1", "task2"), rows);

        Thread worker = porter();
        // The worker is a daemon, so it cannot keep the JVM alive by itself.
        assertTrue(worker != null && worker.isDaemon());
        TableProxyExecutorQueueFactory.distroyQueue();
        // join waits at most five seconds, so a worker that never ends fails the next assertion
        // instead of hanging the test.
        worker.join(5000);
        assertFalse(worker.isAlive(), "the server's shutdown must end the queue's worker thread");

        TableProxyExecutorQueueFactory.getQueue().enqueue(call(rows, "add", "after"), 0);
        end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (rows.size() < 4 && System.nanoTime() < end)
            Thread.sleep(10);
        // Index 3 holds the row after the three from the first queue, so the new worker appends to
        // the same list.
        assertEquals("after", rows.get(3), "a new queue is built after destroy");
        // Ends the second worker too, so no worker thread outlives the test.
        TableProxyExecutorQueueFactory.distroyQueue();
    }
}
