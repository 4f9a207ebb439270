/*
 * Abstract middle type between tuple expressions and the condition and logic expressions.
 */
package jet.report.filter.tuple;

/**
 * A tuple expression whose value is true or false: a condition or a logic combination of such expressions.
 */
public abstract class JetBooleanExpression extends JetTupleExpression {

	public JetBooleanExpression() {
		super();
	}
}
