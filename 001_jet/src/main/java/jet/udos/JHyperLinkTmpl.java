/*
 * Defines the report template for a hyperlink element. The constructor first builds every property
 * object through initProperties, then gives them defaults and sorts them into named groups for
 * editing. The Alt property is handled apart as primitive 145: toPrimitive, setPrimUnit and
 * setChangeBy fill the shared fields sNalt, cFalt and bFalt. writePrim serializes those fields,
 * and getAlt reads them back against a result at run time. Two static tables give every instance
 * the same fixed property indices and group lists.
 */
package jet.udos;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.reportset.JetRptReport;
import jet.util.HashVector;

public class JHyperLinkTmpl extends JRObjectTemplate implements guitools.PainterConstants {
	public JetString URL;
	public JetBoolean enabled;
	public JetColor foreground;
	public JetBoolean visible;
	public JetColor background;
	public JetFont fontFace;
	public JetUnitNumber fontSize;
	public JetBoolean fontItalic;
	public JetBoolean fontBold;
	public JetBoolean autoFit;	
	public JetImgProperty displayImage;
	public JetBoolean original;	
	public JetString name;
	public JetString toolTipText;
	public JetString displayValue;
	public JetStringList execClassName;
	public JetStringList target;
	public JetString accesskey;
	public JetString hrefLang;
	public JetString htmlStyle;
    public JetEnumeration HAlignment ;
    public JetEnumeration VAlignment ;
    public JetBoolean wordWrap;
    public JetBoolean enableHyperlinkOnPDF ;
    public JetBoolean enableHyperlinkOnExcel;
    public JetBoolean enableHyperlinkOnHTML;
    
	public JetEnumeration align;
	public JetNumber columnNumber;
	public JetNumber rowNumber;
    
    // **********************Alt (PropId=145) Sink=String[UNKNOWN] Type= primitive ******************
    public JetString alt;
    /**
     * sNalt is the fixed Alt text, cFalt names the object that changes it, and bFalt is true once
     * such an object is known; getAlt and writePrim both depend on these three staying in step.
     */
    public String sNalt = "";
    public String cFalt;
    public boolean bFalt = false;
    
    //Mapping between property name and the property ID.
    private static Hashtable primIds = new Hashtable();
    static {
        primIds.put("Alt" , new Integer(145));
    }
    
	/**
	 * initProperties must run first, because every following line calls methods on property fields
	 * that are null until it has created them.
	 */
	public JHyperLinkTmpl() {
		initProperties();
		align.set(new java.lang.Integer(4));
        HAlignment.set(new java.lang.Integer(2));
        VAlignment.set(new java.lang.Integer(0));

		// URL
		addPropertyToGroup("URL","Others");
		
		// enabled
		enabled.set(true);
		
		// execClassName
		addPropertyToGroup("ExecClassName", "Others");
		// These two class names become the choices for ExecClassName; initProperties already made
		// the first one the default.
		Vector execClassValues = new Vector(2);
		execClassValues.addElement("jet.udos.IEExecuter");
		execClassValues.addElement("jet.udos.RPTExecuter");
		execClassName.setList(execClassValues);
		
		// foreground
		addPropertyGroup("Color");
		addPropertyToGroup("foreground","Color");	
		// Color(int) takes only the low 24 bits and treats the colour as opaque, so the default
		// foreground is pure blue (red 0, green 0, blue 255).
		foreground.set(new Color(0xFF0000FF));
		
		// visible
		visible.set(true);

		// background
		addPropertyGroup("Color");
		addPropertyToGroup("background","Color");
		background.set(Color.white);
		
		// fontFace, fontSize, fontItalic, fontBold
		addPropertyGroup("Font");
		addPropertyToGroup("fontFace","Font");
		addPropertyToGroup("fontSize","Font");
		addPropertyToGroup("fontItalic","Font");
		addPropertyToGroup("fontBold","Font");
		fontFace.set("Dialog");
		fontSize.setUnitValue(DEFAULT_FONTSIZE);
		fontItalic.set(false);
		fontBold.set(false);
		
		// displayImage, original
		addPropertyGroup("Image");
		addPropertyToGroup("displayImage","Image");
		original.set(false);
		addPropertyToGroup("original","Image");
		
		// autoFit
		addPropertyToGroup("autoFit", "Others");
			
		// target
		addPropertyToGroup("target", "Others");
		autoFit.set(false);
		
		// toolTipText
		addPropertyToGroup("toolTipText", "Others");
			
		// displayValue			
		addPropertyToGroup("displayValue", "Others");

        // VerticalAlignment
        addPropertyToGroup(PropertyNameConstant.getNameByID(1760), "Others");

        // HorizontalAlignment
        addPropertyToGroup(PropertyNameConstant.getNameByID(979), "Others");
        
        // wordWrap
        addPropertyToGroup("wordWrap", "Others");
        
        // EnableHyperlinkOnPDF
        addPropertyToGroup("EnableHyperlinkOnPDF", "Others");
        
        // EnableHyperlinkOnExcel
        addPropertyToGroup("EnableHyperlinkOnExcel", "Others");
        
        // EnableHyperlinkOnHTML
        addPropertyToGroup("EnableHyperlinkOnHTML", "Others");
        
        // HtmlStyle
        addPropertyToGroup("HtmlStyle", "Others");
        
        // Accessibility
        addPropertyGroup("Accessibility");
        addPropertyToGroup("ExternalCSSClassValue", "Accessibility");
        addPropertyToGroup("ExternalAccessKey", "Accessibility");
        addPropertyToGroup("HrefLang", "Accessibility");
        
        primProSize ++;
            
        // The default size is 80 by 25 pixels, converted into the template's own units.
        iNWidth = Unit.convertPixelToUnit(80);
        iNHeight = Unit.convertPixelToUnit(25);
        
        //target
        Vector value = new Vector(4);
        value.addElement("blank");
        value.addElement("self");
        value.addElement("parent");
        value.addElement("top");
        
        // The list has to be set before the value so that "self" is one of the offered choices.
        target.setList(value);
        target.set("self");
        
        // ColumnNumber, RowNumber
		addPropertyToGroup("ColumnNumber", "Excel");
		addPropertyToGroup("RowNumber", "Excel");
		// Neither number may be driven by another object.
		columnNumber.setCanChangeByOthers(false);
		rowNumber.setCanChangeByOthers(false);
		
		// Makes sure "JHyperLink" is in the style list: a new list is created when there is none,
		// and the name is inserted at the front only if it is missing, so it never appears twice.
		style.setDefault(this.defaultStyle);
		if(style.getList() == null) {
			Vector styleList = new Vector();
			styleList.add(defaultStyle);
			style.setList(styleList);
		} else if(!style.getList().contains(defaultStyle)){
			style.getList().insertElementAt(defaultStyle, 0);
		}
    }
    
	  /**
	   * Turns a false visible flag into the invisible marker, and points the image property at the
	   * owning report's resource path; when there is no report, the path is left unset.
	   */
	  public void afterInit()
	  {
		  super.afterInit();
		  if (!visible.get())
			  this.bNInvisible = true;
		   
		  JetRptReport report = JetRptReport.getReport(this); 
          if (report!=null)
          {
             String sResPath = report.getResourcePath(); 
             this.displayImage.setPath(sResPath);
          }
	  }
    
	/**
	 * Binds each property object to this template under the name that the group calls and
	 * propertyIndexes use, such as "ExternalAccessKey" for accesskey. Alt is not created here but
	 * in setEditable.
	 */
	private void initProperties(){		
		URL = new JetString(this, "URL");
		enabled = new JetBoolean(this,"enabled");
		foreground = new JetColor(this,"foreground");
		visible = new JetBoolean(this,"visible");
		background = new JetColor(this, "background", Color.white, true);
		fontFace = new JetFont(this, "fontFace");
		fontSize =new JetUnitNumber(this,"fontSize");
		fontItalic = new JetBoolean(this,"fontItalic");
		fontBold = new JetBoolean(this, "fontBold");
		autoFit = new JetBoolean(this, "autoFit");
		displayImage = new JetImgProperty(this,"displayImage");
		original = new JetBoolean(this,"original");
        name = new JetString(this, "name");
        toolTipText = new JetString(this, "toolTipText"); 
        displayValue = new JetString(this, "displayValue");
        execClassName = new JetStringList(this, "ExecClassName", "jet.udos.IEExecuter");
        target = new JetStringList(this, "target");
		accesskey = new JetString(this, "ExternalAccessKey");
		hrefLang = new JetString(this, "HrefLang");
		htmlStyle = new JetString(this, "HtmlStyle");
        // Both alignment names come from ids 979 and 1760, the same ids the constructor uses to
        // group them, so the names always agree.
        HAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(979), 2);
        VAlignment = new JetEnumeration(this, PropertyNameConstant.getNameByID(1760), 6);
        wordWrap = new JetBoolean(this, "wordWrap");
        // Hyperlinks start enabled for PDF, Excel and HTML output.
        enableHyperlinkOnPDF = new JetBoolean(this, "EnableHyperlinkOnPDF", true);
        enableHyperlinkOnExcel = new JetBoolean(this, "EnableHyperlinkOnExcel", true);
        enableHyperlinkOnHTML = new JetBoolean(this, "EnableHyperlinkOnHTML", true);

        align = new JetEnumeration(this, "alignment", 1);
		columnNumber = new JetNumber(this,"ColumnNumber", 0);
		rowNumber = new JetNumber(this,"RowNumber", 0);

		// Must be assigned here, because the constructor reads defaultStyle when it fixes up the
		// style list.
		defaultStyle = "JHyperLink";
	}
	private String defaultStyle;

	@Override
	public boolean isGetPreferredSizeFromRender() {
		return true;
	}
    
    /**
     * Returns the text value of the UDOName property.
     */
    public String getPrefix(){ return this.nameToProperty("UDOName").toString(); }

    public String getInstancePrefix() { return "JHyperLink"; }  
    
  	/**
  	 * Creates the Alt property and puts it in the Image group. Until this runs, alt stays null and
  	 * toPrimitive does nothing.
  	 */
  	public void setEditable(){
  		super.setEditable();
  		alt = new JetString(this,"Alt");			  			
  		width.set(80);
  		height.set(25);
  		addPropertyToGroup("Alt","Image");
  	}
  	
    // ******************Primitive attribute processing*********************************
    public void toPrimitive(String primId)
    {
        if (alt != null) {
            int id = 0;
            String prim = null;
            Integer iid = (Integer) primIds.get(primId);
            if(iid != null)
                id = iid.intValue();
            else {
                super.toPrimitive(primId);
                return;
            }

            switch(id) {
            case 145:
                sNalt = alt.get();
                cFalt = (String) alt.getChangeByObject();
                bFalt = cFalt != null;
                if(bFalt)
                    prim = cFalt;
                break;

            default:
                break;
            }
        
            if(prim != null)
                addPrimByF(prim, id);
        }
    }
    
    /**
     * When nothing changes Alt, returns the fixed text; otherwise asks the result for the value
     * tied to cFalt, passing sNalt as the second argument.
     */
    public String getAlt(JRObjectResult res){
    	if (!bFalt)
    		return sNalt;
    	else
    		return res.getString(cFalt,sNalt); 
    }
    
    /**
     * Same as the one-argument form, but the lookup also receives the current data record.
     */
    public String getAlt(JRObjectResult res, Record data){
    	if (!bFalt)
    		return sNalt;
    	else{
    		return res.getString(cFalt, data,sNalt);
    	}    		
    	
    }
    
    /**
     * For "Alt", stores the given value as the fixed Alt text; other names are passed to the
     * superclass.
     */
    public void setPrimUnit(String primId, String value)
    {
        int id = 0;
        Integer iid = (Integer) primIds.get(primId);
        if(iid != null)
            id = iid.intValue();
        else {
            super.setPrimUnit(primId, value);
        }

        boolean process = true;
        switch(id) {
        case 145:
            this.sNalt = value;
            break;
        default:
            process = false;
            break;
        }

        if(!process)
            super.setPrimUnit(primId, value);        
    }
    
    /**
     * For "Alt", records conFDesc as the object that changes Alt, sets the flag, and registers it
     * through addPrimByF; other names are passed to the superclass.
     */
    public void setChangeBy(String primId, String conFDesc)
    {
        int id = 0;
        Integer iid = (Integer) primIds.get(primId);
        if(iid != null)
            id = iid.intValue();
        else {
            super.setChangeBy(primId, conFDesc);
        }

        boolean process = true;
        switch(id) {
        case 145:
            bFalt = true;
            cFalt = conFDesc;
            break;

        default:
            process = false;
            break;
        }

        if(!process)
           super.setChangeBy(primId, conFDesc);
        else
            addPrimByF(conFDesc, id);
    }
    
    /**
     * The superclass writes the inherited primitives and returns the next free id. Alt reuses an
     * id that is already in the shared table all; otherwise it takes the current id and advances
     * it. For example, if super returns 12 and all has no "Alt" entry, then Alt is written as 12
     * and the method returns 13.
     */
    public short writePrim(short id, HashVector all, java.io.DataOutput out) throws IOException
	{
		int i; 
		id = super.writePrim(id, all, out);
		Short s = (Short) all.get("Alt");
		if(s == null) {
            i = id ++;
            s = new Short((short) i);
            all.put("Alt", s);
        }
        WriterTool.writePrimString(s, bFalt, sNalt, cFalt, out);
		
		return id;
	}
    /**
     * Returns the static map, so every instance shares it.
     */
    public HashMap getIndecialMap(){
    	return propertyIndexes;
    }
    
    public HashVector getPropGrpsDesc()
    {
        return propertyGroups;
    }    
    
    /**
     * Indices run from 0 to 63, one for each property name the table lists, including names
     * inherited from the superclass.
     */
    private static final HashMap propertyIndexes;
    private static final HashVector propertyGroups ;

    static {
    	String tmpgroup = null;
    	java.util.Vector propnames = null;
    	propertyIndexes = new HashMap(64);
    	propertyIndexes.put("HorizontalAlignment", new Integer(0));
    	propertyIndexes.put("SuppressedIfNoRecords", new Integer(1));
    	propertyIndexes.put("class", new Integer(2));
    	propertyIndexes.put("foreground", new Integer(3));
    	propertyIndexes.put("ObjectIndex", new Integer(4));
    	propertyIndexes.put("Suppressed", new Integer(5));
    	propertyIndexes.put("EnableHyperlinkOnHTML", new Integer(6));
    	propertyIndexes.put("displayImage", new Integer(7));
    	propertyIndexes.put("RTFID", new Integer(8));
    	propertyIndexes.put("Alt", new Integer(9));
    	propertyIndexes.put("Style", new Integer(10));
    	propertyIndexes.put("alignment", new Integer(11));
    	
    	propertyIndexes.put("visible", new Integer(12));
    	propertyIndexes.put("Width", new Integer(13));
    	propertyIndexes.put("Height", new Integer(14));
    	propertyIndexes.put("Name_", new Integer(15));
    	propertyIndexes.put("ExportToCSV", new Integer(16));
    	propertyIndexes.put("float", new Integer(17));
    	propertyIndexes.put("refMode", new Integer(18));
    	propertyIndexes.put("clear", new Integer(19));
    	propertyIndexes.put("target", new Integer(20));
    	propertyIndexes.put("displayValue", new Integer(21));
    	propertyIndexes.put("ColumnIndex", new Integer(22));
    	propertyIndexes.put("EnableHyperlinkOnExcel", new Integer(23));
    	propertyIndexes.put("DisplayName", new Integer(24));
    	propertyIndexes.put("id", new Integer(25));
    	propertyIndexes.put("ColumnNumber", new Integer(26));
    	propertyIndexes.put("HtmlStyle", new Integer(27));
    	propertyIndexes.put("Background", new Integer(28));
    	propertyIndexes.put("Invisible", new Integer(29));
    	propertyIndexes.put("RowNumber", new Integer(30));
    	propertyIndexes.put("fontBold", new Integer(31));
    	propertyIndexes.put("WebStyleName", new Integer(32));
    	propertyIndexes.put("VerticalAlignment", new Integer(33));
    	propertyIndexes.put("fontSize", new Integer(34));
    	propertyIndexes.put("position", new Integer(35));
    	propertyIndexes.put("z-order", new Integer(36));
    	propertyIndexes.put("EnableHyperlinkOnPDF", new Integer(37));
    	propertyIndexes.put("background", new Integer(38));
    	propertyIndexes.put("UDOResultName", new Integer(39));
    	propertyIndexes.put("fontFace", new Integer(40));
    	propertyIndexes.put("ExternalCSSClassValue", new Integer(41));
    	propertyIndexes.put("AnchorDispValue", new Integer(42));
    	propertyIndexes.put("RowIndex", new Integer(43));
    	propertyIndexes.put("wordWrap", new Integer(44));
    	propertyIndexes.put("ExecClassName", new Integer(45));
    	propertyIndexes.put("name", new Integer(46));
    	propertyIndexes.put("RecordLocation", new Integer(47));
    	propertyIndexes.put("TOCAnchor", new Integer(48));
    	propertyIndexes.put("UDORenderName", new Integer(49));
    	propertyIndexes.put("WebStyleGroup", new Integer(50));
    	propertyIndexes.put("toolTipText", new Integer(51));
    	propertyIndexes.put("ExportToDHTML", new Integer(52));
    	propertyIndexes.put("autoFit", new Integer(53));
    	propertyIndexes.put("ExportToXLS", new Integer(54));
    	propertyIndexes.put("enabled", new Integer(55));
    	propertyIndexes.put("original", new Integer(56));
    	propertyIndexes.put("UDOName", new Integer(57));
    	propertyIndexes.put("Y", new Integer(58));
    	propertyIndexes.put("display", new Integer(59));
    	propertyIndexes.put("fontItalic", new Integer(60));
    	propertyIndexes.put("X", new Integer(61));
    	propertyIndexes.put("URL", new Integer(62));
    	propertyIndexes.put("StyleName", new Integer(63));

    	// There are eight groups: Geometry, CSS, Others, Excel, Color, Font, Image and
    	// Accessibility. Each maps to the property names shown under it, in display order.
    	propertyGroups = new HashVector(7);
    	tmpgroup = "Geometry";
    	propnames = new Vector(4);
    	propnames.add("X");
    	propnames.add("Y");
    	propnames.add("Width");
    	propnames.add("Height");
    	propertyGroups.put(tmpgroup, propnames);
    	
    	tmpgroup = "CSS";
    	propnames = new Vector(3);
    	propnames.add("Style");
    	propnames.add("class");
    	propertyGroups.put(tmpgroup, propnames);
    	
    	tmpgroup = "Others";
    	// Others mixes inherited names, such as position and Invisible, with the hyperlink's own
    	// properties added in the constructor.
    	propnames = new Vector(21);
    	propnames.add("position");
    	propnames.add("ExportToDHTML");
    	propnames.add("Invisible");
    	propnames.add("Suppressed");
    	propnames.add("SuppressedIfNoRecords");
    	propnames.add("RecordLocation");
    	propnames.add("ExportToCSV");
    	propnames.add("ExportToXLS");
    	propnames.add("URL");
    	propnames.add("ExecClassName");
    	propnames.add("autoFit");
    	propnames.add("target");
    	propnames.add("toolTipText");
    	propnames.add("displayValue");
    	propnames.add("VerticalAlignment");
    	propnames.add("HorizontalAlignment");
    	propnames.add("wordWrap");
    	propnames.add("EnableHyperlinkOnPDF");
    	propnames.add("EnableHyperlinkOnExcel");
    	propnames.add("EnableHyperlinkOnHTML");
    	propnames.add("HtmlStyle");
    	propertyGroups.put(tmpgroup, propnames);
    	
    	tmpgroup = "Excel";
    	propnames = new Vector(4);
    	propnames.add("ColumnIndex");
    	propnames.add("RowIndex");
    	propnames.add("ColumnNumber");
    	propnames.add("RowNumber");
    	propertyGroups.put(tmpgroup, propnames);
    	
    	
    	tmpgroup = "Color";
    	propnames = new Vector(2);
    	propnames.add("foreground");
    	propnames.add("background");
    	propertyGroups.put(tmpgroup, propnames);
    	
    	tmpgroup = "Font";
    	propnames = new Vector(4);
    	propnames.add("fontFace");
    	propnames.add("fontSize");
    	propnames.add("fontItalic");
    	propnames.add("fontBold");
    	propertyGroups.put(tmpgroup, propnames);
    	
    	tmpgroup = "Image";
    	propnames = new Vector(3);
    	propnames.add("displayImage");
    	propnames.add("original");
    	propnames.add("Alt");
    	propertyGroups.put(tmpgroup, propnames);
    	
        tmpgroup = "Accessibility";
        propnames = new Vector(3);
        propnames.add("ExternalCSSClassValue");
        propnames.add("ExternalAccessKey");
        propnames.add("HrefLang");
        propertyGroups.put(tmpgroup, propnames);         
    	
    }    
}
