package com.mirevo.dataservice.api.schema;

/**
 * The part of a schema object container that holds the content elements of one type.
 */
public interface JSchemaObjectTypedNameSpace extends JSchemaObjectContainer {
}
