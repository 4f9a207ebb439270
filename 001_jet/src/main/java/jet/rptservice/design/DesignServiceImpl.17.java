package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

public class DesignServiceImpl implements DesignService {

	/**
	 * Milliseconds between checks of the engine in stopLayout.
	 */
	private static final int WAIT_INTERVAL = 50;

	/**
	 * Maps report set id to its JREngine. Hashtable.get throws NullPointerException for a null
	 * key, so every public method needs a non-null rptSetId.
	 */
	private Hashtable DETAILINFO = new Hashtable();	


	/**
	 * Returns the drill-path information of the specified data container, or null if <code>dcName</code> is invalid.
	 * @param rptSetId	The report set ID.
	 * @param rptName	The name of the report.
	 * @param engineKeyword	The keyword of the report engine.
	 * @param dcName	The name of the data container.
	 * @exception JRScheduleException
	 * @see DrillPathInfo
	 */
	@Override
	public DrillPathInfo getDrillPathInfo(String rptSetId, String rptName, String engineKeyword, String dcName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword + " dcName: " + dcName);
		}

		ReportViewCenter center = clearStack(clearReport(rptSetId, rptName), engineKeyword);
		InnerDrillPathInfo info = center.getDrillPathInfo(dcName);
		DrillPathInfo returnInfo = info == null ? null : new DrillPathInfo(info);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n" + returnInfo);
		}

		return returnInfo;
	}

	/**
	 * reportNames and reportViewSets run in parallel: reportViewSets[i] holds the view names of
	 * reportNames[i]. Drill-path info is generated for every drill-path component in every view
	 * and sub report. A failure is logged and the rest go on.
	 */
	private void getAccessController(JRptSetEngine rptSetEngine, String[] reportNames, Vector[] reportViewSets){
		for (int i=0; i<reportNames.length; i++){
			for (int j=0; j<reportViewSets[i].size(); j++) {
				String viewName = (String)reportViewSets[i].elementAt(j);
				JReportEngine reportViewEngine = rptSetEngine.getReportViewEngine(reportNames[i],viewName);

				JSubReportEngine[] allSubReportEngine = reportViewEngine.getReportViewCenter().getAllSubReportEngine();
				JetRptReport reportView = null;
				// Index -1 stands for the view engine itself, and 0 and up for its sub report
				// engines, so one loop body serves both.
				for (int k=-1; k<allSubReportEngine.length; k++ ){

					JReportEngine tempEngine = null;
					if ( k == -1 ) {
						tempEngine = reportViewEngine;
					} else {
						tempEngine = allSubReportEngine[k];
					}				
					ReportViewCenter viewCenterTmp = tempEngine.getReportViewCenter();
					String[] dcNames = viewCenterTmp.getAllDataContainerNames();

					for (int m=0; dcNames!=null && m<dcNames.length; m++) {
						JetRptReport reportViewTmp = viewCenterTmp.getOriReportView();
						JetRptDataContainer dc = (JetRptDataContainer)reportViewTmp.nameToObject(dcNames[m]);
						if ( ReportTools.isDrillPathComponent(dc)){
							try{
								viewCenterTmp.generateDrillPathInfo(dcNames[m],-1,null);
							}catch(JRScheduleException e){
								JRLog.error(2,e);
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Checks whether the specified component exists in the initial view of the given report.
	 *<pre>
	 * @param rptSetId	The id of the report set.
	 * @param rptName	The name of the report.
	 * @param dcName	The name of the component.
	 * @param viewName	The keyword of the report engine.
	 *</pre>
	 * @exception JRScheduleException
	 */
	@Override
	public boolean canReset(String rptSetId, String rptName, String dcName, String viewName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.canReset()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + dcName);
		}

		JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}

		ReportViewCenter center = clearStack(clearReport(rptSetId, rptName), viewName);
		// False when the initial view is missing or does not hold the component.
		if (center.getInitialView()==null || center.getInitialView().nameToObject(dcName)==null) return false;
		return true;
	}
	
	@Override
	public ReportRst setLimitedRecords(String rptSetId, int recordNum) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.setLimitedRecords()..., rptSetId: " + rptSetId + " recordNumber: " + recordNum);
		}

		JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);

			// An unknown report set id is reported as status 6 rather than thrown.
			ReportRst result = new ReportRst(rptSetId, null, null, 6, e, null);

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignService.setLimitedRecords(), invalid rptSetId, return: " + result);
			}
			return result;
		}

		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String curReportId = reportSet.getCurReportId();
		JetRptReport report = reportSet.getReport(curReportId);
		String viewName = report.getCurViewName();

		// An unchanged limit returns status 0 without rerunning the report.
		if (rptSetEngine.getLimitedRecNum() == recordNum) {
			Tools.logTrace(6, "End of DesignService.setLimitedRecords(), same recordNumber, return directly.");
			return new ReportRst(rptSetId, curReportId, viewName, 0, null, this);
		}

		// The new limit is stored on the engine before the calls below receive it.
		rptSetEngine.setLimitedRecNum(recordNum);
		Map map = compareTo(rptSetEngine);
		compareToIgnoreCase(rptSetEngine, curReportId, viewName);

		try {
			copy(rptSetEngine, curReportId, viewName);
		} catch (JRSInvalidParameterException e){
			// A failed copy returns status -1 and does not run the report.
			return new ReportRst(rptSetId, curReportId, viewName, -1, e, null);
		}

		ReportRst result = runReport(rptSetId, curReportId, viewName, map);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + result);
		}
		return result;
	}

	@Override
	public ReportRst changeParameterValues(String rptSetId, Map mParamValue) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.changeParameterValues()..., rptSetId: " + rptSetId + " mParamValue: " + mParamValue);
		}

		JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			return new ReportRst(rptSetId, null, null, 6, e, null);
		}


		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		rptSetEngine.getParamsBuffer();

		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		String curReportId = reportSet.getCurReportId();
		JetRptReport report = reportSet.getReport(curReportId);
		String viewName = report.getCurViewName();

		// An empty or null map changes nothing and reports status 0 for the current report and
		// view.
		if (mParamValue == null || mParamValue.isEmpty()) {
			return new ReportRst(rptSetId, curReportId, viewName, 0, null, this);
		}

		try {
			rptSetEngine.changeParamValues(mParamValue);
		}
		catch (JRScheduleException e) {
			return new ReportRst(rptSetId, curReportId, viewName, 3, e, null);
		}

			// Display values are cleared only after changeParamValues succeeded. A failed change
			// returns status 3 with the caches untouched.
			Vector engineSet = rptSetEngine.getAllReportViewEngines();
			for (int i=0; i<engineSet.size(); i++){
				JReportEngine reportEngine = (JReportEngine)engineSet.elementAt(i);

				JSubRptSetEngine[] allSubRptSetEngine = reportEngine.getReportViewCenter().getAllSubRptSetEngine();
				// Index -1 is the top-level report set engine, and 0 and up are the sub report set
				// engines of this view. Every dataset's cached display values are cleared after
				// the parameter change.
				for (int j=-1;j<allSubRptSetEngine.length;j++){
					JRptSetEngine rptSetEngineTmp = null;
					if (j == -1) {
						rptSetEngineTmp = rptSetEngine;
					} else {
						rptSetEngineTmp = allSubRptSetEngine[j];
					}
					Enumeration dataSetNames = rptSetEngineTmp.getAllDataSetName();
					if (dataSetNames!=null)
					while (dataSetNames.hasMoreElements()) {
						String dataSetName = (String)dataSetNames.nextElement();
						rptSetEngineTmp.getReportSetCenter().getDataSetCenter(dataSetName).clearCachedDisplayNameValuese();
					}

				}
			}

		//map keys to upper-case parameter names
		Vector paramNames = new Vector();
		// Keys are upper-cased before matching. retainAll and getActionRst compare with equals, so
		// a dataset or mapping name survives only if it equals the upper-cased key.
		for (String paramName : (Set<String>) mParamValue.keySet()) {
			paramNames.addElement(paramName.toUpperCase());
		}

		//modify data containers
		Map mAllActResult = new HashMap();
		Map mRptActResult = new HashMap();
		Map mRptSetPrevActResult = new HashMap();

		JReportEngine rootEngine = rptSetEngine.getReportSetCenter().getReportViewCenter(curReportId, viewName).getReportViewEngine();
		for (int i=0; i<engineSet.size(); i++){
			JReportEngine reportEngine = (JReportEngine)engineSet.elementAt(i);
			boolean isRootEngine = (rootEngine == reportEngine);

			JSubReportEngine[] allSubReportEngine = reportEngine.getReportViewCenter().getAllSubReportEngine();
			for (int j=-1;j<allSubReportEngine.length;j++){
				JReportEngine reportEngineTmp = null;
				if (j == -1) {
					reportEngineTmp = reportEngine;
				} else {
					reportEngineTmp = allSubReportEngine[j];
				}
				ReportViewCenter reportViewCenter = reportEngineTmp.getReportViewCenter();
				//定义dataContainer, 类型为DataContainerActionResult
				String[] dcNames = reportViewCenter.getAllDataContainerNames();

				List dcARList = new ArrayList();
				for (int m=0; m<dcNames.length;m++){

					Vector dsRefParams = reportViewCenter.getMappingFields(1, dcNames[m]);
					dsRefParams.retainAll(paramNames);
					//如果没有依赖于数据集的话，不设置dcRst
					if (dsRefParams == null || dsRefParams.isEmpty()) continue;

					dcARList.add(new DataContainerActionResult(dcNames[m], 4, 31));
				}

				//定义dataset, 类型为数据集的DataSetActionResult
				DataSetActionResult[] dsARs = null;
				ReportSetCenter rptSetCenterTmp = reportViewCenter.getRptCenter().getRptSetCenter();

				//缓存每一个rptSet对应的DataSetActionResult[]
				if (mRptSetPrevActResult.containsKey(rptSetCenterTmp.getRptSetEngine()))
					dsARs = (DataSetActionResult[])mRptSetPrevActResult.get(rptSetCenterTmp.getRptSetEngine());
				else {
					String[] dataSetNames =  rptSetCenterTmp.getDataSetNames();
					String[] result = null;
					try {
						result = getActionDataContainerNamesWithDataLevel(rptSetCenterTmp,dataSetNames,(String[])paramNames.toArray(new String[paramNames.size()]));
					} catch (JRScheduleException jre) {
						// Returning here does not undo setActionRst calls already made on earlier
						// view centers.
						return new ReportRst(rptSetId, curReportId, viewName, -1, jre,null);
					}

					//判断这些数据集受了哪些参数的约束
					//如果没有参数对应的数据集，则不设置dsRst, 否则设置dsRst
					dsARs = getActionDataContainerNamesWithOp(result, 4, 3);
					mRptSetPrevActResult.put(rptSetCenterTmp.getRptSetEngine(), dsARs);
				}

				String reportName = reportViewCenter.getRptCenter().getRptName();
				String viewNameTmp = reportViewCenter.getViewName();

				// Action results for sub engines of the root view go into the map passed to
				// runReport. Those of other views are set straight on their view center.
				if (reportEngineTmp instanceof JSubReportEngine){//如果是子报表引擎，则设置actionRst
					ReportSetActionResult rstSetAR = null;
					if (!dcARList.isEmpty() || dsARs != null && dsARs.length > 0) {
						DataContainerActionResult[] dcAR = null;
						if (!dcARList.isEmpty()){
							dcAR = (DataContainerActionResult[])dcARList.toArray(new DataContainerActionResult[dcARList.size()]);
						}

						ActionRst actionRst = new ActionRst(reportName, viewNameTmp, dcAR, dsARs, rptSetCenterTmp);
						rstSetAR = actionRst.getReportSetActionResult();
					}

					if (rstSetAR != null) {
						//如果为非一般的子报表引擎[内嵌/子弹簧]，则设置到allActResultMap
						if (isRootEngine) {
							mAllActResult.put(field(reportEngineTmp.getEngineKeyWord()),rstSetAR);
						} else {//如果是一般子报表引擎[其中包括弹簧]，设置到reportSetCenter.getReportViewCenter().actionRst
							reportViewCenter.setActionRst(rstSetAR);
						}
					}
				} else {//[主报表 + 内嵌子报表]的集合，设置到mRptActResult
					// Main view engines are collected by report and view name. The second pass
					// joins them with the top-level dataset results.
					if (!dcARList.isEmpty()) {
						ReportActionResult rptAR = new ReportActionResult((DataContainerActionResult[])dcARList.toArray(new DataContainerActionResult[dcARList.size()]), reportViewCenter);
						mRptActResult.put(new KeyReportView(reportName,viewNameTmp), rptAR);

					}
				}
			}
		}

		// This holds a value only if some engine above reached the top-level report set engine.
		// Otherwise dsARs stays null here.
		DataSetActionResult[] dsARs = (DataSetActionResult[])mRptSetPrevActResult.get(rptSetEngine);
		for (int i=0; i<engineSet.size(); i++){
			JReportEngine reportEngine = (JReportEngine)engineSet.elementAt(i);
			ReportViewCenter reportViewCenter = reportEngine.getReportViewCenter();

			String reportName = reportViewCenter.getRptCenter().getRptName();
			String viewNameTmp = reportViewCenter.getViewName();

			ReportActionResult rstAR = (ReportActionResult)mRptActResult.get(new KeyReportView(reportName,viewNameTmp));
			ReportSetActionResult rstSetAR = null;
			if ((dsARs != null && dsARs.length > 0) || (rstAR != null && !rstAR.isEmpty())) {
				// When only datasets are affected, rstAR is null and the array holds a single null
				// element.
				rstSetAR = new ReportSetActionResult(dsARs, new ReportActionResult[]{rstAR});
			}

			if (rstSetAR != null) {
				if (reportEngine == rootEngine) {
					// The root view's own result is keyed "0", beside the keys added for its sub
					// engines.
					mAllActResult.put(String.valueOf(0), rstSetAR);
				} else {
					reportViewCenter.setActionRst(rstSetAR);
					// Views whose report is not valid have their layout stopped instead of being
					// rerun.
					if (!reportViewCenter.isReportValid()) {
						reportEngine.stopLayoutOnly();
					}
				}
			}
		}



		try {
			copy(rptSetEngine, curReportId, viewName);
		} catch (JRSInvalidParameterException e){
			return new ReportRst(rptSetId, curReportId, viewName, -1, e, null);
		}

		ReportRst result = runReport(rptSetId, curReportId, viewName, mAllActResult);
		return result;
	}

	/**
	 * Creates an action result for each of the given data container names.
	 */
	private DataContainerActionResult[] getActionManager(String[] dataContainerNames, int runOrDependParam, int action) {
		if (dataContainerNames == null) return null;

		DataContainerActionResult[] result = new DataContainerActionResult[dataContainerNames.length];
		for (int i=0; i<dataContainerNames.length; i++) {
			result[i] = new DataContainerActionResult(dataContainerNames[i], runOrDependParam, action);

		}
		return result;
	}

	/**
	 * Creates an action result for each of the given dataset names.
	 */
	private DataSetActionResult[] getActionDataContainerNamesWithOp(String[] dataSetNames, int runOrDependParam, int action) {
		if (dataSetNames == null) return null;

		DataSetActionResult[] result = new DataSetActionResult[dataSetNames.length];
		for (int i=0; i<dataSetNames.length; i++) {
			result[i] = new DataSetActionResult(dataSetNames[i], runOrDependParam, action);
		}
		return result;
	}

	/**
	 * Returns the names of the datasets whose dataset or query parameters include any of the given parameter names.
	 */
	private String[] getActionDataContainerNamesWithDataLevel(ReportSetCenter rptSetCenter, String[] dataSetNames, String[] paramNames) throws JRScheduleException {
		// Empty or null input gives null, while no match gives an empty array.
		// getActionDataContainerNamesWithOp keeps that difference.
		if (dataSetNames == null || dataSetNames.length == 0 || paramNames == null || paramNames.length == 0) return null;

		List result = new ArrayList();
		List paramList = new ArrayList(Arrays.asList(paramNames));
		String[] paramsTmp = null;
		String dsName = null;
		for (int i=0; i<dataSetNames.length; i++) {

			dsName = dataSetNames[i];
			paramsTmp = rptSetCenter.getDataSetParameters(dsName);
			List actRst = getActionRst(paramList,paramsTmp);

			// Dataset parameters are checked first. On a match, query parameters are skipped so a
			// dataset is listed at most once.
			if (actRst != null && !actRst.isEmpty()) {
				result.add(dsName);
				continue;
			}

			paramsTmp = rptSetCenter.getQueryParameters(dsName);
			actRst = getActionRst(paramList,paramsTmp);
			if (actRst != null && !actRst.isEmpty()) {
				result.add(dsName);
			}
		}

		return (String[])result.toArray(new String[result.size()]);

	}

	private List getActionRst(List list,Object[] objs) {

		// Returns the elements of objs that also appear in list, in objs order. Returns null when
		// either side is empty.
		if (list == null || list.isEmpty() || objs == null || objs.length == 0) return null;

		List l1 = new ArrayList(Arrays.asList(objs));
		l1.retainAll(list);

		return l1;
	}



	/**
	 * Verifies whether the specified crosstab can be converted to chart.
	 *<pre>
	 * @param rptSetId	The id of the report set.
	 * @param rptName	The name of the report.
	 * @param tableName	The name of the crosstab.
	 * @param viewName	The keyword of the report engine.
	 *</pre>
	 * @exception JRScheduleException
	 */
	@Override
	public boolean canConvertToChart(String rptSetId, String rptName, String tableName, String viewName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.canConvertToChart()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + tableName);
		}

		JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}

		JetRptReport report = clearStack(clearReport(rptSetId, rptName), viewName).getReportView();
		JetObject tmpTable = report.nameToObject(tableName);
		if (!(tmpTable instanceof JetRptCTCrossTab)) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{tableName}, null);
			JRLog.error(2, 86024, new String[]{tableName}, e);
			throw e;
		}

		JetRptCTCrossTab crossTab = (JetRptCTCrossTab)tmpTable;
		DataSet dataSet = ReportTools.getDataSet(crossTab);
		if (dataSet == null) return false;

		Vector vChildren = crossTab.getChildren();

		int dimensionCount = 0;//header fields
		int categoryCount = 0;//aggregate fields
		boolean hasNumericDimension = false;
		boolean hasNonNumericAggregate = false;


		int DCType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(crossTab);
		for (int i=0;i<vChildren.size();i++){
			Object field = vChildren.elementAt(i);

			if (field instanceof JetRptCTHdDBField) {
				dimensionCount++;

				String fieldColumnName = ((JetRptCTHdDBField)field).columnName.get();
				// For container type 2, header fields are looked up by blColumnName instead of
				// columnName.
				if (DCType == 2 ){
					fieldColumnName = ((JetRptCTHdDBField)field).blColumnName.get();
				}
				JetUResourceEntity dsResource = (JetUResourceEntity)dataSet.getResourceByName(fieldColumnName);
				int sqlType = format(dsResource);

				hasNumericDimension = hasNumericDimension || getActualDataLevel(sqlType);
			}

			if (field instanceof JetRptCTAggInfo) {
				String blColumnName = ((JetRptCTAggInfo)field).blColumnName.get();
				String fieldName = ((JetRptCTAggInfo)field).field.get();
				int sqlType = 0;
				if (blColumnName != null && blColumnName.trim().length() != 0) {
					DataElementInfo deInfo = (DataElementInfo)addDataContainer(report, dataSet, blColumnName);
					JetUResourceEntity dsREntity = filter(report, dataSet, deInfo);
					sqlType = format(dsREntity);
					if (deInfo instanceof MeasureInfo) {
						String funcName = ((MeasureInfo)deInfo).getAggFunction();
						// For a measure, the result type of its aggregate function decides, not
						// the column type.
						sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(funcName, sqlType);
					}
					hasNonNumericAggregate = hasNonNumericAggregate || !getActualDataLevel(sqlType);
					categoryCount++;

				} else if (fieldName != null && fieldName.trim().length() != 0) {

					sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(),dataSet.getDataSourceName(),dataSet.getQueryName(),false,fieldName);

					String funcName = ((JetRptCTAggInfo)field).aggFunc.get();
					sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(funcName, sqlType);

					hasNonNumericAggregate = hasNonNumericAggregate || !getActualDataLevel(sqlType);
					categoryCount++;
				}

			}

		}
		// A single non-numeric aggregate rules out the chart.
		if (hasNonNumericAggregate) return false;

		//needs at least one header field and more than one field in total
		if ((dimensionCount + categoryCount) > 1 && dimensionCount > 0) {
			if (categoryCount == 0) {//without aggregate fields a numeric header field is required
				if (hasNumericDimension) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		} else {
			return false;
		}


	}

	/**
	 * Checks whether the specified chart can be converted to crosstab.
	 */
	@Override
	public boolean canConvertToCrosstab(String rptSetId, String rptName, String chartName, String viewName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.canConvertToCrosstab()..., rptSetId: " + rptSetId + " rptName: " + rptName + " compName: " + chartName);
		}

		JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e;
		}

		JetRptReport report = clearStack(clearReport(rptSetId, rptName), viewName).getReportView();
		JetObject tmpChart = report.nameToObject(chartName);
		if (!(tmpChart instanceof JetRptChartPlatform)) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{chartName}, null);
			JRLog.error(2, 86024, new String[]{chartName}, e);
			throw e;
		}

		JetRptChartPlatform chartPlatform = (JetRptChartPlatform)tmpChart;
		DataSet dataSet = ReportTools.getDataSet(chartPlatform);
		if (dataSet == null) return false;


		Vector blNodes = getBLNode(chartPlatform.getDefinition());
		int dataContainerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(chartPlatform);
		// Only container type 2 looks fields up. For other types dsResource stays null and the
		// loop always ends in true.
		boolean isSingle = dataContainerType == 2;
		for (int i=0; i<blNodes.size(); i++) {
			String fieldName = (String)blNodes.elementAt(i);
			JetUResourceEntity dsResource = null;

			if (isSingle) {
				DataElementInfo deInfo1 = (DataElementInfo)addDataContainer(report, dataSet, fieldName);
				dsResource = filter(report, dataSet, deInfo1);
			}

			if (dsResource instanceof JetUFormula) {
				int formulaType = ReportTools.getFormulaType(dataSet.getCurrentUniverse(),dataSet.getDataSourceName(), (JetUFormula)dsResource);
				// A formula of type 104 is allowed; any other formula type rules out the crosstab.
				if (formulaType == 104) {
					continue;
				} else {
					return false;
				}
			}

		}

		return true;
	}




	/**
	 * Returns whether the sqlType is one of the numeric JDBC types.
	 */
	private boolean getActualDataLevel(int sqlType){

		switch (sqlType) {
			case Types.BIGINT :
			case Types.DECIMAL :
			case Types.NUMERIC :
			case Types.SMALLINT :
			case Types.REAL :
			case Types.INTEGER :
			case Types.DOUBLE :
			case Types.FLOAT :
			case Types.TINYINT:
				return true;
			default:
				return false;
		}
	}

	/**
	 * Stops layout of the current view of the given report and waits until its engine has finished.
	 *<pre>
	 * @param rptSetId	The id of the report set.
	 * @param rptName	The name of the report.
	 *</pre>
	 */
	@Override
	public ReportRst stopLayout(String rptSetId, String rptName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
			"DesignService.stopLayout()..., rptSetId: " + rptSetId
			);
		}
		// An unknown id is only logged. The method returns null in every case.
		JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			return null;
		}

		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		// rptName is used directly as the report id.
		String reportId = rptName;
		JetRptReport report = reportSet.getReport(reportId);
		String viewName = report.getCurViewName();

		ReportSetCenter reportSetCenter = rptSetEngine.getReportSetCenter();
		ReportViewCenter reportViewCenter = reportSetCenter.getReportViewCenter(reportId,viewName);
		JReportEngine reportViewEngine = reportViewCenter.getReportViewEngine();
		reportViewEngine.stopLayoutOnly();

		JCommunicator comm = (JCommunicator)reportViewEngine.getCommunicator();
		// Wait until the engine has finished.
		synchronized (this) {
			while (!comm.isEngineFinished()) {
				try {
					this.wait(WAIT_INTERVAL);
				} catch (InterruptedException e) {}
			}
		}

		return null;
	}
}
