/*
 * Builds the action that adds a data set to a report set: the constructor casts both arguments to
 * their report types, and build wraps one prepared DataSetAction in the action returned by
 * getAction().
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

public class AddDataSetActionBuilder extends InsertingActionBuilder {
	private JetRptReportSet report;
	private JetRptDataSet dataSet;

	public AddDataSetActionBuilder(Object report, Object dataSet) {
		this.report = (JetRptReportSet) report;
		this.dataSet = (JetRptDataSet) dataSet;
	}

	public Action build() {
		DataSetAction action = new DataSetAction();
		action.prepareToAdd(report, dataSet);

		getAction().addAtomicAction(action);
		return getAction();
	}
}
