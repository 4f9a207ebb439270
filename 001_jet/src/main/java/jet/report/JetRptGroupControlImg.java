/*
 * Defines a small group-control image report control with HTML-style attributes such as Value,
 * Checked, Src and Alt. The constructor creates those properties, fixes onclick to a group toggle
 * handler and sets a 9-by-9 primitive size. setEditable then also sets the width and height
 * properties to 9. A static name-to-index map and a static set of six property groups are built
 * once and shared by all instances. The property groups are handed out only in editable mode.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptGroupControlImg extends JetRptControl
{
	public JetString value;
	public JetBoolean checked;
	public JetString accesskey;
	public JetString alt;
	public JetString src;
	public JetString usemap;

	/**
	 * initControls must run first because it creates the properties that the rest of the object
	 * relies on.
	 */
	public JetRptGroupControlImg()
	{
		initControls();
		// The 9-unit default goes through convertSize into the primitive size fields;
		// setDefaultSize later sets the matching properties.
		iNWidth = convertSize(9);
		iNHeight = convertSize(9);
        setObjectType(65539);
	}
	
	/**
	 * The default size is applied only when the object becomes editable, after the superclass has
	 * set up its properties.
	 */
	@Override
	public void setEditable(){
    	  super.setEditable();
    	  setDefaultSize();
      }
	@Override
	public String getInstancePrefix()
    {
        return "GroupControlImg";
    }

    @Override
    public String getPrefix()
    {
        return "GroupControlImg";
    }

	/**
	 * Maps each of the 72 property names to its order of insertion, 0 to 71. "Class"/"class" and
	 * "ID"/"id" are separate keys.
	 */
	private final static HashMap propertyIndex = new HashMap(70);
	private static final HashVector propertyGroups;
	static {
        // Each name takes the current index and then increments it, so reordering these lines
        // renumbers every later property.
        int index = 0;
        propertyIndex.put("onmousemove", new Integer(index++));
        propertyIndex.put("RTFID", new Integer(index++));
        propertyIndex.put("onmouseover", new Integer(index++));
        propertyIndex.put("Suppressed", new Integer(index++));
        propertyIndex.put("SuppressedIfNoRecords", new Integer(index++));
        propertyIndex.put("AnchorDispValue", new Integer(index++));
        propertyIndex.put("UDORenderName", new Integer(index++));
        propertyIndex.put("ExportToXLS", new Integer(index++));
        propertyIndex.put("Name", new Integer(index++));
        propertyIndex.put("ExportToCSV", new Integer(index++));
        propertyIndex.put("onkeydown", new Integer(index++));
        propertyIndex.put("DisplayName", new Integer(index++));
        propertyIndex.put("clear", new Integer(index++));
        propertyIndex.put("Usemap", new Integer(index++));
        propertyIndex.put("Width", new Integer(index++));
        propertyIndex.put("Alt", new Integer(index++));
        propertyIndex.put("Bold", new Integer(index++));
        propertyIndex.put("Value", new Integer(index++));
        propertyIndex.put("onblur", new Integer(index++));
        propertyIndex.put("Invisible", new Integer(index++));
        propertyIndex.put("Dir", new Integer(index++));
        propertyIndex.put("Background", new Integer(index++));
        propertyIndex.put("FontSize", new Integer(index++));
        propertyIndex.put("Class", new Integer(index++));
        propertyIndex.put("onchange", new Integer(index++));
        propertyIndex.put("ObjectIndex", new Integer(index++));
        propertyIndex.put("onmouseup", new Integer(index++));
        propertyIndex.put("FontFace", new Integer(index++));
        propertyIndex.put("Src", new Integer(index++));
        propertyIndex.put("Lang", new Integer(index++));
        propertyIndex.put("Y", new Integer(index++));
        propertyIndex.put("float", new Integer(index++));
        propertyIndex.put("X", new Integer(index++));
        propertyIndex.put("onclick", new Integer(index++));
        propertyIndex.put("TabIndex", new Integer(index++));
        propertyIndex.put("UDOName", new Integer(index++));
        propertyIndex.put("z-order", new Integer(index++));
        propertyIndex.put("TOCAnchor", new Integer(index++));
        propertyIndex.put("refMode", new Integer(index++));
        propertyIndex.put("Height", new Integer(index++));
        propertyIndex.put("Title", new Integer(index++));
        propertyIndex.put("Width_by", new Integer(index++));
        propertyIndex.put("ID", new Integer(index++));
        propertyIndex.put("position", new Integer(index++));
        propertyIndex.put("onfocus", new Integer(index++));
        propertyIndex.put("Size", new Integer(index++));
        propertyIndex.put("Name_", new Integer(index++));
        propertyIndex.put("ExternalCSSClassValue", new Integer(index++));
        propertyIndex.put("UDOResultName", new Integer(index++));
        propertyIndex.put("Accesskey", new Integer(index++));
        propertyIndex.put("Italic", new Integer(index++));
        propertyIndex.put("id", new Integer(index++));
        propertyIndex.put("Style", new Integer(index++));
        propertyIndex.put("onmouseout", new Integer(index++));
        propertyIndex.put("Disabled", new Integer(index++));
        propertyIndex.put("onmousedown", new Integer(index++));
        propertyIndex.put("RecordLocation", new Integer(index++));
        propertyIndex.put("WebStyleGroup", new Integer(index++));
        propertyIndex.put("ondblclick", new Integer(index++));
        propertyIndex.put("display", new Integer(index++));
        propertyIndex.put("WebStyleName", new Integer(index++));
        propertyIndex.put("ColumnIndex", new Integer(index++));
        propertyIndex.put("Height_by", new Integer(index++));
        propertyIndex.put("onkeypress", new Integer(index++));
        propertyIndex.put("StyleName", new Integer(index++));
        propertyIndex.put("class", new Integer(index++));
        propertyIndex.put("onkeyup", new Integer(index++));
        propertyIndex.put("RowIndex", new Integer(index++));
        propertyIndex.put("Checked", new Integer(index++));
        propertyIndex.put("ExportToDHTML", new Integer(index++));
        propertyIndex.put("ExternalStyle", new Integer(index++));
        propertyIndex.put("ExternalID", new Integer(index++));

		// Six groups: Geometry, Color, CSS, Others, Attribute and Event. Names such as Usemap and
		// RTFID are indexed but appear in no group.
		propertyGroups = new HashVector(6);

		String group = null;
		Vector v1 = null;

        group = "Geometry";
        v1 = new Vector(4);
        v1.add("X");
        v1.add("Y");
        v1.add("Width");
        v1.add("Height");
        propertyGroups.put(group, v1);

        group = "Color";
        Vector colorVector = new Vector(1);
        colorVector.add("Background");
        propertyGroups.put(group, colorVector);
        
        group = "CSS";
        Vector cssVector = new Vector(3);
        cssVector.add("Style");
        cssVector.add("class");
        cssVector.add("ExternalCSSClassValue");
        propertyGroups.put(group, cssVector);
        
        group = "Others";
        Vector othersVector = new Vector(4);
        othersVector.add("position");
        othersVector.add("ExportToDHTML");
        othersVector.add("Invisible");
        othersVector.add("Suppressed");
        propertyGroups.put(group, othersVector);
        
        group = "Attribute";
        Vector attributeVector = new Vector(13);
        attributeVector.add("ID");
        attributeVector.add("Name");
        attributeVector.add("Disabled");
        attributeVector.add("Title");
        attributeVector.add("TabIndex");
        attributeVector.add("Class");
        attributeVector.add("Dir");
        attributeVector.add("Size");
        attributeVector.add("Value");
        attributeVector.add("Checked");
        attributeVector.add("Accesskey");
        attributeVector.add("Alt");
        attributeVector.add("Src");
        propertyGroups.put(group, attributeVector);
        
        group = "Event";
        Vector eventVector = new Vector(13);
        eventVector.add("onfocus");
        eventVector.add("onblur");
        eventVector.add("onchange");
        eventVector.add("onclick");
        eventVector.add("ondblclick");
        eventVector.add("onmousedown");
        eventVector.add("onmouseup");
        eventVector.add("onmouseover");
        eventVector.add("onmousemove");
        eventVector.add("onmouseout");
        eventVector.add("onkeypress");
        eventVector.add("onkeydown");
        eventVector.add("onkeyup");
        propertyGroups.put(group, eventVector);
    }

    /**
     * Returns the shared static map itself, so every instance sees the same table.
     */
    @Override
	public HashMap getIndecialMap()
    {
        return propertyIndex;
    }
    
	/**
	 * Creates the six control-specific properties and presets the click handler.
	 */
	private void initControls(){
		value = new JetString(this,"Value");
		checked = new JetBoolean(this,"Checked");
		accesskey = new JetString(this,"Accesskey");
		alt = new JetString(this,"Alt");
		src = new JetString(this,"Src");
		usemap = new JetString(this,"Usemap");
		//editFlags
		src.setEditFlag(0);
		//the onclick
		onclick.set("groupFlex(this)");
		// onclick, src and disabled get edit flag 0; onclick keeps the "groupFlex(this)" handler
		// set just above.
		onclick.setEditFlag(0);
		disabled.setEditFlag(0);		
	}
	//width、height是图片的宽高，设置默认值
	private void setDefaultSize(){
		// Sets the properties to the same 9 used for the primitive size in the constructor, then
		// lets other objects change them.
		width.set(9);
		height.set(9);
		 width.setCanChangeByOthers(true);
		    height.setCanChangeByOthers(true);	
	}
	
	/**
	 * A non-editable instance returns null instead of the groups, so callers must handle null.
	 */
	@Override
	public HashVector getPropGrpsDesc(){
    	  if(bEditable){
    		  return propertyGroups;
    	  }else{
    		  return null;
    	  }
      }
}
