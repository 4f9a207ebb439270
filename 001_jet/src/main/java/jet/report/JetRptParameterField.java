/*
 * Represents a report field that shows a report parameter's value, with three properties of its
 * own: the parameter name, whether to suppress the field when the value is null, and the text to
 * show for null. SuppressedIfNull and DisplayNull each keep a static value (sN/bN fields) and an
 * optional change-by string (cF fields); a bF flag says which one applies, and the getters ask the
 * JRObjectResult to evaluate the change-by string, with the static value as the default. Values
 * arrive in two ways. Loading code calls setPrimUnit, setInt or setChangeBy directly, and
 * toPrimitive copies from the editor properties, which exist only after setEditable. writePrim
 * then writes the parameter name and the display-null text after the superclass's entries,
 * numbering them through a shared index map.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptParameterField extends JetRptField
{
    /**
     * Editor-side property objects; they stay null until setEditable calls initEditableProperties,
     * so toPrimitive does nothing before that.
     */
    public JetBoolean suppressedIfNull;
    public JetColumnName param;
    public JetString displayNull; 
    /**
     * Static null text, returned directly when bFDisplayNull is false and passed as the fallback
     * to the evaluator when it is true.
     */
    public String sNDisplayNull = "";
    /**
     * Change-by string for DisplayNull; bFDisplayNull is set to true exactly when a non-null one
     * is taken from the editor or given to setChangeBy.
     */
    public String cFDisplayNull;
    public boolean bFDisplayNull = false;
    /**
     * Same static-value, flag and change-by pattern as DisplayNull, applied to SuppressedIfNull.
     */
    public boolean bNSuppressedIfNull = false;
    public boolean bFSuppressedIfNull = false;
    public String cFSuppressedIfNull;
    /**
     * Parameter name; setPrimUnit stores it upper-cased, while toPrimitive stores it as the editor
     * returns it.
     */
    public String sNParameter = "";
    /**
     * Editor type and flag for the parameter; they mirror the values initEditableProperties sets
     * on param.
     */
    public int iParamEdType;
    public int iParamEdFlag;

    /**
     * Lazily built table of primitive property ids, filled on the first getPrimProp call and
     * cached afterwards.
     */
    private boolean primPropLoaded = false;
    private Hashtable primPropTable = new Hashtable();

    /** @undocumented */
    private static Hashtable propertyIds = new Hashtable();

    static {
        // Ids of the three own properties; the switch statements below dispatch on them, and keys
        // missing from this table go to the superclass.
        propertyIds.put("SuppressedIfNull", new Integer(32));
        propertyIds.put("Parameter", new Integer(43));
        propertyIds.put("DisplayNull", new Integer(44));
    }
    
    /**
     * Created for every instance in initProperties, unlike the three editor properties above.
     */
    public JetRptDataSourceProperty dataSource;
    public JetBLColumnName blParam;
    public JetString dataMappingFile;
    public JetString valueDelimiter;

    /** <p>
    * the constructor of JetRptParameterField<br>
    * 
    */
    public JetRptParameterField() {
        setObjectType(261);
        initProperties();
        // Adds two to the primitive count, matching the two entries writePrim writes after the
        // superclass's.
        primProSize += 2;
        
        iParamEdType = JetProperty.PARAMCOL_EDITOR;
        iParamEdFlag = 2;
        sNDisplayNull = "";
    }

    /** @undocumented */
    @Override
    public Hashtable getPrimProp() {
        // On the first call, takes the superclass table and adds the same three ids as
        // propertyIds; later calls return the cached table without calling super again.
        if (!primPropLoaded) {
            primPropLoaded = true;
            primPropTable = super.getPrimProp();
            
            primPropTable.put("SuppressedIfNull", new Integer(32));
            primPropTable.put("Parameter", new Integer(43));
            primPropTable.put("DisplayNull", new Integer(44));
        }
        
        return primPropTable;
    }


    @Override
    public void setEditable() {
        // The superclass editable setup runs first; the own editor properties are created
        // afterwards.
        super.setEditable();
        
        initEditableProperties();
    }

    /** @undocumented */
    @Override
    public void toPrimitive(String sPro) {
        // The editor properties are still null before setEditable, so every key is skipped,
        // including keys the superclass would handle.
        if (displayNull  == null) {
            return;
        }

        // Keys that are not own properties are handed to the superclass unchanged.
        Integer i1 = (Integer) propertyIds.get(sPro);
        
        if (i1 == null) {
            super.toPrimitive(sPro);
            
            return;
        }
        
        int id = i1.intValue();
        // Holds a change-by string found in the switch, so it can be registered once after the
        // switch under the same id.
        String sc = null;

        switch (((Integer) propertyIds.get(sPro)).intValue()) {
        
        case 32: {
            bNSuppressedIfNull = suppressedIfNull.get();
            // A null change-by object leaves the flag false and sc null, so only the static value
            // is used.
            cFSuppressedIfNull = (String) suppressedIfNull.getChangeByObject();
            bFSuppressedIfNull = (cFSuppressedIfNull != null);
            if (bFSuppressedIfNull) {
                sc = cFSuppressedIfNull;
            }
            break;
        }
        
        case 44: {
            sNDisplayNull = displayNull.get();
            cFDisplayNull = (String) displayNull.getChangeByObject();
            bFDisplayNull = (cFDisplayNull != null);
            if (bFDisplayNull) {
                sc = cFDisplayNull;
            }
            break;
        }
        
        // The parameter is always registered with id 43 and never has a change-by string.
        case 43: {

            sNParameter = param.get();
            addPrimByF(sNParameter, 43);
            break;
        }
        
        }
        
        // For example, if SuppressedIfNull has change-by "x", sc is "x" and addPrimByF("x", 32)
        // runs.
        if (sc != null) {
            addPrimByF(sc, id);
        }
    }

    /** @undocumented */
    @Override
    public String getInstancePrefix() {
        // Uses the parameter name as the prefix, and falls back to "ParameterField" when the name
        // is null or empty.
        String dspName = getDspFldName();
        if(dspName == null || dspName.length() == 0) {
            dspName = "ParameterField";
            
        }
        
        return dspName;
    }

    /** @undocumented */
    public String getDspFldName() {
        return sNParameter;
    }

    /** @undocumented */
    @Override
    public String getPrefix() {
        // Localized prefix looked up from the resource bundle.
        return JResource.getMessage("ParameterField");
    }

    /** @undocumented */
    @Override
    public String getParameter(JRObjectResult objrs) {
        return sNParameter;
    }

    /** @undocumented */
    @Override
    public boolean getSuppressedIfNull(JRObjectResult objrs) {
        // Without a change-by string the static flag is returned; otherwise the string is
        // evaluated, with the static flag as the default.
        if (!bFSuppressedIfNull) {
            return bNSuppressedIfNull;
        }
        return objrs.getBoolean(cFSuppressedIfNull, bNSuppressedIfNull);
    }

    /** @undocumented */
    @Override
    public boolean getSuppressedIfNull(JRObjectResult objrs, Record rec) {
        // Same as the one-argument overload, but evaluated against the given record.
        if (!bFSuppressedIfNull) {
            return bNSuppressedIfNull;
        }
        
        return objrs.getBoolean(cFSuppressedIfNull, rec, bNSuppressedIfNull);
    }

    /** @undocumented */
    @Override
    public String getDisplayNull(JRObjectResult objrs) {
        if (!bFDisplayNull) {
            return sNDisplayNull;
        }
        
        // Evaluates the change-by string, falling back to sNDisplayNull.
        return objrs.getString(cFDisplayNull, sNDisplayNull);
    }

    /** @undocumented */
    @Override
    public String getDisplayNull(JRObjectResult objrs, Record rec) {
        if (!bFDisplayNull) {
            return sNDisplayNull;
        }
        
        return objrs.getString(cFDisplayNull, rec, sNDisplayNull);
    }

    /** @undocumented */
    @Override
    public void setInt(String sKey, int iValue, int iAttr) {
        // Of the own keys, only SuppressedIfNull (32) is handled; Parameter and DisplayNull hit
        // default and are not passed on. Any other key goes to super, and bJiFind is always false
        // when that branch is reached.
        boolean bJiFind = false;
        if (propertyIds.get(sKey) != null) {
            switch (((Integer) propertyIds.get(sKey)).intValue()) {
            
            case 32:
                
                // Any non-zero value means true: 0 gives false, and 1 or 5 give true.
                bNSuppressedIfNull = (iValue != 0);
                bJiFind = true;
                break;
           
            default:
                break;
            }
        } else if (!bJiFind) {
            super.setInt(sKey, iValue, iAttr);
        }
    }

    /** @undocumented */
    @Override
    public void setPrimUnit(String sKey, String value) {
        // Only DisplayNull (44) and Parameter (43) are stored here; SuppressedIfNull falls to
        // default and is dropped, and keys outside propertyIds go to super.
        boolean bFind = false;
        
        if (propertyIds.get(sKey) != null) {
            switch (((Integer) propertyIds.get(sKey)).intValue()) {
            
            case 44:
                
                sNDisplayNull = value;
                bFind = true;
                break;
            
            case 43:
                
                // The stored name is upper-cased, for example "Country" becomes "COUNTRY", but
                // addPrimByF receives the value as given.
                sNParameter = value.toUpperCase();
                addPrimByF(value, 43);
                bFind = true;
                break;
            
            default:
                break;
            }
        } else if (!bFind) {
            super.setPrimUnit(sKey, value);
        }
    }

    

    /** @undocumented */
    @Override
    public void setChangeBy(String sKey, String value) {
        // SuppressedIfNull and DisplayNull switch to their change-by strings; Parameter matches no
        // case and only reaches addPrimByF below.
        boolean bFind = false;
        int index = 0;
        if (propertyIds.get(sKey) != null) {
            index = ((Integer) propertyIds.get(sKey)).intValue();
            switch (index) {
            
            case 32:
                
                bFSuppressedIfNull = true;
                cFSuppressedIfNull = value;
                bFind = true;
                break;
            
            case 44:
                bFDisplayNull = true;
                cFDisplayNull = value;
                bFind = true;
                break;
            }
        } else if (!bFind) {
            super.setChangeBy(sKey, value);
        }
        // Runs for every key, including keys passed to super; for those, index stays 0.
        addPrimByF(value, index);
    }

    /** @undocumented */
    @Override
    public short writePrim(short theIdx, HashVector indexMap,
        DataOutput out) throws IOException {
        // Superclass entries are written first, and super returns the next free index.
        theIdx = super.writePrim(theIdx, indexMap, out);
        
        // The index map is shared across the objects being written. An existing index for
        // "Parameter" is reused; otherwise the next free index is taken. For example, if super
        // returns 10 and neither key is mapped, Parameter gets 10, DisplayNull gets 11, and 12 is
        // returned.
        Short idx = (Short) indexMap.get("Parameter");
        if (idx == null) {
            idx = new Short(theIdx++);
            indexMap.put("Parameter", idx);
        }
        
        // The parameter is written with the change-by flag false and no change-by string.
        WriterTool.writePrimString(idx, false, sNParameter, null, out);
        
        idx = (Short) indexMap.get("DisplayNull");
        if (idx == null) {
            idx = new Short(theIdx++);
            indexMap.put("DisplayNull", idx);
        }
        
        WriterTool.writePrimString(idx, bFDisplayNull, sNDisplayNull, cFDisplayNull, out);
        
        return theIdx;
    }

    
    /**
     * Static cache shared by all instances, built on the first call; the own keys are numbered
     * after the superclass's.
     */
    private static HashMap indexMap = null;
    @Override
    public HashMap getIndecialMap() {
        if (indexMap != null) return indexMap;
        
        indexMap = new HashMap();
        HashMap mapInSuper = super.getIndecialMap();
        indexMap.putAll(mapInSuper);
        
        // Numbering starts at the superclass map size. For example, with a size of 50, DataSource
        // gets 50 and DisplayNull gets 56.
        int index = mapInSuper.size();
        indexMap.put("DataSource", new Integer(index++));
        indexMap.put("BLParameter", new Integer(index++));
        indexMap.put("DataMappingFile", new Integer(index++));
        indexMap.put("ValueDelimiter", new Integer(index++));
        
        indexMap.put("SuppressedIfNull", new Integer(index++));
        indexMap.put("Parameter", new Integer(index++));
        indexMap.put("DisplayNull", new Integer(index++)) ;
        return indexMap;
    }

    private void initProperties()
    {
        dataSource = new JetRptDataSourceProperty(this, "DataSource");
        blParam = new JetBLColumnName(this, "BLParameter");
        dataMappingFile = new JetString(this, "DataMappingFile");
        
        // DataSource is transient, like SuppressedIfNull in initEditableProperties.
        dataSource.setTransient(true);
     
        // Makes the parameter-field style the default and ensures it is in the style list,
        // creating the list when it is absent.
        style.setDefault(PARAMETERFIELD_STL);
        if (style.getList() == null) {
            Vector v = new Vector();
            v.add(PARAMETERFIELD_STL);
            style.setList(v);
            
        } else {
            if (!style.getList().contains(PARAMETERFIELD_STL)) {
                // Inserted at the front only when missing, so the list never holds it twice.
                style.getList().insertElementAt(PARAMETERFIELD_STL, 0);
            }
        }
         
        dataMappingFile.setEditorType(JetString.COMBO_EDITOR);

        // Unlike the other three, the delimiter is given an explicit default value here.
        valueDelimiter = new JetString(this, "ValueDelimiter", " LF");
    }

    private void initEditableProperties()
    {
        // SuppressedIfNull defaults to false and is transient.
        suppressedIfNull = new JetBoolean(this, "SuppressedIfNull", false);
        param = new JetColumnName(this, "Parameter");
        displayNull = new JetString(this, "DisplayNull");
        
        suppressedIfNull.setTransient(true);
        
        // Editor type and flag match iParamEdType and iParamEdFlag, which the constructor sets.
        param.setEditorType(JetProperty.PARAMCOL_EDITOR);
        param.setEditFlag(2);
        // Display-null text starts empty, matching the initial sNDisplayNull.
        displayNull.set("");
    }

   
    // property names shown under each property group
    private static final HashVector propertyGroups;
    static {
        // Static table, built once, of the property names shown under each editor group.
        propertyGroups = new HashVector(10);
        Vector tmp = null;

        tmp = new Vector(4);
        tmp.add("X");
        tmp.add("Y");
        tmp.add("Width");
        tmp.add("Height");
        propertyGroups.put("Geometry", tmp);


        tmp = new Vector(2);
        tmp.add("Background");
        tmp.add("Foreground");
        propertyGroups.put("Color", tmp);

        tmp = new Vector(3);
        tmp.add("Style");
        tmp.add("id");
        tmp.add("class");
        propertyGroups.put("CSS", tmp);

        tmp = new Vector(2);
        tmp.add("ColumnIndex");
        tmp.add("RowIndex");
        propertyGroups.put("Excel", tmp);

        tmp = new Vector(4);
        tmp.add("padding-top");
        tmp.add("padding-bottom");
        tmp.add("padding-left");
        tmp.add("padding-right");
        propertyGroups.put("Padding", tmp);

        tmp = new Vector(8);
        tmp.add("BorderWidth");
        tmp.add("TopLine");
        tmp.add("BottomLine");
        tmp.add("LeftLine");
        tmp.add("RightLine");
        tmp.add("Shadow");
        tmp.add("BorderColor");
        tmp.add("ShadowColor");
        propertyGroups.put("Border", tmp);

        tmp = new Vector(2);
        tmp.add("PatternColor");
        tmp.add("PatternStyle");
        propertyGroups.put("Pattern", tmp);

        tmp = new Vector(13);
        tmp.add("FontFace");
        tmp.add("FontSize");
        tmp.add("Bold");
        tmp.add("Italic");
        tmp.add("StrikeOut");
        tmp.add("Underline");
        tmp.add("Format");
        tmp.add("AutoFit");
        tmp.add("MaxWidth");
        tmp.add("WordWrap");
        tmp.add("TransWhileToHtml");
        tmp.add("VerticalAlignment");
        tmp.add("HorizontalAlignment");
        propertyGroups.put("TextFormat", tmp);

        // The Others group lists the three own properties along with DataMappingFile and
        // ValueDelimiter.
        tmp = new Vector(20);
        tmp.add("position");
        tmp.add("ExportToDHTML");
        tmp.add("Invisible");
        tmp.add("Suppressed");
        tmp.add("SuppressedIfNoRecords");
        tmp.add("RecordLocation");
        tmp.add("ExportToCSV");
        tmp.add("ExportToXLS");
        tmp.add("Link");
        tmp.add("EnableHyperlinkOnPDF");
        tmp.add("EnableHyperlinkOnExcel");
        tmp.add("EnableHyperlinkOnHTML");
        tmp.add("DetailReport");
        tmp.add("TransferStyle");
        tmp.add("GotoDetail");
        tmp.add("DetailTargetFrame");
        tmp.add("Parameter");
        tmp.add("SuppressedIfNull");
        tmp.add("DisplayNull");
        tmp.add("DataMappingFile");
        tmp.add("ValueDelimiter");
        tmp.add("ExportToPDF");
        propertyGroups.put("Others", tmp);

        tmp = new Vector(2);
        tmp.add("TOCAnchor");
        tmp.add("AnchorDispValue");
        propertyGroups.put("TOC", tmp);

    	tmp = new Vector(8);
    	tmp.add("ExternalCSSClassValue");
    	tmp.add("ExternalID");
    	tmp.add("ExternalStyle");
    	tmp.add("ExternalAccessKey");
    	tmp.add("ExternalDir");
    	tmp.add("ExternalTabIndex");
    	tmp.add("Lang");
    	tmp.add("HrefLang");
    	propertyGroups.put("Accessibility", tmp);

    }

    @Override
    public HashVector getPropGrpsDesc() {
        // The group table goes through the inherited specialCaseOfPropGrps rather than being
        // returned directly.
        return specialCaseOfPropGrps(propertyGroups);
    }
    
}
