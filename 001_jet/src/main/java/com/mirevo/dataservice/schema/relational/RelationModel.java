/*
 * Holds data fields as named content elements and serves them both as data fields and as
 * attributes. Its schema is the container it was added to.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import jet.dataengine.api.DSException;

/**
 * A relation model of a relational schema: holds its data fields by name; the schema it is
 * added to is its container.
 */
public class RelationModel extends ASchemaObjectContainer implements JRelationModel {

    public RelationModel(String name) throws DSException {
        super(name, DataSchemaObjectType.RELATIONMODEL);
        // Registered at construction, so fields can be added and looked up by name from the start.
        addContentType(DataSchemaObjectType.DATAFIELD);
    }

    public JDataField getDataField(String name) {
        return (JDataField) getContentElement(name);
    }

    public JDataField[] getDataFields() {
        return (JDataField[]) getAllContentElements(new JDataField[0]);
    }

    /**
     * The data fields, which describe the values of their columns.
     */
    public JAttribute[] getAttributes() {
        // Array covariance lets the JDataField array serve as the JAttribute array, with no second
        // array built.
        return getDataFields();
    }

    public JAttribute getAttribute(String name) {
        return getDataField(name);
    }

    public JRelationalSchema getDataSchema() {
        // The cast assumes the container is a relational schema; any other container throws
        // ClassCastException.
        return (JRelationalSchema) getContainer();
    }

    public String toString() {
        return "name: [" + getName() + "] / aliasName: [" + getAliasName() + "]";
    }
}
