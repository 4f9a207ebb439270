/*
 * Gives a table model's data fields and attributes, each looked up by name or all as an array, and
 * the schema holding it.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

/**
 * A relation model (a table) of a relational schema: a container of data fields.
 */
public interface JRelationModel extends JSchemaObjectContainer {

    JDataField getDataField(String name);

    JDataField[] getDataFields();

    JAttribute[] getAttributes();

    JAttribute getAttribute(String name);

    JRelationalSchema getDataSchema();
}
