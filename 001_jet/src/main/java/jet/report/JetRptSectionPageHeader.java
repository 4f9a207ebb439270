/*
 * Defines a section page header panel, a page-header panel subclass that adds two boolean
 * properties, repeat-in-detail and remove-blank-row, and makes the section page header style both
 * the default and the first style choice. Construction runs the superclass setup, then
 * initProperties, then sets the object type. Property names map to fixed integer ids through a
 * static table that every instance shares. A second static table groups property names for the
 * editor, and it is handed out only while the panel is editable.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.naming.ClassType;
import jet.util.HashVector;

/**
 * Section Page Header.
 */
public class JetRptSectionPageHeader extends JetRptPageHeaderPanel {
	/**
	 * initProperties runs after super() and before the object type is set, so the two boolean
	 * properties and the style adjustments are in place before any subclass constructor body runs.
	 */
	public JetRptSectionPageHeader() {
		super();
		initProperties();
		setObjectType(2563);
	}
	/**
	 * Adds nothing to the inherited behaviour; it only forwards to the superclass.
	 */
	public void setEditable() {
		super.setEditable();
	}
	
    /**
     * Uses getClass() rather than a class literal, so a subclass instance is looked up by its own
     * runtime class name and can get a different tag.
     */
    public String getInstancePrefix(){
        return ClassType.getClassTagByClassName(this.getClass().getName());
    }
    
    /**
     * Both fields stay null until initProperties assigns them in the constructor.
     * RepeatInDetailPanel and RemoveBlankRow, the names they are created with, are also keys in
     * propertyIndexMap and members of the Others group.
     */
    public JetBoolean repeatInDetail;
	public JetBoolean removeBlankRow;
//////////////////////////////////////////////////////////////////////////////
// Class property manupilation
//////////////////////////////////////////////////////////////////////////////
	// static initalizer; assign each property an id
	private static final HashMap propertyIndexMap;
	static {
		// Ids come from the post-increment of i, so each key's id is its position in insertion
		// order. BranchIdx gets 0 and border-bottom-width gets 1, and ExternalID, the last of 79
		// entries, gets 78. Inserting or removing a line renumbers every key after it, and a
		// repeated key would overwrite its earlier id and leave a gap.
		propertyIndexMap = new HashMap(76);
		int i = 0;
		propertyIndexMap.put("BranchIdx", new Integer(i++));
		propertyIndexMap.put("border-bottom-width", new Integer(i++));
		propertyIndexMap.put("RTFID", new Integer(i++));
		propertyIndexMap.put("Suppressed", new Integer(i++));
		propertyIndexMap.put("SuppressedIfNoRecords", new Integer(i++));
		propertyIndexMap.put("ChildStyle", new Integer(i++));
		propertyIndexMap.put("AnchorDispValue", new Integer(i++));
		propertyIndexMap.put("padding-top", new Integer(i++));
		propertyIndexMap.put("UDORenderName", new Integer(i++));
		propertyIndexMap.put("ExportToXLS", new Integer(i++));
		propertyIndexMap.put("padding-bottom", new Integer(i++));
		propertyIndexMap.put("LeftLine", new Integer(i++));
		propertyIndexMap.put("ExportToCSV", new Integer(i++));
		propertyIndexMap.put("border-right-width", new Integer(i++));
		propertyIndexMap.put("DisplayName", new Integer(i++));
		propertyIndexMap.put("clear", new Integer(i++));
		propertyIndexMap.put("margin-right", new Integer(i++));
		propertyIndexMap.put("SuppressBlankSection", new Integer(i++));
		propertyIndexMap.put("Width", new Integer(i++));
		propertyIndexMap.put("Shadow", new Integer(i++));
		propertyIndexMap.put("FillWholePage", new Integer(i++));
		propertyIndexMap.put("Invisible", new Integer(i++));
		propertyIndexMap.put("BorderColor", new Integer(i++));
		propertyIndexMap.put("MergeToNextPanel", new Integer(i++));
		propertyIndexMap.put("Background", new Integer(i++));
		propertyIndexMap.put("padding-left", new Integer(i++));
		propertyIndexMap.put("ObjectIndex", new Integer(i++));
		propertyIndexMap.put("Underlay", new Integer(i++));
		propertyIndexMap.put("TopLine", new Integer(i++));
		propertyIndexMap.put("ShadowColor", new Integer(i++));
		propertyIndexMap.put("Y", new Integer(i++));
		propertyIndexMap.put("float", new Integer(i++));
		propertyIndexMap.put("X", new Integer(i++));
		propertyIndexMap.put("Alignment", new Integer(i++));
		propertyIndexMap.put("padding-right", new Integer(i++));
		propertyIndexMap.put("border-left-color", new Integer(i++));
		propertyIndexMap.put("ShowBottomLine", new Integer(i++));
		propertyIndexMap.put("border-top-color", new Integer(i++));
		propertyIndexMap.put("RepeatInDetailPanel", new Integer(i++));
		propertyIndexMap.put("margin-top", new Integer(i++));
		propertyIndexMap.put("UDOName", new Integer(i++));
		propertyIndexMap.put("z-order", new Integer(i++));
		propertyIndexMap.put("BottomLine", new Integer(i++));
		propertyIndexMap.put("TOCAnchor", new Integer(i++));
		propertyIndexMap.put("refMode", new Integer(i++));
		propertyIndexMap.put("CanCrossPage", new Integer(i++));
		propertyIndexMap.put("margin-left", new Integer(i++));
		propertyIndexMap.put("Height", new Integer(i++));
		propertyIndexMap.put("BorderWidth", new Integer(i++));
		propertyIndexMap.put("margin-bottom", new Integer(i++));
		propertyIndexMap.put("Label", new Integer(i++));
		propertyIndexMap.put("RemoveBlankRow", new Integer(i++));
		propertyIndexMap.put("OnNewPage", new Integer(i++));
		propertyIndexMap.put("position", new Integer(i++));
		propertyIndexMap.put("border-left-width", new Integer(i++));
		propertyIndexMap.put("border-bottom-color", new Integer(i++));
		propertyIndexMap.put("Name_", new Integer(i++));
		propertyIndexMap.put("border-top-width", new Integer(i++));
		propertyIndexMap.put("ExternalCSSClassValue", new Integer(i++));
		propertyIndexMap.put("UDOResultName", new Integer(i++));
		propertyIndexMap.put("id", new Integer(i++));
		propertyIndexMap.put("Style", new Integer(i++));
		propertyIndexMap.put("RightLine", new Integer(i++));
		propertyIndexMap.put("RecordLocation", new Integer(i++));
		propertyIndexMap.put("WebStyleGroup", new Integer(i++));
		propertyIndexMap.put("dataInherit", new Integer(i++));
		propertyIndexMap.put("display", new Integer(i++));
		propertyIndexMap.put("border-right-color", new Integer(i++));
		propertyIndexMap.put("WebStyleName", new Integer(i++));
		propertyIndexMap.put("ColumnIndex", new Integer(i++));
		propertyIndexMap.put("RunTimeInstName", new Integer(i++));
		propertyIndexMap.put("StyleName", new Integer(i++));
		propertyIndexMap.put("dataSet", new Integer(i++));
		propertyIndexMap.put("class", new Integer(i++));
		propertyIndexMap.put("RowIndex", new Integer(i++));
		propertyIndexMap.put("ExportToDHTML", new Integer(i++));
		propertyIndexMap.put("Lang", new Integer(i++));
		propertyIndexMap.put("ExternalStyle", new Integer(i++));
		propertyIndexMap.put("ExternalID", new Integer(i++));
	}
	/**
	 * Returns the shared static table itself, not a copy, so any change made through the result is
	 * seen by every instance.
	 */
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}
	// initial the properties
	private void initProperties() {
		// Both flags are created with this panel as owner, a name matching a propertyIndexMap key,
		// and false as the starting value.
		repeatInDetail = new JetBoolean(this, "RepeatInDetailPanel", false);
		removeBlankRow = new JetBoolean(this, "RemoveBlankRow", false);
		// default the style name to the section page header style
		style.setDefault(SECTIONPAGEHEADER_STL);
		// When there is no list yet, a one-element list is created. Otherwise the header style is
		// inserted at index 0 only when it is absent, so an existing entry keeps its place and a
		// repeated call adds no duplicate.
		if(style.getList() == null) {
			Vector v = new Vector();
			v.add(SECTIONPAGEHEADER_STL);
			style.setList(v);
		}else if(!style.getList().contains(SECTIONPAGEHEADER_STL))
			style.getList().insertElementAt(SECTIONPAGEHEADER_STL,0);
	}
		//Groups

	private static final HashVector propGroups;
	static {
		
		// Six groups are stored under their names: Geometry, Color, CSS, Others, Border and
		// Accessibility. Each group gets a fresh Vector, so reusing the vectorOfName variable
		// never makes two groups share one list, and every name listed is also a key in
		// propertyIndexMap.
		propGroups    = new HashVector(5);
		String nameof;
		Vector vectorOfName;
		
		nameof = "Geometry";
		vectorOfName = new Vector(2);
		vectorOfName.add("Width");
		vectorOfName.add("Height");
		propGroups.put(nameof,vectorOfName);
		
		nameof = "Color";
		vectorOfName = new Vector(1);
		vectorOfName.add("Background");
		propGroups.put(nameof,vectorOfName);

		nameof = "CSS";
		vectorOfName = new Vector(2);
		vectorOfName.add("Style");
		vectorOfName.add("class");
		propGroups.put(nameof,vectorOfName);

		nameof = "Others";
		vectorOfName = new Vector(14);
		vectorOfName.add("ExportToDHTML");
		vectorOfName.add("Invisible");
		vectorOfName.add("Suppressed");
		vectorOfName.add("SuppressedIfNoRecords");
		vectorOfName.add("RecordLocation");
		vectorOfName.add("ExportToCSV");
		vectorOfName.add("ExportToXLS");
		vectorOfName.add("MergeToNextPanel");
		vectorOfName.add("RepeatInDetailPanel");
		vectorOfName.add("RemoveBlankRow");
		vectorOfName.add("Label");
		vectorOfName.add("Underlay");
		vectorOfName.add("SuppressBlankSection");
		vectorOfName.add("ShowBottomLine");
		propGroups.put(nameof,vectorOfName);

		nameof = "Border";
		vectorOfName = new Vector(6);
		vectorOfName.add("BorderWidth");
		vectorOfName.add("TopLine");
		vectorOfName.add("BottomLine");
		vectorOfName.add("LeftLine");
		vectorOfName.add("RightLine");
		vectorOfName.add("BorderColor");
		propGroups.put(nameof,vectorOfName);

		nameof = "Accessibility";
		vectorOfName = new Vector(3);
		vectorOfName.add("ExternalCSSClassValue");
		vectorOfName.add("ExternalID");
		vectorOfName.add("Lang");
		propGroups.put(nameof,vectorOfName);
	}
    /**
     * Returns null, not an empty set, when bEditable is false, so callers must check for null
     * before reading groups. When editable, it returns the shared static table.
     */
    public HashVector getPropGrpsDesc() 
    {
        if (bEditable) return propGroups;
        else
           return null;
    }
}
