/*
 * Couples one transform source with its mapping rules. Rules may be added later, and adding may
 * fail with DSException.
 */
package com.mirevo.dataservice.schema.relational.datasource;

import jet.dataengine.api.DSException;

/**
 * A rule making rows of a relation: its source and the mapping rules filling the fields.
 */
public interface ITransformToRelationRule {

    ITransformSource getTransformSource();

    IMappingRule[] getMappingRules();

    void addMappingRule(IMappingRule rule) throws DSException;
}
