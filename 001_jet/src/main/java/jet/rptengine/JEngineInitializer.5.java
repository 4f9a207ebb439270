package jet.rptengine;

import com.mirevo.util.JRLog;
import java.io.IOException;
import java.security.acl.NotOwnerException;
import java.sql.Connection;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.PermissionManager;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.datastream.RecordLocation;
import jet.exception.FormulaRingException;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportBody;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.HashVector;
import jet.util.StringTools;

/**
*
*	EngineInitializer is used to parse all the formulas in the report data source(datacontainer
*   and chart).<p>
*   It parses every formula in mapping field list, filter, group parameter, and adds it to
*   the corresponding DataContainerNode tree in the ReportViewCenter.<p>
*/
public class JEngineInitializer implements EngineInitializer, RecordLocation
{
	public boolean bCompressNoRecord; //used for compressNoRecord
	protected JetRptReport rptReport;
	protected ReportViewCenter rptViewCenter;
	protected Vector vecSubReports = new Vector();//store all the subreport obj

	protected JetUUniverse universe;
	protected String uQueryName;
	protected String dataSourceName;

	private Vector DATASET_UNKNOWN = new Vector();
	private Hashtable FunTypeMap = new Hashtable();

	private  Connection connection = null;
	public Hashtable paramInSubSec = new Hashtable();
	static SecurityData TYPE_CONTAINER_FILTER_SUBLINK = null;

	public SecurityContext secCxt = null;
	protected volatile boolean isStopping = false;

	Hashtable hashDataContainers = new Hashtable();

	Hashtable chartSummaries = new Hashtable();

	private Hashtable addDataContainerNode = new Hashtable();

	/**
	* is used to add childContainer mapping fields to parentContainer mapping fields Vector.
	*/
	void addChildContainer(JetRptDataContainer parentContainer,
	                       JetRptDataContainer childContainer,
	                       boolean bbreakPage_MappFlds)
	        throws JRScheduleException, JRStopEngineException
	{
		// A top-level call has no parent ContainerInfo, so null is passed for it.
		addMdimIndex(parentContainer, null, childContainer, bbreakPage_MappFlds);
	}

	/**
	* Registers the child container in the view center, loads its formula classes
	* and analyses its mapping fields.
	*/
	private void addMdimIndex(JetRptDataContainer parentContainer,
	                          ContainerInfo parentInfo,
	                          JetRptDataContainer childContainer,
	                          boolean bbreakPage)
	        throws JRScheduleException, JRStopEngineException
	{
		long startTime = 0l;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, 5225004,
			            new Object[]{id, childContainer, parentContainer});
		}

		// The stop request is honoured before the view center is changed, so a stopped run does
		// not leave a half-registered node behind.
		if (isStopping())
		{
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, name() + " STOP In JEngineInitializer.parseContainer for dataContainer[" +
				            childContainer.getInstName() + "].");
			}
			throw new JRStopEngineException(225026, new String[]{"engine is stopped when parseContainer for dataContainer[" +
			                                childContainer.getInstName() + "]."}, null);
		}

		//1.开始处理每一个dataContainer中的所有信息

		//init DataContainerNode for RptViewCenter
		JetRptDataSet reportSet = (JetRptDataSet) ReportTools.getDataSet(childContainer);
		// An existing node with the same instance name is removed first, so the new node replaces
		// it instead of sitting beside it.
		if (rptViewCenter.containDataContainer(childContainer.getInstName()))
		{
			rptViewCenter.removeDataContainer(childContainer.getInstName());
		}
		DataContainerNode child = rptViewCenter.addDataContainerNode(
		                              (parentContainer == null) ? null : parentContainer.getInstName(),
		                              childContainer.getInstName());
		child.setDataSet(reportSet);
		ContainerInfo info = new ContainerInfo(childContainer);
		if (JRLog.isTrace(5))
		{
			String id = name();
			JRLog.trace(5,
			            id + " JEngineInitializer.parseContainer: setContainerInfo into rptViewCenter... for container = " +
			            childContainer);
		}
		// The info is registered before its fields are filled in or analysed, so it can already be
		// looked up by instance name during the steps below.
		rptViewCenter.setContainerInfo(childContainer.getInstName(), info); //和childNode互为反引用
		if (reportSet != null)
		{
			info.dataSourceName = reportSet.getDataSourceName();
			info.uQueryName = reportSet.getQueryName();
			info.blName = reportSet.getBlName();

			if (info.dataSourceName != null)
			{
				// DATASET_UNKNOWN here holds the data source names whose Java formulas are already
				// loaded, so loadJavaFormula runs once per data source per run.
				if (!DATASET_UNKNOWN.contains(info.dataSourceName))
				{
					loadJavaFormula(info.dataSourceName);
					DATASET_UNKNOWN.addElement(info.dataSourceName);
				}
				// FunTypeMap keeps one RptRuntimeDataSourceInfo per data source. The on-the-fly
				// class is loaded once per (query, business layer) pair, and the
				// conditional-format class once per data source.
				RptRuntimeDataSourceInfo jrInfo = (RptRuntimeDataSourceInfo) FunTypeMap.get(info.dataSourceName);
				if (jrInfo == null)
				{
					jrInfo = new RptRuntimeDataSourceInfo(info.dataSourceName);
					FunTypeMap.put(info.dataSourceName, jrInfo);
				}
				if (jrInfo.getFlyJavaFormulaClass(info.uQueryName, info.blName) == null)
				{
					Class flyClass = loadOnTheFlyJavaFormulaClass(
					                     new Scope(rptReport, universe, info.dataSourceName, info.uQueryName, info.blName));
					jrInfo.setFlyJavaFormulaClass(info.uQueryName, info.blName, flyClass);
				}
				if (jrInfo.getCFJavaFormulaClass() == null)
				{
					jrInfo.setCFJavaFormulaClass(loadRptFormulaClass(info.dataSourceName));
				}
			}

			info.setDataSetType(reportSet.getMappingListSrc());
		}
		else
		{
			// Without a dataset, the data source, query and business layer names keep whatever
			// ContainerInfo's constructor gave them.
			info.setDataSetType(ContainerInfo.DATASET_UNKNOWN);
		}

		//set parentContainer
		info.parentContainer = parentContainer;

		// Only a report body sets the engine-wide data source and query. A later body overwrites
		// the values of an earlier one.
		if (childContainer instanceof JetRptReportBody)
		{
			dataSourceName = info.dataSourceName;
			uQueryName = info.uQueryName;
		}
		//2.add the mapping fields of childContainer into parentContainer
		addMappingNames(parentContainer, parentInfo, childContainer, info, childContainer, bbreakPage);

		//3.analyse container mapping fields
		append(info);

		//get SubReport InstanceName, use by Drill Through
		Vector vecInstNames = info.getSubRptInstNames();
		// A null name list becomes a null array. The info's own list is then dropped, because the
		// node now carries the names.
		String[] subInstNames = (vecInstNames == null) ? null : (String[]) vecInstNames.toArray(new String[0]);
		child.setSubRptInstNames(subInstNames);
		info.setSubRptInstNames(null);

		if (JRLog.isTrace(5))
		{
			long endTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, 5225016,
			            new Object[]{id, childContainer.getInstName(),
			                         new Long(endTime - startTime).toString()
			                        });
			info.printInfo();
		}
	}

	/**
	* Prepares the mapping fields of all data containers of the report.
	*/
	private void aggFunc(boolean bbreakPage)
	        throws JRScheduleException, JRStopEngineException
	{
		long startTime = 0l;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}
		if (rptReport == null)
		{
			throw new JRScheduleException(225014);
		}
		// Every per-run cache and table is emptied first, so running this again on the same
		// initializer does not reuse classes, nodes or summaries from an earlier run.
		DATASET_UNKNOWN.clear();
		FunTypeMap.clear();

		rptViewCenter.clear();
		paramInSubSec.clear();
		vecSubReports.clear();
		addDataContainerNode.clear();
		chartSummaries.clear();
		hashDataContainers.clear();
		try
		{
			long start_cfFml = 0L;
			if (JRLog.isTrace(5))
			{
				start_cfFml = System.currentTimeMillis();
			}
			//compile conditionalFormatting formula.
			ConditionalFormattingManager cfManager = rptReport.getConditionalFormattingManager();
			// Conditional-format compile errors are only logged, never thrown, so the report still
			// runs when one of those formulas is bad.
			cfManager.compileCfFormula();

			if (cfManager.hasErrorDuringCompile()) //has error, print it out
			{
				Vector errs = cfManager.getCompileError();
				for (int i = 0; i < errs.size(); ++i)
				{
					if (JRLog.isError(2))
					{
						JRLog.error(2, (FormulaSyntaxErrorException) errs.get(i));
					}
				}
			}
			if (JRLog.isTrace(5))
			{
				long end_cFmla = System.currentTimeMillis();
				String id = name();
				JRLog.trace(5,
				            id + ", Compile Conditional Format Formula. [ELAPSED]: " +
				            new Long(end_cFmla - start_cfFml).toString() + " ms");
			}
		}
		catch (IOException e)
		{
			throw new JRScheduleException(e);
		}
		// The container tree is walked from the report body with no parent. The body becomes the
		// root node in the view center.
		addChildContainer(null, rptReport.getRptBody(), bbreakPage);

		// This is checked once more after the whole tree is built, so a stop request that arrives
		// during the walk ends the run before the param-where pass.
		if (isStopping())
		{
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, name() +
				            " STOP In JEngineInitializer.prepareMappingFlds.");
			}
			throw new JRStopEngineException(225026, new String[]{"engine is stopped when prepareMappingFlds."}, null);
		}

		//I need traverse all the addChildContainer's containerInfo and find
		//the param where in these infos. If it's parent set after init parse engine,
		//then add the param in this mappingfieldcontainer. (param in parent set)
		initParamWherePreinit();

		// This is cleared again so the record of loaded data sources does not outlive the run.
		DATASET_UNKNOWN.clear();
		if (JRLog.isTrace(5))
		{
			long endTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, 5225003,
			            new Object[]{id, new Long(endTime - startTime).toString()
			                        });
			String[] strNames = getAllDataContainerNodes();
			JRLog.trace(5, 5225015,
			            new Object[]{id, ContainerInfo.printArray(strNames)
			                        });
		}
	}

	/**
	*	@param info the ContainerInfo of the data container to initialize
	*/
	private void append(ContainerInfo info) throws JRScheduleException, JRStopEngineException
	{
		final JetRptDataContainer dataContainer = info.container;
		long startTime = 0l;
		long endTime = 0l;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}
		if (JRLog.isTrace(5))
		{
			String id = name();
			JRLog.trace(5, id + " JEngineInitializer.initDataContainer for dataContainer[" +
			            dataContainer.getInstName() + "] begin...");
		}
		if (isStopping())
		{
			if (JRLog.isTrace(5))
			{
				JRLog.trace(5, name() + " STOP In JEngineInitializer.initDataContainer for dataContainer[" +
				            dataContainer.getInstName() + "].");
			}
			throw new JRStopEngineException(225026, new String[]{"engine is stopped when initDataContainer for dataContainer[" +
			                                                              dataContainer.getInstName() + "]."}, null);
		}

		JetRptDataSet reportSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);

		String userName = getUserName();
		// for record level security.
		Vector vecMapName = null;
		try
		{
			if (reportSet != null)
			{
				JRecordSecurityContainer rlsContainer = new JRecordSecurityContainer(universe, reportSet, userName,
				        TYPE_CONTAINER_FILTER_SUBLINK, secCxt);
				if (rlsContainer != null)
				{
					vecMapName = rlsContainer.getMappingNamesInRLS();
				}
				info.rlsContainer = rlsContainer;
			}
		}
		catch (ParseException e)
		{
			throw new JRScheduleException(225008, new String[]{dataContainer.getInstName()}, e);
		}

		Vector allMapping = info.getAllMappingNamesInFilter();
		// When the filter has no mapping names, the record-security list itself is used as
		// allMapping.
		if (vecMapName != null && vecMapName.size() > 0) //has record security, add rlsmapping->allmapping
		{
			if (allMapping == null)
			{
				allMapping = vecMapName;
			}
			else
			{
				for (int i = 0; i < vecMapName.size(); ++i)
				{
					ReportTools.addMappingNames(allMapping, (String) vecMapName.elementAt(i));
				}
			}
		}

		// handle sec column
		if (allMapping != null && allMapping.size() > 0) // filter
		{
			for (int i = 0; i < allMapping.size(); i++)
			{
				String strFld = (String) allMapping.elementAt(i);
				// Blank and null names are skipped. Names are stored upper-cased, so "Amt" and
				// "AMT" are added only once.
				if (strFld != null && strFld.trim().length() > 0 && !info.addMappFlds.contains(strFld.toUpperCase()))
				{
					info.addMappFlds.add(strFld.toUpperCase());
				}
			}
		}

		validateContainer(info);
		// Formulas are parsed and column security is worked out only when the container has at
		// least one mapping field or added field.
		if ((info.mappingFlds.size() != 0) || (info.addMappFlds.size() != 0))
		{
			asList(info); //parse formula
			Exception e = null;
			try
			{
				JetAcl acl = null;
				if (reportSet != null)
				{
					acl = reportSet.getAcl();
				}
				if (acl != null && acl.isValidCLS())
				{
					// This reads as A || (B && C). An empty user name, or a context whose user
					// name is empty, denies every column.
					if (StringTools.nullOrAllSpaces(userName) || secCxt != null && StringTools.nullOrAllSpaces(secCxt.getUserName()))
					{
						info.doCLS = true;
						info.isDenyAll = true;
					}
					else
					{
						PermissionManager permManager = null;
						// Without a security context, the user name decides. An admin user gets no
						// PermissionManager, so doCLS stays as it was.
						if (secCxt == null)
						{
							if (StringTools.nullOrAllSpaces(userName))
							{
								;
								//add permission group ..
							}
							else if (!acl.isAdminUser(userName))
							{
								permManager = new PermissionManager(acl, userName, TYPE_CONTAINER_FILTER_SUBLINK);
							}
						}
						else if (!acl.isAdmin(secCxt)) //not administractor
						{
							permManager = new PermissionManager(acl, secCxt);
						}
						if (permManager != null)
						{
							info.isDenyAll = permManager.isDenyAllColumns();
							if (!permManager.isAllowAllColumns() && !info.isDenyAll)
							{
								Vector vecDenyInfo = permManager.getDeniedColumns(getDeniedFieldNames(dataContainer));
								info.deniedFlds = vecDenyInfo;
							}
							// Column security applies only when some columns are denied or all
							// are, and never when the manager allows every column.
							info.doCLS = (info.deniedFlds.size() > 0 || info.isDenyAll) && !permManager.isAllowAllColumns();
						}
					}
				}
			}
			catch (ACLException e1)
			{
				e = e1;
			}
			catch (JPolicyLinkException e1)
			{
				e = e1;
			}
			catch (JSecurityEntryException e1)
			{
				e = e1;
			}
			catch (NotOwnerException e1)
			{
				e = e1;
			}
			catch (JPermissionLinkException e1)
			{
				e = e1;
			}
			finally
			{
				// Only the five caught security exceptions set e. Any other exception passes
				// through unchanged, because e stays null.
				if (e != null)
				{
					// Security failures are reported as 225007 with the container instance name.
					throw new JRScheduleException(225007,
					                              new String[]{dataContainer.getInstName()}, e);
				}
			}
		}

		if (JRLog.isTrace(5))
		{
			endTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, id + " JEngineInitializer.initDataContainer for dataContainer[" +
			            dataContainer.getInstName() + "] end.  [ELAPSED]: " +
			            new Long(endTime - startTime).toString() + " ms");
		}
	}

	/**
	* First pass of parsing DataContainer mapping fields[including filter & group
	* parameters & chart settings].
	*
	* By this pass, parseEngine will get Tables & Joins & Formulas used by it's container.
	*
	*/
	private void asList(ContainerInfo info)
	        throws JRScheduleException
	{
		final JetRptDataContainer dataContainer = info.container;
		JetRptDataSet reportSet = (JetRptDataSet) ReportTools.getDataSet(dataContainer);
		int iRet = 0;
		long startTime = 0l;
		long endTime = 0l;
		if (JRLog.isTrace(5))
		{
			startTime = System.currentTimeMillis();
		}
		if (JRLog.isTrace(5))
		{
			String id = name();
			JRLog.trace(5, id + " JEngineInitializer.initParseEngine for dataContainer[" +
			            dataContainer.getInstName() + "] begin...");
		}
		Exception e = null;
		try
		{
			MappingFldsParseTool parseEngine = new MappingFldsParseTool(universe, info.dataSourceName, info.uQueryName,
			                                   info.mappingFlds, info.groupParams, info.addMappFlds, info.dataSetType, info.rptUFmls);
			// User-defined chart summaries are set only when the chart has at least one.
			if (dataContainer instanceof JetRptChartPlatform)
			{
				Vector userDefineFml = ((JetRptChartPlatform) dataContainer).getUserDefinedSummary();
				if (userDefineFml != null && userDefineFml.size() > 0)
				{
					parseEngine.setUsedDefinedFormula(userDefineFml);
				}
			}

			parseEngine.setAllGroupParams(getGroupParams());

			parseEngine.setDynamicSummary(info.htDynamicSummary);
			parseEngine.setHtOnTheFlyFlms(getHtJetRptFlyFormulaCollection(info));
			parseEngine.setIgnoreParaRefPara(true);
			info.parseEngine = parseEngine;

			// For HDS datasets, formula wheres are passed on only when non-empty. Field names are
			// upper-cased in fldToBranch to match the upper-cased mapping names.
			if (info.dataSetType == ContainerInfo.DATASET_HDS)
			{
				if (reportSet instanceof JetRptHDSDataSet)
				{
					JetRptHDSDataSet ds = (JetRptHDSDataSet) reportSet;
					Hashtable formulaWheres = null;
					if ((formulaWheres = ds.getFormulaWheres()) != null)
					{
						if (formulaWheres != null && formulaWheres.size() > 0)
						{
							info.parseEngine.setFormulaWhere(formulaWheres);
						}
					}

					Hashtable fields = ds.getFields();
					if (fields != null && fields.size() > 0)
					{
						Enumeration keys = fields.keys();
						info.fldToBranch = new Hashtable();

						String tmpKey = null;
						Object tmpValue = null;
						while (keys.hasMoreElements())
						{
							tmpKey = (String) keys.nextElement();
							tmpValue = fields.get(tmpKey);

							info.fldToBranch.put(tmpKey.toUpperCase(), tmpValue);
						}
					}
				}
			}

			// This must run before paramsBuff and the formula container are read below.
			info.parseEngine.initialize(); //get tables & joins
			MappingFieldContainer mpContainer = rptViewCenter.getMappingFieldContainer(dataContainer.
			                                    getInstName());
			// The mapping field container is created on first use and then kept under the
			// container instance name.
			if (mpContainer == null)
			{
				mpContainer = new MappingFieldContainer();
				rptViewCenter.setMappingFieldContainer(dataContainer.getInstName(), mpContainer);
			}
			if (info.parseEngine != null)
			{
				mpContainer.setParamBuff(info.parseEngine.paramsBuff);
			}
			//for compressNoRecord of field
			bCompressNoRecord(info, info.parseEngine.getFormulaContainer());

			// Dynamic summaries are matched by formula name onto report fields and chart markers.
			// The matched values are passed through bFFormat and stored in hashDataContainers and
			// chartSummaries.
			Hashtable dynamicSummarys = info.parseEngine.getSummaryInfo();
			if (dynamicSummarys != null)
			{
				String fmlUName = null;
				String key = null;
				Object value = null;
				Hashtable fldSummaryInfo = info.getFldSummaryInfo();
				if (fldSummaryInfo != null)
				{
					JetRptDBField fld = null;
					Enumeration elements = fldSummaryInfo.keys();
					while (elements.hasMoreElements())
					{
						fld = (JetRptDBField) elements.nextElement();
						fmlUName = (String) fldSummaryInfo.get(fld);
						if (dynamicSummarys.containsKey(fmlUName))
						{
							key = fmlUName;
							value = dynamicSummarys.get(key);

							value = bFFormat(value);

							hashDataContainers.put(fld, value);
						}
					}
					// The per-container summary tables are cleared once they have been copied into
					// the engine-wide tables.
					fldSummaryInfo.clear();
					info.setFldSummaryInfo(null);
				}

				Hashtable chartSummaryInfo = info.getChartSummaryInfo();
				if (chartSummaryInfo != null)
				{
					JetRptChartPlatform chart = null;
					Hashtable markerInfo = null;
					Hashtable markValues = null;
					Enumeration markForms = null;
					Object tmpMark = null;
					Vector nativeForms = null;
					Vector summarys = null;
					String uname = null;
					Enumeration elements = chartSummaryInfo.keys();
					while (elements.hasMoreElements())
					{
						chart = (JetRptChartPlatform) elements.nextElement();
						markerInfo = (Hashtable) chartSummaryInfo.get(chart);
						markValues = new Hashtable();
						markForms = markerInfo.keys();

						while (markForms.hasMoreElements())
						{
							uname = null;
							tmpMark = markForms.nextElement();
							nativeForms = (Vector) markerInfo.get(tmpMark);
							summarys = new Vector();

							for (int ii = 0; ii < nativeForms.size(); ++ii)
							{
								uname = (String) nativeForms.elementAt(ii);
								if (dynamicSummarys.containsKey(uname))
								{
									summarys.addElement(bFFormat(dynamicSummarys.get(uname)));
								}
							}
							nativeForms.clear();
							// A marker with no matched summary is not stored. A chart left with no
							// markers is not stored either.
							if (summarys.size() > 0)
							{
								markValues.put(tmpMark, summarys);
							}
						}
						markerInfo.clear();
						if (markValues.size() > 0)
						{
							chartSummaries.put(chart, markValues);
						}
					}
					chartSummaryInfo.clear();
					info.setChartSummaryInfo(null);
				}
				dynamicSummarys.clear();
				info.parseEngine.setSummaryInfo(null);
			}

		}
		catch (CannotFindEntity r) //FormulaASTMaker
		{
			e = r;
		}
		catch (CannotFindFrmlRefFld r)
		{
			e = r;
		}
		catch (FormulaHasGrammarError r)
		{
			e = r;
		}
		catch (CannotUseGlobalVarInFrmlWhere r)
		{
			e = r;
		}
		catch (FormulaRingException r)
		{
			e = r;
		}
		catch (ParseFormulaFailedException r)
		{
			e = r;
		}
		catch (QueryWhereFormulaGrammarError r)
		{
			e = r;
		}
		catch (FldNotFoundInQuery r)
		{
			e = r;
		}
		catch (SubLinkError r)
		{
			e = r;
		}
		catch (FormulaSyntaxErrorException r)
		{
			e = r;
		}
		finally
		{
			// As in append, only the listed parse exceptions are wrapped, here as 225011. Anything
			// else propagates as thrown.
			if (e != null)
			{
				throw new JRScheduleException(225011,
				                              new String[]{dataContainer.getInstName()}, e);

			}
		}

		if (JRLog.isTrace(5))
		{
			endTime = System.currentTimeMillis();
			String id = name();
			JRLog.trace(5, id + "JEngineInitializer.initParseEngine for dataContainer[" +
			            dataContainer.getInstName() + "] end.  [ELAPSED]: " +
			            new Long(endTime - startTime).toString() + " ms");
		}

	}

	/**
	 * Builds, for each CT field, the queue of report formulas it uses, and marks those formulas to
	 * be ignored when no record is found.
	 */
	private void bCompressNoRecord(ContainerInfo info,
	                               RptFormulaContainer formulaContainer)
	        throws JRScheduleException
	{
		if (JRLog.isTrace(5))
		{
			String id = name();
			JRLog.trace(5, id + " JEngineInitializer.prepareFormulaQueueForCTFld begin...");
		}

		Hashtable ctFldToFml = info.ctFldToFml; //<fld, fmls>
		// With no CT field formulas, neither the ignore list nor the CT queue is set.
		if (ctFldToFml.size() > 0)
		{
			Hashtable fldToFmlsInFmlType = new Hashtable();
			Enumeration enumKeys = ctFldToFml.keys();
			HashVector fml = formulaContainer.getReportFormulas();

			String tmpName;
			JetRptFormula tmpFml = null;
			Vector vecFmls = null;
			Vector tmpVec = null;

			//we need to ignore these fmls if can not find record
			Vector cfFmls = new Vector();
			while (enumKeys.hasMoreElements())
			{
				Object element = enumKeys.nextElement();
				vecFmls = (Vector) ctFldToFml.get(element);

				tmpVec = new Vector();
				for (int i = 0, n = vecFmls.size(); i < n; i++)
				{
					tmpName = (String) (vecFmls.get(i));
					// Report formulas are keyed by upper-case name, so "sum1" must be looked up as
					// "SUM1".
					tmpName = tmpName.toUpperCase(); //to be suit to the hash
					tmpFml = (JetRptFormula) fml.get(tmpName);
					// A name with no report formula is left out of the field's queue, but it still
					// goes onto the ignore list.
					if (tmpFml != null)
					{
						tmpVec.add(tmpFml);
					}

					if (!cfFmls.contains(tmpName))
					{
						cfFmls.addElement(tmpName);
					}
				}
				fldToFmlsInFmlType.put(element, tmpVec);
			} //end of while (enumKeys.hasMoreElements())

			// The ignore list holds each formula name once, even when several fields use it.
			if (cfFmls.size() > 0)
			{
				formulaContainer.setCFFlmsForIgnore(cfFmls);
			}
			info.setCTFldFmlQueue(fldToFmlsInFmlType);
		}
	}

}
