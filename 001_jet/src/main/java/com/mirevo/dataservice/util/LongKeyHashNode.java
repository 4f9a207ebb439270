/*
 * Chain node for a long-keyed hash bucket; clone copies the rest of the chain recursively but
 * shares each value object.
 */
package com.mirevo.dataservice.util;

class LongKeyHashNode {
	long key;
	Object value;
	LongKeyHashNode next;

	@Override
	protected Object clone() {
		LongKeyHashNode node = new LongKeyHashNode();

		node.key = this.key;
		node.value = this.value;
		node.next = (this.next != null) ? (LongKeyHashNode) this.next.clone() : null;
		return node;
	}
}
