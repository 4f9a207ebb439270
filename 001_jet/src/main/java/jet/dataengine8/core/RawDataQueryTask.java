/*
 * Runs a raw data query through a query engine that the constructor creates, with optional tuple
 * and sort expressions. The engine shares a FetchMessage with this task, and writeDmtFile and
 * getFetchMessage work through it. doTask only executes the engine. The result relation is fetched
 * lazily and cached until onClose closes it.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.QueryEngineFactory;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;

/**
 * 原始查询任务类。
 */
public class RawDataQueryTask extends AQueryTask
{
/**
 * 查询引擎。
 */
	private JQueryEngine engine;
	private JRawDataQuery rawQuery;
	private AQueryInfo queryInfo;
	private IRelationData relation = null;

	/**
	 * Handed to the engine at creation; writeDmtFile fills in the dmt file and report name later.
	 */
	private FetchMessage fetchMessage = new FetchMessage();
	public RawDataQueryTask(JRawDataQuery query, DataEngineOption engineOption) throws DSException
	{
		this(query, engineOption, null, null);
	}

	/**
	 * 原始查询job类的构造方法。
	 * @param query
	 * @param engineOption
	 * @param iff
	 * @param es
	 */
	public RawDataQueryTask(JRawDataQuery query, DataEngineOption engineOption, ITupleExpression iff, ISortExpression es)
		throws DSException
	{
		super(
			"RawDataQueryTask[" + query.hashCode() + "] id = " + query.getQueryId(),
			query,
			engineOption);

		// Only unchangeable queries are accepted; a changeable one fails with 1082 carrying the
		// query id.
		if (query.canBeChange())
		{
			throw new DSException(1082, new Object[]{String.valueOf(query.getQueryId())});  //"出问题了，发现可变的子查询。"
		}
		this.rawQuery = query;
		long create_time = System.currentTimeMillis();

		engine = QueryEngineFactory.getInstance(query, iff, es, true, fetchMessage);

		// The query info is read once from the engine and kept until close.
		queryInfo = engine.getQueryInfo();

		assert queryInfo != null : "RawDataQueryTask queryinfo is null";

		if (log.isDebugEnabled())
		{
			log.debug("create query engine(id:"+query.getQueryId()+") time(ms):" + (System.currentTimeMillis() - create_time));
		}
	}

	// 执行job
	protected void doTask() throws DSException, JRStopEngineException
	{
		long startTime = System.currentTimeMillis();

		String queryId = String.valueOf(rawQuery.getQueryId());
		if(log.isOutlineEnabled())
		{
			log.outline(1002, new Object[] { "RawDataQueryTask", queryId});
		}
		engine.execute();
		if(log.isOutlineEnabled())
		{
			log.outline(1003, new Object[] { "RawDataQueryTask", queryId,String.valueOf(System.currentTimeMillis()-startTime)} );
		}
	}

	public Object getCrroectResult() throws DSException
	{
		// The first call fetches the relation from the engine, and later calls return that same
		// object until onClose closes and clears it.
		if (relation == null)
		{
			relation = engine.getRelation();
		}
		return relation;
	}
	
	public AQueryInfo getQueryinfo() throws DSException
	{
		super.checkClose();
		return queryInfo;
	}

	JQueryEngine getEngine() throws DSException
	{
		super.checkClose();
		return engine;
	}


	protected DbValue[] getConstantFormulaValues()
	{
		// Reads from queryInfo, which onClose sets to null.
		return this.queryInfo.getConstantFormulaValues();
	}

	/**
	 * 在job关闭时,释放资源。
	 * @throws DSException
	 */
	protected void onClose() throws DSException
	{

		// The relation is closed only if it was fetched; the engine field itself is left as it is.
		if(relation!=null)
		{
			relation.close();
			relation = null;
		}

		rawQuery = null;
		queryInfo = null;

	}

protected void writeDmtFile(String dmtFile, String rptName) throws DSException {
	 fetchMessage.setDmtFile(dmtFile);
	 fetchMessage.setRptName(rptName);
}

public FetchMessage getFetchMessage() throws DSException, JRStopEngineException {
	// Error is checked first, then cancel, then close. A failed task reports 1085, wrapping the
	// stored exception when there is one.
	if(isError())
	{
		throw exception == null ? new DSException(1085):new DSException(1085, exception);	//"error occured while running job"

	}
	else if(isCanceled())
	{
		throw new JRStopEngineException();	
	}

	else if(isClosed())
	{
		throw new DSException(1087);	 //"job have been closed."

	}
	return fetchMessage;



}


	protected void onCancel(CancelEvent cancelEvent) throws DSException
	{
		super.onCancel(cancelEvent);
		engine.cancel(cancelEvent);
	}

	protected void onError(Throwable exception)
	{
	    super.onError(exception);
	}

	protected int getQueryId() throws DSException
	{
		checkClose();
		return rawQuery.getQueryId();
	}



}
