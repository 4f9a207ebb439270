/*
 * Queues one DataContainerLinkAction for a data container and the report. The link is described by
 * three parallel vectors of child, from-column and to-column pairs, stored by the constructor and
 * passed on by build.
 */
package jet.reportLogic.builder;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptDataContainer;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataContainerLinkAction;
import jet.reportset.JetRptReport;

public class FormatDataContainerLinkActionBuilder extends EditingActionBuilder
{
	
	private JetRptReport report;
	private JetRptDataContainer dc;
	private List atomicActions;

	public FormatDataContainerLinkActionBuilder(Object reportObject, JetRptDataContainer container, Vector childInPairs, Vector fromColInPairs, Vector toColInPairs)
	{
		report = (JetRptReport)reportObject;
		this.dc = container;
		// The three vectors are kept in a list in a fixed order, and build reads them back by
		// position 0, 1 and 2, so the order of these adds must match it.
		this.atomicActions = new LinkedList();
		this.atomicActions.add(childInPairs);
		this.atomicActions.add(fromColInPairs);
		this.atomicActions.add(toColInPairs);
	}
	
	public Action build()
	{
		DataContainerLinkAction action = new DataContainerLinkAction();
		action.prepareToFormat(report, dc, (Vector)this.atomicActions.get(0), (Vector)this.atomicActions.get(1), (Vector)this.atomicActions.get(2));
		getAction().addAtomicAction(action);
		return getAction();
	}
	
}
