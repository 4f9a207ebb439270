/*
 * Defines a report text box element with an auto-size flag and an alignment enumeration on top of
 * its data-container base. It also sets a fixed object type code. Two static tables are built once
 * when the class loads and are shared by every instance. One maps each property name to a position
 * number. The other sorts property names into named groups, and that grouping is handed out only
 * while the object is editable.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.naming.PropertyNameConstant;
import jet.util.HashVector;

public class JetRptTextBox extends JetRptDataContainer {

    /**
     * Boolean property attached to this object, starting false. Its name is not a literal but is
     * looked up from PropertyNameConstant by numeric ID.
     */
    public JetBoolean        vAutoSize  = new JetBoolean(this, PropertyNameConstant.getNameByID(1761), false);

    /**
     * Enumeration property named through the same ID lookup. The constructor overwrites its
     * starting value, so the initializer's value does not survive construction.
     */
    public JetEnumeration    vAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(1760),     6);

    public JetRptTextBox ()
    {
        // Runs after the field initializers, so every new text box starts with alignment 1
        // whatever the enumeration's constructor left there.
        vAlignment.set(new Integer(1));
        // Stamps the instance with its object type code through the inherited setter. The number
        // is passed through unchanged.
        setObjectType(262181);
    }

    /**
     * Returns the constant prefix "TextBox" for every instance.
     */
    public String getInstancePrefix() {
        return "TextBox";}

    /**
     * Static map from property name to an Integer position, shared by all text boxes and filled
     * once in the block below.
     */
    private final static HashMap propertyIndexMap = new HashMap(67);
    static {
        // Positions come only from the order of the put calls: each pos++ hands out the current
        // value and then advances it. For example, "border-bottom-width" gets 0, "RTFID" 1 and
        // "Suppressed" 2. Inserting or moving a line therefore renumbers every entry after it.
        int pos = 0;
        propertyIndexMap.put("border-bottom-width", new Integer(pos++));
        propertyIndexMap.put("RTFID", new Integer(pos++));
        propertyIndexMap.put("Suppressed", new Integer(pos++));
        propertyIndexMap.put("SuppressedIfNoRecords", new Integer(pos++));
        propertyIndexMap.put("ChildStyle", new Integer(pos++));
        propertyIndexMap.put("AnchorDispValue", new Integer(pos++));
        propertyIndexMap.put("padding-top", new Integer(pos++));
        propertyIndexMap.put("UDORenderName", new Integer(pos++));
        propertyIndexMap.put("ExportToXLS", new Integer(pos++));
        propertyIndexMap.put("padding-bottom", new Integer(pos++));
        propertyIndexMap.put("LeftLine", new Integer(pos++));
        propertyIndexMap.put("ExportToCSV", new Integer(pos++));
        propertyIndexMap.put("border-right-width", new Integer(pos++));
        propertyIndexMap.put("DisplayName", new Integer(pos++));
        propertyIndexMap.put("clear", new Integer(pos++));
        propertyIndexMap.put("margin-right", new Integer(pos++));
        propertyIndexMap.put("Width", new Integer(pos++));
        propertyIndexMap.put("Shadow", new Integer(pos++));
        propertyIndexMap.put("Invisible", new Integer(pos++));
        propertyIndexMap.put("BorderColor", new Integer(pos++));
        propertyIndexMap.put("Background", new Integer(pos++));
        propertyIndexMap.put("padding-left", new Integer(pos++));
        propertyIndexMap.put("ObjectIndex", new Integer(pos++));
        propertyIndexMap.put("TopLine", new Integer(pos++));
        propertyIndexMap.put("ShadowColor", new Integer(pos++));
        propertyIndexMap.put("Y", new Integer(pos++));
        propertyIndexMap.put("float", new Integer(pos++));
        propertyIndexMap.put("X", new Integer(pos++));
        propertyIndexMap.put("Alignment", new Integer(pos++));
        propertyIndexMap.put("padding-right", new Integer(pos++));
        propertyIndexMap.put("border-left-color", new Integer(pos++));
        propertyIndexMap.put("border-top-color", new Integer(pos++));
        propertyIndexMap.put("margin-top", new Integer(pos++));
        propertyIndexMap.put("UDOName", new Integer(pos++));
        propertyIndexMap.put("z-order", new Integer(pos++));
        propertyIndexMap.put("BottomLine", new Integer(pos++));
        propertyIndexMap.put("TOCAnchor", new Integer(pos++));
        propertyIndexMap.put("refMode", new Integer(pos++));
        propertyIndexMap.put("VerticalAutoSize", new Integer(pos++));
        propertyIndexMap.put("margin-left", new Integer(pos++));
        propertyIndexMap.put("Height", new Integer(pos++));
        propertyIndexMap.put("BorderWidth", new Integer(pos++));
        propertyIndexMap.put("margin-bottom", new Integer(pos++));
        propertyIndexMap.put("position", new Integer(pos++));
        propertyIndexMap.put("border-left-width", new Integer(pos++));
        propertyIndexMap.put("border-bottom-color", new Integer(pos++));
        propertyIndexMap.put("Name_", new Integer(pos++));
        propertyIndexMap.put("border-top-width", new Integer(pos++));
        propertyIndexMap.put("ExternalCSSClassValue", new Integer(pos++));
        propertyIndexMap.put("UDOResultName", new Integer(pos++));
        propertyIndexMap.put("VerticalAlignment", new Integer(pos++));
        propertyIndexMap.put("id", new Integer(pos++));
        propertyIndexMap.put("Style", new Integer(pos++));
        propertyIndexMap.put("RightLine", new Integer(pos++));
        propertyIndexMap.put("RecordLocation", new Integer(pos++));
        propertyIndexMap.put("WebStyleGroup", new Integer(pos++));
        propertyIndexMap.put("dataInherit", new Integer(pos++));
        propertyIndexMap.put("display", new Integer(pos++));
        propertyIndexMap.put("border-right-color", new Integer(pos++));
        propertyIndexMap.put("WebStyleName", new Integer(pos++));
        propertyIndexMap.put("ColumnIndex", new Integer(pos++));
        propertyIndexMap.put("RunTimeInstName", new Integer(pos++));
        propertyIndexMap.put("StyleName", new Integer(pos++));
        propertyIndexMap.put("dataSet", new Integer(pos++));
        propertyIndexMap.put("class", new Integer(pos++));
        propertyIndexMap.put("RowIndex", new Integer(pos++));
        propertyIndexMap.put("ExportToDHTML", new Integer(pos++));
        propertyIndexMap.put("Lang", new Integer(pos++));
        propertyIndexMap.put("ExternalStyle", new Integer(pos++));
        propertyIndexMap.put("ExternalID", new Integer(pos++));
    }

    /**
     * Returns the static map object itself, not a copy, so any change a caller makes is seen by
     * every text box.
     */
    public HashMap getIndecialMap()
    {
        return propertyIndexMap;
    }

    /**
     * Static table from group name to a Vector of property names, built once in the following
     * static block.
     */
    private static final HashVector propertyGroups;

    static {
        // The initial size of 7 matches the seven groups put below: Geometry, Color, CSS, Others,
        // Excel, Border and TOC.
        propertyGroups = new HashVector(7);

        String groupName;
        Vector propertyNames;

            // Every group uses the same steps: name the group, copy its array into a new Vector of
            // exactly that size, then store it under the name. The groupName and propertyNames
            // variables are reused by each block.
            groupName = "Geometry";
            Object[] names1 = {"X", "Y", "Width", "Height"};
            propertyNames = new Vector(names1.length);
            for (int i = 0; i < names1.length; i++) propertyNames.add(names1[i]);
            propertyGroups.put(groupName, propertyNames);

            groupName = "Color";
            Object[] names2 = {"Background"};
            propertyNames = new Vector(names2.length);
            for (int i = 0; i < names2.length; i++) propertyNames.add(names2[i]);
            propertyGroups.put(groupName, propertyNames);

            groupName = "CSS";
            Object[] names3 = {"Style", "class", "ExternalCSSClassValue"};
            propertyNames = new Vector(names3.length);
            for (int i = 0; i < names3.length; i++) propertyNames.add(names3[i]);
            propertyGroups.put(groupName, propertyNames);

            groupName = "Others";
            // The trailing comma is legal in a Java array initializer and adds no element, so this
            // group holds ten names.
            Object[] names5 = {"position", "ExportToDHTML", "Invisible", "Suppressed", "SuppressedIfNoRecords",
                           "RecordLocation", "ExportToCSV", "ExportToXLS", "VerticalAlignment", "VerticalAutoSize",};
            propertyNames = new Vector(names5.length);
            for (int i = 0; i < names5.length; i++) propertyNames.add(names5[i]);
            propertyGroups.put(groupName, propertyNames);

            groupName = "Excel";
            Object[] names6 = {"ColumnIndex", "RowIndex"};
            propertyNames = new Vector(names6.length);
            for (int i = 0; i < names6.length; i++) propertyNames.add(names6[i]);
            propertyGroups.put(groupName, propertyNames);

            groupName = "Border";
            Object[] names7 = {"BorderWidth", "TopLine", "BottomLine", "LeftLine", "RightLine", "BorderColor"};
            propertyNames = new Vector(names7.length);
            for (int i = 0; i < names7.length; i++) propertyNames.add(names7[i]);
            propertyGroups.put(groupName, propertyNames);

            groupName = "TOC";
            Object[] names8 = {"TOCAnchor", "AnchorDispValue"};
            propertyNames = new Vector(names8.length);
            for (int i = 0; i < names8.length; i++) propertyNames.add(names8[i]);
            propertyGroups.put(groupName, propertyNames);
        }

        /**
         * Gives the shared group table only while the inherited bEditable flag is true, and null
         * otherwise. Callers must be ready for null.
         */
        public HashVector getPropGrpsDesc()
        {
            if(bEditable)   return propertyGroups;
            else           return null;
        }


}
