/*
 * Builds the removal of a data set from a report set, but refuses in the constructor if any data
 * container still uses that data set.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;

public class RemoveDataSetActionBuilder extends RemovingActionBuilder {
  private JetRptReportSet reportSet;
  private JetRptDataSet dataSet;

  public RemoveDataSetActionBuilder(Object reportSet, Object dataSet) {
    this.reportSet = (JetRptReportSet)reportSet;
    this.dataSet = (JetRptDataSet)dataSet;
    Vector dcs = ObjectLogicFactory.getDataSetLogic().getDataContainers(this.dataSet);
    // A null or empty container list allows removal. Otherwise the exception leaves the
    // constructor, so no builder exists and build is never reached.
    if (dcs != null && dcs.size() > 0)
      throw new ActionBuilderException("Can not remove dataset because it is in use.");
  }

  public Action build() {
    DataSetAction action = new DataSetAction();
    action.prepareToRemove(reportSet, dataSet);
    getAction().addAtomicAction(action);
    return getAction();
  }
}
