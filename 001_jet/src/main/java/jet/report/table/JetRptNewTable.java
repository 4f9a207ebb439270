/*
 * Models a report table component whose rows, columns and cells live in its child tree, and turns
 * that tree into a Tabular grid layout. Rows come from a tree walk that skips the insides of cells
 * and the grid, while columns come from the grid's column group. refreshTabular, which afterInit
 * runs, combines both: grid rows take their heights, grid columns take their widths, and each
 * table cell becomes a TabularCell covering one GridCell per spanned position. The property fields
 * made in initFields use names that are also keys of the shared static property index map and
 * group table.
 */
package jet.report.table;

import guitools.toolkit.Unit;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptLineWidth;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.GridColumn;
import jet.reportLogic.objectLogic.tabularLogic.GridRow;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * The tabular field is a derived layout cache. It is rebuilt from the child tree by refreshTabular
 * or createTabular and is not kept in sync when the tree changes.
 */
public class JetRptNewTable extends JetRptDataContainer
{
	//layout direction
	public JetBoolean horizontal;
	/**
	 * The constructor's init makes this flag unchangeable by other objects.
	 */
	public JetBoolean cache;
	//suppress empty
	public JetBoolean suppressEmpty;

	// table grouping
	public JetBLColumnVector blSortBy;
	/**
	 * Declared as JetVector but created as a JetColumnVector in initFields.
	 */
	public JetVector sortBy;

	//sorting orders
	public JetVector sortOrder;

	//branches
	public JetVector branch;

	//Select objects by number or percent.
	public JetEnumeration selectType;

	//How may records to return
	public JetNumber selectN;

	//return objects, starting at this position.
	public JetNumber selectStartPosition;

	//freeze field
	public JetBoolean FreezeField;

	//border collapse and spacing
	public JetBoolean borderCollapse;

	/**
	 * Both spacings start at 0 through setBorderSpacing in initFields, and getBorderSpacing reads
	 * them back in units.
	 */
	public JetUnitNumber vBorderSpacing;
	public JetUnitNumber hBorderSpacing;

	//CSS file name
	public JetString styleFile;
	/**
	 * Defaults to true in initFields.
	 */
	public JetBoolean styleInherit;
	public JetVector styleList;

	//table summary
	private JetString summary;

	//vertical and horizontal border spacing in units
	public int[] getBorderSpacing(){
		// Array slots follow the VBORDERSPACING and HBORDERSPACING constants, so spacing[0] is
		// vertical and spacing[1] is horizontal.
		int[] spacing = new int[2];
		spacing[VBORDERSPACING] = vBorderSpacing.getUnit();
		spacing[HBORDERSPACING] = hBorderSpacing.getUnit();
		return spacing;
	}
	//set vertical and horizontal border spacing
	public void setBorderSpacing(int vlen, int hlen){
		// Both fields must already exist, which is why initFields calls this only after creating
		// them.
		vBorderSpacing.setUnitValue(vlen);
		hBorderSpacing.setUnitValue(hlen);
	}

	/**
	 * Index constants for the array returned by getBorderSpacing.
	 */
	public static final int VBORDERSPACING = 0;
	public static final int HBORDERSPACING = 1;

	/**
	 * Default sizes for vertical layout. setDefaultCellWH swaps them when the table is horizontal.
	 */
	private int defaultRowHeight = 1037;

	private int defaultColumnWidth = 6000;

	//layout composite
	private Tabular tabular = null;

	// Constructors ------------------------------------------
	public JetRptNewTable()
	{
		// initFields must run before init, because init calls a method on the cache field that
		// initFields creates.
		initFields();
		setObjectType(262179);
		init();
	}
	/**
	 * Same setup as the no-argument constructor, then applies the layout direction to both the
	 * default cell sizes and the Horizontal property.
	 */
	public JetRptNewTable(boolean bHorizontal)
	{
		initFields();
		setObjectType(262179);
		init();
		setDefaultCellWH(bHorizontal);
		horizontal.set(bHorizontal);
	}

	private void init()
	{
		// The border width starts at one screen pixel, converted into report units.
		iNBorderWidth = Unit.convertPixelToUnit(1);
		cache.setCanChangeByOthers(false);
	}

	//create tabular
	public void createTabular(int row, int column){

		// Builds an empty Tabular of the given size and gives every row and column a fixed
		// starting size, ignoring the child tree. It uses literals rather than the
		// defaultRowHeight and defaultColumnWidth fields.
		tabular = new Tabular(row, column);
		int x1 = 1037;
		int x2 = 6000;

		// A horizontal table swaps the two sizes. For example, createTabular(2, 3) on a vertical
		// table gives two rows of height 1037 and three columns of width 6000; on a horizontal
		// table the rows get 6000 and the columns 1037.
		if(horizontal.get())
		{
			x1 = 6000;
			x2 = 1037;
		}

		for(int i=0; i< row; i++)
			tabular.getRows( ).setGridRowHeightAt(i, x1);

		for(int i=0; i< column ;i++){
			tabular.getColumns( ).setGridColumnWidthAt(i, x2);
		}
	}

	//delete tabular
	public void deleteTabular(){
		// After this, getTabular returns null until createTabular or refreshTabular runs again.
		tabular = null;
	}

	//get tabular
	public Tabular getTabular(){
		return tabular; 
	}
	
	/**
	 * Returns the first direct child that is a table grid, or null if there is none. Column
	 * lookups such as getColumNum call methods on the result without checking for null.
	 */
	public JetRptTableGrid getTableGrid(){
		Vector children = getChildren();
		JetRptObject child;
		for(int i=0; i<children.size(); i++){
			child = (JetRptObject)children.elementAt(i);
    		if(child instanceof JetRptTableGrid){
    			return (JetRptTableGrid)child;	
    		}
		}
		return null;
	}
	
	//get row number
	public int getRowNum() { 
		// Walks the child tree on every call through collectRows, so inline headers that are
		// mapped to a column are not counted as rows.
		return collectRows(this).size();
	}
	//get clumn number
	public int getColumNum(){
		// Requires a JetRptTableGrid child, because getTableGrid returns null otherwise.
		return getTableGrid().getTableColumnNum();
	}
	
	//get inline panels
	public Vector getInLineHeaders() {
		// Flattens the inline headers of every group and nested group, in getGroupPanels order.
		Vector groupPanels = getGroupPanels();
		Vector returnHeaders = new Vector();
		
		for(int i=0; i<groupPanels.size(); i++)
			returnHeaders.addAll(((JetRptTableGroup)groupPanels.get(i)).getInLineHeaders());

		return returnHeaders;
	}
	
	//get the column width
	public JetUnitNumber getColumWidth(int column){
		// The column is checked against getColumNum before the grid is asked for its width. Any
		// other index gives null.
		if(column >= 0 && column <= getColumNum()){
			return getTableColumn(column).colWidth;
		}else
			return null;
	}
	//get column object
	public JetRptTableColumn getTableColumn(int column){
		return getTableGrid( ).getTableColumn(column);
	}
	
	//get column, in line panel or original column
	public JetRptObject getColumn(int column){
		//get Top level columns
		Vector rowNums = getColumnGroupChildren( );
		
		// The index must fall within the grid's top-level column group children, or the method
		// returns null.
		if ( column >= 0 && column <= rowNums.size( ) - 1 )
		{		
			// check out the column refer to the new type panel		
			Vector inlinePanels = getInlinePanels( );
			// An inline group header whose reference index equals the column takes precedence over
			// the plain column. For example, if an inline header refers to column 2, getColumn(2)
			// returns that header.
			for ( int i = 0; i < inlinePanels.size( ); i++ )
			{
				if ( ( (JetRptTableGroupHeader) inlinePanels.elementAt( i ) ).getRefXIndex( ) == column )
				{
					return (JetRptTableGroupHeader) inlinePanels.elementAt( i );
				}
			}
			return (JetRptObject) rowNums.get( column );
		}
		else
		{
			return null;
		}	
	}
	
	/**
	 * Collects inline headers from every group, top-level and nested. The result matches
	 * getInLineHeaders.
	 */
	public Vector getInlinePanels( )
	{
		Vector groupPanels = getGroupPanels( );
		Vector returnHeaders = new Vector( );

		for ( int i = 0; i < groupPanels.size( ); i++ )
		{
			returnHeaders.addAll( ( (JetRptTableGroup) groupPanels.get( i ) ).getInLineHeaders( ) );
		}

		return returnHeaders;
	}
	
	//get column index
	public int getColumnIndex(JetRptObject object){
		// A null object, or one that is neither a column nor a group header, gives -1.
		if ( object == null )
		{
			return -1;
		}
		
		Vector field = getColumnGroupChildren( );

		if ( object instanceof JetRptTableColumn )
		{
			// A column's index is its position among the grid's column group children, and a
			// column not found there gives -1.
			return field.indexOf( object );
		}
		else if ( object instanceof JetRptTableGroupHeader )
		{
			// A group header reports the column it is mapped to, which can be -1.
			return ( (JetRptTableGroupHeader) object ).getRefXIndex( );
		}
		return -1;
	}
	
	
	public int getRowIndex( JetRptTableRowObject object )
	{
		if ( object == null )
		{
			return -1;
		}
		
		// Inline rows are laid out as columns, so they have no row index.
		if ( object.isInline( ) )
			return -1;
		
		// The index is the object's position in the same walk that getRowNum and getTableRowObj
		// use.
		Vector rows = collectRows( this );	
		return rows.indexOf( object );
	}
	
	/**
	 * get the children of the table grid's column group
	 */
	private Vector getColumnGroupChildren( )
	{
		// Copies the children into a new Vector, so callers can modify the result without touching
		// the grid.
		Vector returnVector = new Vector( );
		JetRptTableGrid grid = getTableGrid( );
		returnVector.addAll( grid.getTableColGroup( ).getChildren( ) );
		
		return returnVector;
	}
	
	//get column height, which is related to row width
	public JetUnitNumber getColumHeight(int column){
		
		// Only a horizontal table has a column height. It is the column's width value, and a
		// vertical table gives null.
		if(horizontal.get())
			return getColumWidth(column);
		else
			return null;
	}
	
	//get row height
	public JetUnitNumber getRowHeight(int rowNum)
	{
		// The index is checked against the walked row count, then the walk is repeated to fetch
		// the row. Each call therefore traverses the tree twice.
		if(rowNum >= 0 && rowNum < getRowNum()){
			return getTableRowObj(rowNum).height;
		}else
		return null;
	}

	//get row width
	public JetUnitNumber getRowWidth(int rowNum){
		// The horizontal counterpart of getColumHeight: a row's width is its height value, and a
		// vertical table gives null.
		if(horizontal.get())
			return getRowHeight(rowNum);
		else
			return null;
	}

	//get table header
	public Vector getTableHeaders(){
		// Only direct children are examined, so headers nested inside groups are not returned.
		Vector returnVector = new Vector();
		Vector children = getChildren();
		JetRptObject child;
		for(int i=0; i<children.size(); i++){
			child = (JetRptObject)children.elementAt(i);
    		if(child instanceof JetRptTableHeader){
    			returnVector.add(child);	
    		}
		}
		return returnVector;
	}
	
	//get table footer
	public Vector getTableFooters(){
		Vector returnVector = new Vector();
		Vector children = getChildren();
		JetRptObject child;
		for(int i=0; i<children.size(); i++){
			child = (JetRptObject)children.elementAt(i);
    		if(child instanceof JetRptTableFooter){
    			returnVector.add(child);	
    		}
		}
		return returnVector;
	}
	
	//get sections included in report tree
	public Vector getSections(){
		//vector keep all the sections
		Vector returnVector = new Vector();
		//use treeIterater to loop for sections
		TreeIterater it = new TreeIterater( this, false );
		Object obj;
		while((obj = it.next())!=null){
			// Skipping the branch of a cell keeps sections nested inside table cells out of the
			// result.
			if(obj instanceof JetRptTableCell)
				it.skipBranch();
			if (obj instanceof JetRptSection)
			{
				returnVector.add(obj);
			}
		}
		return returnVector;
	}
	
	//get table header
	public JetRptTableHeader getTableHeader(){
		// Returns the first direct header child, or null when the table has none.
		Vector children = getChildren();
		JetRptObject child;
		for(int i=0; i<children.size(); i++){
			child = (JetRptObject)children.elementAt(i);
    		if(child instanceof JetRptTableHeader){
    			return (JetRptTableHeader)child;	
    		}
		}
		return null;
	}
	
	//get table footer
	public JetRptTableFooter getTableFooter(){
		// Returns the first direct footer child, or null when the table has none.
		Vector children = getChildren();
		JetRptObject child;
		for(int i=0; i<children.size(); i++){
			child = (JetRptObject)children.elementAt(i);
    		if(child instanceof JetRptTableFooter){
    			return (JetRptTableFooter)child;	
    		}
		}
		return null;
	}
	
	//get top level groups
	public Vector getGroups(){
		// Only direct child groups are returned. getGroupPanels also includes nested groups.
		Vector returnVector = new Vector();
		Vector children = getChildren();
		JetRptObject child;
		for(int i=0; i<children.size(); i++){
			child = (JetRptObject)children.elementAt(i);
    		if(child instanceof JetRptTableGroup){
    			returnVector.add((JetRptTableGroup)child);	
    		}
		}
		return returnVector;
	}
	
	//set default row height and column width
	public void setDefaultCellWH(boolean bHorizontal)
	{
		// The defaults swap with layout direction, matching the sizes createTabular uses.
		if(bHorizontal)
		{
			defaultRowHeight = 6000;
			defaultColumnWidth = 1037;
		}
		else
		{
			defaultRowHeight = 1037;
			defaultColumnWidth = 6000;
		}
	}
	
	//get default column width
	public  int getDefaultColumnWidth()
	{
		return defaultColumnWidth;
	}
	//get default row height
	public int getDefaultRowHeight()
	{
		return defaultRowHeight;
	}

	@Override
	public void afterInit( )
	{
		// The tabular is rebuilt from the child tree first. The default sizes are then set from
		// the loaded Horizontal flag, and the rebuild does not read them.
		super.afterInit( );
		//create tabular
		refreshTabular();
		
		setDefaultCellWH( horizontal.get( ) );
	}
	
	//refresh tabular
	public void refreshTabular(){
		//create new tabular
		tabular = new Tabular();
		
		// Discards any previous layout and rebuilds rows, columns and cells from the child tree.
		Rows rows = tabular.getRows();
		Columns columns = tabular.getColumns();
		
		//create row and column
		int rowNum =  getRowNum();
		int colNum = getColumNum();
		
		//use a vector to keep all row defines
		Vector vRows = collectRows(this);
		for(int i=0; i<rowNum; i++){
			// Row i of the grid takes the height of the i-th row object from collectRows, which is
			// the same list getRowNum counted.
			rows.add(new GridRow(((JetRptTableRowObject)vRows.get(i)).height.getUnit()));
		}
		for(int i=0; i<colNum; i++){
			// Column widths come from the grid's column objects. i stays below getColumNum, so the
			// range check in getColumWidth passes.
			columns.add(new GridColumn(getColumWidth(i).getUnit()));
		}
		
		//add the grid cells
		int i;
		Object cellObject;
		// Cells come from getTableCells, keyed by cell id, so the order of insertion follows that
		// table's elements order.
		Vector cells = getTableCells( ).elements( );
		GridCell gCell;
		TabularCell tCell;
		for(i=0; i<cells.size();i++){
			cellObject = cells.elementAt( i );
			gCell = null;
			//add table cells
			if(cellObject instanceof JetRptTableCell){
				JetRptTableCell c = (JetRptTableCell)cellObject;
				// Each cell's children have their TOC property group removed before the cell is
				// placed in the layout.
				removeTocGroups(c);
				tCell = new TabularCell(c.getId());
				// The cell's address is marked in the tabular before its grid cells are attached
				// and the cell is added.
				tabular.markAddress(tCell.getAddress());
				Vector gridCells = getGridCells(c);
				for(int j=0; j<gridCells.size(); j++){
					tCell.addGridCell((GridCell)gridCells.elementAt(j));
				}
				tabular.addTabularCell(tCell);
			}
		}
	}
	
	/**
	 * Expands a cell's span into one GridCell per covered position, column by column and row by
	 * row within each column. For example, a cell at x 1, y 2 spanning 2 columns and 1 row gives
	 * (1,2) then (2,2).
	 */
	private Vector getGridCells(JetRptTableCell cell){
		Vector retnValues = new Vector();
		
		int xIndex = cell.getXIndex();
		int yIndex = cell.getYIndex();
		int colNum = cell.getColNum();
		int rowNum = cell.getRowNum();
		
		for(int i=xIndex; i<xIndex+colNum; i++)
			for(int j=yIndex; j<yIndex+rowNum; j++){
				retnValues.add(new GridCell(i, j));
			}
		return retnValues;
	}
	
	//collect the row for the treeIterator
	private Vector collectRows(JetRptObject parent){	
		Vector translatedRows = new Vector();
		//use ITreeIterater to loop for all the rows
		TreeIterater iter = new TreeIterater( parent, false );
		Object obj;

		while((obj = iter.next())!=null){
			// The branch is skipped before the type checks, so the cell or grid itself is still
			// tested but nothing beneath it is visited.
			if ( obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid )
			{
				iter.skipBranch( );
			}
			// Inline group headers mapped to a column (refXIndex not -1) are left out, because
			// getColumn returns them as columns instead.
			if( obj instanceof JetRptTableGroupHeader &&  ( (JetRptTableGroupHeader) obj ).isInline( )
					&& ( (JetRptTableGroupHeader) obj ).getRefXIndex( ) != -1 )
			    continue;
			if(obj instanceof JetRptTableRowObject){
				translatedRows.add(obj);
			}
		}
		return translatedRows;
	}
	
	/**
	 * Strips the property group keyed "TOC" from each direct child of the cell. This is the same
	 * key listed in propGroupDescriptions.
	 */
	private void removeTocGroups(JetRptTableCell cell){
		Vector children = cell.getChildren();
		JetObject child;
		for(int i=0; i<children.size(); i++){
			child = (JetObject)children.elementAt(i);
			child.removePropertyGroup("TOC");
		}
	}
	

	/**
	 * get all the DBFields in the table, ignore all the others
	 */
	public  Vector getAllDbField()
	{
		Vector returnValue = new Vector();
		JetObject jetObject;

		// Unlike the row and section walks, this walk never skips branches, so fields inside cells
		// are included.
		TreeIterater iterator = new TreeIterater( this, false );
		while( ( jetObject = (JetObject) iterator.next( ) ) != null )
		{
			if ( jetObject instanceof JetRptDBField )
			{
				// The contains check removes duplicates at the cost of a linear scan for each
				// field found.
				if( !returnValue.contains( jetObject ))
					returnValue.add( jetObject );
			}
		}

		return returnValue;
	}

	public Vector getGroupPanels()
	{
		// Builds a depth-first pre-order list. Each top-level group is followed by its nested
		// groups before the next top-level group, so children G1 (holding G1a) and G2 give [G1,
		// G1a, G2].
		Vector retnValues = new Vector();
		Vector children = getChildren();
		for(int i=0; i<children.size(); i++)
		{
			Object object = children.elementAt(i);
			//collect the top level groups
			if(object instanceof JetRptTableGroup)
			{
				retnValues.addElement(object);
				collectGroups((JetRptTableGroup)object, retnValues);
			}
		}
		return retnValues;
	}

	private void collectGroups(JetRptTableGroup group, Vector result)
	{
		// Recursion follows only children that are themselves groups. A group under a non-group
		// child is not collected.
		Vector children = group.getChildren();
		for(int i=0; i<children.size(); i++)
		{
			Object object = children.elementAt(i);
			//collect the nested groups
			if(object instanceof JetRptTableGroup)
			{
				result.addElement(object);
				//check whether children has group or not
				collectGroups((JetRptTableGroup)object, result);
			}
		}
	}

	//security
	public boolean isSecurity(){
		// The result is true if any group or nested group reports security. Scanning from the end
		// does not change the answer.
		Vector groups = getGroupPanels();
		for(int i=groups.size()-1; i>=0; --i){
			if(((JetRptTableGroup)groups.elementAt(i)).isSecurity())
				return true;
		}
		return false;
	}

	@Override
	public String getInstancePrefix( )
	{
		return "TableComp";
	}

	@Override
	public void setEditable( )
	{
		super.setEditable( );
		// Creates the border width property if it does not exist yet, and otherwise resets it to
		// one pixel in units.
		if ( borderWidth == null )
		{
			borderWidth = new JetRptLineWidth( this, "BorderWidth" );
		}
		else
		{
			borderWidth.setUnitValue( Unit.convertPixelToUnit( 1 ) );
		}
	}

	//show column index
	public IntVector getShowColumns( )
	{
		// Collects the indexes of grid columns whose hide flag is false. For example, if column 1
		// of three is hidden, the result is 0 and 2.
		IntVector returnValues = new IntVector( );
		JetRptTableGrid grid = getTableGrid( );
		int colNum = grid.getTableColumnNum( );
		for ( int i = 0; i < colNum; i++ )
		{
			if ( grid.getTableColumn( i ).hide.get( ) ){
				continue;
			}
			returnValues.addElement( i );
		}
		return returnValues;
	}

	public JetRptTableRowObject getTableRowObj( int rowIndex )
	{
		// Walks the tree on each call. An index outside the walked rows gives null.
		Vector rows = collectRows( this );
		if ( rowIndex >= 0 && rowIndex < rows.size( ) )
		{
			return (JetRptTableRowObject) rows.get( rowIndex );
		}
		else
		{
			return null;
		}
	}

	public JetRptTableCell getTableCell( int index )
	{
		// The argument is a cell id, the key used by getTableCells, not a position in the table.
		return (JetRptTableCell) getTableCells( ).get( index );
	}
	
	public IntKeyHashtable getTableCells()
	{
		IntKeyHashtable table = new IntKeyHashtable( );
		JetObject object;
		// This walk passes true to TreeIterater, unlike the other walks here, and keys each cell
		// by its id.
		TreeIterater childIter = new TreeIterater( this, true );
		while( ( object = (JetObject) childIter.next( ) ) != null )
		{
			if ( object instanceof JetRptTableCell )
			{
				table.put( ((JetRptTableCell)object).getId(), object );
			}
		}
		return table;
	}

	//property name to index map and property group descriptions
	private static final HashMap propertyIndexMap = new HashMap(81);
	/**
	 * Maps a property group name to the list of property names shown in that group. It is returned
	 * only while the table is editable.
	 */
	private static final HashVector propGroupDescriptions;

	static
	{
		//property indexes

		int count = 0;
		// Each index is one more than the one before it, so inserting a name in the middle moves
		// the index of every name after it.
		propertyIndexMap.put("Cache", new Integer(count++));
		propertyIndexMap.put("border-bottom-width", new Integer(count++));
		propertyIndexMap.put("RTFID", new Integer(count++));
		propertyIndexMap.put("Suppressed", new Integer(count++));
		propertyIndexMap.put("SuppressedIfNoRecords", new Integer(count++));
		propertyIndexMap.put("ChildStyle", new Integer(count++));
		propertyIndexMap.put("AnchorDispValue", new Integer(count++));
		propertyIndexMap.put("padding-top", new Integer(count++));
		propertyIndexMap.put("StyleFile", new Integer(count++));
		propertyIndexMap.put("UDORenderName", new Integer(count++));
		propertyIndexMap.put("ExportToXLS", new Integer(count++));
		propertyIndexMap.put("FreezeField", new Integer(count++));
		propertyIndexMap.put("padding-bottom", new Integer(count++));
		propertyIndexMap.put("HorizontalBorderSpacing", new Integer(count++));
		propertyIndexMap.put("LeftLine", new Integer(count++));
		propertyIndexMap.put("ExportToCSV", new Integer(count++));
		propertyIndexMap.put("border-right-width", new Integer(count++));
		propertyIndexMap.put("DisplayName", new Integer(count++));
		propertyIndexMap.put("clear", new Integer(count++));
		propertyIndexMap.put("margin-right", new Integer(count++));
		propertyIndexMap.put("Width", new Integer(count++));
		propertyIndexMap.put("Shadow", new Integer(count++));
		propertyIndexMap.put("Branch", new Integer(count++));
		propertyIndexMap.put("SortOrder", new Integer(count++));
		propertyIndexMap.put("Horizontal", new Integer(count++));
		propertyIndexMap.put("Invisible", new Integer(count++));
		propertyIndexMap.put("BorderColor", new Integer(count++));
		propertyIndexMap.put("Background", new Integer(count++));
		propertyIndexMap.put("padding-left", new Integer(count++));
		propertyIndexMap.put("ObjectIndex", new Integer(count++));
		propertyIndexMap.put("TopLine", new Integer(count++));
		propertyIndexMap.put("BLSortBy", new Integer(count++));
		propertyIndexMap.put("ShadowColor", new Integer(count++));
		propertyIndexMap.put("SelectType", new Integer(count++));
		propertyIndexMap.put("Y", new Integer(count++));
		propertyIndexMap.put("float", new Integer(count++));
		propertyIndexMap.put("X", new Integer(count++));
		propertyIndexMap.put("Alignment", new Integer(count++));
		propertyIndexMap.put("padding-right", new Integer(count++));
		propertyIndexMap.put("border-left-color", new Integer(count++));
		propertyIndexMap.put("SortBy", new Integer(count++));
		propertyIndexMap.put("border-top-color", new Integer(count++));
		propertyIndexMap.put("margin-top", new Integer(count++));
		propertyIndexMap.put("UDOName", new Integer(count++));
		propertyIndexMap.put("z-order", new Integer(count++));
		propertyIndexMap.put("BottomLine", new Integer(count++));
		propertyIndexMap.put("TOCAnchor", new Integer(count++));
		propertyIndexMap.put("refMode", new Integer(count++));
		propertyIndexMap.put("margin-left", new Integer(count++));
		propertyIndexMap.put("Height", new Integer(count++));
		propertyIndexMap.put("BorderWidth", new Integer(count++));
		propertyIndexMap.put("margin-bottom", new Integer(count++));
		propertyIndexMap.put("SelectN", new Integer(count++));
		propertyIndexMap.put("position", new Integer(count++));
		propertyIndexMap.put("border-left-width", new Integer(count++));
		propertyIndexMap.put("border-bottom-color", new Integer(count++));
		propertyIndexMap.put("Name_", new Integer(count++));
		propertyIndexMap.put("SelectStartPosition", new Integer(count++));
		propertyIndexMap.put("border-top-width", new Integer(count++));
		propertyIndexMap.put("ExternalCSSClassValue", new Integer(count++));
		propertyIndexMap.put("UDOResultName", new Integer(count++));
		propertyIndexMap.put("id", new Integer(count++));
		propertyIndexMap.put("Style", new Integer(count++));
		propertyIndexMap.put("StyleInherit", new Integer(count++));
		propertyIndexMap.put("RightLine", new Integer(count++));
		propertyIndexMap.put("RecordLocation", new Integer(count++));
		propertyIndexMap.put("WebStyleGroup", new Integer(count++));
		propertyIndexMap.put("dataInherit", new Integer(count++));
		propertyIndexMap.put("display", new Integer(count++));
		propertyIndexMap.put("border-right-color", new Integer(count++));
		propertyIndexMap.put("WebStyleName", new Integer(count++));
		propertyIndexMap.put("ColumnIndex", new Integer(count++));
		propertyIndexMap.put("RunTimeInstName", new Integer(count++));
		propertyIndexMap.put("VerticalBorderSpacing", new Integer(count++));
		propertyIndexMap.put("border-collapse", new Integer(count++));
		propertyIndexMap.put("StyleName", new Integer(count++));
		propertyIndexMap.put("dataSet", new Integer(count++));
		propertyIndexMap.put("class", new Integer(count++));
		propertyIndexMap.put("RowIndex", new Integer(count++));
		propertyIndexMap.put("SuppressEmpty", new Integer(count++));
		propertyIndexMap.put("ExportToDHTML", new Integer(count++));
		propertyIndexMap.put("StyleList", new Integer(count++));
		propertyIndexMap.put("Summary", new Integer(count++));
		propertyIndexMap.put("Lang", new Integer(count++));
		propertyIndexMap.put("ExternalStyle", new Integer(count++));
		propertyIndexMap.put("ExternalID", new Integer(count++));

		// The group names listed here include "TOC", whose key matches the group that
		// removeTocGroups removes from cell children.
		propGroupDescriptions = new HashVector(6);
		String gpKey = null;
		Vector properties = null;

		gpKey = "Geometry";
		properties  = new Vector(4);
		properties.add("X");
		properties.add("Y");
		properties.add("Width");
		properties.add("Height");
		propGroupDescriptions.put(gpKey, properties);

		gpKey = "Color";
		properties  = new Vector(1);
		properties.add("Background");
		propGroupDescriptions.put(gpKey, properties);

		gpKey = "CSS";
		properties  = new Vector(2);
		properties.add("Style");
		properties.add("class");
		propGroupDescriptions.put(gpKey, properties);

		gpKey = "Others";
		properties  = new Vector(14);
		properties.add("position");
		properties.add("ExportToDHTML");
		properties.add("Invisible");
		properties.add("Suppressed");
		properties.add("SuppressedIfNoRecords");
		properties.add("RecordLocation");
		properties.add("ExportToCSV");
		properties.add("ExportToXLS");
		properties.add("Horizontal");
		properties.add("Cache");
		properties.add("SuppressEmpty");
		properties.add("FreezeField");
		propGroupDescriptions.put(gpKey, properties);

		gpKey = "Border";
		properties  = new Vector(6);
		properties.add("BorderWidth");
		properties.add("TopLine");
		properties.add("BottomLine");
		properties.add("LeftLine");
		properties.add("RightLine");
		properties.add("BorderColor");
		propGroupDescriptions.put(gpKey, properties);

		gpKey = "TOC";
		properties  = new Vector(2);
		properties.add("TOCAnchor");
		properties.add("AnchorDispValue");
		propGroupDescriptions.put(gpKey, properties);

		gpKey = "Accessibility";
		properties  = new Vector(4);
		properties.add("ExternalCSSClassValue");
		properties.add("ExternalID");
		properties.add("ExternalStyle");
		properties.add("Summary");
		propGroupDescriptions.put(gpKey, properties);
	}

	@Override
	public HashMap getIndecialMap()
	{
		// Returns the shared static map itself, so a change made by any caller affects every
		// table.
		return propertyIndexMap;
	}

	/**
	 * Each property is bound to this object under a name that appears in propertyIndexMap.
	 */
	private void initFields() {
		horizontal = new JetBoolean(this,"Horizontal");
		cache = new JetBoolean(this,"Cache", true);
		suppressEmpty = new JetBoolean(this,"SuppressEmpty", false);
		blSortBy = new JetBLColumnVector(this,"BLSortBy");
		sortBy = new JetColumnVector(this,"SortBy");
		sortOrder = new JetVector(this,"SortOrder");
		branch = new JetVector(this,"Branch");
		// The enumeration is built with 87 but set to 0 further down in this method.
		selectType = new JetEnumeration(this,"SelectType", 87);
		// SelectN starts at -1 and SelectStartPosition at 1.
		selectN = new JetNumber(this,"SelectN", -1);
		selectStartPosition = new JetNumber(this,"SelectStartPosition", 1);
		FreezeField = new JetBoolean(this,"FreezeField", false);
		borderCollapse = new JetBoolean(this,"border-collapse", false);
		vBorderSpacing = new JetUnitNumber(this,"VerticalBorderSpacing");
		hBorderSpacing = new JetUnitNumber(this,"HorizontalBorderSpacing");
		styleFile = new JetString(this, "StyleFile");
		styleInherit = new JetBoolean(this, "StyleInherit", true);
		styleList = new JetVector(this, "StyleList");
		summary = new JetString(this, "Summary");
		
		// All four border sides start at 70 units.
		bottomBorderWidth.setUnitValue(70);
		rightBorderWidth.setUnitValue(70);
		topBorderWidth.setUnitValue(70);
		leftBorderWidth.setUnitValue(70);
		anchor.set(true);
		selectType.set(new Integer(0));
		// Must follow the creation of both spacing fields, which setBorderSpacing writes to.
		setBorderSpacing(0, 0);
		
		// StyleFile and Horizontal are marked unchangeable by other objects.
		styleFile.setCanChangeByOthers(false);
		horizontal.setCanChangeByOthers(false);
	}
	
    @Override
    public HashVector getPropGrpsDesc()
	{
		// Non-editable tables expose no property groups and return null.
		if(bEditable)
			return propGroupDescriptions;
		else
			return null;
	}
	
    /**
     * Same walk as collectRows, but keeps inline headers mapped to columns. Its size can therefore
     * be larger than getRowNum.
     */
    public Vector getAllRows()
    {
    	Vector rows = new Vector();
    	TreeIterater iter = new TreeIterater( this, false );
    	Object obj;
    	while( (obj = iter.next( )) != null )
    	{
    		if ( obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid )
			{
				iter.skipBranch( );
			}
    		if(obj instanceof JetRptTableRowObject)
    		{
    			rows.add(obj);
    		}
    	}
    	return rows;
    }

    @Override
    public String toString()
    {
    	// The header line counts rows with collectRows, while the body prints every row from
    	// getAllRows. Each row's children are cast to JetRptTableCell.
    	String table = "row :: "+this.getRowNum( )+"    column :: "+getColumNum()+"\n";
    	Vector rows = getAllRows();
    	for(int i=0; i<rows.size(); i++)
    	{
    		Vector cells = ((JetRptTableRowObject )rows.elementAt(i)).getChildren();
    		for(int j=0; j<cells.size(); j++)
    		{
    			JetRptTableCell cell = (JetRptTableCell )cells.elementAt(j);
    			table += cell.toString()+" -- ";
    		}
    		table+="\n";
    	}
    	return table;
    }
}
