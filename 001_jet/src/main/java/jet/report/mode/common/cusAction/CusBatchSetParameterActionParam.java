/*
 * Argument pairing two argument expressions, one giving the parameter name and one its value, each
 * of which can be read and replaced separately.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * An argument of a set-parameters action: a parameter and the value it gets.
 */
public interface CusBatchSetParameterActionParam extends CustomActionParam {

	public AtomicParamArgExp getParameterName();

	public void setParameterName(AtomicParamArgExp name);

	public AtomicParamArgExp getParameterValue();

	public void setParameterValue(AtomicParamArgExp value);
}
