/*
 * Wraps a crosstab format change in one CrosstableAction, prepared from the given crosstab and
 * CrosstableInfo. The constructor casts and stores both, and build adds the action to the
 * inherited action and returns that action.
 */
package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JetRptReport;

public class FormatCrossTableActionBuilder extends EditingActionBuilder 
{
	private JetRptReport report;

	private CrosstableInfo info;
	private JetRptCTCrossTab crosstable;

    /**
     * reportObject must be a report and crosstableObject a crosstab, or the casts throw.
     */
    public FormatCrossTableActionBuilder(Object reportObject, Object crosstableObject, CrosstableInfo crosstableInfo)
    {
        report = (JetRptReport) reportObject;

        crosstable = (JetRptCTCrossTab)crosstableObject;
        info = crosstableInfo;
    }
	
    public Action build()
    {
        CrosstableAction action = new CrosstableAction();
        action.prepareToFormat(crosstable, info);
        getAction().addAtomicAction(action);
        return getAction();
    }		
}
