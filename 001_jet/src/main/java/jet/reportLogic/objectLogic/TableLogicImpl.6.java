package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

class TableLogicImpl
    extends DataContainerLogicImpl
    implements TableLogic {

  /**
   * Wraps the detail rows of obj in a new group, creating a detail row first
   * if there is none.
   */
  private JetRptTableGroup getGridHeight(DataSet dSet, JetRptObject obj, String refXName, String boundName) {
    int i;
    JetRptTableGroup group = null;
    // A footer was found, so the new detail row (type 2) is inserted at that footer's position in
    // the row list, which puts it above the footer.
    Vector vct = getGroupByFld(obj);
    if (vct.size() == 0) { //it's empty table?
      JetRptTableRowObject gridW;
      JetRptNewTable table = getTable(obj);
      gridW = getGridWidth(obj);
      if (gridW == null)
        gridW = getDataContainerLogic(obj, 2, getColumn(null, 2), table.
                                        getDefaultRowHeight());
      else {
        i = getHeaderInfos(table).indexOf(gridW);
        insertRow(table, i, 2, true);
      }
      vct = getGroupByFld(obj);
    }
    group = addGroup(dSet, vct, refXName, boundName);
    return group;
  }

  /**
   * Scans from the end, so this returns the last footer or group footer among the direct children,
   * or null if there is none.
   */
  private JetRptTableRowObject getGridWidth(JetRptObject gridObj) {
    int i;
    Vector vctChild = gridObj.getChildren();
    if (vctChild == null) {
      return null;
    }
    for (i = vctChild.size() - 1; i >= 0; i--) {
      JetRptObject tmpObj = (JetRptObject) vctChild.elementAt(i);
      if (tmpObj instanceof JetRptTableGroupFooter) {
        return (JetRptTableGroupFooter) tmpObj;
      } else if (tmpObj instanceof JetRptTableFooter) {
        return (JetRptTableFooter) tmpObj;
      }
    }
    return null;
  }

  /**
   * Collects the detail rows of fObj, descending into nested groups.
   */
  private Vector getGroupByFld(JetRptObject fObj) {
    Vector detail = new Vector();
    Vector vctChild = fObj.getChildren();
    int i = 0, size = vctChild.size();
    JetRptObject obj;
    while (i < size) {
      obj = (JetRptObject) vctChild.
          elementAt(i);
      if (obj instanceof JetRptTableDetail) {
        detail.add(obj);
      }
      else if (obj instanceof JetRptTableGroup) {
        detail.addAll(getGroupByFld( (JetRptTableGroup) obj));
      }
      i++;
    }
    return detail;
  }

  /**
   * Moves the given detail rows into a new group placed where the first detail was.
   * @return the new group, or null if there are no details
   */
  private JetRptTableGroup addGroup(DataSet dSet, Vector vcDetail, String refXName,
                                String boundName) {
    if (vcDetail.size() == 0) {
      return null;
    }
    JetRptTableDetail obj;
    int i = 0, size = vcDetail.size();
    // The parent and index of the first detail are read before any detail is removed. The new
    // group takes that slot, so it appears where the details used to start.
    JetRptTableGroup groupFld = createSimpleField();
    groupFld.groupBy.set(refXName);
    groupFld.blColumnName.set(boundName);
    obj = (JetRptTableDetail) vcDetail.elementAt(i);
    JetContainable parent = obj.getParent();
    int index = getDataContainer(obj);
    // Each detail is appended with index -1, which keeps the details in their original order
    // inside the group.
    for (i = 0; i < size; i++) {
      basicComponentLogic.
          add(groupFld, (JetRptObject) basicComponentLogic.remove((JetRptObject) vcDetail.elementAt(i)), -1, false);
    }
    groupFld = (JetRptTableGroup) basicComponentLogic.add(parent, groupFld, index);
    getElementType(dSet, groupFld, true);
    return groupFld;
  }

  /**
   * removeGroup
   *
   * @param obj JetRptTableGroup
   * @return JetRptNewTable
   */
  @Override
  public JetRptNewTable removeGroup(JetRptTableGroup obj) {
    JetRptNewTable table = getTable(obj);
    getGroupFieldInfo(obj);
    return table;
  }

  /**
   * Dissolves a group: its rows other than group headers and footers move to
   * the group's parent, the headers and footers are removed with it.
   * @param obj JetRptTableGroup
   */
  private JetRptTableGroup getGroupFieldInfo(JetRptTableGroup obj) {
    obj.setSpecialFunction(null);
    // Rows are inserted at toIndex + 1 because the group itself still sits at fromIndex until it
    // is removed below.
    JetContainable parObj = obj.getParent();
    int fromIndex = parObj.getChildren().indexOf(obj),
        toIndex = fromIndex;
    JetRptObject retObj = null, tmpObj;
    int i = 0, size;
    Vector child = obj.getChildren(), vcHeader = new Vector();
    for (i = child.size() - 1; i >= 0; i--) {
      tmpObj = (JetRptObject) child.elementAt(i);
      if ( (tmpObj instanceof JetRptTableGroupHeader) ||
          (tmpObj instanceof JetRptTableGroupFooter)) {
        // Group headers and footers are deleted through getHeaders so the tabular layout drops
        // their grid rows. They are then re-added to the detached group, so the returned group
        // still holds them.
        JetRptNewTable table = getTable(tmpObj);
        vcHeader.add(getHeaders(table, (JetRptTableRowObject) tmpObj));
      }
      else {
        basicComponentLogic.add(parObj, (JetObject) basicComponentLogic.remove(tmpObj),
                                toIndex + 1, false);
        toIndex++;
        continue;
      }
    }

    obj = (JetRptTableGroup) basicComponentLogic.remove(obj);
    for (i = 0, size = vcHeader.size(); i < size; i++) {
      basicComponentLogic.add(obj, (JetObject)vcHeader.elementAt(i), -1, false);
    }
    return obj;
  }

  /**
   * Creates an editable row object of the given type.
   * @param type int 0 header, 1 footer, 2 detail, 3 group header, 4 group footer
   * @param refName String
   * @return the row object, or null for an unknown type
   */
  private JetRptTableRowObject getGroupFieldName(int type, String refName) {
    JetRptTableRowObject obj = null;
    switch (type) {
      case 0:
        obj = new JetRptTableHeader();
        break;
      case 1:
        obj = new JetRptTableFooter();
        break;
      case 2:
        obj = new JetRptTableDetail();
        break;
      case 3:
        obj = new JetRptTableGroupHeader();
        break;
      case 4:
        obj = new JetRptTableGroupFooter();
        break;
      default:
        return null;
    }
    obj.setEditable();
    obj.label.set(refName);
    return obj;
  }

  /**
   * Adds a row object to the table or to a group and updates the layout.
   *
   * @param table JetRptNewTable
   * @param obj JetRptObject
   * @param rowObj JetRptTableRowObject
   * @return JetRptTableRowObject
   */
  private JetRptTableRowObject getGroupFilterInfos(JetRptNewTable table,
                                            JetRptObject obj,
                                            JetRptTableRowObject rowObj) {
    JetRptObject tobj;
    // A row added to the table itself is inserted at the grid's index, which places it before the
    // grid.
    if (obj.equals(table)) {
      JetRptTableGrid gridObj = table.getTableGrid();
      basicComponentLogic.add(table, rowObj, getDataContainer(gridObj));
      tobj = getHeaderInfo(table, rowObj);
    }
    else if (obj instanceof JetRptTableGroup) {
      basicComponentLogic.add( (JetContainable) obj, rowObj);
      // The layout is rebuilt only when no row object follows the group. Otherwise
      // getCurrentUniverse places the row relative to the rows after it.
      if (getGroupName(obj) == null) {
        tobj = getHeaderInfo(table, rowObj);
      }
      else {
        getCurrentUniverse(table, rowObj, true);
      }
    }

    return rowObj;
  }

  /**
   * Returns the first row object found in the siblings following obj.
   *
   * @param obj JetRptObject
   * @return JetRptTableRowObject
   */
  private JetRptTableRowObject getGroupName(JetRptObject obj) {
    JetRptObject type = getGroupType(obj);
    if (type == null) {
      return null;
    }
    Vector vcHeaders = getHeaderInfos(type);
    if (vcHeaders.size() == 0) {
      return getGroupName(type);
    }
    return (JetRptTableRowObject) vcHeaders.elementAt(0);
  }

  /**
   * Returns the next sibling of obj, or null if there is none or it is the grid.
   *
   * @param obj JetRptObject
   * @return JetRptObject
   */
  private JetRptObject getGroupType(JetRptObject obj) {
    JetRptObject parent = (JetRptObject) obj.getParent();
    Vector vctChild = parent.getChildren();
    int index = vctChild.indexOf(obj);
    if (index + 1 >= vctChild.size()) {
      return null;
    }
    obj = (JetRptObject) vctChild.elementAt(index + 1);
    if (obj instanceof JetRptTableGrid) {
      return null;
    }
    return obj;
  }

  /**
   * Creates or refreshes the tabular layout of the table and lays out its cells.
   *
   * @param table JetRptNewTable
   * @param obj JetRptTableRowObject
   * @return JetRptObject
   */
  private JetRptObject getHeaderInfo(JetRptNewTable table, JetRptTableRowObject obj) {
    // A tabular layout is created only when the table has at least one row and one column. An
    // existing one is refreshed instead.
    int rowCount = table.getRowNum();
    int colCount = table.getColumNum();
    Tabular tabular = table.getTabular();
    if (tabular == null && rowCount > 0 && colCount > 0) {
      table.createTabular(rowCount, colCount);
    }
    else if (tabular != null) {
      int[] key = getComponentCurrentRenderer(tabular, -1, false);
    }

    getLeftBorder(table, null);
    return table;
  }

  /**
   * Collects the row objects under obj, not descending into cells and grids and
   * leaving out inline group headers bound to a column.
   *
   * @param obj JetRptObject
   * @return Vector
   */
  private Vector getHeaderInfos(JetRptObject obj) {
    // Returns an empty vector for null input. The order of the result is the row index order used
    // by removeRow and setRowHeight.
    int i = -1, size = 0;
    Vector vctHeaders = new Vector();
    Object tmpObj = null;
    if (obj == null) {
      return vctHeaders;
    }
    TreeIterater iter = new TreeIterater(obj, false);
    while ( (tmpObj = iter.next()) != null) {
      // The branches of cells and grids are skipped because they hold no row objects of this
      // table.
      if (tmpObj instanceof JetRptTableCell ||
          tmpObj instanceof JetRptTableGrid) {
        iter.skipBranch();
      }
      // Inline group headers bound to a column are left out, so they take no index in the row
      // list.
      if ( (tmpObj instanceof JetRptTableGroupHeader) &&
          ( ( (JetRptTableGroupHeader) tmpObj).isInline() &&
           ( (JetRptTableGroupHeader) tmpObj).getRefXIndex() != -1)) {
        continue;
      }
      if (tmpObj instanceof JetRptTableRowObject) {
        vctHeaders.add(tmpObj);
      }
    }

    return vctHeaders;
  }

  /**
   * removeRow
   *
   * @param table JetRptNewTable
   * @param index int
   * @return JetRptNewTable
   */
  @Override
  public JetRptNewTable removeRow(JetRptNewTable table, int index) {
    // A table always keeps at least one row; removing the last one leaves the table unchanged.
    if (table.getRowNum() == 1) {
      return table;
    }
    Vector vctHeaders = getHeaderInfos(table);
    JetRptTableRowObject rowObj = getHeaders(table, (JetRptTableRowObject)
                                          vctHeaders.elementAt(index));
    return table;
  }

  /**
   * delete row object
   * @param table JetRptNewTable
   * @param rowObj JetRptTableRowObject
   * @return JetRptTableRowObject
   */
  private JetRptTableRowObject getHeaders(JetRptNewTable table, JetRptTableRowObject
                                       rowObj) {
    // Inline rows own no grid row, so they are removed through removeInlinePanel instead.
    if (rowObj.isInline()) {
      return removeInlinePanel(rowObj);
    }
    int i, size;
    JetRptTableRowObject retObj = null;
    // The row index is read before the row is removed, because afterwards getRowIndex can no
    // longer find it. The grid row is deleted first, and the cells are then brought in line with
    // the reduced layout.
    i = table.getRowIndex(rowObj);
    getHeight(table, i);
    retObj = (JetRptTableRowObject) basicComponentLogic.remove(rowObj);
    getLeftBorder(table, null);
    getOtherName(table);
    return retObj;
  }

  /**
   * Deletes a grid row from the table's tabular layout, if there is one.
   *
   * @param table JetRptNewTable
   * @param index int
   */
  private void getHeight(JetRptNewTable table, int index) {
    Tabular tabular = table.getTabular();
    if (tabular != null) {
      tabular.deleteGridRow(index);
    }
  }

  /**
   * setRowHeight
   *
   * @param table JetRptNewTable
   * @param index int
   * @param height int
   * @return JetRptNewTable
   */
  @Override
  public JetRptNewTable setRowHeight(JetRptNewTable table, int index, int height) {
    return setRowHeight(table, index, height, false);
  }

  /**
   * setRowHeight
   *
   * @param table JetRptNewTable
   * @param index int
   * @param height int
   * @param isMoveBottom boolean
   * @return JetRptNewTable
   */
  @Override
  public JetRptNewTable setRowHeight(JetRptNewTable table, int index, int height,
                                     boolean isMoveBottom) {
    Vector us, vctCells;
    JetRptTableRowObject rowObj, headerObj;
    JetRptTableCell cellObj;
    int i, size;
    // The index counts rows in getHeaderInfos order, not the table's grid rows.
    Vector vctHeaders = getHeaderInfos(table);
    headerObj = (JetRptTableRowObject) vctHeaders.elementAt(index);
    if (headerObj == null) {
      JRLog.trace(3, 3215013,
                  new Object[] {"Set row height: ", " table=" + table.getInstName(),
                  " rowIndex="+ index, " height=" + height });
      return table;
    }
    setProperty(headerObj.height, String.valueOf(height), true);

    // Every cell spanning the row is updated. isMoveBottom decides whether the cell contents are
    // rescaled too.
    vctCells = getInstName(headerObj);
    size = vctCells == null ? 0 : vctCells.size();
    for (i = 0; i < size; i++) {
      cellObj = (JetRptTableCell) vctCells.elementAt(i);
      getNameByID(table, cellObj, isMoveBottom);
    }

    getOtherName(table);
    return table;
  }

  private void setProperty(JetProperty property, String value, boolean isApply) {
    // The old value is captured before the change so the view logic receives both the old and the
    // new value. A JetReference passes null as the old value.
    String strOldValue = (property == null || property instanceof JetReference) ?
        null : property.toUnitString();
    property.setUnitValue(value);
    if (isApply) {
      ObjectLogicFactory.getViewLogic().setProperty( (JetRptObject) property.getParent(),
          property, strOldValue);
    }
  }

  /**
   * Sets the height of the row at index and rescales the contents of its cells.
   *
   * @param table JetRptNewTable
   * @param index int
   * @param height int
   * @return JetRptNewTable
   */
  private JetRptNewTable getIExpression(JetRptNewTable table, int index, int height) {
    Vector us, vctCells, vctHeaders;
    JetRptTableRowObject rowObj;
    int i, size;
    vctHeaders = getHeaderInfos(table);
    // The index is taken in getHeaderInfos order.
    rowObj = (JetRptTableRowObject) vctHeaders.elementAt(index);
    if (rowObj == null) {
      JRLog.trace(3, 3215013,
                  new Object[] {"Set row height: "," table=" + table.getInstName(),
                  " rowIndex=" + index, " height=" + height });
      return table;
    }
    return getIndentSize(table, rowObj, height);
  }

  /**
   * Sets the height of the row object and updates its cells without moving their contents.
   *
   * @param table JetRptNewTable
   * @param obj JetRptTableRowObject
   * @param height int
   */
  private JetRptNewTable getId(JetRptNewTable table, JetRptTableRowObject obj,
                               int height) {
    Vector vctCells;
    Vector us;
    JetRptTableRowObject rowObj;
    JetRptTableCell cellObj;
    int i, size;
    setProperty(obj.height, String.valueOf(height), true);

    vctCells = booleanValue(obj);
    size = vctCells == null ? 0 : vctCells.size();
    for (i = 0; i < size; i++) {
      cellObj = (JetRptTableCell) vctCells.elementAt(i);
      getNameByID(table, cellObj, false);
    }

    getOtherName(table);
    return table;
  }

  /**
   * Sets the height of the row object and updates its cells together with their contents.
   *
   * @param table JetRptNewTable
   * @param obj JetRptTableRowObject
   * @param height int
   */
  private JetRptNewTable getIndentSize(JetRptNewTable table,
                                JetRptTableRowObject obj,
                                int height) {
    Vector us;
    Vector vctCells;
    JetRptTableRowObject rowObj;
    JetRptTableCell cellObj;
    int i, size;
    setProperty(obj.height, String.valueOf(height), true);

    vctCells = booleanValue(obj);
    size = vctCells == null ? 0 : vctCells.size();
    for (i = 0; i < size; i++) {
      cellObj = (JetRptTableCell) vctCells.elementAt(i);
      getNameByID(table, cellObj, true);
    }

    getOtherName(table);
    return table;
  }

  /**
   * Returns the table that is obj or contains it, or null.
   */
  @Override
  public JetRptNewTable getTable(JetRptObject obj) {
    if (obj instanceof JetRptNewTable) {
      return (JetRptNewTable) obj;
    }
    obj = (JetRptObject) obj.getParent();
    while (obj != null) {
      if (obj instanceof JetRptNewTable) {
        return (JetRptNewTable) obj;
      }
      else {
        obj = (JetRptObject) obj.getParent();
      }
    }
    return null;
  }

  /**
   * removeColumn
   *
   * @param table JetRptNewTable
   * @param index int
   * @return JetRptNewTable
   */
  @Override
  public JetRptNewTable removeColumn(JetRptNewTable table, int index) {
    Vector us, vctChild;
    Vector vctOldCell;
    JetRptTableCell cell;
    int i, size, j, colSize;
    int columnIdx;
    boolean isRefresh = false;
    // A table always keeps at least one column.
    if (table.getColumNum() == 1) {
      return table;
    }
    JetRptTableColumn tmpCol = table.getTableColumn(index);
    Tabular tabular = table.getTabular();
    if (tabular != null) {
      // The column index is read while the column is still in the table. It must be read before
      // basicComponentLogic.remove.
      int columnIndex = table.getColumnIndex(tmpCol);
      tabular.deleteGridColumn(columnIndex);
    }
    basicComponentLogic.remove(tmpCol);
    getLeftBorder(table, null);
    getParagraphLogic(table);
    return table;
  }

  /**
   * Returns the cells that start at the column.
   *
   * @param tableCol JetRptTableColumn
   * @return Vector
   */
  private Vector getIndexInChildren(JetRptTableColumn tableCol) {
    int i, size, j, colSize;
    Vector vcElems;
    JetRptTableCell cell;
    JetRptNewTable table = getTable(tableCol);
    int columnIndex = table.getColumnIndex(tableCol);
    Vector vctOldCell = new Vector();
    vcElems = table.getTableCells().elements();
    size = vcElems.size();
    for (j = 0; j < size; j++) {
      cell = (JetRptTableCell) vcElems.elementAt(j);
      if (columnIndex != cell.getXIndex()) {
        continue;
      }
      vctOldCell.add(cell);
    }
    return vctOldCell;
  }

  /**
   * Returns the cells that start at the given row index.
   *
   * @param table JetRptNewTable
   * @param index int
   * @return Vector
   */
  private Vector getInlinePanels(JetRptNewTable table, int index) {
    int i, size;
    Vector vcElems;
    JetRptTableCell cell;
    Vector vMarks = new Vector();
    vcElems = table.getTableCells().elements();
    size = vcElems.size();
    for (i = 0; i < size; i++) {
      cell = (JetRptTableCell) vcElems.elementAt(i);
      if (index != cell.getYIndex()) {
        continue;
      }
      vMarks.add(cell);
    }
    return vMarks;
  }

  /**
   * Returns the cells that span the column.
   *
   * @param tableCol JetRptTableColumn
   * @return Vector
   */
  private Vector getInspValue(JetRptTableColumn tableCol) {
    int i, size, j, colSize;
    Vector vcElems;
    JetRptTableCell cell;
    JetRptNewTable masterGrid = getTable(tableCol);
    int columnIndex = masterGrid.getColumnIndex(tableCol);
    Vector vctOldCell = new Vector();
    vcElems = masterGrid.getTableCells().elements();
    size = vcElems.size();
    for (j = 0; j < size; j++) {
      cell = (JetRptTableCell) vcElems.elementAt(j);
      int xIndex = cell.getXIndex();
      int columNum = cell.getColNum();
      if (columnIndex < xIndex || columnIndex >= xIndex + columNum) {
        continue;
      }
      vctOldCell.add(cell);
    }

    return vctOldCell;
  }

  /**
   * Returns the cells that span the row; empty for an inline row.
   *
   * @param rowObj JetRptTableRowObject
   * @return Vector
   */
  private Vector getInstName(JetRptTableRowObject rowObj) {

    JetRptNewTable table = (JetRptNewTable) getTable(rowObj);

    // Inline rows own no grid row, so no cell spans them.
    if (rowObj.isInline()) {
      return new Vector();
    }

    int i, size, j, colSize;
    Vector vcElems;
    JetRptTableCell cell;
    Vector vctInlinePanel = new Vector();
    int rowIndex = table.getRowIndex(rowObj);
    vcElems = table.getTableCells().elements();
    size = vcElems.size();
    for (j = 0; j < size; j++) {
      cell = (JetRptTableCell) vcElems.elementAt(j);
      int yIndex = cell.getYIndex();
      int rowNum = cell.getRowNum();
      // The same span test is applied to rows: yIndex <= rowIndex < yIndex + rowNum.
      if (rowIndex < yIndex || rowIndex >= yIndex + rowNum) {
        continue;
      }
      vctInlinePanel.add(cell);
    }
    return vctInlinePanel;
  }

  /**
   * Brings the table cells in line with the tabular layout: creates missing cells,
   * moves and resizes existing ones and removes cells no longer in the layout.
   *
   * @param grid JetRptNewTable
   * @param vctContainers objects to move into the cells, by cell id; may be null
   */
  private void getLeftBorder(JetRptNewTable grid, IntKeyHashtable vctContainers) {
    Vector vctCellIds, vctChilds, vcElems;
    IntVector vctIds;
    JetRptObject container;
    // Counts, per parent row object, how many cells of the current row group have already been
    // placed there. Each new or moved cell is inserted at the next index, so the cells follow the
    // layout order.
    Hashtable vctConugousCount = new Hashtable();
    Integer inumCon;
    JetRptNewTable table;
    Tabular tabular = grid.getTabular();
    // Without a tabular layout there is nothing to sync.
    if (tabular == null) {
      return;
    }
    ArrayList vctRowCells = tabular.getRowGroup();
    IntVector markId = new IntVector();
    for (int i = 0; i < vctRowCells.size(); i++) {
      vctIds = (IntVector) vctRowCells.get(i);
      // Cleared for each row group, so the placement indexes restart at 0 in every row.
      vctConugousCount.clear();
      for (int j = 0; j < vctIds.size(); j++) {
        int key = vctIds.elementAt(j);
        // Every id in the layout is recorded here. Cells whose ids are missing from the layout are
        // removed at the end.
        markId.addElement(key);
        int minX = tabular.getMinX(key);
        int minY = tabular.getMinY(key);
        int gridWidth = tabular.getGridWidth(key);
        int gridHeight = tabular.getGridHeight(key);
        JetRptTableCell cellObj = grid.getTableCell(key);
        if (cellObj == null) {
          JetRptObject tmp = null;
          JetRptTableRowObject rowObj = null;
          int indexRow = 0;
          JetRptObject col = grid.getColumn(minX);
          // The object returned for the column decides where a new cell goes. When it is a row
          // object, getMarks picks between that row and the row at minY.
          if (col instanceof JetRptTableRowObject) {
            tmp = (JetRptObject) getMarks(grid, (JetRptTableRowObject) col, minY);
          }
          else {
            tmp = (JetRptObject) grid.getTableRowObj(minY);
          }
          inumCon = (Integer) vctConugousCount.get(tmp);
          if (inumCon != null) {
            indexRow = inumCon.intValue();
          }
          cellObj = new JetRptTableCell(minX, minY, gridWidth, gridHeight);
          cellObj.setEditable();
          cellObj.setId(key);
          basicComponentLogic.add( (JetContainable)tmp, cellObj, indexRow);
          // Cells outside group headers have their alignment properties removed from the Others
          // group.
          if (! (tmp instanceof JetRptTableGroupHeader)) {
            cellObj.removePropertyFromGroup("Others", "VerticalAlignment");
            cellObj.removePropertyFromGroup("Others", "HorizontalAlignment");
          }
          vctConugousCount.put(tmp, new Integer(++indexRow));
          getChildren(cellObj);
        }
        else { //move
          container = (JetRptObject) cellObj.getParent();
          int indexRow = 0;
          inumCon = (Integer) vctConugousCount.get(container);
          if (inumCon != null) {
            indexRow = inumCon.intValue();
          }
          // The existing cell is removed and added back at the next index in its parent, which
          // reorders it to match the layout.
          basicComponentLogic.add( (JetContainable)container, basicComponentLogic.remove(cellObj),
                             indexRow);
          vctConugousCount.put(container, new Integer(++indexRow));
          cellObj.setXIndex(minX);
          cellObj.setYIndex(minY);
          cellObj.setRowNum(gridHeight);
          cellObj.setColNum(gridWidth);
          if (vctContainers == null) {
          }
          else {
            vctChilds = (Vector) vctContainers.get(key);
            if (vctChilds == null) {
            }
            else {
              Vector vctTmp = cellObj.getChildren();
              JetRptObject obj = null;
              for (int k = 0; k < vctChilds.size(); k++) {
                obj = (JetRptObject) vctChilds.elementAt(k);
                if (vctTmp.contains(obj)) {
                  continue;
                }
                basicComponentLogic.add(cellObj, basicComponentLogic.remove(obj), -1, false);
                if (obj instanceof JRObjectTemplate) {
                  // In a horizontal table the axes are swapped, so an object's width is limited by
                  // the cell's height. In a vertical table it is limited by the cell's width.
                  if (grid.horizontal.get() && ( (JRObjectTemplate) obj).width.getUnit() > cellObj.height.getUnit()) {
                    setProperty( ( (JRObjectTemplate) obj).width, String.valueOf(cellObj.height.getUnit()), true);
                  }
                  else if (!grid.horizontal.get() && ( (JRObjectTemplate) obj).width.getUnit() > cellObj.width.getUnit()) {
                    setProperty( ( (JRObjectTemplate) obj).width, String.valueOf(cellObj.width.getUnit()), true);
                  }
                }
              }
            }
          }
        }
        getMinX(grid, cellObj, false);
        getNameByID(grid, cellObj, false);
      }
    }
    vcElems = grid.getTableCells().elements();
    // This pass removes every cell whose id the layout no longer holds.
    for (int i = vcElems.size() - 1; i > -1; i--) {
      JetRptTableCell cellObj = (JetRptTableCell) vcElems.elementAt(i);
      if (markId.contains(cellObj.getId())) {
        continue;
      }
      basicComponentLogic.remove(cellObj);
    }
  }

  /**
   * Chooses the row object that a new cell at rowIndex belongs to.
   *
   * @param gridObj JetRptNewTable
   * @param colObj JetRptTableRowObject
   * @param rowIndex int
   * @return JetRptObject
   */
  private JetRptObject getMarks(JetRptNewTable gridObj, JetRptTableRowObject colObj,
                              int rowIndex) {
    JetRptTableRowObject rowObj;
    int indexRow;
    JetContainable newParent, oldParent;

    // A row directly in the table always gets the cell.
    rowObj = gridObj.getTableRowObj(rowIndex);
    newParent = rowObj.getParent();
    if (newParent instanceof JetRptNewTable) {
      return rowObj;
    }

    oldParent = colObj.getParent();
    if (newParent.equals(oldParent)) {
      // Within the same parent, a group footer always takes the cell. Otherwise whichever of the
      // two rows comes first in getAllRows wins.
      if (rowObj instanceof JetRptTableGroupFooter) {
        return rowObj;
      }
      Vector v = gridObj.getAllRows();
      if(v.indexOf(rowObj) < v.indexOf(colObj)){
        return rowObj;
      }else{
        return colObj;
      }
    }
    else {
      // Across different parents, the cell goes to the row whose parent holds more row objects,
      // and ties go to colObj.
      Vector vHeaders = getHeaderInfos((JetRptObject) newParent);
      Vector vHeaders1 = getHeaderInfos((JetRptObject) oldParent);
      if (vHeaders.size() > vHeaders1.size()) {
        return rowObj;
      }
      else {
        return (JetRptObject) colObj;
      }
    }
  }

  /**
   * Sets the cell width from the widths of its columns and, if asked,
   * rescales the fields in the cell.
   *
   * @param table JetRptNewTable
   * @param rowObj JetRptTableCell
   * @param isMoveRight boolean
   */
  private void getMinX(JetRptNewTable table, JetRptTableCell rowObj,
                      boolean isMoveRight) {
    int index, count, w, h;
    int i, size, j, colSize;
    Vector vctChild;
    int gluSize = 0;

    // The cell width is the sum of the widths of the columns it spans. For example, xIndex 1 and
    // colNum 2 with column widths 100 and 150 give 250.
    index = rowObj.getXIndex();
    count = rowObj.getColNum();
    w = 0;
    int k;
    for (k = 0; k < count; k++) {
      w += table.getColumWidth(k + index).getUnit();
    }
    int width = 0;
    width = rowObj.width.getUnit();
    setProperty(rowObj.width, String.valueOf(w), true);

    if (isMoveRight) {
      float fObj = 1;
      // An old width of 0 keeps the factor at 1 and avoids dividing by zero. Otherwise the factor
      // is new/old, after both widths pass through getObjectType.
      if (width != 0) {
        int tmp1 = getObjectType(w, rowObj);
        int tmp2 = getObjectType(width, rowObj);
        fObj = (float) tmp1 / tmp2;
      }
      // The axes are swapped in a horizontal table, so there the factor scales y and height
      // instead of x and width.
      if (table.horizontal.get()) {
        getMore(rowObj, fObj);
      }
      else {
        getMinY(rowObj, fObj);
      }
    }
    return;
  }

  /**
   * Scales the x position and width of the fields in the cell.
   *
   * @param rowObj JetRptTableCell
   * @param fObj float
   */
  private void getMinY(JetRptTableCell rowObj, float fObj) {
    int i, size;
    JetRptObject child;

    Vector vctChild = rowObj.getChildren();
    for (i = 0; i < vctChild.size(); i++) {
      child = (JetRptObject) vctChild.elementAt(i);
      // Fields inside a paragraph are scaled one by one. Other non-field children are left
      // untouched.
      if (child instanceof JetRptParagraph) {
        Vector vChilds = addChild( (JetRptParagraph) child);
        for (int j = 0; j < vChilds.size(); j++) {
          if (vChilds.elementAt(j) instanceof JetRptField) {
            getModeRendererLogic(rowObj, (JetRptField) vChilds.elementAt(j), fObj);
          }
        }
        continue;
      }
      if (! (child instanceof JetRptField)) {
        continue;
      }
      getModeRendererLogic(rowObj, (JetRptField) child, fObj);
    }

    return;
  }

  /**
   * Scales the x position and width of an object; an object without width
   * gets the width of the cell.
   *
   * @param newObj JetRptTableCell
   * @param oldObj JRObjectTemplate
   * @param fObj float
   */
  private void getModeRendererLogic(JetRptTableCell newObj,
                                    JRObjectTemplate oldObj, float fObj) {
    // The int cast truncates; for example, x 30 with factor 1.5 gives 45, and x 7 with factor 1.5
    // gives 10.
    setProperty(oldObj.x, String.valueOf( (int) (oldObj.x.getUnit() * fObj)), true);
    // A zero or negative width is replaced by the cell's width instead of being scaled.
    if (oldObj.width.getUnit() <= 0) {
      setProperty(oldObj.width, String.valueOf(newObj.width.getUnit()), true);
    }
    else {
      setProperty(oldObj.width, String.valueOf( (int) (oldObj.width.getUnit() * fObj)), true);
    }
  }

  /**
   * Scales the y position and height of the fields in the cell.
   *
   * @param rowObj JetRptTableCell
   * @param fObj float
   */
  private void getMore(JetRptTableCell rowObj, float fObj) {
    int i, size;

    JetRptObject child;

    Vector vctChild = rowObj.getChildren();
    for (i = 0; i < vctChild.size(); i++) {
      child = (JetRptObject) vctChild.elementAt(i);
      if (child instanceof JetRptParagraph) {
        Vector vChilds = addChild( (JetRptParagraph) child);
        for (int j = 0; j < vChilds.size(); j++) {
          if (vChilds.elementAt(j) instanceof JetRptField) {
            getName(rowObj, (JetRptField) vChilds.elementAt(j), fObj);
          }
        }
        continue;
      }
      if (! (child instanceof JetRptField)) {
        continue;
      }
      else {
        getName(rowObj, (JetRptField) child, fObj);
      }
    }
    return;
  }

  /**
   * Scales the y position and height of an object; an object without height
   * gets the height of the cell.
   *
   * @param newObj JetRptTableCell
   * @param oldObj JRObjectTemplate
   * @param fObj float
   */
  private void getName(JetRptTableCell newObj,
                       JRObjectTemplate oldObj,
                       float fObj) {
    // The int cast truncates, as in getModeRendererLogic.
    setProperty(oldObj.y, String.valueOf( (int) (oldObj.y.getUnit() * fObj)), true);
    // A zero or negative height is replaced by the cell's height instead of being scaled.
    if (oldObj.height.getUnit() <= 0) {
      setProperty(oldObj.height, String.valueOf(newObj.height.getUnit()), true);
    }
    else {
      setProperty(oldObj.height, String.valueOf( (int) (oldObj.height.getUnit() * fObj)), true);
    }
  }

}
