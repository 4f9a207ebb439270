/*
 * Declares a typed schema object that also reports its schema object type.
 */
package com.mirevo.dataservice.api.schema;

import com.mirevo.dataservice.api.JTypedObject;

/**
 * An object of a data schema (a relation model, a field, a join...), typed by its schema object
 * type.
 */
public interface JSchemaObject extends JTypedObject {

	DataSchemaObjectType getSchemaObjectType();
}
