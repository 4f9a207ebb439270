/*
 * Contract for action arguments, which report their kind and can be compared with another
 * argument.
 */
package jet.report.mode.common;

/**
 * An argument of an atomic action.
 */
public interface RptAtomicParam {

	/**
	 * The kind of argument: 1 for a customized action argument, 2 for a JavaScript function one.
	 */
	public int getActionArgInfoType();

	public boolean isEqual(RptAtomicParam param);
}
