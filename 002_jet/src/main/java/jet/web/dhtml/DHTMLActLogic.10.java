package jet.web.dhtml;
import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.naming.EnumerationConstant;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.FlyFormulaInfo;
import jet.rptservice.design.FlyMeasureInfo;
import jet.util.ColorToolKit;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.web.dhtml.scene.filter.Editor;
import jet.webreport.service.FlyResourceScopeImpl;

public class DHTMLActLogic {
	
	private DesignService ASCENDING = null;
	
	private void getChangeTableColParams(DHTMLSession rptSession, DHTMLRptSet rptSet, DHTMLRptSheet sheet) {
		if (rptSet.isPipeLineMode()) {
			sheet.setFinishPipeline(false);
			Communicator comm = ASCENDING.getCommunicator(rptSet.getRptSetId(), sheet.getRptId());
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
	
	private String getChartDatasetSequence(int exportFormat) {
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
	
	private Hashtable getChartDefinition(Hashtable params_0, DHTMLSession rptSession, DHTMLRptSet rptSet, DHTMLRptSheet sheet) throws Exception {
		Vector ConditionalFormatInfoArr = getColDescForType(params_0, rptSession);
		JetRptObject rptObject = getChildren(params_0, sheet);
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
	
	private JetRptObject getChildren(Hashtable params, DHTMLRptSheet sheet) {
		JetRptObject jetRptObj = null;
		String dsId = (String)params.get("dsid");
		if (dsId != null)
			jetRptObj = (JetRptObject)sheet.getRstObj(dsId).getTemplate();
		return jetRptObj;
	}
	
	private Vector getColDescForType(Hashtable params, DHTMLSession rptSession) throws Exception {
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
			vResult.add(getColName(uiScene, name,  border,  size, bold , underline , italic , foregroud , cellColor));
		}
		return vResult;
	}
	
	private ConditionalFormatInfo getColName(IExpression uiScene , String name, String border, String size, String bold, String underline, String italic, String foreground, String cellColor) {
		int edge = getColumnName(border);
		Color foreColor = getColumn(foreground);
		Color iBackgroudColor = getColumn(cellColor);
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

	private Color getColumn(String foreground) {
		return ColorToolKit.stringToColor(foreground);
	}

	private int getColumnName(String border) {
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
	private boolean getCommunicator(final Hashtable param1, final DHTMLRptSheet sheet) {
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
			final Object target = sheet2.I().get(rsId);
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
			final Communicator comm = ASCENDING.getCommunicator(sheet.getRptSetId(), sheet.getRptId());
			try {
				sheet.exportReport(comm);
			} catch (JDException e2) {
				e2.printStackTrace();
			}
		}
		return flag;
	}
	
	private Hashtable getCompName(final Hashtable param1) throws JDException {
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
			name = (oriQName.equals(displayName) || ASCENDING.checkFlyResourceName(rptSetId, scope, displayName));
		} catch (Throwable err) {}
		try {
			success = ASCENDING.checkFlyFormulaSyntax(rptSetId, scope, expression);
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
	
	private Hashtable getComponent(final Hashtable param1) throws JDException {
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
			if (!ASCENDING.checkFlyResourceName(rptSetId, scope, displayName)) {
				int index = 1;
				while (!ASCENDING.checkFlyResourceName(rptSetId, scope, String.valueOf(displayName) + "_" + index)) {
					++index;
				}
				info = new FlyFormulaInfo(String.valueOf(displayName) + "_" + index, expression);
			} else {
				info = new FlyFormulaInfo(displayName, expression);
			}
			ASCENDING.addFlyFormula(rptSetId, scope, info);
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
	
	private Hashtable getComponentByName(final Hashtable param1) throws JDException {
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
			success = (oriQName.equals(displayName) || ASCENDING.checkFlyResourceName(rptSetId, scope, displayName));
		} catch (JRScheduleException e2) {}
		final boolean flag = success;
		final Hashtable table = new Hashtable();
		table.put("success", String.valueOf(flag));
		table.put("name", String.valueOf(success));
		table.put("displayName", displayName);
		table.put("targeturi", "actionjsp/save_measure.jsp");
		return table;
	}
	
	private Hashtable getCopyInstance(final Hashtable param1) throws JDException {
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
			if (!ASCENDING.checkFlyResourceName(rptSetId, scope, displayName)) {
				int index = 1;
				while (!ASCENDING.checkFlyResourceName(rptSetId, scope, String.valueOf(displayName) + "_" + index)) {
					++index;
				}
				info = new FlyMeasureInfo(mappingName, String.valueOf(displayName) + "_" + index, function);
			} else {
				info = new FlyMeasureInfo(mappingName, displayName, function);
			}
			ASCENDING.addFlyMeasure(rptSetId, scope, info);
		} catch (Throwable loException) {
			throw new JDException(loException);
		}
		final Hashtable table = new Hashtable();
		table.put("refreshDIVs", "|report||dsotree|");
		table.put("targeturi", "actionjsp/refresh.jsp");
		return table;
	}

	private Hashtable getCrosstabLevelComponentBySubObject(final Hashtable param1) throws JDException {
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
			ASCENDING.modifyFlyFormula(rptSetId, scope, oriQName, formulaInfo, newDisplayName);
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
	
	private Hashtable getCurPageNum(final Hashtable param1) throws JDException {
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
			ASCENDING.modifyFlyMeasure(rptSetId, scope, oriQName, measureInfo, newDisplayName);
		} catch (Throwable loException) {
			loException.printStackTrace();
			throw new JDException(loException);
		}
		final Hashtable table = new Hashtable();
		table.put("refreshDIVs", "|report||dsotree||report|");
		table.put("targeturi", "actionjsp/refresh.jsp");
		return table;
	}
	
	private Hashtable getCurReportId(final Hashtable param1) throws JDException {
		final String sessionId = (String)param1.get("sessionid");
		final String rptSetId = (String)param1.get("rptsetid");
		final String rptName = (String)param1.get("rptname");
		final String rcName = (String)param1.get("rcName");
		final String qName = DHTMLUtil.unescape((String)param1.get("qName"));
		final FlyResourceScopeImpl scope = new FlyResourceScopeImpl();
		scope.setReportName(rptName);
		scope.setBLName(rcName);
		try {
			ASCENDING.removeFlyResource(rptSetId, scope, qName);
		} catch (Throwable loException) {
			loException.printStackTrace();
			throw new JDException(loException);
		}
		final Hashtable table = new Hashtable();
		table.put("refreshDIVs", "|report||dsotree||commontoolbar|");
		table.put("targeturi", "actionjsp/refresh.jsp");
		return table;
	}
	
	private Hashtable getCurrentRender(final DHTMLRptSet rptSet) throws JDException {
		rptSet.isUseDyFormula = !rptSet.isUseDyFormula;
		final Hashtable table = new Hashtable();
		table.put("refreshDIVs", "menu");
		table.put("targeturi", "actionjsp/refresh.jsp");
		return table;
	}
    
}
