package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JRObjectTemplate;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{
	
	@Override
	public JetRptNewTable createTable(int columnCount) {
		return equals(columnCount, false);
	}

	private JetRptNewTable equals(int columnCount, boolean horizontal) {
		// A negative count returns null. Zero gives a table with no columns added.
		if (columnCount < 0) {
			return null;
		}
		JetRptNewTable table = ALIGNMENT_HOR_STR_NAMES(horizontal);
		for (int c = 0; c < columnCount; c++) {
			getChangeByObject(table, -1, true, table.getDefaultColumnWidth(),
					true);
		}
		getParagraphLogic(table);
		addDeletedClmIndex(table);
		return table;
	}

	@Override
	public JetRptNewTable removeTable(JetRptNewTable table) {
		return (JetRptNewTable) basicComponentLogic.remove(table);
	}

	@Override
	public JetRptNewTable setHorizontal(JetRptNewTable table, boolean flag) {
		rotate(table);
		addDeletedClmIndex(table);
		return table;
	}

	/**
	 * Flips the orientation first, so the branch below tests the new state. Both branches build
	 * one value per row and one per column for exp1, which turns the per-row values into row
	 * heights and the per-column values into column widths.
	 */
	private void rotate(JetRptNewTable table) {
		setProperty(table.horizontal, String.valueOf(!table.horizontal.get()), true);
		if (table.horizontal.get()) {
			int rowCount = table.getRowNum();
			int sumHeight[] = new int[table.getColumNum()];
			int sumWidth[] = new int[rowCount];
			// Turning horizontal: a row's new height is its widest cell. Each column keeps the
			// largest share of cell height it receives; for example, a cell 600 high spanning two
			// columns gives 300 to each.
			for (int r = 0; r < rowCount; r++) {
				JetRptTableRowObject row = getTableRow(table, r);
				Vector cells = booleanValue(row);
				int h = format(cells);
				for (int c = 0; c < cells.size(); c++) {
					JetRptTableCell cell = (JetRptTableCell) cells
							.elementAt(c);
					// Group header and footer rows wider than 7200 are capped at 7200. That cell's
					// share then comes from the summed heights of its contents, and its contents
					// are restacked top to bottom.
					if (h > 7200 && ((row instanceof JetRptTableGroupHeader)
							|| (row instanceof JetRptTableGroupFooter))) {
						h = 7200;
						Vector children = cell.getChildren();
						// Dividing by getColNum() needs a span of at least one column, since zero
						// throws ArithmeticException. getXIndex() plus getColNum() must not exceed
						// getColumNum(), or sumHeight is indexed out of bounds.
						int childH = equalsIgnoreCase(children)
								/ cell.getColNum();
						for (int k = cell.getXIndex(); k < cell.getXIndex()
								+ cell.getColNum(); k++) {
							if (childH > sumHeight[k]) {
								sumHeight[k] = childH;
							}
						}
						error(children, true);
					}
					else {
						int averageH = cell.height.getUnit()
								/ cell.getColNum();
						for (int k = cell.getXIndex(); k < cell
								.getXIndex()
								+ cell.getColNum(); k++) {
							if (averageH > sumHeight[k]) {
								sumHeight[k] = averageH;
							}
						}
					}
				}
				sumWidth[r] = h;
			}
			// Inline panels are cast to JetRptTableGroupHeader, so any other type here throws
			// ClassCastException. They only fill columns that no regular row sized, splitting a
			// fixed 1037 across the cell's span.
			Vector inlines = table.getInlinePanels();
			for (int i = 0; i < inlines.size(); i++) {
				JetRptTableGroupHeader header = (JetRptTableGroupHeader) inlines
						.elementAt(i);
				Vector cells = booleanValue(header);
				int h = 1037;
				for (int c = 0; c < cells.size(); c++) {
					JetRptTableCell cell = (JetRptTableCell) cells
							.elementAt(c);
					int averageH = h / cell.getColNum();
					for (int k = cell.getXIndex(); k < cell.getXIndex()
							+ cell.getColNum(); k++) {
						if (sumHeight[k] == 0) {
							sumHeight[k] = averageH;
						}
					}
					// Contents of a cell taller than 1037 are laid out left to right from x = 0.
					if (h < cell.height.getUnit()) {
						Vector children = cell.getChildren();
						error(children, false);
					}
				}
			}
			exp1(table, sumWidth, sumHeight);
		}
		else {
			// Turning vertical: every row gets the same height, the widest column width in the
			// table. Cells wider than that have their contents laid out left to right.
			int rowCount = table.getRowNum();
			int[] sumHeight = new int[table.getColumNum()];
			int[] sumWidth = new int[rowCount];
			int w = get(table);
			for (int row = 0; row < rowCount; row++) {
				JetRptTableRowObject tablerow = getTableRow(table, row);
				Vector cells = booleanValue(tablerow);
				for (int column = 0; column < cells.size(); column++) {
					JetRptTableCell cell = (JetRptTableCell) cells
							.elementAt(column);
					int aveH = cell.height.getUnit() / cell.getColNum();
					for (int k = cell.getXIndex(); k < cell.getXIndex()
							+ cell.getColNum(); k++) {
						if (aveH > sumHeight[k]) {
							sumHeight[k] = aveH;
						}
					}
					if (w < cell.width.getUnit()) {
						Vector children = cell.getChildren();
						error(children, false);
					}
				}
				sumWidth[row] = w;
			}
			Vector inlines = table.getInlinePanels();
			for (int l = 0; l < inlines.size(); l++) {
				JetRptTableGroupHeader header = (JetRptTableGroupHeader) inlines
						.elementAt(l);
				Vector cells = booleanValue(header);
				// Inline headers use their tallest cell, capped at 6000, and again only fill
				// columns still at 0.
				int h = func(cells);
				for (int column = 0; column < cells.size(); column++) {
					JetRptTableCell cell = (JetRptTableCell) cells
							.elementAt(column);
					if (h > 6000) {
						h = 6000;
						Vector children = cell.getChildren();
						error(children, true);
					}
					int averageH = h / cell.getColNum();
					for (int k = cell.getXIndex(); k < cell.getXIndex()
							+ cell.getColNum(); k++) {
						if (sumHeight[k] == 0) {
							sumHeight[k] = averageH;
						}
					}
				}
			}
			exp1(table, sumWidth, sumHeight);
		}
		getOtherName(table);
		getParagraphLogic(table);
		table.setDefaultCellWH(table.horizontal.get());
	}
	
	/**
	 * 
	 * Description 得到格子内容（JRObjectTemplate 及JetRptParagraph 内的字段）的高度总和
	 * 
	 * @param cells
	 * @return
	 */
	private int equalsIgnoreCase(Vector cells) {
		// Although named hMax, this is a sum: heights 100 and 250 give 350. A paragraph
		// contributes the heights of what addChild returns, and each of those must be a
		// JRObjectTemplate.
		int hMax = 0;
		for (int i = 0; i < cells.size(); i++) {
			Object obj = cells.get(i);
			if (obj instanceof JetRptParagraph) {
				Vector vectors = addChild((JetRptParagraph) obj);
				for (int j = 0; j < vectors.size(); j++) {
					hMax += ((JRObjectTemplate) vectors.get(j)).height
							.getUnit();
				}
			}
			else if (obj instanceof JRObjectTemplate) {
				hMax += ((JRObjectTemplate) obj).height.getUnit();
			}
		}
		return hMax;
	}
	
	/**
	 * Lays the given objects end to end from 0. With flag true they stack downward at x = 0, so
	 * heights 100, 250 and 80 give y = 0, 100 and 350. With false they run rightward at y = 0,
	 * advancing by width. A paragraph's contents restart from 0 in their own call. Objects of
	 * other types are skipped and do not advance the position.
	 */
	private void error(Vector cells, boolean flag) {
		int h = 0;
		for (int m = 0; m < cells.size(); m++) {
			Object child = cells.elementAt(m);
			if (flag) {
				if (child instanceof JetRptParagraph) {
					Vector childs = addChild((JetRptParagraph) child);
					error(childs, true);
				}
				else if (child instanceof JRObjectTemplate) {
					setProperty(((JRObjectTemplate) child).x, String.valueOf(0),
							true);
					setProperty(((JRObjectTemplate) child).y, String.valueOf(h),
							true);
					h += ((JRObjectTemplate) child).height.getUnit();
				}
			}
			else {
				if (child instanceof JetRptParagraph) {
					Vector childs = addChild((JetRptParagraph) child);
					error(childs, false);
				}
				else if (child instanceof JRObjectTemplate) {
					setProperty(((JRObjectTemplate) child).x, String.valueOf(h),
							true);
					setProperty(((JRObjectTemplate) child).y, String.valueOf(0),
							true);
					h += ((JRObjectTemplate) child).width.getUnit();
				}
			}
		}
	}
	
	/**
	 * 
	 * Description 将转换后的单位值赋给转换后的row, column 和cell
	 * 
	 * @param table
	 * @param height
	 * @param width
	 */
	private void exp1(JetRptNewTable table, int[] height, int[] width) {
		// Column widths and row heights must be written before the cell loop, because each cell's
		// size is summed from these values.
		for (int n = 0; n < width.length; n++) {
			setProperty(table.getTableColumn(n).colWidth, String.valueOf(width[n]), true);
		}
		// rows must hold at least height.length entries.
		Vector rows = getHeaderInfos(table);
		for (int m = 0; m < height.length; m++) {
			JetRptTableRowObject row = (JetRptTableRowObject) rows.elementAt(m);
			setProperty(row.height, String.valueOf(height[m]), true);
		}
		Vector cells = table.getTableCells().elements();
		for (int k = 0; k < cells.size(); k++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(k);
			int h = 0;
			// A cell spanning rows of 300 and 200 gets height 500. Its width is summed the same
			// way over its columns.
			for (int i = cell.getYIndex(); i < cell.getYIndex()
					+ cell.getRowNum(); i++) {
				h += table.getRowHeight(i).getUnit();
			}
			setProperty(cell.height, String.valueOf(h), true);
			int w = 0;
			for (int j = cell.getXIndex(); j < cell.getXIndex()
					+ cell.getColNum(); j++) {
				w += table.getColumWidth(j).getUnit();
			}
			setProperty(cell.width, String.valueOf(w), true);
			// Contents are clamped only after the cell has its final size.
			exp2(table, cell);
		}
	}
	
	/**
	 * 
	 * Description 将转换后的TableCell 内的字段进行约束，使不会超出边框
	 * 
	 * @param table
	 * @param cell
	 */
	private void exp2(JetRptNewTable table, JetRptTableCell cell) {
		Vector children = cell.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject obj = (JetRptObject) children.elementAt(i);
			if (obj instanceof JetRptParagraph) {
				exportToDHTML(table, (JetRptParagraph) obj, cell.width.get(),
						cell.height.get());
			}
			else if (obj instanceof JRObjectTemplate) {
				fieldType(table, (JRObjectTemplate) obj, cell.width.getUnit(),
						cell.height.getUnit());
			}
		}
	}
	
	private void exportToDHTML(JetRptNewTable table, JetRptParagraph paragraph,
			int cellWidth, int cellHeight) {
		Vector children = paragraph.getChildren();
		for (int j = 0; j < children.size(); j++) {
			JetRptObject object = (JetRptObject) children.elementAt(j);
			if (object instanceof JRObjectTemplate) {
				fieldType(table, (JRObjectTemplate) object, cellWidth,
						cellHeight);
			}
		}
	}
	
	private void fieldType(JetRptNewTable table, JRObjectTemplate display,
			int cellWidth, int cellHeight) {
		// In horizontal tables the axes cross: an object's height is capped by the cell width, and
		// its width by the cell height. Objects already within bounds are left unchanged.
		if (table.horizontal.get()) {
			if (display.height.getUnit() > cellWidth) {
				setProperty(display.height, String.valueOf(cellWidth), true);
			}
			if (display.width.getUnit() > cellHeight) {
				setProperty(display.width, String.valueOf(cellHeight), true);
			}
		}
		else {
			if (display.height.getUnit() > cellHeight) {
				setProperty(display.height, String.valueOf(cellHeight), true);
			}
			if (display.width.getUnit() > cellWidth) {
				setProperty(display.width, String.valueOf(cellWidth), true);
			}
		}
	}
	
	/**
	 * 
	 * Description 求cell 的width 的最大值
	 * 
	 * @param cells
	 * @return
	 */
	private int format(Vector cells) {
		// Widest cell in the vector, or 0 when it is empty.
		int widthMax = 0;
		for (int k = 0; k < cells.size(); k++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(k);
			if (cell.width.getUnit() > widthMax) {
				widthMax = cell.width.getUnit();
			}
		}
		return widthMax;
	}
	
	private int func(Vector cells) {
		// Tallest cell in the vector, or 0 when it is empty.
		int heightMax = 0;
		for (int k = 0; k < cells.size(); k++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(k);
			if (cell.height.getUnit() > heightMax) {
				heightMax = cell.height.getUnit();
			}
		}
		return heightMax;
	}
	
	/**
	 * 
	 * Description 求列的宽度最大值
	 * 
	 * @param table
	 * @return
	 */
	private int get(JetRptNewTable table) {
		// Returns 0 when the table has no columns.
		int widthMax = 0;
		int columnCount = table.getColumNum();
		for (int j = 0; j < columnCount; j++) {
			int w = table.getColumWidth(j).getUnit();
			if (w > widthMax) {
				widthMax = w;
			}
		}
		return widthMax;
	}
	
	/**
	 * 
	 * Description 将表格的列宽按比例缩放
	 * 
	 * @param table
	 * @param scaling
	 */
	private void getActionStatus(JetRptNewTable table, float scaling) {
		int columnCount = table.getColumNum();
		// Widths are truncated by the int cast, so 1000 at 0.333 becomes 333.
		for (int i = columnCount - 1; i >= 0; i--) {
			int w = (int) (table.getColumWidth(i).getUnit() * scaling);
			getOrderForString(table, i, w);
		}
	}

	private void createTable(JetRptGroupPanel panel, GroupInfo info) {
		Vector v = panel.getChildren();
		JetRptSystemField field = null;
		// Looks for a system field of fieldType 9 in the cells of group header and footer rows. A
		// field inside a paragraph is taken when getDefaultHAlignment accepts it.
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if ((obj instanceof JetRptTableGroupHeader)
					|| (obj instanceof JetRptTableGroupFooter)) {
				JetRptTableRowObject rows = (JetRptTableRowObject) obj;
				Vector vs = booleanValue(rows);
				for (int j = 0; j < vs.size(); j++) {
					JetRptTableCell cells = (JetRptTableCell) vs.get(j);
					Vector ls = cells.getChildren();
					for (int k = 0; k < ls.size(); k++) {
						Object obj2 = ls.get(k);
						if (obj2 instanceof JetRptParagraph) {
							JetRptParagraph paragraph = (JetRptParagraph) obj2;
							Vector vs2 = addChild(paragraph);
							for (int l = 0; l < vs2.size(); l++) {
								if (getDefaultHAlignment((JetRptObject) vs2.get(l))) {
									field = (JetRptSystemField) vs2.get(l);
									break;
								}
							}
						}
						else if ((obj2 instanceof JetRptSystemField)
								&& ((Integer) ((JetRptSystemField) obj2).fieldType
										.get()).intValue() == 9) {
							field = (JetRptSystemField) obj2;
							break;
						}
					}
					if (field != null)
						break;
				}
			}
		}
		// With no such field, the group info is ignored.
		if (field == null)
			return;
		field.displayName.set(info.getGroupFieldName());
		if ((field != null) && (info.getGroupFieldInfo().getProperties() != null)) {
			for (Enumeration keys = info.getGroupFieldInfo().getProperties()
					.keys(); keys.hasMoreElements();) {
				String propertyName = (String) keys.nextElement();
				JetProperty jetproperty = field.nameToProperty(propertyName);
				// Properties the field does not know by name are skipped. A null value throws
				// NullPointerException on toString().
				if (jetproperty == null)
					continue;
				Object propertyValue = info.getGroupFieldInfo().getProperty(
						propertyName);
				String ss = propertyValue instanceof JetProperty ? ((JetProperty) propertyValue)
						.toUnitString()
						: propertyValue.toString();
				jetproperty.setUnitValue(ss);
				ObjectLogicFactory.getViewLogic().setProperty(field,
						jetproperty);
			}
		}
	}
	private void createTabular(JetRptNewTable table,
			AdvanceOption advanceOption) {
		if (advanceOption == null)
			return;
		// A parameter name binds selectN to that parameter. Otherwise the binding is cleared
		// before the fixed count is set.
		String parameterName = advanceOption.getParameterNameForSelectN();
		if (parameterName != null)
			table.selectN.setChangeByObject(parameterName);
		else {
			int n = advanceOption.getSelectN();
			table.selectN.setChangeByObject(null);
			table.selectN.set(n);
		}
		table.selectType.set(advanceOption.getSelectType());
		table.selectStartPosition.set(advanceOption.getSelectStartPosition());
		Vector v = new Vector();
		v.add(table.selectN);
		v.add(table.selectStartPosition);
		v.add(table.selectType);
		createTextField(v);
	}
	private void createTextField(Vector v) {
		for (int i = 0; i < v.size(); i++) {
			// Each property's parent must be a JetRptObject.
			JetProperty property = (JetProperty) v.elementAt(i);
			ObjectLogicFactory.getViewLogic().setProperty(
					(JetRptObject) property.getParent(), property);
		}
	}

	private void dataInherit(JetRptGroupPanel panel,
			AdvanceOption advanceOption) {
		if (advanceOption == null)
			return;
		panel.keepOthers.set(advanceOption.isKeepOthers());
		panel.othersName.set(advanceOption.getOtherName());
		String parameterName = advanceOption.getParameterNameForSelectN();
		panel.selectType.set(advanceOption.getSelectType());
		if (parameterName != null)
			panel.selectN.setChangeByObject(parameterName);
		else {
			int n = advanceOption.getSelectN();
			panel.selectN.setChangeByObject(null);
			panel.selectN.set(n);
		}
		panel.selectStartPosition.set(advanceOption.getSelectStartPosition());
	}

	private void dataSet(JetRptGroupPanel flag) {
		flag.othersName.set("");
		flag.selectType.set(new Integer(0));
		// Clears the selectN binding only when one exists, then resets selectN and the start
		// position to -1.
		if (flag.selectN.isChangeByOther())
			flag.selectN.setChangeByObject(null);
		flag.selectN.set(-1);
		flag.selectStartPosition.set(-1);
	}

	private void dbField(JetRptGroupPanel panel,
			SpecifieldOption specifieldOption) {
		if (specifieldOption == null)
			return;
		String othersName = specifieldOption.getOtherName();
		panel.keepOthers.set(specifieldOption.isKeepOthers());
		panel.othersName.set(othersName);
		Vector specifieldDescs = specifieldOption.getSpecifieldDescs();
		// Any specified groups switch groupType to 2 and clear groupOrder.
		if (specifieldDescs != null && specifieldDescs.size() > 0) {
			panel.groupOrder.set("");
			panel.groupType.set(2);
		}
		// The four lists are cleared and rebuilt together. specOprands is flat, and specOpNum says
		// how many operands each group owns: groups with 2 and 1 operands give specOpNum "2", "1"
		// and three operands. A group with no operands adds no count, and a null operator name
		// adds no operator, so these lists need not line up one to one with specNames.
		panel.specNames.clear();
		panel.specOperators.clear();
		panel.specOpNum.clear();
		panel.specOprands.clear();
		int i = specifieldDescs == null ? 0 : specifieldDescs.size();
		for (int j = 0; j < i; j++) {
			SpecifieldDesc specifieldDesc = (SpecifieldDesc) specifieldDescs
					.get(j);
			panel.specNames.add(specifieldDesc.getGroupName());
			String operator = RangGroupBreaker.getPresentationName(specifieldDesc
					.getOperator());
			if (operator != null)
				panel.specOperators.add(operator);
			// getOperands() must not return null.
			Vector operands = specifieldDesc.getOperands();
			int count = operands.size();
			if (count > 0) {
				panel.specOpNum.add(count + "");
				for (int n = 0; n < count; n++)
					panel.specOprands.add(operands.get(n).toString());
			}
		}
	}

	private void deepDupWithName(JetRptGroupPanel panel) {
		panel.specNames.clear();
		panel.specOperators.clear();
		panel.specOpNum.clear();
		panel.specOprands.clear();
	}
	
	private JetRptGroupFilter deleteGridColumn(FilterInfo filterInfo) {
		boolean flag = filterInfo.isNot();
		String s = filterInfo.getFieldName1();
		String s1 = filterInfo.getFieldName2();
		String s2 = filterInfo.getFunction();
		String s3 = filterInfo.getMore();
		String s4 = filterInfo.getOperator();
		String s5 = filterInfo.getValue();
		// fieldName1 goes to dbField, fieldName2 to exp1 and the value to exp2.
		JetRptGroupFilter filter = new JetRptGroupFilter();
		filter.setEditable();
		filter.not.set(flag);
		filter.dbField.set(s);
		filter.exp1.set(s1);
		filter.oper.set(s4);
		filter.exp2.set(s5);
		filter.func.set(s2);
		filter.more.set(s3);
		return filter;
	}
	
	private void deleteGridRow(DataSet dataSet, JetRptNewTable panel,
			JetRptObject flag, Vector infos) {

		// Details are added before any group. Each group is attached, then gets its headers, an
		// optional group-name row, its nested children by recursion, and its footers last, so the
		// footers follow everything inside the group.
		Vector detailinfo = new Vector();
		Vector groupInfo = new Vector();
		Vector headerInfo = new Vector();
		Vector footerInfo = new Vector();
		elementAt(infos, detailinfo, groupInfo, headerInfo, footerInfo);
		for (int i = 0; i < detailinfo.size(); i++) {
			DetailInfo detail = (DetailInfo) detailinfo.elementAt(i);
			bottom(panel, flag, detail);
		}
		for (int i = 0; i < groupInfo.size(); i++) {
			GroupInfo group = (GroupInfo) groupInfo.elementAt(i);
			JetRptTableGroup createGroup = createSystemField(createSimpleField(), group);
			doseCreateWithGroupName(flag, createGroup);
			// headerInfo and footerInfo hold one entry per group, in the same order as groupInfo.
			Vector headers = (Vector) headerInfo.elementAt(i);
			Vector footers = (Vector) footerInfo.elementAt(i);
			JetRptTableRowObject rowObject = null;
			for (int j = 0; j < headers.size(); j++) {
				HeaderInfo header = (HeaderInfo) headers.elementAt(j);
				rowObject = bold(panel, createGroup, header);
				if (header.isVerticalToDetail()) {
					(rowObject).setInline(true);
				}
			}
			if (group.getGroupFieldName() != null
					|| group.getBLName() != null) {
				if (group.doseCreateWithGroupName()) {
					displayName(dataSet, panel, createGroup, group
							.doseCreateWithGroupName(), group
							.getGroupFieldInfo());
				}
			}
			deleteGridRow(dataSet, panel, createGroup, group.getChildren());
			for (int j = 0; j < footers.size(); j++) {
				FooterInfo footer = (FooterInfo) footers.elementAt(j);
				borderWidth(panel, createGroup, footer);
			}
		}
	}
	
	private void displayName(DataSet dataSet, JetRptNewTable panel,
			JetRptTableGroup flag, boolean showGroup,
			DisplayFieldInfo displayFieldInfo) {
		if (showGroup) {
			JetRptTableRowObject rows = null;
			Vector style = getStyle(flag);
			// A group with no rows gets a new one at the table's default row height.
			if (style.size() == 0) {
				int i=3;
				String colName = getColumn(flag, 3);
				int j = panel.getDefaultRowHeight();
				rows = getDataContainerLogic(flag, i, colName, j);
			}
			else {
				rows = (JetRptTableRowObject) style.elementAt(0);
			}
			Vector cell = booleanValue(rows);
			// A row without cells gets a column inserted. If it still has none, elementAt(0)
			// throws ArrayIndexOutOfBoundsException.
			if (cell.size() <= 0 && panel != null) {
				insertColumn(panel, -1, false);
				cell = rows.getChildren();
				getParent(panel, cell);
			}
			JetRptTableCell tableCell = (JetRptTableCell) cell.elementAt(0);
			// The group-name field is a system field of type 9, the type createTable(panel, info)
			// searches for.
			JetRptSystemField f = simpleComponentLogic.createSystemField(9);
			if (displayFieldInfo != null)
				getDataSourceName(dataSet, flag, f, displayFieldInfo
						.getProperties());
			else
				getDataSourceName(dataSet, flag, f, null);
			FLOW_POSITION(tableCell, f);
		}
	}
	
	private void doseCreateWithGroupName(JetRptObject flag, JetRptTableGroup group) {
		// A group added directly to the table also gets the data container of the table's grid.
		if (flag instanceof JetRptNewTable) {
			basicComponentLogic.add((JetContainable) flag, group, getDataContainer(getTable(flag)
					.getTableGrid()));
		}
		else {
			basicComponentLogic.add((JetContainable) flag, group);
		}
	}
	
	private void elementAt(Vector infos, Vector detailinfo, Vector groupInfo,
			Vector headerInfo, Vector footerInfo) {
		// Null header or footer lists become empty vectors, so headerInfo and footerInfo stay
		// index-aligned with groupInfo. Other info types are ignored.
		for (int i = 0; i < infos.size(); i++) {
			Object obj = infos.elementAt(i);
			if (obj instanceof DetailInfo) {
				DetailInfo detail = (DetailInfo) obj;
				detailinfo.add(detail);
			}
			else if (obj instanceof GroupInfo) {
				GroupInfo group = (GroupInfo) obj;
				groupInfo.add(group);
				headerInfo.add(group.getHeaderInfos() == null ? new Vector()
						: group.getHeaderInfos());
				footerInfo.add(group.getFooterInfos() == null ? new Vector()
						: group.getFooterInfos());
			}
		}
	}
	/**
	 * Returns the first detail child, or null when there is none.
	 */
	private JetRptTableDetail elements(JetRptObject flag) {
		Vector children = flag.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject obj = (JetRptObject) children.elementAt(i);
			if (obj instanceof JetRptTableDetail)
				return (JetRptTableDetail) obj;
		}
		return null;
	}
}
