/*
 * Adapts a java.util.Iterator to JIterator by passing hasNext and next straight through to it.
 */
package com.mirevo.jdbc.obj;

import java.util.Iterator;

class CIterator implements JIterator {
	CIterator(Iterator s) {
		this.s = s;
	}
	public boolean hasNext() {
		return s.hasNext();
	}
	public Object next() {
		return s.next();
	}
        Iterator s;
}
