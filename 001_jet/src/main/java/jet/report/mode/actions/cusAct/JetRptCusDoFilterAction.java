/*
 * Filter action whose customized type is CUS_DOFILTER_ACTION and whose instances take the
 * CusActFilter name prefix.
 */
package jet.report.mode.actions.cusAct;

import jet.report.mode.common.cusAction.CusDoFilterAction;

/**
 * A customized action that filters the data of its target by its CusDoFilterActionParam children.
 */
public class JetRptCusDoFilterAction extends JetRptCustomAtomicAction implements
		CusDoFilterAction {
	public int getCustomizeActionType() {
		return CUS_DOFILTER_ACTION;
	}
	public String getInstancePrefix( )
	{
		return "CusActFilter";
	}
}
