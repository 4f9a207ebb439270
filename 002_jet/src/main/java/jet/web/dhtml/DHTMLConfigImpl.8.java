package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jet.JDException;
import jet.datastream.DSBody;
import jet.datastream.DSCrossTab;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.server.util.nls.PropertyMessageResourcesFactoryUtils;

/**
 * Reads and writes per-session viewer settings. A setting on the report set, when one is found,
 * takes precedence over the session's own value.
 */
public class DHTMLConfigImpl implements DHTMLConfig {
	private DHTMLService service = null;
	/**
	 * With -1 every bit is set, so the 0x2000 test in getAggInfo passes unless this field is given
	 * another value.
	 */
	private int CHART_TYPE_COMBO_ENUMERATIONS = -1;

	/*
	 * Interval
	 */
	public void setAutoRefreshInterval(String sessionId, String rptId, int interval) {
		DHTMLSession session = service.getDHTMLSession(sessionId);
		if (session != null) {
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptId);
			if (rptSet != null) {
				rptSet.autoRefreshInterval = interval;
			} else
				session.autoRefreshInterval = interval;
		}
	}
	
	public int getLockScreenTimeOut(String sessionId, String rptId) {
		DHTMLSession session = service.getDHTMLSession(sessionId);
		
		if (session != null) {
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptId);
			if (rptSet != null)
				return rptSet.lockScrTimeOut;
			else
				return session.lockScrTimeOut;
		}

		// -1 means the session was not found. It is not a timeout value.
		return -1;
	}
	
	/**
	 * Follows the same precedence as setAutoRefreshInterval: report set first, then session, and a
	 * silent no-op for an unknown session.
	 */
	public void setLockScreenTimeOut(String sessionId, String rptId
			,	int time) {
		DHTMLSession session = service.getDHTMLSession(sessionId);
		if (session != null) {
			DHTMLRptSet rptSet = session.getDHTMLRptSet(rptId);
			if (rptSet != null) {
				rptSet.lockScrTimeOut = time;
			} else
				session.lockScrTimeOut = time;
		}
	}
	
	public boolean isAdvanceUser(String sessionId, String rptId) {
		DHTMLSession session = service.getDHTMLSession(sessionId);
		DHTMLRptSet rptSet = session.getDHTMLRptSet(rptId);
		
		if (rptSet != null)
			return rptSet.isAdvanceUser;
		else
			return session.isAdvanceUser();
	}

	
	/**
	 * Returns the toolbar ids whose feature is enabled, in the order of toolbarIds. For example,
	 * Reset (99998) falls between Refresh (10) and TOC (12), and Toolbox (11) comes after Merge
	 * (31).
	 */
	public List getToolbarIndexArray(String sessionId, String id, String big) throws JDException {
		List authToolbarIds = null;
		try {
			authToolbarIds = getToolbarsDisplayName(sessionId, id, big);
		}catch (Exception ex){
			if (JDLog.isError(2)) {
	        	JDLog.error(2,ex);
	        }
	        // Any failure while resolving display names is logged and rethrown wrapped in
	        // JDException.
	        throw new JDException(ex);
		}
		authToolbarIds.size();
		
		// Position i here pairs with row i of toolbarNames, because the loop below matches them by
		// index. Reordering either one without the other attaches ids to the wrong feature.
		int[] toolbarIds={0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 99998, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26,
				27, 28, 29, 30, 31, 11, 32, 33, 34, 35, 36, 37, 38, 39, 40, 42
		};
				
		// each entry: display string, feature name
		String[][] toolbarNames= new String[toolbarIds.length][2];
		int index=0;
		// Column 0 is a JavaScript array literal whose first element repeats the id at the same
		// position in toolbarIds.
		toolbarNames[index][0]="[\"0\",\"Separator\",\"-------------------------------------\", \"blank.gif\",\"Separator\"]";
		toolbarNames[index++][1]="SEPARATOR";
		toolbarNames[index][0]="[\"1\",\"Zoom\",\"Zoom\", \"blank.gif\" , \"Zoom\"]";
		toolbarNames[index++][1]="feature_Zoom";
		

		toolbarNames[index][0]="[\"2\",\"First\",\"First\", \"first.gif\" , \"First\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"3\",\"Previous\",\"Previous\", \"prev.gif\" , \"Previous\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"4\",\"Next\",\"Next\", \"next.gif\" , \"Next\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"5\",\"End\",\"End\", \"end.gif\" , \"End\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"6\",\"Page Number\",\"Page Number\", \"blank.gif\" , \"Page Number\"]";
		toolbarNames[index++][1]="feature_Navigation";
		
		toolbarNames[index][0]="[\"7\",\"Undo\",\"Undo\", \"undo.gif\" , \"Undo\"]";
		toolbarNames[index++][1]="feature_UndoRedo";
				
		toolbarNames[index][0]="[\"8\",\"Redo\",\"Redo\", \"redo.gif\" , \"Redo\"]";
		toolbarNames[index++][1]="feature_UndoRedo";
		
		toolbarNames[index][0]="[\"9\",\"Search\",\"Search\", \"finddbfield.gif\" , \"Search\"]";
		toolbarNames[index++][1]="feature_Search";
		
		toolbarNames[index][0]="[\"10\",\"Refresh\",\"Refresh\", \"refresh.gif\" , \"Refresh\"]";
		toolbarNames[index++][1]="feature_Refresh";
		
		toolbarNames[index][0]="[\"99998\",\"Reset\",\"Reset\", \"reset.gif\" , \"Reset\"]";
		toolbarNames[index++][1]="feature_Reset";
		
		toolbarNames[index][0]="[\"12\",\"TOC\",\"TOC\", \"toc.gif\" , \"TOC\"]";
		toolbarNames[index++][1]="feature_TOCTree";
		
		toolbarNames[index][0]="[\"13\",\"Resource View\",\"Resource View\", \"dso.gif\" , \"Resource View\"]";
		toolbarNames[index++][1]="feature_DSOTree";
		
		toolbarNames[index][0]="[\"14\",\"User Information\",\"User Information\", \"userinformation.gif\" , \"User Information\"]";
		toolbarNames[index++][1]="feature_UserInfoBar";
		
		toolbarNames[index][0]="[\"15\",\"Help\",\"Help\", \"help.gif\" , \"Help\"]";
		toolbarNames[index++][1]="feature_Help";
		
		toolbarNames[index][0]="[\"16\",\"New\",\"New\", \"new.gif\" , \"New\"]";
		toolbarNames[index++][1]="feature_New";
		
		toolbarNames[index][0]="[\"17\",\"Open\",\"Open\", \"open.gif\" , \"Open\"]";
		toolbarNames[index++][1]="feature_Open";
		
		toolbarNames[index][0]="[\"18\",\"Save\",\"Save\", \"save.gif\" , \"Save\"]";
		toolbarNames[index++][1]="feature_Save";
		
		toolbarNames[index][0]="[\"19\",\"Save As\",\"Save As\", \"saveas.gif\" , \"Save As\"]";
		toolbarNames[index++][1]="feature_SaveAs";
		
		toolbarNames[index][0]="[\"20\",\"Save Result\",\"Save Result\", \"saveresult.gif\" , \"Save Result\"]";
		toolbarNames[index++][1]="feature_SaveResult";
		
		toolbarNames[index][0]="[\"21\",\"Page Setup\",\"Page Setup\", \"pagesetup.gif\" , \"Page Setup\"]";
		toolbarNames[index++][1]="feature_PageSetup";
		
		toolbarNames[index][0]="[\"22\",\"Print\",\"Print\", \"print.gif\" , \"Print\"]";
		toolbarNames[index++][1]="feature_Print";
		
		toolbarNames[index][0]="[\"23\",\"Style\",\"Style\", \"blank.gif\" , \"Style\"]";
		toolbarNames[index++][1]="feature_Style";
		
		toolbarNames[index][0]="[\"24\",\"Sort\",\"Sort\", \"sort.gif\" , \"Sort\"]";
		toolbarNames[index++][1]="feature_Sort";
		
		toolbarNames[index][0]="[\"25\",\"Filter\",\"Filter\", \"filter.gif\" , \"Filter\"]";
		toolbarNames[index++][1]="feature_Filter";
		
		toolbarNames[index][0]="[\"26\",\"To Chart\",\"To Chart\", \"tochart.gif\" , \"To Chart\"]";
		toolbarNames[index++][1]="feature_ToChart";
		
		toolbarNames[index][0]="[\"27\",\"To Crosstab\",\"To Crosstab\", \"tocrosstab.gif\" , \"To Crosstab\"]";
		toolbarNames[index++][1]="feature_ToCrosstab";
		
		toolbarNames[index][0]="[\"28\",\"Rotate Crosstab\",\"Rotate Crosstab\", \"rotatecrosstab.gif\" , \"Rotate Crosstab\"]";
		toolbarNames[index++][1]="feature_RotateCrosstab";
		
		toolbarNames[index][0]="[\"29\",\"Chart Type\",\"Chart Type\", \"charttype_bar.gif\" , \"Chart Type\"]";
		toolbarNames[index++][1]="feature_ChartType";
		
		toolbarNames[index][0]="[\"30\",\"Split\",\"Split\", \"split.gif\" , \"Split\"]";
		toolbarNames[index++][1]="feature_Split";
		
		toolbarNames[index][0]="[\"31\",\"Merge\",\"Merge\", \"merge.gif\" , \"Merge\"]";
		toolbarNames[index++][1]="feature_Merge";
		
		toolbarNames[index][0]="[\"11\",\"Toolbox\",\"Toolbox\", \"toolbox.gif\" , \"Toolbox\"]";
		toolbarNames[index++][1]="feature_Toolbox";
		
		toolbarNames[index][0]="[\"32\",\"Editing Marks\",\"Editing Marks\", \"editing-marks.gif\" , \"Editing Marks\"]";
		toolbarNames[index++][1]="feature_preview";
		
		toolbarNames[index][0]="[\"33\",\"Record Number\",\"Record Number\", \"blank.gif\" , \"Record Number\"]";
		toolbarNames[index++][1]="feature_RecordNumber";
		
		toolbarNames[index][0]="[\"42\",\"Business Cube Filter\",\"Business Cube Filter\", \"bcfilter.gif\" , \"Business Cube Filter\"]";
		toolbarNames[index++][1]="feature_BusinessFilter";
		
		List arr = new ArrayList();
		
		// The list always starts with 0, so it is never empty. The loop can add 0 a second time
		// when "SEPARATOR" is enabled.
		arr.add(new Integer(toolbarIds[0]));
		for (int i = 0; i < toolbarIds.length; i++) {
			if (isFeatureEnabled(sessionId, id, toolbarNames[i][1]))
				arr.add(new Integer(toolbarIds[i]));
		}
		
		return arr;
	}
	
	public boolean isCheckAllReportTimeOut(String sessionId, String rptSetId) {
		// Defaults to true when the report set cannot be found.
		boolean isCheckAllReportTimeOut = true;
		
		DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
		
		if (rptSet != null)
			isCheckAllReportTimeOut = rptSet.isCheckAllReportTimout;
		
		return isCheckAllReportTimeOut;
	}
	
	public void setIsCheckAllReportTimeOut(String sessionId, String rptSetId,
			boolean isCheckAllReportTimout) {
		
		// Does nothing when the report set is not found.
		DHTMLRptSet rptSet = service.getDHTMLRptSet(sessionId, rptSetId);
		
		if (rptSet != null)
			rptSet.isCheckAllReportTimout = isCheckAllReportTimout;
		
	}
	
	/**
	 * Returns null when the session is not found.
	 */
	public String getHostName(String sessionId) {
		String name = null;

		DHTMLSession session = service.getDHTMLSession(sessionId);

		if (session != null) {
			name = session.getServerHost();
		}
		return name;
	}

	public void setHostName(String sessionId, String name) {

		DHTMLSession session = service.getDHTMLSession(sessionId);

		if (session != null) {
			session.setServerHost(name);
		}

		return;

	}

	/**
	 * The port is kept as a String, and null is returned for an unknown session.
	 */
	public String getHostPort(String sessionId) {
		String port = null;

		DHTMLSession session = service.getDHTMLSession(sessionId);

		if (session != null) {
			port = session.getServerPort();
		}
		return port;
	}

	public void setHostPort(String sessionId, String name) {

		DHTMLSession session = service.getDHTMLSession(sessionId);

		if (session != null) {
			session.setServerPort(name);
		}

		return;

	}
	
	/**
	 * Builds menu items starting from the parent of the given object and walking upward. Returns 1
	 * if at least one item was added, otherwise 0.
	 */
	private int getActiveRptSheetNumber(String sessinId, String rptSetId,
			String rptSheetId, String rstObjName, String rstObjId,
			ShortCutMenu menuList) {
		return getAggInfo(sessinId, rptSetId, rptSheetId, rstObjName, rstObjId, menuList, false);
	}
	
	/**
	 * Adds container-property menu items to menuList and returns 1 if any were added. It always
	 * returns 0 for non-adhoc report sets and for the cases rejected below.
	 */
	private int getAggInfo(String sessinId,
			String rptSetId, String rptSheetId, String rstObjName,
			String rstObjId, ShortCutMenu menuList, boolean viewerMode) {
		if (!isAdhoc(sessinId, rptSetId))
			return 0;
		int ret = 0;
		
		boolean isIE = service.getBrowserType(sessinId, rptSetId, rptSheetId) == 0;
		boolean hasChart = (CHART_TYPE_COMBO_ENUMERATIONS & 0x2000) != 0;
		if (!hasChart) {
			return 0;
		}
		
		String dlgUri = "";
		String dlgCond = "";
		String name = "";
		int h = 0;
		int w = 0;
		// The map is keyed by result object and its values are names. It is used in reverse to
		// find the dsid of each ancestor.
		Map resultToName = service.getDHTMLRptSheet(sessinId,rptSetId,rptSheetId).getRstObjMap();
		JRObjectResult obj = service.getDHTMLRptSheet(sessinId,rptSetId,rptSheetId).getRstObj(rstObjName);
		
		// Outside viewer mode the clicked object itself is skipped. The walk starts at its parent,
		// which must be a table cell, table row or table object.
		if (!viewerMode) { //viewer mode don't display parent object.
			if (obj.getParent() instanceof DSPage) {
				return 0;
			}
			
			obj = (JRObjectResult)obj.getParent();
			// rstObjName is reset after every move so that dsid always names the object whose item
			// is being built.
			rstObjName = (String)resultToName.get(obj);
			
			if (!(obj instanceof DSTableCell || obj instanceof DSTableRow || obj instanceof DSTableObject))
				return 0;
		}
		
		String rNameModify = getUILanguage(sessinId,rptSetId);
		PropertyMessageResourcesFactory resourcesFactory = PropertyMessageResourcesFactoryUtils.getDhtmlResourceFactory(rNameModify);
		
		// walk up the container chain, adding a property menu item for each level
		while (obj != null) {
			dlgUri = "dialogjsp/containerproperty.jsp";

			// This generic label is used instead of the type-specific one only in viewer mode.
			name = resourcesFactory.getMessage("31012322");
			// hasChart is always true here, since the method returned above when it was false.
			if (hasChart) {
				if (obj instanceof DSBody) {
					h = 390;
					w = 590;
					int dlgType = 15;// Body
					String title = resourcesFactory.getMessage("31012595");

					// Produces, for instance, openDlg("dialogjsp/containerproperty.jsp",false, "",
					// 590, 390,"&title=…&dsid=…&type=15&helpId=40043&");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40043 + "&" + "\");";
					// The last argument is false because dlgUri ends with ".jsp".
					menuList.addMenuItem("reportBody", !viewerMode?resourcesFactory.getMessage("31013051"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 15
					ret = 1;
					break;
				} else if (obj instanceof DSSubReport) {
					// sub report
					if (obj.getTemplate() instanceof JetRptSectionObject) {
						// Section
						h = 390;
						w = 590;
						int dlgType = 16;
						String title = resourcesFactory.getMessage("31012597");

						String onClkCond = "openDlg(\"" + dlgUri
								+ "\",false, \"\",  " + w + ", " + h
								+ "," + "\"&title=" + title
								+ "&dsid=" + rstObjName + "&type=" + dlgType
								+ "&helpId=" + 40044
								+ "&" + "\");";
						menuList.addMenuItem("sectionObject", !viewerMode?resourcesFactory.getMessage("31013050"):name, onClkCond, "",
								1, !dlgUri
										.endsWith(".jsp"));// 16
						ret = 1;
					}
					break;
				} else if (obj instanceof DSTableObject) {
					// table*
					h = 390;
					w = 590;
					int dlgType = 0;
					String title = resourcesFactory.getMessage("31012598");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40046 + "&" + "\");";
					menuList.addMenuItem("table", !viewerMode?resourcesFactory.getMessage("31013049"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));
					ret = 1;
					break;
				} else if (obj instanceof DSCrossTab) {
					// crosstab*
					h = 390;
					w = 695;
					int dlgType = 1;
					String title = resourcesFactory.getMessage("31012599");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40039 + "&" + "\");";
					menuList.addMenuItem("crosstab", !viewerMode?resourcesFactory.getMessage("31013048"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));
					ret = 1;
					break;
				} else if (obj instanceof DSSection) {
					DSTemplatible tmpl = obj.getTemplate();
					if (tmpl instanceof JetRptGroupHeaderPanel
							|| tmpl instanceof JetRptGroupFooterPanel) {
							String groupPropUri = "dialogjsp/groupproperty.jsp";
							// The cast requires the header or footer panel's parent to be a
							// JetRptGroupPanel. Otherwise it throws ClassCastException.
							JetRptGroupPanel groupPanel = (JetRptGroupPanel)((JetRptObject)tmpl).getParent();
							// Group
							h =390;
							w =650;
							int dlgType = 18;
							String title = resourcesFactory.getMessage("31012602");
							String onClkCond = "openDlg(\"" + groupPropUri
									+ "\",false, \"\", " + w + ", " + h + ","
									+ "\"&title=" + title + "&dsid=" 
									+ rstObjName + "&type=" + dlgType + "&"
									+ "inst_name" + "=" + groupPanel.getInstName() + "&helpId="
									+ 40040 + "&" + "\");";
							// The group item always uses its own label, even in viewer mode. A
							// group header or footer therefore yields two items: group, then
							// section.
							menuList.addMenuItem("group", resourcesFactory.getMessage("31013040"), onClkCond, "",
									1, !groupPropUri
											.endsWith(".jsp"));// 18
						}
						
						// section
						h = 390;
						w = 590;
						int dlgType = 3;
						String title = resourcesFactory.getMessage("31012600");
						String onClkCond = "openDlg(\"" + dlgUri
								+ "\",false, \"\", " + w + ", " + h + ","
								+ "\"&title=" + title + "&dsid=" 
								+ rstObjName + "&type=" + dlgType + "&helpId="
								+ 40045 + "&"
								+ "\");";

						menuList.addMenuItem("section", !viewerMode?resourcesFactory.getMessage("31013047"):name, onClkCond, "",
								1, !dlgUri
										.endsWith(".jsp"));// 3

						ret = 1;
						break;
					
				} else if (obj instanceof DSTabular) {
					// tabular
					h = 390;
					w = 590;
					int dlgType = 5;
					String title = resourcesFactory.getMessage("31012583");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40049 + "&" + "\");";

					menuList.addMenuItem("tabular", !viewerMode?resourcesFactory.getMessage("31013046"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 5

					ret = 1;
					break;
				} else if (obj instanceof DSTextBox) {
					// textbox;
					h = 390;
					w = 590;
					int dlgType = 4;
					String title = resourcesFactory.getMessage("31012584");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40051 + "&" + "\");";

					menuList.addMenuItem("textBox", !viewerMode?resourcesFactory.getMessage("31013045"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 4

					ret = 1;
					break;
				} else if (obj instanceof DSMultiValueContainer) {
					// multivalue;
					h = 390;
					w = 590;
					int dlgType = 6;
					String title = resourcesFactory.getMessage("31012585");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40041 + "&"
							+ "\");";

					menuList.addMenuItem("multiValue", !viewerMode?resourcesFactory.getMessage("31013044"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 6

					ret = 1;
					break;
				} else if (obj instanceof DSTableRow) {
					// No break here, so the walk goes on to the row's container.
					h = 390;
					w = 590;
					int dlgType = 8;
					String title = resourcesFactory.getMessage("31012611");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40048 + "&"
							+ "\");";

					menuList.addMenuItem("tableRow", !viewerMode?resourcesFactory.getMessage("31013041"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 8

					ret = 1;

				} else if (obj instanceof DSTableCell) {
					h = 390;
					w = 590;
					int dlgType = 9;
					String title = resourcesFactory.getMessage("31012612");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40047 + "&"
							+ "\");";

					menuList.addMenuItem("tableCell", !viewerMode?resourcesFactory.getMessage("31013042"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 9

					ret = 1;

				} else if (obj instanceof DSTabularCell) {
					h = 390;
					w = 590;
					int dlgType = 10;
					String title = resourcesFactory.getMessage("31012613");
					String onClkCond = "openDlg(\"" + dlgUri
							+ "\",false, \"\", " + w + ", " + h + ","
							+ "\"&title=" + title + "&dsid=" 
							+ rstObjName + "&type=" + dlgType + "&helpId="
							+ 40050 + "&"
							+ "\");";

					menuList.addMenuItem("tabularCell", !viewerMode?resourcesFactory.getMessage("31013043"):name, onClkCond, "",
							1, !dlgUri
									.endsWith(".jsp"));// 10

					ret = 1;
				}
			}
			
			// Viewer mode handles a single level only.
			if (viewerMode)
				break;
			
			// The walk stops below the page, so the page itself never gets an item.
			if (obj.getParent() instanceof DSPage)
				break;

			// The parent must be a JRObjectResult for the next pass.
			obj = (JRObjectResult)obj.getParent();
			rstObjName = (String)resultToName.get(obj);
		}
		return ret;
	}
	
	}
