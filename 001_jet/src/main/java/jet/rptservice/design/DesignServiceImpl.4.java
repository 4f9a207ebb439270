package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.RptSetIdGenerator;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.BLException;

/**
 * Results use these status codes: 0 ok, -1 engine or schedule failure, 3 choice values could not
 * be loaded, 4 a join path must be chosen, 5 detail parameters must be entered.
 */
public class DesignServiceImpl implements DesignService {
	
	private final int CHAR_DESC = 2;
	private final int DBFIELD = 3;
	/**
	 * Maps a report set id to its JREngine. openDetailReport registers new detail engines here,
	 * and clearDetailEngine removes them again.
	 */
	private Hashtable DETAILINFO = new Hashtable();
	
	private int NAME_TYPE_DBFIELD = 0;
	/**
	 * Maps a scene id, as a String, to the BreakPoint saved when a run stops to ask the user
	 * something. The sceneId set on the interaction exception is the key for resuming.
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
	private static int NAME_TYPE_DIMENSION = 0;

	public ReportRst openDetailReport(Hashtable params) 
	{
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.openDetailReport()..., params = " + DBFIELD(params));
		String rptSetId = (String) params.get("rpt_set_id");
		String rptName = (String) params.get("rpt_name");
		LinkRecordInfo link_info = (LinkRecordInfo) params.get("link_info");
		String parentViewKey = (String) params.get("engine_keyword");
		String viewName = booleanValue(rptSetId, rptName);
		String objectName = link_info.getObjectName();
		if(JRLog.isTrace(6))
		JRLog.trace(6, "rptSetId: " + rptSetId + " rptName: " + rptName + " viewName: " + viewName 
		  + " objectName: " + objectName);
		
		// rptSetId must already be registered in DETAILINFO, otherwise jr is null here.
		JREngine jr = (JREngine) DETAILINFO.get(rptSetId);
		JRptSetEngine re = jr.getRptSetEngine();
		JReportEngine je = re.getReportViewEngine(rptName, re.getReportSet().getReport(rptName).getCurViewName());
		JReportEngine parentEngine = null;
		try {
			// engine_keyword has to resolve to a live view engine of the master, because
			// parentEngine is used without a further check below.
			parentEngine = je.getReportViewCenter().getRptViewEngine(parentViewKey);
		} catch (JRSInvalidParameterException e) {
			e.printStackTrace();
		}
		JRptSetEngine parent_re = parentEngine.getRptSetEngine();
		JetRptObject jetObj = (JetRptObject) re.getReportViewEngine(rptName, viewName).getReport().nameToObject(
				objectName);

		MasterDetailInfo mdInfo = null;
		try {
			mdInfo = new MasterDetailInfo(jetObj);
		} catch (JRScheduleException e) {
			JRLog.error(1, "", e);
			return null;
		}
		mdInfo.setParentQueryDCName(parentEngine.getReportViewCenter().getQueryDataContainer(jetObj).getInstName());
		
		JRecord record = link_info.getRecord();
		JDetailContainer links = new JDetailContainer(mdInfo, record);
		int helperIndex = 1;
		
		JetRptReportSet jrs = null;
		String helper = null;
		String key_engine = null;
		ParamDesc[] nparams = null;
		JREngine drEngine = parent_re.getReportSetCenter().getReportViewCenter(rptName, viewName).getDetailReportEngine(
				objectName);
		boolean isNew = false;
		// No detail engine is cached for this object yet. Load the detail report set, create an
		// engine and register it under a fresh key; isNew later decides on prompting and initRun.
		if (drEngine == null) {
			isNew = true;
			try {
				String realPath = (String) params.get("real_path");
				// Makes sure the directory ends in a separator before the file name is appended,
				// e.g. "rpt" becomes "rpt/" + name.
				if (!realPath.endsWith(File.separator))
					realPath += File.separator;
				jrs = ReportTools.loadReportSet(realPath + mdInfo.getDetailRptSetName(), "", false, parent_re
						.getUniverse());
			} catch (ReadFailureException e) {
				JRLog.error(1, "", e);
				return null;
			}
			key_engine = getReportId();

			drEngine = EngineManager.createDetailReportEngine(jrs, parentEngine, objectName, mdInfo, params);
			if (drEngine != null) {
				drEngine.setReportName(mdInfo.getDetailRptSetName());
				DETAILINFO.put(key_engine, drEngine);
			} else {
				// Creation failed; nothing was registered, so there is nothing to undo.
				return null;
			}
		} else {
			jrs = drEngine.getRptSetEngine().getReportSet();
			key_engine = NAME_TYPE_DIMENSION(drEngine);
		}

		String reportName = mdInfo.getDetailRptName();
		// An empty or missing detail report name falls back to the set's current report. It is
		// written back so every later call uses the same name.
		if (mdInfo.getDetailRptName() == null || mdInfo.getDetailRptName().equals("")) {
			reportName = jrs.getCurReportId();
			mdInfo.setDetailRptName(reportName);
		}
		String _viewName = mdInfo.getDetailViewName();
		// The same fallback applies to the view, taken from the detail report resolved just above.
		if (mdInfo.getDetailViewName() == null || mdInfo.getDetailViewName().equals("")) {
			_viewName = jrs.getReport(mdInfo.getDetailRptName()).getCurViewName();
			mdInfo.setDetailViewName(_viewName);
		}

		// status 0 marks the current report/view, 1 the others
		if (reportName != jrs.getCurReportId()) {
			String[] reportNames = jrs.getAllReportsName();
			for (int i = 0; i < reportNames.length; i++) {
				String[] rptViews = jrs.getAllRptViewNames(reportNames[i]);
				JetRptReport report = jrs.getReport(reportNames[i]);
				if (reportName.equals(reportNames[i]))
					report.setStatus(0);
				else
					report.setStatus(1);

				for (int j = 0; j < rptViews.length; j++) {
					JetRptView jrv = report.getViewObject(rptViews[j]);
					if (rptViews[j].equals(_viewName))
						jrv.setStatus(0);
					else
						jrv.setStatus(1);
				}
			}
			jrs.setCurReportId(reportName);
		}


		JRptSetEngine drptSetEngine = drEngine.getRptSetEngine();
		JReportEngine vEngine = drptSetEngine.getReportViewEngine(mdInfo.getDetailRptName(), mdInfo
				.getDetailViewName());
		ReportViewCenter vc = vEngine.getReportViewCenter();
		JetRptObject parentObject = (JetRptObject) parentEngine.getReport().nameToObject(link_info.getObjectName());
		JetRptDataContainer parentDC = parentEngine.getReportViewCenter().getQueryDataContainer(parentObject);
		ActiveMastDetailExecutor aExecutor = null;
		try {
			// The executor is built from the master's group trees and the tree and node index of
			// the clicked record. A stop request is returned as status -1 with code 220042.
			aExecutor = MasterDetailAPITools.createActiveExecutor(NAME_TYPE_MEASURE(parentEngine, parentObject),
					link_info.getGroupTreeIndex(), link_info.getGroupNodeIndex(), parentObject, parentDC, link_info
							.getRecord());
		} catch (JRStopEngineException e) {
			return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), -1,
					new JRScheduleException(220042, e), null);
		} catch (JRScheduleException e) {
			return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), -1, e, null);
		}

		vc.setMasterExecutor(aExecutor);
		vc.setSyncMasterDetail(true);

		// Only a newly created detail engine asks for parameters; a reused one keeps its earlier
		// values.
		if (isNew) {
			ParamDesc[] params1 = drptSetEngine.getInteractParameters();
			nparams = null;
			Vector masterparams = mdInfo.getParaInDetail();
			Vector allParams = new Vector();
			// parameters supplied by the master report are not asked for again
			for (int i = 0; i < params1.length; i++) {
				// Names are upper-cased before lookup, so the master parameter list only matches
				// upper-case names.
				String name = params1[i].getName().toUpperCase();
				if (masterparams.indexOf(name) == -1) {
					allParams.add(params1[i]);
				}
			}
			params1 = new ParamDesc[allParams.size()];
			for (int i = 0; i < allParams.size(); i++) {
				params1[i] = (ParamDesc) allParams.get(i);
			}
			nparams = null;
			// When every parameter comes from the master, nothing is asked and the report runs at
			// once.
			if (params1 != null && params1.length > 0) {
				nparams = drptSetEngine.getAllParameters(params1);

				Vector pd = drptSetEngine.getParameters();
				int sceneId = classfyResourceNames();
				Hashtable dailog1 = new Hashtable();
				Hashtable dailog2 = new Hashtable();
				for (int i = 0; i < pd.size(); i++) {
					ParamDesc param = (ParamDesc) pd.get(i);
					// If names differ only in case, the later parameter replaces the earlier one.
					dailog1.put(param.getName().toUpperCase(), param);
				}
				for (int i = 0; i < nparams.length; i++) {
					dailog2.put(nparams[i].getName().toUpperCase(), nparams[i]);
				}

				RelatedParamManager paramMgr = new RelatedParamManager(drptSetEngine, dailog1, dailog2);
				JRScheduleException excp = null;
				try {
					paramMgr.setChoiceValues(parent_re.getJdbcDriversCfg());
				} catch (SQLException e2) {
					excp = new JRScheduleException(220052, new String[] { e2.getMessage() }, e2);
				} catch (ClassNotFoundException e2) {
					excp = new JRScheduleException(220014, e2);
				} catch (InvalidParameterException e2) {
					excp = new JRScheduleException(220014, e2);
				}

				// Choice values could not be loaded, so status 3 is returned and no BreakPoint is
				// saved.
				if (excp != null) {
					return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(),
							3, excp, null);
				}

				JRInteractionException e5 = new JRInteractionException(1, nparams,
						paramMgr);
				e5.setSceneId(sceneId);

				String[] dnames = NAME_TYPE_PARAMETER(drptSetEngine.getAllDataSetName());
				Vector views = new Vector();
				views.addElement(mdInfo.getDetailViewName());
				BreakPoint bkp = new BreakPoint(dnames, 0, new String[] { mdInfo.getDetailRptName() },
						new Vector[] { views }, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), null);
				bkp.setRptSetId(key_engine);
				bkp.setLinkRecordInfo(link_info);
				// The BreakPoint records the detail report, its view and the link record, so the
				// run can continue once the user answers.
				NAME_TYPE_DETAILINFO.put(String.valueOf(sceneId), bkp);
				// Status 5: the run is deferred until the parameter values come back.
				return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(),
						5, e5, this);
			}
		}
		aExecutor.current();
		Map paramValue = links.getParamValues();
		// Link values are applied only when there are some. On a new engine initRun and the data
		// set refresh follow the values, so the first run sees them.
		if (paramValue != null && !paramValue.isEmpty()) {
			try {
				drptSetEngine.setParamValues(paramValue);
			} catch (JRScheduleException e) {
				return new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), -1, e, null);
			}
			if (isNew) {
				vEngine.initRun();
				drptSetEngine.getReportSetCenter().refreshDataSetCenter(vEngine.getReportViewCenter());
			}
		}
		runReport(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), null, links, isNew);
		// A thread error is only logged. The result is still built and carries the engine error
		// code.
		if (drEngine.getThreadError() != null) {
			JRLog.error(1, "", drEngine.getThreadError());
			JRLog.error(1, "run report failed.");
		}

		Tools.logTrace(6, "run report ok");
		int engineErrorCode = drEngine.getEngineErrorCode(mdInfo.getDetailRptName());
		Throwable threadErorr = null;
		if (engineErrorCode != 0) {
			threadErorr = NAME_TYPE_DBFIELD(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName());
		}

		ReportViewCenter vViewCenter = drEngine.getRptSetEngine().getReportViewEngine(
				mdInfo.getDetailRptName(), mdInfo.getDetailViewName()).getReportViewCenter();
		// After the run the detail view center is tied to the master again: link info, sync flag
		// and executor.
		vViewCenter.setMasterDetailInfo(mdInfo);
		vViewCenter.setLinkRecordInfo(link_info);
		vViewCenter.setSyncMasterDetail(true);
		vViewCenter.setMasterExecutor(aExecutor);

		String[] repNames = new String[] { mdInfo.getDetailRptName() };
		Vector[] rptviews = new Vector[] { new Vector() };
		rptviews[0].addElement(mdInfo.getDetailViewName());
		getAccessController(drEngine.getRptSetEngine(), repNames, rptviews);
		ReportRst rst = new ReportRst(key_engine, mdInfo.getDetailRptName(), mdInfo.getDetailViewName(), engineErrorCode, threadErorr, this);
		Tools.logTrace(6, "End of DesignService.openDetailReport(), return: " + rst);

		return rst;
	}

	/**
	 * Returns null when the object has no query container or no current queries. Otherwise there
	 * is one group tree per query index, 0..n-1.
	 */
	private Group[] NAME_TYPE_MEASURE(JReportEngine engine, JetRptObject object) throws JRStopEngineException,
			JRScheduleException {
		JetRptDataContainer queryDC = engine.getReportViewCenter().getQueryDataContainer(object);
		if (queryDC == null)
			return null;
		List queryIds = engine.getCurQueryIds(queryDC);
		if (queryIds != null && !queryIds.isEmpty()) {
			// one group tree per current query
			Group[] groups = new Group[queryIds.size()];
			for (int i = 0; i < groups.length; i++) {
				groups[i] = engine.getGroupTree(queryDC, i);
			}
			return getBasedResource(groups);
		}
		return null;
	}

	/**
	 * Every element must be a String, or the array copy fails.
	 */
	private String[] NAME_TYPE_PARAMETER(Enumeration names) {
		Vector nameList = new Vector();
		while (names.hasMoreElements()) {
			nameList.addElement(names.nextElement());
		}
		return (String[]) nameList.toArray(new String[0]);
	}

	public void clearDetailEngine(String parentRptSetId, String parentRptName, String parentViewName)
	{
		if(JRLog.isTrace(6))			
		JRLog.trace(6, "DesignService.clearDetailEngine()..., rptSetId: " + parentRptSetId + " rptName: " + parentRptName + " fieldName: " + parentViewName);
		
		// The third argument is the key the detail engine is stored under in the view center,
		// which is the object name in openDetailReport.
		JRptSetEngine pse = ((JREngine) DETAILINFO.get(parentRptSetId)).getRptSetEngine();
		JReportEngine je = pse.getReportViewEngine(parentRptName, pse.getReport(parentRptName).getCurViewName());
		ReportViewCenter vc = je.getReportViewCenter();

		JREngine re = vc.getDetailReportEngine(parentViewName);

		vc.removeDetailReportEngine(parentViewName);

		// The first entry holding the same engine is removed and then cleared. The break stops the
		// enumeration right after the removal.
		Enumeration keys = DETAILINFO.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			JREngine reobj = (JREngine) DETAILINFO.get(key);
			
			if(re.equals(reobj)) {
				DETAILINFO.remove(key);
				reobj.clearEngine();
				break;
			}
		}
	}


	/**
	 * model is the index of the first data set to check. A resumed run passes the index saved in
	 * its BreakPoint, so it does not ask again for data sets already handled.
	 */
	private ReportRst runReport(String rptSetId, String[] datasetNames, int model, String[] repNames,
			Vector[] rptviews, String singleRptName, String singleViewName, Map dataContainers) 
		throws JRScheduleException
	{
		if(JRLog.isTrace(6))			
		JRLog.trace(6, "DesignService.runReport()..., rptSetId: " + rptSetId + " dataSetName: " + Tools.toString(datasetNames));
					
		JRptSetEngine rse = ((JREngine) DETAILINFO.get(rptSetId)).getRptSetEngine();

			String rptName = singleRptName;
			String viewName = singleViewName;
			if(rptName == null)
				rptName = rse.getReportSet().getCurReportId();
			if(viewName == null)
				viewName = rse.getReport(rptName).getCurViewName();
		

		JetRptReportSet rs = rse.getReportSet();
		// A model outside 0..length-1 skips the join path check completely.
		if (datasetNames != null && datasetNames.length > 0 && model >= 0 && model < datasetNames.length) {
			for (int i = model; i < datasetNames.length; i++) {
				JetRptDataSet rds = rs.getDataSet(datasetNames[i]);
				// only on-demand data sets need a join path
				if (rds.getMappingListSrc() != 4)
					continue;
				JetRptOnDemandDataSet rods = (JetRptOnDemandDataSet) rds;
				String[] joinNames = (String[]) rods.getJoinNames().toArray(new String[0]);
				String[] dbFields = rse.getDbFieldPass1FormulaNames(rds.getInstName());
				String[] path = null;
				try {
					path = DataTools.chkJoinPath(rse.getUniverse(), rds.getDataSourceName(), rds.getQueryName(),
							joinNames, dbFields);
				} catch (BLException e) {
					throw new JRScheduleException(250005, e);
				}
				if (path != null && path.length != 0) {
					// several possible paths: the user has to choose one
					if (path.length != 1) {
						// The BreakPoint keeps index i, so the run resumes at this data set once a
						// path is chosen.
						int sceneId = classfyResourceNames();
						JRInteractionException e = new JRInteractionException(0, path);
						e.setSceneId(sceneId);
						BreakPoint bkp = new BreakPoint(datasetNames, i, repNames, rptviews, singleRptName,
								singleViewName, dataContainers);
						bkp.setRptSetId(rptSetId);
						NAME_TYPE_DETAILINFO.put(String.valueOf(sceneId), bkp);
						return new ReportRst(rptSetId, rptName, viewName, 4, e, null);
					}
					if(JRLog.isTrace(6))
					JRLog.trace(6, "add join path: " + path[0]);
					// A single candidate path is added without asking.
					rods.addJoinName(path[0]);
				}
			}
		}

		HashMap ndataContainers = new HashMap();
		// repNames and rptviews are parallel arrays: rptviews[i] lists the views of repNames[i].
		for (int i = 0; i < repNames.length; i++) {
			for (int j = 0; j < rptviews[i].size(); j++) {
				String view = (String) rptviews[i].elementAt(j);
				// A report/view pair given twice is entered once.
				if (!contains(ndataContainers, repNames[i], view)) {
					containDataContainer(ndataContainers, repNames[i], view);
				}
			}
		}

		contains(rse, rptName, viewName, dataContainers, ndataContainers);
		containsKey(rse, rptName, viewName, dataContainers);

		rse.runReport(repNames, rptviews);
		ReportRst rst = NAME_TYPE_SPECIALFIELD(rptSetId, singleRptName, singleViewName);
		// This step is skipped for DHTML pipeline and on-demand reports.
		if(!rse.isDhtmlPipeline() && !rse.isOnDemandReport())
			equals(rse, repNames, rptviews);

		return rst;
	}

	private ReportRst NAME_TYPE_SPECIALFIELD(String rptSetId, String singleRptName, String singleViewName) {
		JREngine je = (JREngine) DETAILINFO.get(rptSetId);
		if (je == null)
			return null;
			
		int engineErrorCode = je.getEngineErrorCode(singleRptName);
		Throwable threadErorr = null;
		if (engineErrorCode != 0) {
			threadErorr = NAME_TYPE_DBFIELD(rptSetId, singleRptName, singleViewName);
			return new ReportRst(rptSetId, singleRptName, singleViewName, engineErrorCode, threadErorr, null);
		}

		// Only a successful result carries this service. An error result gets null instead.
		return new ReportRst(rptSetId, singleRptName, singleViewName, 0, null, this);
	}

	private void NAME_TYPE_SUMMARY(ReportViewCenter cc) {
		// For a subreport engine, walk up to the main view and clear from there. The main center
		// and all its subreports are cleared together.
		if (cc.getReportViewEngine() instanceof JSubReportEngine) {
			JSubRptSetEngine srse = (JSubRptSetEngine) cc.getReportViewEngine().getRptSetEngine();
			NAME_TYPE_SUMMARY(srse.getMainViewEngine().getReportViewCenter());
			return;
		}
		JSubReportEngine[] drs = cc.getAllSubReportEngine();
		// index -1 stands for the given center itself, then each subreport
		for (int i = -1; i < drs.length; i++) {
			ReportViewCenter vc = i == -1 ? cc : drs[i].getReportViewCenter();
			vc.clearActionRst();
		}
	}

	/**
	 * singleRptName must hold at least one name; the result reports the first one with its current
	 * view.
	 */
	private ReportRst runReport(String rptsetId, String[] singleRptName) {
		JREngine je = (JREngine) DETAILINFO.get(rptsetId);
		je.runReport(Tools.toVector(singleRptName));
		return new ReportRst(rptsetId, singleRptName[0], je.getReportSet().getReport(singleRptName[0]).getCurViewName(), 0,
				null, this);
	}

	public ReportRst runReportForRsd(String rptsetId) {
		if(JRLog.isTrace(6))			
		JRLog.trace(6, "DesignService.runReportForRsd()..., rptSetId: " + rptsetId);
		JRptSetEngine rse = ((JREngine) DETAILINFO.get(rptsetId)).getRptSetEngine();
		JetRptReportSet jrs = rse.getReportSet();
		String[] reportNames = rse.getReportNames();
		Vector[] rptViews = new Vector[reportNames.length];
		// Every view of every report is collected, so the whole set runs in one call.
		for(int i = 0; i < reportNames.length; i++) {
			JRSReportEngine re = rse.getReportEngine(reportNames[i]);
			Vector vvector = new Vector();
			rptViews[i] = vvector;
			String[] viewNames = re.getViewNames();
			for(int j = 0; j < viewNames.length; j++) {
				vvector.add(viewNames[j]);
			}
		}
		rse.runReport(reportNames, rptViews);
		
		Tools.logTrace(6, "end of DesignService.runReportForRsd().");
		return new ReportRst(rptsetId, jrs.getCurReportId(), jrs.getCurReport().getCurViewName(), 0, null, this);
	}

	public Vector getParameter(Hashtable params) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getParameter()..., params = " + params);
		JREngine jrEngine = null;
		Vector vector = null;
		String rptSetId = (String) params.get("rpt_set_id");
		// Without an id a temporary engine is registered under a fresh id just for this read.
		// finally exits and removes it even when the read fails, and vector is then null.
		if (rptSetId == null) {
			String key = RptSetIdGenerator.getRptSetId();
			jrEngine = new JREngine();
			DETAILINFO.put(key, jrEngine);
			CHAR_DESC(key, params);
			try {
				vector = jrEngine.getReportParams();
			} catch (Exception e) {
				JRLog.error(1, "", e);
			} finally {
				jrEngine.exit();
				DETAILINFO.remove(key);
			}
		} else {
			// With an id the engine stays registered. On failure the error is logged and null is
			// returned.
			jrEngine = (JREngine) DETAILINFO.get(rptSetId);
			try {
				vector = jrEngine.getReportParams();
			} catch (Exception e) {
				JRLog.error(1, "", e);
				JRLog.error(1, "get parameters", e);
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.getParameter(),return: "+vector);
		return vector;
	}

	public JetRptReportSet getReportSetById(String rptsetid) {
		JREngine je = (JREngine) DETAILINFO.get(rptsetid);
		// An unknown id gives null rather than an exception.
		if (je == null) 
		{
			if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getReportSet, rptSetId: " + rptsetid + " jrEngine is null.");
			return null;
		}
		return je.getReportSet();
	}

	public JetRptReportSet getReportSetByName(String name) 
	{
		return null;
	}
	public Vector getReportSheetNames(String rptsetId) 
	{
		return getReportSheetNames(rptsetId, 0);
	}
	public Vector getReportSheetNames(String rptsetId, int type) 
	{		
		return null;
	}	
	    
}
