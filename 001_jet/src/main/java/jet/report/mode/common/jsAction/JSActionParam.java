/*
 * One argument of a JavaScript function call: its name and type as text, and its value as an
 * atomic argument expression.
 */
package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * An argument of a JavaScript function action.
 */
public interface JSActionParam extends RptAtomicParam {

	public String getArgumentName();

	public void setArgumentName(String name);

	public String getArgumentType();

	public void setArgumentType(String type);

	public AtomicParamArgExp getArgumentValue();

	public void setArgumentValue(AtomicParamArgExp value);
}
