/*
 * Value argument expression whose value is set directly as an object.
 */
package jet.report.mode.common.argExpression;

/**
 * An argument expression that is a constant value.
 */
public interface AtomicParamConstArgExp extends AtomicParamValueArgExp {

	public void setConst(Object value);
}
