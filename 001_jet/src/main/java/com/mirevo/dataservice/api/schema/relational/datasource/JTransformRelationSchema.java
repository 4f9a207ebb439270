package com.mirevo.dataservice.api.schema.relational.datasource;

/**
 * The relational schema a transform builds over a data source that is not relational (an XML
 * document): its transform relation models and the joins between them.
 */
public interface JTransformRelationSchema extends JDataSourceSchema {
}
