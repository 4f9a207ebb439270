/*
 * Wraps one cache element with the links that DoubleLinkedList uses to place it.
 */
package jet.server.cache.util;

import jet.server.cache.core.intf.CacheElement;

/**
 * A cache element as a node of the memory cache's most-recently-used list.
 */
public class MemoryListElement {

	public CacheElement ce;

	MemoryListElement prev;

	MemoryListElement next;

	public MemoryListElement(CacheElement ce) {
		this.ce = ce;
	}
}
