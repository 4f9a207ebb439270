package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.server.ServerEnv;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.Propertiable;
import jet.webreport.util.Tools;

/**
 * Builds the DHTML viewer's report, style and help menus and the context menu for a clicked result
 * object.
 */
public class DHTMLConfigImpl implements DHTMLConfig{
	private DHTMLService C = null;
	private String CHART_TYPE_ENUMERATIONS = "errorpage.jsp";
	private String CHART_TYPE_INTEGERS = ServerEnv.homePath + "public_html" + File.separatorChar + "dhtmljsp" + File.separator + "skin.txt";
	private static DHTMLConfigImpl CHART_TYPE_LIMITETION_ENUMERATIONS = null;

	/**
	 * Returns null when none of the report features is enabled. Separators are added only between
	 * groups that can be non-empty.
	 */
	private Menu currentTimeMillis(PropertyMessageResourcesFactory factory, DHTMLRptSheet rs, String imagePath) {
		String sessionId = rs.getSessionId(), rptSetId = rs.getRptSetId();
		String rptId = rs.getRptId();
		boolean BCFILTER = isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter");
		boolean FILTER = isFeatureEnabled(sessionId, rptSetId, "feature_Filter");
		boolean SORT = isFeatureEnabled(sessionId, rptSetId, "feature_Sort");
		boolean TOCHART = isFeatureEnabled(sessionId, rptSetId, "feature_ToChart");
		boolean ROTATETABLE = isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");
		boolean TOCROSSTAB = isFeatureEnabled(sessionId, rptSetId, "feature_ToCrosstab");
		boolean ROTATECROSSTAB = isFeatureEnabled(sessionId, rptSetId, "feature_RotateCrosstab");
		boolean MERGE = isFeatureEnabled(sessionId, rptSetId, "feature_Merge");
		boolean SPLIT = isFeatureEnabled(sessionId, rptSetId, "feature_Split");
		boolean RECORDNUMBER = isFeatureEnabled(sessionId, rptSetId, "feature_RecordNumber");
		boolean STYLE = isFeatureEnabled(sessionId, rptSetId, "feature_Style");
		Menu reportMenu = null;

		if (BCFILTER || FILTER || SORT || TOCHART || ROTATETABLE || TOCROSSTAB || ROTATECROSSTAB || MERGE || SPLIT || RECORDNUMBER || STYLE) {
			reportMenu = new Menu("menu_report", factory.getMessage("31012201"), "", "", "", 0, true, false);

			if (BCFILTER) {
				boolean enableBusinessFilter = equalsIgnoreCase(sessionId, rptSetId, rptId, 42);
				reportMenu.addMenuItem("menu_report_bcFilter", factory.getMessage("31012212"), "", "toShowBcFilter()", imagePath + "bcfilter.gif", 1, enableBusinessFilter);
			}

			if (BCFILTER)
				reportMenu.addSplitLine();

			if (FILTER) {
				boolean enableFilter = equalsIgnoreCase(sessionId, rptSetId, rptId, 25);
				reportMenu.addMenuItem("menu_report_filter", factory.getMessage("31012202"), "", "filterDlg(this);", imagePath + "filter.gif", 1, enableFilter);
			}

			if (SORT) {
				boolean enableSort = equalsIgnoreCase(sessionId, rptSetId, rptId, 24);
				reportMenu.addMenuItem("menu_report_sort", factory.getMessage("31012203"), "", "sortDlg(this);", imagePath + "sort.gif", 1, enableSort);
			}

			if (FILTER || SORT)
				reportMenu.addSplitLine();

			if (TOCHART) {
				boolean enableToChart = equalsIgnoreCase(sessionId, rptSetId, rptId, 26);
				reportMenu.addMenuItem("menu_report_toChart", factory.getMessage("31012204"), "", "toChartDlg(this)", imagePath + "tochart.gif", 1, enableToChart);
			}
			if (TOCROSSTAB) {
				boolean enableToCrosstab = equalsIgnoreCase(sessionId, rptSetId, rptId, 27);
				reportMenu.addMenuItem("menu_report_toCrosstab", factory.getMessage("31012205"), "", "toCrosstabDlg(this)", imagePath + "tocrosstab.gif", 1, enableToCrosstab);
			}
			if (ROTATETABLE) {
				boolean enableRotateTable = equalsIgnoreCase(sessionId, rptSetId, rptId, 41);
				reportMenu.addMenuItem("menu_report_rotateTable", factory.getMessage("31012210"), "", "rotateTable()", imagePath + "rotatetable.gif", 1, enableRotateTable);
			}
			if (ROTATECROSSTAB) {
				boolean enableRotateCrosstab = equalsIgnoreCase(sessionId, rptSetId, rptId, 28);
				reportMenu.addMenuItem("menu_report_rotateCrosstab", factory.getMessage("31012206"), "", "rotateCrossTab()", imagePath + "rotatecrosstab.gif", 1, enableRotateCrosstab);
			}

			if (TOCHART || TOCROSSTAB || ROTATETABLE || ROTATECROSSTAB)
				reportMenu.addSplitLine();

			if (MERGE) {
				reportMenu.addMenuItem("menu_report_merge", factory.getMessage("31012207"), "", "mergeCell();", imagePath + "merge.gif", 1, equalsIgnoreCase(sessionId, rptSetId, rptId, 31));
			}

			if (SPLIT) {
				reportMenu.addMenuItem("menu_report_split", factory.getMessage("31012208"), "", "openDlg('split.jsp',false,window,360,210-10);", imagePath + "split.gif", 1, equalsIgnoreCase(sessionId, rptSetId, rptId, 30));
			}

			// The line before record number is added only when both it and merge or split are
			// present, so no line follows split when there is nothing below it.
			if ((MERGE || SPLIT) && RECORDNUMBER)
				reportMenu.addSplitLine();

			if (RECORDNUMBER) {
				boolean enableRecordNumber = equalsIgnoreCase(sessionId, rptSetId, rptId, 33);
				reportMenu.addMenuItem("view_recordnumber", factory.getMessage("31012211"), "", "openDlg('recordnumber.jsp', false, null, 350, 180-10)", 1, enableRecordNumber);
			}

			// The last argument shows whether the dynamic formula option is on for this sheet.
			if (isAdvanceUser(sessionId, rptSetId)) {
				reportMenu.addMenuItem("menu_report_use_dy_formula", factory.getMessage("31012213"), "", "switchDyFormula()", 2, true, rs.S().isUseDyFormula);
			}

			if (STYLE & (!rs.isGoToDetailMode())) {
				reportMenu.addSplitLine();
				reportMenu.addMenuItem(currentToolBarId(factory, rs, sessionId));
			}
		}

		return reportMenu;
	}

	/**
	 * Builds the style submenu. The current style is matched ignoring case, and a null list gives
	 * an empty submenu.
	 */
	private Menu currentToolBarId(PropertyMessageResourcesFactory factory, DHTMLRptSheet rs, String sessionId) {
		String[][] list = C.getStyleList();
		String userId = C.getUserName(sessionId);
		String currentStyle = C.getCurrentStyle(rs.getSessionId(), rs.getRptSetId(), rs.getRptId());
		Menu menu = new Menu("menu_report_style", factory.getMessage("31012209"), "", "", "", 0, true, false);
		// styles ending with "*" are hidden when the user prefers CSS styles only
		boolean b1 = !"true".equals(DHTMLHttpUtil.getHttpRptServer(null).getUserPreferenceManager().getUserPreference(userId).getProperty("only_css_style"));

		if (list != null)
			for (int i = 0; i < list.length; i++) {
				// A style ending in "*" is listed only when the user's only_css_style preference
				// is not "true".
				if (b1 || !list[i][0].endsWith("*"))
					menu.addMenuItem("menu_report_style_" + i, list[i][0], "", "changeRptStyle('" + list[i][0] + "')", 2, true, currentStyle.equalsIgnoreCase(list[i][0]));
			}

		return menu;
	}

	/**
	 * Help menu. The user guide item depends on feature_Help. The home and support links fall back
	 * to the defaults when dhtml.properties lacks them.
	 */
	private Menu customizeToolbar(PropertyMessageResourcesFactory factory, String imagePath, String sessionId, String rptSetId, String style) {
		Menu helpMenu = new Menu("menu_help", factory.getMessage("31012221"), "", "", "", 0, true, false);
		if (isFeatureEnabled(sessionId, rptSetId, "feature_Help"))
			helpMenu.addMenuItem("menu_help_userGuide", factory.getMessage("31012222"), "", "help('40035');", imagePath + "help.gif", 1, true);
		Properties props = Tools.getProperties("dhtml.properties");
		String homesite = props.getProperty("jrd.home.site", "http://www.vendor.example"), supportsite = props.getProperty("jrd.support.site", "http://www.vendor.example/services");
		helpMenu.addMenuItem("menu_help_mirevoHomepage", factory.getMessage("31012223"), "", "window.open('" + homesite + "').focus()", imagePath + "homesite.gif", 1, true);
		helpMenu.addMenuItem("menu_help_technicalSupport", factory.getMessage("31012224"), "", "window.open('" + supportsite + "').focus()", 1, true);
		helpMenu.addSplitLine();
		helpMenu.addMenuItem("help_about", factory.getMessage("31012225"), "", "openDlg('dialogjsp/aboutdhtml.jsp', false, null, 450, 265)", 1, true);
		return helpMenu;
	}

	/**
	 * Rsd sheets get this menu only: a single re-run item. It returns 1 as the count of items
	 * added, so callers can add a separator.
	 */
	private int ds(final String sessionId, final String id, String name, ShortCutMenu shortcutMenu, Hashtable params) {
		PropertyMessageResourcesFactory factory = shortcutMenu.getMessageFactory();
		shortcutMenu.addMenuItem("re-run", factory.getMessage("31012340"), "rerunEngineFromContext()", "", 1, false, "", "");
		return 1;
	}

	@Override
	public ShortCutMenu getShortcutMenu(Hashtable params) {
		String sessionId = (String) params.get("sessionid");
		String rptSetId = (String) params.get("rptsetid");
		String rptName = (String) params.get("rptname");
		String dsId = (String) params.get("dsid");
		// Boolean.valueOf gives false for a null or non-"true" value, so absent BC or CC flags
		// mean false.
		boolean BCMode = Boolean.valueOf((String) params.get("BC")).booleanValue();
		boolean CCMode = Boolean.valueOf((String) params.get("CC")).booleanValue();
		String instName = params.get("inst_name") != null ? (String) params.get("inst_name") : null;

		ShortCutMenu menu = new ShortCutMenu(getUILanguage(sessionId, rptSetId));

		DHTMLSession session = C.getDHTMLSession(sessionId);
		DHTMLRptSheet rs = C.getDHTMLRptSheet(sessionId, rptSetId, rptName);
		boolean isAdhoc = isAdhoc(sessionId, rptSetId);
		// When popup menus are off for the session, the menu is returned empty before any sheet
		// lookup is used.
		if (!session.isFeatureEnabled("feature_PopupMenu") || !session.showPopupMenu)
			return menu;

		// An empty menu is returned until a pipeline run has finished.
		if (rs.isPipeLineMode() && !rs.isFinishPipeline())
			return menu;
		if (rs.isRsd()) {
			ds(sessionId, rptSetId, rptName, menu, params);
			return menu;
		}
		try {
			JRObjectResult rstObj = C.getDHTMLRptSheet(sessionId, rptSetId, rptName).getRstObj(dsId);
			JetRptObject rptObj = (JetRptObject) rstObj.getTemplate();
			if (rptObj instanceof JetRptCTAggField) {
				// A blank-structure crosstab gets null, not an empty menu, so callers must accept
				// null.
				if (ObjectLogicFactory.getCrosstabLogic().isBlankStructureCrosstab((JetRptCTCrossTab) rptObj.getParent()))
					return null;
			}

			// instanceof is false for null, so a missing template reaches this check without
			// failing above.
			if (rptObj == null) {
				return menu;
			}

			String subReport = DToolkit.getSubReportKey(rs, dsId);

			// Each group below adds its item count to separatorAdded. A non-empty group is
			// followed by a separator (item type 3) and the counter is reset, so an empty group
			// adds no line.
			int separatorAdded = 0;
			// In detail mode only goto, search and new-report items are offered. The method
			// returns here, before the trailing item is dropped.
			if (rs.isGoToDetailMode()) {
				separatorAdded = 0;

				if (get(sessionId, rptSetId, "contextment_goto"))
					separatorAdded += QOIV(sessionId, rptSetId, rptName, rptObj, rstObj, BCMode, CCMode, menu);

				if (separatorAdded > 0) {
					menu.addMenuItem("", "", "", "", 3);
				}
				separatorAdded = 0;
				if (get(sessionId, rptSetId, "contextment_search"))
					separatorAdded += getSearchShortcutMenu(sessionId, rptSetId, rptName, rptObj, menu, dsId);

				if (!C.getDHTMLRptSet(sessionId, rptSetId).isRsdFile()) {
					if (subReport == null) {
						separatorAdded += canNewReport(sessionId, rptSetId, rptName, rstObj, menu);
					}
				}

				return menu;
			}
			separatorAdded = 0;		
			// Chart platforms get only the getBrowserType group, in place of the display name,
			// style, filter, sort and goto groups.
			if(rstObj instanceof DSChartPlatform){				
				separatorAdded = separatorAdded + getBrowserType(sessionId, rptSetId, rptName, (DSChartPlatform)rstObj, dsId, instName, menu, rptObj, params);
				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;
			} else {

				// Display name fallback order: the DB field display name, then the object's
				// display name, then its instance name. An empty string counts as missing.
				if (get(sessionId, rptSetId, "contextment_displayname")) {
					String displayName = null;
					if (rptObj instanceof JetRptDBField)
						displayName = DisplayNames.getDisplayNameForDBField(sessionId, rptSetId, rptName, (DSDBField) rstObj, null);
					if (displayName == null || displayName.equals(""))
						displayName = rptObj.getRptObjectDisplayName();
					if (displayName == null || displayName.equals(""))
						displayName = rptObj.getInstName();
					if (displayName != null && !displayName.equals("")) {
						menu.addMenuItem("displayName", DHTMLUtil.toHtmlString(displayName) + ":", "", "", 1, true);
						menu.addMenuItem("", "", "", "", 3);
						separatorAdded = 0;
					}
				}
				if (isFeatureEnabled(sessionId, rptSetId, "feature_Style") && get(sessionId, rptSetId, "contextment_style"))
					separatorAdded += equals(sessionId, rptSetId, rptName, rptObj, menu, params);

				if (isFeatureEnabled(sessionId, rptSetId, "feature_Filter") && get(sessionId, rptSetId, "contextment_filter"))
					separatorAdded += canConvertToRC(sessionId, rptSetId, rptName, rptObj, rstObj, menu, params);

				if (isFeatureEnabled(sessionId, rptSetId, "feature_Sort") && get(sessionId, rptSetId, "contextment_sort"))
					separatorAdded += encoding(sessionId, rptSetId, rptName, subReport, rptObj, rstObj, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;
				if (get(sessionId, rptSetId, "contextment_goto"))
					separatorAdded += QOIV(sessionId, rptSetId, rptName, rptObj, rstObj, BCMode, CCMode, menu);
				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
			}
			separatorAdded = 0;
			// When inst_name is given and differs from the template's instance name, the edit
			// groups are skipped. The chart dataset, search and properties groups below still run.
			if (instName != null && !(rptObj.getInstName().equals(instName)))
				;// jump
			else {
				if (isFeatureEnabled(sessionId, rptSetId, "feature_insertorremove") && get(sessionId, rptSetId, "contextment_delete")) {
					if (!isAdhoc)
						;// jump
					else {
						String href = enableLinkCatalogMode(rptSetId, rptName, subReport, dsId, rstObj, BCMode, CCMode);
						if (href != null) {
							PropertyMessageResourcesFactory factory = menu.getMessageFactory();
							menu.addMenuItem("delete", factory.getMessage("31012348"), href, "", 1);

							menu.addMenuItem("", "", "", "", 3);
							separatorAdded = 0;
						}
					}
				}

				if (get(sessionId, rptSetId, "contextment_showorhide"))
					separatorAdded += getHideMenu(sessionId, rptSetId, rptName, dsId, menu);

				if (isAdhoc && isFeatureEnabled(sessionId, rptSetId, "feature_insertorremove") && get(sessionId, rptSetId, "contextment_delete"))
					separatorAdded += CHART_TYPE_INTEGERS(sessionId, rptSetId, rptName, subReport, rptObj, rstObj, BCMode, CCMode, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;

				if (get(sessionId, rptSetId, "contextment_expand")) {
					separatorAdded += firstElement(sessionId, rptSetId, rptName, rstObj, rptObj, menu);
					separatorAdded += elementAt(sessionId, rptSetId, rptName, dsId, rstObj, rptObj, menu);
				}

				if (isAdhoc) {
					separatorAdded += format(sessionId, rptSetId, rptName, subReport, rptObj, BCMode, CCMode, menu);
					separatorAdded += CHART_TYPE_ENUMERATIONS(sessionId, rptSetId, rptName, rptObj, rstObj, menu);
				}

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;

				if (!C.getDHTMLRptSet(sessionId, rptSetId).isRsdFile()) {
					if (subReport == null) {
						separatorAdded += canNewReport(sessionId, rptSetId, rptName, rstObj, menu);
					}
				}

				if (isAdhoc)
					separatorAdded += CHART_TYPE_LIMITETION_ENUMERATIONS(sessionId, rptSetId, rptName, rptObj, rstObj, BCMode, CCMode, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;

				if (get(sessionId, rptSetId, "contextment_reset")) {
					separatorAdded += canConvertToCrosstab(sessionId, rptSetId, rptName, rptObj, menu, params);
				}
				if (get(sessionId, rptSetId, "contextment_refresh")) {
					separatorAdded += canConvertToChart(sessionId, rptSetId, rptName, rptObj, menu, params);
				}
				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;
				
				
				if (isAdhoc && isFeatureEnabled(sessionId, rptSetId, "feature_BusinessFilter") && get(sessionId, rptSetId, "contextment_bcfilter")) {					
						separatorAdded += canDoSortComponentTypes_fromContextMenu(sessionId, rptSetId, rptName, rptObj, rstObj, menu, params);
						if (separatorAdded > 0)
							menu.addMenuItem("", "", "", "", 3);
						separatorAdded = 0;									
				}
			}
			if (getChartDataSetInfos(rstObj)) {
				separatorAdded += getChartDatasetSequence(sessionId, rptSetId, rptName, rptObj, rstObj, menu, dsId);
			}
			if (separatorAdded > 0)
				menu.addMenuItem("", "", "", "", 3);
			separatorAdded = 0;
			
			if (get(sessionId, rptSetId, "contextment_search"))
				separatorAdded += getSearchShortcutMenu(sessionId, rptSetId, rptName, rptObj, menu, dsId);

			if (separatorAdded > 0)
				menu.addMenuItem("", "", "", "", 3);
			separatorAdded = 0;

			// Properties items appear only for ad hoc, non-chart objects outside detail mode.
			if (!(rstObj instanceof DSChartPlatform) && isAdhoc(sessionId, rptSetId) && get(sessionId, rptSetId, "contextment_properties") && !rs.isGoToDetailMode()) {

				separatorAdded = getActiveRptSheetNumber(sessionId, rptSetId, rptName, dsId, instName, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;

				// canReset is offered only for the report body and the report or page header and
				// footer panels.
				if (rptObj instanceof JetRptReportBody || rptObj instanceof JetRptReportHeaderPanel || rptObj instanceof JetRptReportFooterPanel || rptObj instanceof JetRptPageHeaderPanel || rptObj instanceof JetRptPageFooterPanel)
					separatorAdded += canReset(sessionId, rptSetId, rptName, menu);

				if (rstObj instanceof DSContainer)
					separatorAdded += getAggInfo(sessionId, rptSetId, rptName, dsId, instName, menu, true);
				else
					separatorAdded += changeType(sessionId, rptSetId, rptName, rptObj, dsId, menu);

				if (separatorAdded > 0)
					menu.addMenuItem("", "", "", "", 3);
				separatorAdded = 0;
			}
			// drop the trailing separator
			if (menu.getSubmenuSize() >= 2)
				menu.removeMenuItem(menu.getSubmenuSize() - 1);
			return menu;
		} catch (Exception e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);

			return menu;
		}
	}
	/**
	 * Adds the collapse/expand submenu for a section on a logic page. Returns 1 when it is added
	 * and 0 otherwise.
	 */
	private int elementAt(final String sessionId, final String rptSetId, final String rptName, final String dsId, final JRObjectResult rstObj, final JetRptObject rptObj, ShortCutMenu shortcutMenu) {
		DHTMLRptSheet rs = C.getDHTMLRptSheet(sessionId, rptSetId, rptName);
		int LogicPageOrchartElement = 0;
		// Sheets that are not logic pages never get the submenu.
		if (!rs.isLogicPage())
			return LogicPageOrchartElement;
		if (rstObj instanceof DSSection && rstObj.getObjectType() == 515) {
			JRVisiableResult temp = (JRVisiableResult) rstObj.getParent();
			int index = 1;
			// walk up to the enclosing section object
			while (!(temp.getTemplate() instanceof JetRptSectionObject)) {
				temp = (JRVisiableResult) temp.getParent();
				if (temp.getParent() == null || temp instanceof DSBody || temp.getParent() instanceof DSPage)
					break;
			}
			if (temp != null && temp.getTemplate() instanceof JetRptSectionObject) {
				// The template's parent is cast to a group panel. A ClassCastException here ends
				// in getShortcutMenu's catch.
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) rptObj.getParent();
				Propertiable prop = groupPanel.getPropertyByName("isExpandData");
				// A property changed by another object is treated as expanded.
				boolean expandData = prop.isChangeByOther() ? true : ((Boolean) prop.getObject()).booleanValue();
				final String INSTNAME = groupPanel.getInstName();
				PropertyMessageResourcesFactory factory = shortcutMenu.getMessageFactory();
				String jsonCommonParam = "[[\"inst_name\",\"" + INSTNAME + "\"]]";
				String jsDsId = toJsStringContent(dsId);
				ShortCutMenu subMenu = shortcutMenu.addMenuItem("collapseExpand", factory.getMessage("31012327"), "", "", 0);
				// Collapse is checked when data is not expanded and expand when it is, so exactly
				// one is checked.
				subMenu.addMenuItem("collapse", factory.getMessage("31012328"), "changeCompProperty(\"" + jsDsId + "\", \"isExpandData\", \"false\", false," + jsonCommonParam + ")", "", 1, !expandData);
				subMenu.addMenuItem("expand", factory.getMessage("31012329"), "changeCompProperty(\"" + jsDsId + "\", \"isExpandData\", \"true\", false," + jsonCommonParam + ")", "", 1, expandData);
				LogicPageOrchartElement += 1;
			}
		}
		return LogicPageOrchartElement;
	}

	private static String toJsStringContent(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.')
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}
}
