package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl extends DataContainerLogicImpl
                           implements TableLogic {

    // 索引为-1时刷新表头，否则在网格中插入一行
    private void getColumnWidth(JetRptNewTable table, int columIndex, JetRptTableRowObject ro, boolean isFilter) {
        if (columIndex == -1) {
            getHeaderInfo(table, ro);
        } else {
            int rowCount = table.getRowNum();
            int cellCount = table.getColumNum();
            Tabular tabular = table.getTabular();
            // When the grid is first created from the table's rows and columns, no row is
            // inserted. The left border is refreshed in both cases.
            if (tabular == null && rowCount > 0 && cellCount > 0) {
                table.createTabular(rowCount, cellCount);
            } else if (tabular != null) {
                getComponentCurrentRenderer(tabular, columIndex, isFilter);
            }
            getLeftBorder(table, null);
        }
    }
    // 在指定位置插入网格行，超出范围时追加到末尾
    private int[] getComponentCurrentRenderer(Tabular tabular, int rowIndex, boolean isSplit) {
        int idx[] = null;
        if (rowIndex >= tabular.getRowNum() || rowIndex == -1) {
            tabular.appandRow();
        } else {
            idx = tabular.insertGridRow(rowIndex, isSplit);
        }
        for (int i = 0; idx != null && i < idx.length; i++) {
            tabular.split(idx[i], tabular.getGridHeight(idx[i]), tabular.getGridWidth(idx[i]));
        }

        return idx;
    }

    // 在指定位置插入网格列，超出范围时追加到末尾
    private int[] getCurKey(Tabular tabular, int columIndex, boolean isSplit) {
        int idx[] = null;
        // Only an index at or past the column count appends, and it returns null.
        if (columIndex >= tabular.getColumnNum()) {
            tabular.appandColumn();
        } else {
            idx = tabular.insertGridColumn(columIndex, isSplit);
        }
        for (int i = 0; idx != null && i < idx.length; i++) {
            tabular.split(idx[i], tabular.getGridHeight(idx[i]), tabular.getGridWidth(idx[i]));
        }
        return idx;
    }

    private void getCurrentUniverse(JetRptNewTable table, JetRptTableRowObject temp, boolean isFilter) {
        getColumnWidth(table, -1, temp, isFilter);
    }

    /**
     * The lookup is by identity and returns -1 when the object is not among its parent's children.
     */
    private int getDataContainer(JetRptObject addobject) {
        JetRptObject parent = (JetRptObject) addobject.getParent();
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            if (addobject == children.elementAt(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The row type argument also picks the column; the new row gets the table's default row
     * height.
     */
    public JetRptTableRowObject addRow(JetRptObject object, int parameters) {
        return getDataContainerLogic(object, parameters, getColumn(object, parameters), getTable(object).getDefaultRowHeight());
    }

    private JetRptTableRowObject getDataContainerLogic(JetRptObject object, int parameters,
                                                 String s, int defaultRowHeight) {
        JetRptTableRowObject temp = getGroupFieldName(parameters, s);
        // 设置行高
        setProperty(temp.height, String.valueOf(defaultRowHeight), false);
        return getDataContainerType(object, temp);
    }

    private JetRptTableRowObject getDataContainerType(JetRptObject object, JetRptTableRowObject temp) {
        JetRptNewTable table;
        if (object instanceof JetRptNewTable) {
            table = (JetRptNewTable)object;
        } else {
            table = getTable(object);
        }
        return getGroupFilterInfos(table, object, temp);
    }

    public JetRptTableGroup insertGroup(JetRptObject object, String groupByID, String blColumnCode) {
        // This overload passes false, so it never toggles the inline state of the new group's
        // header.
        return getDataSet(object, groupByID, blColumnCode, false);
    }

    /**
     * 插入一个分组
     * @param currentGroup 当前分组
     * @param type 分组字段
     * @param groupByID 业务逻辑列名
     * @param isOnlyAdd 为true时新分组包在当前分组外层，否则加在当前分组内
     * @param isNew 为true时切换新分组第一个表头的inline状态
     * @return 新增的分组
     */
    public JetRptTableGroup insertGroup(JetRptTableGroup currentGroup, String type, String groupByID, boolean isOnlyAdd, boolean isNew) {
        JetRptTableGroup group = getDefaultRowHeight(ReportTools.getDataSet(currentGroup), currentGroup, type, groupByID, isOnlyAdd);
        getDataSetLogic(group);
        if (isNew) { //新插入区域
            Vector vector = group.getHeaders();
            if (vector != null && vector.size() > 0) {
                JetRptTableRowObject temprow = (JetRptTableRowObject)vector.elementAt(0);
                changeInlinePanelStatus(getTable(group), temprow);
            }
        }
        return group;
    }

    private JetRptTableGroup getDataSet(JetRptObject object, String type, String blColumnCode,
                                  boolean isOnlyAdd) {
        // Only a table or a group can take a new group; anything else yields null.
        if (!(object instanceof JetRptNewTable) && !(object instanceof JetRptTableGroup)) {
            return null;
        }
        JetRptTableGroup group = getDisplayName(object, type, blColumnCode);
        getElementType(ReportTools.getDataSet(object), group, true);
        getDataSetLogic(group);
        if (isOnlyAdd) { //新插入区域
            Vector vector = group.getHeaders();
            if (vector != null && vector.size() > 0) {
                JetRptTableRowObject temprow = (JetRptTableRowObject) vector.elementAt(0);
                changeInlinePanelStatus(getTable(object), temprow);
            }
        }
        return group;
    }

    /**
     * A non-blank business logic column must resolve to a data element through the data set, or
     * the field is left unformatted. Otherwise the groupBy value is used as the mapping name.
     */
    private void getDataSetLogic(JetRptTableGroup group) {
        String type = (String)group.groupBy.get();
        String blColumnCode = (String)group.blColumnName.get();
        DataSet dataSet = ReportTools.getDataSet((JetRptObject)group);
        String mappingName = type;
        String aggFunction = null;
        if (blColumnCode != null && blColumnCode.trim().length() != 0) {
            if (dataSet == null) {
                return;
            }
            BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blColumnCode);
            if (node instanceof DataElementInfo) {
                mappingName = ((DataElementInfo)node).getRefMappingName();
                // Only measures carry an aggregate function, and it changes the default format.
                if (node instanceof MeasureInfo) {
                    aggFunction = ((MeasureInfo)node).getAggFunction();
                }
            } else {
                return;
            }
        }
        JetRptSystemField systemField = getDefaultFormat(group);
        if (systemField != null) {
            getDataSqlType(systemField, dataSet, mappingName, aggFunction, null);
        }
    }

    private void getDataSourceName(DataSet dataSet, JetRptTableGroup group,
                                       JetRptSystemField systemField, Hashtable fieldTable) {
        String type = (String)group.groupBy.get();
        String blColumnCode = (String)group.blColumnName.get();
        String mappingName = type;
        String aggFunction = null;
        // Unlike getDataSetLogic, a missing data set does not stop here; the groupBy value is then
        // used as both the mapping name and the display name.
        if (blColumnCode != null && blColumnCode.trim().length() != 0 && dataSet != null) {
            BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blColumnCode);
            if (node instanceof DataElementInfo) {
                mappingName = ((DataElementInfo)node).getRefMappingName();
                if (node instanceof MeasureInfo) {
                    aggFunction = ((MeasureInfo)node).getAggFunction();
                }
            } else {
                return;
            }
        }
        getDataSqlType(systemField, dataSet, mappingName, aggFunction, fieldTable);
        systemField.displayName.set(mappingName);
    }

    private void getDataSqlType(JetRptField systemField, DataSet dataSet,
                                 String mappingName, String aggFunction, Hashtable fieldTable) {
        // Properties from a field table take priority. The data set's default format is used only
        // when that table has a blank format.
        if (systemField != null) {
            if (fieldTable != null) {
                setFieldProps(systemField, fieldTable,
                                  null, false);
                String format = (String)fieldTable.get(systemField.format.getName());
                if (format == null || format.trim().length() == 0) {
                    systemField.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, mappingName, aggFunction));
                }
            } else if (dataSet != null) { //默认栏位属性
                ObjectLogicFactory.getDataSetLogic().setFieldStyle(dataSet, mappingName, systemField);
                systemField.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, mappingName, aggFunction));
            }
            if (systemField instanceof JetRptSystemField) {
                getDefaultColumnWidth((JetRptSystemField)systemField);
            }
        }
    }

    /**
     * 设置分组字段的粗体与水平对齐
     * @param systemField JetRptSystemField
     */
    private void getDefaultColumnWidth(JetRptSystemField systemField) {
        if (systemField != null && getDefaultHAlignment(systemField)) {
            systemField.bold.set(true);
            systemField.HAlignment.set(new Integer(0));
        }
    }

    /**
     * 在分组表头的单元格及段落中查找分组字段
     */
    private JetRptSystemField getDefaultFormat(JetRptTableGroup group) {
        // A match ends only the loop over one cell's children, so a later match in another cell or
        // header replaces an earlier one; the last one found is returned. With no group header
        // rows, the result is null.
        Vector group_header = getStyle(group);
        if (group_header.size() == 0) {
            return null;
        }
        JetRptSystemField defaultSystemField = null;
        for (int i = 0; i < group_header.size(); i++) {
            Vector row_header = booleanValue((JetRptTableGroupHeader)group_header.elementAt(i));
            for (int j = 0; j < row_header.size(); j++) {
                Vector itemChild = ((JetRptTableCell)row_header.elementAt(j)).getChildren();
                for (int k = 0; k < itemChild.size(); k++) {
                    Object object = itemChild.elementAt(k);
                    if (object instanceof JetRptSystemField && getDefaultHAlignment((JetRptSystemField)object)) {
                        defaultSystemField = (JetRptSystemField)object;
                        break;
                    }
                    if (object instanceof JetRptParagraph) {
                        Vector v = addChild((JetRptParagraph)object);
                        for (int n = 0; n <v.size(); n++) {
                            if (v.elementAt(n) instanceof JetRptSystemField && getDefaultHAlignment((JetRptSystemField)v.elementAt(n))) {
                                defaultSystemField = (JetRptSystemField)v.elementAt(n);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return defaultSystemField;
    }

    /**
     * Only system fields whose field type is 9 pass; both the lookup above and the bold and
     * alignment setting depend on this check.
     */
    private boolean getDefaultHAlignment(JetRptObject systemField) {
        return systemField instanceof JetRptSystemField && ((JetRptSystemField)systemField).getFieldType() == 9;
    }

    /**
     * 在当前分组外层或内部插入一个分组
     */
    private JetRptTableGroup getDefaultRowHeight(DataSet dataSet, JetRptTableGroup currentGroup,
                                                 String type, String blColumnCode,
                                                 boolean isOnlyAdd) {
        JetRptTableGroup newGroup = null;
        if (isOnlyAdd) {
            newGroup = getDispName(currentGroup, type, blColumnCode);
        } else {
            newGroup = getDisplayName(currentGroup, type, blColumnCode);
        }
        getElementType(dataSet, newGroup, true);
        return newGroup;
    }
    /**
     * The index is read before the removal, so the new group takes exactly the current group's
     * slot. The current group then becomes the new group's last child.
     */
    private JetRptTableGroup getDefaultVAlignment(JetRptTableGroup currentGroup, JetRptTableGroup newGroup) {
        JetContainable parent = currentGroup.getParent();
        int currentGroupIndex = getDataContainer(currentGroup);
        currentGroup = (JetRptTableGroup)basicComponentLogic.remove(currentGroup);
        newGroup = (JetRptTableGroup)basicComponentLogic.add(parent, newGroup, currentGroupIndex);
        basicComponentLogic.add(newGroup, currentGroup, -1, false);
        return newGroup;
    }
    // 新建分组并包在当前分组外层
    private JetRptTableGroup getDispName(JetRptTableGroup currentGroup, String type, String blColumnCode) {
        JetRptTableGroup newGroup = createSimpleField();
        newGroup.groupBy.set(type);
        newGroup.blColumnName.set(blColumnCode);
        return getDefaultVAlignment(currentGroup, newGroup);
    }

    /**
     * Walking backwards and inserting each detail or nested group at 0 keeps their original order
     * inside the new group, and removals do not shift indexes still to be visited.
     */
    private JetRptTableGroup getDisplayInfos(JetRptObject parent_object, JetRptTableGroup newGroup) {
        JetRptTableGroup newGroup1 = null;
        Vector children = parent_object.getChildren();
        int vector_idx = 0;
        for (int i = children.size() - 1; i >= 0; i--) {
            JetRptObject tmp = (JetRptObject)children.elementAt(i);
            if (tmp instanceof JetRptTableGroupHeader || tmp instanceof JetRptTableHeader) {
                vector_idx++;
            } else if (tmp instanceof JetRptTableDetail || tmp instanceof JetRptTableGroup) {
                basicComponentLogic.add(newGroup, basicComponentLogic.remove(tmp), 0, false);
            } else {
                continue;
            }
        }
        // The new group goes in after as many positions as there are header rows. Footers and
        // other rows stay in the parent.
        newGroup1 = (JetRptTableGroup)basicComponentLogic.add((JetContainable)parent_object, newGroup, vector_idx, false);
        return newGroup1;
    }

    private JetRptTableGroup getDisplayName(JetRptObject object, String type, String blColumnCode) {
        JetRptTableGroup newGroup = createSimpleField();
        newGroup.groupBy.set(type);
        newGroup.blColumnName.set(blColumnCode);
        return getDisplayInfos(object, newGroup);
    }

    /**
     * The header goes at position 0 first. The footer position is the child count read after that
     * insert, so the footer always ends up last.
     */
    private void getElementType(DataSet dataSet, JetRptTableGroup group, boolean isChange) {
        getFieldName(dataSet, group, 0, isChange, null);
        getFieldName1(dataSet, group, group.getChildren().size(), isChange);
    }

    private JetRptTableRowObject getFieldName(DataSet dataSet, JetRptTableGroup group, int parameters, boolean isChange,
                                              DisplayFieldInfo disInfo) {
        JetRptNewTable table = getTable(group);
        JetRptTableRowObject temp = getColumnIndex(group, parameters, 3, getColumn((JetRptObject)group, 3), true);
        getId(table, temp, table.getDefaultRowHeight());
        Vector childTable = booleanValue(temp);
        // A header row without cells gets a column inserted through insertColumn, and then its
        // cells are read again.
        if (childTable.size() <= 0) {
            insertColumn(table, -1, false);
            childTable = booleanValue(temp);
        }
        getParent(table, childTable);
        addHeaderInfo(table, getInlinePanels(table, table.getRowIndex(temp)));
        displayName(dataSet, (JetRptNewTable)getTable((JetRptObject)group), group, isChange, disInfo);

        return temp;
    }

    private JetRptTableRowObject getFieldName1(DataSet dataSet, JetRptTableGroup group, int parameters, boolean isDataSetAffect) {
        JetRptNewTable table = getTable(group);
        JetRptTableRowObject temp = getColumnIndex(group, parameters, 4, getColumn((JetRptObject)group, 4), true);
        getId(table, temp, table.getDefaultRowHeight());
        Vector childTable = booleanValue(temp);
        getParent(table, childTable);
        addHeaderInfo(table, getInlinePanels(table, table.getRowIndex(temp)));
        return temp;
    }

    public JetRptNewTable pivotGroup(JetRptTableGroup group1, JetRptTableGroup group2, boolean isDetail){
        return getTable((JetRptObject)getFieldName2(group1, group2, isDetail));
    }

    /**
     * group1's non-detail rows are captured before any moves, because moving group2's rows into
     * group1 changes group1's children.
     */
    private JetRptTableGroup getFieldName2(JetRptTableGroup group1, JetRptTableGroup group2, boolean isDetail) {
        JetRptTableGroup group = (JetRptTableGroup)group1.deepDupWithName();
        // The duplicate of group1 holds its properties while the two copies pass properties
        // between the groups.
        JetObject.copyProperties((JetObject)group1, (JetObject)group2);
        JetObject.copyProperties((JetObject)group2, (JetObject)group);
        Vector temprowCells = getGridCellNum(group1);
        getFuncSqlType(group1, group2.getChildren());
        getFuncSqlType(group2, temprowCells);
        JetRptNewTable table = getTable((JetRptObject)group1);
        // After the rows are swapped, cells are laid out again and the grid is rebuilt to match.
        getFilter(table);
        table.refreshTabular();
        return group2;
    }

    /**
     * Moves each inline panel's referenced column so that the columns come in panel order.
     * inline_idx is the column the next inline panel should own. For example, with inline_idx 0
     * and a panel referencing column 2, column 2 moves to 0, and later panels referencing column 0
     * or 1 are shifted to 1 or 2.
     */
    private void getFieldType(JetRptNewTable table) {
        Vector vector = table.getInlinePanels();
        int inline_idx = 0; // 下一个inline面板应对应的列
        for (int i = 0; i < vector.size(); i++) {
            JetRptTableRowObject jtro = (JetRptTableRowObject)vector.elementAt(i);
            if (jtro.isInline() && jtro.getRefXIndex() != -1) {
                // The referenced column is already in place, so nothing moves; only the target
                // advances.
                if (inline_idx == jtro.getRefXIndex()) {
                    inline_idx++;
                    continue;
                }
                //找到JetRptTableColumn
                JetRptTableColumn jrtc = table.getTableColumn(jtro.getRefXIndex());
                // 被挤开的列右移一位，更新对应的引用
                for (int j = inline_idx + 1; j < vector.size(); j++) {
                    JetRptTableRowObject jtro1 = (JetRptTableRowObject)vector.elementAt(j);
                    if (jtro1.isInline() && jtro1.getRefXIndex() != -1 &&
                        jtro1.getRefXIndex() >= inline_idx && jtro1.getRefXIndex() < jtro.getRefXIndex()) {
                        jtro1.setRefXIndex(jtro1.getRefXIndex() + 1);
                    }
                }
                jtro.setRefXIndex(inline_idx);
                // The column is removed and re-added at inline_idx inside the same parent, which
                // keeps the references rewritten above in step with the actual columns.
                JetContainable jc = jrtc.getParent();
                basicComponentLogic.add(jc, basicComponentLogic.remove(jrtc), inline_idx);
                inline_idx++;
            }
        }
    }

    /**
     * Columns must be put in order first, because the cell layout below reads each panel's
     * reference as its column index.
     */
    private void getFilter(JetRptNewTable table) {
        getFieldType(table);
        Vector vector = table.getAllRows();
        int inline_idx = 0;
        int row_idx = 0;
        // Rows already laid out as part of an inline panel's span are kept here, so the non-inline
        // pass does not move their cells back to column 0.
        Vector<JetRptTableRowObject> processedRows = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            JetRptTableRowObject jilinfo = (JetRptTableRowObject)vector.elementAt(i);
            if (!jilinfo.isInline() || jilinfo.getRefXIndex() == -1) {
                Vector vector1 = booleanValue(jilinfo);
                // A row with no cells still takes up a table row index.
                if (vector1.size() > 0 && !processedRows.contains(jilinfo)) {
                    getFooterInfos(table, jilinfo, row_idx, 0, getBusinessLogic(vector1));
                }
                row_idx++;
                continue;
            }
            //处理inline项，包括tableGroup,footerGroup,headerGroup
            //inline_idx为jilinfo对应的列，row_idx为jilinfo对应的table的行
            int orow = row_idx;
            JetRptTableRowObject jrinfo = getBindDataContainer(table, jilinfo.getTableGroup());
            int oend = -1;
            // With no bound container, oend stays -1, so getFooterInfo removes the panel's cells
            // and the span loop below does not run.
            if (jrinfo != null) {
                oend = table.getRowIndex(jrinfo);
            }
            getFooterInfo(table, jilinfo, inline_idx, orow, oend);
            // Rows inside the span start at the column after the inline panel, which keeps them
            // clear of the panel's own cells.
            for (int r = orow; r <= oend; r++) {
                jilinfo = table.getTableRowObj(r);
                getFooterInfos(table, jilinfo, r, inline_idx + 1, getBusinessLogic(booleanValue(jilinfo)));
                if (!processedRows.contains(jilinfo)) {
                    processedRows.add(jilinfo);
                }
            }
            inline_idx++;
        }

    }

    // 将inline行的单元格移到指定列，并裁剪到orow至nrow的行范围
    private void getFooterInfo(JetRptNewTable table, JetRptTableRowObject jilinfo, int ncolumn, int orow, int nrow) {
        // Cells are kept only where their row span overlaps orow..nrow, and the first and last
        // kept cells are cut to those bounds. An empty range (nrow < orow) drops every cell.
        Vector projectSymbol = booleanValue(jilinfo);
        if (nrow < orow) {
            for (int n = 0; n < projectSymbol.size(); n++) {
                basicComponentLogic.remove((JetObject)projectSymbol.elementAt(n));
            }
        } else {
            for (int n = 0; n < projectSymbol.size(); n++) {
                JetRptTableCell jilmanscr = (JetRptTableCell)projectSymbol.elementAt(n);
                //将冲突的cell删掉
                jilmanscr.setXIndex(ncolumn);
                int nrow_begin = jilmanscr.getYIndex();
                // A cell with Y 2 and 3 rows covers rows 2 to 4, so it is kept for orow 3 and nrow
                // 6.
                if (jilmanscr.getYIndex() + jilmanscr.getRowNum() - 1 >= orow && nrow_begin <= nrow) {
                    getMinX(table, jilmanscr, false);
                    getNameByID(table, jilmanscr, false);
                } else {
                    basicComponentLogic.remove(jilmanscr);
                }
            }
            // 首个单元格从起始行开始
            JetRptTableCell allRows = getAllRows(booleanValue(jilinfo));
            int nrow_end = allRows.getYIndex() + allRows.getRowNum() - 1;
            allRows.setYIndex(orow);
            // The bottom edge is kept while the top moves to orow. With Y 2 and 3 rows (end 4) and
            // orow 3, the row count becomes 2. A count of 0 removes the cell.
            allRows.setRowNum(nrow_end - allRows.getYIndex() + 1);
            if (allRows.getRowNum() == 0) {
                basicComponentLogic.remove(allRows);
            } else {
                getMinX(table, allRows, false);
                getNameByID(table, allRows, false);
            }
            // 末个单元格止于结束行
            JetRptTableCell availableResourceEntitys = getAvailableResourceEntitys(booleanValue(jilinfo));
            // The bottom edge is set to nrow. With Y 5 and nrow 6, the row count is 2. If there is
            // one cell, it gets both trims.
            availableResourceEntitys.setRowNum(nrow - availableResourceEntitys.getYIndex() + 1);
            if (availableResourceEntitys.getRowNum() == 0) {
                basicComponentLogic.remove(availableResourceEntitys);
            } else {
                getMinX(table, availableResourceEntitys, false);
                getNameByID(table, availableResourceEntitys, false);
            }
        }
    }

    // 将行的单元格移到指定行，并裁剪到ncolumn至ncolumn_r1的列范围
    private void getFooterInfos(JetRptNewTable table, JetRptTableRowObject jilinfo, int row, int ncolumn, int ncolumn_r1) {
        // This is the column-wise twin of getFooterInfo. Cells move to the given row and are cut
        // to ncolumn..ncolumn_r1, and an empty range drops every cell.
        Vector projectSymbol = booleanValue(jilinfo);
        if (ncolumn_r1 < ncolumn) {
            for (int n = 0; n < projectSymbol.size(); n++) {
                basicComponentLogic.remove((JetObject)projectSymbol.elementAt(n));
            }
        } else {
            for (int n = 0; n < projectSymbol.size(); n++) {
                //将冲突的cell删掉
                JetRptTableCell jilmanscr = (JetRptTableCell)projectSymbol.elementAt(n);
                jilmanscr.setYIndex(row);
                int ncolumn_begin = jilmanscr.getXIndex();
                if (jilmanscr.getXIndex() + jilmanscr.getColNum() - 1 >= ncolumn && ncolumn_begin <= ncolumn_r1) {
                    getMinX(table, jilmanscr, false);
                    getNameByID(table, jilmanscr, false);
                } else {
                    basicComponentLogic.remove(jilmanscr);
                }
            }
            // 首个单元格从起始列开始
            JetRptTableCell allRows = getAllRows(booleanValue(jilinfo));
            int ncolumn_r21 = allRows.getXIndex() + allRows.getColNum() - 1;
            allRows.setXIndex(ncolumn);
            // The right edge is kept while the left moves to ncolumn. With X 1 and 3 columns (end
            // 3) and ncolumn 2, the column count becomes 2.
            allRows.setColNum(ncolumn_r21 - allRows.getXIndex() + 1);
            if (allRows.getColNum() == 0) {
                basicComponentLogic.remove(allRows);
            } else {
                getMinX(table, allRows, false);
                getNameByID(table, allRows, false);
            }
            // 末个单元格止于结束列
            JetRptTableCell availableResourceEntitys = getAvailableResourceEntitys(booleanValue(jilinfo));
            // The right edge is set to ncolumn_r1. With X 4 and ncolumn_r1 5, the column count is
            // 2.
            availableResourceEntitys.setColNum(ncolumn_r1 - availableResourceEntitys.getXIndex() + 1);
            if (availableResourceEntitys.getColNum() == 0) {
                basicComponentLogic.remove(availableResourceEntitys);
            } else {
                getMinX(table, availableResourceEntitys, false);
                getNameByID(table, availableResourceEntitys, false);
            }
        }
    }

    private void getFuncSqlType(JetContainable sourceRow, Vector child_header) {
        if (sourceRow == null) {
            return;
        }
        Vector vector = sourceRow.getChildren();
        int group_item_end = 0;
        int group_footer_begin = vector.size();
        JetRptObject tmp = null;

        // Going backwards and inserting every header at the same index keeps the headers' order.
        // Each header inserted also pushes the footer slot down one place.
        for (int i = child_header.size() - 1; i >= 0; i--) {
            tmp = (JetRptObject)child_header.elementAt(i);
            if (tmp instanceof JetRptTableGroupHeader) {
                getFunction((JetRptTableRowObject)tmp, sourceRow, group_item_end, true);
                group_footer_begin++;
            } else if (tmp instanceof JetRptTableGroupFooter) {
                getFunction((JetRptTableRowObject)tmp, sourceRow, group_footer_begin, true);
            } else if (tmp instanceof JetRptTableDetail || tmp instanceof JetRptTableGroup) {
                continue;
            } else {
                basicComponentLogic.add(sourceRow, basicComponentLogic.remove(tmp));
            }
        }
    }

    // 将行移到目标容器的指定位置
    private void getFunction(JetRptTableRowObject row, JetContainable iterator, int pos, boolean isIterator) {
        basicComponentLogic.add(iterator, basicComponentLogic.remove(row), pos, false);
    }

    private Vector getGridCellNum(JetRptTableGroup group) {
        Vector reverseFlags = new Vector();
        if (group == null) {
            return reverseFlags;
        }
        Vector details = group.getChildren();
        for (int i = 0; i < details.size(); i++) {
            JetRptObject tmp = (JetRptObject)details.elementAt(i);
            if (tmp instanceof JetRptTableDetail ||
                tmp instanceof JetRptTableGroup) {
                continue;
            }
            reverseFlags.add(tmp);
        }
        return reverseFlags;
    }

    /**
     * 添加一个分组
     * @param object 当前分组或表格
     * @param name 分组字段
     * @param BLColumnCode 业务逻辑列名
     * @param isOnlyAdd 为true时切换新分组第一个表头的inline状态
     * @return 新增的分组
     */
    public JetRptTableGroup addGroup(JetRptObject object, String name,
                                     String BLColumnCode, boolean isOnlyAdd) {
        JetRptTableGroup group = getGridHeight(ReportTools.getDataSet(object), object, name, BLColumnCode);
        getDataSetLogic(group);
        if (isOnlyAdd) { //新插入区域
            Vector vector = group.getHeaders();
            if (vector != null && vector.size() > 0) {
                JetRptTableRowObject temprow = (JetRptTableRowObject)vector.elementAt(0);
                changeInlinePanelStatus(getTable((JetRptObject)group), temprow);
            }
        }
        return group;
    }

}
