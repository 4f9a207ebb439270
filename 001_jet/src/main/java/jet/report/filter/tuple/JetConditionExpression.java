/*
 * Abstract base for conditions, adding nothing to JetBooleanExpression beyond its place in the
 * hierarchy.
 */
package jet.report.filter.tuple;

/**
 * A condition: an operator applied to one, two or three operand expressions (its children).
 */
public abstract class JetConditionExpression extends JetBooleanExpression {

	public JetConditionExpression() {
		super();
	}
}
