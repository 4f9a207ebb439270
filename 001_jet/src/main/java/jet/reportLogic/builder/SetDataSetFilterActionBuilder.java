/*
 * Builds an editing action that sets either the filter or the pre-filter of a report data set, as
 * one DataSetAction added to the inherited composite action.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.ConditionException;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportset.JetRptDataSet;

public class SetDataSetFilterActionBuilder extends EditingActionBuilder {
	private JetRptDataSet dataSet;
	private Object expression;
	private boolean preFilter = false;

	public SetDataSetFilterActionBuilder(Object dataSet, Object expression) throws ConditionException {
		this.dataSet = (JetRptDataSet) dataSet;
		if (expression == null) {
			this.expression = null;
		} else {
			this.expression = expression;
		}
	}
	
	/**
	 * In pre-filter mode the IExpressionInfo is kept whole, because build() casts it back for
	 * prepareToSetPreFilter; otherwise only its getIExp() result is stored. The two-argument
	 * constructor stores its argument unchanged, with preFilter false.
	 */
	public SetDataSetFilterActionBuilder(Object dataSet, Object expression, boolean preFilter) throws ConditionException {
		this.dataSet = (JetRptDataSet) dataSet;
		this.preFilter = preFilter;
		if (expression == null) {
			this.expression = null;
		} else if (preFilter) {
			this.expression = expression;
		} else {
			this.expression = ((IExpressionInfo)expression).getIExp();
		}
	}
	
	@Override
	public Action build() {
		DataSetAction action = new DataSetAction();
		if (preFilter) {
			action.prepareToSetPreFilter(dataSet, (IExpressionInfo)expression);
		} else {
			action.prepareToSetFilter(dataSet, expression);
		}
		getAction().addAtomicAction(action);
		return getAction();
	}

}
