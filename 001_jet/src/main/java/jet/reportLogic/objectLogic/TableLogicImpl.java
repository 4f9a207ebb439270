package jet.reportLogic.objectLogic;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.util.IntVector;
import jet.util.TreeIterater;
import java.util.Enumeration;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.action.TableActionResult;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportset.DataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.JetRptGroupPanel;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import com.mirevo.util.JRLog;
import jet.controls.JetObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.universe.businesslogic.DataElementInfo;
import java.util.ArrayList;
import jet.report.table.JetRptTableFooter;
import jet.report.JetRptDataContainer;
import jet.report.filter.JetFilterExpression;
import jet.controls.JetColumnName;
import jet.report.JetRptSortContainer;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.TableCellInfo;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptReportPanel;
import jet.report.mode.common.RptRenderer;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;
import java.util.List;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Declares no fields of its own. The shared helpers basicComponentLogic and simpleComponentLogic
 * and the data container methods come from DataContainerLogicImpl, so all table state lives in the
 * report objects passed to the methods.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{
	/**
	 * Returns a vertical table with an empty grid, one header, one detail and one footer row, and
	 * no columns. Because it has no columns it has no Tabular and no cells until a column is
	 * inserted.
	 */
	public JetRptNewTable createTable() {
		JetRptNewTable table = createDefaultTable(false);

		return table;
	}
	
	/**
	 * Orientation is fixed in the JetRptNewTable constructor. Rows are added with types 0, 2 and
	 * 1, which getGroupFieldName turns into a JetRptTableHeader, a JetRptTableDetail and a
	 * JetRptTableFooter.
	 */
	private JetRptNewTable createDefaultTable(boolean isHorizontal){
		JetRptNewTable table = new JetRptNewTable(isHorizontal);
		table.setEditable();

		// The grid must be a child before any row is added, because getGroupFilterInfos inserts
		// each table-level row at the grid's current index among the table's children.
		JetRptTableGrid tableGrid = addDisplayInfo();
		basicComponentLogic.add(table, tableGrid);
		
		// Each call inserts at the grid's index and pushes the grid down, so the children end up
		// as header, detail, footer, grid. getHeaderInfo creates no Tabular here because the
		// column count is still 0.
		getDataContainerLogic(table, 0, getColumn(null, 0), table.getDefaultRowHeight());
		getDataContainerLogic(table, 2, getColumn(null, 2), table.getDefaultRowHeight());
		getDataContainerLogic(table, 1, getColumn(null, 1), table.getDefaultRowHeight());

		// Height becomes the sum of the row heights plus the top and bottom border widths. Width
		// becomes the sum of the column widths plus the left and right border widths; with no
		// columns the width is only the borders.
		getOtherName(table);
		getParagraphLogic(table);
		
		// addDeletedClmIndex sets the scope of every header cell to "Row" or "Column" by
		// orientation, and getColIndex sets the table's bottom and right properties to "None".
		addDeletedClmIndex(table);
		getColIndex(table);

		return table;
	}

	/**
	 * Same as the three-argument overload with no data types; the extra getColIndex call writes
	 * the same "None" values again.
	 */
	public JetRptNewTable createTable(String[] allfield, String[] datafield) {
		JetRptNewTable newTable = createTable(allfield, datafield, null);
		getColIndex(newTable);
		return newTable;
	}

	/**
	 * Each label goes into the header cell with the same index and each data field into the detail
	 * cell with the same index, so the table gets as many columns as the longer array. Example: 3
	 * labels and 5 data fields give 5 columns, and header cells 3 and 4 stay empty. Entries must
	 * not be null; a blank entry leaves its cell empty.
	 */
	public JetRptNewTable createTable(String[] allfield, String[] datafield,
									  String[] dataFieldType) {
		JetRptNewTable table = null;
		int colNum = allfield.length;
		int rowNum = datafield.length;
		
		// createTable(int) appends the columns with the default width, which also creates the
		// Tabular and, through getLeftBorder, the cells.
		if (rowNum > colNum)
			table = createTable(rowNum);
		else
			table = createTable(colNum);

		// Cells are taken in the header row's child order, so label i lands in the i-th cell
		// child.
		Vector vt = booleanValue(table.getTableHeader());
		String fieldName;
		for (int i = 0; i < colNum; i++) {
			fieldName = allfield[i];
			if (fieldName.trim().length() != 0) {
				JRObjectTemplate template = simpleComponentLogic.createTextField(fieldName);
				placeTemplate((JetContainable)vt.elementAt(i), template);
			}
		}

		// elements returns the first JetRptTableDetail that is a direct child of the table;
		// createDefaultTable adds one.
		vt = booleanValue(elements(table));
		for (int i = 0; i < rowNum; i++) {
			fieldName = datafield[i];
			if (fieldName.trim().length() != 0) {
				JetContainable parent = (JetContainable)vt.elementAt(i);

				JRObjectTemplate template = null;
				// Without a type array every data field is created by the overload taking only the
				// name and 10. With a type array, dataFieldType must have an entry for each data
				// field index.
				if(dataFieldType == null)
					template = simpleComponentLogic.createSimpleField(fieldName, 10);
				else
					template = simpleComponentLogic.createSimpleField(fieldName, dataFieldType[i], 10);
				placeTemplate(parent,template);
			}
		}

		// Sizes are recomputed because placeTemplate may have widened columns or raised rows.
		getOtherName(table);
		getParagraphLogic(table);
		
		addDeletedClmIndex(table);
		getColIndex(table);

		return table;
	}
	
	/**
	 * Adds the template to the container and grows the cell's row and column
	 * so that the template fits.
	 */
	private void placeTemplate(JetContainable container, JRObjectTemplate template) {
		// The paragraph logic is fetched on each call; a paragraph is used only for cells whose
		// row is a group header.
		ParagraphLogic paraLogic = ObjectLogicFactory.getParagraphLogic();

		JetRptParagraph para = null;

		// Any template placed in a cell gets flow position FLOW_POSITION[2]. In inline
		// group-header rows it is then changed to FLOW_POSITION[0].
		if (container instanceof JetRptTableCell){
			setProperty(template.position, EnumerationConstant.FLOW_POSITION[2], false);
		
			if (((JetRptTableCell)container).getParent() instanceof JetRptTableGroupHeader){
				// The cell's first paragraph child is reused, so several fields in one
				// group-header cell share a paragraph; a new paragraph is created only when the
				// cell has none.
				para = findParagraph((JetRptTableCell)container);
				
				if (para == null) {
					para = paraLogic.createParagraphObject();
					basicComponentLogic.add(container, para);
				}
				
				if (((JetRptTableRowObject)((JetRptTableCell)container).getParent()).isInline()){
					setProperty(template.position, EnumerationConstant.FLOW_POSITION[0], false);
				}
			}
		}

		// getDefaultHAlignment is true only for a JetRptSystemField of field type 9. Such a field
		// is put first (index 0) in the paragraph or cell; every other template is appended after
		// the existing children.
		if (getDefaultHAlignment(template) ){
			if(para != null)
				paraLogic.insertReplaceElement(para, 0, template);
			else
				basicComponentLogic.add(container, template, 0);
		}
		else{
			if(para != null)
				paraLogic.insertReplaceElement(para, para.getChildren().size(), template);
			else
				basicComponentLogic.add(container, template);
		}
		
		// The container must lie inside a table, because the cell branch below reads the table's
		// orientation and column data.
		JetRptNewTable table = getTable((JetRptObject)container);
		
		if (container instanceof JetRptTableCell){
			JetRptTableCell cell = (JetRptTableCell)container;
			// Measures the last column the cell covers, for example column 4 for a cell at x 2
			// spanning 3 columns. The result is [widest right edge, lowest bottom edge, number of
			// measured children] over all cells covering that column, including the template just
			// added.
			int[] extentValue = addAddedClmIndex(table, cell.getXIndex() + cell.getColNum() - 1);
			// In a horizontal table the axes are swapped: the template's right edge (x + width) is
			// checked against the cell height, and its bottom edge (y + height) against the cell
			// width.
			if (table.horizontal.get()){
				int yValue = template.x.getUnit() + template.width.getUnit();
				// Only the last row of the span grows: it gets the needed extent minus the heights
				// of the other spanned rows. Example: a cell over rows 2 and 3, row 2 being 300
				// high, and a template extent of 800 set row 3 to 500. The false argument keeps
				// the cell contents from being rescaled.
				if (cell.height.getUnit() < yValue){
					IntVector xIndex = new IntVector(0);
					for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum()-1; y++)
						xIndex.addElement(y);
					int div = add(table, xIndex);
					setRowHeight(getTable(cell), cell.getYIndex()+cell.getRowNum()-1, (yValue-div), false);
				}
				
				int xValue = template.y.getUnit() + template.height.getUnit();
				// When the cell is wider than the measured extent and only one child was measured
				// in the column, the column shrinks to that extent. Otherwise a column that is too
				// narrow grows in the same way as the rows, keeping the other spanned columns as
				// they are.
				if (cell.width.getUnit() > extentValue[1] && extentValue[2] == 1){
					int width = extentValue[1];
					
					setColumnWidth(getTable(cell), cell.getXIndex()+cell.getColNum()-1, width, false);
				}
				else if (cell.width.getUnit() < xValue){
					IntVector xIndex = new IntVector(0);
					for (int x = cell.getXIndex(); x < cell.getXIndex() + cell.getColNum()-1; x++)
						xIndex.addElement(x);
					int div = sumColumnWidths(table, xIndex);
					setColumnWidth(getTable(cell), cell.getXIndex()+cell.getColNum()-1, (xValue-div), false);
				}
			}
			else {
				// Vertical table: the template's bottom edge is checked against the cell height
				// and its right edge against the cell width.
				int xValue = template.y.getUnit() + template.height.getUnit();
				if (cell.height.getUnit() < xValue){
					IntVector xIndex = new IntVector(0);
					for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum()-1; y++)
						xIndex.addElement(y);
					int div = add(table, xIndex);
					
					setRowHeight(getTable(cell), cell.getYIndex()+cell.getRowNum()-1, (xValue-div), false);
				}
				
				int yValue = template.x.getUnit() + template.width.getUnit();
				// Example: one field with right edge 1200 in a single-column cell 2000 wide, with
				// no other measured child in that column, makes the column 1200 wide.
				if (cell.width.getUnit() > extentValue[0] && extentValue[2] == 1){
					int width = extentValue[0];
					
					setColumnWidth(getTable(cell), cell.getXIndex()+cell.getColNum()-1, width, false);
				}
				else if (cell.width.getUnit() < yValue){
					IntVector xIndex = new IntVector(0);
					for (int x = cell.getXIndex(); x < cell.getXIndex() + cell.getColNum()-1; x++)
						xIndex.addElement(x);
					int div = sumColumnWidths(table, xIndex);
					setColumnWidth(getTable(cell), cell.getXIndex()+cell.getColNum()-1, (yValue-div), false);
				}
			}
		}
	}

	/**
	 * Returns the first paragraph among the cell's children, or null when there is none.
	 */
	private JetRptParagraph findParagraph(JetRptTableCell cell) {
		Vector vt = cell.getChildren();
		for (int i = 0; i < vt.size(); i++) {
			if (vt.elementAt(i) instanceof JetRptParagraph)
				return (JetRptParagraph) vt.elementAt(i);
		}

		return null;

	}

	/**
	 * Sums the widths of the given column indexes through getColumnWidth; an empty list gives 0.
	 */
	private int sumColumnWidths(JetRptNewTable table, IntVector xIndex) {
		int value = 0;
		for (int i = 0; i < xIndex .size(); i++)
			value += getColumnWidth(table, xIndex.elementAt(i));

		return value;
	}

	/**
	 * Sums the heights of the given row indexes; an empty list gives 0.
	 */
	private int add(JetRptNewTable table, IntVector index) {
		int value = 0;
		for (int i = 0; i < index .size(); i++)
			value += table.getRowHeight(index.elementAt(i)).getUnit();

		return value;
	}

	/**
	 * Returns the largest right edge, the largest bottom edge and the number of
	 * measured children over the cells of a column.
	 */
	private int[] addAddedClmIndex(JetRptNewTable table, int index) {
		// getInspValue returns every cell whose span covers the column, not only the cells that
		// start in it.
		JetRptTableColumn clm = table.getTableColumn(index);
		Vector cells = getInspValue(clm);
		int[] extentValue = new int[3];
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.get(i);

			Vector vt = cell.getChildren();
			for (int j = 0; j < vt.size(); j++) {
				// A paragraph counts as one child and contributes the extents of the templates it
				// wraps. A direct template counts on its own, and other children are neither
				// measured nor counted. Example: templates at x 0 width 400 and at x 400 width 300
				// in one cell give a widest right edge of 700 and a count of 2.
				if (vt.get(j) instanceof JetRptParagraph) {
					int[] pValue = addAll((JetRptParagraph) vt
														  .get(j));
					if (pValue[0] > extentValue[0])
						extentValue[0] = pValue[0];
					if (pValue[1] > extentValue[1])
						extentValue[1] = pValue[1];
					extentValue[2]++;
				} else if (vt.get(j) instanceof JRObjectTemplate) {
					JRObjectTemplate template = (JRObjectTemplate) vt.get(j);
					int xValue = template.x.getUnit() + template.width.getUnit();
					if (xValue > extentValue[0])
						extentValue[0] = xValue;
					xValue = template.y.getUnit() + template.height.getUnit();
					if (xValue > extentValue[1])
						extentValue[1] = xValue;

					extentValue[2]++;
				}
			}
		}
		return extentValue;
	}

	/**
	 * Returns [widest right edge, lowest bottom edge] of the templates wrapped in the paragraph's
	 * replace elements. A paragraph without such children gives {0, 0}.
	 */
	private int[] addAll(JetRptParagraph paragraph) {
		int[] paraExtent = new int[2];

		Vector vt = paragraph.getChildren();
		for (int j = 0; vt != null && j < vt.size(); j++) {
			if (vt.get(j) instanceof JetRptParaReplaceElement
					&& ((JetRptParaReplaceElement) vt.get(j)).getObject() instanceof JRObjectTemplate) {
				JRObjectTemplate object = (JRObjectTemplate) ((JetRptParaReplaceElement) vt
															  .get(j)).getObject();

				int xValue = object.x.getUnit() + object.width.getUnit();
				if (xValue > paraExtent[0])
					paraExtent[0] = xValue;

				xValue = object.y.getUnit() + object.height.getUnit();
				if (xValue > paraExtent[1])
					paraExtent[1] = xValue;
			}
		}

		return paraExtent;
	}

	/**
	 * Unwraps, in child order, the templates held by the paragraph's replace elements. Other
	 * paragraph children are left out, and null children give an empty vector.
	 */
	private Vector addChild(JetRptParagraph paragraph) {
		Vector vt = new Vector();
		Vector children = paragraph.getChildren();
		for (int j = 0; children != null && j < children.size(); j++) {
			if (children.get(j) instanceof JetRptParaReplaceElement
					&& ((JetRptParaReplaceElement) children.get(j)).getObject() instanceof JRObjectTemplate) {
				vt.add(((JetRptParaReplaceElement) children.get(j)).getObject());				
			}
		}

		return vt;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.objectLogic.TableLogic#hideProperties(jet.report.JetRptField)
	 */
	public JetRptField hideProperties(JetRptField field) {
		// No property is hidden; the same field is returned.
		return field;
	}

	/**
	 * The first argument is passed to equals as the number of columns. Every row then gets height
	 * col / 3 and every column width rowHeight / row, both by integer division, so row must not be
	 * 0. Example: row 4, rowHeight 2000 and col 900 give 4 columns 500 wide and rows 300 high.
	 */
	public JetRptNewTable createTable(int row, int rowHeight, int col,
			boolean workBook) {
		JetRptNewTable table = equals(row, workBook);
		table.styleFile.set("None*.css");

		// getAggFunction and getAggFunc resize through getIndentSize and getOrderForString, which
		// also rescale the contents of the affected cells.
		getAggFunction(table, col / 3);
		getAggFunc(table, rowHeight / row);
		// Only the property changes here; unlike setHorizontal, the row and column sizes are not
		// rotated.
		table.horizontal.set(workBook);
		
		addDeletedClmIndex(table);
		getColIndex(table);

		return table;
	}
	
	/**
	 * Does nothing for a table without a header. After an orientation change it must run again,
	 * which setHorizontal does.
	 */
	private void addDeletedClmIndex(JetRptNewTable table) {
		JetRptTableHeader header = table.getTableHeader();
		if (header == null)
			return;
		
		Vector vt = booleanValue(header);
		for (int i = 0; i < vt.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell)vt.elementAt(i);
			if (table.horizontal.get())
				cell.scope.set("Row");
			else
				cell.scope.set("Column");
		}
	}

	/**
	 * The steps run in a fixed order. Orientation comes first, because bottomBorderWidth picks the
	 * horizontal or vertical field layout from table.horizontal. Then come the data set, filter,
	 * header row, body rows and groups, footer row, selection and sorting.
	 */
	public JetRptNewTable createTable(TableInfo tableInfo) {
		JetRptNewTable table = new JetRptNewTable(tableInfo.isHorizontal());
		table.setEditable();

		JetRptTableGrid tableGrid = addDisplayInfo();
		basicComponentLogic.add(table, tableGrid);
		
		// appandRow sets table.horizontal with a view notification; append copies the data set
		// reference and the inherit flag.
		appandRow(table, tableInfo);
		append(table, tableInfo);
		applyStyle(table, tableInfo);
        // The header row is built only when the info has one. It is inserted at the grid's index,
        // so it comes before the body rows added next.
        basicComponentLogic(table, tableInfo);
        // Builds details and groups recursively; for the first level the table is passed both as
        // the table and as the parent.
        deleteGridRow(tableInfo.getDataSet(), table, table, tableInfo.getChildren());
        // The footer row is built after the body, so it is inserted after it, again at the grid's
        // index.
        blColumnName(table, tableInfo);
        // Selection options are copied only when an advance option is present. A null sort vector
        // leaves the sort lists as they were created.
        createTabular(table, tableInfo.getAdvOption());
        appandColumn(table, tableInfo.getSortInfos());
        getOtherName(table);
		getParagraphLogic(table);
		
		// A table that still has no column gets one appended at the end, which also creates the
		// Tabular.
		int col = table.getColumNum();
		if( col <= 0 )
			insertColumn(table, -1,false);
		
		// Shrinks a vertical table to the info's width and height when it came out larger.
		addElement(tableInfo, table);
		
		// Inline group headers without a reference column (refXIndex -1) are rebuilt so that they
		// get one.
		addDeletedObjects(table);
		getOtherName(table);
		getParagraphLogic(table);
		addDeletedClmIndex(table);

		table.styleInherit.set(tableInfo.isStyleInherit());
		
		String styleFile = tableInfo.getStyle();
		
		// A non-blank style name that does not contain "None*.css" is used as given; a null name,
		// or one containing "None*.css", gives "None*.css".
		if(styleFile!=null && styleFile.trim().length()>0 && styleFile.indexOf("None*.css")<0){
			table.styleFile.set(styleFile);
		}else if(styleFile!=null && styleFile.trim().length()==0){
			;// an empty style leaves the style file unchanged
		}else{
			table.styleFile.set("None*.css");
		}
		
		// Sets the table's bottom and right properties to "None" as the last step.
		getColIndex(table);
		return table;
	}
	
	/**
	 * Walks the row tree without entering cells or the grid. Each inline group header whose
	 * refXIndex is -1 is first set to not inline, so that changeInlinePanelStatus takes its
	 * make-inline branch and inserts a reference column for it.
	 */
	private JetRptNewTable addDeletedObjects(JetRptNewTable table) {
		TreeIterater iterater = new TreeIterater(table, false);
		Object obj;
		
		while ((obj = iterater.next()) != null) {
			if (obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid) // don't search the cell inside.
				iterater.skipBranch();
			
			if (obj instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader)obj).isInline() 
					&& ((JetRptTableGroupHeader)obj).getRefXIndex() == -1){
				((JetRptTableGroupHeader)obj).setInline(false);
				changeInlinePanelStatus(table, (JetRptTableGroupHeader)obj);
			}
		}
		
		return table;
	}

	/**
	 * Returns an editable grid with a row group at index 0 followed by a column group;
	 * getChangeByObject and getChangeByFmtt add the column objects to that column group.
	 */
	private JetRptTableGrid addDisplayInfo() {
		JetRptTableGrid tableGrid = new JetRptTableGrid();
		tableGrid.setEditable();

		JetRptTableRowGroup rowGroup = new JetRptTableRowGroup();
		rowGroup.setEditable();
		basicComponentLogic.add(tableGrid, rowGroup, 0);

		JetRptTableColGroup colGroup = new JetRptTableColGroup();
		colGroup.setEditable();
		basicComponentLogic.add(tableGrid, colGroup);

		return tableGrid;
	}

	/**
	 * Only vertical tables with at least one column and a positive target width are narrowed, and
	 * only when the table is wider than the target.
	 */
	private void addElement(TableInfo tableInfo, JetRptNewTable table) {
		if (table.getColumNum() > 0 && !tableInfo.isHorizontal() && tableInfo.getWidth() > 0){
			if (table.width.getUnit() > tableInfo.getWidth()){
				// The factor is (target − topBorderWidth − bottomBorderWidth) / (width −
				// topBorderWidth − bottomBorderWidth). Example: target 5000, width 6020 and both
				// borders 10 give 4980 / 6000 = 0.83, so a column 1200 wide becomes 996.
				getActionStatus(table, (tableInfo.getWidth() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit())
						/(float)(table.width.getUnit() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit()));
			}
		}
		
		// Rows are scaled by target height / table height with no border terms. Each row height is
		// truncated and the contents of its cells are rescaled.
		if (table.getRowNum() > 0 && !tableInfo.isHorizontal() && tableInfo.getHeight() > 0){
			if (table.height.getUnit() > tableInfo.getHeight())
				getAdvOption(table, tableInfo.getHeight() / (float)table.height.getUnit());
		}
	}

	/**
	 * Used after a column or row is added. Each given cell inside a group header or group footer
	 * row is merged with one neighbour in the same row; cells in other rows are ignored.
	 */
	private void addFooterInfo(JetRptNewTable table, Vector footers, boolean bl) {
		for (int i = 0; i < footers.size(); i++) {
			JetRptTableCell bottomCell = (JetRptTableCell) footers.elementAt(i);

			JetRptObject parent = (JetRptObject)bottomCell.getParent();
			
			if (parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter){
				int minCell = bottomCell.getXIndex();
				int maxCell = minCell + bottomCell.getRowNum();
			
				Vector inspCells = booleanValue((JetRptTableRowObject)parent);
			
				Vector vt = new Vector();
				boolean found = false;
				// The neighbour is the first other cell, in child order, that ends exactly where
				// this cell starts, or else one whose x index equals maxCell. At most one
				// neighbour is taken.
				for (int j = 0; j < inspCells.size(); j++) {
					JetRptTableCell cell = (JetRptTableCell) inspCells.elementAt(j);
					if (cell == bottomCell)
						vt.add(cell);
					else if (!found && (cell.getXIndex() + cell.getColNum())== minCell){
						vt.add(cell);
						found = true;
					}
					else if (!found && cell.getXIndex() == maxCell){
						vt.add(cell);
						found = true;
					}
				}
				// Properties come from the second collected cell when there are two. The property
				// names for ids 1823 and 912 are taken out of that table before it is applied.
				Hashtable props = new Hashtable();
				if (vt.size() > 1)
					props = ((JetRptTableCell)vt.elementAt(1)).getProperties();
				props.remove(PropertyNameConstant.getNameByID(1823));
				props.remove(PropertyNameConstant.getNameByID(912));
				
				// merge returns the id of the merged cell, which getTableCell maps back to the
				// cell object. When bl is true no properties are applied.
				JetRptTableCell newCell = table.getTableCell(merge(vt));
				if (!bl)
					getRoot(newCell, props);
			}
		}
	}

	/**
	 * Row-axis counterpart of addFooterInfo for inline rows. Each given cell of an inline row is
	 * merged with the cell stacked right above it (ending at its y index) or the one starting at
	 * its y index plus its row count, and that neighbour's properties are copied onto the result.
	 * Cells of rows that are not inline are skipped.
	 */
	private void addHeaderInfo(JetRptNewTable table, Vector headers) {
		for (int i = 0; i < headers.size(); i++) {
			JetRptTableCell topCell = (JetRptTableCell) headers.elementAt(i);
			
			JetRptObject parent = (JetRptObject)topCell.getParent();
			
			if (!(parent instanceof JetRptTableRowObject) || !((JetRptTableRowObject)parent).isInline())
				continue;
			
			int minCell = topCell.getYIndex();
			int maxCell = minCell + topCell.getRowNum();
			
			Vector inspCells = booleanValue((JetRptTableRowObject)parent);
			
			Vector vt = new Vector();
			boolean found = false;
			Hashtable props = new Hashtable();
			for (int j = 0; j < inspCells.size(); j++) {
				JetRptTableCell cell = (JetRptTableCell) inspCells.elementAt(j);
				if (cell == topCell)
					vt.add(cell);
				else if (!found && (cell.getYIndex() + cell.getRowNum())== minCell){
					vt.add(cell);
					props = cell.getProperties();
					found = true;
				}
				else if (!found && cell.getYIndex() == maxCell){
					vt.add(cell);
					props = cell.getProperties();
					found = true;
				}
			}
			// With no neighbour found only the cell itself is merged, and an empty property table
			// is applied.
			getRoot(table.getTableCell(merge(vt)), props);
		}
	}

	/**
	 * A null vector leaves the table's sort lists untouched; an empty vector clears them. sortBy
	 * and sortOrder stay parallel: entry i of sortOrder is the order string for field i.
	 */
	private void appandColumn(JetRptNewTable table, Vector vt) {
		if (vt == null)
			return;
		
		table.sortBy.clear();
		table.sortOrder.clear();	
		
		if (vt.size() > 0) {
			for(int i = 0; i < vt.size(); i++){
				SortInfo info = (SortInfo) vt.get(i);
				
				table.sortBy.add(info.getFieldName());
				
				String sort = GroupConstant.getStringForOrder(info.getSortType());
				table.sortOrder.add(sort);
			}
		}

		// Both list properties are sent to the view logic after the change.
		Vector vct = new Vector();
		vct.add(table.sortBy);
		vct.add(table.sortOrder);
		createTextField(vct);
	}

	private void appandRow(JetRptNewTable table, TableInfo tableInfo) {
		setProperty(table.horizontal, String.valueOf(tableInfo.isHorizontal()), true);
	}

	private void append(JetRptNewTable table, TableInfo tableInfo) {
		table.dataSet.setObject(tableInfo.getDataSet());
		table.dataInherit.set(tableInfo.isInheritDataSet());
	}

	/**
	 * setIExpression comes from the parent class and is only called for a non-null filter.
	 */
	private void applyStyle(JetRptNewTable table, TableInfo tableInfo) {
		IExpression expr = tableInfo.getFilter();
		
		if (expr != null)
			setIExpression(table, expr);
	}

	/**
	 * The table header row is built only when the info has a HeaderInfo.
	 */
	private void basicComponentLogic(JetRptNewTable table, TableInfo tableInfo) {
		HeaderInfo headerInfo = tableInfo.getHeaderInfo();
		
		if (headerInfo != null)
			bold(table, table, headerInfo);
	}

	/**
	 * The table footer row is built only when the info has a FooterInfo.
	 */
	private void blColumnName(JetRptNewTable table, TableInfo tableInfo) {
		FooterInfo footerInfo = tableInfo.getFooterInfo();
		
		if (footerInfo != null)
			borderWidth(table, table, footerInfo);
	}

	/**
	 * For the table, a JetRptTableHeader labelled "TableHeader" is added; for a group, a
	 * JetRptTableGroupHeader labelled with the group-by value, such as "GroupHeader(City)".
	 * Returns the new row.
	 */
	private JetRptTableRowObject bold(JetRptNewTable table, JetRptObject parent,
			HeaderInfo headerInfo) {
		JetRptTableRowObject tableRow = null;
		
		if (parent instanceof JetRptNewTable)
			tableRow = getDataContainerLogic(parent, 0, getColumn(null, 0), table.getDefaultRowHeight());
		else if (parent instanceof JetRptTableGroup) {
			tableRow = getDataContainerLogic(parent, 3, getColumn(parent, 3), table.getDefaultRowHeight());
			Vector vt = booleanValue(tableRow);
			// A group header can come out without cells when the table has no columns yet. A
			// column is then appended so that it has one, and getParent merges the row's cells
			// into one.
			if (vt.size() <= 0){
				insertColumn(table, -1,false);
				vt = tableRow.getChildren();
			}
			getParent(table, vt);
		}

		// The row index is the row's position in getHeaderInfos. getIExpression sets that row's
		// height from the info and rescales the contents of its cells; the fields are placed after
		// that.
		int rowIndex = getHeaderInfos(table).indexOf(tableRow);
		getIExpression(table, rowIndex, headerInfo.getHeight());		

		bottomBorderWidth(table, tableRow, headerInfo.getDisplayInfos());
		
		return tableRow;
	}

	/**
	 * Keeps only the JetRptTableCell children, in child order; other children of the row are
	 * dropped.
	 */
	private Vector booleanValue(JetRptTableRowObject rowObject) {
		Vector vt = rowObject.getChildren();
		Vector baseCells = new Vector();
		
		for (int i = 0; i < vt.size(); i++) {
			if (vt.elementAt(i) instanceof JetRptTableCell)
				baseCells.addElement(vt.elementAt(i));
		}

		return baseCells;
	}
	
	/**
	 * For a column, the cells that start in it; for a row, its cells; for a table, all its cells;
	 * anything else gives an empty vector.
	 */
	public Vector getTableCells(JetRptObject parent){
		if (parent instanceof JetRptTableColumn )
			return getIndexInChildren((JetRptTableColumn)parent);
		else if (parent instanceof JetRptTableRowObject )
			return booleanValue((JetRptTableRowObject)parent);
		else if (parent instanceof JetRptNewTable ){
			return ((JetRptNewTable)parent).getTableCells().elements();
		}
		else 
			return new Vector();
	}

	/**
	 * Footer counterpart of bold: a JetRptTableFooter for the table, or a group footer labelled
	 * with the group-by value whose cells are merged into one.
	 */
	private JetRptTableRowObject borderWidth(JetRptNewTable table, JetRptObject parent,
			FooterInfo footerInfo) {
		JetRptTableRowObject footerRow = null;
		
		if (parent instanceof JetRptNewTable)
			footerRow = getDataContainerLogic(parent, 1, getColumn(null, 1), table.getDefaultRowHeight());
		else if (parent instanceof JetRptTableGroup) {
			footerRow = getDataContainerLogic(parent, 4, getColumn(parent, 4), table.getDefaultRowHeight());
			getParent(table, booleanValue(footerRow));
		}

		int rowIndex = getHeaderInfos(table).indexOf(footerRow);
		getIExpression(table, rowIndex, footerInfo.getHeight());
		
		bottomBorderWidth(table, footerRow, footerInfo.getDisplayInfos());
		
		return footerRow;
	}

	/**
	 * Adds a detail row labelled "Detail" under the table or the group, sizes it from the info and
	 * places its fields.
	 */
	private void bottom(JetRptNewTable table, JetRptObject parent, DetailInfo detailInfo) {
		JetRptTableRowObject detailRow = null;
		
		detailRow = getDataContainerLogic(parent, 2, getColumn(null, 2), table.getDefaultRowHeight());
		
		int rowIndex = getHeaderInfos(table).indexOf(detailRow);
		getIExpression(table, rowIndex, detailInfo.getHeight());
		
		bottomBorderWidth(table, detailRow, detailInfo.getDisplayInfos());
	}

	/**
	 * Horizontal tables use the one-field-per-cell layout of changeInlinePanelStatus; vertical
	 * tables use the layout of clear, which groups fields by their y value.
	 */
	private void bottomBorderWidth(JetRptNewTable table,
			JetRptTableRowObject rowObject, Vector displayInfo) {
		if (table.horizontal.get()) {
			changeInlinePanelStatus(table, rowObject, displayInfo);
		} else {
			clear(table, rowObject, displayInfo);
		}
	}

	/**
	 * Places one field per cell after the last cell that already holds children. Example: 4 cells
	 * with children in cells 0 and 1 give curColCnt 2 and 2 free cells, so 3 fields need 1 more
	 * column.
	 */
	private void changeInlinePanelStatus(JetRptNewTable table,
			JetRptTableRowObject rowObject, Vector displayInfo) {
		int nLen = displayInfo.size();
		Vector cells = booleanValue(rowObject);

		// index after the last cell that already holds controls
		int curColCnt = 0;
		for (int n = 0; n < cells.size(); n++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(n);
			if (cell.getChildren() != null && cell.getChildren().size() > 0)
				curColCnt = n + 1;
		}

		int nFreeCnt = cells.size() - curColCnt;
		// Columns are appended only for detail rows, or when the table has no columns at all; in
		// other rows extra fields share the last cell.
		if (nFreeCnt < nLen
				&& (rowObject instanceof JetRptTableDetail || getTable(rowObject)
						.getColumNum() == 0)) {
			for (int i = 0; i < nLen - nFreeCnt; i++)
				getChangeByObject(table, -1, true, table.getDefaultColumnWidth(),
						true);
		}
		cells = booleanValue(rowObject);
		boolean bStart = false;
		// Group headers and footers are merged into one cell first, and every field then goes into
		// that first cell.
		if ((rowObject instanceof JetRptTableGroupHeader)
				|| (rowObject instanceof JetRptTableGroupFooter)) {
			if (cells.size() > 1) {
				merge(cells);
			}
		} else
			bStart = true;
		int nTcIndex = cells.size() - 1;

		// Table headers and detail rows put field i into cell curColCnt + i, clamped to the last
		// cell. Other rows, meaning group rows and the table footer, put every field into cell 0.
		for (int i = 0; i < nLen; i++) {
			JetRptField field = columnName((DisplayFieldInfo) displayInfo
					.elementAt(i));
			if (!(rowObject instanceof JetRptTableHeader)
					&& !(rowObject instanceof JetRptTableDetail))
				placeTemplate((JetRptTableCell) cells.elementAt(0), field);
			else {
				// Fields in table headers and detail rows start at x 0 and y 0 inside their cell.
				if (bStart) {
					setProperty(field.x, String.valueOf(0), false);
					setProperty(field.y, String.valueOf(0), false);
				}
				int cellIndex = i + curColCnt;
				if (cellIndex > nTcIndex)
					placeTemplate((JetRptTableCell) cells.elementAt(nTcIndex),
							field);
				else
					placeTemplate((JetRptTableCell) cells.elementAt(cellIndex),
							field);
			}
		}
	}

	/**
	 * Copies the string values in props onto the field's properties of the same name. Unknown
	 * names, column-name properties and references are skipped. When mark maps a name to TRUE, the
	 * value is passed to setChangeByObject instead of being set as the unit value. With bValue the
	 * view logic is told about every changed property.
	 */
	@Override
	public void setFieldProps(JetRptField field, java.util.Hashtable props,
			java.util.Hashtable mark, boolean bValue) {
		if (props == null) {
			return;
		}
		java.util.Hashtable fieldProps = field.getProperties();
		Enumeration e = props.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			JetProperty curProp = (JetProperty) fieldProps.get(name);
			if (curProp == null)
				continue;
			else if (curProp instanceof JetColumnable)
				continue;
			else if (curProp instanceof JetReference)
				continue;
			if (mark != null) {
				Boolean b = (Boolean) mark.get(name);
				if (b != null && b.booleanValue()) {
					curProp.setChangeByObject(props.get(name));
				} else {
					curProp.setUnitValue((String) props.get(name));
				}
			} else {
				curProp.setUnitValue((String) props.get(name));
			}
			if (bValue) {
				 ObjectLogicFactory.getViewLogic().setProperty(field, curProp);
			}
		}
	}

	/**
	 * Vertical layout: fields are grouped by their y value, and each group lays its fields out one
	 * per cell starting at cell 0.
	 */
	private void clear(JetRptNewTable table, JetRptTableRowObject rowObject,
			Vector displayInfo) {
		// The number of new columns is the size of the group for the first key returned, minus the
		// free cells after the last occupied one. Example: 3 fields in that group, 5 cells, last
		// occupied cell 2: 3 − 2 = 1 column appended. An empty info list gives 0.
		IntKeyHashtable colWidths = colWidth(displayInfo);
		int nNewColCnt = colWidths.keys() == null ? 0
				: ((Vector) colWidths.get(colWidths.keys().elementAt(0)))
				.size();

		int curColCnt = 0;
		Vector cells = booleanValue(rowObject);
		for (int n = 0; n < cells.size(); n++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(n);
			if (cell.getChildren() != null && cell.getChildren().size() > 0)
				curColCnt = n + 1;
		}

		nNewColCnt = nNewColCnt - (cells.size() - curColCnt);

		// As in the horizontal layout, columns are appended only for detail rows or for a table
		// without columns.
		if (nNewColCnt > 0) {
			if (rowObject instanceof JetRptTableDetail
					|| getTable(rowObject).getColumNum() == 0)
				for (int i = 0; i < nNewColCnt; i++)
					getChangeByObject(table, -1, true, table.getDefaultColumnWidth(),
							true);
		}
		cells = booleanValue(rowObject);
		boolean bStart = false;
		// for group
		boolean bGroup = false;
		// Group rows are merged into one cell and take every field in cell 0; bGroup marks that
		// case.
		if ((rowObject instanceof JetRptTableGroupHeader)
				|| (rowObject instanceof JetRptTableGroupFooter)) {
			bGroup = true;
			if (cells.size() > 1) {
				merge(cells);
			}
		} else
			bStart = true;
		int nTcIndex = cells.size() - 1;

		IntVector grps = colWidths.keys();
		for (int n = 0; grps != null && n < grps.size(); n++) {
			Vector fields = (Vector) colWidths.get(grps.elementAt(n));
			int fldSize = fields.size();
			int fldX = 0;
			Vector newCreatedFld = new Vector(0);
			for (int i = 0; i < fldSize; i++) {
				DisplayFieldInfo disFldInfo = (DisplayFieldInfo) fields
						.elementAt(i);
				JetRptField field = columnName(disFldInfo);
				if (bGroup)
					placeTemplate((JetRptTableCell) cells.elementAt(0),
							field);
				else {
					int cellIndex = i + fldX;
					// A field past the last cell goes into the last cell, with x set to the
					// largest right edge among the fields of its y group created so far, so it
					// follows them. Example: earlier fields ending at 800 and 1500 put it at x
					// 1500.
					if (cellIndex > nTcIndex) {
						JetRptTableCell cell = (JetRptTableCell) cells
								.elementAt(nTcIndex);
						int max = 0;
						for (int k = 0; k < newCreatedFld.size(); k++) {
							Object obj = newCreatedFld.get(k);
							if (obj instanceof JRObjectTemplate) {
								int width = ((JRObjectTemplate) obj).x.getUnit()
										+ ((JRObjectTemplate) obj).width.getUnit();
								if (max < width)
									max = width;
							}
						}
						setProperty(field.x, String.valueOf(max), false);
						placeTemplate(cell, field);
					} else {
						// In non-group rows, when the group has no more fields than the last cell
						// index, a summary field goes into the cell of its reference column
						// instead of cell i. This holds when that reference column is not -1 and
						// not beyond the last cell; the field's x is reset to 0.
						if (bStart) {
							cellIndex = fldSize > nTcIndex
									? cellIndex
									: disFldInfo.isSummary()
											&& disFldInfo.getRefClmIndex() != -1
											&& disFldInfo.getRefClmIndex() <= nTcIndex
													? disFldInfo.getRefClmIndex()
													: cellIndex;
							setProperty(field.x, String.valueOf(0), false);
						}
						Object obj = cells.elementAt(cellIndex);
						placeTemplate((JetRptTableCell) obj, field);
					}
					newCreatedFld.add(field);
				}
			}
		}
	}

	/**
	 * Groups the infos by getY into vectors keyed by that value, keeping info order within each
	 * group.
	 */
	private IntKeyHashtable colWidth(Vector displayInfo) {
		IntKeyHashtable tbl = new IntKeyHashtable();
		int nSize = displayInfo.size();
		for (int i = 0; i < nSize; i++) {
			DisplayFieldInfo disInfo = (DisplayFieldInfo) displayInfo
					.elementAt(i);
			int nY = disInfo.getY();
			Vector group = (Vector) tbl.get(nY);
			if (group == null) {
				group = new Vector(0);
				tbl.put(nY, group);
			}
			group.add(disInfo);
		}
		return tbl;
	}

	/**
	 * Builds the report field described by the info. For field type 9 the display name is used as
	 * the field name and no separate display name is set. Size, position and the info's properties
	 * are applied without view notification.
	 */
	private JetRptField columnName(DisplayFieldInfo displayInfo) {
		String sDisplayName = displayInfo.getDisplayName();
		String sTmp = displayInfo.getFieldName();
		String sFieldName;
		if (displayInfo.getFieldType() == 9) {
			sFieldName = sDisplayName;
		} else {
			sFieldName = sTmp;
		}

		JetRptField field = simpleComponentLogic.createSimpleField(
				sFieldName, displayInfo.getBLName(), displayInfo
						.getFieldType(), displayInfo.getRenderType());

		if (displayInfo.getFieldType() != 9) {
			field.setDisplayName(displayInfo.getDisplayName());
		}

		setProperty(field.width, String.valueOf(displayInfo.getWidth()),
				false);
		setProperty(field.height, String.valueOf(displayInfo.getHeight()),
				false);
		setProperty(field.x, String.valueOf(displayInfo.getX()), false);
		setProperty(field.y, String.valueOf(displayInfo.getY()), false);
		setFieldProps(field, displayInfo.getProperties(), displayInfo
				.getMarks(), false);

		// Summary fields with a non-blank break field name get gotoDetail set to true.
		if (displayInfo.isSummary()) {
			if (displayInfo.getBreakFieldName() != null
					&& displayInfo.getBreakFieldName().trim().length() != 0) {
				field.gotoDetail.set(true);
			}
		}
		return field;
	}

	/**
	 * Applies detail-row field infos to an existing row and records every change in rs. index is
	 * the running column index used as the key for new fields and titles; it starts at the
	 * caller's level.
	 */
	private void containRow(JetRptNewTable table, JetRptTableRowObject newTableRowObj,
			Vector displayInfo, TableActionResult rs, int index) {
		int nLen = displayInfo.size();
		DataSet dataSet = ReportTools.getDataSet(newTableRowObj);
		// count maps inst names to the fields placed directly in the row's cells, so infos are
		// matched to existing fields by inst name.
		Hashtable instNameMapObj = count(newTableRowObj);
		Vector listTextField = createParagraphObject(displayInfo);
		for (int i = 0; i < nLen; i++) {
			DisplayFieldInfo disFldInfo = (DisplayFieldInfo) displayInfo
					.elementAt(i);
			String sFieldInstName = disFldInfo.getInstName();
			// Status 1 creates a new field, passes it to setFieldPropertiesWidthDataType with the
			// row's data set, and stores it in rs under the current index without placing it in a
			// cell.
			if (disFldInfo.getActionStatus() == 1) {
				rs.addAddedClmIndex(index);
				JetRptField field = columnName(disFldInfo);
				ObjectLogicFactory.getDataSetLogic().setFieldPropertiesWidthDataType(
						dataSet, disFldInfo.getFieldName(), null, field);
				rs.putField(index, field);
				// A title is built when the info's title is attached somewhere other than the info
				// itself. It copies the font and alignment properties and is stored in rs only
				// when attached to a HeaderInfo. Either way, index then moves on to the next
				// column.
				if (disFldInfo.getTitleAttachingPlace() != disFldInfo) {
					DisplayFieldInfo title = new DisplayFieldInfo(null,
							null, disFldInfo.getDisplayName(), null, disFldInfo
									.getWidth(), disFldInfo.getHeight(),
							disFldInfo.getX(), disFldInfo.getY());
					title.setFieldType(9);
					title.setProperties(isAlignSummaryVertically(disFldInfo));
					if ((disFldInfo.getTitleAttachingPlace() instanceof HeaderInfo)) {
						rs.putTitle(index, columnName(title));
					}
				}
				index++;
			} else if (disFldInfo.getActionStatus() == 2) {
				JetRptField field = (JetRptField) instNameMapObj
						.get(sFieldInstName);
				DisplayFieldInfo titleFieldInfo = getTitle(dataSet, field);
				if (field instanceof JetRptDBField
						|| field instanceof JetRptParameterField) {

					// When the info's SQL type differs from the field's current resolved type, the
					// info gets the default format and alignments and the field is recorded as one
					// to replace. Otherwise the column, display and BL names, or the parameter
					// name, are set in place and the field is recorded as replaced.
					if (disFldInfo.getSqlType() != getTitleAttachingPlace(
							dataSet, field)) {
						contains(disFldInfo, dataSet);
						rs.putReplacingObjectsMap(field, disFldInfo);
					} else {
						if (field instanceof JetRptDBField) {
							((JetRptDBField) field).columnName.set(disFldInfo
									.getFieldName());
							((JetRptDBField) field).displayName.set(disFldInfo
									.getDisplayName());
							((JetRptDBField) field).blColumnName
									.set(disFldInfo.getBLName());
						} else {
							((JetRptParameterField) field).param
									.set(disFldInfo.getFieldName());
							((JetRptParameterField) field).displayName
									.set(disFldInfo.getDisplayName());
						}
						setFieldProps(field, disFldInfo.getProperties(),
								disFldInfo.getMarks(), true);
						rs.putReplacedObjectsMap(field, titleFieldInfo);
					}
					// In the header cell of the same column, the first text field is renamed to
					// the new display name and recorded as replaced. Without a table header the
					// row index is -1, getTableCell returns null and this step is skipped.
					JetContainable parent = field.getParent();
					if (parent instanceof JetRptTableCell) {
						int y = getHeaderInfos(table).indexOf(
								table.getTableHeader());
						int x = ((JetRptTableCell) parent).getXIndex();
						JetRptTableCell cell = getTableCell(table, y, x);
						Vector cellCntls = null;
						if (cell != null)
							cellCntls = cell.getChildren();
						for (int k = 0; cellCntls != null && k < cellCntls.size(); k++) {
							Object fld = cellCntls.get(k);
							if (fld instanceof JetRptTextField) {
								titleFieldInfo = getTitle(dataSet,
										(JetRptTextField) fld);
								((JetRptTextField) fld).displayName
										.set(disFldInfo.getDisplayName());
								((JetRptTextField) fld).text.set(disFldInfo
										.getDisplayName());
								rs.putReplacedObjectsMap(
										(JetRptTextField) fld,
										titleFieldInfo);
								break;
							}
						}
					}
				}
				// index advances only when the field is the first DB or parameter field in its
				// cell, so several fields sharing one cell count as one column.
				if (containsKey((JetRptTableCell) field.getParent(), field))
					index++;
			} else {
				JetRptField fld = (JetRptField) instNameMapObj
						.get(sFieldInstName);
				if (fld == null)
					continue;
				// Any other status keeps the existing field. It is listed for deletion when it no
				// longer matches the data and has no old field name, and its properties and
				// display name are updated either way.
				if ((!disFldInfo.isDataMatch() && disFldInfo
						.getOldFieldName() == null)) {
					rs.addDeletedObjects(fld);
				}
				setFieldProps(fld, disFldInfo.getProperties(), disFldInfo
						.getMarks(), true);
				fld.setDisplayName(disFldInfo.getDisplayName());
				if (containsKey((JetRptTableCell) fld.getParent(), fld))
					index++;
			}
		}
		// DB and parameter fields in cells whose inst name no info mentions have their cell's
		// column index recorded as deleted.
		Enumeration e = instNameMapObj.keys();
		int n = 0;
		while (e.hasMoreElements()) {
			String instName = (String) e.nextElement();
			Object obj = instNameMapObj.get(instName);
			if (obj instanceof JetRptDBField
					|| obj instanceof JetRptParameterField) {
				if (!listTextField.contains(instName)
						&& (((JetRptField) obj).getParent() instanceof JetRptTableCell))
					rs.addDeletedClmIndex(((JetRptTableCell) ((JetRptField) obj)
							.getParent()).getXIndex());
			}
			n++;
		}
	}

	/**
	 * Fills in default format and alignment on the info for the data set. A blank field name is
	 * resolved through the business-logic name. When no node is found the method returns without
	 * change; a measure node supplies its aggregate function.
	 */
	private void contains(DisplayFieldInfo title, DataSet ds) {
		String name = title.getFieldName();
		String aggFunction = null;
		if (name == null || name.trim().length() == 0) {
			BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(
					ds, title.getBLName());
			if (node == null)
				return;
			if (node instanceof MeasureInfo) {
				aggFunction = ((MeasureInfo) node).getAggFunction();
			}

		}

		title.setProperty(PropertyNameConstant.getNameByID(800),
				ObjectLogicFactory.getDataSetLogic().getDefaultFormat(ds, name,
						aggFunction));
		title.setProperty(PropertyNameConstant.getNameByID(979),
				ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(ds, name,
						aggFunction));
		title.setProperty(PropertyNameConstant.getNameByID(1760),
				ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(ds, name,
						aggFunction));
	}

	private boolean containsKey(JetContainable container, JetRptField key) {
		Vector fields = container.getChildren();
		JetRptField field = null;
		for (int i = 0; fields != null && i < fields.size(); i++) {
			Object obj = fields.get(i);
			if (!(obj instanceof JetRptParameterField)
					&& !(obj instanceof JetRptDBField))
				continue;
			if (obj.equals(key)) {
				field = key;
			}
			break;
		}

		if (field != null)
			return true;
		return false;
	}

	private void containsValue(JetRptNewTable table,
			JetRptTableRowObject rowObject, Vector displayInfo,
			TableActionResult rs) {
		int nLen = displayInfo.size();
		DataSet dataSet = ReportTools.getDataSet(rowObject);
		Hashtable instNameMapObj = count(rowObject);
		int expectedTop = copyProperties(rowObject);
		Vector listTextField = createParagraphObject(displayInfo);
		for (int i = 0; i < nLen; i++) {
			DisplayFieldInfo disFldInfo = (DisplayFieldInfo) displayInfo
					.elementAt(i);
			if (disFldInfo.getFieldType() == 9
					|| disFldInfo.getFieldType() == 37) {
				if (disFldInfo.getInstName() != null)
					listTextField.add(disFldInfo.getInstName());
				continue;
			}
			String sFieldInstName = disFldInfo.getInstName();
			if (disFldInfo.getActionStatus() == 1) {
				JetRptField field = columnName(disFldInfo);
				ObjectLogicFactory.getDataSetLogic().setFieldPropertiesWidthDataType(
						ReportTools.getDataSet(table), disFldInfo
								.getFieldName(), null, field);
				setProperty(field.y, String.valueOf(expectedTop), false);
				expectedTop += field.height.getUnit();
				rs.putAddingFldsMap(rowObject, field);
			} else if (disFldInfo.getActionStatus() == 2) {
				JetRptField field = (JetRptField) instNameMapObj
						.get(sFieldInstName);
				DisplayFieldInfo titleFieldInfo = getTitle(dataSet, field);
				if (field instanceof JetRptDBField
						|| field instanceof JetRptParameterField) {
					if (field instanceof JetRptDBField) {
						((JetRptDBField) field).columnName.set(disFldInfo
								.getFieldName());
						((JetRptDBField) field).displayName.set(disFldInfo
								.getDisplayName());
						((JetRptDBField) field).blColumnName.set(disFldInfo
								.getBLName());
					} else {
						((JetRptParameterField) field).param.set(disFldInfo
								.getFieldName());
						((JetRptParameterField) field).displayName
								.set(disFldInfo.getDisplayName());
					}
					setFieldProps(field, disFldInfo.getProperties(),
							disFldInfo.getMarks(), true);
					rs.putReplacedObjectsMap(field, titleFieldInfo);
				}
			} else {
				JetRptField fld = (JetRptField) instNameMapObj
						.get(sFieldInstName);

				if (fld != null) {
					if (!disFldInfo.isDataMatch()
							&& disFldInfo.getOldFieldName() == null
							&& !disFldInfo.isSummary()
							&& (disFldInfo.getFieldType() != 9)
							&& (disFldInfo.getFieldType() != 37))
						rs.addDeletedObjects(fld);
					else {
						setProperty(fld.width, String.valueOf(disFldInfo
								.getWidth()), true);
						setProperty(fld.height, String.valueOf(disFldInfo
								.getHeight()), true);
						setFieldProps(fld, disFldInfo.getProperties(),
								disFldInfo.getMarks(), true);
					}
				}
			}
		}
		Enumeration e = instNameMapObj.keys();
		int n = 0;
		while (e.hasMoreElements()) {
			String instName = (String) e.nextElement();
			Object obj = instNameMapObj.get(instName);
			if (obj instanceof JetRptDBField
					|| obj instanceof JetRptParameterField) {
				if (listTextField.contains(instName))
					continue;
				if (((JetRptField) obj).getParent() instanceof JetRptTableCell)
					rs.addDeletedObjects((JetRptField) obj);
			}
			n++;
		}
	}

	private int copyProperties(JetRptTableRowObject rowObject) {
		int nTop = 0;
		// lowest bottom edge of the fields in the row
		Vector cells = booleanValue(rowObject);
		// only check the first cell
		if (cells.size() > 0) {
			Vector cntls = ((JetRptTableCell) cells.elementAt(0))
					.getChildren();
			for (int i = 0; i < cntls.size(); i++) {
				Object obj = cntls.elementAt(i);
				if (obj instanceof JetRptTextField
						|| obj instanceof JetRptDBField
						|| obj instanceof JetRptParameterField
						|| obj instanceof JetRptSystemField) {

					int y = ((JetRptField) obj).y.getUnit()
							+ ((JetRptField) obj).height.getUnit();
					if (y > nTop)
						nTop = y;
				}
			}
		}
		return nTop;

	}

	private Hashtable count(JetRptTableRowObject rowObject) {
		Hashtable instNames = new Hashtable();
		Vector cells = booleanValue(rowObject);
		for (int i = 0; i < cells.size(); i++) {
			Vector cntls = ((JetRptTableCell) cells.elementAt(i))
					.getChildren();
			for (int j = 0; j < cntls.size(); j++) {
				Object obj = cntls.elementAt(j);
				if (obj instanceof JetRptTextField
						|| obj instanceof JetRptDBField
						|| obj instanceof JetRptParameterField
						|| obj instanceof JetRptSystemField) {
					instNames.put(((JetRptObject) obj).getInstName(), obj);
				}
			}
		}

		return instNames;

	}

	private Vector createParagraphObject(Vector displayInfo) {
		Vector data = new Vector();
		for (int i = 0; i < displayInfo.size(); i++) {
			DisplayFieldInfo disInfo = (DisplayFieldInfo) displayInfo
					.elementAt(i);
			if (disInfo.getInstName() != null)
				data.add(disInfo.getInstName());
		}
		return data;
	}

	private JetRptTableGroup createSimpleField() {
		JetRptTableGroup fieldGroup = new JetRptTableGroup();
		fieldGroup.setEditable();
		return fieldGroup;
	}

	private JetRptTableGroup createSystemField(
			JetRptTableGroup simpleFieldObj, GroupInfo groupInfo) {
		simpleFieldObj.groupBy.set(groupInfo.getGroupFieldName());
		simpleFieldObj.blColumnName.set(groupInfo.getBLName());
		if (groupInfo.getGroupType() == GroupInfo.ADVANCEDSORT) {
			Vector sortInfos = groupInfo.getSortInfos();
			simpleFieldObj.sortBy.clear();
			simpleFieldObj.sortOrder.clear();
			if (sortInfos.size() > 0) {
				for (int i = 0; i < sortInfos.size(); i++) {
					SortInfo sortInfo = (SortInfo) sortInfos.get(i);
					simpleFieldObj.sortBy.add(sortInfo
							.getFieldName());
					String order = GroupConstant.getStringForOrder(sortInfo
							.getSortType());
					simpleFieldObj.sortOrder.add(order);
				}
				simpleFieldObj.groupType
						.set(1);
			}
			deepDupWithName(simpleFieldObj);
			dataInherit(simpleFieldObj, groupInfo.getAdvOption());
		} else if (groupInfo.getGroupType() == GroupInfo.SPECIFIEDORDER) {
			dataSet(simpleFieldObj);
			dbField(simpleFieldObj, groupInfo.getSpecOption());
		} else {
			String order = GroupConstant.getStringForOrder(groupInfo
					.getSortType());
			simpleFieldObj.groupOrder.set(order);
			simpleFieldObj.groupType
					.set(0);
			deepDupWithName(simpleFieldObj);
			dataInherit(simpleFieldObj, groupInfo.getAdvOption());
		}
		simpleFieldObj.setSpecialFunction(groupInfo.getSpecialFunction());

		Vector filters = groupInfo.getGroupFilterInfos();
		int nLen = filters.size();
		for (int i = 0; i < nLen; i++) {
			JetRptGroupFilter filterObj = deleteGridColumn((FilterInfo) filters
					.get(i));
			basicComponentLogic.add(simpleFieldObj, filterObj);
		}
		createTable(simpleFieldObj, groupInfo);

		simpleFieldObj.groupType.set(groupInfo.getGroupType());
		Vector vProps = new Vector();
		vProps.add(simpleFieldObj.othersName);
		vProps.add(simpleFieldObj.keepOthers);
		vProps.add(simpleFieldObj.selectType);
		vProps.add(simpleFieldObj.selectN);
		vProps.add(simpleFieldObj.selectStartPosition);
		vProps.add(simpleFieldObj.specFunc);

		vProps.add(simpleFieldObj.specNames);
		vProps.add(simpleFieldObj.specOperators);
		vProps.add(simpleFieldObj.specOpNum);
		vProps.add(simpleFieldObj.specOprands);

		vProps.add(simpleFieldObj.groupType);
		vProps.add(simpleFieldObj.groupOrder);
		vProps.add(simpleFieldObj.sortBy);
		vProps.add(simpleFieldObj.sortOrder);

		createTextField(vProps);
		return simpleFieldObj;
	}

	
	@Override
	public JetRptNewTable createTable(int columnCount) {
		return equals(columnCount, false);
	}

	private JetRptNewTable equals(int columnCount, boolean horizontal) {
		if (columnCount < 0) {
			return null;
		}
		JetRptNewTable table = createDefaultTable(horizontal);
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

	private void rotate(JetRptNewTable table) {
		setProperty(table.horizontal, String.valueOf(!table.horizontal.get()), true);
		if (table.horizontal.get()) {
			int rowCount = table.getRowNum();
			int sumHeight[] = new int[table.getColumNum()];
			int sumWidth[] = new int[rowCount];
			for (int r = 0; r < rowCount; r++) {
				JetRptTableRowObject row = getTableRow(table, r);
				Vector cells = booleanValue(row);
				int h = format(cells);
				for (int c = 0; c < cells.size(); c++) {
					JetRptTableCell cell = (JetRptTableCell) cells
							.elementAt(c);
					if (h > 7200 && ((row instanceof JetRptTableGroupHeader)
							|| (row instanceof JetRptTableGroupFooter))) {
						h = 7200;
						Vector children = cell.getChildren();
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
					if (h < cell.height.getUnit()) {
						Vector children = cell.getChildren();
						error(children, false);
					}
				}
			}
			exp1(table, sumWidth, sumHeight);
		}
		else {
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
		for (int n = 0; n < width.length; n++) {
			setProperty(table.getTableColumn(n).colWidth, String.valueOf(width[n]), true);
		}
		Vector rows = getHeaderInfos(table);
		for (int m = 0; m < height.length; m++) {
			JetRptTableRowObject row = (JetRptTableRowObject) rows.elementAt(m);
			setProperty(row.height, String.valueOf(height[m]), true);
		}
		Vector cells = table.getTableCells().elements();
		for (int k = 0; k < cells.size(); k++) {
			JetRptTableCell cell = (JetRptTableCell) cells.elementAt(k);
			int h = 0;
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
		for (int i = columnCount - 1; i >= 0; i--) {
			int w = (int) (table.getColumWidth(i).getUnit() * scaling);
			getOrderForString(table, i, w);
		}
	}

	private void createTable(JetRptGroupPanel panel, GroupInfo info) {
		Vector v = panel.getChildren();
		JetRptSystemField field = null;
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
		if (field == null)
			return;
		field.displayName.set(info.getGroupFieldName());
		if ((field != null) && (info.getGroupFieldInfo().getProperties() != null)) {
			for (Enumeration keys = info.getGroupFieldInfo().getProperties()
					.keys(); keys.hasMoreElements();) {
				String propertyName = (String) keys.nextElement();
				JetProperty jetproperty = field.nameToProperty(propertyName);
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
		if (specifieldDescs != null && specifieldDescs.size() > 0) {
			panel.groupOrder.set("");
			panel.groupType.set(2);
		}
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
			if (cell.size() <= 0 && panel != null) {
				insertColumn(panel, -1, false);
				cell = rows.getChildren();
				getParent(panel, cell);
			}
			JetRptTableCell tableCell = (JetRptTableCell) cell.elementAt(0);
			JetRptSystemField f = simpleComponentLogic.createSystemField(9);
			if (displayFieldInfo != null)
				getDataSourceName(dataSet, flag, f, displayFieldInfo
						.getProperties());
			else
				getDataSourceName(dataSet, flag, f, null);
			placeTemplate(tableCell, f);
		}
	}
	
	private void doseCreateWithGroupName(JetRptObject flag, JetRptTableGroup group) {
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
	private JetRptTableDetail elements(JetRptObject flag) {
		Vector children = flag.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject obj = (JetRptObject) children.elementAt(i);
			if (obj instanceof JetRptTableDetail)
				return (JetRptTableDetail) obj;
		}
		return null;
	}


	private void getAdvOption(JetRptNewTable table, float scale) {
		Vector headerInfos = getHeaderInfos(table);
		for (int i = 0; i < headerInfos.size(); i++) {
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
		int newColumnWidth = table.getDefaultColumnWidth();
		 if (column != null) {
		   newColumnWidth = table.getColumWidth(index).getUnit();
		 }
		return insertColumn(table, index, behind, newColumnWidth);
	}

	public JetRptNewTable insertColumn(JetRptNewTable table, int index, boolean behind,
			int newColumnWidth) {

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
		newObject.setRefXIndex(nColumn);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			getCurKey(tabular, breakFieldName, isBehind);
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

					ht.remove(PropertyNameConstant.getNameByID(1823));
					ht.remove(PropertyNameConstant.getNameByID(912));
				}
			}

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

			setProperty(tableHeader.suppressed, "false", true);
			setProperty(tableHeader.invisible, "false", true);

			setProperty(tableHeader.suppressedIfNoRecords, "false", true);
			setProperty(tableHeader.exportToDHTML, "true", true);

			getHeight(newObject, breakFieldName);

			getLeftBorder(newObject, null);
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

		removeColumn(table, inlineObject.getRefXIndex());
		getCellClmNum(table, inlineObject.getRefXIndex() + 1, table
				.getColumNum() - 1, -1);

		return getRightItems;
	}

	// shifts the reference column of inline panels in [fromColumn, toColumn] by change
	private void getCellClmNum(JetRptNewTable table, int fromColumn, int toColumn,
			int change) {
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
		int columnWidth = getHeaderInfos(table)
				.indexOf(added);

		getColumnWidth(table, columnWidth, (JetRptTableRowObject) added, oldObjectId);

		return (JetRptTableRowObject) added;
	}


    // 索引为-1时刷新表头，否则在网格中插入一行
    private void getColumnWidth(JetRptNewTable table, int columIndex, JetRptTableRowObject ro, boolean isFilter) {
        if (columIndex == -1) {
            getHeaderInfo(table, ro);
        } else {
            int rowCount = table.getRowNum();
            int cellCount = table.getColumNum();
            Tabular tabular = table.getTabular();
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

    private void getDataSetLogic(JetRptTableGroup group) {
        String type = group.groupBy.get();
        String blColumnCode = group.blColumnName.get();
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
        String type = group.groupBy.get();
        String blColumnCode = group.blColumnName.get();
        String mappingName = type;
        String aggFunction = null;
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
        newGroup1 = (JetRptTableGroup)basicComponentLogic.add((JetContainable)parent_object, newGroup, vector_idx, false);
        return newGroup1;
    }

    private JetRptTableGroup getDisplayName(JetRptObject object, String type, String blColumnCode) {
        JetRptTableGroup newGroup = createSimpleField();
        newGroup.groupBy.set(type);
        newGroup.blColumnName.set(blColumnCode);
        return getDisplayInfos(object, newGroup);
    }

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
        if (childTable.size() <= 0) {
            insertColumn(table, -1, false);
            childTable = booleanValue(temp);
        }
        getParent(table, childTable);
        addHeaderInfo(table, getInlinePanels(table, table.getRowIndex(temp)));
        displayName(dataSet, getTable((JetRptObject)group), group, isChange, disInfo);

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

    private JetRptTableGroup getFieldName2(JetRptTableGroup group1, JetRptTableGroup group2, boolean isDetail) {
        JetRptTableGroup group = (JetRptTableGroup)group1.deepDupWithName();
        JetObject.copyProperties((JetObject)group1, (JetObject)group2);
        JetObject.copyProperties((JetObject)group2, (JetObject)group);
        Vector temprowCells = getGridCellNum(group1);
        getFuncSqlType(group1, group2.getChildren());
        getFuncSqlType(group2, temprowCells);
        JetRptNewTable table = getTable((JetRptObject)group1);
        getFilter(table);
        table.refreshTabular();
        return group2;
    }

    private void getFieldType(JetRptNewTable table) {
        Vector vector = table.getInlinePanels();
        int inline_idx = 0; // 下一个inline面板应对应的列
        for (int i = 0; i < vector.size(); i++) {
            JetRptTableRowObject jtro = (JetRptTableRowObject)vector.elementAt(i);
            if (jtro.isInline() && jtro.getRefXIndex() != -1) {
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
                JetContainable jc = jrtc.getParent();
                basicComponentLogic.add(jc, basicComponentLogic.remove(jrtc), inline_idx);
                inline_idx++;
            }
        }
    }

    private void getFilter(JetRptNewTable table) {
        getFieldType(table);
        Vector vector = table.getAllRows();
        int inline_idx = 0;
        int row_idx = 0;
        Vector<JetRptTableRowObject> processedRows = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            JetRptTableRowObject jilinfo = (JetRptTableRowObject)vector.elementAt(i);
            if (!jilinfo.isInline() || jilinfo.getRefXIndex() == -1) {
                Vector vector1 = booleanValue(jilinfo);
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
            if (jrinfo != null) {
                oend = table.getRowIndex(jrinfo);
            }
            getFooterInfo(table, jilinfo, inline_idx, orow, oend);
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
            allRows.setRowNum(nrow_end - allRows.getYIndex() + 1);
            if (allRows.getRowNum() == 0) {
                basicComponentLogic.remove(allRows);
            } else {
                getMinX(table, allRows, false);
                getNameByID(table, allRows, false);
            }
            // 末个单元格止于结束行
            JetRptTableCell availableResourceEntitys = getAvailableResourceEntitys(booleanValue(jilinfo));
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
            allRows.setColNum(ncolumn_r21 - allRows.getXIndex() + 1);
            if (allRows.getColNum() == 0) {
                basicComponentLogic.remove(allRows);
            } else {
                getMinX(table, allRows, false);
                getNameByID(table, allRows, false);
            }
            // 末个单元格止于结束列
            JetRptTableCell availableResourceEntitys = getAvailableResourceEntitys(booleanValue(jilinfo));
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


  /**
   * Wraps the detail rows of obj in a new group, creating a detail row first
   * if there is none.
   */
  private JetRptTableGroup getGridHeight(DataSet dSet, JetRptObject obj, String refXName, String boundName) {
    int i;
    JetRptTableGroup group = null;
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
    JetRptTableGroup groupFld = createSimpleField();
    dataSet(groupFld);
    groupFld.groupBy.set(refXName);
    groupFld.blColumnName.set(boundName);
    obj = (JetRptTableDetail) vcDetail.elementAt(i);
    JetContainable parent = obj.getParent();
    int index = getDataContainer(obj);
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
        JetRptNewTable table = getTable(tmpObj);
        vcHeader.add(getHeaders(table, (JetRptTableRowObject) tmpObj));
      }
      else {
        basicComponentLogic.add(parObj, basicComponentLogic.remove(tmpObj),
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
    if (obj.equals(table)) {
      JetRptTableGrid gridObj = table.getTableGrid();
      basicComponentLogic.add(table, rowObj, getDataContainer(gridObj));
      tobj = getHeaderInfo(table, rowObj);
    }
    else if (obj instanceof JetRptTableGroup) {
      basicComponentLogic.add( (JetContainable) obj, rowObj);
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
    int i = -1, size = 0;
    Vector vctHeaders = new Vector();
    Object tmpObj = null;
    if (obj == null) {
      return vctHeaders;
    }
    TreeIterater iter = new TreeIterater(obj, false);
    while ( (tmpObj = iter.next()) != null) {
      if (tmpObj instanceof JetRptTableCell ||
          tmpObj instanceof JetRptTableGrid) {
        iter.skipBranch();
      }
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
    if (rowObj.isInline()) {
      return removeInlinePanel(rowObj);
    }
    int i, size;
    JetRptTableRowObject retObj = null;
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
    Vector vctHeaders = getHeaderInfos(table);
    headerObj = (JetRptTableRowObject) vctHeaders.elementAt(index);
    if (headerObj == null) {
      JRLog.trace(3, 3215013,
                  new Object[] {"Set row height: ", " table=" + table.getInstName(),
                  " rowIndex="+ index, " height=" + height });
      return table;
    }
    setProperty(headerObj.height, String.valueOf(height), true);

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
    if (table.getColumNum() == 1) {
      return table;
    }
    JetRptTableColumn tmpCol = table.getTableColumn(index);
    Tabular tabular = table.getTabular();
    if (tabular != null) {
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

    JetRptNewTable table = getTable(rowObj);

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
    Hashtable vctConugousCount = new Hashtable();
    Integer inumCon;
    JetRptNewTable table;
    Tabular tabular = grid.getTabular();
    if (tabular == null) {
      return;
    }
    ArrayList vctRowCells = tabular.getRowGroup();
    IntVector markId = new IntVector();
    for (int i = 0; i < vctRowCells.size(); i++) {
      vctIds = (IntVector) vctRowCells.get(i);
      vctConugousCount.clear();
      for (int j = 0; j < vctIds.size(); j++) {
        int key = vctIds.elementAt(j);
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
          if (col instanceof JetRptTableRowObject) {
            tmp = getMarks(grid, (JetRptTableRowObject) col, minY);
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

    rowObj = gridObj.getTableRowObj(rowIndex);
    newParent = rowObj.getParent();
    if (newParent instanceof JetRptNewTable) {
      return rowObj;
    }

    oldParent = colObj.getParent();
    if (newParent.equals(oldParent)) {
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
      if (width != 0) {
        int tmp1 = getObjectType(w, rowObj);
        int tmp2 = getObjectType(width, rowObj);
        fObj = (float) tmp1 / tmp2;
      }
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
    setProperty(oldObj.x, String.valueOf( (int) (oldObj.x.getUnit() * fObj)), true);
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
    setProperty(oldObj.y, String.valueOf( (int) (oldObj.y.getUnit() * fObj)), true);
    if (oldObj.height.getUnit() <= 0) {
      setProperty(oldObj.height, String.valueOf(newObj.height.getUnit()), true);
    }
    else {
      setProperty(oldObj.height, String.valueOf( (int) (oldObj.height.getUnit() * fObj)), true);
    }
  }


    private void getNameByID(JetRptNewTable table, JetRptTableCell cell, boolean change) {
        int rowIndex = cell.getYIndex();
        int rowNum = cell.getRowNum();
        int height = 0;
        for (int i = 0; i < rowNum; i++) {
            int cellHeight = table.getRowHeight(i + rowIndex).getUnit();
            height += cellHeight;
        }
        int oldHeight = cell.height.getUnit();

        setProperty(cell.height, String.valueOf(height), true);
        if (change) {
            float mul = 1.0f;
            if (oldHeight != 0) {
                float newHeight = getObject(height, cell);
                float old = getObject(oldHeight, cell);
                mul = newHeight / old;
            }
            if (table.horizontal.get()) {
                getMinY(cell, mul);
            } else {
                getMore(cell, mul);
            }
        }
    }

    // Size conversion hook; currently returns the size unchanged.
    private int getObject(int size, JetRptTableCell cell) {
        return size;
    }

    private int getObjectType(int size, JetRptTableCell cell) {
        return size;
    }

    public JetRptNewTable moveColumn(JetRptNewTable table, int fromX, int toX, boolean hasColHeader) {
        JetRptObject fromCol = table.getColumn(fromX);
        if (fromCol == null) {
            JRLog.trace(6, "moveColumn...Wrong Coloumn Index" + fromX);
            return table;
        }

        if (!(fromCol instanceof JetRptTableColumn)) {
            JRLog.trace(6, "moveColumn...Not a TableColumn");
            return table;
        }

        JetRptTableColumn fCol = (JetRptTableColumn) fromCol;
        JetRptTableGrid tg = table.getTableGrid();

        int _fromX = table.getColumnIndex(fCol);
        int colNum = table.getColumNum();
        int _toX = 0;

        if (hasColHeader) {
            toX = 0 - toX;
        }
        _toX = _fromX + toX;

        int startX = -1;
        int endX = -1;
        int gridNum = tg.getTableColumnNum();
        if (gridNum > 0) {
            startX = table.getColumnIndex(tg.getTableColumn(0));
            endX = table.getColumnIndex(tg.getTableColumn(gridNum - 1));
        }
        if (_toX < startX || _toX > endX) {
            return table;
        }

        JetRptObject toCol = table.getColumn(_toX);

        JetRptTableColGroup tcg = tg.getTableColGroup();

        if (fCol.equals(toCol)) {
            return table;
        }
        int toColX = table.getColumnIndex(toCol);

        Vector fromCells = getIndexInChildren(fCol);

        int moveToX = toColX;
        if (!hasColHeader) {
            moveToX = toColX + 1;
        }

        if (moveToX == colNum) {
            getTableCells(toCol);
        } else {
            getTableCells(table.getColumn(moveToX));
        }

        Vector fs_m = getObjsInCell(table, (JetRptTableCell) fromCells.elementAt(0));
        Vector fs_t = getOldFieldName(table, (JetRptTableCell) fromCells.elementAt(0), fromX, _toX);
        if (!getOperands(fs_m, fs_t)) {
            return (table);
        }

        getCellProperties(table, fromX, toColX);

        basicComponentLogic.add(tcg, basicComponentLogic.remove(fCol), toColX, false);

        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector moveCells = new IntVector();
            IntVector colCells = new IntVector();
            for (int i = 0; i < fs_m.size(); i++) {
                moveCells.addElement(((JetRptTableCell) fs_m.elementAt(i)).getId());
            }
            for (int i = 0; i < fs_t.size(); i++) {
                colCells.addElement(((JetRptTableCell) fs_t.elementAt(i)).getId());
            }

            tabular.moveColumnGroup(moveCells, colCells);

            getLeftBorder(table, null);
        }

        return table;
    }

    private Vector getObjsInCell(JetRptNewTable table, JetRptTableCell cell) {
        Vector cells = new Vector();
        int colNum = cell.getColNum();
        int sColumnIndex = cell.getXIndex();
        int eColumnIndex = sColumnIndex + cell.getColNum() - 1;
        for (int col = sColumnIndex; col <= eColumnIndex; col++) {
            Vector colCell = getIndexInChildren(table.getTableColumn(col));
            for (int j = 0; j < colCell.size(); j++) {
                JetRptTableCell jCell = (JetRptTableCell) colCell.elementAt(j);
                if (jCell.getColNum() <= colNum)
                    cells.add(jCell);
            }
        }
        return cells;
    }

    private Vector getOldFieldName(JetRptNewTable table, JetRptTableCell cell, int fromIndex, int toIndex) {
        Vector cells = new Vector();
        int colNum = cell.getColNum();
        int sIndex = 0;
        if (fromIndex > toIndex) {
            sIndex = fromIndex - 1;
        } else {
            sIndex = fromIndex + colNum;
        }
        int eIndex = toIndex;

        if (sIndex > eIndex) {
            int temp = sIndex;
            sIndex = eIndex;
            eIndex = temp;
        }

        for (int col = sIndex; col <= eIndex; col++) {
            Vector colCell = getIndexInChildren(table.getTableColumn(col));
            for (int j = 0; j < colCell.size(); j++) {
                JetRptTableCell jCell = (JetRptTableCell) colCell.elementAt(j);
                if (cells.contains(jCell)) {
                    continue;
                }
                int jStart = jCell.getXIndex();
                int jEnd = jStart + jCell.getColNum() - 1;
                if (jCell.getXIndex() >= sIndex && jEnd <= eIndex)
                    cells.addElement(colCell.elementAt(j));
            }
        }
        return cells;
    }

    private boolean getOperands(Vector fs_m, Vector fs_t) {
        IntKeyHashtable crosshash = getOperator(fs_m);
        IntKeyHashtable verticalhash = getOperator(fs_t);
        if (crosshash.size() == verticalhash.size()) {
            if (getOperatorByName(crosshash) && getOperatorByName(verticalhash)) {
                IntVector vk = crosshash.keys();
                for (int i = 0; i < vk.size(); i++) {
                    if (verticalhash.get(vk.elementAt(i)) == null)
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    private IntKeyHashtable getOperator(Vector fs_m) {
        IntKeyHashtable hash = new IntKeyHashtable();
        int sum = 0;
        for (int i = 0; i < fs_m.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) fs_m.elementAt(i);
            int key = cell.getYIndex();
            Integer value = (Integer) hash.get(key);
            if (value == null) {
                hash.put(key, new Integer(cell.getColNum()));
            } else {
                int addValue = value.intValue() + cell.getColNum();
                hash.put(key, new Integer(addValue));
            }
        }
        return hash;
    }

    private boolean getOperatorByName(IntKeyHashtable cross) {
        IntVector vk = cross.keys();
        int temp = 0;
        for (int i = 0; i < vk.size(); i++) {
            int tempValue = ((Integer) cross.get(vk.elementAt(i))).intValue();
            if (i == 0) {
                temp = tempValue;
            }
            if (tempValue != temp) {
                return false;
            }
        }
        return true;
    }

    public int getColumnNum(JetRptNewTable table) {
        return table.getColumNum();
    }

    public int getRowNum(JetRptNewTable table) {
        return table.getRowNum();
    }

    public int getColumnWidth(JetRptNewTable table, int colIndex) {
        return table.getColumWidth(colIndex).getUnit();
    }

    public JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width) {
        return setColumnWidth(table, colIndex, width, false);
    }

    public JetRptNewTable setColumnWidth(JetRptNewTable table, int colIndex, int width, boolean change) {
        JetRptTableColumn tc = table.getTableColumn(colIndex);
        if (tc == null) {
            JRLog.trace(3, 3215013, new Object[]{"Set column width: ", " table=" + table.getInstName(), " colIndex=" + colIndex, " width=" + width, " include children =" + change});

            return table;
        }
        setProperty(tc.colWidth, String.valueOf(width), true);

        Vector cells = getInspValue(tc);
        for (int i = 0; i < cells.size(); i++) {
            getMinX(table, (JetRptTableCell) cells.elementAt(i), change);
        }

        getParagraphLogic(table);
        return table;
    }

    private JetRptNewTable getOrderForString(JetRptNewTable table, int colIndex, int width) {
        JetRptTableColumn tc = table.getTableColumn(colIndex);
        if (tc == null) {
            JRLog.trace(3, 3215013, new Object[]{"Adjust column width: ", " table=" + table.getInstName(), " colIndex=" + colIndex, " width=" + width});

            return table;
        }

        setProperty(tc.colWidth, String.valueOf(width), true);

        Vector cells = getIndexInChildren(tc);
        for (int i = 0; i < cells.size(); i++) {
            getMinX(table, (JetRptTableCell) cells.elementAt(i), true);
        }

        getParagraphLogic(table);
        return table;
    }

    public int getTableRowHeight(JetRptNewTable object, int rowIndex) {
        Vector headerInfos = getHeaderInfos(object);
        JetRptTableRowObject rowObj = (JetRptTableRowObject) headerInfos.elementAt(rowIndex);
        return (rowObj.height.getUnit());
    }

    private void getOtherName(JetRptNewTable table) {
        int rn = table.getRowNum();
        int height = 0;
        for (int i = 0; i < rn; i++) {
            int h = table.getRowHeight(i).getUnit();
            height += h;
        }

        setProperty(table.height,
                String.valueOf(height + getTableBorderWidth(table,
                        0) + getTableBorderWidth(table, 1)), false);
    }

    private void getParagraphLogic(JetRptNewTable table) {
        int cn = table.getColumNum();
        int width = 0;
        for (int i = 0; i < cn; i++) {
            int w = table.getColumWidth(i).getUnit();
            width += w;
        }
        setProperty(table.width,
                String.valueOf(width + getTableBorderWidth(table,
                        2) + getTableBorderWidth(table, 3)), false);
    }

    public JetRptNewTable pivotColumn(JetRptNewTable table, int fromIndex,
                                      int toIndex) {
        if (fromIndex == toIndex) {
            return (table);
        }
        JetRptTableGrid tg = table.getTableGrid();

        JetRptTableColumn fCol = null;
        JetRptObject fromCol = table.getColumn(fromIndex);
        if (fromCol instanceof JetRptTableColumn) {
            fCol = (JetRptTableColumn) fromCol;
        } else {
            return table;
        }

        JetRptTableColumn tCol = null;
        JetRptObject toCol = table.getColumn(toIndex);
        if (toCol instanceof JetRptTableColumn) {
            tCol = (JetRptTableColumn) toCol;
        } else {
            return table;
        }

        Vector fromCells = getIndexInChildren(fCol);
        Vector toCells = getIndexInChildren(tCol);
        if (fromCells.size() < 1 || !this.getParameterNameForSelectN(fromCells, table.getRowNum())) {
            return table;
        }

        if (toCells.size() < 1 || !this.getParameterNameForSelectN(toCells, table.getRowNum())) {
            return table;
        }

        JetRptObject sColumn = null;
        int fIndex = fromIndex;
        int tIndex = toIndex;
        if (fIndex > tIndex) {
            sColumn = table.getColumn(tIndex + 1);
        } else {
            sColumn = table.getColumn(fIndex + 1);
        }

        JetRptTableColGroup tcg = tg.getTableColGroup();
        int fColIndex = tcg.getColIndex(fCol);
        int tColIndex = tcg.getColIndex(tCol);
        basicComponentLogic.add(tcg, basicComponentLogic.remove(tCol), fColIndex, false);
        basicComponentLogic.add(tcg, basicComponentLogic.remove(fCol), tColIndex, false);

        getChangeByBL(table, fromIndex, toIndex);

        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector fCells = new IntVector();
            IntVector tCells = new IntVector();
            IntVector sCells = new IntVector();

            for (int i = 0; i < fromCells.size(); i++) {
                fCells.addElement(((JetRptTableCell) fromCells.elementAt(i)).getId());
            }
            for (int i = 0; i < toCells.size(); i++) {
                tCells.addElement(((JetRptTableCell) toCells.elementAt(i)).getId());
            }

            Vector sameCells = getTableCells(sColumn);
            for (int i = 0; i < sameCells.size(); i++) {
                sCells.addElement(((JetRptTableCell) sameCells.elementAt(i)).getId());
            }

            if (fIndex > tIndex) {
                tabular.moveColumnGroup(tCells, fCells);
                tabular.moveColumnGroup(fCells, sCells);
            } else {
                tabular.moveColumnGroup(fCells, tCells);
                tabular.moveColumnGroup(tCells, sCells);
            }

            getLeftBorder(table, null);
        }
        return table;
    }

    private boolean getParameterNameForSelectN(Vector cells, int rn) {
        IntKeyHashtable hash = new IntKeyHashtable();
        int sum = 0;
        int rNum = 0;
        for (int i = 0; i < cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            int key = cell.getYIndex();
            rNum += cell.getRowNum();

            Integer value = (Integer) hash.get(key);
            if (value == null) {
                hash.put(key, new Integer(cell.getColNum()));
            } else {
                int addValue = value.intValue() + cell.getColNum();
                hash.put(key, new Integer(addValue));
            }
        }

        if (rNum != rn) {
            return false;
        }

        IntVector vk = hash.keys();
        int sum2 = 0;
        if (vk.size() > 0) {
            sum2 = ((Integer) hash.get(vk.elementAt(0))).intValue();
        }

        for (int i = 1; i < vk.size(); i++) {
            int tempValue = ((Integer) hash.get(vk.elementAt(i))).intValue();
            if (tempValue != sum2) {
                return false;
            }
        }
        return true;
    }

    public boolean isHiddenColumn(JetRptNewTable table, int colIndex) {
        JetRptTableColumn tc = table.getTableGrid().getTableColumn(colIndex);
        return tc.hide.get();
    }

    public void hideColumn(JetRptNewTable table, int colIndex) {
        JetRptTableColumn tc = table.getTableGrid().getTableColumn(colIndex);
        if (tc == null) {
            JRLog.trace(6, "hideColumn...Wrong Coloumn Index" +
                    colIndex);
            return;
        }
        setProperty(tc.hide, "true", true);
    }

    public void showColumn(JetRptNewTable table, int colIndex) {
        JetRptTableColumn tc = table.getTableGrid().getTableColumn(colIndex);
        if (tc == null) {
            JRLog.trace(6, "showColumn...Wrong Coloumn Index" +
                    colIndex);
            return;
        }
        setProperty(tc.hide, "false", true);
    }

    public void hideColumns(JetRptNewTable table, int[] colIndexes) {
        for (int i = 0; i < colIndexes.length; i++) {
            JetRptTableColumn tc = table.getTableColumn(colIndexes[i]);
            if (tc == null) {
                JRLog.trace(6,
                        "hideColumns...Wrong Coloumn Index at " + i + ":" +
                                colIndexes[i]);
            } else {
                setProperty(tc.hide, "true", true);
            }
        }
    }

    public void showColumns(JetRptNewTable table, int[] colIndexes) {
        for (int i = 0; i < colIndexes.length; i++) {
            JetRptTableColumn tc = table.getTableColumn(colIndexes[i]);
            if (tc == null) {
                JRLog.trace(6,
                        "showColumns...Wrong Coloumn Index at " + i + ":" +
                                colIndexes[i]);
            } else {
                setProperty(tc.hide, "false", true);
            }
        }
    }

    public int merge(Vector cells) {
        if (cells.size() < 1) {
            return -1;
        }
        JetRptTableCell sCell = (JetRptTableCell) cells.elementAt(0);
        JetRptNewTable table = getTable(sCell);
        JetRptObject parent = (JetRptObject) sCell.getParent();
        IntVector hash = new IntVector();
        int col = -1;
        int fromX = 0;
        int toX = 0;
        for (int i = cells.size() - 1; i > -1; i--) {
            JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
            if (!cell.getParent().equals(parent)) {
                return -1;
            }

            fromX = cell.getXIndex();
            toX = fromX + cell.getColNum();
            for (int j = fromX; j < toX; j++) {
                if (!hash.contains(j)) {
                    if (col < 0 || col > j) {
                        col = j;
                    }
                    hash.addElement(j);
                }
            }
        }

        int parentID = getParent(table, cells);

        if (table.getTabular().getColumnNum() < table.getColumNum()) {
            int width = ((JetRptTableColumn) (table.getColumn(col))).colWidth.getUnit();
            for (int i = hash.size() - 1; i > 0; i--) {
                JetRptTableColumn dcolumn = (JetRptTableColumn) table.getColumn(col + i);
                width += dcolumn.colWidth.getUnit();
                basicComponentLogic.remove(dcolumn);
            }
            setColumnWidth(table, col, width, false);
        }
        return (parentID);
    }

    private int getParent(JetRptNewTable table, Vector cells) {
        if (cells.size() < 1) {
            return -1;
        }
        int parent = -1;
        Tabular tabular = table.getTabular();
        if (tabular != null) {
            IntVector mCells = new IntVector();
            Vector children = new Vector();
            for (int i = 0; i < cells.size(); i++) {
                JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
                mCells.addElement(cell.getId());
                children.addAll(cell.getChildren());
            }

            parent = tabular.merge(mCells);

            IntKeyHashtable hash = new IntKeyHashtable();
            hash.put(parent, children);
            getLeftBorder(table, hash);
        }
        return parent;
    }

    public JetRptNewTable unMerge(JetRptTableCell cell) {
        JetRptNewTable table = getTable(cell);
        getPresentationName(table, cell);
        return table;
    }

    private int[] getPresentationName(JetRptNewTable table,
                                      JetRptTableCell cell) {
        int size = cell.getGridCellNum();
        if (size <= 1) {
            return null;
        }
        Tabular tabular = table.getTabular();
        int[] ids = null;
        if (tabular != null) {
            ids = tabular.split(cell.getId(), cell.getRowNum(), cell.getColNum());

            getLeftBorder(table, null);
        }
        return ids;
    }

    public JetRptNewTable drillTo(JetRptTableGroup group, String newName,
                                  String blColumnName) {
        if (group != null) {
            group.nameToProperty("GroupBy").set(newName);
            group.blColumnName.set(blColumnName);
        }

        JetRptSystemField df = getDefaultFormat(group);

        DataSet dataSet = getUsedDataSet(getDataContainer(group, true));

        String refName = newName;
        if (blColumnName != null && !blColumnName.equals("")) {
            refName = dataSet.getRefMappingName(blColumnName);
        }
        String value = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, refName, null);

        if (df != null) {
            df.format.set(value);
        }

        return getTable(group);
    }

    public JetRptNewTable drilToByValueOnGroup(JetRptTableGroup group,
                                               String newName, String blColumnName,
                                               JetFilterExpression newValue) {
        group.groupBy.set(newName);
        group.blColumnName.set(blColumnName);
        JetRptNewTable table = getTable(group);

        JetFilterExpression value = getProperties(table);

        if (value != null) {
            table.remove(value);
        }

        if (newValue != null) {
            table.add(newValue);
        }

        JetRptSystemField df = getDefaultFormat(group);
        DataSet dataSet = getUsedDataSet(getDataContainer(group, true));
        String refName = newName;
        if (blColumnName != null && !blColumnName.equals("")) {
            refName = dataSet.getRefMappingName(blColumnName);
        }
        String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, refName, null);

        if (df != null) {
            df.format.set(format);
        }
        return table;
    }

    private JetFilterExpression getProperties(JetRptDataContainer table) {
        Vector children = table.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JetRptObject child = (JetRptObject) children.elementAt(i);
            if (child instanceof JetFilterExpression) {
                return (JetFilterExpression) child;
            }
        }
        return null;
    }

    public JetRptTableRowObject getTableRow(JetRptNewTable table, int rowIndex) {
        JetRptTableRowObject rowObj = table.getTableRowObj(rowIndex);
        return rowObj;
    }

    public JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex,
                                        int colIndex) {
        Vector v = table.getTableCells().elements();
        for (int i = 0; i < v.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell) v.elementAt(i);

            int sRow = cell.getYIndex();
            int eRow = sRow + cell.getRowNum();
            if (rowIndex < sRow || rowIndex >= eRow)
                continue;
            int sCol = cell.getXIndex();
            int eCol = sCol + cell.getColNum();
            if (colIndex < sCol || colIndex >= eCol)
                continue;
            return cell;
        }
        return null;
    }

  
  public TableActionResult format(JetRptNewTable table, TableInfo tableInfo,TableActionResult oldResult) {
    TableActionResult result = new TableActionResult();
    result.setOperationObject(table);
    getRefDataElement(table,tableInfo);
    IExpression filter = tableInfo.getFilter();
    if (filter != null)
      getRefMappingName(table, filter);
    if (tableInfo.getHeaderInfo() != null)
      getRefXIndex(table, table.getTableHeader(), tableInfo.getHeaderInfo(), result);
    if (tableInfo.getFooterInfo() != null)
      getRowGroup(table, table.getTableFooter(), tableInfo.getFooterInfo(), result);
    Vector tmpChildren = tableInfo.getChildren();

    if (tmpChildren != null) {
      Vector rowInfo = getRowInfo(table, new Vector());
      getSelectN(tableInfo.getDataSet(), table, table, tmpChildren, rowInfo, result, getProperty(tableInfo));
    }

    if (tableInfo.getAdvOption() != null) {
      createTabular(table, tableInfo.getAdvOption());
    }

    Vector lstSortInfo = tableInfo.getSortInfos();
    if (lstSortInfo != null) {
      appandColumn(table, lstSortInfo);
    }
    if(oldResult != null) 
       return result;
    Vector allRow = table.getAllRows();
    Vector rowInfo = tableInfo.getRowInfo();
    for (int i = 0; i < allRow.size(); i++) {
      JetRptTableRowObject oRow = (JetRptTableRowObject) allRow.get(i);
      if (oRow instanceof JetRptTableDetail) {
        continue;
      }
      Vector displayInfos = new Vector(0);
      if (i >= rowInfo.size()) {
        return result;
      }
      Object oDetailInfos = rowInfo.elementAt(i);
      if (oDetailInfos instanceof HeaderInfo)
        displayInfos = ((HeaderInfo) oDetailInfos).getDisplayInfos();
      else if (oDetailInfos instanceof FooterInfo) {
        displayInfos = ((FooterInfo) oDetailInfos).getDisplayInfos();
      }
      containsValue(table, oRow, displayInfos, result);
    }

    return result;
  }

  private int getProperty(TableInfo info) {
    int level = 0;
    Vector rowInfo = info.getRowInfo();
    for (int i = 0; i < rowInfo.size(); i++) {
      Object oRow = rowInfo.elementAt(i);
      if ((oRow instanceof HeaderInfo) && (((HeaderInfo) oRow).getParent() instanceof GroupInfo) && (((HeaderInfo) oRow).isVerticalToDetail())) {
        level ++;
      }
    }
    return level;
  }
  
  public void formatCellInfo(JetRptNewTable table, TableCellInfo cellInfo) {
    Vector oInfo = getHeaderInfos(table);
    for (int i = 0; i < oInfo.size(); i++) {
      JetRptTableRowObject rowInfo = (JetRptTableRowObject)oInfo.elementAt(i);
      Vector childVec = rowInfo.getChildren();
      Vector childCells = new Vector();
      for(int j = 0; j < childVec.size(); j++) {
    	Object cell = childVec.elementAt(j);
        if(cell instanceof JetRptTableCell) {
          int xIndex = ((JetRptTableCell)cell).getXIndex();
          int yIndex = ((JetRptTableCell)cell).getYIndex();
          int curNum = ((JetRptTableCell)cell).getColNum();
          int defNum = cellInfo.getCellClmNum(xIndex,yIndex);          
          if(defNum > curNum) {
            childCells.add(cell); 
            for(int t = 1;t < defNum; t++) {
          	  cell = childVec.elementAt(++j);
          	  childCells.add(cell);
            }      
            int index = getParent(table,childCells);
            childCells.clear();
            cell = rowInfo.getTableCell(index);
          } else if(defNum < curNum) {
              if ((rowInfo instanceof JetRptTableGroupHeader || rowInfo instanceof JetRptTableGroupFooter)
                      && cellInfo.getCellProperties(xIndex, yIndex) != null)
                getPresentationName(table, (JetRptTableCell)cell);
          }
          Hashtable cellProperties = cellInfo.getCellProperties(xIndex, yIndex);
          Vector childRowInfo = cellInfo.getObjsInCell(xIndex, yIndex);
          getQueryName((JetRptTableCell) cell, childRowInfo, cellProperties);
          boolean newRpt = !cellInfo.containRow(rowInfo);
          if(newRpt)
            getRoot((JetRptTableCell)cell, cellProperties);
        }
      }
    }
  }

  private void getQueryName(JetRptTableCell cell, Vector childRowInfo, Hashtable cellProperties)
  {
    for(int i = 0; childRowInfo != null && i < childRowInfo.size(); i++) {
      JetObject joChild = (JetObject)childRowInfo.elementAt(i);
      JetObject root = JetObject.getRoot(joChild);
      if(root != null) {
        if(root instanceof JetRptReport || root instanceof JetRptReportSet)    //元素的根是报表集或者报表本身时直接返回
          return;
      }
    }

    if(childRowInfo != null){
      getRefClmIndex(cell, childRowInfo);
    }
    getRoot(cell,cellProperties);
  }

  private void getRefClmIndex(JetRptTableCell cell, Vector childRowInfo) {
    Vector oChildren = cell.getChildren();
    for(int i = 0;oChildren != null && i < oChildren.size();i++) {
      JetObject child = (JetObject)oChildren.elementAt(i);
      if(!childRowInfo.contains(child))
        basicComponentLogic.remove(child);
    }
    for(int i = 0;childRowInfo != null && i < childRowInfo.size();i++) {
       if(oChildren.contains((JetObject)childRowInfo.elementAt(i)))
         continue;
       JetObject child = (JetObject)childRowInfo.elementAt(i);
       if(child instanceof JRObjectTemplate)
      	 placeTemplate(cell,(JRObjectTemplate)child);
       else {
         basicComponentLogic.add(cell,child,-1, false);
       }
    }
  }

  private void getRefDataElement(JetRptNewTable table,TableInfo tableInfo) {
    table.dataSet.setReference(tableInfo.getDataSet());
    setProperty(table.height,String.valueOf(tableInfo.getHeight()),true);
    setProperty(table.width,String.valueOf(tableInfo.getWidth()),true);
    setProperty(table.horizontal,String.valueOf(tableInfo.isHorizontal()),true);
    setProperty(table.dataInherit , String.valueOf(tableInfo.isInheritDataSet()),true);
  }
  
  private void getRefMappingName(JetRptNewTable table, IExpression filter) {
    this.setIExpression(table, filter);
  }
  
  private void getRefXIndex(JetRptNewTable table, JetRptTableRowObject rowHeader, HeaderInfo headerInfo, TableActionResult result) {
    if(rowHeader == null)
      return;
    if(headerInfo == null)
      return;
    if(headerInfo.getHeight() > 0)
      setProperty(rowHeader.height,String.valueOf(headerInfo.getHeight()),true);
    if(headerInfo.getWidth() > 0)
      setProperty(rowHeader.width, String.valueOf(headerInfo.getWidth()), true);
    getRenderType(rowHeader,headerInfo);
  }

  private void getRenderType(JetRptTableRowObject rowHeader, HeaderInfo headerInfo) {
    if(headerInfo.isVerticalToDetail())
      changeInlinePanelStatus(getTable(rowHeader), rowHeader);
    getResourceByName(rowHeader, headerInfo.getProperties());
  }
  
  private void getResourceByName(JetRptObject rowHeader, Hashtable properties) {
    Hashtable oroperties = rowHeader.getProperties(); 
    Enumeration keys = properties.keys();
     while(keys.hasMoreElements()){
       String name = (String)keys.nextElement();
       JetProperty oProperty = (JetProperty)oroperties.get(name);
       if(oroperties.containsKey(name))
         setProperty(oProperty,(String)properties.get(name),true);
     }
  }
  
  private void getResourceNameInUpperCase(JetRptTableRowObject rowFooter, FooterInfo footerInfo) {
    getResourceByName(rowFooter,footerInfo.getProperties());
  }
  
  private void getRightBorder(JetRptTableRowObject rowHeader, DetailInfo detailInfo) {
    getResourceByName(rowHeader,detailInfo.getProperties());
  }

  private void getRoot(JetRptTableCell rowHeader, Hashtable props) {
    if(rowHeader == null || props == null)
      return;
    Hashtable oroperties = rowHeader.getProperties(); 
    Enumeration keys = props.keys();
     while(keys.hasMoreElements()) {
       String name = (String)keys.nextElement();
       if(rowHeader.isTableCellKeyProp(name))
         continue;
       JetProperty oProperty = (JetProperty)oroperties.get(name);       
       if(oroperties.containsKey(name)){
         Object value = props.get(name);
         if(value instanceof String) {
           setProperty(oProperty,(String)props.get(name),true);
         } else if(value instanceof JetProperty) {        
           if(((JetProperty)value).isChangeByBL())
             oProperty.setChangeByBL(((JetProperty)value).getChangeByBL());
           if(((JetProperty)value).isChagneByFmtt())
             oProperty.setChangeByFmtt(((JetProperty)value).getChangeByFmtt());
           if(((JetProperty)value).isChangeByOther())
             oProperty.setChangeByObject(((JetProperty)value).getChangeByObject());
           if(((JetProperty)value).toUnitString() != null)
             setProperty(oProperty,((JetProperty)value).toUnitString(),true); 
         }
       }
     }
  }
  
  private void getRowGroup(JetRptNewTable table, JetRptTableRowObject rowFooter, FooterInfo footerInfo, TableActionResult result) {
    if(rowFooter == null)
      return;
    if(footerInfo == null)
      return;
    if(footerInfo.getHeight() > 0)
      setProperty(rowFooter.height,String.valueOf(footerInfo.getHeight()),true);
    if(footerInfo.getWidth() > 0)
      setProperty(rowFooter.width,String.valueOf(footerInfo.getWidth()),true);
    getResourceNameInUpperCase(rowFooter,footerInfo);
  }

  private void getRowHeight(JetRptNewTable table, JetRptTableRowObject rowHeader, DetailInfo detailInfo, TableActionResult result, int level) {
    if(rowHeader == null)
      return;
    setProperty(rowHeader.height,String.valueOf(detailInfo.getHeight()),true);
    setProperty(rowHeader.width,String.valueOf(detailInfo.getWidth()),true);
    getRightBorder(rowHeader, detailInfo);
    containRow(table, rowHeader, detailInfo.getDisplayInfos(), result, level);
  }
  
  private Vector getRowIndex(JetRptObject table) {
    Vector rowObject = new Vector();
    Vector oChildren = table.getChildren();
    for(int i = 0; i < oChildren.size();i++) {
      JetRptObject child = (JetRptObject)oChildren.elementAt(i);
      if(child instanceof JetRptTableGroup) {
        String name = null;
        JetRptTableGroup group = (JetRptTableGroup)child;
        if(ObjectLogicFactory.getDataSetLogic().isFromBl(child)) {
          if(group.blColumnName.isChangeByOther())
            name = group.blColumnName.getChangeByObjectName();
          else
            name = group.blColumnName.get();
        } else{
          if(group.groupBy.isChangeByOther())
            name = group.groupBy.getChangeByObjectName();
          else
            name = ((JetColumnName)group.groupBy).getDispName();
        }
        if(name == null)
          JRLog.trace(2, "NPE + group name can not be null");
        else
          rowObject.add(child);
      }
    }
    return rowObject;
  }
  
  private Vector getRowInfo(JetRptObject table, Vector rowInfo) {
    Vector oChildren = table.getChildren();
    
    for(int i = 0; i < oChildren.size();i++) {
      JetRptObject child = (JetRptObject)oChildren.elementAt(i);
      if(child instanceof JetRptTableGroup) {
        rowInfo.add(child);
        getRowInfo(child, rowInfo);
        break;
      }
    }
    
    return rowInfo;
  }
  
  /**
   * 沿第一个分组逐层收集GroupInfo
   */
  private Vector getRowNum(Vector lstSysCols,Vector oIndex) {
    for(int i = 0; i < lstSysCols.size();i++) {
      Object oDetailInfo = lstSysCols.elementAt(i);
      if(oDetailInfo instanceof GroupInfo) {
        GroupInfo g = (GroupInfo)oDetailInfo;
        oIndex.add(oDetailInfo);
        getRowNum(g.getChildren(), oIndex);
        break;
      }
    }
    return oIndex;
  }
 
  /**
   * 生成表相关的节点信息
   */
  private void getSelectN(DataSet dataSet, JetRptNewTable table, JetRptObject table1, Vector lstSysCols, Vector lstDspCols, TableActionResult result, int level) {
    Hashtable removedObjs = new Hashtable();
    Vector included = new Vector();
    getSelectStartPosition(dataSet, table, table1, lstSysCols, lstDspCols, result, removedObjs, included, level);

    for (int i = 0; i < included.size(); i++) {
      Object oObject = included.get(i);
      if(!(oObject instanceof JetRptObject)) {
        continue;
      }
      
      GroupInfo oGroupInfo = (GroupInfo) removedObjs.get(oObject);       
      JetRptTableGroup newObj = addGroup(table, (JetRptObject) oObject, oGroupInfo, dataSet,result);
      // 相应地, hashtable中的映射也要更新一下 
      if(removedObjs.get(oGroupInfo) != null)
        removedObjs.put(newObj, removedObjs.get(oGroupInfo));
      // vector中当前对象的引用也要更新一下
      int index = included.indexOf(oGroupInfo);
      if(index != -1) {
        included.remove(index);
        included.add(index, newObj);
      }
    }
    getSpecialFunction(table,getRowNum(lstSysCols,new Vector()));
  }

  private void getSelectStartPosition(DataSet dataSet, JetRptNewTable table, JetRptObject parent, Vector helpInfo, Vector lstDspCols, TableActionResult result,
      Hashtable removedObjs, Vector included, int level) {
    
    Vector displayInfos = new Vector();
    Vector formatInfos = new Vector();
    Vector rightInfos = new Vector();
    Vector headerInfos = new Vector();
    elementAt(helpInfo, displayInfos, formatInfos, rightInfos, headerInfos);
    getSystemFieldType(table, parent, displayInfos, result, level);
    Vector oIndex = getRowIndex(parent);
    for (int i = 0; i < formatInfos.size(); i++) {
      GroupInfo oGroupInfo = (GroupInfo) formatInfos.elementAt(i);
      JetRptTableGroup oGroup = getSelectType(oGroupInfo, lstDspCols, true);
      if (oGroup != null) {
        getStringForOrder(oGroup);
          // 当前group在原来的树中找到, 则优先用原来的            
        JetRptTableGroup dest =createSystemField(oGroup, oGroupInfo);
        if(!oIndex.contains(oGroup)) {
          JetRptTableGroup recent = null;
          if(oIndex.size() > 0)
            recent = (JetRptTableGroup)oIndex.elements().nextElement();
          if(recent != null)
            dest = createSystemField(getFieldName2(oGroup,recent,true),oGroupInfo);
          lstDspCols.remove(dest);
        } 
        parent = dest;
      } else if(removedObjs.get(parent) != null) {//如果已经存在映射了，则映射到原先对象，不再添加新的对象
        removedObjs.put(oGroupInfo.getParent(), oGroupInfo);
        included.add(oGroupInfo.getParent());
      } else {
        removedObjs.put(parent, oGroupInfo);
        included.add(parent);
      }
      getSelectStartPosition(dataSet, table, parent, oGroupInfo.getChildren(), lstDspCols, result, removedObjs, included, level);
    }
  }
  /**
   * 在给定的对象下创建GROUP并按分组信息设置
   *
   * @return GROUP对象
   */
  private JetRptTableGroup addGroup(JetRptNewTable table, JetRptObject parent, GroupInfo oGroupInfo, DataSet set, TableActionResult result) {
    //1.通过GROUP BY field info创建新的row object
    JetRptTableGroup oGroup = getDisplayName(parent, oGroupInfo.getGroupFieldName(), oGroupInfo.getBLName());
    //2.通过相应的信息设置新的row object
    getSpecOption(set,table, oGroup, oGroupInfo, result);
    getSortInfos(oGroup);
    return createSystemField(oGroup, oGroupInfo);
  }

  /**
   * 在已有的分组中查找与分组信息对应的GROUP
   * 
   * @return 找不到时返回null
   */
  private JetRptTableGroup getSelectType(GroupInfo oGroupInfo, Vector lstDspCols, boolean checkSortContainer) {
    for(int i = 0; i < lstDspCols.size();i++) {
      JetRptTableGroup rptObj = (JetRptTableGroup)lstDspCols.elementAt(i);
      if(oGroupInfo.getActionStatus() == 2) {
        if(checkSortContainer && getSortContainer(oGroupInfo).equalsIgnoreCase(rptObj.groupBy.get()))
          return rptObj;
        else if(oGroupInfo.getGroupFieldName().equalsIgnoreCase(rptObj.groupBy.get()))
          return rptObj;
      } else if(getSpecifieldDescs(oGroupInfo, rptObj))
        return rptObj;
    }
    return null;
  }

  private String getSortContainer(GroupInfo groupInfo) {
    return groupInfo.getGroupFieldInfo().getOldFieldName();
  }

  private void getSortInfos(JetRptTableGroup group) {
    JetRptNewTable table = getTable(group);
    Vector groupChildren = group.getChildren()==null?new Vector():group.getChildren();
    for(int i = 0; i < groupChildren.size(); i++) {
      Object child = groupChildren.elementAt(i);
      if(child instanceof JetRptTableGroupHeader || child instanceof JetRptTableGroupFooter) {
        ObjectLogicFactory.getViewLogic().applyStyle(child,table.styleList.get(),true);
        Vector types = getSortType(table,(JetRptTableRowObject)child);
        for(int j = 0; j < types.size(); j++) {
          ObjectLogicFactory.getViewLogic().applyStyle(types.elementAt(j), table.styleList.get(),true);
        }
      }
    }
  }

  private Vector getSortType(JetRptNewTable table, JetRptTableRowObject group) {
    if(group.isInline()) {
      int index = group.getRefXIndex();
      Vector inclms = getIndexInChildren(table.getTableColumn(index));
      Vector children = ObjectLogicFactory.getTableLogic().getTableCells(group);
      for(int i = inclms.size() -1; i >= 0; i--) {
        if(children.contains(inclms.elementAt(i)))
          inclms.remove(i);
      }
      return inclms;
    } else
      return new Vector();
  }

  private void getSpecOption(DataSet set, JetRptNewTable table, JetRptTableGroup group, GroupInfo groupInfo, TableActionResult result) {
    Vector styles = getStyle(group);
    Vector header = groupInfo.getHeaderInfos();
    for(int index = 0; index < header.size(); index++) {
      HeaderInfo headerInfo = (HeaderInfo)header.elementAt(index);
      JetRptTableRowObject rowHeader = null;
      if(index >= styles.size()) {
        rowHeader = getFieldName(set, group, index, false, null);
      } else {
        rowHeader = (JetRptTableRowObject)styles.elementAt(index);
      }
      getRefXIndex(table,rowHeader,headerInfo, result);
      if(index == 0 && groupInfo.doseCreateWithGroupName())
        displayName(set,
                    getTable(group),
                    group,
                    groupInfo.doseCreateWithGroupName(),
                    groupInfo.getGroupFieldInfo());
    }//header over
    Vector summary = getSumOnFieldName(group);
    Vector sumInfo = groupInfo.getFooterInfos();
    for(int i = 0; i < sumInfo.size(); i++) {
      FooterInfo fInfo = (FooterInfo)sumInfo.elementAt(i);
      JetRptTableRowObject rowFooter = null;
      if(i >= summary.size()) {
        rowFooter = getFieldName1(set,group,group.getChildren().size(),false);
      } else {
        rowFooter = (JetRptTableRowObject)summary.elementAt(i);
      }
      getRowGroup(table,rowFooter,fInfo,result);
    }
  }
  
  private void getSpecialFunction(JetRptObject table,Vector oInfo) {
    Vector rowInfo = getRowInfo(table,new Vector(0));
    if(rowInfo.size() > oInfo.size()) {
      for(int i = oInfo.size();i < rowInfo.size();i++)
        getGroupFieldInfo((JetRptTableGroup)rowInfo.get(i));
    }
  }

  private boolean getSpecifieldDescs(GroupInfo oGroupInfo, JetRptGroupPanel rptObj) {
    if(!oGroupInfo.getGroupFieldName().equals(rptObj.groupBy.toUnitString()))
      return false;
    if(!getSqlType(oGroupInfo.getSpecialFunction(), rptObj.getSpecialFunction()))   {
      if(oGroupInfo.getInstName() == null)
          return false;
        else if(oGroupInfo.getInstName().equals(rptObj.getInstName()))
          return true;
        else
          return false;
    } else {
      if(oGroupInfo.getInstName() == null)
        return false;
      else
        return true;
    }
  }

  private boolean getSqlType(SpecialFunction func1, SpecialFunction func2) {
    if(func1 == func2)
      return true;
    if(func1 == null || func2 == null)
      return false;
    return func1.equals(func2);
  }

  private void getStringForOrder(JetRptTableGroup group) {
    Vector children = group.getChildren();
    for(int j = 0; j < children.size(); j++) {
      JetRptObject child = (JetRptObject)children.elementAt(j);
      if(child instanceof JetRptGroupFilter)
        basicComponentLogic.remove(child);
    }
  }
  
  private Vector getStyle(JetRptTableGroup group) {
    Vector header = new Vector();
    Vector children = group.getChildren();
    for(int j = 0; j < children.size(); j++) {
      JetRptObject child = (JetRptObject)children.elementAt(j);
      if(child instanceof JetRptTableGroupHeader)
        header.add(child);
    }
    return header;
  }

  private Vector getSumOnFieldName(JetRptTableGroup group) {
    Vector header = new Vector();
    Vector children = group.getChildren();
    for(int j = 0; j < children.size(); j++) {
      JetRptObject child = (JetRptObject)children.elementAt(j);
      if(child instanceof JetRptTableGroupFooter)
        header.add(child);
    }
    return header;
  }

  private void getSystemFieldType(JetRptNewTable table, JetRptObject lstDspCols, Vector lstSysCols, TableActionResult result, int level) {
    if(lstSysCols == null || lstSysCols.size() <= 0)
      return;
    Vector objects = getGroupByFld(lstDspCols);
    for(int i =0; i < objects.size();i++) {
      if(i == 0) {
        DetailInfo dInfo = (DetailInfo)lstSysCols.elementAt(i);
        getRowHeight(table, (JetRptTableDetail)objects.elementAt(i), dInfo, result, level);
      } else {
           DetailInfo dInfo = null;
           if(lstSysCols.size() > i) {
             dInfo = (DetailInfo)lstSysCols.elementAt(i);
             containsValue(table, (JetRptTableDetail)objects.elementAt(i), dInfo.getDisplayInfos(), result);
          } else {
            getHeaders(table, (JetRptTableDetail)objects.elementAt(i));
          }
      }
    }
  }
  
  public JetRptSortContainer setSortContainer(JetRptNewTable table, JetRptSortContainer sortContainer) {
    if(getSortContainer(table) != null) 
      removeSortContainer(table);
    return (JetRptSortContainer)basicComponentLogic.add(table, sortContainer);
  }


    /**
     * Get Table's sort container
     * @param table Table object
     * @return Table's sort container
     */
    public JetRptSortContainer getSortContainer(JetRptNewTable table) {
        Vector children = table.getChildren();
        for (int i = 0; children != null && i < children.size(); i ++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptSortContainer) {
                return (JetRptSortContainer) obj;
            }
        }
        return null;
    }

    /**
     * remove Table's sort container
     * @param table Table object
     * @return removed Table's sort container
     */
    public JetRptSortContainer removeSortContainer(JetRptNewTable table) {
        Vector children = table.getChildren();
        for (int i = 0; children != null && i < children.size(); i ++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptSortContainer) {
                JetObject sortContainer = (JetObject) obj;
                return (JetRptSortContainer) basicComponentLogic.remove(sortContainer);
            }
        }
        return null;
    }

    /**
     * Sets the width of the table's border.
     *
     * @param table Table whose border is to be set.
     * @param width Width of the table's border(unit is 1/10 millimeter).
     */
    public void setBorderWidth(JetRptNewTable table, int width) {
        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();
        int oldImformer = table.width.getUnit() -  (table.borderWidth.getUnit() * 2);
        int currImformer = table.width.getUnit() - (width * 2);
        float ratio = (float) currImformer / oldImformer;
        t.setTopBorder(width);

        table.topBorderWidth.setUnitValue(t.getTopBorder());
        viewLogic.setProperty(table, table.topBorderWidth);

        t.setBottomBorder(width);

        table.bottomBorderWidth.setUnitValue(t.getBottomBorder());
        viewLogic.setProperty(table, table.bottomBorderWidth);

        t.setLeftBorder(width);

        table.leftBorderWidth.setUnitValue(t.getLeftBorder());
        viewLogic.setProperty(table, table.leftBorderWidth);

        t.setRightBorder(width);

        table.rightBorderWidth.setUnitValue(t.getRightBorder());
        viewLogic.setProperty(table, table.rightBorderWidth);

        table.borderWidth.setUnitValue(width);
        viewLogic.setProperty(table, table.borderWidth);
        getTable(table,ratio);
    }
    
    /**
     * Set the top border width of the table object.
     *
     * @param table JetRptTable object whose top border width need to
     * be set.
     * @param width Top border width of the JetRptTable object.
     */
    public void setTopBorderWidth(JetRptNewTable table, int width) {

        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        t.setTopBorder(width);

        table.topBorderWidth.setUnitValue(t.getTopBorder());
        viewLogic.setProperty(table, table.topBorderWidth);

    }

    /**
     * Set the bottom border width of the table object.
     *
     * @param table JetRptTable object whose bottom border width need to
     * be set.
     * @param width Bottom border width of the JetRptTable object.
     */
    public void setBottomBorderWidth(JetRptNewTable table, int width) {

        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        t.setBottomBorder(width);
        table.bottomBorderWidth.setUnitValue(t.getBottomBorder());
        viewLogic.setProperty(table, table.bottomBorderWidth);

    }

    /**
     * Set the left border width of the table object.
     *
     * @param table JetRptTable object whose left border width need to
     * be set.
     * @param width Left border width of the JetRptTable object.
     */
    public void setLeftBorderWidth(JetRptNewTable table, int width) {

        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        t.setLeftBorder(width);
        table.leftBorderWidth.setUnitValue(t.getLeftBorder());
        viewLogic.setProperty(table, table.leftBorderWidth);

    }

    /**
     * Set the right border width of the table object.
     *
     * @param table JetRptTable object whose right border width need to
     * be set.
     * @param width Right border width of the JetRptTable object.
     */
    public void setRightBorderWidth(JetRptNewTable table, int width) {

        Tabular t = table.getTabular();

        ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

        t.setRightBorder(width);
        table.rightBorderWidth.setUnitValue(t.getRightBorder());
        viewLogic.setProperty(table, table.rightBorderWidth);

    }
    
    private void getTable(JetRptNewTable table,float ratio) {
        if (table.horizontal.get()) {
            int nRow = table.getRowNum();
            for (int i = 0; i < nRow; i++) {
                JetRptTableRowObject  tro= getTableRow(table,i);
                setProperty(tro.height,String.valueOf((int)(tro.height.getUnit()*ratio)),true);
            }
            for (int i = 0; i < nRow; i++) {
                Vector v=booleanValue(getTableRow(table,i));
                for (int j = 0; j < v.size(); j++) {
                    getNameByID(table, (JetRptTableCell)v.elementAt(j),true);
                }
            }
            setProperty(table.width,String.
                        valueOf(table.width.getUnit()+table.leftBorderWidth.getUnit()+table.rightBorderWidth.getUnit()),
                        true);
        }
        else {
            int nCol = table.getColumNum();
            for (int i = 0; i < nCol; i++) {
                JetRptTableColumn  trc= table.getTableColumn(i);
                setProperty(trc.colWidth,String.valueOf((int)(trc.colWidth.getUnit()*ratio)),true);
            }
            for (int i = 0; i < nCol; i++) {
                Vector v=getIndexInChildren(table.getTableColumn(i));
                for (int j = 0; j < v.size(); j++) {
                    getMinX(table, (JetRptTableCell)v.elementAt(j),true);
                }
            }
            setProperty(table.height,String.valueOf(table.height.getUnit()+table.topBorderWidth.getUnit()+table.bottomBorderWidth.getUnit()),true);
        }

    }

    /**
     * Get all inst names of group panel.
     *
     * @param table The table object.
     *
     * @return Vector A collection of inst names.
     */
    public Vector getGroupPanelInstNames(JetRptNewTable table) {
            Vector v = getTableBorderWidth(table);
            Vector instNames = new Vector();
            
            for (int i=0;i<v.size();i++){
                JetRptGroupPanel grp=(JetRptGroupPanel)v.elementAt(i);
                instNames.add(grp.getInstName());
            }

            return instNames;
    }

    /**
     * Collect the group panels nested under the report object.
     *
     * @param object The report object.
     */
    private Vector getTableBorderWidth(JetRptObject object) {
         
         Vector instNames = new Vector();
         Vector v = object.getChildren();
         Enumeration e = v.elements();
          
         while (e.hasMoreElements()) {
             Object obj = e.nextElement();
             if (obj instanceof JetRptGroupPanel) {
                 instNames.addElement(obj);
                 e = ((JetRptGroupPanel) obj).getChildren().elements();
             }

         }
         
         return instNames;
     }


    /**
     * Get JetRptTableGroup object's groupBy value by instName.
     * @param table Table that holds the group.
     * @param instName the name of JetRptTableGroup.
     * @return String the groupBy value of JetRptTableGroup.
     */
    public String getGroupByName(JetRptNewTable table, String instName) {
        JetObject obj = table.nameToObject(instName);
        if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
            int type = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(table);
            boolean isBL = false;
            if (type == 2) {
              isBL = true;
            }        
            String groupBy = null;
            JetRptGroupPanel jetTableGroup=(JetRptGroupPanel)obj;
            if (isBL) {
                groupBy =jetTableGroup.blColumnName.get();
            } else {
                groupBy = jetTableGroup.groupBy.get();
            }
            return groupBy;
        }
        JRLog.trace(6, "get groupBy's value.");
        JRLog.trace(6, 3215010, new String[] {instName});
        return null;        
    }

    /**
     * Get the info of JetRptTableGroup. 
     * @param tableGroup JetRptTableGroup.
     * @return GroupInfo.
     */      
    public GroupInfo getGroupInfo(JetRptTableGroup tableGroup) {
        return getValue(tableGroup, null);
    }
    
    public TableInfo getTableInfo(JetRptNewTable table) {        
        DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
        //Get Table Children information.
        Vector childInfos = new Vector();
        
        //Get Expression Filter information.
        IExpression expressionFilter = null;
        try {
            expressionFilter = dataContainerLogic.getIExpression(dataContainerLogic.getDataContainer(table, true));
        } catch (ConditionException ex) {
            JRLog.error(3, ex);
        }
        TableInfo tableInfo = new TableInfo((JetRptDataSet) getUsedDataSet(table), expressionFilter, childInfos, table.horizontal.get());
        tableInfo.setInheritDataSet(table.dataInherit.get());
        tableInfo.setWidth(table.width.getUnit());
        tableInfo.setHeight(table.height.getUnit());
        tableInfo.setAdvOption(getTableGrid(table));
        tableInfo.setSortInfos(getTableGroup(table));
        Vector children = table.getChildren();
        for(int i = 0; i < children.size(); i++) {
            JetRptObject child = (JetRptObject)children.elementAt(i);
            if(child instanceof JetRptTableHeader) {
                tableInfo.addHeaderInfo(getTableCell((JetRptTableRowObject)child));                              
            } else if(child instanceof JetRptTableFooter) {
                tableInfo.addFooterInfo(getTableColumnNum((JetRptTableRowObject)child));                               
            } else if(child instanceof JetRptTableGroup) {                              
                tableInfo.addChild(getValue((JetRptTableGroup)child,tableInfo));
            } else if(child instanceof JetRptTableDetail) {
                tableInfo.addChild(getTableFooter((JetRptTableRowObject)child));
            }
        }
        tableInfo.setStyle(table.styleFile.get());
        tableInfo.setStyleInherit(table.styleInherit.get());
        return tableInfo;
    }

    /**
     * Get header information of the table row.
     */
    private HeaderInfo getTableCell(JetRptTableRowObject tableRow) {
        Vector infos=new Vector();

        HeaderInfo headerInfo = new HeaderInfo(infos,
                                               tableRow.width.getUnit(),
                                               tableRow.height.getUnit());
        getTableRowObj(infos,tableRow);
        headerInfo.setDisplayInfos(infos);
        getTableCells(headerInfo, tableRow);
        headerInfo.setVerticalToDetail(tableRow.isInline());
        return headerInfo;
    }
    
    
    private void getTableCells(HeaderInfo tableHeader, JetRptTableRowObject row) {
        // the return properties
        Hashtable tableCellProperty=row.getProperties();
        Enumeration keys = tableCellProperty.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = ((JetProperty) tableCellProperty.get(key)).toUnitString();
            if (value != null) {
                tableHeader.setProperty(key, value);  // the key is property name, value is the property value.
            }
        }
    }

    private void getTableColGroup(FooterInfo tableFooter, JetRptTableRowObject row) {
        // the return properties
        Hashtable tableColGroupProperty=row.getProperties();
        Enumeration keys = tableColGroupProperty.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = ((JetProperty) tableColGroupProperty.get(key)).toUnitString();
            if (value != null) {
                tableFooter.setProperty(key, value);
            }
        }
    }

    private void getTableColumn(DetailInfo tableDetail, JetRptTableRowObject row) {
        // the return properties
        Hashtable tableColumnProperty=row.getProperties();
        Enumeration keys = tableColumnProperty.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = ((JetProperty) tableColumnProperty.get(key)).toUnitString();
            if (value != null) {
                tableDetail.setProperty(key, value);
            }
        }
    }

    /**
     * Get footer information of the table row.
     */
    private FooterInfo getTableColumnNum(JetRptTableRowObject tableRow) {
        Vector infos=new Vector();

        FooterInfo footerInfo = new FooterInfo(infos, tableRow.width.getUnit(), tableRow.height.getUnit());
        getTableRowObj(infos, tableRow);
        footerInfo.setDisplayInfos(infos);
        getTableColGroup(footerInfo, tableRow);

        return footerInfo;
    }


    /**
     * Get detail information of the table row.
     */
    private DetailInfo getTableFooter(JetRptTableRowObject tableRow) {

       Vector infos=new Vector();
         DetailInfo detailInfo = new DetailInfo(infos,
                                                tableRow.width.getUnit(),
                                                tableRow.height.getUnit(),
                                                false,
                                                false,
                                                false);
         getTableRowObj(infos,tableRow);
         detailInfo.setDisplayInfos(infos);
         getTableColumn(detailInfo, tableRow);
         return detailInfo;

     }


    /**
     * Get Table selection information.
     * @param table the Table object
     * @return AdvanceOption: the table option info with its selection settings.
     */
    private AdvanceOption getTableGrid(JetRptNewTable table) {

        AdvanceOption advanceOption = new AdvanceOption();
        //get selection.
        advanceOption.setSelectType(table.selectType.getCurKey());
        advanceOption.setSelectStartPosition(table.selectStartPosition.get());
        String nameN = (String) table.selectN.getChangeByObject();
        if (nameN != null) {
            advanceOption.setParameterNameForSelectN(nameN);
        } else {
            advanceOption.setSelectN(table.selectN.get());
        }
        return advanceOption;

    }

    /**
     * Get Table sortby information.
     * @param table the Table object
     * @return Vector: a set of sort info.
     */
    private Vector getTableGroup(JetRptNewTable table) {

        Vector groupBys = table.sortBy.get();
        Vector orders = table.sortOrder.get();
        Vector sortInfos = new Vector();

        //Set sort information.
        for (int i = 0; i < groupBys.size(); i++) {
            sortInfos.add(new SortInfo( (String) groupBys.get(i),
                               GroupConstant.getOrderForString( (String) orders.get(i))));
        }
        return sortInfos;

    }

    /**
     * Get Table group's sortby information.
     * @param tableGroup the table group
     * @return Vector: a set of sort info.
     */
    private Vector getTableHeader(JetRptTableGroup tableGroup) {

        Vector groupBys = tableGroup.sortBy.get();
        Vector orders = tableGroup.sortOrder.get();
        Vector sortInfos = new Vector();

        //Set sort information.
        for (int i = 0; i < groupBys.size(); i++) {
            sortInfos.add(new SortInfo( (String) groupBys.get(i),
                               GroupConstant.getOrderForString( (String) orders.get(i))));
        }
        return sortInfos;

    }




    /**
     * Get table group's advance option.
     * @param tableGroup the table group.
     * @return AdvanceOption: others and selection settings of the group.
     */
    private AdvanceOption getTableLogic(JetRptTableGroup tableGroup) {

        AdvanceOption advanceOption = new AdvanceOption();
        //get others
        if (tableGroup.keepOthers.get()) {
            advanceOption.setKeepOthers(true);
        } else {
            advanceOption.setKeepOthers(false);
        }
        advanceOption.setOtherName(tableGroup.othersName.get());

        //get selection.
        advanceOption.setSelectType(tableGroup.selectType.getCurKey());
        advanceOption.setSelectStartPosition(tableGroup.selectStartPosition.get());
        String nameN = (String) tableGroup.selectN.getChangeByObject();

        if (nameN != null) {
            advanceOption.setParameterNameForSelectN(nameN);
        } else {
            advanceOption.setSelectN(tableGroup.selectN.get());
        }
        return advanceOption;

    }

        
    /**
     * Get the specified group option of the table group.
     * @param tableGroup the table group
     * @param tableInfo table info whose keep-others flag is updated, may be null
     * @return SpecifieldOption: others setting and specified group descriptions.
     */
    private SpecifieldOption getTableRow(JetRptTableGroup tableGroup,
                                         TableInfo tableInfo) {

        String othersName = tableGroup.othersName.get();
        SpecifieldOption specifieldOption = new SpecifieldOption(othersName);
        //get others
        if (tableGroup.keepOthers.get()) {
            specifieldOption.setKeepOthers(true);
            if (tableInfo != null) {
                tableInfo.getAdvOption().setKeepOthers(true);
            }
        } else {
            specifieldOption.setKeepOthers(false);
            if (tableInfo != null) {
                tableInfo.getAdvOption().setKeepOthers(false);
            }
        }

        //get specifieldDesc info.
        Vector specifieldDescs = new Vector();
        Vector names = tableGroup.specNames.get();
        Vector operType = tableGroup.specOperators.get();
        Vector paraNum = tableGroup.specOpNum.get();
        Vector operand = tableGroup.specOprands.get();
        int operandIndex = 0;
        int num = 0;
        String name;
        String operator;

        //Set specifieldDescs information.
       for (int i = 0; i < names.size(); i++) {
            name = (String) names.elementAt(i);
            operator = (String) operType.elementAt(i);
            num = Integer.parseInt( (String) paraNum.get(i));
            Vector temp = new Vector();
            // operands of all descriptions are stored one after another
            for (int j = 0; j < num; j++) {
                temp.add(operand.get(operandIndex));
                operandIndex++;
            }
            specifieldDescs.add(new SpecifieldDesc(name, RangGroupBreaker.getOperatorByName(operator), temp));
        }
         //Set specifield option
        specifieldOption.setSpecifieldDescs(specifieldDescs);
        return specifieldOption;

    }

    private void getTableRowObj(Vector infos,JetRptTableRowObject tableRow) {
         DataSet dataSet = ReportTools.getDataSet(tableRow);
         Vector v=booleanValue( tableRow);
         
          //Get all information about this Object. Such as Text or TextField .
          for (int i = 0; i < v.size(); i++) {
              //Get the children of the current table cell
                Vector ff = ((JetRptTableCell)v.elementAt(i)).getChildren();
                for (int j = 0; j < ff.size(); j++) {
                    Object obj = ff.get(j);
                    if (obj instanceof JetRptParagraph) {
                        Vector child = addChild((JetRptParagraph)obj);
                        for (int n = 0; n < child.size(); n++) {
                            getTabular(infos, dataSet, (JetRptObject)child.get(n));
                        }
                    } else if (obj instanceof JetRptObject) {
                        getTabular(infos, dataSet, (JetRptObject)obj);
                    }
                }
        }

    }

    private void getTabular(Vector infos,DataSet dataSet,JetRptObject obj) {
            if (obj instanceof JetRptField) {
                if (((JetRptField)obj).getObjectType()!=4096){
                    // Create one display field information for this JetRptField
                    DisplayFieldInfo fieldInfo = getTitle(dataSet,(JetRptField)obj);
                    if (fieldInfo != null) {
                        infos.add(fieldInfo);
                    }
                }
            }
    }

    private DisplayFieldInfo getTitle(DataSet dataSet,JetRptObject field) {
         
        DisplayFieldInfo fieldInfo = null;
        if (field instanceof JetRptTextField) {
            fieldInfo = new DisplayFieldInfo(null, null, ((JetRptTextField) field).text.get(), null);
            fieldInfo.setFieldType(9);
        } else if (field instanceof JetRptDBField) {
            fieldInfo = new DisplayFieldInfo(((JetRptDBField) field).blColumnName.get(),
                                             ((JetRptDBField) field).columnName.getDispName(),
                                             ((JetRptDBField) field).getDisplayName(),
                                             null);
            fieldInfo.setFieldType(10);
            getTopBorder(fieldInfo, (JetRptDBField) field,dataSet);
            if (dataSet != null) {
                int sqlType = ObjectLogicFactory.getDataSetLogic().
                    getDataSqlType(dataSet.getCurrentUniverse(),
                                   dataSet.getDataSourceName(),
                                   dataSet.getQueryName(),
                                   false,
                                   ((JetRptDBField) field).columnName.get());
                if (fieldInfo.isSummary()) {
                    sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(fieldInfo.getAggFunc(), sqlType);
                }
                fieldInfo.setSqlType(sqlType);
            }
        } 
      else if (field instanceof JetRptParameterField) {
            fieldInfo = new DisplayFieldInfo(null,
                                             ( (JetRptParameterField) field).param.getDispName(),
                                             ( (JetRptParameterField) field).getDisplayName(), null);
            fieldInfo.setFieldType(45);
        } else if (field instanceof JetRptSystemField) {
            fieldInfo = new DisplayFieldInfo(null, null, null, null);
            fieldInfo.setFieldType(37);
            fieldInfo.setSystemFieldType( ( (JetRptSystemField) field).getFieldType());
        }
        if (fieldInfo != null) {
            getUnit(fieldInfo,field);
            fieldInfo.setInstName(field.getInstName());
            int renderType = 0;

            RptRenderer renderer  = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field);
            if (renderer != null){
               renderType =  renderer.getRenderType();
            }
            fieldInfo.setRenderType(renderType);
            fieldInfo.setActionStatus(0);
        }

        return fieldInfo;

    }
    
         
    private int getTitleAttachingPlace(DataSet dataSet, JetRptField field) {
        int sqlField = -26803;
        Object dbField = null;
        if (field instanceof JetRptDBField) {
            sqlField = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(),
                dataSet.getQueryName(), false,
                ( (JetRptDBField) field).columnName.get());
            dbField = dataSet.getResourceByName( ( (JetRptDBField) field).columnName.get());

        } else if (field instanceof JetRptParameterField) {
            sqlField = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(),
                dataSet.getQueryName(), false,
                ( (JetRptParameterField) field).param.get());
            dbField = dataSet.getResourceByName( ( (JetRptParameterField) field).param.get());
        }
        if (dbField instanceof JetUSummary) {
            JetUSummary summary = ( (JetUSummary) dbField);
            sqlField = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(summary.getFunction(), sqlField);
        }
        return sqlField;
    }
    

    private void getTopBorder(DisplayFieldInfo dispInfo, JetRptDBField field, DataSet dataSet) {
        if (dataSet == null) {
            return;
        }
        Object objField = dataSet.getResourceByName(field.columnName.get());
        if (objField instanceof JetUSummary) {
            JetUSummary summary = (JetUSummary) objField;
            dispInfo.setSummaryInfo(true, summary.getFunction(), summary.getGroupByFld());
            dispInfo.setSumOnFieldName(summary.getFieldName());
        }
        if (objField instanceof JetUFormula) {
            dispInfo.setFormula(true);
        }
    }
    /**
     * Copy the report object's properties into the field info.
     *
     * @param field The field info to fill
     * @param obj The report object whose properties are read
     */
    private void getUnit(DisplayFieldInfo field, JetRptObject obj) {
        // Get the return  property
        Hashtable reportObjProperty=obj.getProperties();
        Enumeration keys = reportObjProperty.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            JetProperty value = (JetProperty) reportObjProperty.get(key);
            String realValue = value.toUnitString();
            
            if (value.isChangeByOther()){
                field.setMark(key, true);
                realValue = value.getChangeByObjectName();
            }
            if (key != null && realValue != null) {
                field.setProperty(key, realValue); 
            }
        }
    }


    private FilterInfo getUsedDataSet(JetRptGroupFilter expressionFilter) {
        return new FilterInfo(expressionFilter.not.get(),
                              expressionFilter.func.get(),
                              expressionFilter.dbField.get(),
                              expressionFilter.exp1.get(),
                              expressionFilter.oper.get(),
                              expressionFilter.exp2.get(),
                              expressionFilter.more.get());
    }


	private GroupInfo getValue(JetRptTableGroup group, TableInfo tableInfo) {
		int groupOrder = -1;
		if (group.groupType.get() != 2)
			groupOrder = GroupConstant
					.getOrderForString(group.groupOrder.get());
		String dispName = "";
		String blName = "";
		if (ObjectLogicFactory.getDataSetLogic().isFromBl(group)) {
			if (group.blColumnName.isChangeByOther()) {
				blName = group.blColumnName.getChangeByObjectName();
			} else {
				blName = group.blColumnName.get();
			}
		} else {
			if (group.groupBy.isChangeByOther()) {
				dispName = group.groupBy.getChangeByObjectName();
			} else {
				dispName = ((JetColumnName) group.groupBy).getDispName();
			}
		}
		GroupInfo groupinfo = new GroupInfo(blName, dispName, groupOrder,
				group.getSpecialFunction());
		groupinfo.setGroupType(group.groupType.get());
		getViewLogic(groupinfo, group, tableInfo);

		DisplayFieldInfo gfInfo = null;
		if (groupinfo.getHeaderInfos().size() > 0) {
			for (int i=0;i<groupinfo.getHeaderInfos().size();i++){
				HeaderInfo hinfo = (HeaderInfo)groupinfo.getHeaderInfos().get(i);
				Vector dis = hinfo.getDisplayInfos();
				for (int j = 0; dis != null && j < dis.size(); j++) {
					DisplayFieldInfo di = (DisplayFieldInfo) dis.get(j);
					if (di.getFieldType() == 37 && di.getSystemFieldType() == 9) {
						gfInfo = di;
						hinfo.removeDisplayInfo(di);
						break ;
					}
				}
			}
		}
		if(gfInfo == null){
			if (groupinfo.getFooterInfos().size() > 0) {
				for (int i=0;i<groupinfo.getFooterInfos().size();i++){
					FooterInfo hinfo = (FooterInfo)groupinfo.getFooterInfos().get(i);
					Vector dis = hinfo.getDisplayInfos();
					for (int j = 0; dis != null && j < dis.size(); j++) {
						DisplayFieldInfo di = (DisplayFieldInfo) dis.get(j);
						if (di.getFieldType() == 37 && di.getSystemFieldType() == 9) {
							gfInfo = di;
							hinfo.removeDisplayInfo(di);
							break ;
						}
					}
				}
			}
		}
		

		if (gfInfo != null) {
			// keep the group field name while its field info is replaced
			groupinfo.getGroupFieldInfo();
			String name = groupinfo.getGroupFieldName();
			groupinfo.setGroupFieldInfo(gfInfo);
			groupinfo.setGroupFieldName(name);
		}
		groupinfo.setInstName(group.getInstName());

		return groupinfo;

	}

	@SuppressWarnings("unchecked")
	private void getViewLogic(GroupInfo groupinfo, JetRptTableGroup group,
			TableInfo tableInfo) {
		Vector vec = group.getChildren();
		Vector headerInfos = new Vector();
		Vector footerInfos = new Vector();
		Vector filterinfs = new Vector();
		for (int i = 0; i < vec.size(); i++) {
			JetRptObject obj = (JetRptObject) vec.elementAt(i);
			if (obj instanceof JetRptTableGroupHeader) {

				headerInfos.add(getTableCell((JetRptTableGroupHeader) obj));

			} else if (obj instanceof JetRptTableGroupFooter) {

				footerInfos.add(getTableColumnNum((JetRptTableGroupFooter) obj));

			} else if (obj instanceof JetRptTableGroup) {

				groupinfo.addChild(getValue((JetRptTableGroup) obj, tableInfo));

			} else if (obj instanceof JetRptTableDetail) {
				groupinfo.addChild(getTableFooter((JetRptTableDetail) obj));
			} else if (obj instanceof JetRptGroupFilter) {
				filterinfs.add(getUsedDataSet((JetRptGroupFilter) obj));
			}
		}
		groupinfo.setHeaderInfos(headerInfos);
		groupinfo.setFooterInfos(footerInfos);
		if (group.groupType.get() == 2) {
			groupinfo.setSpecOption(getTableRow(group, tableInfo));
			groupinfo.setAdvOption(null);
		} else {
			groupinfo.setAdvOption(getTableLogic(group));
			groupinfo.setSpecOption(null);
		}
		groupinfo.setGroupFilterInfos(filterinfs);
		groupinfo.setSortInfos(getTableHeader(group));
	}

	public void count(TableInfo tableInfo, boolean isTableChange) {
		if (isTableChange) {
			getWidth(tableInfo);
		} else {
			count(tableInfo);
		}
	}

	private void getWidth(TableInfo obj) {

		Vector vec = new Vector();
		if (obj.getHeaderInfo() != null)
			vec.add(obj.getHeaderInfo());
		if (obj.getFooterInfo() != null)
			vec.add(obj.getFooterInfo());
		isChagneByFmtt(vec, obj.getChildren());
		vec.size();
		int size;

		size = vec.size();

		for (int i = 0; i < size; i++) {

			Object info = vec.get(i);

			if (info instanceof DetailInfo) {


			} else if (info instanceof HeaderInfo) {

				DisplayFieldInfo gfInfo = null;
				if (((HeaderInfo) info).getParent() instanceof GroupInfo) {
					gfInfo = ((GroupInfo) ((HeaderInfo) info).getParent())
							.getGroupFieldInfo();
				}
				int h = getX(obj, ((HeaderInfo) info).getDisplayInfos(), gfInfo);
				if (!obj.isHorizontal() && h > 0) {
					if (h > ((HeaderInfo) info).getHeight()) {
						((HeaderInfo) info).setHeight(h);
					}
				}
			} else if (info instanceof FooterInfo) {

				int h = getX(obj, ((FooterInfo) info).getDisplayInfos(), null);
				if (!obj.isHorizontal() && h > 0) {
					if (h > ((FooterInfo) info).getHeight()) {
						((FooterInfo) info).setHeight(h);
					}
				}
			}
		}

	}

	private int getX(TableInfo obj, Vector vec, DisplayFieldInfo gfInfo) {
		int h = 0;
		if (gfInfo != null) {
			h = gfInfo.getHeight();
		}

		Vector vecVerticalFieldInfos = new Vector(0);
		for (int i = 0; i < vec.size(); i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);

			if (((dinfo.getFieldType() == 10) || (dinfo
					.getFieldType() == 45))
					&& dinfo.getActionStatus() == 1) {
				vecVerticalFieldInfos.add(dinfo);
			} else if (dinfo.getY() + dinfo.getHeight() > h) {
				h = dinfo.getY() + dinfo.getHeight();
			}

		}

		for (int j = 0; j < vecVerticalFieldInfos.size(); j++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vecVerticalFieldInfos
					.get(j);
			dinfo.setY(h);
			h += dinfo.getHeight();
		}

		return h;
	}

	public void count(TableInfo obj) {

		Vector vec = new Vector();
		if (obj.getHeaderInfo() != null)
			vec.add(obj.getHeaderInfo());
		if (obj.getFooterInfo() != null)
			vec.add(obj.getFooterInfo());
		isChagneByFmtt(vec, obj.getChildren());
		vec.size();
		Hashtable yIndex = new Hashtable();
		Vector dispinfo = new Vector();
		Vector indentInfos = new Vector(0); // 纵向使用到的缩进Field的信息
		int size = vec.size();
		for (int i = 0; i < size; i++) {
			Object info = vec.get(i);
			if (info instanceof DetailInfo) {
				indentInfos = this.getXIndex(obj, (DetailInfo) info);
				dispinfo = this.hide((DetailInfo) info);
			}

		}

		for (int i = 0; i < size; i++) {

			Object info = vec.get(i);

			if (info instanceof DetailInfo) {


			} else if (info instanceof HeaderInfo) {

				if (obj.isAlignSummaryVertically()) {
					getYIndex(obj, (HeaderInfo) info, yIndex);
				} else {
					getY(obj, (HeaderInfo) info, yIndex, dispinfo, indentInfos);
				}

			} else if (info instanceof FooterInfo) {

				if (obj.isAlignSummaryVertically()) {
					gotoDetail(obj, (FooterInfo) info, yIndex);
				} else {
					groupType(obj, (FooterInfo) info, yIndex, dispinfo,
							indentInfos);
				}
			}
		}

		isChangeByOther(obj, obj.getChildren(), dispinfo.size(), 0, 0);
	}

	private Vector getXIndex(TableInfo obj, DetailInfo info) {

		Vector indentInfos = new Vector(0); // 纵向使用到的缩进Field的信息
		Vector vec = info.getDisplayInfos();
		intValue(vec);
		if (vec == null || vec.size() == 0)
			return indentInfos;

		int x = 0, y = 0;

		for (int i = 0; i < vec.size(); i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);
			if (obj.isHorizontal()) {
				isIndentGroupName(dinfo, y, x, dinfo.getWidth(),
						dinfo.getHeight());
				x += dinfo.getHeight();
			} else {
				isIndentGroupName(dinfo, y, x, dinfo.getWidth(),
						dinfo.getHeight());
				y += dinfo.getWidth();
			}
			if (dinfo.getTitleAttachingPlace() == info
					|| dinfo.getTitleAttachingPlace() == null)
				continue;

			DisplayFieldInfo dfi = null;

			if (dinfo.getTitle() != null) {
				dfi = dinfo.getTitle();
			} else {
				dfi = new DisplayFieldInfo(null, null, dinfo.getDisplayName(), null, dinfo.getWidth(),
						dinfo.getHeight(), dinfo.getX(), dinfo.getY());
				dfi.setFieldType(9);
				dfi.setProperties(isAlignSummaryVertically(dinfo));
			}
			if (dinfo.getTitleAttachingPlace() instanceof HeaderInfo) {
				((HeaderInfo) dinfo.getTitleAttachingPlace()).addDisplayInfo(i, dfi);
			} else if (dinfo.getTitleAttachingPlace() instanceof FooterInfo) {
				((FooterInfo) dinfo.getTitleAttachingPlace()).addDisplayInfo(i, dfi);
			}
			indentInfos.add(dfi);
		}

		return indentInfos;

	}

	private void getY(TableInfo obj, HeaderInfo info, Hashtable index,
			Vector dispinfo, Vector indentInfos) {

		Vector vec = info.getDisplayInfos();
		if (vec == null || vec.size() == 0)
			return;
		insertColumn(vec);
		intValue(vec);
		if (obj.isHorizontal()) {
			hasMoreElements(obj, info, vec, indentInfos);

		} else {
			height(obj, info, vec, dispinfo, indentInfos);

		}
	}

	private void getYIndex(TableInfo obj, HeaderInfo info, Hashtable index) {
		groupBy(obj, info, index);
	}

	private void gotoDetail(TableInfo obj, FooterInfo info, Hashtable index) {
		groupBy(obj, info, index);
	}

	private void groupBy(TableInfo obj, Object info, Hashtable index) {

		HeaderInfo hi = null;
		FooterInfo fi = null;

		Vector vec = new Vector(0);
		boolean isHead;

		if (info instanceof HeaderInfo) {
			hi = (HeaderInfo) info;
			vec = hi.getDisplayInfos();
			isHead = true;
		} else if (info instanceof FooterInfo) {
			fi = (FooterInfo) info;
			vec = fi.getDisplayInfos();
			isHead = false;
		} else
			return;

		Vector groupByFields = groupOrder(vec);
		int x = 0, y = 0;

		if (isHead) {
			vec = hi.getDisplayInfos();
		} else {
			vec = fi.getDisplayInfos();
		}

		for (int i = 0; i < vec.size(); i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);

			if (groupByFields.contains(dinfo)) {
				int newX, newY;
				newX = 0;
				newY = y;
				int width = dinfo.getWidth();
				int height = dinfo.getHeight();
				DisplayFieldInfo dfi = new DisplayFieldInfo(null, null, dinfo.getDisplayName(),
						null, width, height, newX, newY);

				dfi.setFieldType(9);
				dfi.setProperties(isAlignSummaryVertically(dinfo));
				if (isHead)
					hi.addDisplayInfo(dfi);
				else
					fi.addDisplayInfo(dfi);
				dinfo.setTitle(dfi);
				x = newX + width;
				newX = x;
				newY = y;
				dinfo.setX(newX);
				dinfo.setY(newY);
				y += height;
				x = newX + width;

			}

		}

		if (obj.isHorizontal()) {
			if (x != 0)
				if (isHead)
					hi.setHeight(x);
				else
					fi.setHeight(x);
		} else {
			if (y != 0)
				if (isHead)
					hi.setHeight(y);
				else
					fi.setHeight(y);
		}

		if (isHead) {
			vec = hi.getDisplayInfos();
			intValue(vec);
		} else {
			vec = fi.getDisplayInfos();
			intValue(vec);
		}
	}

	private Vector groupOrder(Vector vec) {
		Vector groupByVec = new Vector(0);
		for (int i = 0; i < vec.size(); i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);
			if (dinfo.isSummary()) {

				if (dinfo.getTitle() != null) {
					Object parent = dinfo.getParent();
					if (parent instanceof HeaderInfo)
						((HeaderInfo) parent).removeDisplayInfo(dinfo
								.getTitle());
					else if (parent instanceof FooterInfo)
						((FooterInfo) parent).removeDisplayInfo(dinfo
								.getTitle());
					else if (parent instanceof DetailInfo)
						((DetailInfo) parent).removeDisplayInfo(dinfo.getTitle());
				}

				groupByVec.add(dinfo);
			}
		}
		return groupByVec;
	}

	private void groupType(TableInfo obj, FooterInfo info, Hashtable index,
			Vector dispinfo, Vector indentInfos) {
		Vector vec = info.getDisplayInfos();
		if (vec == null || vec.size() == 0)
			return;
		insertColumn(vec);
		intValue(vec);
		if (obj.isHorizontal()) {
			hasMoreElements(obj, info, vec, indentInfos);

		} else {
			height(obj, info, vec, dispinfo, indentInfos);
		}
	}

	@SuppressWarnings("unchecked")
	private void hasMoreElements(TableInfo obj, Object info, Vector vec,
			Vector indentInfos) {

		HeaderInfo hi = null;
		FooterInfo fi = null;

		if (info instanceof HeaderInfo)
			hi = (HeaderInfo) info;
		else if (info instanceof FooterInfo)
			fi = (FooterInfo) info;
		else
			return;

		int x = 0, y = 0;

		Object[] objs = insertGridColumn(obj, vec);
		Hashtable layout = (Hashtable) objs[0];
		Hashtable layout1 = (Hashtable) objs[1];
		Vector splitFieldInfos = (Vector) objs[2];

		int height = 0;
		Vector vec_Y = new Vector(0);

		Enumeration e = layout.keys();
		while (splitFieldInfos.size() != 0 || e.hasMoreElements()) {
			DisplayFieldInfo dinfo;

			vec_Y.clear();
			if (splitFieldInfos.size() != 0) {
				vec_Y.add((DisplayFieldInfo)splitFieldInfos.get(0));
				splitFieldInfos.remove(0);
			}else{
				String key = (String) e.nextElement();
				Object o = layout1.get(key);
				if (o != null)
					vec_Y.add(o);
				vec_Y.addAll((Vector) layout.get(key));
			}

			y = height;
			for (int p = 0; p < vec_Y.size(); p++) {
				dinfo = (DisplayFieldInfo) vec_Y.get(p);
				dinfo.setY(dinfo.getY() + y);
			}

			int[] yValue;

			if (fi != null) {
				yValue = indexOf(fi, vec_Y, false);
			} else if (hi != null) {
				yValue = indexOf(hi, vec_Y, false);
			} else
				return;

			x = 0;
			y = 0;
			for (int j = 0; j < vec_Y.size(); j++) {
				dinfo = (DisplayFieldInfo) vec_Y.get(j);
				int width = dinfo.getWidth();
				dinfo.setX(x);

				x += width;
			}

			height += yValue[1];
		}
	}

	@SuppressWarnings("unchecked")
	private void height(TableInfo obj, Object info, Vector vec,
			Vector dispinfo, Vector indentInfos) {

		HeaderInfo hi = null;
		FooterInfo fi = null;
		DisplayFieldInfo gfInfo = null;

		if (info instanceof HeaderInfo) {
			hi = (HeaderInfo) info;
			if (hi.getParent() instanceof GroupInfo)
				gfInfo = ((GroupInfo) hi.getParent()).getGroupFieldInfo();
		} else if (info instanceof FooterInfo) {
			fi = (FooterInfo) info;
			if (fi.getParent() instanceof GroupInfo)
				gfInfo = ((GroupInfo) fi.getParent()).getGroupFieldInfo();
		} else
			return;

		int y = 0;

		Object[] objs = insertGridColumn(obj, vec);
		Hashtable layout = (Hashtable) objs[0];
		Hashtable layout1 = (Hashtable) objs[1];
		Vector splitFieldInfos = (Vector) objs[2];

		Hashtable dx = insertRow(vec, layout, dispinfo);
		Object[] o = insertGridColumn(obj, vec);
		Hashtable dxx = (Hashtable) o[0];

		int height = 0;
		Enumeration e = dxx.keys();
		Vector vec_Y = new Vector(0);

		// 存放所有title的vector
		Vector vecTitle = new Vector(0);
		Vector doneSpecials = new Vector(0);

		// titles and indent infos are laid out first, special layout fields after the split fields
		for (int i = splitFieldInfos.size() - 1; i >= 0; i--) {
			DisplayFieldInfo dfi = (DisplayFieldInfo) splitFieldInfos.get(i);

			if (indentInfos.contains(dfi) || dfi.isTitle()) {
				vecTitle.add(0, dfi);
				splitFieldInfos.remove(dfi);

			}
			else if(dfi.isSpecialLayout()){
				doneSpecials.add(0,dfi);
				splitFieldInfos.remove(dfi);
			}

		}

		Vector doneTitles = new Vector(0);
		DisplayFieldInfo titleDinfo;
		while (doneSpecials.size() != 0 || vecTitle.size() != 0
				|| splitFieldInfos.size() != 0 || e.hasMoreElements()) {
			DisplayFieldInfo dinfo;
			titleDinfo = null;
			vec_Y.clear();

			if (vecTitle.size() != 0) {
				vec_Y.addAll(vecTitle);
				vecTitle.clear();
			} else if (splitFieldInfos.size() != 0) {
				vec_Y.add((DisplayFieldInfo)splitFieldInfos.get(0));
				splitFieldInfos.remove(0);
			}
			// 放入上次遗漏的specialLayout Field
			else if(doneSpecials.size() !=0 ){
				vec_Y.addAll(doneSpecials);
				doneSpecials.clear();
			}else {
				String key = (String) e.nextElement();
				Object o1 = layout1.get(key);
				if (o1 != null && !doneTitles.contains(o1)) {
					vec_Y.add(o1);
					doneTitles.add(o1);
				} else if (doneTitles.contains(o1)) {
					titleDinfo = (DisplayFieldInfo) o1;
				}

				vec_Y.addAll((Vector) dxx.get(key));
			}

			y = height;
			for (int p = 0; p < vec_Y.size(); p++) {
				dinfo = (DisplayFieldInfo) vec_Y.get(p);
				dinfo.setY(dinfo.getY() + y);
			}

			int[] yValue;

			if (fi != null) {
				yValue = indexOf(fi, vec_Y, false);
			} else if (hi != null) {
				yValue = indexOf(hi, vec_Y, false);
			} else
				return;

			int newY = y + yValue[1];
			height = newY;
			int newX = 0;
			int tt_count = 0;
			if (titleDinfo != null) {
				newX = titleDinfo.getX() + titleDinfo.getWidth();
				tt_count = 1;
			}
			for (int j = 0; j < vec_Y.size(); j++) {
				dinfo = (DisplayFieldInfo) vec_Y.get(j);
				if (dx.containsKey(dinfo)) {
					if (newX < dinfo.getX()) {
						newX = dinfo.getX();
					}
				}
				int width = dinfo.getWidth();

				dinfo.setX(newX);
				newX += width;

				if (titleDinfo != null)
					dinfo.setRefClmIndex(tt_count++);
			}

		}
	}

	private Vector hide(DetailInfo info) {
		Vector vec = new Vector(0);
		if (info == null)
			return vec;
		Vector temp = info.getDisplayInfos();

		for (int i = 0; i < temp.size(); i++)
			vec.add((DisplayFieldInfo) temp.get(i));

		return vec;

	}

	private int horizontal(Vector vec, DisplayFieldInfo info) {
		if (info.getFieldType() != 10)
			return -1;
		String cName = info.getFieldName();
		if (cName == null || cName.trim().length() == 0) {
			for (int i = 0; i < vec.size(); i++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) vec.get(i);
				if (dfi.getBLName().equals(info.getBLName()))
					return vec.indexOf(dfi);
			}
		} else {
			for (int i = 0; i < vec.size(); i++) {
				DisplayFieldInfo dfi = (DisplayFieldInfo) vec.get(i);
				if (dfi.getSumOnFieldName().equals(cName))
					return vec.indexOf(dfi);
			}
		}
		return -1;
	}

	private int[] indexOf(Object obj, Vector vec, boolean isHead) {
		int x = 0, y = 0;

		int verticalHeightMax = 0;
		int verticalWidthMax = 0;
		int size = vec.size();

		for (int i = 0; i < size; i++) {
			DisplayFieldInfo dinfo = (DisplayFieldInfo) vec.get(i);

			if (isHead) {

				verticalHeightMax = dinfo.getWidth() > verticalHeightMax ? dinfo
						.getWidth()
						: verticalHeightMax;
				y += dinfo.getHeight();
				if (dinfo.getTitleAttachingPlace() == obj)
					y += dinfo.getHeight();
			} else {
				x += dinfo.getWidth();
				verticalWidthMax = dinfo.getHeight() > verticalWidthMax ? dinfo
						.getHeight()
						: verticalWidthMax;
				if (dinfo.getTitleAttachingPlace() == obj)
					x += dinfo.getWidth();
			}

		}

		if (isHead) {
			x += verticalHeightMax;
		} else {
			y += verticalWidthMax;
		}

		int[] xy = new int[2];
		xy[0] = x;
		xy[1] = y;
		return xy;
	}


	private void insertColumn(Vector columnVec) {
		DisplayFieldInfo temp = null;
		for (int i = 0; i < columnVec.size(); i++) {
			temp = (DisplayFieldInfo) columnVec.get(i);
			if (temp.getFieldType() != 9
					&& temp.isSummary() && (temp.getTitle() == null)) {
				DisplayFieldInfo newTitleField = null;
				if ((temp.getDisplayName() != null)
						&& (temp.getDisplayName().trim().length() != 0)) {

					newTitleField = new DisplayFieldInfo(null, null, temp
							.getDisplayName(), null);

					newTitleField.setFieldType(9);
				}
				if (newTitleField != null) {
					insertReplaceElement(temp.getParent(), newTitleField);
					temp.setTitle(newTitleField);
				}
			}
		}
	}

	private Object[] insertGridColumn(TableInfo dataContainer,
			Vector displayFieldVec) {
		if (displayFieldVec == null)
			return null;

		Object[] returnInfo = new Object[3];

		Hashtable commonRowInfo = new Hashtable(0);

		Hashtable cellTitleInfo = new Hashtable(0);

		Vector titleVec = new Vector(0);

		DisplayFieldInfo temp = null;

		for (int i = 0; i < displayFieldVec.size(); i++) {
			temp = (DisplayFieldInfo) displayFieldVec.get(i);
			if (temp.getFieldType() != 9
					&& temp.isSummary()) {
				if ((temp.getBLName() == null)
						|| (temp.getBLName().trim().length() == 0)) {
					insertGridRow(dataContainer.getDataSet(), temp);

					String group = temp.getAggFunc();

					Vector tempVec = (Vector) commonRowInfo.get(group);
					if (tempVec == null) {
						tempVec = new Vector(0);
						commonRowInfo.put(group, tempVec);
					}
					tempVec.add(temp);
					if ((temp.getTitle() != null)
							&& displayFieldVec.contains(temp.getTitle()))
						cellTitleInfo.put(group, temp.getTitle());
				} else {
					temp.setSpecialLayout(true);
					if (temp.getTitle() != null)
						temp.getTitle().setSpecialLayout(true);
				}
			}
		}
		for (int i = 0; i < displayFieldVec.size(); i++) {
			temp = (DisplayFieldInfo) displayFieldVec.get(i);
			if (!cellTitleInfo.containsValue(temp)) {
				if (!invisible(commonRowInfo, temp))
					titleVec.add(temp);
			}
		}
		returnInfo[0] = commonRowInfo;

		returnInfo[1] = cellTitleInfo;

		returnInfo[2] = titleVec;

		return returnInfo;
	}

	private void insertGridRow(DataSet dataSet, DisplayFieldInfo temp) {
		String uniName = temp.getFieldName();
		if (uniName != null) {
			JetUResourceEntity resource = dataSet
					.getCurrentUniverse().getResourceByName(uniName);

			if (resource instanceof JetUSummary) {
				String agg = ((JetUSummary) resource).getFunction();
				String sumName = ((JetUSummary) resource).getFieldName();
				temp.setSummaryInfo(true, agg, "");

				Object obj = dataSet.getResourceByName(sumName);

				while (obj instanceof JetUSummary) {
					sumName = ((JetUSummary) obj).getFieldName();
					obj = dataSet.getResourceByName(sumName);
				}
				temp.setSumOnFieldName(sumName);
			}
		} else {
			String blName = temp.getBLName();
			if (blName != null) {
				BLNode refBLNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(
						dataSet, blName);

				if (refBLNode.getElementType() == 5) {
					String agg = ((MeasureInfo) refBLNode).getAggFunction();

					temp.setSummaryInfo(true, agg, null);
				}
			}
		}
	}

	private void insertReplaceElement(Object parent, DisplayFieldInfo temp) {
		if (parent instanceof HeaderInfo)
			((HeaderInfo) parent).addDisplayInfo(temp);
		else if (parent instanceof FooterInfo)
			((FooterInfo) parent).addDisplayInfo(temp);
		else if (parent instanceof DetailInfo)
			((DetailInfo) parent).addDisplayInfo(temp);
	}

	private Hashtable insertRow(Vector commonVector, Hashtable commonRowInfo,
			Vector commonTitleVec) {
		Hashtable wanted = new Hashtable();

		Enumeration e = commonRowInfo.keys();
		String group = null;
		while (e.hasMoreElements()) {
			group = (String) e.nextElement();
			Vector infoVec = (Vector) commonRowInfo.get(group);
			if (infoVec.size() <= 0)
				continue;

			int initIndex = commonVector.indexOf(infoVec.get(0));
			int blankType = 0;
			int horientalIndex = -1;
			DisplayFieldInfo horientalField = null;
			DisplayFieldInfo assistField = null;
			for (int j = 1; j < commonTitleVec.size(); j++) {
				assistField = (DisplayFieldInfo) commonTitleVec.get(j);

				horientalIndex = horizontal(infoVec, assistField);

				if (horientalIndex < 0) {
					blankType++;
					continue;
				}
				horientalField = (DisplayFieldInfo) infoVec.get(horientalIndex);

				if (infoVec.size() <= commonTitleVec.size() - 1) {
					horientalField.setX(assistField.getX());
					horientalField.setY(assistField.getY());
					horientalField
							.setRefClmIndex(j);
				}
				int childBlankType = initIndex + blankType;
				int fieldIndex = commonVector.indexOf(horientalField);
				if (blankType > infoVec.size() - 1) {
					commonVector
							.add(initIndex + infoVec.size(), horientalField);
					commonVector.remove(fieldIndex);
				} else if (blankType > infoVec.indexOf(horientalField)) {
					commonVector.add(initIndex + blankType + 1, horientalField);
					commonVector.remove(fieldIndex);
				} else if (blankType < infoVec.indexOf(horientalField)) {
					commonVector.add(childBlankType, horientalField);
					commonVector.remove(fieldIndex + 1);
				}
				wanted.put(horientalField, assistField);
				blankType++;
			}
		}
		return wanted;
	}

	/**
	 * 将各字段的标题字段移到该字段之前
	 * 
	 * @param tru
	 *            字段列表
	 */
	private void intValue(Vector tru) {
		Vector div = new Vector(0);
		DisplayFieldInfo temp = null, titleField = null;
		for (int j = 0; j < tru.size(); j++) {
			temp = (DisplayFieldInfo) tru.get(j);
			titleField = temp.getTitle();
			if (titleField != null) {
				if (!div.contains(titleField)) {
					tru.remove(titleField);
					tru.add(tru.indexOf(temp), titleField);
					div.add(titleField);
				}
			}
		}
	}

	private boolean invisible(Hashtable commonRowInfo, Object element) {
		Object group = null;
		Enumeration e = commonRowInfo.keys();
		while (e.hasMoreElements()) {
			group = e.nextElement();
			Vector colVec = (Vector) commonRowInfo.get(group);
			if (colVec.contains(element)) {
				return true;
			}
		}
		return false;
	}

	private Hashtable isAlignSummaryVertically(DisplayFieldInfo childInfo) {
		Hashtable childHash = new Hashtable();
		if (childInfo.getProperty("FontFace") != null)
			childHash.put("FontFace", childInfo
					.getProperty("FontFace"));
		if (childInfo.getProperty("FontSize") != null)
			childHash.put("FontSize", childInfo
					.getProperty("FontSize"));
		if (childInfo.getProperty("HorizontalAlignment") != null)
			childHash.put("HorizontalAlignment", childInfo
					.getProperty("HorizontalAlignment"));
		if (childInfo.getProperty("VerticalAlignment") != null)
			childHash.put("VerticalAlignment", childInfo
					.getProperty("VerticalAlignment"));
		return childHash;
	}

	private void isChagneByFmtt(Vector allbodyElement, Vector fmtt) {
		for (int j = 0; j < fmtt.size(); j++) {
			Object temp = fmtt.get(j);
			if (temp instanceof DetailInfo)
				allbodyElement.add(temp);
			else {
				isChangeByBL(allbodyElement, ((GroupInfo) temp).getHeaderInfos());
				isChangeByBL(allbodyElement, ((GroupInfo) temp).getFooterInfos());
				isChagneByFmtt(allbodyElement, ((GroupInfo) temp).getChildren());
			}
		}

	}

	private void isChangeByBL(Vector bodyRow, Vector bladed) {
		if ((bladed == null) || (bladed.size() == 0))
			return;
		for (int j = 0; j < bladed.size(); j++) {
			bodyRow.add(bladed.get(j));
		}
	}

	private void isChangeByOther(TableInfo table, Vector fmtt, int blankIndex,
			int margin, int height) {
		int maxMargin = 0;
		int groupmargin = 0;
		Object temp = null;

		JetRptDataSet dataSet = table.getDataSet();

		for (int j = 0; j < fmtt.size(); j++) {
			temp = fmtt.get(j);
			if (!(temp instanceof GroupInfo))
				continue;
			DisplayFieldInfo groupField = ((GroupInfo) temp).getGroupFieldInfo();

			if (dataSet != null) {
				String name = groupField.getFieldName() == null ? dataSet
						.getRefMappingName(groupField.getBLName()) : groupField
						.getFieldName();

				Object resource = dataSet.getCurrentUniverse()
						.getResourceByName(name);
				if (resource instanceof JetUResourceEntity) {

					Enumeration e = ((JetUResourceEntity) resource)
							.getProperties().keys();
					while (e.hasMoreElements()) {
						String key = (String) e.nextElement();

						groupField.setProperty(key,
								((JetUResourceEntity) resource)
										.nameToProperty(key).toUnitString());
					}
				}
			}
			groupmargin = groupField.getWidth();
			int groupheight = groupField.getHeight();
			if (table.isHorizontal()) {
				if ((table.getHeight() > 0)
						&& (height + groupheight > table.getHeight()))
					height = table.getHeight() - groupheight;
			} else {
				if ((table.getWidth() > 0)
						&& (margin + groupmargin > table.getWidth()))
					margin = table.getWidth() - groupmargin;
			}
			isIndentGroupName(groupField, margin, height, groupmargin,
					groupheight);
			groupField.setProperty("Bold", "true");
			groupField.setProperty("HorizontalAlignment",
					EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0]);

			if (table.isHorizontal())
				isDataMatch(table, (GroupInfo) temp, margin, height
						+ groupheight);
			else
				isDataMatch(table, (GroupInfo) temp, margin + groupmargin,
						height);
			if (table.isHorizontal())
				isChangeByOther(table, ((GroupInfo) temp).getChildren(),
						blankIndex, margin, height + groupheight);
			else {
				if (((GroupInfo) temp).isIndentGroupName())
					groupmargin = ((GroupInfo) temp).getIndentSize();
				isChangeByOther(table, ((GroupInfo) temp).getChildren(),
						blankIndex, margin + groupmargin, height);
			}
		}
	}

	private void isDataMatch(TableInfo table, GroupInfo group, int margin,
			int height) {
		Vector dataMatchVec = new Vector();
		isChangeByBL(dataMatchVec, group.getHeaderInfos());
		isChangeByBL(dataMatchVec, group.getFooterInfos());
		Object obj = null;

		for (int i = 0; i < dataMatchVec.size(); i++) {
			obj = dataMatchVec.get(i);
			if ((obj instanceof HeaderInfo)
					&& (group.doseCreateWithGroupName()))
				if (table.isHorizontal())
					isDynamicSummary(table, group, margin, height,
							((HeaderInfo) obj).getDisplayInfos());
				else
					isDynamicSummary(table, group, margin, height,
							((HeaderInfo) obj).getDisplayInfos());
			else if (obj instanceof FooterInfo)
				;
		}
	}

	private void isDynamicSummary(TableInfo instance, GroupInfo group,
			int initMargin, int intitHeight, Vector groupMargin) {
		if ((groupMargin == null) || (groupMargin.size() == 0))
			return;
		float scale = 1;
		if (instance.isHorizontal()) {
			int tempHei = isHorizontal(groupMargin, group.getGroupFieldInfo());

			if ((instance.getHeight() > 0)
					&& (intitHeight + tempHei > instance.getHeight())) {
				scale = (float) (instance.getHeight() - intitHeight) / tempHei;
			}
		} else {
			int tempWid = isFromBl(groupMargin, group.getGroupFieldInfo());
			if ((instance.getWidth() > 0)
					&& (initMargin + tempWid > instance.getWidth())) {
				scale = (float) (instance.getWidth() - initMargin) / tempWid;
			}
		}
		DisplayFieldInfo temp = null;
		if (instance.isHorizontal()) {
			int maxHeight = intitHeight;
			for (int i = 0; i < groupMargin.size(); i++) {
				temp = (DisplayFieldInfo) groupMargin.get(i);
				int width = temp.getWidth();
				int height = temp.getHeight();
				int x = temp.getX();
				int y = intitHeight + temp.getY();
				if (scale != 1)
					height = (int) (temp.getHeight() * scale);
				isIndentGroupName(temp, x, y, width, height);

			}
		} else {

			for (int i = 0; i < groupMargin.size(); i++) {
				temp = (DisplayFieldInfo) groupMargin.get(i);
				temp.setY(temp.getY() + group.getGroupFieldInfo().getHeight());
			}
		}
	}

	private int isFromBl(Vector groupMargin, DisplayFieldInfo groupField) {
		int num = 0;
		for (int i = 0; i < groupMargin.size(); i++) {
			DisplayFieldInfo temp = (DisplayFieldInfo) groupMargin.get(i);
			if ((groupField == null) || (temp == groupField))
				continue;
			num += temp.getWidth() > 0 ? temp.getWidth()
					: 6000;
		}
		return num;
	}

	private int isHorizontal(Vector groupMargin, DisplayFieldInfo groupField) {
		int num = 0;
		for (int i = 0; i < groupMargin.size(); i++) {
			DisplayFieldInfo temp = (DisplayFieldInfo) groupMargin.get(i);
			if ((groupField == null) || (temp == groupField))
				continue;
			num += temp.getHeight() > 0 ? temp.getHeight()
					: 1037;
		}
		return num;
	}

	private void isIndentGroupName(DisplayFieldInfo child, int margin,
			int height, int width, int groupheight) {
		child.setX(margin);
		child.setY(height);
		child.setWidth(width);
		child.setHeight(groupheight);
	}

	/**
	 * 获取空列的序号
	 * 
	 * @param table
	 *            表对象
	 * @return 空列序号列表
	 */
	@Override
	public IntVector getBlankClmIndex(JetRptNewTable table) {
		IntVector clmIndexList = new IntVector();

		for (int i = 0; i < table.getColumNum(); i++) {
			Vector cellList = this.getIndexInChildren(table.getTableColumn(i));
			int j = 0;
			for (; j < cellList.size(); j++) {
				if (((JetRptTableCell) cellList.get(j)).getChildren().size() > 0)
					break;
			}
			if (j == cellList.size())
				clmIndexList.addElement(i);
		}
		return clmIndexList;
	}

	/**
	 * 获取空行的序号
	 * 
	 * @param table
	 *            表对象
	 * @return 空行序号列表
	 */
	@Override
	public IntVector getBlankRowIndex(JetRptNewTable table) {
		IntVector rowIndexList = new IntVector();

		for (int i = 0; i < table.getRowNum(); i++) {
			Vector cellList = this.booleanValue(this.getTableRow(table, i));
			int j = 0;
			for (; j < cellList.size(); j++) {
				if (((JetRptTableCell) cellList.get(j)).getChildren().size() > 0)
					break;
			}
			if (j == cellList.size())
				rowIndexList.addElement(i);
		}

		return rowIndexList;
	}

	/**
	 * 获取条件公式中可以使用的资源
	 * 
	 * @param fm
	 *            所设置条件公式的领域对象
	 * @param isBL
	 *            是否使用业务层
	 * @return 可供选择的资源列表
	 */
	@Override
	public List getAvailableRscListForConditionFM(JetRptField fm,
			boolean isBL) {
		JetRptDataContainer dataContainer = this.getBindDataContainer(fm);
		if (!(dataContainer instanceof JetRptNewTable))
			return null;

		java.util.List fmList = new Vector();
		DataSet dataSet = this.getUsedDataSet(dataContainer);
		JetRptTableRowObject rowObj = this.isInline(fm);
		String groupField = null;
		JetRptTableGroup group = this.isInstance(fm);
		if (group != null) {
			groupField = group.groupBy.get();
			if (groupField == null || groupField.trim().length() == 0)
				groupField = dataSet.getRefMappingName(group.blColumnName
						.get());
		}
		Vector refRsc = dataSet.getCurrentUniverse()
				.getAvailableResourceEntitys(dataSet.getDataSourceName(),
						dataSet.getQueryName());

		if (!isBL) {
			for (int i = 0; i < refRsc.size(); i++) {
				JetUResourceEntity uRsEntity = (JetUResourceEntity) refRsc
						.get(i);
				if (isInheritDataSet(dataSet, uRsEntity, rowObj, groupField))
					fmList.add(uRsEntity.getResourceNameInUpperCase());
			}
		} else {
			JBusinessLogic bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
					dataSet);
			Object node;
			TreeIterater itor = new TreeIterater(bl, false);
			while ((node = itor.next()) != null) {
				if (!(node instanceof BLNode))
					continue;
				if (((BLNode) node).getElementType() != 4
						&& ((BLNode) node).getElementType() != 7)
					continue;
				String blName = ((DataElementInfo) node).getBLQualifyName();
				String refName = ((DataElementInfo) node).getRefMappingName();
				JetUResourceEntity uRsEntity = (JetUResourceEntity) dataSet
						.getResourceByName(refName);
				if(uRsEntity == null)
					continue;
				if (refRsc.contains(uRsEntity)
						&& isInheritDataSet(dataSet, uRsEntity, rowObj, groupField))
					fmList.add(blName);
			}
		}
		return fmList;
	}

	private boolean isInheritDataSet(DataSet dataSet,
			JetUResourceEntity uRsEntity, JetRptTableRowObject rowObj,
			String groupByField) {
		if (uRsEntity instanceof JetUDBField)
			return true;
		if (uRsEntity instanceof JetUParameter)
			return true;
		if (uRsEntity instanceof JetUSummary) {
			if (rowObj instanceof JetRptTableDetail)
				return false;
			JetUSummary summary = (JetUSummary) uRsEntity;
			if (this.isDynamicSummary(summary))
				return false;
			String sumGrpByFld = summary.getGroupByFld();
			if (groupByField != null && sumGrpByFld != null
					&& sumGrpByFld.equalsIgnoreCase(groupByField)) {
				return true;
			} else if (groupByField == null
					&& (sumGrpByFld == null || sumGrpByFld.trim().length() == 0)) {
				return true;
			}
		} else if (uRsEntity instanceof JetUFormula) {
			if (this.isValid(dataSet, (JetUFormula) uRsEntity))
				return true;
		}
		return false;
	}

	private JetRptTableRowObject isInline(JetRptObject obj) {
		if (obj == null)
			return null;

		JetRptObject parent = (JetRptObject) obj.getParent();
		if (parent instanceof JetRptTableRowObject)
			return (JetRptTableRowObject) parent;
		return isInline(parent);
	}

	private JetRptTableGroup isInstance(JetRptObject object) {
		if (object == null)
			return null;

		JetRptObject parent = (JetRptObject) object.getParent();
		if (parent instanceof JetRptTableGroup)
			return (JetRptTableGroup) parent;
		return isInstance(parent);
	}

	/**
	 * 获取表格边框宽度
	 * 
	 * @param table
	 *            表格对象
	 * @param location
	 *            边框位置：0－上 ，1－下，2－左，3－右
	 * @return 表格边框宽度
	 */
	@Override
	public int getTableBorderWidth(JetRptNewTable table, int location) {
		int borderOrder = 0;

		int borderWidth = 0;

		switch (location) {
		case 0: // Top
			borderOrder = table.top.intValue();

			borderWidth = table.topBorderWidth.getUnit();
			break;
		case 1: // Bottom
			borderOrder = table.bottom.intValue();

			borderWidth = table.bottomBorderWidth.getUnit();
			break;
		case 2: // Left
			borderOrder = table.left.intValue();

			borderWidth = table.leftBorderWidth.getUnit();
			break;
		case 3: // Right
			borderOrder = table.right.intValue();

			borderWidth = table.rightBorderWidth.getUnit();
			break;
		default:
		}

		if (borderOrder == 0)
			return 0;

		return borderWidth;
	}
}
