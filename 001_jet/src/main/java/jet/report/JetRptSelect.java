/*
 * Models an HTML-style select control in the report tree. It has a flag for multiple selection,
 * separate lists of values and display texts, and a selected value. The constructor creates these
 * four properties before setting the object type. A static table gives every property name an
 * integer id by insertion order, and a second static table sorts names into seven editor groups,
 * handed out only while the control is editable.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.util.HashVector;

/**
 * The class <tt>JetRptSelect</tt> is a Select element in the network report class hierarchy.<br>
 */
public class JetRptSelect extends JetRptControl {
	/**
	 * This method and getInstancePrefix both return the SelectCtrlPrefix resource text, so the two
	 * never differ for this control.
	 */
	public String getPrefix(){
		return JResource.getMessage("SelectCtrlPrefix");
	}
	public String getInstancePrefix(){
		return JResource.getMessage("SelectCtrlPrefix");
	}
	/**
	 * Constructs an empty select using the default settings.
	 */
	public JetRptSelect() {
		// The superclass constructor runs implicitly first. Until initProperties runs, multiple,
		// valItems, textItems and selected are null, so it must come before anything reads them.
		initProperties();
		setObjectType(65538);
	}
	/**
	 * True to support multiple selections
	 */
	public JetBoolean multiple;
	/**
	 * Specifies the list of value items of the select.
	 */
	public JetVector valItems;
	/**
	 * Specifies the list of text items of the select.
	 */
	public JetVector textItems;
	/**
	 * Specifies the selected item.
	 */
	public JetString selected;
	
//////////////////////////////////////////////////////////////////////////////
// Class property manupilation
//////////////////////////////////////////////////////////////////////////////
	// static initalizer; assign each property an id
	private static final HashMap propertyIndexMap;
		static {
		// Ids follow insertion order from 0: onmousemove is 0, RTFID is 1, and ExternalID, the
		// last of 68 entries, is 67. Keys are case-sensitive, so ID (40) and id (49), Class (21)
		// and class (62), and Name (8) and Name_ (44) are separate properties with separate ids.
		// Inserting a line renumbers every later key.
		propertyIndexMap = new HashMap(66);
		int i = 0;
		propertyIndexMap.put("onmousemove", new Integer(i++));
		propertyIndexMap.put("RTFID", new Integer(i++));
		propertyIndexMap.put("onmouseover", new Integer(i++));
		propertyIndexMap.put("Suppressed", new Integer(i++));
		propertyIndexMap.put("SuppressedIfNoRecords", new Integer(i++));
		propertyIndexMap.put("AnchorDispValue", new Integer(i++));
		propertyIndexMap.put("UDORenderName", new Integer(i++));
		propertyIndexMap.put("ExportToXLS", new Integer(i++));
		propertyIndexMap.put("Name", new Integer(i++));
		propertyIndexMap.put("ExportToCSV", new Integer(i++));
		propertyIndexMap.put("onkeydown", new Integer(i++));
		propertyIndexMap.put("DisplayName", new Integer(i++));
		propertyIndexMap.put("clear", new Integer(i++));
		propertyIndexMap.put("Width", new Integer(i++));
		propertyIndexMap.put("Bold", new Integer(i++));
		propertyIndexMap.put("TextItems", new Integer(i++));
		propertyIndexMap.put("onblur", new Integer(i++));
		propertyIndexMap.put("Invisible", new Integer(i++));
		propertyIndexMap.put("Dir", new Integer(i++));
		propertyIndexMap.put("Background", new Integer(i++));
		propertyIndexMap.put("FontSize", new Integer(i++));
		propertyIndexMap.put("Class", new Integer(i++));
		propertyIndexMap.put("onchange", new Integer(i++));
		propertyIndexMap.put("ObjectIndex", new Integer(i++));
		propertyIndexMap.put("onmouseup", new Integer(i++));
		propertyIndexMap.put("FontFace", new Integer(i++));
		propertyIndexMap.put("Selected", new Integer(i++));
		propertyIndexMap.put("Lang", new Integer(i++));
		propertyIndexMap.put("Y", new Integer(i++));
		propertyIndexMap.put("float", new Integer(i++));
		propertyIndexMap.put("X", new Integer(i++));
		propertyIndexMap.put("onclick", new Integer(i++));
		propertyIndexMap.put("TabIndex", new Integer(i++));
		propertyIndexMap.put("UDOName", new Integer(i++));
		propertyIndexMap.put("z-order", new Integer(i++));
		propertyIndexMap.put("TOCAnchor", new Integer(i++));
		propertyIndexMap.put("refMode", new Integer(i++));
		propertyIndexMap.put("Multiple", new Integer(i++));
		propertyIndexMap.put("Height", new Integer(i++));
		propertyIndexMap.put("Title", new Integer(i++));
		propertyIndexMap.put("ID", new Integer(i++));
		propertyIndexMap.put("position", new Integer(i++));
		propertyIndexMap.put("onfocus", new Integer(i++));
		propertyIndexMap.put("Size", new Integer(i++));
		propertyIndexMap.put("Name_", new Integer(i++));
		propertyIndexMap.put("ExternalCSSClassValue", new Integer(i++));
		propertyIndexMap.put("UDOResultName", new Integer(i++));
		propertyIndexMap.put("Italic", new Integer(i++));
		propertyIndexMap.put("ValueItems", new Integer(i++));
		propertyIndexMap.put("id", new Integer(i++));
		propertyIndexMap.put("Style", new Integer(i++));
		propertyIndexMap.put("onmouseout", new Integer(i++));
		propertyIndexMap.put("Disabled", new Integer(i++));
		propertyIndexMap.put("onmousedown", new Integer(i++));
		propertyIndexMap.put("RecordLocation", new Integer(i++));
		propertyIndexMap.put("WebStyleGroup", new Integer(i++));
		propertyIndexMap.put("ondblclick", new Integer(i++));
		propertyIndexMap.put("display", new Integer(i++));
		propertyIndexMap.put("WebStyleName", new Integer(i++));
		propertyIndexMap.put("ColumnIndex", new Integer(i++));
		propertyIndexMap.put("onkeypress", new Integer(i++));
		propertyIndexMap.put("StyleName", new Integer(i++));
		propertyIndexMap.put("class", new Integer(i++));
		propertyIndexMap.put("onkeyup", new Integer(i++));
		propertyIndexMap.put("RowIndex", new Integer(i++));
		propertyIndexMap.put("ExportToDHTML", new Integer(i++));
		propertyIndexMap.put("ExternalStyle", new Integer(i++));
		propertyIndexMap.put("ExternalID", new Integer(i++));
		}
	/**
	 * Returns the shared static map, not a copy.
	 */
	public HashMap getIndecialMap() {
		return propertyIndexMap;
	}
	// initial the properties
	private void initProperties() {
		// Each property is built with this control as owner and a name matching a propertyIndexMap
		// key. The two-argument constructors are used here, so no explicit starting value is
		// passed.
		multiple = new JetBoolean(this,"Multiple");
		valItems = new JetVector(this,"ValueItems");
		textItems = new JetVector(this,"TextItems");
		selected = new JetString(this,"Selected");

		// Only the two item lists get the select-items editor type; multiple and selected keep the
		// editor their own types give them.
		valItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);
		textItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);
	}

	//Groups

	private static final HashVector propGroups;
	static {
		
		// Seven groups are built, TextFormat, Geometry, Color, CSS, Others, Attribute and Event,
		// each from a fresh Vector so no two share a list. The attribute Class sits under
		// Attribute while lowercase class sits under CSS, matching their separate keys in
		// propertyIndexMap.
		propGroups    = new HashVector(7);
		String nameof;
		Vector vectorOfName;
		nameof = "TextFormat";
		vectorOfName = new Vector(4);
		vectorOfName.add("FontFace");
		vectorOfName.add("FontSize");
		vectorOfName.add("Bold");
		vectorOfName.add("Italic");
		propGroups.put(nameof,vectorOfName);

		nameof = "Geometry";
		vectorOfName = new Vector(4);
		vectorOfName.add("X");
		vectorOfName.add("Y");
		vectorOfName.add("Width");
		vectorOfName.add("Height");
		propGroups.put(nameof,vectorOfName);

		nameof = "Color";
		vectorOfName = new Vector(1);
		vectorOfName.add("Background");
		propGroups.put(nameof,vectorOfName);

		nameof = "CSS";
		vectorOfName = new Vector(3);
		vectorOfName.add("Style");
		vectorOfName.add("class");
		vectorOfName.add("ExternalCSSClassValue");
		propGroups.put(nameof,vectorOfName);

		nameof = "Others";
		vectorOfName = new Vector(4);
		vectorOfName.add("position");
    	vectorOfName.add("ExportToDHTML");
		vectorOfName.add("Invisible");
		vectorOfName.add("Suppressed");
		propGroups.put(nameof,vectorOfName);

		// Multiple, ValueItems, TextItems and Selected, the four properties made by
		// initProperties, close this list after the other element attributes.
		nameof = "Attribute";
		vectorOfName = new Vector(13);
		vectorOfName.add("ID");
		vectorOfName.add("Name");
		vectorOfName.add("Disabled");
		vectorOfName.add("Title");
		vectorOfName.add("TabIndex");
		vectorOfName.add("Class");
		vectorOfName.add("Dir");
		vectorOfName.add("Lang");
		vectorOfName.add("Size");
		vectorOfName.add("Multiple");
		vectorOfName.add("ValueItems");
		vectorOfName.add("TextItems");
		vectorOfName.add("Selected");
		propGroups.put(nameof,vectorOfName);

		// Lists the thirteen handler properties, each of which is also a key in propertyIndexMap.
		nameof = "Event";
		vectorOfName = new Vector(13);
		vectorOfName.add("onfocus");
		vectorOfName.add("onblur");
		vectorOfName.add("onchange");
		vectorOfName.add("onclick");
		vectorOfName.add("ondblclick");
		vectorOfName.add("onmousedown");
		vectorOfName.add("onmouseup");
		vectorOfName.add("onmouseover");
		vectorOfName.add("onmousemove");
		vectorOfName.add("onmouseout");
		vectorOfName.add("onkeypress");
		vectorOfName.add("onkeydown");
		vectorOfName.add("onkeyup");
		propGroups.put(nameof,vectorOfName);
	}

    /**
     * Returns null when bEditable is false, so callers must test for null. When editable, it
     * returns the shared static groups.
     */
    public HashVector getPropGrpsDesc() 
    {
        if (bEditable) return propGroups;
        else
           return null;
    }
}
