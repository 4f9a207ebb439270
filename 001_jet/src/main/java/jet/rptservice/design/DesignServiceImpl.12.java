package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.report.JetRptDataContainer;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.BLException;

public class DesignServiceImpl implements DesignService {

	/**
	 * Returns true only if mainRptName is the current report of the set and mainViewName is that
	 * report's current view.
	 */
	private boolean closeRawData(JetRptReportSet reportSet, String mainRptName, String mainViewName) {
		if (!reportSet.getCurReportId().equals(mainRptName)) {
			return false;
		}
		JetRptReport jetRptReport = reportSet.getReport(mainRptName);
		String curViewName = jetRptReport.getCurViewName();
		return curViewName.equals(mainViewName);
	}

	/**
	 * Clears the cached display names of one data set and builds a refresh result for every view
	 * with containers bound to it. Returns null when the engine has no center for that name.
	 */
	private ReportSetActionResult columnName(JRptSetEngine rptSetEngine, String dataSetName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.refreshDataSet()..., rptSetEngine: " + rptSetEngine + " dataSetName: " + dataSetName);
		}
		ReportSetActionResult result = null;
		DataSetCenter dsCenter = rptSetEngine.getReportSetCenter().getDataSetCenter(dataSetName);
		if (dsCenter != null) {
			dsCenter.clearCachedDisplayNameValuese();
			boolean isRootRptSetEngine = !(rptSetEngine instanceof JSubRptSetEngine);
			DataSetActionResult dataSetActionResult = new DataSetActionResult(dataSetName, 4, 3);

			ArrayList rptActionResultList = new ArrayList();
			Vector rptViewEngines = rptSetEngine.getAllReportViewEngines();
			for (int i = 0; i < rptViewEngines.size(); i++) {
				ReportViewCenter rvc = ((JReportEngine) rptViewEngines.elementAt(i)).getReportViewCenter();
				// True only when this view is the report set's current report and current view.
				boolean isCurrentRawData = closeRawData(rptSetEngine.getReportSet(), rvc.getRptCenter().getRptName(), rvc.getViewName());// 判断是不是当前的raw data report
				String[] dcNames = rvc.getAllDataContainerNames();
				ArrayList filteredDc = new ArrayList();
				for (int j = 0; j < dcNames.length; j++) {
					JetRptDataContainer data = (JetRptDataContainer) rvc.getOriReportView().nameToObject(dcNames[j]);
					DataSet ds = ReportTools.getDataSet(data);
					if (ds != null && ds.getName().equals(dataSetName)) {
						filteredDc.add(dcNames[j]);
					}
				}
				// Views with no container on this data set get no ReportActionResult.
				if (!filteredDc.isEmpty()) {
					String[] containerNames = (String[]) filteredDc.toArray(new String[filteredDc.size()]);
					DataContainerActionResult[] drarray = getActionManager(containerNames, 4, 31);
					ReportActionResult rar = new ReportActionResult(drarray, rvc);
					// only a root engine's view that is not the current one keeps the action result
					if (isRootRptSetEngine && !isCurrentRawData) {
						rvc.setActionRst(new ReportSetActionResult(new DataSetActionResult[] { dataSetActionResult }, new ReportActionResult[] { rar }));
					}
					rptActionResultList.add(rar);
				}
			}
			ReportActionResult[] rarArray = (ReportActionResult[]) rptActionResultList.toArray(new ReportActionResult[rptActionResultList.size()]);
			result = new ReportSetActionResult(new DataSetActionResult[] { dataSetActionResult }, rarArray);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.refreshDataSet(), return: " + result);
		}
		return result;
	}

	/**
	 * 清空所有data set(包括sub report的data set)的cachedDisplayNameValuese，并生成刷新用的action result
	 */
	private Map compareTo(JRptSetEngine rptSetEngine) {
		Tools.logTrace(6, "DesignService.refreshDataSets()...");
		JetRptReportSet jetRptReportSet = rptSetEngine.getReportSet();
		String curReportId = jetRptReportSet.getCurReportId();
		String curViewName = jetRptReportSet.getReport(curReportId).getCurViewName();
		Vector rptViewEngines = rptSetEngine.getAllReportViewEngines();
		for (int i = 0; i < rptViewEngines.size(); i++) {
			JSubRptSetEngine[] subRptSetEngines = ((JReportEngine) rptViewEngines.elementAt(i)).getReportViewCenter().getAllSubRptSetEngine();
			// Index -1 stands for the root engine itself, so the root's data sets are cleared once
			// for each view engine, not just once.
			for (int j = -1; j < subRptSetEngines.length; j++) {
				JRptSetEngine rtEngine = j == -1 ? rptSetEngine : subRptSetEngines[j];
				Enumeration allDataSetNames = rtEngine.getAllDataSetName();
				if (allDataSetNames != null) {
					while (allDataSetNames.hasMoreElements()) {
						String dataSetName = (String) allDataSetNames.nextElement();
						DataSetCenter dsCenter = rtEngine.getReportSetCenter().getDataSetCenter(dataSetName);
						dsCenter.clearCachedDisplayNameValuese();
					}
				}
			}
		}
		HashMap map = new HashMap();// 返回结果: sub report的key和当前view的"0"
		HashMap rarMap = new HashMap();// KeyReportView -> ReportActionResult
		HashMap rsarMap = new HashMap();// JRptSetEngine -> DataSetActionResult[]
		JReportEngine currRptEngine = rptSetEngine.getReportSetCenter().getReportViewCenter(curReportId, curViewName).getReportViewEngine();
		for (int i = 0; i < rptViewEngines.size(); i++) {
			JReportEngine rptEngine = (JReportEngine) rptViewEngines.elementAt(i);
			boolean isActiveEngine = currRptEngine == rptEngine;
			JSubReportEngine[] subReportEngines = rptEngine.getReportViewCenter().getAllSubReportEngine();
			for (int j = -1; j < subReportEngines.length; j++) {// -1 表示主窗口, 0 以后是子窗口
				JReportEngine rptEngine1 = j == -1 ? rptEngine : subReportEngines[j];
				ReportViewCenter rptViewCenter = rptEngine1.getReportViewCenter();
				ReportActionResult rar = null;
				ReportSetCenter reportSetCenter = rptViewCenter.getRptCenter().getRptSetCenter();
				DataSetActionResult[] dsar;
				// Several views can share one report set engine, so its data set results are built
				// once and reused.
				if (rsarMap.containsKey(reportSetCenter.getRptSetEngine())) {
					dsar = (DataSetActionResult[]) rsarMap.get(reportSetCenter.getRptSetEngine());
				} else {
					String[] dsNameArray = reportSetCenter.getDataSetNames();
					dsar = getActionDataContainerNamesWithOp(dsNameArray, 4, 3);
					rsarMap.put(reportSetCenter.getRptSetEngine(), dsar);
				}
				DataContainerActionResult[] drarray = getActionManager(rptViewCenter.getAllDataContainerNames(), 4, 31);
				if (drarray != null && drarray.length > 0) {
					rar = new ReportActionResult(drarray, rptViewCenter);
				}
				String rptName = rptViewCenter.getRptCenter().getRptName();
				String rptViewName = rptViewCenter.getViewName();
				// Main views are keyed by report and view name, so a later view with the same key
				// replaces an earlier one.
				if (!(rptEngine1 instanceof JSubReportEngine)) {
					if (rar != null) {
						rarMap.put(new KeyReportView(rptName, rptViewName), rar);
					}
				} else {
					ReportSetActionResult rsar = null;
					// A sub report gets a result only when it has data containers or data sets.
					if ((drarray == null || drarray.length <= 0) && (dsar == null || dsar.length <= 0)) {
						
					} else {
						rsar = new ReportSetActionResult(dsar, new ReportActionResult[] { rar });
					}
					if (rsar != null) {// dsar和drarray只要有一个不为空即可
						if (isActiveEngine) {
							map.put(field(rptEngine1.getEngineKeyWord()), rsar);
						} else {// 对于非active
							rptViewCenter.setActionRst(rsar);
						}
					}
				}
			}
		}
		DataSetActionResult[] dsarr = (DataSetActionResult[]) rsarMap.get(rptSetEngine);
		// rarArray stays null when no main view had data containers, and dsarr is null when there
		// are no view engines.
		ReportActionResult[] rarArray = rarMap.isEmpty() ? null : (ReportActionResult[]) rarMap.values().toArray(new ReportActionResult[rarMap.size()]);
		ReportSetActionResult rarResult = null;
		if (rarArray != null || (dsarr != null && dsarr.length > 0)) {
			rarResult = new ReportSetActionResult(dsarr, rarArray);
		}
		// Every root view gets the same result object; only the current one is returned, under
		// "0".
		if (rarResult != null) {
			for (int i = 0; i < rptViewEngines.size(); i++) {
				JReportEngine jReportEngine = (JReportEngine) rptViewEngines.elementAt(i);
				if (jReportEngine == currRptEngine) {
					map.put(String.valueOf(0), rarResult);
				} else {// 非当前view直接在ReportViewCenter上设置rarResult
					jReportEngine.getReportViewCenter().setActionRst(rarResult);
				}
			}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.refreshDataSets()..., return " + map);
		}
		return map;
	}
	
	/**
	 * Stops layout of every view except the one named by rptName and viewName.
	 */
	private void compareToIgnoreCase(JRptSetEngine uEng, String rptName, String viewName){
		Vector v = uEng.getAllReportViewEngines();
		if(v!=null){
			for(int i=0;i<v.size();i++){
                JReportEngine rptViewEng = (JReportEngine)v.elementAt(i);
                String thisRptName = rptViewEng.getReportViewCenter().getRptCenter().getRptName();
                String thisViewName = rptViewEng.getReportViewCenter().getViewName();
				if(!thisRptName.equals(rptName)||!thisViewName.equals(viewName)){
					rptViewEng.stopLayoutOnly();
				}
			}
		}
	}
	
	/**
	 * The map holds report name -> Vector of view names.
	 */
	private boolean contains(Map map,String rptName,String viewName){
		if(map==null) return false;
		boolean bool = false;
		if(map.containsKey(rptName)){
			Vector v = (Vector)map.get(rptName);
			if(v!=null&&v.contains(viewName)){
				bool = true;
			}
		}
		return bool;
	}
	
	/**
	 * Ignores null names and never adds the same view twice under one report.
	 */
	private void containDataContainer(Map map,String rptName,String viewName){
		if(rptName==null||viewName==null) return;
		Vector v = null;
		if(map.containsKey(rptName)){
			v = (Vector) map.get(rptName);
		} else {
			v = new Vector();
			map.put(rptName, v);
		}
		if(!v.contains(viewName)){
			v.addElement(viewName);
		}
	}
	
	/**
	 * Only the root result stored under "0" is used. Views listed in dcMap, and the given view,
	 * keep running; every other view with a non-empty result has its layout stopped and receives
	 * the whole result.
	 */
	private void contains(JRptSetEngine uEng, String rptName,String viewName,Map rst, Map dcMap) {
		if ((rst == null) || (!rst.containsKey(String.valueOf(0)))) {
			return;
		}
		
		ReportSetActionResult rsar = (ReportSetActionResult) rst.get(String.valueOf(0));
		ReportActionResult[] rarArray = rsar.getReportActionResults();
		if ((rarArray == null) || (rarArray.length == 0)){
			return;
		}
		
		// A copy is taken so that adding the current view does not change the caller's dcMap.
		Map dcm = new HashMap();
		if (dcMap != null && !dcMap.isEmpty()) {
			dcm.putAll(dcMap);
		}
		
		containDataContainer(dcm,rptName,viewName);
		
		for (int i = 0; i < rarArray.length; i++) {
			// stop layout of the views that are not in dcm and hand them the action result
			if (!rarArray[i].isEmpty()&&(!contains(dcm,rarArray[i].getReportName(), rarArray[i].getViewName()))){
				ReportViewCenter vc = rarArray[i].getReportViewCenter();

				vc.getReportViewEngine().stopLayoutOnly();

				vc.setActionRst(rsar);
			}
		}
	}

	/**
	 * Returns the bitwise OR of the actual data levels of the main view and of every view in a sub
	 * report set; the other root views still go through the container and data set steps but add
	 * nothing to the result. For example, style 1 and goto 7 give 1 | 7 = 7.
	 */
	private int containsKey(JRptSetEngine rptSetEngine, String mainRptName, String viewName, Map mActRst) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.prepareRunReport()..., mainRptName: " + mainRptName + " mActRst: " + mActRst);
		}
		int actOption = 0;
		JReportEngine rptEngine = rptSetEngine.getReportViewEngine(mainRptName, viewName);
		ReportViewCenter vc = rptEngine.getReportViewCenter();
		if (mActRst != null && !mActRst.isEmpty()) {
			Set keys = mActRst.keySet();
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				ReportSetActionResult rsar = (ReportSetActionResult) mActRst.get(key);
				// Each key of mActRst names a view engine reachable from the main view.
				JReportEngine re = vc.getRptViewEngine(key);
				ReportViewCenter tempVC = re.getReportViewCenter();
				JRptSetEngine tempRptSetEngine = re.getRptSetEngine();				
				String rptName = tempVC.getRptCenter().getRptName();
				String tempViewName = tempVC.getViewName();
				if (((tempRptSetEngine instanceof JSubRptSetEngine) || (rptName.equals(mainRptName) && tempViewName.equals(viewName)))) {
					DataContainerActionResult [] dcar=rsar.getDataContainerActionResults(rptName, tempViewName);
					if (dcar != null && dcar.length > 0) {
						for (int i = 0; i < dcar.length; i++) {
							actOption = createDataContainerInfo(actOption, dcar[i].getActualDataLevel());
						}
					}
				}
				JetRptReport r = rsar.getOriView(rptName, tempViewName);
				// Containers with operation 2 are handled on the view engine before their join
				// paths are checked.
				String[] genDCNames = rsar.getActionDataContainerNamesWithOp(rptName, tempViewName, 2);
				if (genDCNames != null && genDCNames.length > 0) {
					changeParamValues(re, genDCNames);
					checkOnTheFlyFormulaGrammar(rptEngine, key, genDCNames, r);
				}
				// Containers at data levels 7, 15 and 31 each have their join paths checked.
				String[] gotoNames = rsar.getActionDataContainerNamesWithDataLevel(rptName, tempViewName, 7);
				if (gotoNames != null) {
					chkJoinPath(re, gotoNames);
				}
				String[] browseNames = rsar.getActionDataContainerNamesWithDataLevel(rptName, tempViewName, 15);
				if (browseNames != null) {
					chkJoinPath(re, browseNames);
				}

				String[] processNames = rsar.getActionDataContainerNamesWithDataLevel(rptName, tempViewName, 31);
				if (processNames != null) {
					chkJoinPath(re, processNames);
				}
				
				Vector allReportViewEngines = tempRptSetEngine.getAllReportViewEngines();
				for (int i = 0; i < allReportViewEngines.size(); i++) {
					ReportViewCenter rvc = ((JReportEngine) allReportViewEngines.elementAt(i)).getReportViewCenter();
					ReportActionResult rar = rsar.getReportActionResult(rvc.getRptCenter().getRptName(), rvc.getViewName());
					if (rar != null)
						cvIExpresstion(rar, rvc);
				}
				
				// The data set steps run in this order for every engine; elementAt is called only
				// for sub report set engines.
				drill(tempRptSetEngine, rsar.getDataSetActionResults());
				doProcess(tempRptSetEngine, rsar.getDataSetActionResults());
				createDefaultRuntimeInfo(tempRptSetEngine, rsar.getDataSetActionResults());
				if (tempRptSetEngine instanceof JSubRptSetEngine) {
					elementAt(tempRptSetEngine, rsar.getDataSetActionResults());
				}
			}
			if (actOption == 1 && (rptSetEngine.isOnDemandReport() || rptSetEngine.isDhtmlPipeline())) {
				// a style action on a DHTML on-demand or pipeline report is run as a layout action
				Tools.logTrace(6, "dhtml ondemand or pipeline, and style action, change to layout action.");
				actOption = 3;
			}
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of DesignService.prepareRunReport(), return: " + createActiveExecutor(actOption));
		}
		return actOption;
	}

	/**
	 * For each report view other than the main one, applies the action results stored on its sub
	 * report views.
	 */
	private void copy(JRptSetEngine rptSetEngine, String mainRptName, String mainViewName) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.prepareRunInvalidSubReport()..., mainRptName: " + mainRptName + " mainViewName: " + mainViewName);
		}
		String[] rptNames = rptSetEngine.getReportNames();
		for (int i = 0; i < rptNames.length; i++) {
			JRSReportEngine re = rptSetEngine.getReportEngine(rptNames[i]);
			String[] viewNames = re.getViewNames();
			for (int j = 0; j < viewNames.length; j++) {
				if (mainRptName.equals(rptNames[i]) && mainViewName.equals(viewNames[j])) {
					continue;
				}
				// invalid sub report
				HashMap tmp = new HashMap();
				JSubReportEngine[] subRptEngArray = re.getViewEngine(viewNames[j]).getReportViewCenter().getAllSubReportEngine();
				// A null sub report array is treated as empty.
				for (int k = 0; subRptEngArray != null && k < subRptEngArray.length; k++) {
					ReportViewCenter rvc = subRptEngArray[k].getReportViewCenter();
					ReportSetActionResult rar = rvc.getActionRst();
					if (rar != null) {
						// Keyed by sub report set engine, so each engine is processed once even
						// when several sub report views share it; the last stored result wins.
						tmp.put((JSubRptSetEngine) (subRptEngArray[k].getRptSetEngine()), rar);
						ReportActionResult rarlt = rar.getReportActionResult(rvc.getRptCenter().getRptName(), rvc.getViewName());
						if (rarlt != null && !rarlt.isEmpty()) {
							String[] dcArray = rarlt.getActionDataContainerNamesWithOp(4);
							chkJoinPath(subRptEngArray[k], dcArray);
							deepDupWithName(rarlt.getDataContainerActionResults(), rvc, rvc.getOriReportView(), rvc.getRootDataContainer());
						}
					}
				}
				if (!tmp.isEmpty()) {
					Iterator iter = tmp.keySet().iterator();
					while (iter.hasNext()) {
						JSubRptSetEngine subRptEngine = (JSubRptSetEngine) iter.next();
						DataSetActionResult[] dsar = ((ReportSetActionResult) tmp.get(subRptEngine)).getDataSetActionResults();
						drill(subRptEngine, dsar);
						doProcess(subRptEngine, dsar);
						createDefaultRuntimeInfo(subRptEngine, dsar);
						elementAt(subRptEngine, dsar);
					}
				}
			}
		}
		Tools.logTrace(6, "End of DesignService.prepareRunInvalidSubReport().");
	}

	/**
	 * Applies style NLS only to views whose combined level is exactly 1 (style only). Returns true
	 * if any such call returned true.
	 */
	private boolean createAccessController(JRptSetEngine rptSetEngine, String mainRptName, String viewName, Map mActRst) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.applyStyleNls()..., mainRptName: " + mainRptName + " mActRst: " + mActRst);
		}
		boolean bool = false;
		JReportEngine rptEngine = rptSetEngine.getReportViewEngine(mainRptName, viewName);
		ReportViewCenter vc = rptEngine.getReportViewCenter();
		if (mActRst != null && !mActRst.isEmpty()) {
			Set keys = mActRst.keySet();
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				ReportSetActionResult rsar = (ReportSetActionResult) mActRst.get(key);
				JReportEngine re = vc.getRptViewEngine(key);
				ReportViewCenter tempVC = re.getReportViewCenter();
				JRptSetEngine tempRptSetEngine = re.getRptSetEngine();
				
				String rptName = tempVC.getRptCenter().getRptName();
				String tempViewName = tempVC.getViewName();
				if ((tempRptSetEngine instanceof JSubRptSetEngine) || (rptName.equals(mainRptName) && tempViewName.equals(viewName))) {
					int actOption = 0;
					DataContainerActionResult [] dcar=rsar.getDataContainerActionResults(rptName, tempViewName);
					if (dcar != null && dcar.length > 0) {
						for (int i = 0; i < dcar.length; i++) {
							actOption = createDataContainerInfo(actOption, dcar[i].getActualDataLevel());
						}
					}
					if(actOption==1){// style only
						JRSReportEngine jsr = tempRptSetEngine.getReportEngine(rptName);
						// The call is placed before "|| bool" so that applyStyleNls runs for every
						// style-only view; with the operands swapped, it would be skipped once
						// bool is true.
						bool = jsr.applyStyleNls(tempViewName)||bool;
					}
				}
			}		
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of DesignService.applyStyleNls(), return: " + bool);
		}
		return bool;
	}
	
	/**
	 * Gives a label for tracing; any value other than the listed levels, such as 5, gives
	 * "unknown".
	 */
	private String createActiveExecutor(int actOption) {
		String actionDes = "unknown";

		switch (actOption) {
		case 31:
			actionDes = "whole_data";
			break;
		case 15:
			actionDes = "browse_data";
			break;
		case 7:
			actionDes = "goto";
			break;
		case 3:
			actionDes = "layout";
			break;
		case 1:
			actionDes = "style";
			break;
		case 0:
			actionDes = "unconfirmed";
			break;
		default:
			break;
		}
		return actionDes;
	}

	/**
	 * The level codes 1, 3, 7, 15 and 31 each contain all the lower ones, so OR-ing them keeps the
	 * widest. For example, 3 | 15 = 15.
	 */
	private int createDataContainerInfo(int complex, int dataLevel) {
		return complex | dataLevel;
	}

	/**
	 * Handles data set results with operation 1, or operation 3 at data level 3, on data sets
	 * whose mapping source is 4. If the check returns any join names, the first one is added.
	 */
	private void createDefaultRuntimeInfo(JRptSetEngine rptSetEngine, DataSetActionResult[] dsar) {
		Tools.logTrace(6, "JRptSetEngine.setDefaultJoinPath()...");
		if (dsar == null || dsar.length == 0)
			return;
		for (int i = 0; i < dsar.length; i++) {
			if ((dsar[i].getOperation() == 1) || ((dsar[i].getOperation() == 3) && (dsar[i].getDataLevel() == 3))) {
				JetRptDataSet dataSet = rptSetEngine.getReportSet().getDataSet(dsar[i].getObjectName());
				if ((dataSet != null) && (dataSet.getMappingListSrc() == 4)) {
					String[] joins = (String[]) ((JetRptOnDemandDataSet) dataSet).getJoinNames().toArray(new String[0]);
					String[] selectedNames = rptSetEngine.getDbFieldPass1FormulaNames(dataSet.getInstName());
					String[] chkJoinNames = null;
					try {
						chkJoinNames = DataTools.chkJoinPath(rptSetEngine.getUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), joins, selectedNames);

					} catch (BLException e) {
						JRLog.error(2, e);
					}
					if (chkJoinNames == null || chkJoinNames.length == 0) {
						continue;
					}
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "add join path: " + chkJoinNames[0]);
					}
					((JetRptOnDemandDataSet) dataSet).addJoinName(chkJoinNames[0]);
				}
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.setDefaultJoinPath().");
	}
}
