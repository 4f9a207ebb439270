package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;

class TableLogicImpl extends DataContainerLogicImpl
		implements TableLogic {

	private void getAdvOption(JetRptNewTable table, float scale) {
		Vector headerInfos = getHeaderInfos(table);
		for (int i = 0; i < headerInfos.size(); i++) {
			// Row i of the header infos is given the height of table row i, scaled and truncated
			// by the int cast. For example, a unit of 20 at a scale of 1.5 gives 30.
			getIndentSize(table, (JetRptTableRowObject) headerInfos.elementAt(i),
					(int) (table.getRowHeight(i).getUnit() * scale));
		}
	}

	// walks the columns from last to first
	private void getAggFunc(JetRptNewTable table, int value) {
		for (int i = table.getColumNum() - 1; i >= 0; i--) {
			getOrderForString(table, i, value);
		}
	}

	private void getAggFunction(JetRptNewTable table, int value) {
		Vector headerInfos = getHeaderInfos(table);
		for (int i = 0; i < headerInfos.size(); i++) {
			getIndentSize(table, (JetRptTableRowObject) headerInfos.elementAt(i), value);
		}
	}

	public JetRptNewTable insertColumn(JetRptNewTable table, int index, boolean behind) {

		JetRptTableColumn column = table.getTableColumn(index);
		// The new column copies the width of the column at index, or uses the table default when
		// there is no column there.
		int newColumnWidth = table.getDefaultColumnWidth();
		 if (column != null) {
		   newColumnWidth = table.getColumWidth(index).getUnit();
		 }
		return insertColumn(table, index, behind, newColumnWidth);
	}

	public JetRptNewTable insertColumn(JetRptNewTable table, int index, boolean behind,
			int newColumnWidth) {

		// An index equal to the column count is accepted. Only a larger one is logged and leaves
		// the table unchanged.
		if (index > table.getColumNum()) {
			JRLog.trace(6, "Not find column:" + index);
			return table;
		}
		getChangeByObject(table, index, behind, newColumnWidth, true);
		return table;
	}

	/**
	 * Selects the cell with the lowest x/y index among the given cells.
	 *
	 * @param allCells
	 *            The cells to select from.
	 * @return the selected cell, or null if there is none.
	 */
	private JetRptTableCell getAllRows(Vector allCells) {
		int minRow = -1;
		int minCol = -1;
		JetRptTableCell cell = null;
		for (int i = 0; i < allCells.size(); i++) {
			JetRptTableCell tableCell = (JetRptTableCell) allCells.elementAt(i);
			if (minRow < 0 || tableCell.getXIndex() < minRow || minCol < 0
					|| tableCell.getYIndex() < minCol) {
				minRow = tableCell.getXIndex();
				minCol = tableCell.getYIndex();
				cell = tableCell;
			}
		}
		return cell;
	}

	private JetRptTableCell getAvailableResourceEntitys(Vector vResourceEnities) {
		int maxRow = -1;
		int maxCol = -1;
		JetRptTableCell cell = null;
		for (int i = 0; i < vResourceEnities.size(); i++) {
			JetRptTableCell tableCell = (JetRptTableCell) vResourceEnities.elementAt(i);
			// A cell replaces the current pick when either its x or its y index is larger. The
			// method returns null for an empty vector.
			if (maxRow < 0 || tableCell.getXIndex() > maxRow || maxCol < 0
					|| tableCell.getYIndex() > maxCol) {
				maxRow = tableCell.getXIndex();
				maxCol = tableCell.getYIndex();
				cell = tableCell;
			}
		}
		return cell;
	}

	public JetRptTableRowObject insertInlinePanel(JetRptNewTable table,
			JetContainable parent, int nIndex, int type, boolean behind,
			int newColumnWidth) {

		JetRptTableRowObject newObject = getColumNum(table, parent, nIndex, type,
				behind, newColumnWidth);
		newObject.setInline(true);
		JetRptTableRowObject row = table.getTableRowObj(nIndex);
		if (row == null)
			return null;

		int breakFieldName = 0;
		boolean isBehind = true;
		if (row != null) {
			breakFieldName = getBreakFieldName(booleanValue(row));
		}
		JetRptTableColumn column = getChangeByFmtt(table, breakFieldName,
				isBehind, table.getDefaultColumnWidth());
		int nColumn = table.getColumnIndex(column);
		getCellClmNum(table, nColumn, table.getColumNum() - 1, 1);
		// The panel's own reference is set only after the shift, so that the shift (which runs
		// over all inline panels, this one included) cannot move it.
		newObject.setRefXIndex(nColumn);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			getCurKey(tabular, breakFieldName, isBehind);
			getLeftBorder(table, null);
		}
		Vector vCells = booleanValue(newObject);
		merge(vCells);

		// Footer info is applied to the cells of the newly added column, not to those of the panel
		// row.
		Vector headerInfos = getIndexInChildren(column);
		addFooterInfo(table, headerInfos, false);
		if (table.horizontal.get())
			getOtherName(table);
		else
			getParagraphLogic(table);

		return newObject;

	}

	public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table,
			JetContainable parent, int nColumn, int type, boolean behind,
			int newColumnWidth) {
		JetRptTableRowObject newObject = getColumWidth(table, parent, nColumn,
				type, behind, newColumnWidth);
		newObject.setInline(true);
		JetRptTableColumn column = getChangeByFmtt(table, nColumn, behind, table.getDefaultColumnWidth());
		int columnIndex = table.getColumnIndex(column);
		getCellClmNum(table, columnIndex, table.getColumNum() - 1, 1);
		newObject.setRefXIndex(columnIndex);
		Tabular tabular = table.getTabular();
		if (tabular != null) {
			getCurKey(tabular, nColumn, behind);
			getLeftBorder(table, null);
		}

		Vector vCells = booleanValue(newObject);
		merge(vCells);

		Vector headerInfos = getIndexInChildren(column);
		addFooterInfo(table, headerInfos, false);

		if (table.horizontal.get())
			getOtherName(table);
		else
			getParagraphLogic(table);
		return newObject;
	}

	private JetRptTableRowObject getBLName(JetRptNewTable table,
			JetRptTableRowObject newObject, int nIndex, int breakFieldName) {

		JetRptTableColumn column = getChangeByFmtt(table,
				breakFieldName, true, table.getDefaultColumnWidth());

		int nColumn = table.getColumnIndex(column);
		getCellClmNum(table, nColumn, table.getColumNum() - 1, 1);
		newObject.setInline(true);
		newObject.setRefXIndex(nColumn);
		Tabular tabular = table.getTabular();
		if (tabular != null) {
			getCurKey(tabular, breakFieldName, true);
			getLeftBorder(table, null);
		}

		Vector vCells = booleanValue(newObject);
		merge(vCells);

		Vector headerInfos = getIndexInChildren(column);
		addFooterInfo(table, headerInfos, false);

		if (table.horizontal.get())
			getOtherName(table);
		else
			getParagraphLogic(table);

		return newObject;
	}

	private JetRptTableGroup getBLQualifyName(JetContainable newObject) {
		Vector children = newObject.getChildren();
		// This returns the first direct child that is a table group. It returns null when there
		// are no children or no such child.
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptTableGroup) {
				return (JetRptTableGroup) child;
			}
		}

		return null;
	}

	private JetRptTableRowObject getBindDataContainer(JetRptNewTable table, JetContainable newObject) {

		Vector bindFieldName = new Vector();
		JetRptTableGroup tableGroup = getBLQualifyName(newObject);
		if (tableGroup != null) {
			bindFieldName = getHeaderInfos(tableGroup);
		}
		else {
			bindFieldName.addAll(getGroupByFld((JetRptObject)newObject));
		}

		// The result is the last row of the nested group or the last group-by field. When there is
		// neither, the method returns null.
		if (bindFieldName.size() > 0) {
			return (JetRptTableRowObject) bindFieldName.elementAt(bindFieldName.size() - 1);
		}
		else {
			Vector temp = new Vector();
			if (temp.size() > 0) {
				Vector bindInline;
				if (newObject instanceof JetRptNewTable)
					bindInline = getBottomBorder(newObject, JetRptTableHeader.class,
							false);
				else
					bindInline = getBottomBorder(newObject,
							JetRptTableGroupHeader.class, false);

				JetRptTableRowObject maxRow = (JetRptTableRowObject) bindInline
						.elementAt(bindInline.size());
				if (maxRow != null)
					return maxRow;
				else
					return (JetRptTableRowObject) bindInline.elementAt(bindInline
							.size() - 1);
			} else {
				return null;
			}
		}

	}


	private Vector getBottomBorder(JetContainable newObject, Class objects,
			boolean isGetAll) {
		Vector vRows = getHeaderInfos((JetRptObject)newObject);
		Vector vector = new Vector();
		for (int i = 0; i < vRows.size(); i++) {
			JetRptObject rowObject = (JetRptObject) vRows.elementAt(i);
			if (objects.isInstance(rowObject)) {
				// When isGetAll is false, only rows whose direct parent is newObject are kept.
				// Nested rows of the same class are skipped.
				if (!isGetAll) {
					if (rowObject.getParent().equals(newObject)) {
						vector.add(rowObject);
					}
				}
				else
					vector.add(rowObject);
			}
		}
		return vector;
	}

	private int getBreakFieldName(Vector vector) {

		int minCol = -1;
		for (int i = 0; i < vector.size(); i++) {
			JetRptTableCell tableCell = (JetRptTableCell) vector.elementAt(i);
			// This is the smallest x index among the cells, or -1 when the vector is empty.
			if (minCol < 0 || tableCell.getXIndex() < minCol) {
				minCol = tableCell.getXIndex();

			}
		}
		return minCol;
	}

	private int getBusinessLogic(Vector vector) {

		int maxCol = -1;
		for (int i = 0; i < vector.size(); i++) {
			JetRptTableCell tableCell = (JetRptTableCell) vector.elementAt(i);
			// This is the last column a cell spans: a cell at x index 2 with a colNum of 3 covers
			// up to column 4. The method returns -1 for an empty vector.
			int temp = tableCell.getXIndex() + tableCell.getColNum() - 1;
			if (maxCol < 0 || temp > maxCol) {
				maxCol = temp;
			}
		}
		return maxCol;
	}

	public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable newObject,
			JetRptTableRowObject tableHeader) {

		if (tableHeader == null)
			return tableHeader;

		if (tableHeader.isInline()) {
			Vector allCell = booleanValue(tableHeader);
			Vector childObjectAll = new Vector();
			Hashtable ht = new Hashtable();
			for (int i = 0; i < allCell.size(); i++) {
				JetRptTableCell cell = (JetRptTableCell) allCell
						.elementAt(i);
				Vector vAll = cell.getChildren();
				childObjectAll.addAll(vAll);
				if (i == 0) {
					ht = cell.getProperties();

					// The two properties named by these IDs are removed from the set that is later
					// applied to the target cell through getRoot. Only the first cell's properties
					// are kept; with no cells, the set stays empty.
					ht.remove(PropertyNameConstant.getNameByID(1823));
					ht.remove(PropertyNameConstant.getNameByID(912));
				}
			}

			// The column is removed first, then the references of panels to its right are moved
			// one to the left. The panel's own reference is cleared last, because it is still
			// needed for both calls.
			removeColumn(newObject, tableHeader.getRefXIndex());
			getCellClmNum(newObject, tableHeader.getRefXIndex() + 1, newObject
					.getColumNum() - 1, -1);
			tableHeader.setInline(false);
			tableHeader.setRefXIndex(-1);

			int breakFieldName = newObject.getRowIndex(tableHeader);

			Tabular tabular = newObject.getTabular();
			if (tabular != null) {
				getComponentCurrentRenderer(tabular,
						breakFieldName, true);
				getLeftBorder(newObject, null);
			}

			Vector vCells = booleanValue(tableHeader);

			// The children and first-cell properties were gathered before the column was removed
			// and the cells merged, so they can be put back into the one cell that remains.
			int refCol = merge(vCells);
			JetRptTableCell getInlinePanel = newObject
					.getTableCell(refCol);
			if (getInlinePanel != null) {

				for (int i = 0; i < childObjectAll.size(); i++) {

					basicComponentLogic.add(getInlinePanel,
							(JetObject) childObjectAll.elementAt(i));
				}

				error(childObjectAll, false);
				getRoot(getInlinePanel, ht);
			}

			Vector tableHeaders = getInlinePanels(newObject, newObject.getRowIndex(tableHeader));
			addHeaderInfo(newObject, tableHeaders);
		} else {
			int breakFieldName = newObject.getRowIndex(tableHeader);
			int nColumn = getBreakFieldName(booleanValue(tableHeader));
			Vector allCell = booleanValue(tableHeader);

			Vector childObjectAll = new Vector();
			Hashtable ht = new Hashtable();
			for (int i = 0; i < allCell.size(); i++) {
				JetRptTableCell cell = (JetRptTableCell) allCell
						.elementAt(i);
				Vector vChildren = cell.getChildren();
				childObjectAll.addAll(vChildren);
				if (i == 0) {
					ht = cell.getProperties();

					ht.remove(PropertyNameConstant.getNameByID(1823));
					ht.remove(PropertyNameConstant.getNameByID(912));
				}
			}
			tableHeader.setInline(true);

			// Turning a row into an inline panel forces it to be shown and exported: not
			// suppressed, not invisible, not suppressed when there are no records, and exported to
			// DHTML.
			setProperty(tableHeader.suppressed, "false", true);
			setProperty(tableHeader.invisible, "false", true);

			setProperty(tableHeader.suppressedIfNoRecords, "false", true);
			setProperty(tableHeader.exportToDHTML, "true", true);

			getHeight(newObject, breakFieldName);

			getLeftBorder(newObject, null);
			// The new column is placed at the leftmost x index of the row's cells, which was read
			// before the row was changed.
			getBLName(newObject, tableHeader, breakFieldName, nColumn);

			JetRptTableCell obj = null;
			Vector vCells = booleanValue(tableHeader);
			if (vCells.size() > 0)
				obj = (JetRptTableCell) vCells.elementAt(0);

			if (obj != null) {
				for (int i = 0; i < childObjectAll.size(); i++) {
					basicComponentLogic.add(obj,
							(JetObject) childObjectAll.elementAt(i));
				}

				error(childObjectAll, true);
				getRoot(obj, ht);
			}
		}

		return tableHeader;
	}

	public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject inlineObject) {

		JetRptNewTable table = getTable(inlineObject);

		if (!inlineObject.isInline()) {
			JetRptTableRowObject headers = getHeaders(table,
					inlineObject);
			return headers;
		}
		JetRptTableGroupHeader getRightItems = (JetRptTableGroupHeader) basicComponentLogic
				.remove(inlineObject);

		// The panel is detached from its parent before its column is removed. Panels whose
		// reference lies after the removed column are then moved one to the left.
		removeColumn(table, inlineObject.getRefXIndex());
		getCellClmNum(table, inlineObject.getRefXIndex() + 1, table
				.getColumNum() - 1, -1);

		return getRightItems;
	}

	// shifts the reference column of inline panels in [fromColumn, toColumn] by change
	private void getCellClmNum(JetRptNewTable table, int fromColumn, int toColumn,
			int change) {
		// Both bounds are inclusive. When fromColumn is greater than toColumn, no panel matches
		// and nothing changes.
		Vector inlineObject = table.getInlinePanels();
		for (int i = 0; i < inlineObject.size(); i++) {
			JetRptTableGroupHeader getLeftItems = (JetRptTableGroupHeader) inlineObject
					.elementAt(i);
			int refXIndex = getLeftItems.getRefXIndex();
			if (refXIndex >= fromColumn && refXIndex <= toColumn) {
				getLeftItems.setRefXIndex((refXIndex + change));
			}
		}
	}

	private void getCellProperties(JetRptNewTable table, int fromColumn, int toColumn) {
		if (fromColumn > toColumn)
			getCellClmNum(table, toColumn, fromColumn - 1, 1);
		else if (fromColumn < toColumn)
			getCellClmNum(table, fromColumn + 1, toColumn, -1);

		getCellClmNum(table, fromColumn, fromColumn, toColumn - fromColumn);
	}

	private void getChangeByBL(JetRptNewTable table, int nColumn, int nColumn2) {

		if (nColumn < nColumn2 || nColumn > nColumn2) {
			getCellClmNum(table, nColumn, nColumn, nColumn2 - nColumn);
			getCellClmNum(table, nColumn2, nColumn2, nColumn - nColumn2);
		}

	}

	private JetRptTableColumn getChangeByFmtt(JetRptNewTable table, int nColumn,
			boolean behind, int newColumnWidth) {

		int clmNal = -1;

		// A value of -1 means append: with 4 columns, the new column goes to index 4. If behind is
		// true, the column is inserted at nColumn and pushes the existing column right. Otherwise
		// it goes at nColumn + 1.
		if (nColumn == -1) {
			nColumn = table.getColumNum() - 1;
			clmNal = 0;
			behind = false;
			nColumn = nColumn + 1;
		} else if (behind) {
			nColumn = nColumn;
		} else {
			nColumn = nColumn + 1;
		}
		JetRptTableColumn tableColumn = new JetRptTableColumn();
		tableColumn.setEditable();

		setProperty(tableColumn.colWidth, String
				.valueOf(newColumnWidth), false);
		return (JetRptTableColumn) basicComponentLogic.add(
				table.getTableGrid().getTableColGroup(), tableColumn, nColumn);

	}

	private JetRptTableColumn getChangeByObject(JetRptNewTable table, int nColumn,
			boolean behind, int newColumnWidth, boolean isGetCol) {

		int clmNal = -1;
		int insertIndex;

		// The same placement rule applies as in getChangeByFmtt. The original nColumn and behind,
		// adjusted only for -1, are what is passed to the tabular; insertIndex is used only for
		// the column group.
		if (nColumn == -1) {
			nColumn = table.getColumNum() - 1;
			behind = false;
			insertIndex = nColumn + 1;
		} else if (behind) {
			insertIndex = nColumn;
		} else {
			insertIndex = nColumn + 1;
		}
		JetRptTableColumn tableColumn = new JetRptTableColumn();
		tableColumn.setEditable();

		setProperty(tableColumn.colWidth, String
				.valueOf(newColumnWidth), false);
		JetRptTableColumn added = (JetRptTableColumn) basicComponentLogic
				.add(table.getTableGrid().getTableColGroup(), tableColumn,
						insertIndex);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			getCurKey(tabular, nColumn, behind);
		} else
			getChangeByObjectName(table);

		getLeftBorder(table, null);

		if (table.horizontal.get())
			getOtherName(table);
		else
			getParagraphLogic(table);

		Vector headerInfos = getIndexInChildren(added);
		if (isGetCol)
			addFooterInfo(table, headerInfos, !behind);

		return added;
	}

	private Tabular getChangeByObjectName(JetRptNewTable table) {
		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();
		Tabular tabular = table.getTabular();
		// A tabular is created only when the table has at least one row or column. Otherwise the
		// return value stays null.
		if (tabular == null && (rowNum > 0 || colNum > 0))
			table.createTabular(rowNum, colNum);

		tabular = table.getTabular();
		return tabular;
	}

	private void getChildren(JetRptTableCell selectObject) {

		selectObject.top.set("None");
		selectObject.left.set("None");

	}

	private void getColIndex(JetRptNewTable newObject) {
		newObject.bottom.set("None");
		newObject.right.set("None");
	}

	public JetRptNewTable insertRow(JetRptNewTable table, int nIndex, int type,
			boolean behind) {

		JetRptTableRowObject rowObject = table.getTableRowObj(nIndex);

		JetContainable parent = rowObject.getParent();

		JetRptTableRowObject newObject = getColNum(table, parent, nIndex,
				type, behind, table.getDefaultRowHeight());

		// Only group header and group footer rows get this extra per-cell step after being
		// inserted.
		if (newObject instanceof JetRptTableGroupHeader
				|| newObject instanceof JetRptTableGroupFooter) {
			Vector headerInfos = booleanValue(newObject);
			addFooterInfo(table, headerInfos, true);
		}
		return table;
	}

	private JetRptTableRowObject getColNum(JetRptNewTable table, JetContainable parent,
			int nIndex, int type, boolean behind, int newColumnWidth) {

		int clmNal = -1;
		int insertIndex;

		if (nIndex == -1) {
			nIndex = table.getRowNum() - 1;
			behind = false;
			insertIndex = nIndex + 1;
		} else if (behind) {
			insertIndex = nIndex;
		} else {
			insertIndex = nIndex + 1;
		}

		JetRptTableRowObject tableHeader = getGroupFieldName(type,
				getColumn((JetRptObject)parent, type));
		tableHeader.setEditable();

		setProperty(tableHeader.height, String
				.valueOf(newColumnWidth), false);
		Vector headerInfos = getHeaderInfos((JetRptObject)parent);

		int bottomRight = -1;

		// insertIndex is a table-wide row index and has to be turned into an index among the
		// parent's children. Before the parent's first row it becomes 0. After the parent's last
		// row it stays -1.
		if (headerInfos != null && headerInfos.size() > 0) {
			int row = table
					.getRowIndex((JetRptTableRowObject) headerInfos
							.elementAt(0));

			int rowMax = table
					.getRowIndex((JetRptTableRowObject) headerInfos
							.elementAt(headerInfos.size() - 1));
			if (insertIndex < row) {

				bottomRight = 0;
			} else if (insertIndex <= rowMax) {
				JetRptTableRowObject row2 = table
						.getTableRowObj(insertIndex);
				// The row at that position may sit in a nested group. The loop climbs to the
				// ancestor that is a direct child of parent and takes that ancestor's index. This
				// relies on parent being an ancestor of that row.
				if (row2.getParent() != parent) {
					JetRptObject p = row2;
					while (p.getParent() != parent) {
						p = (JetRptObject) p.getParent();
					}
					bottomRight = p.getIndexInChildren();

				} else {
					bottomRight = row2.getIndexInChildren();
				}

			}
		}
		JetRptTableRowObject added = (JetRptTableRowObject) basicComponentLogic
				.add(parent, tableHeader, bottomRight);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			getComponentCurrentRenderer(tabular, nIndex, behind);
		} else
			getChangeByObjectName(table);

		getLeftBorder(table, null);

		Vector tableHeaders = getInlinePanels(table, table.getRowIndex(added));
		addHeaderInfo(table, tableHeaders);

		getOtherName(table);

		return added;
	}

	private JetRptTableRowObject getColumNum(JetRptNewTable table, JetContainable parent,
			int nIndex, int type, boolean behind, int newColumnWidth) {

		int clmNal = -1;

		if (nIndex == -1) {
			int rowNum = table.getRowNum() - 1;
			clmNal = 0;
			nIndex = rowNum + 1;
		} else if (behind) {
			nIndex = nIndex;
		} else {
			nIndex = nIndex + 1;
		}

		JetRptTableRowObject tableHeader = getGroupFieldName(type,
				getColumn((JetRptObject)parent, type));
		tableHeader.setEditable();

		setProperty(tableHeader.height, String
				.valueOf(newColumnWidth), false);
		Vector headerInfos = getHeaderInfos((JetRptObject)parent);

		int bottomRight = -1;

		if (headerInfos != null && headerInfos.size() > 0) {
			int row = table
					.getRowIndex((JetRptTableRowObject) headerInfos
							.elementAt(0));

			int rowMax = table
					.getRowIndex((JetRptTableRowObject) headerInfos
							.elementAt(headerInfos.size() - 1));
			if (nIndex < row) {

				bottomRight = 0;
			} else if (nIndex <= rowMax) {
				JetRptTableRowObject row2 = table
						.getTableRowObj(nIndex);
				// Unlike getColNum, this does not climb to parent's direct child. It switches the
				// target container to the one that holds the row already at that position.
				if (row2.getParent() != parent) {
					// the new row goes into the container of the row at that position
					parent = row2.getParent();
				}
				bottomRight = row2.getIndexInChildren();

			}
		}
		JetRptTableRowObject added = (JetRptTableRowObject) basicComponentLogic
				.add(parent, tableHeader, bottomRight);

		return added;
	}

	private JetRptTableRowObject getColumWidth(JetRptNewTable table,
			JetContainable parent, int nIndex, int type, boolean behind,
			int newColumnWidth) {

		JetRptTableRowObject tableHeader = getGroupFieldName(type,
				getColumn((JetRptObject)parent, type));
		tableHeader.setEditable();

		setProperty(tableHeader.height, String
				.valueOf(newColumnWidth), false);

		int bottomRight = -1;

		JetRptObject row = table.getColumn(nIndex);
		if (row instanceof JetRptTableRowObject) {

			JetContainable container = row.getParent();
			// If the row at column nIndex is in another container, the new row goes at index 0
			// when behind is false and at -1 otherwise. In the same container, it goes right
			// before that row, or right after it when behind is false.
			if (container != parent) {
				if (!behind)
					bottomRight = 0;

			} else {
				Vector children = container.getChildren();
				bottomRight = children.indexOf(row);
				if (!behind)
					bottomRight = bottomRight + 1;

			}
		}

		JetRptTableRowObject added = (JetRptTableRowObject) basicComponentLogic
				.add(parent, tableHeader, bottomRight);

		return added;
	}

	private String getColumn(JetRptObject parent, int type) {

		switch (type) {

		// Type codes are 0 for table header, 1 for table footer, 2 for detail, 3 for group header
		// and 4 for group footer. Any other code yields null. For 3 and 4, a non-null parent must
		// be a JetRptTableGroup, and the group-by value is added to the name.
		case 0:
			return "TableHeader";
		case 1:
			return "TableFooter";
		case 2:
			return "Detail";
		case 3:
			if (parent != null)
				return "GroupHeader("
						+ ((JetRptTableGroup) parent).groupBy.getInspValue()
						+ ")";
			else
				return "GroupHeader";
		case 4:
			if (parent != null)
				return "GroupFooter("
						+ ((JetRptTableGroup) parent).groupBy.getInspValue()
						+ ")";
			else
				return "GroupFooter";
		default:
			return null;

		}
	}

	private JetRptTableRowObject getColumnIndex(JetRptObject newObject, int top,
			int type, String columnName, boolean splitField) {

		JetRptTableRowObject appendGroupObject = getGroupFieldName(
				type, columnName);
		return getColumnNum(newObject, top, appendGroupObject, splitField);
	}

	private JetRptTableRowObject getColumnNum(JetRptObject newObject, int top,
			JetRptTableRowObject appendGroupObject, boolean oldObjectId) {

		JetRptNewTable table = getTable(newObject);
		JetObject added = basicComponentLogic.add((JetContainable)newObject,
				appendGroupObject, top);
		// This is the added row's position among all header infos of the table, which is not
		// necessarily its index within newObject.
		int columnWidth = getHeaderInfos(table)
				.indexOf(added);

		getColumnWidth(table, columnWidth, (JetRptTableRowObject) added, oldObjectId);

		return (JetRptTableRowObject) added;
	}

}
