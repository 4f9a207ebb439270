/*
 * Defines a report text object that holds border, shadow, auto-fit and RTF-file settings on top of
 * the data-container behaviour it extends. Editor controls are created by setEditable; toPrimitive
 * then copies each control into a plain field, and setInt, setPrimUnit and setChangeBy fill the
 * same fields from name/value pairs. Four properties can also name a change-by source: the cF*
 * name plus its bF* flag make the JRObjectResult getters look the value up, and otherwise they
 * return the stored value. writePrim appends the ten properties after the superclass's primitives.
 * Static tables give the property codes, the index map and the editor groups.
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
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptTextObject extends JetRptDataContainer {

    /**
     * Editor control for the RTF file name; it stays null until setEditable runs initDefaults.
     */
    public JetString rtfFile;

    /**
     * Editor control for auto-fit; toPrimitive uses a null value here to tell that the editor
     * controls do not exist yet.
     */
    public JetBoolean autoFit;

    /**
     * Starts as one pixel converted to units; toPrimitive, setInt and writePrim read or replace
     * it.
     */
    public int iNBorderWidth = Unit.convertPixelToUnit(1);

    /**
     * Index into EnumerationConstant.BORDERSTYLE_STR_NAMES as set by setPrimUnit; the other three
     * side fields below work the same way.
     */
    public int iNTopLine;

    public int iNBottomLine;

    public int iNLeftLine;

    public int iNRightLine;

    public boolean bNShadow = false;

    public boolean bFShadow = false;

    public boolean bNAutoFit = false;

    public boolean bFAutoFit = false;

    /**
     * Change-by name for the shadow flag; null means getShadow returns bNShadow, otherwise
     * bFShadow is true and the name is passed to JRObjectResult.
     */
    public String cFShadow;

    public String cFBorderColor;

    public String cFShadowColor;
    
    public String cFAutoFit;

    /**
     * Set together with cFBorderColor, so it is true exactly when a change-by name was stored by
     * toPrimitive or setChangeBy.
     */
    public boolean bFBorderColor = false;

    public boolean bFShadowColor = false;

    public Color cNBorderColor = Color.lightGray;

    public Color cNShadowColor = Color.lightGray;

    /**
     * Written as a plain string by writePrim; getRtfFile returns it for every result row because
     * it has no change-by form.
     */
    public String sNRtfFile = "";

    /**
     * Guards getPrimProp so that the ten names are merged into the superclass table only on the
     * first call.
     */
    private boolean initialized = false;

    private Hashtable propCache = new Hashtable();

    /**
     * Maps each property name handled by this class to the code used in the switch statements; a
     * name missing here goes to the superclass in toPrimitive, setInt and setPrimUnit.
     */
    private static Hashtable propertyCodes = new Hashtable(); 

    static {
        propertyCodes.put("Shadow", new Integer(29));
        propertyCodes.put("AutoFit", new Integer(26));
        propertyCodes.put("BorderWidth", new Integer(31));
        propertyCodes.put("TopLine", new Integer(33));
        propertyCodes.put("BottomLine", new Integer(34));
        propertyCodes.put("LeftLine", new Integer(35));
        propertyCodes.put("RightLine", new Integer(36));
        propertyCodes.put("BorderColor", new Integer(42));
        propertyCodes.put("ShadowColor", new Integer(96));
        propertyCodes.put("RTFFile", new Integer(97));
    }
    
	/**
	 * Sets up the RTF property and text style first, then grows primProSize by 10, one for each
	 * primitive that writePrim appends. Border lines start at index 0, both colors start black,
	 * and the size starts at convertSize(300) by convertSize(150).
	 */
	public JetRptTextObject() {

		super();
		setObjectType(36);
		initRtfAndStyle();
		primProSize += 10;
		cNBorderColor = Color.black;
		iNTopLine = 0;
		iNBottomLine = 0;
		iNLeftLine = 0;
		iNRightLine = 0;
		iNWidth = convertSize(300);
		iNHeight = convertSize(150);
		cNShadowColor = Color.black;
	}

    /**
     * On the first call this replaces the cache with the superclass's table and adds the same ten
     * name/code pairs as propertyCodes. Later calls return that table without building it again.
     */
    public Hashtable getPrimProp() {

        if (!initialized) {
            initialized = true;
            propCache = super.getPrimProp();
            propCache.put("Shadow", new Integer(29));
            propCache.put("AutoFit", new Integer(26));
            propCache.put("BorderWidth", new Integer(31));
            propCache.put("TopLine", new Integer(33));
            propCache.put("BottomLine", new Integer(34));
            propCache.put("LeftLine", new Integer(35));
            propCache.put("RightLine", new Integer(36));
            propCache.put("BorderColor", new Integer(42));
            propCache.put("ShadowColor", new Integer(96));
            propCache.put("RTFFile", new Integer(97));
        }
        return propCache;
    }

    /**
     * The superclass runs first, and then initDefaults creates the rtfFile and autoFit controls.
     * toPrimitive does nothing until this has happened.
     */
    public void setEditable() {
        super.setEditable();
        initDefaults();
    }

    /**
     * Created in initRtfAndStyle under the name "RTFProperty", which is also a key in
     * propIndexMap.
     */
    public JetRTFProperty rtfProp;
    
    /**
     * Copies the editor control for property s into its plain field. When the control carries a
     * change-by name, that name and the property code go to addPrimByF. changeType only marks
     * whether such a name was found; its value is never read.
     */
    public void toPrimitive(String s) {

        String name = null;
        // Until setEditable has run, autoFit is null and every call returns here, including calls
        // for names the superclass would handle.
        if (autoFit == null) {
            return;
        }

        int changeType = 0;
        Integer obj = (Integer)propertyCodes.get(s);
        if (obj == null) {
            super.toPrimitive(s);
            return;
        }
        int iCode = obj.intValue();
        switch (iCode) {

        // Example: if autoFit is true and has no change-by name, bNAutoFit becomes true, bFAutoFit
        // false, and addPrimByF is skipped.
        case 26:
            bNAutoFit = autoFit.get();
            cFAutoFit = (String)autoFit.getChangeByObject();
            bFAutoFit = (cFAutoFit != null);
            if (bFAutoFit) {
                changeType = 1;
                name = cFAutoFit;
            }
            break;
        case 29:
            bNShadow = drawShadow.get();
            cFShadow = (String)drawShadow.getChangeByObject();
            bFShadow = (cFShadow != null);
            if (bFShadow) {
                changeType = 3;
                name = cFShadow;
            }
            break;
        // Border width and the four border sides copy only their static value; they never record a
        // change-by name.
        case 31:
            iNBorderWidth = borderWidth.getUnit();
            break;
        case 33:
            iNTopLine = top.intValue();
            break;
        case 34:
            iNBottomLine = bottom.intValue();
            break;
        case 35:
            iNLeftLine = left.intValue();
            break;
        case 36:
            iNRightLine = right.intValue();
            break;
        case 42:
            cNBorderColor = borderColor.get();
            cFBorderColor = (String)borderColor.getChangeByObject();
            bFBorderColor = (cFBorderColor != null);
            if (bFBorderColor) {
                changeType = 5;
                name = cFBorderColor;
            }
            break;
        case 96:
            cNShadowColor = shadowColor.get();
            cFShadowColor = (String)shadowColor.getChangeByObject();
            bFShadowColor = (cFShadowColor != null);
            if (bFShadowColor) {
                changeType = 6;
                name = cFShadowColor;
            }
            break;
        case 97:
            sNRtfFile = rtfFile.get();
            break;

        }
        // Runs only for the four properties that can carry a change-by name, and only when one is
        // present.
        if (changeType != 0) {
            addPrimByF(name, iCode);
        }
    }

    /**
     * Takes the data source from the root of this object's tree, so the root must be a
     * JetRptReportPanel when this runs.
     */
    public void afterInit() {
        super.afterInit();
        dataSource = ((JetRptReportPanel)getRoot(this)).getDataSource();
    }

    /**
     * Only JetRptField children are accepted and handed to the superclass. Any other object is not
     * added and the method returns null.
     */
    public JetObject add(JetObject jetobj) {
        if (jetobj instanceof JetRptField) {
            JetRptField rfield = (JetRptField)jetobj;
            removeJetObjectProp(rfield);

            return super.add(jetobj);
        }
        return null;
    }

    public void removeJetObjectProp(JetRptField rfield) {
    }

    public String getInstancePrefix() {
        return "Text";
    }

    public String getPrefix() {
        return JResource.getMessage("Text");
    }

    /**
     * Returns the stored flag unless a change-by name is set. In that case the value comes from
     * info under that name, with bNShadow as the fallback. The other single-argument getters with
     * cF* fields work the same way.
     */
    public boolean getShadow(JRObjectResult info) {
        if (!bFShadow)
            return bNShadow;
        else
            return info.getBoolean(cFShadow, bNShadow);
    }

    public boolean getAutoFit(JRObjectResult info) {
        if (!bFAutoFit)
            return bNAutoFit;
        else
            return info.getBoolean(cFAutoFit, bNAutoFit);
    }

    /**
     * Border width, the four border sides and the RTF file have no change-by form, so info is not
     * used.
     */
    public int getBorderWidth(JRObjectResult info) {
        return iNBorderWidth;
    }

    public int getTopLine(JRObjectResult info) {
        return iNTopLine;
    }

    public int getBottomLine(JRObjectResult info) {
        return iNBottomLine;
    }

    public int getLeftLine(JRObjectResult info) {
        return iNLeftLine;
    }

    public int getRightLine(JRObjectResult info) {
        return iNRightLine;
    }

    public Color getBorderColor(JRObjectResult info) {
        if (!bFBorderColor)
            return cNBorderColor;
        else
            return info.getColor(cFBorderColor, cNBorderColor);
    }

    public Color getShadowColor(JRObjectResult info) {
        if (!bFShadowColor)
            return cNShadowColor;
        else
            return info.getColor(cFShadowColor, cNShadowColor);
    }

    public String getRtfFile(JRObjectResult info) {
        return sNRtfFile;
    }

    /**
     * Same as the single-argument form, but the record is passed to the lookup so the value can
     * come from that row.
     */
    public boolean getShadow(JRObjectResult info, Record record) {
        if (!bFShadow)
            return bNShadow;
        else
            return info.getBoolean(cFShadow, record, bNShadow);
    }

    public boolean getAutoFit(JRObjectResult info, Record record) {
        if (!bFAutoFit)
            return bNAutoFit;
        else
            return info.getBoolean(cFAutoFit, record, bNAutoFit);
    }

    public Color getBorderColor(JRObjectResult info, Record record) {
        if (!bFBorderColor)
            return cNBorderColor;
        else
            return info.getColor(cFBorderColor, record, cNBorderColor);
    }

    public Color getShadowColor(JRObjectResult info, Record record) {
        if (!bFShadowColor)
            return cNShadowColor;
        else
            return info.getColor(cFShadowColor, record, cNShadowColor);
    }

    public boolean getShadowChBy() {
        return bFShadow;
    }

    /**
     * Always false, because border width never stores a change-by name in this class.
     */
    public boolean getBorderWidthChBy() {
        return false;
    }

    public boolean getBorderColorChBy() {
        return bFBorderColor;
    }

    public boolean getShadowColorChBy() {
        return bFShadowColor;
    }

    // Only names unknown to this class are passed on to the superclass.
    public void setInt(String s, int i, int unit) {
        // Only Shadow, AutoFit and BorderWidth change here: a nonzero i means true, and the width
        // is converted with Unit.upgrade from the given unit. Any other name in propertyCodes,
        // such as TopLine, is taken without effect and not passed on.
        boolean flag;
        if (propertyCodes.get(s) != null) {
            flag = true;
            switch (((Integer)propertyCodes.get(s)).intValue()) {
            case 29:
                bNShadow = i != 0;
                break;
            case 26:
                bNAutoFit = i != 0;
                break;
            case 31:
                iNBorderWidth = Unit.upgrade(i, unit, true);
                break;
            default:
                break;
            }
        } else {
            flag = false;
        }
        if (!flag)
            super.setInt(s, i, unit);
    }

    /**
     * Sets a property from its string form. Border sides are looked up by name in
     * EnumerationConstant.BORDERSTYLE_STR_NAMES, colors are parsed with
     * MiscTools._mapStringToColor, and the RTF file is stored as given. Names in propertyCodes
     * with no case here, such as Shadow, fall to default and are taken without effect.
     */
    public void setPrimUnit(String s, String s1) {
        boolean flag;
        if (propertyCodes.get(s) != null) {
            flag = true;
            switch (((Integer)propertyCodes.get(s)).intValue()) {
            default:
                break;
            case 33:
                flag = true;
                boolean flag2 = false;
                // Stores the matching position, so a value equal to the third entry gives
                // iNTopLine = 2. A value that matches no entry, including null, leaves the index
                // at 0. The loops for the other three sides follow the same rule.
                for (int i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++) {
                    if (s1
                            .equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i])) {
                        iNTopLine = i;
                        flag2 = true;
                        break;
                    }
                }

                if (!flag2) {
                    iNTopLine = 0;
                }
                break;
            case 34:
                flag = true;
                boolean flag3 = false;
                for (int j = 0; j < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; j++) {
                    if (s1
                            .equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[j])) {
                        iNBottomLine = j;
                        flag3 = true;
                        break;
                    }
                }

                if (!flag3) {
                    iNBottomLine = 0;
                }
                break;
            case 35:
                flag = true;
                boolean flag4 = false;
                for (int k = 0; k < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; k++) {
                    if (s1
                            .equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[k])) {
                        iNLeftLine = k;
                        flag4 = true;
                        break;
                    }
                }

                if (!flag4) {
                    iNLeftLine = 0;
                }
                break;
            case 36:
                flag = true;
                boolean flag5 = false;
                for (int l = 0; l < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; l++) {
                    if (s1
                            .equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[l])) {
                        iNRightLine = l;
                        flag5 = true;
                        break;
                    }
                }

                if (!flag5) {
                    iNRightLine = 0;
                }
                break;
            case 42:
                flag = true;
                cNBorderColor = MiscTools._mapStringToColor(s1);
                break;
            case 96:
                flag = true;
                cNShadowColor = MiscTools._mapStringToColor(s1);
                break;
            case 97:
                flag = true;
                sNRtfFile = s1;
                break;
            }
        } else {
            flag = false;
        }
        if (!flag)
            super.setPrimUnit(s, s1);
    }

    /**
     * Records a change-by name for Shadow, AutoFit, BorderColor or ShadowColor by setting the bF*
     * flag and the cF* name. Other names in propertyCodes are taken without effect, and names not
     * in the table go to the superclass.
     */
    public void setChangeBy(String s, String s1) {
        boolean flag;
        int i = 0;
        if (propertyCodes.get(s) != null) {
            flag = true;
            i = ((Integer)propertyCodes.get(s)).intValue();
            switch (i) {
            case 29:
            {
                bFShadow = true;
                cFShadow = s1;
            }
                break;
            case 26:
            {
                bFAutoFit = true;
                cFAutoFit = s1;
            }
                break;
            case 42:
            {
                bFBorderColor = true;
                cFBorderColor = s1;
            }
                break;
            case 96:
            {
                bFShadowColor = true;
                cFShadowColor = s1;
            }
                break;
            
            default:
                break;
        
        }
        } else {
            flag = false;
        }
        if (!flag)
            super.setChangeBy(s, s1);
        // Runs for every name after the switch. i stays 0 when s is not in propertyCodes, so
        // unknown names reach addPrimByF with code 0.
        addPrimByF(s1, i);
    }

    /**
     * idx goes to the superclass, and the value it returns is the next free index. Each of the ten
     * properties reuses an index already in hashvector or takes the next one and records it.
     * Example: super returns 40 and none of the names are present, so Shadow gets 40, AutoFit 41
     * and so on to RTFFile 49, and 50 is returned. The write order must stay the same for those
     * numbers to hold.
     */
    public short writePrim(short idx, HashVector hashvector, DataOutput dataoutput) throws IOException {
        short width = super.writePrim(idx, hashvector, dataoutput);

        Short s7 = (Short)hashvector.get("Shadow");
        if (s7 == null) {
            s7 = new Short(width);
            width++;
            hashvector.put("Shadow", s7);
        }
        WriterTool.writePrimBool(s7, bFShadow, bNShadow, cFShadow, dataoutput);

        Short s8 = (Short)hashvector.get("AutoFit");
        if (s8 == null) {
            s8 = new Short(width);
            width++;
            hashvector.put("AutoFit", s8);
        }
        WriterTool.writePrimBool(s8, bFAutoFit, bNAutoFit, cFAutoFit, dataoutput);

        Short s9 = (Short)hashvector.get("BorderWidth");
        if (s9 == null) {
            s9 = new Short(width);
            width++;
            hashvector.put("BorderWidth", s9);
        }
        // Border width, the four sides and the RTF file are always written with a false change-by
        // flag and a null name.
        WriterTool.writePrimUnit(s9, false, iNBorderWidth, null, dataoutput, 4);

        Short s10 = (Short)hashvector.get("TopLine");
        if (s10 == null) {
            s10 = new Short(width);
            width++;
            hashvector.put("TopLine", s10);
        }
        WriterTool.writePrimUnit(s10, false, iNTopLine, null, dataoutput, 3);

        Short s11 = (Short)hashvector.get("BottomLine");
        if (s11 == null) {
            s11 = new Short(width);
            width++;
            hashvector.put("BottomLine", s11);
        }
        WriterTool.writePrimUnit(s11, false, iNBottomLine, null, dataoutput, 3);

        Short s12 = (Short)hashvector.get("LeftLine");
        if (s12 == null) {
            s12 = new Short(width);
            width++;
            hashvector.put("LeftLine", s12);
        }
        WriterTool.writePrimUnit(s12, false, iNLeftLine, null, dataoutput, 3);

        Short s13 = (Short)hashvector.get("RightLine");
        if (s13 == null) {
            s13 = new Short(width);
            width++;
            hashvector.put("RightLine", s13);
        }
        WriterTool.writePrimUnit(s13, false, iNRightLine, null, dataoutput, 3);

        Short s14 = (Short)hashvector.get("BorderColor");
        if (s14 == null) {
            s14 = new Short(width);
            width++;
            hashvector.put("BorderColor", s14);
        }
        WriterTool.writePrimColor(s14, bFBorderColor, cNBorderColor, cFBorderColor, dataoutput);

        Short s15 = (Short)hashvector.get("ShadowColor");
        if (s15 == null) {
            s15 = new Short(width);
            width++;
            hashvector.put("ShadowColor", s15);
        }
        WriterTool.writePrimColor(s15, bFShadowColor, cNShadowColor, cFShadowColor, dataoutput);

        Short s16 = (Short)hashvector.get("RTFFile");
        if (s16 == null) {
            s16 = new Short(width);
            width++;
            hashvector.put("RTFFile", s16);
        }
        WriterTool.writePrimString(s16, false, sNRtfFile, null, dataoutput);
        return width;
    }

    /**
     * Gives each property name a fixed position that follows the order of the puts, starting at 0
     * for "border-bottom-width". Inserting or moving an entry shifts every later index.
     */
    private static final HashMap propIndexMap;

    /**
     * Editor groups: each group name maps to a Vector of property names. getPropGrpsDesc returns
     * it only for editable objects.
     */
    private static final HashVector propGroups;

    static {
        int index = 0;
        propIndexMap = new HashMap(68);
        propIndexMap.put("border-bottom-width", new Integer(index++));
        propIndexMap.put("RTFID", new Integer(index++));
        propIndexMap.put("Suppressed", new Integer(index++));
        propIndexMap.put("SuppressedIfNoRecords", new Integer(index++));
        propIndexMap.put("ChildStyle", new Integer(index++));
        propIndexMap.put("AnchorDispValue", new Integer(index++));
        propIndexMap.put("padding-top", new Integer(index++));
        propIndexMap.put("UDORenderName", new Integer(index++));
        propIndexMap.put("ExportToXLS", new Integer(index++));
        propIndexMap.put("RTFProperty", new Integer(index++));
        propIndexMap.put("padding-bottom", new Integer(index++));
        propIndexMap.put("LeftLine", new Integer(index++));
        propIndexMap.put("ExportToCSV", new Integer(index++));
        propIndexMap.put("border-right-width", new Integer(index++));
        propIndexMap.put("DisplayName", new Integer(index++));
        propIndexMap.put("clear", new Integer(index++));
        propIndexMap.put("margin-right", new Integer(index++));
        propIndexMap.put("Width", new Integer(index++));
        propIndexMap.put("Shadow", new Integer(index++));
        propIndexMap.put("Invisible", new Integer(index++));
        propIndexMap.put("BorderColor", new Integer(index++));
        propIndexMap.put("RTFFile", new Integer(index++));
        propIndexMap.put("Background", new Integer(index++));
        propIndexMap.put("padding-left", new Integer(index++));
        propIndexMap.put("ObjectIndex", new Integer(index++));
        propIndexMap.put("TopLine", new Integer(index++));
        propIndexMap.put("ShadowColor", new Integer(index++));
        propIndexMap.put("Y", new Integer(index++));
        propIndexMap.put("float", new Integer(index++));
        propIndexMap.put("X", new Integer(index++));
        propIndexMap.put("Alignment", new Integer(index++));
        propIndexMap.put("padding-right", new Integer(index++));
        propIndexMap.put("border-left-color", new Integer(index++));
        propIndexMap.put("border-top-color", new Integer(index++));
        propIndexMap.put("margin-top", new Integer(index++));
        propIndexMap.put("UDOName", new Integer(index++));
        propIndexMap.put("z-order", new Integer(index++));
        propIndexMap.put("BottomLine", new Integer(index++));
        propIndexMap.put("TOCAnchor", new Integer(index++));
        propIndexMap.put("refMode", new Integer(index++));
        propIndexMap.put("margin-left", new Integer(index++));
        propIndexMap.put("Height", new Integer(index++));
        propIndexMap.put("BorderWidth", new Integer(index++));
        propIndexMap.put("margin-bottom", new Integer(index++));
        propIndexMap.put("position", new Integer(index++));
        propIndexMap.put("border-left-width", new Integer(index++));
        propIndexMap.put("AutoFit", new Integer(index++));
        propIndexMap.put("border-bottom-color", new Integer(index++));
        propIndexMap.put("Name_", new Integer(index++));
        propIndexMap.put("border-top-width", new Integer(index++));
        propIndexMap.put("ExternalCSSClassValue", new Integer(index++));
        propIndexMap.put("UDOResultName", new Integer(index++));
        propIndexMap.put("id", new Integer(index++));
        propIndexMap.put("Style", new Integer(index++));
        propIndexMap.put("RightLine", new Integer(index++));
        propIndexMap.put("RecordLocation", new Integer(index++));
        propIndexMap.put("WebStyleGroup", new Integer(index++));
        propIndexMap.put("dataInherit", new Integer(index++));
        propIndexMap.put("display", new Integer(index++));
        propIndexMap.put("border-right-color", new Integer(index++));
        propIndexMap.put("WebStyleName", new Integer(index++));
        propIndexMap.put("ColumnIndex", new Integer(index++));
        propIndexMap.put("RunTimeInstName", new Integer(index++));
        propIndexMap.put("StyleName", new Integer(index++));
        propIndexMap.put("dataSet", new Integer(index++));
        propIndexMap.put("class", new Integer(index++));
        propIndexMap.put("RowIndex", new Integer(index++));
        propIndexMap.put("ExportToDHTML", new Integer(index++));
        propIndexMap.put("Lang", new Integer(index++));
        propIndexMap.put("ExternalStyle", new Integer(index++));
        propIndexMap.put("ExternalID", new Integer(index++));

        // Six groups are built below, one put for each group name.
        propGroups = new HashVector(6);
        Vector grpMenner;
        String groupName = "Geometry";
        grpMenner = new Vector(4);
        grpMenner.add("X");
        grpMenner.add("Y");
        grpMenner.add("Width");
        grpMenner.add("Height");
        propGroups.put(groupName, grpMenner);

        groupName = "Color";
        grpMenner = new Vector(1);
        grpMenner.add("Background");
        propGroups.put(groupName, grpMenner);

        groupName = "CSS";
        grpMenner = new Vector(3);
        grpMenner.add("Style");
        grpMenner.add("class");
        grpMenner.add("ExternalCSSClassValue");
        propGroups.put(groupName, grpMenner);

        groupName = "Others";
        grpMenner = new Vector(9);
        grpMenner.add("position");
        grpMenner.add("ExportToDHTML");
        grpMenner.add("Invisible");
        grpMenner.add("Suppressed");
        grpMenner.add("SuppressedIfNoRecords");
        grpMenner.add("RecordLocation");
        grpMenner.add("ExportToCSV");
        grpMenner.add("ExportToXLS");
        grpMenner.add("AutoFit");
        propGroups.put(groupName, grpMenner);

        groupName = "Excel";
        grpMenner = new Vector(2);
        grpMenner.add("ColumnIndex");
        grpMenner.add("RowIndex");
        propGroups.put(groupName, grpMenner);

        groupName = "Border";
        grpMenner = new Vector(14);
        grpMenner.add("BorderWidth");
        grpMenner.add("TopLine");
        grpMenner.add("BottomLine");
        grpMenner.add("LeftLine");
        grpMenner.add("RightLine");
        grpMenner.add("BorderColor");
        grpMenner.add("BorderWidth");
        grpMenner.add("TopLine");
        grpMenner.add("BottomLine");
        grpMenner.add("LeftLine");
        grpMenner.add("RightLine");
        grpMenner.add("Shadow");
        grpMenner.add("BorderColor");
        grpMenner.add("ShadowColor");
        propGroups.put(groupName, grpMenner);
    }

    /**
     * Returns the shared static map itself, so every instance sees the same name-to-index table.
     */
    public HashMap getIndecialMap() {
        return propIndexMap;
    }

    /**
     * Creates the RTF property and makes TEXT_STL the default style. If there is no style list, a
     * new one holding only TEXT_STL is set. If a list exists without it, TEXT_STL is inserted at
     * position 0.
     */
    private void initRtfAndStyle() {

        rtfProp = new JetRTFProperty(this, "RTFProperty");
        style.setDefault(TEXT_STL);
        if (style.getList() == null) {
            Vector v = new Vector();
            v.add(TEXT_STL);
            style.setList(v);
        } else {
            if (!style.getList().contains(TEXT_STL)) {
                style.getList().insertElementAt(TEXT_STL, 0);
            }
        }
    }

    
    /**
     * Creates the rtfFile and autoFit controls and sets the editor defaults: black border and
     * shadow colors, side style 0 on all four sides, a size of convertSize(300) by
     * convertSize(150), no shadow, and a one-point border width.
     */
    private void initDefaults() {

        rtfFile = new JetString(this, "RTFFile");
        autoFit = new JetBoolean(this, "AutoFit");
        borderColor.set(Color.black);
        top.set(new Integer(0));
        bottom.set(new Integer(0));
        left.set(new Integer(0));
        right.set(new Integer(0));
        width.setUnitValue(convertSize(300));
        height.setUnitValue(convertSize(150));
        drawShadow.set(false);
        shadowColor.set(Color.black);
        borderWidth.setInt(JetRptLineWidth.ONE_POINT);
    }

    /**
     * Returns null when bEditable is false, so callers must handle a missing group description.
     */
    public HashVector getPropGrpsDesc() {
        if (bEditable)
            return propGroups;
        else
            return null;
    }
    
	/**
	 * Package-visible, and set only in afterInit from the root report panel.
	 */
	JetRptDataSource dataSource;
    
    
}
