/*
 * Models a subreport element that points at another report and decides at run time whether it is
 * suppressed when empty and whether it is embedded. Editable wrapper objects hold the design
 * values: most are created in the constructor, while Report, SuppressEmpty and Embedded are
 * created only in setEditable. toPrimitive copies those wrappers into plain sN/bN/bF/cF fields.
 * The getters that take a JRObjectResult read those plain fields and evaluate a formula name when
 * one is set. Loading goes through setInt, setPrimUnit and setChangeBy, and saving goes through
 * writePrim, all keyed by the codes 8, 9 and 10 in primPropCodes.
 */
package jet.report;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetMappingTable;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * A data container that also collects sub links, parameter links and return-value containers as
 * children, selected later by exact class.
 */
public class JetRptSubReport extends JetRptDataContainer{
	
	public JetString reportSet;
	
	public JetString view;
	
	public JetString subDispName;
	
	public JetBoolean onNewSheet;
	
	public JetString sheetName;
	
	public JetBoolean paramListAuto;	
	
	public	JetString		security;	
	
	public	JetString		sourceName;
	
	public	JetString		queryName;	
	
	public JetString report; // report file name, may contain a directory
	
	/**
	 * When a bF flag is true, the matching cF string is the name passed to
	 * JRObjectResult.getBoolean at run time. When it is false, the bN value is used as a fixed
	 * result.
	 */
	public	boolean		bFSuppressEmpty = false;
	public	boolean		bFEmbedded = false;
	public	String		cFSuppressEmpty;							//Parameter
	public	String		cFEmbedded;						//Parameter
	
	/**
	 * Plain report name set by the four-argument constructor, setPrimUnit (code 8) or toPrimitive;
	 * afterInit strips any directory from it.
	 */
	public	String		sNReport = "";
	/**
	 * Defaults to true, matching the default of the suppressEmpty wrapper created in
	 * initExtraFields.
	 */
	public	boolean		bNSuppressEmpty = true;
	public	boolean		bNEmbedded = false;

	public JetBoolean suppressEmpty;//SuppressEmpty: This property decides if the container will show the blank content or not when no data is returned from data stream.
	
	public JetBoolean embedded;//Embedded: whether the subreport is embedded in the parent or placed on another sheet.
							//          Default is false.

	private short initState;
	/**
	 * Cache for getPrimProp, filled on the first call and returned as the same table afterwards.
	 */
	private boolean primPropsLoaded = false;
	private Hashtable primProps=new Hashtable();
	/**
	 * Maps the three property names handled here to codes 8, 9 and 10 used by the switch
	 * statements; any other name is passed to the superclass.
	 */
	private static Hashtable primPropCodes=new Hashtable();

	public JetVector vAvlGroupFields;
	public JetMappingTable vAvlGrpFldsMap;
	public JetString importParamValues;
	public JetBoolean cache;
	public JetNumber recordsPerPage;
	public JetNumber maxPageNumber;

	static{
		primPropCodes.put("Report", new Integer(8));
		primPropCodes.put("SuppressEmpty", new Integer(9));
		primPropCodes.put("Embedded", new Integer(10));
	}
	
	/**
	 * Gives a default 600 by 80 size through convertSize and object type 33. primProSize is raised
	 * by 4, and writePrim appends four entries after the superclass's.
	 */
	public JetRptSubReport(){
		initFields();
		iNWidth= convertSize(600);
		iNHeight= convertSize(80);
		setObjectType( 33 );
		primProSize += 4;
		initState = 1;
	}

	/**
	 * Calls this() first so all wrapper fields exist before setData adds children and before the
	 * style list is adjusted.
	 */
	public JetRptSubReport(String reportname, Vector subLinks, Vector paramLinks, Vector returnValueContainers){
		this();
		setData(reportname, subLinks, paramLinks, returnValueContainers);
		initState = 2;
		// Repeats the style setup from initFields: SUBREPORT_STL becomes the default and is
		// inserted at the front of the list if it is absent.
		style.setDefault(SUBREPORT_STL);
		if(style.getList() == null){
			Vector list = new Vector();
			list.add(SUBREPORT_STL);
			style.setList(list);
		}
		else if (!style.getList().contains(SUBREPORT_STL)){
			style.getList().insertElementAt(SUBREPORT_STL, 0);
		}
	}

	/**
	 * Null vectors are skipped. Every element of subLinks and paramLinks is cast to JetRptSubLink,
	 * so each must be of that type.
	 */
	public void setData(String reportname, Vector subLinks, Vector paramLinks, Vector returnValueContainers){
		sNReport = reportname;
		if(subLinks != null){
			for(int i = 0; i < subLinks.size(); i++){
				add((JetRptSubLink)subLinks.elementAt(i));
			}
		}
		if(paramLinks != null){
			for(int i = 0; i < paramLinks.size(); i++){
				add((JetRptSubLink)paramLinks.elementAt(i));
			}
		}
		if(returnValueContainers != null){
			for(int i = 0; i < returnValueContainers.size(); i++){
				add((JetRptSubReturnValue)returnValueContainers.elementAt(i));
			}
		}
	}
		
	/**
	 * The first call takes the superclass's table and adds codes 8 to 10; later calls skip the
	 * superclass and return the cached table.
	 */
	public Hashtable getPrimProp(){
		if(!primPropsLoaded){
			primPropsLoaded = true;
			primProps=super.getPrimProp();
			primProps.put("Report",new Integer(8));
			primProps.put("SuppressEmpty",new Integer(9));
			primProps.put("Embedded",new Integer(10));
		}		
		return primProps;
	}

	/**
	 * initExtraFields must run here because toPrimitive does nothing while embedded is still null.
	 */
	public void setEditable(){
		super.setEditable();
		initExtraFields();
		if(initState == 2){ // the report name was given to the constructor
			report.set(sNReport);
		}
	}

	/**
	 * Returns at once until setEditable has created the extra wrappers, since case 8 and case 10
	 * dereference report and embedded.
	 */
	public void toPrimitive(String curProp){
		if (embedded == null)
			return;

		String propName = null;
		int code = 0;
		
		// Names without a local code are handled entirely by the superclass.
		Integer codeObj = (Integer)primPropCodes.get( curProp );
		if ( codeObj == null ){
			super.toPrimitive( curProp );
			return;			
		}
		code = codeObj.intValue();

		switch( code ){
		case 8:
			sNReport = report.get();
			break;
		// Example: if suppressEmpty was changed by "F1", cFSuppressEmpty becomes "F1",
		// bFSuppressEmpty becomes true, and "F1" is registered with code 9 below.
		case 9:
			bNSuppressEmpty = suppressEmpty.get();
			cFSuppressEmpty = (String)suppressEmpty.getChangeByObject();
			bFSuppressEmpty = cFSuppressEmpty != null;
			if(bFSuppressEmpty){
				propName = cFSuppressEmpty;
			}
			break;
		case 10:
			bNEmbedded = embedded.get();
			cFEmbedded = (String)embedded.getChangeByObject();
			bFEmbedded = cFEmbedded != null;
			if (bFEmbedded){
				propName = cFEmbedded;
			}
			break;
		}

		// Only codes 9 and 10 can set propName, and only when a change-by name exists; the Report
		// value is never registered this way.
		if( propName != null ){
			addPrimByF( propName, code );
		}
		
	}

	/**
	 * Example: a stored name of "rpt/sub/a.cls" becomes "a.cls" in both sNReport and the report
	 * wrapper, the wrapper only if it was created.
	 */
	public void afterInit(){
		super.afterInit();
		// keep only the file name of the report path
		File fi = new File(sNReport);
		if (report != null) {
			report.set(fi.getName());
		}
		
		sNReport = fi.getName();
	}

	//***************************************************************************

	public Vector getAvlGroupFields() {
		return vAvlGroupFields.get();
	}

	public void setAvlGroupFields(Vector vs){
		// A null argument is replaced by an empty vector, so the stored value is never null.
		vAvlGroupFields.set(vs==null?new Vector(3):vs);
	}

	public void setParamListAuto(boolean paramListAuto){
		this.paramListAuto.set(paramListAuto);
	}
	
	public void setImportParamValues(String importParamValues){
		this.importParamValues.set(importParamValues);
	}
	
	/**
	 * Removes everything up to the last platform separator and then asks Env.getFileName for the
	 * name with mode 6. It falls back to "Subreport" when the result is null or empty.
	 */
	public String getInstancePrefix(){
		String prefix = "";
		String rptFile = sNReport;
		int index = rptFile.lastIndexOf(File.separator);
		if(index > -1) // remove file location
			rptFile = rptFile.substring(index + 1);
		prefix = Env.getFileName(rptFile, 6);
		if(prefix == null || prefix.length() == 0)
			prefix = "Subreport";
			
		return prefix;
	}

	public String getPrefix(){
		return JResource.getMessage("Subreport");
	}
	//***************************************************************************
	//Report set at design time. The external report of subreport.
	public String getReport(JRObjectResult jro){
		return sNReport;
	}

	//Decides if the container will show the blank content or not - when no data is returned from data stream.
	//             Usually the container will display all the predefined items other than a single blank report.
	public boolean getSuppressEmpty(JRObjectResult jro){
		// With no formula the fixed value is returned. Otherwise the named value is read from jro,
		// with bNSuppressEmpty as the fallback.
		if (!bFSuppressEmpty){
			return bNSuppressEmpty;
		}
		else {
			return jro.getBoolean(cFSuppressEmpty, bNSuppressEmpty);
		}
	}
	
	public boolean getEmbedded(JRObjectResult jro){
		if (!bFEmbedded){
			return bNEmbedded;
		}
		else {
			return jro.getBoolean(cFEmbedded, bNEmbedded);
		}
	}

	/**
	 * Same choice as the one-argument form, but the named value is evaluated against the given
	 * record.
	 */
	public boolean getSuppressEmpty(JRObjectResult jro, Record record){
		if (!bFSuppressEmpty){
			return bNSuppressEmpty;
		}
		else {
			return jro.getBoolean(cFSuppressEmpty, record, bNSuppressEmpty);
		}
	}
	
	public boolean getEmbedded(JRObjectResult jro, Record record){
		if (!bFEmbedded){
			return bNEmbedded;
		}
		else {
			return jro.getBoolean(cFEmbedded, record, bNEmbedded);
		}
	}

	//***************************************************************************

	public void setInt(String PropName, int iValue, int index)	{
		boolean bComplete = false;
		int code = 0;
		Integer codeObj = (Integer)primPropCodes.get( PropName );
		if ( codeObj != null ){
			code = codeObj.intValue();
		}
		else {
			super.setInt( PropName, iValue, index );
		}

		switch( code ){
			case 9:
				bNSuppressEmpty = ( iValue != 0 );
				bComplete = true;
				break;
			case 10:
				bNEmbedded = ( iValue != 0 );
				bComplete = true;
				break;
		}

		if ( ! bComplete ){
			super.setInt( PropName, iValue, index );
		}
	}

	/**
	 * Only Report (code 8) takes its string value here; SuppressEmpty and Embedded strings are
	 * left to the superclass.
	 */
	public void setPrimUnit(String propName,String Value){
		boolean bComplete = false;
		int code = 0;
		Integer codeObj = (Integer)primPropCodes.get( propName );
		if ( codeObj != null ){
			code = codeObj.intValue();
		}
		else {
			super.setPrimUnit( propName, Value );
		}

		switch( code ){
		case 8:
			sNReport = Value ;
			bComplete = true;
			break;					
		}

		if ( ! bComplete ){
			super.setPrimUnit( propName, Value );
		}
	}

	/**
	 * For codes 9 and 10 the name is stored as the formula and also registered through addPrimByF.
	 * Report has no change-by handling here and goes to the superclass.
	 */
	public void setChangeBy( String propName, String value ){

		boolean bComplete = false;
		int code = 0;
		Integer codeObj = (Integer)primPropCodes.get( propName );
		if ( codeObj != null ){
			code = codeObj.intValue();
		}
		else {
			super.setChangeBy( propName, value );
		}

		switch( code ){
			case 9:
				bFSuppressEmpty = true;
				cFSuppressEmpty = value;
				bComplete = true;
				break;
			case 10:
				bFEmbedded = true;
				cFEmbedded = value;
				bComplete = true;
				break;
		}

		if ( ! bComplete ){
			super.setChangeBy( propName, value );
		}
		else {
			addPrimByF( value, code );
		}
	}

	/**
	 * Each property reuses its index from htIndex if one exists; otherwise it takes the next free
	 * number, so indexes are shared across everything written with that table. Example: if the
	 * superclass returns 40 and none of the names is present, the four properties get 40 to 43 and
	 * 44 is returned.
	 */
	public short writePrim(short lNo,HashVector htIndex,DataOutput dofs)throws java.io.IOException	{
		Short lTmp=null;

		lNo = super.writePrim(lNo,htIndex,dofs);
		//-------------------------------------------------------------------------------------------
		lTmp = (Short)htIndex.get("Suppressed");
		if(lTmp == null)
		{
			lTmp = new Short(lNo);
			htIndex.put("Suppressed",lTmp);
			lNo++;
		}
		WriterTool.writePrimBool(lTmp,bFSuppressed,bNSuppressed,cFSuppressed,dofs);	
		//-------------------------------------------------------------------------------------------
		lTmp = (Short)htIndex.get("Report");
		if(lTmp == null)
		{
			lTmp = new Short(lNo);
			htIndex.put("Report",lTmp);
			lNo++;
		}
		// Report is always written as a fixed string with no formula name.
		WriterTool.writePrimString(lTmp,false,sNReport,null,dofs);
		//-------------------------------------------------------------------------------------------
		lTmp = (Short)htIndex.get("SuppressEmpty");
		if(lTmp == null)
		{
			lTmp = new Short(lNo);
			htIndex.put("SuppressEmpty",lTmp);
			lNo++;
		}
		WriterTool.writePrimBool(lTmp,bFSuppressEmpty,bNSuppressEmpty,cFSuppressEmpty,dofs);	
		//-------------------------------------------------------------------------------------------
		lTmp = (Short)htIndex.get("Embedded");
		if(lTmp == null)
		{
			lTmp = new Short(lNo);
			htIndex.put("Embedded",lTmp);
			lNo++;
		}
		WriterTool.writePrimBool(lTmp,bFEmbedded,bNEmbedded,cFEmbedded,dofs);	
		return lNo;
	}
	
	/**
	 * Keeps only children whose class is exactly JetRptSubLinkContainer, so subclasses are
	 * excluded. A new list is built on each call.
	 */
	public List getSubLinkContainers(){
		Vector vSubLinkContainers = new Vector();
		
		Vector vCh = getChildren();
		for(int i = 0; i < vCh.size(); i++){
			Object oChild = vCh.get(i);
			Class classSubLinkContainer = oChild.getClass();
			if (classSubLinkContainer == JetRptSubLinkContainer.class){	
				vSubLinkContainers.add(oChild);
			}
		}
		return vSubLinkContainers;
	}
	
	/**
	 * Same exact-class filter as getSubLinkContainers, applied to JetRptParamLink children.
	 */
	public List getParameterLinks(){
		Vector vParameterLinks = new Vector();
		
		Vector vCh = getChildren();
		for(int i = 0; i < vCh.size(); i++){
			Object oChild = vCh.get(i);
			Class classSubLinkContainer = oChild.getClass();
			if(classSubLinkContainer == JetRptParamLink.class){	
				vParameterLinks.add(oChild);
			}
		}
		return vParameterLinks;
	}
	
	public List getSubReturnValueContainers(){
		Vector vSubLinkContainers = new Vector();
		
		Vector vCh = getChildren();
		for(int i = 0; i < vCh.size(); i++){
			Object oChild = vCh.get(i);
			Class classSubLinkContainer = oChild.getClass();
			if (classSubLinkContainer == JetRptSubReturnValueContainer.class){	
				vSubLinkContainers.add(oChild);
			}
		}
		return vSubLinkContainers;
	}
	
	/**
	 * Returns the shared static map itself, so a change made by a caller affects every instance.
	 */
	public HashMap getIndecialMap(){
		return propIndexMap;
	}
	
	/**
	 * Query name, source name, security and cache are marked as not changeable by others. The
	 * first three also get edit flag 0.
	 */
	private void initFields(){
		reportSet = new JetString(this, "reportSet");
		view = new JetString(this, "View");
		subDispName = new JetString(this, "SubDisplayName");
		onNewSheet = new JetBoolean(this, "OnNewSheet",false);
		sheetName = new JetString(this, "SheetName");
		paramListAuto = new JetBoolean(this, "ParamListAuto", true);
		security = new JetString(this, "SRSecurity");	
		sourceName = new JetString(this, "SRSourceName");
		queryName = new JetString(this, "SRQueryName");
		vAvlGroupFields = new JetVector(this, "AvlGroupFields");
		vAvlGrpFldsMap = new JetMappingTable(this, "AvlGrpFieldsMap");
		importParamValues = new JetURLCommand(this, "ImportParamValues");
		cache = new JetBoolean(this, "Cache", true);
		recordsPerPage = new JetNumber(this, "RecPerPage", -1);
		maxPageNumber = new JetNumber(this, "MaxPageNum", -1);

		queryName.setCanChangeByOthers( false );
		queryName.setEditFlag( 0 );

		sourceName.setCanChangeByOthers( false );
		sourceName.setEditFlag( 0 );

		security.setCanChangeByOthers(false);
		security.setEditFlag(0);
	
		anchor.set(true);
	
		style.setDefault(SUBREPORT_STL);
		if(style.getList() == null){
			Vector list = new Vector();
			list.add(SUBREPORT_STL);
			style.setList(list);
		}
		else if (!style.getList().contains(SUBREPORT_STL)){
			style.getList().insertElementAt(SUBREPORT_STL, 0);
		}
		cache.setCanChangeByOthers(false);
	}
	
	/**
	 * Also resets width and height to the 600 by 80 default and makes suppressed non-transient.
	 */
	private void initExtraFields(){
		report = new JetString(this, "Report");
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
		embedded = new JetBoolean(this, "Embedded",false);

		report.setEditFlag(1);
		width.setUnitValue(convertSize(600));
		height.setUnitValue(convertSize(80));
		suppressed.setTransient(false);
	}
	
	/**
	 * Property groups are exposed only when the object is editable; otherwise the result is null.
	 */
	public HashVector getPropGrpsDesc(){
		if(bEditable){
			return propGroups;
		}
		return null;
	}

	/**
	 * Each name receives the next integer from 0 in insertion order, so inserting or moving a line
	 * renumbers every later property.
	 */
	private static final HashMap propIndexMap;
	static{
		propIndexMap = new HashMap(83);	
		int i = 0;
		propIndexMap.put("Cache",new Integer(i++)); 
		propIndexMap.put("border-bottom-width",new Integer(i++));
		propIndexMap.put("RTFID",new Integer(i++)); 
		propIndexMap.put("Suppressed",new Integer(i++)); 
		propIndexMap.put("SuppressedIfNoRecords",new Integer(i++)); 
		propIndexMap.put("ChildStyle",new Integer(i++)); 
		propIndexMap.put("AnchorDispValue",new Integer(i++));
		propIndexMap.put("reportSet",new Integer(i++)); 
		propIndexMap.put("padding-top",new Integer(i++));
		propIndexMap.put("UDORenderName",new Integer(i++)); 
		propIndexMap.put("ExportToXLS",new Integer(i++)); 
		propIndexMap.put("RecPerPage",new Integer(i++));
		propIndexMap.put("SRQueryName",new Integer(i++));
		propIndexMap.put("padding-bottom",new Integer(i++));
		propIndexMap.put("LeftLine",new Integer(i++)); 
		propIndexMap.put("ExportToCSV",new Integer(i++)); 
		propIndexMap.put("border-right-width",new Integer(i++));
		propIndexMap.put("DisplayName",new Integer(i++)); 
		propIndexMap.put("clear",new Integer(i++));
		propIndexMap.put("SheetName",new Integer(i++)); 
		propIndexMap.put("margin-right",new Integer(i++));
		propIndexMap.put("ImportParamValues",new Integer(i++));	
		propIndexMap.put("Width",new Integer(i++)); 
		propIndexMap.put("Shadow",new Integer(i++)); 
		propIndexMap.put("Invisible",new Integer(i++)); 
		propIndexMap.put("BorderColor",new Integer(i++));	  
		propIndexMap.put("Background",new Integer(i++));
		propIndexMap.put("padding-left",new Integer(i++));
		propIndexMap.put("ObjectIndex",new Integer(i++));
		propIndexMap.put("Embedded",new Integer(i++)); 
		propIndexMap.put("SRSecurity",new Integer(i++)); 
		propIndexMap.put("TopLine",new Integer(i++)); 
		propIndexMap.put("ShadowColor",new Integer(i++)); 
		propIndexMap.put("Y",new Integer(i++)); 
		propIndexMap.put("float",new Integer(i++));
		propIndexMap.put("X",new Integer(i++)); 
		propIndexMap.put("Alignment",new Integer(i++)); 
		propIndexMap.put("padding-right",new Integer(i++));
		propIndexMap.put("border-left-color",new Integer(i++));
		propIndexMap.put("border-top-color",new Integer(i++));
		propIndexMap.put("SRSourceName",new Integer(i++));
		propIndexMap.put("margin-top",new Integer(i++));
		propIndexMap.put("UDOName",new Integer(i++)); 
		propIndexMap.put("z-order",new Integer(i++));
		propIndexMap.put("BottomLine",new Integer(i++)); 
		propIndexMap.put("TOCAnchor",new Integer(i++)); 
		propIndexMap.put("refMode",new Integer(i++));
		propIndexMap.put("margin-left",new Integer(i++));
		propIndexMap.put("Height",new Integer(i++)); 
		propIndexMap.put("BorderWidth",new Integer(i++)); 
		propIndexMap.put("AvlGroupFields",new Integer(i++));	
		propIndexMap.put("margin-bottom",new Integer(i++));
		propIndexMap.put("MaxPageNum",new Integer(i++));
		propIndexMap.put("OnNewSheet",new Integer(i++));	  
		propIndexMap.put("View",new Integer(i++));
		propIndexMap.put("SubDisplayName",new Integer(i++));	 
		propIndexMap.put("position",new Integer(i++));
		propIndexMap.put("Report",new Integer(i++));	
		propIndexMap.put("border-left-width",new Integer(i++));
		propIndexMap.put("border-bottom-color",new Integer(i++));
		propIndexMap.put("Name_",new Integer(i++));
		propIndexMap.put("border-top-width",new Integer(i++));
		propIndexMap.put("ExternalCSSClassValue",new Integer(i++));
		propIndexMap.put("UDOResultName",new Integer(i++)); 
		propIndexMap.put("id",new Integer(i++));
		propIndexMap.put("Style",new Integer(i++));
		propIndexMap.put("AvlGrpFieldsMap",new Integer(i++));	
		propIndexMap.put("RightLine",new Integer(i++)); 
		propIndexMap.put("RecordLocation",new Integer(i++)); 
		propIndexMap.put("WebStyleGroup",new Integer(i++)); 
		propIndexMap.put("ParamListAuto",new Integer(i++));	  
		propIndexMap.put("dataInherit",new Integer(i++));	 
		propIndexMap.put("display",new Integer(i++));
		propIndexMap.put("border-right-color",new Integer(i++));
		propIndexMap.put("WebStyleName",new Integer(i++)); 
		
		propIndexMap.put("ColumnIndex",new Integer(i++));	  
		propIndexMap.put("RunTimeInstName",new Integer(i++));
		propIndexMap.put("StyleName",new Integer(i++));	
		propIndexMap.put("dataSet",new Integer(i++));	 
		propIndexMap.put("class",new Integer(i++));
		propIndexMap.put("RowIndex",new Integer(i++));	  
		propIndexMap.put("SuppressEmpty",new Integer(i++));	 
		propIndexMap.put("ExportToDHTML",new Integer(i++));	 
		propIndexMap.put("Lang",new Integer(i++)); 
		propIndexMap.put("ExternalStyle",new Integer(i++));
		propIndexMap.put("ExternalID",new Integer(i++));	  
	}

	/**
	 * Groups property names under headings such as Geometry, Others and Excel. The same shared
	 * instance is returned by getPropGrpsDesc.
	 */
	private static final HashVector propGroups;
	static{
				propGroups =  new HashVector( 5 );
				Vector temp = null;
				Vector vAll = null;
				Vector vContains = null;
				String item = "Geometry";
				vContains = new Vector( 4 );
				vContains.add( "X" );
				vContains.add( "Y" );
				vContains.add( "Width" );
				vContains.add( "Height" );
				propGroups.put( item, vContains );
				
				item = "Color";
				vContains = new Vector( 1 );
				vContains.add( "Background" );
				propGroups.put( item, vContains );
				
				item = "CSS";
				vContains = new Vector( 2 );
				vContains.add( "Style" );
				vContains.add( "class" );
				propGroups.put( item, vContains );
				
				item = "Others";
				vContains = new Vector( 16 );
				vContains.add( "position" );
				vContains.add( "ExportToDHTML" );
				
				vContains.add( "Invisible" );
				vContains.add( "Suppressed" );
				vContains.add( "SuppressedIfNoRecords" );
				vContains.add( "RecordLocation" );
				vContains.add( "ExportToCSV" );
				vContains.add( "ExportToXLS" );
				
				vContains.add( "SuppressEmpty" ); 
				vContains.add( "Embedded" ); 
				vContains.add( "RecPerPage" ); 
				vContains.add( "MaxPageNum" ); 
				vContains.add( "SRSourceName" ); 
				vContains.add( "SRQueryName" );
				vContains.add( "SRSecurity" ); 
				vContains.add( "Cache" ); 
				
				propGroups.put( item, vContains );				

				item = "Excel";
				vContains = new Vector( 4 );
				vContains.add( "ColumnIndex" );
				vContains.add( "RowIndex" );
				vContains.add( "OnNewSheet" );
				vContains.add( "SheetName" );
				propGroups.put( item, vContains );				

				item = "Border";
				vContains = new Vector( 6 );
				vContains.add( "BorderWidth" );
				vContains.add( "TopLine" );
				vContains.add( "BottomLine" );
				vContains.add( "LeftLine" );
				vContains.add( "RightLine" );
				vContains.add( "BorderColor" );
				propGroups.put( item, vContains );				

				item = "TOC";
				vContains = new Vector( 2 );
				vContains.add( "TOCAnchor" );
				vContains.add( "AnchorDispValue" );
				propGroups.put( item, vContains );				

				item = "Accessibility";
				vContains = new Vector( 4 );
				vContains.add( "ExternalCSSClassValue" );
				vContains.add( "ExternalID" );
				vContains.add( "ExternalStyle" );
				vContains.add( "Lang" );
				propGroups.put( item, vContains );				
		
	}
}
