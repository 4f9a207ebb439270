/*
 * Table header row whose only extra property is a repeat flag, defaulting to true, which
 * initFields creates before the object type is set. A static map gives each property name a fixed
 * index. The property group table is returned only while bEditable is true. It has no inline or
 * refXIndex controls, so it keeps the parent's isInline false and refXIndex -1.
 */
package jet.report.table;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.util.HashVector;

public class JetRptTableHeader extends JetRptTableRowObject
{
	/**
	 * Built in initFields under the property name "repeat". Because the field is public, other
	 * code reads and changes it directly.
	 */
	public JetBoolean repeat;
	/**
	 * initFields runs first, so repeat already exists when setObjectType and completeInit run.
	 */
	public JetRptTableHeader()
	{
	    initFields();

	    setObjectType(16777220);
	    super.completeInit();
	}
	public String getInstancePrefix()
	{
		return "TableHeader";
	}

	 /**
	  * Indexes follow insertion order from 0, so the 78 names here take indexes 0 to 77. Inserting
	  * or moving a line shifts every later index.
	  */
	 private final static HashMap propertyIndexMap = new HashMap(75);
	static{
			 int index =	0;

     // BranchIdx is inserted first and gets index 0, and border-bottom-width gets 1.
     propertyIndexMap.put("BranchIdx", new Integer(index++));
     propertyIndexMap.put("border-bottom-width", new Integer(index++));
     propertyIndexMap.put("RTFID", new Integer(index++));
     propertyIndexMap.put("Suppressed", new Integer(index++));
     propertyIndexMap.put("SuppressedIfNoRecords", new Integer(index++));
     propertyIndexMap.put("ChildStyle", new Integer(index++));
     propertyIndexMap.put("AnchorDispValue", new Integer(index++));
     propertyIndexMap.put("padding-top", new Integer(index++));
     propertyIndexMap.put("UDORenderName", new Integer(index++));
     propertyIndexMap.put("ExportToXLS", new Integer(index++));
     propertyIndexMap.put("padding-bottom", new Integer(index++));
     propertyIndexMap.put("LeftLine", new Integer(index++));
     propertyIndexMap.put("ExportToCSV", new Integer(index++));
     propertyIndexMap.put("border-right-width", new Integer(index++));
     propertyIndexMap.put("DisplayName", new Integer(index++));
     propertyIndexMap.put("clear", new Integer(index++));
     propertyIndexMap.put("margin-right", new Integer(index++));
     propertyIndexMap.put("SuppressBlankSection", new Integer(index++));
     propertyIndexMap.put("Width", new Integer(index++));
     propertyIndexMap.put("Shadow", new Integer(index++));
     propertyIndexMap.put("FillWholePage", new Integer(index++));
     propertyIndexMap.put("Invisible", new Integer(index++));
     propertyIndexMap.put("BorderColor", new Integer(index++));
     propertyIndexMap.put("MergeToNextPanel", new Integer(index++));
     propertyIndexMap.put("Background", new Integer(index++));
     propertyIndexMap.put("padding-left", new Integer(index++));
     propertyIndexMap.put("ObjectIndex", new Integer(index++));
     propertyIndexMap.put("Underlay", new Integer(index++));
     propertyIndexMap.put("TopLine", new Integer(index++));
     propertyIndexMap.put("ShadowColor", new Integer(index++));
     propertyIndexMap.put("Y", new Integer(index++));
     propertyIndexMap.put("float", new Integer(index++));
     propertyIndexMap.put("X", new Integer(index++));
     propertyIndexMap.put("Alignment", new Integer(index++));
     propertyIndexMap.put("padding-right", new Integer(index++));
     propertyIndexMap.put("border-left-color", new Integer(index++));
     propertyIndexMap.put("ShowBottomLine", new Integer(index++));
     propertyIndexMap.put("border-top-color", new Integer(index++));
     propertyIndexMap.put("margin-top", new Integer(index++));
     propertyIndexMap.put("UDOName", new Integer(index++));
     propertyIndexMap.put("z-order", new Integer(index++));
     propertyIndexMap.put("BottomLine", new Integer(index++));
     propertyIndexMap.put("TOCAnchor", new Integer(index++));
     propertyIndexMap.put("refMode", new Integer(index++));
     propertyIndexMap.put("CanCrossPage", new Integer(index++));
     propertyIndexMap.put("margin-left", new Integer(index++));
     propertyIndexMap.put("Height", new Integer(index++));
     propertyIndexMap.put("BorderWidth", new Integer(index++));
     propertyIndexMap.put("margin-bottom", new Integer(index++));
     propertyIndexMap.put("Label", new Integer(index++));
     propertyIndexMap.put("OnNewPage", new Integer(index++));
     propertyIndexMap.put("position", new Integer(index++));
		 propertyIndexMap.put("border-left-width", new Integer(index++));
     propertyIndexMap.put("border-bottom-color", new Integer(index++));
     propertyIndexMap.put("Name_", new Integer(index++));
     propertyIndexMap.put("border-top-width", new Integer(index++));
     propertyIndexMap.put("ExternalCSSClassValue",new Integer(index++));
     propertyIndexMap.put("UDOResultName", new Integer(index++));
     propertyIndexMap.put("id", new Integer(index++));
     propertyIndexMap.put("Style", new Integer(index++));
     propertyIndexMap.put("RightLine", new Integer(index++));
     propertyIndexMap.put("RecordLocation", new Integer(index++));
     propertyIndexMap.put("WebStyleGroup", new Integer(index++));
     propertyIndexMap.put("dataInherit", new Integer(index++));
     // With 64 names before it, repeat gets index 64, the same index it has in the group header's
     // map.
     propertyIndexMap.put("repeat", new Integer(index++));
     propertyIndexMap.put("display", new Integer(index++));
     propertyIndexMap.put("border-right-color", new Integer(index++));
     propertyIndexMap.put("WebStyleName", new Integer(index++));
     propertyIndexMap.put("ColumnIndex", new Integer(index++));
     propertyIndexMap.put("RunTimeInstName", new Integer(index++));
     propertyIndexMap.put("StyleName", new Integer(index++));
     propertyIndexMap.put("dataSet", new Integer(index++));
     propertyIndexMap.put("class", new Integer(index++));
     propertyIndexMap.put("RowIndex", new Integer(index++));
     propertyIndexMap.put("ExportToDHTML", new Integer(index++));
     propertyIndexMap.put("Lang", new Integer(index++));
     propertyIndexMap.put("ExternalStyle", new Integer(index++));
     // ExternalID is last, at index 77. The group header's map continues past it with inline and
     // refXIndex.
     propertyIndexMap.put("ExternalID", new Integer(index++));	
	}

/**
 * Returns the static map itself, which every instance shares.
 */
public  HashMap getIndecialMap()
{
	return propertyIndexMap;
}

private void initFields()
{
	repeat = 	new JetBoolean(this,"repeat",true);
}
	/**
	 * Compared with the parent class's table, the Others group here leaves out FillWholePage and
	 * Accessibility leaves out ExternalStyle.
	 */
	private final static HashVector propGroupDescriptions = new HashVector(5);

	static
	{
		Vector vector = null;

		propGroupDescriptions.put("Geometry",vector=new Vector(2));
		vector.add("Width");
		vector.add("Height");

		propGroupDescriptions.put("Color",vector=new Vector(1));
		vector.add("Background");

	  propGroupDescriptions.put("CSS",vector=new Vector(2));
	  vector.add("Style");
	  vector.add("class");

		propGroupDescriptions.put("Others",vector = new Vector(9));
		vector.add("ExportToDHTML");
		vector.add("Invisible");
		vector.add("Suppressed");
		vector.add("SuppressedIfNoRecords");
		vector.add("RecordLocation");
		vector.add("ExportToCSV");
		vector.add("ExportToXLS");
		vector.add("Label");
		vector.add("OnNewPage");

	  propGroupDescriptions.put("Border",vector=new Vector(6));
	  vector.add("BorderWidth");
	  vector.add("TopLine");
	  vector.add("BottomLine");
	  vector.add("LeftLine");
	  vector.add("RightLine");
	  vector.add("BorderColor");
	  propGroupDescriptions.put("Accessibility", vector = new Vector(3));
	  vector.add("ExternalCSSClassValue");
	  vector.add("ExternalID");
	  vector.add("Lang");
	}

	/**
	 * While bEditable is true, returns the one static table, so a change made through it reaches
	 * every instance. Returns null otherwise.
	 */
	public HashVector getPropGrpsDesc() {
		if(bEditable == true)
			return propGroupDescriptions;
		return null;
	}
}
