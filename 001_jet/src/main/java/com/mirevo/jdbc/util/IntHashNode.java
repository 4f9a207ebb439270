/*
 * A singly linked bucket entry; clone copies the whole chain after it, recursively, so a cloned
 * bucket shares no nodes with the original.
 */
package com.mirevo.jdbc.util;

/**
 * An entry of an IntHashtable bucket: a key, its value and the next entry of the bucket.
 */
class IntHashNode implements Cloneable {

	int key;

	int value;

	IntHashNode next;

	protected Object clone() {
		IntHashNode node = new IntHashNode();
		node.key = key;
		node.value = value;
		node.next = (next != null) ? (IntHashNode) next.clone() : null;
		return node;
	}
}
