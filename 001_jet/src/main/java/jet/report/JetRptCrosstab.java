/*
 * Models a crosstab report element: a data container whose four fixed child nodes, created in the
 * constructor, hold the column headers, row headers, cell fields and totals, reached through the
 * COLUMN, ROW, CELL and TOTAL positions. Its layout options are registered on the object as named
 * properties. The field getters walk the column, row and cell nodes and gather their entries into
 * fresh vectors. A fixed name-to-index table overrides the map inherited from the data container,
 * so a property name absent from that table gets no index from this class.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

public class JetRptCrosstab extends JetRptDataContainer {
	/**
	 * Positions of the four fixed children in the child list; they follow the order in which the
	 * constructor appends them, and getChild and the field getters rely on that order.
	 */
	public static final int COLUMN=0;
	public static final int ROW=1;
	public static final int CELL=2;
	public static final int TOTAL=3;

	public JetBoolean suppressRowHeader;
	public JetBoolean suppressColumnHeader;
	/**
	 * Spacing properties in grid units: initProperties sets BlockGap to four grid steps and the
	 * horizontal and vertical gaps to one grid step each.
	 */
	public JetUnitNumber bGap;
	public JetUnitNumber hGap;
	public JetUnitNumber vGap;

	public JetBoolean hasborder;
	public JetColor borderColor;
	public JetBoolean verticalLayout;
	public JetNumber boundaryValue;
	public JetBoolean rowTotalOnTop;
	public JetBoolean columnTotalOnLeft;
	public JetBoolean repeatRowHeader;
	public JetBoolean avoidOrphanHeader;

	/**
	 * initProperties runs before any child is added, so every layout property exists as soon as
	 * the object is built; each child lands at the position named by its constant.
	 */
	public JetRptCrosstab() {
	    super();
	    initProperties();
	    Vector children = getChildren();
	    children.addElement(new JetRptCrosstabColumn());
	    children.addElement(new JetRptCrosstabRow());
	    children.addElement(new JetRptCrosstabCell());
	    children.addElement(new JetRptCrosstabTotal());
	}

	// the crosstab's fixed children can't be added or removed
	@Override
	public JetObject add(JetObject item) {
	    return null;
	}

	@Override
	public JetObject add(JetObject item, int index) {
	    return null;
	}

	@Override
	public JetObject remove(JetObject item) {
	    return null;
	}

	/**
	 * Returns null for an index outside 0 to the child count minus one instead of throwing.
	 */
	public JetObject getChild(int index) {
	   Vector items = getChildren();
	   if (index >= 0 && index < items.size())
	       return (JetObject)items.elementAt(index);
	   else return null;
	}

	/**
	 * Collects child 0 of each entry under the column node, in order; each entry is cast to a
	 * column node, so an entry of another type raises ClassCastException, and an empty column node
	 * gives an empty vector.
	 */
	public Vector getColDBFields() {
	    Vector items = new Vector();
	    JetRptCrosstabColumn column = (JetRptCrosstabColumn)getChild(COLUMN);
	    for (int i = 0, n = column.getSize(); i < n; i++) 
	        items.addElement(((JetRptCrosstabColumn)column.getChild(i)).getChild(0));
	        
	    return items;
	}

	/**
	 * Same walk as getColDBFields but takes child 1 of each entry, so index i in both vectors
	 * belongs to the same column entry.
	 */
	public Vector getColTextFields() {
	    Vector items = new Vector();
	    JetRptCrosstabColumn column = (JetRptCrosstabColumn)getChild(COLUMN);
	    for (int i = 0, n = column.getSize(); i < n; i++) 
	        items.addElement(((JetRptCrosstabColumn)column.getChild(i)).getChild(1));
	        
	    return items;
	}
	
	/**
	 * Row counterpart of getColDBFields: child 0 of each entry under the row node.
	 */
	public Vector getRowDBFields() {
	    Vector items = new Vector();
	    JetRptCrosstabRow row = (JetRptCrosstabRow)getChild(ROW);
	    for (int i = 0, n =row.getSize(); i < n; i++) 
	        items.addElement(((JetRptCrosstabRow)row.getChild(i)).getChild(0));
	        
	    return items;
	}

	/**
	 * Child 1 of each row entry, aligned by index with the result of getRowDBFields.
	 */
	public Vector getRowTextFields() {
	    Vector items = new Vector();
	    JetRptCrosstabRow row = (JetRptCrosstabRow)getChild(ROW);
	    for (int i = 0, n =row.getSize(); i < n; i++) 
	        items.addElement(((JetRptCrosstabRow)row.getChild(i)).getChild(1));
	        
	    return items;
	}
	
	/**
	 * Copies only the cell node's direct children into a new vector, so adding to or removing from
	 * the result leaves the cell node unchanged.
	 */
	public Vector getCellFields() {
	    Vector items = new Vector();
	    JetRptCrosstabCell cell = (JetRptCrosstabCell)getChild(CELL);
	    for (int i = 0, n =cell.getSize(); i < n; i++) {
	        items.addElement(cell.getChild(i));
	    }	        

	    return items;
	}
	
	/**
	 * Property name to index table, filled once when the class loads; each name gets the next
	 * number in insertion order, 0 through 76 for the 77 entries, which matches the initial
	 * capacity. Inserting or moving a line renumbers every name after it.
	 */
	private static final HashMap indexMap = new HashMap(77) ;
	
    static {
		int indx = 0;
		indexMap.put("border-bottom-width", new Integer(indx++));
		indexMap.put("RTFID", new Integer(indx++));
		indexMap.put("Suppressed", new Integer(indx++));		
		indexMap.put("SuppressedIfNoRecords", new Integer(indx++));		
		indexMap.put("ChildStyle", new Integer(indx++));		
		indexMap.put("AnchorDispValue", new Integer(indx++));		
		indexMap.put("padding-top", new Integer(indx++));
		indexMap.put("BlockGap", new Integer(indx++));	
		indexMap.put("UDORenderName", new Integer(indx++));				
		indexMap.put("ExportToXLS", new Integer(indx++));
		
		indexMap.put("RepeatRowHeader", new Integer(indx++));		
		indexMap.put("ColumnTotalOnLeft", new Integer(indx++));		
		indexMap.put("padding-bottom", new Integer(indx++));		
		indexMap.put("LeftLine", new Integer(indx++));
		indexMap.put("ExportToCSV", new Integer(indx++));
		
		indexMap.put("border-right-width", new Integer(indx++));
		indexMap.put("SuppressColumnHeader",  new Integer(indx++));
		indexMap.put("DisplayName",  new Integer(indx++));
		indexMap.put("clear",  new Integer(indx++));
		indexMap.put("BoundaryValue",  new Integer(indx++));
		
		indexMap.put("margin-right",  new Integer(indx++));
		indexMap.put("Width",  new Integer(indx++));
		indexMap.put("Hasborder",  new Integer(indx++));
		indexMap.put("Shadow",  new Integer(indx++));
		indexMap.put("HorizontalGap",  new Integer(indx++));
		
		indexMap.put("Invisible",  new Integer(indx++));
		indexMap.put("BorderColor",  new Integer(indx++));		
		indexMap.put("Background",  new Integer(indx++));
		indexMap.put("padding-left",  new Integer(indx++));

		indexMap.put("ObjectIndex",  new Integer(indx++));
		indexMap.put("VerticalLayout",  new Integer(indx++));
		indexMap.put("TopLine",  new Integer(indx++));		
		indexMap.put("ShadowColor",  new Integer(indx++));		
		indexMap.put("Y", new Integer(indx++));		
		
		indexMap.put("float", new Integer(indx++));		
		indexMap.put("X", new Integer(indx++));		
		indexMap.put("Alignment", new Integer(indx++));		
		indexMap.put("padding-right", new Integer(indx++));		
		indexMap.put("border-left-color", new Integer(indx++));		

		indexMap.put("border-top-color", new Integer(indx++));		
		indexMap.put("margin-top", new Integer(indx++));		
		indexMap.put("UDOName", new Integer(indx++));
		indexMap.put("z-order", new Integer(indx++));
		indexMap.put("BottomLine", new Integer(indx++));		
		
		indexMap.put("TOCAnchor", new Integer(indx++));		
		indexMap.put("refMode", new Integer(indx++));				
		indexMap.put("margin-left", new Integer(indx++));		
		indexMap.put("Height", new Integer(indx++));		
		indexMap.put("BorderWidth", new Integer(indx++));
		
		indexMap.put("margin-bottom", new Integer(indx++));		
		indexMap.put("VerticalGap", new Integer(indx++));		
		indexMap.put("SuppressRowHeader",  new Integer(indx++));
		indexMap.put("position",  new Integer(indx++));
		indexMap.put("border-left-width",  new Integer(indx++));
		
		indexMap.put("border-bottom-color",  new Integer(indx++));
		indexMap.put("Name_",  new Integer(indx++));		
		indexMap.put("border-top-width",  new Integer(indx++));
		indexMap.put("ExternalCSSClassValue",  new Integer(indx++));	
		indexMap.put("UDOResultName",  new Integer(indx++));		
		indexMap.put("RowTotalOnTop",  new Integer(indx++));
		
		indexMap.put("id",  new Integer(indx++));		
		indexMap.put("AvoidOrphanHeader",  new Integer(indx++));
		indexMap.put("Style",  new Integer(indx++));	
		indexMap.put("RightLine",  new Integer(indx++));
		indexMap.put("RecordLocation",  new Integer(indx++));
		indexMap.put("WebStyleGroup",  new Integer(indx++));	
		indexMap.put("dataInherit",  new Integer(indx++));	
		indexMap.put("display",  new Integer(indx++));	
		indexMap.put("border-right-color",  new Integer(indx++));
		
		indexMap.put("WebStyleName",  new Integer(indx++));	
		indexMap.put("ColumnIndex",  new Integer(indx++));	
		indexMap.put("RunTimeInstName",  new Integer(indx++));
		indexMap.put("StyleName",  new Integer(indx++));	
		indexMap.put("dataSet", new Integer(indx++) );
		indexMap.put("class",  new Integer(indx++));
		indexMap.put("RowIndex",  new Integer(indx++));	
		indexMap.put("ExportToDHTML",  new Integer(indx++));
	}
	
    /**
     * Returns the shared static table itself, so a caller that changes it changes it for every
     * crosstab.
     */
    @Override
    public HashMap getIndecialMap() {
		return indexMap;
	}

	/**
	 * Registers each layout property on this object under the name used in the index table; the
	 * border defaults to on and black, vertical layout to on, the boundary value to -1, and the
	 * total-placement and header options to off.
	 */
	private void initProperties()
	{
		suppressRowHeader = new JetBoolean(this, "SuppressRowHeader");
		suppressColumnHeader = new JetBoolean(this, "SuppressColumnHeader");
		bGap		= new JetUnitNumber(this, "BlockGap", Unit.GRID * 4);
		hGap 		= new JetUnitNumber(this, "HorizontalGap", Unit.GRID);
		vGap 		= new JetUnitNumber(this, "VerticalGap", Unit.GRID);
		hasborder	= new JetBoolean(this, "Hasborder", true);
		borderColor = new JetColor(this, "BorderColor", Color.black);
		verticalLayout = new JetBoolean (this,"VerticalLayout", true);
		boundaryValue=new JetNumber(this,"BoundaryValue",-1);
		rowTotalOnTop=new JetBoolean(this,"RowTotalOnTop",false);
		columnTotalOnLeft=new JetBoolean(this,"ColumnTotalOnLeft",false);
		repeatRowHeader=new JetBoolean(this,"RepeatRowHeader",false);
		avoidOrphanHeader=new JetBoolean(this,"AvoidOrphanHeader",false);
	}

}
