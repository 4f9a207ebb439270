/*
 * Custom action with type code 3 whose parameter entries are attached as child components.
 * setParams passes each array element, in array order, to the shared BasicComponentLogic, which
 * adds it under this action. Every element must be a JetObject or the cast fails.
 */
package jet.report.mode.actions.cusAct;

import jet.controls.JetObject;
import jet.report.mode.common.cusAction.CusBatchSetParameterAction;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptCusBatchSetParameterAction extends
		JetRptCustomAtomicAction implements CusBatchSetParameterAction {
	public int getCustomizeActionType() {
		return 3;
	}

	public String getInstancePrefix( )
	{
		return "CusActSetParameter";
	}
	
	public void setParams(CusBatchSetParameterActionParam[] actionParams) {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic( );
		for( int i = 0; i < actionParams.length; i++ )
		{
			logic.add( this, (JetObject) actionParams[i] );
		}
	}
}
