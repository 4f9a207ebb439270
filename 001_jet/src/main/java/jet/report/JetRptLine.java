/*
 * Models a report line element whose three line properties (color, style, width) are held both as
 * editable control objects and as plain primitive fields. The rendering getters and serialization
 * read only the primitive fields. setEditable builds the controls, and toPrimitive then copies a
 * named control's value into its field. setInt and setPrimUnit fill the fields directly from
 * stored numbers or text, and writePrim appends the three values after the base class's
 * primitives, sharing index numbers through the vProp table. Static tables hold type ids 104 to
 * 106 for the line properties, a name-to-index map and the property groups shown in the editor.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptLine extends JetRptGeometryObject {

    /**
     * Editable controls stay null until setEditable calls initLineControls, and toPrimitive does
     * nothing while lineWidth is null.
     */
    public JetColor     lineColor;
    public JetRptLineStyle lineStyle;
    public JetRptLineWidth lineWidth;

    /**
     * This is the primitive copy read by getLineColor and writePrim, and the constructor replaces
     * this initial light gray with black.
     */
    public Color    cNLineColor = Color.lightGray;      // Color
    /**
     * Java's default gives 0 here, but the constructor sets 1, the SolidLine value of
     * JetRptLineStyle.
     */
    public int      iNLineStyle;                        // -> JetRptLineStyle
    /**
     * The default width is one pixel expressed in internal units, the same value as
     * JetRptLineWidth.ONE_POINT.
     */
    public int      iNLineWidth = Unit.convertPixelToUnit(1);                         // -> JetRptLineWidth

    /**
     * Caches the result of getPrimProp, and the flag makes the merge with the base table happen
     * once per instance.
     */
    private boolean primPropInitialized = false;
    private Hashtable primProp = new Hashtable();

    /**
     * Shared by all instances, this table maps only the three line property names to type ids;
     * toPrimitive, setInt and setPrimUnit hand any name absent here to the base class.
     */
    private static Hashtable propIdByName = new Hashtable();

    /**
     * Maps each property name to a position numbered from 0 in insertion order, giving 53 entries
     * (0 to 52) returned by getIndecialMap; for example LineColor gets 15, LineStyle 42 and
     * LineWidth 43.
     */
    private static final HashMap propIndexByName;
    /**
     * Maps a group name to a list of property names, and getPropGrpsDesc returns it only while the
     * object is editable.
     */
    private static  final HashVector propGroups;

    static {
        propIdByName.put("LineColor", new Integer(104));                    // -> PropertyTypeId
        propIdByName.put("LineStyle", new Integer(105));                    // -> PropertyTypeId
        propIdByName.put("LineWidth", new Integer(106));                    // -> PropertyTypeId

        int i = 0;
        propIndexByName = new HashMap(49);
        propIndexByName.put("BottomAttachRow", new Integer(i++));
        propIndexByName.put("SuppressedIfNoRecords", new Integer(i++));
        propIndexByName.put("class", new Integer(i++));
        propIndexByName.put("ObjectIndex", new Integer(i++));
        propIndexByName.put("Suppressed", new Integer(i++));
        propIndexByName.put("RTFID", new Integer(i++));
        propIndexByName.put("BottomAttach", new Integer(i++));
        propIndexByName.put("Style", new Integer(i++));
        propIndexByName.put("Width", new Integer(i++));
        propIndexByName.put("Height", new Integer(i++));
        propIndexByName.put("TopAttachPosY", new Integer(i++));
        propIndexByName.put("TopAttachPosX", new Integer(i++));
        propIndexByName.put("Name_", new Integer(i++));
        propIndexByName.put("ExportToCSV", new Integer(i++));
        propIndexByName.put("float", new Integer(i++));
        propIndexByName.put("LineColor", new Integer(i++));
        propIndexByName.put("refMode", new Integer(i++));
        propIndexByName.put("clear", new Integer(i++));
        propIndexByName.put("ColumnIndex", new Integer(i++));
        propIndexByName.put("DisplayName", new Integer(i++));
        propIndexByName.put("id", new Integer(i++));
        propIndexByName.put("Background", new Integer(i++));
        propIndexByName.put("Invisible", new Integer(i++));
        propIndexByName.put("WebStyleName", new Integer(i++));
        propIndexByName.put("position", new Integer(i++));
        propIndexByName.put("z-order", new Integer(i++));
        propIndexByName.put("TopAttachCol", new Integer(i++));
        propIndexByName.put("UDOResultName", new Integer(i++));
        propIndexByName.put("ExternalCSSClassValue", new Integer(i++));
        propIndexByName.put("AnchorDispValue", new Integer(i++));
        propIndexByName.put("TopAttach", new Integer(i++));
        propIndexByName.put("RowIndex", new Integer(i++));
        propIndexByName.put("BottomAttachPosY", new Integer(i++));
        propIndexByName.put("RecordLocation", new Integer(i++));
        propIndexByName.put("BottomAttachPosX", new Integer(i++));
        propIndexByName.put("TopAttachRow", new Integer(i++));
        propIndexByName.put("TOCAnchor", new Integer(i++));
        propIndexByName.put("UDORenderName", new Integer(i++));
        propIndexByName.put("WebStyleGroup", new Integer(i++));
        propIndexByName.put("BottomAttachCol", new Integer(i++));
        propIndexByName.put("ExportToDHTML", new Integer(i++));
        propIndexByName.put("ExportToXLS", new Integer(i++));
        propIndexByName.put("LineStyle", new Integer(i++));
        propIndexByName.put("LineWidth", new Integer(i++));
        propIndexByName.put("UDOName", new Integer(i++));
        propIndexByName.put("Y", new Integer(i++));
        propIndexByName.put("display", new Integer(i++));
        propIndexByName.put("X", new Integer(i++));
        propIndexByName.put("StyleName", new Integer(i++));
        propIndexByName.put("ExternalTitle", new Integer(i++));
        propIndexByName.put("Lang", new Integer(i++));
        propIndexByName.put("ExternalStyle", new Integer(i++));
        propIndexByName.put("ExternalID", new Integer(i++));

        // Each of the six groups maps to a Vector of property names, and LineProperty lists the
        // three properties this class adds.
        propGroups = new HashVector(5);
    	Object type=null,name=null;
    	
    	name="Geometry";
    	Vector vec = new Vector(4);
         vec.add("TopAttachPosX");
         vec.add("TopAttachPosY");
         vec.add("BottomAttachPosX");
         vec.add("BottomAttachPosY");
         propGroups.put(name, vec);

        name= "CSS";          
        vec = new Vector(2);
        vec.add("Style");  
        vec.add("class"); 
        propGroups.put(name, vec);
        
        name= "Others";
        vec = new Vector(5);
        vec.add("ExportToDHTML");
        vec.add("Invisible");
        vec.add("SuppressedIfNoRecords");
        vec.add("RecordLocation");
        vec.add("ExportToXLS");
        propGroups.put(name, vec);

        name="Excel"; 
        vec = new Vector(4);
        vec.add("TopAttachCol"); 
        vec.add("TopAttachRow");
        vec.add("BottomAttachCol"); 
        vec.add("BottomAttachRow");
        propGroups.put(name, vec);
        
        name="LineProperty";
        vec = new Vector(3);
        vec.add("LineColor");
        vec.add("LineStyle");
        vec.add("LineWidth");
        propGroups.put(name, vec);
        
        name = "Accessibility";
        vec = new Vector(5);
        vec.add("ExternalCSSClassValue");
        vec.add("ExternalID");
        vec.add("ExternalStyle");
        vec.add("Lang");
        vec.add("ExternalTitle");
        propGroups.put(name, vec);

    }

    /**
     * Sets the line defaults (black, style 1, object type 22) and adds three to primProSize,
     * matching the three values writePrim writes after the base class's. The line style sheet
     * becomes the default and is kept in the style list: a new list is made when none exists,
     * otherwise it is inserted at the front only when missing, so it is never added twice.
     */
    public JetRptLine() {
        primProSize += 3;
        cNLineColor = Color.black;
        iNLineStyle = 1;
        setObjectType(22);
        style.setDefault(jet.report.JetRptGeometryObject.LINE_STL);
        if (style.getList() == null) {
            Vector vStyle = new Vector();
            vStyle.add(jet.report.JetRptGeometryObject.LINE_STL);
            style.setList(vStyle);
        }
        else if (!style.getList().contains(jet.report.JetRptGeometryObject.LINE_STL)) {
            style.getList().insertElementAt(jet.report.JetRptGeometryObject.LINE_STL, 0);
        }
        closeAllPropertyChangeByOfGeometryObject();
    }

    @Override
	public Hashtable getPrimProp() {
        if (!primPropInitialized) {
            primPropInitialized = true;
            primProp = super.getPrimProp();
            primProp.put("LineColor", new Integer(104));                    // -> PropertyTypeId
            primProp.put("LineStyle", new Integer(105));                    // -> PropertyTypeId
            primProp.put("LineWidth", new Integer(106));                    // -> PropertyTypeId
        }
        return primProp;
    }


    @Override
	public void setEditable() {
    	super.setEditable();
    	initLineControls();
        closeAllPropertyChangeByOfGeometryObject();
    }
    
    @Override
	public void toPrimitive(String name) {
        // A non-null lineWidth shows that initLineControls has run, and that method creates all
        // three controls together.
        if (lineWidth != null) {
            int propertyTypeId = 0;
            String value = null;
            Integer iId = (Integer) propIdByName.get(name);
            if (iId == null) {
                super.toPrimitive(name);
                return;
            }
            propertyTypeId = iId.intValue();

            switch( propertyTypeId ) {
            case 104:
                    cNLineColor = lineColor.get();
                    break;
            case 105:
                    iNLineStyle = lineStyle.intValue();
                    break;
            case 106:
                    iNLineWidth = lineWidth.getUnit();
                    break;
            default:
                    break;
            }
            if (value != null)
            addPrimByF(value, propertyTypeId);
        }
    }

    @Override
	public String getInstancePrefix() {
        return "Line";
    }

    @Override
	public String getPrefix() {
        return JResource.getMessage("Line");
    }

    @Override
	public Color getLineColor(JRObjectResult result) {
        return cNLineColor;
	}

    @Override
	public int getLineStyle(JRObjectResult result) {
        return iNLineStyle;
	}

    @Override
	public int getLineWidth(JRObjectResult result) {
        return iNLineWidth;
	}

    @Override
	public boolean getLineColorChBy() {
        return false;
	}

    @Override
	public boolean getLineStyleChBy() {
        return false;
	}

    @Override
	public void setInt(String attrName, int attrValue, int unit) {
        int     propertyTypeId = 0;
        Integer iId = (Integer)propIdByName.get(attrName);

        if (iId != null)
             propertyTypeId = iId.intValue();
        else {
             super.setInt(attrName, attrValue, unit);
        }

        switch( propertyTypeId ) {
        case 106:
                iNLineWidth = Unit.upgrade(attrValue, unit, true);
                break;
        default:
             super.setInt(attrName, attrValue, unit);
        }
    }

    @Override
	public void setPrimUnit(String attrName, String attrValue) {
        int     propertyTypeId = 0;

        Integer iId = (Integer)propIdByName.get(attrName);
        if (iId != null)
            propertyTypeId = iId.intValue();
        else {
            super.setPrimUnit(attrName, attrValue);
        }

        switch( propertyTypeId ) {
        case 104:
                cNLineColor = MiscTools._mapStringToColor(attrValue);
                break;
        case 105:
                // The matching array position becomes iNLineStyle, so a name at index 2 gives
                // style 2. With no match the style keeps its previous value, and the inner break
                // leaves only the loop.
                for(int i = 0; i < EnumerationConstant.LINESTYLE_SIM_STR_NAMES.length; i++)
                        if (attrValue.equals(EnumerationConstant.LINESTYLE_SIM_STR_NAMES[i]))
                        {
                                iNLineStyle = i;
                                break;
                        }
                break;
        default:
                    super.setPrimUnit(attrName, attrValue);
        }
    }

    @Override
	public short writePrim( short primitiveNo, HashVector vProp, DataOutput dataOutput ) throws IOException {
        short primIndex = super.writePrim(primitiveNo, vProp, dataOutput);

        Short sPrimIndex = (Short)vProp.get("LineColor");
        if (sPrimIndex == null) {
                sPrimIndex = new Short(primIndex++);
                vProp.put("LineColor", sPrimIndex);
        }
        WriterTool.writePrimColor(sPrimIndex, false, cNLineColor, (String)null, dataOutput);

        sPrimIndex = (Short)vProp.get("LineStyle");
        if (sPrimIndex == null) {
                sPrimIndex = new Short(primIndex++);
                vProp.put("LineStyle", sPrimIndex);
        }
        // The order of writes (color, style, width) sets the order of the values in the output
        // stream.
        WriterTool.writePrimUnit(sPrimIndex, false, iNLineStyle, (String)null, dataOutput, 3);

        sPrimIndex = (Short)vProp.get("LineWidth");
        if (sPrimIndex == null) {
                sPrimIndex = new Short(primIndex++);
                vProp.put("LineWidth", sPrimIndex);
        }
        WriterTool.writePrimUnit(sPrimIndex, false, iNLineWidth, (String)null, dataOutput, 4);

        return primIndex;
    }

    @Override
	public HashMap getIndecialMap() {
        return propIndexByName;
    }
    
    /**
     * Binds each control to this object under the name used in the static tables, then sets black
     * and style 1. The width keeps the one-pixel default set by the JetRptLineWidth constructor.
     */
    private void initLineControls() {
    	lineColor = new JetColor(this, "LineColor");
    	lineStyle = new JetRptLineStyle(this, "LineStyle");
    	lineWidth = new JetRptLineWidth(this, "LineWidth");

    	lineColor.set(Color.black);
    	lineStyle.set(new Integer(1));
	}

    @Override
	public HashVector getPropGrpsDesc() {
    	if (bEditable)
    		return propGroups;
    	else return null;
    }
	
}
