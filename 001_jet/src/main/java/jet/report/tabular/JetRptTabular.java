package jet.report.tabular;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.GridColumn;
import jet.reportLogic.objectLogic.tabularLogic.GridRow;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.reportLogic.objectLogic.tabularLogic.TabularTree;
import jet.util.HashVector;
import jet.util.IntVector;

/**
 * The tabular object, a 2 dimensional grid. Row heights and column widths come from the
 * jetrpttabularrows and jetrpttabularcolumns children; tabular cells are further children
 * that span a range of grid cells.
 *
 */
public class JetRptTabular extends JetRptDataContainer {

	/**
	 * Index of the vertical border spacing in the array of getBorderSpacing().
	 */
	public static final int VBORDERSPACING = 0;
	
	/**
	 * Index of the horizontal border spacing in the array of getBorderSpacing().
	 */
	public static final int HBORDERSPACING = 1;
	
	/*
	 * the tabular-frame driven by row/column info.
	 */
	private Tabular tabularFrame = null;
	
	/**
	 * A jetnumber for column number of the tabular frame.
	 */
	public JetNumber columnNumber;
	
	/**
	 * A jetnumber for row number of the tabular frame.
	 */
	public JetNumber rowNumber;
	
	/**
	 * The VerticalAutoSize property.
	 */
	public JetBoolean verticalAutoSize;
	
	/**
	 * The HorizontalAutoSize property.
	 */
	public JetBoolean horizontalAutoSize;
	
	/**
	 * The Horizontal property.
	 */
	public JetBoolean horizontal;
	
	/**
	 * The border-collapse property.
	 */
	public JetBoolean borderCollapse;

	/**
	 * A jetunitnumber defined for the vertical border spacing
	 */
	public JetUnitNumber vBorderSpacing;
	
	/**
	 * A jetunitnumber  defined for the horizontal border spacing
	 */
	public JetUnitNumber hBorderSpacing;


	public JetRptTabular() {
		initFields();
		// Marks this object as type 46.
		setObjectType(46);
	}
	
	/**
	 * Set object editable
	 */
	@Override
	public void setEditable() {
		super.setEditable();
	}
	
	@Override
	public void afterInit() {
		//init tabularFrame from sub-objects
		tabularFrame = parseTabularFrame();
		// The frame is built before the superclass finishes initialising, so it reflects the
		// children present at this point.
		super.afterInit();
	}
	
	/**
	 * Get the border spacing.
	 * @return int[2]
	 */
	public int[] getBorderSpacing() {
		int[] rt = new int[2];
		rt[VBORDERSPACING] = vBorderSpacing.getUnit();
		rt[HBORDERSPACING] = hBorderSpacing.getUnit();
		return rt;
	}
	
	/**
	 * Set border spacings for tabular
	 * @param v : vertical border spacing
	 * @param h : horizontal border spacing
	 */
	public void setBorderSpacing(int v, int h) {
		vBorderSpacing.setUnitValue(v);
		hBorderSpacing.setUnitValue(h);
	}
	
	/**
	 * Builds the tabular frame from the grid rows, grid columns and tabular cells.
	 * @return Tabular.
	 */
	public Tabular parseTabularFrame() {
		// Every call replaces the cached frame with a fresh one, discarding any frame given to
		// setTabularFrame.
		tabularFrame = new Tabular();
		 // Set JetReport Frame with JetRptFrame Properties
		tabularFrame.setBottomBorder(bottomBorderWidth.getUnit());
		tabularFrame.setTopBorder(topBorderWidth.getUnit());
		tabularFrame.setLeftBorder(leftBorderWidth.getUnit());
		tabularFrame.setRightBorder(rightBorderWidth.getUnit());
		
		// set Rows
		int[] spaceProps = this.getBorderSpacing();
		Rows rows = tabularFrame.getRows();
		rows.vCellSpacing = spaceProps[VBORDERSPACING];
		// Throws NullPointerException if there is no JetRptTabularRows child; the same holds for
		// the columns child below.
		Vector rptGridRows = getTabularRows().getRptGridRows();
		for(int i=0; i<rptGridRows.size(); i++) {
			// Rows are added in child order, so grid row i is the i-th JetRptGridRow.
			int height = ((JetRptGridRow)rptGridRows.elementAt(i)).rowHeight.get();
			rows.add(new GridRow(height));
		}
		
		//set columns
		Columns columns = tabularFrame.getColumns();
		columns.hCellSpacing = spaceProps[HBORDERSPACING];
		Vector rptGridColumns = getTabularColumns().getRptGridColumns();
		for(int i=0; i<rptGridColumns.size(); i++) {
			int width = ((JetRptGridColumn)rptGridColumns.elementAt(i)).columnWidth.get();
			columns.add(new GridColumn(width));
		}
		
		//set tabular cells
		JetRptTabularCell[] tabularCells = getTabularCells();
		for(int i=0; i<tabularCells.length; i++) {
			//set cell id
			TabularCell tc = new TabularCell(tabularCells[i].getTabularCellId());
			
			//set cell address
			tabularFrame.markAddress(tc.getAddress());
			
			//set gridcell
			GridCell[] cells = getCells(tabularCells[i]);
			for(int j=0; j<cells.length; j++) {
				tc.addGridCell(cells[j]);
			}
			
			//set sons
			tc.setSons(tabularCells[i].getChildren());
			
			//add tabular cell. 
			tabularFrame.addTabularCell(tc);

		}
		
		return tabularFrame;
	}
	
	/**
	 * Get the first JetRptTabularRows child.
	 * @return JetRptTabularRows, or null if there is none or children is null.
	 */
	public JetRptTabularRows getTabularRows() {
		JetRptTabularRows tr = null;
		Vector children = this.getChildren();
		if (children != null) {
			for (int i=0; i<children.size(); i++) {
				if (children.elementAt(i) instanceof JetRptTabularRows) {
					tr = (JetRptTabularRows)children.elementAt(i);
					break;
				}
			}
		}
		return tr;
	}
	
	/**
	 * Get the first JetRptTabularColumns child.
	 * @return JetRptTabularColumns, or null if there is none or children is null.
	 */
	public JetRptTabularColumns getTabularColumns() {
		JetRptTabularColumns tc = null;
		Vector children = this.getChildren();
		if(children != null) {
			for(int i=0; i<children.size(); i++) {
				if(children.elementAt(i) instanceof JetRptTabularColumns) {
					tc = (JetRptTabularColumns)children.elementAt(i);
					break;
				}
			}
		}
		return tc;
	}
	
	/**
	 * Get all tabular cells.
	 */
	public JetRptTabularCell[] getTabularCells() {
		Vector children = this.getChildren();
		Vector v = new Vector();
		int index = 0;
		// Unlike getTabularRows, this does not check for null children and throws
		// NullPointerException in that case.
		for (int i=0; i<children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTabularCell) {
				v.add(children.elementAt(i));
			}
		}
		
		JetRptTabularCell[] rt = new JetRptTabularCell[v.size()];
		for(int i=0; i<v.size(); i++) {
			rt[i] = (JetRptTabularCell)v.elementAt(i);
		}
		return rt;
	}

	public IntVector getIntIDTabularCells() {
		Vector children = this.getChildren();
		IntVector v = new IntVector();
		int index = 0;
		// Ids are collected in child order; duplicates are kept.
		for (int i=0; i<children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTabularCell) {
				v.addElement(((JetRptTabularCell)children.elementAt(i)).getTabularCellId());
			}
		}		
		return v;
	}
	
	
	
	public JetRptRowGroupSet getRowGroupSet() {
		JetRptRowGroupSet rt = null;
		Vector children = getChildren();
		// Returns the first JetRptRowGroupSet child, or null if none; throws if children is null.
		for(int i=0; i<children.size(); i++) {
			if(children.elementAt(i) instanceof JetRptRowGroupSet) {
				rt = (JetRptRowGroupSet)children.elementAt(i);
				break;
			}
		}
		return rt;
	}

	public JetRptColumnGroupSet getColumnGroupSet() {
		JetRptColumnGroupSet rt = null;
		Vector children = getChildren();
		for(int i=0; i<children.size(); i++) {
			if(children.elementAt(i) instanceof JetRptColumnGroupSet) {
				rt = (JetRptColumnGroupSet)children.elementAt(i);
				break;
			}
		}
		return rt;
	}
	
	public Vector getColumnGroups() {
		// Throws NullPointerException when there is no column group set.
		return getColumnGroupSet().getChildren();
	}
	
	public Vector getRowGroups() {
		// Throws NullPointerException when there is no row group set.
		return getRowGroupSet().getChildren();
	}

	/**
	 * Get the rows of the generated tabular tree, one element per row.
	 */
	public Vector getTabularTree() {
		Vector rt = new Vector();
		// Builds a new tree on each call from the cached frame, so later edits to children are not
		// seen until the frame is rebuilt.
		TabularTree tree = getTabularFrame().generateTtree();
		for (int i=0; i<tree.getRowSize(); i++) {
			rt.add(tree.getRow(i));
		}
		return rt;
	}
	
	/**
	 * Get JetReport's RptCell InstName when given a TabularCell Id.
	 * @param tCellId
	 */
	public String getRptCellInstName(int tCellId) {
		// For example, tabular "Tabular1" with cell id 3 gives "Tabular1@TCell3".
		return getInstName() + "@TCell" + tCellId;
	}

	/**
	 * Get JetRptTabularCell object by given InstName.
	 * @param instName
	 * @return the matching cell; if none matches, the last tabular cell seen, or null if there is none.
	 */
	public JetRptTabularCell getTabularCell(String instName) {
		JetRptTabularCell rt = null;
		Vector children = getChildren();
		for (int i=0; i<children.size(); i++) {
			if(children.elementAt(i) instanceof JetRptTabularCell) {
				// rt is set before the match test, so a miss returns the last tabular cell and not
				// null; callers must check the name again.
				rt = (JetRptTabularCell)children.elementAt(i);
				if (rt.getInstName().equals(instName)) {
					break;
				}
			}
		}
		return rt;
	}
	
	/**
	 * Get the tabular cell child with the given cell id.
	 * @param cellId
	 * @return the matching cell; if none matches, the last tabular cell seen, or null if there is none.
	 */
	public JetRptTabularCell getTabularCell(int cellId) {
		JetRptTabularCell rt = null;
		Vector children = getChildren();
		for (int i=0; i<children.size(); i++) {
			if(children.elementAt(i) instanceof JetRptTabularCell) {
				// As with the name lookup, a miss returns the last tabular cell and not null.
				rt = (JetRptTabularCell)children.elementAt(i);
				if (rt.cellId.get() == cellId) {
					break;
				}
			}
		}
		return rt;
	}
	
	/**
	 * The amount of the tabular cells counted.
	 * @return int
	 */
	public int getAmountOfTabularCells() {
		// Counts the cells in the cached frame, which can differ from the current children if they
		// changed after parsing.
		return getTabularFrame().getTabularCellAmount();
	}
	
	/**
	 * Get gridcells from tabular cell's start position, width and height
	 */
	public GridCell[] getCells(JetRptTabularCell tc) {
		int startX = tc.startX.get();
		int startY = tc.startY.get();
		int width = tc.gridWidth.get();
		int height = tc.gridHeight.get();
		
		// The array holds width*height cells; a negative width or height makes this throw
		// NegativeArraySizeException.
		GridCell[] cells = new GridCell[width*height];
		int index = 0;
		// The outer loop is columns and the inner loop is rows. For example, start (1,2) with
		// width 2 and height 2 gives (1,2),(1,3),(2,2),(2,3).
		for(int i=startX; i<startX+width; i++) {
			for(int j=startY; j<startY+height; j++) {
				GridCell gc = new GridCell(i, j);
				cells[index++] = gc;
			}
		}
		return cells;
	}
	

	/**
	 * Get the tabular frame, parsing it on first use.
	 * @return Tabular object.
	 */
	private Tabular getTabularFrame() {
		// The frame is parsed lazily on first use and cached after that; parseTabularFrame or
		// setTabularFrame replace it.
		if (tabularFrame == null) {
			tabularFrame = parseTabularFrame();
		}
		return tabularFrame;
	}
	
	public void setTabularFrame(Tabular tabular) {
		this.tabularFrame = tabular;
	}
	
	public int getTabularHeight() {
		return this.getTabularFrame().getTabulaHeight();
	}
	
	public int getTabularWidth() {
		return this.getTabularFrame().getTabularWidth();
	}
	
	public int getTabularCellWidth(int cellId) {
		return this.getTabularFrame().getTabularCellWidth(cellId);
	}
	
	public int getTabularCellHeight(int cellId) {
		return this.getTabularFrame().getTabularCellHeight(cellId);
	}

	public int getTabualrCellHorizontalDistance(int columnIndex) {
		return this.getTabularFrame().getTabualrCellHorizontalDistance(columnIndex);
	}

	public int getTabularCellVerticalDistance(int rowIndex) {
		return this.getTabularFrame().getTabularCellVerticalDistance(rowIndex);
	}

	public int getGridCellHeightAt(int rowIndex) {
		return this.getTabularFrame().getRows().getGridRowHeightAt(rowIndex);
	}
	
	public int getGridCellWidthAt(int colIndex) {
		return this.getTabularFrame().getColumns().getGridColumnWidthAt(colIndex);
	}
	
	@Override
	public String getInstancePrefix() {
		return "Tabular";
	}

	
	/**
	 * Indices follow insertion order from 0; adding or moving a key shifts every index after it.
	 */
	private static final HashMap indecialMap = new HashMap(73);
	
	static {
		
		int index = 0;
		indecialMap.put("border-bottom-width", new Integer(index++));
		indecialMap.put("RTFID", new Integer(index++));
		indecialMap.put("Suppressed", new Integer(index++));
		indecialMap.put("SuppressedIfNoRecords", new Integer(index++));
		indecialMap.put("ChildStyle", new Integer(index++));
		indecialMap.put("AnchorDispValue", new Integer(index++));
		indecialMap.put("padding-top", new Integer(index++));
		indecialMap.put("UDORenderName", new Integer(index++));
		indecialMap.put("ExportToXLS", new Integer(index++));
		indecialMap.put("padding-bottom", new Integer(index++));
		indecialMap.put("HorizontalBorderSpacing", new Integer(index++));
		indecialMap.put("LeftLine", new Integer(index++));
		indecialMap.put("ExportToCSV", new Integer(index++));
		indecialMap.put("border-right-width", new Integer(index++));
		indecialMap.put("DisplayName", new Integer(index++));
		indecialMap.put("clear", new Integer(index++));
		indecialMap.put("margin-right", new Integer(index++));
		indecialMap.put("Width", new Integer(index++));
		indecialMap.put("Shadow", new Integer(index++));
		indecialMap.put("Horizontal", new Integer(index++));
		indecialMap.put("Invisible", new Integer(index++));
		indecialMap.put("BorderColor", new Integer(index++));
		indecialMap.put("Background", new Integer(index++));
		indecialMap.put("padding-left", new Integer(index++));
		indecialMap.put("ObjectIndex", new Integer(index++));
		indecialMap.put("columnNumber", new Integer(index++));
		indecialMap.put("TopLine", new Integer(index++));
		indecialMap.put("ShadowColor", new Integer(index++));
		indecialMap.put("Y", new Integer(index++));
		indecialMap.put("float", new Integer(index++));
		indecialMap.put("X", new Integer(index++));
		indecialMap.put("Alignment", new Integer(index++));
		indecialMap.put("padding-right", new Integer(index++));
		indecialMap.put("border-left-color", new Integer(index++));
		indecialMap.put("border-top-color", new Integer(index++));
		indecialMap.put("margin-top", new Integer(index++));
		indecialMap.put("UDOName", new Integer(index++));
		indecialMap.put("z-order", new Integer(index++));
		indecialMap.put("BottomLine", new Integer(index++));
		indecialMap.put("TOCAnchor", new Integer(index++));
		indecialMap.put("refMode", new Integer(index++));
		indecialMap.put("VerticalAutoSize", new Integer(index++));
		indecialMap.put("margin-left", new Integer(index++));
		indecialMap.put("Height", new Integer(index++));
		indecialMap.put("BorderWidth", new Integer(index++));
		indecialMap.put("margin-bottom", new Integer(index++));
		indecialMap.put("rowNumber", new Integer(index++));
		indecialMap.put("position", new Integer(index++));
		indecialMap.put("border-left-width", new Integer(index++));
		indecialMap.put("border-bottom-color", new Integer(index++));
		indecialMap.put("Name_", new Integer(index++));
		indecialMap.put("border-top-width", new Integer(index++));
		indecialMap.put("ExternalCSSClassValue", new Integer(index++));
		indecialMap.put("UDOResultName", new Integer(index++));
		indecialMap.put("id", new Integer(index++));
		indecialMap.put("Style", new Integer(index++));
		indecialMap.put("RightLine", new Integer(index++));
		indecialMap.put("RecordLocation", new Integer(index++));
		indecialMap.put("WebStyleGroup", new Integer(index++));
		indecialMap.put("HorizontalAutoSize", new Integer(index++));
		indecialMap.put("dataInherit", new Integer(index++));
		indecialMap.put("display", new Integer(index++));
		indecialMap.put("border-right-color", new Integer(index++));
		indecialMap.put("WebStyleName", new Integer(index++));
		indecialMap.put("ColumnIndex", new Integer(index++));
		indecialMap.put("RunTimeInstName", new Integer(index++));
		indecialMap.put("VerticalBorderSpacing", new Integer(index++));
		indecialMap.put("border-collapse", new Integer(index++));
		indecialMap.put("StyleName", new Integer(index++));
		indecialMap.put("dataSet", new Integer(index++));
		indecialMap.put("class", new Integer(index++));
		indecialMap.put("RowIndex", new Integer(index++));
		indecialMap.put("ExportToDHTML", new Integer(index++));
		indecialMap.put("Lang", new Integer(index++));
		indecialMap.put("ExternalStyle", new Integer(index++));
		indecialMap.put("ExternalID", new Integer(index++));
	}
	
	@Override
	public HashMap getIndecialMap() {
		return indecialMap;
	}

	/**
	 * Define several properties as jetnumber, jetboolean or jetunitnumber
	 */
	private void initFields() {
		columnNumber = new JetNumber(this, "columnNumber");
		rowNumber = new JetNumber(this, "rowNumber");
		// VerticalAutoSize starts true; the other boolean flags start false.
		verticalAutoSize = new JetBoolean(this, "VerticalAutoSize", true);
		horizontalAutoSize = new JetBoolean(this, "HorizontalAutoSize", false);
		horizontal = new JetBoolean(this, "Horizontal", false);
		borderCollapse = new JetBoolean(this, "border-collapse", false);
		vBorderSpacing = new JetUnitNumber(this, "VerticalBorderSpacing");
		hBorderSpacing = new JetUnitNumber(this, "HorizontalBorderSpacing");
	}
	
	/**
	 * Property groups description, returned while editable.
	 */
	private static final HashVector propGroups = new HashVector(6);
	static {
		Vector g1 = null;
		String key = null;
		// Geometry
		key = "Geometry";
		g1 = new Vector(4);
		g1.add("X");
		g1.add("Y");
		g1.add("Width");
		g1.add("Height");
		propGroups.put(key, g1);
		
		// Color
		key = "Color";
		g1 = new Vector(1);
		g1.add("Background");
		propGroups.put(key, g1);
		
		// CSS
		key = "CSS";
		g1 = new Vector(3);
		g1.add("Style");
		g1.add("class");
		g1.add("ExternalCSSClassValue");
		propGroups.put(key, g1);
		
		// Others
		key = "Others";
		g1 = new Vector(8);
		g1.add("position");
		g1.add("ExportToDHTML");
		g1.add("Invisible");
		g1.add("Suppressed");
		g1.add("ExportToCSV");
		g1.add("ExportToXLS");
		g1.add("VerticalAutoSize");
		g1.add("HorizontalAutoSize");
		
		propGroups.put(key, g1);
		
		// Excel
		key = "Excel";
		g1 = new Vector(2);
		g1.add("ColumnIndex");
		g1.add("RowIndex");
		propGroups.put(key, g1);
		
		// TOC
		key = "TOC";
		g1 = new Vector(2);
		g1.add("TOCAnchor");
		g1.add("AnchorDispValue");
		propGroups.put(key, g1);
	}
	
	@Override
	public HashVector getPropGrpsDesc() {
		// Property groups are exposed only in editable mode; callers must handle null otherwise.
		if (bEditable) {
			return propGroups;
		} else {
			return null;
		}
	}
}
