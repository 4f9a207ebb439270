package jet.reportLogic.builder;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataContainerLinkAction;
import jet.reportset.JetRptReport;

/**
 * Wraps a single data container link action built from three vectors.
 */
public class FormatDataContainerLinkActionBuilder extends EditingActionBuilder
{
	
	private JetRptReport report;
	private JetRptDataContainer dc;
	private List atomicActions;

	public FormatDataContainerLinkActionBuilder(Object obj1, JetRptDataContainer obj2, Vector obj3, Vector obj4, Vector obj5)
	{
		report = (JetRptReport)obj1;
		this.dc = obj2;
		// The three vectors are kept in argument order and read back by index 0 to 2 in build, so
		// the order must stay the same.
		this.atomicActions = new LinkedList();
		this.atomicActions.add(obj3);
		this.atomicActions.add(obj4);
		this.atomicActions.add(obj5);
	}
	
	public Action build()
	{
		DataContainerLinkAction action = new DataContainerLinkAction();
		action.prepareToFormat(report, dc, (Vector)this.atomicActions.get(0), (Vector)this.atomicActions.get(1), (Vector)this.atomicActions.get(2));
		getAction().addAtomicAction(action);
		return getAction();
	}
	
}
