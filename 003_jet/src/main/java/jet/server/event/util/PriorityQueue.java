/*
 * Keeps one Queue per integer key in a TreeMap, creating it on first use. dequeue scans keys in
 * ascending order, so items under a lower key always leave before any under a higher one. Every
 * public method locks the instance.
 */
package jet.server.event.util;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * A first-in first-out queue per priority level: dequeue takes the oldest item of the lowest
 * level number that holds one. Not synchronized; its subclasses guard it.
 */
public class PriorityQueue {

	private final int capacity;

	private final TreeMap levels = new TreeMap();

	public PriorityQueue(int capacity) {
		// Values below 1 are raised to 1, so 0 and -5 both hand 1 to each new Queue.
		this.capacity = capacity < 1 ? 1 : capacity;
	}

	public synchronized void enqueue(Object object, int entityId) {
		Integer key = new Integer(entityId);
		Queue queue = (Queue) levels.get(key);
		if (queue == null) {
			queue = new Queue(capacity);
			levels.put(key, queue);
		}
		queue.enqueue(object);
	}

	/**
	 * The next item, or null when the queue is empty.
	 */
	public synchronized Object dequeue() {
		// Buckets that empty out stay in the map and are skipped here; only clear removes them.
		for (Iterator it = levels.values().iterator(); it.hasNext();) {
			Queue queue = (Queue) it.next();
			if (!queue.isEmpty()) {
				return queue.dequeue();
			}
		}
		return null;
	}

	public synchronized boolean isEmpty() {
		for (Iterator it = levels.values().iterator(); it.hasNext();) {
			if (!((Queue) it.next()).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public synchronized void clear() {
		levels.clear();
	}

	/**
	 * Drops the queue's contents for good.
	 */
	public synchronized void distroy() {
		clear();
	}
}
