/*
 * Describes, for the property editor, how the properties of a section column-info object are
 * grouped, and tags its instances by class. A static table built once at class load maps each
 * group name to the property names it holds. getPropGrpsDesc hands out that one table only while
 * the object is editable.
 */
package jet.report;

import java.util.Vector;

import jet.naming.ClassType;
import jet.util.HashVector;

public class JetRptSectionColumnInfo extends JetRptTable
{
	public JetRptSectionColumnInfo()
	{
		super();
	}
	
	/**
	 * Passes the runtime class name, so a subclass is looked up under its own name rather than
	 * this one.
	 */
	public String getInstancePrefix()
	{
		return ClassType.getClassTagByClassName(this.getClass().getName());
	}
	
	//'四'、属性表描述
	private final static HashVector propertyGroupTable = new HashVector(5); 
	static
	{
		//描述属性的组
		String Desc = null;//描述
		Vector Items = null;//各附属对象中的属性清单
		//Property Group: Geometry
  		Desc = "Geometry";
		// Geometry is stored with an empty list rather than left out of the table.
		Items = new Vector(0);
  		propertyGroupTable.put(Desc, Items); 
  		//Property Group: Color
  		Desc = "Color";
		Items = new Vector(1);
  		Items.add("Background");
  		propertyGroupTable.put(Desc, Items); 
  		//Property Group: CSS
  		Desc = "CSS";
		Items = new Vector(3);
  		Items.add("Style");
  		Items.add("class");
  		propertyGroupTable.put(Desc, Items); 
  		//Property Group: Others
  		//RS、Section　ColumnInfo 当中的Anchor为无效属性；
  		Desc = "Others";
		Items = new Vector(9);
  		Items.add("position");
  		Items.add("ExportToDHTML");
  		Items.add("SuppressedIfNoRecords");
  		Items.add("RecordLocation");
  		Items.add("ExportToCSV");
  		Items.add("ExportToXLS");
  		Items.add("Pattern");
  		Items.add("ShowColumns");
  		Items.add("ColumnWidths");
  		propertyGroupTable.put(Desc, Items); 		   
  	
  		//Borders
  		Desc = "Border";
  		Items = new Vector(7);
  		Items.add("BorderWidth");
  		Items.add("TopLine");
  		Items.add("BottomLine");
  		Items.add("LeftLine");
  		Items.add("RightLine");
 		Items.add("BorderColor");
 		Items.add("ShowBorder");
  		propertyGroupTable.put(Desc, Items);
  		//Accessibility
  		Desc = "Accessibility";
  		Items = new Vector(3);
  		Items.add("ExternalCSSClassValue");
  		Items.add("ExternalID");
  		Items.add("Lang");
  		propertyGroupTable.put(Desc, Items);
	}
	
	/**
	 * Returns the shared static table when bEditable is true and null otherwise; every instance
	 * gets the very same table object.
	 */
	public HashVector getPropGrpsDesc()
	{
		if(bEditable == true)
			return propertyGroupTable;
		return null;
	}
}
