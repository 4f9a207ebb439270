/*
 * Makes a query task that passes its constant formula values, fetch message and DMT recording on
 * to the task it depends on. In a chain of dependent tasks, these calls therefore always resolve
 * at the bottom task. Listing threads and changing priority also run down the chain, with each
 * level adding its own part.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine8.core.queryengine.FetchMessage;

/**
 * A query task that works on the result relation of another task.
 */
public abstract class ADependentQueryTask extends AQueryTask
{
	protected final AQueryTask dependTask;

	protected ADependentQueryTask(String taskName, JQuery query, DataEngineOption engineOption, AQueryTask dependTask)
	{
		super(taskName, query, engineOption);
		this.dependTask = dependTask;
	}

	public AQueryTask getDependTask()
	{
		return dependTask;
	}

	protected DbValue[] getConstantFormulaValues()
	{
		return dependTask.getConstantFormulaValues();
	}

	public FetchMessage getFetchMessage() throws DSException, JRStopEngineException
	{
		return dependTask.getFetchMessage();
	}

	protected void writeDmtFile(String dmtFile, String rptName) throws DSException
	{
		dependTask.writeDmtFile(dmtFile, rptName);
	}

	/**
	 * The live threads of this task and of the tasks it depends on.
	 */
	public Thread[] getThreadList()
	{
		Thread[] own = super.getThreadList();
		Thread[] lower = dependTask.getThreadList();
		// Own threads come first, then those from lower in the chain; for example, one live thread
		// here and two below give an array of length 3.
		Thread[] all = new Thread[own.length + lower.length];
		System.arraycopy(own, 0, all, 0, own.length);
		System.arraycopy(lower, 0, all, own.length, lower.length);
		return all;
	}

	public void setThreadPriority(int priority)
	{
		super.setThreadPriority(priority);
		// Recursing down the chain applies the priority to every task below; each level ignores an
		// out-of-range value on its own.
		dependTask.setThreadPriority(priority);
	}
}
