/*
 * Custom sort action with type code 3's neighbour code 2. setParams passes each sort parameter, in
 * array order, to BasicComponentLogic, which adds it as a child of this action. Each element must
 * be a JetObject for the cast to succeed.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetObject;
import jet.report.mode.common.cusAction.CusDoSortAction;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusDoSortAction extends JetRptCustomAtomicAction implements
		CusDoSortAction {
	public int getCustomizeActionType() {
		return 2;
	}
	public String getInstancePrefix( )
	{
		return "CusActSort";
	}	
	public void setParams(CusDoSortActionParam[] actionParams) {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		for( int i = 0; i < actionParams.length; i++ )
		{
			logic.add( this, (JetObject) actionParams[i] );
		}
	}
}
