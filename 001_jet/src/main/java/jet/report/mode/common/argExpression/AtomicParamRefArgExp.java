/*
 * Value argument expression that holds the name of a parameter or field.
 */
package jet.report.mode.common.argExpression;

/**
 * An argument expression that names the value it stands for (a parameter or field).
 */
public interface AtomicParamRefArgExp extends AtomicParamValueArgExp {

	public void setRefValue(String name);
}
