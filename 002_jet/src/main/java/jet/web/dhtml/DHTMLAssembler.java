/*
 * Translates request parameter tables from the DHTML web layer into the parameter tables that
 * design-service operations consume. Each method reads request keys such as rptsetid, rptname,
 * com_inst_name and dsid, plus the DHTMLRptSheet stored under "rptsheet". It copies them into a
 * fresh Hashtable under the design-side names rpt_set_id, rpt_name and comp_name, and adds
 * engine_keyword when the data stream belongs to a subreport. The drill methods walk up the
 * template tree to pick an operation code, and so do the insert and turn-to methods. Pixel values
 * pass through transActualPixel, and insert requests are turned into TableInfo, SectionObjectInfo,
 * CrosstableInfo, ChartDefinition or GroupInfo objects built from indexed keys. Several methods
 * also change sheet state, such as drill paths and browse nodes, as a side effect of building the
 * table.
 */
package jet.web.dhtml;

import chart.ChartDefinition;

import com.mirevo.util.JDLog;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JDException;
import jet.ReportEnv;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.web.dhtml.drillpath.ComponentDrillPath;
import jet.web.dhtml.drillpath.DrillPath;
import jet.web.dhtml.drillpath.DrillPathNode;
import jet.web.dhtml.filter.FilterLogic;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * Static helper class: every method takes the raw request table and returns a new parameter table,
 * an operation code or an info object. No instance state is kept here; any state that lasts
 * between calls lives in the DHTMLRptSheet passed in.
 */
public class DHTMLAssembler {
    
    /**
     * The private constructor prevents instances, since every member of the class is static.
     */
    private DHTMLAssembler() {
    }
    
    /**
     * Gets the OP Constant from the given Hashtable.
     * @param ht the hashtable save the parameters.
     * @return The OP Constant.
     */
    public static int getOP(Hashtable ht) {
        // Starts at -1 so that a missing or unparsable "op" entry gives -1 rather than an
        // exception. A missing key makes Integer.parseInt(null) throw a NumberFormatException, and
        // a value such as "abc" fails the same way. Both are caught and logged at level 2, so
        // callers must treat -1 as "no operation". getBrowseActionParameter switches on this
        // value, and -1 matches none of its cases.
        int op = -1;
        try {
            op = Integer.parseInt((String) ht.get("op"));
        }
        catch (Exception e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }
        return op;
    }
    
    /**
     * Gets the parameters values that do a drill down operation.
     * @param drillDownParam The parameters to do drill down operation.
     * @return the parameters value for the operation.
     */
    static Hashtable getDrillDownParams(DesignService ds, Hashtable drillDownParam) {
        // The request must carry the sheet under "rptsheet"; the data stream id and instance name
        // are read next and used to locate both the runtime result object and its template
        // component.
        DHTMLRptSheet rs = (DHTMLRptSheet) drillDownParam.get("rptsheet");
        String comInstName = (String) drillDownParam.get("inst_name");
        String dsId = (String) drillDownParam.get("dsid");
        
        // The result object at dsid is fetched before any template lookup and is later forwarded
        // unchanged as value_info, so the operation receives the clicked runtime object along with
        // the template names.
        JRObjectResult jrObjectResult = rs.getRstObj(dsId);
        
        // getComponent resolves the component by instance name when one is given, and otherwise by
        // the template of the result object at dsid.
        JetRptObject component = getComponent(ds, rs, comInstName, dsId);
        String rptsetId = (String) drillDownParam.get("rptsetid");
        String rptName = (String) drillDownParam.get("rptname");
        String drillColumnName = (String) drillDownParam.get("col");
        
        // When the request names no drill column, the first column that DHTMLService offers for
        // this component is used. If the service offers none, the method returns null and no drill
        // parameters are produced.
        if (drillColumnName == null) {
            Vector valuePairs = new Vector();
            DHTMLService dhtmlService = DHTMLService.getInstance();
            dhtmlService.getDrillDownColumns(valuePairs, rptsetId, rptName, component);
            if (valuePairs.size() <= 0) {
                return null;
            }
            // Each entry of valuePairs is a String array; element 0 is taken as the column name,
            // and any other elements are ignored here.
            drillColumnName = ((String[]) valuePairs.get(0))[0];
        }
        
        // Find the sub object of the report panel.
        JetRptObject subObject = component;
        
        // parentComponent ends up as the group that drives the drill. It starts as the clicked
        // component and is replaced by the first JetRptTableGroup met while climbing. Once it
        // holds a table group, later table groups do not replace it. A JetRptGroupPanel follows
        // the same rule for group panels, so it can still replace a table group.
        JetRptObject parentComponent = component;
        int op = -1;
        // Climbs from the clicked component towards the report panel and stops at the first table,
        // crosstab or section object. Example: a cell inside a JetRptTableGroup inside a
        // JetRptNewTable. The cell matches nothing, so the walk moves to the table group, which
        // becomes parentComponent. Next is the table, and op becomes 38. drill_source is then the
        // table group's instance name.
        while (!(subObject instanceof JetRptReportPanel)) {
            if (subObject instanceof JetRptTableGroup) {
                if (!(parentComponent instanceof JetRptTableGroup)) {
                    parentComponent = subObject;
                }
            }
            if (subObject instanceof JetRptGroupPanel) {
                if (!(parentComponent instanceof JetRptGroupPanel)) {
                    parentComponent = subObject;
                }
            }
            
            // A table without an enclosing table group stops the walk with op still -1, so
            // clicking a plain table cell yields null.
            if (subObject instanceof JetRptNewTable) {
                if (parentComponent instanceof JetRptTableGroup) {
                    op = 38;
                }
                break;
            }
            else if (subObject instanceof JetRptCTCrossTab) {
                // A crosstab selects its op code unconditionally, with no group required between
                // it and the clicked component.
                op = 37;
                break;
            }
            else if (subObject instanceof JetRptSectionObject) {
                // A section object drills only when a group panel was met on the way up; otherwise
                // op stays -1 and the method returns null.
                if (parentComponent instanceof JetRptGroupPanel) {
                    op = 39;
                }
                break;
            }
            // The walk moves one level up each pass. Reaching the JetRptReportPanel ends the loop
            // with op unchanged, which the check below turns into a null result.
            subObject = (JetRptObject) subObject.getParent();
        }
        
        // Any path that found no drillable container, or found one without the required group,
        // returns null here before the sheet is touched.
        if (op == -1) {
            return null;
        }
        // The op code is stored as a decimal string, not an Integer, together with the ids from
        // the request, the driving group as drill_source and the chosen column as
        // drill_destination.
        Hashtable param = new Hashtable();
        param.put("op", String.valueOf(op));
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("drill_source", parentComponent.getInstName());
        param.put("drill_destination", drillColumnName);
        param.put("value_info", jrObjectResult);
        // engine_keyword is added only when the data stream belongs to a subreport; for the main
        // report the key stays out of the table.
        String subReportKey = DToolkit.getSubReportKey(rs, dsId);
        if (subReportKey != null) {
            param.put("engine_keyword", subReportKey);
        }
        // try to initialize DrillPath
        if ((subObject instanceof JetRptSectionObject || subObject instanceof JetRptNewTable) && !rs.hasDrillPath(subObject.getInstName())) {
            try {
                rs.addDrillPath(subObject.getInstName(),
                                ds.getDrillPathInfo(rptsetId, rptName,
                                                    subReportKey, subObject.getInstName()));
            }
            catch (JRScheduleException ex) {
               if (JDLog.isError(2))
                JDLog.error(2, ex);
            }
        }
        return param;
    }
    
    /**
     * Gets the parameters values that do a drill down operation.
     * @param drillDownParam The parameters to do drill down operation.
     * @param isByOneColumn Drill by one column or not.
     * @return the parameters value for the operation.
     */
    static Hashtable getDrillDownParams(DesignService ds, Hashtable drillDownParam, boolean isByOneColumn) {
        // This variant reads the same keys as the two-argument form plus dhtmlview. It differs in
        // the op codes it selects and in adding comp_name, if_new_report and from_dhtml_view. Here
        // the drill column is taken as given, with no fallback lookup.
        DHTMLRptSheet rs = (DHTMLRptSheet) drillDownParam.get("rptsheet");
        String rptsetId = (String) drillDownParam.get("rptsetid");
        String rptName = (String) drillDownParam.get("rptname");
        String comInstName = (String) drillDownParam.get("inst_name");
        String dsId = (String) drillDownParam.get("dsid");
        String drillColumnName = (String) drillDownParam.get("col");
        String dhtmlview = (String) drillDownParam.get("dhtmlview");
        
        JRObjectResult jrObjectResult = rs.getRstObj(dsId);
        
        JetRptObject component = getComponent(ds, rs, comInstName, dsId);

        // Find the sub object of the report panel.
        JetRptObject subObject = component;
        
        JetRptObject parentComponent = component;
        int op = -1;
        // Same upward walk and parentComponent rule as the other overload, but each container type
        // picks one of two codes depending on isByOneColumn.
        while (!(subObject instanceof JetRptReportPanel)) {
            if (subObject instanceof JetRptTableGroup) {
                if (!(parentComponent instanceof JetRptTableGroup)) {
                    parentComponent = subObject;
                }
            }
            if (subObject instanceof JetRptGroupPanel) {
                if (!(parentComponent instanceof JetRptGroupPanel)) {
                    parentComponent = subObject;
                }
            }
    
            // Example: a table cell under a table group gives op 35 when drilling by one column
            // and 32 otherwise. Without a table group the op stays -1.
            if (subObject instanceof JetRptNewTable) {
                if (parentComponent instanceof JetRptTableGroup) {
                    if (isByOneColumn) {
                        op = 35;
                    }
                    else {
                        op = 32;
                    }
                }
                break;
            }
            else if (subObject instanceof JetRptCTCrossTab) {
                // A crosstab gives 34 or 31 with no group condition.
                if (isByOneColumn) {
                    op = 34;
                }
                else {
                    op = 31;
                }
                break;
            }
            else if (subObject instanceof JetRptSectionObject) {
                // A section object gives 36 or 33 only when a group panel lies between it and the
                // clicked component.
                if (parentComponent instanceof JetRptGroupPanel) {
                    if (isByOneColumn) {
                        op = 36;
                    }
                    else {
                        op = 33;
                    }
                }
                break;
            }
            subObject = (JetRptObject) subObject.getParent();
        }
        
        if (op == -1) {
            return null;
        }
        Hashtable param = new Hashtable();
        param.put("op", String.valueOf(op));
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        // comp_name is the container where the walk stopped, and drill_source is the group found
        // on the way up; the two differ whenever a group was met.
        param.put("comp_name", subObject.getInstName());
        param.put("drill_source", parentComponent.getInstName());
        param.put("drill_destination", drillColumnName);
        // if_new_report is fixed to "false". from_dhtml_view copies the request's dhtmlview and
        // defaults to "true" when that key is missing.
        param.put("if_new_report", "false");
        param.put("from_dhtml_view", (dhtmlview == null?"true":dhtmlview));
        // The clicked result object is forwarded only when drilling by one column; a drill by all
        // columns sends no value_info.
        if (isByOneColumn) {
            param.put("value_info", jrObjectResult);
        }
        String subReportKey = DToolkit.getSubReportKey(rs, dsId);
        if (subReportKey != null) {
            param.put("engine_keyword", subReportKey);
        }
        // try to initialize DrillPath
        if ((subObject instanceof JetRptSectionObject || subObject instanceof JetRptNewTable) && !rs.hasDrillPath(subObject.getInstName())) {
            try {
                rs.addDrillPath(subObject.getInstName(),
                                ds.getDrillPathInfo(rptsetId, rptName,
                                                    subReportKey, subObject.getInstName()));
            }
            catch (JRScheduleException e) {
               if (JDLog.isError(2))
                JDLog.error(2, e);
            }
        }
        return param;
    }

    /**
     * Gets the parameters values that do a drill down operation in CrossTab.
     * @param drillDownParam The parameters to do drill down operation in CrossTab.
     * @return The parameters value for the operation.
     */
    static Hashtable getCrossTabDrillParams(DesignService ds, Hashtable drillDownParam) {
        // Crosstab drill reads no drill column and no group; it only needs to confirm that the
        // clicked component sits inside a crosstab.
        DHTMLRptSheet rs = (DHTMLRptSheet) drillDownParam.get("rptsheet");
        String rptsetId = (String) drillDownParam.get("rptsetid");
        String rptName = (String) drillDownParam.get("rptname");
        String comInstName = (String) drillDownParam.get("inst_name");
        String dsId = (String) drillDownParam.get("dsid");
        
        JRObjectResult jrObjectResult = rs.getRstObj(dsId);
        
        JetRptObject component = getComponent(ds, rs, comInstName, dsId);

        int op = -1;
        // Searches from the clicked component for the enclosing component of type "CrossTab". op
        // becomes 40 only when that search returns a JetRptCTCrossTab; any other result gives
        // null.
        JetRptObject destComp = RptToolkit.getCrosstabLevelComponentBySubObject(
                component, new String[]{"CrossTab"});
        if (destComp != null && destComp instanceof JetRptCTCrossTab) {
            op = 40;
        }
        
        if (op == -1) {
            return null;
        }
        
        // Only the ids, value_info and an optional engine_keyword are sent; no comp_name or drill
        // source is included, unlike the general drill methods.
        Hashtable param = new Hashtable();
        param.put("op", String.valueOf(op));
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        
        param.put("value_info", jrObjectResult);
        String subReportKey = DToolkit.getSubReportKey(rs, dsId);
        if (subReportKey != null) {
            param.put("engine_keyword", subReportKey);
        }
        return param;

    }

    /**
     * Gets the parameters values that do a drill down operation in DrillPath.
     * @param drillDownParam The parameters to do drill down operation in DrillPath.
     * @return The parameters value for the operation.
     * @throws JDException DrillPath is no available.
     * @throws ConditionException DrillPath is no available.
     */
    static Hashtable getDrillPathNodeParams(DesignService ds, Hashtable drillDownParam) 
        throws JDException, ConditionException {
        // Both indexes arrive as strings. A missing or non-numeric value makes Integer.parseInt
        // throw a NumberFormatException, which is unchecked and so escapes this method alongside
        // the declared exceptions.
        DHTMLRptSheet rs = (DHTMLRptSheet) drillDownParam.get("rptsheet");
        String rptsetId = (String) drillDownParam.get("rptsetid");
        String rptName = (String) drillDownParam.get("rptname");
        int groupIndex = Integer.parseInt((String) drillDownParam.get("groupIndex"));
        int actionIndex = Integer.parseInt((String) drillDownParam.get("actionIndex"));
        // The sheet is updated with the chosen indexes before the component drill path is read
        // back. This call must stay ahead of rs.getCurrentDrillPath().
        rs.setGroupNodeIdx(new int[]{groupIndex, actionIndex});
        ComponentDrillPath componentDrillPath = rs.getCurrentDrillPath();
        // The group index picks a DrillPath inside the component's drill paths, and the action
        // index picks a node inside it; both must be in range for the current component.
        DrillPath drillPath = componentDrillPath.getDrillPath(groupIndex);
        DrillPathNode drillPathNode = drillPath.getNode(actionIndex);
        Hashtable param = new Hashtable();
        // The op code for a drill path step is fixed to 102, stored as a string.
        param.put("op", String.valueOf(102));
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("comp_name", componentDrillPath.getInstName());
        param.put("field_name", drillPathNode.getName());
        // as a normal drill down node
        if (drillPathNode.hasValue()) {
            param.put("value_info", drillPathNode.getFullValue());
        }
        param.put("group_name", drillPath.getGroupName());
        
        // The engine key comes from the sheet's last used engine key rather than from a dsid,
        // because this request carries no data stream id.
        String subReportKey = rs.getLastEngineKey();
        if (subReportKey != null) {
            //set the current engine keyword value
            param.put("engine_keyword", subReportKey);
        }
        return param;

    }

    /**
     * Gets the parameters value that do a move operation.
     * @param moveParams The parameters to do a move operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getMoveParams(Hashtable moveParams) {
        // Turns a drag on the page into a move: the two offsets are converted from screen pixels
        // and the component is named explicitly or through the template at dsid.
        DHTMLRptSheet rs = (DHTMLRptSheet) moveParams.get("rptsheet");
        Hashtable param = new Hashtable();
        String offsetX = transActualPixel(moveParams.get("offsetX"), rs);
        String offsetY = transActualPixel(moveParams.get("offsetY"), rs);
        String comName = (String) moveParams.get("com_inst_name");
        // An empty or missing com_inst_name falls back to the template component of the result
        // object at dsid, so one of the two must be present.
        if (comName == null || comName.equals("")) {
            comName = rs.getRstObj((String) moveParams.get("dsid")).getTemplate().getInstName();
        }
        
        param.put("rpt_set_id", moveParams.get("rptsetid"));
        param.put("rpt_name", moveParams.get("rptname"));
        // comp_name is wrapped in a one-element String array for this operation, as in
        // getResizeComParams, while most other builders pass a plain string.
        param.put("comp_name", new String[] {comName});
        putSubReportKey(moveParams, param);
        
        param.put("horizontal_size", offsetX);
        param.put("vertical_size", offsetY);
        // is_increase_container is a Boolean object, not a string, so the receiving operation may
        // let the enclosing container grow to fit the moved component.
        param.put("is_increase_container", new Boolean(true));
        
        return param;
    }
    
    /**
     * Gets the parameters values that do a remove operation.
     * @param removeParams The parameters to do a remove operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getRemoveParams(Hashtable removeParams) {
        // Remove uses the same naming fallback as move, from com_inst_name or else from the
        // template at dsid.
        DHTMLRptSheet rs = (DHTMLRptSheet) removeParams.get("rptsheet");
        Hashtable param = new Hashtable();
        String comName = (String) removeParams.get("com_inst_name");
        if (comName == null || comName.equals("")) {
            comName = rs.getRstObj((String) removeParams.get("dsid")).getTemplate().getInstName();
        }
        
        param.put("rpt_set_id", removeParams.get("rptsetid"));
        param.put("rpt_name", removeParams.get("rptname"));
        // Here comp_name is a plain string rather than an array.
        param.put("comp_name", comName);
        putSubReportKey(removeParams, param);
        
        // remove the drill path information of the removed component
        if (rs.hasDrillPath(comName))
            rs.clearDrillPath(comName);
        
        return param;
    }
    
    /**
     * Gets the parameters values that do a merge tabular operation.
     * @param mergeParams The parameters to do a merge tabular operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getMergeTabularParams(Hashtable mergeParams) {
        // The request's "cellid" must already be a String array, since it is cast directly; the
        // ids are passed on unchanged as cell_ids.
        Hashtable param = new Hashtable();
        String[] cellids = (String[]) mergeParams.get("cellid");
        param.put("rpt_set_id", mergeParams.get("rptsetid"));
        param.put("rpt_name", mergeParams.get("rptname"));
        param.put("comp_name", mergeParams.get("com_inst_name"));
        putSubReportKey(mergeParams, param);
        
        param.put("cell_ids", cellids);        
        return param;
    }
 
    /**
     * Gets the parameters values that do a split tabular operation.
     * @param splitParams The parameters to do a split tabular operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getSplitTabularParams(Hashtable splitParams) {
        // Split passes the cell id and the row and column counts exactly as received, as strings,
        // with no conversion.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", splitParams.get("rptsetid"));
        param.put("rpt_name", splitParams.get("rptname"));
        param.put("comp_name", splitParams.get("com_inst_name"));
        putSubReportKey(splitParams, param);
        
        param.put("cell_id", splitParams.get("cellid"));
        param.put("row_num", splitParams.get("rownum"));
        param.put("col_num", splitParams.get("colnum"));
        return param;
    }

    /**
     * Gets the parameters values that do resize component.
     * @param resizeParams The parameters to do resize component.
     * @return The parameters value for the operation.
     */
    public static Hashtable getResizeComParams(Hashtable resizeParams) {
        // The resized component is always taken from the template at dsid; com_inst_name is not
        // consulted here.
        DHTMLRptSheet rs = (DHTMLRptSheet) resizeParams.get("rptsheet");
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", resizeParams.get("rptsetid"));
        param.put("rpt_name", resizeParams.get("rptname"));
        String comName = rs.getRstObj((String) resizeParams.get("dsid")).getTemplate().getInstName();
        param.put("comp_name", new String[] { comName });

        putSubReportKey(resizeParams, param);
        
        // All four sizes go through transActualPixel. At 50% zoom with equal engine and default
        // resolution, a 120 px width becomes "240" in template units, since 120*100/50 is 240.
        String width = transActualPixel(resizeParams.get("width"), rs);
        String oritWidth = transActualPixel(resizeParams.get("oriWidth"), rs);
        String height = transActualPixel(resizeParams.get("height"), rs);
        String oritHeight = transActualPixel(resizeParams.get("oriHeight"), rs);
        
        param.put("horizontal_size", width);
        param.put("vertical_size", height);
        param.put("horizontal_old_size", oritWidth);
        param.put("vertical_old_size", oritHeight);
        param.put("is_increase_container", new Boolean(true));
        // The reference point is passed as the string "1"; together with is_increase_container it
        // travels to the resize operation untouched.
        param.put("reference_point", String.valueOf(1));
        return param;
    }
    
    /**
     * Gets the parameters values that do resize panel.
     * @param resizePanelParams The parameters to do resize panel.
     * @return The parameters value for the operation.
     */
    public static Hashtable getResizePanelParams(Hashtable resizePanelParams) {
        // Unlike the other builders, this one edits and returns the request table itself. "height"
        // is removed, parsed as an integer pixel count and converted to inches, and put back under
        // a new key, so the caller's table no longer holds the raw value.
        String height = String.valueOf(Unit.convertPixelToInch(Integer.parseInt((String) resizePanelParams.remove("height"))));
        String strDim = "Height";
        String horizontal = (String) resizePanelParams.get("isHorizontal");
        // Only the exact string "true" in isHorizontal switches the target key from "Height" to
        // "Width"; any other value or a missing key keeps "Height".
        if (horizontal != null && horizontal.equals("true")) {
            strDim = "Width";
        }
        // The value is a two-element array: the size in inches as a string, followed by the fixed
        // string "false".
        resizePanelParams.put(strDim, new String[]{height, "false"});
        return resizePanelParams;
    }
    
    /**
     * Gets the parameters values that do a resize cell operation.
     * @param resizeCellParams The parameters to do a resize cell operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getResizeCellParams(Hashtable resizeCellParams) {
        // The sheet is needed only to convert the new size; the component itself is named directly
        // by com_inst_name.
        DHTMLRptSheet rs = (DHTMLRptSheet) resizeCellParams.get("rptsheet");
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", resizeCellParams.get("rptsetid"));
        param.put("rpt_name", resizeCellParams.get("rptname"));
        param.put("comp_name", resizeCellParams.get("com_inst_name"));
        putSubReportKey(resizeCellParams, param);
        
        // column_index and row_index are each copied only if the request has them, so the same
        // builder serves a column resize, a row resize or both.
        if (resizeCellParams.containsKey("colIndex"))
            param.put("column_index", resizeCellParams.get("colIndex"));
        if (resizeCellParams.containsKey("rowIndex"))
            param.put("row_index", resizeCellParams.get("rowIndex"));

        param.put("is_increase_table", new Boolean(true));
        param.put("is_increase_container", new Boolean(true));
        // The new size is converted from screen pixels with the sheet's zoom and resolutions, and
        // the table and container are both allowed to grow.
        param.put("size", transActualPixel(resizeCellParams.get("size"), rs));
        return param;
    }
    
    /**
     * Gets the parameters values that do a pivot on crosstab operation.
     * @param pivotParams The parameters to do a pivot on crosstab operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getPivotOnCrossTabParams(Hashtable pivotParams) {
        // Pivot sends the single dimension name wrapped in a Vector, with depth and ifrow passed
        // through as strings.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", pivotParams.get("rptsetid"));
        param.put("rpt_name", pivotParams.get("rptname"));
        param.put("comp_name", pivotParams.get("com_inst_name"));
        putSubReportKey(pivotParams, param);
        
        Vector vecDimname = new Vector();
        // Vector.add accepts whatever the request holds, so a String array under "dimname" would
        // be stored as one element rather than spread out.
        vecDimname.add(pivotParams.get("dimname"));
        
        param.put("dimensions", vecDimname);
        param.put("position_index", pivotParams.get("depth"));
        param.put("if_row", pivotParams.get("ifrow"));
        return param;
    }
    
    /**
     * Gets the parameters values that do a change table column operation.
     * @param changeTableColParams The parameters to do a change table column operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getChangeTableColParams(Hashtable changeTableColParams) {
        // The column move indexes and the is_before flag are forwarded as received, without
        // parsing.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", changeTableColParams.get("rptsetid"));
        param.put("rpt_name", changeTableColParams.get("rptname"));
        param.put("comp_name", changeTableColParams.get("com_inst_name"));
        putSubReportKey(changeTableColParams, param);
        
        param.put("from_index", changeTableColParams.get("fromindex"));
        param.put("to_index", changeTableColParams.get("toindex"));
        param.put("is_before", changeTableColParams.get("is_before"));
        return param;
    }
    
    /**
     * Gets the parameters values that do a insert dimemsion on crosstab operation.
     * @param insertDimsParams The parameters to do a insert dimemsion on crosstab operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getInsertDimsOnCrossTabParams(Hashtable insertDimsParams) {
        // dimname may arrive as one string or as a String array, depending on how many values the
        // request carried.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", insertDimsParams.get("rptsetid"));
        param.put("rpt_name", insertDimsParams.get("rptname"));
        param.put("comp_name", insertDimsParams.get("com_inst_name"));
        putSubReportKey(insertDimsParams, param);
        
        String[] valus = null;
        // Both forms are normalized to a String array. Any other type, or a missing key, leaves
        // dimension_names null.
        if (insertDimsParams.get("dimname") instanceof String[]) {
            valus = (String[]) insertDimsParams.get("dimname");
        }
        else if (insertDimsParams.get("dimname") instanceof String) {
            valus = new String[1];
            valus[0] = (String) insertDimsParams.get("dimname");
        }
        param.put("dimension_names", valus);
        param.put("position_index", insertDimsParams.get("depth"));
        // The view instance name is unescaped before use, while the dimension names are passed as
        // received.
        param.put("dhtml_view", DHTMLUtil.unescape((String) insertDimsParams.get("dhtmlviewinstname")));
        param.put("if_row", insertDimsParams.get("ifrow"));
        return param;
    }
        
    /**
     * Gets the parameters values that do a insert table column operation.
     * @param insertTableColumnParams The parameters to do a insert table column operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getInsertTableColumnParams(Hashtable insertTableColumnParams) {
        // Inserting columns needs the target column index, the before/after flag and the field
        // names to place.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", insertTableColumnParams.get("rptsetid"));
        param.put("rpt_name", insertTableColumnParams.get("rptname"));
        param.put("comp_name", insertTableColumnParams.get("com_inst_name"));
        putSubReportKey(insertTableColumnParams, param);
        
        String[] valus = null;
        // When several field names arrive as an array, they are unescaped in place, so the
        // caller's array is changed as well.
        if (insertTableColumnParams.get("fieldname") instanceof String[]) {
            valus = (String[]) insertTableColumnParams.get("fieldname");
            for(int i = 0; i < valus.length; i++) {
                valus[i] = DHTMLUtil.unescape(valus[i]);
            }
        }
        else if (insertTableColumnParams.get("fieldname") instanceof String) {
            valus = new String[1];
            valus[0] = DHTMLUtil.unescape((String) insertTableColumnParams.get("fieldname"));
        }
        // dhtml_view is the unescaped view instance name; the field_names array may be null if
        // fieldname was missing or of another type.
        param.put("dhtml_view", DHTMLUtil.unescape((String) insertTableColumnParams.get("dhtmlviewinstname")));
        param.put("field_names", valus);
        param.put("column_index", insertTableColumnParams.get("colindex"));
        param.put("is_before", insertTableColumnParams.get("is_before"));
        return param;
    }
    
    /**
     * Gets the parameters values that do a replace column operation in a table.
     * @param replaceTableColumnParams The parameters to do a replace column operation in a table.
     * @return The parameters value for the operation.
     */
    public static Hashtable getReplaceTableColumnParams(Hashtable replaceTableColumnParams) {
        // Replace sends exactly one field: the unescaped fieldname and the colindex string naming
        // the column it replaces.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", replaceTableColumnParams.get("rptsetid"));
        param.put("rpt_name", replaceTableColumnParams.get("rptname"));
        param.put("comp_name", replaceTableColumnParams.get("com_inst_name"));
        putSubReportKey(replaceTableColumnParams, param);
        
        String field = DHTMLUtil.unescape((String) replaceTableColumnParams.get("fieldname"));
        String column = (String) replaceTableColumnParams.get("colindex");
        
        param.put("dhtml_view", DHTMLUtil.unescape((String) replaceTableColumnParams.get("dhtmlviewinstname")));
        param.put("column_index", column);
        param.put("field_name", field);
        
        return param;
    }
        
    /**
     * Gets the parameters values that do a remove column operation in a table.
     * @param removeTableColumnParams The parameters to do a remove column operation in a table.
     * @return The parameters value for the operation.
     */
    public static Hashtable getRemoveTableColumnParams(Hashtable removeTableColumnParams) {
        // Removing a column needs only the column index string besides the common ids.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", removeTableColumnParams.get("rptsetid"));
        param.put("rpt_name", removeTableColumnParams.get("rptname"));
        param.put("comp_name", removeTableColumnParams.get("com_inst_name"));
        putSubReportKey(removeTableColumnParams, param);
        
        param.put("column_index", removeTableColumnParams.get("colindex"));
        return param;
    }
    
    /**
     * Gets the parameters values that do a hide column operation in a table.
     * @param hidenTableColumnParams The parameters to do a hide column operation in a table.
     * @return The parameters value for the operation.
     */
    public static Hashtable getHidenTableColumnParams(Hashtable hidenTableColumnParams) {
        // Hiding expands a spanned header into each column it covers.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", hidenTableColumnParams.get("rptsetid"));
        param.put("rpt_name", hidenTableColumnParams.get("rptname"));
        param.put("comp_name", hidenTableColumnParams.get("com_inst_name"));
        putSubReportKey(hidenTableColumnParams, param);
        
        int colIndex = Integer.parseInt((String) hidenTableColumnParams.get("colindex"));
        int colspan = Integer.parseInt((String) hidenTableColumnParams.get("colspan"));
        // Example: colindex "3" with colspan "2" gives ["3","4"]. A colspan of 0 gives an empty
        // array, and a missing value throws NumberFormatException.
        String[] vecCols = new String[colspan];
        for(int i = 0; i < colspan; i++) {
            vecCols[i] = String.valueOf(colIndex + i);
        }
        param.put("column_index", vecCols);
        return param;
    }
    
    /**
     * Gets the parameters values that do a insert a group on table or crosstab.
     * @param ds DesignService.
     * @param insertGroupOnTabParams The parameters to do a insert a group on table or crosstab.
     * @return The parameters value for the operation.
     */
    public static Hashtable getInsertGroupOnTabParams(DesignService ds, Hashtable insertGroupOnTabParams) {
        // Inserting a group on a table or crosstab also makes sure the container's drill path is
        // loaded, since grouping changes what can be drilled.
        Hashtable param = new Hashtable();
        DHTMLRptSheet rs = (DHTMLRptSheet) insertGroupOnTabParams.get("rptsheet");
        String rptsetId = (String) insertGroupOnTabParams.get("rptsetid");
        String rptName = (String) insertGroupOnTabParams.get("rptname");
        String instName = (String) insertGroupOnTabParams.get("com_inst_name");
        
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("comp_name", instName);
        // putSubReportKey both stores engine_keyword and returns the key, which the drill path
        // lookup below needs too.
        String subReportKey = putSubReportKey(insertGroupOnTabParams, param);
        
        // tablegroupname must be present, since a null value fails the cast-and-equals check. An
        // empty string means no existing header was chosen, so header_name and if_up are left out.
        if(!((String)insertGroupOnTabParams.get("tablegroupname")).equals("")) {
            param.put("header_name", insertGroupOnTabParams.get("tablegroupname"));
            param.put("if_up", insertGroupOnTabParams.get("ifup"));
        }
        param.put("group_name", insertGroupOnTabParams.get("groupname"));
        // isVGH is forwarded as vertical_to_detail exactly as received.
        param.put("vertical_to_detail", insertGroupOnTabParams.get("isVGH"));
        param.put("dhtml_view", DHTMLUtil.unescape((String) insertGroupOnTabParams.get("dhtmlviewinstname")));
        // try to initialize DrillPath
        if (!rs.hasDrillPath(instName)) {
            try {
                rs.addDrillPath(instName,
                                ds.getDrillPathInfo(rptsetId, rptName,
                                                    subReportKey, instName));
            }
            catch (JRScheduleException ex) {
               if (JDLog.isError(2))
                JDLog.error(2, ex);
            }
        }
        return param;
    }

    /**
     * Gets the parameters values that do a pivot a table or crosstab by rows and columns.
     * @param insertGroupParams The parameters to do a pivot a table or crosstab by rows and columns.
     * @return The parameters value for the operation.
     */
    public static Hashtable getPivotTableGroupParams(DesignService ds, Hashtable insertGroupParams) {
        // Moving a group header up or down inside a table or crosstab is encoded as a direction
        // code plus source and target header names.
        Hashtable param = new Hashtable();
        DHTMLRptSheet rs = (DHTMLRptSheet) insertGroupParams.get("rptsheet");
        String rptsetId = (String) insertGroupParams.get("rptsetid");
        String rptName = (String) insertGroupParams.get("rptname");
        String instName = (String) insertGroupParams.get("com_inst_name");
        
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("comp_name", instName);
        String subReportKey = putSubReportKey(insertGroupParams, param);
        
        // ifup must be present; exactly "true" selects direction 97 and any other value selects
        // 96.
        if(((String)insertGroupParams.get("ifup")).equals("true")) {
            param.put("direction", String.valueOf(97));
        }
        else {
            param.put("direction", String.valueOf(96));
        }
        // srcInstName and tarInstName identify the two group headers whose order is swapped or
        // shifted.
        param.put("source_group_header_name", insertGroupParams.get("srcInstName"));
        param.put("destination_group_header_name", insertGroupParams.get("tarInstName"));
        // try to initialize DrillPath
        if (!rs.hasDrillPath(instName)) {
            try {
                rs.addDrillPath(instName,
                                ds.getDrillPathInfo(rptsetId, rptName,
                                                    subReportKey, instName));
            }
            catch (JRScheduleException ex) {
               if (JDLog.isError(2))
                JDLog.error(2, ex);
            }
        }
        return param;
    }
    
    /**
     * Gets the parameters values that do a insert a group on section.
     * @param ds DesignService.
     * @param insertGroupOnSectionParams The parameters to do a insert a group on section.
     * @return The parameters value for the operation.
     */
    public static Hashtable getInsertGroupOnSectionParams(DesignService ds, Hashtable insertGroupOnSectionParams) {
        // Section variant of group insert: it reads headername instead of tablegroupname and sends
        // no vertical_to_detail flag.
        Hashtable param = new Hashtable();
        DHTMLRptSheet rs = (DHTMLRptSheet) insertGroupOnSectionParams.get("rptsheet");
        String rptsetId = (String) insertGroupOnSectionParams.get("rptsetid");
        String rptName = (String) insertGroupOnSectionParams.get("rptname");
        String instName = (String) insertGroupOnSectionParams.get("com_inst_name");
        
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("comp_name", instName);
        String subReportKey = putSubReportKey(insertGroupOnSectionParams, param);
        
        // headername must be present. An empty value leaves out header_name and if_up, so the new
        // group has no reference header.
        if(!((String)insertGroupOnSectionParams.get("headername")).equals("")) {
            param.put("header_name", insertGroupOnSectionParams.get("headername"));
            param.put("if_up", insertGroupOnSectionParams.get("ifup"));
        }
        param.put("group_name", insertGroupOnSectionParams.get("groupname"));
        param.put("dhtml_view", DHTMLUtil.unescape((String) insertGroupOnSectionParams.get("dhtmlviewinstname")));
        // try to initialize DrillPath
        if (!rs.hasDrillPath(instName)) {
            try {
                rs.addDrillPath(instName,
                                ds.getDrillPathInfo(rptsetId, rptName,
                                                    subReportKey, instName));
            }
            catch (JRScheduleException ex) {
               if (JDLog.isError(2))
                JDLog.error(2, ex);
            }
        }
        return param;
    }
    
    /**
     * Gets the parameters values that do a insert measure/dimension operation outside the group.
     * @param ds DesignService.
     * @param insertDBFieldsParams The parameters to do a insert measure/dimension operation outside the group.
     * @return The parameters value for the operation.
     */
    public static Hashtable getInsertDBFieldsParams(DesignService ds, Hashtable insertDBFieldsParams) {
        // Builds an insert of data fields at a dropped position, and also tries to name the band
        // the fields land in as comp_title.
        DHTMLRptSheet rs = (DHTMLRptSheet) insertDBFieldsParams.get("rptsheet");
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", insertDBFieldsParams.get("rptsetid"));
        param.put("rpt_name", insertDBFieldsParams.get("rptname"));
        String comInstName = (String) insertDBFieldsParams.get("com_inst_name");
        param.put("comp_name", comInstName);
        
        String subReportKey = null;
        String dsId = (String) insertDBFieldsParams.get("dsid");
        // The engine key is derived inline, exactly as putSubReportKey would do, because the key
        // is needed again for the report lookup below.
        if(dsId != null) {
            subReportKey = DToolkit.getSubReportKey(rs, dsId);
            if (subReportKey != null) {
                param.put("engine_keyword", subReportKey);
            }
        }
        
        String[] valus = null;
        // fieldname is normalized to an array but not unescaped here, unlike
        // getInsertTableColumnParams.
        if (insertDBFieldsParams.get("fieldname") instanceof String[]) {
            valus = (String[]) insertDBFieldsParams.get("fieldname");
        }
        else if (insertDBFieldsParams.get("fieldname") instanceof String) {
            valus = new String[1];
            valus[0] = (String) insertDBFieldsParams.get("fieldname");
        }
        param.put("field_names", valus);
        param.put("dhtml_view", DHTMLUtil.unescape((String) insertDBFieldsParams.get("dhtmlviewinstname")));
        // position_x of Outside Position
        String offsetX = transActualPixel(insertDBFieldsParams.get("offsetx"), rs);
        // position_y of Outside Position
        String offsetY = transActualPixel(insertDBFieldsParams.get("offsety"), rs);
        
        // Both positions are converted screen pixels, stored as strings.
        param.put("position_x", offsetX);
        param.put("position_y", offsetY);
        
        // The report ids used for the template lookup come from the sheet, not from the request's
        // rptsetid and rptname.
        String rptSetID = rs.getRptSetId();
        String rptID = rs.getRptId();
        try {
            // The container is looked up in the report opened with the engine key, so subreport
            // containers resolve inside their own report.
            JetRptObject container = RptToolkit.getComponentByName(ds.getReport(rptSetID, rptID, subReportKey), comInstName);

            // For a detail panel, comp_title becomes the page header of the enclosing section
            // object, found through its page panels.
            if (container instanceof JetRptDetailPanel) {
                JetRptObject detail = RptToolkit.getCrosstabLevelComponentBySubObject(container, new String[] {"SectionObject"});
                if (detail != null) {
                    Vector vecComponents = detail.getChildren();
                    for (int i = 0; i < vecComponents.size(); i++) {
                        Object obj = vecComponents.get(i);
                        if (obj instanceof JetRptSectionPagePanel) {
                            JetRptSectionPagePanel page = (JetRptSectionPagePanel)obj;
                            Vector vecPageComponents = page.getChildren();
                            // Every page header found overwrites comp_title, so when several exist
                            // the last one visited is used.
                            for (int j = 0; j < vecPageComponents.size(); j ++) {
                                Object o = vecPageComponents.get(j);
                                if (o instanceof JetRptSectionPageHeader) {
                                    param.put("comp_title", ((JetRptSectionPageHeader) o).getInstName());
                                }
                            }
                        }
                    }
                }
            }
            // Group header and footer panels, and section header and footer, use their own
            // instance name as the title.
            if (container instanceof JetRptGroupFooterPanel  || container instanceof JetRptGroupHeaderPanel) {
                param.put("comp_title", container.getInstName());
            }
            
            if (container instanceof JetRptSectionHeader  || container instanceof JetRptSectionFooter) {
                param.put("comp_title", container.getInstName());
            }
            
            // A table cell gets a title only when its parent is a table group header or footer;
            // cells in other rows leave comp_title unset.
            if (container instanceof JetRptTableCell) {
                JetRptObject parent = (JetRptObject) container.getParent();
                if (parent instanceof JetRptTableGroupFooter || parent instanceof JetRptTableGroupHeader) {
                    param.put("comp_title", container.getInstName());
                }
            }
        } catch (JRScheduleException e) {
            // the component title is optional
        }
        
        return param;
    }

    /**
     * Gets the parameters values that do a remove database fields operation.
     * @param removeDBFieldsParams The parameters to do a remove database fields operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getRemoveDBFieldsParams(Hashtable removeDBFieldsParams) {
        // Removing fields sends the common ids plus the field names normalized to a String array.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", removeDBFieldsParams.get("rptsetid"));
        param.put("rpt_name", removeDBFieldsParams.get("rptname"));
        param.put("comp_name", removeDBFieldsParams.get("com_inst_name"));
        putSubReportKey(removeDBFieldsParams, param);
        
        String[] valus = null;
        // An array value is used as received and a single string is wrapped; no unescaping is
        // applied here.
        if (removeDBFieldsParams.get("fieldname") instanceof String[]) {
            valus = (String[]) removeDBFieldsParams.get("fieldname");
        }
        else if (removeDBFieldsParams.get("fieldname") instanceof String) {
            valus = new String[1];
            valus[0] = (String) removeDBFieldsParams.get("fieldname");
        }
        param.put("field_names", valus);
        return param;
    }
    
    /**
     * Gets the parameters values that do a insert measure on Crosstab.
     * @param insertMeasParams The parameters to do a insert measure on Crosstab.
     * @return The parameters value for the operation.
     */
    public static Hashtable getInsertMeasOnCrossTabParams(Hashtable insertMeasParams) {
        // Adding measures to a crosstab needs the insert position, the measure names and the view
        // instance name.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", insertMeasParams.get("rptsetid"));
        param.put("rpt_name", insertMeasParams.get("rptname"));
        param.put("comp_name", insertMeasParams.get("com_inst_name"));
        putSubReportKey(insertMeasParams, param);
        
        String[] valus = null;
        // As in getInsertTableColumnParams, an array of names is unescaped in place and a single
        // name is unescaped into a new one-element array.
        if (insertMeasParams.get("meaname") instanceof String[]) {
            valus = (String[]) insertMeasParams.get("meaname");
            for(int i = 0; i < valus.length; i++) {
                valus[i] = DHTMLUtil.unescape(valus[i]);
            }
        }
        else if (insertMeasParams.get("meaname") instanceof String) {
            valus = new String[1];
            valus[0] = DHTMLUtil.unescape((String) insertMeasParams.get("meaname"));
        }
        // The request's index string becomes position_index unchanged.
        param.put("position_index", insertMeasParams.get("index"));
        param.put("measure_name", valus);
        param.put("dhtml_view", DHTMLUtil.unescape((String) insertMeasParams.get("dhtmlviewinstname")));
        return param;
    }
    
    /**
     * Gets the parameters values that do a remove dimension on the CrossTab.
     * @param removeDimsOnCrossTabParams The parameters to do the remove dimension on CrossTab.
     * @return The parameters value for the operation.
     */
    public static Hashtable getRemoveDimsOnCrossTabParams(Hashtable removeDimsOnCrossTabParams) {
        // Removing dimensions uses the same String or String array normalization as inserting
        // them, plus the ifrow side flag.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", removeDimsOnCrossTabParams.get("rptsetid"));
        param.put("rpt_name", removeDimsOnCrossTabParams.get("rptname"));
        param.put("comp_name", removeDimsOnCrossTabParams.get("com_inst_name"));
        putSubReportKey(removeDimsOnCrossTabParams, param);
        
        String[] valus = null;
        if (removeDimsOnCrossTabParams.get("dimname") instanceof String[]) {
            valus = (String[]) removeDimsOnCrossTabParams.get("dimname");
        }
        else if (removeDimsOnCrossTabParams.get("dimname") instanceof String) {
            valus = new String[1];
            valus[0] = (String) removeDimsOnCrossTabParams.get("dimname");
        }
        param.put("dimension_names", valus);
        param.put("if_row", removeDimsOnCrossTabParams.get("ifrow"));
        return param;

    }
    
    /**
     * Gets the parameters values that do a remove group on table or CrossTab.
     * @param removeGroupOnTableParams The group on Table/Crosstab/Section.
     * @return The parameters value for the operation.
     */
    public static Hashtable getRemoveGroupOnTableParams(DesignService ds, Hashtable removeGroupOnTableParams) {
        // Removing a group on a table or crosstab names the group header through panel_inst_name
        // and loads the container's drill path if needed.
        Hashtable param = new Hashtable();
        DHTMLRptSheet rs = (DHTMLRptSheet) removeGroupOnTableParams.get("rptsheet");
        String rptsetId = (String) removeGroupOnTableParams.get("rptsetid");
        String rptName = (String) removeGroupOnTableParams.get("rptname");
        String instName = (String) removeGroupOnTableParams.get("com_inst_name");
        
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("comp_name", instName);
        String subReportKey = putSubReportKey(removeGroupOnTableParams, param);

        // panel_inst_name is forwarded as header_name, so the group is identified by its header
        // panel.
        param.put("header_name", removeGroupOnTableParams.get("panel_inst_name"));
        // try to initialize DrillPath
        if (!rs.hasDrillPath(instName)) {
            try {
                rs.addDrillPath(instName,
                                ds.getDrillPathInfo(rptsetId, rptName,
                                                    subReportKey, instName));
            }
            catch (JRScheduleException ex) {
               if (JDLog.isError(2))
                JDLog.error(2, ex);
            }
        }
        return param;
    }
    
    /**
     * Gets the parameters values that do a remove group on Section.
     * @param removeGroupOnSectionParams The parameters to do a remove group on Section.
     * @return The parameters value for the operation.
     */
    public static Hashtable getRemoveGroupOnSectionParams(DesignService ds, Hashtable removeGroupOnSectionParams) {
        // Section variant of group removal; it additionally sends if_remove_children as "false".
        Hashtable param = new Hashtable();
        DHTMLRptSheet rs = (DHTMLRptSheet) removeGroupOnSectionParams.get("rptsheet");
        String rptsetId = (String) removeGroupOnSectionParams.get("rptsetid");
        String rptName = (String) removeGroupOnSectionParams.get("rptname");
        String instName = (String) removeGroupOnSectionParams.get("com_inst_name");
        
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("comp_name", instName);
        String subReportKey = putSubReportKey(removeGroupOnSectionParams, param);

        param.put("header_name", removeGroupOnSectionParams.get("panel_inst_name"));
        // The fixed "false" is sent for every section group removal made through this builder.
        param.put("if_remove_children", "false");
        // try to initialize DrillPath
        if (!rs.hasDrillPath(instName)) {
            try {
                rs.addDrillPath(instName,
                                ds.getDrillPathInfo(rptsetId, rptName,
                                                    subReportKey, instName));
            }
            catch (JRScheduleException ex) {
               if (JDLog.isError(2))
                JDLog.error(2, ex);
            }
        }
        return param;
    }
    
    /**
     * Gets the parameters values that do a remove measure on CrossTab.
     * @param removeMeasOnCrossTabParams The parameters to do a remove measure on CrossTab.
     * @return The parameters value for the operation.
     */
    public static Hashtable getRemoveMeasOnCrossTabParams(Hashtable removeMeasOnCrossTabParams) {
        // Removing measures sends the names normalized to a String array without unescaping,
        // unlike the insert builder.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", removeMeasOnCrossTabParams.get("rptsetid"));
        param.put("rpt_name", removeMeasOnCrossTabParams.get("rptname"));
        param.put("comp_name", removeMeasOnCrossTabParams.get("com_inst_name"));
        putSubReportKey(removeMeasOnCrossTabParams, param);
        
        String[] valus = null;
        if (removeMeasOnCrossTabParams.get("meaname") instanceof String[]) {
            valus = (String[]) removeMeasOnCrossTabParams.get("meaname");
        }
        else if (removeMeasOnCrossTabParams.get("meaname") instanceof String) {
            valus = new String[1];
            valus[0] = (String) removeMeasOnCrossTabParams.get("meaname");
        }
        param.put("measure_name", valus);
        return param;
    }
    
    /**
     * Gets the parameters values that do a browse report(Navigator).
     * @param navparams The parameters to do a browse report(Navigator).
     * @return The parameters value for the operation.
     */
    public static Hashtable getNavigatorParams(Hashtable navparams) {
        // partnumber must be present, or parseInt throws. The value -1 is replaced by
        // Integer.MAX_VALUE before it is sent, so an index past any real part is requested instead
        // of a negative one.
        Hashtable param = new Hashtable();
        int value = Integer.parseInt((String) navparams.get("partnumber"));
        if (value == -1) {
            value = Integer.MAX_VALUE;
        }
        param.put("rpt_set_id", navparams.get("rptsetid"));
        param.put("rpt_name", navparams.get("rptname"));
        param.put("comp_name", navparams.get("com_inst_name"));
        // No engine_keyword is added here, so navigation always targets the report named by
        // rptsetid and rptname.
        param.put("value", String.valueOf(value));
        return param;
    }
    
    /**
     * Gets the parameters values that do a rotate crosstab operation.
     * @param rotateParams The parameters to do a rotate crosstab operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getRotateCrossTabParams(Hashtable rotateParams) {
        // Rotating a crosstab needs only the component and the optional engine key; the operation
        // itself carries the rest.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", rotateParams.get("rptsetid"));
        param.put("rpt_name", rotateParams.get("rptname"));
        param.put("comp_name", rotateParams.get("com_inst_name"));
        putSubReportKey(rotateParams, param);
        
        return param;
    }
    
    /**
     * Gets the parameters values that do a rotate table operation.
     * @param rotateParams The parameters to do a rotate table operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getRotateTableParams(Hashtable rotateParams) {
        // Rotating a table builds the same four keys as the crosstab rotation.
        Hashtable param = new Hashtable();
        param.put("rpt_set_id", rotateParams.get("rptsetid"));
        param.put("rpt_name", rotateParams.get("rptname"));
        param.put("comp_name", rotateParams.get("com_inst_name"));
        putSubReportKey(rotateParams, param);
        
        return param;
    }
    
    /**
     * Gets the parameters values that do a filter operation.
     * @param doFilterParams The parameters to do a filter operation.
     * @return The parameters value for the operation.
     */
    public static Hashtable getDoFilterParams(DesignService ds, Hashtable doFilterParams) 
        throws Exception {
        // the filter condition parameters.
        Object column = doFilterParams.get(DHTMLConstant.URI_COLUMN);
        // Each of these may be a single string or a String array; the array form means several
        // conditions combined by the matching logic entries.
        Object operate = doFilterParams.get(DHTMLConstant.URI_OPERATE);
        Object value = doFilterParams.get(DHTMLConstant.URI_VALUE);
        Object isInput = doFilterParams.get(DHTMLConstant.URI_IS_INPUT);
        Object logic = doFilterParams.get(DHTMLConstant.URI_LOGIC);
        
        // The component name is unescaped once here and used for the dataset lookup and for
        // comp_name.
        String component = DHTMLUtil.unescape((String) doFilterParams.get(DHTMLConstant.URI_COMPONENT));
        String filterclear = (String) doFilterParams.get(DHTMLConstant.URI_FILTERCLEAR);
        IExpression filterExpression = null;
        // for subreport
        String sessionId = (String) doFilterParams.get("sessionid");
        String rptsetId = (String) doFilterParams.get("rptsetid");
        String rptName = (String) doFilterParams.get("rptname");
        String dsid = (String) doFilterParams.get("dsid");
        String subReportKey = (String) doFilterParams.get(DHTMLConstant.URI_SUBREPORTKEY);
        String datasetId = null;
        // window or panel
        boolean isContextFilter = false;
        // A dsid means the filter came from a component on the page, so its engine key is derived
        // from the sheet and the filter is applied as a context filter. Otherwise the request's
        // own subreport key is used.
        if (dsid != null) {
            subReportKey = DToolkit.getSubReportKey((DHTMLRptSheet) doFilterParams.get("rptsheet"), dsid);
            isContextFilter = true;
        }
        else {
            // The FILTER_MAIN_REPORT_KEY marker stands for the main report and is turned into a
            // null key, so no engine_keyword is sent.
            if (subReportKey != null && subReportKey.equals(DHTMLConstant.FILTER_MAIN_REPORT_KEY)) {
                subReportKey = null;
            }
        }
        Hashtable params = null;
        // check the filter condition whether is on dataset.
        String isDataset = (String) doFilterParams.get(DHTMLConstant.URI_ISDATASET);
        // When isDataset is "true", the component name is itself the dataset id; otherwise the
        // dataset is looked up from the component.
        if (isDataset != null && isDataset.equals("true")) {
            datasetId = component;
        }
        else {
            datasetId = RptToolkit.getDatasetIdByComName(ds, rptsetId, rptName, subReportKey, component);
        }
        // The base table is built before the filter expression, so a request that yields no
        // expression still returns ids and names.
        params = new Hashtable();
        params.put("rpt_set_id", rptsetId);
        params.put("rpt_name", rptName);
        params.put("comp_name", component);
        if (subReportKey != null && subReportKey != null) {
            params.put("engine_keyword", subReportKey);
        }
        // Clearing needs filterclear "true", a component and a single string column; it replaces
        // any condition parsing with a clear on that column.
        if (filterclear != null && filterclear.equals("true") && 
            component != null && column != null && column instanceof String) {
            filterExpression = RptToolkit.filterClearByCol(ds, sessionId, rptsetId, rptName, 
                                                           subReportKey, component, 
                                                           (String) DHTMLUtil.unescape((String) column));
        }
        else {
            // check the parameters whether is on right.
            boolean isErrorParam = false;
            // multi-condition or not.
            boolean isMulti = false;
            // A condition needs all four parts. A string column selects a single condition and a
            // String array selects several.
            if ((column != null) && (operate != null) && (value != null) && (logic != null)) {
                if (column instanceof String) {
                    isMulti = false;
                }
                else if (column instanceof String[]) {
                    isMulti = true;
                }
            }
            else {
                // If any of the four parts is missing, no expression is built, and the returned
                // table simply lacks filter_expression.
                isErrorParam = true;
            }
            if (isErrorParam) {
                filterExpression = null;
            }
            else {
                // fill in the comparison value.
                if (isMulti) {
                    // means it is multi filter conditions.
                    String[] valueArray = (String[]) value;
                    // inputArray may be null, in which case every typed value is treated as not
                    // coming from a free input box.
                    String[] inputArray = (String[]) isInput;
                    Object[] valuesArray = new Object[valueArray.length];
                    for (int i = 0; i < valueArray.length; i++) {
                        // An entry equal to ISVALUELIST means its real values were sent under
                        // indexed keys, such as URI_VALUE plus the index. Those keys are removed
                        // from the request as they are consumed.
                        if (DHTMLConstant.ISVALUELIST.equals(valueArray[i])) {
                            // use the value in the URI.
                            Object tmpValue = doFilterParams.remove(DHTMLConstant.URI_VALUE + i);
                            Object tmpIsInput = doFilterParams.remove(DHTMLConstant.URI_IS_INPUT + i);
                            // One listed value gives a converted string; several give an array
                            // converted element by element, each with its own is-input flag.
                            if (tmpValue instanceof String) {
                                // means it is only one value.
                                boolean isinput = tmpIsInput == null ? false : 
                                    ((String)tmpIsInput).equals("true")? true : false;
                                tmpValue = DHTMLUtil.get_filter_StringValue_fromeUI((String) tmpValue, isinput);
                            }
                            else if (tmpValue instanceof String[]) {
                                // means it is several values.
                                String[] tValuesArray =  (String[])tmpValue;
                                for (int j = 0; j < tValuesArray.length; j ++) {
                                    // When several values were sent, the matching is-input entries
                                    // must also be an array of at least the same length, indexed
                                    // the same way.
                                    boolean isinput =  tmpIsInput == null ? false :
                                        ((String[]) tmpIsInput)[j].equals("true")? true : false;
                                    tValuesArray[j] = DHTMLUtil.get_filter_StringValue_fromeUI(tValuesArray[j], isinput);
                                }
                                tmpValue = tValuesArray;
                            }
                            valuesArray[i] = tmpValue;
                        }
                        else {
                            // use the input value.
                            boolean isinput =  inputArray == null ? false : inputArray[i].equals("true")? true : false;                        
                            // A typed value goes through the same conversion, using the is-input
                            // flag at the same position; only the exact string "true" counts as
                            // input.
                            valuesArray[i] = DHTMLUtil.get_filter_StringValue_fromeUI(valueArray[i], isinput);
                        }
                    }
                    // Column names are unescaped in place, and each is tagged "formula" or
                    // "dbfiled" according to ds.isFormula on the resolved dataset.
                    String[] columnArray = (String[]) column;
                    String[] columnType = new String[columnArray.length];
                    for (int j = 0; j < columnArray.length; j ++) {
                        columnArray[j] = DHTMLUtil.unescape(columnArray[j]);
                        if (ds.isFormula(rptsetId, datasetId, columnArray[j]))
                            columnType[j] = "formula";
                        else
                            columnType[j] = "dbfiled";                        
                    }
                    
                    // Context filters are registered through FilterLogic against the session and
                    // component; otherwise a standalone expression is built from the same arrays.
                    if (isContextFilter) {
                        filterExpression = FilterLogic.addContextFilter(
                                sessionId, rptsetId, rptName, subReportKey, component,
                                columnArray, (String[]) operate, valuesArray, 
                                (String[]) logic, columnType);
                    }
                    else {
                        filterExpression = FilterLogic.getFilterIExpression(
                                columnArray, (String[]) operate, valuesArray, 
                                (String[]) logic, columnType);
                    }
                }
                else {
                    // maybe it is there is value list need to initialize.
                    if (DHTMLConstant.ISVALUELIST.equals(value)) {
                        // if the value is already in the URI.
                        Object tmpValue = doFilterParams.remove(DHTMLConstant.URI_VALUE + "0");
                        // The single-condition value list uses the fixed suffix "0" and removes
                        // both keys from the request.
                        Object tmpIsInput = doFilterParams.remove(DHTMLConstant.URI_IS_INPUT + "0");
                        if (tmpValue instanceof String) {
                            // means it is only a value.
                            boolean isinput = tmpIsInput == null ? false : 
                                ((String)tmpIsInput).equals("true")? true : false;
                            tmpValue = DHTMLUtil.get_filter_StringValue_fromeUI((String) tmpValue, isinput);
                            // After this branch, value is a String array for value lists but a
                            // plain String for typed input; both are wrapped in a one-element
                            // Object array below.
                            value = new String[]{(String) tmpValue};
                        }
                        else if (tmpValue instanceof String[]) {
                            // means it is several values.
                            String[] tValuesArray =  (String[])tmpValue;
                            String[] tIsInputArray =  (String[]) tmpIsInput;
                            for (int j = 0; j < tValuesArray.length; j ++) {
                                boolean isinput = tIsInputArray == null ? false :
                                    tIsInputArray[j].equals("true")? true : false;
                                tValuesArray[j] = DHTMLUtil.get_filter_StringValue_fromeUI(tValuesArray[j], isinput);
                            }
                            value = tValuesArray;
                        }
                    }
                    else {
                        // the value is user's input.
                        boolean isinput =  isInput == null ? false : 
                            ((String)isInput).equals("true")? true : false;  
                        value = DHTMLUtil.get_filter_StringValue_fromeUI((String) value, isinput);
                    }
                    // The single column gets the same formula-or-field tagging as the
                    // multi-condition case.
                    String columnName = DHTMLUtil.unescape((String) column);
                    String columnTypeName;
                    if (ds.isFormula(rptsetId, datasetId, columnName))
                        columnTypeName = "formula";
                    else
                        columnTypeName = "dbfiled";

                    if (isContextFilter) {
                        filterExpression = FilterLogic.addContextFilter(
                                sessionId, rptsetId, rptName, subReportKey, component, 
                                new String[]{columnName}, new String[]{(String) operate}, new Object[]{value}, 
                                new String[]{(String) logic}, new String[]{columnTypeName});
                    }
                    else {
                        filterExpression = FilterLogic.getFilterIExpression(
                                new String[]{columnName}, new String[]{(String) operate}, new Object[]{value}, 
                                new String[]{(String) logic}, new String[]{columnTypeName});
                    }
                }
            }
        }

        // filter_expression is added only when one was built, so missing or incomplete conditions
        // leave it out.
        if (null != filterExpression) {
            params.put("filter_expression", filterExpression);
        }
        return params;
    }
    
    /**
     * Build the parameters to perform sort operation.
     * @param ds The DesignService to generate the sort conditions if it don't provide.
     * @param doSortParams The parameters to perform sort operation.
     * @param sessionId the session id for the current user's report set.
     * @param rptsetId the report set id.
     * @param rptName the report name.
     * @param subReportKey the sub report key.
     * @return the parameters value for the operation.
     * @throws Exception
     */
    public static Object[] buildDoSortParams(DesignService ds, Hashtable doSortParams, 
            String sessionId, String rptsetId, String rptName, String subReportKey) 
        throws Exception {
        
        // column and order may each be a String or a String array, depending on whether a header
        // click or the sort preference page sent the request.
        Object column = doSortParams.get(DHTMLConstant.URI_COLUMN);
        String component = DHTMLUtil.unescape((String) doSortParams.get(DHTMLConstant.URI_COMPONENT));
        Object order = doSortParams.get(DHTMLConstant.URI_ORDER);
        
        String[] columnName = null;
        String[] orderName = null;
        
        // if there isn't sort condition in the webUI, then call the SOAP to get the sort condition.
        if (column != null) {
            // Get the Array sort conditions.
            if (column instanceof String) {
                // A single column always yields one-element arrays for names and orders.
                columnName = new String[1];
                orderName = new String[1];
                
                // get the sort condition if it is click on column header of table or crosstab.
                if (order == null) {
                    // find control compoent by the component.
                    RptToolkit.getCrosstabLevelComponentBySubObject(RptToolkit.getComponentByName(
                                ds.getReportSetById(rptsetId).getReport(rptName), component), 
                                new String[] {"CrossTab", "Chart", "NewTable", "GroupPanel", "SectionObject"});
                    // Each row of the returned conditions holds a column name at index 0 and its
                    // current order at index 1.
                    String[][] sortCon = 
                        RptToolkit.getSortConditions(ds, sessionId, rptsetId, rptName, subReportKey, component);

                    // loop all the sort condition.
                    if (sortCon != null) {
                        // A click toggles the column's order. Example: if sortCon holds {"Sales",
                        // DESCENDING} and the click is on "Sales", the order becomes ASCENDING;
                        // any other existing order becomes DESCENDING. Only the first matching row
                        // counts.
                        for (int i=0; i < sortCon.length; i++) {
                            if (sortCon[i][0].equals(column)) {
                                if (sortCon[i][1].equalsIgnoreCase(DHTMLConstant.DESCENDING))
                                    order = DHTMLConstant.ASCENDING;
                                else
                                    order = DHTMLConstant.DESCENDING;
                                break;
                            }
                        }
                    }
                    // A column with no current sort condition is sorted ascending on its first
                    // click.
                    if (order == null)
                        order = DHTMLConstant.ASCENDING;
                }
                //set column name and order
                columnName[0] = (String) column;
                orderName[0] = (String) order;
            }
            else if (column instanceof String[]){
                /* get the sort condition if it is the sort preference page in web UI.
                 * It will not provide the default value if there is order value */
                if (order != null) {
                    // An array of columns is used only when an order array came with it. Otherwise
                    // both name and order stay null, and the returned array carries two nulls
                    // after the component.
                    columnName = (String[]) column;
                    orderName = (String[]) order;
                }
            }
        }
        // Column names are unescaped in place just before returning; for the array form, this
        // changes the caller's array too.
        if (columnName != null) {
            for (int i=0; i < columnName.length; i++) {
                columnName[i] = DHTMLUtil.unescape(columnName[i]);
            }
        }
        
        // the sort parameters are the component, the column names and the orders.
        return new Object[]{component, columnName, orderName};
    }
    
    
    /**
     * translate the actual pixel positions in a template to the logic positions in the RPTTemplateDesigner.
     * @param value actual pixels.
     * @return String logic pixels.
     */
    public static String transActualPixel(Object value, DHTMLRptSheet rs) {
        // The value must be a String holding an integer; anything else fails the cast or the
        // parse.
        int curpixel = Integer.parseInt((String) value);
        
        // The result is curpixel * 100 * engineRes / (zoom * defResolution) in int arithmetic,
        // truncating toward zero. Example: 50 px at zoom 100 with engineRes and defResolution both
        // 96 gives 50, and at zoom 200 gives 25.
        return String.valueOf(curpixel * 100 * rs.getEngineRes() / (rs.getZoom() * rs.getDefResolution()));
    }

    /**
     * Get the parameter Hashtable for browse action. 
     * @param browseActionParam the request parameters.
     * @param isToDetail whether the action goes to the section object instead of browsing the group.
     * @return the parameter Hashtable for browse action.
     */
    public static Hashtable getBrowseActionParameter(DesignService ds, Hashtable browseActionParam, boolean isToDetail) {
        // Builds the table for group browsing, going to a part of a group, or moving to the detail
        // level for the clicked result object.
        DHTMLRptSheet rs = (DHTMLRptSheet) browseActionParam.get("rptsheet");
        String dsid = (String) browseActionParam.get("dsid");

        JRObjectResult jrObjectResult = rs.getRstObj(dsid);
        // Area results follow their own path, which finds the controlling group through the area
        // link instead of the section tree.
        if (jrObjectResult != null && jrObjectResult instanceof DSArea) {
            return getAreaBrowseActionParameter(ds, browseActionParam, isToDetail);
        }
        
        Hashtable param = new Hashtable();
        String rptsetId = (String) browseActionParam.get("rptsetid");
        String rptName = (String) browseActionParam.get("rptname");
        String gotoValue = (String) browseActionParam.get("param");
        
        DSSection dsSection = null;
        // For a subreport result, the section is its first child, and only if that child is a
        // DSSection. An empty child list makes firstElement throw.
        if (jrObjectResult instanceof DSSubReport) {
            Object obj = ((DSSubReport) jrObjectResult).getChildren().firstElement();
            if (obj instanceof DSSection) {
                dsSection = (DSSection) obj;
            }
        }
        else {
            dsSection = jrObjectResult.getSection();
        }
        
        // Two searches start from the section's template: the nearest group panel or section
        // object controls the browse, and the nearest section object owns the browse and drill
        // state.
        JetRptObject subObject = (JetRptObject) dsSection.getTemplate();
        JetRptObject goToPartControlComp = RptToolkit.getCrosstabLevelComponentBySubObject(subObject, new String[] {"GroupPanel", "SectionObject"});
        JetRptObject sectionObjectComp = RptToolkit.getCrosstabLevelComponentBySubObject(subObject, new String[] {"SectionObject"});
        
        // If no group panel or section object is found for control, the section object is used
        // instead.
        JetRptObject component = goToPartControlComp;
        if (component == null) {
            component = sectionObjectComp;
        }
        String subReportKey = DToolkit.getSubReportKey(rs, dsid);
        if (subReportKey != null) {
            param.put("engine_keyword", subReportKey);
        }
        
        // Browsing updates the sheet's browse state before computing the target. The two state
        // calls must precede rs.getBrowseNode(name, index), which reads that state back.
        if (!isToDetail) {
            rs.removeBrowseNode(sectionObjectComp.getInstName(), dsSection.getGroupTreeIDX());
            rs.loadBrowseInfo(subReportKey, dsSection, dsSection.getGroupTreeIDX());
            // A "param" value gives an explicit browse target; without it, the target is computed
            // from the section's own group path.
            BrowseActionInfo browseActionInfo = getDescendingBrowseInfo(gotoValue);
            if (browseActionInfo == null) {
                // go to last item in the group
                browseActionInfo = getAscendingBrowseInfo(rs, sectionObjectComp.getInstName(), dsSection, dsSection.getGroupTreeIDX());
            }
            BrowseInfoNode bInfoNode = rs.getBrowseNode(sectionObjectComp.getInstName(), dsSection.getGroupTreeIDX());
            // The sheet turns the browse node and the target into group indexes and values. The
            // last value becomes gotoValue, shown as "NULL" for a null value and otherwise
            // formatted with the sheet's encoding.
            int groupIndex[] = rs.groupIndexes(bInfoNode, browseActionInfo);
            DbValue[] dbValues = rs.valuesOf(bInfoNode, browseActionInfo);
            param.put("group_index", groupIndex);
            param.put("value", dbValues);
            DbValue value = dbValues[dbValues.length - 1];
            param.put("gotoValue", value.isNull()? "NULL" : DataTools.parseValueToString(value, rs.encoding));
        }
        else if (rs.isGoToDetailMode()) {
            component = sectionObjectComp;
            rptsetId = rs.getRptSet().getMainRptSetId();
        }
        else {
            component = sectionObjectComp;
        }
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        // comp_name is the controlling component for browsing and the section object for detail
        // moves.
        param.put("comp_name", component.getInstName());
        // try to initialize DrillPath
        if (!rs.hasDrillPath(sectionObjectComp.getInstName())) {
            try {
                rs.addDrillPath(sectionObjectComp.getInstName(),
                                ds.getDrillPathInfo(rptsetId, rptName, 
                                                    subReportKey, sectionObjectComp.getInstName()));
            }
            catch (JRScheduleException ex) {
               if (JDLog.isError(2))
                JDLog.error(2, ex);
            }
        }
        
        // Only ops 101 to 104 get the prompt parameter properties and the group tree index; any
        // other op, including -1, leaves them out.
        switch (getOP(browseActionParam)) {
            case 101:
            case 102:
            case 103:
            case 104:
                Properties prop = null;
                // get prompt parameter if it has
                Communicator comm = ds.getCommunicator(rptsetId, rptName);
                // Properties are read only through a JCommunicator; other communicator types leave
                // prop null and the key is omitted.
                if (comm instanceof JCommunicator) {
                    prop = ((JCommunicator) comm).getParameterInfoProperties(jrObjectResult);
                }
                // The group tree index is sent as a string taken from the resolved section.
                param.put("group_tree_index", String.valueOf(dsSection.getGroupTreeIDX()));
                if (null != prop) {
                    param.put("properties", prop);
                }
                break;
        }
        return param;
    }
    
    /**
     * Get the parameter Hashtable for browse action in DSArea. 
     * @param browseActionParam the request parameters.
     * @param isToDetail whether the action goes to the section object instead of browsing the group.
     * @return the parameter Hashtable for browse action.
     */
    public static Hashtable getAreaBrowseActionParameter(DesignService ds, Hashtable browseActionParam, boolean isToDetail) {
        
        // Area variant of the browse builder: the section comes from the result object directly,
        // and the controlling group comes from the area link.
        Hashtable param = new Hashtable();

        DHTMLRptSheet rs = (DHTMLRptSheet) browseActionParam.get("rptsheet");
        String rptsetId = (String) browseActionParam.get("rptsetid");
        String rptName = (String) browseActionParam.get("rptname");
        String dsid = (String) browseActionParam.get("dsid");
        String gotoValue = (String) browseActionParam.get("param");
        
        JRObjectResult jrObjectResult = rs.getRstObj(dsid);
        DSSection dsSection = jrObjectResult.getSection();
        // The group tree index is read once and reused for the browse node, the ascending target
        // and the returned group_tree_index.
        int groupTreeIndex = dsSection.getGroupTreeIDX();
     
        JetRptObject subObject = ((JetRptObject) jrObjectResult.getTemplate());
        // RptToolkit.getGroupByAreaLink finds the group tied to this area; when it returns null,
        // the section object controls instead.
        JetRptObject goToPartControlComp = RptToolkit.getGroupByAreaLink(subObject);
        JetRptObject sectionObjectComp = RptToolkit.getCrosstabLevelComponentBySubObject(subObject, new String[] {"SectionObject"});
        
        JetRptObject component = goToPartControlComp;
        if (component == null) {
            component = sectionObjectComp;
        }
        
        String subReportKey = DToolkit.getSubReportKey(rs, dsid);
        if (subReportKey != null) {
            param.put("engine_keyword", subReportKey);
        }
        
        if (!isToDetail) {
            // The sheet's browse node for this section is dropped and reloaded from the engine
            // before any target is computed, matching the order used in getBrowseActionParameter.
            rs.removeBrowseNode(sectionObjectComp.getInstName(), groupTreeIndex);
            rs.loadBrowseInfo(subReportKey, dsSection, groupTreeIndex);
            BrowseActionInfo browseActionInfo = null;
            if (browseActionInfo == null) {
                // go to last item in the group
                browseActionInfo = getAscendingBrowseInfo(rs, sectionObjectComp.getInstName(), jrObjectResult, groupTreeIndex);
            }
            BrowseInfoNode bInfoNode = rs.getBrowseNode(sectionObjectComp.getInstName(), groupTreeIndex);
            int groupIndex[] = rs.groupIndexes(bInfoNode, browseActionInfo);
            DbValue[] dbValues = rs.valuesOf(bInfoNode, browseActionInfo);
            param.put("group_index", groupIndex);
            param.put("value", dbValues);
            DbValue value = dbValues[dbValues.length - 1];
            param.put("gotoValue", value.isNull()? "NULL" : DataTools.parseValueToString(value, rs.encoding));
        }
        else if (rs.isGoToDetailMode()) {
            component = sectionObjectComp;
            rptsetId = rs.getRptSet().getMainRptSetId();
        }
        else {
            component = sectionObjectComp;
        }
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("comp_name", component.getInstName());
        // try to initialize DrillPath
        if (!rs.hasDrillPath(sectionObjectComp.getInstName())) {
            try {
                rs.addDrillPath(sectionObjectComp.getInstName(),
                                ds.getDrillPathInfo(rptsetId, rptName, 
                                                    subReportKey, sectionObjectComp.getInstName()));
            }
            catch (JRScheduleException ex) {
               if (JDLog.isError(2))
                JDLog.error(2, ex);
            }
        }
        
        // Unlike the section variant, prompt properties and group_tree_index are added for every
        // op, not only for ops 101 to 104.
        Properties prop = null;
        // get prompt parameter if it has
        Communicator comm = ds.getCommunicator(rptsetId, rptName);
        if (comm instanceof JCommunicator) {
            prop = ((JCommunicator) comm).getParameterInfoProperties(jrObjectResult);
        }
        param.put("group_tree_index", String.valueOf(groupTreeIndex));
        if (null != prop) {
            param.put("properties", prop);
        }
        
        return param;
    }

    private static BrowseActionInfo getAscendingBrowseInfo(DHTMLRptSheet rs, String componentName, JRObjectResult obj, int groupTreeIndex) {
        // groupType is the group index held by the first child browse node, or 0 when the node has
        // no children; it decides how far the group path is trimmed.
        int groupType = 0;
        BrowseInfoNode[] bInfoNodes = rs.getChildNodes(componentName, groupTreeIndex);
        if (bInfoNodes.length > 0)
            groupType = bInfoNodes[0].getValue().getGroupIndex();
        int[][] stacks =  null;
        // Only DSSection and DSArea carry a group path here; any other result type leaves stacks
        // null inside the returned info.
        if (obj instanceof DSSection) {
            stacks = DHTMLRptSheet.trimGroupIndex(((DSSection) obj).getGroupPath(), groupType);
        } else if (obj instanceof DSArea) {
            stacks = DHTMLRptSheet.trimGroupIndex(((DSArea) obj).getGroupPath(), groupType);
        }
        return new BrowseActionInfo(stacks);
    }

    private static BrowseActionInfo getDescendingBrowseInfo(String param) {
        // A missing param means no explicit target, which callers answer with the ascending
        // fallback.
        if (param == null) {
            return null;
        }
        // The format is "a,b,...~c,d,...". Example: "0,2~1,3" gives stacks [[0,2],[1,3]]. The
        // second half must have at least as many entries as the first, and every entry must parse
        // as an int.
        String firstStr = param.split("~")[0];
        String secondStr = param.split("~")[1];
        String[] firstStrs = firstStr.split(",");
        String[] secondStrs = secondStr.split(",");
        // Always two rows sized by the first half; extra entries in the second half are ignored.
        int[][] stacks = new int[2][firstStrs.length];
        for (int i = 0; i < firstStrs.length; i++) {
            stacks[0][i] = Integer.parseInt(firstStrs[i]);
            stacks[1][i] = Integer.parseInt(secondStrs[i]);
        }
        return new BrowseActionInfo(stacks);
    }

    /**
     * Carries the group index stacks that the sheet uses to compute group indexes and values; the
     * array is stored as given, without a copy.
     */
    static class BrowseActionInfo {
        private int[][] stacks;
        
        BrowseActionInfo(int[][] stacks) {
            this.stacks = stacks;
        }
        
        int[][] getStacks() {
            return stacks;
        }
    }
    
    
    public static Hashtable getLinkDetailParameter(Hashtable linkdetailParam) {

        // Builds a jump from a clicked result to its detail rows. The table stays empty when no
        // enclosing section object exists.
        Hashtable param = new Hashtable();
        DHTMLRptSheet rs = (DHTMLRptSheet) linkdetailParam.get("rptsheet");
        String rptsetId = (String) linkdetailParam.get("rptsetid");
        String rptName = (String) linkdetailParam.get("rptname");
        String dsid = (String) linkdetailParam.get("dsid");
        
        JRObjectResult jrObjectResult = rs.getRstObj(dsid);
        
        JetRptObject subObject = (JetRptObject) jrObjectResult.getTemplate();
        // Only a section object can serve as the detail target, so the search is limited to that
        // type.
        JetRptObject component = RptToolkit.getCrosstabLevelComponentBySubObject(subObject, new String[] {"SectionObject"});
        
        if (component != null) {
            param.put("rpt_set_id", rptsetId);
            param.put("rpt_name", rptName);
            param.put("comp_name", component.getInstName());
            // Here the engine key is derived from the result object itself rather than from its
            // dsid.
            String subReportKey = DToolkit.getSubReportKey(rs, jrObjectResult);
            ToDetailInfo dInfo;
            // Charts also pass the clicked X and Z category values, unescaped, so the detail is
            // narrowed to that data point.
            if (jrObjectResult instanceof DSChartPlatform) {
                String xValue = DHTMLUtil.unescape((String)linkdetailParam.get("xValue"));
                String zValue = DHTMLUtil.unescape((String)linkdetailParam.get("zValue"));
                dInfo = new ToDetailInfo((DSChartPlatform) jrObjectResult, xValue, zValue);
            } else {
                dInfo = new ToDetailInfo(jrObjectResult);
            }
            // value_info is a Vector holding the single ToDetailInfo, not the bare object.
            Vector vector = new Vector();
            vector.add(dInfo);
            param.put("value_info", vector);
            if (subReportKey != null) {
                param.put("engine_keyword", subReportKey);
            }
        }
        return param;
    }
    
    private static String putSubReportKey(Hashtable from, Hashtable to) {
        // Derives the engine key from the request's sheet and dsid, stores it in the target table
        // only when non-null, and returns it. A missing dsid returns null without touching the
        // sheet.
        String subReportKey = null;
        DHTMLRptSheet rs = (DHTMLRptSheet) from.get("rptsheet");
        String dsid = (String) from.get("dsid");
        if(dsid != null) {
            subReportKey = DToolkit.getSubReportKey(rs, dsid);
            if (subReportKey != null) {
                to.put("engine_keyword", subReportKey);
            }
        }
        return subReportKey;
    }

    public static int getInsertComponentParams(Hashtable insertParams, Hashtable extParams) throws Exception {
        // Fills extParams in place and returns the op code chosen by the "comp" kind; a kind
        // matching no branch returns -1 with only the common keys and style flags set.
        boolean isInheritStyle = false;
        String cstyle = (String) extParams.get("style_name");
        DHTMLSession session = (DHTMLSession) insertParams.get("session");
        DHTMLRptSheet rs = (DHTMLRptSheet) insertParams.get("rptsheet");
        String rptsetId = (String) insertParams.get("rptsetid");
        String rptName = (String) insertParams.get("rptname");
        String comp = (String) insertParams.get("comp");
        String instName = (String) insertParams.get("instName");
        String dsid = (String) insertParams.get("dsid");
        // x and y are converted once and reused both as strings and, after parsing, as the base
        // for width and unit conversions below.
        String offsetX = transActualPixel(insertParams.get("x"), rs);
        String offsetY = transActualPixel(insertParams.get("y"), rs);
        String subReportKey = DToolkit.getSubReportKey(rs, dsid);

        // An empty or missing instName falls back to the template at dsid, the same rule used by
        // move and remove.
        if (instName == null || instName.equals("")) {
            instName = rs.getRstObj(dsid).getTemplate().getInstName();
        }
        
        JRObjectResult jrObjectResult = rs.getRstObj(dsid);
        
        // The current resolution is used for pixel-to-unit conversions of labels, special fields
        // and images.
        int curResolution = rs.getCurResolution();
        
        int op = -1;
        
        // Style inheritance depends on the target: one object type always inherits, and charts in
        // a section use the request's isInheritStyle. Other section types inherit unless their
        // type is in the excluded list; any other result type does not inherit.
        if (jrObjectResult.getObjectType() == 262180) {
            isInheritStyle = true;
        }
        else if (jrObjectResult instanceof DSSection) {
            int objectType = jrObjectResult.getObjectType();
            if (comp != null && comp.equalsIgnoreCase("chart")) {
                isInheritStyle = Boolean.valueOf((String) (insertParams.get("isInheritStyle"))).booleanValue();
            }
            else if ( objectType != 513 &&
                      objectType != 516 &&
                      objectType != 514 &&
                      objectType != 517 &&
                      objectType != 262177 &&
                      objectType != 262182 &&
                      objectType != 47) {
                isInheritStyle = true;
            }
        }
        
        // Step 1: Common Parameters
        extParams.put("rpt_set_id", rptsetId);
        extParams.put("rpt_name", rptName);
        // The container receiving the new component is named parent_container here, while labels,
        // special fields and images also repeat it as comp_name.
        extParams.put("parent_container", instName);
        if(subReportKey != null) {
            extParams.put("engine_keyword", subReportKey);
        }
        extParams.put("x", offsetX);
        extParams.put("y", offsetY);
        
        // Step 2: Determine operation code and put necessary info
        if (comp.equalsIgnoreCase("tabular")) {
            // comp must be present, since its value is compared directly. For a tabular insert, w
            // is a raw request value, while offsetX has already been converted.
            int w = Integer.parseInt((String) insertParams.get("w"));
            w = w - Integer.parseInt(offsetX);
            // Height is four fifths of the width, made non-negative. Example: w 500 with offsetX
            // 100 gives width 400 and height 320; a negative width such as -50 gives height 40.
            int h = Math.abs(w * 4 / 5);
            
            extParams.put("width", String.valueOf(w));
            extParams.put("height", String.valueOf(h));
            // A new tabular always starts as 2 columns by 2 rows.
            extParams.put("col_num", "2");
            extParams.put("row_num", "2");
            
            op = 93;
        }
        else if (comp.equalsIgnoreCase("table")) {
            // The query names the business view; it is unescaped before building the table layout
            // and is also sent as bl_name.
            String query = DHTMLUtil.unescape((String) insertParams.get("query"));
            TableInfo ti = getTableInfo(insertParams, rs, offsetX, rptsetId, rptName, subReportKey, query, session.getUserName());
            extParams.put("table_infomation", ti);
            extParams.put("bl_name", query);
            
            // set the preexpression to new table
            String sceneId = (String) insertParams.get("sceneid");
            // A scene id links the insert to a filter scene in the session; without one, no
            // pre-filter is applied.
            UIScene uiScene = (sceneId != null) ? session.getSceneContainer().getUIScene(sceneId) : null;
            
            if (uiScene != null) {
                BCFilterScene preScene = (BCFilterScene) uiScene;
                IExpressionInfo exp = preScene.getIExpressionInfo();
                // The scene's filter is carried over only when the scene was built on the same
                // business view as the new table.
                if (exp != null && preScene.getBV().equals(query)) {
                    extParams.put("pre_expression", exp);
                }
            }
            
            op = 92;
        }
        else if (comp.equalsIgnoreCase("section")) {
            String query = DHTMLUtil.unescape((String) insertParams.get("query"));
            SectionObjectInfo ti = getSectionObjectInfo(insertParams, rs, offsetX, rptsetId, rptName, subReportKey, query, session.getUserName());
            extParams.put("sectionobject_infomation", ti);
            extParams.put("bl_name", query);
            
            // set the preexpression to new SectionObject
            String sceneId = (String) insertParams.get("sceneid");
            UIScene uiScene = (sceneId != null) ? session.getSceneContainer().getUIScene(sceneId) : null;
            // get the pre expression.
            if (uiScene != null) {
                BCFilterScene preScene = (BCFilterScene) uiScene;
                IExpressionInfo exp = preScene.getIExpressionInfo();
                // Section objects additionally require the expression info to hold an actual
                // expression before it is used as a pre-filter.
                if (exp != null && preScene.getBV().equals(query) && exp.getIExp() != null) {
                    extParams.put("pre_expression", exp);
                }
            }
            op = 96;
        }
        else if (comp.equalsIgnoreCase("crosstab")) {
            CrosstableInfo ci = getCrosstableInfo(insertParams);

            String str = (String) insertParams.get("cstyle");
            String isInherit = (String) insertParams.get("isInheritStyle");
            String isReplace = (String) insertParams.get("isReplaceCurrent");
            // Both style flags are normalized to "true" or "false", so a missing value means
            // false.
            if (!"true".equals(isInherit)) {
                isInherit = "false";
            }
            if (!"true".equals(isReplace)) {
                isReplace = "false";
            }
            // A style name without "Customize" is mapped to a CSS file under ReportEnv.stylePath.
            // Example: "Blue" becomes stylePath + "Blue.css". Customized names are used as given,
            // and without cstyle no style is set.
            if (str != null) {
                if(str.indexOf("Customize") < 0)
                    str = ReportEnv.stylePath + str + ".css";
                ci.setStyle(str);
                ci.setStyleInherit("true".equals(isInherit));
                ci.setClearCurStyle("true".equals(isReplace));
            }
            
            extParams.put("crosstab_infomation", ci);
            String query = DHTMLUtil.unescape((String) insertParams.get("query"));
            extParams.put("bl_name", query);
            // set the preexpression to new CrossTab
            String sceneId = (String) insertParams.get("sceneid");
            UIScene uiScene = (sceneId != null) ? session.getSceneContainer().getUIScene(sceneId) : null;
            if (uiScene != null) {
                BCFilterScene preScene = (BCFilterScene) uiScene;
                IExpressionInfo exp = preScene.getIExpressionInfo();
                if (exp != null && preScene.getBV().equals(query)) {
                    extParams.put("pre_expression", exp);
                }
            }
            
            op = 94;
        }
        else if (comp.equalsIgnoreCase("chart")) {
            // Width and height are used only when both are present and not the text "null";
            // otherwise the chart gets no explicit size.
            String w = (String) insertParams.get("w");
            String h = (String) insertParams.get("h");
            if (w != null && !w.equalsIgnoreCase("null") && h != null && !h.equalsIgnoreCase("null")) {
                w = transActualPixel(w, rs);
                h = transActualPixel(h, rs);
                // The size is the far edge minus the drop offset minus 3. Example: w converted to
                // 400 with offsetX 100 gives width 297. Non-positive results are left out.
                int num_w = Integer.parseInt(w) - Integer.parseInt(offsetX) - 3;
                int num_h = Integer.parseInt(h) - Integer.parseInt(offsetY) - 3;
                if (num_w > 0)
                    extParams.put("width", num_w+"");
                if (num_h > 0) {
                    extParams.put("height", num_h+"");
                }
            }
            String query = DHTMLUtil.unescape((String) insertParams.get("query"));
            extParams.put("bl_name", query);
            // one ChartDefinition used insert as new chart
            ChartDefinition chartInfo = getChartDefinition(insertParams);
            extParams.put("chart_infomation", chartInfo);
            
            // two GroupInfo is category group and series group both may be null
            GroupInfo cateGroup = getGroupInfo(insertParams, true);
            if (cateGroup != null)
                extParams.put("chart_category_group_info", cateGroup);
            GroupInfo serGroup = getGroupInfo(insertParams, false);
            if (serGroup != null)
                extParams.put("chart_series_group_info", serGroup);
            
            // set the preexpression to new chart
            String sceneId = (String) insertParams.get("sceneid");
            UIScene uiScene = (sceneId != null) ? session.getSceneContainer().getUIScene(sceneId) : null;
            if (uiScene != null) {
                BCFilterScene preScene = (BCFilterScene) uiScene;
                IExpressionInfo exp = preScene.getIExpressionInfo();
                if (exp != null && preScene.getBV().equals(query)) {
                    extParams.put("pre_expression", exp);
                }
            }
            
            op = 95;
        }
        else if (comp.equalsIgnoreCase("label")) {
            // A label is a single DisplayFieldInfo with the text "Label", fixed size values and
            // the drop position converted to units.
            DisplayFieldInfo dfi = new DisplayFieldInfo(null, null, "Label", null,6000,1037,
                    Unit.convertPixelToUnit(Integer.parseInt(offsetX),curResolution),Unit.convertPixelToUnit(Integer.parseInt(offsetY),curResolution));
            // Field type 9 is the same value used for the title fields built in the layout helpers
            // below.
            dfi.setFieldType(9);
            extParams.put("field_ifno", new DisplayFieldInfo[]{dfi});
            extParams.put("comp_name", instName);
            op = 104;
        }
        else if (comp.startsWith("special")) {
            // RptToolkit checks first whether this special field may be added to the container; if
            // that call throws, nothing is filled beyond the common keys.
            RptToolkit.checkAddLableAvailability(comp, session.getSessionId(), rptsetId, jrObjectResult);
            DisplayFieldInfo dfi = new DisplayFieldInfo(null, null, null,new Integer(0),6000,1037,
                    Unit.convertPixelToUnit(Integer.parseInt(offsetX),curResolution),Unit.convertPixelToUnit(Integer.parseInt(offsetY),curResolution));
            // Each recognized special name sets its own system field type; an unrecognized name
            // starting with "special" leaves the system type unset but is still inserted.
            if (comp.equals("special_printdate")) {
                dfi.setSystemFieldType(2);
            } else if (comp.equals("special_printtime")) {
                dfi.setSystemFieldType(3);
            } else if (comp.equals("special_fetchdate")) {
                dfi.setSystemFieldType(4);
            } else if (comp.equals("special_fetchtime")) {
                dfi.setSystemFieldType(5);
            } else if (comp.equals("special_recordnumber")) {
                dfi.setSystemFieldType(8);
            } else if (comp.equals("special_totalrecords")) {
                dfi.setSystemFieldType(17);
            } else if (comp.equals("special_totalfetchrecords")) {
                dfi.setSystemFieldType(18);
            } else if (comp.equals("special_groupname")) {
                dfi.setSystemFieldType(9);
            } else if (comp.equals("special_groupnumber")) {
                dfi.setSystemFieldType(10);
            } else if (comp.equals("special_totalgroupnumber")) {
                dfi.setSystemFieldType(11);
            } else if (comp.equals("special_pagenumber")) {
                dfi.setSystemFieldType(12);
            } else if (comp.equals("special_globalpagenumber")) {
                dfi.setSystemFieldType(19);
            } else if (comp.equals("special_totalpagenumber")) {
                dfi.setSystemFieldType(13);
            } else if (comp.equals("special_globaltotalpagenumber")) {
                dfi.setSystemFieldType(20);
            } else if (comp.equals("special_sqlstatement")) {
                dfi.setSystemFieldType(14);
            } else if (comp.equals("special_username")) {
                dfi.setSystemFieldType(1);
            } else if (comp.equals("special_modifieddate")) {
                dfi.setSystemFieldType(6);
            } else if (comp.equals("special_modifiedtime")) {
                dfi.setSystemFieldType(7);
            } else if (comp.equals("special_taskid")) {
              dfi.setSystemFieldType(15);
            } else if (comp.equals("special_pagenofm")) {
              dfi.setSystemFieldType(16);
            } else if (comp.equals("special_globalpagenofm")) {
              dfi.setSystemFieldType(21);
            }

            // All special fields share field type 37 and op 104 with labels.
            dfi.setFieldType(37);
            extParams.put("field_ifno", new DisplayFieldInfo[]{dfi});
            extParams.put("comp_name", instName);
            op = 104;
        }
        else if (comp.equalsIgnoreCase("image")) {

            // Image sizes are converted from pixels to units at the current resolution, unlike the
            // tabular and chart sizes, which stay in template pixels.
            int w = Unit.convertPixelToUnit(Integer
                    .parseInt((String) insertParams.get("w")), curResolution);
            int h = Unit.convertPixelToUnit(Integer
                    .parseInt((String) insertParams.get("h")), curResolution);
            
            extParams.put("width", String.valueOf(w));
            extParams.put("height", String.valueOf(h));
            extParams.put("picture_name", DHTMLUtil.unescape((String) insertParams
                    .get("imageName")));
            extParams.put("display_name", DHTMLUtil.unescape((String) insertParams
                    .get("displayName")));
            // Images send their position as position_x and position_y in units, in addition to the
            // x and y pixel values set in step 1.
            extParams.put("position_x", String.valueOf(Unit.convertPixelToUnit(
                    Integer.parseInt(offsetX), curResolution)));
            extParams.put("position_y", String.valueOf(Unit.convertPixelToUnit(
                    Integer.parseInt(offsetY), curResolution)));
            extParams.put("comp_name", instName);
            
            op = 105;
        }
        // Step 3: Determine whether need to set style
        extParams.put("style_inherit", String.valueOf(isInheritStyle));
        // replace_current_style is always "false" at this level; the crosstab, section and table
        // info objects carry their own replace flags.
        extParams.put("replace_current_style", "false");
        
        return op;
    }
    
    /**
     * Parse the information in 'insertParams' and construct a SectionObjectInfo instance.
     * @param insertParams the parameters
     * @return a SectionObjectInfo instance initialized
     * @throws JRScheduleException 
     */
    private static SectionObjectInfo getSectionObjectInfo(Hashtable insertParams, 
            DHTMLRptSheet rs, String offsetX, String rptsetId, 
            String rptName, String subReportKey, String query, String userName) throws JRScheduleException {
        // Builds a section object layout from indexed request entries: "FT" entries become report
        // totals, and "F" entries describe groups, detail rows and fields by their parent's
        // position.
        DHTMLService dhtmlservice = DHTMLService.getInstance();
        DesignService ds = dhtmlservice.ds;

        // Get the user perference
        Properties prop = dhtmlservice.dhtmlupm.getUserPreference(userName);
        // Indent and alignment come from the user's preferences; customize_indent_size is read in
        // inches and converted to units.
        boolean isCustom = Boolean.valueOf(prop.getProperty("dhtml.customize_indent")).booleanValue();
        int customSize = Unit.convertInchToUnit(Float.valueOf(prop.getProperty("dhtml.customize_indent_size")).floatValue());      
        boolean align = Boolean.valueOf(prop.getProperty("dhtml.align_summaries")).booleanValue();
        
        
        // default values
        String str;
        int defaultWidth, defaultHeight;
        // The width spans from the drop offset to the right edge, less 1 pixel. Example: w
        // converted to 600 with x 100 gives 499 pixels before the unit conversion.
        int x = Integer.parseInt(offsetX);   
        int w = Integer.parseInt(transActualPixel(insertParams.get("w"), rs));
        defaultWidth = w - x - 1;
        defaultWidth = Unit.convertPixelToUnit(defaultWidth);
        // Each band gets a height of 0.20833 inch converted to units, and the whole section starts
        // at five times that.
        defaultHeight = Unit.convertInchToUnit(0.20833);

        SectionObjectInfo ti = new SectionObjectInfo();
        ti.setHorizontal(false);
        ti.setWidth(defaultWidth);
        ti.setHeight(defaultHeight * 5);
        
        // Initialize header, page header, page footer and group footer
        HeaderInfo header = new HeaderInfo(new Vector(), defaultWidth, defaultHeight);
        ti.addHeaderInfo(header);
        
        HeaderInfo pageHeader = new HeaderInfo(new Vector(), defaultWidth, defaultHeight);
        // The page header and footer are explicitly marked not suppressed, so they show in the new
        // section.
        pageHeader.setProperty("Suppressed", "false");
        ti.addPageHeaderInfo(pageHeader);
        
        FooterInfo pageFooter = new FooterInfo(new Vector(), defaultWidth, defaultHeight);
        pageFooter.setProperty("Suppressed", "false");
        ti.addPageFooterInfo(pageFooter);
        
        // This footer collects the "FT" totals and is added after the loop.
        FooterInfo groupFooter = new FooterInfo(new Vector(), defaultWidth, defaultHeight);
        
        // Each "FT" entry is a String array with the field name first and the title fourth; the
        // title is unescaped and used both as the field title and as a separate label.
        int ftsCount = Integer.parseInt((String) insertParams.get("fts"));
        for (int i = 0; i < ftsCount; i ++) {
            String[] arr = (String[]) insertParams.get("FT" + i);
            String field = arr[0];
            String addType = arr[1];
            Integer.parseInt(arr[2]);
            String title = DHTMLUtil.unescape(arr[3]);
            
            Hashtable resDefaultProp = ds.getResouceDefaultProps(rptsetId, rptName, subReportKey, field, query);
            
            DisplayFieldInfo titleInfo = new DisplayFieldInfo(null, null, title, null);
            titleInfo.setFieldType(9);
            DisplayFieldInfo dfi1 = new DisplayFieldInfo(field, null, title, null);
            dfi1.setTitle(titleInfo);
            dfi1.setProperties(resDefaultProp);
            // Totals are marked as summaries with no aggregation function given.
            dfi1.setSummaryInfo(true, null, null);
            groupFooter.addDisplayInfo(dfi1);
        }
        ti.addFooterInfo(groupFooter);
        
        // Set the style
        str = (String) insertParams.get("cstyle");
        // Style handling matches the crosstab branch of getInsertComponentParams: flags default to
        // false and non-customized names get the stylePath prefix and ".css" suffix.
        String isInherit = (String) insertParams.get("isInheritStyle");
        String isReplace = (String) insertParams.get("isReplaceCurrent");
        if (!"true".equals(isInherit)) {
            isInherit = "false";
        }
        if (!"true".equals(isReplace)) {
            isReplace = "false";
        }
        if (str != null) {
            if(str.indexOf("Customize") < 0)
                str = ReportEnv.stylePath + str + ".css";
            ti.setStyle(str);
            ti.setStyleInherit("true".equals(isInherit));
            ti.setClearCurStyle("true".equals(isReplace));
        }
        
        // components lists every container created so far. Index 0 is the section, and each "G" or
        // "DR" entry is appended, so later entries can name their parent by position.
        Vector components = new Vector();
        components.add(ti);
        int fsCount = Integer.parseInt((String) insertParams.get("fs"));
        int flag = -1;
        for (int i = 0; i < fsCount; i ++) {
            String[] arr = (String[]) insertParams.get("F" + i);
            String field = arr[0];
            String addType = arr[1];
            int parent = Integer.parseInt(arr[2]);
            String title = null;
            int orderType = 0;
            // The fourth element is the sort order for groups and an unescaped title for fields.
            if (arr.length > 3) {
                if (addType.equals("G"))
                    orderType = Integer.parseInt(arr[3]);
                else
                    title = DHTMLUtil.unescape(arr[3]);
            }
            // Example trace: F0 [Region,G,0,0] adds a group at index 1 under the section. F1
            // [x,DR,1] adds a detail at index 2 and sets flag to 1. F2 [Sales,D,2,Sales] then goes
            // into that detail, and F3 [Sales,M,1,Total] goes into the group's footer.
            if (addType.equals("G")) {
                GroupInfo gi = new GroupInfo(field, null, orderType, null, true);
                HeaderInfo gih = new HeaderInfo(new Vector());
                gih.setWidth(defaultWidth);
                gih.setHeight(defaultHeight);
                gi.addHeaderInfo(gih);
                FooterInfo gif = new FooterInfo(new Vector());
                gif.setWidth(defaultWidth);
                gif.setHeight(defaultHeight);
                gi.addFooterInfo(gif);
                
                // Custom preferences give a fixed indent; otherwise the indent is read from the
                // field's default properties and must parse as an int.
                if (isCustom) {
                    gi.setIndentSize(customSize);
                } else {
                    Hashtable props = ds.getResouceDefaultProps(rptsetId, 
                        rptName, subReportKey, field, query);
                    String propStr = (String) props.get(PropertyNameConstant.getNameByID(1823));
                    gi.setIndentSize(Integer.parseInt(propStr));
                }
                // A group is attached to the section or to another group at its parent index; a
                // parent of any other type leaves it unattached but still listed.
                Object obj = components.get(parent);
                if (obj instanceof SectionObjectInfo) {
                    ((SectionObjectInfo) obj).addChild(gi);
                }
                else if (obj instanceof GroupInfo) {
                    ((GroupInfo) obj).addChild(gi);
                }
                components.add(gi);
            }
            else if (addType.equals("DR")) {
                // A detail row hangs under the group at its parent index, or under the section
                // when the parent is 0.
                DetailInfo di = new DetailInfo(new Vector(), false, false, false);
                di.setWidth(defaultWidth);
                di.setHeight(defaultHeight);
                if (parent > 0) {
                    ((GroupInfo) components.get(parent)).addChild(di);
                }
                else {
                    Object obj = components.get(parent);
                    if(ti == obj)
                        ti.addChild(di);
                }
                components.add(di);
                // flag records the detail row's parent, splitting later fields into detail fields
                // (parent above flag) and group summaries (parent at or below flag).
                flag = parent;
            }
            else if ((addType.equals("D") || addType.equals("M")) && flag != -1 && parent > flag) {
                // A field whose parent index is above flag must point at a detail row; its column
                // title is tied to the page header.
                DetailInfo di = (DetailInfo) components.get(parent);
                // bind the detail info with the page header
                if (parent > flag) {                                
                    Hashtable resDefaultProp = ds.getResouceDefaultProps(rptsetId, rptName, subReportKey, field, query);
                    DisplayFieldInfo dfi = new DisplayFieldInfo(field, null, title, pageHeader);
                    dfi.setProperties(resDefaultProp);
                    di.addDisplayInfo(dfi);
                }
            }
            else if ((addType.equals("D") || addType.equals("M")) && (flag != -1 && parent <= flag || flag == -1)) {
                // Here the parent must be a group. If it has no footer yet, one is created, and
                // otherwise its first footer receives the field.
                GroupInfo gi = (GroupInfo) components.get(parent);
                FooterInfo gif = null;
                Vector v = gi.getFooterInfos();
                if (v == null || v.size() == 0) {
                    gif = new FooterInfo(new Vector());
                    gif.setWidth(defaultWidth);
                    gif.setHeight(defaultHeight);
                    gi.addFooterInfo(gif);
                }
                else
                    gif = gi.getFooterInfo(0);
                Hashtable resDefaultProp = ds.getResouceDefaultProps(rptsetId, rptName, subReportKey, field, query);
                DisplayFieldInfo dfi = new DisplayFieldInfo(field, null, title, gif);
                dfi.setFieldType(10);
                if (addType.equals("M")) {
                    // For "M" entries, a measure node gets a summary with its own aggregation
                    // function, and a non-empty title adds a label field of type 9.
                    BLNode node = ds.getRefDataElementWithScope(rptsetId, rptName, subReportKey, field, query);
                    if (node.getElementType() == 5) {
                        dfi.setSummaryInfo(true, ((MeasureInfo) node).getAggFunction(), null);
                    }
                    if (title != null && !title.equals("")) {
                        DisplayFieldInfo df = new DisplayFieldInfo(null, null, title, null);
                        df.setFieldType(9);
                        dfi.setTitle(df);
                    }
                }
                dfi.setProperties(resDefaultProp);
                gif.addDisplayInfo(dfi);
            }
        }
        // The preference for vertical summary alignment is applied last, after all bands exist.
        ti.setAlignSummaryVertically(align);
        return ti;
    }

    /**
     * Parse the information in 'insertParams' and construct a TableInfo instance.
     * @param insertParams the parameters
     * @return a TableInfo instance initialized
     * @throws JRScheduleException 
     */
    private static TableInfo getTableInfo(Hashtable insertParams, 
            DHTMLRptSheet rs, String offsetX, String rptsetId, 
            String rptName, String subReportKey, String query, String userName) throws JRScheduleException {
        // Same entry format and parent-index scheme as getSectionObjectInfo. It differs in having
        // no page header or footer, in tying detail titles to the table header, and in marking
        // group headers vertical to detail.
        DHTMLService dhtmlservice = DHTMLService.getInstance();
        DesignService ds = dhtmlservice.ds;

        // Get the user preference
        Properties prop = dhtmlservice.dhtmlupm.getUserPreference(userName);
        boolean isCustom = Boolean.valueOf(prop.getProperty("dhtml.customize_indent")).booleanValue();
        int customSize = Unit.convertInchToUnit(Float.valueOf(prop.getProperty("dhtml.customize_indent_size")).floatValue());      
        boolean align = Boolean.valueOf(prop.getProperty("dhtml.align_summaries")).booleanValue();
        
        // default values
        String str;
        int defaultWidth, defaultHeight;
        int x = Integer.parseInt(offsetX);   
        int w = Integer.parseInt(transActualPixel(insertParams.get("w"), rs));
        defaultWidth = w - x - 1;
        defaultWidth = Unit.convertPixelToUnit(defaultWidth);
        defaultHeight = Unit.convertInchToUnit(0.20833);

        // The table gets the computed width but no explicit height; the header and footer carry
        // the default band height.
        TableInfo ti = new TableInfo(null, null, new Vector());
        ti.setHorizontal(false);
        ti.setWidth(defaultWidth);
        
        HeaderInfo header = new HeaderInfo(new Vector(), defaultWidth, defaultHeight);
        ti.addHeaderInfo(header);
        FooterInfo groupFooter = new FooterInfo(new Vector(), defaultWidth, defaultHeight);
        
        int ftsCount = Integer.parseInt((String) insertParams.get("fts"));
        for (int i = 0; i < ftsCount; i ++) {
            String[] arr = (String[]) insertParams.get("FT" + i);
            String field = arr[0];
            String addType = arr[1];
            Integer.parseInt(arr[2]);
            String title = DHTMLUtil.unescape(arr[3]);
            
            // Each total gets a title label and a summary flag with no function, and is bound to
            // the table's group footer.
            Hashtable resDefaultProp = 
                ds.getResouceDefaultProps(rptsetId, rptName, subReportKey, field, query);
            DisplayFieldInfo dfi = 
                new DisplayFieldInfo(field, null, title, groupFooter);
            dfi.setProperties(resDefaultProp);
            
            DisplayFieldInfo df = new DisplayFieldInfo(null, null, title, null);
            df.setFieldType(9);
            dfi.setTitle(df);
            dfi.setSummaryInfo(true, null, null);
            groupFooter.addDisplayInfo(dfi);
        }
        ti.addFooterInfo(groupFooter);
        
        str = (String) insertParams.get("cstyle");
        String isInherit = (String) insertParams.get("isInheritStyle");
        String isReplace = (String) insertParams.get("isReplaceCurrent");
        if (!"true".equals(isInherit)) {
            isInherit = "false";
        }
        if (!"true".equals(isReplace)) {
            isReplace = "false";
        }
        if (str != null) {
            if(str.indexOf("Customize") < 0)
                str = ReportEnv.stylePath + str + ".css";
            ti.setStyle(str);
            ti.setStyleInherit("true".equals(isInherit));
            ti.setClearCurStyle("true".equals(isReplace));
        }
        
        Vector components = new Vector();
        components.add(ti);
        int fsCount = Integer.parseInt((String) insertParams.get("fs"));
        int flag = -1;
        for (int i = 0; i < fsCount; i ++) {
            String[] arr = (String[]) insertParams.get("F" + i);
            String field = arr[0];
            String addType = arr[1];
            int parent = Integer.parseInt(arr[2]);
            String title = null;
            int orderType = 0;
            if (arr.length > 3) {
                if (addType.equals("G"))
                    orderType = Integer.parseInt(arr[3]);
                else
                    title = DHTMLUtil.unescape(arr[3]);
            }
            if (addType.equals("G")) {
                GroupInfo gi = new GroupInfo(field, null, orderType, null, true);
                HeaderInfo gih = new HeaderInfo(new Vector());
                gih.setWidth(defaultWidth);
                gih.setHeight(defaultHeight);
                gi.addHeaderInfo(gih);
                FooterInfo gif = new FooterInfo(new Vector());
                gif.setWidth(defaultWidth);
                gif.setHeight(defaultHeight);
                gi.addFooterInfo(gif);
                if (isCustom) {
                    gi.setIndentSize(customSize);
                } else {
                    Hashtable props = ds.getResouceDefaultProps(rptsetId, 
                        rptName, subReportKey, field, query);
                    String propStr = (String) props.get(PropertyNameConstant.getNameByID(1823));
                    gi.setIndentSize(Integer.parseInt(propStr));
                }
                
                // flag whether this group header is vertical to detail
                if(insertParams.get("VERTICAL_TO_DETAIL") != null && insertParams.get("VERTICAL_TO_DETAIL").equals("true")) {
                    gih.setVerticalToDetail(true);
                }
                else
                    gih.setVerticalToDetail(false);
                Object obj = components.get(parent);
                if (obj instanceof TableInfo)
                    ((TableInfo) obj).addChild(gi);
                else if (obj instanceof GroupInfo)
                    ((GroupInfo) obj).addChild(gi);
                components.add(gi);
            }
            else if (addType.equals("DR")) {
                DetailInfo di = new DetailInfo(new Vector(), false, false, false);
                di.setWidth(defaultWidth);
                di.setHeight(defaultHeight);
                if (parent > 0) {
                    ((GroupInfo) components.get(parent)).addChild(di);
                }
                else {
                    Object obj = components.get(parent);
                    if(ti == obj)
                        ti.addChild(di);
                }
                components.add(di);
                flag = parent;
            }
            else if ((addType.equals("D") || addType.equals("M")) && flag != -1 && parent > flag) {
                DetailInfo di = (DetailInfo) components.get(parent);
                // bind the detail info with the table header
                if (parent > flag) {                                
                    Hashtable resDefaultProp = ds.getResouceDefaultProps(rptsetId, rptName, subReportKey, field, query);
                    // Detail fields are tied to the table header, so each column gets its heading
                    // there.
                    DisplayFieldInfo dfi = new DisplayFieldInfo(field, null, title, header);
                    dfi.setProperties(resDefaultProp);
                    di.addDisplayInfo(dfi);
                }
            }
            else if ((addType.equals("D") || addType.equals("M")) && (flag != -1 && parent <= flag || flag == -1)) {
                GroupInfo gi = (GroupInfo) components.get(parent);
                FooterInfo gif = null;
                Vector v = gi.getFooterInfos();
                if (v == null || v.size() == 0) {
                    gif = new FooterInfo(new Vector());
                    gif.setWidth(defaultWidth);
                    gif.setHeight(defaultHeight);
                    gi.addFooterInfo(gif);
                }
                else
                    gif = gi.getFooterInfo(0);
                    
                Hashtable resDefaultProp = ds.getResouceDefaultProps(rptsetId, rptName, subReportKey, field, query);
                // Group summaries are created without a container reference and are then added to
                // the footer directly.
                DisplayFieldInfo dfi = new DisplayFieldInfo(field, null, title, null);
                dfi.setFieldType(10);
                if (addType.equals("M")) {
                    BLNode node = ds.getRefDataElementWithScope(rptsetId, rptName, subReportKey, field, query);
                    if (node.getElementType() == 5) {
                        dfi.setSummaryInfo(true, ((MeasureInfo) node).getAggFunction(), null);
                    }
                    if (title != null && !title.equals("")) {
                        DisplayFieldInfo df = new DisplayFieldInfo(null, null, title, null);
                        df.setFieldType(9);
                        dfi.setTitle(df);
                    }
                }
                dfi.setProperties(resDefaultProp);
                gif.addDisplayInfo(dfi);
            }
        }
        ti.setAlignSummaryVertically(align);
        return ti;
    }
    
    /**
     * Parse the information in 'insertParams' and construct a CrosstableInfo instance.
     * @param insertParams the parameters
     * @return a CrosstableInfo instance initialized
     */
    private static CrosstableInfo getCrosstableInfo(Hashtable insertParams) {
        // Reads "cs" column entries, "rs" row entries and "as" summary entries, each keyed by a
        // letter and index, such as C0 or R1.
        Vector columns = new Vector();
        Vector rows = new Vector();
        Vector summsObj = new Vector();
        
        int cs = Integer.parseInt((String) insertParams.get("cs"));
        for (int i = 0; i < cs; i ++) {
            String[] arr = (String[]) insertParams.get("C" + i);
            String blName = arr[0];
            int sortType = Integer.parseInt(arr[2]);
            CTHdFldInfo ctHeaderFldInfo = new CTHdFldInfo("", true);
            ctHeaderFldInfo.set_blColumnName(blName);
            // Sort codes other than 1 and 2 map to 3. Example: "0" or "5" both give 3.
            ctHeaderFldInfo.set_sortOrder(sortType == 1? 0 : sortType == 2 ? 1 : 3);// 0: ascending order, 1: desending order
            if (arr[1] != null && !arr[1].equals("")) {
                ctHeaderFldInfo.set_title(DHTMLUtil.unescape(arr[1]));
            }
            columns.add(ctHeaderFldInfo);
        }
        
        // rs here is the row count, not a sheet; row headers are built like column headers but
        // with the flag false.
        int rs = Integer.parseInt((String) insertParams.get("rs"));
        for (int i = 0; i < rs; i ++) {
            String[] arr = (String[]) insertParams.get("R" + i);
            String blName = arr[0];
            int sortType = Integer.parseInt(arr[2]);
            CTHdFldInfo ctHeaderFldInfo = new CTHdFldInfo("", false);
            ctHeaderFldInfo.set_blColumnName(blName);
            ctHeaderFldInfo.set_sortOrder(sortType == 1? 0 : sortType == 2? 1 : 3);// 0: ascending order, 1: desending order
            if (arr[1] != null && !arr[1].equals("")) {
                ctHeaderFldInfo.set_title(DHTMLUtil.unescape(arr[1]));
            }
            rows.add(ctHeaderFldInfo);
        }
        
        // Summaries take only the business view column name and an optional unescaped label.
        int as = Integer.parseInt((String) insertParams.get("as"));
        for (int i = 0; i < as; i ++) {
            String[] arr = (String[]) insertParams.get("A" + i);
            String blName = arr[0];
            CTSumFldInfo sumFldInfo = new CTSumFldInfo();
            sumFldInfo.set_blColumnName(blName);
            if (arr[1] != null && !arr[1].equals("")) {
                sumFldInfo.set_label(DHTMLUtil.unescape(arr[1]));
            }
            summsObj.add(sumFldInfo);
        }
        // The crosstab is created vertical; callers may set its style afterwards.
        CrosstableInfo ci = new CrosstableInfo(null, null, columns, rows, summsObj);
        ci.setHorizontal(false);
        return ci;
    }
    
    /**
     * Parse the information in 'insertParams' and construct a GroupInfo instance.
     * @param insertParams the parameters
     * @param isCategory true if parse the category group information, otherwise false
     * @return a GroupInfo instance initialized
     */
    public static GroupInfo getGroupInfo(Hashtable insertParams, boolean isCategory) {
        // Keys are prefixed with "category" or "series", as in "categoryorder" or
        // "seriesselectntype". A missing order key means no group is defined, and null is
        // returned.
        String prefix = isCategory? "category" : "series";
        Object obj = insertParams.get(prefix + "order");
        if (obj == null)
            return null;
        
        String orderString = (String) insertParams.get(prefix + "order");
        
        // "ascending" maps to 0, "descending" to 1 and "nosort" to 3; any other text gives -1.
        int orderType = orderString.equals("ascending") ? 0 : 
            orderString.equals("descending") ? 1 : 
            orderString.equals("nosort") ? 3 : -1;
        GroupInfo gi = new GroupInfo(null, null, orderType);
        
        String selectN = (String) insertParams.get(prefix + "selectntype");
        // selectntype must be present. "All", "Top" and "Bottom" map to ALL, TOP_N and BOTTOM_N,
        // and anything else sets a null select type.
        String selectNvalue = selectN.equals("All")? "ALL" : 
            selectN.equals("Top")? "TOP_N" : 
            selectN.equals("Bottom")? "BOTTOM_N" : null;
        gi.getAdvOption().setSelectType(selectNvalue);
        
        String nValueStr = (String) insertParams.get(prefix + "selectnvalue");
        // selectnvalue must hold an int even when the select type is "All".
        int nValue = Integer.parseInt(nValueStr);
        gi.getAdvOption().setSelectN(nValue);
        
        String is_baseO = (String) insertParams.get(prefix + "is_baseon");
        boolean isBaseO = Boolean.valueOf(is_baseO).booleanValue();
        // Only when is_baseon is "true" is a sort on another field added, with its own order
        // mapped like the group order but defaulting to 3.
        if (isBaseO) {
            String baseon = (String) insertParams.get(prefix + "baseon");
            String baseOrder = (String) insertParams.get(prefix + "baseonorder");
            int baseType = baseOrder.equals("ascending") ? 0 :
                baseOrder.equals("descending") ? 1 : 3;
            gi.addSortInfo(new SortInfo(baseon, baseType));
        }
        
        String is_other = (String) insertParams.get(prefix + "is_other");
        boolean is_other_bool = Boolean.valueOf(is_other).booleanValue();
        // keep-others is always set, and the other-bucket name is read only when it is enabled.
        gi.getAdvOption().setKeepOthers(is_other_bool);
        if (is_other_bool) {
            String otherName = (String) insertParams.get(prefix + "other");
            gi.getAdvOption().setOtherName(otherName);
        }
        return gi;
    }
    
    /**
     * Parse the information in 'insertParams' and construct a ChartDefinition instance.
     * @param insertParams the parameters
     * @return a ChartDefinition instance initialized
     */
    public static ChartDefinition getChartDefinition(Hashtable insertParams) {
        // isDetail defaults to false when absent; X and Z are passed straight to the
        // ChartDefinition constructor.
        String BVisDetail = (String) insertParams.get("isDetail");
        String X = (String) insertParams.get("X");
        String Z = (String) insertParams.get("Z");
        boolean isDetail = (BVisDetail == null) ? false : Boolean.valueOf(BVisDetail).booleanValue();
        ChartDefinition chartDef =  new ChartDefinition(X, Z);
        
        Object objPa = insertParams.get("pa");
        String[] pa = new String[0];
        // "pa" and "sa" list the primary and secondary chart types, as one string, an array or
        // nothing, which gives an empty list.
        if (objPa instanceof String) {
            pa = new String[]{(String) objPa};
        } else if (objPa instanceof String[]) {
            pa = (String[]) objPa;
        }
        
        Object objSa = insertParams.get("sa");
        String[] sa = new String[0];
        if (objSa instanceof String) {
            sa = new String[]{(String) objSa};
        } else if (objSa instanceof String[]) {
            sa = (String[]) objSa;
        }
        
        for (int i = 0; i < pa.length; i ++) {
            Vector vt = new Vector();
            // Values for a type are read from "pa_" plus the type name; a missing entry yields an
            // empty Vector.
            Object value = insertParams.get("pa_"+pa[i]);
            if (value instanceof String) {
                vt.add(value);
            } else if (value instanceof String[]) {
                String[] arrValues = (String[]) value;
                for (int j = 0; j < arrValues.length; j ++) {
                    vt.add(arrValues[j]);
                }
            }
            // The boolean marks the type as primary (false) or secondary (true); -1 is passed as
            // the last argument for every type.
            chartDef.addType(pa[i], vt, false, -1);
        }
        
        for (int i = 0; i < sa.length; i ++) {
            Vector vt = new Vector();
            Object value = insertParams.get("sa_" + sa[i]);
            if (value instanceof String) {
                vt.add(value);
            } else if (value instanceof String[]) {
                String[] arrValues = (String[]) value;
                for (int j = 0; j < arrValues.length; j ++) {
                    vt.add(arrValues[j]);
                }
            }
            chartDef.addType(sa[i], vt, true, -1);
        }
        
        // The definition is always marked as built from business view data.
        chartDef.setDetail(isDetail);
        chartDef.setBVData(true);
        return chartDef;
    }
    
    /**
     * Get the parameters for turn to chart.
     * @param ds DesignService.
     * @param turnToChartParams The parameters for turn to chart.
     * @param rs DHTMLRptSheet.
     * @return The parameters for turn to chart.
     */
    public static Hashtable getTurnToChartParams(DesignService ds, Hashtable turnToChartParams, DHTMLRptSheet rs) {
        // Converts a crosstab into a chart: the source component is located, its enclosing
        // crosstab becomes comp_name, and the chart settings come from the same keys used when
        // inserting a chart.
        String rptsetId = (String) turnToChartParams.get("rptsetid");
        String rptName = (String) turnToChartParams.get("rptname");
        String from = (String) turnToChartParams.get("from");
        String instName = (String) turnToChartParams.get("com_inst_name");
        String dsid = (String) turnToChartParams.get("dsid");

        JetRptObject component = getComponent(ds, rs, instName, dsid);
        String subReportKey = null;
        if (dsid != null) {
            subReportKey = DToolkit.getSubReportKey(rs, dsid);
        }
        
        // the OP of SOAP Communicator
        int op = -1;
        JetRptObject destComp = null;
        String[] comType = null;
        // Only from "crosstab" sets op 90 and a search type; for any other source, op stays -1 and
        // the search type stays null.
        if (from.equals("crosstab")) {
            op = 90;
            comType = new String[]{"Crosstab"};
        }
        // destComp must be found, because its instance name is read unconditionally below.
        destComp = RptToolkit.getCrosstabLevelComponentBySubObject(component, comType);
        
        // Step 2: Get the turn to chart parameters.
        // one ChartDefinition used insert as new chart
        ChartDefinition chartInfo = getChartDefinition(turnToChartParams);
        
        // set style information
        String str = (String) turnToChartParams.get("cstyle");
        String isInherit = (String) turnToChartParams.get("isInheritStyle");
        String isReplace = (String) turnToChartParams.get("isReplaceCurrent");
        Hashtable param = new Hashtable();
        
        // two GroupInfo is category group and series group both may be null
        GroupInfo cateGroup = getGroupInfo(turnToChartParams, true);
        if (cateGroup != null)
            param.put("chart_category_group_info", cateGroup);
        GroupInfo serGroup = getGroupInfo(turnToChartParams, false);
        if (serGroup != null)
            param.put("chart_series_group_info", serGroup);
        
        // style_name is added only when cstyle is present, using the same CSS path rule as
        // insertion.
        if (str != null) {
            if(str.indexOf("Customize") < 0)
                str = ReportEnv.stylePath + str + ".css";
            param.put("style_name", str);
        }
        if (!"true".equals(isInherit)) {
            isInherit = "false";
        }
        if (!"true".equals(isReplace)) {
            isReplace = "false";
        }
        // Unlike the insert path, the two flags are sent here as "true"/"false" strings in the
        // parameter table.
        param.put("style_inherit", isInherit);
        param.put("replace_current_style", isReplace);
        
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("comp_name", destComp.getInstName());
        if(subReportKey != null)
            param.put("engine_keyword", subReportKey);
        param.put("chart_infomation", chartInfo);
        
        // op is returned inside the table as an Integer, not as a string.
        param.put("op", new Integer(op));
        return param;
    }
    
    /**
     * Get the parameters for turn to crosstab.
     * @param ds DesignService.
     * @param turnToCrosstabParams The parameters for turn to crosstab.
     * @param rs DHTMLRptSheet.
     * @return The parameters for turn to crosstab.
     */
    public static Hashtable getTurnToCrosstabParams(DesignService ds, Hashtable turnToCrosstabParams, DHTMLRptSheet rs) {
        // Converts a chart into a crosstab; the crosstab layout comes from the same C, R and A
        // entries used by getCrosstableInfo.
        String rptsetId = (String) turnToCrosstabParams.get("rptsetid");
        String rptName = (String) turnToCrosstabParams.get("rptname");
        String from = (String) turnToCrosstabParams.get("from");
        String instName = (String) turnToCrosstabParams.get("com_inst_name");
        String dsid = (String) turnToCrosstabParams.get("dsid");

        JetRptObject component = getComponent(ds, rs, instName, dsid);
        String subReportKey = null;
        if (dsid != null) {
            subReportKey = DToolkit.getSubReportKey(rs, dsid);
        }
        
        // the OP of SOAP Communicator
        int op = -1;
        JetRptObject destComp = null;
        String[] comType = null;
        // Only from "chart" sets op 91; other sources leave op -1.
        if (from.equals("chart")) {
            op = 91;
            comType = new String[]{"Chart"};
        }
        destComp = RptToolkit.getCrosstabLevelComponentBySubObject(component, comType);
        
        String str = (String) turnToCrosstabParams.get("cstyle");
        String isInherit = (String) turnToCrosstabParams.get("isInheritStyle");
        String isReplace = (String) turnToCrosstabParams.get("isReplaceCurrent");
        if (!"true".equals(isInherit)) {
            isInherit = "false";
        }
        if (!"true".equals(isReplace)) {
            isReplace = "false";
        }
        
        // Step 2: Get the turn to crosstab parameters.
        CrosstableInfo ci = getCrosstableInfo(turnToCrosstabParams);
        Hashtable param = new Hashtable();
        if (str != null) {
            if(str.indexOf("Customize") < 0) {
                	// A '*' after the first character selects an XSD style. Example: "Blue*Dark"
                	// becomes stylePath + "Blue_Darkstl.xsd", while "Blue" becomes stylePath +
                	// "Blue.css".
                	if (str.indexOf("*")>0 ) {
                		String xsdfilename = str.replace('*','_') + "stl.xsd";
                		str = ReportEnv.stylePath + xsdfilename;
                	}
                	else str = ReportEnv.stylePath + str + ".css";                	
                }
            ci.setStyle(str);
            ci.setStyleInherit("true".equals(isInherit));
            ci.setClearCurStyle("true".equals(isReplace));
        }
        
        param.put("rpt_set_id", rptsetId);
        param.put("rpt_name", rptName);
        param.put("comp_name", destComp.getInstName());
        if (subReportKey != null) {
            param.put("engine_keyword", subReportKey);            
        }
        
        param.put("crosstab_infomation", ci);
        
        // The style travels inside the CrosstableInfo rather than as separate keys, and op is
        // again an Integer.
        param.put("op", new Integer(op));
        return param;
    }

    /**
     * Get the Component in the report template.
     * @param ds DesignService.
     * @param rs DHTMLRptSheet.
     * @param comName the name of component.
     * @param dsid the datastream id of the component.
     * @return the Component in the report template.
     */
    public static JetRptObject getComponent(DesignService ds, DHTMLRptSheet rs, String comName, String dsid) {
        // A name takes precedence over dsid: the name is looked up in the sheet's report, and
        // otherwise the template at dsid is used. Both null gives null.
        JetRptObject component =  null;
        if (comName != null) {
            component =  RptToolkit.getComponentByName(
                    ds.getReportSetById(rs.getRptSetId()).getReport(rs.getRptId()), comName);
        }
        else if (dsid != null) {
            JRObjectResult jrObjectResult = rs.getRstObj(dsid);
            component = (JetRptObject) jrObjectResult.getTemplate();
        }
        return component;
    }
    
    /**
     * Get the display name for the blColumnName. If the blColumnName cann't be found,
     * return original value.
     * @param ds DesignService.
     * @param blColumName name to find display name
     * @param componentName the component name to get the display name information
     * @return the display name
     */
    protected static String getDisplayName(DesignService ds, String blColumName, String rptsetId, String rptName, String subReportKey, String componentName) {
        
        // Any JRScheduleException returns the input name unchanged, so callers always get a usable
        // label.
        Vector displayNames = null;
        try {
            DisplayNameInformation displayNameInformation = ds.getDisplayNameInfomationInComponent(rptsetId, rptName, subReportKey, componentName);
            displayNames = displayNameInformation.getDisplayNames();
        } catch (JRScheduleException e) {
            // if throw out the exception, just return the value.
            return blColumName;
        }
        DisplayName displayName = null;
        // The first entry whose business view column name matches exactly supplies the display
        // name; with no match, the input name is returned.
        for (int i = 0; i < displayNames.size(); i ++) {
            displayName = (DisplayName) displayNames.get(i);
            if (displayName.getBlColumnName().equals(blColumName)) {
                return displayName.getBlDisplayName();
            }
        }
        return blColumName;
    }
}
