/*
 * Declares a named data service object that sits in a container, has a qualified name and counts
 * the levels of its ancestors.
 */
package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

/**
 * A named object of the data service held in a container.
 */
public interface JDataServiceObject extends JNamedObject {
	String getQualifyName();

	void addToContainer(JDataServiceObjectContainer aJDataServiceObjectContainer) throws DSException;

	JDataServiceObjectContainer getContainer();

	void setAncestorHierarchyCount(int aAncestorHierarchyCount);

	int getAncestorHierarchyCount();

	void dump();
}
