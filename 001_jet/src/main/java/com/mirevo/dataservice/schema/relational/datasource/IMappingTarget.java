/*
 * Identifies a target only by the name of its transform data field.
 */
package com.mirevo.dataservice.schema.relational.datasource;

/**
 * The target of a mapping rule: the transform data field the value is put into.
 */
public interface IMappingTarget {

    String getTransformDataFieldName();
}
