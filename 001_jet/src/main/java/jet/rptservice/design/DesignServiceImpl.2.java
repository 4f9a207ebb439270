package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.RSDBurstingProvidor;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.RuntimeInfo;

public class DesignServiceImpl implements DesignService {

	private final int ALIGNMENT_VER_STR_NAMES = 1;
	private final int DBFIELD = 3;

	/**
	 * Report set id to JREngine, read by every entry point.
	 */
	private Hashtable DETAILINFO = new Hashtable();

	/**
	 * Report set ids accepted by openReRunReport and openBurstingRSDReport.
	 */
	private Vector DIMENSION = new Vector();
	/**
	 * Scene id, as a string, to the BreakPoint saved when an open stops to ask for new parameters.
	 */
	private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
	private static int NAME_TYPE_DIMENSION = 0;

	private JBusinessLogic NAME_TYPE_DYNAMIC_FORMULA = null;

	/**
	 * If the report is not valid, run the report. Else only set the active
	 * report.
	 *
	 * @param rptSetId
	 *            String : an unique identifier for the report set.
	 * @param rptName
	 *            String : the name identifies the report in the report set.
	 * @return ReportRst
	 */
	@Override
	public ReportRst activeReportSheet(String rptSetId, String rptName) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignService.activeReportSheet()..., rptSetId : "
							+ rptSetId + " rptName: " + rptName);
		}

		// DETAILINFO maps a report set id to its JREngine; an unknown id gives status 3 with code
		// 250001.
		JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRScheduleException scheduleException = new JRScheduleException(250001, new String[]{rptSetId}, null);
			return new ReportRst(rptSetId, rptName, null, 3, scheduleException, this);
		}
		JRptSetEngine setEngine = engine.getRptSetEngine();

		JetRptReportSet reportSet = setEngine.getReportSet();
		reportSet.setCurReportId(rptName);
		String viewName = reportSet.getReport(rptName).getCurViewName();
		ReportViewCenter reportCenter = setEngine.getReportViewEngine(rptName,
				viewName).getReportViewCenter();

		// The force-expired table is cleared on every activation, even when the report is valid
		// and is not rerun.
		reportCenter.getForceExpiredTable().clearFET();
		if (!reportCenter.isReportValid()) {
			if (setEngine.isDHTML()) {
				if (setEngine.isDhtmlPipeline() || setEngine.isOnDemandReport()) {
					JReportEngine itemEngine = setEngine.getReportViewEngine(rptName, viewName);
					if (itemEngine != null) {
						JCommunicator communicator = (JCommunicator) itemEngine.getCommunicator();
						if (communicator != null) {
							//if stop on demand report, just stop layout
							if (setEngine.isOnDemandReport())
								itemEngine.stopLayoutOnly();

							communicator.waitStreamEngineFinished();
						}
					}
				}
			}

			NAME_TYPE_SUMMARY(reportCenter);
			setEngine.runReport(rptName, viewName);
		}

		ReportRst reportResult = new ReportRst(rptSetId, rptName, viewName,
				0, null, this);

		Tools.logTrace(6, "End of DesignService.activeReportSheet().");
		return reportResult;
	}

	/**
	 * Open the report in the set and return the reportResult.
	 *
	 * @param rptSetId
	 *            String
	 * @param rptNames
	 *            String[]
	 * @param curPos
	 *            int : the position of the report name that will be active.
	 * @return ReportRst
	 */
	@Override
	public ReportRst openReportSheets(String rptSetId, String[] rptNames,
			int curPos, Map RuntimeInfos) {
		if (JRLog.isTrace(6))
			JRLog
					.trace(6,
							"DesignService.openReportSheet()..., rptSetId : "
									+ rptSetId + " rptNames: "
									+ Tools.toString(rptNames)
									+ " curIndex: " + curPos);

		if (rptNames == null || rptNames.length == 0) {
			JRLog.error(1, "rptNames is null or length is zero.");
			JRScheduleException scheduleException = new JRScheduleException(
					250004);
			return new ReportRst(rptSetId, null, null,
					3, scheduleException, this);
		}

		// A curPos of -1 is allowed and keeps the report set's current report and view; any other
		// value must index into rptNames.
		if (curPos < -1 || curPos >= rptNames.length) {
			JRLog.error(1, "invalid curIndex, index out of bound.");
			JRScheduleException scheduleException = new JRScheduleException(
					250004);
			return new ReportRst(rptSetId, null, null,
					3, scheduleException, this);
		}

		JREngine engine = (JREngine) DETAILINFO.get(rptSetId);
		if (engine == null) {
			JRLog.error(1, "invalid parameter, code: 250001");
			JRScheduleException scheduleException = new JRScheduleException(
					250001, new String[]{rptSetId}, null);
			// With curPos of -1 no report name is reported back.
			return new ReportRst(rptSetId, curPos >= 0 ? rptNames[curPos] : null, null,
					3, scheduleException, this);
		}
		JRptSetEngine setEngine = engine.getRptSetEngine();
		ReportSetCenter reportSetCenter = setEngine.getReportSetCenter();

		JetRptReportSet reportSet = setEngine.getReportSet();

		// The parameter buffer is cloned before prepareParamBuff runs, so the keys present before
		// this open can be told apart from the ones it adds.
		Hashtable oldParams = (Hashtable) setEngine.getParamsBuffer().clone();
		String[] oldDataSetNames = reportSetCenter.getDataSetNames();
		ArrayList oldDataSetNameList;
		if (oldDataSetNames == null) {
			oldDataSetNameList = new ArrayList();
		} else {
			oldDataSetNameList = new ArrayList(Arrays.asList(oldDataSetNames));
		}

		String curRptName = reportSet.getCurReportId();

		String curViewName = reportSet.getCurReport().getCurViewName();

		// viewNames is a two-dimension Vector, viewNames[0] record the view
		// names related to rptNames[0].
		Vector[] viewNames = new Vector[rptNames.length];
		// Each opened report is reset to status 0 and contributes exactly one view, its current
		// view, so viewNames[i] has one element here.
		for (int i = 0; i < rptNames.length; i++) {
			viewNames[i] = new Vector();
			JetRptReport report = reportSet.getReport(rptNames[i]);
			report.setStatus(0);

			String viewName = report.getCurViewName();

			viewNames[i].addElement(viewName);
			if (curPos != -1 && curPos == i) {
				curRptName = rptNames[i];
				curViewName = viewName;
				reportSet.setCurReportId(curRptName);
			}
		}

		// set RuntimeInfo
		if (RuntimeInfos != null && !RuntimeInfos.isEmpty()) {
			Object[] objs = RuntimeInfos.keySet().toArray();
			for (int i = 0; i < objs.length; i++) {
				String rptName = (String) objs[i];
				int pos = Tools.getIndex(rptName, rptNames);
				if (pos >= 0) {
					RuntimeInfo info = (RuntimeInfo) RuntimeInfos.get(rptName);
					for (int j = 0; j < viewNames[pos].size(); j++) {
						setEngine.setRuntimeInfo(rptName,
								(String) viewNames[pos].elementAt(j), info);
					}
				}
			}
		}

		// The engines are prepared, preinitialized and then initialized, in that order. A preinit
		// failure returns status -1 before initRunEngineAbsolute runs.
		setEngine.prepareReportEngines(rptNames, viewNames);

		// init each engine
		try {
			setEngine.preinitEngineAbsolute(rptNames, viewNames);
		} catch (EngingPreinitException x) {
			JRLog.error(1, "a error occurs during preiniting engine.");
			JRScheduleException rse = new JRScheduleException(x);
			return new ReportRst(rptSetId, curRptName, curViewName, -1, rse, this);
		} catch (JRScheduleException jex) {
			JRLog.error(1, "a error occurs during preiniting engine.");
			return new ReportRst(rptSetId, curRptName, curViewName, -1, jex, this);
		}

		setEngine.initRunEngineAbsolute(rptNames, viewNames);

		for (int i = 0; i < rptNames.length; i++) {

			for (int j = 0; j < viewNames[i].size(); j++) {
				String viewName = (String) viewNames[i].elementAt(j);
				JReportEngine reportEngine = setEngine.getReportViewEngine(
						rptNames[i], viewName);
				// The data set center is refreshed from each view only after all engines are
				// initialized.
				setEngine.getReportSetCenter().refreshDataSetCenter(
						reportEngine.getReportViewCenter());
			}
		}

		Vector usedDataSetVector = reportSetCenter.getUsedDataSet(rptNames,
				viewNames);
		// A null result becomes an empty array, so no data set actions are built below and
		// BreakPoint gets a count of 0.
		String[] usedDataSetNames = usedDataSetVector == null ? new String[0]
				: (String[]) usedDataSetVector
						.toArray(new String[0]);

		Map rdcContainDSCMap = new HashMap();
		for (int i = 0; i < rptNames.length; i++) {

			for (int j = 0; j < viewNames[i].size(); j++) {
				String viewName = (String) viewNames[i].elementAt(j);
				containDataContainer(rdcContainDSCMap, rptNames[i], viewName);
			}
		}

		// get The ReportSetActionResult
		Map reportSetActionResult = new HashMap();

		// Every action result built in this method is stored under the single key "0".
		String rdcName = String.valueOf(0);

		if (usedDataSetNames.length > 0) {
			List dsarList = new ArrayList();
			for (int index = 0; index < usedDataSetNames.length; index++) {
				// A data set not used before this open gets action 1, type 0. A known one is
				// listed only when it still needs init: 3 for an SQL query, else 1 for a cube
				// query. SQL is checked first.
				if (!oldDataSetNameList.contains(usedDataSetNames[index])) {
					dsarList.add(new DataSetActionResult(
							usedDataSetNames[index],
							1,
							0));

				} else {
					DataSetCenter center = reportSetCenter
							.getDataSetCenter(usedDataSetNames[index]);
					BreakPoint breakPoint = null;
					int queryType = 0;
					if (center.needInitQuery()) {
						queryType = 3;// sql
					} else if (center.needInitCubeQuery()) {
						queryType = 1;
					}

					if (queryType != 0) // sql query or cube query needs init
						dsarList.add(new DataSetActionResult(
								usedDataSetNames[index],
								3, queryType));

				}
			}
			if (!dsarList.isEmpty()) {
				DataSetActionResult[] dsars = (DataSetActionResult[]) dsarList
						.toArray(new DataSetActionResult[dsarList.size()]);
				ActionRst actionResult = new ActionRst(curRptName, curViewName,
						null, dsars, setEngine.getReportSetCenter());
				ReportSetActionResult rsar = actionResult.getReportSetActionResult();
				reportSetActionResult.put(rdcName, rsar);
			}
		}

		// Maps each report name to its view vector; a repeated name keeps only its last vector.
		Hashtable prepareParams = new Hashtable();
		for (int i = 0; i < rptNames.length; i++) {
			prepareParams.put(rptNames[i], viewNames[i]);
		}
		try {
			setEngine.prepareParamBuff(prepareParams);
		} catch (JRScheduleException rse) {
			return new ReportRst(rptSetId, curRptName, null,
					3, rse, this);
		}

		Hashtable newParams = setEngine.getParamsBuffer();

		// has new param details displays in the open report sheets
		if (oldParams.size() != newParams.size()) {
			Hashtable newParamDesc = new Hashtable();
			Vector newParamValue = new Vector();
			Enumeration enu = newParams.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				if (!oldParams.containsKey(key)) {
					ParamDesc pd = (ParamDesc) newParams.get(key);
					newParamValue.addElement(pd);
					newParamDesc.put(key, pd);
				}
			}

			JRScheduleException rse = null;
			Hashtable oldParamsClone = new Hashtable();
			// This map is filled from the new buffer, so it holds every current parameter, old and
			// new, when handed to RelatedParamManager.
			oldParamsClone.putAll(newParams);

			for (int i = 0; i < newParamValue.size(); i++) {
				ParamDesc pd = (ParamDesc) newParamValue.elementAt(i);
				try {
					setEngine.SetShowValueForOneParamDesc(pd);
				} catch (SQLException sx) {
					rse = new JRScheduleException(
							220052,
							new String[]{sx.getMessage()}, sx);
				} catch (ClassNotFoundException cx) {
					rse = new JRScheduleException(
							220014, cx);
				} catch (InvalidParameterException ix) {
					rse = new JRScheduleException(
							220014, ix);
				}
			}

			// Every new parameter is tried even after a failure; rse keeps only the last failure,
			// and any failure ends the call with status -1.
			if (rse != null) {
				return new ReportRst(rptSetId, curRptName, curViewName,
						-1, rse, null);

			}

			RelatedParamManager relatedParamManager = new RelatedParamManager(
					setEngine, oldParamsClone, newParamDesc);
			ParamDesc[] pds = null;
			try {
				pds = relatedParamManager.setChoiceValues(setEngine.getJdbcDriversCfg());
			} catch (SQLException sx) {
				rse = new JRScheduleException(
						220052,
						new String[]{sx.getMessage()}, sx);
			} catch (ClassNotFoundException cx) {
				rse = new JRScheduleException(
						220014, cx);
			} catch (InvalidParameterException ix) {
				rse = new JRScheduleException(
						220014, ix);
			}

			if (rse != null) {
				return new ReportRst(rptSetId, curRptName, curViewName,
						3, rse, null);
			}

			List sortedParams = ObjectLogicFactory.getReportSetLogic()
					.getSortParameters(setEngine.getReportSet(), null);
			int sceneID = classfyResourceNames();
			JRInteractionException interactionException = new JRInteractionException(
					1, relatedParamManager.sortParamDescs(
							pds, sortedParams), relatedParamManager);
			interactionException.setSceneId(sceneID);

			BreakPoint oops = new BreakPoint(usedDataSetNames,
					usedDataSetNames.length, rptNames, viewNames, curRptName,
					curViewName, reportSetActionResult);
			oops.setRptSetId(rptSetId);
			// The BreakPoint is stored under the same scene id that is set on the returned
			// interaction exception, with status 5, so the two can be matched later.
			NAME_TYPE_DETAILINFO.put(String.valueOf(sceneID), oops);
			return new ReportRst(rptSetId, curRptName, curViewName,
					5, interactionException, null);
		}

		// A failing run is turned into status 4 instead of being thrown, and access control below
		// still runs.
		ReportRst rst = null;
		try {
			rst = runReport(rptSetId, usedDataSetNames, 0, rptNames, viewNames,
					curRptName, curViewName, reportSetActionResult);
		} catch (JRScheduleException jex) {
			rst = new ReportRst(rptSetId, curRptName, curViewName, 4, jex, null);
		}

		getAccessController(setEngine, rptNames, viewNames);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.openReportSheets(), return: " + rst);

		return rst;
	}

	/**
	 * run the report.
	 *
	 * @param params
	 * @return ReportRst
	 */
	@Override
	public ReportRst openReRunReport(Hashtable params) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.openReRunReport(), params: "
							+ DBFIELD(params));

		String saveFileName = (String) params.get("save_file_name");
		String rptSetId = (String) params.get("rpt_set_id");
		// Only ids listed in DIMENSION are accepted; any other id, or a missing one, returns null
		// instead of a ReportRst.
		if (rptSetId == null || !DIMENSION.contains(rptSetId)) {
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}

		ALIGNMENT_VER_STR_NAMES(params);

		JREngine curEngine = (JREngine) DETAILINFO.get(rptSetId);
		curEngine.runReport(saveFileName);

		// A nonzero engine error code is passed back as the result status, together with the
		// engine's thread error.
		if (curEngine.getEngineErrorCode() != 0) {
			Throwable e = curEngine.getThreadError();

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "errorCode: " + curEngine.getEngineErrorCode());
				JRLog.trace(6, "Exception: " + e);
				JRLog.trace(6, "status: "
						+ curEngine.getStatus() + " reason: "
						+ curEngine.getReason());
				JRLog.trace(6, "The .rsd file isn't opened !");
			}

			return new ReportRst(rptSetId, null, null,
					curEngine.getEngineErrorCode(), curEngine.getThreadError(),
					null);
		}

		JetRptReportSet reportSet = curEngine.getRptSetEngine().getReportSet();
		String[] rptNameAndViewNames = ReportTools.getCurrentReportName(reportSet);
		String curReportId = rptNameAndViewNames[0];
		String curViewId = rptNameAndViewNames[1];

		JetRptReport report = reportSet.getReport(curReportId);
		// A nonzero status means the current report is not open; this gives status 0 with no
		// report or view name.
		if (report.getStatus() != 0) {
			Tools.logTrace(6,
					"The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, null);
		}

		JRptSetEngine rptSetEngine = curEngine.getRptSetEngine();

		// The names are captured before the run. getAccessController below uses the names
		// collected after the run, while equals uses these earlier ones.
		String[] rptNames = rptSetEngine.getReportNames();
		Vector[] viewNames = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			viewNames[i] = new Vector();
			String[] vns = rptSetEngine.getReportEngine(rptNames[i])
					.getViewNames();
			for (int j = 0; j < vns.length; j++) {
				viewNames[i].addElement(vns[j]);
			}
		}

		ReportRst rst = NAME_TYPE_SPECIALFIELD(rptSetId, curReportId, curViewId);

		// collect the report and view names again after the run
		String[] newRptNames = rptSetEngine.getReportNames();
		Vector[] newViewNames = new Vector[newRptNames.length];
		for (int i = 0; i < newViewNames.length; i++) {
			newViewNames[i] = new Vector();
			String[] vns = rptSetEngine.getReportEngine(newRptNames[i])
					.getViewNames();
			for (int j = 0; j < vns.length; j++) {
				newViewNames[i].addElement(vns[j]);
			}
		}

		getAccessController(rptSetEngine, newRptNames, newViewNames);

		// equals is called only outside the DHTML pipeline and on-demand modes.
		if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
			equals(rptSetEngine, rptNames, viewNames);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End of DesignService.openReRunReport(). return:\n: " + rst);

		return rst;
	}

	/**
	 * run the bursting report. Returns null when the report set id is
	 * invalid.
	 *
	 * @param params
	 *            Hashtable
	 * @return ReportRst
	 */
	@Override
	public ReportRst openBurstingRSDReport(Hashtable params) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.openBurstingRSDReport(), params: "
							+ DBFIELD(params));

		RSDBurstingProvidor bursting = (RSDBurstingProvidor) params
				.get("bursting_rsd_providor");
		String rptSetId = (String) params.get("rpt_set_id");
		if (rptSetId == null || !DIMENSION.contains(rptSetId))

		{
			JRLog.error(1, "invalid report set id: " + rptSetId);
			return null;
		}

		ALIGNMENT_VER_STR_NAMES(params);

		JREngine curEngine = (JREngine) DETAILINFO.get(rptSetId);
		curEngine.runPLSReportResult(bursting);

		if (curEngine.getEngineErrorCode() != 0) {
			Throwable e = curEngine.getThreadError();

			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "errorCode: " + curEngine.getEngineErrorCode());
				JRLog.trace(6, "Exception: " + e);
				JRLog.trace(6, "status: "
						+ curEngine.getStatus() + " reason: "
						+ curEngine.getReason());
				JRLog.trace(6, "The .rsd file isn't opened !");
			}

			return new ReportRst(rptSetId, null, null,
					curEngine.getEngineErrorCode(), curEngine.getThreadError(),
					null);
		}

		JetRptReportSet reportSet = curEngine.getRptSetEngine().getReportSet();
		String[] rptNameAndViewNames = ReportTools.getCurrentReportName(reportSet);
		String curReportId = rptNameAndViewNames[0];
		String curViewId = rptNameAndViewNames[1];

		JetRptReport report = reportSet.getReport(curReportId);
		// A nonzero status means the current report is not open; this gives status 0 with no
		// report or view name.
		if (report.getStatus() != 0) {
			Tools.logTrace(6,
					"The current report isn't opened in the report set.");
			return new ReportRst(rptSetId, null, null, 0, null, null);
		}

		JRptSetEngine rptSetEngine = curEngine.getRptSetEngine();

		// Captured before the run. The names collected afterwards go to getAccessController, while
		// these go to equals.
		String[] rptNames = rptSetEngine.getReportNames();
		Vector[] viewNames = new Vector[rptNames.length];
		for (int i = 0; i < rptNames.length; i++) {
			viewNames[i] = new Vector();
			String[] vns = rptSetEngine.getReportEngine(rptNames[i])
					.getViewNames();
			for (int j = 0; j < vns.length; j++) {
				viewNames[i].addElement(vns[j]);
			}
		}

		ReportRst rst = NAME_TYPE_SPECIALFIELD(rptSetId, curReportId, curViewId);

		// collect the report and view names again after the run
		String[] newRptNames = rptSetEngine.getReportNames();
		Vector[] newViewNames = new Vector[newRptNames.length];
		for (int i = 0; i < newViewNames.length; i++) {
			newViewNames[i] = new Vector();
			String[] vns = rptSetEngine.getReportEngine(newRptNames[i])
					.getViewNames();
			for (int j = 0; j < vns.length; j++) {
				newViewNames[i].addElement(vns[j]);
			}
		}

		getAccessController(rptSetEngine, newRptNames, newViewNames);

		if (!rptSetEngine.isDhtmlPipeline() && !rptSetEngine.isOnDemandReport()) {
			equals(rptSetEngine, rptNames, viewNames);
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignService.openBurstingRSDReport(). return:\n: "
							+ rst);

		return rst;
	}

	/**
	 * Reverse lookup in DETAILINFO by identity. Returns null when the engine is not stored,
	 * otherwise the first key found that holds that exact instance.
	 */
	private String NAME_TYPE_DIMENSION(JREngine engine) {
		if (DETAILINFO == null || !DETAILINFO.contains(engine)) {
			return null;
		}
		Enumeration keys = DETAILINFO.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (DETAILINFO.get(key) == engine) {
				return key;
			}
		}
		return null;
	}

	private void runReport(String rptSetId, String rptName, String viewName,
			JSubLinkContainer linkContainer,
			JDetailContainer detailContainer,
			boolean runImmediately) {

		Tools.logTrace(6, "DesignServiceImpl.runReport()...");

		JREngine engine = (JREngine) this.DETAILINFO.get(rptSetId);
		JRptSetEngine setEngine = engine.getRptSetEngine();
		JReportEngine reportEngine = setEngine.getReportViewEngine(rptName,
				viewName);
		String[] filledReportId = null;

		// Type 1 uses link info and a link container, type 2 uses master-detail info and a detail
		// container. For any other type filledReportId stays null and no container is set.
		if (setEngine.getType() == 1) {
			LinkInfo linkInfo = setEngine.getLinkInfo();
			filledReportId = this.NAME_TYPE_DYNAMIC_FORMULA(setEngine, rptName, viewName,
					linkInfo, null);
			reportEngine.setLinkContainer(linkContainer);
		} else if (setEngine.getType() == 2) {
			MasterDetailInfo masterDetailInfo = setEngine.getMasterDetailInfo();
			filledReportId = this.NAME_TYPE_DYNAMIC_FORMULA(setEngine, rptName, viewName,
					null, masterDetailInfo);
			reportEngine.setDetailContainer(detailContainer);
		}

		// When the run is not immediate, it is run through the action results only if some data
		// container actions were produced; otherwise nothing runs.
		if (runImmediately) {
			setEngine.runReport(rptName, viewName);
		} else {
			DataContainerActionResult[] contaionActionResults = getActionManager(
					filledReportId, 4, 31);

			if (contaionActionResults != null && contaionActionResults.length > 0) {
				ActionRst actionResult = new ActionRst(rptName, viewName,
						contaionActionResults, null,
						setEngine.getReportSetCenter());
				ReportSetActionResult reportSetActionResult = actionResult
						.getReportSetActionResult();

				Map reportSetActionResultMap = new HashMap();
				reportSetActionResultMap.put(field(String.valueOf(0)),
						reportSetActionResult);

				this.runReport(rptSetId, rptName, viewName,
						reportSetActionResultMap);
			}
		}

		Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
	}

	/**
	 * Returns the instance names of the query data containers behind the formula names. Returns
	 * null for a type other than 1 or 2, or when there are no formula names. Objects without a
	 * query container are skipped, so the result can be shorter than formulaNames.
	 */
	private String[] NAME_TYPE_DYNAMIC_FORMULA(JRptSetEngine setEngine,
			String rptName, String viewName, LinkInfo linkInfo,
			MasterDetailInfo masterDetailInfo) {
		JReportEngine reportEngine = setEngine.getReportViewEngine(rptName,
				viewName);
		String[] formulaNames = null;
		if (setEngine.getType() == 1) {
			formulaNames = this.NAME_TYPE_FORMULA(linkInfo);
		} else if (setEngine.getType() == 2) {
			formulaNames = this.NAME_TYPE_DYNAMIC_MEASURE(masterDetailInfo);
		}
		if (formulaNames == null) {
			return null;
		}
		Vector reportdcName = new Vector();

		ReportViewCenter reportView = reportEngine.getReportViewCenter();
		for (int i = 0; i < formulaNames.length; i++) {
			JetRptObject rdc = (JetRptObject) reportView
					.getOriReportView().nameToObject(formulaNames[i]);
			JetRptDataContainer jrdc = reportView.getQueryDataContainer(rdc);
			if (jrdc != null) {
				reportdcName.addElement(jrdc.getInstName());
			}
		}

		return (String[]) reportdcName.toArray(new String[reportdcName
				.size()]);

	}

}
