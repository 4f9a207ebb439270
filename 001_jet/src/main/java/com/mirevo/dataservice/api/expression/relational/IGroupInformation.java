/*
 * Declares the operator information of a group: its key references, its aggregations and the
 * relation name for detail rows.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.expression.relational.aggregation.IAggregationInformation;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * The information of a group: the group keys, the aggregations and the name the detail rows are kept under (null for none).
 */
public interface IGroupInformation extends IOperatorInformation {

	IReference[] getGroupKeys();

	IAggregationInformation[] getAggregationInformations();

	/**
	 * Null means no detail relation is kept.
	 */
	String getDetailRelationName();
}
