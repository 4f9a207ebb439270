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

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{
	public JetRptNewTable createTable() {
		JetRptNewTable table = createDefaultTable(false);

		return table;
	}
	
	private JetRptNewTable createDefaultTable(boolean isHorizontal){
		JetRptNewTable table = new JetRptNewTable(isHorizontal);
		table.setEditable();

		JetRptTableGrid tableGrid = addDisplayInfo();
		basicComponentLogic.add(table, tableGrid);
		
		// Rows are created in the order 0, 2, 1, the same kinds bold, bottom and borderWidth use
		// for header, detail and footer info.
		getDataContainerLogic(table, 0, getColumn(null, 0), table.getDefaultRowHeight());
		getDataContainerLogic(table, 2, getColumn(null, 2), table.getDefaultRowHeight());
		getDataContainerLogic(table, 1, getColumn(null, 1), table.getDefaultRowHeight());

		getOtherName(table);
		getParagraphLogic(table);
		
		addDeletedClmIndex(table);
		getColIndex(table);

		return table;
	}

	public JetRptNewTable createTable(String[] allfield, String[] datafield) {
		JetRptNewTable newTable = createTable(allfield, datafield, null);
		getColIndex(newTable);
		return newTable;
	}

	public JetRptNewTable createTable(String[] allfield, String[] datafield,
									  String[] dataFieldType) {
		JetRptNewTable table = null;
		int colNum = allfield.length;
		int rowNum = datafield.length;
		
		// The table is sized by the longer array, so both loops below find a cell for each index;
		// a blank or whitespace-only name leaves that cell empty. Entries must not be null.
		if (rowNum > colNum)
			table = createTable(rowNum);
		else
			table = createTable(colNum);

		Vector vt = booleanValue(table.getTableHeader());
		String fieldName;
		for (int i = 0; i < colNum; i++) {
			fieldName = allfield[i];
			if (fieldName.trim().length() != 0) {
				JRObjectTemplate template = simpleComponentLogic.createTextField(fieldName);
				placeTemplate((JetContainable)vt.elementAt(i), template);
			}
		}

		vt = booleanValue(elements(table));
		for (int i = 0; i < rowNum; i++) {
			fieldName = datafield[i];
			if (fieldName.trim().length() != 0) {
				JetContainable parent = (JetContainable)vt.elementAt(i);

				JRObjectTemplate template = null;
				// With no type array the field gets the default type; otherwise dataFieldType
				// needs an entry for each data field.
				if(dataFieldType == null)
					template = simpleComponentLogic.createSimpleField(fieldName, 10);
				else
					template = simpleComponentLogic.createSimpleField(fieldName, dataFieldType[i], 10);
				placeTemplate(parent,template);
			}
		}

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
		ParagraphLogic paraLogic = ObjectLogicFactory.getParagraphLogic();

		JetRptParagraph para = null;

		if (container instanceof JetRptTableCell){
			// Every template placed in a cell gets flow position 2; one in an inline group header
			// row is switched to flow position 0 below.
			setProperty(template.position, EnumerationConstant.FLOW_POSITION[2], false);
		
			if (((JetRptTableCell)container).getParent() instanceof JetRptTableGroupHeader){
				// Group header cells keep their templates inside a single paragraph, reused if
				// present, so repeated placement adds to the same paragraph.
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

		// Templates for which getDefaultHAlignment is true go first in the cell or paragraph; all
		// others are appended after the existing children.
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
		
		JetRptNewTable table = getTable((JetRptObject)container);
		
		if (container instanceof JetRptTableCell){
			JetRptTableCell cell = (JetRptTableCell)container;
			// Measures the last column the cell spans (getXIndex() + getColNum() - 1), the one
			// whose width is changed below; the result is {widest right edge, lowest bottom edge,
			// count of measured children} over every cell of that column.
			int[] extentValue = addAddedClmIndex(table, cell.getXIndex() + cell.getColNum() - 1);
			// In a horizontal table the axes swap: the template's right edge (x + width) drives
			// the row height and its bottom edge (y + height) drives the column width.
			if (table.horizontal.get()){
				int yValue = template.x.getUnit() + template.width.getUnit();
				if (cell.height.getUnit() < yValue){
					IntVector xIndex = new IntVector(0);
					// Sums every spanned row except the last; only the last row is resized, taking
					// the remainder. Example: rows 3 to 5 spanned, rows 3 and 4 are 20 + 30 = 50
					// high, template needs 90, so row 5 becomes 40.
					for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum()-1; y++)
						xIndex.addElement(y);
					int div = add(table, xIndex);
					setRowHeight(getTable(cell), cell.getYIndex()+cell.getRowNum()-1, (yValue-div), false);
				}
				
				int xValue = template.y.getUnit() + template.height.getUnit();
				// The column shrinks to its content only when the cell is wider than all content
				// in the column and that column holds exactly one measured child; otherwise it
				// only grows when the template does not fit.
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
				int xValue = template.y.getUnit() + template.height.getUnit();
				if (cell.height.getUnit() < xValue){
					IntVector xIndex = new IntVector(0);
					for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum()-1; y++)
						xIndex.addElement(y);
					int div = add(table, xIndex);
					
					setRowHeight(getTable(cell), cell.getYIndex()+cell.getRowNum()-1, (xValue-div), false);
				}
				
				int yValue = template.x.getUnit() + template.width.getUnit();
				// Same rule as the horizontal branch, but the content's right edge sets the width.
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
	 * Returns the first paragraph child, or null when the cell has none.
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
	 * Sum of the listed column widths; an empty list gives 0.
	 */
	private int sumColumnWidths(JetRptNewTable table, IntVector xIndex) {
		int value = 0;
		for (int i = 0; i < xIndex .size(); i++)
			value += getColumnWidth(table, xIndex.elementAt(i));

		return value;
	}

	/**
	 * Sum of the listed row heights; an empty list gives 0.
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
		JetRptTableColumn clm = table.getTableColumn(index);
		Vector cells = getInspValue(clm);
		int[] extentValue = new int[3];
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.get(i);

			Vector vt = cell.getChildren();
			for (int j = 0; j < vt.size(); j++) {
				// A paragraph counts as one measured child, however many templates it wraps.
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
	 * Returns {widest right edge, lowest bottom edge} of the templates wrapped in replace
	 * elements; a paragraph with null or no children gives {0, 0}.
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
	 * Collects the templates wrapped in the paragraph's replace elements, in order.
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
		return field;
	}

	public JetRptNewTable createTable(int row, int rowHeight, int col,
			boolean workBook) {
		// Integer division, and row must be non-zero: col 10 passes 3, rowHeight 100 with row 3
		// passes 33.
		JetRptNewTable table = equals(row, workBook);
		table.styleFile.set("None*.css");

		getAggFunction(table, col / 3);
		getAggFunc(table, rowHeight / row);
		// horizontal is set before addDeletedClmIndex so that the header cell scope matches the
		// final direction.
		table.horizontal.set(workBook);
		
		addDeletedClmIndex(table);
		getColIndex(table);

		return table;
	}
	
	/**
	 * Header cells get scope "Row" in horizontal tables and "Column" otherwise; without a header
	 * nothing changes.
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

	public JetRptNewTable createTable(TableInfo tableInfo) {
		JetRptNewTable table = new JetRptNewTable(tableInfo.isHorizontal());
		table.setEditable();

		JetRptTableGrid tableGrid = addDisplayInfo();
		basicComponentLogic.add(table, tableGrid);
		
		appandRow(table, tableInfo);
		append(table, tableInfo);
		applyStyle(table, tableInfo);
        basicComponentLogic(table, tableInfo);
        deleteGridRow(tableInfo.getDataSet(), table, table, tableInfo.getChildren());
        blColumnName(table, tableInfo);
        createTabular(table, tableInfo.getAdvOption());
        appandColumn(table, tableInfo.getSortInfos());
        getOtherName(table);
		getParagraphLogic(table);
		
		// A table built from TableInfo always ends up with at least one column.
		int col = table.getColumNum();
		if( col <= 0 )
			insertColumn(table, -1,false);
		
		addElement(tableInfo, table);
		
		addDeletedObjects(table);
		getOtherName(table);
		getParagraphLogic(table);
		addDeletedClmIndex(table);

		table.styleInherit.set(tableInfo.isStyleInherit());
		
		String styleFile = tableInfo.getStyle();
		
		// A non-blank style without "None*.css" is used as given; a blank or whitespace-only style
		// leaves the current value; null, or any name containing "None*.css", sets "None*.css".
		if(styleFile!=null && styleFile.trim().length()>0 && styleFile.indexOf("None*.css")<0){
			table.styleFile.set(styleFile);
		}else if(styleFile!=null && styleFile.trim().length()==0){
			;// an empty style leaves the style file unchanged
		}else{
			table.styleFile.set("None*.css");
		}
		
		getColIndex(table);
		return table;
	}
	
	private JetRptNewTable addDeletedObjects(JetRptNewTable table) {
		TreeIterater iterater = new TreeIterater(table, false);
		Object obj;
		
		while ((obj = iterater.next()) != null) {
			if (obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid) // don't search the cell inside.
				iterater.skipBranch();
			
			// Inline group headers whose getRefXIndex() is -1 are turned back into normal rows,
			// and the table's panels are updated to match.
			if (obj instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader)obj).isInline() 
					&& ((JetRptTableGroupHeader)obj).getRefXIndex() == -1){
				((JetRptTableGroupHeader)obj).setInline(false);
				changeInlinePanelStatus(table, (JetRptTableGroupHeader)obj);
			}
		}
		
		return table;
	}

	/**
	 * The row group is inserted at index 0 and the column group appended, so the row group always
	 * comes first in the grid.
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

	private void addElement(TableInfo tableInfo, JetRptNewTable table) {
		// Scaling only shrinks, and only vertical tables with a positive target size. Width
		// example: target 500, table 600, border widths 10 and 10 give 480 / 580, about 0.83.
		if (table.getColumNum() > 0 && !tableInfo.isHorizontal() && tableInfo.getWidth() > 0){
			if (table.width.getUnit() > tableInfo.getWidth()){
				getActionStatus(table, (tableInfo.getWidth() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit())
						/(float)(table.width.getUnit() - table.topBorderWidth.getUnit() - table.bottomBorderWidth.getUnit()));
			}
		}
		
		if (table.getRowNum() > 0 && !tableInfo.isHorizontal() && tableInfo.getHeight() > 0){
			// Height is scaled by the plain ratio, e.g. 300 / 400 = 0.75.
			if (table.height.getUnit() > tableInfo.getHeight())
				getAdvOption(table, tableInfo.getHeight() / (float)table.height.getUnit());
		}
	}

	/**
	 * Merges each group header or footer cell with the first neighbour found. The merged cell gets
	 * the properties of the second collected cell without properties 1823 and 912, or none when no
	 * neighbour exists, and only when bl is false.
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
				Hashtable props = new Hashtable();
				if (vt.size() > 1)
					props = ((JetRptTableCell)vt.elementAt(1)).getProperties();
				props.remove(PropertyNameConstant.getNameByID(1823));
				props.remove(PropertyNameConstant.getNameByID(912));
				
				JetRptTableCell newCell = table.getTableCell(merge(vt));
				if (!bl)
					getRoot(newCell, props);
			}
		}
	}

	/**
	 * Only cells in inline rows are merged, with the first cell that ends just above the cell or
	 * starts just below it; that cell's properties are applied to the merged cell.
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
			getRoot(table.getTableCell(merge(vt)), props);
		}
	}

	private void appandColumn(JetRptNewTable table, Vector vt) {
		// A null list leaves sorting untouched, while an empty list clears it.
		if (vt == null)
			return;
		
		table.sortBy.clear();
		table.sortOrder.clear();	
		
		if (vt.size() > 0) {
			// sortBy and sortOrder stay parallel: entry i of each comes from the same SortInfo.
			for(int i = 0; i < vt.size(); i++){
				SortInfo info = (SortInfo) vt.get(i);
				
				table.sortBy.add(info.getFieldName());
				
				String sort = GroupConstant.getStringForOrder(info.getSortType());
				table.sortOrder.add(sort);
			}
		}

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

	private void applyStyle(JetRptNewTable table, TableInfo tableInfo) {
		IExpression expr = tableInfo.getFilter();
		
		// Without a filter, the table's filter expression is left unset.
		if (expr != null)
			setIExpression(table, expr);
	}

	private void basicComponentLogic(JetRptNewTable table, TableInfo tableInfo) {
		HeaderInfo headerInfo = tableInfo.getHeaderInfo();
		
		if (headerInfo != null)
			bold(table, table, headerInfo);
	}

	private void blColumnName(JetRptNewTable table, TableInfo tableInfo) {
		FooterInfo footerInfo = tableInfo.getFooterInfo();
		
		if (footerInfo != null)
			borderWidth(table, table, footerInfo);
	}

	private JetRptTableRowObject bold(JetRptNewTable table, JetRptObject parent,
			HeaderInfo headerInfo) {
		JetRptTableRowObject tableRow = null;
		
		if (parent instanceof JetRptNewTable)
			tableRow = getDataContainerLogic(parent, 0, getColumn(null, 0), table.getDefaultRowHeight());
		else if (parent instanceof JetRptTableGroup) {
			tableRow = getDataContainerLogic(parent, 3, getColumn(parent, 3), table.getDefaultRowHeight());
			Vector vt = booleanValue(tableRow);
			// A group header row with no cells gets a column inserted first, so the following
			// steps have cells to work on.
			if (vt.size() <= 0){
				insertColumn(table, -1,false);
				vt = tableRow.getChildren();
			}
			getParent(table, vt);
		}

		// indexOf gives -1 when the row is not among the header infos.
		int rowIndex = getHeaderInfos(table).indexOf(tableRow);
		getIExpression(table, rowIndex, headerInfo.getHeight());		

		bottomBorderWidth(table, tableRow, headerInfo.getDisplayInfos());
		
		return tableRow;
	}

	/**
	 * Returns a new Vector holding only the cell children, in child order; other children are
	 * skipped.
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
	 * Any other object type gives an empty Vector, not null.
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

	private void bottom(JetRptNewTable table, JetRptObject parent, DetailInfo detailInfo) {
		JetRptTableRowObject detailRow = null;
		
		detailRow = getDataContainerLogic(parent, 2, getColumn(null, 2), table.getDefaultRowHeight());
		
		int rowIndex = getHeaderInfos(table).indexOf(detailRow);
		getIExpression(table, rowIndex, detailInfo.getHeight());
		
		bottomBorderWidth(table, detailRow, detailInfo.getDisplayInfos());
	}
}
