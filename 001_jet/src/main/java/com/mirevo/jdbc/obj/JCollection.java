/*
 * Holds a collection object set from outside and exposes its size and a JIterator over it.
 */
package com.mirevo.jdbc.obj;

/**
 * A collection of objects used as a table by the object JDBC driver.
 */
public interface JCollection {

	int size();

	JIterator getIterator();

	void setCollection(Object collection);
}
