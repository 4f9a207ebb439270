package jet.reportLogic.builder;

import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.JetRptReport;

/**
 * Wraps a single crosstab format action built from the given info.
 */
public class FormatCrossTableActionBuilder extends EditingActionBuilder 
{
	private JetRptReport report;

	private CrosstableInfo info;
	private JetRptCTCrossTab crosstable;

    /**
     * obj1 must be a report and obj2 a crosstab, or the casts throw.
     */
    public FormatCrossTableActionBuilder(Object obj1, Object obj2, CrosstableInfo obj3)
    {
        report = (JetRptReport) obj1;

        crosstable = (JetRptCTCrossTab)obj2;
        info = obj3;
    }
	
    public Action build()
    {
        CrosstableAction action = new CrosstableAction();
        action.prepareToFormat(crosstable, info);
        getAction().addAtomicAction(action);
        return getAction();
    }		
}
