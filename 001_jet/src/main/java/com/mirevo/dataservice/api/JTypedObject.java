/*
 * Declares a data service object that reports its object type.
 */
package com.mirevo.dataservice.api;

/**
 * A data service object of a type.
 */
public interface JTypedObject extends JDataServiceObject {
	AObjectType getTypedObjectType();
}
