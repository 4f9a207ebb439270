/*
 * Builds an Action that creates a report. build() passes the name and title stored by the
 * constructor unchanged to a new ReportAction, appends it to the Action held by the parent class
 * and returns that Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;

/**
 * 创建new report的Action Builder
 */
public class CreateReportActionBuilder extends CreatingActionBuilder {

	private String reportName;
	private String reportTitle;
	
	/**
	 * 指定新创建的报表名称和标题
	 * @param reportName  报表名称
	 * @param reportTitle 报表标题
	 */
	public CreateReportActionBuilder(String reportName, String reportTitle) {
		super();
		this.reportName = reportName;
		this.reportTitle = reportTitle;
	}

	@Override
	public Action build() {
		ReportAction action = new ReportAction();
		action.prepareToCreate(reportName, reportTitle);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
