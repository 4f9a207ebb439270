/*
 * A sort action whose sort fields and orders arrive as an array of parameters.
 */
package jet.report.mode.common.cusAction;

/**
 * A customized action that sorts the data of its target.
 */
public interface CusDoSortAction extends CustomAtomicAction {

	public void setParams(CusDoSortActionParam[] params);
}
