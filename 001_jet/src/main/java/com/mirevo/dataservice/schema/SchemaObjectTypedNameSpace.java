/*
 * Builds a container that accepts content of one schema object type. It is named by a fixed prefix
 * plus that type's name, so a parent can find it from the type alone.
 */
package com.mirevo.dataservice.schema;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;

import jet.dataengine.api.DSException;

/**
 * Holds the content elements of one type for a schema object container; it is itself an element
 * of the container, named after the type it holds.
 */
public class SchemaObjectTypedNameSpace extends ASchemaObjectContainer implements JSchemaObjectTypedNameSpace {

    public SchemaObjectTypedNameSpace(DataSchemaObjectType type) throws DSException {
        super(getTypedNameSpaceNameFor(type), DataSchemaObjectType.SCHEMAOBJECTTYPEDNAMESPACE);
        addContentType(type);
    }

    /**
     * The name of the typed name space holding the elements of the type.
     */
    public static String getTypedNameSpaceNameFor(DataSchemaObjectType type) {
        // A type whose getTypeName returns X gives the name TypedNameSpace:X. The constructor uses
        // the same name, so the two always agree.
        return "TypedNameSpace:" + type.getTypeName();
    }
}
