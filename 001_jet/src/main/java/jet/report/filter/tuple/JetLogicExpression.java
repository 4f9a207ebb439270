/*
 * Abstract base for and, or and not combinations of boolean expressions.
 */
package jet.report.filter.tuple;

/**
 * A logic combination (and, or, not) of boolean expressions (its children).
 */
public abstract class JetLogicExpression extends JetBooleanExpression {

	public JetLogicExpression() {
		super();
	}
}
