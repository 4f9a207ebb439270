/*
 * Declares one aggregation of a group as the reference it writes.
 */
package com.mirevo.dataservice.api.expression.relational.aggregation;

import jet.dataengine.api.expression.variable.IReference;

/**
 * One aggregation of a group: the column it is computed into.
 */
public interface IAggregationInformation {

	IReference getReference();
}
