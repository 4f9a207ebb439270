/*
 * Overloads each operand setter by argument type, on top of ITriple's IExpression setters, so the
 * compile-time type at the call picks the method. A value typed ICalculateExpression goes to that
 * overload, although it is also an ITupleExpression. A bare null does not compile without a cast,
 * because the calculation and variable overloads are equally specific. Every setter may throw
 * ConditionException.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.calculate.ICalculateExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;

/**
 * A between B and C, A not between B and C. Each part can be set as a variable, a calculation
 * or a tuple expression.
 */
public interface ITripleConditionExpression extends IConditionExpression, ITripleTupleExpression {

	void setExpression1(ICalculateExpression expression) throws ConditionException;

	void setExpression2(ICalculateExpression expression) throws ConditionException;

	void setExpression3(ICalculateExpression expression) throws ConditionException;

	void setExpression1(ITupleExpression expression) throws ConditionException;

	void setExpression2(ITupleExpression expression) throws ConditionException;

	void setExpression3(ITupleExpression expression) throws ConditionException;

	void setExpression1(IVariableExpression expression) throws ConditionException;

	void setExpression2(IVariableExpression expression) throws ConditionException;

	void setExpression3(IVariableExpression expression) throws ConditionException;
}
