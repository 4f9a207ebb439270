/*
 * Reads the total and fetched record counts from the group engine's special-field count array,
 * using the DataBuffer index constants. getSpecFldCount first starts the task and waits for its
 * result, so the counts are read only after grouping has succeeded. Either getter can therefore
 * block, or throw the task's error or stop.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.DataBuffer;

/**
 * A task that groups the result of the task it depends on in a DataBuffer.
 */
public abstract class AGroupQueryTask extends ADependentQueryTask
{
	protected AGroupQueryTask(String taskName, JQuery query, DataEngineOption engineOption, AQueryTask dependTask)
	{
		super(taskName, query, engineOption, dependTask);
	}

	protected abstract DataBuffer getGroupEngine();

	protected abstract void setGTReuse(boolean flag) throws DSException;

	/**
	 * The total record count, once grouping has fetched all records.
	 */
	public long getTotalRecord() throws DSException, JRStopEngineException
	{
		return getSpecFldCount()[DataBuffer.TR_IDX];
	}

	/**
	 * The count of fetched records, once grouping has fetched all records.
	 */
	public long getTotalFetchedRecord() throws DSException, JRStopEngineException
	{
		return getSpecFldCount()[DataBuffer.TFR_IDX];
	}

	private int[] getSpecFldCount() throws DSException, JRStopEngineException
	{
		// execute does nothing if the task is already running or has ended; getResult then blocks
		// until success, or throws on error, cancel or close.
		execute();
		getResult();
		DataBuffer buffer = getGroupEngine();
		// If there is still no group engine after success, DSException 1144 is thrown instead of
		// returning counts.
		if (buffer == null)
		{
			throw new DSException(1144);
		}
		return buffer.getSpecFldCount();
	}
}
