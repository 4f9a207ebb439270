package jet.reportLogic.builder;

import jet.connect.DbValue;
import jet.report.JetRptDataContainer;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GoToAction;
import jet.reportset.JetRptReport;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * ActionBuilder that links a data container to its detail.
 */
public class LinkToDetailActionBuilder extends EditingActionBuilder
{

	private JetRptReport report;
	private JetRptDataContainer dataContainer;
	private ReportViewCenter reportViewCenter;
	private GoToInfoCenter goToInfoCenter;
	private int[] linkIndexes;
	private DbValue[] dbValues;

  /**
   * Constructor.
   * @param reportView the JetRptReport.
   * @param dataContainer any data container
   * @param infoCenter the GoToInfoCenter containing required for operating
   * information
   * @param linkIndexes link indexes
   */
  public LinkToDetailActionBuilder(
      Object reportView,
      Object dataContainer,
      ReportViewCenter viewCenter,
      GoToInfoCenter infoCenter,
      int[] linkIndexes,
      DbValue[] vals)
  {
    // Casts fail with ClassCastException if the arguments are not a report and a data container.
    this.report = (JetRptReport)reportView;
    this.dataContainer = (JetRptDataContainer)dataContainer;
    this.reportViewCenter = viewCenter;
    this.goToInfoCenter = infoCenter;
    this.linkIndexes = linkIndexes;
    this.dbValues = vals;
  }

  @Override
  public Action build()
  {
    GoToAction goToAction = new GoToAction();
    goToAction.prepareToLinkToDetail(report, dataContainer, reportViewCenter, 
				goToInfoCenter, linkIndexes, dbValues);
    getAction().addAtomicAction(goToAction);
		
    return this.getAction();
  }
}
