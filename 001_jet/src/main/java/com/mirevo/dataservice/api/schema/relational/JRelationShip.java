package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

/**
 * A relationship between the relation models of a schema (a join, an association).
 */
public interface JRelationShip extends JSchemaObject {
}
