/*
 * Exposes a schema's relation models, one by name or all as an array, on top of the generic
 * container methods.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

/**
 * A relational schema: a container of relation models and of the relationships between them.
 */
public interface JRelationalSchema extends JSchemaObjectContainer {

    JRelationModel getRelationModel(String name);

    JRelationModel[] getRelationModels();
}
