/*
 * Defines a report field that carries a Text property, which is either fixed text or text supplied
 * through a "change by" name. toPrimitive, setChangeBy and setPrimUnit copy the Text setting into
 * the plain fields sNText, cFText and bFText. getText resolves those fields against a
 * JRObjectResult, and writePrim serializes them under a shared label number. Property names
 * missing from primIdMap are passed to the superclass. The class also adds binding, sorting and
 * filtering properties, extends the superclass's name-to-index map once, and declares its own
 * static property groups.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetMultiValue;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptTextField extends JetRptField {

    //
    // Text
    //
    public JetString     text;

    /**
     * sNText is the fixed text and cFText the change-by name. bFText says whether cFText is used;
     * getText and writePrim read these three fields together.
     */
    public String           sNText       = "";
    public String           cFText;
    public boolean          bFText        = false;

    // ===============================
    // == Primitive Property Overlay
    // ===============================
    private boolean           primPropAdded = false;
    /**
     * Filled from the superclass by getPrimProp on its first call; primPropAdded records that this
     * has happened.
     */
    private Hashtable         primProps = new Hashtable();

    /**
     * Static table from primitive property name to ID. Only "Text" is mapped, to 46, and each
     * switch below tests against that ID.
     */
    private static Hashtable  primIdMap = new Hashtable();
    static
    {
        primIdMap.put("Text",                new Integer(46));
    }

    public JetString        qualifyName;
    public JetReference bind;
    public JetBoolean       sortable;
    public JetBoolean       filterable;
    public JetStringList        bindColumn;
    public JetMultiValue   filterOptions;

    /**
     * initLabelProperties runs first so the new properties exist before the type code is set.
     * primProSize grows by one to count Text among the primitive properties.
     */
    public JetRptTextField () {
        initLabelProperties();
        primProSize++;
        setObjectType(257);
    }

    /**
     * get primitives properties in hashtable
     */
    public Hashtable getPrimProp()
    {
        // Filled on the first call only: the table comes from the superclass and then "Text" with
        // ID 46 is added. Later calls return the same table without rebuilding it.
        if(! primPropAdded)
        {
            primPropAdded = true;
            primProps = super.getPrimProp();
            primProps.put("Text", new Integer(46));
        }
        return primProps;
    }
    public void setEditable()
    {
        // The superclass setup runs before initText, so the text property exists only after
        // setEditable.
        super.setEditable();
        initText();
    }

    /**
     * Does nothing for any name while text is still null, which is the case until setEditable has
     * run.
     */
    public void toPrimitive(String name)
    {
        String cFunc;
        if (text != null)
        {
            cFunc = null;
            int       primId = 0;
            Object objId = primIdMap.get(name);

            // Names not in primIdMap are handled entirely by the superclass, and the method
            // returns at once.
            if (objId == null)
            {
                super.toPrimitive(name);
                return;
            }

            primId = ((Integer)objId).intValue();

            switch (((Integer)primIdMap.get(name)).intValue ())
            {
            case 46:
                // Captures the current text value and its change-by object. For example, a
                // change-by of "F1" gives cFText "F1", bFText true and cFunc "F1", while no
                // change-by leaves bFText false and cFunc null.
                sNText = text.get();
                cFText = (String) text.getChangeByObject();
                bFText = (cFText != null);
                if(bFText)
                    cFunc = cFText;
                break;
            default :
                break;
            }

            // Registers the change-by name under the Text ID only when one was found.
            if (cFunc != null)
            {
                addPrimByF(cFunc, primId);
            }
        }
    }

    public String getInstancePrefix() {
        return "Label";}

    /**
     * Unlike getInstancePrefix, which returns the literal "Label", this looks the prefix up
     * through JResource.
     */
    public String getPrefix(){
        return JResource.getMessage("Label");
    }


    public void    afterInit() {
        // Fills qualifyName from getQualifyName before the superclass's afterInit runs.
        qualifyName.set(getQualifyName());
        super.afterInit();
    }

    public String getText(JRObjectResult JRS)
    {
        // When bFText is true, the text is resolved by name through JRS, with sNText passed along
        // as the extra argument. Otherwise sNText is returned directly.
        return this.bFText ? JRS.getString(this.cFText, this.sNText) : this.sNText;
    }

    public String getText(JRObjectResult JRS, Record rec)
    {
        // Same choice as the single-argument version, but resolved against the given record.
        return this.bFText ? JRS.getString(this.cFText, rec, this.sNText) : this.sNText;
    }

    public void    setChangeBy(String sChangeTp, String sChangeName)
    {
        int       primId = 0;
        boolean  bFalg   = false;
        Object objId = primIdMap.get(sChangeTp);

        if (objId != null) {
            primId = ((Integer)objId).intValue();
        }
        else {
            super.setChangeBy(sChangeTp, sChangeName);
        }

        // Only ID 46 sets bFalg. It marks Text as change-by driven, stores the name, and registers
        // it through addPrimByF instead of the superclass.
        switch (primId)
        {
        case 46:
            bFalg = true;
            bFText = true;
            cFText = sChangeName;
            break;

        default        :
            break;
        }

        if(bFalg == false){
            super.setChangeBy(sChangeTp, sChangeName);
        }
        else{
            addPrimByF(sChangeName, primId);
        }
    }

    /**
     * For "Text" the value becomes the fixed text sNText, and the change-by fields are left as
     * they are. Other names go to the superclass.
     */
    public void    setPrimUnit(String sChangeTp, String sChangeName)
    {
        int       primId   = 0;
        boolean  bFalg     = false;
        Object objId = primIdMap.get(sChangeTp);

        if (objId != null) {
            primId = ((Integer)objId).intValue();
        }
        else {
            super.setPrimUnit(sChangeTp, sChangeName);
        }

        switch (primId) {
        case 46:
            sNText = sChangeName;
            bFalg = true;
            break;

        default:
            break;
        }

        if(bFalg == false){
            super.setPrimUnit(sChangeTp, sChangeName);
        }
    }

    public short writePrim(short numLabel, HashVector labality, DataOutput output)throws IOException
    {
        // The superclass writes its primitives first and returns the next free label number.
        // "Text" reuses a label already in labality, or else claims the next number. For example,
        // if super returns 5 and no "Text" label exists, the label is 5, it is stored, and 6 is
        // returned.
        numLabel = super.writePrim(numLabel, labality, output);
        Short label = (Short)labality.get("Text");
        if(label == null){
            label = new Short(numLabel++);
            labality.put("Text", label);
        }

        WriterTool.writePrimString(label, bFText, sNText, cFText, output);

        return numLabel;
    }


    /**
     * Built on the first call to getIndecialMap and shared by all instances from then on.
     */
    static private volatile HashMap propertyIndexMap = null;

    public HashMap getIndecialMap()
    {
        if(propertyIndexMap  != null)    return propertyIndexMap;
        // This local map shadows the static field. It is stored in the static field only after all
        // entries are added, so readers of the volatile field never see a half-filled map.
        HashMap propertyIndexMap = new HashMap();
        HashMap superMap = super.getIndecialMap();
        propertyIndexMap.putAll(superMap);
        // The new names are numbered after the superclass entries. If the superclass map holds n
        // names, QualifyName gets n and Text gets n+6.
        int pos = superMap.size();
        
        propertyIndexMap.put("QualifyName", new Integer(pos++)); 
        propertyIndexMap.put("Bind", new Integer(pos++));
        propertyIndexMap.put("Sortable", new Integer(pos++));
        propertyIndexMap.put("Filterable", new Integer(pos++));
        propertyIndexMap.put("BindColumn", new Integer(pos++));
        propertyIndexMap.put("FilterOptions", new Integer(pos++));
        propertyIndexMap.put("Text", new Integer(pos++));
        
        JetRptTextField.propertyIndexMap = propertyIndexMap;
        return propertyIndexMap;
    }

    private void initLabelProperties()
    {
        qualifyName = new JetString(this,   "QualifyName");
        bind = new JetReference(this,"Bind");
        sortable = new JetBoolean(this, "Sortable", false);
        filterable = new JetBoolean(this, "Filterable", false);
        bindColumn = new JetStringList(this, "BindColumn");
        filterOptions = new JetMultiValue(this, "FilterOptions");

        // Makes LABEL_STL the default style and keeps it in the style list. A null list becomes a
        // list holding only LABEL_STL. A list without it gets LABEL_STL inserted at index 0. A
        // list that already has it is left unchanged.
        style.setDefault(LABEL_STL);
        if (style.getList () == null)
        {
            Vector list = new Vector ();
            list.add (LABEL_STL);
            style.setList (list);
        }
        else if (!style.getList ().contains (LABEL_STL))
        {
            style.getList ().insertElementAt (LABEL_STL, 0);
        }

        // bindColumn starts with an empty choice list, uses the choice editor, and cannot be
        // driven by other properties.
        bindColumn.setList(new Vector());
        bindColumn.setEditorType(JetProperty.CHOICE_EDITOR);
        bindColumn.setCanChangeByOthers(false);
        // Adds five option items in the order 0, 2, 3, 1, 4, each with true. After that,
        // filterOptions also cannot be driven by other properties.
        filterOptions.addItem(0, true);
        filterOptions.addItem(2, true);
        filterOptions.addItem(3, true);
        filterOptions.addItem(1, true);
        filterOptions.addItem(4, true);
        filterOptions.setCanChangeByOthers(false);
    }


    private void initText()
    {
        // Called only from setEditable. Until it runs, text stays null and toPrimitive skips its
        // work.
        text = new JetString(this,       "Text");

    }

	/**
	 * Static group table built once when the class loads. It holds eleven groups: TextFormat,
	 * Geometry, Color, CSS, Excel, Padding, Border, Pattern, Others, TOC and Accessibility.
	 */
	static private final HashVector propertyGroups;
	static
	{
		propertyGroups = new HashVector(10);

		String groupName;
		Vector propertyNames;

			groupName = "TextFormat";
			Object[] str2 = {"Text", "FontFace", "FontSize",
										   "Bold", "Italic", "StrikeOut", "Underline",
								 "AutoFit", "MaxWidth", "WordWrap", "TransWhileToHtml",
								 "VerticalAlignment", "HorizontalAlignment"};
			propertyNames = new Vector(str2.length);
			for (int i = 0; i < str2.length; i++)	propertyNames.add(str2[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "Geometry";
			Object[] str3 = {"X", "Y", "Width", "Height"};
			propertyNames = new Vector(str3.length);
			for (int i = 0; i < str3.length; i++)	propertyNames.add(str3[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "Color";
			Object[] str4 = {"Background", "Foreground"};
			propertyNames = new Vector(str4.length);
			for (int i = 0; i < str4.length; i++)	propertyNames.add(str4[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "CSS";
			// The trailing comma adds no element, so the CSS group has three names. The same holds
			// for the Padding and Accessibility arrays.
			Object[] str6 = {"Style", "id", "class",};
			propertyNames = new Vector(str6.length);
			for (int i = 0; i < str6.length; i++)	propertyNames.add(str6[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "Excel";
			Object[] str15 = {"ColumnIndex", "RowIndex"};
			propertyNames = new Vector(str15.length);
			for (int i = 0; i < str15.length; i++)	propertyNames.add(str15[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "Padding";
			Object[] str7 = {"padding-top", "padding-bottom", "padding-left",
										   "padding-right",};
			propertyNames = new Vector(str7.length);
			for (int i = 0; i < str7.length; i++)	propertyNames.add(str7[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "Border";
			Object[] str8 = {"BorderWidth", "TopLine", "BottomLine",
										   "LeftLine", "RightLine", "Shadow",
										   "BorderColor", "ShadowColor"};
			propertyNames = new Vector(str8.length);
			for (int i = 0; i < str8.length; i++)	propertyNames.add(str8[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "Pattern";
			Object[] str10 = {"PatternColor", "PatternStyle"};
			propertyNames = new Vector(str10.length);
			for (int i = 0; i < str10.length; i++)	propertyNames.add(str10[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "Others";
			// Besides display and export settings, this group lists the Sortable, Filterable,
			// BindColumn and FilterOptions properties created in initLabelProperties.
			Object[] str11 = {"position", "ExportToDHTML", "Invisible", "Suppressed",
								   "SuppressedIfNoRecords", "RecordLocation", "ExportToCSV", "ExportToXLS",
										   "Link", "EnableHyperlinkOnPDF", "EnableHyperlinkOnExcel","EnableHyperlinkOnHTML",
										   "DetailReport", "TransferStyle", "GotoDetail", "DetailTargetFrame", "FilterOptions",
										   "Sortable", "Filterable", "BindColumn", "ExportToPDF"};
			propertyNames = new Vector(str11.length);
			for (int i = 0; i < str11.length; i++)	propertyNames.add(str11[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "TOC";
			Object[] str12 = {"TOCAnchor", "AnchorDispValue"};
			propertyNames = new Vector(str12.length);
			for (int i = 0; i < str12.length; i++)	propertyNames.add(str12[i]);
			propertyGroups.put(groupName, propertyNames);

			groupName = "Accessibility";
			Object[] str13 = {"ExternalCSSClassValue", "ExternalID", "ExternalStyle", "ExternalAccessKey",
										   "ExternalDir", "ExternalTabIndex", "ExternalTitle", "LongDesc", "Lang", "HrefLang",};
			propertyNames = new Vector(str13.length);
			for (int i = 0; i < str13.length; i++)	propertyNames.add(str13[i]);
			propertyGroups.put(groupName, propertyNames);
		}

		public HashVector getPropGrpsDesc()
		{
			// Hands the static groups to the superclass's specialCaseOfPropGrps and returns
			// whatever that method gives back.
			return super.specialCaseOfPropGrps(propertyGroups);
		}

}
