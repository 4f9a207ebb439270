/*
 * Checks the server's event queues: a priority queue ordered by level, a plain ring queue, and an
 * active queue that hands each item to a consumer on its own thread. Each test fills a queue,
 * drains it, and checks the order, the size, and what an empty, cleared or destroyed queue does.
 */
package jet.server.event.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/** The server's event queue: lowest priority level first, first in first out within a level. */
class PriorityQueueTest {

    @Test
    void takesLowestLevelFirstThenOldest() {
        PriorityQueue q = new PriorityQueue(2);
        q.enqueue("c1", 5);
        q.enqueue("a1", 1);
        q.enqueue("c2", 5);
        q.enqueue("a2", 1);
        q.enqueue("a3", 1); // past the starting capacity: the level's ring grows
        q.enqueue("b1", 3);
        // Expected drain: level 1 gives a1 a2 a3 in arrival order, then level 3 gives b1, then
        // level 5 gives c1 c2. Each item is followed by one space, so the string ends in a space.
        String got = "";
        while (!q.isEmpty())
            got += q.dequeue() + " ";
        assertEquals("a1 a2 a3 b1 c1 c2 ", got);
        assertNull(q.dequeue(), "empty queue gives null");
        // Left in the queue so that distroy has an item to drop.
        q.enqueue("x", 0);
        q.distroy();
        assertTrue(q.isEmpty());
    }

    @Test
    void ringKeepsOrderWhenGrowingAfterWrap() {
        // Trace: four slots are filled with 0 to 3, and two dequeues free the first two slots.
        // Then 4 and 5 wrap into those slots, and 6 finds the ring full, so it must grow. Growing
        // must copy from the head across the wrap, or the order 2 to 8 would break. The size is 4
        // - 2 + 5 = 7.
        Queue q = new Queue(4);
        for (int i = 0; i < 4; i++)
            q.enqueue(Integer.valueOf(i));
        assertEquals(0, q.dequeue());
        assertEquals(1, q.dequeue());
        for (int i = 4; i < 9; i++) // wraps, then grows
            q.enqueue(Integer.valueOf(i));
        assertEquals(7, q.size());
        assertTrue(q.getMaxSize() > 4);
        for (int i = 2; i < 9; i++)
            assertEquals(i, q.dequeue());
        assertTrue(q.isEmpty());
        // An empty PriorityQueue answers null, but an empty ring throws.
        assertThrows(IndexOutOfBoundsException.class, q::dequeue);
        q.enqueue("y");
        // After clear, the capacity is back to the starting 4 rather than the grown one.
        q.clear();
        assertEquals(4, q.getMaxSize());
        assertEquals(0, q.size());
    }

    @Test
    void aQueueStartedAgainAfterAStopHandsOnNewItems() {
        // as the scheduler's event channel when the scheduler is stopped and started again
        List<Object> got = new CopyOnWriteArrayList<>();
        // The queue's worker adds items straight into got. The list is copy-on-write because that
        // thread writes while the test thread reads.
        ActiveQueue q = new ActiveQueue(got::add, 1);
        // The timeout ends the test if no item ever arrives, instead of letting the wait loop spin
        // forever.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            q.activate();
            q.deactivate();
            // Gives the worker of the first activation time to end before the second activation.
            Thread.sleep(200);
            q.activate();
            q.enqueue("after", 0);
            while (got.isEmpty())
                Thread.sleep(10);
        });
        // Exactly one item arrives: the one queued after the restart.
        assertEquals(List.of("after"), got);
        q.destroy();
    }
}
