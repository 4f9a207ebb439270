/*
 * Produces the relation a group query reads after its component filter task. doTask runs that task
 * and wraps its rows in a RIDRelationData named after this task. When a sort expression is given,
 * doTask runs it through RelationConditionTool with the query info's attributes and the raw
 * query's formulas and special fields. The result is handed out by getCrroectResult, told of
 * cancels in onCancel and closed in onClose.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RIDRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

/**
 * Sorts the rows of a component filter task on the client, for a group query whose order could
 * not be pushed down to the raw query. The filter task's relation stays open when the sorted
 * relation is closed.
 */
public class FilterSortTask extends ADependentQueryTask
{
	private final JRawDataQuery rawQuery;
	private final IExpression sortExpression;
	private final AQueryInfo queryInfo;
	private IRelationData relation;

	public FilterSortTask(JRawDataQuery rawQuery, DataEngineOption engineOption, IExpression sortExpression,
		ComponentFilterQueryTask dependTask, AQueryInfo queryInfo) throws DSException
	{
		super("FilterSortTask[" + dependTask.hashCode() + "] id = " + dependTask.getQueryId(), rawQuery,
			engineOption, dependTask);
		this.rawQuery = rawQuery;
		this.sortExpression = sortExpression;
		this.queryInfo = queryInfo;
		this.isSingleThread = true;
	}

	protected void doTask() throws DSException, JRStopEngineException
	{
		dependTask.execute();
		// A cancel while the filter task runs leaves relation null, so both the result and onClose
		// see nothing.
		if (isCanceled())
			return;
		IRelationData source = new RIDRelationData(taskName, (IRelationData) dependTask.getResult());
		// Without a sort expression the wrapper itself is the result, so the rows keep the filter
		// task's order.
		if (sortExpression == null)
			relation = source;
		else
			relation = RelationConditionTool.getInstance(sortExpression, queryInfo.getAttributeContainer(),
				rawQuery.getJavaFormula(), rawQuery.getSpecialFields()).doAction(source);
	}

	public synchronized Object getCrroectResult() throws DSException
	{
		return relation;
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException
	{
		super.onCancel(cancelEvent);
		// Only a relation that is a JCancelListener is told of the cancel; any other kind is left
		// as it is until close.
		if (relation instanceof JCancelListener)
			((JCancelListener) relation).cancel(cancelEvent);
	}

	protected void onClose() throws DSException
	{
		super.onClose();
		if (relation != null)
		{
			relation.close();
			relation = null;
		}
	}

	/**
	 * The sorted rows stand for the component filter query, so its id is this task's id.
	 */
	protected int getQueryId() throws DSException
	{
		return dependTask.getQueryId();
	}
}
