/*
 * Holds transform relation models as content and keeps the field joins between them in a typed
 * name space created at construction. Models and joins are both added through addContentElement.
 * getJoin reads the joins back from that name space rather than from the schema's own content.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.JSchemaObjectTypedNameSpace;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.ADataSourceSchema;

import jet.dataengine.api.DSException;

/**
 * The relational schema a transform builds over an XML data source: its transform relation
 * models, and the joins between their fields, kept in a name space of their own.
 */
public class TransformRelationSchema extends ADataSourceSchema implements JTransformRelationSchema {

    public TransformRelationSchema(String name) throws DSException {
        super(name, DataSchemaObjectType.TRANSFORMRELATIONALSCHEMA);
        // getJoin calls a method on this name space without a null check, so it must exist before
        // any join is read.
        addTypedNameSpace(DataSchemaObjectType.TRANSFORMFIELDJOIN);
    }

    public void addRelationModel(JRelationModel model) throws DSException {
        addContentElement(model);
    }

    public void delRelationModel(String name) throws DSException {
        // Looking the model up first means a missing name raises NoSuchDSOElementException instead
        // of passing null to removeContentElement.
        JRelationModel model = getRelationModel(name);
        if (model == null) {
            throw new NoSuchDSOElementException();
        }
        removeContentElement(model);
    }

    public void addJoin(TransformFieldJoin join) throws DSException {
        addContentElement(join);
    }

    /**
     * The joins, in an array of TransformFieldJoin.
     */
    public JFieldJoin[] getJoin() {
        // Joins are read from their own typed name space, not from the schema's direct content.
        JSchemaObjectTypedNameSpace tns = getTypedNameSpace(DataSchemaObjectType.TRANSFORMFIELDJOIN);
        return (JFieldJoin[]) tns.getAllContentElements(new TransformFieldJoin[0]);
    }
}
