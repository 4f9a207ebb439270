package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.formula.JavaFormula;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSection;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.util.ReportTools;
import jet.util.DbValueComparer;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer implements ReportEngine,
		Runnable, EngineInfo, tokenChecker
{
	
	private boolean dataContainerChecked = false;

	protected GTAccessor gtAccessor = null;
	protected CubeCursorAccessor cursorAccessor = null;

	public boolean checkBreakNameValidationInTemplate(JetObject obj,
			String breakName)
	{
		boolean bValidation = false;

		JetRptSection section = getSectionByObject(obj);
		if (section != null && section.getParent() != null && section.getParent() instanceof JetRptGroupPanel)
		{
			JetRptGroupPanel gPanel = (JetRptGroupPanel) section.getParent();

			GroupModel model = null;
			String baseGroupName = "";

			JetRptDataContainer container = getContainerByObject(obj);
			if (container != null)
			{
				String containerName = container.getInstName();
				ContainerInfo ci = rptViewCenter.getContainerInfo(containerName);
				if (ci != null)
				{
					model = ci.getGroupModel();

					baseGroupName = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gPanel, universe, ci.getDataSourceName(), ci.getQueryName(), ci.getBLName());
				}
			}

			// The forward walk stops at the first group model whose full group-by name equals the
			// base group, or where one name is the other followed by AggDesc.delim (for example
			// "A" and "A" + delim + "B"). If nothing matches, model ends as null and the check
			// below is skipped.
			if (baseGroupName != null && baseGroupName.trim().length() > 0 && model != null)
			{
				String nextRequireName;
				do
				{
					nextRequireName = model.getFullGroupByName();
					if (nextRequireName.equals(baseGroupName)
							|| nextRequireName.startsWith(baseGroupName + AggDesc.delim)
							|| baseGroupName.startsWith(nextRequireName + AggDesc.delim))
					{
						break;
					}
				} while ((model = model.nextToMe()) != null);

				// From the matched level, the walk goes back through prevGroupModel. So breakName
				// is valid only at the base group level or a level before it, using the same
				// equal-or-delim-prefix rule.
				while (model != null)
				{
					String cColumnName = model.getFullGroupByName();
					if (cColumnName.equals(breakName)
							|| cColumnName.startsWith(breakName + AggDesc.delim)
							|| breakName.startsWith(cColumnName + AggDesc.delim))
					{
						return true;
					}
					model = model.prevGroupModel();
				}
			}
		}
		// This is reached as false when the section is not inside a group panel, the container or
		// its info is missing, the base group is blank, or no level matches.
		return bValidation;
	}// end method

	public int getQueryIndex(JetRptDataContainer rptDataContainer, Group group)
			throws JRScheduleException, JRStopEngineException
	{
		return gtAccessor.getQueryIndex(rptDataContainer, group);

	}

	public int getQueryId(JetRptDataContainer rptDataContainer)
			throws JRScheduleException, JRStopEngineException
	{

		long startTime = 0;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}

		JetRptDataContainer checkedContainer = checkDataContainer(rptDataContainer);
		int currQid = -1;
		currQid = gtAccessor.getCurrQueryId(checkedContainer);

		if (JRLog.isTrace(5))
		{
			long endTime = System.currentTimeMillis();
			JRLog.trace(5, 5225019, new Object[] { name(),
					rptDataContainer.getInstName(), new Integer(currQid),
					new Long(endTime - startTime).toString()
			});
		}
		return currQid;
	}

	public int getQueryIndex(JetRptDataContainer container, int groupIndex)
			throws JRScheduleException, JRStopEngineException
	{
		int queryIndex = -1;
		long startTime = 0;

		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}

		if (gtAccessor != null)
		{
			queryIndex = gtAccessor.getQueryIndex(container, groupIndex);
		}
		// A -1 index, including when gtAccessor is null, is raised as an exception rather than
		// returned.
		if (queryIndex == -1)
		{
			throw new JRScheduleException(225025, new Object[] {
					container.getInstName(), new Integer(groupIndex) }, null);
		}
		if (JRLog.isTrace(5))
		{
			long endTime = System.currentTimeMillis();
			JRLog.trace(5, 5225021, new Object[] { name(),
					container.getInstName(), new Integer(groupIndex),
					new Integer(queryIndex),
					new Long(endTime - startTime).toString()
			});
		}
		return queryIndex;
	}

	
	protected boolean canCacheFilter(JetRptDataContainer rptDataContainer)
	{
		Vector linkContainers = new Vector();
		this.getRptSubLinkContainers(linkContainers);
		return canCachedParamValue(rptDataContainer, linkContainers);
	}

	public void getRptSubLinkContainers(List list)
	{
		// Type 1 contributes the sub-link container and type 2 the detail container. Any other
		// type leaves the list empty, which allows caching.
		if (getType() == 1)
		{
			if (subLinkContainer != null)
			{
				list.add(subLinkContainer);

			}
		}
		
		else if (getType() == 2)
		{
			if (detailContainer != null)
			{
				list.add(detailContainer);
			}
		}
	}

	
	/**
	 * This returns false only when a linked container supplies a value for a parameter that is
	 * both set on this engine and used by the container's query. An empty link list, or a query
	 * with no parameters, allows caching.
	 */
	public boolean canCachedParamValue(JetRptDataContainer rptDataContainer,
			List linkContainers)
	{
		if (linkContainers == null || linkContainers.size() == 0)
		{
			return true;
		}

		Vector paramNames = null;
		JetRptDataSet rptDs = (JetRptDataSet) ReportTools.getDataSet(rptDataContainer);
		if (rptDs != null)
		{
			paramNames = getRptSetEngine().getParamNamesUsedInQuery(
					rptDs.getDataSourceName(),
					rptDs.getQueryName());
		}

		if (paramNames == null || paramNames.size() == 0)
		{
			return true;
		}

		Object sublink = null;
		Object rpt = null;
		for (int i = 0; i < linkContainers.size(); i++)
		{
			rpt = linkContainers.get(i);
			if (rpt instanceof JSubLinkContainer)
			{
				List sublinks = ((JSubLinkContainer) rpt).getSubLinks();
				for (int j = 0; j < sublinks.size(); j++)
				{
					sublink = sublinks.get(j);
					// Names are upper-cased before lookup, so they match only where getParameters
					// and the query's parameter list hold upper-case names. Sub-links are cast to
					// DbValueComparer; another element type throws ClassCastException.
					String paramName = ((DbValueComparer) sublink).getColumnName().toUpperCase();
					if (getParameters().containsKey(paramName)
							&& paramNames.contains(paramName))
					{
						return false;
					}
				}
			}
			else if (rpt instanceof JDetailContainer)
			{
				Map map = ((JDetailContainer) rpt).getParamValues();
				if (map != null && map.size() > 0)
				{
					String[] paramNs = (String[]) map.keySet().toArray(
							new String[0]);
					for (int j = 0; j < paramNs.length; j++)
					{
						String paramn = paramNs[j].toUpperCase();
						if (getParameters().containsKey(paramn)
								&& paramNames.contains(paramn))
						{
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	String describeReportInstance()
	{
		String rptSetName = getRptSetInstName();
		String rptName = (rptReport == null) ? null : rptReport.getDisplayName();

		return "(" + rptSetName + " /" + rptName + ")" + this;
	}

	@Override
	public String name()
	{
		return "[MainEngine " + describeReportInstance() + "]: ";
	}

	
	private JDetailContainer detailContainer = null;
	private JSubLinkContainer subLinkContainer = null;

	/**
	 * This returns null when formulaClass is null or cannot be instantiated. Those two failures
	 * are logged, not thrown. Other errors from newInstance or the cast still propagate.
	 */
	public JavaFormula buildJavaFormula(Class formulaClass)
			throws JRScheduleException
	{
		JavaFormula jf = null;
		ReflectiveOperationException cause = null;
		try
		{
			if (formulaClass != null)
			{
				jf = (JavaFormula) formulaClass.newInstance();
			}
		}

		catch (InstantiationException e)
		{
			cause = e;
		}
		catch (IllegalAccessException e)
		{
			cause = e;
		}
		finally
		{
			if (cause != null && JRLog.isError(2))
			{
				JRLog.error(2, cause);
			}
		}

		return jf;
	}


	private JFieldValueNLSManager fieldValueNLSManager = null;
	
	private boolean javaFormulaContainerBuilt = false;

	
	public String getEngineKeyWord()
	{
		return rptViewCenter.getEngineKeyWord();
	}

	
	/**
	 * This returns -1 when the cross tab has no data set.
	 */
	public int getCubeQueryId(JetRptCTCrossTab crossTab)
	{
		int queryId = -1;

		DataSet set = ReportTools.getDataSet(crossTab);
		if (set != null)
		{
			String setName = set.getName();
			queryId = getReportSetCenter().getDataSetCenter(setName).getCubeQueryId();
		}
		return queryId;

	}// end method

	/**
	 * This returns false when the container has no registered info.
	 */
	public boolean canGetCubeCursor(JetRptDataContainer rptDataContainer)
	{
		String containerName = rptDataContainer.getInstName();
		ContainerInfo ci = rptViewCenter.getContainerInfo(containerName);
		if (ci != null)
		{
			return ci.isCubeAble();
		}
		return false;
	}

	public CubeCursor getCubeViewCursor(JetRptCTCrossTab crossTab)
			throws JRScheduleException, JRStopEngineException
	{
		return cursorAccessor.getCubeViewCursor(crossTab);
	}


	private DimensionNameManager getDimensionNameManager(DataSet dataSet)
	{
		return this.getReportViewCenter().getDimensionNameManager(
				dataSet.getName());
	}

	
	public String getMappingNameByDimName(DataSet set, String qualifiedDimName)
	{
		return getDimensionNameManager(set).getMappingNameByDimName(
				qualifiedDimName);
	}

	
	public String getDimNameByMappingName(DataSet set, String mappingName)
	{
		return getDimensionNameManager(set).getDimNameByMappingName(mappingName);
	}

	public JDbBufferData getValueList(JetRptDataContainer rptDataContainer,
			String columnName, boolean isUnique, boolean isALL)
			throws JRScheduleException, JRStopEngineException
	{
		JDbBufferData dbBufferData = null;

		try
		{
			JetRptDataContainer checkedContainer = checkDataContainer(rptDataContainer);
			if (checkedContainer == null)
				return dbBufferData;

			ContainerInfo container = getContainerInfo(checkedContainer.getInstName());

			List queryIds = null;
			if (!isUnique)
			{
				queryIds = getCurQueryIds(rptDataContainer);
			}
			else
			{
				queryIds = getTreeQueryIds(rptDataContainer);
			}
			// A container that cannot be resolved returns null above. So does an empty or null id
			// list here.
			if (queryIds == null || queryIds.size() <= 0)
				return null;

			Group[] results = null;
			GroupModel[] gms = null;
			String branchName = "";
			if (container.dataSetType == ContainerInfo.DATASET_HDS)
			{
				Hashtable fldToBranch = container.getFldToBranch();
				Hashtable fmlToBranch = container.getFmlToBranch();
				String availableBranch = ReportTools.getAvailableBranch(columnName, fldToBranch, fmlToBranch);

				// break leaves branchName at the first branch equal to, or nested under, the
				// column's branch. That name picks the leaf list further down.
				Vector vBranch = container.getBranchNames();
				if (vBranch != null)
				{
					for (int i = 0; i < vBranch.size(); i++)
					{
						branchName = (String) vBranch.elementAt(i);
						// an empty branch name on either side matches any branch
						if (branchName.startsWith(availableBranch + ".")
								|| branchName.equals(availableBranch) || (branchName.trim().length() == 0)
								|| (availableBranch.trim().length() == 0))
						{
							break;
						}
					}
				}
			}

			// Unique lists for non-HDS containers go to the data engine directly by query ids. All
			// other cases walk each query's result and leaf group model.
			if (container.dataSetType != ContainerInfo.DATASET_HDS && isUnique)
			{
				int[] qids = new int[queryIds.size()];
				for (int i = 0; i < qids.length; i++)
				{
					qids[i] = ((Integer) queryIds.get(i)).intValue();
				}
				dbBufferData = dataEngine.getValueList(qids, columnName, isALL);
			}
			else
			{
				int size = queryIds.size();
				results = new Group[size];
				gms = new GroupModel[size];
				for (int i = 0; i < size; i++)
				{
					int qid = ((Integer) queryIds.get(i)).intValue();

					JQuery query = dataEngine.getQuery(qid);
					results[i] = dataEngine.getResult(qid);

					// Each result is waited on until whole before its group model is read. The
					// stop flag is checked after every wait, so a stop aborts with
					// JRStopEngineException instead of waiting on later queries.
					results[i].waitWholeReady();

					if (isStopping())
					{
						if (JRLog.isTrace(5))

						{
							JRLog.trace(5, name()
									+ " STOP In JReportEngine.getValueList.");
						}
						throw new JRStopEngineException(
								225026,
								new String[] { "engine is stopped when getting value list." },
								null);
					}

					GroupModel gm = results[i].getGroupModel();
					if (container.dataSetType == ContainerInfo.DATASET_HDS)
					{
						// For HDS, the leaf model of the chosen branch is used. It falls back to
						// the group model's own leaf when that branch has no leaf list.
						LeafGroupList leafList = (LeafGroupList) ((JHDSQuery) query).getRecordModel().getGroupables().get(branchName);
						if (leafList != null)
						{
							gms[i] = leafList.getLeafModel();
						}
						else
						{
							gms[i] = gm.getLeaf();
						}
					}
					else
					{
						gms[i] = gm.getLeaf();
					}

				}
				// Unique requests take original values from the component (tree) queries.
				// Non-unique requests read the current queries.
				if (isUnique)
				{
					dbBufferData = GroupTool.getOriginalValueList(results, gms, columnName, isALL);
				}
				else
				{
					dbBufferData = GroupTool.getValueList(results, gms, columnName, isALL);
				}
			}
		}
		catch (DSException e)
		{
			// DSException is rethrown as a schedule exception naming the container.
			throw new JRScheduleException(225001, new String[] { " DataContainer [" + rptDataContainer.getInstName() + "]" }, e);
		}
		return dbBufferData;
	}

	private List getTreeQueryIds(JetRptDataContainer rptDataContainer)
			throws JRScheduleException
	{
		rptDataContainer = checkDataContainer(rptDataContainer);
		return gtAccessor.getComponentQueryIds(rptDataContainer);
	}

	public List getCurQueryIds(JetRptDataContainer rptDataContainer)
			throws JRScheduleException
	{
		rptDataContainer = checkDataContainer(rptDataContainer);
		return gtAccessor.getCurQueryIds(rptDataContainer);
	}

	/**
	 * This returns null when no gtAccessor exists. HDS containers use component query ids, others
	 * group query ids.
	 */
	public List getQueryIds(JetRptDataContainer rptDataContainer, boolean isHDS)
			throws JRScheduleException
	{
		if (gtAccessor == null)
		{
			return null;
		}
		rptDataContainer = checkDataContainer(rptDataContainer);
		if (isHDS)
		{
			return gtAccessor.getComponentQueryIds(rptDataContainer);
		}
		else
		{
			return gtAccessor.getGroupQueryIds(rptDataContainer);
		}
	}
	

	/**
	 * The cube view cursor is closed only for non-HDS containers. Then the component or group
	 * query matching isHDS is closed.
	 */
	public void closeQuerysForSelf(JetRptDataContainer rptDataContainer, boolean isHDS)
			throws JRScheduleException
	{
		if (cursorAccessor != null && !isHDS)
		{
			cursorAccessor.closeCubeViewCursor(rptDataContainer);
		}
		if (gtAccessor != null)
		{
			if (isHDS)
			{
				gtAccessor.closeComponentQuery(rptDataContainer);
			}
			else
			{
				gtAccessor.closeGroupQuery(rptDataContainer);
			}
		}
	}

	public void closeAllGroups()
	{
		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, name()
					+ "closeAllGroups() begin at:"
					+ new Timestamp(System.currentTimeMillis()));
		}

		if (gtAccessor != null)
		{
			gtAccessor.closeAllGroups();
		}
	}


	/**
	 * This does nothing in DHTML mode or without gtAccessor. Any exception is logged and swallowed
	 * so freeing never interrupts the run.
	 */
	public void freeCurrentGroupResource(JetRptDataContainer rptDataCont)
	{
		if (JRLog.isTrace(5))
		{
			JRLog.trace(
					5,
					name()
							+ "\t... freeCurrentGroupResource...begin at: "
							+ new Timestamp(System.currentTimeMillis())
							+ " , rptDataContainer =  "
							+ rptDataCont.getInstName());
		}
		int currQid = -1;
		try
		{
			if (gtAccessor != null && !isDHTML())
			{
				JetRptDataContainer rptDataContainer = checkDataContainer(rptDataCont);
				if (rptDataContainer != null)
				{
					currQid = gtAccessor.getCurrQueryId(rptDataContainer);
					if (currQid != -1)
					{
						int rid = -1;
						IntVector relatedQids = null;
						ContainerInfo ci = getContainerInfo(rptDataContainer.getInstName());
						boolean boo = canCachedParamValue(ci, currQid);

						// The buffer is kept for reuse when the container really inherits data,
						// has no filters, and its parameter values can be cached. Otherwise it is
						// released.
						if (!ReportTools.isRealDataInherit(rptDataContainer)
								|| hasFilterInfo(rptDataContainer)
								|| hasFilterInfoForAction(rptDataContainer)
								|| !boo)
						{
							JQuery query = dataEngine.getQuery(currQid);
							// rid follows the chain from the group query to its original base
							// component-filter query, then to that query's base and its root raw
							// query. It stays -1 when the current query is not a JGroupQuery.
							if (query instanceof JGroupQuery)
							{
								int baseId = ((JGroupQuery) query).getOriginalBaseId();
								JComponentFilterQuery qCF = (JComponentFilterQuery) dataEngine.getQuery(baseId);
								rid = ReportTools.getRootRawQuery(qCF.getBaseId(), dataEngine).getQueryId();
							}

							// Memory use is read before closeDataBuffer, so the stored peak covers
							// the buffer being freed. A missing cache info counts as 0.
							int maxSizeG = ci.getMaxGSize();
							DataCacheInfo gDCI = dataEngine.getDataCacheInfo(currQid);
							int gQSize = 0;
							if (gDCI != null)
							{
								gQSize = gDCI.getUsedMemory();
							}
							if (gQSize > maxSizeG)
							{
								ci.setMaxGSize(gQSize);
							}

							relatedQids = gtAccessor.closeDataBuffer(rptDataCont, currQid, rid);
							// This marks the container as having no open query after its buffer is
							// closed.
							ci.setCurrQid(-1);
							// The raw query is closed only if it was found and its parameter
							// values cannot be cached. Before that, child containers that share
							// the same raw query release their buffers.
							if (rid != -1 && !boo)
							{
								int maxSizeR = ci.getMaxRSize();
								DataCacheInfo rDCI = dataEngine.getDataCacheInfo(rid);
								int rQSize = rDCI.getUsedMemory();
								if (rQSize > maxSizeR)
								{
									ci.setMaxGSize(rQSize);
								}

								if (relatedQids != null && relatedQids.size() > 0)
								{
									
									freePosterityGroupResources(rptDataCont, relatedQids, rid);

								}
								gtAccessor.closeLocalRQueryByRawId(rid);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2,
						"Free Current Group Resource error! for dataContainer[ "
								+ rptDataCont.getInstName() + "]", e);
			}
		}

		if (JRLog.isTrace(5))
		{
			JRLog.trace(
					5,
					name()
							+ "\t... freeCurrentGroupResource end at: "
							+ new Timestamp(System.currentTimeMillis())
							+ " , rptDataContainer =  "
							+ rptDataCont.getInstName() + ", currQid = "
							+ currQid);
		}
	}

	/**
	 * This visits the child containers of rootRdc that really inherit data and cache templates. It
	 * closes any of their current queries found in gIdsWithSameRid. closeDataBuffer returns the
	 * ids still sharing rid, and the walk ends once none remain.
	 */
	private void freePosterityGroupResources(JetRptDataContainer rootRdc,
			IntVector gIdsWithSameRid, int rid)
	{
		String name = rootRdc.getInstName();
		if (JRLog.isTrace(5))
		{
			JRLog.trace(
					5,
					name()
							+ "\t... freePosterityGroupResourceBy begin at: "
							+ new Timestamp(System.currentTimeMillis())
							+ " , root rptDataContainer =  " + name
							+ ", gIdsWithSameRid = " + gIdsWithSameRid
							+ ", rid = " + rid);
		}
		String[] containers = rptViewCenter.getChildrenDataContainerNames(name);
		JetRptDataContainer container = null;

		for (int i = 0; i < containers.length; i++)
		{
			ContainerInfo ci = getContainerInfo(containers[i]);
			if (ci == null)
				continue;
			container = ci.getContainer();

			if (ReportTools.isRealDataInherit(container) && ci.isCacheTempl())
			{
				List qids = gtAccessor.getCurQueryIds(container);
				if (qids != null)
				{
					for (int j = 0; j < qids.size(); j++)
					{
						int qid = ((Integer) qids.get(j)).intValue();
						if (gIdsWithSameRid.contains(qid))
						{
							gIdsWithSameRid = gtAccessor.closeDataBuffer(container, qid, rid);

							if (gIdsWithSameRid.size() == 0)
							{
								return;
							}
						}
					}
				}
			}
		}

	}

	
	/**
	 * Unlike freeCurrentGroupResource, this closes the given query's buffer whatever the inherit
	 * or filter state.
	 */
	public void freeGroupResource(JetRptDataContainer rptDataContainer,
			int queryId)
	{
		if (JRLog.isTrace(5))
		{
			JRLog.trace(5, name()
					+ "\t... freeGroupResource... , rptDataContainer =  "
					+ rptDataContainer.getInstName() + ", queryId = " + queryId);
		}
		try
		{
			if (gtAccessor != null && !isDHTML())
			{
				int rid = -1;
				ContainerInfo ci = getContainerInfo(rptDataContainer.getInstName());

				JQuery query = dataEngine.getQuery(queryId);
				if (query instanceof JGroupQuery)
				{
					int baseId = ((JGroupQuery) query).getOriginalBaseId();
					JComponentFilterQuery qCF = (JComponentFilterQuery) dataEngine.getQuery(baseId);
					rid = ReportTools.getRootRawQuery(qCF.getBaseId(), dataEngine).getQueryId();
				}

				int maxSizeG = ci.getMaxGSize();
				DataCacheInfo gDCI = dataEngine.getDataCacheInfo(queryId);
				int gQSize = gDCI.getUsedMemory();
				if (gQSize > maxSizeG)
				{
					ci.setMaxGSize(gQSize);
				}

				gtAccessor.closeDataBuffer(rptDataContainer, queryId, rid);

				if (rid != -1 && !canCachedParamValue(ci, queryId))
				{
					int maxSizeR = ci.getMaxRSize();
					DataCacheInfo rDCI = dataEngine.getDataCacheInfo(rid);
					int rQSize = rDCI.getUsedMemory();
					if (rQSize > maxSizeR)
					{
						ci.setMaxGSize(rQSize);
					}
					gtAccessor.closeLocalRQueryByRawId(rid);
				}
			}
		}
		catch (Exception e)
		{
			if (JRLog.isError(2))
			{
				JRLog.error(2,
						"Free Group Resource error! for dataContainer[ "
								+ rptDataContainer.getInstName() + "]", e);
			}
		}
	}

	/**
	 * The group argument is ignored; the container's current query is freed.
	 */
	public void freeGroupResource(JetRptDataContainer rptDataContainer,
			Group group)
	{
		freeCurrentGroupResource(rptDataContainer);
	}

	private Hashtable reportTreeCache = new Hashtable();



	volatile int rptFormulaLevel = 5;

	private volatile boolean cachedParamValue = false;


	Hashtable cubeCursorCache;

}
