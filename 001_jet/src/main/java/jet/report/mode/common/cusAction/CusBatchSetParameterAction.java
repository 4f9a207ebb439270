/*
 * Customized action whose arguments, each a parameter with its value, are set together as one
 * array.
 */
package jet.report.mode.common.cusAction;

/**
 * A customized action that sets parameter values and runs the report again.
 */
public interface CusBatchSetParameterAction extends CustomAtomicAction {

	public void setParams(CusBatchSetParameterActionParam[] params);
}
