package jet.report;

import barcode.linearBarcode.BarcodeConstraints;

import java.awt.Dimension;
import java.awt.Font;
import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.FontSets;
import jet.util.HashVector;

public class JetRptBarcode extends JetRptDBField {
    /**
     * bar height property
     */
    public JetNumber barheight;

    /**
     * BAR128Type property
     */
    public JetEnumeration bar128;

    /**
     * BAR Narrow Widht property
     */
    public JetNumber narrowwidth;

    /**
     * HR Display property
     */
    public JetBoolean hrdisplay;

    /**
     * Message property
     */
    public JetString message;

    /**
     * Bar Ratio property
     */
    public JetNumber ratio;

    /**
     * Bar CheckEnable property
     */
    public JetBoolean checkenable;

    /**
     * Bar QuietZone property
     */
    public JetNumber quietzone;

    /**
     * Bar Symbology property
     */
    public JetEnumeration symbology;

    /**
     * Bar Supplement property
     */
    public JetString supplement;

    /**
     * Bar ScaleMode  property
     */
    public JetEnumeration scalemode;

    /**
     * Display null property
     */
    public JetString displayNull;

    /**
     * param jet column name property
     */
    public JetColumnName param;

    /**
     * param data source property
     */
    public JetBoolean paramdatasource;

    /**
     * Bar Orientation property
     */
    public JetNumber orientation;

    /**
     * use default message property
     */
    public JetBoolean useDefaultMessage;

    /**
     * barcode constrains
     */
    private BarcodeConstraints barcodeConstraints = new BarcodeConstraints();

    /**
     * constructor that will construct a new JetRptBarcode object
     */
    public JetRptBarcode() {
        // Creates every property field, so none is null once this returns; the copying constructor
        // depends on that before it sets values.
        initProperties();
        setObjectType(264);
        sNFormat = "";
    }

    /**
     * constructor that will construct a new JetRptBarcode object
     * @param rptObj JetObject
     * @param constraints BarcodeConstraints
     */
    public JetRptBarcode(JetObject rptObj, BarcodeConstraints constraints) {
        // Runs the no-arg constructor first so the property objects exist before they are copied
        // into or overwritten below.
        this();
        copyProperties(this, rptObj);
        bar128.set(new Integer(constraints.getBar128Type()));
        checkenable.set(constraints.getBarCheckEnable());
        narrowwidth.set(constraints.getBarNarrowWidth());
        message.set(constraints.getBarMessage());
        quietzone.set(constraints.getBarQuietZone());
        ratio.set(constraints.getBarRatio());
        scalemode.set(new Integer(constraints.getBarScaleMode()));
        supplement.set(constraints.getBarSupplement());
        symbology.set(new Integer(constraints.getBarSymbology()));
        // the 128 type is only editable for the Code 128 symbology
        if (constraints.getBarSymbology() != 5)
            bar128.setEditFlag(0);
        barheight.set(constraints.getBarHeight());
        hrdisplay.set(constraints.getBarHRDisplay());
        orientation.set(constraints.getBarOrientation());
        // Keeps the caller's constraints object itself, so later getPreferredSize calls write the
        // current property values back into it.
        barcodeConstraints = constraints;
        // Only a parameter field as the source marks this barcode as a parameter data source;
        // otherwise the default of false stays.
        if (rptObj instanceof JetRptParameterField) {
            paramdatasource.set(true);
        }
    }

    /**
     * This convenience method returns the preferred size of the component.
     * @return Dimension
     */
    public Dimension getPreferredSize() {
        // Rebuilds the constraints from the current property values on every call, so the size
        // reflects any edit made since the last call.
        String fontface = getProperty("FontFace").toString();
        int style = 0;
        // Bold and Italic combine, so both set gives Font.BOLD | Font.ITALIC.
        if (((JetBoolean) getProperty("Bold")).get()) {
            style |= Font.BOLD;
        }
        if (((JetBoolean) getProperty("Italic")).get()) {
             style |= Font.ITALIC;
        }
        int fontsize = ((JetNumber) getProperty("FontSize")).get();
        // Falls back to fresh constraints when none are held, so the setters below always have a
        // target.
        if (barcodeConstraints == null) {
            barcodeConstraints = new BarcodeConstraints();
            barcodeConstraints.setBarScaleMode(2);
        }
        barcodeConstraints.setBarHRFont(FontSets.getFont(fontface, style, fontsize));
        barcodeConstraints.setBar128Type((Integer) bar128.get());
        barcodeConstraints.setBarCheckEnable(checkenable.get());
        // The short casts keep only the low 16 bits, so values above 32767 wrap.
        barcodeConstraints.setBarNarrowWidth((short) narrowwidth.get());
        barcodeConstraints.setBarMessage(message.get());
        barcodeConstraints.setBarQuietZone((short) quietzone.get());
        barcodeConstraints.setBarRatio(ratio.get());
        barcodeConstraints.setBarScaleMode((Integer) scalemode.get());
        barcodeConstraints.setBarSupplement(supplement.get());
        barcodeConstraints.setBarSymbology((Integer) symbology.get());
        barcodeConstraints.setBarHeight((short) barheight.get());
        barcodeConstraints.setBarHRDisplay(hrdisplay.get());
        barcodeConstraints.setBackground(backColor.get());
        barcodeConstraints.setForeground(super.getForeColor());
        barcodeConstraints.setBarOrientation(orientation.get());
        return barcodeConstraints.getPreferredSize();
    }

    /**
     * This method returns the object prefix, which is used when new instances are created.
     * @return String
     */
    @Override
    public String getInstancePrefix() {
        // A fixed, unlocalized prefix, unlike getPrefix, which goes through the message resources.
        return "Barcode";
    }

    /**
     * This method is used to get the prefix for name of the object.
     * @return String
     */
    @Override
    public String getPrefix() {
        return JResource.getMessage("Barcode");
    }

    /**
     * This method returns true if the barcode object is a parameter datasource object.
     * @return boolean
     */
    public boolean isParamDataSource() {
        // True when the copying constructor was given a JetRptParameterField, or when the property
        // was set later.
        return paramdatasource.get();
    }

    /**
     * This static variable is a JetControls variable that maps the properties names with the indices
     * corresponding to the index in the properties prop group
     */
    private static HashMap propertyIndexMap = null;

    /**
     * This method overrides its parents classes implementation and will return
     * property indices map upon invocation.
     * @return HashMap
     */
    @Override
    public HashMap getIndecialMap() {
        // Later calls return the cached map whatever the instance, so it must not depend on
        // per-instance state.
        if (propertyIndexMap != null) {
            return propertyIndexMap;
        }
        propertyIndexMap = new HashMap();
        HashMap superProperties = super.getIndecialMap();
        propertyIndexMap.putAll(superProperties);
        // Barcode indices continue after the parent's entries: with 40 inherited entries,
        // BarHeight gets 40 and UseDefaultMessage gets 54.
        int index = superProperties.size();
        // The put order fixes each index, so inserting or reordering a line shifts every index
        // after it.
        propertyIndexMap.put("BarHeight", new Integer(index++));
        propertyIndexMap.put("Bar128Type", new Integer(index++));
        propertyIndexMap.put("NarrowWidth", new Integer(index++));
        propertyIndexMap.put("HRDisplay", new Integer(index++));
        propertyIndexMap.put("Message", new Integer(index++));
        propertyIndexMap.put("Ratio", new Integer(index++));
        propertyIndexMap.put("CheckEnable", new Integer(index++));
        propertyIndexMap.put("QuietZone", new Integer(index++));
        propertyIndexMap.put("Symbology", new Integer(index++));
        propertyIndexMap.put("Supplement", new Integer(index++));
        propertyIndexMap.put("ScaleMode", new Integer(index++));
        propertyIndexMap.put("Parameter", new Integer(index++));
        propertyIndexMap.put("ParamDataSource", new Integer(index++));
        propertyIndexMap.put("Orientation", new Integer(index++));
        propertyIndexMap.put("UseDefaultMessage", new Integer(index++));
        return propertyIndexMap;
    }

    /**
     * This method initializes properties for this barcode.
     */
    private void initProperties() {
        barheight = new JetNumber(this, "BarHeight", 50);
        bar128 = new JetEnumeration(this, "Bar128Type", 10);
        narrowwidth = new JetNumber(this, "NarrowWidth");
        hrdisplay = new JetBoolean(this, "HRDisplay", true);
        message = new JetString(this, "Message", "");
        ratio = new JetNumber(this, "Ratio", 2);
        checkenable = new JetBoolean(this, "CheckEnable", true);
        quietzone = new JetNumber(this, "QuietZone");
        symbology = new JetEnumeration(this, "Symbology", 92);
        supplement = new JetString(this, "Supplement", "");
        scalemode = new JetEnumeration(this, "ScaleMode", 11);
        param = new JetColumnName(this, "Parameter");
        paramdatasource = new JetBoolean(this, "ParamDataSource", false);
        orientation = new JetNumber(this, "Orientation", 0);
        useDefaultMessage = new JetBoolean(this, "UseDefaultMessage", false);

        // DisplayNull is created without a default, then given its text on the next line.
        displayNull = new JetString(this, "DisplayNull");
        displayNull.set("invalide");

        // These assignments override the defaults given to the constructors above, so the starting
        // state is scale mode 2, check digit off, symbology 5 and 128 type 3.
        scalemode.set(new Integer(2));
        checkenable.set(false);
        // Symbology 5 as the default keeps Bar128Type editable, since the copying constructor
        // disables it only for other symbologies.
        symbology.set(new Integer(5));
        bar128.set(new Integer(3));
    }

    /**
     * This static variable is a JetControls varibale that stores property groups
     * information in a HashVector.
     */
    private final static HashVector add = new HashVector(11);

    static {

Object o=null,ob=null;
   String key="Geometry";
   Vector data=new Vector(4);
   data.add("X");
   data.add("Y");
   data.add("Width");
   data.add("Height");
   add.put(key,data);

   key="Color";
   data=new Vector(2);
   data.add("Background");
   data.add("Foreground");
   add.put(key,data);

   key="CSS";
   data=new Vector(4);
   data.add("Style");
   data.add("id");
   data.add("class");
   data.add("ExternalCSSClassValue");
   add.put(key,data);

   key="Excel";
   data=new Vector(2);
   data.add("ColumnIndex");
   data.add("RowIndex");
   add.put(key,data);

    key = "Padding";
      data = new Vector(4);
      data.add("padding-top");
      data.add("padding-bottom");
      data.add("padding-left");
      data.add("padding-right");
      add.put(key, data);

      key = "Border";
      data = new Vector(8);
      data.add("BorderWidth");
      data.add("TopLine");
      data.add("BottomLine");
      data.add("LeftLine");
      data.add("RightLine");
      data.add("Shadow");
      data.add("BorderColor");
      data.add("ShadowColor");
      add.put(key, data);

      key = "Pattern";
      data = new Vector(2);
      data.add("PatternColor");
      data.add("PatternStyle");
      add.put(key, data);

      key = "TextFormat";
      data = new Vector(12);
      data.add("FontFace");
      data.add("FontSize");
      data.add("Bold");
      data.add("Italic");
      data.add("StrikeOut");
      data.add("Underline");
      data.add("AutoFit");
      data.add("MaxWidth");
      data.add("WordWrap");
      data.add("TransWhileToHtml");
      data.add("VerticalAlignment");
      data.add("HorizontalAlignment");
      add.put(key, data);

      key = "Others";
      data = new Vector(22);
      data.add("position");
      data.add("ExportToDHTML");
      data.add("Invisible");
      data.add("Suppressed");
      data.add("SuppressedIfNoRecords");
      data.add("RecordLocation");
      data.add("ExportToCSV");
      data.add("ExportToXLS");
      data.add("Link");
      data.add("EnableHyperlinkOnPDF");
      data.add("EnableHyperlinkOnExcel");
      data.add("EnableHyperlinkOnHTML");
      data.add("DetailReport");
      data.add("TransferStyle");
      data.add("GotoDetail");
      data.add("FilterOptions");
      data.add("DataMappingFile");
      data.add("SuppressedIfNull");
      data.add("DisplayNull");
      data.add("ColumnName");
      data.add("ValueDelimiter");
      add.put(key, data);
      data.add("CacheValue");


      // Groups the barcode-specific properties, in a different order from the index map in
      // getIndecialMap.
      key = "Barcode";
      data = new Vector(13);
      data.add("BarHeight");
      data.add("NarrowWidth");
      data.add("HRDisplay");
      data.add("Supplement");
      data.add("Orientation");
      data.add("ScaleMode");
      data.add("Message");
      data.add("UseDefaultMessage");
      data.add("Ratio");
      data.add("CheckEnable");
      data.add("QuietZone");
      data.add("Symbology");
      data.add("Bar128Type");
      add.put(key, data);


   key="TOC";
   data=new Vector(2);
   data.add("TOCAnchor");
   data.add("AnchorDispValue");
   add.put(key,data);
    }

    /**
     * This method returns the HashVector of propety groups descriptor information,
     * or null if the object is not editable.
     * @return HashVector
     */
    @Override
    public HashVector getPropGrpsDesc() {
        // Non-editable barcodes expose no property groups.
        if (bEditable)
            return add;
        else {
            return null;
        }
    }

}
