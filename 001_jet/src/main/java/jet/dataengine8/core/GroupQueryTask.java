/*
 * Builds a grouping buffer over the relation that a dependent task produces, and runs that buffer
 * when this task executes. The constructor fetches the dependency's result right away. It wraps
 * the result in a buffer-data adapter that carries the fast-pass flag and the constant formula
 * values. It then creates the DataBuffer from the query's Java formula and the converted record
 * metadata. doTask executes the dependency, passes the dmt file and report name on, and then
 * starts the buffer. Cancel and close are forwarded to the buffer, and close nulls it, so
 * setGTReuse then fails with 1144.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.DataBuffer;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.MetaDataTool;

/**
 * 分组查询job类。
 */
public class GroupQueryTask extends AGroupQueryTask
{
	private final JGroupQuery query;
	private final boolean cubeBased;
	private DataBuffer groupBuffer;
	
	// 是否为 fast pass 模式
	private boolean fastPass;

/**
 * 分组查询job类的构造方法。
 * @param query
 * @param engineOption
 * @param dependTask
 * @param rawQuery
 */
	public GroupQueryTask(JGroupQuery query,
		DataEngineOption engineOption,
		AQueryTask dependTask,
		JRawDataQuery rawQuery)
		throws DSException
	{
		// Only the fast-pass flag is read from the raw query's option; the raw query itself is not
		// kept.
		this(query, engineOption, dependTask, rawQuery.getOption().isFastPass());
		
	}

	public GroupQueryTask(JGroupQuery query,
			DataEngineOption engineOption,
			AQueryTask dependTask,
			boolean fastPass)
			throws DSException
		{
			super(
				"GroupQueryTask[" + query.hashCode() + "] id = " + query.getQueryId(),
				query,
				engineOption,
				dependTask);
			this.fastPass = fastPass;
			this.query = query;
			// cubeBased is set to false in both constructors, so doTask always takes the
			// writeDmtFile branch.
			cubeBased = false;
			
			IRelationData result;
			
			try
			{
				// The dependency's result is read here in the constructor, before doTask executes
				// the dependency; an engine stop is reported as DSException 1145.
				result = (IRelationData) dependTask.getResult();
			}
			catch (JRStopEngineException e)
			{
				throw new DSException(1145);
			}

			JDbBufferData data = new DbBufferDataAdapterRelation(result, this.fastPass, getConstantFormulaValues());
			
			groupBuffer =
			new DataBuffer(
			query,
			query.getJavaFormula(),
			data,
			MetaDataTool.convert2RelationMetaData(data.getRecordModel()));
	}

	// 执行job
	protected void doTask() throws DSException, JRStopEngineException
	{
		long startTime = System.currentTimeMillis();
		String queryId = String.valueOf(query.getQueryId());
		try
		{
			if (log.isOutlineEnabled())
			{
				log.outline(1002, new Object[] { "GroupQueryTask", queryId});
			}
			// The dependency runs first, and cancellation is checked between steps, so a canceled
			// task returns before the buffer is started.
			dependTask.execute();
			if (isCanceled())
				return;
			if (cubeBased)
			{
				assert (false) : "cannot base cube query";
			}
			else
			{
				writeDmtFile(query.getOption().getDmtFile(), query.getOption().getReportName());
			}
			if (isCanceled())
				return;
			groupBuffer.start(taskName);
		}
		finally
		{
			// Runs in finally, so the elapsed time is logged even when a step throws or returns
			// early on cancel.
			log.outline(1003, new Object[] { "GroupQueryTask", queryId,String.valueOf(System.currentTimeMillis()-startTime)} );
		}
	}

public synchronized Object getCrroectResult() throws DSException, JRStopEngineException
{
	return groupBuffer.getRoot();
}

/**
 * 停止对象。
 * @throws DSException
 */
protected void onCancel(CancelEvent cancelEvent) throws DSException
{
	super.onCancel(cancelEvent);

	if (groupBuffer != null)
	{
		// Forwards the task's own cancelEvent field to the buffer, not the argument.
		groupBuffer.cancel(this.cancelEvent);
	}

}

/**
 * 在job关闭时,释放资源。
 * @throws DSException
 */
protected void onClose() throws DSException
{
	super.onClose();
	if (groupBuffer != null)
	{
		// The listener is detached before clearing, and the field is nulled so later calls see the
		// task as released.
		groupBuffer.setQueryListener(null);
		groupBuffer.clear();
		groupBuffer = null;
	}
}

protected int getQueryId() throws DSException
{
	return query.getQueryId();
}


	/**
	 * 设置对象是否重用GroupTable对象
	 * @param flag
	 * @throws DSException  如果groupBuffer已经被清空,就抛出异常.
	 */
	protected void setGTReuse(boolean flag) throws DSException
	{
		if (groupBuffer==null)
		{
			throw new DSException(1144);
		}
		groupBuffer.setGTResuse(flag);
	}
protected DataBuffer getGroupEngine() {
	return groupBuffer;
}
}
