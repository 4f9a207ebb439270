/*
 * Pairs a filter's name with its parsed IExpression, or with the ConditionException raised while
 * reading it. Both are set after construction, and neither setter clears the other.
 */
package jet.api;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * A named filter of a business view (or a data set's filter): its expression, or the exception
 * met while reading the expression.
 */
public class BLFilterInformation extends BLNodeInformation {
	private IExpression expression;
	private ConditionException exception;

	public BLFilterInformation() {
		// Gives a filter with no name.
		this(null);
	}

	public BLFilterInformation(String name) {
		// Only the name is passed on; the other three values given to BLNodeInformation are null,
		// null and 0.
		super(name, null, null, 0);
	}

	public IExpression getIExpression() {
		return expression;
	}

	public void setIExpression(IExpression expression) {
		this.expression = expression;
	}

	/** The exception met while reading the expression, or null. */
	public ConditionException getException() {
		return exception;
	}

	public void setException(ConditionException exception) {
		this.exception = exception;
	}
}
