/*
 * Builds an editing action that applies a filter, or in one mode a browser sort, to a report data
 * container. A constructor checks the container and converts the incoming argument: an IExpression
 * becomes a JetFilterExpression through CvIExpression, and in sort mode the argument is kept as a
 * Vector of sort information. build() then picks one of three DataContainerFilterAction
 * preparations from the two flags. It adds that action as an atomic action to the inherited
 * composite action and returns it.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * This class is used to create action object. This action is set condition
 * expression to data container.
 */
public class SetDataContainerFilterActionBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptDataContainer dataContainer;
	private JetFilterExpression filterExpression;
	private Vector sortInfo;
	private boolean dataContainerLogic = false;
	private boolean sortMode = false;

	/**
	 * Throws UnsupportedOperationException for any container whose used data set has type 3. A
	 * null filter leaves filterExpression null, and build() passes that null on to prepareToSet.
	 */
	public SetDataContainerFilterActionBuilder(Object report,
			Object dataContainer, Object filterExpression) throws ConditionException {
		this.report = (JetRptReport) report;
		this.dataContainer = (JetRptDataContainer) dataContainer;
		// data set type 3 is an HDS data set
		if (ObjectLogicFactory.getDataContainerLogic()
				.getUsedDataSet(this.dataContainer).getDatasetType() == 3) {
			throw new UnsupportedOperationException(
					"The data container is based on HDS data set. Now, not support it.");
		}
		if (filterExpression == null) {
			this.filterExpression = null;
		} else {
			CvIExpression cv = new CvIExpression();
			this.filterExpression = cv
					.cvIExpresstion((IExpression) filterExpression);
		}
	}

	/**
	 * With dataContainerLogic true the type 3 check is skipped. When both flags are true, the
	 * third argument must be a Vector and is stored as sortInfo, leaving filterExpression null.
	 * Otherwise it is converted as in the three-argument constructor.
	 */
	public SetDataContainerFilterActionBuilder(Object report,
			Object dataContainer, Object filterExpression, boolean dataContainerLogic, boolean sortMode) throws ConditionException {
		this.report = (JetRptReport) report;
		this.dataContainer = (JetRptDataContainer) dataContainer;
		if (!dataContainerLogic) {
			// data set type 3 is an HDS data set
			if (ObjectLogicFactory.getDataContainerLogic()
					.getUsedDataSet(this.dataContainer).getDatasetType() == 3) {
				throw new UnsupportedOperationException(
						"The data container is based on HDS data set. Now, not support it.");
			}
		}
		
		if (dataContainerLogic && sortMode) {
			sortInfo = (Vector)filterExpression;
		} else if (filterExpression == null) {
			this.filterExpression = null;
		} else {
			CvIExpression cv = new CvIExpression();
			this.filterExpression = cv
					.cvIExpresstion((IExpression) filterExpression);
		}
		this.dataContainerLogic = dataContainerLogic;
		this.sortMode = sortMode;
	}

	@Override
	public Action build() {
		// If both flags are true, build() calls prepareToSetBrowserSort. If only
		// dataContainerLogic is true, it calls prepareToSetBrowserFilter. If dataContainerLogic is
		// false, it calls prepareToSet and sortMode has no effect.
		if (dataContainerLogic) {
			if (sortMode) {
				DataContainerFilterAction action = new DataContainerFilterAction();
				try {
					action.prepareToSetBrowserSort(dataContainer, sortInfo);
				} catch (ActionException e) {
					// ActionException is wrapped in ActionBuilderException, so a failed
					// preparation aborts build() before anything is added to the composite action.
					throw new ActionBuilderException(e);
				}
				getAction().addAtomicAction(action);
			} else {
				DataContainerFilterAction action = new DataContainerFilterAction();
				try {
					action.prepareToSetBrowserFilter(dataContainer,
							filterExpression);
				} catch (ActionException e) {
					throw new ActionBuilderException(e);
				}
				getAction().addAtomicAction(action);
			}
						
		} else {
			DataContainerFilterAction action = new DataContainerFilterAction();
			try {
				action.prepareToSet(dataContainer, filterExpression);
			} catch (ActionException e) {
				throw new ActionBuilderException(e);
			}
			getAction().addAtomicAction(action);
		}
		return getAction();
	}

}
