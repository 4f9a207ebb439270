/*
 * Describes a report body, a data container with two extra boolean properties: Cache (default
 * true) and SuppressEmpty (default false). The constructor creates these, sets the anchor flag and
 * registers type 262177. Unlike JetRptRectangle, it does not build its index map from the
 * superclass: getIndecialMap returns one fixed static table of 70 property names. A second static
 * table groups property names for the property editor and is returned only while the object is
 * editable.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.util.HashVector;

public class JetRptReportBody extends JetRptDataContainer
{

	/**
	 *	Whether cache result set in memory, default value is true
	 */
	public JetBoolean cache;

	/**
	 * Whether is empty cell if no data, default value is false
	 */
	public JetBoolean suppressEmpty;

	// constructor
	public JetRptReportBody()
	{
		super();

		initProperties();
		setObjectType(262177);
	}

	public String getInstancePrefix()
	{
		return "ReportBody";
	}


	//-------------------------------------------------------
	// Properties (attributes and children)
	//-------------------------------------------------------
	private static final HashMap propertyIndex = new HashMap(67);
	static
	{
		// Each name gets the next consecutive index in insertion order, from Cache at 0 to
		// ExternalID at 69. Inserting, removing or moving a line shifts the index of every name
		// after it.
		int j = 0;
		propertyIndex.put("Cache", new Integer(j++));
		propertyIndex.put("border-bottom-width", new Integer(j++));
		propertyIndex.put("RTFID", new Integer(j++));
		propertyIndex.put("Suppressed", new Integer(j++));
		propertyIndex.put("SuppressedIfNoRecords", new Integer(j++));
		propertyIndex.put("ChildStyle", new Integer(j++));
		propertyIndex.put("AnchorDispValue", new Integer(j++));
		propertyIndex.put("padding-top", new Integer(j++));
		propertyIndex.put("UDORenderName", new Integer(j++));
		propertyIndex.put("ExportToXLS", new Integer(j++));
		propertyIndex.put("padding-bottom", new Integer(j++));
		propertyIndex.put("LeftLine", new Integer(j++));
		propertyIndex.put("ExportToCSV", new Integer(j++));
		propertyIndex.put("border-right-width", new Integer(j++));
		propertyIndex.put("DisplayName", new Integer(j++));
		propertyIndex.put("clear", new Integer(j++));
		propertyIndex.put("margin-right", new Integer(j++));
		propertyIndex.put("Width", new Integer(j++));
		propertyIndex.put("Shadow", new Integer(j++));
		propertyIndex.put("Invisible", new Integer(j++));
		propertyIndex.put("BorderColor", new Integer(j++));
		propertyIndex.put("Background", new Integer(j++));
		propertyIndex.put("padding-left", new Integer(j++));
		propertyIndex.put("ObjectIndex", new Integer(j++));
		propertyIndex.put("TopLine", new Integer(j++));
		propertyIndex.put("ShadowColor", new Integer(j++));
		propertyIndex.put("Y", new Integer(j++));
		propertyIndex.put("float", new Integer(j++));
		propertyIndex.put("X", new Integer(j++));
		propertyIndex.put("Alignment", new Integer(j++));
		propertyIndex.put("padding-right", new Integer(j++));
		propertyIndex.put("border-left-color", new Integer(j++));
		propertyIndex.put("border-top-color", new Integer(j++));
		propertyIndex.put("margin-top", new Integer(j++));
		propertyIndex.put("UDOName", new Integer(j++));
		propertyIndex.put("z-order", new Integer(j++));
		propertyIndex.put("BottomLine", new Integer(j++));
		propertyIndex.put("TOCAnchor", new Integer(j++));
		propertyIndex.put("refMode", new Integer(j++));
		propertyIndex.put("margin-left", new Integer(j++));
		propertyIndex.put("Height", new Integer(j++));
		propertyIndex.put("BorderWidth", new Integer(j++));
		propertyIndex.put("margin-bottom", new Integer(j++));
		propertyIndex.put("position", new Integer(j++));
		propertyIndex.put("border-left-width", new Integer(j++));
		propertyIndex.put("border-bottom-color", new Integer(j++));
		propertyIndex.put("Name_", new Integer(j++));
		propertyIndex.put("border-top-width", new Integer(j++));
		propertyIndex.put("ExternalCSSClassValue", new Integer(j++));
		propertyIndex.put("UDOResultName", new Integer(j++));
		propertyIndex.put("id", new Integer(j++));
		propertyIndex.put("Style", new Integer(j++));
		propertyIndex.put("RightLine", new Integer(j++));
		propertyIndex.put("RecordLocation", new Integer(j++));
		propertyIndex.put("WebStyleGroup", new Integer(j++));
		propertyIndex.put("dataInherit",  new Integer(j++));
		propertyIndex.put("display", new Integer(j++));
		propertyIndex.put("border-right-color", new Integer(j++));
		propertyIndex.put("WebStyleName", new Integer(j++));
		propertyIndex.put("ColumnIndex", new Integer(j++));
		propertyIndex.put("RunTimeInstName", new Integer(j++));
		propertyIndex.put("StyleName", new Integer(j++));
		propertyIndex.put("dataSet", new Integer(j++));
		propertyIndex.put("class", new Integer(j++));
		propertyIndex.put("RowIndex", new Integer(j++));
		propertyIndex.put("SuppressEmpty", new Integer(j++));
		propertyIndex.put("ExportToDHTML", new Integer(j++));
		propertyIndex.put("Lang", new Integer(j++));
		propertyIndex.put("ExternalStyle", new Integer(j++));
		propertyIndex.put("ExternalID", new Integer(j++));

	}
	/**
	 * Returns the fixed table without consulting the superclass map, so a property absent from it
	 * has no index for this object.
	 */
	public HashMap getIndecialMap()
	{
		return propertyIndex;
	}

	private void  initProperties()
	{
		cache = new JetBoolean(this, "Cache", true);
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", false);

		// Cache is locked: other objects cannot change it, and its edit flag is set to 0.
		cache.setCanChangeByOthers(false);
		cache.setEditFlag(0);

		// A report body is anchored by default through the inherited anchor property.
		anchor.set(true);
	}


	/////////////////////////////////////////////////
	private static final HashVector propertyGroups = new HashVector(7);
	/**
	 * Eight groups are stored, though the HashVector is sized for seven. Geometry is registered
	 * with an empty list, so the group exists but lists no properties.
	 */
	static
	{
		Vector vec = null;
		String groupName = null;

		//Geometry
		groupName = "Geometry";
		vec = new Vector(0);
		propertyGroups.put(groupName, vec);

		// color
		groupName = "Color";
		vec = new Vector(1);
		vec.add("Background");
		propertyGroups.put(groupName, vec);

		//CSS
		groupName = "CSS";
		vec = new Vector(2);
		vec.add("Style");
		vec.add("class");
		propertyGroups.put(groupName, vec);

		//Others
		groupName = "Others";
		// Compared with JetRptQueryFloat, this Others group leaves out position, Invisible and the
		// suppression flags. A separate Accessibility group holds the external CSS class, ID,
		// style and Lang properties that propertyIndex also numbers.
		vec = new Vector(5);
		vec.add("ExportToDHTML");
		vec.add("RecordLocation");
		vec.add("ExportToCSV");
		vec.add("ExportToXLS");
		vec.add("SuppressEmpty");
		propertyGroups.put(groupName, vec);

		//Excel
		groupName = "Excel";
		vec = new Vector(2);
		vec.add("ColumnIndex");
		vec.add("RowIndex");
		propertyGroups.put(groupName, vec);

		//Border
		groupName = "Border";
		vec = new Vector(6);
		vec.add("BorderWidth");
		vec.add("TopLine");
		vec.add("BottomLine");
		vec.add("LeftLine");
		vec.add("RightLine");
		vec.add("BorderColor");
		propertyGroups.put(groupName, vec);

		//TOC
		groupName = "TOC";
		vec = new Vector(1);
		vec.add("TOCAnchor");
		propertyGroups.put(groupName, vec);

		//Accessibility
		groupName = "Accessibility";
		vec = new Vector(4);
		vec.add("ExternalCSSClassValue");
		vec.add("ExternalID");
		vec.add("ExternalStyle");
		vec.add("Lang");
		propertyGroups.put(groupName, vec);
	}
	public HashVector getPropGrpsDesc()
	{
		// Returns null when the object is not editable, so callers get no groups rather than an
		// empty map.
		if(bEditable)
			return propertyGroups;
		else
			return null;
	}

}
