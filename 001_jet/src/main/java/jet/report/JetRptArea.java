/*
 * Models one clickable area of an image map as a set of named report properties covering its
 * shape, boundary, link, detail-report join and accessibility settings. An area whose Type is 0
 * acts as the default area of its parent JetRptMap, and the other areas take their default
 * property table from it through getBasedArea and getDefaultProperties. All property objects are
 * created in initFields during construction and register under fixed names. Those names are the
 * keys used by getIndecialMap, the exclusion set and the static property groups that
 * getPropGrpsDesc hands to the property panel.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.log.JRLogger;
import jet.util.HashVector;
import jet.util.MapUtil;

public class JetRptArea extends JetRptDataContainer
{
	//type values
	public static final int RECTANGLE = 1;
	/**
	 * Besides these constants, isDefaultTypeArea and getBasedArea treat a Type value of 0 as
	 * marking the map's default area.
	 */
	public static final int CIRCLE = 2;
	public static final int POLYGON = 3;

	public JetString name;
	public JetString alt;
	public JetColor fillColor;
	public JetEnumeration type;
	/**
	 * Comma-separated list of integers, split and converted by parseShape or handed to MapUtil by
	 * parseShapeInUnit.
	 */
	public JetString coords;
	public JetRptLineWidth boundaryWidth;
	public JetColor boundaryColor;
	public JetRptBorderStyle boundaryStyle;

	//accessibility properties
	private JetString externalAccessKey;
	private JetString hrefLang;
	private JetNumber externalTabIndex;
	private JetString externalTitle;

	//hyperlink
	public JetLink link;
	//target component instance vector
	public JetVector linkTargetCompInst;
	public JetVector detailTargetCompInst;

	public JetBoolean transferStyle;
	// for url output of hyper link
	public JetEnumeration linkURLTargetFrame;

	public JetBoolean sameEnc;

	//detail report
	public JetString detailJoin;
	public JetString joinOp;
	public JetColumnName masterJoin;
	public JetString detailRpt;
	public JetVector detailCols;
	public JetVector ops;
	public JetVector logics;
	public JetVector paraInDetail;
	public JetColumnVector masterCols;
	public JetColumnVector paraValInMaster;
	private JetBoolean useDefault;

	// custom target frame name for the link URL
	public JetString cusTargetFrame;
	private static JRLogger logger = JRLogger.getLogger(JetRptArea.class.getName());

	public JetRptArea()
	{
		// Properties must exist before setObjectType runs, so this order is kept.
		initFields();
		setObjectType(41);
	}
	
	@Override
	public void afterInit()
	{
		super.afterInit();
	}
	@Override
	public String getInstancePrefix()
	{
		// Uses the user-given Name when it is non-empty, otherwise the fixed prefix "Area".
		if(name.get().length() > 0)
			return name.get();
		return "Area";
	}
	@Override
	public String getPrefix()
	{
		return JResource.getMessage("Area");
	}
	//
	//get the coords property,in pixels(real size in a window)
	//
	public int[] parseShape()
	{
		// Splits on commas only, and trim then drops the spaces around each number.
		StringTokenizer st=new StringTokenizer(coords.get(),new String(","));
		int[] ret=new int[st.countTokens()];
		String s;
		try{
			for( int i=0;i < ret.length;i++ ){
				s=st.nextToken();
				// On a bad token the loop stops and later slots stay 0, so "10, 20,x,40" gives the
				// pixel values of 10 and 20 followed by 0 and 0.
				ret[i]=Unit.convertUnitToPixel( new Integer(s.trim()).intValue() );
			}
		}
		catch(NumberFormatException nfe){
			if(logger.isErrorEnabled()) logger.error("",nfe);
		}
		return ret;
	}

	/*
	 *get the coords property in report units.
	 */
	public int[] parseShapeInUnit()
	{
		return MapUtil.parseAreaShapeCoordinate(coords.get());
	}

	@Override
	public boolean isLinkable()
	{
		return !link.isEmpty();
	}
	@Override
	public JetProperty getLinkProperty()
	{
		return link;
	}
	public boolean isDefaultTypeArea(){
		return type.intValue()==0;
	}
	@Override
	public DSTemplatible getBasedArea(){
		// Areas are looked up only among siblings under a JetRptMap parent, and any other parent
		// yields null.
		JetObject mm=(JetObject)getParent();
		java.util.Vector children;
		if(mm instanceof JetRptMap){
			children=mm.getChildren();
			for(int i=0;i<children.size();i++){
				if( children.elementAt(i) instanceof JetRptArea ){
					JetRptArea jr=(JetRptArea)children.elementAt(i);
					// Returns the first sibling with Type 0, which can be this area itself.
					if( jr.type.intValue()==0 ) return jr;
				}
			}
		}
		return null;
	}
	@Override
	public java.util.Hashtable getDefaultProperties(){

		JetRptArea ra=null;
		// A default area supplies its own settings, while other areas use their map's default area
		// and get null when the map has none.
		if(this.isDefaultTypeArea())ra=this;
		else {
			ra=(JetRptArea)this.getBasedArea();
		}
		if(ra==null) return null;

		// ra is always of Type 0 at this point, so getAreaDefSettings will not throw here.
		return ra.getAreaDefSettings();
	}
	public java.util.Hashtable getAreaDefSettings(){
		// Only valid on a default-type area, since any other type throws IllegalAccessError, so
		// callers check isDefaultTypeArea or go through getDefaultProperties.
		if(this.isDefaultTypeArea()){
			java.util.Hashtable ht=new java.util.Hashtable(getProperties().size());
			JetProperty jp;
			for( Map.Entry me:(Set<Map.Entry>)getProperties().entrySet() ){
				String s=(String)me.getKey();
				// Skips the per-area identity and shape properties listed in contains, so only the
				// shareable settings are handed on to other areas.
				if(contains.contains(s)) continue;
				jp=(JetProperty)me.getValue();
				ht.put(s,jp);
			}
			return ht;
		}
		throw new IllegalAccessError() ;
	}
	public void forbidenEditOnProps(){
	}
	/**
	 * Property names that a default area never passes on through getAreaDefSettings.
	 */
	private static HashSet contains=new HashSet();
	static{
		contains.add("Name");
		contains.add("Coordinates");
		contains.add( "UseDefault");
		contains.add("Type");
	}
	public JetRptAreaText getAreaText()
	{
		// Returns the first JetRptAreaText child in child order, or null when the area has none.
		Vector<?> children = this.getChildren();
		for(int i=0; i<children.size(); i++)
		{
			if(children.elementAt(i) instanceof JetRptAreaText)
				return (JetRptAreaText)children.elementAt(i);
		}
		return null;
	}
	
	
	public JetRptAreaDBText[] getAllAreaDBTexts()
	{
		// Collects matches first so the array can be sized exactly, and with no matching child an
		// empty array is returned.
		Vector<Object> c = new Vector<Object>();
		Vector<?> children = this.getChildren();
		for(int i=0; i<children.size(); i++)
		{
			if(children.elementAt(i) instanceof JetRptAreaDBText)
				c.add(children.elementAt(i));
		}
		int l = c.size();
		JetRptAreaDBText[] ts = new JetRptAreaDBText[l];
		for(int i=0; i<l; i++)
			ts[i] = (JetRptAreaDBText)c.get(i);
		return ts;
	}
	/*
	 * Property name to index map, shared by all areas and built once
	 */
	private static HashMap indecialMapCache=null;
	@Override
	public HashMap getIndecialMap()
	{
		// The map is static and filled on the first call, so every area afterwards gets this same
		// map object.
		if(indecialMapCache!=null) return indecialMapCache;
		indecialMapCache=new HashMap();
		HashMap map=super.getIndecialMap();
		indecialMapCache.putAll(map);
		
		// Own indices continue after the inherited ones, so if the parent map holds 10 entries,
		// Name gets 10, Alt 11 and Link 12, and reordering these lines shifts every later index.
		int index=map.size(); 
		indecialMapCache.put("Name",new Integer(index++));
		indecialMapCache.put("Alt",new Integer(index++));
		indecialMapCache.put("Link",new Integer(index++));
		
		
		indecialMapCache.put("FillColor",new Integer(index++));
		indecialMapCache.put("Type",new Integer(index++));
		indecialMapCache.put("Coordinates",new Integer(index++));
		indecialMapCache.put("BoundaryWidth",new Integer(index++));
		indecialMapCache.put("BoundaryColor",new Integer(index++));
		indecialMapCache.put("BoundaryStyle",new Integer(index++));
		indecialMapCache.put("ExternalAccessKey", new Integer(index++));
		indecialMapCache.put("HrefLang", new Integer(index++));
		indecialMapCache.put("ExternalTabIndex", new Integer(index++));
		indecialMapCache.put("ExternalTitle", new Integer(index++));
		indecialMapCache.put("DetailReport",new Integer(index++));
		indecialMapCache.put("DetailJoin",new Integer(index++));
		indecialMapCache.put("JoinOP",new Integer(index++));
		indecialMapCache.put("MasterJoin",new Integer(index++));
		indecialMapCache.put("DetailCols",new Integer(index++));
		indecialMapCache.put("Operators",new Integer(index++));
		indecialMapCache.put("MasterCols",new Integer(index++));
		indecialMapCache.put("Logics",new Integer(index++));
		indecialMapCache.put("ParaValueInMaster",new Integer(index++));
		indecialMapCache.put("SameEncode",new Integer(index++));
		indecialMapCache.put("ParaInDetail",new Integer(index++));
		indecialMapCache.put("LinkTargetComponent",new Integer(index++));
		indecialMapCache.put("DetailTargetComponent",new Integer(index++));
        indecialMapCache.put("LinkURLTargetFrame", new Integer(index++));
        indecialMapCache.put("TransferStyle", new Integer(index++));
        indecialMapCache.put("CusTargetFrame", new Integer(index++));
		return indecialMapCache;
	}

	private void initFields()
	{
		name=new JetString( this,"Name" );
		alt=new JetString( this,"Alt" );
		// A null colour with the flag set is what makes the fill transparent.
		fillColor=new JetColor(this,"FillColor",(Color)null,true);   //transparent
		type=new JetEnumeration( this, "Type" ,8);
		coords=new JetString( this,"Coordinates" );
		boundaryWidth=new JetRptLineWidth( this,"BoundaryWidth" );
		boundaryColor=new JetColor(this,"BoundaryColor",Color.black);
		boundaryStyle=new JetRptBorderStyle( this,"BoundaryStyle" );
		//accessibility properties
		externalAccessKey = new JetString( this, "ExternalAccessKey" );
		hrefLang = new JetString( this, "HrefLang" );
		externalTabIndex = new JetNumber( this, "ExternalTabIndex" );
		externalTitle = new JetString( this, "ExternalTitle" );
		//default values
		type.set(new Integer(RECTANGLE));
		boundaryStyle.set(new Integer(1));
		boundaryWidth.setCanChangeByOthers(true);
		boundaryStyle.setCanChangeByOthers(true);
		coords.setEditFlag(0);
		link=new JetLink(this,"Link");
		detailRpt=new JetString(this,"DetailReport");
		detailJoin=new JetString(this,"DetailJoin");
		joinOp=new JetString(this,"JoinOP");
		masterJoin=new JetColumnName(this,"MasterJoin");
		detailCols=new JetVector(this,"DetailCols");
		ops=new JetVector(this,"Operators");
		masterCols=new JetColumnVector(this,"MasterCols");
		logics=new JetVector(this,"Logics");
		paraValInMaster=new JetColumnVector(this,"ParaValueInMaster");
		sameEnc=new JetBoolean(this,"SameEncode",true);
		paraInDetail=new JetVector(this,"ParaInDetail");
		linkTargetCompInst=new JetVector(this,"LinkTargetComponent");
		detailTargetCompInst=new JetVector(this,"DetailTargetComponent");
		linkURLTargetFrame=new JetEnumeration(this,"LinkURLTargetFrame",65);
		transferStyle=new JetBoolean(this,"TransferStyle");
		detailRpt.setEditorType(JetString.DETAIL_REPORT_EDITOR);
		linkURLTargetFrame.set(new Integer(4));
		type.setEditFlag(0);
		useDefault=new JetBoolean( this, "UseDefault");
		// UseDefault is locked against changes from all three setter paths.
		useDefault.setCanChangeByBL(false);
		useDefault.setCanChangeByFmtt(false);
		useDefault.setCanChangeByOthers(false);
		
		cusTargetFrame = new JetString(this, "CusTargetFrame");
	}

	/*
	 * Description: Fill the properties stored in vector of PropertiesGroup
	 */
	private static final HashVector propertyGroups;
	static{
		// Maps each property-panel group name to the ordered property names it shows.
		propertyGroups = new HashVector(5);
		Vector v=null;
		String name=null;

		name = "Area";
		v = new Vector(4);
		v.add("Name");
		v.add("Alt");
		v.add("DetailReport");
		v.add("Link");
		v.add("FillColor");
		propertyGroups.put(name, v);

		name = "Shape";
		v = new Vector(2);
		v.add("Type");
		v.add("Coordinates");
		propertyGroups.put(name, v);

		name = "Boundary";
		v = new Vector(3);
		v.add("BoundaryWidth");
		v.add("BoundaryColor");
		v.add("BoundaryStyle");
		propertyGroups.put(name, v);

		name = "Accessibility";
		v = new Vector( 5 );
		// This name has no matching property field in this class.
		v.add( "ExternalCSSClassValue" );
		v.add( "ExternalAccessKey" );
		v.add( "HrefLang" );
		v.add( "ExternalTabIndex" );
		v.add( "ExternalTitle" );
		propertyGroups.put( name, v );

		name = "General";
		v = new Vector(1);
		v.add("UseDefault");
		propertyGroups.put(name,v);

	}

	/*
	 * Description:	return the property groups of this report area component,
	 * 				or null if it can't be edited in property panel
	 */
	@Override
	public HashVector getPropGrpsDesc()
	{
		HashVector groups = null;
		// A non-editable area gets null, which hides it from the property panel.
		if(bEditable)
		{
			//default area, remove name, remove general group, remove shape group.
			if( type.intValue()==0 ){
				// The Name, Shape and General removals are made on what duplicatePropGrpsDesc
				// returns rather than on the static propertyGroups, which other areas still read.
				groups=duplicatePropGrpsDesc(propertyGroups);
				((java.util.Vector)groups.get("Area")).remove("Name");
				groups.remove("General");
				groups.remove("Shape");
				return groups;
			}
			// Non-default areas get the shared static table itself, so callers must not modify it.
			groups = propertyGroups;
		}
		return groups;
	}
}
