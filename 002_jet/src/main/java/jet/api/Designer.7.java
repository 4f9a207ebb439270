package jet.api;

import chart.data.ChartTypeInfo;
import java.util.ArrayList;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.groupengine.GroupModel;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptColumn;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTable;
import jet.report.JetRptTextObject;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

/**
 * Design-time API over report handles. It answers group, sort and group-by questions about report
 * objects, and it deletes objects together with their handles.
 */
public class Designer extends API {
    String B;
    CrosstabHandler J;
    private String SaveNoParseFml;
    private DesignerFactory add;
    private String addElement;

    /**
     * Maps an API chart type code to the built-in chart type ids it stands for. Single charts
     * yield one entry and combination codes yield two, in the order added. Any code outside 0..47
     * yields an empty list rather than an error, so callers must check the size.
     */
    protected static ArrayList mapChartType(int chartType) {
        ArrayList result = new ArrayList();
        switch (chartType) {
            case 0:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][6]));
                break;
            case 1:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][3]));
                break;
            case 2:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][4]));
                break;
            case 3:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][6]));
                break;
            case 4:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][3]));
                break;
            case 5:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][4]));
                break;
            case 6:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[4][1]));
                break;
            case 7:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][3]));
                break;
            case 8:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][4]));
                break;
            case 9:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
                break;
            case 10:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
                break;
            case 11:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
                break;
            case 12:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][5]));
                break;
            case 13:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][0]));
                break;
            case 14:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][1]));
                break;
            case 15:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][2]));
                break;
            case 16:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[1][5]));
                break;
            case 17:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 18:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
                break;
            case 19:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][2]));
                break;
            case 20:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
                break;
            case 21:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][2]));
                break;
            case 22:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][5]));
                break;
            case 23:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[4][0]));
                break;

            // combination charts
            case 24:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 25:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 26:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 27:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][0]));
                break;
            case 28:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][0]));
                break;
            case 29:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][3]));
                break;
            case 30:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
                break;
            case 31:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
                break;
            case 32:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[2][1]));
                break;
            case 33:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][0]));
                break;
            case 34:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][1]));
                break;
            case 35:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[3][1]));
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[0][2]));
                break;
            case 36:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[10][1]));
                break;
            case 37:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[10][2]));
                break;
            case 38:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[5][0]));
                break;
            case 39:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[8][0]));
                break;
            case 40:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[8][2]));
                break;
            case 41:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[8][1]));
                break;
            case 42:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[9][0]));
                break;
            case 43:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[6][0]));
                break;
            case 44:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[6][1]));
                break;
            case 45:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[6][2]));
                break;
            case 46:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[7][0]));
                break;
            case 47:
                result.add(new Integer(ChartTypeInfo.BUILTINTYPES[10][0]));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Tells whether the given chart type may take part in a combo chart.
     * @param type int
     */
    protected static boolean isPermittedComboType(int type) {
        // Only codes 9-11, 13-15, 17-21 and 28 are accepted; every other code, including
        // negatives, is refused.
        switch (type) {
            case 9:
            case 10:
            case 11:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 28:
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds "tag[arg,arg,...,]" from the arguments; null when there are no arguments.
     */
    String I(String tag, Object args[]) {
        // Each element is joined with a trailing comma, so the tag "A" with {1, 2} gives
        // "A[1,2,]", and an empty array gives "A[]". Every element must be non-null, because
        // toString is called on it.
        if (args != null) {
            String s = tag + '[';
            for (int i = 0; i < args.length; i++) {
                s += args[i].toString() + ',';
            }
            return s + ']';
        }
        else
            return null;
    }

    /**
     * Returns false if the container holds a group panel.
     */
    boolean SaveNoParseFml(JetRptBreakContainer container) {
        // Looks only at direct children, not nested ones. An empty container yields true.
        boolean res = true;
        Vector child = container.getChildren();
        int cnt = child.size();
        while (--cnt >= 0) {
            if (child.elementAt(cnt) instanceof JetRptGroupPanel) {
                res = false;
                break;
            }
        }
        return res;
    }

    /**
     * Case-insensitive membership test. A null array counts as no match.
     */
    boolean Z(String[] strs, String str) {
        if (strs == null)
            return false;
        int count = strs.length;
        while (--count >= 0) {
            if (strs[count].equalsIgnoreCase(str))
                return true;
        }
        return false;
    }

    /**
     * A null or empty argument array passes. Otherwise at least one crosstab field info must have
     * a name in strs. Arguments of any other type are skipped, so an array holding only such
     * objects fails.
     */
    boolean I(String[] strs, Object[] args) {
        if (args == null || args.length <= 0)
            return true;
        int count = args.length;
        while (--count >= 0) {
            if (args[count] instanceof CTAggFieldInfo) {
                if (Z(strs, ((CTAggFieldInfo) args[count]).D))
                    return true;
            }
            else if (args[count] instanceof CTRowColFieldInfo) {
                if (Z(strs, ((CTRowColFieldInfo) args[count]).D))
                    return true;
            }
        }
        return false;
    }

    boolean add(JetObject obj, String fieldName) {
        // Text objects carry no data field, so they always pass the group-by check.
        if (obj instanceof JetRptTextObject)
            return true;
        JetUResourceEntity resource;
        // When B resolves for the object's qualified name, the field is looked up in that data
        // source's universe and query. Otherwise it is looked up in the current universe, through
        // the data set the object belongs to.
        if (B(obj.getQualifyName()) != null) {
            JetRptDataSource  dataSource = B(obj.getQualifyName()).getDataSource();
            resource = dataSource.getUniverse().getResourceByName(dataSource.sourceName.get(),dataSource.uQueryName.get(),fieldName);
        } else {
            DataSet dataSet = ReportTools.getDataSet((JetRptObject)obj);
            resource = JetUUniverse.GetCurrentUniverse().getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), fieldName);
        }
        String groupBY;
        // Report header and footer panels are checked against the "REPORT" level. Any other object
        // must sit directly inside a group panel, or the cast fails.
        if (((obj instanceof JetRptReportHeaderPanel) || (obj instanceof JetRptReportFooterPanel)))
            groupBY = "REPORT";
        else
            groupBY = ((JetRptGroupPanel) obj.getParent()).groupBy.get();
            
        // The resource found must be a JetUFormula, or the cast throws.
        if (!((JetUFormula) resource).isGroupBy(groupBY)) {
            return false;
        }
        else
            return true;
    }

    /**
     * The handle must be registered, because obj is dereferenced without a null check.
     */
    boolean addElement(String reportHandle, String elementName, String currentPanelName) {
        JetObject obj = (JetObject) handles.get(reportHandle);
        JetUResourceEntity resource;
        boolean res = false;
        if (B(obj.getQualifyName()) != null) {
            JetRptDataSource dataSource = B(obj.getQualifyName()).getDataSource();
            resource = dataSource.getUniverse().getResourceByName(dataSource.sourceName.get(),dataSource.uQueryName.get(),currentPanelName);
        } else {
            DataSet dataSet = ReportTools.getDataSet((JetRptObject)obj);
            resource = JetUUniverse.GetCurrentUniverse().getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), currentPanelName);
        }
        // A summary matches only when its group-by field equals elementName, ignoring case. A
        // formula defers to isGroupBy. Any other resource kind gives false.
        if (resource instanceof JetUSummary) {
            res = ((JetUSummary) resource).getGroupByFld().equalsIgnoreCase(elementName);
        }
        else if (resource instanceof JetUFormula) {

            res = ((JetUFormula) resource).isGroupBy(elementName);
        }
        return res;
    }

    /**
     * True when a group panel for elementName exists under objHandle and, if mappingGroup
     * is given, a group panel for mappingGroup exists under that one.
     */
    boolean I(JetObject objHandle, String elementName, String mappingGroup) {
        // Two-level lookup. First it finds the group for elementName under objHandle, then, if
        // given, the group for mappingGroup under that one. A null or empty mappingGroup succeeds
        // on the first level alone.
        boolean res = false;
        JetObject ptrObj = addMappngFldsToDS(objHandle, elementName);
        if (ptrObj != null) {
            if (mappingGroup == null || (mappingGroup).length() == 0)
                return true;
            ptrObj = addMappngFldsToDS(ptrObj, mappingGroup);
            res = ptrObj != null ? true : false;
        }
        return res;
    }

    /**
     * Returns the child group panel whose groupBy matches currentPanel, ignoring case, or null.
     */
    JetObject addMappngFldsToDS(JetObject target, String currentPanel) {
        Vector children = null;
        // Report header and footer panels search the page's children. Group header and footer
        // panels search their enclosing group panel. A group panel searches its own children. Any
        // other target finds nothing.
        if ((target instanceof JetRptReportHeaderPanel) || (target instanceof JetRptReportFooterPanel))
            children = B(target.getQualifyName()).getPage().getChildren();
        else if ((target instanceof JetRptGroupHeaderPanel) || (target instanceof JetRptGroupFooterPanel)) {
            JetRptGroupPanel groupPanel = (JetRptGroupPanel) target.getParent();
            children = groupPanel.getChildren();
        }
        else if (target instanceof JetRptGroupPanel)
            children = ((JetRptGroupPanel) target).getChildren();

        if (children != null) {
            int cnt = children.size();
            // Only direct children are scanned. The scan runs from the end, so if two groups share
            // a name, the later one is returned.
            while (--cnt >= 0) {
                JetObject element = (JetObject) children.elementAt(cnt);
                if (element instanceof JetRptGroupPanel) {
                    JetRptGroupPanel group = (JetRptGroupPanel) element;
                    if (group.groupBy.toString().equalsIgnoreCase(currentPanel)) {
                        return group;
                    }
                }
            }
        }
        return null;
    }

    public SortInfo[] getSortInfo(String args) {
        clearMsg();
        Vector sortColumns = new Vector();
        JetObject handleto = getObj(args);
        // Returns null, with no error set, when the handle is missing or is not a group panel.
        // This differs from getGroupInfo, which returns an empty array and sets an error.
        if (handleto != null && handleto instanceof JetRptGroupPanel) {
            sortColumns = ((JetRptGroupPanel) handleto).sortBy.get();
            Vector sortOrder = ((JetRptGroupPanel) handleto).sortOrder.get();
            // The array is sized from sortOrder but filled by walking sortBy. The two vectors must
            // be the same length, or the fill either overruns the array or leaves null slots.
            SortInfo[] toreturn = new SortInfo[sortOrder.size()];
            for (int i = 0; i < sortColumns.size(); i++)
                toreturn[i] =
                    new SortInfo(
                        (String) sortColumns.elementAt(i),
                        GroupModel.getOrderForString((String) sortOrder.elementAt(i)));
            return toreturn;
        }
        else
            return null;
    }

    public ReportSortInfo getReportSortInfo(String args) {
        clearMsg();
        Vector sortColumns = new Vector();
        JetObject handleto = getObj(args);
        // Only report panels qualify. Any other handle returns null with no error message.
        if (handleto != null && handleto instanceof JetRptReportPanel) {
            sortColumns = ((JetRptReportPanel) handleto).sortBy.get();
            Vector sortOrder = ((JetRptReportPanel) handleto).sortOrder.get();
            // As in getSortInfo, sortBy and sortOrder must line up one to one.
            SortInfo[] toreturn = new SortInfo[sortOrder.size()];
            for (int i = 0; i < sortColumns.size(); i++)
                toreturn[i] =
                    new SortInfo(
                        (String) sortColumns.elementAt(i),
                        GroupModel.getOrderForString((String) sortOrder.elementAt(i)));
            boolean needTopN = ((JetRptReportPanel) handleto).needTopN.get();
            int topN = ((JetRptReportPanel) handleto).topN.get();
            return new ReportSortInfo(needTopN, topN, toreturn);

        }
        return null;
    }

    /**
     * Returns an empty array when the handle is not the handle to a report panel
     * or the report panel has no group panels.
     */
    public GroupInfo[] getGroupInfo(String args) {
        clearMsg();
        GroupInfo[] groups;
        Vector groupInfos = new Vector();
        Vector sortInfos;
        JetObject handleto = getObj(args);
        if (handleto != null && handleto instanceof JetRptReportPanel) {
            Vector groupPanels = ((JetRptReportPanel) handleto).getGroupPanels();
            // A report with no group panels is not an error, so no message is set in that case.
            if (groupPanels.size() > 0) {
                groups = new GroupInfo[groupPanels.size()];
                for (int i = 0; i < groupPanels.size(); i++) {
                    JetRptGroupPanel gpanel = (JetRptGroupPanel) groupPanels.elementAt(i);
                    sortInfos = gpanel.sortBy.get();
                    Vector sortOrders = gpanel.sortOrder.get();
                    SortInfo sortInfo[] = new SortInfo[sortOrders.size()];
                    for (int j = 0; j < sortInfos.size(); j++)
                        sortInfo[j] =
                            new SortInfo(
                                (String) sortInfos.elementAt(j),
                                GroupModel.getOrderForString((String) sortOrders.elementAt(j)));
                    groups[i] =
                        new GroupInfo(
                            gpanel.groupBy.get(),
                            GroupModel.getOrderForString(gpanel.groupOrder.get()),
                            gpanel.needTopN.get(),
                            gpanel.topN.get(),
                            gpanel.keepOthers.get(),
                            gpanel.othersName.get(),
                            sortInfo);
                }
                return groups;
            }
            else
                return new GroupInfo[0];
        }
        else {
            // The error is set only for a bad handle. An empty result for a valid report with no
            // groups sets none.
            setError("getGroupInfo(\"" + args + "\"): void handle");
            return new GroupInfo[0];
        }
    }

    /**
     * Delete the handle and its object. If specified handle
     * is table/group/column, sub-handles are removed also.
     * delete(reportHandle), delete(pageHandle) and delete(dataSourceHandle) are not allowed.
     *@param handle object's handle
     *@return true: successful delete; false: failed to delete
     */
    @Override
    public boolean delete(String handle) {
        clearMsg();
        JetObject obj = getObj(handle);
        // Branch order matters. The "last aggregate info" check must come before the general
        // crosstab branch, because that branch also accepts JetRptCTAggInfo and would otherwise
        // remove the final one.
        if (obj != null) {
            // Refused deletes only report a message and fall through to return false.
            if (obj instanceof JetRptReportPanel) {
                I("delete(\"" + handle + "\"): Report " + handle + " cannot be deleted.");
            }
            else if (obj instanceof JetRptPagePanel) {
                I("delete(\"" + handle + "\"): Page " + handle + " cannot be deleted.");
            }
            else if (obj instanceof JetRptDataSource) {
                I(
                    "delete(\"" + handle + "\"): DataSource " + handle + " cannot be deleted.");
            }
            else if (obj instanceof JetRptReportHeaderPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        3).length
                        == 1) {
                I(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delele last report header "
                        + handle
                        + '.');
            }
            else if (obj instanceof JetRptReportFooterPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        4).length
                        == 1) {
                I(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delete last report footer "
                        + handle
                        + '.');
            }
            else if (obj instanceof JetRptPageHeaderPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        5).length
                        == 1) {
                I(
                    "delete(\"" + handle + "\"): " + "Cannot delete last page header " + handle + '.');
            }
            else if (obj instanceof JetRptPageFooterPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        6).length
                        == 1) {
                I(
                    "delete(\"" + handle + "\"): " + "Cannot delete last page footer " + handle + '.');
            }
            else if (obj instanceof JetRptGroupHeaderPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        7,
                        0).length
                        == 1) {
                I(
                    "delete(\"" + handle + "\"): " + "Cannot delete last group header " + handle + '.');
            }
            else if (obj instanceof JetRptGroupFooterPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        8,
                        0).length
                        == 1) {
                I(
                    "delete(\"" + handle + "\"): " + "Cannot delete last group footer " + handle + '.');
            }
            else if (obj instanceof JetRptDetailPanel &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        9).length
                        == 1) {
                I(
                    "delete(\"" + handle + "\"): " + "Cannot delete last detail " + handle + '.');
            }
            else if (obj instanceof JetRptCTAggInfo &&
                    getHandles(
                        ((JetObject) obj.getParent()).getQualifyName(),
                        38).length
                        == 1) {
                I(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delete last aggregate info field "
                        + handle
                        + " from crosstab.");
            }
            else if (obj instanceof JetRptCTAggField) {
                setError(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delete "+D[37]+" field "
                        + handle
                        + " from crosstab.");
            }
            else if (obj instanceof JetRptCTHdTextField) {
                setError(
                    "delete(\""
                        + handle
                        + "\"): "
                        + "Cannot delete "+D[41]+" field "
                        + handle
                        + " from crosstab.");
            }
            else if (obj instanceof JetRptCTHdDBField || obj instanceof JetRptCTAggInfo) {
                // J is created on first use. After removal, all handles under the crosstab are
                // destroyed and then rebuilt, so handle names match the new layout. Doing these
                // steps in the other order would leave stale handles. remove must return the
                // crosstab, because its name is read without a null check.
                if (J == null)
                    J = new CrosstabHandler();
                JetRptCTCrossTab crossTab = null;
                if (obj instanceof JetRptCTHdDBField)
                    crossTab = J.remove((JetRptCTHdDBField) obj);
                else
                    crossTab = J.remove((JetRptCTAggInfo) obj);
                String hor = crossTab.getQualifyName();
                destroyHandles(crossTab, hor);
                createHandles(crossTab, hor);
                return true;
            }
            else if (obj instanceof JetRptGroupPanel) {
                // Deleting a group keeps its detail and nested group panels. They are moved to the
                // parent and given handles under the parent's handle. Headers, footers and other
                // children are discarded along with the group.
                Vector children = ((JetContainable) obj).getChildren();
                JetContainable parent = obj.getParent();
                JetObject child = null;
                String tpn = null;
                tpn = getParent(handle);
                for (int i = 0; i < children.size(); i++) {
                    child = (JetObject) children.elementAt(i);
                    if (child instanceof JetRptDetailPanel || child instanceof JetRptGroupPanel) {
                        // move detail and group panels up to the parent
                        ((JetContainable) obj).remove(child);
                        parent.add(child);
                        createHandles(parent, tpn);
                    }
                }
                // The group's own handle and all handles beneath it are dropped before the panel
                // is detached, so no handle is left pointing at a detached object.
                handles.remove(handle);
                destroyHandles((JetContainable) obj, handle);
                parent.remove(obj);
                return true;
            }
            else if (obj instanceof JetRptTable) {
                JetContainable parent = obj.getParent();
                Vector v = ((JetRptTable) obj).getChildren();
                if (v != null) {
                    // Children are deleted from the last index down, because each delete removes
                    // an entry from this vector. Each child goes through delete, so their own
                    // sub-handles are cleared as well.
                    for (int i = v.size() - 1; i >= 0; i--) {
                        delete(((JetObject) v.elementAt(i)).getQualifyName());
                    }
                }
                handles.remove(handle);
                parent.remove(obj);
                return true;
            }
            else if (obj instanceof JetRptColumn) {
                JetContainable parent = obj.getParent();
                JetObject child[] = ((JetRptColumn) obj).refers.get();
                // Every object that refers to the column is deleted first. The column is then
                // removed, and its parent, which must be a JetRptTable, resizes to close the gap.
                for (int i = child.length - 1; i >= 0; i--)
                    delete(child[i].getQualifyName());
                handles.remove(handle);
                parent.remove(obj);
                ((JetRptTable) parent).adjustSize();
                return true;
            }
            else {
                // For any other object, containers first drop the handles of their contents. Then
                // the object's handle is removed and the object is detached from its parent.
                if (obj instanceof JetContainable)
                    destroyHandles((JetContainable) obj, handle);
                handles.remove(handle);
                obj.getParent().remove(obj);
                return true;
            }
        }
        else {
            // An unknown handle sets an error and returns false. Nothing is changed.
            setError("delete(\"" + handle + "\"): Illegal handle " + handle + '.');
        }
        return false;
    }
}
