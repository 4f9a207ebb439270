/*
 * Base for data source schemas that accepts relation models and a connection as content. Lookups
 * search the schema's own content elements and, for relation models, a RELATIONMODEL typed name
 * space when one exists. Results are filtered by interface type, so mixed content yields only the
 * kind asked for.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import com.mirevo.dataservice.api.JDataServiceObject;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDataSourceSchema;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

/**
 * Base of the schemas of data sources: holds the relation models of the data source and the
 * connection to it.
 */
public abstract class ADataSourceSchema extends ASchemaObjectContainer implements JDataSourceSchema {

    public ADataSourceSchema(String name, DataSchemaObjectType type) throws DSException {
        super(name, type);
        addContentType(DataSchemaObjectType.RELATIONMODEL);
        addContentType(DataSchemaObjectType.DSCONNECTION);
    }

    /**
     * The connection held among the elements of the schema, or null.
     */
    public JDSConnection getDSConnection() {
        // Linear scan: the first element that is a JDSConnection wins, and any later connection is
        // never returned.
        JDataServiceObject[] elements = getAllContentElements();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof JDSConnection) {
                return (JDSConnection) elements[i];
            }
        }
        return null;
    }

    public JRelationModel getRelationModel(String name) {
        JDataServiceObject element = getContentElement(name);
        // Falls back to the typed name space only when the direct lookup found nothing. A missing
        // name space counts as not found.
        if (element == null) {
            JSchemaObjectTypedNameSpace tns = getTypedNameSpace(DataSchemaObjectType.RELATIONMODEL);
            element = tns == null ? null : tns.getContentElement(name);
        }
        // An element of that name that is not a relation model, such as a connection, yields null.
        return element instanceof JRelationModel ? (JRelationModel) element : null;
    }

    public JRelationModel[] getRelationModels() {
        JSchemaObjectTypedNameSpace tns = getTypedNameSpace(DataSchemaObjectType.RELATIONMODEL);
        // When a RELATIONMODEL name space exists, only its elements are listed and direct content
        // is ignored. Otherwise direct content is scanned.
        JDataServiceObject[] elements = tns == null ? getAllContentElements() : tns.getAllContentElements();
        List models = new ArrayList();
        for (int i = 0; i < elements.length; i++) {
            if (elements[i] instanceof JRelationModel) {
                models.add(elements[i]);
            }
        }
        // The array is sized to the models found, so a schema with none gives a zero-length array,
        // not null.
        return (JRelationModel[]) models.toArray(new JRelationModel[models.size()]);
    }

    public JSchemaObjectTypedNameSpace getTypedNameSpace(DataSchemaObjectType type) {
        // Delegates unchanged to the container's lookup by type.
        return super.getTypedNameSpace(type);
    }
}
