package jet.web.dhtml;
import com.mirevo.util.JDLog;
import java.util.Hashtable;

import jet.JDException;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;
import jet.web.dhtml.scene.Event;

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
					JDLog.trace(5, 34930169);//Start exportTo
				result = exportTo(params, rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930170);//End exportTo
				break;
			case 15:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930017);//Start responding to action of Top/Bottom N
				result = URI_TOPN_VALUE(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930018);//End responding to action of Top/Bottom N
				break;
			case 14:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930019);//Start responding to action of ISALL
				result = ISALL(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930020);//Completed responding to action of ISALL
				break;
			case 109:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930021);//Start responding to action of i
				result = I(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930022);//End responding to action of i
				break;
			case 44:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930023);//Start responding to action of VALUE_RANGE_NAME
				result = VALUE_RANGE_NAME(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930024);//Completed responding to action of VALUE_RANGE_NAME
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
					JDLog.trace(5, 34930033);//Start responding to action of Z
				result = Z(params, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930034);//End responding to action of Z
				break;
			case 135:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930031);
				result = add(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930032);
				break;
			case 53:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930113);//Start responding to action of elementAt
				// The return values of elementAt here and of enableLinkCatalogMode in op 66 are
				// not kept, so both ops return an empty result.
				elementAt(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930114);//End responding to action of elementAt
				break;
			case 20:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930035);
				result = convertUnitToPixel(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930036);
				break;
			case 21:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930037);
				result = createDefaultRuntimeInfo(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930038);
				break;
			case 22:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930039);
				result = currentTimeMillis(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930040);
				break;
			case 23:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930041);
				result = currentToolBarId(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930042);
				break;
			case 24:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930043);
				result = deIndent(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930044);
				break;
			case 28:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930047);
				result = FALSE(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930048);
				break;
			case 33:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930049);
				result = addFlyFormula(params, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930050);
				break;
			case 127:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930051);
				// Only this op converts params into resize-panel params before calling
				// doubleValue. Op 52 calls the same handler with the raw params. The converted
				// table is used for nothing after the handler.
				params = DHTMLAssembler.getResizePanelParams(params);
				result = doubleValue(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930052);
				break;
			case 35:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930053);
				result = blColumnName(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930054);
				break;
			case 46:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930055);
				result = booleanValue(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930056);
				break;
			case 36:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930057);
				result = append(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930058);
				break;
			case 32:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930059);
				result = addDHTMLRptSet(params, rptsheet);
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
				result = addDrillPath(params, rptsheet);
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
				result = decode(params, session, rptset, rptsheet, false);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930068);
				break;
			case 38:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930069);
				result = canChangeByOthers(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930070);
				break;
			case 16:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930073);
				// Ops 16, 115, 17 and 18 share VALUE_NAME and differ only by leftPanelKind. The
				// key is written into the caller's params table, so the caller sees it too.
				params.put("leftPanelKind", "toc");
				result = VALUE_NAME(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930074);
				break;
			case 115:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930071);
				params.put("leftPanelKind", "toolbox");
				result = VALUE_NAME(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930072);
				break;
			case 17:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930075);
				params.put("leftPanelKind", "dso");
				result = VALUE_NAME(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930076);
				break;
			case 18:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930077);
				params.put("leftPanelKind", "drillpath");
				result = VALUE_NAME(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930078);
				break;
			case 40:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930079);
				result = canUndo(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930080);
				break;
			case 70:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930081);
				result = checkFlyFormulaSyntax(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930082);
				break;
			case 93:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930083);
				result = checkFlyResourceName(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930084);
				break;
			case 120:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930085);
				result = checkInsertDbfield(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930086);
				break;
			case 94:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930087);
				result = clear(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930088);
				break;
			case 72:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930089);
				result = clearDrillPath(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930090);
				break;
			case 42:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930091);
				result = destroy(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930092);
				break;
			case 112:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930093);
				result = detail(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930094);
				break;
			case 43:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930095);
				result = buildDoSortParams(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930096);
				break;
			case 47:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930097);
				result = doSort(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930098);
				break;
			case 48:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930099);
				result = doFilter(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930100);
				break;
			case 49:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930101);
				result = clone(params, session, rptset, rptsheet);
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
				result = ISWHOLE_WORD(params, session, rptset, rptsheet, service);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930108);
				break;
			case 61:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930109);
				result = QOIV(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930110);
				break;
			case 52:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930111);
				result = doubleValue(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930112);
				break;
			case 58:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930115);
				result = doAction(params);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930116);
				break;
			case 64:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930125);
				result = clearUndoRedoStack(session, params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930126);
				break;
			case 85:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930141);
				// Redo pops from the redo stack and pushes the same entry onto the undo stack. It
				// then restores that entry's page numbers before ISUP runs, so both the handler
				// and the page fetch below see the restored page. If the pop returns null, reading
				// CurrPageNum throws NullPointerException. The outer catch turns that into a
				// JDException.
				DHTMLUndoResult redoResult = rptset.undoRedoStack.popFromRedoStack();
				rptset.setUndoStack(redoResult);
				int redoCurrPage = redoResult.CurrPageNum;
				int redoTotalPage = redoResult.TotalPageNum;
				rptsheet.setCurPageNum(redoCurrPage);
				rptsheet.setTotalPageNum(redoTotalPage);
				result = ISUP(params, session, rptset, rptsheet, designService);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930142);
				break;
			case 84:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930139);
				// This mirrors redo: pop from the undo stack, restore its current and total page
				// numbers, then push the entry onto the redo stack. The page numbers must be set
				// before ISRANGEALL and the fetch at the end.
				DHTMLUndoResult undoResult = rptset.undoRedoStack.popFromUndoStack();
				int currPage = undoResult.CurrPageNum;
				int totalPage = undoResult.TotalPageNum;
				rptsheet.setCurPageNum(currPage);
				rptsheet.setTotalPageNum(totalPage);
				rptset.setRedoStack(undoResult);
				result = ISRANGEALL(params, session, rptset, rptsheet, designService);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930140);
				break;
			case 83:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930137);
				service = designService;
				result = ISMATCH_CASE(params, session, rptset, rptsheet, service);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930138);
				break;
			case 76:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930135);
				service = designService;
				result = ISCONTENT(params, session, rptset, rptsheet, service);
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
				result = encode(params, session, rptset, rptsheet);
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
				result = encoding(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930122);
				break;
			case 62:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930119);
				result = equalsIgnoreCase(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930120);
				break;
			case 63:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930123);
				result = END(params, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930124);
				break;
			case 102:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930167);
				result = exportReport(params, rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930168);
				break;
			case 104:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930171);
				result = fieldType(params, rptset);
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
				result = find(params, rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930174);
				break;
			case 105:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930175);
				result = expandItem(85, params,
						rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930176);
				break;
			case 111:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930177);
				result = get(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930178);
				break;
			case 113:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930179);
				result = getActiveRealm(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930180);
				break;
			case 114:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930181);
				result = getActionOpName(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930182);
				break;
			case 116:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930183);
				result = getAuthenticator(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930184);
				break;
			case 118:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930185);
				result = getBrowserType(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930186);
				break;
			case 119:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930187);
				result = CROSSTAB_EXPANDED(params, session, rptset, rptsheet);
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
				result = URI_VALUE(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930192);
				break;
			case 124:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930193);
				result = BORDERSTYLE_STR_NAMES(params, session, rptset, rptsheet);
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
					REFRESH_ARRAY(params, session, rptset, rptsheet);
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
				result = getComponent(params);
				break;
			case 153:
				result = getCrosstabLevelComponentBySubObject(params);
				break;
			case 162:
				result = getComponentByName(params);
				break;
			case 161:
				result = getCompName(params);
				break;
			case 138:
				result = URI_SUBREPORTKEY(params);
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
				result = getChartDefinition(params, session, rptset, rptsheet);
				break;
			case 96:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930161);//Start CROSSTAB_EXPAND_PROPERTY
				result = CROSSTAB_EXPAND_PROPERTY(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930162);//End CROSSTAB_EXPAND_PROPERTY
				break;
			case 156:
				result = getCopyInstance(params);
				break;
			case 71:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930145);//Start containsKey
				result = containsKey(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930146);//End containsKey
				break;
			case 101:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930165);//Start expandItem
				// Ops 101 and 105 call expandItem with different first arguments. Only this op
				// also resets the sheet to page 1.
				result = expandItem(78, params, rptset);
				resetPipeLinePage(rptsheet);
				rptsheet.setCurPageNum(1);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930166);//End expandItem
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
					JDLog.trace(5, 34930155);//Start EQUALS
				result = EQUALS(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930156);//End EQUALS
				break;
			case 97:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930163);//Start equals
				result = equals(params, rptset);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930164);//End equals
				break;
			case 92:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930157);//Start endsWith
				result = endsWith(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930158);//End endsWith
				break;
			case 158:
				result = getCurReportId(params);
				break;
			case 157:
				result = getCurPageNum(params);
				break;
			case 159:
				result = getCurrentRender(rptset);
				break;
			case 95:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930159);//Start CurrPageNum
				result = CurrPageNum(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930160);//End CurrPageNum
				break;
			case 146:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930203);
				result = getBottomNValues(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930204);
				break;
			case 147:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930205);
				result = getBrowseActionParameter(params, session, rptset, rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930206);
				break;
			case 136:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930201);
				result = ASCENDING(params, session, rptset, rptsheet);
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
				result = convertPixelToInch(params);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930128);
				break;
			case 73:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930147);
				result = convertInchToUnit(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930148);
				break;
			case 74:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930131);
				result = cancelCloseReportTask(params, session, rptset, rptsheet);
				resetPipeLinePage(rptsheet);
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930132);
				break;
			case 75:
				if (JDLog.isTrace(5))
					JDLog.trace(5, 34930133);
				result = changeType(params, session, rptset, rptsheet);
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

}
