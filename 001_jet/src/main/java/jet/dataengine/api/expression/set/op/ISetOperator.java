/*
 * Pairs a set operator with its information, whose informationType tells which kind of information
 * it holds.
 */
package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The operator of a set expression, with the information it works on.
 */
public interface ISetOperator extends IOperator {

	IOperatorInformation getOperatorInformation();
}
