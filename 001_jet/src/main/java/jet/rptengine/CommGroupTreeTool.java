/*
 * Returns a group tree for a report data container, either by reusing a group result the data
 * engine already holds or by building one through a GTAccessor. getCommGroupTree reuses the stored
 * result only when the container's first query is a group query meeting every check: its base
 * component filter query has no component filter, shares its root raw query with the container's
 * shared raw data, and has parameter values equal to the report set's parameter buffer. Otherwise
 * buildRuntimeInfos attaches runtime infos to the container and the containers it inherits data
 * from, and prepares their queries. The accessor then builds the tree, and the runtime infos that
 * buildRuntimeInfos replaced are put back. runtimeInfoCache keeps one ContainerRuntimeInfo per
 * container instance name across calls.
 */
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.accessor.group.IGlobalVariableScopeImpl;
import jet.rptservice.engine.accessor.group.QueryBuilder;
import jet.rptservice.util.ReportTools;

/********************************************************************************
  CommGroupTreeTool用来读取和分析可复用的树结构
********************************************************************************/
public class CommGroupTreeTool
{
	JReportEngine reportEngine = null;
	GTAccessor groupAccessor = null;
	/**
	 * Runtime infos keyed by container instance name; buildRuntimeInfos creates one the first time
	 * a name is seen and hands the same object back on later calls.
	 */
	Hashtable runtimeInfoCache = new Hashtable();

	public CommGroupTreeTool(JReportEngine enginer)
	{
		this.reportEngine = enginer;
		Hashtable paramsBuffer = enginer.getRptSetEngine().getParamsBuffer();
		// The accessor shares the report set's parameter buffer, the same Hashtable whose values
		// are compared against the query parameter values in getCommGroupTree.
		this.groupAccessor = new GTAccessor(enginer, paramsBuffer, false);

	}

	/**
	 * Any DSException raised while checking or building is rethrown as JRScheduleException 225001
	 * naming the container.
	 */
	public Group getCommGroupTree(JetRptDataContainer container) throws JRScheduleException, JRStopEngineException
	{
		Group group = null;
		try
		{
			JetRptDataContainer container_true = null;
			// useCommTree allows returning the engine's stored group result directly;
			// useDataEngineCache only lets the tree be built on top of the matching base query.
			boolean useCommTree = false;
			boolean useDataEngineCache = false;
			int queryId = -1;
			int baseQueryId = -1;
			// Containers that cannot get a query for themselves skip all reuse checks and are
			// built from the node returned by getfitDataContainerNode.
			if (reportEngine.canGetQueryForSelf(container) == true)
			{
				container_true = container;
				ContainerInfo info = reportEngine.getContainerInfo(container_true.getInstName());
				List queryIds = reportEngine.getQueryIds(container_true, false);
				JDataEngine ds;
				ds = reportEngine.getDataEngine();

				if (queryIds != null && !queryIds.isEmpty())
				{
					// Only the first query id of the container is considered for reuse.
					queryId = ((Integer)queryIds.get(0)).intValue();
					JQuery query = ds.getQuery(queryId);

					if (query instanceof JGroupQuery)
					{
						JGroupQuery gq = (JGroupQuery)query;
						baseQueryId = gq.getOriginalBaseId();
						JComponentFilterQuery comFilerQuery = (JComponentFilterQuery)ds.getQuery(baseQueryId);
						int rootQueryId = ReportTools.getRootRawQuery(comFilerQuery.getBaseId(), ds).getQueryId();
						int rawDataId = reportEngine.getShareRawDataQuery(container_true).getRawDataId();
						// Reuse requires the base query's root raw query to be the one this
						// container shares raw data through.
						boolean compareDBCon = (rootQueryId == rawDataId);

						if (compareDBCon)
						{
							// Only a base query without a component filter is reused.
							if (comFilerQuery.getComponentFilter() == null)
							{
								// With no DC params the name list stays empty, and
								// isParamValuesEqual then returns true for both checks.
								Vector paramNames = new Vector();
								Hashtable paramDescs = info.getDCParams();
								if (paramDescs != null)
								{
									for (Enumeration keys = paramDescs.keys(); keys.hasMoreElements();)
										paramNames.addElement(keys.nextElement());
								}

								Hashtable params = reportEngine.getRptSetEngine().getParamsBuffer();
								if (isParamValuesEqual(paramNames, params, comFilerQuery.getParameterValues()))
								{

									// Matching base parameters are enough to build from the base
									// query even when the group result itself cannot be reused.
									useDataEngineCache = true;
									if (gq.getAfterMaxRecordFilter() == null)
									{
										// The stored group result is taken only when no
										// after-max-record filter applies and the group query's
										// own parameter values also match.
										if (isParamValuesEqual(paramNames, params, gq.getParameterValues()))
											useCommTree = true;
									}
								}
							}
						}
						if (useCommTree)
						{
							group = ds.getResult(queryId);
							// The cursor is reset so the caller reads the reused group from its
							// first entry.
							group.resetCursor();
						}
					}
				}
			}
			else
			{
				container_true = reportEngine.getfitDataContainerNode(container, false);
			}

			// Reached when reuse was not possible or the engine returned no result.
			if (group == null)
			{
				// buildRuntimeInfos attaches cached runtime infos and returns the ones they
				// replaced, keyed by instance name.
				Hashtable hashtable = buildRuntimeInfos(container_true, groupAccessor);
				if (useDataEngineCache)
				{
					group = groupAccessor.getCommGroupTree(container_true, baseQueryId);
				}
				else
				{
					// baseQueryId is passed only when the base query passed its checks; otherwise
					// -1 is passed.
					group = groupAccessor.getCommGroupTree(container_true, -1);
				}
				// After the tree is built each container gets its original runtime info back, so
				// the cached infos used while building no longer sit on the ContainerInfo objects.
				for (Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements();)
				{
					String targetName = (String)enumeration.nextElement();
					ContainerRuntimeInfo targetInfo = (ContainerRuntimeInfo)hashtable.get(targetName);
					ContainerInfo ci = reportEngine.getContainerInfo(targetName);
					ci.setRunInfo(targetInfo);
				}
			}
		}
		catch (DSException dserr)
		{
			throw new JRScheduleException(225001, new String[]
			{ " DataContainer [" + container.getInstName() + "]" }, dserr);
		}

		return group;
	}

	/**
	 * Collects the current runtime infos of the container and of the containers it inherits data from,
	 * then prepares their queries with cached runtime infos.
	 * @param container JetRptDataContainer
	 * @return the original runtime infos keyed by container instance name
	 * @throws JRScheduleException  
	 */
	private Hashtable buildRuntimeInfos(JetRptDataContainer container, GTAccessor accessor) throws JRScheduleException
	{

		String instName = container.getInstName();
		ContainerInfo ci = reportEngine.getContainerInfo(instName);
		ContainerInfo parentCI = ci;
		JetRptDataContainer parentContainer = container;
		Hashtable DCRuntimeInfos = new Hashtable();
		Vector viewTouchedDCInstNames = new Vector();
		// Walks up while the current container inherits real data, recording each ancestor's
		// runtime info; ancestors are queued nearest first and the requested container last, so
		// they are prepared before it.
		while (ReportTools.isRealDataInherit(parentContainer))
		{
			parentContainer = parentCI.getParentContainer();
			parentCI = reportEngine.getContainerInfo(parentContainer.getInstName());
			String containerName = parentContainer.getInstName();
			DCRuntimeInfos.put(containerName, parentCI.getRunInfo());
			viewTouchedDCInstNames.addElement(containerName);
		}
		DCRuntimeInfos.put(instName, ci.getRunInfo());
		viewTouchedDCInstNames.addElement(instName);

		String name = ci.getDataSourceName();
		Hashtable runDSInfos = reportEngine.getRuntimeDataSourceInfo();

		// A named data source gets one engine-wide RuntimeDataSourceInfo holding a fresh global
		// variable scope and the class of the Java formula loaded under that name; an existing
		// entry is left unchanged.
		if (name != null)
		{
			if (!runDSInfos.containsKey(name))
			{
				Class dsClass = reportEngine.loadJavaFormula(name).getClass();
				RuntimeDataSourceInfo dsInfo = new RuntimeDataSourceInfo(name);
				IGlobalVariableScopeImpl globalScope = new IGlobalVariableScopeImpl();
				dsInfo.setIGlobalVariableScope(globalScope);
				dsInfo.setJavaFormulaClass(dsClass);
				runDSInfos.put(name, dsInfo);
			}
		}

		// Each queued container gets its cached runtime info, creating one if absent, and then has
		// its query prepared.
		while (viewTouchedDCInstNames.size() > 0)
		{
			String startDCInstName = (String)viewTouchedDCInstNames.firstElement();
			ContainerInfo startCI = reportEngine.getContainerInfo(startDCInstName);
			ContainerRuntimeInfo runtimeInfo = null;
			// if we have already calculated for it we will use it.
			if (startCI != null)
			{
				if (runtimeInfoCache.containsKey(startDCInstName) == false)
				{
					runtimeInfo = new ContainerRuntimeInfo();
					runtimeInfoCache.put(startDCInstName, runtimeInfo);
				}
				else
				{
					runtimeInfo = (ContainerRuntimeInfo)runtimeInfoCache.get(startDCInstName);
				}

				startCI.setRunInfo(runtimeInfo);
			}
			reportEngine.prepareQuery(startDCInstName, false);

			if (startDCInstName != instName)
			{
				if (startCI.canGetQuery() == true)
				{
					// Ancestors get their group model here; the requested container's tree is
					// built afterwards by the caller through the accessor.
					startCI.setGroupModel(new QueryBuilder(accessor).createGroupModel(startCI));
				}
			}

			// Taking from the front keeps the ancestors-then-container order.
			viewTouchedDCInstNames.removeElementAt(0);
		}

		return DCRuntimeInfos;
	}

	public void closeAllQuerysNonReUsedForCommGT()
	{
		this.groupAccessor.closeAllQuerysNonReUsedForCommGT();
	}

	/**
	 * Returns true when there are no names to check, and false when params or the query's value
	 * list is missing. Otherwise it returns true only if each name has a non-null value in params
	 * equal to the query's value. Query descriptions are keyed by upper-cased name while the names
	 * are looked up unchanged, so a lookup there hits only for names already in upper case.
	 * Example: names [A], params A=5, query A=5 gives true; query A=6 gives false.
	 */
	private boolean isParamValuesEqual(Vector paramNames, Hashtable params, ParameterValueList parameterValueList)
	{
		boolean result = false;
		if (paramNames == null || paramNames.size() == 0)
		{
			result = true;
		}
		else if (params == null || parameterValueList == null)
		{
			result = false;
		}
		else
		{
			ParamDesc[] paramDescs = parameterValueList.getParameterDescriptions();
			Hashtable paramsDesc = new Hashtable();
			if (paramDescs != null)
			{
				for (int i = 0; i < paramDescs.length; i++)
				{
					paramsDesc.put(paramDescs[i].getName().toUpperCase(), paramDescs[i]);
				}
			}
			DbValue value = null;
			result = true;
			for (int i = 0; i < paramNames.size(); i++)
			{
				String name = (String)paramNames.elementAt(i);
				DbValue queryValue = ((ParamDesc)paramsDesc.get(name)).getValue();
				if (params.get(name) != null)
				{
					value = ((ParamDesc)params.get(name)).getValue();
				}
				if (value == null || queryValue.equals(value) == false)
				{
					result = false;
					break;
				}
			}
		}
		return result;
	}
}
