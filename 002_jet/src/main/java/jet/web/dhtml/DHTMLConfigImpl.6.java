package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.HashMap;
import java.util.Hashtable;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSDBField;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.Propertiable;

public class DHTMLConfigImpl implements DHTMLConfig {
    private DHTMLService C = null;
    private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

    private String enableLinkCatalogMode(String sessionId, String filePath, String rptSheetName,
			String genSeq, JRObjectResult objRst, boolean enableCatalog, boolean enableLink) {
    	String result = null;
		int type = objRst.getObjectType();

		// These three object types always get the removeComponent call, whatever the catalog and
		// link flags say.
		if (type == 128
				|| type == 257
				|| type == 260) {
			String objName = objRst.getTemplate().getInstName();
			result = "removeComponent('" + objName + "','" + genSeq + "')";
		} else {
			if (enableCatalog || enableLink) {
				if (type == 45
						|| type == 71
						|| type == 262179
						|| type == 34
						|| type == 46) {

					// If the check throws, mainfd stays false and the object is still offered for
					// removal.
					boolean mainfd = false;
					try {
						mainfd = C.ds.isMainBandedObject(sessionId, filePath,
								objRst.getTemplate().getInstName(), rptSheetName);
					} catch (JRScheduleException e) {
						if (JDLog.isError(2)) JDLog.error(2, e);
					}
					if (!mainfd){
						result = "dhtmlAdhoc.removeComponent();";
					}
				}

				// Runs only if no action was chosen above, and only for object types 256 to 267
				// inclusive.
				if (result == null && RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)objRst.getTemplate(),new String[] {"NewTable","SectionObject"})!=null){
					if(type >= 256 && type <= 267){
						result = "dhtmlAdhoc.removeField();";
					}
				}
			}
		}

	    // Null means no removal action applies to this object.
	    return result;
	}

	private int encode(String sessionId, String filePath, boolean disable, ShortCutMenu menu, int sort) {
	    PropertyMessageResourcesFactory factory = menu.getMessageFactory();
	    // Sort values 0, 1 and 2 mark ascending, descending and nosort as checked; any other value
	    // checks none of them.
	    ShortCutMenu sort_menu = menu.addMenuItem("sort", factory.getMessage("31012311"), "", "", 0, disable,
	    		"", getDHTMLSkinImagePath(sessionId, filePath)+"sort.gif");

	    sort_menu.addMenuItem("ascending", factory.getMessage("31012312"),
				"sortComponent(12,this);", "", 2 ,false, (sort==0)?"true":"false" );
	    sort_menu.addMenuItem("descending", factory.getMessage("31012313"),
				"sortComponent(12,this);", "", 2,false, (sort==1)?"true":"false" );
	    sort_menu.addMenuItem("nosort", factory.getMessage("31012314"),
				"sortComponent(12,this);", "", 2,false, (sort==2)?"true":"false" );
	    return 1;
	}

	private int encoding(String sessionId, String filePath, String rptSheetName, String genSeq, JetRptObject comp, JRObjectResult objRst,
				     ShortCutMenu menu) {
		// With the initial value -1 every bit is set, so this check passes until the field holds a
		// value with bit 2 clear; then no sort menu is offered.
		if ((CHART_TYPE_COMBO_ENUMERATIONS & 2) == 0) return 0;
		JetRptObject compToSort = RptToolkit.getCrosstabLevelComponentBySubObject(comp, DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
        if (compToSort == null)
        	return 0;

        // A detail band is never sorted itself; the sort goes to its enclosing section or table.
        if (compToSort instanceof JetRptDetailPanel)
        	compToSort = RptToolkit.getCrosstabLevelComponentBySubObject(compToSort, new String[] {"SectionObject"});
        else if (compToSort instanceof JetRptTableDetail)
        	compToSort = RptToolkit.getCrosstabLevelComponentBySubObject(compToSort, new String[] {"NewTable"});

		String columnName = null;

        // Crosstab header DB fields never get a sort menu.
        if (comp instanceof JetRptCTHdDBField){
        	return 0;
        }
		else if (comp instanceof JetRptTextField){
	        columnName = (String)(((JetRptTextField)comp).getPropertyByName("BindColumn").getObject());
		}
		else if (comp instanceof JetRptField){
			if (comp instanceof JetRptDBField)
				columnName = DisplayNames.getMappingName(sessionId, filePath, rptSheetName, (DSDBField)objRst, null);
			else
				columnName = ((JetRptField)comp).getColumnName(null);
		}

        // With no column from the field, a group panel falls back to its groupBy, then to a name
        // mapped from blColumnName when groupBy is blank.
        if (columnName == null){
        	if (compToSort instanceof JetRptGroupPanel){
		        columnName = ((JetRptGroupPanel)compToSort).groupBy.get();
		        if (columnName == null || columnName.trim().equals(""))
		        	columnName = DisplayNames.getMappinNameByBlname(sessionId, filePath, rptSheetName, genSeq, compToSort.getInstName(), ((JetRptGroupPanel)compToSort).blColumnName.get());
        	}
        }

        if(columnName == null || columnName.equals(""))
        	return 0;

        String instName = compToSort.getInstName();
        boolean canDoSort = false;
        try {
            canDoSort = RptToolkit.checkCanSort(C.ds, sessionId, filePath, genSeq, rptSheetName,
            									instName, columnName);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2)) JDLog.error(2, e);
			return 0;
		}

        if(canDoSort){
			int sort = RptToolkit.getSortColState(C.ds, sessionId, filePath, rptSheetName, genSeq, instName, columnName);

			if (compToSort!=null){
				if (compToSort instanceof JetRptCTCrossTab){
					// Each container kind builds its own sort menu; the int returned is the count
					// of top-level entries added to the menu, 0 meaning none.
					return C(sessionId, filePath, comp, (JetRptCTCrossTab)compToSort, menu, sort);
				} else if (compToSort instanceof JetRptGroupPanel){
					return canGoUp(sessionId, filePath, comp, (JetRptGroupPanel)compToSort, menu, sort);
				} else if (compToSort instanceof JetRptNewTable){
					return endsWith(sessionId, filePath, comp, (JetRptNewTable)compToSort, menu, sort);
				} else if (compToSort instanceof JetRptSectionObject){
					// Java keeps method and field names apart, so this calls a method named like
					// the field rather than reading the field; the same holds for C(...) above.
					return CHART_TYPE_COMBO_ENUMERATIONS(sessionId, filePath, comp, (JetRptSectionObject)compToSort, menu, sort);
				}
			}
        }
		return 0;
	}

	@Override
	public String[] getStyle(){
		String s1 = "style1", s2 = "style2", s3 = "style3";
		return new String[]{s1,s2,s3};
	}

	private int endsWith(String sessionId, String filePath, JetRptObject comp,
									JetRptNewTable table, ShortCutMenu menu, int sort) {
		return encode(sessionId, filePath, false, menu, sort);
	}

	/**
	 * Adds the style dialog entry for crosstabs, charts, tables and sections; returns 1 if added,
	 * else 0.
	 */
	private int equals(String sessionId, String filePath, String rptSheetName, JetRptObject comp,
					   ShortCutMenu menu, Hashtable params) {
		int added = 0;
		boolean disable = false;
		String sourceName = (String)params.get("dsid");

		DHTMLRptSheet rptSet = C.getDHTMLRptSheet(sessionId, filePath, rptSheetName);
		JRObjectResult objRst = rptSet.getRstObj(sourceName);
		String type = RptToolkit.getComponentTypeString(comp);
		String instName = comp.getInstName();
		String styleFile = "";
		String styleInherit = "";

		if (objRst != null){
			Propertiable sf = objRst.getPropertyByName("StyleFile");
			Propertiable styleList = objRst.getPropertyByName("StyleList");

			// StyleFile takes precedence over StyleName; with neither, the style is "".
			if (sf != null){
				styleFile = (String)sf.getObject();
			}else{
				Propertiable sn = objRst.getPropertyByName("StyleName");
				styleFile = (sn != null) ? (String)sn.getObject() : "";
			}

			Propertiable si = objRst.getPropertyByName("StyleInherit");

			if (si != null){
				styleInherit = String.valueOf(si.getObject());
			}
		}

		String chartType = "";
		if (objRst instanceof DSChartPlatform){
			// Assumes comp is a JetRptChartPlatform whenever its result is a DSChartPlatform;
			// otherwise this cast throws.
			chartType = (String)((JetRptChartPlatform)comp).getChartDefinition().getChartDatasetSequence().get(0);

			if (chartType == null){
				chartType = "";
			} else if (chartType.indexOf("High-Low") == -1){
				String[] chartWizardChartNameSeqence = C.getChartTypeInfo().getChartTypeNames();
				// The first name in array order contained in the chart type wins, so an earlier
				// name that is a substring of a later one shadows it. With no match the raw type
				// is kept.
				for ( int i=0; i < chartWizardChartNameSeqence.length; i++ ){
					if ( chartType.indexOf(chartWizardChartNameSeqence[i]) != -1 ) {
						chartType = chartWizardChartNameSeqence[i];
						break;
					}
				}
			} else {
				chartType = "Stock";
			}
		}

		if (type != null && instName != null && styleFile != null && chartType != null &&
				(type.equals("CrossTab")||type.equals("Chart")||type.equals("NewTable")||type.equals("SectionObject"))){
			// An empty type or name gives no entry, although non-null values passed the check
			// above.
			if (type.equals("") || instName.equals("")) return 0;
			String isOldRptset = null;
			JetRptReportSet rset = C.ds.getReportSetById(filePath);
			if ( rset != null ) {
				// True below version 8.2: 7.5 and 8.1 give "true", 8.3 gives "false". With no
				// report set found, the parameter below carries the text "null".
				isOldRptset = ((rset.major.get() < 8) || ( rset.major.get() >= 8 && rset.minor.get() < 2 ))? "true" : "false";
			}

			StringBuffer strBuff = new StringBuffer();
			strBuff.append("&").append("comp_style_type").append("=").append(type);
			strBuff.append("&").append("comp_style_name").append("=").append(instName);
			strBuff.append("&").append("comp_style_current_style").append("=").append(styleFile);
			strBuff.append("&").append("comp_style_chart_current_ptype").append("=").append(chartType);
			strBuff.append("&").append("comp_style_inherit").append("=").append(styleInherit);
			strBuff.append("&").append("isOldRptSet").append("=").append(isOldRptset);

			if (isFeatureEnabled(sessionId, filePath, "feature_Style")) {
				menu.addMenuItem("applyStyle", menu.getMessageFactory().getMessage("31012708"),
				  "openDlg(\"change_style.jsp\",false, \"\", 575, 425+10,\"" + strBuff.toString() + "\");", "", 1, disable);
				added = 1;
			}
		} else {
			return 0;
		}
		return added;
	}

	@Override
	public String getTitle(String userName){
		// Without a session the empty title is still passed through the parser.
		DHTMLSession sess = C.getDHTMLSession(userName);
		String title = "";
		if (sess!=null)
			title = sess.getDHTMLtitle();
		return TitleHelper.titleParser(title, null);
	}

	@Override
	public void setTitle(String userName, String value){
		DHTMLSession sess = C.getDHTMLSession(userName);
		if (sess!=null){
			sess.setDHTMLtitle(value);
			// Kept both on the session and under "dhtml.title" in its map; nothing happens without
			// a session.
			sess.I.put("dhtml.title", value);
		}
	}

	/**
	 * Maps toolbar action numbers, stored as strings, to feature names; look up with
	 * String.valueOf. Several actions share a name: 2 to 6 are Navigation, 7 and 8 UndoRedo, 20
	 * and 34 to 40 SaveResult.
	 */
	private static HashMap I = new HashMap();
	static{
		I.put(String.valueOf(29),"feature_ChartType");
		I.put(String.valueOf(99997),"feature_CheckStaticResource");
		I.put(String.valueOf(13),"feature_DSOTree");
		I.put(String.valueOf(5),"feature_Navigation");
		I.put(String.valueOf(25),"feature_Filter");
		I.put(String.valueOf(42),"feature_BusinessFilter");
		I.put(String.valueOf(99999),"feature_Group");
		I.put(String.valueOf(15),"feature_Help");
		I.put(String.valueOf(31),"feature_Merge");
		I.put(String.valueOf(2),"feature_Navigation");
		I.put(String.valueOf(4),"feature_Navigation");
		I.put(String.valueOf(3),"feature_Navigation");
		I.put(String.valueOf(16),"feature_New");
		I.put(String.valueOf(17),"feature_Open");
		I.put(String.valueOf(6),"feature_Navigation");
		I.put(String.valueOf(21),"feature_PageSetup");
		I.put(String.valueOf(22),"feature_Print");
		I.put(String.valueOf(8),"feature_UndoRedo");
		I.put(String.valueOf(10),"feature_Refresh");
		I.put(String.valueOf(99998),"feature_Reset");
		I.put(String.valueOf(28),"feature_RotateCrosstab");
		I.put(String.valueOf(18),"feature_Save");
		I.put(String.valueOf(19),"feature_SaveAs");
		I.put(String.valueOf(20),"feature_SaveResult");
		I.put(String.valueOf(9),"feature_Search");
		I.put(String.valueOf(24),"feature_Sort");
		I.put(String.valueOf(30),"feature_Split");
		I.put(String.valueOf(23),"feature_Style");
		I.put(String.valueOf(26),"feature_ToChart");
		I.put(String.valueOf(27),"feature_ToCrosstab");
		I.put(String.valueOf(12),"feature_TOCTree");
		I.put(String.valueOf(7),"feature_UndoRedo");
		I.put(String.valueOf(14),"feature_UserInfoBar");
		I.put(String.valueOf(1),"feature_Zoom");
		I.put(String.valueOf(33),"feature_RecordNumber");
		I.put(String.valueOf(11),"feature_Toolbox");
		I.put(String.valueOf(32),"feature_preview");
		I.put(String.valueOf(34),"feature_SaveResult");
		I.put(String.valueOf(35),"feature_SaveResult");
		I.put(String.valueOf(36),"feature_SaveResult");
		I.put(String.valueOf(37),"feature_SaveResult");
		I.put(String.valueOf(38),"feature_SaveResult");
		I.put(String.valueOf(39),"feature_SaveResult");
		I.put(String.valueOf(40),"feature_SaveResult");
		I.put(String.valueOf(43),"feature_insertorremove");
	}

	/**
	 * Returns the shared static map itself, so changes through it reach every caller.
	 */
	public static HashMap getFeatureMap() {
		return I;
	}

	/**
	 * status[0] holds the action number, status[1] is the disabled flag (the inverse of enabled)
	 * and status[2] the visibility; the array needs at least three slots. A null status[0] returns
	 * it untouched; a non-numeric one throws NumberFormatException.
	 */
	public String[] getToolbarBtnStatus(String sessionId, String userName, String rptSheetName, String[] status){
		if (status[0] != null){
			int ba = Integer.parseInt(status[0]);

			switch (ba){
				case 11:
					boolean t = equalsIgnoreCase(sessionId, userName, rptSheetName, ba);
					status[1] = String.valueOf(!t);
					if (t)
						status[2] = isComponentVisible(sessionId, userName, "component_Toolbox")? "true":"false";
					else
						status[2] = "false";
					break;
				case 12:
					status[2] = isComponentVisible(sessionId, userName, "component_TOCTree")? "true":"false";
					break;
				case 13:
					t = equalsIgnoreCase(sessionId, userName, rptSheetName, ba);
					status[1] = String.valueOf(!t);
					if (t)
						status[2] = isComponentVisible(sessionId, userName, "component_DSOTree")? "true":"false";
					else
						status[2] = "false";
					break;
				case 14:
					status[2] = isComponentVisible(sessionId, userName, "component_UserInfoBar ")? "true":"false";
					break;
				case 18:
					status[1] = equalsIgnoreCase(sessionId, userName, rptSheetName, ba)?"false":"true";
					// An enabled save on a new report set is reported as "false-saveAs" instead of
					// "false".
					if(status[1].equals("false") && C.isNewReportSet(sessionId, userName))
						status[1] = "false-saveAs";
					break;
				case 32:
					if (equalsIgnoreCase(sessionId, userName, rptSheetName, ba)) {
						boolean eqLocal = equalsIgnoreCase(sessionId, userName, rptSheetName, ba);
						status[1] = (eqLocal) ? "false" : "true";
						// Shown as active only while the preview_mode component is hidden.
						status[2] = (!isComponentVisible(sessionId, userName, "preview_mode")) ? "true" : "false";
					} else {
						status[1] = "true";
						status[2] = "false";
					}
					break;
				default:
					status[1] = equalsIgnoreCase(sessionId, userName, rptSheetName, ba)?"false":"true";
			}
		}
		return status;
	}

	// Returns whether the toolbar action is enabled in the current state of the report sheet.
	private boolean equalsIgnoreCase(String sessionId, String userName, String rptSheetName,
									 int ba){
		boolean enabled = true;
		// Expects the session, report set and sheet to exist.
		DHTMLSession session = C.getDHTMLSession(sessionId);
		DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
		DHTMLRptSheet rptSet = reportSet.getDHTMLRptSheet(rptSheetName);
		// In go-to-detail mode only the listed actions stay usable.
		if (rptSet.isGoToDetailMode()){
			switch (ba){
				case 1:
				case 9:
				case 12:
				case 14:
				case 17:
				case 20:
					enabled = true;
					break;
				case 2:
				// Back paging needs a page before the current one.
				case 3: enabled = (rptSet.getCurPageNum() > 1)? true: false; break;
				case 4:
				case 5: int totalPageNumber = C.getTotalPageNumnber(sessionId, userName, rptSheetName);
						// A total of -1 means the page count is unknown, so forward paging stays
						// enabled.
						enabled = (totalPageNumber==-1 || rptSet.getCurPageNum() < totalPageNumber)? true: false;
						break;
				case 6:
					enabled = true;
					break;
				default: enabled = false;
			}
		} else {
			boolean bPipeline = rptSet.isPipeLineMode();
			boolean finishPipeLine = rptSet.isFinishPipeline();
			// This reduces to a pipeline that has not finished; a finished pipeline falls through
			// to the full rules below.
			if (bPipeline && !(bPipeline && finishPipeLine)){
				if (bPipeline && finishPipeLine == false){
					switch (ba){
						case 1:
						case 6:
						case 14:
						case 15:
							enabled = true;
							break;
						case 2:
						case 3: enabled = (rptSet.getCurPageNum() > 1)? true: false; break;
						case 4:
						case 5: int totalPageNumber = C.getTotalPageNumnber(sessionId, userName, rptSheetName);
								enabled = (totalPageNumber==-1 || rptSet.getCurPageNum() < totalPageNumber)? true: false;
								break;
						default: enabled = false;
					}
				}
			} else {
				switch (ba){
					case 2:
					case 3: enabled = (rptSet.getCurPageNum() > 1)? true: false; break;
					case 4:
					case 5: int totalPageNumber = C.getTotalPageNumnber(sessionId, userName, rptSheetName);
							enabled = (totalPageNumber==-1 || rptSet.getCurPageNum() < totalPageNumber)? true: false;break;
					case 7: enabled = C.getCanUndo(sessionId, userName, rptSheetName); break;
					case 8: enabled = C.getCanRedo(sessionId, userName, rptSheetName); break;
					case 10: enabled = escape(sessionId, userName); break;
					case 11: enabled = error(sessionId, userName); break;
					case 13: enabled = field(sessionId, userName); break;
					case 16: enabled = C.canNewReport(sessionId, userName, rptSheetName); break;
					case 18: enabled = filterOptionEnable(sessionId, userName, rptSheetName); break;
					case 19: enabled = filterOptions(sessionId, userName); break;
					case 24: enabled = getCanUndo(userName, rptSheetName); break;
					case 25: enabled = getCanRedo(userName, rptSheetName); break;
					case 26:
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 41:
					// These actions are always disabled here.
					case 42: enabled = false; break;
					case 32: enabled = !reportSet.isRsd(); break;
					// Enabled only while the sheet has no head.
					case 33: enabled = (rptSet.head() == null); break;
					// Actions not listed are enabled.
					default: enabled = true;
				}
			}
		}
		return enabled;
	}

	/**
	 * True only for an adhoc report set outside designer view that is not an RSD file and has a
	 * business view; false without a report set.
	 */
	private boolean error(String sessionId, String userName){
		boolean ret = false;
		DHTMLSession session = C.getDHTMLSession(sessionId);
		DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
		if (reportSet != null) {
			boolean mode = session.isDesignerViewMode();
			if (reportSet.isAdhoc && !mode){
				ret = !reportSet.isRsdFile() && reportSet.hasBusinessView(C.ds);
			} else {
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * False for RSD files and when the report set is missing.
	 */
	private boolean escape(String sessionId, String userName){
		boolean ret = false;
		DHTMLSession session = C.getDHTMLSession(sessionId);
		DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
		if (reportSet != null)
			ret = !reportSet.isRsdFile();
		return ret;
	}

	/**
	 * True only for an adhoc report set outside designer view with a business view.
	 */
	private boolean field(String sessionId, String userName){
		boolean ret = false;
		DHTMLSession session = C.getDHTMLSession(sessionId);
		DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
		if (reportSet != null){
			boolean mode = session.isDesignerViewMode();
			if (reportSet.isAdhoc && !mode){
				ret = reportSet.hasBusinessView(C.ds);
			} else {
				ret = false;
			}
		}
		return ret;
	}

	private boolean filterOptionEnable(String sessionId, String userName,
										String rptSheetName){
		boolean ret = false;
		DHTMLSession session = C.getDHTMLSession(sessionId);
		if (session != null) {

			if (session.isDesignerViewMode()) {
				ret = false;
			} else {
				DHTMLRptSet reportSet = session.getDHTMLRptSet(userName);
				if ( reportSet != null ) {
					boolean newReport = C.isReportSetFirstOpen(sessionId, userName);
					if( reportSet.isNewReport() && newReport) {
						reportSet.I = true;
						ret = true;
					}
					else {
						ret = C.isModified(sessionId, userName);
						if ( reportSet.isRsdFile() ) {
							ret = false;
						}
					}
				}
			}
			// Save stays enabled only when the user can write to the resource's directory; a path
			// without "/" disables it, and a null path leaves the result as it is.
			if ( ret ) {
				String path = C.getReportResourceName(sessionId, userName, rptSheetName);
				if ( path != null ) {
					int i =  path.lastIndexOf("/");
					if ( i >= 0 ) {
						boolean flag = DToolkit.getDirWritePermission(session.getUserName(), path);
						ret = flag;
					}
					else {
						ret = false;
					}
				}
			}
		}

		return ret;
	}
}
