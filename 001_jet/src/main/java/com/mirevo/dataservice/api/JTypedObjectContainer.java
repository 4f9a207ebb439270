/*
 * Declares a typed container whose allowed content types are registered with addContentType.
 */
package com.mirevo.dataservice.api;

import jet.dataengine.api.DSException;

/**
 * A container of typed objects, which holds only the types it is told it can contain.
 */
public interface JTypedObjectContainer extends JDataServiceObjectContainer, JTypedObject {
	/**
	 * Answers whether a type, or a typed object's type, may be added.
	 */
	boolean canContain(AObjectType aOO_Type);

	boolean canContain(JTypedObject aTypedObject);

	void addContentType(AObjectType aCatalogueType);

	void addContentElement(JTypedObject aTypedObject) throws DSException;
}
