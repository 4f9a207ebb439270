/*
 * Adapts a java.util.Collection to JCollection, exposing its size and wrapping its iterator in a
 * CIterator.
 */
package com.mirevo.jdbc.obj;

import java.util.Collection;

class CCollection implements JCollection {
	CCollection(Collection s) {
		this.s = s;
	}
	public int size() {
		return s.size();
	}
	public JIterator getIterator() {
		return new CIterator(s.iterator());
	}
	public void setCollection(Object s) {
                this.s = (Collection)s;
	}
        Collection s;
}
