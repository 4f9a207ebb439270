/*
 * Defines a report control for an HTML-style input element, with properties for type, value,
 * checked state, read-only state, access key, alt text, maximum length, source, image map and
 * select event. All of them are created in the constructor, which also gives Type, onselect and
 * Maxlength their starting settings. An index table and a table of editor groups are static and
 * shared by all instances. The editor groups are handed out only while the control is editable.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptInput extends JetRptControl {
	//-----------------------------------------------------------------
	public static final String[] TYPES = EnumerationConstant.WEBINPUTTYPE_STR_NAMES;
	//-----------------------------------------------------------------


	//-----------------------------------------------------------------
	public static final int TEXT = 0;
	public static final int PASSWORD = 1;
	public static final int CHECKBOX = 2;
	public static final int RADIO = 3;
	public static final int HIDDEN = 4;
	public static final int BUTTON = 5;
	//-----------------------------------------------------------------
	public JetEnumeration type;
	public JetString		value;
	public JetBoolean		checked;
	public JetBoolean		readonly;
	public JetString accesskey,alt;
	public JetNumber maxlength;
	public JetString src,usemap;
	//------------------------------
	public JetString onselect;
	//-----------------------------------------------
	//Set button as default.
	public JetRptInput()
	{
		// Properties are created before the object type is set, so Type already holds its starting
		// value when setObjectType runs.
		super();
		initProperties();
		setObjectType(65537);
	}
	//-----------------------------------------------

	public String getPrefix(){
		
		
		// The name prefix and the instance prefix come from the same resource message.
		return JResource.getMessage("InputCtrlPrefix");
	}

	public String getInstancePrefix()
	{
		return JResource.getMessage("InputCtrlPrefix");
	}
	//-----------------------------------------------
	private static final HashMap indecialMap = new HashMap(72);
	static
	{
		// Indices follow insertion order from 0, and blank lines do not affect the count:
		// onmousemove gets 0, onblur 18, Invisible 19 and Type 29. Moving or inserting an entry
		// changes every later index.
		int index = 0;
		indecialMap.put("onmousemove",new Integer(index++));
		indecialMap.put("RTFID",new Integer(index++));
		indecialMap.put("onmouseover",new Integer(index++));
		indecialMap.put("Suppressed",new Integer(index++));
		indecialMap.put("SuppressedIfNoRecords",new Integer(index++));
		indecialMap.put("AnchorDispValue",new Integer(index++));
		indecialMap.put("UDORenderName",new Integer(index++));
		indecialMap.put("ExportToXLS",new Integer(index++));
		indecialMap.put("Name",new Integer(index++));
		indecialMap.put("ExportToCSV",new Integer(index++));
		indecialMap.put("onkeydown",new Integer(index++));
		indecialMap.put("DisplayName",new Integer(index++));
		indecialMap.put("clear", new Integer(index++));
		indecialMap.put("Usemap", new Integer(index++));
		indecialMap.put("Width", new Integer(index++));
		indecialMap.put("Alt", new Integer(index++));
		indecialMap.put("Bold",new Integer(index++));
		indecialMap.put("Value",new Integer(index++));
		indecialMap.put("onblur", new Integer(index++));

		indecialMap.put("Invisible", new Integer(index++));
		indecialMap.put("Dir",new Integer(index++));
		indecialMap.put("Background", new Integer(index++));
		indecialMap.put("FontSize",new Integer(index++));
		indecialMap.put("Class",new Integer(index++));
		indecialMap.put("onchange",new Integer(index++));
		indecialMap.put("ObjectIndex",new Integer(index++));

		indecialMap.put("onselect",new Integer(index++));
		indecialMap.put("onmouseup",new Integer(index++));
		indecialMap.put("FontFace",new Integer(index++));
		indecialMap.put("Type",new Integer(index++));
		indecialMap.put("Src",new Integer(index++));

		indecialMap.put("Lang",new Integer(index++));
		indecialMap.put("Y",new Integer(index++));
		indecialMap.put("float",new Integer(index++));
		indecialMap.put("X",new Integer(index++));
		indecialMap.put("onclick", new Integer(index++));
		indecialMap.put("TabIndex", new Integer(index++));

		indecialMap.put("UDOName", new Integer(index++));
		indecialMap.put("z-order", new Integer(index++));
		indecialMap.put("TOCAnchor", new Integer(index++));
		indecialMap.put("refMode", new Integer(index++));
		indecialMap.put("Height", new Integer(index++));
		indecialMap.put("Title", new Integer(index++));
		indecialMap.put("ReadOnly", new Integer(index++));
		indecialMap.put("ID", new Integer(index++));
		indecialMap.put("position", new Integer(index++));
		indecialMap.put("onfocus", new Integer(index++));
		indecialMap.put("Size", new Integer(index++));
		indecialMap.put("Name_", new Integer(index++));
		indecialMap.put("ExternalCSSClassValue", new Integer(index++));
		indecialMap.put("Accesskey", new Integer(index++));
		indecialMap.put("UDOResultName", new Integer(index++));
		indecialMap.put("Italic",new Integer(index++));
		indecialMap.put("id", new Integer(index++));
		indecialMap.put("Style", new Integer(index++));
		indecialMap.put("onmouseout", new Integer(index++));
		indecialMap.put("Disabled", new Integer(index++));

		indecialMap.put("onmousedown", new Integer(index++));
		indecialMap.put("RecordLocation", new Integer(index++));
		indecialMap.put("WebStyleGroup", new Integer(index++));
		indecialMap.put("Maxlength", new Integer(index++));
		indecialMap.put("ondblclick", new Integer(index++));
		indecialMap.put("display", new Integer(index++));
		indecialMap.put("WebStyleName", new Integer(index++));
		indecialMap.put("ColumnIndex", new Integer(index++));
		indecialMap.put("onkeypress", new Integer(index++));
		indecialMap.put("StyleName", new Integer(index++));
		indecialMap.put("class", new Integer(index++));
		indecialMap.put("onkeyup", new Integer(index++));
		indecialMap.put("RowIndex", new Integer(index++));
		indecialMap.put("Checked",new Integer(index++));
		indecialMap.put("ExportToDHTML", new Integer(index++));
		indecialMap.put("ExternalStyle", new Integer(index++));
		indecialMap.put("ExternalID", new Integer(index++));
	}
	//----------------------------------
	/**
	 * Get the indecial mapping table of attributes.
	 **/
	public HashMap getIndecialMap()
	{
		// Returns the static table, so every instance sees the same map.
		return indecialMap;
	}

	private void initProperties()
	{
		type 	= new JetEnumeration(this, "Type", 103);
		value 	= new JetString	   (this, "Value");
		checked = new JetBoolean   (this, "Checked");
		readonly  = new JetBoolean(this, "ReadOnly");
		accesskey = new JetString(this,"Accesskey");
		alt		  = new JetString(this,"Alt");
		maxlength = new JetNumber(this,"Maxlength");
		src       = new JetString(this,"Src");
		usemap    = new JetString(this,"Usemap");

		onselect = new JetString(this, "onselect");

		// Type starts at 5, the same value as BUTTON. After the onselect editor is set up,
		// Maxlength starts at -1.
		type.set(new Integer(5));
		//------------------------------
		onselect.setEditorType(JetProperty.COMBO_EDITOR);
		// onselect is edited with a combo box whose choices are the defaultEvents list.
		onselect.setPropertyChoice(defaultEvents);
		//-------------------
		maxlength.setInt(-1);
		//------------------------------
	}
	private static final HashVector propGroups = new HashVector(7);

	/**
	 * Every property created in initProperties is listed under Attribute, except onselect, which
	 * is appended to the end of Event.
	 */
	static
	{
		String s = null;
		Vector v = null;
		//-------------------------------------
		s = "TextFormat";
		v = new Vector(4);
		v.add("FontFace");
		v.add("FontSize");
		v.add("Bold");
		v.add("Italic");
		propGroups.put(s,v);
		//-------------------------------------
		s = "Geometry";
		v = new Vector(4);
		v.add("X");
		v.add("Y");
		v.add("Width");
		v.add("Height");
		propGroups.put(s,v);
		s = "Color";
		v = new Vector(1);
		v.add("Background");
		propGroups.put(s,v);
		//--------------------------------
		s = "CSS";
		v = new Vector(3);
		v.add("Style");
		v.add("class");
		v.add("ExternalCSSClassValue");
		propGroups.put(s,v);
		s = "Others";
		v = new Vector(4);
		v.add("position");
		v.add("ExportToDHTML");
		v.add("Invisible");
		v.add("Suppressed");
		propGroups.put(s,v);
		//-------------------------------------
		s = "Attribute";
		v = new Vector(18);
		v.add("ID");
		v.add("Name");
		v.add("Disabled");
		v.add("Title");
		v.add("TabIndex");

		v.add("Class");
		v.add("Dir");
		v.add("Lang");
		v.add("Size");
		v.add("Type");
		v.add("Value");
		v.add("Checked");
		v.add("ReadOnly");
		v.add("Accesskey");
		v.add("Alt");

		v.add("Maxlength");
		v.add("Src");
		v.add("Usemap");
		propGroups.put(s,v);
		//-------------------------------------
		s = "Event";
		v = new Vector(14);
		v.add("onfocus");
		v.add("onblur");
		v.add("onchange");
		v.add("onclick");
		v.add("ondblclick");
		v.add("onmousedown");
		v.add("onmouseup");
		v.add("onmouseover");
		v.add("onmousemove");
		v.add("onmouseout");
		v.add("onkeypress");
		v.add("onkeydown");
		v.add("onkeyup");
		//----------------------
		v.add("onselect");
		//----------------------
		propGroups.put(s,v);
	}

	//----------------------------------
	public HashVector getPropGrpsDesc()
	{
		// Outside edit mode no groups are offered, so callers must handle null.
		if (bEditable) return propGroups;
		return null;
	}
}
