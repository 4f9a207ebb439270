/*
 * Wraps a LinkedList with every method synchronized on the queue, adding at the tail and taking
 * from the head.
 */
package jet.server.util;

import java.util.LinkedList;

/**
 * An unbounded first-in first-out queue, safe to share between threads.
 */
public class Queue {
	private final LinkedList items = new LinkedList();

	public synchronized void put(Object o) {
		items.addLast(o);
	}

	/** Takes the oldest element, or null when the queue is empty. */
	public synchronized Object pull() {
		// pull never blocks; since put accepts null, a null result cannot tell an empty queue from
		// a stored null.
		return items.isEmpty() ? null : items.removeFirst();
	}

	public synchronized int size() {
		return items.size();
	}
}
