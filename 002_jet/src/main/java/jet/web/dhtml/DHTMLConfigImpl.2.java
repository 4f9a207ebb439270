package jet.web.dhtml;

import com.mirevo.util.JDLog;
import java.util.Hashtable;
import java.util.Locale;
import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueFormat;
import jet.util.IntVector;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;

public class DHTMLConfigImpl implements DHTMLConfig {
    
    private DHTMLService C = null;
    /**
     * Bit mask that gates the menus: 0x100 goto, 0x200 go down, 0x400 go up, 0x800 detail. The
     * default -1 has every bit set, so all of them are on.
     */
    private int CHART_TYPE_COMBO_ENUMERATIONS = -1;
    private String CHART_TYPE_ENUMERATIONS = "errorpage.jsp";
    private int SIMPLE_VIEW_TOOLBAR(DHTMLRptSheet dhtmlRptSheet, String sheetName, JetRptObject sourceComponent, DSSection dataSec, ShortCutMenu p_menu, String[][] aliases) throws JRScheduleException {
	if((CHART_TYPE_COMBO_ENUMERATIONS & 0x100) != 0 ) {
	    String objName = sourceComponent.getInstName(); 
	    BrowseInfoNode[] nodes = dhtmlRptSheet.Z(objName, dataSec.getGroupTreeIDX());
	    // No nodes, a single null node, or a single empty node all count as empty. The goto item
	    // is still added, disabled, and 1 is returned.
	    boolean bEmpty = (nodes.length <= 0) || (nodes.length == 1 && nodes[0] == null) || (nodes.length == 1 &&nodes[0].size() == 0);
	    ShortCutMenu child = p_menu.addMenuItem("goto", p_menu.getMessageFactory().getMessage("31012331"), "", "", 0, bEmpty);
	    if( bEmpty ) {
		return 1;
	    }
	    ShortCutMenu cMenu;
	    String sDisp;
	    String sBranch;
	    int[][] groupIndex;
	    for(int i =0; i < nodes.length; i++ ) {
		if(nodes[i].size() == 0) continue;
		int treeBranch = nodes[i].getValue().getBranchIndex();
		groupIndex = nodes[i].getValue().getGroupNodeIndex();
		sDisp = booleanValue(dhtmlRptSheet, objName, groupIndex, dataSec.getGroupTreeIDX());
		cMenu = child;
		// Branch submenus are made only when there is more than one node; otherwise the items go
		// straight under goto. The index suffix keeps the submenu keys distinct.
		if(nodes.length > 1){
		    sBranch = "Branch("+nodes[i].I(treeBranch)+")" ;
		    cMenu = child.addMenuItem(sBranch + i, sBranch , "" , "", 0);
		}
		
		cMenu.addMenuItem(sDisp, "ROOT", "goTo(105,this);", "", 1);
		if(nodes[i].size() > 0) {
		    cMenu.addSplitLine();
		    Z(cMenu, dhtmlRptSheet, sheetName, objName, nodes[i], groupIndex, dataSec.getGroupTreeIDX());
		}
	    }
	    return 1;
	}
	return 0;
    }

    private void Z(ShortCutMenu cMenu, DHTMLRptSheet dhtmlRptSheet, String sheetName, String objName, BrowseInfoNode root, int[][] groupIndex, int groupDesIdx) throws JRScheduleException {
        try {
            if(root == null) return;
            String sDisp = "";
            ShortCutMenu menu = cMenu;
            // Nodes for which I() is true get no item of their own, and their children attach to
            // the parent menu. A node with children gets type 4, a leaf type 1.
            if(!root.I()) {
                sDisp = booleanValue(dhtmlRptSheet, objName, groupIndex, groupDesIdx);
                int ShortcutMeunItemTYPE = 1;
                if(root.size() > 0){
                    ShortcutMeunItemTYPE = 4;
                }

                menu =  cMenu.addMenuItem(sDisp, autoRefreshInterval(dhtmlRptSheet, sheetName, objName, root.getValue()), "goTo(101,this);", "", ShortcutMeunItemTYPE);
            }

            Integer[] branchs = root.Z();
            ShortCutMenu cMenu1 = menu;
            for(int i = 0; i < branchs.length; i++ ) {
                BrowseInfoNode[] childs = root.I(branchs[i]);
                cMenu1 = menu;
                if(branchs.length >  1 ) {
                    sDisp = "Branch("+ root.I(branchs[i].intValue()) +")" ;
                    cMenu1 = menu.addMenuItem(sDisp + i, sDisp , "" , "", 0);
                }
                for(int j = 0; j < childs.length; j++ ) {
                    // Null children, or children without a value, are skipped and not recursed
                    // into.
                    if(childs[j] == null || childs[j].getValue() == null) continue;
                    groupIndex = childs[j].getValue().getGroupNodeIndex();
                    Z(cMenu1, dhtmlRptSheet, sheetName, objName, childs[j], groupIndex, groupDesIdx);
                }
            }
        } catch(Exception ex) {
            if (JDLog.isError(2)) {
                JDLog.error(2, ex);
            }
        }
    }

    private int add(DHTMLRptSheet dhtmlRptSheet, String sheetName,JetRptObject sourceComponent, DSSection dataSec, ShortCutMenu p_menu, String[][] aliases) throws JRScheduleException {
	if((CHART_TYPE_COMBO_ENUMERATIONS & 0x400) != 0 ){
	    String objName = sourceComponent.getInstName();
	    int groupDesIdx = dataSec.getGroupTreeIDX();
	    int[][] groupIndex = DSResultKit.getGroupPath(dataSec);
	    // Returns 0 with no item when the section has no group path.
	    if(groupIndex == null) return 0;
	    // The go-up item is added only when going up is possible, and it is disabled when no
	    // values come back. 1 is still returned when nothing was added.
	    if(C.ds.canGoUp(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, objName, groupDesIdx, groupIndex)) {
		BrowseInfo[] gotoBrowse = C.ds.getGoUpValues(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, objName, groupDesIdx, groupIndex);
		ShortCutMenu child = p_menu.addMenuItem("goup", p_menu.getMessageFactory().getMessage("31012332"), "", "", 0, (gotoBrowse.length <= 0));
		if(gotoBrowse.length > 0 ) {
		    String [] sDisplays = append(dhtmlRptSheet, sheetName, objName, gotoBrowse);
		    for(int i =0; i < gotoBrowse.length; i++ ) {
			child.addMenuItem(booleanValue(dhtmlRptSheet, objName, gotoBrowse[i].getGroupNodeIndex(), groupDesIdx), sDisplays[i], "goUp(102,this);", "", 1);
		    }
		}
	    }
	    return 1;
	}
	return 0;
    }
    private int addMenuItem(DHTMLRptSheet dhtmlRptSheet, String sheetName, JetRptObject sourceComponent, DSSection dataSec, ShortCutMenu p_menu, String[][] aliases) throws JRScheduleException {
	if((CHART_TYPE_COMBO_ENUMERATIONS & 0x200) != 0 ){
	    String objName = sourceComponent.getInstName();
	    int groupDesIdx = dataSec.getGroupTreeIDX();
	    int[][] groupIndex = DSResultKit.getGroupPath(dataSec);
	    if(groupIndex == null) return 0;
	    // When going down is not possible, the item is still added, disabled.
	    boolean bEmpty = !C.ds.canGoDown(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, objName, groupDesIdx, groupIndex);
	    ShortCutMenu child = p_menu.addMenuItem("godown", p_menu.getMessageFactory().getMessage("31012333"), "", "", 0, bEmpty);
            if(!bEmpty) {
		int iBid = -1;
		String s = "";
		ShortCutMenu cMenu = null;
		BrowseInfo[] branchs = C.ds.getGoDownBranches(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, objName, groupDesIdx, groupIndex);
		for(int i = 0; i < branchs.length; i++) {
		    iBid = branchs[i].getBranchIndex();
		    // An empty, non-null alias table is treated as no table, so addSplitLine returns the
		    // group name unchanged instead of null, which would drop the branch.
		    if(branchs[i].getGroupName() != null && aliases != null && aliases.length == 0) {
			aliases = null;
		    }
		    s = addSplitLine(branchs[i].getGroupName(), aliases);
		    if(s == null) continue;
		    cMenu = child;
		    // With several branches, each gets its own submenu keyed "godown" plus its index.
		    if(branchs.length >1) {
			cMenu = child.addMenuItem("godown" + i, s, "", "", 0 );
		    }
                    BrowseInfo[] gotoBrowse = C.ds.getGoDownValues(dhtmlRptSheet.getRptSetId(), dhtmlRptSheet.getRptId(), sheetName, sourceComponent.getInstName(), groupDesIdx, groupIndex, iBid);
		    if(gotoBrowse.length > 0) {
			int[][] temp = null;
			String[] sDisplays = append(dhtmlRptSheet, sheetName, objName, gotoBrowse);
			for(int j = 0; j < gotoBrowse.length; j++) {
			    // the current group path extended by one level with the target group
			    temp = new int[groupIndex.length][groupIndex[0].length + 1 ];
			    for(int k = 0; k < groupIndex.length; k ++ ) {
				for(int l = 0; l < groupIndex[k].length; l++) {
				    temp[k][l] = groupIndex[k][l];
				    if( l == groupIndex[k].length -1 ) {
					if(k == 0) {
					    temp[k][l+1] = gotoBrowse[j].getGroupIndex();
					} else {
					    temp[k][l+1] = gotoBrowse[j].getGroupNo();
					}
				    }
				}
			    }
			    cMenu.addMenuItem(booleanValue(dhtmlRptSheet, objName, temp,dataSec.getGroupTreeIDX()), sDisplays[j], "goDown(103,this);", "", 1);
			}
		    }
		}
	    }
	    return 1;
	}
	return 0;
    }

    /**
     * With no alias table the name is returned as is. Otherwise the name is looked up in column 0
     * and column 1 is returned. No match gives null, which makes the caller skip that branch. od
     * must not be null when aliases is given.
     */
    private String addSplitLine(String od, String[][] aliases){
	if(aliases == null) return od;
	for(int i = 0; i < aliases.length; i++) {
	    if(od.equals(aliases[i][0])) return aliases[i][1];
	}
	return null;
    }

    /**
     * One format is built from the first value's column and locale and reused for all values, so
     * values must not be empty; callers check length > 0 first.
     */
    private String[] append(DHTMLRptSheet rst, String sheetName , String objName , BrowseInfo[] values ) throws JRScheduleException {
	String[] ss = new String[values.length];
	DbValueFormat format = null;
        String pattern = getDisplayPattern(rst, sheetName, objName, values[0]);
        format = blColumnName(rst.A().getBrowserLocale(), pattern, values[0].getValue());

	for(int i = 0; i < values.length; i++) {
	    ss[i] = bindColumn(rst, format, values[i]);
	}
	return ss;
    }

    private String autoRefreshInterval(DHTMLRptSheet rst, String sheetName , String objName , BrowseInfo values ) throws JRScheduleException {
        return beSummary(rst, getDisplayPattern(rst, sheetName, objName, values), values);
    }

    private String beSummary(DHTMLRptSheet rst, String pattern, BrowseInfo value) {
        return bindColumn(rst, blColumnName(rst.A().getBrowserLocale(), pattern, value.getValue()), value);
    }

    private String bindColumn(DHTMLRptSheet rst, DbValueFormat format, BrowseInfo value) {
        return (format == null)?DataTools.parseValueToString(value.getValue(), rst.encoding):
            format.format(value.getValue());
    }

    private String getDisplayPattern(DHTMLRptSheet rst, String sheetName, String objName, BrowseInfo value) throws JRScheduleException {
        return C.getDHTMLDataInfo().getDisplayPattern(rst.getSessionId(), rst.getRptSetId(), rst.getRptId(), sheetName, objName, value.getValue().getColDesc().getColName(), false, null);
    }

    /**
     * A null or empty pattern yields no format, and bindColumn then falls back to
     * DataTools.parseValueToString with the sheet encoding.
     */
    private DbValueFormat blColumnName(Locale locale, String pattern, DbValue value) {
        DbValueFormat format = null;
        if(pattern != null && !pattern.equals("")) {
            format = DataTools.makeDbValueFormat(value.getSqlType(), pattern, locale);
        }
        return format;
    }

    
    /**
     * Formats the group path as a string.
     * 
     * @param dhtmlRptSheet -
     *            the sheet.
     * @param objName -
     *            the model name.
     * @param groupPath -
     *            the node array.
     * @param groupTreeIdx -
     *            the group tree index.
     * @return the levels joined by "," and the paths joined by "~".
     */
    private static String booleanValue(DHTMLRptSheet dhtmlRptSheet, String objName, int[][] groupPath, int groupTreeIdx){
            // Adjust the group index with the root index.
            int rootIdx = 0;
            BrowseInfoNode[] rootNodes = dhtmlRptSheet.Z(objName, groupTreeIdx);
            if(rootNodes.length > 0)
                rootIdx = rootNodes[0].getValue().getGroupIndex();
            // rootIdx stays 0 when there are no root nodes. The string is built from the adjusted
            // path, so {{0,2},{1,3}} gives "0,2~1,3".
            groupPath = DHTMLRptSheet.I(groupPath, rootIdx);
            
            StringBuffer nodeStr = new StringBuffer();
            for(int i = 0; i < groupPath.length; i++){
                for(int j = 0; j < groupPath[i].length; j++){
                    nodeStr.append(groupPath[i][j]);
                    if(j < (groupPath[i].length - 1)){
                        nodeStr.append(",");
                    }
                }
                if(i < (groupPath.length -1)){
                    nodeStr.append("~");
                }
            }
            return nodeStr.toString();
    }

    /**
     * Add the detail menu item.
     * 
     * @param dhtmlRptSheet -
     *            the sheet.
     * @param comp -
     *            the clicked component.
     * @param sourceComponent -
     *            the data component.
     * @param dataSec -
     *            the data section.
     * @param p_menu -
     *            the menu.
     * @return 1 if the item was added, otherwise 0.
     */
    private int buildDisplayNameListArray(DHTMLRptSheet dhtmlRptSheet, JetRptObject comp, JetRptObject sourceComponent, DSSection dataSec, ShortCutMenu p_menu) {
            if ((CHART_TYPE_COMBO_ENUMERATIONS & 0x800) == 0)
                return 0;
            
            // The section must pass DHTMLExporter.I and fail DHTMLExporter.Z.
            if (!DHTMLExporter.I(dataSec) || DHTMLExporter.Z(dataSec))
                return 0;
            
            boolean canDetail = false;
            Propertiable pro = null;
            if (comp instanceof JetRptField)
                pro = ((JetRptField)comp).getPropertyByName("GotoDetail");
            else if (comp instanceof JetRptPicture)
                pro = ((JetRptPicture)comp).getPropertyByName("GotoDetail");
            
            // An explicit GotoDetail property wins and its object must be a Boolean. Without it,
            // only a DB field can enable detail, through beSummary().
            if (pro != null)
                canDetail = ((Boolean)pro.getObject()).booleanValue();
            else if (comp instanceof JetRptDBField)
                canDetail = ((JetRptDBField)comp).beSummary();
            
            if (canDetail && DHTMLExporter.getToDetailOP(comp) > 0) {
                p_menu.addMenuItem("gotodetail", p_menu.getMessageFactory().getMessage("31012334"), "goDetail(104,this);", "", 1);
                return 1;
            }
            return 0;
    }
    	
    @Override
    public String getErrorPage() {
	return CHART_TYPE_ENUMERATIONS;
    }
    public int getFilterOption(Hashtable v, String loc_dateFormat){
	String sessionId = (String)v.get("sessionid");
	DHTMLSession dhtmlSession = C.getDHTMLSession(sessionId);
	String rptSetId = (String)v.get("rptsetid");
	DHTMLRptSet dhtmlRptSet = dhtmlSession.getDHTMLRptSet(rptSetId);
	String SheetName = (String)v.get("rptname");
	String refObjName = (String)v.get("dsid");
	JetRptObject sourceComponent = (JetRptObject)C.getDHTMLRptSheet(sessionId, rptSetId, SheetName).getRstObj(refObjName).getTemplate();
	//get relative component which can do filter
	JetRptObject parent = RptToolkit.getCrosstabLevelComponentBySubObject(sourceComponent, DHTMLConstant.canDoSortComponentTypes_fromContextMenu);
	JRObjectResult ors = C.getDHTMLRptSheet(sessionId, rptSetId, SheetName).getRstObj(refObjName);
	String bindRptName = DToolkit.getSubReportKey(C.getDHTMLRptSheet(sessionId, rptSetId, SheetName),refObjName);
	IntVector dbFilterVec = null;
	String exportFieldName = null;
	int count = 0;
	boolean isSelectAll = false;
	boolean noDetailPassed = true;
        boolean canAlias = false;

	// walk up to the enclosing group panel (only if no detail panel lies between), section, table or crosstab
	for(; !(parent instanceof JetRptReport) && parent != null; parent = (JetRptObject)parent.getParent()) {
	    if(parent instanceof JetRptTableDetail || parent instanceof JetRptDetailPanel) {
		noDetailPassed = false;
	    } else if(noDetailPassed && parent instanceof JetRptGroupPanel
		    || parent instanceof JetRptSectionObject
		    || parent instanceof JetRptNewTable
		    || parent instanceof JetRptCTCrossTab) {
		break;
	    }
	}
	
	// A DB field without filter options or column name, a summary field, or a failing summary
	// check all yield 0.
	if(sourceComponent instanceof JetRptDBField){
	    if (((JetRptDBField) sourceComponent).filterOptions == null || ((JetRptDBField) sourceComponent).columnName == null) {
                return 0;
            }
	    try{
		if (sourceComponent != null && ((JetRptDBField) sourceComponent).checkIsSummary()) {
		    return 0;		
                }
	    } catch(Exception e) {
		return 0;
	    }
	    dbFilterVec = ((JetRptDBField)sourceComponent).filterOptions.getSelectedItems();
            isSelectAll = ((JetRptDBField)sourceComponent).filterOptions.isSelected(4);
	    exportFieldName = ((JetRptDBField)sourceComponent).columnName.getDispName();
	}
	
	int tmpfilter = 0;
	String s_fieldName = null;
	try {
	    if(sourceComponent instanceof JetRptTextField ) {
		if (((JetRptTextField) sourceComponent).filterOptions == null || ((JetRptTextField) sourceComponent).bindColumn == null) {
                    return 0;                
                }
		dbFilterVec = ((JetRptTextField) sourceComponent).filterOptions.getSelectedItems();
		isSelectAll = ((JetRptTextField) sourceComponent).filterOptions.isSelected(4);
		
		// A text field needs a non-empty BindColumn property, otherwise 0.
		s_fieldName = (String) ((JetRptTextField) sourceComponent).getPropertyByName("BindColumn").getObject();
		if (s_fieldName == null || s_fieldName.trim().equals(""))
		    return 0;
                exportFieldName = s_fieldName;
	    }
	    else if (sourceComponent instanceof JetRptField) {
                // For a DB field the mapped display name replaces the column display name taken
                // earlier; ors must then be a DSDBField.
                if (sourceComponent instanceof JetRptDBField) {
                    exportFieldName = DisplayNames.getMappingName(sessionId, rptSetId, SheetName, (DSDBField) ors, null);
                }
                else {
		    exportFieldName = ((JetRptField) sourceComponent).getColumnName(null);
		}
	    }
	    // With no field name yet, a group panel supplies one: its groupBy if set, else its
	    // blColumnName mapped through the display names.
	    if(exportFieldName == null && parent instanceof JetRptGroupPanel){
		s_fieldName = ((JetRptGroupPanel) parent).groupBy.get();
		if (s_fieldName == null || s_fieldName.trim().equals("")) {		
                    s_fieldName = ((JetRptGroupPanel) parent).blColumnName.get();
                    exportFieldName = DisplayNames.getMappinNameByBlname(sessionId, rptSetId, SheetName, bindRptName, parent.getInstName(), s_fieldName);
                } else {
                    exportFieldName = s_fieldName;
                }
	    }
	} catch(Exception e) {
	    return 0;
	}
	

        if (exportFieldName == null) {
            return 0;
        }
	
	int tmpii = 0;
	int size = 0;
	if (dbFilterVec != null) {
	    size = dbFilterVec.size();
	}
	// map the selected filter options to bit flags
	for (int i = 0; i < size; i++) {
	    tmpfilter = dbFilterVec.elementAt(i);
	    switch (tmpfilter){
	    case 0: tmpii = 1; break;
	    case 1: tmpii = 2; break;
	    case 2: tmpii = 4; break;
	    case 3: tmpii = 8; break;
	    default: break;
	    }
	    count |= tmpii;
        }
        
        // When option 4 is selected, the report set's filterOptionEnable replaces the collected
        // bits.
        if (isSelectAll) count = dhtmlRptSet.filterOptionEnable;
        
        if (canAlias && count > 7)
            count = 7;
	return count;
    }
    
    /**
     * add refresh menu item for JetRptSectionObject, JetRptNewTable,
     * JetRptCTCrossTab, JetRptTextBox, JetRptTabular, JetRptChartPlatform
     * 
     * @param sessionId
     * @param rptSetId
     * @param rptName
     * @param sourceComponent
     * @param menu
     * @param obj
     * @return 1 if the item was added, otherwise 0
     */
    private int canConvertToChart(String sessionId, String rptSetId,
            String rptName, JetRptObject sourceComponent, ShortCutMenu menu,
            Hashtable obj) {
        int iReturn = 0;
        boolean dataComponent = false;
        String refObjName = (String) obj.get("dsid");
        JetRptObject jtmpObject = (JetRptObject) C.getDHTMLRptSheet(
                sessionId, rptSetId, rptName).getRstObj(refObjName).getTemplate();

        // Only these template types count as data components for refresh.
        if (jtmpObject instanceof JetRptSectionObject
                || jtmpObject instanceof JetRptNewTable
                || jtmpObject instanceof JetRptCTCrossTab
                || jtmpObject instanceof JetRptTextBox
                || jtmpObject instanceof JetRptTabular
                || jtmpObject instanceof JetRptChartPlatform) {
            dataComponent = true;
        }

        // Refresh needs a data component, the feature_Refresh flag and a passing equalsIgnoreCase
        // check.
        if (dataComponent && isFeatureEnabled(sessionId, rptSetId, "feature_Refresh")
                && equalsIgnoreCase(sessionId, rptSetId, rptName, 10)) {
                      menu.addMenuItem("refresh", menu.getMessageFactory().getMessage("31012336"), "refreshReport(\"" + refObjName + "\")", "", 1, false, "", getDHTMLSkinImagePath(
                              sessionId, rptSetId) + "refresh.gif");
                iReturn = 1;
        }
        return iReturn;
    }

    /**
     * add reset report menu item 
     * @param sessionId
     * @param rptSetId
     * @param rptName
     * @param sourceComponent
     * @param menu
     * @param obj
     * @return 1 if the item was added, otherwise 0
     */
    private int canConvertToCrosstab(String sessionId, String rptSetId,
            String rptName, JetRptObject sourceComponent, ShortCutMenu menu,
            Hashtable obj) {
        int iReturn = 0;
        boolean disabled = false;
        String refObjName = (String) obj.get("dsid");
        DHTMLRptSheet rptSheet = C.getDHTMLRptSheet(
                sessionId, rptSetId, rptName);
        JRObjectResult jrTmp = rptSheet.getRstObj(refObjName);
        JRObjectResult sectionOb = jrTmp.getSection();
        JRObjectResult parent;

        // Without a section that has a result parent there is nothing to reset.
        if(sectionOb == null || ! (sectionOb.getParent() instanceof JRObjectResult))
            return iReturn;

        // The walk stops at a section template or at a child of a page. A subreport ancestor
        // cancels the reset.
        for(parent = (JRObjectResult)jrTmp.getParent(); parent != null; parent = (JRObjectResult)parent.getParent()) {
            if(parent.getTemplate() instanceof JetRptSubReport) {
                parent = null;
                break;
            }
            if(parent.getTemplate() instanceof JetRptSectionObject || parent.getParent() instanceof DSPage)
                break;
        }
        
        if(parent == null)
            return iReturn;

        boolean canReset = false;
        String instName = parent.getTemplate().getInstName();
      
        String blName = DToolkit.getSubReportKey(rptSheet, refObjName);
        // A failing canReset check is logged only in that log mode and leaves canReset false.
        try {
            canReset = C.ds.canReset(rptSetId, rptName, instName, blName);
        }catch(Exception ex){
            if(JDLog.isAd()) {
                JDLog.print(ex);
            }
        }
        // The reset item is added only when the feature_Reset flag is on and the reset check
        // passes.
        if(isFeatureEnabled(sessionId, rptSetId, "feature_Reset") && canReset) {
                menu.addMenuItem("reset", menu.getMessageFactory().getMessage("31012335"), "resetReport(\"" + refObjName + "\")", "", 1, disabled, "", "");
                iReturn = 1;
        }
        return iReturn;
    }
    
    
}
