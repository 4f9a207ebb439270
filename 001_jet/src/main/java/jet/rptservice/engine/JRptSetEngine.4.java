package jet.rptservice.engine;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import jet.bean.JRCatalog;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.datasource.InputStreamFactory;
import jet.formula.ExecutableJavaFormula;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.ParamDesc;
import jet.ie.VersionException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.exception.JRSInvalidTemplateException;
import jet.rptservice.listener.DataSetListener;
import jet.rptservice.pub.DynamicQueryInfo;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.api.SecurityContext;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.resultfile.CachedQueryResult;
import jet.universe.tools.UniverseTools;
import jet.util.Converter;

public class JRptSetEngine implements EngineListener {
	
	protected ReportSetCenter rptSetCenter = null;
	
	private TimeZone timeZone;
	
	private boolean initialized = false;
	
	private RSDInfo rsdInfo = null;
	
	private int state = 0;
	
	protected JetRptReportSet rptSet;
	
	protected JetUUniverse universe;
	
	private int mode = 0;
	
	private JRCatalog catalog;
	
	private Hashtable formulaTable = new Hashtable<>();
	
	private DynamicQueryInfo dynamicQueryInfo = null;
	
	private int convertType = Converter.UNKNOWN;
	
	private int convertSubType = Converter.UNKNOWN;
	
	private String resourceName = null;
	
	private String resourcePath = null;
	
	private Properties properties = null;
	
	private Hashtable cacheTable;
	
	protected boolean isBatchRun = false;
	
	private boolean loaded = false;
	
	protected SecurityContext secCxt = null;
 
	
	private int dataDriver = 1;
	

	/**
	 * Creates the raw data query for the given data set center.
	 */
	private JRawDataQuery genRawDataQuery(JDataEngine docEngine, int rawDataId, DataSetCenter center, boolean trigBursting)
    	throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			
			JRLog.trace(6, "JRptSetEngine.genRawDataQuery()..., rawDataId: " + rawDataId
					+ " dataSetName: " + center.getDataSetName() + "useDataBlock: " + trigBursting);
		}
		JRawDataQuery rawDataQuery = null;
		String dataSetName = center.getDataSetName();
		JetRptDataSet dataSet = rptSet.getDataSet(dataSetName);
		String mappingNames[] = null;
		String dataSourceName = dataSet.getDataSourceName();
		String qryName = dataSet.getQueryName();
		center.setRawDataListener(new DataSetListener());
		JavaFormula formula = null;
		
		if (center.hasDbFieldOrPass1Formula()) {
			if (isBursting() && trigBursting) {
				DataBlock dBlock = center.getDataBlock();
				
				try {
					java.sql.ResultSet resultSet = dBlock.createResultSet();
					rawDataQuery = createDataBlockQuery(docEngine, rawDataId, center, resultSet, buildDataBlockBindInfo(resultSet, center), false, true);
					
					Tools.logTrace(6, "create dynamic query(bursting), raw data query id: " + rawDataId);
				} catch (DSException e) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e);
				} catch (SQLException e1) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e1);
				}
			} else if (isBurstingRsd() || isRsd() && center.getRsdResultSet() != null) {
				try {
					java.sql.ResultSet resultSet = null;
					String[][] bindInfo = null;
					if (isBurstingRsd()) {
						ResultSetProvidor resultSetProvidor = getReportSetEnv().getResultSetProvidor(dataSetName);
						resultSet = resultSetProvidor.getResultSet();
						bindInfo = resultSetProvidor.getBindInfo();
					} else{
						resultSet = center.getRsdResultSet().getResultSet();
						bindInfo = center.getBindInfo();
							
					}
					rawDataQuery = createResultSetQuery(docEngine, rawDataId, center, resultSet, bindInfo, false);
					if(JRLog.isTrace(6)) {
						JRLog.trace(6, "isBurstingRsd(): " + isBurstingRsd() + " isRsd(): " + isRsd());
						JRLog.trace(6, "bindInfo: " + Tools.toString(bindInfo));
						JRLog.trace(6, "trace rsd query... createQuery, rawDataId: " + rawDataId 
								+ " rawDataQuery: " + rawDataQuery + " resultSet: " + resultSet);
						JRLog.trace(6, "create dynamic query(RSD|BurstingRsd), raw data query id: " + rawDataId);
					}
				} catch (DSException e) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e);
				} catch (SQLException e1){
					throw new JRScheduleException(220011, new String[] { dataSetName }, e1);
				} catch (VersionException e2) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e2);
				}
			} else if (getType() == 3){	
				
				Tools.logTrace(6, "goto detail engine, create dynamic query.");
				DynamicQueryInfo queryInfo = getUsedDynamicQueryInfo(dataSourceName);
				java.sql.ResultSet rs = queryInfo.getResultSet();
				if (rs == null) {
					// A missing result set is reported as 220011 with no cause attached.
					throw new JRScheduleException(220011, new String[] { dataSetName }, null);
				} else {
					try {
						// The result set is rewound so the query reads from the first row even if
						// it was consumed earlier. Under JDBC, beforeFirst fails on a forward-only
						// result set, and that failure surfaces as error 220011.
						rs.beforeFirst();
						rawDataQuery = createResultSetQuery(docEngine, rawDataId, center, rs, buildBindInfo(rs), false);
					} catch (DSException e) {
						throw new JRScheduleException(220011, new String[] { dataSetName }, e);
					} catch (SQLException e) {
						throw new JRScheduleException(220011, new String[] { dataSetName }, e);
					}
				}
			} else {
				int qryType = dataSet.getMappingListSrc();
				IBooleanExpression filters = null;
				JRecordSecurityContainer rscContainer = center.getSecContainer();
				// A record security filter is built only when the container has a non-zero
				// category and is not flagged as having no records for security. A
				// JRScheduleException from the container is rethrown unchanged. A
				// ConditionException becomes 220012.
				if (rscContainer.getCategory() != 0 && (!rscContainer.isNoRecordForSecurity())) {
					try {
						filters = rscContainer.getIExpressionForRecord( universe, dataSourceName, qryName);
	 				}
					catch (JRScheduleException e1) {
						JRLog.error(2, e1);
						throw e1;
					} catch (ConditionException e) {
						JRLog.error(2, e);
						throw new JRScheduleException(220012, new String[] { dataSetName }, e);
					}
				}
				
				
				// A data driver set on the report set center takes precedence over the data set's
				// own. Null, empty and "CatalogQuery" all count as unset, both here and in the
				// check below. When neither gives a usable driver, the query is built from the
				// mapping list source.
				String url = rptSetCenter.getDataDriver(dataSetName);
				if (url == null || url.length() == 0 || url.equals("CatalogQuery")) {
					Tools.logTrace(6, "get data driver from center is null.");
					url = dataSet.dataDriver.get();
				}
				if (url != null && url.length() > 0 && !url.equals("CatalogQuery")) {
					Tools.logTrace(6, "data driver is not null.");
					String filePath = null;
					try {
						filePath = getCachedQueryFile(url);
					}catch(UDSDriverFormatException e) {
						throw new JRScheduleException(220053, new String[] {e.getMessage()}, e);
					}
					
					JRLog.trace(6, "generate dynamic query based on cached query result set. " +
							"url: " + url + " file: " + filePath);
					
					try {
						java.sql.ResultSet rs = CachedQueryResult.loadResult(filePath);
						rawDataQuery = createResultSetQuery(docEngine, rawDataId, center, rs, buildBindInfo(rs), false);
						Tools.logTrace(6, "create dynamic query(ResultSet), raw data query id: " + rawDataQuery.getRawDataId());
					} catch (DSException e) {
						throw new JRScheduleException(220011, new String[] { dataSetName }, e);
					} catch (SQLException e) {
						throw new JRScheduleException(220011, new String[] { dataSetName }, e);
					}
				} else {
					switch (qryType) {
						case 1 :
							
							DynamicQueryInfo pin = getUsedDynamicQueryInfo(dataSourceName);
							try {
								// A query type of -1 is handled exactly like having no dynamic
								// query info: a plain data source query is built.
								if (pin != null && pin.getQueryType() != -1) {
									JetUQueriable queriable = universe.getQueriableByResourceName(dataSourceName, qryName);
									
									// query types 4 and 5 need a data source that supports user connections
									if (pin.getQueryType() != 4 
											&& pin.getQueryType() != 5
											|| UniverseUtil.supportUserConnection(queriable)) {
										Tools.logTrace(6, "dynamic query info, create dynamic query.");
										rawDataQuery = createDynamicQuery(docEngine, rawDataId, center, pin, false);
									} else {
										Tools.logTrace(6, "don't support connection and url, ignore connection or url and create data source query.");
										Tools.logTrace(6, "dynamic query type: " + pin.getQueryType());
										rawDataQuery = createDataSourceQuery(docEngine, rawDataId, center, false);
										
										InputStreamFactory isf = getStreamFactory(dataSourceName);
										// The cast relies on createDataSourceQuery returning a
										// JDataSourceQuery. The factory is attached only when one
										// exists for the data source.
										if (isf != null )
											((JDataSourceQuery)rawDataQuery).setInputStreamFactory(isf);
									}
								} else {
									Tools.logTrace(6, "no dynamic query info, create datasource query.");
									rawDataQuery = createDataSourceQuery(docEngine, rawDataId, center, false);
									
									InputStreamFactory isf = getStreamFactory(dataSourceName);		
									if ( isf != null )
										((JDataSourceQuery)rawDataQuery).setInputStreamFactory(isf);
								}
								Tools.logTrace(6, "create raw data query, raw data query id: " + rawDataQuery.getRawDataId());
							} catch (DSException e) {
								throw new JRScheduleException(220011, new String[] { dataSetName }, e);
							}catch (SQLException e) {
								throw new JRScheduleException(220011, new String[] { dataSetName }, e);
							}
							break;
						case 4 :
							DynamicQueryInfo idsC = getUsedDynamicQueryInfo(dataSourceName);
							try {
								rawDataQuery = createOnDemandQuery(docEngine, rawDataId, center, idsC, false);
								InputStreamFactory isf = getStreamFactory(dataSourceName);	
								if ( isf != null )
									((JDemandQuery)rawDataQuery).setInputStreamFactory(isf);
								// The join list is narrowed to the joins needed by the mapped db
								// fields, starting from the joins declared on the on-demand data
								// set. The cast assumes mapping list source 4 always belongs to a
								// JetRptOnDemandDataSet.
								String fullFieldName[] = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
								String joinNames[] = (String[]) ((JetRptOnDemandDataSet) dataSet).getJoinNames().toArray(new String[0]);
								String onDemandJoinNames[] = DataTools.getJoins(universe, dataSourceName, qryName, fullFieldName, joinNames);
								((JDemandQuery) rawDataQuery).setJoinList(onDemandJoinNames);
								Tools.logTrace(6, "create on demond query, raw data query id: " + rawDataQuery.getRawDataId());
								Tools.logTrace(6, "joinNames: " + Tools.toString(onDemandJoinNames));
							} catch (DSException e) {
								throw new JRScheduleException(220011, new String[] { dataSetName }, e);
							} catch (BLException e) {
								throw new JRScheduleException(220011, new String[] { dataSetName }, e);
							}
							break;

 
						case 3 :
							
							Tools.logTrace(6, "hds data set need not to do first interaction, dataSetName: " + center.getDataSetName());
						// This returns before mapping names, formulas, parameters and filters are
						// set. Callers must accept a null query here, as they must for the
						// no-fields case at line 319.
						return null;
 
						// Any other mapping list source means the template is invalid.
						default :
							throw new JRSInvalidTemplateException(220003);
					}
				}
				try {
					Tools.logTrace(6, "Query: " + rawDataQuery.getQueryId() + " sec expression: " + filters);
					// On a bursting pass driven by the data block, neither the record security
					// filter nor the data set filters (line 362) are applied. The security context
					// is still set on every path.
					if (!isBursting() || !trigBursting) {
						rawDataQuery.setFilters(filters);
					}
					rawDataQuery.setSecurityContext(secCxt);
				} catch (DSException e) {
					throw new JRScheduleException(220011, new String[] { dataSetName }, e);
				}
				
			}

			// Every query built from db fields or pass-1 formulas maps the same field list.
			// getMappingNamesInRawQuery repeats this choice and must stay in step with it.
			mappingNames = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
		} else if (center.hasConstantGlobalFormula()) {
			try {
				rawDataQuery = createConstantFormulaQuery(docEngine, rawDataId, center, false);
			} catch (DSException e) {
				throw new JRScheduleException(220011, new String[] { dataSetName }, e);
			}
			
			mappingNames = center.getConstantGlobalFormulaNames();
		} else {
			Tools.logTrace(6, "no db fields and formula. error.");
			return null;
		}
		
		if(JRLog.isTrace(6)) {
			
			JRLog.trace(6, "rptSetName: "+rptSetCenter.getRptSetName());
			JRLog.trace(6, "rawDataQueryId: " + rawDataId + " query: " + rawDataQuery);
			JRLog.trace(6, "dataSourceName: " + dataSourceName + " queryName: " + qryName);
			JRLog.trace(6, "raw data query mapping name: " + Tools.toString(mappingNames));
			
		}
		try {
			
			rawDataQuery.setMappingNames(mappingNames);
			formula = rptSetCenter.getJavaFormula(dataSourceName);
			
			ArrayList ccFormulaList = new ArrayList();
			addCFJavaFormulas(ccFormulaList, dataSetName);
			addFlyJavaFormulas(ccFormulaList, dataSetName);
			
			// The data source formula is added first, then the CF formulas, then the fly formulas
			// gathered from every view of every report. prepareJavaFormula runs before the
			// container is handed to the query.
			JavaFormulaContainer container = new JavaFormulaContainer();
			container.addJavaFormula((ExecutableJavaFormula)formula);
			
			if (!ccFormulaList.isEmpty()) {
				for (int i = 0; i < ccFormulaList.size(); i ++) {
					container.addJavaFormula((ExecutableJavaFormula)ccFormulaList.get(i));
				}
			}
			rptSetCenter.prepareJavaFormula(container);
		
			rawDataQuery.setJavaFormula(container);
			Tools.logTrace(6, "set java formula: " + formula  + " to raw data query, id: " + rawDataId);
 
			rawDataQuery.setBatchRun(isBatchRun);
			// No constant formula table is passed, so parameters come only from the parameter
			// buffer and, failing that, the universe.
			rawDataQuery.setParameterValues(getParameterValueList(dataSetName, null));
			SpecialFields specialFields = getSpecialFields();
			// The same SpecialFields instance is shared by the center and the query.
			center.setSpecialFields(specialFields);
			
			rawDataQuery.setSpecialFields(specialFields);
			rawDataQuery.setReportFormulas(getFormulas(center));
		} catch (DSException e) {
			throw new JRScheduleException(220011, new String[] { dataSetName }, e);
		}
		// The data set's main filter and pre-filter are ANDed together, then ANDed with the record
		// security filter read back from the query. That read-back only works because line 299
		// stored the security filter first, so keep that order. The combined expression replaces
		// what was stored there.
		if (!isBursting() || !trigBursting) {
			IExpression filters = null;
			try {
				IBooleanExpression dataSetFilter = (IBooleanExpression)dataSet.getPreIExpression(true);
				IBooleanExpression setFilter = (IBooleanExpression)dataSet.getIExpression(true);
				
				Tools.logTrace(6, "data set filter: " + setFilter);

				filters = (IBooleanExpression)ReportTools.getAndExpression(setFilter, dataSetFilter);
			} catch (ConditionException e) {
				throw new JRScheduleException(220011, new String[] { dataSetName }, e);
			}
			try {
				IBooleanExpression recSecFilter = (IBooleanExpression) rawDataQuery.getFilters();
				
				Tools.logTrace(6, "record security filter: " + recSecFilter);
				if (recSecFilter != null) {
					filters = ReportTools.getAndExpression(filters, recSecFilter);
				}
				Tools.logTrace(6, "set raw data query filter, id: " + rawDataQuery.getQueryId() + " expression: " + filters);
				rawDataQuery.setFilters(filters);
			} catch (DSException e1) {
				throw new JRScheduleException(220012, new String[] { center.getDataSetName() }, e1);
			} catch (ConditionException e2) {
				throw new JRScheduleException(220012, new String[] { center.getDataSetName() }, e2);
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.genRawDataQuery(), return: " + rawDataQuery);
		}
		return rawDataQuery;
	}
	
	/**
	 * Returns without adding anything when the data set is unknown. A null report name list or
	 * view name list adds nothing. Each listed report name is expected to have a report engine.
	 */
	private void addCFJavaFormulas(List ccFormulaList, String dataSetName) {
		JetRptDataSet dataSet = getReportSet().getDataSet(dataSetName);
		
		if (dataSet == null) return;
		
		String dataSourceName = dataSet.getDataSourceName();
		String[] viewNames = null;
		String[] reportNames = getReportNames();
		
		for (int i = 0; reportNames != null && i < reportNames.length; i ++) {
			JRSReportEngine reportEngine = getReportEngine(reportNames[i]);
			viewNames = reportEngine.getViewNames();
			for (int j = 0; viewNames != null && j <viewNames.length; j ++) {
				JavaFormula formula = reportEngine.getViewEngine(viewNames[j]).getCFJavaFormula(dataSourceName);
				if (formula != null) {
					ccFormulaList.add(formula);
				}
			}
		}
		
	}
	/**
	 * Collects the CF formulas and fly formulas of the data set center into one table.
	 */
	private Hashtable getFormulas(DataSetCenter center) {
		Hashtable table = new Hashtable();
		Hashtable cfTable = center.getCFFormulas();
		Hashtable ccTable = center.getFlyFormulas();
		
		table.putAll(cfTable);
		table.putAll(ccTable);
		
		return table;
	}

	/**
	 * Nothing is added when the data set is unknown or has no business logic. Fly formulas are
	 * looked up by data source, query and business logic name.
	 */
	private void addFlyJavaFormulas(List ccFormulaList, String dataSetName) {
		JetRptDataSet dataSet = getReportSet().getDataSet(dataSetName);
		
		if (dataSet == null) return;
		
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		ObjectLogicFactory.getDataContainerLogic();
		JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
		
		if (bl == null) return;
		String blName = bl.getName();
		String[] viewNames = null;
		String[] reportNames = getReportNames();
		
		for (int i = 0; reportNames != null && i < reportNames.length; i ++) {
			JRSReportEngine reportEngine = getReportEngine(reportNames[i]);
			viewNames = reportEngine.getViewNames();
			for (int j = 0; viewNames != null && j <viewNames.length; j ++) {
				JavaFormula formula = reportEngine.getViewEngine(viewNames[j]).getFlyJavaFormula(dataSourceName, queryName, blName);
				if (formula != null) {
					ccFormulaList.add(formula);
				}
			}
		}
		
	}

	/**
	 * Throws when the data set has no center. When the set uses neither db fields nor constant
	 * global formulas, it returns an empty array rather than null.
	 */
	public String[] getMappingNamesInRawQuery(String dataSetName) throws JRScheduleException {
		DataSetCenter center = rptSetCenter.getDataSetCenter(dataSetName);
		if (center == null) {
			throw new JRScheduleException();
		}
		
		String[] mappingNames = null;
		
		if (center.hasDbFieldOrPass1Formula()) {
			mappingNames = rptSetCenter.getDbFieldFormulaMappingFields(dataSetName);
		} else if (center.hasConstantGlobalFormula()) {
			mappingNames = center.getConstantGlobalFormulaNames();
		} else {
			Tools.logTrace(6, "no any mapping name used in data set " + dataSetName);
			mappingNames = new String[0];
		}
		return mappingNames;
	}

	/**
	 * Every buffered parameter is added, in the Hashtable's iteration order, which is unspecified.
	 * An empty or null buffer yields an empty list.
	 */
	private ParameterValueList getParameterValueList(String dataSetName, Hashtable constantGlobalFormula) throws DSException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.getParameterValueList()..., dataSetName: " + dataSetName
					+ "params: " + constantGlobalFormula);
		}
		ParameterValueList list = new ParameterValueList();
		Hashtable table = getParamsBuffer();
		
		if (table != null && !table.isEmpty()) {
			Set keySet = table.keySet();
			Iterator iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String paramName = (String) iterator.next();
				ParamDesc paramDesc = getParamDesc(paramName, constantGlobalFormula, table);
				Tools.logTrace(6, "add to parameter list: " + paramDesc);
				list.addParameterValue(paramDesc);
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.getParameterValueList().");
		
		return list;
	}
	/**
	 * Lookup order is the constant formula table, then the given buffer, then the universe. A
	 * description found in the universe is stored in the parameter manager's buffer so later
	 * lookups find it there. Since a Hashtable holds no null values, every key from
	 * getParameterValueList resolves at the buffer step.
	 */
	private ParamDesc getParamDesc(String paramName, Hashtable constantGlobalFormula, Hashtable paramBuff) {
		ParamDesc desc = null;
		if (constantGlobalFormula != null)
			desc = (ParamDesc) constantGlobalFormula.get(paramName);
		if (desc == null)
			desc = (ParamDesc) paramBuff.get(paramName);
		if (desc == null) {
			desc = UniverseTools.getParamDesc(paramName, getUniverse());
			getParameterManager().getParamBuff().put(paramName, desc);
		}
		return desc;
	}
	
	
	/**
	 * Returns the next serial number of the report set center, used as raw data id.
	 */
	protected int getRawDataId() {
		return rptSetCenter.getSerialNo();
	}
}
