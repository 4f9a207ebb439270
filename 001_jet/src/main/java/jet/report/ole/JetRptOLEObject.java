/*
 * Report element holding object settings such as class id, code base, archive and standby as typed
 * properties, whose children are JetRptOLEParam entries used as extra parameters. nameToProperty
 * searches those parameters first and the inherited properties second. Two static tables are
 * shared by all instances. propertyIndexMap gives each property name a fixed index. propGroupsDesc
 * groups names for the design-time property sheet and is handed out only when the element is
 * editable.
 */
package jet.report.ole;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptRectangle;
import jet.util.HashVector;

public class JetRptOLEObject extends JetRptRectangle {
    /**
     * Properties created in field initializers exist before the constructor body runs; the body
     * then adds accesskey, lang, alt, title, vspace and hspace. Every property name is fetched
     * from PropertyNameConstant by numeric id.
     */
    public JetBoolean declaration = new JetBoolean(this, PropertyNameConstant.getNameByID(621), false);
    public JetString classid = new JetString(this, PropertyNameConstant.getNameByID(580), "");
    public JetString codebase = new JetString(this, PropertyNameConstant.getNameByID(581), "");
    public JetString type = new JetString(this, PropertyNameConstant.getNameByID(1723), "");
    public JetString archive = new JetString(this, PropertyNameConstant.getNameByID(24));
    public JetString standby = new JetString(this, PropertyNameConstant.getNameByID(1583), "");
    public JetString usemap = new JetString(this, PropertyNameConstant.getNameByID(1744), "");

    public JetString name = new JetString(this, PropertyNameConstant.getNameByID(1277), "");
    public JetString accesskey;
    public JetString lang;
    public JetString alt;
    public JetString title;
    public JetNumber tabindex = new JetNumber(this, PropertyNameConstant.getNameByID(1640));

    public JetUnitNumber vspace;
    public JetUnitNumber hspace;


    public JetRptOLEObject() {
        accesskey = new JetString(this, PropertyNameConstant.getNameByID(4), "");
        lang = new JetString(this, PropertyNameConstant.getNameByID(1194), "");
        alt = new JetString(this, PropertyNameConstant.getNameByID(8), "");
        title = new JetString(this, PropertyNameConstant.getNameByID(1708), "");
        vspace = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1749), 0);
        hspace = new JetUnitNumber(this, PropertyNameConstant.getNameByID(907), 0);

        // Tags the element with its fixed object-type code.
        setObjectType(1048578);
    }

    public Vector getExtraParams() {
        return getChildren();
    }

    public int getExtraParamSize() {
        return getChildren().size();
    }

    /**
     * These accessors assume every child is a JetRptOLEParam. A child of another type fails the
     * cast with ClassCastException, and an index outside 0..size-1 fails in Vector.get.
     */
    public JetString getExtraParamToJetString(int i) {
        return ((JetRptOLEParam) getChildren().get(i)).toJetString();
    }


    public JetRptOLEParam getExtraParam(int i) {
        return (JetRptOLEParam) getChildren().get(i);
    }

    /**
     * Returns true, whereas JetRptOLEParam returns false for the same question.
     */
    @Override
    public boolean canBeBrowse() {
        return true;
    }

    @Override
    public String getInstancePrefix() {
        return "OLEObject";
    }


    /**
     * Parameter names take precedence over built-in property names: a parameter named like an
     * inherited property returns the parameter's value. Each match yields a new JetString from
     * toJetString, which is a separate object from the parameter's own paramValue.
     */
    @Override
    public JetProperty nameToProperty(String s) {
        Vector params = getChildren();

        // A null child list counts as no parameters.
        int count = params == null ? 0 : params.size();
        for (int i = 0; i < count; i++) {
            JetRptOLEParam parameter = (JetRptOLEParam) params.get(i);
            if (parameter.getParamName().equals(s)) {
                return parameter.toJetString();
            }
        }

        return super.nameToProperty(s);
    }

    //===============================================================
    //    =================    Property Index definition------
    //=================================================================
    private static final HashMap propertyIndexMap = new HashMap(76);
    /**
     * Assigned once, in the second static block below.
     */
    private static final HashVector propGroupsDesc;

    static {
        // Indices are handed out from 0 in the order of the put calls, so "border-bottom-width"
        // gets 0 and "RTFID" gets 1. Inserting, removing or moving an entry shifts the index of
        // every entry after it.
        int i = 0;
        propertyIndexMap.put("border-bottom-width", new Integer(i++));
        propertyIndexMap.put("RTFID", new Integer(i++));
        propertyIndexMap.put("Suppressed", new Integer(i++));
        propertyIndexMap.put("SuppressedIfNoRecords", new Integer(i++));

        propertyIndexMap.put("AnchorDispValue", new Integer(i++));

        propertyIndexMap.put("padding-top", new Integer(i++));

        propertyIndexMap.put("UDORenderName", new Integer(i++));
        propertyIndexMap.put("ExportToXLS", new Integer(i++));
        propertyIndexMap.put("CodeBase", new Integer(i++));
        propertyIndexMap.put("Name", new Integer(i++));
        propertyIndexMap.put("padding-bottom", new Integer(i++));
        propertyIndexMap.put("LeftLine", new Integer(i++));
        propertyIndexMap.put("ExportToCSV", new Integer(i++));
        propertyIndexMap.put("border-right-width", new Integer(i++));
        propertyIndexMap.put("DisplayName", new Integer(i++));
        propertyIndexMap.put("clear", new Integer(i++));
        propertyIndexMap.put("Usemap", new Integer(i++));

        propertyIndexMap.put("margin-right", new Integer(i++));

        propertyIndexMap.put("Width", new Integer(i++));

        propertyIndexMap.put("Shadow", new Integer(i++));

        propertyIndexMap.put("Alt", new Integer(i++));
        propertyIndexMap.put("StandBy", new Integer(i++));
        propertyIndexMap.put("Invisible", new Integer(i++));
        propertyIndexMap.put("BorderColor", new Integer(i++));
        propertyIndexMap.put("Background", new Integer(i++));
        propertyIndexMap.put("padding-left", new Integer(i++));
        propertyIndexMap.put("ObjectIndex", new Integer(i++));
        propertyIndexMap.put("Type", new Integer(i++));
        propertyIndexMap.put("Lang", new Integer(i++));
        propertyIndexMap.put("TopLine", new Integer(i++));
        propertyIndexMap.put("HSpace", new Integer(i++));
        propertyIndexMap.put("ShadowColor", new Integer(i++));
        propertyIndexMap.put("Y", new Integer(i++));
        propertyIndexMap.put("float", new Integer(i++));
        propertyIndexMap.put("X", new Integer(i++));
        propertyIndexMap.put("Alignment", new Integer(i++));
        propertyIndexMap.put("padding-right", new Integer(i++));
        propertyIndexMap.put("border-left-color", new Integer(i++));

        propertyIndexMap.put("VSpace", new Integer(i++));
        propertyIndexMap.put("border-top-color", new Integer(i++));
        propertyIndexMap.put("TabIndex", new Integer(i++));

        propertyIndexMap.put("margin-top", new Integer(i++));

        propertyIndexMap.put("UDOName", new Integer(i++));
        propertyIndexMap.put("z-order", new Integer(i++));
        propertyIndexMap.put("BottomLine", new Integer(i++));
        propertyIndexMap.put("TOCAnchor", new Integer(i++));
        propertyIndexMap.put("refMode", new Integer(i++));
        propertyIndexMap.put("margin-left", new Integer(i++));
        propertyIndexMap.put("Height", new Integer(i++));
        propertyIndexMap.put("BorderWidth", new Integer(i++));
        propertyIndexMap.put("Title", new Integer(i++));
        propertyIndexMap.put("margin-bottom", new Integer(i++));
        propertyIndexMap.put("position", new Integer(i++));

        propertyIndexMap.put("border-left-width", new Integer(i++));
        propertyIndexMap.put("border-bottom-color", new Integer(i++));
        // "Name_" is a key separate from "Name" and gets its own index.
        propertyIndexMap.put("Name_", new Integer(i++));
        propertyIndexMap.put("border-top-width", new Integer(i++));

        propertyIndexMap.put("ExternalCSSClassValue", new Integer(i++));
        propertyIndexMap.put("Accesskey", new Integer(i++));

        propertyIndexMap.put("UDOResultName", new Integer(i++));
        propertyIndexMap.put("id", new Integer(i++));
        propertyIndexMap.put("Style", new Integer(i++));
        propertyIndexMap.put("Declare", new Integer(i++));
        propertyIndexMap.put("RightLine", new Integer(i++));
        propertyIndexMap.put("Archive", new Integer(i++));

        propertyIndexMap.put("RecordLocation", new Integer(i++));

        propertyIndexMap.put("WebStyleGroup", new Integer(i++));
        propertyIndexMap.put("ClassID", new Integer(i++));
        propertyIndexMap.put("display", new Integer(i++));

        propertyIndexMap.put("border-right-color", new Integer(i++));
        propertyIndexMap.put("WebStyleName", new Integer(i++));
        propertyIndexMap.put("ColumnIndex", new Integer(i++));

        propertyIndexMap.put("StyleName", new Integer(i++));
        propertyIndexMap.put("class", new Integer(i++));
        propertyIndexMap.put("RowIndex", new Integer(i++));

        propertyIndexMap.put("ExportToDHTML", new Integer(i++));
        propertyIndexMap.put("ExternalStyle", new Integer(i++));
        propertyIndexMap.put("ExternalID", new Integer(i++));
    }

    /**
     * Returns the shared static map, so any change made through it is seen by every
     * JetRptOLEObject.
     */
    @Override
    public HashMap getIndecialMap() {
        return propertyIndexMap;
    }

    //=====================================================================
    //  ==============  设计期 IDE使用的属性分组信息   ==================
    //=====================================================================
    static {
        // Runs after the index map is filled, since static blocks run in textual order. Every name
        // listed in these groups is also a key in propertyIndexMap. geometryGrp is pointed at a
        // fresh Vector for each group, so each group is a distinct list despite the shared
        // variable name.
        propGroupsDesc = new HashVector(7);

        String key = "Geometry";
        Vector geometryGrp = new Vector(4);
        geometryGrp.add("X");
        geometryGrp.add("Y");
        geometryGrp.add("Width");
        geometryGrp.add("Height");
        propGroupsDesc.put(key, geometryGrp);

        key = "Color";
        geometryGrp = new Vector(1);
        geometryGrp.add("Background");
        propGroupsDesc.put(key, geometryGrp);

        key = "CSS";
        geometryGrp = new Vector(3);
        geometryGrp.add("Style");
        geometryGrp.add("class");
        geometryGrp.add("ExternalCSSClassValue");
        propGroupsDesc.put(key, geometryGrp);

        // This group collects placement, DHTML export, visibility, suppression and record-location
        // settings.
        key = "Others";
        geometryGrp = new Vector(6);
        geometryGrp.add("position");
        geometryGrp.add("ExportToDHTML");
        geometryGrp.add("Invisible");
        geometryGrp.add("Suppressed");
        geometryGrp.add("SuppressedIfNoRecords");
        geometryGrp.add("RecordLocation");
        propGroupsDesc.put(key, geometryGrp);

        key = "Excel";
        geometryGrp = new Vector(2);
        geometryGrp.add("ColumnIndex");
        geometryGrp.add("RowIndex");
        propGroupsDesc.put(key, geometryGrp);

        key = "Border";
        geometryGrp = new Vector(6);
        geometryGrp.add("BorderWidth");
        geometryGrp.add("TopLine");
        geometryGrp.add("BottomLine");
        geometryGrp.add("LeftLine");
        geometryGrp.add("RightLine");
        geometryGrp.add("BorderColor");
        propGroupsDesc.put(key, geometryGrp);

        // The largest group, holding the object settings stored in this class's own fields.
        key = "Object Settings";
        geometryGrp = new Vector(14);
        geometryGrp.add("Declare");
        geometryGrp.add("ClassID");
        geometryGrp.add("CodeBase");
        geometryGrp.add("Type");
        geometryGrp.add("Archive");
        geometryGrp.add("StandBy");
        geometryGrp.add("Usemap");
        geometryGrp.add("Name");
        geometryGrp.add("TabIndex");
        geometryGrp.add("Accesskey");
        geometryGrp.add("Alt");
        geometryGrp.add("Title");
        geometryGrp.add("VSpace");
        geometryGrp.add("HSpace");
        propGroupsDesc.put(key, geometryGrp);
    }

    @Override
    public HashVector getPropGrpsDesc() {
        // bEditable is inherited. When it is false the caller gets null instead of the groups, so
        // callers must allow for null.
        if (bEditable) {
            return propGroupsDesc;
        }
        return null;
    }
}
