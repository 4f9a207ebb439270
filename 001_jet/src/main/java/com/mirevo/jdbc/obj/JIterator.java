/*
 * Forward-only walk over objects: hasNext tests whether one is left, and next returns it.
 */
package com.mirevo.jdbc.obj;

/**
 * Walks the objects of a JCollection.
 */
public interface JIterator {

	boolean hasNext();

	Object next();
}
