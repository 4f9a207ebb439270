/*
 * Chain node for Int2KeyHashtable holding both keys, a value and the next link; clone copies the
 * rest of the chain recursively while sharing values.
 */
package com.mirevo.dataservice.util;

class Int2KeyHashtableNode {
  int primaryKey;
  int secondaryKey;

  Object value;

  Int2KeyHashtableNode next;

  protected Object clone() {
    Int2KeyHashtableNode node = new Int2KeyHashtableNode();
    node.primaryKey = this.primaryKey;
    node.secondaryKey = this.secondaryKey;
    node.value = this.value;
    node.next = (next != null) ? (Int2KeyHashtableNode) next.clone() : null;
    return node;
  }
}
