/*
 * Runs a group query over an HDSEngine task, which the constructor creates as this task's
 * dependency and marks single-threaded. Unlike GroupQueryTask, the DataBuffer is built only in
 * doTask, from the dependency's ParallelDbBuffer result. Until then groupBuffer is null, which
 * setGTReuse reports as 1144. Cancel reaches both the buffer and the dependency.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.groupengine.DataBuffer;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.HDSEngine;
import jet.dataengine8.dbbuffer.ParallelDbBuffer;

/**
 * 面向HDS的分组任务
 */
public class HDSQueryTask extends AGroupQueryTask
{
	private final JHDSQuery query;
	
	private DataBuffer groupBuffer;
	
public HDSQueryTask(JHDSQuery query, DataEngineOption option) throws DSException
{
	super("HDS_GroupEngine"+query.getQueryId(), query, option, new HDSEngine(query, option));
	this.isSingleThread = true;
	this.query = query;
}

	protected Object getCrroectResult() throws DSException, JRStopEngineException
	{
		return groupBuffer.getRoot();
	}

	protected void doTask() throws DSException, JRStopEngineException
	{
		dependTask.execute();
		if (isCanceled())
			return;

		// The HDSEngine dependency yields a ParallelDbBuffer, which feeds the group buffer
		// directly.
		ParallelDbBuffer buffer = (ParallelDbBuffer)dependTask.getResult();
		if (isCanceled())
			return;
		groupBuffer = new DataBuffer(buffer, query);
		groupBuffer.start(this.taskName);
	}


	protected void onClose() throws DSException
	{
		super.onClose();
		if (groupBuffer==null)
			return;
		groupBuffer.clear();
		groupBuffer = null;
	}
	
	
	protected void onCancel(CancelEvent cancelEvent) throws DSException
	{
		super.onCancel(cancelEvent);
		if (groupBuffer != null)
		{
			groupBuffer.cancel(cancelEvent);
		}

		//取消依赖任务
		if (!dependTask.isCanceled() && !dependTask.isError())
		{
			// This task created the dependency, so it cancels it too, but only when the dependency
			// is not already canceled or in error.
			dependTask.cancel(cancelEvent);
		}

	}

	protected int getQueryId() throws DSException {	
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
