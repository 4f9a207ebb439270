package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.Hashtable;

import jet.JDException;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;
import jet.web.dhtml.scene.Event;
import chart.ChartDefinition;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.design.ReportRst;
import jet.util.EngineErrorListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import jet.datastream.DSBody;
import jet.datastream.DSSection;
import jet.datastream.DSSubBody;
import jet.datastream.JRObjectResult;
import jet.reportset.DataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.api.UserPreferenceManager;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.server.api.exception.NoPrivilegeException;
import jet.webreport.service.ResourceKit;
import jet.webreport.util.FileUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import jet.cs.util.APIUtil;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.webreport.util.StringUtil;
import guitools.toolkit.Unit;
import jet.server.ServerEnv;
import jet.server.api.http.HttpRptServer;
import java.net.URLEncoder;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptSubReport;
import jet.report.chart.JetRptChartComponent;
import jet.report.mode.common.RptRenderer;
import jet.util.ReportFormat;
import com.mirevo.security.api.exception.NoPermissionException;
import jet.formula.ParamDesc;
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
import jet.report.mode.renderer.JetRptResetBtnRender;
import jet.report.mode.renderer.JetRptSubmitBtnRender;
import jet.report.mode.renderer.JetRptTextAreaRender;
import jet.report.mode.renderer.JetRptTextFieldRender;
import jet.report.mode.renderer.JetRptTextRender;
import jet.rptservice.api.exception.JRInteractionException;
import jet.web.dhtml.exception.AlertMessage;
import java.awt.Color;
import jet.datastream.DSPage;
import jet.datastream.JRVisiableResult;
import jet.naming.EnumerationConstant;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.rptengine.JCommunicator;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.util.ColorToolKit;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.web.dhtml.scene.filter.Editor;
import jet.webreport.service.FlyResourceScopeImpl;

/**
 * The DHTMLActLogic class is responsible for processing the actions.
 */
public class DHTMLActLogic {
	private DesignService designService = null;

	/**
	 * The service is used by every op that reaches the page fetch and by ops 51, 83, 76, 84, 85
	 * and 60. A null service makes each of those requests fail.
	 */
	public DHTMLActLogic(DesignService designService) {
		this.designService = designService;
	}

	/**
	 * dispatch() method will be used to dispatch the action according to User interface operation. Once the control is through to dispatch method, code will call getOP() method to get actionId, which is the key word to tell which user action to be operated.
	 * 
	 * @param params the request parameters
	 * @return Hashtable the result of the action
	 */
	public Hashtable dispatch(Hashtable params) throws JDException {
		JDLog.indent("dispatch");
		// Work done before the try block is not wrapped. An exception from getOP, or a
		// ClassCastException from the three casts below, reaches the caller as is rather than as a
		// JDException.
		int op = DHTMLAssembler.getOP(params);
		DHTMLSession session = (DHTMLSession) params.get("session");
		DHTMLRptSet rptset = (DHTMLRptSet) params.get("rptset");
		DHTMLRptSheet rptsheet = (DHTMLRptSheet) params.get("rptsheet");
		// The result starts empty. Cases that never assign it (53, 66, 141, 142, and ops with no
		// case) return this empty table, unless the end step adds to it.
		Hashtable result = new Hashtable();

		try {
			JDLog.indent("op");
			switch (op) {
			case 11:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930009);//Response to action to bring up shortcutMenu
				result.put("targeturi", "actionjsp/shortcutmenu.jsp");
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930010);//End responding to action to bring up shortcutMenu
				break;
			case 12:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930011);//Start responding to action of sort
				result = doSort(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930012);//End responding to action of sort
				break;
			case 25:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930013);//Start responding to action of filter
				result = doFilter(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930014);//End responding to action of filter
				break;
			case 29:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930015);//Start responding to action of print
				result = print(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930016);//End responding to action of print
				break;
			case 103:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930169);//Start goDown
				result = goDown(params, rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930170);//End goDown
				break;
			case 15:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930017);//Start responding to action of Top/Bottom N
				result = setUserInfoBarVisible(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930018);//End responding to action of Top/Bottom N
				break;
			case 14:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930019);//Start responding to action of performWebAction
				result = performWebAction(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930020);//Completed responding to action of performWebAction
				break;
			case 109:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930021);//Start responding to action of saveSortFilter
				result = saveSortFilter(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930022);//End responding to action of saveSortFilter
				break;
			case 44:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930023);//Start responding to action of drillDown
				result = drillDown(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930024);//Completed responding to action of drillDown
				break;
			case 13:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930025);//Start responding to action of ACTION
				result = action(params, false);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930026);//Completed responding to action of ACTION
				break;
			case 39:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930027);//Start responding to action of ACTION-OFF
				result = action(params, true);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930028);//Completed responding to action of ACTION-OFF
				break;
			case 41:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930029);
				result = activateDrillPath(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930030);
				break;
			case 130:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930033);//Start responding to action of highlightSheetByIndex
				result = highlightSheetByIndex(params, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930034);//End responding to action of highlightSheetByIndex
				break;
			case 135:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930031);
				result = addDrillPathNode(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930032);
				break;
			case 53:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930113);//Start responding to action of setCrosstabExpandStates
				// The return values of setCrosstabExpandStates here and of enableLinkCatalogMode in op 66 are
				// not kept, so both ops return an empty result.
				setCrosstabExpandStates(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930114);//End responding to action of setCrosstabExpandStates
				break;
			case 20:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930035);
				result = firstPage(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930036);
				break;
			case 21:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930037);
				result = previousPage(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930038);
				break;
			case 22:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930039);
				result = nextPage(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930040);
				break;
			case 23:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930041);
				result = lastPage(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930042);
				break;
			case 24:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930043);
				result = showPage(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930044);
				break;
			case 28:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930047);
				result = gotoPage(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930048);
				break;
			case 33:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930049);
				result = resizeComponent(params, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930050);
				break;
			case 127:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930051);
				// Only this op converts params into resize-panel params before calling
				// applyProperties. Op 52 calls the same handler with the raw params. The converted
				// table is used for nothing after the handler.
				params = DHTMLAssembler.getResizePanelParams(params);
				result = applyProperties(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930052);
				break;
			case 35:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930053);
				result = mergeTabular(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930054);
				break;
			case 46:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930055);
				result = splitTabular(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930056);
				break;
			case 36:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930057);
				result = resizeCell(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930058);
				break;
			case 32:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930059);
				result = moveComponent(params, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930060);
				break;
			case 133:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930061);
				result = addDHTMLRptSheet(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930062);
				break;
			case 122:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930063);
				result = removeComponent(params, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930064);
				break;
			case 34:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930065);
				result = searchNext(params, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930066);
				break;
			case 37:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930067);
				result = newSearch(params, session, rptset, rptsheet, false);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930068);
				break;
			case 38:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930069);
				result = pivotOnCrossTab(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930070);
				break;
			case 16:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930073);
				// Ops 16, 115, 17 and 18 share setLeftPanelVisible and differ only by leftPanelKind. The
				// key is written into the caller's params table, so the caller sees it too.
				params.put("leftPanelKind", "toc");
				result = setLeftPanelVisible(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930074);
				break;
			case 115:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930071);
				params.put("leftPanelKind", "toolbox");
				result = setLeftPanelVisible(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930072);
				break;
			case 17:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930075);
				params.put("leftPanelKind", "dso");
				result = setLeftPanelVisible(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930076);
				break;
			case 18:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930077);
				params.put("leftPanelKind", "drillpath");
				result = setLeftPanelVisible(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930078);
				break;
			case 40:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930079);
				result = insertDimsOnCrossTab(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930080);
				break;
			case 70:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930081);
				result = insertGroupOnTable(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930082);
				break;
			case 93:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930083);
				result = insertTableColumn(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930084);
				break;
			case 120:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930085);
				result = replaceTableColumn(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930086);
				break;
			case 94:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930087);
				result = removeTableColumn(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930088);
				break;
			case 72:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930089);
				result = insertGroupOnSection(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930090);
				break;
			case 42:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930091);
				result = rotateCrossTab(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930092);
				break;
			case 112:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930093);
				result = rotateTable(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930094);
				break;
			case 43:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930095);
				result = changeTableColumn(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930096);
				break;
			case 47:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930097);
				result = unlockSheet(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930098);
				break;
			case 48:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930099);
				result = lockSheet(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930100);
				break;
			case 49:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930101);
				result = removeDimsOnCrossTab(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930102);
				break;
			case 50:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930103);
				result = (Hashtable) zoom(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930104);
				break;
			case 131:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930103);
				result = setRecordNumber(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930104);
				break;
			case 51:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930107);
				// The scope of service is the whole switch block, but its initializer runs only
				// when op 51 is taken. Cases 83 and 76 reuse the variable, so each must assign it
				// before use or the code will not compile.
				DesignService service = designService;
				result = saveResult(params, session, rptset, rptsheet, service);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930108);
				break;
			case 61:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930109);
				result = saveAs(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930110);
				break;
			case 52:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930111);
				result = applyProperties(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930112);
				break;
			case 58:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930115);
				result = navigate(params);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930116);
				break;
			case 64:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930125);
				result = insertMeasuresOnCrossTab(session, params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930126);
				break;
			case 85:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930141);
				// Redo pops from the redo stack and pushes the same entry onto the undo stack. It
				// then restores that entry's page numbers before redo runs, so both the handler
				// and the page fetch below see the restored page. If the pop returns null, reading
				// CurrPageNum throws NullPointerException. The outer catch turns that into a
				// JDException.
				DHTMLUndoResult redoResult = rptset.undoRedoStack.popFromRedoStack();
				rptset.setUndoStack(redoResult);
				int redoCurrPage = redoResult.CurrPageNum;
				int redoTotalPage = redoResult.TotalPageNum;
				rptsheet.setCurPageNum(redoCurrPage);
				rptsheet.setTotalPageNum(redoTotalPage);
				result = redo(params, session, rptset, rptsheet, designService);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930142);
				break;
			case 84:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930139);
				// This mirrors redo: pop from the undo stack, restore its current and total page
				// numbers, then push the entry onto the redo stack. The page numbers must be set
				// before undo and the fetch at the end.
				DHTMLUndoResult undoResult = rptset.undoRedoStack.popFromUndoStack();
				int currPage = undoResult.CurrPageNum;
				int totalPage = undoResult.TotalPageNum;
				rptsheet.setCurPageNum(currPage);
				rptsheet.setTotalPageNum(totalPage);
				rptset.setRedoStack(undoResult);
				result = undo(params, session, rptset, rptsheet, designService);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930140);
				break;
			case 83:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930137);
				service = designService;
				result = refreshDataSet(params, session, rptset, rptsheet, service);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930138);
				break;
			case 76:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930135);
				service = designService;
				result = refreshComponent(params, session, rptset, rptsheet, service);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930136);
				break;
			case 82:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930153);
				result = save(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930154);
				// The new-report flag is cleared after save returns, even when the result carries
				// an alert. The saved flag, by contrast, is set only at the end, and only without
				// an alert.
				rptset.setNewReport(false);
				break;
			case 60:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930117);
				result = applyStyle(params, session, rptset, rptsheet);
				// A null or blank CSS name clears the sheet's style. Any other name is stored as
				// returned, untrimmed, so surrounding spaces are kept.
				String str = designService.getCSSFileName(rptset.getRptSetId(), rptsheet.getRptId());
				if ((str == null) || (str.trim().equals("")))
					rptsheet.setStyle("");
				else
					rptsheet.setStyle(str);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930118);
				break;
			case 67:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930121);
				result = buildSelectValuesUri(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930122);
				break;
			case 62:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930119);
				result = filterTopN(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930120);
				break;
			case 63:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930123);
				result = handleExpand(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930124);
				break;
			case 102:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930167);
				result = goUp(params, rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930168);
				break;
			case 104:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930171);
				result = goToDetail(params, rptset);
				resetPipeLinePage(rptsheet);
				// The page goes back to 1 after the pipeline reset, so the final fetch loads the
				// first page.
				rptsheet.setCurPageNum(1);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930172);
				break;
			case 110:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930173);
				result = linkToDetail(params, rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930174);
				break;
			case 105:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930175);
				result = browseAction(85, params,
						rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930176);
				break;
			case 111:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930177);
				result = openDialog(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930178);
				break;
			case 113:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930179);
				result = turnToChart(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930180);
				break;
			case 114:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930181);
				result = turnToCrosstab(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930182);
				break;
			case 116:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930183);
				result = insertStyledComponent(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930184);
				break;
			case 118:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930185);
				result = convertQuery(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930186);
				break;
			case 119:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930187);
				result = changeChart(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930188);
				break;
			case 160:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930189);
				result.put("targeturi", "actionjsp/chart_type_menu_sub.jsp");
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930190);
				break;
			case 123:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930191);
				result = setToolBarVisible(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930192);
				break;
			case 124:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930193);
				result = dispatchTaglibOp(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930194);
				break;
			case 128:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930195);
				result = oneStepSearch(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930196);
				break;
			case 121:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930189);
				result.put("targeturi", "actionjsp/charttypemenu.jsp");
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930190);
				break;
			case 129:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930199);
				result.put("targeturi", "actionjsp/componentcontrolmenu.jsp");
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930200);
				break;
			case 10:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930007);//Start responding to action of menubar view
				String menuBar = (String) params.get("CurrentToolBarId");
				String checked = (String) params.get("checked");
				result = new Hashtable();
				// For "menu", the visibility becomes the opposite of the checked flag ("true"
				// hides it). Any other value, including null, means checked counts as false. The
				// menu branch leaves the result empty, so no targeturi is set. The other branch
				// refreshes the main menu and common toolbar.
				if ("menu".equals(menuBar)) {
					rptset.setVisibleMenu(!"true".equals(checked));
				} else {
					setUsedToolbar(params, session, rptset, rptsheet);
					// Each DIV name in refreshDIVs sits between its own pair of bars. So two DIVs
					// are written "|mainmenu||commontoolbar|".
					result.put("refreshDIVs", "|mainmenu||commontoolbar|");
					result.put("targeturi", "actionjsp/refresh.jsp");
				}
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930008);//End responding to action of menubar view
				break;
			case 139:
				// Ops 139, 140 and 145 flip the current setting rather than set a value. Sending
				// the same op twice restores the original state.
				rptset.setShowGrids(!rptset.isShowGrids());
				result.put("refreshDIVs", "|mainmenu|");
				result.put("targeturi", "actionjsp/refresh.jsp");
				break;
			case 140:
				rptset.setSnapGrids(!rptset.isSnapGrids());
				result.put("refreshDIVs", "|mainmenu|");
				result.put("targeturi", "actionjsp/refresh.jsp");
				break;
			case 125:
				// Boolean.valueOf is true only for "true", ignoring case. A missing isPreview or
				// any other text turns preview mode off.
				rptset.setComponentVisible("preview_mode", Boolean.valueOf((String) params.get("isPreview")));
				result.put("refreshDIVs",
						"|report||commontoolbar||mainmenu|"
						);
				result.put("targeturi", "actionjsp/refresh.jsp");
				break;
			case 145:
				rptset.setSimpleView(!rptset.isSimpleView());
				result.put("refreshDIVs", "|commontoolbar|");
				result.put("targeturi", "actionjsp/refresh.jsp");
				break;
			case 152:
				result = addFlyFormula(params);
				break;
			case 153:
				result = modifyFlyFormula(params);
				break;
			case 162:
				result = checkFlyMeasure(params);
				break;
			case 161:
				result = checkFlyFormula(params);
				break;
			case 138:
				result = applyBusinessFilter(params);
				break;
			case 137:
				// forward the request as an event to the session's scene container
				try {
					Event event = new Event(params);
					// The whole params table becomes the event, and the scene container's reply
					// becomes the result.
					result = session.getSceneContainer().DispatchMessage(event);
				} catch (Exception e) {
					if (JDLog.isError(2))
						JDLog.error(2, e);
					// This JDException is caught again by the outer catch. That catch logs it a
					// second time and wraps it in another JDException.
					throw new JDException(e);
				}
				break;
			case 150:
				result = applyConditionalFormats(params, session, rptset, rptsheet);
				break;
			case 96:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930161);//Start sortColumn
				result = sortColumn(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930162);//End sortColumn
				break;
			case 156:
				result = addFlyMeasure(params);
				break;
			case 71:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930145);//Start removeGroupOnTable
				result = removeGroupOnTable(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930146);//End removeGroupOnTable
				break;
			case 101:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930165);//Start browseAction
				// Ops 101 and 105 call browseAction with different first arguments. Only this op
				// also resets the sheet to page 1.
				result = browseAction(78, params, rptset);
				resetPipeLinePage(rptsheet);
				rptsheet.setCurPageNum(1);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930166);//End browseAction
				break;
			case 80:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930149);//Start canConvertToRC
				result = canConvertToRC(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930150);//End canConvertToRC
				break;
			case 81:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930151);//Start canRedo
				result = canRedo(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930152);//End canRedo
				break;
			case 91:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930155);//Start saveSkinAndToolbar
				result = saveSkinAndToolbar(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930156);//End saveSkinAndToolbar
				break;
			case 97:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930163);//Start resizePanel
				result = resizePanel(params, rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930164);//End resizePanel
				break;
			case 92:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930157);//Start checkDigitalId
				result = checkDigitalId(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930158);//End checkDigitalId
				break;
			case 158:
				result = removeFlyResource(params);
				break;
			case 157:
				result = modifyFlyMeasure(params);
				break;
			case 159:
				result = toggleDynamicFormula(rptset);
				break;
			case 95:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930159);//Start showFilterDialog
				result = showFilterDialog(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930160);//End showFilterDialog
				break;
			case 146:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930203);
				result = insertComponent(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930204);
				break;
			case 147:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930205);
				result = insertComponentWithoutAlert(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930206);
				break;
			case 136:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930201);
				result = hideTableColumn(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930202);
				break;
			case 66:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930129);
				enableLinkCatalogMode(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930130);
				break;
			case 65:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930127);
				result = removeMeasuresOnCrossTab(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930128);
				break;
			case 73:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930147);
				result = removeGroupOnSection(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930148);
				break;
			case 74:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930131);
				result = insertDBFields(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930132);
				break;
			case 75:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930133);
				result = removeDBFields(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930134);
				break;
			case 141:
				// Ops 141 and 142 only cancel or start the close-report task. They return an empty
				// result and still go through the page fetch below.
				rptset.cancelCloseReportTask();
				break;
			case 142:
				rptset.startCloseReportTask(session.getSessionId(), session.getUserName());
				break;
			default:
			}

			// An alert ends the request early. The saved flags are not touched and no page is
			// fetched. A case's own side effects have already run by now, so op 82 has still
			// cleared the new-report flag even when it returns an alert.
			if (result.get("alertMsgId") != null) {
				result.put("targeturi", "actionjsp/alert.jsp");
				return result;
			}
			// When a scene is returned, the triggering op is recorded as a decimal string under
			// old_op.
			if (result.get("sceneId") != null) {
				result.put("old_op", String.valueOf(op));
			}

			// Ops 82 and 61 mark the set saved. Undo and redo (84, 85) mark it unsaved. Both
			// happen only when no alert came back.
			if ((op == 82) || (op == 61)) {
				rptset.setSaved(true);
			}
			if ((op == 84) || (op == 85)) {
				rptset.setSaved(false);
			}

			// Every op that gets past the alert check reaches this point, including unknown ones.
			// So designService, rptset and rptsheet must all be non-null even for ops whose
			// handler never touches them. A null here throws NullPointerException, which the catch
			// below wraps in a JDException.
			Communicator ds = designService.getCommunicator(rptset.getRptSetId(), rptsheet.getRptId());
			// Ops 51, 29 and 19 never reload a page, and neither does any op when no Communicator
			// exists. Op 19 has no case in the switch, so it returns an empty result with no page
			// fetch.
			if ((op != 51)
					&& (op != 29)
					&& (op != 19)
					&&(ds != null)) {
				// The page is fetched using the sheet's current page number as it stands after the
				// handler ran. That is why the undo and redo cases set the page before this point,
				// and why ops 104 and 101 reset it to 1. A page change made after this line would
				// not be fetched.
				rptsheet.getDSPage(ds, rptsheet.getCurPageNum());
			}
			return result;
		} catch (Exception exception) {
			if (JDLog.isError(2)) {
				JDLog.error(2, 2910025, exception);
			}
			throw new JDException(exception);
		}
	}

  /**
   * Design service the report actions are sent to
   */




  /**
   * 
   * refresh SessionAction
   * 
   */
  private Hashtable hideTableColumn(Hashtable rst, DHTMLSession dSession,
      DHTMLRptSet dRptSet, DHTMLRptSheet dSheet) throws JDException {
    Hashtable inParams = new Hashtable();
    Hashtable hiddenParams = DHTMLAssembler.getHidenTableColumnParams(rst);

    String sessionId = (String) rst.get("sessionid");
    String rptSetId = (String) rst.get("rptsetid");
    String rptName = (String) rst.get("rptname");
    // Op 100 when "show" is "true" in any case, 101 otherwise, including when it is missing.
    int op = 101;
    boolean show = Boolean
        .valueOf((String) rst.get("show")).booleanValue();
    if (show) {
      op = 100;
    }
    String resumeAction = (String) rst.get("resumeAction");
    DispatchMessage(sessionId, rptSetId, rptName, op, hiddenParams, inParams, resumeAction);
    // Pipe-delimited list of page regions to redraw after the action.
    inParams.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
    inParams.put("targeturi", "actionjsp/refresh.jsp");
    return inParams;
  }


  /**
   * Dispatch by taglib op
   */
  private Hashtable dispatchTaglibOp(Hashtable rst, DHTMLSession dSession, DHTMLRptSet dRptSet,
      DHTMLRptSheet dSheet) throws JDException {

    Hashtable inParams = new Hashtable();
    // A missing or non-numeric taglib_op throws. Values other than 0 (sort) and 1 (filter) return
    // an empty table and run no action.
    int op = Integer.parseInt((String) rst.get("taglib_op"));

    switch (op) {
      case 0:
        inParams = buildSortParams(rst, dSession, dRptSet, dSheet);
        break;
      case 1:
        inParams = buildFilterParams(rst, dSession, dRptSet, dSheet);
        break;
    }
    return inParams;
  }


  /**
   * get filter params
   */
  private Hashtable buildFilterParams(Hashtable rst, DHTMLSession dSession, DHTMLRptSet dRptSet,
      DHTMLRptSheet dSheet) throws JDException {

    Hashtable inParams = new Hashtable();
    Hashtable tagParams = new Hashtable();
    Hashtable sequenceHash = new Hashtable();
    Hashtable bindColumnHash = new Hashtable();
    Hashtable logicHash = new Hashtable();

    String inst_name = (String) rst.get(DHTMLConstant.URI_COMPONENT);
    String isDataSet = (String) rst.get(DHTMLConstant.URI_ISDATASET);
    String prefix = (String) rst.get("id");
    

    for (Enumeration e = rst.keys(); e.hasMoreElements();) {
      String rstKey = (String) e.nextElement();
      if (rstKey.startsWith(prefix) && rstKey.indexOf(".") != -1) {
        // Keys look like prefix, one separator character, name, ".", suffix; lastIndexOf lets the
        // name itself contain dots. Example: prefix "f" and key "f_price.idx" give name "price"
        // and suffix "idx". A missing "id" makes startsWith throw.
        int begin = prefix.length();
        int end = rstKey.lastIndexOf(".");
        String name = rstKey.substring(begin + 1, end);
        String suffix = rstKey.substring(end + 1);
        String value = (String) rst.get(rstKey);
        if (suffix.equals("idx")) {
          sequenceHash.put(name, value);
        } else if (suffix.equals("bind_column")) {
          bindColumnHash.put(name, value);
        } else if (suffix.equals("logic")) {
          logicHash.put(name, value);
        }
      }
    }
    
    // Each idx value must be a distinct number from 0 to count-1. A larger value throws, and a
    // repeated one leaves a null slot.
    String[] column = new String[sequenceHash.size()];
    String[] operate = new String[sequenceHash.size()];
    String[] value = new String[sequenceHash.size()];
    String[] logic = new String[sequenceHash.size()];    

    for (Enumeration e = sequenceHash.keys(); e.hasMoreElements();) {
      String rstKey = (String) e.nextElement();
      int index = Integer.parseInt(((String) sequenceHash.get(rstKey)));
      column[index] = (String) bindColumnHash.get(rstKey);
      operate[index] = DHTMLConstant.EQUALS;
      // The filter value is read from the request under the bare name, not under the prefixed key.
      value[index] = (String) rst.get(rstKey);
      logic[index] = (String) logicHash.get(rstKey);
    }
    // The last condition always ends the chain, whatever its logic field says. With no idx entries
    // the index is -1 and this throws.
    logic[logic.length - 1] = DHTMLConstant.END;
    
    tagParams.put(DHTMLConstant.URI_ISDATASET, isDataSet);
    tagParams.put(DHTMLConstant.URI_COMPONENT, inst_name);
    tagParams.put(DHTMLConstant.URI_COLUMN, column);
    tagParams.put(DHTMLConstant.URI_OPERATE, operate);
    tagParams.put(DHTMLConstant.URI_VALUE, value);
    tagParams.put(DHTMLConstant.URI_LOGIC, logic);
    tagParams.put("sessionid", dSession.getSessionId());
    tagParams.put("rptsetid", dRptSet.getRptSetId());
    tagParams.put("rptname", dSheet.getRptId());
    Object subReportKey = null;    
    if (subReportKey != null) {
      tagParams.put(DHTMLConstant.URI_SUBREPORTKEY, subReportKey);
    }
    // call filter action
    doFilter(tagParams, dSession, dRptSet, dSheet);
    // set next page
    String forward = (String) rst.get("forward");
    inParams.put("refreshDIVs", "|report||commontoolbar||toctree|");
    inParams.put("targeturi", forward);

    return inParams;
  }


  /**
   * get sort params
   */
  private Hashtable buildSortParams(Hashtable rst, DHTMLSession dSession, DHTMLRptSet dRptSet,
      DHTMLRptSheet dSheet) throws JDException {

    Hashtable inParams = new Hashtable();
    Hashtable tagParams = new Hashtable();
    Hashtable sequenceHash = new Hashtable();
    Hashtable bindColumnHash = new Hashtable();

    String inst_name = (String) rst.get(DHTMLConstant.URI_COMPONENT);
    String isDataSet = (String) rst.get(DHTMLConstant.URI_ISDATASET);
    String prefix = (String) rst.get("id");

    for (Enumeration e = rst.keys(); e.hasMoreElements();) {
      String rstKey = (String) e.nextElement();
      if (rstKey.startsWith(prefix) && rstKey.indexOf(".") != -1) {
        int begin = prefix.length();
        int end = rstKey.lastIndexOf(".");
        String name = rstKey.substring(begin + 1, end);
        String suffix = rstKey.substring(end + 1);

        String value = (String) rst.get(rstKey);
        if (suffix.equals("idx")) {
          sequenceHash.put(name, value);
        } else if (suffix.equals("bind_column")) {
          bindColumnHash.put(name, value);
        }
      }
    }

    String[] column = new String[sequenceHash.size()];
    String[] order = new String[sequenceHash.size()];

    int count = 0;
    for (Enumeration e = sequenceHash.keys(); e.hasMoreElements();) {
      String rstKey = (String) e.nextElement();
      int index = Integer.parseInt((String) sequenceHash.get(rstKey));
      String sort = (String) rst.get(rstKey);

      // Matching ignores case: "ascending" or "true" give "true", "descending" or "false" give
      // "false", and anything else leaves it empty so the column is dropped. A missing value
      // throws.
      String ascend = "";
      if (sort.toUpperCase().equals("ASCENDING")
          || sort.toUpperCase().equals("TRUE")) {
        ascend = "true";
      } else if (sort.toUpperCase().equals("DESCENDING")
          || sort.toUpperCase().equals("FALSE")) {
        ascend = "false";
      }

      column[index] = (String) bindColumnHash.get(rstKey);
      order[index] = ascend;
      if (!ascend.equals(""))
        count++;
    }

    // Keeps only columns that have a direction, in idx order. Example: idx 0 ascending, 1
    // unrecognised, 2 descending give two entries, columns 0 and 2.
    String[] newColumn = new String[count];
    String[] newOrder = new String[count];
    int j = 0;
    for (int i = 0; i < column.length; i++) {
      // A gap in the idx values leaves a null here and throws.
      if (order[i].equals(""))
        continue; // no sort order given
      newColumn[j] = column[i];
      newOrder[j] = order[i];
      j++;
    }
    tagParams.put(DHTMLConstant.URI_ISDATASET, isDataSet);
    tagParams.put(DHTMLConstant.URI_COMPONENT, inst_name);
    tagParams.put(DHTMLConstant.URI_COLUMN, newColumn);
    tagParams.put(DHTMLConstant.URI_ORDER, newOrder);
    tagParams.put("sessionid", dSession.getSessionId());
    tagParams.put("rptsetid", dRptSet.getRptSetId());
    tagParams.put("rptname", dSheet.getRptId());
    Object subReportKey = null;
    if (subReportKey != null) {
      tagParams.put(DHTMLConstant.URI_SUBREPORTKEY, subReportKey);
    }

    // call sort action
    doSort(tagParams, dSession, dRptSet, dSheet);
    // set next page
    String forward = (String) rst.get("forward");
    inParams.put("refreshDIVs", "|report||commontoolbar||toctree|");
    inParams.put("targeturi", forward);
    return inParams;
  }


  // Chart type and format change
  private Hashtable changeChart(Hashtable rst, DHTMLSession dSession,
      DHTMLRptSet dRptSet, DHTMLRptSheet dSheet) throws JDException {
    Hashtable inParams = new Hashtable();
    try {
      JetRptChartPlatform chart = null;

      Hashtable params = new Hashtable();
      String actionType = (String) rst.get("actionType");
      String ds_id = (String) rst.get("dsid");

      String inst_name = (String) rst.get("inst_name");
      ChartDefinition chartInfo = null;
      // The chart is looked up only when dsid or inst_name is given; otherwise it stays null and
      // both branches throw on it, reported as JDException.
      if (ds_id != null || inst_name != null) {
        JetRptObject c = DHTMLAssembler.getComponent(designService, dSheet, inst_name, ds_id);
        chart = (c != null) ? (JetRptChartPlatform) c : null;
      }

      if (actionType.equals("type")) {        
        boolean combo = Boolean.valueOf((String) rst.get("combo")).booleanValue();
        String type = (String) rst.get("type");
        boolean bvData = false;
        // The type change is applied to a copy of the definition; the chart itself changes only
        // through the dispatch below.
        chartInfo = chart.getChartDefinition().getCopyInstance();
        chartInfo.setBVData(chart.getChartDefinition().isBVData());
        List sequence = chartInfo.getChartDatasetSequence();        
        // Any nonzero axis passes true to changeType.
        int sv = Integer.parseInt((String) rst.get("axis"));
        if (combo) {
          // In combo mode typeidx picks which dataset changes type; otherwise the first dataset in
          // the sequence does.
          String dskey = (String) sequence.get(Integer.parseInt((String) rst.get("typeidx")));
          chartInfo.changeType(dskey, type, sv != 0);
        } else {
          String key = (String) sequence.get(0);
          chartInfo.changeType(key, type, sv != 0);
        }
      } else if (actionType.equals("format")) {

        chartInfo = DHTMLAssembler.getChartDefinition(rst);
        String styleName = chart.styleName.get();
        String selStyle = (String) rst.get("cstyle");

        if (selStyle != null) {
          String checkSelStyle = selStyle;
          // The style is compared with a ".css" suffix so "Blue" and "Blue.css" count as the same;
          // style_name is sent only when it differs.
          if (!selStyle.endsWith(".css"))
            checkSelStyle += ".css";
          if (!checkSelStyle.equals(styleName)) {
            String sl = "";
            // An empty name, or one containing "Custom", maps to "<Custom>.css"; any other becomes
            // a path under ReportEnv.stylePath.
            if (selStyle.indexOf("Custom") >= 0 || selStyle.equals("")) {
              sl = "<Custom>.css";
            } else {
              sl = ReportEnv.stylePath + selStyle + ".css";
            }
            params.put("style_name", sl);
          }
        }
        GroupInfo cg;
        GroupInfo sg;
        cg = DHTMLAssembler.getGroupInfo(rst, true);
        if (cg != null) {
          params.put("chart_category_group_info", cg);
        }
        sg = DHTMLAssembler.getGroupInfo(rst, false);
        if (sg != null) {
          params.put("chart_series_group_info", sg);
        }
      }

      // Nothing is sent unless a definition was set, that is for "type" or for "format" when the
      // request yields one; style and group changes are dropped otherwise. The refresh targets are
      // returned either way.
      if (chartInfo != null) {
        String keyWord = DToolkit.getSubReportKey(dSheet, ds_id);
        String compName = chart.getInstName();

        if (keyWord != null) {
          params.put("engine_keyword", keyWord);
        }
        params.put("rpt_set_id", dRptSet.getRptSetId());
        params.put("rpt_name", dSheet.getRptId());
        params.put("comp_name", compName);
        params.put("chart_infomation", chartInfo);
        if (keyWord != null) {
          params.put("engine_keyword", keyWord);
        }
        String sessionId = (String) rst.get("sessionid");
        String rptSetId = (String) rst.get("rptsetid");
        String rptName = (String) rst.get("rptname");
        String resumeAction = (String) rst.get("resumeAction");
        DispatchMessage(sessionId, rptSetId, rptName, 97,
            params, inParams, resumeAction);
      }
      inParams.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
      inParams.put("targeturi", "actionjsp/refresh.jsp");
      return inParams;
    } catch (Exception e) {
      if (JDLog.isError(2)) {
        JDLog.error(2, e);
      }
      throw new JDException(e);
    }
  }


  private Hashtable sortColumn(Hashtable rst, DHTMLSession dSession,
      DHTMLRptSet dRptSet, DHTMLRptSheet dSheet) throws JDException {
    Hashtable inParams = new Hashtable();
    try {
      String componentName = (String) rst.get("inst_name");
      String column = (String) rst.get("col");
      // Order 0 means ascending, 2 removes the column, and any other value means descending. A
      // missing or non-numeric value throws and is rethrown as JDException.
      int order = Integer.parseInt((String) rst.get(DHTMLConstant.URI_ORDER));

      JetRptReport report = designService.getReportSetById(dRptSet.getRptSetId()).getReport(dSheet.getRptId());
      String subReportKey = null;

      String ds_id = (String) rst.get("dsid");
      if (ds_id != null) {
        subReportKey = DToolkit.getSubReportKey(dSheet, ds_id);
      }
      // When dsid resolves to a subreport key, the subreport's report replaces the main one.
      if (subReportKey != null) {
        report = designService.getReport(dRptSet.getRptSetId(), dSheet.getRptId(), subReportKey);
      }

      JetRptObject component = RptToolkit.getComponentByName(report, componentName);

      // CrossTab　はProperty 設定対象になるオブジェクト
      String[] ptps = { 
          "CrossTab",
          "Chart", 
          "NewTable", 
          "GroupPanel", 
          "SectionObject" };
      // Sort conditions are read for the enclosing object of one of the listed types, found from
      // the named component; the sort request below still names the component from the request.
      component = RptToolkit.getCrosstabLevelComponentBySubObject(component, ptps);

      String[][] sortCon = RptToolkit.getSortConditions(designService, dSheet.getSessionId(),
          dRptSet.getRptSetId(), dSheet.getRptId(), subReportKey, component.getInstName());

      int foundIndex = -1;
      String[] columnArray = null;
      String[] orderArray = null;

      if (sortCon != null) {
        int s = 0;
        for (int i = 0; i < sortCon.length; i++) {
          if (sortCon[i][0].equals(column)) {
            foundIndex = i;
            break;
          }
        }

        // Origin 1 keeps slot 0 free for the clicked column, which always goes first; origin 0
        // copies from the start. The arrays grow by one only when the column was not already among
        // the conditions.
        int origin = 0;
        // order 2 removes the column from the sort conditions
        if (order != 2) {
          if (foundIndex == -1) {
            columnArray = new String[sortCon.length + 1];
            orderArray = new String[sortCon.length + 1];
          } else {
            columnArray = new String[sortCon.length];
            orderArray = new String[sortCon.length];
          }
          origin = 1;
        } else {
          if (foundIndex != -1) {
            columnArray = new String[sortCon.length - 1];
            orderArray = new String[sortCon.length - 1];
          } else {
            columnArray = new String[sortCon.length];
            orderArray = new String[sortCon.length];
          }
          origin = 0;
        }
        // Copies the existing conditions after the reserved slot and skips the matched entry.
        // Example: conditions a asc, b desc, c asc, with column b and order 0, give b asc, a asc,
        // c asc; with order 2 they give a asc, c asc.
        for (int k = origin; k < columnArray.length; k++) {
          if (s == foundIndex) {
            if (s < sortCon.length - 1)
              s++;
          }
          columnArray[k] = sortCon[s][0];
          orderArray[k] = sortCon[s][1];
          s++;
        }
      } else {
        // With no existing conditions and order 2, both arrays stay null and reach doSort as null.
        if (order != 2) {
          columnArray = new String[1];
          orderArray = new String[1];
        }
      }

      if (order != 2) {
        columnArray[0] = column;
        if (order == 0) {
          orderArray[0] = DHTMLConstant.ASCENDING;
        } else {
          orderArray[0] = DHTMLConstant.DESCENDING;
        }
      }

      Hashtable tagParams = new Hashtable();
      tagParams.put(DHTMLConstant.URI_ISDATASET, "false");
      tagParams.put(DHTMLConstant.URI_COMPONENT, componentName);
      tagParams.put(DHTMLConstant.URI_COLUMN, columnArray);
      tagParams.put(DHTMLConstant.URI_ORDER, orderArray);
      tagParams.put("sessionid", dSession.getSessionId());
      tagParams.put("rptsetid", dRptSet.getRptSetId());
      tagParams.put("rptname", dSheet.getRptId());
      if (subReportKey != null)
        tagParams.put(DHTMLConstant.URI_SUBREPORTKEY, subReportKey);
      doSort(tagParams, dSession, dRptSet, dSheet);
      inParams.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
      inParams.put("targeturi", "actionjsp/refresh.jsp");
      return inParams;
    } catch (Exception e) {
      throw new JDException(e);
    }
  }


  private Hashtable showFilterDialog(Hashtable rst, DHTMLSession dSession, DHTMLRptSet dRptSet,
      DHTMLRptSheet dSheet) throws JDException {
    Hashtable inParams = new Hashtable();
    try {

      String inst_name = (String) rst.get("inst_name");
      String column = (String) rst.get("col");
      String ds_id = (String) rst.get("dsid");

      String x = (String) rst.get("x");
      String y = (String) rst.get("y");
      String width = (String) rst.get("width");
      String height = (String) rst.get("height");

      // No action is dispatched; the request values are echoed so filterable.jsp can open the
      // filter at the given position.
      inParams.put("dsid", ds_id);
      inParams.put("x", x);
      inParams.put("y", y);
      inParams.put("width", width);
      inParams.put("height", height);
      inParams.put("inst_name", inst_name);
      inParams.put("col", column);
      inParams.put("targeturi", "actionjsp/filterable.jsp");      

      return inParams;
    } catch (Exception e) {
      throw new JDException(e);
    }
  }


  private void dispatchBrowseAction(String sessionId, String rptSetId, String rptName, int op,
      Hashtable inParams, Hashtable outParams, String resumeAction) throws JDException {
    ReportRst tmp = null;
    boolean isNewWindow = false;
    long beginTime = 0;
    long endTime = 0;
    beginTime = 0;
    endTime = 0;
    DHTMLService dServ = DHTMLService.getInstance();
    dServ.getDHTMLSession(sessionId);
    DHTMLRptSet dRptSet = dServ.getDHTMLRptSet(sessionId, rptSetId);
    DHTMLRptSheet dSheet = dServ.getDHTMLRptSheet(sessionId, rptSetId, rptName);
    String sessionId2;
    DHTMLSession dSession;

    try {
      JDLog.indent("send to DesignService");

      if (JDLog.isTrace(5)) {
        JDLog.trace(5, 5910291);
      }

      if (JDLog.isTrace(5)) {
        JDLog.trace(5, 34930203, "" + op);
      }
      if (JDLog.isTrace(5)) {
        JDLog.trace(5, 34930204, "" + inParams);
      }

      beginTime = System.currentTimeMillis();

      String engine_keyword = null;
      Properties gotoProperties = null;
      int groupTreeIndex = -1;
      int[] groupIndex = null;
      DbValue dv[] = null;

      if (inParams.get("engine_keyword") != null)
        engine_keyword = (String) inParams.get("engine_keyword");
      String compName = (String) inParams.get("comp_name");
      // group_tree_index must be present and numeric, otherwise this throws before any navigation.
      groupTreeIndex = Integer.parseInt((String) inParams.get("group_tree_index"));
      groupIndex = (int[]) inParams.get("group_index");
      dv = (DbValue[]) inParams.get("value");
      if ((Properties) inParams.get("properties") != null) {
        gotoProperties = (Properties) inParams.get("properties");
      }

      DHTMLErrorListener listener = dRptSet.getDErrorListener();
      EngineErrorListener[] listeners = { listener };
      // Only ops 78 to 81 produce a result; any other leaves tmp null, and its first use below
      // throws, reported as JDException.
      switch (op) {
        case 78 :
          tmp = designService.goTo(rptSetId, rptName, engine_keyword, compName, groupTreeIndex,
            groupIndex, dv, gotoProperties, listeners);
          break;
        case 79 :
          tmp = designService.goUp(rptSetId, rptName, engine_keyword, compName, groupTreeIndex,
            groupIndex, dv, gotoProperties, listeners);
          break;
        case 80 :
          tmp = designService.goDown(rptSetId, rptName, engine_keyword, compName, groupTreeIndex,
            groupIndex, dv, gotoProperties, listeners);
          break;
        case 81 :
          tmp = designService.goToDetail(rptSetId, rptName, engine_keyword, compName,
            groupTreeIndex, groupIndex, dv, gotoProperties, listeners);
          String target = (String) outParams.get("target");
          // The detail opens in a new window unless target is "_self" in any case; a missing
          // target counts as a new window. Only goToDetail sets this flag.
          isNewWindow = !"_self".equalsIgnoreCase(target);
          break;
        default :
          break;
      }

      // channel_id lets the result be registered in another session; it defaults to the calling
      // session.
      sessionId2 = (String) inParams.get("channel_id");
      if (sessionId2 == null) {
        sessionId2 = sessionId;
      }
      dSession = dServ.getDHTMLSession(sessionId2);
      // The new set takes catalog, main set id, simple-view flag and TOC visibility from the
      // source set.
      DHTMLRptSet dRptSet2 = dSession.addDHTMLRptSet(tmp.getReportId());
      dRptSet2.setCatalogName(dRptSet.getCatalogName());
      dRptSet2.setMainRptSetId(dRptSet.getRptSetId());
      dRptSet2.setSimpleView(dRptSet.isSimpleView());
      dRptSet.initDetailRptSet(dRptSet2);

      dRptSet2.setComponentVisible("component_TOCTree", dRptSet
          .isComponentVisible("component_TOCTree"));
      DHTMLRptSheet dSheet2 = dRptSet2.addDHTMLRptSheet(tmp.getRptSheetName());
      dSheet2.setGoToDetailMode(true);
      // Each drill level is indented one step further than the sheet it came from.
      dSheet2.setGotoIndent(dSheet.getGotoIndent() + 1);
      dSheet2.activateDrillPath();
      dSheet2.noLink = isNewWindow;

      JDLog.deIndent("send to DesignService");
      endTime = System.currentTimeMillis();
      if (JDLog.isTrace(4)) {
        String info = "" + op + ":" + DHTMLUtil.getActionOpName(op);
        JDLog.trace(4, 34920010, new String[] { info,
          "" + (endTime - beginTime) });
      }
    } catch (Exception e) {
      if (JDLog.isError(2)) {
        JDLog.error(2, 2910053, e);
      }
      throw new JDException(e);
    }
    try {
      if (outParams != null) {
        handleReportRst(dRptSet, op, tmp, outParams);
      }
    } catch (JRInvalidActionException ex) {
      outParams.put("alertMsgId", ex.getMessage());
      return;
    }

    // モード変更
    String newRptSetId = tmp.getReportId();

    String rptId = tmp.getRptSheetName();
    String gotoValue = (String) inParams.get("gotoValue");
    dSheet.setHasGotoReport(true);
    dSheet.setGotoValue(gotoValue);
    dSheet.setGotoRptSetId(newRptSetId);
    dSheet.setGotoRptId(rptId);

    outParams.put("sessionid", sessionId2);
    outParams.put("rptsetid", newRptSetId);
    outParams.put("rptname", rptId);
    outParams.put("newWindow", new Boolean(false));
    // In pipeline mode the table column parameters are recomputed after navigation.
    if (dSheet.isPipeLineMode()) {
      updatePipelineFinished(dSession, dRptSet, dSheet);
    }
  }


	/**
	 * Sends one action to the design service, or resumes a paused run, then records drill paths
	 * and an undo entry for the sheet.
	 */
	private void DispatchMessage(String sessionId,String rptSetId,String rptId,int intAction,Hashtable actionHash,Hashtable refreshHash,String initParam) throws JDException {
		ReportRst rst=null;
		long start=0;
		long end=0;

        DHTMLService dhtmlService=DHTMLService.getInstance();
		DHTMLSession dhtmlSession=dhtmlService.getDHTMLSession(sessionId);
		DHTMLRptSet dhtmlRptSet=dhtmlService.getDHTMLRptSet(sessionId,rptSetId);
		DHTMLRptSheet dhtmlRptSheet=dhtmlService.getDHTMLRptSheet(sessionId,rptSetId,rptId);
		try{
			JDLog.indent("send to DesignService");
			if(JDLog.isTrace(5)) JDLog.trace(5,5910291);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930203,"" + intAction);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930204,"" + actionHash);
			start=System.currentTimeMillis();
			// resume a paused run either with the parameters or with the chosen join path
			if(initParam==null) {
				rst=designService.doAction(intAction,actionHash);
			}else if(initParam.equals("param")) {
				rst=designService.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),dhtmlRptSet.parameters);
			}
			else if(initParam.equals("join")) {
				// Only the first entry of joinPath is used.
				rst=designService.resumeRunReport(Integer.parseInt(dhtmlRptSet.sceneId),(String)dhtmlRptSet.joinPath.get(0));
			}
			JDLog.deIndent("send to DesignService");
			end=System.currentTimeMillis();
		    if(JDLog.isTrace(4)) JDLog.trace(4,34920010,new String[]{"" + intAction + ":" + DHTMLUtil.getActionOpName(intAction),"" + (end - start)});
		}
		catch(Throwable t) {
			if(JDLog.isError(2)) JDLog.error(2,2910053,t);
			throw new JDException(t);
		}
		// With a null refreshHash, handleReportRst is skipped. On JRInvalidActionException the
		// message is returned under alertMsgId, and the method ends before drill paths, the undo
		// stack and pipeline columns are touched.
		if(refreshHash != null) {
			try{
				handleReportRst(dhtmlRptSet,intAction,rst,refreshHash);
			}catch(JRInvalidActionException je) {
				refreshHash.put("alertMsgId",je.getMessage());
				return;
			}
		}

		// drill path
		String reportName = rst.getReportId();
		String sheetName = rst.getRptSheetName();
		// The selection is cleared first, so it stays null when there are no drill-path
		// containers. Otherwise the last name added, in map iteration order, ends up selected.
		dhtmlRptSheet.setSelectedComp(null,null);
		Map map = rst.getDataContainerNamesForDrillPath();
		if (map != null) {
			for (String containerName : (Set<String>) map.keySet()) {
			    String[] datanames = (String[]) map.get(containerName);
			    try {
				    for (int i = 0; i < datanames.length; i++) {
						dhtmlRptSheet.addDrillPath(intAction, datanames[i], designService.getDrillPathInfo(reportName, sheetName, containerName, datanames[i]));
						dhtmlRptSheet.setSelectedComp(containerName, datanames[i]);
				    }
				} catch (JRScheduleException jre) {
				    if (JDLog.isError(2)){
						JDLog.error(2, 2910053, jre);
					}
					throw new JDException(jre);
				}
			}
		}
		// push undoResult into undo stack
		DHTMLUndoResult undoResult = new DHTMLUndoResult();
		// When the undo stack already holds an entry, that top entry is reused and its fields are
		// overwritten below, so it keeps its earlier isModified. Only a fresh entry takes
		// isModified from the report set.
		if(!dhtmlRptSet.undoRedoStack.isUndoEmpty()) {
			undoResult = dhtmlRptSet.undoRedoStack.peekFromUndoStack();
		}else{
			  undoResult.isModified = dhtmlRptSet.getIsModified();
		}
		Communicator communicator = this.designService.getCommunicator(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId());
		dhtmlRptSheet.getTotalPageNum(communicator);
		undoResult.CurrPageNum = dhtmlRptSheet.getCurPageNum();
		undoResult.TotalPageNum = dhtmlRptSheet.getTotalPageNum(communicator);
		undoResult.op = intAction;
		undoResult.isSaved = dhtmlRptSet.getSaved();
		dhtmlRptSet.setUndoStack(undoResult);
		// refresh the table column parameters in pipeline mode
		if(dhtmlRptSheet.isPipeLineMode()) updatePipelineFinished(dhtmlSession, dhtmlRptSet, dhtmlRptSheet);
	}

	/**
	 * Moves the sheet to page "pn" and returns the hash that refreshes the report, menus and
	 * toolbar.
	 */
	private Hashtable gotoPage(Hashtable refreshHash,DHTMLRptSheet rptSheet) throws JDException {
		Hashtable newRefreshHash = new Hashtable();
		int maxPageNumber;
		int currentPage;

		try{
			JDLog.indent("send to DesignService");
			if(JDLog.isTrace(5)) JDLog.trace(5,5910291);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930205,"" + rptSheet.getRptSetId());
			if(JDLog.isTrace(5)) JDLog.trace(5,34930206,"" + rptSheet.getRptId());
			JDLog.deIndent("send to DesignService");
			maxPageNumber = this.designService.getCommunicator(rptSheet.getRptSetId(), rptSheet.getRptId()).getPhysicalTotalPageNum();
			// A missing or non-numeric "pn" fails in parseInt and is rethrown as JDException.
			currentPage = Integer.parseInt((String)refreshHash.get("pn"));
			// A page equal to the physical total is accepted. The JDException thrown here is
			// caught below and wrapped again.
			if (currentPage > maxPageNumber) {
				if(JDLog.isError(2)) JDLog.error(2,2910019);
				throw new JDException(910053);
			}
			rptSheet.setCurPageNum(currentPage);
			// Missing x or y coordinates default to "0".
			newRefreshHash.put("TOCX",refreshHash.get("x")!=null ? refreshHash.get("x") : "0");
			newRefreshHash.put("TOCY",refreshHash.get("y")!=null ? refreshHash.get("y") : "0");
			newRefreshHash.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar|");
			newRefreshHash.put("targeturi","actionjsp/refresh.jsp");
		}
		catch(Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,2910028,e);
			throw new JDException(e);
		}
		return newRefreshHash;
	}

	/**
	 * Passes a web action event to the sheet's web action handler and returns its result.
	 */
	private Hashtable performWebAction(Hashtable parameters,DHTMLSession dhtmlSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet) throws JDException {
		Hashtable newParameter=null;
		try{
			 // These keys are removed from the caller's hash and are gone after this call. A
			 // missing or non-numeric idx fails in parseInt.
			 String dsid=(String)parameters.remove("dsid");
			 String action_parameter=(String)parameters.remove("actParams");
		     String eventType=(String)parameters.remove("eventType");
		     int idx=Integer.parseInt((String)parameters.remove("idx"));
			 newParameter=rptSheet.getDhtmlWebAction().action(dsid,eventType,idx,action_parameter,dhtmlSession.getSessionId(),rptSet.getRptSetId(),rptSheet.getRptId());
		}
		catch(Exception e) {
			throw new JDException(e);
		}
		return newParameter;
	}

	/**
	 * Records the expand state for dsid and, if asked, requests a report refresh.
	 */
	private Hashtable handleExpand(Hashtable parameters,DHTMLRptSheet rptSheet) throws JDException {
		Hashtable newRefreshHash = new Hashtable();
		try{
			Object keyid = parameters.remove("dsid");
			Object value = parameters.remove("expand");
			// isReflash is read, not removed, and must be present. When it is not "true" in any
			// case, an empty hash is returned.
			boolean needToReflash = ((String)parameters.get("isReflash")).equalsIgnoreCase("true");
			rptSheet.expandItem.put(keyid,value);
			if(needToReflash){
				newRefreshHash.put("refreshDIVs","|report|");
				newRefreshHash.put("targeturi","actionjsp/refresh.jsp");
				newRefreshHash.put("initExpandGroup","true");
			}
			return newRefreshHash;
		}
		catch(Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,2910002,e);
			throw new JDException(e);
		}
	}


	/**
	 * Saves the show-message preference for the session user.
	 */
	private void saveShowMessage(boolean showMessage,DHTMLSession dhtmlSession,DHTMLRptSet rptSet) throws JDException {
	    UserPreferenceManager userManager = dhtmlSession.getDHTMLPreferenceManager();
		Properties prop = userManager.getUserPreference(dhtmlSession.getUserName());
		// The feature flag is switched off in session and report set before saving, and stays off
		// even if saving fails or showMessage is true.
		prop.setProperty("dhtml.save.showmessage",showMessage+"");
		dhtmlSession.setFeatureEnabled("feature_show_message",false);
		rptSet.setFeatureEnabled("feature_show_message",false);
		try{
			userManager.saveUserPreference(dhtmlSession.getUserName(),prop);
		}
		catch(Exception e) {
		    if(JDLog.isError(2)) JDLog.error(2, 2910003, e);
		    throw new JDException(e);
		}
	}


	/**
	 * Saves whether sort and filter criteria are shown, and returns an alert hash.
	 */
	private Hashtable saveSortFilter(Hashtable refreshHash,DHTMLSession dhtmlSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet) throws JDException {
		Hashtable newRefreshHash = new Hashtable();
		String showSort = (String) refreshHash.get("sort_criteria");
		String showFilter = (String) refreshHash.get("filter_criteria");
		if(showSort==null) showSort = "false";
		if(showFilter==null) showFilter = "false";
		// Anything other than exactly "true", including a missing value, is stored as "false".
		if(showSort!=null) {
			if(showSort.equals("true")) {
			    showSort = "true";
			}
			else {
			    showSort = "false";
			}
		}
		if(showFilter!=null) {
			if(showFilter.equals("true")){
			    showFilter = "true";
			}
			else{
			    showFilter = "false";
			}
		}
	    UserPreferenceManager userManager = dhtmlSession.getDHTMLPreferenceManager();
		Properties prop = userManager.getUserPreference(dhtmlSession.getUserName());
		prop.setProperty("dhtml.save.sort.criteria",showSort);
		prop.setProperty("dhtml.save.filter.criteria",showFilter);
		// The flags change before the save, so they stay changed if saving fails.
		rptSet.setFeatureEnabled("feature_sort_critera",showSort.equalsIgnoreCase("true"));
		rptSet.setFeatureEnabled("feature_filter_critera",showFilter.equalsIgnoreCase("true"));
		try{
			userManager.saveUserPreference(dhtmlSession.getUserName(),prop);
			newRefreshHash.put("alertItem","|SaveSortFilterFinished|");
			newRefreshHash.put("targeturi","actionjsp/alert.jsp");
		}
		catch(Exception e) {
		    if(JDLog.isError(2)) JDLog.error(2,2910003,e);
		    throw new JDException(e);
		}
		return newRefreshHash;
	}

	/**
	 * Applies and saves the skin and toolbar layout, and returns which page the client reloads.
	 */
	private Hashtable saveSkinAndToolbar(Hashtable refreshHash,DHTMLSession dhtmlSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet) throws JDException
	{
		Hashtable newRefreshHash = new Hashtable();
		String oldSkin;
		String newSkin;
		try{
			oldSkin=rptSet.getSkinName();
			newSkin=(String)refreshHash.get("option_skin");
			// With no skin chosen, a report set that already had a skin is reset to "standard" on
			// both set and session. Otherwise the set takes the session's skin and the session is
			// left unchanged.
			if(newSkin==null||newSkin.equals("")){
				oldSkin=rptSet.getSkinName();
				if(oldSkin!=null&&!oldSkin.equals(""))
				{
					newSkin="standard";
					rptSet.setSkinName(newSkin);
					dhtmlSession.setSkinName(newSkin);
				}
				else{
					newSkin=dhtmlSession.getSkinName();
					rptSet.setSkinName(newSkin);
				}
			}
			else{
			    rptSet.setSkinName(newSkin);
				dhtmlSession.setSkinName(newSkin);
			}
			String toolBarInfo=(String)refreshHash.get("ToolBarNameSet");
			String toolBarItem=(String)refreshHash.get("ToolBarItemSet");
			String currentToolBar=(String)refreshHash.get("CurrentToolBarIndex");
			int beginIndex=0;
			int currentIndex=0;
			if(toolBarInfo!=null&&!toolBarInfo.equals("")) {
				 List infoVec = new ArrayList();
			    // When splitting on '|', an empty piece between two bars is kept and a trailing
			    // empty piece is dropped, e.g. "a||b|" gives [a, "", b].
			    currentIndex=toolBarInfo.indexOf('|',beginIndex);
				while(currentIndex!=-1)
				{
				     String info=toolBarInfo.substring(beginIndex,currentIndex);
					 infoVec.add(info);
					 beginIndex=currentIndex+1;
					 currentIndex=toolBarInfo.indexOf('|',beginIndex);
				}
				if(!toolBarInfo.substring(beginIndex).equals("")){
				    infoVec.add(toolBarInfo.substring(beginIndex));
				}
				rptSet.setToolbarsInfo(infoVec);
				dhtmlSession.setToolbarsInfo(infoVec);
			}
			beginIndex=0;
			// ToolBarItemSet must be present; an absent value fails here and is rethrown as
			// JDException. For example, "a|b,c" becomes [[a,b],[c]], and each name is stored as
			// {name,"false","false"}.
			currentIndex=toolBarItem.indexOf(',',beginIndex);
			List itemVec = new ArrayList();
			while(currentIndex!=-1)
			{
				String item=toolBarItem.substring(beginIndex,currentIndex);
				itemVec.add(item);
				beginIndex=currentIndex+1;
				currentIndex=toolBarItem.indexOf(',',beginIndex);
			}
			if(!toolBarItem.substring(beginIndex).equals("")) {
			    itemVec.add(toolBarItem.substring(beginIndex));
			}
			List toolBarItemsInfo = new ArrayList();
			for (int i=0;i<itemVec.size();i++)
			{
				beginIndex=0;
				String tmpItem=(String)itemVec.get(i);
			    currentIndex=tmpItem.indexOf('|',beginIndex);
				List itemEVec = new ArrayList();
				while(currentIndex!=-1)
				{
					String item=tmpItem.substring(beginIndex,currentIndex);
					itemEVec.add(item);
					beginIndex=currentIndex+1;
					currentIndex=tmpItem.indexOf('|',beginIndex);
				}
				if(!tmpItem.substring(beginIndex).equals("")) {
				    itemEVec.add(tmpItem.substring(beginIndex));
				}
				Vector toolBarItems = new Vector();
				for(int m=0;m<itemEVec.size();m++){
					String tmp=(String)itemEVec.get(m);
					String[] strArray = new String[]{tmp,"false","false"};
					toolBarItems.add(strArray);
				}
				toolBarItemsInfo.add(toolBarItems);
			}
			rptSet.setToolbarItems(toolBarItemsInfo);
			dhtmlSession.setToolbarItems(toolBarItemsInfo);
			UserPreferenceManager userManager=dhtmlSession.getDHTMLPreferenceManager();
			UserPreferenceManager servsUserManager=dhtmlSession.getServsPreferenceManager();
			String userName=dhtmlSession.getUserName();
			Properties servspro=servsUserManager.getUserPreference(userName);
			servspro.setProperty("skin_format",newSkin);
			// This is saved before the DHTML preferences and before CurrentToolBarIndex is parsed,
			// so a failure in either later step leaves this skin setting persisted.
			servsUserManager.saveUserPreference(userName,servspro);
		    Properties prop = userManager.getUserPreference(userName);
		    prop.setProperty("dhtml.currentskin",newSkin);
			// Properties rejects a null value, so an absent ToolBarNameSet throws here, after the
			// server skin preference is already saved.
			prop.setProperty("dhtml.toolbar.info",toolBarInfo);
			prop.setProperty("dhtml.toolbar.items",toolBarItem);
		    userManager.saveUserPreference(userName, prop);
			rptSheet.currentToolBarId=Integer.parseInt(currentToolBar);
            // oldSkin is read before any change, so only an unchanged skin gets the in-place
            // refresh. A new skin loads changelocation.jsp instead.
            if(oldSkin!=null&&oldSkin.equals(newSkin)){
			    newRefreshHash.put("refreshDIVs","|userinfobar||rptsetbar||mainmenu||mainmenu||commontoolbar||drillpathtree||toctree|");
				newRefreshHash.put("targeturi","actionjsp/refresh.jsp");
			}
			else{
			    newRefreshHash.put("targeturi","actionjsp/changelocation.jsp");
			}
		}
		catch(Exception e){
		   if(JDLog.isError(2)) JDLog.error(2,2910003,e);
		   throw new JDException(e);
		}
		return newRefreshHash;
	}

	/**
	 * Refreshes one component, found from dsid or com_inst_name, through DispatchMessage.
	 */
	private Hashtable refreshComponent(Hashtable refreshHash,DHTMLSession currentSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet, DesignService designService) throws JDException
	{
		Hashtable returnReq = new Hashtable();
		int OP_TYPE_REFRESH_COMPONENT = 43;
    	boolean showSectionObject = true;
		try{
			String rptSetID=rptSet.getRptSetId();
			String rptSheetName=rptSheet.getRptId();
			String dsID = (String)refreshHash.get("dsid");
			String instName = (String)refreshHash.get("com_inst_name");
			JetRptObject section = DHTMLAssembler.getComponent(designService,rptSheet,instName,dsID);
			JetRptObject useSectionObject = null;
		 	int groupTreeIDX = 0;
		 	if(dsID != null)
			{
		        // walk up to the enclosing section, stopping at a top-level body
		        JRObjectResult parent = rptSheet.getRstObj(dsID);
		        // A DSBody that is not a DSSubBody ends the walk with no section, leaving the
		        // component from getComponent and group tree index 0.
		        while(parent != null && !(parent instanceof DSSection)){
		           if (parent instanceof DSBody && !(parent instanceof DSSubBody))parent = null;
		           else parent = (JRObjectResult) parent.getParent();
		        }
		        if(parent != null)
		        {
		            groupTreeIDX = ((DSSection)parent).getGroupTreeIDX();
		            section = (JetRptObject)parent.getTemplate();
		        }
			}
			String compentAssemblerName=null;
			if(dsID!=null){
			    useSectionObject = null;
			    // showSectionObject is always true, so with a dsid the name comes from the
			    // crosstab-level SectionObject and stays null if none is found.
			    if(showSectionObject)useSectionObject = RptToolkit.getCrosstabLevelComponentBySubObject(section,new String[]{"SectionObject"});
			    if(useSectionObject != null)compentAssemblerName = useSectionObject.getInstName();
			}else{
			    // Without a dsid the instance name is used as given and may be null.
			    if(instName != null)compentAssemblerName = instName;
			}
		    String engine_keyword = null;
			refreshHash.put("rpt_set_id", rptSetID);
			refreshHash.put("rpt_name" , rptSheetName);
			refreshHash.put("comp_name",compentAssemblerName);
			refreshHash.put("group_tree_index",String.valueOf(groupTreeIDX));
			engine_keyword = DToolkit.getSubReportKey(rptSheet, dsID);
			// This is written only when a key is found, so a value the caller already put in
			// refreshHash is otherwise kept.
			if(engine_keyword!=null){
				refreshHash.put("engine_keyword", engine_keyword);
			}
			JDLog.indent("send to DesignService");
			if(JDLog.isTrace(5)) JDLog.trace(5,5910291);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930212,"" + rptSetID);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930213,"" + rptSheetName);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930214,"" + compentAssemblerName);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930215,"" + String.valueOf(groupTreeIDX));
			if(JDLog.isTrace(5)) JDLog.trace(5,34930216,"" + engine_keyword);
			JDLog.deIndent("send to DesignService");
		   	// refreshHash doubles as the action hash, which is why the keys above are written into
		   	// it. returnReq receives alertMsgId if the action is rejected, and the refresh entries
		   	// below are added either way.
		   	DispatchMessage(currentSession.getSessionId(),rptSetID,rptSheetName,OP_TYPE_REFRESH_COMPONENT,refreshHash,returnReq,(String)refreshHash.get("resumeAction"));
		   	returnReq.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar||toctree|");
			returnReq.put("targeturi","actionjsp/refresh.jsp");
			rptSheet.setTotalPageNum(designService.getCommunicator(rptSheet.getRptSetId(), rptSheet.getRptId()).getPhysicalTotalPageNum());
		}
		catch(Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,2910286,e);
			throw new JDException(e);
		}

		return returnReq;
	}

	/**
	 * Refreshes the whole report set when no dsid is given, otherwise only the data set behind
	 * dsid.
	 */
	private Hashtable refreshDataSet(Hashtable refreshHash,DHTMLSession currentSession,DHTMLRptSet rptSet,DHTMLRptSheet rptSheet,  DesignService designService) throws JDException {
		Hashtable returnReq = new Hashtable();
		DataSet dataSets = null;
		try{
			String dsID  = (String)refreshHash.get("dsid");
			String rptSetID=rptSet.getRptSetId();
			String rptSheetName=rptSheet.getRptId();
			JDLog.indent("send to DesignService");
			if(JDLog.isTrace(5)) JDLog.trace(5,5910291);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930217,"" + rptSetID);
			if(JDLog.isTrace(5)) JDLog.trace(5,34930218,"" + rptSheetName);
	        if(dsID==null){
			    designService.refresh(rptSetID);
			}
			else{
	            JRObjectResult t = rptSheet.getRstObj(dsID);
	            String eknw = DToolkit.getSubReportKey(rptSheet,t);
	            // A dsid with no result object fails here and is rethrown as JDException.
	            dataSets =  ReportTools.getDataSet((JetRptObject)t.getTemplate());
	            String dataSetsName = null;
	            if(JDLog.isTrace(5)) JDLog.trace(5,34930219,"" + eknw);
	            if(dataSets != null){
	            	dataSetsName = dataSets.getName();
	            	if( dataSetsName != null ){
			    		if(JDLog.isTrace(5)) JDLog.trace(5,34930220,"" + dataSetsName);
						designService.refresh(rptSetID,rptSheetName,dataSetsName,eknw);
	            	}else{
	            		if(JDLog.isTrace(2)) JDLog.trace(2,"dataSetsName is null");
	            	}
	            }
	            // This is set even when the data set or its name is missing and no refresh call
	            // was made.
	            rptSet.setRefreshAll(true);
			}
			JDLog.deIndent("send to DesignService");
			returnReq.put("refreshDIVs","|report||mainmenu||mainmenu||commontoolbar|");
			returnReq.put("targeturi","actionjsp/refresh.jsp");
			// refresh the table column parameters in pipeline mode
			if(rptSheet.isPipeLineMode()) updatePipelineFinished(currentSession, rptSet, rptSheet);
		}
		catch(Exception e) {
			if(JDLog.isError(2)) JDLog.error(2,2910294,e);
			throw new JDException(e);
		}
		return returnReq;
	}


  protected void doFilterOnExit(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    Hashtable retMap = new Hashtable();
    try {
      int propId;
      String isDataSet = (String) params.remove(DHTMLConstant.URI_ISDATASET);
      // property id: data set filter criteria or component filter criteria
      if (isDataSet != null && isDataSet.equals("true")) propId = 47;
      else propId = 9;
      Hashtable values = DHTMLAssembler.getDoFilterParams(designService, params);
      DispatchMessage(session.getSessionId(), rptSet.getRptSetId(), rptSheet.getRptId(), propId, values, retMap,
          (String) params.get("resumeAction"));
    } catch (Exception ex) {
      if (JDLog.isError(2)) JDLog.error(2, 2910036, ex);
      throw new JDException(ex);
    }
  }


  private Hashtable undo(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
                         DesignService dsService)
      throws JDException {
    long start = 0L;
    long end = 0L;

    Hashtable retMap = new Hashtable();
    try {
      String rptSetId = rptSet.getRptSetId();
      boolean undo_available = designService.canUndo(rptSetId);
      if (!undo_available) return retMap;
      JDLog.indent("send to DesignService");
      if (JDLog.isTrace(5)) JDLog.trace(5, 5910291);
      if (JDLog.isTrace(5)) JDLog.trace(5, 34930217, rptSetId + "");
      JDLog.deIndent("send to DesignService");

      long start1 = System.currentTimeMillis();

      ReportRst rst = dsService.undo(rptSetId);

      long end1 = System.currentTimeMillis();
      if (JDLog.isTrace(4)) JDLog.trace(4, 34920012, end1 - start1 + "");

      String rptName = rst.getRptSheetName();
      rptSheet.setSelectedComp(null, null);
      Map dpInfo = rst.getDataContainerNamesForDrillPath();
      if (dpInfo != null) {
        Iterator it = dpInfo.keySet().iterator();
        while (it.hasNext()) {
          String component_name = (String) it.next();
          String[] datacontainer_name = (String[]) dpInfo.get(component_name);
          try {
            for (int i = 0; i < datacontainer_name.length; i++) {
              rptSheet.undoDrillPath(datacontainer_name[i],
                  dsService.getDrillPathInfo(rptSetId, rptName, component_name, datacontainer_name[i]));
              rptSheet.setSelectedComp(component_name, datacontainer_name[i]);
            }
          } catch (JRScheduleException jex) {
            if (JDLog.isError(2)) JDLog.error(2, 2910053, jex);
            throw new JDException(jex);
          }
        }
      }
      retMap.put("refreshDIVs", "|report||mainmenu||linkpath||commontoolbar||toctree||dsotree|");
      retMap.put("targeturi", "actionjsp/refresh.jsp");
      if (rptSheet.isPipeLineMode()) updatePipelineFinished(session, rptSet, rptSheet);
      resetMasterDetailCursor(session, rptSheet);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910295, e);
      throw new JDException(e);
    }
    return retMap;
  }


  private Hashtable redo(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
                         DesignService dsService)
      throws JDException {
    long start = 0L;
    long end = 0L;

    Hashtable retMap = new Hashtable();
    try {
      String rptSetId = rptSet.getRptSetId();
      boolean redo_available = dsService.canRedo(rptSetId);
      if (!redo_available) return retMap;
      JDLog.indent("send to DesignService");
      if (JDLog.isTrace(5)) JDLog.trace(5, 5910291);
      if (JDLog.isTrace(5)) JDLog.trace(5, 34930217, rptSetId + "");
      JDLog.deIndent("send to DesignService");

      long start1 = System.currentTimeMillis();

      ReportRst rst = dsService.redo(rptSetId);

      long end1 = System.currentTimeMillis();
      if (JDLog.isTrace(4)) JDLog.trace(4, 34920013, end1 - start1 + "");

      rptSheet.setSelectedComp(null, null);
      Map dpInfo = rst.getDataContainerNamesForDrillPath();
      if (dpInfo != null) {
        Iterator it = dpInfo.keySet().iterator();
        while (it.hasNext()) {
          String component_name = (String) it.next();
          String[] datacontainer_name = (String[]) dpInfo.get(component_name);
          for (int i = 0; i < datacontainer_name.length; i++) {
            rptSheet.redoDrillPath(datacontainer_name[i]);
            rptSheet.setSelectedComp(component_name, datacontainer_name[i]);
          }
        }
      }
      retMap.put("refreshDIVs", "|report||mainmenu||linkpath||mainmenu||commontoolbar||toctree||dsotree|");
      retMap.put("targeturi", "actionjsp/refresh.jsp");
      if (rptSheet.isPipeLineMode()) updatePipelineFinished(session, rptSet, rptSheet);
      resetMasterDetailCursor(session, rptSheet);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910296, e);
      throw new JDException(e);
    }
    return retMap;
  }


  private Hashtable saveResult(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
                              DesignService dsService)
      throws JDException {
    Hashtable retMap = new Hashtable();
    DHTMLSaveResult saveobj = new DHTMLSaveResult();
    saveobj.setDRptSet(rptSet);
    try {
      retMap = saveobj.saveResult(params, session, rptSet, rptSheet, dsService);
      retMap.put("save_result_type", "saveresult");
      if (rptSheet.isPipeLineMode()) updatePipelineFinished(session, rptSet, rptSheet);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910037, e);
      throw new JDException(e);
    }
    return retMap;
  }


  private Hashtable save(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    long start = 0L;
    long end = 0L;

    Hashtable retMap = new Hashtable();
    String is_save_sort = (String) params.get("is_save_sort");
    String is_save_filter = (String) params.get("is_save_filter");
    boolean close = "true".equals((String) params.get("save_no_close"));

    boolean alert = "true".equals((String) params.get("show_save_message"));
    boolean saveSubReport = "true".equals((String) params.get("save_subreports"));
    boolean bSaveSort;
    boolean bSaveFilter;
    if (!session.isFeatureEnabled("feature_popup_critera")) {
      bSaveSort = session.isFeatureEnabled("feature_sort_critera");
      bSaveFilter = session.isFeatureEnabled("feature_filter_critera");
    } else {
      if (is_save_sort == null) is_save_sort = "false";
      if (is_save_filter == null) is_save_filter = "false";
      bSaveSort = is_save_sort.equals("true");
      bSaveFilter = is_save_filter.equals("true");
    }
    if (JDLog.isAd()) {
      JDLog.indent("value use for save");
      JDLog.print("is_save_sort=" + bSaveSort);
      JDLog.print("is_save_filter=" + bSaveFilter);
      JDLog.deIndent("value use for save");
    }

    if (!alert) saveShowMessage(alert, session, rptSet);

    String category_str = null;
    String path_str = null;
    DHTMLRptSheet rptSheetTemp = null;

    // collect the report set ids of every sheet chain, starting at its head
    TreeSet deployedSet = new TreeSet();
    Hashtable rptSheets = rptSet.getDhtmlRptSheets();
    Enumeration e = rptSheets.keys();
    while (e.hasMoreElements()) {
      DHTMLRptSheet rptSheetTmp = (DHTMLRptSheet) rptSheets.get((String) e.nextElement());
      rptSheetTemp = rptSheetTmp.head();
      if (rptSheetTemp == null) rptSheetTemp = rptSheetTmp;
      deployedSet.add(rptSheetTemp.getRptSetId());
      for (DHTMLRptSheet detailSheet = rptSheetTemp.detail(); detailSheet != null; detailSheet = detailSheet.detail()) {
        String _rptSetId = detailSheet.getRptSetId();
        deployedSet.add(_rptSetId);
      }
    }

    DHTMLService soapInterface = null;
    try {
      soapInterface = DHTMLService.getInstance();
      String sessionId = session.getSessionId();
      String login_user = session.getUserName();

      DHTMLRptSet drptSet = soapInterface.getDHTMLRptSet(sessionId, rptSheetTemp.getRptSetId());
      String reportName = drptSet.getReportSetName();
      String fullPath = drptSet.getRptSetFullPath();
      if (fullPath == null)
        fullPath = ResourceKit.getReportRealPath(login_user, reportName, -1);

      String folderName = FileUtil.getFilePath(fullPath);

      for (Iterator i = deployedSet.iterator(); (i != null) && (i.hasNext());) {
        String rptSetId = (String) i.next();
        DHTMLRptSet drptSetTmp = soapInterface.getDHTMLRptSet(sessionId, rptSetId);
        reportName = drptSetTmp.getReportSetName();
        String fileName = reportName.substring(reportName.lastIndexOf("/") + 1, reportName.length());

        long saveRpt = 0L;
        long rptSaved = 0L;

        saveRpt = System.currentTimeMillis();
        String realPath = ResourceKit.getReportRealPath(session.getUserName(), drptSetTmp.rptName, drptSetTmp.rptVersion);

        designService.saveAs(rptSetId, bSaveFilter, bSaveSort, realPath);

        if (JDLog.isTrace(6)) {
          rptSaved = System.currentTimeMillis();
          StringBuffer buff = new StringBuffer();
          buff.append("[DHTML--TIMEELAPSE--ds.saveAs()]").append(" RptSetID=").append(rptSetId).append(",cost=").append(rptSaved - saveRpt).append("ms").append(",resource=").append(folderName + fileName);
          JDLog.trace(6, buff.toString());
        }
        drptSetTmp.setSaved(true);
      }

      if (close) retMap.put("save_result_type", "saveas");
      else {
        retMap.put("save_result_type", "save_and_close");
      }
      retMap.put("targeturi", "actionjsp/saveresult.jsp");
    } catch (Exception e1) {
      if (JDLog.isError(2)) JDLog.error(2, 2910046, e1);
      throw new JDException(e1);
    }

    return retMap;
  }


  private Hashtable saveAs(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    long astart = System.currentTimeMillis();
    long start = astart;
    Properties retMap = new Properties();

    String userName = session.getUserName();

    String overWrite = (String) params.get("overwritereport");
    if ((overWrite == null) || (overWrite.trim().length() == 0)) overWrite = "false";

    String tree3FileList = (String) params.get("select_directory_name");
    tree3FileList = tree3FileList.endsWith("/") ? tree3FileList : tree3FileList + "/";
    String fileName = (String) params.get("report_name");
    String reportName = tree3FileList + fileName;
    String description = (String) params.get("description_name");
    description = DHTMLUtil.decode(description);
    String category = (String) params.get("catalog_name");
    String prevReportName = rptSet.isNewReport() ? null : rptSet.rptName;
    int prevVersion = rptSet.rptVersion;

    boolean linkCatalog = session.enableLinkCatalogMode();
    String _linkCatalog = (String) params.get("linkCatalog");
    if (_linkCatalog != null) {
      linkCatalog &= Boolean.valueOf((String) params.get("linkCatalog")).booleanValue();
    }
    String check_savesort = (String) params.get("check_savesort");
    String check_savefilter = (String) params.get("check_savefilter");
    Map params0= new HashMap();
    String rptSetId= rptSet.getRptSetId();
    params0.put("DesignService",designService);
    params0.put("rptset_id",rptSetId);
    params0.put("check_savefilter" , check_savefilter );
    params0.put("check_savesort" , check_savesort );
    params0.put("check_overwrite" , overWrite );

    long rptSaved = 0L;
    String path;
    try {
      ResourceKit.deployReport(userName, reportName, description, prevReportName, prevVersion, category,
          -1, linkCatalog, params0);
      path = ResourceKit.getReportRealPath(userName, reportName, -1);
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, e);
      if ((e instanceof NoPrivilegeException)) {
        retMap.put("alertItem", "|save_real_path_folder_Error|");
        retMap.put("targeturi", "actionjsp/alert.jsp");
        return retMap;
      }
      throw new JDException(e);
    }finally{
      params0.clear();
    }
    String save_no_close = (String) params.get("save_no_close");
    String isclose = (String) params.get("is_close");

    retMap.setProperty("targeturi", "actionjsp/saveresult.jsp");
    if ((rptSet.isNewReport()) && ("true".equals(isclose)))
      retMap.setProperty("save_result_type", "saveas_and_close");
    else {
      retMap.setProperty("save_result_type", "saveas");
    }
    if (save_no_close != null) {
      if (save_no_close.equals("true")) retMap.setProperty("save_result_type", "saveas");
      else retMap.setProperty("save_result_type", "saveas_and_close");
    }
    String catalogname = linkCatalog ? rptSet.getCatalogName() : new StringBuilder().append(tree3FileList).append(FileUtil.getFileName(category)).toString();

    rptSet.setPathAfterSaveAs(path, catalogname, reportName);
    rptSet.setIsFirstOpen(false);
    if (JDLog.isTrace(4)) {
      rptSaved = System.currentTimeMillis();
      StringBuffer buff = new StringBuffer();
      buff.append("[DHTML--TIMEELAPSE--saveAs()]").append(" RptSetID=").append(rptSetId).append(",cost=").append(rptSaved - astart).append("ms").append(",parameters=").append(params);
      JDLog.trace(4, buff.toString());
    }
    return retMap;
  }


  private Hashtable setUsedToolbar(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    Hashtable retMap = new Hashtable();
    try {
      rptSheet.setUsedToolbar((String) params.get("CurrentToolBarId"),
          ((String) params.get("checked")).equals("true"));
    } catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910026, e);
      throw new JDException(e);
    }
    return retMap;
  }


  private boolean sortByField(Hashtable params, DHTMLRptSheet rptSheet, String component_name,
                                  String datacontainer_name)
      throws ConditionException, JDException {
    String sessionId = rptSheet.getSessionId();
    String rptSetId = rptSheet.getRptSetId();
    String rptId = rptSheet.getRptId();

    String keyWord = (String) params.get("engine_keyword");
    String field_name = null;
    JRObjectResult rstObj = rptSheet.getRstObj(component_name);
    JetRptObject rptobj = (JetRptObject) rstObj.getTemplate();
    JetRptObject container = rptobj;
    boolean isDataField = true;
    String[] datacontainer_names = null;
    if (datacontainer_name != null) {
      datacontainer_names = new String[]{datacontainer_name};
    }

    if ((rptobj instanceof JetRptCTHdDBField)) {
      field_name = ((JetRptCTHdDBField) rptobj).getColumnName(rstObj);
      sortCrossTabHeaderField(params, (JetRptCTHdDBField) rptobj, new String[]{field_name}, datacontainer_names);
    } else {
      // walk up from the field to the nearest group, section or table that holds it
      while (!(container instanceof JetRptReport)) {
        if (((container instanceof JetRptTableDetail)) || ((container instanceof JetRptDetailPanel))) {
          if ((rptobj instanceof JetRptDBField))
            field_name = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField) rstObj, null);
          isDataField = false;
        } else if ((isDataField) && ((container instanceof JetRptGroupPanel))) {
          if ((rptobj instanceof JetRptSystemField)) {
            field_name = ((JetRptSystemField) rptobj).getColumnName(rstObj);
          } else if ((rptobj instanceof JetRptDBField)) {
            field_name = DisplayNames.getMappingName(sessionId, rptSetId, rptId, (DSDBField) rstObj, null);
          } else if ((rptobj instanceof JetRptTextField)) {
            field_name = (String) ((JetRptTextField) rptobj).getPropertyByName("BindColumn").getObject();
            if ((field_name == null) || (field_name.equals(""))) {
              return false;
            }
          }

          if (field_name == null) {
            field_name = ((JetRptGroupPanel) container).groupBy.get();
            if ((field_name == null) || (field_name.trim().equals(""))) {
              field_name = DisplayNames.getMappinNameByBlname(sessionId, rptSetId, rptId, keyWord, container.getInstName(),
                  ((JetRptGroupPanel) container).blColumnName.get());
            }
          }
          break;
        } else if (((container instanceof JetRptSectionObject)) || ((container instanceof JetRptNewTable))) {
          if ((rptobj instanceof JetRptTextField)) {
            field_name = (String) ((JetRptTextField) rptobj).getPropertyByName("BindColumn").getObject();
            if ((field_name != null) && (!field_name.equals(""))) {
              break;
            }
            return false;
          }
          break;
        }
        container = (JetRptObject) container.getParent();
      }

      if (field_name == null) return false;

      if ((container instanceof JetRptGroupPanel)) {
        sortGroupPanel(params, (JetRptGroupPanel) container, new String[]{field_name}, datacontainer_names);
      } else if ((container instanceof JetRptNewTable)) {
        sortReportObject(params, (JetRptNewTable) container, new String[]{field_name}, datacontainer_names);
      } else if ((container instanceof JetRptSectionObject)) {
        sortSection(params, (JetRptSectionObject) container, new String[]{field_name}, datacontainer_names);
      }

    }

    return true;
  }


  protected Hashtable doSort(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet)
      throws JDException {
    Hashtable retMap = new Hashtable();

    retMap.put("refreshDIVs", "|report||mainmenu||mainmenu||commontoolbar||toctree|");
    retMap.put("targeturi", "actionjsp/refresh.jsp");

    RptToolkit.pushSortParam(rptSet, params);
    try {
      String sessionId = (String) params.get("sessionid");
      String rptSetId = (String) params.get("rptsetid");
      String rptName = (String) params.get("rptname");

      String component_name = (String) params.get("dsid");
      String engine_keyword = (String) params.get(DHTMLConstant.URI_SUBREPORTKEY);
      Hashtable sortInfo = new Hashtable();
      sortInfo.put("sessionid", sessionId);
      sortInfo.put("rptsetid", rptSetId);
      sortInfo.put("rptname", rptName);
      sortInfo.put("rpt_set_id", rptSetId);
      sortInfo.put("rpt_name", rptName);
      if (component_name != null) {
        String kwTemp = DToolkit.getSubReportKey(rptSheet, component_name);
        if (kwTemp != null) sortInfo.put("engine_keyword", kwTemp);
        sortByField(sortInfo, rptSheet, component_name, (String) params.get(DHTMLConstant.URI_ORDER));
      } else {
        if ((engine_keyword != null) && (engine_keyword.equals(DHTMLConstant.FILTER_MAIN_REPORT_KEY))) {
          engine_keyword = null;
        }
        if (engine_keyword != null) sortInfo.put("engine_keyword", engine_keyword);
        String isDataSetStr = (String) params.remove(DHTMLConstant.URI_ISDATASET);

        Object[] sort_expression = (Object[]) params.get("sort_expression");
        if (sort_expression == null) {
          sort_expression = DHTMLAssembler.buildDoSortParams(designService, params, sessionId, rptSetId, rptName,
              engine_keyword);
        }
        if ((isDataSetStr != null) && (isDataSetStr.equals("true")))
          applySortConditions(sortInfo, (String) sort_expression[0], (String[]) sort_expression[1],
              (String[]) sort_expression[2]);
        else
          sortComponent(sortInfo, (String) sort_expression[0], (String[]) sort_expression[1],
              (String[]) sort_expression[2]);
      }
    }
    catch (Exception e) {
      if (JDLog.isError(2)) JDLog.error(2, 2910033, e);
      throw new JDException(e);
    }
    resetMasterDetailCursor(session, rptSheet);

    return retMap;
  }


	/**
	 * Resets the master/detail cursor of the sheet when the master report is
	 * shown and the sheet has a detail.
	 * 
	 * @param session
	 *            the session
	 * @param rptSheet
	 *            the report sheet
	 */
	private void resetMasterDetailCursor(DHTMLSession session, DHTMLRptSheet rptSheet) {
		// The cursor is reset only when both the master report is shown and the sheet has a
		// detail. The highlight takes the result of the reset.
		if (session.showMasterReport) {
			if (rptSheet.hasDetail()) {
				rptSheet.setHeightLight(rptSheet.getMDTarget().resetCursor(
						designService.getCommunicator(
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
	private void sortComponent(Hashtable qMap, String inst, String[] sortList,
			String[] statusList) throws ConditionException, JDException, JRScheduleException {
		// The lookup reads rpt_set_id, rpt_name and engine_keyword, while the handlers below
		// dispatch with rptsetid and rptname. The request map has to carry both forms.
		JetRptObject obj = findComponent((String) qMap.get("rpt_set_id"),
				(String) qMap.get("rpt_name"),
				(String) qMap.get("engine_keyword"), inst);
		// The tests run in this order, so if one of these classes extends another listed later,
		// the earlier branch handles it.
		if (obj instanceof JetRptGroupPanel) {
			// group panels are sorted by their mapping name
			sortGroupPanel(qMap, (JetRptGroupPanel) obj, sortList, statusList);
		} else if (obj instanceof JetRptDetailPanel) {
			// sort the section that holds the detail panel
			while (!(obj instanceof JetRptSectionObject)) {
				// A detail panel must have a section among its ancestors. The loop has no other
				// exit, and a null parent would fail the test and then be dereferenced.
				obj = (JetRptObject) obj.getParent();
			}
			sortReportObject(qMap, obj, sortList, statusList);
		} else if (obj instanceof JetRptCTHdDBField) {
			sortCrossTabHeaderField(qMap, (JetRptCTHdDBField) obj, sortList, statusList);
		} else if (obj instanceof JetRptNewTable) {
			sortReportObject(qMap, obj, sortList, statusList);
		} else if (obj instanceof JetRptSectionObject) {
			sortReportObject(qMap, obj, sortList, statusList);			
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
	private void applySortConditions(Hashtable qMap, String inst, String[] sortList,
			String[] statusList) throws ConditionException, JDException, JRScheduleException {
		Hashtable expressionParams = null;
		int operation = 48;
		// qMap is the caller's map and is changed in place.
		qMap.put("comp_name", inst);
		String sessionID = (String) qMap.get("sessionid");
		String rptSetID = (String) qMap.get("rpt_set_id");
		String rptName = (String) qMap.get("rpt_name");
		IExpression expression = DExpression.setSortConditions(RptToolkit
				.getExpression(designService,rptSetID, rptName, null, inst), sortList, statusList);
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
	private void sortCrossTabHeaderField(Hashtable qMap,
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
	private void sortSection(Hashtable qMap,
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
	private void sortReportObject(Hashtable qMap,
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
	private void sortGroupPanel(Hashtable qMap,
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
	private JetRptObject findComponent(String rpt_set_id, String rptName,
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
				designService.getReport(rpt_set_id,rptName,engKey), inst);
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
					expressionParams=DHTMLAssembler.getDoFilterParams(designService, qMap);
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
		resetMasterDetailCursor(session, rptSheet);
		return filterParams;
	}


	private Hashtable applyBusinessFilter(Hashtable qMap) throws JDException {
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
				rt_info.setExportStyleGroup(getExportStyleGroup(2));
			} else if (print_type.equals("html")) {
				ht_hide.put("export_type", String.valueOf(0));
				rt_info.setExportStyleGroup(getExportStyleGroup(0));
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

			ReportRst service_resp = designService.exportTo(ht_hide);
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
			throw new JDException(e);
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
	private Hashtable setUserInfoBarVisible(Hashtable qMap, DHTMLSession session,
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
	private Hashtable setToolBarVisible(Hashtable qMap, DHTMLSession session,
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
	private Hashtable setLeftPanelVisible(Hashtable qMap, DHTMLSession session,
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


	private Hashtable drillDown(Map qMap) throws JDException {
		Hashtable resultParams=new Hashtable();
		try {
			Hashtable expressionParams = DHTMLAssembler.getDrillDownParams(designService, (Hashtable) qMap);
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

	private Hashtable highlightSheetByIndex(Map qMap, DHTMLRptSheet rptSheet) throws JDException{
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
			Hashtable expressionParams = DHTMLAssembler.getDrillDownParams(designService, (Hashtable) qMap, urlLocation);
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
			Hashtable expressionParams = DHTMLAssembler.getCrosstabDrillParams(designService,(Hashtable)qMap);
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

	
	/**
	 * <b><h4>功能描述：addDrillPathNode</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Map：参数Map</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于addDrillPathNode执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable addDrillPathNode(Map param) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		try
		{  
			// The cast requires the caller to pass a Hashtable; any other Map raises
			// ClassCastException, which is wrapped below like every other failure.
			Hashtable ht = DHTMLAssembler.getDrillPathNodeParams( designService, (Hashtable)param);
			// A null result means nothing is dispatched, and the caller receives an empty table
			// with neither refreshDIVs nor targeturi.
			if(ht !=null)
			{
		    	// The "op" entry is removed from ht so the code travels only as the numeric
		    	// message argument, not as a parameter. It must hold a decimal integer: a missing
		    	// or non-numeric value makes Integer.parseInt throw NumberFormatException, which
		    	// the catch below wraps as a JDException.
		    	String op = (String)ht.remove("op"); 
		    	DispatchMessage((String)param.get("sessionid"),(String)param.get("rptsetid"),
						(String)param.get("rptname"),Integer.parseInt(op),ht,retParam,
						(String)param.get("resumeAction")); 
		    	// refreshDIVs lists div names, each wrapped in pipes. For example,
		    	// "|report||mainmenu|" names report and mainmenu, and refresh.jsp is the page the
		    	// client is sent to.
		    	retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		    	retParam.put("targeturi", "actionjsp/refresh.jsp");
			}		    	
		}
		catch (Exception e)
		{ 
			// Logging depends on the error level, but the exception is rethrown as a JDException
			// whether or not it was logged.
			if( JDLog.isError(2))
		    {
		    	JDLog.error(2, 2910040, e);
		    }
	        throw new JDException(e);
		}
        return retParam;
	}

	/**
	 * <b><h4>功能描述：moveComponent</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于moveComponent执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable moveComponent( Hashtable param, DHTMLRptSheet theRDS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		// The move parameters are taken from param before needsRefresh is called with it.
		Hashtable ht = DHTMLAssembler.getMoveParams( param );
		// When needsRefresh returns true, the report div is refreshed with the rest. Otherwise
		// the sheet's page environment is reinitialised from a fresh communicator and "report" is
		// left out of the refresh list.
		if( needsRefresh( param, theRDS ) )
		{
			retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		else
		{
			theRDS.initPageEnv( designService.getCommunicator( theRDS.getRptSetId(), theRDS.getRptId() ) ); 
			retParam.put( "refreshDIVs", "|mainmenu||toctree||commontoolbar|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		// Here the refresh entries are put before dispatch, so anything DispatchMessage writes to
		// the same keys in retParam replaces them. Handlers that put after dispatch overwrite its
		// values instead.
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 56, ht, retParam, (String)param.get("resumeAction") ); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：addDHTMLRptSheet</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于addDHTMLRptSheet执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable addDHTMLRptSheet( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
    {
		// X and Y arrive as whole pixel counts in String form and leave as two-element String
		// arrays holding the inch value and "false". This changes the value type in param from
		// String to String[]. A missing or non-integer value throws NumberFormatException before
		// anything is dispatched; it is not wrapped as a JDException.
		String X = (String)param.remove("X");
    	String Y = (String)param.remove("Y");
    	double xu = Unit.convertPixelToInch( Integer.parseInt(X) );
    	double yu = Unit.convertPixelToInch( Integer.parseInt(Y) ); 
    	param.put("X", new String[] { String.valueOf(xu),"false" } );
    	param.put("Y", new String[] { String.valueOf(yu),"false" } );
        // applyProperties must see param only after the conversion above, since it receives the
        // rewritten X and Y entries.
        Hashtable retParam = applyProperties( param, theDS, theRDS, theRS);
        if( needsRefresh( param, theRS ) )
        {
        	retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
    		retParam.put("targeturi", "actionjsp/refresh.jsp");
        }
		else
		{
			// Uses the sheet's own set and report ids, not the ids read from param.
			theRS.initPageEnv( designService.getCommunicator(theRS.getRptSetId(),theRS.getRptId()) ); 
			retParam.put( "refreshDIVs", "|mainmenu||toctree||commontoolbar|");
			retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
	    return retParam;
    }

	/**
	 * <b><h4>功能描述：removeComponent</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于removeComponent执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
    private Hashtable removeComponent( Hashtable param, DHTMLRptSheet theRS ) throws JDException
    {
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getRemoveParams( param );
		if( needsRefresh( param, theRS ) )
		{
			// dsotree is added to both refresh lists, and the report div is again dropped when
			// needsRefresh returns false.
			retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		else
		{
			theRS.initPageEnv( designService.getCommunicator( theRS.getRptSetId(), theRS.getRptId() ) );
			retParam.put( "refreshDIVs", "|mainmenu||toctree||commontoolbar||dsotree|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 99, ht, retParam, (String)param.get("resumeAction") ); 
		return retParam;
    }

    /**
	 * <b><h4>功能描述：resizeComponent</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于resizeComponent执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
    private Hashtable resizeComponent( Hashtable param, DHTMLRptSheet theRS ) throws JDException
    { 
    	Hashtable retParam = new Hashtable(); 
    	Hashtable ht = DHTMLAssembler.getResizeComParams( param ); 
		// Message 57 is dispatched before the communicator check, so the check runs after the
		// message, unlike moveComponent and removeComponent, which check first.
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 57, ht, retParam, (String)param.get("resumeAction") ); 
		if( needsRefresh( param, theRS ) )
		{
			retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		else
		{
			theRS.initPageEnv( designService.getCommunicator( theRS.getRptSetId(), theRS.getRptId() ) );
			retParam.put( "refreshDIVs", "|mainmenu||toctree||commontoolbar|");
		    retParam.put("targeturi", "actionjsp/refresh.jsp");
		}
		return retParam;
    }

	/**
	 * <b><h4>功能描述：Append</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable resizeCell( Hashtable param ) throws JDException
	{ 
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getResizeCellParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 58, ht, retParam, (String)param.get("resumeAction") ); 
		// These puts follow dispatch, so they replace any refreshDIVs or targeturi DispatchMessage
		// may have put into retParam.
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp");
	    return retParam;
	}

	/**
	 * <b><h4>功能描述：mergeTabular</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable mergeTabular( Hashtable param ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getMergeTabularParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 53, ht, retParam, (String)param.get("resumeAction") ); 
		// This refresh list leaves out toctree, unlike most handlers here.
		retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：splitTabular</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable splitTabular( Hashtable param ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getSplitTabularParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 54, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：changeTableColumn</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable changeTableColumn( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getChangeTableColParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 52, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：pivotOnCrossTab</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable pivotOnCrossTab( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getPivotOnCrossTabParams( param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 23, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：canConvertToRC</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable canConvertToRC( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		// Builds the same kind of parameters as canRedo but dispatches message 51 instead of 50.
		Hashtable ht = DHTMLAssembler.getPivotTableGroupParams( designService, param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 51, ht, retParam, (String)param.get("resumeAction") ); 
		// linkpath is refreshed here along with the usual divs.
		retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp");  
		return retParam;
	}

	/**
	 * <b><h4>功能描述：canRedo</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */ 
	private Hashtable canRedo( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getPivotTableGroupParams( designService, param );
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 50, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：insertDimsOnCrossTab</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于insertDimsOnCrossTab执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable insertDimsOnCrossTab( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    // When resumeAction is present, the assembler and catalog lookup are skipped and ht stays
	    // null. DispatchMessage then gets null parameters together with the resumeAction value.
	    // The same pattern recurs in the handlers below that test resumeAction.
	    if( param.get("resumeAction") == null )
	    { 
		    ht = DHTMLAssembler.getInsertDimsOnCrossTabParams( param );
		    // This runs only after ht is built, since it is given ht along with the session and
		    // param.
		    copyFilterExpression( theDS, param, ht ); 
	    }
        DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 25, ht, retParam, (String)param.get("resumeAction") ); 
        retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：insertDBFields</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于insertDBFields执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable insertDBFields( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
        /* (1) 得到DBField */
		
		/* (2) 验证DBField的正确性 */
	    if( param.get("resumeAction") == null )
	    { 
		    // Field checking happens only on a first request; a resumed request dispatches with
		    // null parameters and skips validation entirely.
		    ht = DHTMLAssembler.getInsertDBFieldsParams( designService, param );
		    copyFilterExpression(theDS,param,ht);
		    // The four values passed to checkInsertDbfield come from the ht keys rpt_set_id,
		    // rpt_name, comp_name and dhtml_view, in that order.
		    String sessionID = (String)ht.get("rpt_set_id");
			String sheetName = (String)ht.get("rpt_name");
			String sheetID   = (String)ht.get("comp_name"); 
			String srcXML    = (String)ht.get("dhtml_view"); 
			String[] flds    = (String[])ht.get("field_names");
			// Each field name is unescaped in place in the array held by ht, so message 73 carries
			// the unescaped names. An empty array skips the loop and goes straight to dispatch. A
			// null "field_names" entry throws NullPointerException here.
			for (int i=0; i<flds.length; i++)
			{ 
			    flds[i] = DHTMLUtil.unescape(flds[i]);
			    if (designService.checkInsertDbfield(sessionID,sheetName,sheetID,srcXML,flds[i]))
				    continue; 
				// The first field that fails checkInsertDbfield ends the handler. Only that name
				// is reported, later names are neither unescaped nor checked, and message 73 is
				// not dispatched. The alert names its data key in the same pipe-wrapped form used
				// by refreshDIVs.
				retParam.put("alertItem","|invalidDBField|");
				retParam.put("invalidDBField", flds[i]);
				retParam.put("targeturi", "actionjsp/alert.jsp"); 
				if( JDLog.isTrace(5) )
				{
					// Tracing runs only at level 5. Appending "" turns a null name into the text
					// "null".
					JDLog.trace( 5, 34930242, flds[i]+"" );
		        }
				return retParam;
			}
	    }
		/* (3) 执行操作 */
        DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 73, ht, retParam, (String)param.get("resumeAction") ); 
        // Reached only when every field passed the check, or when resuming; either way dsotree is
        // refreshed.
        retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：removeDBFields</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于removeDBFields执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable removeDBFields( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getRemoveDBFieldsParams( param );
        DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 74, ht, retParam, (String)param.get("resumeAction") ); 
        retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：insertGroupOnTable</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于insertGroupOnTable执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable insertGroupOnTable( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
    {
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    { 
		    ht = DHTMLAssembler.getInsertGroupOnTabParams( designService, param );
		    copyFilterExpression(theDS,param,ht);
	    }
        DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 26, ht, retParam, (String)param.get("resumeAction") ); 
        retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
    }

	/**
	 * <b><h4>功能描述：insertTableColumn</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于insertTableColumn执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable insertTableColumn( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    { 
		    ht = DHTMLAssembler.getInsertTableColumnParams( param );
		    copyFilterExpression(theDS,param,ht);
	    }
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 75, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：replaceTableColumn</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于replaceTableColumn执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable replaceTableColumn( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    { 
		    ht = DHTMLAssembler.getReplaceTableColumnParams( param );
		    copyFilterExpression(theDS,param,ht);
	    }
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 98, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：removeTableColumn</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于removeTableColumn执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable removeTableColumn( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		// Always dispatched; there is no resumeAction branch, so ht is never null here.
		Hashtable ht = DHTMLAssembler.getRemoveTableColumnParams( param );
	    DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 76, ht, retParam, (String)param.get("resumeAction") ); 
	    retParam.put( "refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：insertGroupOnSection</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于insertGroupOnSection执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable insertGroupOnSection( Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    {
	        ht = DHTMLAssembler.getInsertGroupOnSectionParams( designService, param );
		    copyFilterExpression(theDS,param,ht);
	    }
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 27, ht, retParam, (String)param.get("resumeAction") ); 
		// This list names every div used in this class: report, mainmenu, linkpath, toctree,
		// dsotree and commontoolbar.
		retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||dsotree||commontoolbar|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：insertMeasuresOnCrossTab</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于insertMeasuresOnCrossTab执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable insertMeasuresOnCrossTab( DHTMLSession theDS, Hashtable param ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = null;
	    if( param.get("resumeAction") == null )
	    { 
	        // Shares the resumeAction rule above; message 24 is dispatched either way.
	        ht = DHTMLAssembler.getInsertMeasOnCrossTabParams( param );
		    copyFilterExpression(theDS,param,ht);
	    }
		DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 24, ht, retParam, (String)param.get("resumeAction") ); 
		retParam.put( "refreshDIVs", "|report||mainmenu||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
	}

	/**
	 * <b><h4>功能描述：removeDimsOnCrossTab</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于removeDimsOnCrossTab执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable removeDimsOnCrossTab(Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
	{
		Hashtable retParam = new Hashtable(); 
		Hashtable ht = DHTMLAssembler.getRemoveDimsOnCrossTabParams( param );
	    DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 62, ht, retParam, (String)param.get("resumeAction") ); 
	    retParam.put( "refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp");  
		return retParam;
	}

	/**
	 * <b><h4>功能描述：removeGroupOnTable</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于removeGroupOnTable执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable removeGroupOnTable(Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
    { 
		Hashtable retParam = new Hashtable();
		// Needs designService to build its parameters, as does the handler that follows.
		Hashtable ht = DHTMLAssembler.getRemoveGroupOnTableParams(designService, param);
	    DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 63, ht, retParam, (String)param.get("resumeAction") ); 
	    retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
    }

	/**
	 * <b><h4>功能描述：removeGroupOnSection</h4></b>
	 * <ul>
	 * <li> <B>输入参数：</B> Hashtable:参数集合</li>
	 * <li> <B>输入参数：</B> DHTMLSession:DHTMLSession</li>
	 * <li> <B>输入参数：</B> DHTMLRptSet:DHTMLRptSet</li>
	 * <li> <B>输入参数：</B> DHTMLRptSheet:DHTMLRptSheet</li>
	 * <li> <B>返回值  ：</B> Hashtable：关于removeGroupOnSection执行结果的Hashtable</li>
	 * <li> <B>异    常：</B> JDException: 把底层或系统异常封装成JDException并抛向上层</li>
	 * </ul>
	 */
	private Hashtable removeGroupOnSection(Hashtable param, DHTMLSession theDS, 
			DHTMLRptSet theRDS, DHTMLRptSheet theRS ) throws JDException
    { 
		Hashtable retParam = new Hashtable();
		Hashtable ht = DHTMLAssembler.getRemoveGroupOnSectionParams(designService, param);
	    DispatchMessage( (String)param.get("sessionid"),(String)param.get("rptsetid"),
				(String)param.get("rptname"), 64, ht, retParam, (String)param.get("resumeAction") ); 
	    retParam.put( "refreshDIVs", "|report||mainmenu||linkpath||toctree||commontoolbar||dsotree|");
		retParam.put("targeturi", "actionjsp/refresh.jsp"); 
		return retParam;
    }


    private Hashtable removeMeasuresOnCrossTab(Hashtable params) throws JDException {
        Hashtable hashtable = new Hashtable();
        Hashtable crossTabParams = DHTMLAssembler.getRemoveMeasOnCrossTabParams(params);
        DispatchMessage((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 61, crossTabParams, hashtable, (String)params.get("resumeAction"));
        // Put after the dispatch, so these values replace any that the dispatch placed under the
        // same keys. This handler also redraws toctree and dsotree.
        hashtable.put("refreshDIVs", "|report||mainmenu||toctree||commontoolbar||dsotree|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }


    private Hashtable firstPage(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            // Always goes to page 1 without asking for the total.
            sheet.setCurPageNum(1);
            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910024, e);
            }

            throw new JDException(e);
        }
    }


    private Hashtable previousPage(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            int curPageNum = sheet.getCurPageNum();
            // On page 1 or lower nothing changes, and the empty table carries no targeturi.
            if (curPageNum <= 1) {
                return hashtable;
            }

            sheet.setCurPageNum(curPageNum - 1);
            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910007, e);
            }

            throw new JDException(e);
        }
    }


    private Hashtable nextPage(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930205, "" + sheet.getRptSetId());
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930206, "" + sheet.getRptId());
            }

            // The trace block closes before getCommunicator, so the call itself sits outside the
            // indent.
            JDLog.deIndent("send to DesignService");
            Communicator communicator = designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
            int totalPageNum = sheet.getTotalPageNum(communicator);
            int curPageNum = sheet.getCurPageNum();
            // -1 means the total is not known yet. Asking for the page after the current one may
            // let the sheet learn it, so the total is read again.
            if (totalPageNum == -1) {
                sheet.getDSPage(communicator, curPageNum + 1);
                totalPageNum = sheet.getTotalPageNum(communicator);
            }

            if (totalPageNum != -1) {
                if (curPageNum >= totalPageNum) {
                    // On the last page, pipeline mode keeps the page and still redraws the report.
                    // Other modes redraw only the menu and toolbar and return at once.
                    if (sheet.isPipeLineMode()) {
                        sheet.setCurPageNum(curPageNum);
                    } else {
                        hashtable.put("refreshDIVs", "|mainmenu||commontoolbar|");
                        hashtable.put("targeturi", "actionjsp/refresh.jsp");
                        return hashtable;
                    }
                } else {
                    sheet.setCurPageNum(curPageNum + 1);
                }
            } else {
                // The total is still unknown, so the page moves on with no upper bound check.
                sheet.setCurPageNum(curPageNum + 1);
            }

            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            // On-demand and pipeline modes also redraw toctree.
            if (!sheet.isOnDemandMode() && !sheet.isPipeLineMode()) {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            } else {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
            }

            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910027, e);
            }

            throw new JDException(e);
        }
    }


    private Hashtable lastPage(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930205, "" + sheet.getRptSetId());
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930206, "" + sheet.getRptId());
            }

            JDLog.deIndent("send to DesignService");
            Communicator communicator = designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
            int totalPageNum = sheet.getTotalPageNum(communicator);
            if (totalPageNum == -1) {
                // Asks for page -1 before reading the total again; the current page is then set to
                // whatever total that read gives.
                sheet.getDSPage(communicator, -1);
                totalPageNum = sheet.getTotalPageNum(communicator);
            }

            sheet.setCurPageNum(totalPageNum);
            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            if (!sheet.isOnDemandMode() && !sheet.isPipeLineMode()) {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            } else {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
            }

            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910021, e);
            }

            throw new JDException(e);
        }
    }


    private Hashtable showPage(Hashtable params, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();

        try {
            JDLog.indent("send to DesignService");
            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 5910291);
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930205, "" + sheet.getRptSetId());
            }

            if (JDLog.isTrace(5)) {
                JDLog.trace(5, 34930206, "" + sheet.getRptId());
            }

            JDLog.deIndent("send to DesignService");
            designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId()).getPhysicalTotalPageNum();
            int i = 1;

            int intValue;
            // A missing or non-numeric pn both end here, because parseInt(null) also throws
            // NumberFormatException. The outer catch then wraps this JDException once more.
            try {
                intValue = Integer.parseInt((String)params.get("pn"));
            } catch (NumberFormatException e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, 2910226);
                }

                throw new JDException(910226);
            }

            sheet.setCurPageNum(intValue);
            hashtable.put("TOCX", "0");
            hashtable.put("TOCY", "0");
            if (!sheet.isOnDemandMode() && !sheet.isPipeLineMode()) {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            } else {
                hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
            }

            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            return hashtable;
        } catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, 2910034, e);
            }

            throw new JDException(e);
        }
    }


    private Hashtable searchNext(Hashtable params, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();
        Search search = sheet.getSearch();
        Find find = sheet.getFind();
        JDLog.indent("send to DesignService");
        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 5910291);
        }

        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 34930205, "" + sheet.getRptSetId());
        }

        if (JDLog.isTrace(5)) {
            JDLog.trace(5, 34930206, "" + sheet.getRptId());
        }

        JDLog.deIndent("send to DesignService");
        int curPageNum = sheet.getCurPageNum();
        // Result 1 moves to page find.targetPageNum with highlighting on. Results 2, 3 and 4 raise an alert
        // and set the page back to the value read before the search. Any other result returns an
        // empty table.
        switch(find.find(designService.getCommunicator(rptSet.getRptSetId(), sheet.getRptId()), search, curPageNum)) {
        case 1:
            sheet.setCurPageNum(find.targetPageNum);
            sheet.setHeightLight(true);
            hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
            hashtable.put("targeturi", "actionjsp/refresh.jsp");
            break;
        case 2:
            hashtable.put("alertItem", "|searchFail|");
            hashtable.put("targeturi", "actionjsp/alert.jsp");
            sheet.setCurPageNum(curPageNum);
            break;
        case 3:
            hashtable.put("alertItem", "|searchFinished|");
            hashtable.put("targeturi", "actionjsp/alert.jsp");
            sheet.setCurPageNum(curPageNum);
            break;
        case 4:
            hashtable.put("alertItem", "|invalidValue|");
            hashtable.put("targeturi", "actionjsp/alert.jsp");
            sheet.setCurPageNum(curPageNum);
        }

        return hashtable;
    }


    private Hashtable newSearch(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet, boolean byName) throws JRScheduleException {
        Find find = sheet.getFind();
        // Clears the find state so the next find starts over with the new criteria.
        find.targetObj = null;
        find.targets = new Vector();
        find.targetPageNum = 0;
        Hashtable hashtable = new Hashtable();
        String content = (String)params.get(DHTMLConstant.ISCONTENT);
        String matchCase = (String)params.get(DHTMLConstant.ISMATCH_CASE);
        String wholeWord = (String)params.get(DHTMLConstant.ISWHOLE_WORD);
        String up = (String)params.get(DHTMLConstant.ISUP);
        String all = (String)params.get(DHTMLConstant.ISALL);
        String columnName = (String)params.get(DHTMLConstant.COLUMN_NAME);
        String valueRangeName = (String)params.get(DHTMLConstant.VALUE_RANGE_NAME);
        String valueName = (String)params.get(DHTMLConstant.VALUE_NAME);
        String c = (String)params.get(DHTMLConstant.CONTENT);
        String dsId = (String)params.get("dsid");
        String rangeAll = (String)params.get(DHTMLConstant.ISRANGEALL);
        String onload = (String)params.get("isonload");
        boolean isOnLoad = false;
        if ("true".equals(onload)) {
            isOnLoad = true;
        }

        String hightLightAll = (String)params.get("isHighLightAll");
        boolean isHightLightAll = false;
        if ("true".equals(hightLightAll)) {
            isHightLightAll = true;
        }

        Search search = sheet.getSearch();
        if (search == null) {
            search = new Search(designService, session, rptSet, sheet);
            sheet.setSearch(search);
        } else {
            search.refreshColumns();
        }

        // Each option is applied only when its parameter is present; a missing one keeps the value
        // already held by the reused Search.
        if (content != null) {
            search.setIsContent(Boolean.valueOf(content));
        }

        if (matchCase != null) {
            search.setIsMatchCase(Boolean.valueOf(matchCase));
        }

        if (wholeWord != null) {
            search.setIsWholeWord(Boolean.valueOf(wholeWord));
        }

        if (up != null) {
            search.setIsUp(Boolean.valueOf(up));
        }

        if (all != null) {
            search.setIsAll(Boolean.valueOf(all));
        }

        if (columnName != null) {
            if (byName) {
                search.setColumn(columnName);
            } else {
                search.setColumnIndex(columnName);
            }
        }

        if (valueRangeName != null) {
            search.setValueRangeIndex(valueRangeName);
        }

        if (valueName != null) {
            if (byName) {
                search.setValue(valueName);
            } else {
                search.setValueIndex(valueName);
            }

            // A value name always turns isAll off, even if ISALL was sent as true, since this runs
            // after setIsAll above.
            search.setIsAll(false);
        }

        if (c != null) {
            search.setContent(DHTMLUtil.decode(c));
        }

        if (dsId != null) {
            search.setDsid(sheet, dsId);
        }

        if (rangeAll != null) {
            search.setRangeAll(Boolean.valueOf(rangeAll));
        }

        // A missing isHighLightAll leaves the highlight setting unchanged; only an exact "true"
        // turns it on.
        if (hightLightAll != null) {
            if (isHightLightAll) {
                search.setHighLightAll(true);
            } else {
                search.setHighLightAll(false);
            }
        }

        String refreshArray = search.refreshArray(isOnLoad);
        hashtable.put("refreshDIVs", "|search|");
        hashtable.put(DHTMLConstant.REFRESH_ARRAY, refreshArray);
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }


    private boolean searchChanged(Hashtable params, DHTMLRptSheet sheet) {
        String content = (String)params.get(DHTMLConstant.ISCONTENT);
        String matchCase = (String)params.get(DHTMLConstant.ISMATCH_CASE);
        String wholeWord = (String)params.get(DHTMLConstant.ISWHOLE_WORD);
        String up = (String)params.get(DHTMLConstant.ISUP);
        String columnName = (String)params.get(DHTMLConstant.COLUMN_NAME);
        String valueName = (String)params.get(DHTMLConstant.VALUE_NAME);
        String c = (String)params.get(DHTMLConstant.CONTENT);
        Search search = sheet.getSearch();
        // A missing flag counts as false here, because Boolean.valueOf(null) is false, whereas
        // newSearch leaves the old setting when a parameter is missing. The && terms bind before the
        // || terms: column and value names are compared only when not searching content, and c
        // only when searching content, as received and not passed through DHTMLUtil.decode.
        return search == null || search.isContent() != Boolean.valueOf(content) || search.isMatchCase() != Boolean.valueOf(matchCase) || search.isWholeWord() != Boolean.valueOf(wholeWord) || search.isUp() != Boolean.valueOf(up) || !search.isContent() && columnName != null && !search.getColumn().equals(columnName) || !search.isContent() && valueName != null && !search.getTarget().equals(valueName) || search.isContent() && c != null && !search.getTarget().equals(c);
    }


    private Hashtable oneStepSearch(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws JDException, JRScheduleException {
        // newSearch clears the find state (Z, I, C), so it runs only when the criteria changed;
        // repeating a search with the same criteria keeps that state between calls.
        if (searchChanged(params, sheet)) {
            newSearch(params, session, rptSet, sheet, true);
        }

        return searchNext(params, rptSet, sheet);
    }


    private Hashtable rotateCrossTab(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();
        Hashtable polarTable = DHTMLAssembler.getRotateCrossTabParams(params);
        DispatchMessage((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 22, polarTable, hashtable, (String)params.get("resumeAction"));
        // Set after DispatchMessage fills the table, so these keys take precedence.
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }


    private Hashtable rotateTable(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws JDException {
        Hashtable hashtable = new Hashtable();
        Hashtable tableParams = DHTMLAssembler.getRotateTableParams(params);
        DispatchMessage((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 89, tableParams, hashtable, (String)params.get("resumeAction"));
        // Set after DispatchMessage fills the table, so these keys take precedence.
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }


    private Hashtable navigate(Hashtable params) throws JDException {
        Hashtable hashtable = new Hashtable();
        Hashtable parameters = DHTMLAssembler.getNavigatorParams(params);
        DispatchMessage((String)params.get("sessionid"), (String)params.get("rptsetid"), (String)params.get("rptname"), 68, parameters, hashtable, (String)params.get("resumeAction"));
        // Set after DispatchMessage fills the table, so these keys take precedence.
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }


    private Hashtable lockSheet(Hashtable params, DHTMLRptSheet sheet) {
        Hashtable hashtable = new Hashtable();
        // Locks the sheet. The table is returned empty with no targeturi.
        sheet.setLocked(true);
        return hashtable;
    }


    private Hashtable unlockSheet(Hashtable params, DHTMLRptSheet sheet) {
        Hashtable hashtable = new Hashtable();
        String userName = (String)params.get("username");
        String password = (String)params.get("password");
        String isPassed = "false";
        HttpRptServer server = DHTMLHttpUtil.getHttpRptServer(null);
        DHTMLSession session = (DHTMLSession)params.get("session");
        // Only the user of this session can unlock. The password is checked as a normal user first
        // and then as an admin user, in the active realm. If both checks fail, the sheet stays
        // locked and isPassed stays "false".
        if (userName.equals(session.getUserName())) {
            if (server.getHttpUserSessionManager().getAuthenticator().isValidUser(ServerEnv.getActiveRealm(), userName, password)) {
                isPassed = "true";
                sheet.setLocked(false);
            } else if (server.getHttpUserSessionManager().getAuthenticator().isValidAdminUser(ServerEnv.getActiveRealm(), userName, password)) {
                isPassed = "true";
                sheet.setLocked(false);
            }
        }

        hashtable.put("isPassed", isPassed);
        hashtable.put("targeturi", "actionjsp/unlockscreen.jsp");
        return hashtable;
    }


    private Hashtable setRecordNumber(Hashtable params, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet sheet) {
        Hashtable hashtable = new Hashtable();
        // Cached rsd pages are dropped before the record limit changes.
        if (sheet.isRsd()) {
            sheet.rsdDSPages.clear();
        }

        String str = (String)params.get("recordnumberval");
        // With no recordnumberval, -1 is stored on the set and sent to the design service. A
        // non-numeric value throws NumberFormatException out of this method.
        int i = -1;
        if (str != null) {
            i = Integer.parseInt(str);
        }

        rptSet.recordNumber = i;
        designService.setLimitedRecords(rptSet.getRptSetId(), i);
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        if (sheet.isPipeLineMode()) {
            this.updatePipelineFinished(session, rptSet, sheet);
        }

        return hashtable;
    }


    private Map zoom(Map params, DHTMLRptSheet sheet) {
        Map hashtable = new Hashtable();
        int i = Integer.parseInt((String)params.get("val"));
        sheet.setZoom(i);
        // val is a percentage of the default resolution, truncated to int. For example val 150
        // with default 96 gives 144, and val 33 with default 96 gives 31.68, stored as 31.
        sheet.setCurResolution((int)((double)i / 100.0D * (double)sheet.getDefResolution()));
        hashtable.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        return hashtable;
    }

	
	/**
	 * Applies property edits from the request to one component. Each property key maps to a
	 * String[] of {encoded value, mark}. The edits are sent as message 11.
	 */
	private Hashtable applyProperties(Hashtable table, DHTMLSession session,DHTMLRptSet set,DHTMLRptSheet sheet)
	throws JDException  {

		Hashtable sendTable = new Hashtable();
                try
                {

                    Hashtable properties = new Hashtable();
                    Hashtable marks = new Hashtable();
                    Hashtable changeby_flag = new Hashtable();
                    Hashtable renderProperties = new Hashtable();
                    Hashtable renderMarks = new Hashtable();
                    boolean isRenderChanged = false;
                    int customizeRenderType = -1;
                    JetRptObject renderComp = null;

                    String comp_name = "";

                    String dsid = (String) table.get("dsid");
                    String inst_name = (String) table.get("inst_name");
                    String major_sheet_id = (String) table.get(DHTMLConstant.URI_COMPONENT);
                    String minor_sheet_id = (String)table.get("subkey");
                    
                    // An empty string or "null" in any case counts as absent, so the page panel
                    // lookup gets a real null.
                    if(major_sheet_id!=null && (major_sheet_id.equals("") || major_sheet_id.equalsIgnoreCase("null"))) {
                    	major_sheet_id = null;
                    }
                    if(minor_sheet_id!=null && (minor_sheet_id.equals("") || minor_sheet_id.equalsIgnoreCase("null"))) {
                    	minor_sheet_id = null;
                    }
                    
                    JetRptObject comp = null;
                    String engine_keyword = null;
                    // Without a dsid, comp gets a value only through the inst_name lookup below;
                    // otherwise comp.getInstName() throws, and the exception is rethrown as a
                    // JDException.
                    if ( dsid != null )
                    if ( dsid.equals("REPORT_PAGE_PANEL") )
                        comp =sheet.getPagePanel(sheet.getRptSetId(), sheet.getRptId(), major_sheet_id, minor_sheet_id);
                    else if (dsid.equals("REPORT_PANEL") )
                        comp = sheet.getReportPanel();
                    else
                    {
                        comp =
                            (JetRptObject) ( sheet.getRstObj(dsid).
                                             getTemplate());

                        // The engine keyword is taken only when the component is not itself a
                        // subreport.
                        if (! (comp instanceof JetRptSubReport))
                        engine_keyword = DToolkit.getSubReportKey(sheet,dsid);
                    }
                    

                    if(inst_name != null)
                    {

                        // inst_name picks a chart child by name; if no child matches, comp stays
                        // the chart platform.
                        if(comp instanceof JetRptChartPlatform)
                        {
                            Vector cpts = ((JetRptChartPlatform)comp).getChildren();

                            for(int i=0;i < cpts.size(); ++i)
                            {
                                if(((JetRptChartComponent)cpts.get(i)).getInstName().equals(inst_name))
                                {
                                    comp = (JetRptChartComponent)cpts.get(i);
                                    break;
                                }
                            }
                        }
                        else if (comp instanceof JetRptGroupHeaderPanel || comp instanceof JetRptGroupFooterPanel)
						{
							JetRptObject f_comp = (JetRptObject)comp.getParent();
							if (f_comp.getInstName().equals(inst_name))
							{
								comp = f_comp;
							}
						}
						else
						{
							comp = DHTMLAssembler.getComponent(designService,sheet, inst_name, dsid);
						}
                    }

                    // Every request key is tried as a property name. Keys that are not properties,
                    // such as dsid or sessionid, get no JetProperty and are skipped.
                    Enumeration enu = table.keys();
                    String instName = comp.getInstName();

                    String propName = "";
                    JetProperty jp = null;

                    while (enu.hasMoreElements())
                    {
                        Object targetValue = null;
                        Boolean mark = null;

                        propName = (String) enu.nextElement();
                        jp = comp.nameToProperty(propName);

                        // if the property is not in the current component,
                        // try to find it in the renderer (renderComp)
                        if ( jp == null && comp instanceof JetRptField)
                        {
                            RptRenderer currentRender = ((JetRptField)comp).getJetRptMode().getCurrentRender();
                            int cusType = -1;
                            JetRptObject renderComponent = null;
                            // A non-numeric customize_rendertype throws NumberFormatException
                            // here, which ends as a JDException.
                            if(table.get("customize_rendertype") != null)
                                            cusType = Integer.parseInt((String)table.get("customize_rendertype"));
                            if ( currentRender.getRenderType() == cusType ){
                                renderComp = (JetRptObject)currentRender;
                            } else {
                                customizeRenderType = cusType;
                                isRenderChanged = true;
                                renderComp = createRenderer(cusType);
                            }
                          
                            if ( renderComp != null )
                                jp = renderComp.nameToProperty(propName);
                        }

                        if (jp != null)
                        {
                            // A mark of exactly "true" or "false" sets mark; any other text leaves
                            // it null.
                            String[] value = (String[]) table.get(propName);
                            value[0] = DHTMLUtil.decode(value[0]);
                            String mStr = value[1]; 
                            if (mStr.equals("true"))
                                mark = Boolean.TRUE;
                            if (mStr.equals("false"))
                                mark = Boolean.FALSE;

                            // color values: "#rrggbb" becomes "0xrrggbb"
                            if(jp.getPropType() == 2) {
                                value[0] = value[0].replaceFirst("#", "0x");
                                // Example: "#ff0000" and "ff0000" both become "0xff0000".
                                // "#Transparent" becomes "0xTransparent" and then "Transparent".
                                // When the mark is "true", only the "#" is replaced.
                                if(!value[0].startsWith("0x") && 
                                   !value[0].equals("Transparent") && !value[1].equalsIgnoreCase("true")) {
                                    value[0] = "0x" + value[0];
                                } 
                                if(value[0].equalsIgnoreCase("0xTransparent") && !value[1].equalsIgnoreCase("true")) {
                                    value[0] = "Transparent";
                                }
                            }

                            String v = "";

                            // A marked value is taken as is, with no unit conversion.
                            if (value[1].equalsIgnoreCase("true"))
                            {
                                v = value[0];
                            }
                            else
                            {
                                if (jp.canChangeByOthers())
                                {

                                }

                                // Unit values arrive in inches; font sizes arrive in points.
                                // Example: FontSize 12 gives 12 / 72 = 0.1667 inch before
                                // conversion.
                                if ( jp instanceof JetUnitNumber){
                                    Double dd = new Double(value[0]);

                                    if(propName.indexOf("FontSize") != -1)
                                        v = String.valueOf(Unit.convertInchToUnit(dd.doubleValue()/72));
                                    else
                                        v = String.valueOf(Unit.convertInchToUnit(dd.doubleValue()));
                                }else{
                                    v = value[0];
                                }
                                
                                // changing a system field's type resets its format
                                if(comp instanceof JetRptSystemField && propName.equals("FieldType")){
                                	JetRptSystemField sf = (JetRptSystemField)comp;
                                	
                                	// The new field type takes the first format listed for the
                                	// column type.
                                	Vector rfvList = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(sf.fieldType.intValue()));
                                	sf.nameToProperty("Format").set((String)rfvList.elementAt(0));
                                }
                                
                            }
                            
                           

                        // For fields, a property goes to renderProperties if the renderer defines
                        // it, and to properties otherwise. If no renderer is found, the property
                        // is dropped. The continue skips the shared marks and flag updates below.
                        if(comp instanceof JetRptField){
                        	RptRenderer currentRender = ((JetRptField)comp).getJetRptMode().getCurrentRender();                            
                            int cusType = -1;
                            JetRptObject renderComponent = null;
                            if(table.get("customize_rendertype") != null){
                               cusType = Integer.parseInt((String)table.get("customize_rendertype"));
                                
                               if ( currentRender.getRenderType() == cusType ){
                                   renderComponent = (JetRptObject)currentRender;
                               } else {
                                   customizeRenderType = cusType;
                                   renderComponent = createRenderer(cusType);
                               }
                               
                            } else {
                                 cusType=currentRender.getRenderType();
                                 renderComponent = (JetRptObject)currentRender;
                            }
                            if ( renderComponent != null ){                                  
                                  JetProperty jproperty = renderComponent.nameToProperty(propName);
                                  if (jproperty != null ) {
                                     if (jproperty instanceof JetUnitNumber)
                                     	renderProperties.put(propName, Integer.valueOf(v));
                                     else
                                     	renderProperties.put(propName, v);

                                     renderMarks.put(propName, mark);
                                     // The change flag is 2 when dynamic formulas are in use, and
                                     // 0 otherwise.
                                     if (set.isUseDyFormula) {
                                    	 changeby_flag.put(propName, new Integer(2));
                                     } else {
                                    	 changeby_flag.put(propName, new Integer(0));
                                     }
                                  } else {
                                      properties.put(propName, v);                             
                                      marks.put(propName, mark);
                                      if (set.isUseDyFormula) {
                                          changeby_flag.put(propName, new Integer(2));
                                      } else {
                                          changeby_flag.put(propName, new Integer(0));
                                      }
                                  }
                             }                             
                            continue;
						}
						else if (comp instanceof JetRptMultiValueContainer && propName.equalsIgnoreCase("SelectedValues"))
						{
							// A comma is appended before the split, so the last item is terminated
							// like the others.
							Object[] objArr = DHTMLWebAction.splitStr(v+",", ",");
							Vector selectedValues = new Vector();
							for(int i=0; i<objArr.length; i++)
							{
								selectedValues.add((String)objArr[i]);
							}
							properties.put(propName, selectedValues);
						}
                        else
                        {
                            properties.put(propName, v);
                        }
                        marks.put(propName, mark);

			if (set.isUseDyFormula) {
			    changeby_flag.put(propName, new Integer(2));
			} else {
			    changeby_flag.put(propName, new Integer(0));
			}                        

                     }
                  }
                    
                  
                    // With nothing changed and no render type switch, an empty table goes back and
                    // nothing is dispatched.
                    if (properties.size() <= 0 && renderProperties.size() <=0 && isRenderChanged==false)
                        return sendTable;
                    else {
                        Hashtable paramTable = new Hashtable();
                        paramTable.put("rpt_set_id", sheet.getRptSetId());
                        paramTable.put("rpt_name", sheet.getRptId());
                        paramTable.put("comp_name", instName);
                        if(properties.size() > 0) {
                            paramTable.put("properties", properties);
                            paramTable.put("marks", marks);
                            paramTable.put("changeby_flag", changeby_flag);
                        }
                        if ( renderProperties.size() > 0 )
                        {
                            paramTable.put("render_properties", renderProperties);
                            paramTable.put("render_marks", renderMarks);
                            // Both property groups share the same changeby_flag table.
                            paramTable.put("changeby_flag", changeby_flag);
                        }

                        if (customizeRenderType != -1 ) {
                            paramTable.put("render_type", String.valueOf(customizeRenderType));
                        }
                        if (engine_keyword != null)
                             paramTable.put("engine_keyword", engine_keyword);

                        DispatchMessage((String) table.get("sessionid"),
                                        (String) table.get("rptsetid"),
                                        (String) table.get("rptname"),
                                        11,
                                        paramTable, sendTable,
                                        (String) table.get("resumeAction"));

                           resetPipeLinePage(sheet);
			   String strNoRefresh=(String)table.get("NoRefresh");
			   // Only the exact text "true" suppresses the report refresh. The page environment is
			   // then rebuilt from the communicator, and the report DIV is left out of the refresh
			   // list.
			   boolean isNoRefresh=(strNoRefresh==null?false:strNoRefresh.equals("true"));
			   if(!isNoRefresh){
                            	sendTable.put("refreshDIVs",
                            				"|report||mainmenu||commontoolbar||dsotree||toctree|");                          
                            
	    	                sendTable.put("targeturi", "actionjsp/refresh.jsp");
                           }else{
                            	sheet.initPageEnv(designService.getCommunicator(sheet.getRptSetId(),sheet.getRptId()));
              			        sendTable.put("refreshDIVs",
                    				"|mainmenu||commontoolbar||dsotree||toctree|");    					
	                           sendTable.put("targeturi", "actionjsp/refresh.jsp");
                           }
                         

                            return sendTable;
                    }
                }
                catch (Exception ex)
                {
                    throw new JDException(ex);

                }

	}


	/**
	 * Sets crosstab expand states. The dsid can be a single String or a String[]. The expand
	 * parameter must have the same shape and, as an array, at least as many entries. Any other
	 * dsid type changes nothing.
	 */
	private void setCrosstabExpandStates(Hashtable table, DHTMLRptSheet target) {
		Object dsIdList = table.get("dsid");
		Object crosstabExpandList = table.get(DHTMLConstant.CROSSTAB_EXPAND_PROPERTY);

		if(dsIdList instanceof String[]) {
			String[] dsids = (String[]) dsIdList;
			String[] expandedValues = (String[]) crosstabExpandList;
	
			for(int i=0;i<dsids.length;++i) {
				Boolean state =new Boolean(expandedValues[i].equals(DHTMLConstant.CROSSTAB_EXPANDED));
				target.setExpandCrosstabState(dsids[i], state);
			}
		} else if(dsIdList instanceof String) {
				String dsid = (String) dsIdList;
				String expandedValue = (String) crosstabExpandList;

				Boolean state = new Boolean(expandedValue.equals(DHTMLConstant.CROSSTAB_EXPANDED));
				target.setExpandCrosstabState(dsid, state);
		}

	}


	/**
	 * Passes the dialog status through unchanged, whatever its type.
	 */
	private void enableLinkCatalogMode(Hashtable table, DHTMLRptSheet target) {
		String dlgName = (String) table.get("dlgname");
		Object mode = table.get("status");

		DHTMLService.getInstance().setDlgStatus(target.getSessionId(),target.getRptSetId(),target.getRptId(),dlgName,mode);
	}


	/**
	 * Applies a style to a component by sending message 88.
	 */
	private Hashtable applyStyle(Hashtable table, DHTMLSession session,DHTMLRptSet set,DHTMLRptSheet sheet)
	throws JDException {

		Hashtable sendTable = new Hashtable();
		int opType = 88;
		try	{

			String rptSetId = set.getRptSetId();
			String rptName = sheet.getRptId();

			String style = (String) table.get("selectedStyle");
			String compName = (String) table.get("componentName");
			String inherit = (String) table.get("isInheritStyle");
			String reCurr = (String) table.get("isReplaceCurrent");
                        String engine_keyword =(String)table.get("dsId");
                        engine_keyword = DToolkit.getSubReportKey(sheet,engine_keyword);

                        // Without componentName, the instance name of the dsId template is used;
                        // if there is no template, the report name is used.
                        if(compName == null || compName.equals("")) {
                            compName = rptName;
                            JRObjectResult resultComp= sheet.getRstObj((String)table.get("dsId"));

                            if(resultComp != null) {
                                DSTemplatible objTem = resultComp.getTemplate();
                                if(objTem != null) {
                                    compName = objTem.getInstName();
                                }
                            }

                        }

			// strip the "(Default)" marker from the style name
			if(style == null)
				style = "";
			// Example: "Blue(Default)" becomes "Blue".
			if(style.indexOf("(Default)") != -1)
				style = style.substring(0, style.indexOf("(Default)"));
			if (!"true".equals(inherit))
				inherit = "false";
			if (!"true".equals(reCurr))
				reCurr = "false";			
			// "Inherit_Style" forces inheritance even when isInheritStyle was not "true".
			if (style.equals("Inherit_Style"))
				inherit = "true";
				
			String path = DHTMLUtil.getStyleFilePath(style);
                        // The request table itself is sent as the message parameters, so the
                        // request keys travel together with these added keys.
                        table.put("engine_keyword",engine_keyword);
			table.put("rpt_set_id", rptSetId);
			table.put("rpt_name", rptName);
			table.put("style_name", path);
			table.put("comp_name", compName);
			table.put("style_inherit", inherit);
			table.put("replace_current_style", reCurr);
			
			JDLog.indent("send to DesignService");
			if ( JDLog.isTrace(5) )
				JDLog.trace(5, 5910291);
			if ( JDLog.isTrace(5) )
				JDLog.trace(5, 34930212, rptSetId+"");
			if ( JDLog.isTrace(5) )
				JDLog.trace(5, 34930213, rptName+"");
			if ( JDLog.isTrace(5) )
				JDLog.trace(5, 34930304, path+"");
			JDLog.deIndent("send to DesignService");

			String sessionId = (String)table.get("sessionid");
			String rptSetIdTmp = (String)table.get("rptsetid");
			String rptNameTmp = (String)table.get("rptname");
			// If no style file path is found, or the path equals the style name (other than
			// "Inherit_Style"), the DIVs are refreshed without dispatching.
			if(path == null || (path.equals(style) && !path.equals("Inherit_Style"))) {
                            sendTable.put("refreshDIVs", 
            				"|report||mainmenu||commontoolbar|");
            			sendTable.put("targeturi", "actionjsp/refresh.jsp");
            				
            		return sendTable;
			}
			DispatchMessage(sessionId,rptSetIdTmp,rptNameTmp,opType,
								table, sendTable, (String)table.get("resumeAction"));

   				 	sendTable.put("refreshDIVs", 
        				"|report||mainmenu||commontoolbar|");    				 		
   				 	sendTable.put("targeturi", "actionjsp/refresh.jsp");
   				 	
			return sendTable;
		}
		catch (Exception ex)
		{
            if ( JDLog.isError(2))
                JDLog.error(2, 2910064, ex);
            throw new JDException(ex);
        }
	}


	/**
	 * Builds the select-values page URI for a column. Removing sessionid, rptsetid, rptname and
	 * dsid also changes the caller's table.
	 */
	private Hashtable buildSelectValuesUri(Hashtable table, DHTMLSession session, DHTMLRptSet set, DHTMLRptSheet target)
		throws JDException {

		Hashtable sendTable = new Hashtable();
		String sessionId = (String)table.remove("sessionid");
		String rptSetId = (String)table.remove("rptsetid");
		String rptName = (String)table.remove("rptname");
		try
		{
			String dsid = (String)table.remove("dsid");
			String colN = DToolkit.getColName(target,dsid);
			String compN = DToolkit.getCompName(target,dsid);

			if ( JDLog.isAd() ) {
				JDLog.indent("param value");
				JDLog.print("dsid="+dsid);
				JDLog.print("col="+colN);
				JDLog.print("comp="+compN);
				JDLog.deIndent("param value");
			}

			String uri = "selectvalues.jsp?";
			uri += "sessionid="+sessionId+"&";
			uri += "rptsetid="+rptSetId+"&";
			uri += "rptname="+rptName+"&";
			uri += "menu=ture&";
			uri += "dsid="+dsid+"&";
			uri += "comp="+compN+"&";
			uri += "idx=0&";
			// Only the column name is URL-encoded; the other parts are inserted as they are.
			uri += "col="+(colN == null ? "" : URLEncoder.encode(colN));


			// When the column or the component cannot be resolved, targeturi is null.
			if ( colN == null || compN == null )
			{
				sendTable.put("targeturi", null);
			}
			else
			{
				sendTable.put("targeturi", uri);
			}

			return sendTable;
		}
		catch(Exception ex)
		{
			if ( JDLog.isError(2) )
				JDLog.error(2, 2910038, ex);

			throw new JDException(ex);
		}
	}


    /**
     * Echoes the digital ID check result. The key must be present, and any value other than
     * exactly "true" counts as false.
     */
    private Hashtable checkDigitalId(Hashtable table,
                                           DHTMLSession     session,
                                           DHTMLRptSet      set,
                                           DHTMLRptSheet target)
        throws JDException
     {
       boolean isCheckOK;
       Hashtable sendTable = new Hashtable();
       Object tmpObj = table.remove("is_digitalid_checkok");
       String tmp = (String)tmpObj;
       if(tmp.equals("true"))
         isCheckOK = true;
       else
         isCheckOK = false;

       if(isCheckOK)
         sendTable.put("is_digitalid_checkok","true");
       else
         sendTable.put("is_digitalid_checkok","false");
       sendTable.put("targeturi","actionjsp/pdf_sign_digitalID_check.jsp");
       return sendTable;
     }


	/**
	 * Resizes the side panels. BOTTOM moves height from the TOC panel to the DSO panel, so their
	 * sum stays the same. Example: with increase 20, DSO goes from 200 to 220 and TOC from 300 to
	 * 280. LEFT and RIGHT both widen the left panel. Other directions change nothing but still
	 * refresh.
	 */
	private Hashtable resizePanel(Hashtable params, DHTMLRptSet set) throws JDException {
		Hashtable result = new Hashtable();
		String direction = (String)params.get("DIRECTION");
		int increase = Integer.parseInt((String)params.get("INCREASE"));

		if(direction.equals("BOTTOM")) {
			set.setDSOPanelHeight(set.getDSOPanelHeight() + increase);
			set.setTocPanelHeight(set.getTocPanelHeight() - increase);
		} else if(direction.equals("RIGHT") || direction.equals("LEFT")) {
			set.setLeftPanelWidth(set.getLeftPanelWidth() + increase);
		}

		result.put("refreshDIVs", "|resizepanel|");
		result.put("targeturi", "actionjsp/refresh.jsp");
		return result;
	}



	/**
	 * Applies a top or bottom N filter by sending message 84. The filter parameters are pushed
	 * before the try, so they are pushed even when this action fails.
	 */
	private Hashtable filterTopN(Hashtable table, DHTMLSession session,DHTMLRptSet set,DHTMLRptSheet sheet) throws JDException {
		Hashtable sendTable = new Hashtable();
		RptToolkit.pushFilterParam(set, table);
		try {

			Hashtable paramTable = new Hashtable();
			String sessionId = (String)table.get("sessionid");
			String rptSetId = (String)table.get("rptsetid");
			String rptName = (String)table.get("rptname");
                        
			String topNComp = (String)table.remove(DHTMLConstant.URI_COMPONENT);
			String topNValue = (String)table.remove(DHTMLConstant.URI_TOPN_VALUE);
			String topNColumn = (String)table.get(DHTMLConstant.URI_COLUMN);

            String component = DHTMLUtil.unescape(topNComp);
            String col = DHTMLUtil.unescape(topNColumn);
            // The is-top-N parameter must be present; any value other than "true" in any case
            // means bottom N.
            boolean isTopN = ((String)table.get(DHTMLConstant.URI_IS_TOPN)).equalsIgnoreCase("true") ? true : false;
            String dsid =(String) table.get("dsid");
            int idx =0;
            // Without a dsid, group tree index 0 is used.
            if(!(dsid == null || dsid.trim().equals("")))
			    idx = this.findGroupTreeIndex(sheet.getRstObj(dsid));
			String engine_keyword = DToolkit.getSubReportKey(sheet,dsid);
            String encoding = sheet.encoding;
            Vector customValue = getTopNValueStrings(rptSetId,rptName,engine_keyword,component,col,idx,Integer.parseInt(topNValue),isTopN,encoding);

            // No values, or no expression, returns an empty table and refreshes nothing.
            if(customValue.size() == 0)
            	return sendTable;

            IExpression expr = RptToolkit.getTopNIExpression(designService,sessionId,rptSetId,rptName,engine_keyword,component,customValue,col);
            if(expr == null) return sendTable;

            paramTable.put("rpt_set_id", rptSetId);
            paramTable.put("rpt_name", rptName);
            paramTable.put("comp_name", component);
            paramTable.put("filter_expression", expr);
			if (engine_keyword != null)
				paramTable.put("engine_keyword", engine_keyword);
      	    DispatchMessage((String)table.get("sessionid"), rptSetId, rptName, 84, paramTable,sendTable,(String) table.get("resumeAction"));
		} catch (Exception ex) {
			if ( JDLog.isError(2) )	JDLog.error(2, 2910038, ex);
			throw new JDException(ex);
		}

		sendTable.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		sendTable.put("targeturi", "actionjsp/refresh.jsp");
		return sendTable;

	}


    // walks up to the enclosing section or table and returns its group tree index
    private int findGroupTreeIndex(JRObjectResult initResult)throws Exception
  	{
  		// The search stops at a body or subreport and then throws, so -1 is never returned.
  		JRObjectResult resultComp= initResult;
  		int idx = -1;

  		while (!(resultComp == null || (resultComp instanceof DSSection )
  			||(resultComp instanceof DSTableObject)))
  		{

  			if (resultComp instanceof DSBody)
  				resultComp = null;
  			else if (resultComp instanceof DSSubReport)
  				resultComp = null;
  			else
  				resultComp = (JRObjectResult) resultComp.getParent();
  		}
  		if (resultComp!= null)
  		{
  			if (resultComp instanceof DSSection )
  			{
  				idx = ((DSSection) resultComp).getGroupTreeIDX();
  			}
  			else if (resultComp instanceof DSTableObject)
  			{
  				idx = ((DSTableObject) resultComp).getGroupTreeIDX();
  			}
  		}
  		else
  			throw new Exception("getGroupTreeIDX error");

  		return idx;
  	}


    /**
     * Returns the values as strings, plus a Boolean as the last element when any value was null.
     * If every value was null, the result holds only that Boolean, so the caller still goes on to
     * build the filter.
     */
    private Vector getTopNValueStrings(String rptSetId, String rptName,String engine_keyword,String comp_name,String col_name,int idx,int topNCount,
                  boolean isTopN,String encoding) throws JRScheduleException  {
    	DbValue dbvalues[] = null;
    	if (isTopN)
    		dbvalues = designService.getTopNValues(rptSetId, rptName,engine_keyword, comp_name, idx, col_name, topNCount);
    	else
       		dbvalues = designService.getBottomNValues(rptSetId, rptName,engine_keyword, comp_name, idx, col_name, topNCount);

         boolean isNull = false;
         Vector vec = new Vector();

          if (dbvalues == null || dbvalues.length ==0 )
           return vec;

          for (int i = 0; i < dbvalues.length; i++)
         {
            if (dbvalues[i].isNull())
               isNull = true;
            else
               vec.add(DataTools.parseValueToString(dbvalues[i], null));
         }

         // a trailing TRUE marks that a null value was among the results
         if (isNull)
            vec.add(new Boolean("true"));

        return vec;
    }
	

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
			} else if (t != null) {
				// the run failed (e.g. a parameter value the engine refuses): its error is shown
				throw new JDException(t);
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
	private Hashtable browseAction(int op, Hashtable table, DHTMLRptSet rptset)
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
					ret_params = service.gotoReportSheet(table,
							rptsheet.getSession(), rptset);
				} else {
					ret_params.put("targeturi", "actionjsp/blank.jsp");
				}
			} else {
				Hashtable actionParams = DHTMLAssembler.getBrowseActionParameter(designService, table, isParentExpand);

				dispatchBrowseAction(sessionid, setid, rptid, op, actionParams, ret_params, (String)table.get("resumeAction"));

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
	private Hashtable goUp(Hashtable table, DHTMLRptSet rptset)
			throws JDException {
		Hashtable ret_params = new Hashtable();

		try {
			Hashtable btwParams = DHTMLAssembler.getBrowseActionParameter(designService, table, false);

			String sessionid = (String) table.get("sessionid");
			String setid = (String) table.get("rptsetid");
			String rptid = (String) table.get("rptname");

			dispatchBrowseAction(sessionid, setid, rptid, 79, btwParams,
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


	private Hashtable goDown(Hashtable table, DHTMLRptSet rptset)
			throws JDException {
		Hashtable ret_params = new Hashtable();

		try {
			Hashtable btwParams = DHTMLAssembler.getBrowseActionParameter(designService, table, false);

			String sessionid = (String) table.get("sessionid");
			String setid = (String) table.get("rptsetid");
			String rptid = (String) table.get("rptname");

			dispatchBrowseAction(sessionid, setid, rptid, 80,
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


	private Hashtable goToDetail(Hashtable table, DHTMLRptSet rptset)
			throws JDException {
		Hashtable ret_params = new Hashtable();

		try {
			Hashtable btwParams = DHTMLAssembler.getBrowseActionParameter(designService, table, false);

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
				
				dispatchBrowseAction(sessionid, setid, rptid, 81,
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


	private Hashtable linkToDetail(Hashtable table, DHTMLRptSet rptset)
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


	private Hashtable openDialog(Hashtable table, DHTMLSession session,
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


	private Hashtable turnToCrosstab(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {

		Hashtable ret_params = new Hashtable();
		ret_params.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		ret_params.put("targeturi", "actionjsp/refresh.jsp");
		try {
			// TurnToCrsParams
			Hashtable turnToCrsParams = DHTMLAssembler.getTurnToCrosstabParams(designService,table,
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


	private Hashtable turnToChart(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptset, DHTMLRptSheet rptsheet) throws JDException {

		Hashtable ret_params = new Hashtable();
		ret_params.put("refreshDIVs", "|report||mainmenu||commontoolbar||toctree|");
		ret_params.put("targeturi", "actionjsp/refresh.jsp");
		try {
			// TurnToChartParams
			Hashtable turnToChartParams = DHTMLAssembler.getTurnToChartParams(designService,table,rptsheet);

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


	private Hashtable insertStyledComponent(Hashtable table, DHTMLSession session,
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


	private Hashtable insertComponent(Hashtable table, DHTMLSession session,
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


	private Hashtable insertComponentWithoutAlert(Hashtable table,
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


	private Hashtable convertQuery(Hashtable table, DHTMLSession session,
			DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException {

		Hashtable ret_params = new Hashtable();
		Hashtable params = table;

		String componentInstName = (String) params.get("com_inst_name");
		String dsId = (String) params.get("dsid");
		String reportKey = DToolkit.getSubReportKey(rptSheet, dsId);

		// if instName is null, then get the instName from rstobj.;
		if ((componentInstName == null || componentInstName.equals(""))
				&& dsId != null && !dsId.equals("")) {
			Object o = rptSheet.getRstObjs().get(dsId);
			if (o != null && (o instanceof JRObjectResult)) {
				JRObjectResult objectResult = (JRObjectResult) o;
				DSTemplatible template = objectResult.getTemplate();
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
			JetRptObject rstObj = (JetRptObject) this.designService.getReport(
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

			boolean isIserver = this.designService.canConvertToRC(rptSet
					.getRptSetId(), rptSheet.getRptId(), componentInstName,
					reportKey);
			// Conversion to a business cube component happens only when the design service allows
			// it.
			if (isIserver)
				this.designService.toBusinessCubeComp(rptSet.getRptSetId(),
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
			this.designService.clearUndoRedoStack(rptSet.getRptSetId());
			rptSheet.addDrillPath(componentInstName, this.designService.getDrillPathInfo(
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
		Communicator comm = designService.getCommunicator(sheet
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
	private void copyFilterExpression(DHTMLSession session, Hashtable params,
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
	private JetRptObject createRenderer(int index) {
		JetRptObject cssObject = null;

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

	
	private void updatePipelineFinished(DHTMLSession rptSession, DHTMLRptSet rptSet, DHTMLRptSheet sheet) {
		if (rptSet.isPipeLineMode()) {
			sheet.setFinishPipeline(false);
			Communicator comm = designService.getCommunicator(rptSet.getRptSetId(), sheet.getRptId());
			if (comm instanceof JCommunicator) {
				if (sheet.isOnDemandMode()) {
					sheet.setFinishPipeline(((JCommunicator)comm).isTouchGroupsBreak());
				} else {
					sheet.setFinishPipeline(comm.isEngineFinished());
				}					
			} else {
				sheet.setFinishPipeline(true);
			}
		} 
	}

	
	private String getExportStyleGroup(int exportFormat) {
		String datasetSequence = "None";
		switch (exportFormat) {
			case 5:
				datasetSequence = "defined\u0007text\u0007export\u0007style";
				break;
			case 0:
				datasetSequence = "defined\u0007html\u0007export\u0007style";
				break;
			case 2:
				datasetSequence = "defined\u0007pdf\u0007export\u0007style";
				break;
			case 4:
				datasetSequence = "defined\u0007rtf\u0007export\u0007style";
				break;
			case 6:
				datasetSequence = "defined\u0007excel\u0007export\u0007style";
				break;
			case 7:
				datasetSequence = "defined\u0007xml\u0007export\u0007style";
				break;
			case 3:
				datasetSequence = "defined\u0007ps\u0007export\u0007style";
		}
		return datasetSequence;
	}

	
	private Hashtable applyConditionalFormats(Hashtable params_0, DHTMLSession rptSession, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws Exception {
		Vector ConditionalFormatInfoArr = buildConditionalFormats(params_0, rptSession);
		JetRptObject rptObject = getDsTemplate(params_0, sheet);
		Hashtable params = new Hashtable();
		Hashtable resultParam = new Hashtable();
		params.put("rpt_set_id", params_0.get("rptsetid"));
		params.put("rpt_name", params_0.get("rptname"));
		params.put("field_name", rptObject.getInstName());
		ConditionalFormatInfo[] cols = (ConditionalFormatInfo[])ConditionalFormatInfoArr.toArray(new ConditionalFormatInfo[0]);
		params.put("condition_format_info", cols);
		String engine_keyword = DToolkit.getSubReportKey(sheet, (String)params_0.get("dsid"));
		if (engine_keyword != null)
			params.put("engine_keyword", engine_keyword);
		String sessionId = (String)params_0.get("sessionid");
		String rptSetId = (String)params_0.get("rptsetid");
		String rptName = (String)params_0.get("rptname");
		DispatchMessage(sessionId, rptSetId, rptName, 107 , params, resultParam, null );
		resultParam.put("refreshDIVs", "|report||mainmenu||commontoolbar|");
		resultParam.put("targeturi", "actionjsp/refresh.jsp");
		return resultParam;
	}

	
	private JetRptObject getDsTemplate(Hashtable params, DHTMLRptSheet sheet) {
		JetRptObject jetRptObj = null;
		String dsId = (String)params.get("dsid");
		if (dsId != null)
			jetRptObj = (JetRptObject)sheet.getRstObj(dsId).getTemplate();
		return jetRptObj;
	}

	
	private Vector buildConditionalFormats(Hashtable params, DHTMLSession rptSession) throws Exception {
		Vector	vResult = new Vector();
		int propObjLength = Integer.parseInt((String)params.get("propObjLength"));
		for (int index = 0; index != propObjLength; index++ ) {
			String sceneId = (String)params.get("sceneid" + index);
			String name = (String)params.get("fontFace" + index);
			String border = (String)params.get("border" + index);
			String size = (String)params.get("fontSize" + index);
			String bold = (String)params.get("bold" + index);
			String underline = (String)params.get("underline" + index);
			String italic = (String)params.get("italic" + index);
			String foregroud = (String)params.get("foreground" + index);
			String cellColor = (String)params.get("background" + index);
			final IExpression uiScene = ((Editor)rptSession.getSceneContainer().getUIScene(sceneId)).toIExpression();
			vResult.add(createConditionalFormat(uiScene, name,  border,  size, bold , underline , italic , foregroud , cellColor));
		}
		return vResult;
	}

	
	private ConditionalFormatInfo createConditionalFormat(IExpression uiScene , String name, String border, String size, String bold, String underline, String italic, String foreground, String cellColor) {
		int edge = getBorderStyleIndex(border);
		Color foreColor = toColor(foreground);
		Color iBackgroudColor = toColor(cellColor);
		Double font = new Double(size);
		double font1 = font.doubleValue()/72;
		int font2 = Unit.convertInchToUnit(font1);
    return new ConditionalFormatInfo(
    		    uiScene, 
    		    edge, 
    		    edge, 
    		    edge, 
    		    edge, 
    		    name, 
    		    font2,  
    		Boolean.valueOf(bold), 
    		Boolean.valueOf(italic), 
    		Boolean.valueOf(underline), 
    		foreColor, 
    		iBackgroudColor);
	}


	private Color toColor(String foreground) {
		return ColorToolKit.stringToColor(foreground);
	}


	private int getBorderStyleIndex(String border) {
		int index = 0;
		String[] enumEdge = EnumerationConstant.BORDERSTYLE_STR_NAMES;
		for (int i = 0; i != enumEdge.length; i++) {
			if (enumEdge[i].equalsIgnoreCase(border.trim())) {
				index = i;
				break;
			}
		}
		return index;
	}

	
	// Returns false when the moved or resized object still fits inside its parent.
	private boolean needsRefresh(final Hashtable param1, final DHTMLRptSheet sheet) {
		boolean flag = true;
		try {
			if (param1.containsKey("force_refresh") && param1.get("force_refresh").equals("true")) {
				return true;
			}
			final int op = DHTMLAssembler.getOP(param1);
			final String rsId = (String)param1.get("dsid");
			DHTMLRptSheet sheet2 = sheet;
			if (sheet2 == null) {
				sheet2 = (DHTMLRptSheet)param1.get("rptsheet");
			}
			final Object target = sheet2.getRstObjs().get(rsId);
			if (target == null) {
				return flag;
			}
			if (target instanceof Containable || !(target instanceof JRVisiableResult)) {
				return flag;
			}
			final JRVisiableResult targetNode = (JRVisiableResult)target;
			final Propertiable position = targetNode.getPropertyByName("position");
			if (position == null) {
				return true;
			}
			final int positionValue = (int)position.getObject();
			if (positionValue == 1) {
				return true;
			}
			Containable viParent = targetNode.getParent();
			while (viParent != null) {
				if (viParent instanceof JRVisiableResult) {
					final JRVisiableResult cestn = (JRVisiableResult)viParent;
					final int type = cestn.getObjectType();
					if (type == 515 || type == 518 || type == 519 || type == 16777217 || type == 16777218 || type == 16777219) {
						return true;
					}
				}
				viParent = ((JRObjectResult)viParent).getParent();
				if (viParent instanceof DSPage) {
					break;
				}
			}
			final JRVisiableResult targetParent = (JRVisiableResult)targetNode.getParent();
			final int parentWidthPix = Unit.convertUnitToPixel(targetParent.getWidth(), sheet2.getEngineRes());
			final int parentHeightPix = Unit.convertUnitToPixel(targetParent.getHeight(), sheet2.getEngineRes());
			int targetXPix = Unit.convertUnitToPixel(targetNode.getX(), sheet2.getEngineRes());
			int targetYPix = Unit.convertUnitToPixel(targetNode.getY(), sheet2.getEngineRes());
			int targetWidthPix = Unit.convertUnitToPixel(targetNode.getWidth(), sheet2.getEngineRes());
			int targetHeightPix = Unit.convertUnitToPixel(targetNode.getHeight(), sheet2.getEngineRes());
			switch (op) {
				case 32: {					
					final String offsetX = DHTMLAssembler.transActualPixel(param1.get("offsetX"), sheet2);
					final String offsetY = DHTMLAssembler.transActualPixel(param1.get("offsetY"), sheet2);
					targetXPix += Integer.parseInt(offsetX);
					targetYPix += Integer.parseInt(offsetY);
					break;
				}
				case 133: {					
					final String x = ((String[])param1.get("X"))[0];
					final String y = ((String[])param1.get("Y"))[0];
					targetXPix = Integer.parseInt(x);
					targetYPix = Integer.parseInt(y);
					break;
				}
				case 33: {					
					if (viParent instanceof JRVisiableResult) {						
						if (((JRVisiableResult)viParent).getObjectType() == 257) {						
							return true;
						}
						final String width = DHTMLAssembler.transActualPixel(param1.get("width"), sheet2);
						final String height = DHTMLAssembler.transActualPixel(param1.get("height"), sheet2);
						targetWidthPix = Integer.parseInt(width);
						targetHeightPix = Integer.parseInt(height);
					}
					break;
				}
				default:
					return true;
				case 122:
					break;
			}
			if (targetYPix + targetHeightPix < parentHeightPix && targetXPix + targetWidthPix < parentWidthPix) {				
				return false;
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			flag = true;
		}
		if (!flag) {
			final Communicator comm = designService.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
			try {
				sheet.exportReport(comm);
			} catch (JDException e2) {
				e2.printStackTrace();
			}
		}
		return flag;
	}

	
	private Hashtable checkFlyFormula(final Hashtable param1) throws JDException {
		final String sessionId = (String)param1.get("sessionid");
		final String rptSetId = (String)param1.get("rptsetid");
		final String rptName = (String)param1.get("rptname");
		final String oriQName = DHTMLUtil.unescape((String)param1.get("oriQName"));
		final String displayName = DHTMLUtil.unescape((String)param1.get("displayName"));
		final String expression = DHTMLUtil.unescape((String)param1.get("expression"));
		final String rcName = (String)param1.get("rcName");
		final FlyFormulaInfo formulaInfo = null;
		final FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		boolean name = false;
		boolean success = false;
		try {
			name = (oriQName.equals(displayName) || designService.checkFlyResourceName(rptSetId, scope, displayName));
		} catch (Throwable err) {}
		try {
			success = designService.checkFlyFormulaSyntax(rptSetId, scope, expression);
		} catch (JRScheduleException e2) {}
		final boolean flag = name && success;
		final Hashtable table = new Hashtable();
		table.put("success", String.valueOf(flag));
		table.put("name", String.valueOf(name));
		table.put("correct", String.valueOf(success));
		table.put("displayName", displayName);
		table.put("targeturi", "actionjsp/save_formula.jsp");
		return table;
	}

	
	private Hashtable addFlyFormula(final Hashtable param1) throws JDException {
		final String sessionId = (String)param1.get("sessionid");
		final String rptSetId = (String)param1.get("rptsetid");
		final String rptName = (String)param1.get("rptname");
		final String displayName = DHTMLUtil.unescape((String)param1.get("displayName"));
		final String expression = DHTMLUtil.unescape((String)param1.get("expression"));
		final String rcName = (String)param1.get("rcName");
		final FlyFormulaInfo formulaInfo = null;
		final FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		try {
			FlyFormulaInfo info;
			if (!designService.checkFlyResourceName(rptSetId, scope, displayName)) {
				int index = 1;
				while (!designService.checkFlyResourceName(rptSetId, scope, String.valueOf(displayName) + "_" + index)) {
					++index;
				}
				info = new FlyFormulaInfo(String.valueOf(displayName) + "_" + index, expression);
			} else {
				info = new FlyFormulaInfo(displayName, expression);
			}
			designService.addFlyFormula(rptSetId, scope, info);
		} catch (Throwable loException) {
			if (JDLog.isError(2)) {
				JDLog.error(2, loException);
			}
			throw new JDException(loException);
		}
		final Hashtable table = new Hashtable();
		table.put("refreshDIVs", "|dsotree|");
		table.put("targeturi", "actionjsp/refresh.jsp");
		return table;
	}

	
	private Hashtable checkFlyMeasure(final Hashtable param1) throws JDException {
		final String sessionId = (String)param1.get("sessionid");
		final String rptSetId = (String)param1.get("rptsetid");
		final String rptName = (String)param1.get("rptname");
		final String displayName = DHTMLUtil.unescape((String)param1.get("displayName"));
		final String function = (String)param1.get("function");
		final String mappingName = DHTMLUtil.unescape((String)param1.get("mappingName"));
		final String rcName = (String)param1.get("rcName");
		final String oriQName = DHTMLUtil.unescape((String)param1.get("oriQName"));
		final FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		boolean success = false;
		try {
			success = (oriQName.equals(displayName) || designService.checkFlyResourceName(rptSetId, scope, displayName));
		} catch (JRScheduleException e2) {}
		final boolean flag = success;
		final Hashtable table = new Hashtable();
		table.put("success", String.valueOf(flag));
		table.put("name", String.valueOf(success));
		table.put("displayName", displayName);
		table.put("targeturi", "actionjsp/save_measure.jsp");
		return table;
	}

	
	private Hashtable addFlyMeasure(final Hashtable param1) throws JDException {
		final String sessionId = (String)param1.get("sessionid");
		final String rptSetId = (String)param1.get("rptsetid");
		final String rptName = (String)param1.get("rptname");
		final String displayName = DHTMLUtil.unescape((String)param1.get("displayName"));
		final String function = (String)param1.get("function");
		final String mappingName = DHTMLUtil.unescape((String)param1.get("mappingName"));
		final String rcName = (String)param1.get("rcName");
		final FlyMeasureInfo measureInfo = null;
		final FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		try {
			FlyMeasureInfo info;
			if (!designService.checkFlyResourceName(rptSetId, scope, displayName)) {
				int index = 1;
				while (!designService.checkFlyResourceName(rptSetId, scope, String.valueOf(displayName) + "_" + index)) {
					++index;
				}
				info = new FlyMeasureInfo(mappingName, String.valueOf(displayName) + "_" + index, function);
			} else {
				info = new FlyMeasureInfo(mappingName, displayName, function);
			}
			designService.addFlyMeasure(rptSetId, scope, info);
		} catch (Throwable loException) {
			throw new JDException(loException);
		}
		final Hashtable table = new Hashtable();
		table.put("refreshDIVs", "|report||dsotree|");
		table.put("targeturi", "actionjsp/refresh.jsp");
		return table;
	}


	private Hashtable modifyFlyFormula(final Hashtable param1) throws JDException {
		final String sessionId = (String)param1.get("sessionid");
		final String rptSetId = (String)param1.get("rptsetid");
		final String rptName = (String)param1.get("rptname");
		final Hashtable param2 = new Hashtable();
		final String displayName = DHTMLUtil.unescape((String)param1.get("displayName"));
		final String expression = DHTMLUtil.unescape((String)param1.get("expression"));
		final String rcName = (String)param1.get("rcName");
		final String oriQName = DHTMLUtil.unescape((String)param1.get("oriQName"));
		final FlyFormulaInfo formulaInfo = new FlyFormulaInfo(displayName, expression);
		final FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		final DisplayName newDisplayName = new DisplayName();
		try {
			designService.modifyFlyFormula(rptSetId, scope, oriQName, formulaInfo, newDisplayName);
		} catch (Throwable loException) {
			if (JDLog.isError(2)) {
				JDLog.error(2, loException);
			}
			throw new JDException(loException);
		}
		param2.put("refreshDIVs", "|report||dsotree||report|");
		param2.put("targeturi", "actionjsp/refresh.jsp");
		return param2;
	}

	
	private Hashtable modifyFlyMeasure(final Hashtable param1) throws JDException {
		final String sessionId = (String)param1.get("sessionid");
		final String rptSetId = (String)param1.get("rptsetid");
		final String rptName = (String)param1.get("rptname");
		final String displayName = DHTMLUtil.unescape((String)param1.get("displayName"));
		final String function = (String)param1.get("function");
		final String mappingName = DHTMLUtil.unescape((String)param1.get("mappingName"));
		final String rcName = (String)param1.get("rcName");
		final String oriQName = DHTMLUtil.unescape((String)param1.get("oriQName"));
		final FlyMeasureInfo measureInfo = new FlyMeasureInfo(mappingName, displayName, function);
		final FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		final DisplayName newDisplayName = new DisplayName();
		try {
			designService.modifyFlyMeasure(rptSetId, scope, oriQName, measureInfo, newDisplayName);
		} catch (Throwable loException) {
			loException.printStackTrace();
			throw new JDException(loException);
		}
		final Hashtable table = new Hashtable();
		table.put("refreshDIVs", "|report||dsotree||report|");
		table.put("targeturi", "actionjsp/refresh.jsp");
		return table;
	}

	
	private Hashtable removeFlyResource(final Hashtable param1) throws JDException {
		final String sessionId = (String)param1.get("sessionid");
		final String rptSetId = (String)param1.get("rptsetid");
		final String rptName = (String)param1.get("rptname");
		final String rcName = (String)param1.get("rcName");
		final String qName = DHTMLUtil.unescape((String)param1.get("qName"));
		final FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		try {
			designService.removeFlyResource(rptSetId, scope, qName);
		} catch (Throwable loException) {
			loException.printStackTrace();
			throw new JDException(loException);
		}
		final Hashtable table = new Hashtable();
		table.put("refreshDIVs", "|report||dsotree||commontoolbar|");
		table.put("targeturi", "actionjsp/refresh.jsp");
		return table;
	}

	
	private Hashtable toggleDynamicFormula(final DHTMLRptSet rptSet) throws JDException {
		rptSet.isUseDyFormula = !rptSet.isUseDyFormula;
		final Hashtable table = new Hashtable();
		table.put("refreshDIVs", "menu");
		table.put("targeturi", "actionjsp/refresh.jsp");
		return table;
	}
}
