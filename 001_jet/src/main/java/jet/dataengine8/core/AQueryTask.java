/*
 * Adds the engine option to the task base, and decides whether the task runs inline from the
 * query's own option. writeDmtFile writes a DMT file name and report name into whatever fetch
 * message the concrete task returns, which can start work that throws a stop.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine8.core.queryengine.FetchMessage;

/**
 * A task that runs one query of the data engine.
 */
public abstract class AQueryTask extends ATask
{
	protected final DataEngineOption engineOption;

	protected AQueryTask(String taskName, JQuery query, DataEngineOption engineOption)
	{
		super(taskName);
		this.engineOption = engineOption;
		// a query whose option asks for one thread runs inline in the caller's thread
		try
		{
			// A null query or null query option leaves the task multi-threaded, and so does an
			// option lookup that throws.
			isSingleThread = query != null && query.getQueryOption() != null && query.getQueryOption().isSingleThread();
		}
		catch (DSException e)
		{
			isSingleThread = false;
		}
	}

	protected abstract int getQueryId() throws DSException;

	/**
	 * The values of the constant formulas of the query.
	 */
	protected abstract DbValue[] getConstantFormulaValues();

	/**
	 * What the query's fetch recorded (statement, fetch date and time, io time).
	 */
	public abstract FetchMessage getFetchMessage() throws DSException, JRStopEngineException;

	/**
	 * Records the DMT file and report name in the fetch message.
	 */
	protected void writeDmtFile(String dmtFile, String rptName) throws DSException
	{
		FetchMessage message;
		try
		{
			message = getFetchMessage();
		}
		catch (JRStopEngineException e)
		{
			// A stop during the fetch-message lookup becomes DSException 1086, because
			// writeDmtFile declares only DSException.
			throw new DSException(1086);
		}
		// A task that has no fetch message records nothing.
		if (message != null)
		{
			message.setDmtFile(dmtFile);
			message.setRptName(rptName);
		}
	}
}
