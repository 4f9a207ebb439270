package jet.web.dhtml;

import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.datastream.Communicator;
import jet.datastream.JRObjectResult;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.report.mode.renderer.JetRptBarCodeRender;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.mode.renderer.JetRptDDListRender;
import jet.report.mode.renderer.JetRptHiddenRenderer;
import jet.report.mode.renderer.JetRptImageBtnRender;
import jet.report.mode.renderer.JetRptImageRender;
import jet.report.mode.renderer.JetRptListRender;
import jet.report.mode.renderer.JetRptRadioBtnRender;
import jet.report.mode.renderer.JetRptRankRender;
import jet.report.mode.renderer.JetRptRenderer;
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.server.api.UserPreferenceManager;
import jet.web.dhtml.exception.AlertMessage;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * Handles DHTML report actions. Each handler builds action parameters from the request table and
 * dispatches them. It returns a reply table holding targeturi, the JSP to load, and usually
 * refreshDIVs, the panes to redraw.
 */
public class DHTMLActLogic {
	private DesignService ASCENDING = null;	

	/**
	 * Turns the result of a report action into reply entries or exceptions. An error code of 0
	 * means success, and nothing is added.
	 */
	public void handleReportRst(DHTMLRptSet rptset, int op, ReportRst rst,
			Hashtable ret_params) throws JRInvalidActionException, JDException {
		JRInteractionException e = null;
		// if rst is null
		if (null == rst) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910016);
			}
			throw new JDException(910064);
		}
		if (0 != rst.getErrorCode()) {
			Throwable t = rst.getException();
			// if meets some kind of exception
			if (t instanceof JRInteractionException) {
				JRInteractionException web_e = (JRInteractionException) t;
				// Type 1 asks for parameters. They are keyed by name, so when two share a name,
				// the later one wins. The exception is kept on the report set for the follow-up
				// request.
				if (web_e.getType() == 1) {
					// do a parameter action
					List paramList = web_e.getSelectList();
					rptset.parametersList = web_e.getSelectList();
					Hashtable table = new Hashtable();
					for (int i = 0; i < paramList.size(); i++) {
						ParamDesc desc = (ParamDesc) paramList.get(i);
						table.put(desc.getName(), desc);
					}
					ret_params.put("parameters", table);
					// The scene id is stored as a string, for example 7 becomes "7".
					ret_params.put("sceneId", web_e.getSceneId() + "");
					rptset.exception = web_e;
				} else if (web_e.getType() == 0) {
					ret_params.put("joinPath", web_e.getSelectList());
					ret_params.put("sceneId", web_e.getSceneId() + "");
				} else {
					e = web_e;
				}
			} else if (t instanceof NoPermissionException) {
				throw new JDException(910076);
			} else if (t instanceof JRInvalidActionException) {
				throw (JRInvalidActionException)t;				
			}
			if (e != null) {
				throw new JDException(e);
			}
		}

	}

	protected void doParamWebAction(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
	}
	
	/**
	 * Op 85 means a parent expand. Any other op goes to the browse-action dispatch, which always
	 * receives false for the parent flag.
	 */
	private Hashtable expandItem(int op, Hashtable table, DHTMLRptSet rptset)
			throws JDException {
		Hashtable ret_params = new Hashtable();

		try {
			boolean isParentExpand = op == 85;
			String sessionid = (String) table.get("sessionid");
			String setid = (String) table.get("rptsetid");
			String rptid = (String) table.get("rptname");

			if (isParentExpand) {
				DHTMLService service = DHTMLService.getInstance();
				DHTMLRptSheet rptsheet = rptset.getDHTMLRptSheet(service
						.getCurReportId(setid));

				// if it is in goto_detail mode.
				if (rptsheet.isGoToDetailMode()) {
					String mainrptSetId = rptset.getMainRptSetId();
					table.put("GotoRptSetId", mainrptSetId);
					table
							.put("GotoRptId", service
									.getCurReportId(mainrptSetId));
					ret_params = service.I(table,
							rptsheet.A(), rptset);
				} else {
					ret_params.put("targeturi", "actionjsp/blank.jsp");
				}
			} else {
				Hashtable actionParams = DHTMLAssembler.getBrowseActionParameter(ASCENDING, table, isParentExpand);

				DESCENDING(sessionid, setid, rptid, op, actionParams, ret_params, (String)table.get("resumeAction"));

				ret_params.put("targeturi", "actionjsp/changelocation.jsp");
				// Panes to redraw are written as bar-wrapped names joined end to end, for example
				// "|report||mainmenu|". Code that appends to this value must keep that form.
				ret_params.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}

		return ret_params;
	}

	/**
	 * Export with action code 79. The returned table names the JSP to load and the panes to
	 * redraw.
	 */
	private Hashtable exportReport(Hashtable table, DHTMLRptSet rptset)
			throws JDException {
		Hashtable ret_params = new Hashtable();

		try {
			Hashtable btwParams = DHTMLAssembler.getBrowseActionParameter(ASCENDING, table, false);

			String sessionid = (String) table.get("sessionid");
			String setid = (String) table.get("rptsetid");
			String rptid = (String) table.get("rptname");

			DESCENDING(sessionid, setid, rptid, 79, btwParams,
					ret_params, (String)table.get("resumeAction"));
			ret_params.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
			ret_params.put("targeturi", "actionjsp/changelocation.jsp");
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}

		return ret_params;
	}

	private Hashtable exportTo(Hashtable table, DHTMLRptSet rptset)
			throws JDException {
		Hashtable ret_params = new Hashtable();

		try {
			Hashtable btwParams = DHTMLAssembler.getBrowseActionParameter(ASCENDING, table, false);

			String sessionid = (String) table.get("sessionid");
			String setid = (String) table.get("rptsetid");
			String rptid = (String) table.get("rptname");

			DESCENDING(sessionid, setid, rptid, 80,
					btwParams, ret_params, (String)table.get("resumeAction"));
			ret_params.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
			ret_params.put("targeturi", "actionjsp/changelocation.jsp");
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}

		return ret_params;
	}

	private Hashtable fieldType(Hashtable table, DHTMLRptSet rptset)
			throws JDException {
		Hashtable ret_params = new Hashtable();

		try {
			Hashtable btwParams = DHTMLAssembler.getBrowseActionParameter(ASCENDING, table, false);

			// A null parameter table skips the dispatch, but the reply still names the JSP and the
			// panes to refresh.
			if (btwParams != null) {
				String sessionid = (String) table.get("sessionid");
				String setid = (String) table.get("rptsetid");
				String rptid = (String) table.get("rptname");
				String target = (String) table.get("target");
				// An explicit target in the request wins. Without one, the target comes from the
				// detail link of the result object for dsid and the session's popup setting.
				if(target == null){
					DHTMLRptSheet rptsheet = (DHTMLRptSheet) table.get("rptsheet");
					DHTMLSession dhtmlSession = (DHTMLSession) table.get("session");
					target = RptToolkit.getGoToDetailTarget(rptsheet
							.getRstObj((String) table.get("dsid")),
							dhtmlSession.popupDetailLink);					
				}				
				String channel_id = (String)table.get("channel_id");
				// channel_id is forwarded only when the request carries it.
				if(channel_id != null){
					btwParams.put("channel_id",channel_id);
				}				
				ret_params.put("target",target);
				
				DESCENDING(sessionid, setid, rptid, 81,
						btwParams, ret_params, (String)table.get("resumeAction"));
			}
			ret_params.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree|");
			ret_params.put("targeturi", "actionjsp/changelocation.jsp");
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}

		return ret_params;
	}

	private Hashtable find(Hashtable table, DHTMLRptSet rptset)
			throws JDException {
		Hashtable ret_params = new Hashtable();

		try {
			Hashtable btwParams = DHTMLAssembler.getLinkDetailParameter(table);

			String sessionid = (String) table.get("sessionid");
			String setid = (String) table.get("rptsetid");
			String rptid = (String) table.get("rptname");

			// The dispatch must run first, because it consumes value_info. Afterwards the entry is
			// taken out of the parameters and its first item is cleared.
			DispatchMessage(sessionid, setid, rptid, 87,
					btwParams, ret_params, (String)table.get("resumeAction"));
			// clear the field value;
			Vector infovec = (Vector) btwParams.remove("value_info");
			ToDetailInfo toDetailInfo = (ToDetailInfo) infovec.get(0);
			if (toDetailInfo != null) {
				toDetailInfo.clear();
			}
			ret_params.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
			ret_params.put("targeturi", "actionjsp/refresh.jsp");
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}

		return ret_params;
	}

	private Hashtable get(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {
		Hashtable ret_params = null;

		try {
			// Hashtable.clone is shallow. Adding targeturi to the copy leaves the caller's table
			// unchanged, but the values are shared.
			ret_params = (Hashtable) table.clone();
			ret_params.put("targeturi", "actionjsp/opendlg.jsp");
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, -1, e);
			}
			throw new JDException(e);
		}

		return ret_params;
	}

	private Hashtable getActionOpName(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {

		Hashtable ret_params = new Hashtable();
		ret_params.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		ret_params.put("targeturi", "actionjsp/refresh.jsp");
		try {
			// TurnToCrsParams
			Hashtable turnToCrsParams = DHTMLAssembler.getTurnToCrosstabParams(ASCENDING,table,
																				rptsheet);

			// "op" is removed so it is not sent as a parameter, and it must be present. The
			// dispatch reply is discarded, and the fixed refresh entries set above are returned
			// instead.
			Integer op = (Integer) turnToCrsParams.remove("op");
			// turn to crosstab
			DispatchMessage((String) table.get("sessionid"), (String) table
					.get("rptsetid"), (String) table.get("rptname"), op
					.intValue(), turnToCrsParams, new Hashtable(),(String)table.get("resumeAction"));

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
		return ret_params;
	}

	private Hashtable getActiveRealm(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {

		Hashtable ret_params = new Hashtable();
		ret_params.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		ret_params.put("targeturi", "actionjsp/refresh.jsp");
		try {
			// TurnToChartParams
			Hashtable turnToChartParams = DHTMLAssembler.getTurnToChartParams(ASCENDING,table,rptsheet);

			Integer op = (Integer) turnToChartParams.remove("op");
			// turn to chart
			DispatchMessage((String) table.get("sessionid"), (String) table
					.get("rptsetid"), (String) table.get("rptname"), op
					.intValue(), turnToChartParams, new Hashtable(),(String)table.get("resumeAction"));

		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}
		return ret_params;
	}

	private Hashtable getAuthenticator(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {
		Hashtable ret_params = new Hashtable();

		Hashtable insertCompTable = new Hashtable();
		UserPreferenceManager dhtmlPrefManager = session
				.getDHTMLPreferenceManager();
		session.getServsPreferenceManager();
		
		String userName = session.getUserName();
		int op = -1;
		try {
			// A cstyle in the request overrides the user's saved dhtml.stylegroup preference.
			String styleGroupName = (String)table.get("cstyle");
			if(styleGroupName == null){
				// Get the user's stylegroup name
				Properties usrPrefProps = dhtmlPrefManager.getUserPreference(userName);
				styleGroupName = usrPrefProps.getProperty("dhtml.stylegroup");			
			}
			String style_name = DHTMLUtil.getStyleFilePath(styleGroupName);
			// A missing style file path is sent as an empty string, not null.
			if (style_name == null)
				style_name = "";
			insertCompTable.put("style_name", style_name);

			// The feature flag is written into the table before the insert parameters are built
			// from it.
			if (session
					.isFeatureEnabled("feature_vertical_group_header"))
				table.put("VERTICAL_TO_DETAIL", "true");
			else
				table.put("VERTICAL_TO_DETAIL", "false");

			op = DHTMLAssembler.getInsertComponentParams(table, insertCompTable);
		} catch (AlertMessage e) {
			return e.toHashtable();
		} catch (Exception ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910048, ex);
			}
			throw new JDException(ex);
		}

		DispatchMessage((String) table.get("sessionid"), (String) table
				.get("rptsetid"), (String) table.get("rptname"),
				op, insertCompTable, ret_params,(String)table.get("resumeAction"));
		ret_params.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree||dsotree|");
		ret_params.put("targeturi", "actionjsp/refresh.jsp");
		return ret_params;
	}

	private Hashtable getBottomNValues(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {

		Hashtable ret_params = new Hashtable();
		Hashtable insertCompTable = new Hashtable();
		int op = -1;
		try {
			op = DHTMLAssembler.getInsertComponentParams(table, insertCompTable);
		} catch (AlertMessage e) {
			return e.toHashtable();
		} catch (Exception ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910048, ex);
			}
			throw new JDException(ex);
		}

		DispatchMessage((String) table.get("sessionid"), (String) table
				.get("rptsetid"), (String) table.get("rptname"),
				op, insertCompTable, ret_params,(String)table.get("resumeAction"));

		ret_params.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		ret_params.put("targeturi", "actionjsp/refresh.jsp");
		return ret_params;
	}

	private Hashtable getBrowseActionParameter(Hashtable table,
			DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
			throws JDException {		
		
		Hashtable ret_params = new Hashtable();
		Hashtable insertCompTable = new Hashtable();
		int op = -1;
		try {
			// There is no AlertMessage branch here. Any failure while building the parameters is
			// logged and rethrown.
			op = DHTMLAssembler.getInsertComponentParams(table, insertCompTable);
		} catch (Exception ex) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910048, ex);
			}
			throw new JDException(ex);
		}

		DispatchMessage((String) table.get("sessionid"), (String) table
				.get("rptsetid"), (String) table.get("rptname"),
				op, insertCompTable, ret_params,(String)table.get("resumeAction"));

		ret_params.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		ret_params.put("targeturi", "actionjsp/refresh.jsp");
		return ret_params;
	}

	private Hashtable getBrowserType(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {

		Hashtable ret_params = new Hashtable();
		Hashtable params = table;

		String componentInstName = (String) params.get("com_inst_name");
		String dsId = (String) params.get("dsid");
		String reportKey = DToolkit.getSubReportKey(rptSheet, dsId);

		// if instName is null, then get the instName from rstobj.;
		if ((componentInstName == null || componentInstName.equals(""))
				&& dsId != null && !dsId.equals("")) {
			Object o = rptSheet.I().get(dsId);
			if (o != null && (o instanceof JRObjectResult)) {
				JRObjectResult objectResult = (JRObjectResult) o;
				JetRptObject template = objectResult.getTemplate();
				componentInstName = template.getInstName();
			}
		}

		try {
			if (params.get("isShowDlg") != null) {
				UserPreferenceManager dhtmlPrefManager = session
						.getDHTMLPreferenceManager();
				String userName = session.getUserName();

				String isShowDlgValue = (String) params.get("isShowDlg");
				boolean isShowDlg = isShowDlgValue
						.equalsIgnoreCase("true") ? true : false;
				Properties prefProps = dhtmlPrefManager
						.getUserPreference(userName);

				prefProps.setProperty("dhtml.convertquery_prompt", String
						.valueOf(isShowDlg));
				// A failure to save the preference is only logged and does not stop the
				// conversion.
				try {
					dhtmlPrefManager.saveUserPreference(userName, prefProps);
				} catch (Exception ex) {
					if (JDLog.isError(2)) {
						JDLog.error(2, ex);
					}
				}
			}

			// get the actual subobject.
			JetRptObject rstObj = (JetRptObject) this.ASCENDING.getReport(
					rptSet.getRptSetId(), rptSheet.getRptId(), reportKey)
					.nameToObject(componentInstName);

			// The chosen object is widened to its enclosing chart, crosstab, table or section
			// component. All later steps use that component's name.
			JetRptObject rcObj = RptToolkit.getCrosstabLevelComponentBySubObject(rstObj,
					new String[] { "Chart",
							"CrossTab",
							"NewTable",
							"SectionObject" });
			componentInstName = rcObj.getInstName();

			boolean isIserver = this.ASCENDING.canConvertToRC(rptSet
					.getRptSetId(), rptSheet.getRptId(), componentInstName,
					reportKey);
			// Conversion to a business cube component happens only when the design service allows
			// it.
			if (isIserver)
				this.ASCENDING.toBusinessCubeComp(rptSet.getRptSetId(),
						rptSheet.getRptId(), componentInstName, reportKey);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			throw new JDException(e);
		}

		Object actionop = params.get("actionop");

		// deal the data convertion
		if (params.get("convertURL") != null) {
			// This reply is the request table itself, so the entries added below also change
			// params.
			ret_params = params;
			ret_params.put("targeturi", "actionjsp/convertquery.jsp");
		} else if (actionop != null) {
			params.put("op", actionop);
			ret_params = dispatch(params);
		}

		String changedComps = (String) ret_params.get("refreshDIVs");
		if (changedComps != null) {
			ret_params.put("refreshDIVs", changedComps + "|dsotree|");
		}

		ret_params.put("com_inst_name", componentInstName);
		if (ret_params.get("comp_style_current_style") == null) {
			ret_params.put("comp_style_current_style",
					params.get("comp_style_current_style") == null ? ""
							: params.get("comp_style_current_style"));
		}

		// The drill path is cleared before it is rebuilt for the component, so old entries do not
		// remain. The set's undo/redo stack is also cleared.
		try {
			rptSheet.clearDrillPath(componentInstName);
			this.ASCENDING.clearUndoRedoStack(rptSet.getRptSetId());
			rptSheet.addDrillPath(componentInstName, this.ASCENDING.getDrillPathInfo(
					rptSet.getRptSetId(), rptSheet.getRptId(), reportKey,
					componentInstName));
			// set up the selected component;
			rptSheet.setSelectedComp(reportKey, componentInstName);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910053, e);
			}
			throw new JDException(e);
		}
		return ret_params;
	}

	/**
	 * A null sheet is ignored.
	 */
	protected void resetPipeLinePage(DHTMLRptSheet sheet) {
		if (sheet == null)
			return;
		Communicator comm = ASCENDING.getCommunicator(sheet
				.getRptSetId(), sheet.getRptId());

		// In pipeline mode the total page number is set to -1 rather than counted through the
		// communicator.
		if (sheet.isPipeLineMode()) {
			sheet.setTotalPageNum(-1);
		} else {
			sheet.setTotalPageNum(sheet.getTotalPageNum(comm));
		}
	}
	
	/**
	 * Copies a filter expression into the reply. An explicit pre_expression in the request
	 * overrides the one taken from the scene.
	 */
	private void getCatalogName(DHTMLSession session, Hashtable params,
			Hashtable ret_params) throws JDException {
		try {
			String sceneId = (String) params.get("sceneid");
			UIScene tmpScene = null;
			if (sceneId != null) {
				tmpScene = session.getSceneContainer().getUIScene(sceneId);
			}

			if (tmpScene != null) {
				// The scene is cast to BCFilterScene. A scene of another type fails here, and the
				// failure is wrapped in a JDException.
				BCFilterScene bcFScene = (BCFilterScene) tmpScene;
				IExpressionInfo expression = bcFScene.getIExpressionInfo();
				if (expression != null)
					ret_params.put("pre_expression", expression);
			}

			if (params.get("pre_expression") != null)
				ret_params.put("pre_expression", params.get("pre_expression"));
			// The scene is destroyed only after its expression has been read.
			if (tmpScene != null) {
				tmpScene.destroy();
			}
		} catch (Exception e) {
			throw new JDException(e);
		}
	}

	/**
	 * Maps an index from 0 to 14 to a new renderer. Any other index returns null.
	 */
	private JetRptObject getCSSFileName(int index) {
		JetRptRenderer cssObject = null;

		switch (index) {
		case 0:
			cssObject = new JetRptTextRender();
			break;
		case 1:
			cssObject = new JetRptRankRender();
			break;
		case 2:
			cssObject = new JetRptBarCodeRender();
			break;
		case 3:
			cssObject = new JetRptImageRender();
			break;
		case 4:
			cssObject = new JetRptTextFieldRender();
			break;
		case 5:
			cssObject = new JetRptTextAreaRender();
			break;
		case 6:
			cssObject = new JetRptChkBoxRender();
			break;
		case 7:
			cssObject = new JetRptRadioBtnRender();
			break;
		case 8:
			cssObject = new JetRptListRender();
			break;
		case 9:
			cssObject = new JetRptDDListRender();
			break;
		case 10:
			cssObject = new JetRptImageBtnRender();
			break;
		case 11:
			cssObject = new JetRptButtonRender();
			break;
		case 12:
			cssObject = new JetRptSubmitBtnRender();
			break;
		case 13:
			cssObject = new JetRptResetBtnRender();
			break;
		case 14:
			cssObject = new JetRptHiddenRenderer();
			break;
		}
		return cssObject;
	}

}
