package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import jet.JDException;
import jet.cs.util.APIUtil;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.webreport.util.StringUtil;

/**
 * Handlers for viewer actions. Each one reads request parameters from a Hashtable, sends an
 * operation through DispatchMessage, and returns the keys the page needs to refresh or download.
 */
public class DHTMLActLogic {

	/** Jet design service */
	private DesignService ASCENDING = null;

	/**
	 * Resets the master/detail cursor of the sheet when the master report is
	 * shown and the sheet has a detail.
	 * 
	 * @param session
	 *            the session
	 * @param rptSheet
	 *            the report sheet
	 */
	private void TotalPageNum(DHTMLSession session, DHTMLRptSheet rptSheet) {
		// The cursor is reset only when both the master report is shown and the sheet has a
		// detail. The highlight takes the result of the reset.
		if (session.showMasterReport) {
			if (rptSheet.hasDetail()) {
				rptSheet.setHeightLight(rptSheet.getMDTarget().resetCursor(
						ASCENDING.getCommunicator(
								rptSheet.getRptSetId(), rptSheet.getRptId()), rptSheet.getCurPageNum()));
			}
		}
	}

	/**
	 * Sorts the component with the given instance name, depending on its kind.
	 * 
	 * @param qMap
	 *            the request parameters
	 * @param inst
	 *            the component instance name
	 * @param sortList
	 *            the columns to sort by
	 * @param statusList
	 *            the sort directions
	 * @throws JDException
	 *             if the component cannot be sorted
	 */
	private void URI_COLUMN(Hashtable qMap, String inst, String[] sortList,
			String[] statusList) throws ConditionException, JDException, JRScheduleException {
		// The lookup reads rpt_set_id, rpt_name and engine_keyword, while the handlers below
		// dispatch with rptsetid and rptname. The request map has to carry both forms.
		JetRptObject obj = URI_ORDER((String) qMap.get("rpt_set_id"),
				(String) qMap.get("rpt_name"),
				(String) qMap.get("engine_keyword"), inst);
		// The tests run in this order, so if one of these classes extends another listed later,
		// the earlier branch handles it.
		if (obj instanceof JetRptGroupPanel) {
			// group panels are sorted by their mapping name
			URI_OPERATE(qMap, (JetRptGroupPanel) obj, sortList, statusList);
		} else if (obj instanceof JetRptDetailPanel) {
			// sort the section that holds the detail panel
			while (!(obj instanceof JetRptSectionObject)) {
				// A detail panel must have a section among its ancestors. The loop has no other
				// exit, and a null parent would fail the test and then be dereferenced.
				obj = (JetRptObject) obj.getParent();
			}
			URI_LOGIC(qMap, obj, sortList, statusList);
		} else if (obj instanceof JetRptCTHdDBField) {
			URI_ISDATASET(qMap, (JetRptCTHdDBField) obj, sortList, statusList);
		} else if (obj instanceof JetRptNewTable) {
			URI_LOGIC(qMap, obj, sortList, statusList);
		} else if (obj instanceof JetRptSectionObject) {
			URI_LOGIC(qMap, obj, sortList, statusList);			
		}
		else {
			// Any other kind ends here. So does a name that matched nothing, because null fails
			// every instanceof test.
			throw new JDException();
		}
	}

	/**
	 * Applies the sort conditions to the expression of a component.
	 * 
	 * @param qMap
	 *            the request parameters
	 * @param inst
	 *            the component instance name
	 * @param sortList
	 *            the columns to sort by
	 * @param statusList
	 *            the sort directions
	 */
	private void URI_COMPONENT(Hashtable qMap, String inst, String[] sortList,
			String[] statusList) throws ConditionException, JDException, JRScheduleException {
		Hashtable expressionParams = null;
		int operation = 48;
		// qMap is the caller's map and is changed in place.
		qMap.put("comp_name", inst);
		String sessionID = (String) qMap.get("sessionid");
		String rptSetID = (String) qMap.get("rpt_set_id");
		String rptName = (String) qMap.get("rpt_name");
		IExpression expression = DExpression.setSortConditions(RptToolkit
				.getExpression(ASCENDING,rptSetID, rptName, null, inst), sortList, statusList);
		// Hashtable rejects null values, hence the check. With no expression, any
		// filter_expression already in qMap stays.
		if (expression != null)
			qMap.put("filter_expression", expression);
		DispatchMessage(sessionID, rptSetID, rptName, operation, qMap,
				expressionParams, (String) qMap.get("resumeAction"));
	}

	/**
	 * Sets the sort type of a crosstab header field.
	 * 
	 * @param qMap
	 *            the request parameters
	 * @param ctHdDBField
	 *            the crosstab header field
	 * @param sortList
	 *            the columns to sort by
	 * @param statusList
	 *            the sort directions, at most one
	 * @throws JDException
	 *             if more than one sort direction is given
	 */
	private void URI_ISDATASET(Hashtable qMap,
			JetRptCTHdDBField ctHdDBField, String[] sortList, String[] statusList)
			throws JDException {
		Hashtable expressionParams = null;
		String[] insts = new String[1];
		String[] fields = null;
		String[] sortTypes = null;
		insts[0] = ctHdDBField.getInstName();
		// handle the sort param
		if (sortList != null && statusList != null) {
			// Crosstab header fields take exactly one sort column. An empty or longer statusList
			// throws, and only sortList[0] is read, so it must hold at least one entry.
			if (statusList.length == 1) {
				fields = new String[1];
				sortTypes = new String[1];
				// Any value other than the ascending constant, compared ignoring case, becomes
				// DESCENDING.
				if (statusList[0]
						.equalsIgnoreCase(DHTMLConstant.ASCENDING)) {
					sortTypes[0] = "ASCENDING";
				} else {
					sortTypes[0] = "DESCENDING";
				}
				fields[0] = sortList[0];
			} else {
				if (JDLog.isError(2)) {
					JDLog
							.error(2, 2910285);
				}
				throw new JDException(910065);
			}
		} else {
			// With no sort input, empty arrays are sent so that field_name and sort_type are
			// always present.
			fields = new String[0];
			sortTypes = new String[0];
		}
		// Here comp_name is a String array; the other handlers put a single String under the same
		// key.
		qMap.put("comp_name", insts);
		qMap.put("field_name", fields);
		qMap.put("sort_type", sortTypes);
		DispatchMessage((String) qMap.get("sessionid"),
				(String) qMap.get("rptsetid"), (String) qMap.get("rptname"),
				67, qMap,
				expressionParams, (String) qMap.get("resumeAction"));

	}

	/**
	 * Sets the sort columns of a section.
	 * 
	 * @param qMap
	 *            the request parameters
	 * @param sectionObject
	 *            the section
	 * @param sortList
	 *            the columns to sort by
	 * @param statusList
	 *            the sort directions
	 */
	private void URI_IS_TOPN(Hashtable qMap,
			JetRptSectionObject sectionObject, String[] sortList,
			String[] statusList) throws JDException {
		Hashtable expressionParams = null;
		qMap.put("comp_name", sectionObject.getInstName());
		// A sort container is added only when both lists are non-empty. Otherwise the request is
		// dispatched without sort_container.
		if (sortList != null && statusList != null && sortList.length >= 1
				&& statusList.length >= 1) {
			JetRptSortContainer jbSortContainer = new JetRptSortContainer();
			// The loop runs over sortList's length, so statusList must be at least as long. Extra
			// directions are ignored.
			for (int loop = 0; loop < sortList.length; loop++) {
				jbSortContainer.add(new JetRptSort(sortList[loop], statusList[loop].equalsIgnoreCase(DHTMLConstant.ASCENDING)));
			}
			qMap.put("sort_container", jbSortContainer);
		}
		DispatchMessage((String) qMap.get("sessionid"),
				(String) qMap.get("rptsetid"), (String) qMap.get("rptname"),
				82, qMap, expressionParams,
				(String) qMap.get("resumeAction"));
	}

	/**
	 * Sets the sort columns of a report object.
	 * 
	 * @param qMap
	 *            the request parameters
	 * @param jetRptSectionObject
	 *            the report object
	 * @param sortList
	 *            the columns to sort by
	 * @param statusList
	 *            the sort directions
	 */
	private void URI_LOGIC(Hashtable qMap,
			JetRptObject jetRptSectionObject, String[] sortList,
			String[] statusList) throws JDException {
		Hashtable expressionParams = null;
		qMap.put("comp_name", jetRptSectionObject.getInstName());
		// A sort container is added only when both lists are non-empty. Otherwise the request is
		// dispatched without sort_container.
		if (sortList != null && statusList != null && sortList.length >= 1
				&& statusList.length >= 1) {
			JetRptSortContainer jbSortContainer = new JetRptSortContainer();
			// The loop runs over sortList's length, so statusList must be at least as long. Extra
			// directions are ignored.
			for (int loop = 0; loop < sortList.length; loop++) {
				jbSortContainer.add(new JetRptSort(sortList[loop],statusList[loop].equalsIgnoreCase(DHTMLConstant.ASCENDING)));
			}
			qMap.put("sort_container", jbSortContainer);
		}
		DispatchMessage((String) qMap.get("sessionid"),
				(String) qMap.get("rptsetid"), (String) qMap.get("rptname"),
				82, qMap, expressionParams,
				(String) qMap.get("resumeAction"));
	}

	/**
	 * Sets the sort of a group panel.
	 * 
	 * @param qMap
	 *            the request parameters
	 * @param jetRptGroupPanel
	 *            the group panel
	 * @param sortList
	 *            the columns to sort by, the first one is used
	 * @param statusList
	 *            the sort directions, the first one is used
	 */
	private void URI_OPERATE(Hashtable qMap,
			JetRptGroupPanel jetRptGroupPanel, String[] sortList,
			String[] statusList) throws JDException {
		Hashtable expressionParams = null;
		qMap.put("comp_name", jetRptGroupPanel.getInstName());
		if (sortList != null && statusList != null && sortList.length >= 1
				&& statusList.length >= 1) {
			// A group panel takes a single sort key. Only the first column and direction are used,
			// and the direction is sent as the string "true" or "false".
			qMap.put("mapping_name", sortList[0]);
			qMap.put("is_asc", statusList[0]
					.equalsIgnoreCase(DHTMLConstant.ASCENDING) ? "true"
					: "false");
		}
		DispatchMessage((String) qMap.get("sessionid"),
				(String) qMap.get("rptsetid"), (String) qMap.get("rptname"),
				83, qMap, expressionParams,
				(String) qMap.get("resumeAction"));
	}

	/**
	 * Looks up a component of the report by its instance name.
	 */
	private JetRptObject URI_ORDER(String rpt_set_id, String rptName,
			String engKey, String inst) throws JRScheduleException {
		JDLog.indent("send to DesignService");
		if (JDLog.isTrace(5)) {
			JDLog.trace(5,
					5910291);
		}
		if (JDLog.isTrace(5)) {
			JDLog.trace(5,
					34930230, "" + rpt_set_id);
		}
		JDLog.deIndent("send to DesignService");
		JetRptObject jetRptObject = RptToolkit.getComponentByName(
				ASCENDING.getReport(rpt_set_id,rptName,engKey), inst);
		return jetRptObject;
	}

	/**
	 * Applies a filter to the report or to a dataset.
	 * 
	 * @param qMap
	 *            parameters
	 * @return set a response
	 */
	protected Hashtable doFilter(Hashtable qMap, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable filterParams = new Hashtable();
		RptToolkit.pushFilterParam(rptSet, qMap);	
		try {
			String isDataSet = (String) qMap
					.get(DHTMLConstant.URI_ISDATASET);
			int operation;
			// Only the exact lowercase string "true" selects the dataset operation. Absence or any
			// other value uses the report operation.
			if ((isDataSet != null) && isDataSet.equals("true"))
				operation = 47;
			else
				operation = 84;
			Hashtable expressionParams = null;
			// Order of precedence: ready-made engine params in the request, then the filter scene
			// named by sceneid, then params built from the request.
			expressionParams = (Hashtable) qMap
					.get("jrd.param.engparams");
			if (expressionParams == null) {
				String sceneID = (String) qMap
						.get("sceneid");
				UIScene scene = null;
				if (sceneID != null) {
					scene = session.getSceneContainer().getUIScene(sceneID);
				}
				if (scene != null) {
					// The scene has to be a BSFilterScene. Any other type causes a
					// ClassCastException, which the catch wraps in a JDException.
					BSFilterScene bsScene = (BSFilterScene) scene;
					expressionParams = bsScene.toFilterActionParameter();
					String cutScene = (String) qMap
							.get("cut_scene");
					// The parameters are taken before the scene can be destroyed. cut_scene must
					// be present whenever a scene is found.
					if (cutScene.equals("true")) {
						bsScene.destroy();
					}
				} else {
					expressionParams=DHTMLAssembler.getDoFilterParams(ASCENDING, qMap);
				}
			}
			DispatchMessage((String) qMap.get("sessionid"),
					(String) qMap.get("rptsetid"),
					(String) qMap.get("rptname"),
					operation, expressionParams, filterParams, (String) qMap
							.get("resumeAction"));
			filterParams.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
			filterParams.put("targeturi", "actionjsp/refresh.jsp");
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2,
						2910036, e);
			}
			throw new JDException(e);
		}
		// This runs only after a successful dispatch, and it sits outside the try, so its
		// exceptions are not logged or wrapped here.
		TotalPageNum(session, rptSheet);
		return filterParams;
	}

	private Hashtable URI_SUBREPORTKEY(Hashtable qMap) throws JDException {
		try {
			Hashtable resultParams = new Hashtable();
		    // When sceneid is present, the map must also hold the session under "session".
		    DHTMLSession session = (DHTMLSession)qMap.get("session");
		    String sceneID = (String)qMap.get("sceneid");
		    UIScene scene = null;
		    if(sceneID!=null)
		    	scene = session.getSceneContainer().getUIScene(sceneID);
		    Hashtable ht = new Hashtable();
		    if(scene!=null){
		    	// The scene must be a BCFilterScene; a missing expression info simply leaves
		    	// pre_expression out.
		    	IExpressionInfo exp_info = ((BCFilterScene)scene).getIExpressionInfo();
		    	if(exp_info!=null)
		    		ht.put("pre_expression",exp_info);
		    }
    		// comp, rptsetid and rptname are required. A null value makes Hashtable.put throw, and
    		// the catch turns that into a JDException.
    		ht.put("comp_name", (String)qMap.get("comp"));
			String sessionID = (String) qMap.get("sessionid");
			String rptSetID = (String) qMap.get("rptsetid");
			String rptName = (String) qMap.get("rptname");
			String dsid = (String)qMap.get("dsid");
			DHTMLRptSheet rptSheet = (DHTMLRptSheet)qMap.get("rptsheet");
			String cache_key = DToolkit.getSubReportKey(rptSheet,dsid);
			// engine_keyword is optional and is sent only when the sheet has a subreport key for
			// dsid.
			if(cache_key!=null)
				ht.put("engine_keyword", cache_key);
			ht.put("rpt_set_id", rptSetID);
			ht.put("rpt_name", rptName);
			DispatchMessage(sessionID, rptSetID, rptName, 103, ht,
					resultParams, (String) qMap.get("resumeAction"));
			resultParams.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
			resultParams.put("targeturi", "actionjsp/refresh.jsp");
			return resultParams;
		}
		catch (Exception e) {
			e.printStackTrace();
			if (JDLog.isError(2)) {
				JDLog.error(2,
						2910048, e);
			}
			throw new JDException(e);
		}
	}
	/***
	 * The function "print" implements the printing output to different file types.
	 * 
	 * @param dparam
	 *            the print parameters
	 * @param session
	 *            the session
	 * @param rpt_set
	 *            the report set
	 * @param rpt_sheet
	 *            the report sheet
	 * @return the download or redirect information
	 */
	private Hashtable print(Hashtable dparam, DHTMLSession session,
			DHTMLRptSet rpt_set, DHTMLRptSheet rpt_sheet) throws JDException {
		DHTMLService.getInstance().getDHTMLConfig();
		long startTime = 0;
		long endTime = 0;
		Hashtable result_ht = new Hashtable();
		try {
			// remove rather than get, so these keys are consumed and not passed on with dparam.
			String page_range = (String) dparam.remove("pageRange");
			String print_type = (String) dparam.remove("printType");
			int[] page_array = null;

			// A missing range or "all" leaves page_array null, and then no page_number_list is
			// sent. The same happens when "pages" is neither a String nor a String array.
			if (page_range != null) {
				if (!page_range.equals("all")) {
					if (page_range.equals("currentPage")) {
						page_array = new int[] { rpt_sheet.getCurPageNum() };
					} else if (page_range.equals("pages")) {
						Object pages = dparam.remove("pages");
						if (pages instanceof String) {
							page_array = StringUtil.parseInt((String) pages);
						} else if (pages instanceof String[]) {
							page_array = StringUtil.parseInt((String[]) pages);
						}
					}
				}
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String reportSetID = (String) dparam.remove("rptsetid");
			String rptName = (String) dparam.remove("rptname");
			Hashtable ht_hide = new Hashtable();
			RuntimeInfo rt_info = EngineRuntimeInfo.createDefaultRuntimeInfo();
			rt_info.setHighPrecision(true);
			ht_hide.put("runtime_info", rt_info);

			ht_hide.put("rpt_set_id", reportSetID);
			ht_hide.put("rpt_name", rptName);
			if (page_array != null){
				ht_hide.put("page_number_list", page_array);
			}
			// printType is required. Only pdf and html set an export type.
			if (print_type.equals("pdf")) {
				ht_hide.put("export_type", String.valueOf(2));
				// PDF output is collected in memory and returned as bytes. HTML output is written
				// to a file under the sheet's path instead.
				ht_hide.put("export_stream", baos);
				rt_info.setExportStyleGroup(getChartDatasetSequence(2));
			} else if (print_type.equals("html")) {
				ht_hide.put("export_type", String.valueOf(0));
				rt_info.setExportStyleGroup(getChartDatasetSequence(0));
				String templateName = rpt_sheet.getRptId();
				// The timestamp keeps file names apart. For example, report id r1 at 1234 ms gives
				// r11234.html.
				String exportFileName = templateName + System.currentTimeMillis() + ".html";
				ht_hide.put("export_file_name", rpt_sheet.getPath()
						+ File.separator + exportFileName);	
				ht_hide.put("resolution",String.valueOf(APIUtil.getScreenResolution()));

				// Stored here so the redirect URL below can read the same name back.
				result_ht.put("open_filename", exportFileName);

				// Browser types 0 and 5 map to 0, 3 maps to 2, and 1 maps to 1. Any other type
				// sends no browser key.
				if (rpt_sheet.getBrowserType() == 0
						|| rpt_sheet.getBrowserType() == 5) {
					ht_hide.put("browser", String
							.valueOf(0));
				} else if (rpt_sheet.getBrowserType() == 3) {
					ht_hide.put("browser", String
							.valueOf(2));
				} else if (rpt_sheet.getBrowserType() == 1) {
					ht_hide.put("browser", String
							.valueOf(1));
				}
				ht_hide.put("b_toc", "false");
				ht_hide.put("b_no_margin", "true");
				ht_hide.put("b_hyperlink", "false");
				ht_hide.put("b_pageno", "false");
				ht_hide.put("b_chart_applet", "false");
				ht_hide.put("b_multi_file", "false");
				ht_hide.put("b_inc_drill_down_file", "false");
			}

			JDLog.indent("send to DesignService");
			if (JDLog.isTrace(5)) {
				JDLog.trace(5,
						5910291);
			}
			if (JDLog.isTrace(5)) {
				JDLog.trace(5, 34930231, ""
						+ ht_hide);
			}
			JDLog.deIndent("send to DesignService");

			ReportRst service_resp = ASCENDING.exportTo(ht_hide);
			if (JDLog.isTrace(4)) {
				JDLog.trace(4,
						34920017, "" + (endTime - startTime));
			}
			// A positive message code in the result means the export failed, and it becomes the
			// exception's code.
			if (DToolkit.getReportRstExceptionMsg(service_resp) > 0) {
				throw new JDException(DToolkit
						.getReportRstExceptionMsg(service_resp));
			}
			if (print_type.equals("pdf")) {
				result_ht.put("downloadExportType", print_type);
				result_ht.put("downloadEntity", baos.toByteArray());
			} else {
				result_ht.put("downloadExportType", print_type);
				String filename = (String) result_ht.get("open_filename");
				// The redirect URL takes the form sessionId/rptSetId/rptId/fileName.
				result_ht.put("redirect_url", session.getSessionId() + "/"
						+ rpt_set.getRptSetId() + "/" + rpt_sheet.getRptId()
						+ "/" + filename);
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2,
						2910048, e);
			}
		}
		return result_ht;
	}

	/**
	 * Shows or hides the user info bar.
	 * 
	 * @param qMap
	 *            the request parameters
	 * @param session
	 *            the session
	 * @param rptSet
	 *            the report set
	 * @param rptSheet
	 *            the report sheet
	 * @throws JDException
	 *             if there is any exception thrown
	 */
	private Hashtable URI_TOPN_VALUE(Hashtable qMap, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable resultParams=new Hashtable();
		try {
			int topnLogicValue = 0;
			String targetValue = (String) qMap.get("userInfoBar_status");
			boolean isvisible = false;
			// Only "true", ignoring case and surrounding spaces, shows the bar. Null or any other
			// value hides it.
			if (targetValue != null
					&& targetValue.trim().equalsIgnoreCase("true"))
				isvisible = true;
			rptSet.setComponentVisible("component_UserInfoBar ",
					isvisible);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2,
						2910012, e);
			}
			throw new JDException(e);
		}
		return resultParams;
	}

	/**
	 * Shows or hides the toolbar.
	 * 
	 * @param qMap
	 *            the request parameters
	 * @param session
	 *            the session
	 * @param rptSet
	 *            the report set
	 * @param rptSheet
	 *            the report sheet
	 * @throws JDException
	 *             if there is any exception thrown
	 */
	private Hashtable URI_VALUE(Hashtable qMap, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable resultParams=new Hashtable();
		try {
			// Boolean.valueOf gives false for null, true for "TRUE" in any case, and false for "
			// true", because the value is not trimmed.
			rptSet.setComponentVisible("component_ToolBar",
					Boolean.valueOf((String) qMap.get("show_toolbar"))
							.booleanValue());
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2,
						2910012, e);
			}
			throw new JDException(e);
		}
		return resultParams;
	}

	/**
	 * Shows or hides the chosen kind of left panel.
	 * 
	 * @param qMap
	 *            the request parameters
	 * @param session
	 *            the session
	 * @param rptSet
	 *            the report set
	 * @param rptSheet
	 *            the report sheet
	 * @throws JDException
	 *             if there is any exception thrown
	 */
	private Hashtable VALUE_NAME(Hashtable qMap, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable resultParams=new Hashtable();
		try {
			int leftPanelValue = 0;
			String targetValue = (String) qMap.get("leftPanel_status");
			boolean isvisible = false;
			if (targetValue != null
					&& targetValue.trim().equalsIgnoreCase("true"))
				isvisible = true;
			String kind=(String)qMap.get("leftPanelKind");
			// A missing or unknown kind changes nothing and still returns an empty result.
			if((kind!=null)&&(kind.equals("toc"))){
			rptSet.setComponentVisible("component_TOCTree",
					isvisible);	
			}else if((kind!=null)&&(kind.equals("dso"))){
				rptSet.setComponentVisible("component_DSOTree",
						isvisible);	
			}else if((kind!=null)&&(kind.equals("toolbox"))){
				rptSet.setComponentVisible("component_Toolbox",
						isvisible);	
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2,
						2910022, e);
			}
			throw new JDException(e);
		}
		return resultParams;
	}

	private Hashtable VALUE_RANGE_NAME(Map qMap) throws JDException {
		Hashtable resultParams=new Hashtable();
		try {
			Hashtable expressionParams = DHTMLAssembler.I(ASCENDING, (Hashtable) qMap);
			// A null result from the assembler skips dispatch and returns an empty map with no
			// refresh keys.
			if (expressionParams != null) {
				// "op" is removed so it is not sent as a parameter. It must be a numeric string,
				// or parseInt throws.
				String operation = (String) expressionParams.remove("op");
				DispatchMessage((String) qMap.get("sessionid"),
						(String) qMap.get("rptsetid"), (String) qMap
								.get("rptname"), Integer.parseInt(operation),
						expressionParams, resultParams, (String) qMap
								.get("resumeAction"));
				resultParams.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
				resultParams.put("targeturi", "actionjsp/refresh.jsp");
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2,
						-1, e);
			}
			throw new JDException(e);
		}
		return resultParams;		
	}
	private Hashtable Z(Map qMap, DHTMLRptSheet rptSheet) throws JDException{
		Hashtable resultParams=new Hashtable();
		// This is parsed outside the try, so a missing or non-numeric index propagates unwrapped.
		int level = Integer.parseInt((String) qMap.get("index"));
		DHTMLRptSheet tempSheet;
		// A null head means this sheet is itself the head of the chain.
		tempSheet = rptSheet.head();
		if (tempSheet == null) {
			tempSheet = rptSheet;
		}
		// walk down the master/detail chain to the requested level
		while (level-- != 0) {
			tempSheet = tempSheet.detail();
		}
		tempSheet.setHeightLight(true);
		tempSheet.getFind().reset();
		// qMap is repointed at the chosen sheet so later steps act on it.
		qMap.put("sessionid", tempSheet.getSessionId());
		qMap.put("rptsetid", tempSheet.getRptSetId());
		qMap.put("rptname", tempSheet.getRptId());
		qMap.put("rptsheet", tempSheet);
		try {
			Hashtable expressionParams = null;
			if (expressionParams != null) {
				String operation = (String) expressionParams.remove("op");
				if (operation != null) {
					DispatchMessage((String) qMap.get("sessionid"), (String) qMap
							.get("rptsetid"), (String) qMap.get("rptname"),
							Integer.parseInt(operation), expressionParams,
							resultParams, (String) qMap.get("resumeAction"));
				}
				resultParams.put("sessionid", tempSheet
						.getSessionId());
				resultParams.put("rptsetid", tempSheet
						.getRptSetId());
				resultParams.put("rptname", tempSheet.getRptId());
				resultParams.put("newWindow", new Boolean(false));
				resultParams.put("targeturi", "actionjsp/changelocation.jsp");
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2,
						2910006, e);
			}
			throw new JDException(e);
		}
		return resultParams;
	}
	/**
	 * the action method
	 * 
	 * @param qMap
	 *            query map
	 * @param urlLocation
	 *            url location Argument
	 * @return set a response
	 */
	private Hashtable action(Map qMap, boolean urlLocation) throws JDException {
		Hashtable resultParams=new Hashtable();
		try {
			Hashtable expressionParams = DHTMLAssembler.I(ASCENDING, (Hashtable) qMap, urlLocation);
			if (expressionParams != null) {
				String operation = (String) expressionParams.remove("op");
				DispatchMessage((String) qMap.get("sessionid"),
						(String) qMap.get("rptsetid"), (String) qMap
								.get("rptname"), Integer.parseInt(operation),
						expressionParams, resultParams, (String) qMap
								.get("resumeAction"));
				// Unlike the drill path action, this refresh includes linkpath.
				resultParams.put("refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
				resultParams.put("targeturi", "actionjsp/refresh.jsp");
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2,
						2910006, e);
			}
			throw new JDException(e);
		}
		return resultParams;
	}
	
	private Hashtable activateDrillPath(Map qMap) throws JDException{
		Hashtable resultParams=new Hashtable();
		try{
			Hashtable expressionParams = DHTMLAssembler.Z(ASCENDING,(Hashtable)qMap);
			if (expressionParams != null) {
				String operation = (String) expressionParams.remove("op");
				DispatchMessage((String) qMap.get("sessionid"),
						(String) qMap.get("rptsetid"), (String) qMap
								.get("rptname"), Integer.parseInt(operation),
						expressionParams, resultParams, (String) qMap
								.get("resumeAction"));
				resultParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
				resultParams.put("targeturi", "actionjsp/refresh.jsp");
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2,
						2910040, e);
			}
			throw new JDException(e);
		}
		return resultParams;
	}

}
