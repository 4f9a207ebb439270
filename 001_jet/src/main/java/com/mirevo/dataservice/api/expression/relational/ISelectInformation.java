/*
 * Declares the operator information of a select as the tuple condition that filters rows.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * The information of a select: the condition the kept tuples meet.
 */
public interface ISelectInformation extends IOperatorInformation {

	ITupleExpression getSelectExpression();
}
