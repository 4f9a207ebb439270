package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.DbValueComparer;

/**
 * Runs design actions on a report. Every parameter is read from addElement under a fixed string
 * key, and components are resolved by name through addUsedParameter. The work goes to the shared
 * static services, which every instance uses alike.
 */
public class ActionExecutor
{
    private static CreateObjectService DataLevel_R1;
    private static EditObjectService DataLevel_R2;
    private static InsertObjectService FLOW_POSITION;
    private static RemoveObjectService HAlignment;
    private ActionManagerForService add = null;
    private ReportSetCenter addAll = null;
    private ReportViewCenter addDataSet = null;
    private Hashtable addElement = null;
    private JetRptReport addTableGroup = null;
    private JetRptReport addUsedParameter = null;
    private Hashtable afterNewTree = null;

    private Vector applyCSS()
            throws ConditionException, JRScheduleException
    {
        ActionWithValueInfo info =
                (ActionWithValueInfo) this.addElement.get("value_info");
        JetRptObject component =
                (JetRptObject) this.addUsedParameter.nameToObject(info.getObjectName());

        List avValues = info.getAvailableValues();

        DataSet ds = ReportTools.getDataSet(component);
        DataSetCenter dsCenter = null;

        if (ds != null)
        {
            dsCenter = this.addAll.getDataSetCenter(ds.getName());
        }

        if (dsCenter == null)
        {
            JRLog.error(1, "invalid component name: " + info.getObjectName());

            throw new JRScheduleException(250004);
        }

        DataSet dataSet = dsCenter.getDataSet();
        if (dataSet == null)
        {
            JRLog.error(1, "dataset is null: " + info.getObjectName());

            throw new JRScheduleException(250004);
        }

        IExpression expression =
                blColumnName(avValues,
                             dataSet.getCurrentUniverse(),
                             dataSet.getDataSourceName(),
                             dataSet.getQueryName());

        String[] columnNames = new String[avValues.size()];
        String[] displayNames = new String[avValues.size()];
        for (int i = 0; i < avValues.size(); i++)
        {
            // Every available value must be a DbValueComparer, or this cast fails.
            columnNames[i] =
                    ((DbValueComparer) avValues.get(i)).getColumnName();
        }

        // walk up to the enclosing group panel or crosstab
        JetRptObject jrObj = component;
        // The loop stops only at a group panel or crosstab ancestor, so component must sit inside
        // one.
        while ((!(jrObj instanceof JetRptGroupPanel)) &&
               (!(jrObj instanceof JetRptCTCrossTab)))
        {
            jrObj = (JetRptObject) jrObj.getParent();
        }

        return (DataLevel_R2.drillToDetail(this.add, this.addTableGroup,
                                           jrObj, new String[0],
                                           columnNames, displayNames,
                                           expression,
                                           this.addDataSet));
    }

    private IExpression blColumnName(List avValues,
                                     JetUUniverse universe,
                                     String datasourceName,
                                     String queryName)
            throws ConditionException, JRScheduleException
    {
        // An empty list yields a null expression and skips ReportTools entirely.
        if (avValues.size() <= 0)
        {
            return null;
        }

        return ReportTools.getExpression(null, avValues, universe,
                                         datasourceName, queryName);
    }

    private Vector bold()
            throws JRScheduleException
    {
        String compId = (String) this.addElement.get("comp_name");
        Vector layerComps = (Vector) this.addElement.get("dimensions");
        String idx = (String) this.addElement.get("position_index");
        String ifRow = (String) this.addElement.get("if_row");

        // A non-integer position_index throws NumberFormatException before any component is
        // resolved.
        int destIdx = Integer.parseInt(idx);

        JetRptObject comp = (JetRptObject) this.addUsedParameter.nameToObject(compId);
        int location = 0;

        // Any if_row other than "column" (case-insensitive) counts as row, location 0. A null
        // if_row throws here.
        if (ifRow.equalsIgnoreCase("column"))
        {
            location = 1;
        }

        Vector result = null;

        // An empty dimensions list returns null without calling any service.
        if (layerComps.size() > 0)
        {
            // Holds the depth of each dimension in request order. Every name must resolve to a
            // JetRptCTHdDBField.
            int[] depth = new int[layerComps.size()];

            for (int i = 0; i < layerComps.size(); i++)
            {
                JetRptCTHdDBField item =
                        (JetRptCTHdDBField) this.addUsedParameter.nameToObject((String) layerComps.elementAt(i));
                depth[i] = item.depth.get();
            }

            JetRptCTHdDBField item =
                    (JetRptCTHdDBField) this.addUsedParameter.nameToObject((String) layerComps.elementAt(0));

            // Only the first dimension's axis is checked. A column dimension dropped on the column
            // axis, or a row dimension dropped on the row axis, is moved by depth. Any other
            // combination is pivoted by name.
            if ((item.isXheader.get()) && (location != 0))
            {
                result = (DataLevel_R2.moveCTColumns(this.add,
                                                     this.addTableGroup, comp,
                                                     depth, destIdx,
                                                     this.addDataSet));
            }
            else if ((!item.isXheader.get()) && (location == 0))
            {
                result = (DataLevel_R2.moveCTRows(this.add,
                                                  this.addTableGroup, comp, depth,
                                                  destIdx, this.addDataSet));
            }
            else
            {
                // Since the Vector is non-empty here, toArray returns an array of exactly its
                // size. Every element must be a String.
                String[] fromFldOppNames = (String[]) layerComps.toArray(new String[1]);
                result = (DataLevel_R2.pivotCTColumns(this.add,
                                                      this.addTableGroup, comp,
                                                      fromFldOppNames, destIdx,
                                                      this.addDataSet));
            }
        }

        return (result);
    }

    private Vector booleanValue()
            throws JRScheduleException
    {
        String compName = (String) this.addElement.get("comp_name");

        JetRptObject comp = (JetRptObject) this.addUsedParameter.nameToObject(compName);

        return (DataLevel_R2.pivotCT(this.add, this.addTableGroup, comp,
                                     this.addDataSet));
    }

    private Vector build()
    {
        String tableName = (String) this.addElement.get("comp_name");
        String fromIdx = (String) this.addElement.get("from_index");
        String toIdx = (String) this.addElement.get("to_index");
        String isBefore = (String) this.addElement.get("is_before");

        JetRptNewTable table = (JetRptNewTable) this.addUsedParameter.nameToObject(tableName);

        int fromIndex = Integer.parseInt(fromIdx);
        int toIndex = Integer.parseInt(toIdx);
        int[] fromIndexs = {fromIndex};

        // 98 moves forward, 99 moves backward
        int mode = 98;
        // Worked example: from 2 to 5 gives 3 with mode 98, or 2 when is_before is anything but
        // "false". From 5 to 2 gives 3 with mode 99, or 2 when is_before is "false". A null
        // is_before throws before the move.
        int layerCount = toIndex - fromIndex;

        if (layerCount < 0)
        {
            mode = 99;
            layerCount = -layerCount;
            if (isBefore.equalsIgnoreCase("false"))
            {
                layerCount--;
            }
        }
        else if (!isBefore.equalsIgnoreCase("false"))
        {
            layerCount--;
        }

        return (DataLevel_R2.moveTableColumns(this.add,
                                              this.addTableGroup, table,
                                              fromIndexs, layerCount, mode,
                                              this.addDataSet));
    }

    private Vector groupBy()
            throws JRScheduleException
    {
        String dstCompName = (String) this.addElement.get("group_name");
        String insertFld = (String) this.addElement.get("field_name");
        String isUp = (String) this.addElement.get("if_up");
        String dhtmlGroup = (String) this.addElement.get("dhtml_view");

        String detailIntFld = null;
        String sortIntFld = null;

        // The mere presence of a dhtml_view entry, whatever its value, makes the field a sort
        // field. Otherwise it becomes the detail field, and the other field stays null.
        if (dhtmlGroup != null)
        {
            sortIntFld = insertFld;
        }
        else
        {
            detailIntFld = insertFld;
        }

        JetRptObject tgtComp = (JetRptObject) this.addUsedParameter.nameToObject(dstCompName);
        Vector result = null;

        if ((tgtComp instanceof JetRptTableGroup))
        {
            JetRptTableGroup dstGroup = (JetRptTableGroup) tgtComp;
            // An if_up of "false" (case-insensitive) selects 98. Any other non-null value keeps
            // 99.
            int index = 99;

            if (isUp.equalsIgnoreCase("false"))
            {
                index = 98;
            }
            boolean dhtml = false;
            result = (DataLevel_R2.insertTableGroup(this.add, this.addTableGroup, DataLevel_R2(tgtComp),
                    dstGroup, detailIntFld, sortIntFld, index, dhtml, this.addDataSet));
        }
        else if ((tgtComp instanceof JetRptGroupPanel))
        {
            JetRptGroupPanel dstPanel = (JetRptGroupPanel) tgtComp;

            JetRptGroupPanel newPanel = (JetRptGroupPanel) DataLevel_R1.createGroupPanel(sortIntFld, detailIntFld,
                                        true, true, true, null);

            // Group panels use if_up to choose between insertGroupPanel and addGroupPanel, with
            // position -1, instead of an index code. Targets that are neither a table group nor a
            // group panel return null.
            if (isUp.equalsIgnoreCase("false"))
            {
                result = (FLOW_POSITION.insertGroupPanel(this.add,
                                                         this.addTableGroup,
                                                         dstPanel, newPanel,
                                                         this.addDataSet));
            }
            else
            {
                result = (FLOW_POSITION.addGroupPanel(this.add,
                                                      this.addTableGroup,
                                                      dstPanel, newPanel, -1,
                                                      this.addDataSet));
            }
        }

        return (result);
    }

    private Vector buildAndExpression()
            throws JRScheduleException
    {
        String destIntFldId = (String) this.addElement.get("source_group_header_name");
        String srcIntFldId = (String) this.addElement.get("destination_group_header_name");
        String location = (String) this.addElement.get("direction");

        JetRptObject tgt = (JetRptObject) this.addUsedParameter.nameToObject(destIntFldId);
        JetRptObject src = (JetRptObject) this.addUsedParameter.nameToObject(srcIntFldId);

        JetRptGroupPanel dstPanel = null;
        JetRptGroupPanel srcPanel = null;

        // Only group header panels resolve to their enclosing panel. Any other object leaves its
        // side null, and no pivot is made.
        if ((tgt instanceof JetRptGroupHeaderPanel))
        {
            dstPanel = (JetRptGroupPanel) tgt.getParent();
        }

        if ((src instanceof JetRptGroupHeaderPanel))
        {
            srcPanel = (JetRptGroupPanel) src.getParent();
        }

        // direction is parsed before the null check, so a non-integer value throws even when no
        // pivot would happen.
        int loc = Integer.parseInt(location);
        Vector result = null;

        if ((dstPanel != null) && (srcPanel != null))
        {
            result = (DataLevel_R2.pivotGroups(this.add,
                                               this.addTableGroup, dstPanel,
                                               srcPanel, loc,
                                               this.addDataSet));
        }

        return (result);
    }

    private Vector cellId()
            throws JRScheduleException
    {
        String destId = (String) this.addElement.get("source_group_header_name");
        String srcId = (String) this.addElement.get("destination_group_header_name");
        String location = (String) this.addElement.get("direction");

        JetRptObject tgtComp = (JetRptObject) this.addUsedParameter.nameToObject(destId);
        JetRptObject srcComp = (JetRptObject) this.addUsedParameter.nameToObject(srcId);

        JetRptTableGroup dstGroup = null;
        JetRptTableGroup srcGroup = null;

        if ((tgtComp instanceof JetRptTableGroupHeader))
        {
            dstGroup = (JetRptTableGroup) tgtComp.getParent();
        }

        if ((srcComp instanceof JetRptTableGroupHeader))
        {
            srcGroup = (JetRptTableGroup) srcComp.getParent();
        }

        Vector result = null;
        // As in the group-panel case, the direction must be an integer even when either side is
        // not a table group header and null is returned.
        int loc = Integer.parseInt(location);

        if ((dstGroup != null) && (srcGroup != null))
        {
            JetRptNewTable table = DataLevel_R2(dstGroup);
            result = (DataLevel_R2.pivotTableGroups(this.add,
                                                    this.addTableGroup, table,
                                                    dstGroup, srcGroup, loc,
                                                    this.addDataSet));
        }

        return (result);
    }

    private Vector changeObjectsRenderTypeAndProperties()
            throws JRScheduleException
    {
        String crossTabName = (String) this.addElement.get("comp_name");
        String[] measures = (String[]) this.addElement.get("measure_name");
        String idx = (String) this.addElement.get("position_index");
        String viewName = (String) this.addElement.get("dhtml_view");
        IExpressionInfo expressionInfo = (IExpressionInfo) this.addElement.get("pre_expression");

        JetRptCTCrossTab ct =
                (JetRptCTCrossTab) this.addUsedParameter.nameToObject(crossTabName);
        // Insertion is refused when the crosstab already reads a business view other than
        // viewName, unless its container is blank.
        if (!changeTabulaCellWidth(ReportTools.getDataSet(ct),
                viewName, ct))
        {
            throw new JRSCanNotInsertDataException();
        }

        DataSet dataSet = cvExpression(this.addDataSet, ct,
                viewName, expressionInfo);

        String[] fromFieldNames = null;
        String[] refTypes = null;

        if (viewName != null)
        {
            // With a view, the measure names map to their reference names and aggregate functions.
            // Without one, the given names are used as they are.
            fromFieldNames = new String[measures.length];
            refTypes = new String[measures.length];

            for (int i = 0; i < measures.length; i++)
            {
                // Each name must resolve to a measure node, because changeZOrder returns null for
                // anything else.
                MeasureInfo measureInfo = changeZOrder(dataSet, measures[i]);
                fromFieldNames[i] = measureInfo.getRefMappingName();
                refTypes[i] = measureInfo.getAggFunction();
            }

        }
        else
        {
            fromFieldNames = measures;
        }

        int destIdx = Integer.parseInt(idx);

        Vector newCTInfo = new Vector();
        for (int i = 0; i < fromFieldNames.length; i++)
        {
            CTSumFldInfo fldInfo = new CTSumFldInfo();
            fldInfo.set_relativeField(fromFieldNames[i]);
            fldInfo.set_blColumnName(measures[i]);
            fldInfo.set_aggFunc(refTypes[i]);
            DataElementInfo dei = (DataElementInfo) clearReport(dataSet, measures[i]);
            String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(
                    dataSet, dei.getRefMappingName(), refTypes[i]);
            String vAlign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(
                    dataSet, dei.getRefMappingName(), refTypes[i]);
            String hAlign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(
                    dataSet, dei.getRefMappingName(), refTypes[i]);
            fldInfo.setProperties(currentColBlockIndex(dataSet, dei.getRefMappingName(), refTypes[i]));
            fldInfo.setProperty(PropertyNameConstant.getNameByID(800), format);
            fldInfo.setProperty(PropertyNameConstant.getNameByID(979), hAlign);
            fldInfo.setProperty(PropertyNameConstant.getNameByID(1760), vAlign);
            newCTInfo.add(fldInfo);
        }

        // changed is measured against the parent container before the aggregations are inserted.
        // The rebinding below runs afterwards, on the crosstab found again by its instance name.
        boolean changed = changeObjectsRenderTypesAndProperties(currentRowBlockIndex((JetRptObject) ct.getParent()), dataSet);
        Vector ctRtn = DataLevel_R2.insertCTAggregations(this.add, this.addTableGroup, ct,
                newCTInfo, destIdx, this.addDataSet);
        changeTabulaCellHeight(currentRowBlockIndex((JetRptObject) this.addUsedParameter.nameToObject(ct.getInstName())),
                dataSet, changed);

        return ctRtn;
    }

    /**
     * Returns true when the container should be rebound to dataSet. With no dataset on the
     * container it is true only for a non-null dataSet. A different dataset (compared by
     * reference) gives true. The same dataset gives false only for container type 2.
     */
    private boolean changeObjectsRenderTypesAndProperties(JetRptDataContainer container, DataSet dataSet)
    {
        DataSet containerDataSet = ReportTools.getDataSet((JetRptObject) container);
        if (containerDataSet == null)
        {
            if (dataSet == null)
                return false;
            return true;
        }

        if (dataSet == null)
            return false;

        if (dataSet != containerDataSet)
        {
            return true;
        }
        else
        {
            int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
            if (type == 2)
                return false;
        }
        return true;
    }

    private void changeTabulaCellHeight(JetRptDataContainer container,
            DataSet dataSet, boolean changed)
    {
        if ((container == null) || (dataSet == null))
            return;

        if (changed)
        {
            // Binding by name turns off inheritance, so the container stops taking its dataset
            // from its parent.
            container.dataSet.set(dataSet.getName());
            container.dataInherit.set(false);
        }
    }

    private boolean changeTabulaCellWidth(DataSet currDataSet, String viewName,
                                          JetRptObject object)
    {
        // With no dataset or no business view on the component, any view is accepted.
        if ((currDataSet == null) || (currDataSet.getBlName() == null))
        {
            return true;
        }

        String pathInfo = generateDrillPathInfo(currDataSet
                .getDataSourceName(), currDataSet
                .getQueryName(), currDataSet
                .getBlName());

        // The path built from source, query and business view name must equal viewName exactly. A
        // null viewName never matches, so then only a blank container lets the insertion through.
        boolean ret = pathInfo.equals(viewName);
        if (!ret)
        {
            JetRptDataContainer container = ReportTools.getDataContainer(object, true);
            if (ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(container))
                ret = true;
        }
        return ret;

    }

    private MeasureInfo changeZOrder(DataSet dataSet, String bLName)
    {
        BLNode node = clearReport(dataSet, bLName);
        if (node == null)
            return null;

        // element type 5 is a measure
        if (node.getElementType() == 5)
            return (MeasureInfo) node;
        else
            return null;
    }

    private String clear(DataSet dataSet, String bLName)
    {
        String refMappingName = null;
        BLNode node = clearReport(dataSet, bLName);
        if (node != null)
        {
            int nType = node.getElementType();

            // Only element types 7, 4 and 5 yield a reference mapping name. Every other node, or
            // no node, gives null.
            if ((nType == 7) ||
                (nType == 4) ||
                (nType == 5))
            {
                refMappingName = ((DataElementInfo) node).getRefMappingName();
            }
        }
        return refMappingName;
    }

    private BLNode clearReport(DataSet dataSet, String bLName)
    {
        // A fresh Scope is built on each lookup from the report and the dataset's universe,
        // source, query and business view. The dataset must not be null.
        Scope scope = new Scope(this.addUsedParameter,
                dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(), dataSet.getQueryName(),
                dataSet.getBlName());
        return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scope, bLName);
    }

    /**
     * Resolves by qualified display name, whereas clearReport resolves by qualified business-logic
     * name.
     */
    private BLNode clone(DataSet dataSet, String displayName)
    {
        Scope scope = new Scope(this.addUsedParameter,
                dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(), dataSet.getQueryName(),
                dataSet.getBlName());
        return scope.getBLNodeByQualifiedDisplayName(displayName);
    }

    private Vector cloneIt()
            throws JRScheduleException
    {
        String objName = (String) this.addElement.get("comp_name");
        String[] fromFldOppNames = (String[]) this.addElement.get("dimension_names");
        String ifRow = (String) this.addElement.get("if_row");
        String idx = (String) this.addElement.get("position_index");
        String viewName = (String) this.addElement.get("dhtml_view");
        IExpressionInfo expressionInfo = (IExpressionInfo) this.addElement.get("pre_expression");

        // position_index is parsed before the crosstab is resolved, so a bad index fails first.
        int newIdx = Integer.parseInt(idx);
        JetRptCTCrossTab ct =
                (JetRptCTCrossTab) this.addUsedParameter.nameToObject(objName);

        if (!changeTabulaCellWidth(ReportTools.getDataSet(ct), viewName, ct))
        {
            throw (new JRSCanNotInsertDataException());
        }

        DataSet dataSet = cvExpression(this.addDataSet, ct, viewName, expressionInfo);

        String[] fromFldNames = null;
        if (viewName != null)
        {
            fromFldNames = new String[fromFldOppNames.length];
        }
        else
        {
            fromFldNames = fromFldOppNames;
        }

        // Here the dataset rebinding runs before the headers are inserted, so it has already been
        // applied if the insert call throws.
        boolean changed = changeObjectsRenderTypesAndProperties(currentRowBlockIndex((JetRptObject) ct.getParent()), dataSet);
        changeTabulaCellHeight(currentRowBlockIndex((JetRptObject) this.addUsedParameter.nameToObject(ct.getInstName())),
                dataSet, changed);

        Vector newCTInfo = new Vector();
        for (int i = 0; i < fromFldOppNames.length; i++)
        {

            CTHdFldInfo info = null;
            // Only an exact "row" makes row headers. Every other value builds column headers here.
            if (ifRow.equals("row"))
            {
                info = new CTHdFldInfo(fromFldNames[i], false);
            }
            else
            {
                info = new CTHdFldInfo(fromFldNames[i], true);
            }
            info.set_blColumnName(fromFldOppNames[i]);
            DataElementInfo dei = (DataElementInfo) clearReport(dataSet, fromFldOppNames[i]);
            // Headers take default properties with no aggregate function. Every key and value in
            // the returned table must be a String.
            Hashtable t = currentColBlockIndex(dataSet, dei.getRefMappingName(), null);
            Enumeration enum1 = t.keys();
            while ( enum1.hasMoreElements() )
            {
                String key = (String) enum1.nextElement();
                String value = (String)t.get(key);
                info.setProperty(key, value);
            }

            newCTInfo.add(info);
        }

        Vector ctRtn = null;
        if (ifRow.equals("row"))
        {
            ctRtn = DataLevel_R2.insertCTRows(this.add,
                                              this.addTableGroup, ct,
                                              newCTInfo, newIdx,
                                              this.addDataSet);
        }
        else if (ifRow.equals("column"))
        {
            ctRtn = DataLevel_R2.insertCTColumns(this.add,
                                                 this.addTableGroup, ct,
                                                 newCTInfo, newIdx,
                                                 this.addDataSet);
        }
        else
        {
            // Reached only for an if_row other than "row" or "column". The column-header infos are
            // already built and the dataset rebinding is already done by then.
            throw (new JRSInvalidParameterException(250004,
                    new String[]{ifRow}, null));
        }

        return (ctRtn);
    }

    private Vector compareTo()
            throws JRScheduleException
    {
        String compName = (String) this.addElement.get("comp_name");
        String[] namesToRemove = (String[]) this.addElement.get("field_names");

        JetRptObject obj = (JetRptObject) this.addUsedParameter.nameToObject(compName);
        // An unknown component is reported with its name as the parameter.
        if (obj == null)
        {
            throw (new JRSInvalidParameterException(250004,
                    new String[]{compName}, null));
        }

        Vector remObjs = new Vector();

        // Every name is resolved before anything is removed, so one unknown name aborts the whole
        // request with nothing removed.
        for (int i = 0; i < namesToRemove.length; i++)
        {
            // Names are looked up inside obj, not the whole report. A match that is not a
            // JetRptField throws ClassCastException.
            JetRptField field = (JetRptField) obj.nameToObject(namesToRemove[i]);

            if (field == null)
            {
                throw (new JRSInvalidParameterException(250004,
                        new String[]{namesToRemove[i]}, null));
            }

            remObjs.add(field);
        }

        return (HAlignment.removeObjects(this.add,
                this.addTableGroup,
                remObjs,
                this.addDataSet));
    }

    private Vector containsKey()
            throws JRScheduleException
    {
        String tableName = (String) this.addElement.get("comp_name");
        String groupName = (String) this.addElement.get("group_name");
        String headerName = (String) this.addElement.get("header_name");
        String ifUp = (String) this.addElement.get("if_up");
        String verticalToDetailStr = (String) this.addElement.get("vertical_to_detail");
        String viewName = (String) this.addElement.get("dhtml_view");
        IExpressionInfo expressionInfo = (IExpressionInfo) this.addElement.get("pre_expression");

        String sortFieldName = null;
        String groupField = null;
        // With a view, the group name becomes the group field and the sort field is the empty
        // string. Without one, the group name is the sort field and the group field stays null.
        if (viewName != null)
        {
            sortFieldName = "";
            groupField = groupName;
        }
        else
            sortFieldName = groupName;

        JetRptNewTable table = (JetRptNewTable) this.addUsedParameter.nameToObject(tableName);
        DataSet dataSet = cvExpression(this.addDataSet, table, viewName, expressionInfo);

        boolean changed = changeObjectsRenderTypesAndProperties(currentRowBlockIndex((JetRptObject) table.getParent()), dataSet);
        // The table itself is rebound here, not an object looked up again by name.
        changeTabulaCellHeight(table, dataSet, changed);

        JetRptTableGroup group = null;
        int location = 99;

        // if_up counts only when a header is given. A header that is not a table group header
        // leaves group null, so the new group is placed by the path below and if_up is ignored.
        if (headerName != null)
        {
            JetRptObject headerComponent =
                    (JetRptObject) this.addUsedParameter.nameToObject(headerName);

            if ((headerComponent instanceof JetRptTableGroupHeader))
            {
                group = (JetRptTableGroup) headerComponent.getParent();
            }

            if (ifUp.equalsIgnoreCase("false"))
            {
                location = 98;
            }
        }

        boolean verticalToDetail = Tools.parseBoolean(verticalToDetailStr, false);

        Vector returnValue = null;

        if (group == null)
        {
            JetRptObject lastGroup = null;
            Vector newGroupContainers = afterNewTree(table);

            // The first entry returned by afterNewTree serves as the anchor. When there are none,
            // convertUnitToPixel supplies it.
            if (newGroupContainers.size() > 0)
            {
                lastGroup = (JetRptObject) newGroupContainers.elementAt(0);
            }
            else
            {
                lastGroup = convertUnitToPixel(table);
            }

            // With no anchor at all, null is returned, although the dataset rebinding above has
            // already been applied.
            if (lastGroup != null)
            {
                // An anchor that is a table group gets the new group inserted with code 99. Any
                // other anchor adds a group to the table instead.
                if ((lastGroup instanceof JetRptTableGroup))
                {
                    returnValue = DataLevel_R2.insertTableGroup(this.add, this.addTableGroup,
                            table, lastGroup, groupField, sortFieldName,
                            99, verticalToDetail, this.addDataSet);

                }
                else
                {
                    returnValue = DataLevel_R2.addTableGroup(this.add,
                            this.addTableGroup,
                            table,
                            groupField,
                            sortFieldName,
                            verticalToDetail,
                            this.addDataSet);

                }
            }
        }
        else
        {
            returnValue = DataLevel_R2.insertTableGroup(this.add,
                    this.addTableGroup,
                    table, group,
                    groupField,
                    sortFieldName,
                    location,
                    verticalToDetail,
                    this.addDataSet);
        }

        return (returnValue);
    }


}
