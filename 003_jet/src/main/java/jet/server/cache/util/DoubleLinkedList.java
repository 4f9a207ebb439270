/*
 * Keeps cache nodes in a doubly linked order: addFirst and makeFirst put a node at the head, and
 * removeLast takes the tail. Every public method changes first and last under the list's own lock,
 * and unlink is the one place a node is detached.
 */
package jet.server.cache.util;

/**
 * The most-recently-used order of a memory cache: the first node was used last, the last node is
 * the one to drop first.
 */
public class DoubleLinkedList {

	private MemoryListElement first;

	private MemoryListElement last;

	public synchronized void addFirst(MemoryListElement me) {
		me.prev = null;
		me.next = first;
		if (first != null) {
			first.prev = me;
		} else {
			last = me;
		}
		first = me;
	}

	public synchronized MemoryListElement getFirst() {
		return first;
	}

	public synchronized MemoryListElement getLast() {
		return last;
	}

	/**
	 * Moves a node of this list to its head.
	 */
	public synchronized void makeFirst(MemoryListElement me) {
		if (me == null || me == first || !contains(me)) {
			return;
		}
		unlink(me);
		addFirst(me);
	}

	public synchronized boolean remove(MemoryListElement me) {
		if (me == null || !contains(me)) {
			return false;
		}
		unlink(me);
		return true;
	}

	public synchronized MemoryListElement removeLast() {
		MemoryListElement me = last;
		if (me != null) {
			unlink(me);
		}
		return me;
	}

	private boolean contains(MemoryListElement me) {
		// A linked node has a neighbour unless it is the only node, in which case it is first.
		// Because unlink clears both links, a removed node reads as absent, and a second remove of
		// it returns false.
		return me.prev != null || me.next != null || first == me;
	}

	private void unlink(MemoryListElement me) {
		if (me.prev != null) {
			me.prev.next = me.next;
		} else {
			first = me.next;
		}
		if (me.next != null) {
			me.next.prev = me.prev;
		} else {
			last = me.prev;
		}
		me.prev = null;
		me.next = null;
	}
}
