/*
 * Describes a call to a named JavaScript function loaded from a URI, with a scope for its
 * arguments and an ordered list of argument parameters. getAtomicActionInforamtion flattens all of
 * this into one array, and addAtoimcParamAt places an argument at a given position.
 */
package jet.report.mode.common.jsAction;

import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

/**
 * An atomic action that calls a JavaScript function (of the script at the URI) with its arguments.
 */
public interface JSAction extends RptAtomicAction {

	public String getFunctionName();

	public void setFunctionName(String funcName);

	public String getFunctionURI();

	public void setFunctionURI(String funcURI);

	/**
	 * The scope the arguments are taken in, or null.
	 */
	public AtomicParamArgExp getArgumentScope();

	public AtomicParamArgExp setArgumentScope(AtomicParamArgExp scope);

	/**
	 * Function name, URI and scope, then name, type and value of each argument.
	 */
	public Object[] getAtomicActionInforamtion();

	public void addAtoimcParamAt(int index, RptAtomicParam param);
}
