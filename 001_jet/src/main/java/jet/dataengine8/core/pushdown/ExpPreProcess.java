/*
 * Runs the pushdown preprocessing steps over an expression in a fixed order. All the steps are
 * built from one ResourceContainer, and the constructor takes the container's parameter value list
 * and creates one processor per step.
 */
package jet.dataengine8.core.pushdown;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;

public class ExpPreProcess
{

	private ParameterValueList parameterValueList;

	private ParameterProcessor parameterProcessor;

	private SortProcessor sortProcessor;

	private NotProcessor notProcessor;

	private DataTypeProcessor dataTypeProcessor;

	public ExpPreProcess(ResourceContainer resourceContainer)
	{
		// The assertion runs only when assertions are enabled; otherwise a null list is passed on
		// to ParameterProcessor.
		assert resourceContainer.getParameterValueList() != null : "DSEX_EP : can not get ParameterValueList";

		this.parameterValueList = resourceContainer
				.getParameterValueList();

		this.parameterProcessor = new ParameterProcessor(
				resourceContainer, this.parameterValueList);
		this.dataTypeProcessor = new DataTypeProcessor(resourceContainer);
		this.sortProcessor = new SortProcessor(resourceContainer);
		this.notProcessor = new NotProcessor();
	}


	/**
	 * Parameters are processed before types are assigned, so whatever that step leaves in the tree
	 * is what gets typed. The first three steps change the tree in place, and only the Not step
	 * may return a new root, so callers must use the returned expression.
	 */
	public IExpression process(IExpression exp) throws DSException
	{
		// pre process the dynamic parameters
		this.parameterProcessor.processParameters(exp);

		// set DataType for folmula and fields for further usage
		this.dataTypeProcessor.processDataType(exp);

		// pre process the Sort logic
		this.sortProcessor.processSortLogic(exp);

		// pre process the Not logic
		exp = this.notProcessor.processNotLogic(exp);

		return exp;
	}

}
