/*
 * Describes one cell of a tabular report layout as a data container whose editable properties are
 * JetNumber, JetBoolean and JetEnumeration objects registered on the cell by name. The constructor
 * runs initDefaults, which creates those properties and sets the inherited border widths to 1,
 * before it sets the object type. The static indexMap gives every property name a fixed integer
 * slot. The static propGroups sorts some of those names into named groups, which getPropGrpsDesc
 * hands out only while the cell is editable. getInstName derives an instance name from the
 * parent's name and the cell id the first time it is asked, then keeps it.
 */
package jet.report.tabular;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.util.HashVector;

public class JetRptTabularCell extends JetRptDataContainer{
	/**
	 * Marker placed between the parent's instance name and the cell id; getInstName treats its
	 * presence in a name as proof that the name was already derived.
	 */
	public static final String TCELL_SEPARATER = "@TCell";
	/**
	 * Created by initDefaults under the property name "cellID" with the value -1, which stays
	 * until setTabularCellId assigns an id; the id becomes part of the instance name.
	 */
	public JetNumber cellId;
	public JetBoolean repeatContent;
	public JetNumber startX;
	public JetNumber startY;
	public JetNumber gridWidth;
	public JetNumber gridHeight;
	public JetEnumeration horizontalAlignment;
	public void setEditable()
	{
		super.setEditable();
	}
	public int getTabularCellId()
	{
		return cellId.get();
	}
	public void setTabularCellId(int iCellId)
	{
		cellId.set(iCellId);
	}
	
	public String getInstancePrefix()
	{
		return "TabularCell";
	}
	/**
	 * Builds the name once and stores it with setInstName, so later calls find the separator and
	 * return the stored name unchanged. For a parent named "Table1" and cell id 3 the result is
	 * "Table1@TCell3". If the id is still -1 it becomes "Table1@TCell-1", and a later id change
	 * does not rename the cell. The parent must already be set and be a JetObject, or the cast or
	 * the call fails.
	 */
	public String getInstName()
	{
		String sKey=null;
		String sInstName = super.getInstName();
		if(sInstName.indexOf(TCELL_SEPARATER)==-1)
		{
			JetObject parent = (JetObject)this.getParent();
			String sParentInstName = parent.getInstName();
			sInstName = sParentInstName + TCELL_SEPARATER + this.getTabularCellId();
			this.setInstName(sInstName);
		}
		return sInstName;
	}
	
	 	/**
	 	 * Shared by all cells; maps each property name to its index, counted from 0 in insertion
	 	 * order, so "border-bottom-width" is 0, "RTFID" is 1 and "cellID" is 10. Inserting a name
	 	 * anywhere but the end shifts every later index.
	 	 */
	 	private static final java.util.HashMap indexMap;
	    /**
	     * Maps a group name to the list of property names shown under it; a property that no group
	     * lists, such as startX, appears in none.
	     */
	    private static final HashVector propGroups;
	    static
	    {
	    	indexMap = new java.util.HashMap(72);
	        int i = 0;
			indexMap.put("border-bottom-width",new Integer(i++));
			indexMap.put("RTFID",new Integer(i++));
			indexMap.put("Suppressed",new Integer(i++));
			indexMap.put("SuppressedIfNoRecords",new Integer(i++));
			indexMap.put("ChildStyle",new Integer(i++));
			indexMap.put("AnchorDispValue",new Integer(i++));
			indexMap.put("padding-top",new Integer(i++));
			indexMap.put("UDORenderName",new Integer(i++));
			indexMap.put("ExportToXLS",new Integer(i++));
			indexMap.put("padding-bottom",new Integer(i++));
			indexMap.put("cellID",new Integer(i++));
			indexMap.put("LeftLine",new Integer(i++));
			indexMap.put("ExportToCSV",new Integer(i++));
			indexMap.put("border-right-width",new Integer(i++));
			indexMap.put("DisplayName",new Integer(i++));
			indexMap.put("clear",new Integer(i++));
			indexMap.put("margin-right",new Integer(i++));
			indexMap.put("Width",new Integer(i++));
			indexMap.put("Shadow",new Integer(i++));
			indexMap.put("Invisible",new Integer(i++));
			indexMap.put("HorizontalAlignment",new Integer(i++));
			indexMap.put("BorderColor",new Integer(i++));
			indexMap.put("Background",new Integer(i++));
			indexMap.put("padding-left",new Integer(i++));
			indexMap.put("ObjectIndex",new Integer(i++));
			indexMap.put("TopLine",new Integer(i++));
			indexMap.put("ShadowColor",new Integer(i++));
			indexMap.put("Y",new Integer(i++));
			indexMap.put("float",new Integer(i++));
			indexMap.put("X",new Integer(i++));
			indexMap.put("Alignment",new Integer(i++));
			indexMap.put("padding-right",new Integer(i++));
			indexMap.put("border-left-color",new Integer(i++));
			indexMap.put("border-top-color",new Integer(i++));
			indexMap.put("repeatContent",new Integer(i++));
			indexMap.put("margin-top",new Integer(i++));
			indexMap.put("UDOName",new Integer(i++));
			indexMap.put("z-order",new Integer(i++));
			indexMap.put("BottomLine",new Integer(i++));
			indexMap.put("TOCAnchor",new Integer(i++));
			indexMap.put("refMode",new Integer(i++));
			indexMap.put("margin-left",new Integer(i++));
			indexMap.put("Height",new Integer(i++));
			indexMap.put("BorderWidth",new Integer(i++));
			indexMap.put("margin-bottom",new Integer(i++));
			indexMap.put("startY",new Integer(i++));
			indexMap.put("position",new Integer(i++));
			indexMap.put("startX",new Integer(i++));
			indexMap.put("border-left-width",new Integer(i++));
			indexMap.put("border-bottom-color",new Integer(i++));
			indexMap.put("Name_",new Integer(i++));
			indexMap.put("border-top-width",new Integer(i++));
			indexMap.put("ExternalCSSClassValue",new Integer(i++));
			indexMap.put("UDOResultName",new Integer(i++));
			indexMap.put("id",new Integer(i++));
			indexMap.put("Style",new Integer(i++));
			indexMap.put("RightLine",new Integer(i++));
			indexMap.put("gridHeight",new Integer(i++));
			indexMap.put("RecordLocation",new Integer(i++));
			indexMap.put("WebStyleGroup",new Integer(i++));
			indexMap.put("dataInherit",new Integer(i++));
			indexMap.put("gridWidth",new Integer(i++));
			indexMap.put("display",new Integer(i++));
			indexMap.put("border-right-color",new Integer(i++));
			indexMap.put("WebStyleName",new Integer(i++));
			indexMap.put("ColumnIndex",new Integer(i++));
			indexMap.put("RunTimeInstName",new Integer(i++));
			indexMap.put("StyleName",new Integer(i++));
			indexMap.put("dataSet",new Integer(i++));
			indexMap.put("class",new Integer(i++));
			indexMap.put("RowIndex",new Integer(i++));
			indexMap.put("ExportToDHTML",new Integer(i++));
			indexMap.put("Lang",new Integer(i++));
			indexMap.put("ExternalStyle",new Integer(i++));
			indexMap.put("ExternalID",new Integer(i++));
	    	propGroups = new HashVector(7);
	    	Vector unusedGroup = null;
	        Vector unusedProps = null;
	    	String geometryKey = "Geometry";
	    	Vector geometryProps = new Vector(4);
	    	geometryProps.add("X");
			geometryProps.add("Y");
			geometryProps.add("Width");
			geometryProps.add("Height");
			propGroups.put(geometryKey, geometryProps);
	    	String colorKey = "Color";
	    	Vector colorProps = new Vector(1);
	    	colorProps.add("Background");
			propGroups.put(colorKey, colorProps);
	    	String cssKey = "CSS";
	    	Vector cssProps = new Vector(3);
	    	cssProps.add("Style");
			cssProps.add("class");
			cssProps.add("ExternalCSSClassValue");
			propGroups.put(cssKey, cssProps);
	    	String othersKey = "Others";
	    	Vector othersProps = new Vector(4);
	    	othersProps.add("ExportToCSV");
			othersProps.add("ExportToXLS");
			othersProps.add("repeatContent");
			othersProps.add("HorizontalAlignment");
			propGroups.put(othersKey, othersProps);
	    	String excelKey = "Excel";
	    	Vector excelProps = new Vector(2);
	    	excelProps.add("ColumnIndex");
			excelProps.add("RowIndex");
			propGroups.put(excelKey, excelProps);
	    	String borderKey = "Border";
	    	Vector borderProps = new Vector(6);
	    	borderProps.add("BorderWidth");
			borderProps.add("TopLine");
			borderProps.add("BottomLine");
			borderProps.add("LeftLine");
			borderProps.add("RightLine");
			borderProps.add("BorderColor");
			propGroups.put(borderKey, borderProps);
	    	String tocKey = "TOC";
	    	Vector tocProps = new Vector(2);
	    	tocProps.add("TOCAnchor");
			tocProps.add("AnchorDispValue");
			propGroups.put(tocKey,tocProps);
	    }
		/**
		 * Returns the shared static map itself, so a change made through it affects every cell.
		 */
		public java.util.HashMap getIndecialMap()
		{
			return indexMap;
		}

		/**
		 * The border width fields it sets come from the superclass. Each new property is bound to
		 * this cell under a name that indexMap also holds as a key.
		 */
		private void initDefaults()
		{
			this.cellId = new JetNumber(this,"cellID",-1);
			this.repeatContent =new JetBoolean(this,"repeatContent",false);
			this.startX = new JetNumber(this,"startX");
			this.startY = new JetNumber(this,"startY");
			this.gridWidth = new JetNumber(this,"gridWidth");
			this.gridHeight = new JetNumber(this,"gridHeight");
			this.horizontalAlignment = new JetEnumeration(this,"HorizontalAlignment",3);
			leftBorderWidth.set(1);
			rightBorderWidth.set(1);
			topBorderWidth.set(1);
			bottomBorderWidth.set(1);
			horizontalAlignment.set(new Integer(0));
		}
	public JetRptTabularCell()
	{
		super();
		initDefaults();
		this.setObjectType(47);
	}
	
	/**
	 * Returns the static groups only while bEditable is set and null otherwise, so callers must
	 * handle null for cells that are not editable.
	 */
	public HashVector getPropGrpsDesc()
	{
		if(bEditable)
		{
			return this.propGroups;
		}
		else
		{
			return null;
		}
	}
}
