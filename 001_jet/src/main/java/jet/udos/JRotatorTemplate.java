/*
 * Defines the editable property set for the rotator object. The constructor creates typed property
 * wrappers under the same names JRotatorRender later reads in setProperty. It then gives them
 * defaults, places them in editor groups and registers a default style name. Static tables, built
 * once for all instances, map each property name to a fixed integer index and describe the
 * property groups. The overridden getters return these tables.
 */
package jet.udos;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.util.HashVector;

public class JRotatorTemplate extends JRObjectTemplate {

    /**
     * Each public field wraps one named property; its name string is the key the render class
     * passes to getPropertyByName, so renaming one side breaks the other.
     */
    public JetNumber angle;

    public JetString text;

    public JetImgProperty image;

    public JetFont fontFace;

    public JetUnitNumber fontSize;

    public JetBoolean fontItalic, fontBold;
    public JetColor foreColor;
    public JetColor backColor;
    public JetEnumeration HAlignment;
    public JetEnumeration VAlignment;


    /**
     * Default style name for newly inserted JRotator object.
     * default value= JRotator
     */
    private String styleName = "JRotator";

    /**
     * Primary Constructor. Construct a new JRotatorTemplate.<br>
     */
    public JRotatorTemplate() {

        super();
        // Runs after the superclass constructor, so inherited members used below, such as style
        // and the group methods, already exist.
        initProperties();

    }

    /**
     * Order matters: each property object must exist before its set call and before it is added to
     * a group.
     */
    private void initProperties() {

        //This init should carefully.

        //non-default property should be set.
        angle = new JetNumber(this, "Rotate");
        text = new JetString(this, "DisplayValue");
        image = new JetImgProperty(this, "DisplayImage");
        fontFace = new JetFont(this, "FontFace");
        fontSize = new JetUnitNumber(this, "FontSize");
        fontItalic = new JetBoolean(this, "FontItalic");
        fontBold = new JetBoolean(this, "FontBold");

        foreColor = new JetColor(this, "Foreground");
        // The background is built with white and a flag, then set to white again with the other
        // defaults.
        backColor = new JetColor(this, "Background", Color.white,true);
        // Names resolved by numeric ID through PropertyNameConstant, the same lookup
        // JRotatorRender uses, so both classes agree on these two keys.
        HAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(979), 2);
        VAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(1760), 6);

        //the style name for newly inserted JRotator object.
        styleName = "JRotator";

        //set default property.
        angle.set(0);
        text.set("Text");

        backColor.set(Color.white);
        foreColor.set(Color.black);
        set("Width", 80);
        set("Height", 20);
        // Modify Property Group
        addPropertyToGroup("Rotate", "Others");
        addPropertyToGroup("DisplayValue", "Others");
        addPropertyToGroup("DisplayImage", "Others");
        addPropertyToGroup("Foreground", "Color");

        //add Font Group
        addPropertyGroup("Font");
        addPropertyToGroup("FontFace", "Font");
        addPropertyToGroup("FontSize", "Font");
        addPropertyToGroup("FontItalic", "Font");
        addPropertyToGroup("FontBold", "Font");

        fontFace.set("Dialog");
        // Stored as a unit value, so the render converts it to pixels the same way it converts
        // width and height.
        fontSize.setUnitValue(DEFAULT_FONTSIZE);
        fontItalic.set(false);
        fontBold.set(false);

        //WAI Acceccibility properties.
        addPropertyGroup("Accessibility");
        addPropertyToGroup("ExternalCSSClassValue", "Accessibility");

        //-------- Alignment --------
        //some default value.
        VAlignment.set(new Integer(0));
        HAlignment.set(new Integer(2));
        //add to property group.
        addPropertyToGroup(PropertyNameConstant.getNameByID(1760), "Others");
        addPropertyToGroup(PropertyNameConstant.getNameByID(979), "Others");

        // Registers the default style. A missing list is replaced by a one-entry list; otherwise
        // the name goes to the front only when absent, so the list never holds it twice.
        style.setDefault(styleName);
        if (style.getList() == null) {
            Vector list = new Vector();
            list.add(styleName);
            style.setList(list);
        } else {
            if (!style.getList().contains(styleName)) {
                style.getList().insertElementAt(styleName, 0);
            }
        }
    }

    /**
     * Get the prefix for the JRotator instance name.
     */
    @Override
    public String getInstancePrefix() {
        return "JRotator";
    }
    /**
     * Static map, shared by all instances, from each of 46 property names to a distinct index from
     * 0 to 45; its capacity of 46 matches that count.
     */
    private static final HashMap indexMap = new HashMap(46);
    /**
     * Static map from group name to a Vector of the property names in that group; the initializer
     * fills seven groups.
     */
    private static final HashVector propertyGroups;

	static {
        indexMap.put("HorizontalAlignment", new Integer(0));
        indexMap.put("SuppressedIfNoRecords", new Integer(1));
        indexMap.put("class", new Integer(2));
        indexMap.put("ObjectIndex", new Integer(3));
        indexMap.put("Suppressed", new Integer(4));
        indexMap.put("RTFID", new Integer(5));
        indexMap.put("Style", new Integer(6));
        indexMap.put("Width", new Integer(7));
        indexMap.put("DisplayImage", new Integer(8));
        indexMap.put("Height", new Integer(9));
        indexMap.put("Name_", new Integer(10));
        indexMap.put("ExportToCSV", new Integer(11));
        indexMap.put("float", new Integer(12));
        indexMap.put("refMode", new Integer(13));
        indexMap.put("clear", new Integer(14));
        indexMap.put("ColumnIndex", new Integer(15));
        indexMap.put("DisplayName", new Integer(16));
        indexMap.put("id", new Integer(17));
        indexMap.put("DisplayValue", new Integer(18));
        indexMap.put("Background", new Integer(19));
        indexMap.put("Invisible", new Integer(20));
        indexMap.put("WebStyleName", new Integer(21));
        indexMap.put("VerticalAlignment", new Integer(22));
        indexMap.put("FontBold", new Integer(23));
        indexMap.put("position", new Integer(24));
        indexMap.put("z-order", new Integer(25));
        indexMap.put("FontSize", new Integer(26));
        indexMap.put("UDOResultName", new Integer(27));
        indexMap.put("ExternalCSSClassValue", new Integer(28));
        indexMap.put("FontFace", new Integer(29));
        indexMap.put("AnchorDispValue", new Integer(30));
        indexMap.put("RowIndex", new Integer(31));
        indexMap.put("RecordLocation", new Integer(32));
        indexMap.put("TOCAnchor", new Integer(33));
        indexMap.put("UDORenderName", new Integer(34));
        indexMap.put("FontItalic", new Integer(35));
        indexMap.put("WebStyleGroup", new Integer(36));
        indexMap.put("ExportToDHTML", new Integer(37));
        indexMap.put("ExportToXLS", new Integer(38));
        indexMap.put("Rotate", new Integer(39));
        indexMap.put("UDOName", new Integer(40));
        indexMap.put("Foreground", new Integer(41));
        indexMap.put("Y", new Integer(42));
        indexMap.put("display", new Integer(43));
        indexMap.put("X", new Integer(44));
        indexMap.put("StyleName", new Integer(45));

        //property group
        propertyGroups = new HashVector(6);
        String s = null;
        String s1 = null;
        String s2;
        Vector vector;
        // Each group gets a new Vector before the shared variable is reused, so no two groups
        // share a list.
        s2 = "Geometry";
        vector = new Vector(4);
        vector.add("X");
        vector.add("Y");
        vector.add("Width");
        vector.add("Height");
        propertyGroups.put(s2, vector);
        s2 = "Color";
        vector = new Vector(2);
        vector.add("Background");
        vector.add("Foreground");

        propertyGroups.put(s2, vector);
        s2 = "CSS";
        vector = new Vector(2);
        vector.add("Style");
        vector.add("class");
        propertyGroups.put(s2, vector);
        s2 = "Others";
        // Holds the rotation, value, image and alignment names alongside the common flags,
        // matching the groups the constructor assigns per instance.
        vector = new Vector(13);
        vector.add("position");
        vector.add("ExportToDHTML");
        vector.add("Invisible");
        vector.add("Suppressed");
        vector.add("SuppressedIfNoRecords");
        vector.add("RecordLocation");
        vector.add("ExportToCSV");
        vector.add("ExportToXLS");
        vector.add("Rotate");
        vector.add("DisplayValue");
        vector.add("DisplayImage");
        vector.add("VerticalAlignment");
        vector.add("HorizontalAlignment");

        propertyGroups.put(s2, vector);
        s2 = "Excel";
        vector = new Vector(2);
        vector.add("ColumnIndex");
        vector.add("RowIndex");
        propertyGroups.put(s2, vector);
        s2 = "Font";
        vector = new Vector(4);
        vector.add("FontFace");
        vector.add("FontSize");
        vector.add("FontItalic");
        vector.add("FontBold");
        propertyGroups.put(s2, vector);

        s2 = "Accessibility";
        vector = new Vector(1);
        vector.add("ExternalCSSClassValue");
        propertyGroups.put(s2, vector);
    }


    @Override
    public HashMap getIndecialMap() {
        // Returns the shared static map itself, not a copy, so a change made by a caller affects
        // every instance.
        return indexMap;
    }

    @Override
    public HashVector getPropGrpsDesc() {
        // Returns the shared static group description, built once in the static initializer.
        return propertyGroups;
    }
}
