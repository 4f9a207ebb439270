/*
 * Adds three properties to a text field for use as a crosstab header: IsXHeader, Depth and
 * SuppressAggreate, at primitive indexes 48 to 50. It also adds four accessibility string
 * properties and stops every property from being bound to other objects. The editable property
 * objects are created only by setEditable. toPrimitive copies their values into the plain bN/iN/cF
 * fields, while setInt and setChangeBy set those fields directly. writePrim serializes the fields
 * after the superclass entries, and the run-time getters read them. SuppressAggreate can be taken
 * from a bound field of each record.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCTHdTextField extends JetRptTextField
{
	/**
	 * Editable property objects, created only in initProperties through setEditable and null
	 * before that; run-time code reads the bN/iN fields instead.
	 */
	public JetBoolean isXheader;
	public JetNumber depth;
	public JetBoolean suppressAggreate;
	public boolean bNIsXHeader = false;
	public boolean bNSuppressAggreate = false;
	/**
	 * True when SuppressAggreate is bound to the field named in cFSuppressAggreate, so the getters
	 * read that field instead of bNSuppressAggreate.
	 */
	public boolean bFSuppressAggreate = false;
	public int iNDepth;
	
	/**
	 * Edit flags mirror those given to the property objects in initProperties: 0 for IsXHeader and
	 * Depth, 1 for SuppressAggreate.
	 */
	public int iIsXHEdFlag;
	public int iDepthEdFlag;
	public int iSuppAggEdFlag;
	public String cFSuppressAggreate;
	
	/**
	 * getPrimProp builds primProps once and returns the cached table on later calls.
	 */
	private boolean primPropsInitialized = false;
	private Hashtable primProps = new Hashtable();

	// property name -> primitive index of the properties added by this class
	private static Hashtable propIndexes = new Hashtable();
	static {
		propIndexes.put("IsXHeader", new Integer(48));
		propIndexes.put("Depth", new Integer(49));
		propIndexes.put("SuppressAggreate", new Integer(50));
	}

	public JetRptCTHdTextField()
	{
		super();
		// Runs after super() so its defaults replace those set by the superclass constructor.
		rectifyField();
	}

	private void rectifyField()
	{
		// The scope properties are created first so they already exist when lockProperties runs.
		initScopeFields();
		// Counts the three primitive properties 48 to 50 that this class adds.
		primProSize += 3;
		// Same defaults that initProperties later puts into the editable text, align and autoFit
		// properties.
		sNText = "Total";
		iNAlignment = 1;
		bNAutoFit = false;
		iIsXHEdFlag = 0;
		iDepthEdFlag = 0;
		iSuppAggEdFlag = 1;
		bFSuppressAggreate = false;
		this.setObjectType(263);
		lockProperties();
		initFieldFlags();
		
	}

	// properties of a crosstab header field can not be bound to other objects
	private void lockProperties() {
		for (JetProperty property : (Collection<JetProperty>) getProperties().values())
		{
			property.setCanChangeByOthers(false);
			property.setCanChangeByBL(false);
		}
	}

	/**
	 * Marks no inherited property as bound to a field and fixes the plain values: no shadow,
	 * visible, not suppressed, exported to CSV and XLS.
	 */
	private void initFieldFlags() {
		 bFText = false;
		 bFFontFace = false;	
		 bFBold = false;
		 bFItalic = false;
		 bFStrikeOut = false;
		 bFUnderline = false;
		 bFPatternColor = false;
		 bFForeground = false;
		 bFAutoFit = false;
		 bFWordWrap = false;
		 bFTransWhileToHtml = false;
		 bFFormat = false;
		 bNShadow = false;
		 bFShadow = false;
		 bFBorderColor = false;
		 bFShadowColor = false;
		 bFX = false;
		 bFY = false;
		 bFWidth = false;
		 bFHeight = false;
		 bNInvisible = false;
		 bNSuppressed = false;
		 bNSuppressedIfNoRecords = false;
		 bNExportToCSV = true;
		 bNExportToXLS = true;
		 bFInvisible = false;
		 bFSuppressed = false;
		 bFSuppressedIfNoRecords = false;
		 bFBackground = false;
		 bFExportToCSV = false;
		 bFExportToXLS = false;
	}

	/**
	 * Extends the table returned by super.getPrimProp() with the entries 48 to 50 and keeps that
	 * table as primProps.
	 */
	public Hashtable getPrimProp() {
		if(!primPropsInitialized)
		{
			primPropsInitialized = true;
			primProps = super.getPrimProp();
			primProps.put("IsXHeader", new Integer(48));
			primProps.put("Depth", new Integer(49));
			primProps.put("SuppressAggreate", new Integer(50));
		}
		return primProps;
	}        	

	public void setEditable(){
		super.setEditable();
		// initProperties creates new property objects, so lockProperties runs again to lock them
		// as well.
		initProperties();
		lockProperties();
	}

	/**
	 * Copies one edited property into its run-time field. Until setEditable has created
	 * suppressAggreate, no index is converted, inherited ones included. Unknown names go to the
	 * superclass. For SuppressAggreate bound to a field "F", bNSuppressAggreate takes the property
	 * value, cFSuppressAggreate becomes "F", the bound flag is set and addPrimByF("F", 50)
	 * registers the binding.
	 */
	public void toPrimitive( String index ) {
		if (suppressAggreate != null)
		{
			String bindField = null;
			boolean doFlag = false;
			Integer o = (Integer) propIndexes.get(index);
			if(o != null)
				doFlag = true;
			else {
				super.toPrimitive(index);
				return;
			}
			int i = o.intValue();
			switch ( ((Integer) propIndexes.get(index)) .intValue())
			{
				case 48:
						bNIsXHeader = isXheader.get();
					doFlag = true;
					break;
				case 49:
						iNDepth = depth.get();
					doFlag = true;
					break;
				case 50:
						bNSuppressAggreate = suppressAggreate.get();
					cFSuppressAggreate = (String) suppressAggreate.getChangeByObject();
					bFSuppressAggreate = (cFSuppressAggreate != null) ;
					if (bFSuppressAggreate) bindField = cFSuppressAggreate;
					doFlag = true;
					break;
			}
			if (bindField != null) {
				addPrimByF(bindField,i);
			}
		}
	}
	public String getInstancePrefix()
	{
		return("CTTextField");
	}
	public String getPrefix()
	{
		return(JResource.getMessage("CTTextField"));
	}
	/**
	 * The run-time result is ignored; the value is the same for every record.
	 */
	public boolean getIsXHeader(JRObjectResult obj)
	{
		return bNIsXHeader;
	}
	public int getDepth(JRObjectResult obj)
	{
		return iNDepth;
	}
	/**
	 * When the field is unbound this returns the fixed value. Otherwise it reads the bound field
	 * from obj and falls back to bNSuppressAggreate.
	 */
	public boolean getSuppressAggreate(JRObjectResult obj)
	{
		if (!bFSuppressAggreate )
			return bNSuppressAggreate;
		return obj.getBoolean(cFSuppressAggreate,bNSuppressAggreate );
	}

	/**
	 * Same lookup as above, but against the given record.
	 */
	public boolean getSuppressAggreate(JRObjectResult obj, Record record)
	{
		if (!bFSuppressAggreate )
			return bNSuppressAggreate;
		return obj.getBoolean(cFSuppressAggreate,record, bNSuppressAggreate );
	}


	/**
	 * Handles the three added indexes and passes other names to the superclass. For 48 and 50 any
	 * non-zero value means true, so 2 gives true. Depth stores the raw value.
	 */
	public void setInt(String name, int value, int image) {
		boolean doFlag = false;
		int i = 0;
		Integer o = (Integer) propIndexes.get(name);
		if(o != null)
			i = o.intValue();
		else
			super.setInt(name,value,image);
		switch (i) {
			case 48:
				bNIsXHeader = value != 0;
				doFlag = true;
				break;
			case 49:
				iNDepth = value ;
				doFlag = true;
				break;
			case 50:
				bNSuppressAggreate = value != 0;
				doFlag = true;
				break;
		}
		if (!doFlag)
			super.setInt( name, value, image);
	}

	/**
	 * Only SuppressAggreate (50) can be bound here: the field name is stored and registered
	 * through addPrimByF. Every other property name goes to the superclass.
	 */
	public void setChangeBy( String field, String name ) {
		boolean doFlag = false;
		int i = 0;
		Integer o = (Integer) propIndexes.get(field);
		if(o != null)
			i = o.intValue();
		else
			super.setChangeBy( field, name );
		switch (i) {
			case 50:
				bFSuppressAggreate = true;
				cFSuppressAggreate = name;
				doFlag = true;
				break;
		}
		if (!doFlag) {
			super.setChangeBy( field, name );
		}
		else {
			addPrimByF(name,i);
		}
	}

	public short writePrim(short start,HashVector table, DataOutput out) throws IOException
	{
		// The superclass writes its entries first and returns the next free primitive index.
		short last = super.writePrim(start,table, out);
		// Each name reuses an index already in the table, or else takes the next free one. If
		// super returns 40 and none of the three names is present, IsXHeader gets 40, Depth 41 and
		// SuppressAggreate 42, and 43 is returned.
		Short ts = (Short) table.get("IsXHeader");
		if (ts == null) {
			ts = new Short(last++);
			table.put("IsXHeader", ts);
		}
		WriterTool.writePrimBool(ts, false , bNIsXHeader,null,out);
		ts = (Short) table.get("Depth");
		if (ts == null) {
			ts = new Short(last++);
			table.put("Depth", ts);
		}
		WriterTool.writePrimUnit(ts, false, iNDepth,null, out, 5);
		ts = (Short) table.get("SuppressAggreate");
		if (ts == null) {
			ts = new Short(last++);
			table.put("SuppressAggreate", ts);
		}
		// Only SuppressAggreate is written with a bound flag and field name; IsXHeader and Depth
		// are always written unbound.
		WriterTool.writePrimBool(ts, bFSuppressAggreate , bNSuppressAggreate,cFSuppressAggreate, out);
		return(last);
	}
	/**
	 * Static cache shared by all instances and built from the superclass map on the first call. If
	 * that map holds 30 entries, Scope gets 30, Abbr 31, Headers 32, Axis 33, IsXHeader 34, Depth
	 * 35 and SuppressAggreate 36. These are unrelated to the primitive indexes 48 to 50.
	 */
	private static HashMap indecialMap = null ;
    public HashMap getIndecialMap(){
    	if (indecialMap != null)
    		return indecialMap;
    	indecialMap = new HashMap();
    	HashMap thisMap = super.getIndecialMap();
    	indecialMap.putAll(thisMap);
    	int j=thisMap.size();
    	indecialMap.put("Scope", new Integer(j++));
    	indecialMap.put("Abbr", new Integer(j++));
    	indecialMap.put("Headers", new Integer(j++));
    	indecialMap.put("Axis", new Integer(j++));
    	indecialMap.put("IsXHeader", new Integer(j++));
    	indecialMap.put("Depth", new Integer(j++));
    	indecialMap.put("SuppressAggreate", new Integer(j++));
		return (indecialMap);
    }
	/**
	 * Accessibility string properties, created in initScopeFields and shown in the Accessibility
	 * group.
	 */
	public JetStringList scope;
	public JetString abbr;
	public JetString headers;
	public JetString axis;

	private void initScopeFields()
	{
		scope = new JetStringList(this, "Scope");
		abbr = new JetString(this, "Abbr");
		headers = new JetString(this, "Headers");
		axis = new JetString(this, "Axis");
		// Makes the crosstab style the default and puts it at the front of the style list. A new
		// list is created when none exists, and the list is left as it is when the style is
		// already in it.
		style.setDefault( CTTEXTFIELD_STL );
		Vector styleList = style.getList();
		if( styleList == null )
		{
			styleList = new Vector();
			styleList.add( CTTEXTFIELD_STL );
			style.setList( styleList );
		}
		else if( !styleList.contains( CTTEXTFIELD_STL  ) )
		{
			styleList.insertElementAt( CTTEXTFIELD_STL , 0 );
		}
		{
			Vector vecBaseAxis = new Vector();
			vecBaseAxis.add("None");
			vecBaseAxis.add("Column");
			vecBaseAxis.add("Row");
			// Scope is restricted to a choice of None, Column or Row, with None as the default.
			scope.setList(vecBaseAxis);
			scope.setEditorType(JetStringList.CHOICE_EDITOR);
			scope.setDefault("None");
		}
		scope.setCanChangeByOthers(false);
		abbr.setCanChangeByOthers(false);
		headers.setCanChangeByOthers(false);
		axis  .setCanChangeByOthers(false);
	}

	private void initProperties()
	{
		isXheader = new JetBoolean(this, "IsXHeader");
		depth = new JetNumber(this, "Depth");
		// SuppressAggreate starts as false. The inherited text, align and autoFit properties are
		// set to the same defaults as rectifyField.
		suppressAggreate = new JetBoolean(this, "SuppressAggreate",false);

		text.set("Total");
		align.set(new Integer(1));
		autoFit.set( false );
		isXheader.setEditFlag(0);
		depth.setEditFlag(0);
		suppressAggreate.setEditFlag(1);
	}
	// property groups shown by the property editor
	private static final HashVector propGroups = new HashVector(7);
	static {
		String groupName = "";
		Vector group = null;
		groupName = "TextFormat";
		group = new Vector(12);
		group.add("Text");
		group.add("FontFace");
		group.add("FontSize");
		group.add("Bold");
		group.add("Italic");
		group.add("StrikeOut");
		group.add("Underline");
		group.add("MaxWidth");
		group.add("WordWrap");
		group.add("TransWhileToHtml");
		group.add("VerticalAlignment");
		group.add("HorizontalAlignment");
		propGroups.put(groupName, group);

		groupName = "Color";
		group = new Vector(2);
		group.add("Background");
		group.add("Foreground");
		propGroups.put(groupName, group);

		groupName = "CSS";
		group = new Vector(3);
		group.add("Style" );
		group.add("id");
		group.add("class");
		propGroups.put(groupName, group);
		
		groupName = "Padding";
		group = new Vector(4);
		group.add("padding-top");
		group.add("padding-bottom");
		group.add("padding-left");
		group.add("padding-right");
		propGroups.put(groupName, group);

		groupName = "Border";
		group = new Vector(8);
		group.add("BorderWidth");
		group.add("TopLine");
		group.add("BottomLine");
		group.add("LeftLine");
		group.add("RightLine");
		group.add("Shadow");
		group.add("BorderColor");
		group.add("ShadowColor");
		propGroups.put(groupName, group);

		groupName = "Pattern";
		group = new Vector(2);
		group.add("PatternColor");
		group.add("PatternStyle");
		propGroups.put(groupName, group);

		// SuppressAggreate is listed in this group. IsXHeader and Depth appear in none of the
		// groups, so the editor does not group them.
		groupName = "Others";
		group = new Vector(19);
		group.add("ExportToDHTML");
		group.add("Invisible");
		group.add("Suppressed");
		group.add("SuppressedIfNoRecords");
		group.add("RecordLocation");
		group.add("ExportToCSV");
		group.add("ExportToXLS");
		group.add("Link");
		group.add("EnableHyperlinkOnPDF");
		group.add("EnableHyperlinkOnExcel");
		group.add("EnableHyperlinkOnHTML");
		group.add("TransferStyle");
		group.add("GotoDetail");
		group.add("DetailTargetFrame");
		group.add("FilterOptions");
		group.add("Sortable");
		group.add("Filterable");
		group.add("BindColumn");
		group.add("SuppressAggreate");
		
		group.add("ExportToPDF");
		propGroups.put(groupName, group);
		
		groupName = "Accessibility";
		group = new Vector(14);
		group.add("ExternalCSSClassValue");
		group.add("ExternalID");
		group.add("ExternalStyle");
		group.add("ExternalAccessKey");
		group.add("ExternalDir");
		group.add("ExternalTabIndex");
		group.add("ExternalTitle");
		group.add("LongDesc");
		
		group.add("Lang");
		group.add("HrefLang");
		group.add("Abbr");
		group.add("Axis");
		group.add("Headers");
		group.add("Scope");
		propGroups.put(groupName, group);
	}

	public HashVector getPropGrpsDesc() {
		// Objects that are not editable expose no property groups.
		if(!bEditable)
			return null;
		return propGroups;
	}


}
