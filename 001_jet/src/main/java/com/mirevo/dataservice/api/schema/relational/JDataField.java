/*
 * Declares a field of a relation model, with its value attributes, its owning model and its key
 * flags.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

/**
 * A field of a relation model, with the attributes of its values.
 */
public interface JDataField extends JSchemaObject, JAttribute {

    JRelationModel getRecordModel();

    boolean isPrimaryKey();

    boolean isForeignKey();
}
