/*
 * Runs a query over the relation of a dependent task. The constructor wraps that relation as a
 * JDBC ResultSet and builds an internal DynamicQuery on it. It binds the input mapping names to
 * result columns and compiles the remaining mapping names as catalog formulas. Finally it obtains
 * a query engine for that internal query. doTask executes the dependency and then this engine, and
 * the result is the engine's relation.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.QueryEngineFactory;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.query.QueryManager;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

public class IterativeQueryTask extends ADependentQueryTask
{
	private final JIterativeQuery query;
	private JQueryEngine queryEngine;

	public IterativeQueryTask(JIterativeQuery query, DataEngineOption engineOption, AQueryTask dependTask)
		throws DSException
	{
		super("IterativeQueryEngine" + query.getQueryId(), query, engineOption, dependTask);
		this.query = query;
		// The engine is built in the constructor, so the dependency's result must already be
		// available here.
		buildQueryEngine();
	}

	/**
	 * 基于依赖任务的结果构建内部查询引擎。
	 */
	private void buildQueryEngine() throws DSException
	{
		try
		{
			IRelationData relation = (IRelationData)dependTask.getResult();
			// The relation is exposed through the ResultSet API so the internal query can describe
			// it as a data source.
			ResultSet rs = new ResultSetAdapterRelationData(relation);

			QueryManager tmpManager = new QueryManager(engineOption);
			DynamicQuery internalQuery = new DynamicQuery(tmpManager, query.getQueryId());

			JetUUniverse catalog = query.getCatalog();
			String dataSourceName = query.getDataSourceName();
			String queryName = query.getQueryName();
			String[] inputMappingNames = query.getInputMappingNames();
			MappingNameBindInfo[] bindInfos = new MappingNameBindInfo[inputMappingNames.length];
			try
			{
				ResultSetMetaData metaData = rs.getMetaData();
				for (int i = 0; i < bindInfos.length; i++)
				{
					// JDBC columns are numbered from 1, so the loop bound is count + 1; a table
					// with 3 columns checks k = 1, 2, 3.
					int columnCount = metaData.getColumnCount() + 1;

					for (int k = 1; k < columnCount; k++)
					{
						// Names match case-insensitively, and when several columns match, the last
						// one wins. A name with no match leaves a null entry in bindInfos.
						if (inputMappingNames[i].equalsIgnoreCase(metaData.getColumnName(k)))
						{
							bindInfos[i] = new MappingNameBindInfo(inputMappingNames[i], k);
						}
					}
				}
			}
			catch (SQLException e)
			{
				// A metadata failure is only logged, so the data description may receive partly
				// filled bindInfos.
				log.debug("ResultSetAdapterRelationData's metaData throw SqlException", e);
			}
			internalQuery.setDataDescription(DataDescription.create(rs, catalog, dataSourceName, queryName, bindInfos));

			RawDataQueryOption rawDataQueryOption = new RawDataQueryOption();
			// The internal query is forced into fast-pass, single-threaded mode.
			rawDataQueryOption.setFastPass(true);
			rawDataQueryOption.setSingleThread(true);
			internalQuery.setOption(rawDataQueryOption);

			String[] mappingNames = query.getMappingNames();
			List list = new ArrayList();

			// Collects the mapping names that are not input columns. For example, mapping names
			// {A, B, F} with inputs {a, b} leave only F, which is then compiled as a formula.
			for (int i = 0; i < mappingNames.length; i++)
			{
				boolean isFind = false;
				for (int j = 0; j < inputMappingNames.length; j++)
				{
					if (mappingNames[i].equalsIgnoreCase(inputMappingNames[j]))
					{
						isFind = true;
						break;
					}
				}
				if (!isFind)
				{
					list.add(mappingNames[i]);
				}
			}

			String[] names = new String[list.size()];
			list.toArray(names);
			JetRptFormula[] formulas = new JetRptFormula[list.size()];

			for (int i = 0; i < formulas.length; i++)
			{
				JetUResourceEntity resource;
				resource = query.getCatalog().getResourceByName(dataSourceName, null ,names[i]);
				// The assert is only checked with assertions enabled; otherwise a resource that is
				// not a formula fails at the cast.
				assert (resource instanceof JetUFormula);
				formulas[i] = ((JetUFormula)resource).getRptFormula();
			}

			internalQuery.setPass1Formulas(formulas);

			internalQuery.setParameterValues(query.getParameterValues());
			internalQuery.setMappingNames(query.getMappingNames());
			internalQuery.setJavaFormula(query.getJavaFormula());
			internalQuery.setSpecialFields(query.getSpecialFields());
			// The internal query is marked unchangeable before check() and before the engine is
			// created.
			internalQuery.setCannotBeChange();
			internalQuery.check();

			// The engine gets no tuple or sort expression, and it shares the dependency's
			// FetchMessage.
			queryEngine =
					QueryEngineFactory.getInstance(
						internalQuery,
						null,
						null,
						true,
					this.dependTask.getFetchMessage());
		}
		catch (JRStopEngineException e)
		{
			// An engine stop while reading the dependency's result is reported as DSException
			// 1146.
			throw new DSException(1146);
		}

	}

	protected void doTask() throws DSException, JRStopEngineException
	{
		long startTime = System.currentTimeMillis();

		String queryId = String.valueOf(query.getQueryId());
		try
		{
			log.outline(1018, new Object[] { "IterativeQueryTask", queryId});
			dependTask.execute();
			if (isCanceled())
				return;
			// The dependency is executed first, and the internal engine runs only if the task was
			// not canceled in between.
			queryEngine.execute();
			if (isCanceled())
				return;
		}
		finally
		{
			log.outline(1019, new Object[] { "IterativeQueryTask", queryId,String.valueOf(System.currentTimeMillis()-startTime)} );
		}		
	}

	protected int getQueryId() throws DSException
	{
		return query.getQueryId();
	}

	/**
	 * The query info of the internal query, which describes the columns of this task's relation.
	 */
	public AQueryInfo getQueryinfo() throws DSException
	{
		checkClose();
		return queryEngine.getQueryInfo();
	}

	public synchronized Object getCrroectResult() throws DSException
	{
		return queryEngine.getRelation();
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException
	{
		super.onCancel(cancelEvent);
		if (queryEngine != null)
		{
			queryEngine.cancel(this.cancelEvent);
		}
	}

	protected void onClose() throws DSException
	{
		super.onClose();
		if (queryEngine != null)
		{
			queryEngine = null;
		}
	}
}
