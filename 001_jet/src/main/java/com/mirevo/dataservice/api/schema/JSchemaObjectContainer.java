/*
 * Declares a schema container that can keep content elements either in its main space or in typed
 * name spaces, one per schema object type. Each namespace method acts only within the space of the
 * given type.
 */
package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.JTypedObjectContainer;
import jet.dataengine.api.DSException;

/**
 * A schema object holding other schema objects, optionally grouped by type in typed name spaces.
 */
public interface JSchemaObjectContainer extends JSchemaObject, JTypedObjectContainer {
	/**
	 * These overloads narrow the general typed-container checks to schema types and schema
	 * objects.
	 */
	boolean canContain(DataSchemaObjectType type);

	boolean canContain(JSchemaObject content);

	void addContentType(DataSchemaObjectType type);

	/**
	 * A typed name space must be added for a type before elements can be kept in it.
	 */
	void addTypedNameSpace(DataSchemaObjectType type) throws DSException;

	void addContentElement(JSchemaObject element) throws DSException;

	JDataServiceObject removeContentElement(JSchemaObject element) throws DSException;

	/**
	 * Removes an element from the typed name space of its own type rather than from the main
	 * content.
	 */
	JDataServiceObject removeContentElementInTypedNameSpace(JSchemaObject element) throws DSException;

	JSchemaObjectTypedNameSpace removeTypedNameSpace(DataSchemaObjectType slaveObjectType) throws DSException;

	/**
	 * Lookup is by type and then by id within that type's space.
	 */
	JDataServiceObject getContentElementInTypedNameSpace(DataSchemaObjectType type, String id);

	void removeAllContentElementsInTypedNameSpace(DataSchemaObjectType type) throws DSException;

	JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType type);

	/**
	 * The array argument is the target of the listing, as in the general container.
	 */
	JDataServiceObject[] getAllContentElementsInTypedNameSpace(DataSchemaObjectType type, JSchemaObject[] arrayObject);

	void setAllContentElementsInTypedNameSpace(DataSchemaObjectType type, JSchemaObject[] elements) throws DSException;

	int sizeInTypedNameSpace(DataSchemaObjectType type);
}
