/*
 * Exposes a LinkedList through the Set interface by passing every call straight to it. Elements
 * therefore keep insertion order, and each operation costs what the list's operation costs.
 */
package com.mirevo.dataservice.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * equals and hashCode are not overridden, so two instances compare by identity.
 */
public class SetList  implements Set {
	List delegate;
	public SetList(){
		delegate = new LinkedList();
	}
	public int size() {
		return delegate.size();
	}

	public void clear() {
		delegate.clear();
	}

	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	public Object[] toArray() {
		return delegate.toArray();
	}

	/**
	 * Appends without checking for an equal element, so duplicates are stored and this always
	 * returns true.
	 */
	public boolean add(Object o) {
		return delegate.add(o);
	}

	public boolean contains(Object o) {
		return delegate.contains(o);
	}

	public boolean remove(Object o) {
		return delegate.remove(o);
	}

	public boolean addAll(Collection c) {
		return delegate.addAll(c);
	}

	public boolean containsAll(Collection c) {
		return delegate.containsAll(c);
	}

	public boolean removeAll(Collection c) {
		return delegate.removeAll(c);
	}

	public boolean retainAll(Collection c) {
		return delegate.retainAll(c);
	}

	public Iterator iterator() {
		return delegate.iterator();
	}

	public Object[] toArray(Object[] a) {
		return delegate.toArray(a);
	}

}
