/*
 * Builds a filtered view of a raw data or iterative task's relation for one component. doTask runs
 * inline: it starts the depended task, waits for its relation, and wraps it in an RIDRelationData.
 * When the query has a component filter, doTask passes the wrapper to RelationConditionTool
 * together with the depended task's attribute container and the raw query's formulas and special
 * fields. Cancelling and closing reach only the relation this task built; the depended task is
 * never closed here.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RIDRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

/**
 * Runs a component filter query: the rows of the raw data task it depends on that meet the
 * component's filter. The filter reads the raw relation lazily, and the raw relation stays open
 * for the other tasks of the same raw query when the filter is closed.
 */
public class ComponentFilterQueryTask extends ADependentQueryTask
{
	private final JComponentFilterQuery query;
	/**
	 * Supplies the formulas and special fields that the filter expression refers to.
	 */
	private final JRawDataQuery rawQuery;
	/**
	 * Set by doTask; it stays null if the task was cancelled before building, and is cleared on
	 * close.
	 */
	private IRelationData relation;

	public ComponentFilterQueryTask(JComponentFilterQuery query, DataEngineOption engineOption,
		AQueryTask dependTask, JRawDataQuery rawQuery) throws DSException
	{
		super("ComponentFilterQueryTask[" + query.hashCode() + "] id = " + query.getQueryId(), query,
			engineOption, dependTask);
		this.query = query;
		this.rawQuery = rawQuery;
		// Building the filter view only waits for the raw task; the rows are filtered as they are
		// read, so no thread of its own is needed.
		this.isSingleThread = true;
	}

	protected void doTask() throws DSException, JRStopEngineException
	{
		long startTime = System.currentTimeMillis();
		String queryId = String.valueOf(query.getQueryId());
		try
		{
			if (log.isOutlineEnabled())
				log.outline(1002, new Object[] { "ComponentFilterQueryTask", queryId });
			// execute does nothing if the depended task is already running or done, so several
			// filter tasks can share one.
			dependTask.execute();
			// A cancel that arrived while starting ends the work here with no relation; getResult
			// then throws a stop.
			if (isCanceled())
				return;
			// getResult blocks until the depended task succeeds and rethrows its failure or stop,
			// which run turns into this task's error or cancel.
			IRelationData source = new RIDRelationData(taskName, (IRelationData) dependTask.getResult());
			IExpression filter = query.getComponentFilter();
			if (filter == null)
			{
				// Without a filter every row passes, still through the wrapper.
				relation = source;
			}
			else
			{
				// The filter's columns are resolved against the depended task's query info, not
				// this query's.
				AQueryInfo info = getQueryInfo(dependTask);
				relation = RelationConditionTool.getInstance(filter, info.getAttributeContainer(),
					rawQuery.getJavaFormula(), rawQuery.getSpecialFields()).doAction(source);
			}
		}
		finally
		{
			// Logged in finally, so time is reported for failed or cancelled runs too; for
			// example, a run from 1000 ms to 1250 ms logs 250.
			log.outline(1003, new Object[] { "ComponentFilterQueryTask", queryId,
				String.valueOf(System.currentTimeMillis() - startTime) });
		}
	}

	/**
	 * The query info that describes the columns of a raw data or iterative task's relation.
	 */
	static AQueryInfo getQueryInfo(AQueryTask task) throws DSException
	{
		if (task instanceof IterativeQueryTask)
			return ((IterativeQueryTask) task).getQueryinfo();
		// Any task that is not iterative must be a RawDataQueryTask, otherwise the cast throws
		// ClassCastException.
		return ((RawDataQueryTask) task).getQueryinfo();
	}

	public synchronized Object getCrroectResult() throws DSException
	{
		return relation;
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException
	{
		super.onCancel(cancelEvent);
		// A relation that is not a JCancelListener, or one not built yet, is not told about the
		// cancel.
		if (relation instanceof JCancelListener)
			((JCancelListener) relation).cancel(cancelEvent);
	}

	protected void onClose() throws DSException
	{
		super.onClose();
		if (relation != null)
		{
			relation.close();
			// Clearing the field makes a second onClose skip the close and drops the reference.
			relation = null;
		}
	}

	protected int getQueryId() throws DSException
	{
		return query.getQueryId();
	}
}
