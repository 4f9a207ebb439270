/*
 * Holds the text formatting and the hyperlink and drill-down settings of a report field, keeping
 * each format setting both as an editable property object (created by setEditable) and as a flat
 * primitive field that the runtime getters read. toPrimitive copies one named property object into
 * its primitive field, while setInt, setPrimUnit and setChangeBy fill the same fields straight
 * from stored values, and writePrim serializes them under short ids kept in a shared map. When a
 * formula is bound (bF flag set, cF holding its name), the context getters ask JRObjectResult for
 * the value and fall back to the stored one. Character formatting is also mirrored into text
 * objects through two static name maps, with lazily built instruction and result ChrObj objects
 * and a FieldDest owner told of changes.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.TextobjFieldable;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.textobj.ChrObj;
import jet.textobj.ExtGraphics;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Obj;
import jet.textobj.RtfDest;
import jet.util.CharBuf;
import jet.util.HashVector;
import jet.util.JStringToolKit;
import jet.util.MiscTools;

/**
 * Abstract base for report fields; it plays the Field role for the text-object layer and the
 * TextobjFieldable role for the data stream.
 */
public abstract class JetRptField extends JetRptBox implements Field,TextobjFieldable
{

	/**
	 * Link properties are built here, but the format property objects (fontName, bold, align and
	 * the rest) are built only by initFormatProperties through setEditable, so they stay null
	 * until then.
	 */
	public JetRptField()
	{
		super();
		this.initLinkProperties();
		// 13 matches the number of properties writePrim appends after the superclass's, from
		// FontFace through Format.
		primProSize += 13;
		iNPatternStyle = 0;
		iNTopLine = 0;
		iNBottomLine = 0;
		iNLeftLine = 0;
		iNRightLine = 0;
		iNFontSize = DEFAULT_FONTSIZE;
		// 5 is the same alignment default that initFormatProperties gives align and that
		// setPrimUnit falls back to for an unknown name.
		iNAlignment = 5;
		this.setObjectType(256);

	}
	
	/**
	 * Runs after loading, so the flag reflects the stored GotoDetail value or binding.
	 */
	@Override
	public void afterInit() {
	  	super.afterInit();
		// The detail target frame gets edit flag 2 when GotoDetail is bound to another object or
		// is true, and 0 otherwise.
		if(gotoDetail.isChangeByOther()||gotoDetail.booleanValue())
			detailTargetFrame.setEditFlag(2);
		else
			detailTargetFrame.setEditFlag(0);
	}
	
    /**
     * Comparison operators offered for master/detail join conditions.
     */
    public static final String[] JOINOP = {"=", ">", ">=", "<", "<=",
       "<>"};
    /**
     * Connectors between successive join conditions.
     */
    public static final String[] LOGIC = {"AND", "OR", "END"};
    /**
     * Constants 0 to 2 naming the kind of detail destination.
     */
    public static final int REPORTDES_REPORSET=0;
    public static final int REPORTDES_REPORT=1;
    public static final int REPORTDES_VIEW=2;
    
    /**
     * Row filter choices, numbered 0 to 4.
     */
    public static final int FILTEROPTIONS_ALL=0;
    public static final int FILTEROPTIONS_TOPN=1;
    public static final int FILTEROPTIONS_BOTTOMN=2;
    public static final int FILTEROPTIONS_MORE=3;
    public static final int FILTEROPTIONS_DEFAULT=4; 

    /**
     * Popup window values; each VALUE constant is the index of its matching KEY string below.
     */
    public static final int POPUP_WINDOW_VALUE_DEFAULT=0;
    public static final int POPUP_WINDOW_VALUE_TRUE=1;
    public static final int POPUP_WINDOW_VALUE_FALSE=2;
    /**
     * Keys are taken from EnumerationConstant.POPUP_WINDOW at indexes 0, 1 and 2, in the same
     * order as the VALUE constants above.
     */
    public static final String POPUP_WINDOW_KEY_DEFAULT = EnumerationConstant.POPUP_WINDOW[0];
    public static final String POPUP_WINDOW_KEY_TRUE = EnumerationConstant.POPUP_WINDOW[1];
    public static final String POPUP_WINDOW_KEY_FALSE = EnumerationConstant.POPUP_WINDOW[2];

	/**
	 * Filled lazily by getPrimProp; primPropsLoaded makes sure the entries are added only once per
	 * instance.
	 */
	private Hashtable primProps = new Hashtable();


	private   boolean primPropsLoaded = false;

    /**
     * The cN, bN, iN and sN fields hold the stored value of each format setting; the matching bF
     * flag says a formula is bound and cF holds its name, which the context getters pass to
     * JRObjectResult.
     */
    public  Color cNPatternColor = Color.black;
    public  Color cNForeground = Color.black;

    public String sNFontFace = "Default";
    public  int iNFontSize;
    public  int iNAlignment;
    public  int iNPatternStyle;
    public  int iNMaxWidth = 0;
	public  boolean bNBold = false;
	public  boolean bNItalic = false;
	public  boolean bNStrikeOut = false;
	public  boolean bNUnderline = false;
	public  boolean bNAutoFit = false;
	public  boolean bNWordWrap = false;
	public  boolean bNTransWhileToHtml = true;
    public  boolean bFFontFace = false;
	public  boolean bFBold = false;
	public  boolean bFItalic = false;
	public  boolean bFStrikeOut = false;
	public  boolean bFUnderline = false;
	public  boolean bFPatternColor = false;
	public  boolean bFForeground = false;
	public  boolean bFAutoFit = false;
	public  boolean bFWordWrap = false;
	public  boolean bFTransWhileToHtml = false;
	public  String cFFontFace;
	public  String cFBold;
	public  String cFItalic;
	public  String cFStrikeOut;
	public  String cFUnderline;
	public  String cFPatternColor;
	public  String cFForeground;
	public  String cFAutoFit;
	public  String cFWordWrap;
	public  String cFTransWhileToHtml;
	public  String sNFormat = "";
	public  boolean bFFormat = false;
	public  String cFFormat;
    /**
     * Format property objects edited in the designer; they are null until initFormatProperties
     * runs, and toPrimitive reads them into the primitive fields above.
     */
    public JetColor patternColor;
    public JetColor fontColor;
	public JetFont fontName;
	public JetUnitNumber fontSize;
	public JetBoolean bold;
	public JetBoolean italic;
	public JetBoolean strikeout;
	public JetBoolean underline;
	public JetEnumeration align;
	public JetEnumeration patternStyle;
	public JetStringList format;
	public JetUnitNumber maxWidth;
	public JetBoolean autoFit;
	public JetBoolean wordWrap;
	public JetBoolean transWhileToHtml;
 
 	// Link properties
 	public JetBoolean enableHyperlinkOnPDF;
 	public JetBoolean enableHyperlinkOnExcel;
  	public JetBoolean enableHyperlinkOnHTML;
	/**
	 * Link and drill-down property objects, all created in the constructor through
	 * initLinkProperties.
	 */
	public JetLink link;
	public JetString detailRpt;
	public JetString detailJoin;
	public JetString joinOp;
	public JetColumnName masterJoin;
	public JetVector detailCols;
	public JetVector ops;
	public JetVector logics;
	public JetVector paraInDetail;
	public JetColumnVector masterCols;
	public JetColumnVector paraValInMaster;
	public JetBoolean sameEnc;
	public JetString linkCatalog;
    public JetBoolean gotoDetail;
    /**
     * Kept private and locked by initLinkProperties so it can only hold one of its listed frame
     * names.
     */
    private JetStringList detailTargetFrame;  
    public JetBLColumnName blDetailJoin;
    public JetBLColumnName blMasterJoin;
    public JetBLColumnVector blDetailCols;
    public JetBLColumnVector blMasterCols;
    public JetEnumeration HAlignment;
    public JetEnumeration VAlignment;
    public JetVector linkTargetCompInst;
    public JetVector detailTargetCompInst;
    public JetEnumeration linkURLTargetFrame;
    public JetString cusTargetFrame;
    private JetEnumeration popUpNewWindow;
    public JetBoolean transferStyle;
    
    private JetString hrefLang;
    private JetString externalAccessKey;
    private JetString externalDir;
    private JetString longDesc;
    private JetString externalTitle;
    private JetNumber externalTabIndex;
    public JetBoolean exportToPDF;
 
	private Color foreColor;
	private String formatText;
	private Font font;
	private boolean fontByOther;
	private boolean formatByOther;
	private boolean foreByOther;
    
	/**
	 * Only read and written through isTextobjFieldable and setTextobjFieldable.
	 */
	boolean textobjFieldable = false;

    /**
     * Adds this class's format property ids, the same ones held in propIds, to the table returned
     * by super.getPrimProp().
     */
    public Hashtable getPrimProp()
    {
    	if(!primPropsLoaded)
    	{
            // The flag is raised before the entries are added, so later calls return the table as
            // it is.
            primPropsLoaded = true;
    		primProps = super.getPrimProp();
        	primProps.put("FontFace", new Integer(30));
        	primProps.put("FontSize", new Integer(20));
        	primProps.put("Bold", new Integer(21));
        	primProps.put("Italic", new Integer(22));
        	primProps.put("StrikeOut", new Integer(23));
        	primProps.put("Underline", new Integer(24));
        	primProps.put("Alignment", new Integer(37));
        	primProps.put("PatternStyle", new Integer(38));
        	primProps.put("PatternColor", new Integer(39));
        	primProps.put("Foreground", new Integer(40));
        	primProps.put("MaxWidth", new Integer(25));
        	primProps.put("AutoFit", new Integer(26));
        	primProps.put("WordWrap", new Integer(27));
        	primProps.put("TransWhileToHtml", new Integer(28));
        	primProps.put("Format", new Integer(41));
    	}
        return primProps;
    }
	/**
	 * The superclass must be made editable first; the format property objects are then created on
	 * top of it.
	 */
	public void setEditable(){
		super.setEditable();
		this.initFormatProperties();
	}

    /**
     * Copies one property object's current value into its primitive field; names missing from
     * propIds go to the superclass. For formula-capable settings it also reads getChangeByObject,
     * sets the bF flag when a name comes back and registers it through addPrimByF. For example
     * "Bold" maps to 21: bold.get() true with no binding sets bNBold true, leaves cFBold null and
     * registers nothing.
     */
    public void toPrimitive(String propName)
    {
    	// transWhileToHtml is the last object initFormatProperties creates, so a non-null value
    	// means every format property object exists.
    	if(transWhileToHtml!=null)
    	{
    	String cF = null;
        int id = 0;
        Integer rptObjectId = (Integer)propIds.get(propName);
        if(rptObjectId == null)
        {
            super.toPrimitive(propName);
            return;
        }else{
        	id = rptObjectId.intValue();
        }
        switch(((Integer)propIds.get(propName)).intValue())
        {
        case 30:
            sNFontFace = fontName.get();
            cFFontFace = (String)fontName.getChangeByObject();
            bFFontFace = cFFontFace!=null ;
            if(bFFontFace)
                cF = cFFontFace;
            break;

        case 20:
            // Font size has no formula path here, just as getFontSizeChBy returns false and
            // writePrim writes it with no formula.
            iNFontSize = fontSize.getUnit();
            break;

        case 21:
            bNBold = bold.get();
            cFBold = (String)bold.getChangeByObject();
            bFBold = cFBold!=null ;
            if(bFBold)
                cF = cFBold;
            break;

        case 22:
            bNItalic = italic.get();
            cFItalic = (String)italic.getChangeByObject();
            bFItalic = cFItalic!=null ;
            if(bFItalic)
                cF = cFItalic;
            break;

        case 23:
            bNStrikeOut = strikeout.get();
            cFStrikeOut = (String)strikeout.getChangeByObject();
            bFStrikeOut = cFStrikeOut!=null ;
            if(bFStrikeOut)
                cF = cFStrikeOut;
            break;

        case 24:
            bNUnderline = underline.get();
            cFUnderline = (String)underline.getChangeByObject();
            bFUnderline = cFUnderline!=null ;
            if(bFUnderline)
                cF = cFUnderline;
            break;

        case 25:
            iNMaxWidth = maxWidth.getUnit();
            break;

        case 26:
            bNAutoFit = autoFit.get();
            cFAutoFit = (String)autoFit.getChangeByObject();
            bFAutoFit = cFAutoFit!=null ;
            if(bFAutoFit)
                cF = cFAutoFit;
            break;

        case 27:
            bNWordWrap = wordWrap.get();
            cFWordWrap = (String)wordWrap.getChangeByObject();
            bFWordWrap = cFWordWrap!=null;
            if(bFWordWrap)
                cF = cFWordWrap;
            break;

        case 28:
            bNTransWhileToHtml = transWhileToHtml.get();
            cFTransWhileToHtml = (String)transWhileToHtml.getChangeByObject();
            bFTransWhileToHtml = cFTransWhileToHtml!=null;
            if(bFTransWhileToHtml)
                cF = cFTransWhileToHtml;
            break;

        case 39:
            cNPatternColor = patternColor.get();
            cFPatternColor = (String)patternColor.getChangeByObject();
            bFPatternColor = cFPatternColor!=null;
            if(bFPatternColor)
                cF = cFPatternColor;
            break;

        case 40:
            cNForeground = fontColor.get();
            cFForeground = (String)fontColor.getChangeByObject();
            bFForeground = cFForeground!=null;
            if(bFForeground)
                cF = cFForeground;
            break;

        case 37:
            iNAlignment = align.intValue();
            break;

        case 38:
            iNPatternStyle = patternStyle.intValue();
            break;

        case 29:
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:

        default:
            break;

        case 41:
            sNFormat = format.get();
            cFFormat = (String)format.getChangeByObject();
            bFFormat = cFFormat!=null;
            if(bFFormat)
                cF = cFFormat;
            break;
        }
        // cF is set only by the formula-capable cases, so the id is registered only when a binding
        // was found.
        if(cF != null)
        {
            addPrimByF(cF, id);
        }
    	}
    }
    
    /**
     * Private and not assigned anywhere in this class, so isFixedField reports false.
     */
    private boolean fixedField = false;

    /**
     * Destination passed to every text property read and write for the ChrObj objects below.
     */
    private RtfDest rtf;
    /**
     * Cached instruction and result text objects, built on first use and rebuilt by propsUpdated
     * and refreshField.
     */
    private ChrObj fieldInst;
    private ChrObj resultObj;
    /**
     * Receives fieldUpdated calls; propsUpdated does nothing while it is null.
     */
    private FieldDest txtOwner;

    /**
     * Prefix of the instruction text "JetField_" + rtfId + " \* " built by createFieldInst and
     * parsed back by getJetRtfId.
     */
    public static final String JET_FIELD_INST_HEADER = "JetField_";
    
    /**
     * Maps each format property name to the numeric id used by the switch statements in
     * toPrimitive, setInt, setPrimUnit and setChangeBy.
     */
    private static Hashtable propIds = new Hashtable();
    static
    {
    	 propIds.put("FontFace", new Integer(30));
    	 propIds.put("FontSize", new Integer(20));
    	 propIds.put("Bold", new Integer(21));
    	 propIds.put("Italic", new Integer(22));
    	 propIds.put("StrikeOut", new Integer(23));
    	 propIds.put("Underline", new Integer(24));
    	 propIds.put("Alignment", new Integer(37));
    	 propIds.put("PatternStyle", new Integer(38));
    	 propIds.put("PatternColor", new Integer(39));
    	 propIds.put("Foreground", new Integer(40));
    	 propIds.put("MaxWidth", new Integer(25));
    	 propIds.put("AutoFit", new Integer(26));
    	 propIds.put("WordWrap", new Integer(27));
    	 propIds.put("TransWhileToHtml", new Integer(28));
    	 propIds.put("Format", new Integer(41));
    }
    
    public void setTxtOwner(FieldDest owner)
    {
        this.txtOwner = owner;
    }

    public FieldDest getTxtOwner()
    {
        return this.txtOwner;
    }

    public void setRtf(RtfDest owner)
    {
        this.rtf = owner;
    }

    public RtfDest getRtf()
    {
        return this.rtf;
    }

    /**
     * ownerUpdated, paint and setSize do nothing here, and getSize returns null.
     */
    public void ownerUpdated()
    {
    }

    public boolean isFixedField()
    {
        return this.fixedField;
    }

    public void paint(ExtGraphics g2)
    {
    }

    public Dimension getSize()
    {
        return null;
    }

    public void setSize(Dimension bounds)
    {
    }

    /**
     * Pulls the number between the header and " \*". For "JetField_12 \* " the start is just after
     * "JetField_", the end is the space before the backslash, so "12" is parsed to 12. A missing
     * marker makes substring throw, and non-digits make Integer.valueOf throw
     * NumberFormatException.
     */
    public static int getJetRtfId(String cntnt)
    {
        int cFEndIndex = cntnt.indexOf(" \\*");
        String jetTag = cntnt.substring(cntnt.indexOf(JET_FIELD_INST_HEADER)
                + JET_FIELD_INST_HEADER.length(), cFEndIndex);
        return Integer.valueOf(jetTag).intValue();
    }

    /**
     * Builds the instruction object on first call and then returns the cached one.
     */
    public ChrObj getInst()
    {
        if (fieldInst == null)
        {
            createFieldInst();

            // The stored chrfmt.fs value is halved once, at creation: an int value of 20 becomes
            // the string "10.0". Objects rebuilt by calling createFieldInst directly skip this
            // step.
            if (fieldInst.hasProp("chrfmt.fs"))
            {
                String fontSizeInPoints = ""
                        + (fieldInst.getIntValue("chrfmt.fs") / 2.0);
                fieldInst.setPropValue("chrfmt.fs", fontSizeInPoints, rtf);
            }
        }

        return fieldInst;
    }

    /**
     * Replaces any cached instruction object with new text carrying rtfId, then copies every
     * registered formatting property onto it.
     */
    void createFieldInst()
    {
        fieldInst = ChrObj.newChrObj(null, new CharBuf(JET_FIELD_INST_HEADER
                + rtfId.get() + " \\* "));
        copyJetPropsToTxt(this, fieldInst, rtf); // copy properties to text
        // obj
    }

    /**
     * Same lazy creation and one-time halving of chrfmt.fs as getInst, applied to the result
     * object.
     */
    public ChrObj getRslt()
    {
        if (resultObj == null)
        {
            createResultObj();

            if (resultObj.hasProp("chrfmt.fs"))
            {
                String fontSizeInPoints = ""
                        + (resultObj.getIntValue("chrfmt.fs") / 2.0);
                resultObj.setPropValue("chrfmt.fs", fontSizeInPoints, rtf);
            }
        }

        return resultObj;
    }

    /**
     * The result text is the stored format string, or the placeholder "[Null Field]" when that
     * string is null or empty.
     */
    void createResultObj()
    {
        String value = this.sNFormat;
        if (value == null || value.length() == 0)
        {
            value = "[Null Field]";
        }

        resultObj = ChrObj.newChrObj(null, new CharBuf(value));
        copyJetPropsToTxt(this, resultObj, rtf); // copy properties to text
        // obj
    }

    /**
     * Brings the text objects up to date for each changed property name and notifies the owner
     * once at the end.
     */
    public void propsUpdated(java.util.Vector propNames)
    {
        if (txtOwner == null)
        {
            return;
        }

        boolean updated = false;
        boolean valueUpdated = false;

        for (int i = 0; i < propNames.size(); ++i)
        {
            String propName = (String)propNames.elementAt(i);
            // Registered formatting names are matched exactly; a missing object is built in full,
            // an existing one gets just that property copied.
            if (txtNameByJetName.get(propName) != null)
            {
                updated = true;

                if (fieldInst == null)
                {
                    createFieldInst();
                }
                else
                {
                    copyJetPropToTxt(this, propName, fieldInst, rtf); // copy
                    // property
                    // to
                    // text
                    // obj
                }

                if (resultObj == null)
                {
                    createResultObj();
                }
                else
                {
                    copyJetPropToTxt(this, propName, resultObj, rtf); // copy
                    // property
                    // to
                    // text
                    // obj
                }
            }
            else if (propName.equalsIgnoreCase("Format"))
            {
                // A Format change alters the displayed text, so the result object is rebuilt and
                // the owner is told the value changed.
                valueUpdated = true;
                createResultObj();
                updated = true;
            }
            else if (propName.equalsIgnoreCase("RTFID"))
            {
                // A new RTFID changes the instruction text, so that object is rebuilt.
                createFieldInst();
                updated = true;
            }
        }

        // fieldUpdated is called at most once, with true only if Format was among the names.
        if (updated)
        {
            txtOwner.fieldUpdated(valueUpdated);
        }
    }
    
    
    /**
     * Rebuilds both text objects and tells the owner with no value change; txtOwner must be set
     * before this is called.
     */
    public void refreshField()
    {
        createFieldInst();
        createResultObj();
        txtOwner.fieldUpdated(false);
    }

    /**
     * Copies one registered formatting property from the report field onto the matching text
     * property. key must be a registered name, and mapTmp must be a JetRptField because of the
     * casts. The value is written only when it is non-null and the text object has that property.
     */
    public static final void copyJetPropToTxt(DSTemplatible mapTmp, String key,
            Obj txtObj, RtfDest rtf)
    {
        String txtPropName = (String)txtNameByJetName.get(key);
        String rptValue;
        if(txtPropName.equals("chrfmt.fs"))
        {
            // Integer division drops the remainder: an iNFontSize of 800 or 850 both give "10".
            rptValue = Integer.toString(((JetRptField)mapTmp).iNFontSize/80);
        }
        else
        {
            
            if(key.equals("FontFace"))
        	{
        	  rptValue = ((JetRptField)mapTmp).sNFontFace;
        	}
        	else if(key.equals("Background"))
        	{
                // With no background color the text side gets the string "Transparent".
                if (((JetRptField)mapTmp).cNBackground == null)
                {
                    rptValue = "Transparent";
                }
                else
                {
                    rptValue = MiscTools.mapColorToString(
                    		((JetRptField)mapTmp).cNBackground);
                }
            }
        	else if(key.equals("Italic"))
            {
        		if (!((JetRptField)mapTmp).bNItalic)
        			rptValue = "false";
        		else
        			rptValue = "true";
            }
        	
        	else if(key.equals("Bold"))
            {
        		if (!((JetRptField)mapTmp).bNBold)
        			rptValue = "false";
        		else
        			rptValue = "true";
            }
        	
        	else if(key.equals("Foreground"))
        	{
  
                    rptValue = MiscTools.mapColorToString(
                      ((JetRptField)mapTmp).cNForeground);
        	}
        	else if(key.equals("StrikeOut"))
        	{
        		if (!((JetRptField)mapTmp).bNStrikeOut)
        			rptValue = "false";
        		else
        			rptValue = "true";
        	}
        	else if(key.equals("Underline"))
        	{
                if(!((JetRptField)mapTmp).bNUnderline)
                    rptValue = "false";
                else
                    rptValue = "true"; 
        	}
        	else
        	{
        		rptValue = mapTmp.getPropertyByName(key).toString();
        	}
      
        }

        // Properties the text object lacks are skipped.
        if (rptValue != null && txtObj.hasProp(txtPropName))
        {
            txtObj.setPropValue(txtPropName, rptValue, rtf);
        }
    }

    /**
     * Reverse of copyJetPropToTxt: reads one text property and stores it in the primitive fields
     * of mapTmp, which must be a JetRptTextField. Non-empty values are converted per property; an
     * empty or missing value changes nothing except for the background.
     */
    public  static final void copyTxtPropToJet(Obj txtObj, String txtPropName,
            JetObject mapTmp, RtfDest rtf)
    {
        String key = (String)jetNameByTxtName.get(txtPropName);
        if (txtObj.hasProp(txtPropName))
        {
            String propValue = txtObj.getPropValue(txtPropName, rtf);
            
            if (propValue != null && propValue.length() > 0)
            {
                // An integer font size is multiplied by 80, so "10" becomes 800; a value such as
                // "10.5" fails parseInt and is truncated to 10 before Unit.convertPixelToUnit is
                // applied.
                if (txtPropName.equals("chrfmt.fs"))
                {
                	try{
                		int fontSize = Integer.parseInt(propValue);                
                        ((JetRptTextField)mapTmp).iNFontSize = fontSize * 80;
                    }catch(NumberFormatException e){
                        ((JetRptTextField)mapTmp).iNFontSize = Unit.convertPixelToUnit((int)Double.parseDouble(propValue));
                    }                  
                }
                else if (key.equals("FontFace"))
                {
                	((JetRptTextField)mapTmp).sNFontFace = JetRptField.mapFontFace(propValue);
                } 
                else if (key.equals("Background"))
                {
                	((JetRptTextField)mapTmp).cNBackground = MiscTools
                            ._mapStringToColor(propValue);
                } else if (key.equals("Italic"))
                {
                    if(propValue.toLowerCase().startsWith("t"))
                        ((JetRptTextField)mapTmp).bNItalic = true;
                    else
                        ((JetRptTextField)mapTmp).bNItalic = false;
                }
                else if (key.equals("Bold"))
                {
                    // Any value starting with "t" in any case counts as true, everything else as
                    // false; the same rule is used for Italic, StrikeOut and Underline.
                    if(propValue.toLowerCase().startsWith("t"))
                        ((JetRptTextField)mapTmp).bNBold = true;
                    else
                        ((JetRptTextField)mapTmp).bNBold = false;
                }
                else if (key.equals("Foreground"))
                {
                    // When the foreground is bound to a formula, the text value is stored as the
                    // formula name instead of the color.
                    if(!((JetRptTextField)mapTmp).bFForeground)
                    	((JetRptTextField)mapTmp).cNForeground = MiscTools
                            ._mapStringToColor(propValue);
                    else
                    	((JetRptTextField)mapTmp).cFForeground = propValue;
                }
                else if (key.equals("StrikeOut"))
                {
                    if(propValue.toLowerCase().startsWith("t"))
                        ((JetRptTextField)mapTmp).bNStrikeOut = true;
                    else
                        ((JetRptTextField)mapTmp).bNStrikeOut = false;
                }
                else if (key.equals("Underline"))
                {
                    if(propValue.toLowerCase().startsWith("t"))
                        ((JetRptTextField)mapTmp).bNUnderline = true;
                    else
                        ((JetRptTextField)mapTmp).bNUnderline = false;
                }
            }
            else
            {
                // Of the registered names only chrfmt.cb ends in "cb", so an empty background
                // value resets it to transparent.
                if (txtPropName.endsWith("cb"))
                {
                	((JetRptTextField)mapTmp).cNBackground = MiscTools
                            ._mapStringToColor("Transparent");
                }
            }
        }
    }

    /**
     * Copies every registered property; Hashtable enumeration order is unspecified, and each copy
     * is independent of the others.
     */
    public static void copyJetPropsToTxt(DSTemplatible mapTmp, Obj txtObj,
            RtfDest rtf)
    {
        Enumeration propKeys = txtNameByJetName.keys();
        while (propKeys.hasMoreElements())
        {
        	String key = (String)propKeys.nextElement();
            copyJetPropToTxt(mapTmp, key, txtObj, rtf); // copy
            // property
            // to text
            // obj
        }
    }

    /**
     * Walks every registered text property name and copies each one back into mapTmp.
     */
    public static void copyTxtPropsToJet(Obj txtObj, JetObject mapTmp,
            RtfDest rtf)
    {
        Enumeration txtNames = jetNameByTxtName.keys();
        while (txtNames.hasMoreElements())
        {
        	String txtName = (String)txtNames.nextElement();
            copyTxtPropToJet(txtObj, txtName, mapTmp, rtf);
        }
    }

    /**
     * Two maps kept as exact inverses by registerTxtName, one from report names to text names and
     * one back.
     */
    static Hashtable txtNameByJetName = new Hashtable();
    static Hashtable jetNameByTxtName = new Hashtable();

    static
    {
        registerTxtName("Background", "chrfmt.cb");
        registerTxtName("Foreground", "chrfmt.cf");
        registerTxtName("FontFace", "chrfmt.f");
        registerTxtName("FontSize", "chrfmt.fs");
        registerTxtName("Bold", "chrfmt.b");
        registerTxtName("Italic", "chrfmt.i");
        registerTxtName("StrikeOut", "chrfmt.strike");
        registerTxtName("Underline", "chrfmt.ul");
    }
    
    /**
     * Registering a name again replaces its entry in both directions.
     */
    static void registerTxtName(String jetName, String txtName)
    {
        txtNameByJetName.put(jetName, txtName);
        jetNameByTxtName.put(txtName, jetName);
    }
    
    public static String getJetPropName(String txtName)
    {
        return (String)jetNameByTxtName.get(txtName);
    }

    public static String getTxtPropName(String jetName)
    {
        return (String)txtNameByJetName.get(jetName);
    }
    
    /**
     * Copying goes through dup rather than Object.clone.
     */
    public Object clone()
    {
    	return this.dup();
    }
    
    /**
     * Single cache shared by every instance; the map built on the first getIndecialMap call is
     * returned to all later callers.
     */
    static private volatile HashMap objectTypeIndexes = null;
    
	public boolean isTextobjFieldable() {
		return this.textobjFieldable;
	}
	public void setTextobjFieldable(boolean v) {
		this.textobjFieldable = v;
	}
	/**
	 * True when the Link property holds any value.
	 */
	public boolean isLinkable() {
		return !this.link.isEmpty();
	}
	public JetProperty getLinkProperty() {
		return this.link;
	}
	public  Color getForeColor() {
		return this.foreColor;
	}

	public String getFormat() {
		return this.formatText;
	}

	public Font getFont() {
		return this.font;
	}

	public boolean getForeByOther() {
      return foreByOther;
    }
    
    public boolean getFormatByOther() {
    	return formatByOther;
    }
    
    public boolean getFontByOther() {
    	return fontByOther;
    }
    
	/**
	 * Each context getter follows the same rule: with no formula bound it returns the stored
	 * value, otherwise it asks the context for the formula's value and passes the stored value as
	 * the fallback.
	 */
	public  String getFontFace(JRObjectResult context)
	{
		if (!bFFontFace)
		{
			return sNFontFace;
		}
		else
		{
			return context.getString(cFFontFace, sNFontFace);
		}
	}

	/**
	 * Font size, max width, alignment and pattern style have no formula binding, so their getters
	 * return the stored value whatever the context.
	 */
	public  int getFontSize(JRObjectResult context)
	{
		return iNFontSize;
	}

	public  boolean getBold(JRObjectResult context)
	{
		if (!bFBold)
		{
			return bNBold;
		}
		else
		{
			return context.getBoolean(cFBold, bNBold);
		}
	}

	public  boolean getItalic(JRObjectResult context)
	{
		if (!bFItalic)
		{
			return bNItalic;
		}
		else
		{
			return context.getBoolean(cFItalic, bNItalic);
		}
	}

	public  boolean getStrikeOut(JRObjectResult context)
	{
		if (!bFStrikeOut)
		{
			return bNStrikeOut;
		}
		else
		{
			return context.getBoolean(cFStrikeOut, bNStrikeOut);
		}
	}

	public  boolean getUnderline(JRObjectResult context)
	{
		if (!bFUnderline)
		{
			return bNUnderline;
		}
		else
		{
			return context.getBoolean(cFUnderline, bNUnderline);
		}
	}

	public  int getMaxWidth(JRObjectResult context)
	{
		return iNMaxWidth;
	}

	public  boolean getAutoFit(JRObjectResult context)
	{
		if (!bFAutoFit)
		{
			return bNAutoFit;
		}
		else
		{
			return context.getBoolean(cFAutoFit, bNAutoFit);
		}
	}

	public  boolean getWordWrap(JRObjectResult context)
	{
		if (!bFWordWrap)
		{
			return bNWordWrap;
		}
		else
		{
			return context.getBoolean(cFWordWrap, bNWordWrap);
		}
	}

	public  boolean getTransWhileToHtml(JRObjectResult context)
	{
		if (!bFTransWhileToHtml)
		{
			return bNTransWhileToHtml;
		}
		else
		{
			return context.getBoolean(cFTransWhileToHtml, bNTransWhileToHtml);
		}
	}

	public  int getAlignment(JRObjectResult context)
	{
		return iNAlignment;
	}

	public  int getPatternStyle(JRObjectResult context)
	{
		return iNPatternStyle;
	}

	public  java.awt.Color getPatternColor(JRObjectResult context)
	{
		if (!bFPatternColor)
		{
			return cNPatternColor;
		}
		else
		{
			return context.getColor(cFPatternColor, cNPatternColor);
		}
	}

	public  java.awt.Color getForeground(JRObjectResult context)
	{
		if (!bFForeground)
		{
			return cNForeground;
		}
		else
		{
			return context.getColor(cFForeground, cNForeground);
		}
	}

	public  String getFormat(JRObjectResult context)
	{
		if (!bFFormat)
		{
			return sNFormat;
		}
		else
		{
			return context.getString(cFFormat, sNFormat);
		}
	}

	/**
	 * Record-aware variants follow the same rule but also pass the current record when evaluating
	 * the formula.
	 */
	public  String getFontFace(JRObjectResult context, Record record)
	{
		if (!bFFontFace)
		{
			return sNFontFace;
		}
		else
		{
			return context.getString(cFFontFace, record, sNFontFace);
		}
	}

	public  boolean getBold(JRObjectResult context, Record record)
	{
		if (!bFBold)
		{
			return bNBold;
		}
		else
		{
			return context.getBoolean(cFBold, record, bNBold);
		}
	}

	public  boolean getItalic(JRObjectResult context, Record record)
	{
		if (!bFItalic)
		{
			return bNItalic;
		}
		else
		{
			return context.getBoolean(cFItalic, record, bNItalic);
		}
	}

	public  boolean getStrikeOut(JRObjectResult context, Record record)
	{
		if (!bFStrikeOut)
		{
			return bNStrikeOut;
		}
		else
		{
			return context.getBoolean(cFStrikeOut, record, bNStrikeOut);
		}
	}

	public  boolean getUnderline(JRObjectResult context, Record record)
	{
		if (!bFUnderline)
		{
			return bNUnderline;
		}
		else
		{
			return context.getBoolean(cFUnderline, record, bNUnderline);
		}
	}

	public  boolean getAutoFit(JRObjectResult context, Record record)
	{
		if (!bFAutoFit)
		{
			return bNAutoFit;
		}
		else
		{
			return context.getBoolean(cFAutoFit, record, bNAutoFit);
		}
	}

	public  boolean getWordWrap(JRObjectResult context, Record record)
	{
		if (!bFWordWrap)
		{
			return bNWordWrap;
		}
		else
		{
			return context.getBoolean(cFWordWrap, record, bNWordWrap);
		}
	}

	public  boolean getTransWhileToHtml(JRObjectResult context, Record record)
	{
		if (!bFTransWhileToHtml)
		{
			return bNTransWhileToHtml;
		}
		else
		{
			return context.getBoolean(cFTransWhileToHtml, record,
					bNTransWhileToHtml);
		}
	}

	public  java.awt.Color getPatternColor(JRObjectResult context, Record record)
	{
		if (!bFPatternColor)
		{
			return cNPatternColor;
		}
		else
		{
			return context.getColor(cFPatternColor, record, cNPatternColor);
		}
	}

	public  java.awt.Color getForeground(JRObjectResult context, Record record)
	{
		if (!bFForeground)
		{
			return cNForeground;
		}
		else
		{
			return context.getColor(cFForeground, record, cNForeground);
		}
	}

	public  String getFormat(JRObjectResult context, Record record)
	{
		if (!bFFormat)
		{
			return sNFormat;
		}
		else
		{
			return context.getString(cFFormat, record, sNFormat);
		}
	}
	
    /**
     * The ChBy getters report the bF flags; FontSize and Alignment always report false because
     * they cannot be bound.
     */
    public boolean getFontFaceChBy() {
      return bFFontFace;
    }
    
    public boolean getFontSizeChBy() {
    	return false;
    }
    
    public boolean getBoldChBy() {
    	return bFBold;
    }
    
    public boolean getItalicChBy() {
    	return bFItalic;
    }
    
    public boolean getStrikeOutChBy() {
      return bFStrikeOut;
    }
    
    public boolean getUnderlineChBy() {
    	return bFUnderline;
    }
    
    public boolean getForegroundChBy() {
        return bFForeground;
     }
    
    public boolean getAlignmentChBy() {
     	return false;
    }

	/**
	 * Sets a stored int-valued setting by name: booleans become true for any non-zero value (1 or
	 * -1 both give true). MaxWidth and FontSize go through Unit.upgrade with the given unit type,
	 * differing only in the last flag. Names found in propIds but not handled, such as Alignment,
	 * hit default and are ignored; names not in propIds go to the superclass.
	 */
	public  void setInt(String name, int value, int unittype)
	{
		boolean done = false;
		Integer corres = (Integer)propIds.get(name);
		if (corres != null)
		{
			switch (corres.intValue())
			{
		        case 21:
					done = true;
					bNBold = (value != 0);
					break;

				case 22:
					done = true;
					bNItalic = (value != 0);
					break;
		
				case 23:
					done = true;
					bNStrikeOut = (value != 0);
					break;
		
				case 24:
					done = true;
					bNUnderline = (value != 0);
					break;
		
				case 26:
					done = true;
					bNAutoFit = (value != 0);
					break;
		
				case 27:
					done = true;
					bNWordWrap = (value != 0);
					break;
		
				case 28:
					done = true;
					bNTransWhileToHtml = (value != 0);
					break;
		
				// Max width uses the false flag of Unit.upgrade and font size uses true.
				case 25:
					done = true;
					iNMaxWidth = Unit.upgrade(value,unittype, false);
					break;
					
				case 20:
					done = true;
					iNFontSize = Unit.upgrade(value, unittype,true);
					break;
			   default : 
				 break; 
			}
		}
		else if (!done)
		{
			super.setInt(name, value, unittype);
		}
	}
	

	/**
	 * Sets a stored setting from its string form; names in propIds that are not handled here are
	 * ignored, and names absent from propIds go to the superclass.
	 */
	public  void setPrimUnit(String name, String value)
	{
		boolean done = false;
		Integer corres = (Integer)propIds.get(name);
		if (corres != null)
		{
			switch (corres.intValue())
			{
			case 30:
				done = true;
				sNFontFace = mapFontFace(value);
				break;

			// Alignment is stored as the index of the first exact match in
			// ALIGNMENT_ALL_STR_NAMES.
			case 37:
				done = true;
				boolean found = false;
				for (int i = 0; i < EnumerationConstant.ALIGNMENT_ALL_STR_NAMES.length; ++i)
				{
					if (value.equals(
						EnumerationConstant.ALIGNMENT_ALL_STR_NAMES[i]))
					{
						iNAlignment = i;
						found = true;
						break;
					}
				}
				// An unmatched name falls back to 5, the same default the constructor sets.
				if (!found)
					iNAlignment = 5;
				break;

			case 38:
				done = true;
				found = false;
				for (int i = 0;
					i < EnumerationConstant.PATTERN_STYLE_STR_NAMES.length && !found;
					++i)
				{
					if (value.equals(
						EnumerationConstant.PATTERN_STYLE_STR_NAMES[i]))
					{
						iNPatternStyle = i;
						found = true;
					}
				}

				// An unmatched pattern style name falls back to index 0, the same value
				// initFormatProperties sets.
				if (!found)
					iNPatternStyle = 0;
				break;

			case 39:
				done = true;
				cNPatternColor = MiscTools._mapStringToColor(value);
				break;

			case 40:
				done = true;
				cNForeground = MiscTools._mapStringToColor(value);
				break;

			case 41:
				done = true;
				sNFormat = value;
				break;
				
		   default : 
			 break; 
			}
		}
		else if (!done)
		{
			super.setPrimUnit(name, value);
		}
	}

	/**
	 * Matching is case-insensitive: "helvetica" becomes "SansSerif", and any name not listed is
	 * returned unchanged.
	 */
	private static String mapFontFace(String face)
	{
		String realFace = face;
		if (face.equalsIgnoreCase("TimesRoman"))
		{
			realFace = "Serif";
		} else if (face.equalsIgnoreCase("Helvetica"))
		{
			realFace = "SansSerif";
		} else if (face.equalsIgnoreCase("Courier"))
		{
			realFace = "Monospaced";
		}
		return realFace;
	}

	/**
	 * Binds a property to a formula name. addPrimByF is called only for the names handled here.
	 */
	public  void setChangeBy(String name, String value)
	{

		boolean done = false;
		int propID = 0;
		Integer corres = (Integer)propIds.get(name);
		if (corres != null)
		{
			propID = corres.intValue();
			// FontSize, Alignment, PatternStyle and MaxWidth are in propIds but have no case here,
			// so they reach default and their binding is neither recorded nor passed to the
			// superclass.
			switch (corres.intValue())
			{
			case 30:
				done = true;
				bFFontFace = true;
				cFFontFace = value;
				break;

			case 21:
				done = true;
				bFBold = true;
				cFBold = value;
				break;

			case 22:
				done = true;
				bFItalic = true;
				cFItalic = value;
				break;

			case 23:
				done = true;
				bFStrikeOut = true;
				cFStrikeOut = value;
				break;

			case 24:
				done = true;
				bFUnderline = true;
				cFUnderline = value;
				break;

			case 26:
				done = true;
				bFAutoFit = true;
				cFAutoFit = value;
				break;

			case 27:
				done = true;
				bFWordWrap = true;
				cFWordWrap = value;
				break;

			case 28:
				done = true;
				bFTransWhileToHtml = true;
				cFTransWhileToHtml = value;
				break;

			case 39:
				done = true;
				bFPatternColor = true;
				cFPatternColor = value;
				break;

			case 40:
				done = true;
				bFForeground = true;
				cFForeground = value;
				break;

			case 41:
				done = true;
				bFFormat = true;
				cFFormat = value;
				break;
				
		   default : 
			 break; 
			} 
		}
		else if (!done)
		{
			super.setChangeBy(name, value);
		}
		// propID stays 0 unless a name was found, and done is set only by a handled case.
		if (done)
			addPrimByF(value, propID);
	}

	/**
	 * Writes the format settings after the superclass's, each under a short id shared through
	 * props: an existing id for the name is reused, otherwise the next free one is taken. For
	 * example, if the superclass returns 40 and props has none of these names, FontFace gets 40
	 * and Format gets 52, and 53 is returned. If every name already has an id, nextId comes back
	 * unchanged.
	 */
	public  short writePrim(
		short startId,
		HashVector props,
		DataOutput out)
		throws IOException
	{
        
		short nextId = super.writePrim(startId, props, out);
		Short k = null;
        
		// The order of the writes below is fixed and matches the 13 added to primProSize in the
		// constructor.
		k = (Short)props.get("FontFace");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("FontFace", k);
		}
		WriterTool.writePrimString(k, bFFontFace, sNFontFace, cFFontFace, out);

        
		k = null;
		k = (Short)props.get("FontSize");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("FontSize", k);
		}
		// Font size is always written as a plain value with no formula name; Alignment and
		// PatternStyle are written the same way.
		WriterTool.writePrimUnit(
			k,
			false,
			iNFontSize,
			null,
			out,
			4
            );

        
		k = null;
		k = (Short)props.get("Bold");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("Bold", k);
		}
		WriterTool.writePrimBool(k, bFBold, bNBold, cFBold, out);

        
		k = null;
		k = (Short)props.get("Italic");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("Italic", k);
		}
		WriterTool.writePrimBool(k, bFItalic, bNItalic, cFItalic, out);

        
		k = null;
		k = (Short)props.get("StrikeOut");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("StrikeOut", k);
		}
		WriterTool.writePrimBool(
			k,
			bFStrikeOut,
			bNStrikeOut,
			cFStrikeOut,
			out);

        
		k = null;
		k = (Short)props.get("Underline");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("Underline", k);
		}
		WriterTool.writePrimBool(
			k,
			bFUnderline,
			bNUnderline,
			cFUnderline,
			out);

        
		k = null;
		k = (Short)props.get("WordWrap");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("WordWrap", k);
		}
		WriterTool.writePrimBool(k, bFWordWrap, bNWordWrap, cFWordWrap, out);

        
		k = null;
		k = (Short)props.get("TransWhileToHtml");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("TransWhileToHtml", k);
		}
		WriterTool.writePrimBool(
			k,
			bFTransWhileToHtml,
			bNTransWhileToHtml,
			cFTransWhileToHtml,
			out);

        
		k = null;
		k = (Short)props.get("Alignment");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("Alignment", k);
		}
		WriterTool.writePrimUnit(
			k,
			false,
			iNAlignment,
			null,
			out,
			3);

        
		k = null;
		k = (Short)props.get("PatternStyle");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("PatternStyle", k);
		}
		WriterTool.writePrimUnit(
			k,
			false,
			iNPatternStyle,
			null,
			out,
			3);

        
		k = null;
		k = (Short)props.get("PatternColor");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("PatternColor", k);
		}
		WriterTool.writePrimColor(
			k,
			bFPatternColor,
			cNPatternColor,
			cFPatternColor,
			out);

        
		k = null;
		k = (Short)props.get("Foreground");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("Foreground", k);
		}
		WriterTool.writePrimColor(
			k,
			bFForeground,
			cNForeground,
			cFForeground,
			out);

        
		k = null;
		k = (Short)props.get("Format");
		if (k == null)
		{
			k = new Short(nextId++);
			props.put("Format", k);
		}
		WriterTool.writePrimString(k, bFFormat, sNFormat, cFFormat, out);

	
		return nextId;
	}

	
	/**
	 * Splits a combined name on the "~'@~" separator that assembleRptName uses into at most three
	 * slots: name, sort field and group. Slots with no part stay null and parts beyond the third
	 * are dropped.
	 */
	public static final String[] parseRptName(String orig)
	{
		String[] entries = new String[3];
		String[] subentries = JStringToolKit.splitString(orig, "~'@~");
		// The loop stops at whichever is shorter, the split parts or the three slots.
		for (int i = 0; i < subentries.length && i!= entries.length; ++i)
		{
			entries[i] = subentries[i];
		}
		return entries;
	}

	/**
	 * Null parts become empty strings, so there are always two separators: ("Orders", null,
	 * "Region") gives "Orders~'@~~'@~Region".
	 */
	public static final String assembleRptName(String refName, String sortfield, String group)
	{
		String orig = new String();

		if(refName==null) refName="";
		orig += refName;

		if(sortfield==null) sortfield="";
		orig+="~'@~"
        	  +sortfield
        	  +"~'@~";
		if(group==null) group="";
		orig+=group;
        
		return orig;
	}
	 /**
	  * Extends the superclass's name-to-index map with this class's 52 property names, numbered on
	  * from the superclass's size; with 50 inherited entries they take 50 through 101.
	  */
	 public HashMap getIndecialMap(){
	    if(objectTypeIndexes!=null)
	    {
	    	return objectTypeIndexes;
	    }
	    HashMap objectTypeIndexes = new HashMap();
	    HashMap superTable = super.getIndecialMap();
	    objectTypeIndexes.putAll(superTable);
	    // New indexes start right after the inherited ones, so no index is used twice.
	    int index = superTable.size();
	    objectTypeIndexes.put("EnableHyperlinkOnPDF",new Integer(index++));
	    objectTypeIndexes.put("EnableHyperlinkOnExcel",new Integer(index++));
	    objectTypeIndexes.put("EnableHyperlinkOnHTML",new Integer(index++));
	    objectTypeIndexes.put("Link",new Integer(index++));
	    objectTypeIndexes.put("DetailReport",new Integer(index++));
	    objectTypeIndexes.put("DetailJoin",new Integer(index++));
	    objectTypeIndexes.put("JoinOP",new Integer(index++));
	    objectTypeIndexes.put("MasterJoin",new Integer(index++));
	    objectTypeIndexes.put("DetailCols",new Integer(index++)); 
	    objectTypeIndexes.put("Operators",new Integer(index++));
	    objectTypeIndexes.put("MasterCols",new Integer(index++));
	    objectTypeIndexes.put("Logics",new Integer(index++));
	    objectTypeIndexes.put("SameEncode",new Integer(index++));
	    objectTypeIndexes.put("ParaInDetail",new Integer(index++));
	    objectTypeIndexes.put("ParaValueInMaster",new Integer(index++));
	    objectTypeIndexes.put("LinkCatalog",new Integer(index++));
	    objectTypeIndexes.put("GotoDetail",new Integer(index++));
	    objectTypeIndexes.put("BLDetailJoin",new Integer(index++));
	    objectTypeIndexes.put("BLMasterJoin",new Integer(index++));
	    objectTypeIndexes.put("BLDetailCols",new Integer(index++));
	    objectTypeIndexes.put("BLMasterCols",new Integer(index++));
	    objectTypeIndexes.put("HorizontalAlignment",new Integer(index++));
	    objectTypeIndexes.put("VerticalAlignment",new Integer(index++));
	    objectTypeIndexes.put("LinkTargetComponent",new Integer(index++));
	    objectTypeIndexes.put("DetailTargetComponent",new Integer(index++));
	    objectTypeIndexes.put("LinkURLTargetFrame",new Integer(index++));
	    objectTypeIndexes.put("PopUpNewWindow",new Integer(index++));
	    objectTypeIndexes.put("TransferStyle",new Integer(index++));
	    
   	    objectTypeIndexes.put("HrefLang",new Integer(index++));
	    objectTypeIndexes.put("ExternalAccessKey",new Integer(index++));
	    objectTypeIndexes.put("ExternalDir",new Integer(index++));
	    objectTypeIndexes.put("ExternalTabIndex",new Integer(index++));
	    objectTypeIndexes.put("LongDesc",new Integer(index++));
	    objectTypeIndexes.put("ExternalTitle",new Integer(index++));
	    objectTypeIndexes.put("ExportToPDF",new Integer(index++));

	    objectTypeIndexes.put("PatternColor",new Integer(index++));
	    objectTypeIndexes.put("Foreground",new Integer(index++));
	    objectTypeIndexes.put("FontFace",new Integer(index++));
	    objectTypeIndexes.put("FontSize",new Integer(index++));
	    objectTypeIndexes.put("Bold",new Integer(index++));
	    objectTypeIndexes.put("Italic",new Integer(index++));
	    objectTypeIndexes.put("StrikeOut",new Integer(index++));
	    objectTypeIndexes.put("Underline",new Integer(index++));
	    objectTypeIndexes.put("Alignment",new Integer(index++));
	    objectTypeIndexes.put("PatternStyle",new Integer(index++));
	    objectTypeIndexes.put("Format",new Integer(index++));
	    objectTypeIndexes.put("MaxWidth",new Integer(index++));
	    objectTypeIndexes.put("AutoFit",new Integer(index++));
	    objectTypeIndexes.put("WordWrap",new Integer(index++));
	    objectTypeIndexes.put("TransWhileToHtml",new Integer(index++));
	    objectTypeIndexes.put("CusTargetFrame",new Integer(index++));
	    objectTypeIndexes.put("DetailTargetFrame",new Integer(index++));

	    // The local variable shadows the static field, so the cache is set through the class name.
	    JetRptField.objectTypeIndexes = objectTypeIndexes;
	    return objectTypeIndexes;
	 }

	/**
	 * Creates the link and drill-down property objects and sets their defaults; called from the
	 * constructor before the primitive defaults are set.
	 */
	private void initLinkProperties(){
		this.enableHyperlinkOnPDF = new JetBoolean(this,"EnableHyperlinkOnPDF",true);
		this.enableHyperlinkOnExcel = new JetBoolean(this,"EnableHyperlinkOnExcel",true);
		this.enableHyperlinkOnHTML = new JetBoolean(this,"EnableHyperlinkOnHTML",true);
	    link = new JetLink(this,"Link");
	    this.detailRpt = new JetString(this,"DetailReport");
	    this.detailJoin = new JetString(this,"DetailJoin");
	    this.joinOp = new JetString(this,"JoinOP");
	    this.masterJoin = new JetColumnName(this,"MasterJoin"); 
	    this.detailCols = new JetVector(this,"DetailCols");
	    this.ops = new JetVector(this,"Operators");
	    this.masterCols = new JetColumnVector(this,"MasterCols"); 
	    this.logics = new JetVector(this,"Logics");
	    this.sameEnc = new JetBoolean(this,"SameEncode",true);
	    
	    this.paraInDetail = new JetVector(this,"ParaInDetail"); 
	    this.paraValInMaster = new JetColumnVector(this,"ParaValueInMaster");
	    this.linkCatalog = new JetString(this,"LinkCatalog"); 
	    
	    this.gotoDetail = new JetBoolean(this,"GotoDetail",true);
	    this.detailTargetFrame=new JetStringList(this,"DetailTargetFrame","");
	    this.blDetailJoin = new JetBLColumnName(this,"BLDetailJoin");
	    this.blMasterJoin = new JetBLColumnName(this,"BLMasterJoin");
	    this.blDetailCols = new JetBLColumnVector(this,"BLDetailCols"); 
	    this.blMasterCols = new JetBLColumnVector(this,"BLMasterCols"); 
	    // The alignment property names come from PropertyNameConstant by id, and the last argument
	    // is each enumeration's kind.
	    this.HAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(979),2);
	    this.VAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(1760),6);
	    this.linkTargetCompInst = new JetVector(this,"LinkTargetComponent"); 
	    this.detailTargetCompInst = new JetVector(this,"DetailTargetComponent"); 
	    this.linkURLTargetFrame = new JetEnumeration(this,"LinkURLTargetFrame",65);
	    this.cusTargetFrame = new JetString(this,"CusTargetFrame");
	    this.popUpNewWindow = new JetEnumeration(this,"PopUpNewWindow",79);
	    this.transferStyle = new JetBoolean(this,"TransferStyle");
	
	    detailRpt.setEditorType(JetProperty.DETAIL_REPORT_EDITOR);
	    
	    // The link property is marked transient and the padding on all four sides starts at 2.
	    link.setTransient(true);
	    this.topPadding.set(2);
	    this.bottomPadding.set(2);
	    this.leftPadding.set(2);
	    this.rightPadding.set(2);
	    this.HAlignment.set(new Integer(2));
	    this.VAlignment.set(new Integer(0));
	    this.linkURLTargetFrame.set(new Integer(0));
	    this.popUpNewWindow.set(new Integer(0));
	    this.hrefLang = new JetString(this,"HrefLang");
	    this.externalAccessKey =  new JetString(this,"ExternalAccessKey");
	    this.externalDir = new JetString(this,"ExternalDir");
	    this.externalTabIndex = new JetNumber(this,"ExternalTabIndex");
	    this.longDesc = new JetString(this,"LongDesc");
	    this.externalTitle = new JetString(this,"ExternalTitle");
	    this.exportToPDF = new JetBoolean(this,"ExportToPDF",true);
	    
	    // The detail frame may only be blank or one of the four standard frame names.
	    java.util.Vector poptypes = new java.util.Vector();
	    poptypes.add("");
	    poptypes.add("_self");
	    poptypes.add("_top");
	    poptypes.add("_blank");
	    poptypes.add("_parent");
	    detailTargetFrame.setList(poptypes);
	    // Locked against binding by other objects, formulas and BL, it defaults to "_self" and
	    // afterInit only changes its edit flag.
	    detailTargetFrame.setCanChangeByOthers(false);
	    detailTargetFrame.setCanChangeByBL(false);
	    detailTargetFrame.setCanChangeByFmtt(false);
	    detailTargetFrame.set("_self");
	}
	
	/**
	 * Creates the format property objects and their defaults; runs only through setEditable, and
	 * until then toPrimitive skips its work.
	 */
	private void initFormatProperties(){
		this.patternColor = new JetColor(this,"PatternColor",Color.black,false);
        this.fontColor = new JetColor(this,"Foreground",Color.black);
        this.fontName = new JetFont(this,"FontFace");
        this.fontSize = new JetUnitNumber(this,"FontSize");
        this.bold = new JetBoolean(this,"Bold",false);
        this.italic = new JetBoolean(this,"Italic",false);
        this.strikeout = new JetBoolean(this,"StrikeOut",false);
        this.underline  = new JetBoolean(this,"Underline",false);
        this.align  = new JetEnumeration(this,"Alignment",0);
        this.patternStyle = new JetEnumeration(this,"PatternStyle",78);
        this.format =  new JetStringList(this,"Format");
        this.maxWidth = new JetUnitNumber(this,"MaxWidth",0);
        this.autoFit = new JetBoolean(this,"AutoFit",false);
        this.wordWrap = new JetBoolean(this,"WordWrap",false);
        // Created last, so toPrimitive can use it to check that the whole set exists.
        this.transWhileToHtml = new JetBoolean(this,"TransWhileToHtml",true);
        
        this.patternStyle.set(new Integer(0));
        this.top.set(new Integer(0));
        this.bottom.set(new Integer(0));
        this.left.set(new Integer(0));
        this.right.set(new Integer(0));
        this.fontSize.setUnitValue(DEFAULT_FONTSIZE);
        this.align.set(new Integer(5));
        // AutoFit and MaxWidth are marked transient.
        this.autoFit.setTransient(true);
        this.maxWidth.setTransient(true);
        // Allows position and size to be bound to other objects.
        this.x.setCanChangeByOthers(true);
        this.y.setCanChangeByOthers(true);
        this.width.setCanChangeByOthers(true);
        this.height.setCanChangeByOthers(true);
	}
	
    /**
     * Trims the property groups shown in the editor for the parent's object type and the current
     * render type. Each trimming branch works on the map from duplicatePropGrpsDesc rather than
     * the argument. With no JetRptMode, each branch stops at the point where it would need the
     * render type.
     */
    protected HashVector specialCaseOfPropGrps(HashVector grpsMap){   
       // Returns null when the field is not editable.
       if(!bEditable) return null;
  	   JetObject parent = (JetObject)this.getParent();
  	   // Only a JRObjectTemplate parent triggers trimming; any other parent, or none, leaves the
  	   // map as given.
  	   if(parent!=null && parent instanceof JRObjectTemplate){
  	   	  JRObjectTemplate oParent = (JRObjectTemplate)parent;
  	      if(oParent.getObjectType()==262180){
  	   	  	grpsMap = this.duplicatePropGrpsDesc(grpsMap);
  	   	  	Vector pros_list;
  	   	  	grpsMap.remove("TOC");
  	   	  	// Without a report mode the map is returned with only TOC removed.
  	   	  	if(this.getJetRptMode()==null) return grpsMap;
  	      	int type = this.getJetRptMode().getCurrentRender().getRenderType();
  	      	if(type==0 || type==2
  	      			|| type==3|| type == 1)
  	      	{
    	   	  	pros_list = (Vector)grpsMap.get("Others");
    	   	    pros_list.remove("ExportToPDF");	  		
  	      	}
  	   	  	return grpsMap;
  	      }
  	      else if(oParent.getObjectType()==262183)
		  {
  	   	  	// For this parent type most styling groups are dropped, leaving alignment-type
  	   	  	// settings and a reduced Others group.
  	   	  	grpsMap = this.duplicatePropGrpsDesc(grpsMap);
  	   	  	Vector pros_list;
  	      	grpsMap.remove("Border");
  	      	grpsMap.remove("Color");  
  	      	grpsMap.remove("Pattern");
  	      	grpsMap.remove("Geometry");
  	      	grpsMap.remove("Excel");
  	      	grpsMap.remove("TOC");
  	      	pros_list = (Vector)grpsMap.get("TextFormat");
  	      	pros_list.remove("AutoFit");
  	      	pros_list.remove("Bold");
  	      	pros_list.remove("FontFace");
  	      	pros_list.remove("FontSize");
  	      	pros_list.remove("Italic");
  	      	pros_list.remove("MaxWidth");
  	      	pros_list.remove("StrikeOut");
  	      	pros_list.remove("Underline");
  	      	pros_list.remove("WordWrap");
  	      	pros_list.remove("TransWhileToHtml");
  	      	pros_list = (Vector)grpsMap.get("Others");
  	      	pros_list.remove("clear");
  	      	pros_list.remove("display");
  	      	pros_list.remove("float");
  	      	pros_list.remove("position");
  	      	pros_list.remove("id");
  	      	pros_list.remove("class");
  	      	pros_list.remove("SuppressedIfNull");
  	      	pros_list.remove("Invisible");
  	      	pros_list.remove("ExportToPDF");
  	      	return grpsMap;
      } 
	      else if(oParent.getObjectType()==524293)
		  {
  	      	// For this parent type, what stays depends on the position and display values as well
  	      	// as the render type.
  	      	grpsMap = this.duplicatePropGrpsDesc(grpsMap);
  	      	java.util.Vector pros_list;
  	      	int type; 
  	      	
  	      	// Position 0 hides X and Y; render type 0 also hides size and both alignment settings.
  	      	if(this.position.intValue()==0)
  	      	{
  	      		pros_list = (Vector)grpsMap.get("Geometry");
  	      		pros_list.remove("X");
  	      		pros_list.remove("Y");
  	      		grpsMap.remove("TOC");
  	      		if(this.getJetRptMode()!=null
  	      				&& this.getJetRptMode().getCurrentRender().getRenderType()==0)
  	      		{
  	      			pros_list = (Vector)grpsMap.get("Geometry");
  	      			pros_list.remove("Width");
  	      			pros_list.remove("Height");
  	      			pros_list = (Vector)grpsMap.get("TextFormat");
  	      			pros_list.remove("HorizontalAlignment");
  	      			pros_list.remove("VerticalAlignment");
  	      		}
	      		 
  	      		// A display value of 1 removes the Border and Padding groups.
  	      		if(this.display.intValue()==1)
  	      		{
  	      			grpsMap.remove("Border");
  	      			grpsMap.remove("Padding");
  	      		}
  	      		// WordWrap is always hidden in this branch, and AutoFit is kept only for render
  	      		// type 3.
  	      		pros_list = (Vector)grpsMap.get("TextFormat");
  	      		pros_list.remove("WordWrap");       		
		      	if(this.getJetRptMode()!=null
		      			&&this.getJetRptMode().getCurrentRender().getRenderType()!=3) 
		      	{
		      		pros_list.remove("AutoFit");
		      	} 
  	      	}
  	      	else{ 	 
  	      		// For non-zero positions Padding is hidden for every render type except 0.
  	      		grpsMap.remove("TOC");
  	      		if(this.getJetRptMode()!=null
      					&& (this.getJetRptMode().getCurrentRender().getRenderType()!=0))
  	      			grpsMap.remove("Padding");
  	      		
      			// With position 2 WordWrap stays only for render type 0; any other position hides
      			// it.
      			if(this.position.intValue()==2)
      			{
      				if(this.getJetRptMode()==null
      					||this.getJetRptMode().getCurrentRender().getRenderType()!=0) 
		  	      	{
	      				pros_list = (Vector)grpsMap.get("TextFormat");
	      				pros_list.remove("WordWrap");
		  	      	}
      			}
		  	    else
		      	{
      				pros_list = (Vector)grpsMap.get("TextFormat");
		      		pros_list.remove("WordWrap");
		      	}
		    }
  	      	// ExportToPDF is hidden for render types 0 through 3.
  	      	if(this.getJetRptMode()== null)
	      		return grpsMap;
  	      	else 
	      		type = this.getJetRptMode().getCurrentRender().getRenderType();
  	      	if(type==0 
				|| type==2
				||type==3
				||type == 1)
  	      	{
  	      		Vector tmp = (Vector)grpsMap.get("Others");
  	      		tmp.remove("ExportToPDF");
  	      	}
  	      	return grpsMap;
  	   }else{ 	  
		      // Any other template parent with a report mode is trimmed by render type alone.
		      if(this.getJetRptMode()==null)
		      {
		    	  return grpsMap;
		      }
		      int type = this.getJetRptMode().getCurrentRender().getRenderType();
		      grpsMap = this.duplicatePropGrpsDesc(grpsMap);
		      // Render types other than 0 lose Padding and WordWrap, AutoFit is kept only for 3,
		      // and ExportToPDF is hidden for 1, 2 and 3.
		      if(type!=0){
		    	  grpsMap.remove("Padding");
        	      Vector tmp;  
        	      tmp = (Vector)grpsMap.get("TextFormat");
        	      tmp.remove("WordWrap");
  		      	  if(type!=3)
  		      	  {
  	      		      tmp.remove("AutoFit");
  		      	  }
        	      if(type==2
        	      		||type==3
        	      		||type==1 )
        	      {
        	      	tmp = (Vector)grpsMap.get("Others");
        	      	tmp.remove("ExportToPDF");
        	      }
 		      }else{
 		    	  Vector tmp;
 		    	  // Render type 0 hides only ExportToPDF.
 		    	  tmp = (Vector)grpsMap.get("Others");
 		    	  tmp.remove("ExportToPDF");
 		      }
		      return grpsMap;
		   }
    	}
	
      // Reached when the parent is null or not a JRObjectTemplate.
      return grpsMap;
    }

    /**
     * Encodes how the font face can be bound as bits: isChangeByOther adds 1, isChagneByFmtt adds
     * 2 and isChangeByBL adds 4, so other plus BL gives 5.
     */
    public short getFontFaceChangeByType()
    {
    	
    	// Returns -1 before setEditable has created the property object.
    	if(this.fontName==null) return -1;
    	short result = 0;
    	if(this.fontName.isChangeByOther())
    		result = 1;
    	if(this.fontName.isChagneByFmtt())
    		result = (short)(2|result);
    	if(this.fontName.isChangeByBL())
    		result = (short)(4|result);
    	return result;
    }

    /**
     * Same bit layout and -1 rule as getFontFaceChangeByType, read from fontSize.
     */
    public short getFontSizeChangeByType()
    {
    	if(this.fontSize==null) return -1;
    	short result = 0;
    	if(this.fontSize.isChangeByOther())
    		result = 1;
    	if(this.fontSize.isChagneByFmtt())
    		result = (short)(2|result);
    	if(this.fontSize.isChangeByBL())
    		result = (short)(4|result);
    	return result;
    }


    /**
     * Same bit layout for bold; -1 when the object has not been created.
     */
    public short getBoldChangeByType()
    {
    	if(this.bold==null) return -1;
    	short result = 0;
    	if(this.bold.isChangeByOther())
    		result = 1;
    	if(this.bold.isChagneByFmtt())
    		result = (short)(2|result);
    	if(this.bold.isChangeByBL())
    		result = (short)(4|result);
    	return result;
    }

    /**
     * Same bit layout for italic; -1 when the object has not been created.
     */
    public short getItalicChangeByType()
    {
    	if(this.italic==null) return -1;
    	short result = 0;
    	if(this.italic.isChangeByOther())
    		result = 1;
    	if(this.italic.isChagneByFmtt())
    		result = (short)(2|result);
    	if(this.italic.isChangeByBL())
    		result = (short)(4|result); 
    	return result;
    }


    /**
     * Same bit layout for underline; -1 when the object has not been created.
     */
    public short getUnderlineChangeByType()
    {
    	if(this.underline==null) return -1;
    	short result = 0;
    	if(this.underline.isChangeByOther())
    		result = 1;
    	if(this.underline.isChagneByFmtt())
    		result = (short)(2|result);
    	if(this.underline.isChangeByBL())
    		result = (short)(4|result);
    	return result;
    }

    /**
     * Same bit layout read from fontColor, the Foreground property; -1 before setEditable.
     */
    public short getForegroundChangeByType()
    {
    	
    	if(this.fontColor==null) return -1;
    	short result = 0;
    	if(this.fontColor.isChangeByOther())
    		result = 1;
    	if(this.fontColor.isChagneByFmtt())
    		result = (short)(2|result);
    	if(this.fontColor.isChangeByBL())
    		result = (short)(4|result); 
    	return result;
    }
	
}
