/*
 * Defines the footer panel of a report group, which adds two properties to its superclass: the
 * field it groups by (`groupBy`) and a group number (`iNGroupNumber`). Both values can arrive from
 * the parent `JetRptGroupPanel` in `afterInit`, from loaded primitives through
 * `setInt`/`setPrimUnit`, or from the editing controls through `toPrimitive`. `writePrim` writes
 * them after the superclass's primitives. The editing controls exist only after `setEditable`, so
 * `toPrimitive` has an effect only on an editable panel. The static tables (`addPrimByF`,
 * `indecialMap`, `propGrpsDesc`) are shared by every instance.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCompGroupFooterPanel extends JetRptFooterPanel
{
    /**
     * Editing controls for the two group properties; both stay null until `setEditable` calls
     * `initControls`, and `toPrimitive` checks `groupNumber` for that reason.
     */
    private JetString groupName;
    public JetNumber groupNumber;
    /**
     * Starts empty; `afterInit` replaces it with the parent group panel's `sNGroupBy`, and later
     * `setPrimUnit` or `toPrimitive` calls can overwrite it.
     */
    private String groupBy = "";
    public int iNGroupNumber;

            
    private boolean   primPropsLoaded = false;
    private Hashtable add = new Hashtable();
    /**
     * Maps this class's own property names to the codes 84 and 85 that the switches in
     * `toPrimitive`, `setInt` and `setPrimUnit` test; any name not found here is handled by the
     * superclass.
     */
    private static Hashtable   addPrimByF = new Hashtable();
    static
    {
        addPrimByF.put("Group", new Integer(84));
        addPrimByF.put("GroupNumber", new Integer(85));
    };
    private static final HashMap indecialMap;
    private static final HashVector propGrpsDesc;//Property Group definition
    static
    {

        //--Add for indecial
        indecialMap = new HashMap(71);


        // Indices are handed out in insertion order, so "BranchIdx" gets 0, "GroupNumber" 25 and
        // "Group" 47; inserting or moving an entry shifts every index after it.
        int i = 0;
        indecialMap.put("BranchIdx", new Integer(i++));
        indecialMap.put("border-bottom-width", new Integer(i++));
        indecialMap.put("RTFID", new Integer(i++));
        indecialMap.put("Suppressed", new Integer(i++));
        indecialMap.put("SuppressedIfNoRecords", new Integer(i++));
        indecialMap.put("ChildStyle", new Integer(i++));
        indecialMap.put("AnchorDispValue", new Integer(i++));
        indecialMap.put("padding-top", new Integer(i++));
        indecialMap.put("UDORenderName", new Integer(i++));
        indecialMap.put("ExportToXLS", new Integer(i++));
        indecialMap.put("padding-bottom", new Integer(i++));
        indecialMap.put("LeftLine", new Integer(i++));
        indecialMap.put("ExportToCSV", new Integer(i++));
        indecialMap.put("border-right-width", new Integer(i++));
        indecialMap.put("DisplayName", new Integer(i++));
        indecialMap.put("clear", new Integer(i++));
        indecialMap.put("margin-right", new Integer(i++));
        indecialMap.put("Width", new Integer(i++));
        indecialMap.put("Shadow", new Integer(i++));
        indecialMap.put("Invisible", new Integer(i++));
        indecialMap.put("BorderColor", new Integer(i++));
        indecialMap.put("MergeToNextPanel", new Integer(i++));
        indecialMap.put("Background", new Integer(i++));
        indecialMap.put("padding-left", new Integer(i++));
        indecialMap.put("ObjectIndex", new Integer(i++));
        indecialMap.put("GroupNumber", new Integer(i++));
        indecialMap.put("TopLine", new Integer(i++));
        indecialMap.put("ShadowColor", new Integer(i++));
        indecialMap.put("Y", new Integer(i++));
        indecialMap.put("float", new Integer(i++));
        indecialMap.put("X", new Integer(i++));
        indecialMap.put("Alignment", new Integer(i++));
        indecialMap.put("padding-right", new Integer(i++));
        indecialMap.put("border-left-color", new Integer(i++));
        indecialMap.put("ShowBottomLine", new Integer(i++));
        indecialMap.put("border-top-color", new Integer(i++));
        indecialMap.put("margin-top", new Integer(i++));
        indecialMap.put("UDOName", new Integer(i++));
        indecialMap.put("z-order", new Integer(i++));
        indecialMap.put("BottomLine", new Integer(i++));
        indecialMap.put("TOCAnchor", new Integer(i++));
        indecialMap.put("refMode", new Integer(i++));
        indecialMap.put("margin-left", new Integer(i++));
        indecialMap.put("Height", new Integer(i++));
        indecialMap.put("BorderWidth", new Integer(i++));
        indecialMap.put("margin-bottom", new Integer(i++));
        indecialMap.put("Label", new Integer(i++));
        indecialMap.put("Group", new Integer(i++));
        indecialMap.put("position", new Integer(i++));
        indecialMap.put("border-left-width", new Integer(i++));
        indecialMap.put("border-bottom-color", new Integer(i++));
        indecialMap.put("Name_", new Integer(i++));
        indecialMap.put("border-top-width", new Integer(i++));
        indecialMap.put("ExternalCSSClassValue", new Integer(i++));
        indecialMap.put("UDOResultName", new Integer(i++));
        indecialMap.put("id", new Integer(i++));
        indecialMap.put("Style", new Integer(i++));
        indecialMap.put("RightLine", new Integer(i++));
        indecialMap.put("RecordLocation", new Integer(i++));
        indecialMap.put("WebStyleGroup", new Integer(i++));
        indecialMap.put("dataInherit", new Integer(i++));
        indecialMap.put("display", new Integer(i++));
        indecialMap.put("border-right-color", new Integer(i++));
        indecialMap.put("WebStyleName", new Integer(i++));
        indecialMap.put("ColumnIndex", new Integer(i++));
        indecialMap.put("RunTimeInstName", new Integer(i++));
        indecialMap.put("StyleName", new Integer(i++));
        indecialMap.put("dataSet", new Integer(i++));
        indecialMap.put("class", new Integer(i++));
        indecialMap.put("RowIndex", new Integer(i++));
        indecialMap.put("ExportToDHTML", new Integer(i++));
        indecialMap.put("Lang", new Integer(i++));
        indecialMap.put("ExternalStyle", new Integer(i++));
        indecialMap.put("ExternalID", new Integer(i++));
        
        
        //--Add for property groups
        propGrpsDesc = new HashVector(5);
        String obj = null;
        Vector tmp = null;

        //--Add Geometry Item
        obj = "Geometry";
        tmp = new Vector(2);
        tmp.add("Width");
        tmp.add("Height");
        propGrpsDesc.put(obj, tmp);

        obj = "Color";
        tmp = new Vector(1);
        tmp.add("Background");
        propGrpsDesc.put(obj, tmp);
        obj = "CSS";
        tmp = new Vector(3);
        tmp.add("Style");
        tmp.add("class");
        tmp.add("ExternalCSSClassValue");
        propGrpsDesc.put(obj, tmp);
        obj = "Others";
        tmp = new Vector(11);
        tmp.add("position");
        tmp.add("ExportToDHTML");
        tmp.add("Invisible");
        tmp.add("Suppressed");
        tmp.add("SuppressedIfNoRecords");
        tmp.add("RecordLocation");
        tmp.add("ExportToCSV");
        tmp.add("ExportToXLS");
        tmp.add("MergeToNextPanel");
        tmp.add("Label");
        tmp.add("ShowBottomLine");
        propGrpsDesc.put(obj, tmp);
        obj = "Border";
        tmp = new Vector(6);
        tmp.add("BorderWidth");
        tmp.add("TopLine");
        tmp.add("BottomLine");
        tmp.add("LeftLine");
        tmp.add("RightLine");
        tmp.add("BorderColor");
        propGrpsDesc.put(obj, tmp);
    }
    
    
    /**
     * Constructor
     */
    public JetRptCompGroupFooterPanel()
    {
        super(true);
        // Counts the two extra primitive properties ("Group" and "GroupNumber") that `getPrimProp`
        // and `writePrim` add on top of the superclass's.
        primProSize += 2;
        setObjectType(518);
        style.setDefault(DATAOBJGRPFOOTERPANEL_STL);
        // Makes sure the footer's default style is in the style list: a new list holds only that
        // style, and an existing list gets it at position 0 unless it already contains it.
        if (style.getList() == null)
        {
            Vector v = new Vector();
            v.add(DATAOBJGRPFOOTERPANEL_STL);
            style.setList(v);
        }
        else
        {
            if (!style.getList().contains(DATAOBJGRPFOOTERPANEL_STL))
                style.getList().insertElementAt(DATAOBJGRPFOOTERPANEL_STL, 0);
        }
    }

    public Hashtable getPrimProp()
    {
        // Builds the table only once, from the superclass's table plus the two group entries, and
        // returns the same cached table on later calls.
        if (!primPropsLoaded)
        {
            primPropsLoaded = true;
            add = super.getPrimProp();
            add.put("Group", new Integer(84));
            add.put("GroupNumber", new Integer(85));
        }
        return add;
    }

    public void setEditable()
    {
        super.setEditable();
        //--Init New
        initControls();
    }

    public void toPrimitive(String name)
    {
        // Without controls (panel not editable) there is nothing to copy, so the call does
        // nothing, not even for superclass property names.
        if (groupNumber == null)
            return;

        int type;
        String primName = null;
        Integer integer = (Integer)addPrimByF.get(name);
        if (integer == null) //Can't find!Deal at father!
        {
            super.toPrimitive(name);
        }
        else
        {
            // Copies the current control value into the matching field: 84 reads the group name
            // text into `groupBy`, 85 reads the numeric control into `iNGroupNumber`.
            switch (type = integer.intValue())
            {
                case 84:
                    groupBy = groupName.get();
                    break;
                case 85:
                    iNGroupNumber = groupNumber.get();
                    break;
            }
            // primName is never set, so this call is not reached
            if (primName != null)
                addPrimByF(primName, type);
        }
    }

    public String getInstancePrefix()
    {
        return "DataObjectGroupFooterPanel";
    }

    public String getPrefix()
    {
        return JResource.getMessage("GroupFooterPanel");
    }

    public void afterInit()
    {
        super.afterInit();
        // Assumes the parent is a `JetRptGroupPanel`; any other parent makes this cast throw
        // `ClassCastException`. It overwrites any `groupBy` that was set before initialization.
        groupBy = ((JetRptGroupPanel)getParent()).sNGroupBy;
    }

    /**
     * Returns the stored field whatever result is passed; `rlt` is not used.
     */
    public String getGroup(JRObjectResult rlt)
    {
        return groupBy;
    }

    public int getGroupNumber(JRObjectResult rlt)
    {
        return iNGroupNumber;
    }

    //--Override
    public void setInt(String key, int val, int PrimType)
    {
        boolean deal = false;		
        int type = 0;
        // For "GroupNumber" the value goes to `iNGroupNumber` and the superclass is not called.
        // "Group" (code 84) matches no case, so `deal` stays false and the superclass stores it.
        Integer integer = (Integer)addPrimByF.get(key);
        if (integer != null)
        {
            type = integer.intValue();
        }
        else
        {
            super.setInt(key, val, PrimType);
        }
        // Keys outside `addPrimByF` leave `type` at 0, which matches no case.
        switch (type)
        {
            case 85:
                iNGroupNumber = val;
                deal = true;
                break;
        }
        if (!deal)
            super.setInt(key, val, PrimType);
            
    }

    public void setPrimUnit(String key, String val)
    {

        boolean deal = false;
        int type = 0;
        // Only "Group" (84) is stored here, as the group-by text; "GroupNumber" matches no case
        // and falls through to the superclass.
        Integer integer = (Integer)addPrimByF.get(key);
        if (integer != null)
        {
            type = integer.intValue();
        }
        else
        {
            super.setPrimUnit(key, val);
        }
        switch (type)
        {
            case 84:
                groupBy = val;
                deal = true;
                break;
        }
        if (!deal)
            super.setPrimUnit(key, val);
    }

    //--Override
    public short writePrim(short id, HashVector rpHashV, DataOutput outputStream) throws IOException
    {
        {
            // The superclass writes its primitives first and returns the next free id; the two
            // group properties then take ids after that unless `rpHashV` already holds ids for
            // them.
            short currId = super.writePrim(id, rpHashV, outputStream);
            Short pval = (Short)rpHashV.get("Group");
            // An id already stored in `rpHashV` is reused without advancing `currId`. For example,
            // if the superclass returns 40 and neither key is stored, "Group" gets 40,
            // "GroupNumber" gets 41, and 42 is returned; if both are already stored, 40 is
            // returned.
            if (pval == null)
            {
                pval = new Short(currId++);
                rpHashV.put("Group", pval);
            }
            WriterTool.writePrimString(pval.shortValue(), false, groupBy, null, outputStream);
            pval = (Short)rpHashV.get("GroupNumber");
            if (pval == null)
            {
                pval = new Short(currId++);
                rpHashV.put("GroupNumber", pval);
            }
            // Writes the group number under the id that was just resolved; the last argument is
            // passed as given.
            WriterTool.writePrimUnit(pval.shortValue(), false, iNGroupNumber, null, outputStream,
                5);
            return currId;
        }
    }
    
    //Add for offset or indecial
    
     public java.util.HashMap getIndecialMap()
    {
         // Returns the shared static map itself, so a caller that changes it changes it for every
         // instance.
         return indecialMap;
    }

    
    
    // Creates the editable property controls
    private void initControls()
    {
        // Binds one control to each property name; these names must match the keys in `addPrimByF`
        // for `toPrimitive` to copy them back.
        groupName = new JetString(this, "Group");
        groupNumber = new JetNumber(this, "GroupNumber");
    }

    //Return Properties Group Description
    public HashVector getPropGrpsDesc()
    {
        // `bEditable` comes from the superclass; a panel that is not editable reports no property
        // groups.
        if (bEditable)
            return propGrpsDesc;
        else
            return null;
    }

};
