/*
 * Models a report field bound to one data column, carrying the column editor properties (column
 * name, suppress-if-null, text for null) in two forms: editable property objects and plain
 * primitive values, each with an optional "changed by" formula name. The combo properties are
 * built in the constructor, while the three column editor properties exist only after setEditable
 * runs. toPrimitive copies editor values into the primitives. setPrimUnit, setChangeBy and setInt
 * load the primitives directly, and writePrim serializes them. At run time the getters taking a
 * JRObjectResult return the constant, or evaluate the formula name with the constant as default.
 * The summary and formula checks resolve the column in a universe found through the data set, or
 * else through the data source property.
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
import jet.controls.JetContainable;
import jet.controls.JetMultiValue;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.formula.JetRptFormula;
import jet.ie.WriterTool;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.HashVector;

public class JetRptDBField extends JetRptField
{
	//--------DBCOL_EDITOR-----------------
	//這些property是唯一可以改變的
	public JetColumnName columnName;
	/**
	 * Created only by DBCOL_EDITOR, so this, columnName and displayNull stay null until
	 * setEditable is called.
	 */
	public JetBoolean suppressedIfNull;
	public JetString displayNull;
	//------NEW INTERFACE ---------------------------
	public String sNDisplayNull="";
	/**
	 * Formula name passed to JRObjectResult.getString when bFDisplayNull is true, with
	 * sNDisplayNull as the default.
	 */
	public String cFDisplayNull;
	/**
	 * setPrimUnit stores this upper-cased and keeps the given case in sDisColumnName; for
	 * "Orders.Total" this holds "ORDERS.TOTAL" and sDisColumnName holds "Orders.Total".
	 * toPrimitive copies columnName.get() into both without changing case.
	 */
	public String sNColumnName="";
	public String sDisColumnName;
	public String cFColumnName;
	/**
	 * Set true by setChangeBy, or by toPrimitive when displayNull reports a change-by object.
	 */
	public boolean bFDisplayNull=false;        	   // true if changed by others
	public boolean bFColumnName=false;        	   //
	
	/**
	 * Set in the constructor to DBCOL_EDITOR, with the flag set to 2; these match what
	 * DBCOL_EDITOR applies to columnName.
	 */
	public int iColNameEdType;
	public int iColNameEdFlag;

	/**
	 * Used as the result, or as the formula default when bFSuppressedIfNull is true.
	 */
	public boolean bNSuppressedIfNull=false;          //constant value
	public boolean bFSuppressedIfNull=false;          //true if be caused by others
	public String cFSuppressedIfNull;                 // represent the method
    /**
     * Marks that getPrimProp has already added this class's three entries, so they are put only
     * once.
     */
    private boolean primAdded=false;
	private Hashtable extraPrimProp=new Hashtable();
	//------private property-----------------
	private static Hashtable columnEditorCodes = new Hashtable();
	static{
		// The three names here are the only ones toPrimitive, setInt, setPrimUnit and setChangeBy
		// handle themselves; any other name goes to the superclass.
		columnEditorCodes.put("SuppressedIfNull", new Integer(32));
		columnEditorCodes.put("DisplayNull", new Integer(44));   //歸到ColumNameEditor 的property中
		columnEditorCodes.put("ColumnName", new Integer(45));   //歸到ColumNameEditor 的property中
	}
	//--------COMBO_EDITOR-----------------
	public JetRptDataSourceProperty dataSource;
	/**
	 * Defaults to " LF" in COMBO_EDITOR.
	 */
	public JetString valueDelimiter;
	public JetString attLabel;
	//------------
	public JetString qualifyName;
    //------------
	public JetBoolean isModifyWidth;
    //------reserved---------
    public JetReference title;
    public JetReference bind;
    public JetReference next;
    public JetReference prev;
    //-----------------------
	public JetBoolean cacheValue;
	public JetBLColumnName blColumnName;
	public JetString runtimeColumnName;
	public JetMultiValue filterOptions;
	public JetBoolean forTable;
    public JetBoolean drillToDetail;
	public JetString dataMappingFile;
	/**
	 * Null means not yet computed; checkIsSummary fills it on its first call and answers later
	 * calls from it. Nothing in this class resets it.
	 */
	Boolean cachedIsSummary=null;
	/**
	 * Copied onto duplicates by dup and deepDupWithoutCopyProperties.
	 */
	boolean savable=true;
	
	/* *****************************************************************************/
    /**
     * use setSaved to set whole property can't saved or not
     * @param saved boolean
     */
    public void setSaved(boolean saved) {
      savable = saved;
    }


    /* *****************************************************************************/
    /**
     * use canSaved to caculate if property can saved or not
     * @return boolean
     */
    public boolean canSaved() {
      return savable;
    }
  
	//---------------------------
	/** <TT>JetRptDBField</TT>'s struction
	*/
	public JetRptDBField(){
		super();
		// The combo properties are created here, so they exist whether or not setEditable is ever
		// called.
		COMBO_EDITOR();
		//-----reserve----
		primProSize += 2;
		// Keeps getDisplayNull returning "" rather than null before any value is loaded.
		sNDisplayNull="";
		iColNameEdType=JetProperty.DBCOL_EDITOR;
		iColNameEdFlag=2;
		setObjectType(258);
	}
	/**
	 * Built on the first call only, with the primAdded flag as the built marker. The parent's
	 * map gets the same three name/code pairs as columnEditorCodes, and later calls return that same map.
	 */
	public Hashtable getPrimProp()
	{
		if(!primAdded){
			primAdded = true;
			extraPrimProp=super.getPrimProp();
			extraPrimProp.put("SuppressedIfNull", new Integer(32));
			extraPrimProp.put("DisplayNull", new Integer(44));   //歸到ColumNameEditor 的property中
			extraPrimProp.put("ColumnName", new Integer(45));   //歸到ColumNameEditor 的property中
		}
		return extraPrimProp;
	}
	
	public void setEditable(){
		// The superclass runs first, then the three column editor properties are created; each
		// call replaces any earlier ones with new objects.
		super.setEditable();
		DBCOL_EDITOR();
	}
    /**
     * if not need constant value for this property, copy the value(last change value)
     * to be default
     */
	public void toPrimitive(String proName)
	{
		//-------- process primitive value ----------------------------
		String tmp = null;
		int method=0;
		int which=0;
		//************************************************************************
		if(displayNull!=null){  //if editable
			int tmpTag=0; //not in
			Integer index = (Integer)columnEditorCodes.get(proName);
			// Names outside columnEditorCodes are handled by the superclass.
			if(index==null){
				super.toPrimitive(proName);
				return;
			}
			which=index.intValue();
			switch(((Integer)columnEditorCodes.get(proName)).intValue()){
				// Copies the constant and the change-by name. When a name exists, it is registered
				// through addPrimByF after the switch under code 32.
				case 32:
					bNSuppressedIfNull = suppressedIfNull.get();
					cFSuppressedIfNull = (String)suppressedIfNull.getChangeByObject();
					bFSuppressedIfNull = cFSuppressedIfNull!=null;
					if(bFSuppressedIfNull){
						tmp=cFSuppressedIfNull;
						method=which;
					}
					tmpTag=1;
					break;
				// Same pattern as case 32, for the null text under code 44.
				case 44:
					sNDisplayNull = displayNull.get();
					cFDisplayNull = (String)displayNull.getChangeByObject();
					bFDisplayNull= cFDisplayNull!=null;
					if(bFDisplayNull){
						tmp = cFDisplayNull;
						method=which;
					}
					tmpTag=1;
					break;
				// Copies the column name unchanged into both the stored and the display name and
				// registers it at once under code 45. tmp stays null, so nothing more is
				// registered after the switch.
				case 45:
					sNColumnName = columnName.get();
					sDisColumnName = sNColumnName;
					addPrimByF(sNColumnName,45);
					tmpTag=1;
					break;
			}
			// Reached with a value only from cases 32 and 44, and only when a change-by name is
			// set.
			if(tmp!=null)
				addPrimByF(tmp,method);
		}
	}
    /*
     * @see jet.controls.JetObject#dup()
     */
    public JetObject dup() {
        JetRptDBField dat = (JetRptDBField)super.dup();
        // The copy takes this object's savable flag through setSaved.
        dat.setSaved( canSaved() );
        return dat;
    }

    /*
     * @see jet.controls.JetObject#deepDupWithoutCopyProperties(Hashtable, Hashtable, boolean, boolean)
     */
    public JetObject deepDupWithoutCopyProperties(Hashtable h, Hashtable p, boolean genGuid, boolean jrxml) {
        JetRptDBField dat = (JetRptDBField)super.deepDupWithoutCopyProperties(h, p, genGuid, jrxml);
        dat.setSaved( canSaved() );
        return dat;
    }
    /* *****************************************************************************/
    /**
     * get this field is comefrom the universe's Summary or not.
     * need use ObjectLogic module to get data container and datadefine.
     * this method for runtime.
     * @return boolean
     */
	public boolean checkIsSummary()
	{
		// Computed once. It finds the data set through the data container, then resolves the
		// column either by its plain name or through its business-logic name. Any failure to
		// resolve caches and returns false.
		if(cachedIsSummary==null)
		{
			DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
			JetRptDataSet dataSet = (JetRptDataSet)dataContainerLogic.getUsedDataSet(dataContainerLogic.getDataContainer(this,true));
			
			if(dataSet==null)
			{       
				cachedIsSummary=Boolean.FALSE;
				return false;
			}
			String bfName = blColumnName.get();
			String sNColumnName = null;


			// A null or blank business-logic name falls back to the plain column name. Otherwise
			// the BL node decides directly, or gives the mapped name to look up.
			if(bfName==null||bfName.trim().length()==0)
			{
				sNColumnName= columnName.get();
			}
			else
			{
				BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet,bfName);
				if(blNode==null)
				{
					cachedIsSummary=Boolean.FALSE;
					return false;
				}

				if(blNode instanceof DataElementInfo)
				{
					// element type 5 is a summary
					if( ((DataElementInfo)blNode).getElementType()== 5)
					{
						cachedIsSummary = Boolean.TRUE;
						return true;
					}	
					else{
						sNColumnName = ((DataElementInfo)blNode).getRefMappingName();
					}
				}
			}
			// A null result also leads to false, since instanceof fails on null; only a
			// JetUSummary entity gives true.
			JetUResourceEntity jse = (JetUResourceEntity)dataSet.getResourceByName(sNColumnName);

			if(jse instanceof JetUSummary)
			{
				cachedIsSummary = Boolean.TRUE;
				return  true;
			}
			else 
			{
				cachedIsSummary=Boolean.FALSE;
				return false;
			}
		}
		else
		{
			return cachedIsSummary.booleanValue(); 
		}	
	}
	
	/**
	 * @return group by string vector of current column
	 */
	public Vector getGroupByVector()
	{
		// This local shadows the dataSource field and holds the data source it refers to.
		JetRptDataSource dataSource = this.dataSource.get();
		if (dataSource != null)
		{
			// Returns null when there is no data source or no formula under the stored column
			// name.
			JetRptFormula formula = dataSource.getFormula(sNColumnName);
			if (formula != null)
			{
				return formula.getGroupByVector();
			}
		}
		return null;
	}

    /**
     * get this object's prefix
     * @return String
     */
    public String getInstancePrefix(){
        return getDspFldName();
    }
    
    protected String getDspFldName() {
        // Falls back to the literal "DBField" when the display name is null or empty.
        String name=sDisColumnName;
        if (name == null || name.length() == 0) 
        	name = "DBField";
        return name;
    }

    public String getPrefix()
    {
    	return JResource.getMessage("DBField");
    }
      

    protected boolean addToDatasource()
    {
	    return true;
    }
    
    /**
	 * Get the parent JReportSection
	 */
	public JetRptSection getTheParentSection()
	{
		JetContainable parent = getParent();
		// Walks up the parent chain until it reaches a JetRptSection or runs out of parents.
		while(parent != null && !(parent instanceof JetRptSection))
		{
			parent = ((JetObject)parent).getParent();
		}
		if(parent == null)
		{
			// Having no section ancestor is treated as fatal and raises an Error rather than
			// returning null.
			throw new Error("Error parent! the object is " + this);
		}
		return (JetRptSection)parent;
	}
	/**
	 * 
	 * @return whether this column can be summarized
	 */
	public  boolean canSummary()
	{
		// The universe, data source name and query name come from the data set when it is a
		// JetRptDataSet, otherwise from the data source property.
		String columnName = sNColumnName;

		DataSet ds = ReportTools.getDataSet(this);
		
		JetUUniverse universe = null;
		String dataSourceName = null;
		String queryName = null;
		if (ds!=null && ds instanceof JetRptDataSet)
		{
			dataSourceName = ((JetRptDataSet)ds).getDataSourceName();
			queryName = ((JetRptDataSet)ds).getQueryName();
			universe = ds.getCurrentUniverse();
		}else
		{
			JetRptDataSource orgDataSource = dataSource.get();
			universe = orgDataSource.getUniverse();
			dataSourceName = orgDataSource.sNSourceName;
			queryName = orgDataSource.sNQueryName;
		}
		
		if(universe == null)
			return false;
		if(dataSourceName == null || queryName == null)
			return false;
		JetUResourceEntity entity =  universe.getResourceByName(dataSourceName,queryName,columnName);
		boolean returnValue =false;
		// No entity gives false and a summary gives false. A formula defers to its own canSummary,
		// and any other entity gives true.
		if(entity!=null)
			if(entity instanceof JetUSummary)
				returnValue = false;
			else if(entity instanceof JetUFormula)
			{
				boolean temp = ((JetUFormula)entity).canSummary();
				if(temp )
					returnValue = true;
				else
					returnValue = false;
			}
			else
				returnValue = true;
		return returnValue;
	}
	
	/**
	 * Resolves the column the same way as canSummary, and returns true only when the entity is a
	 * JetUSummary.
	 */
	public boolean beSummary()
	{
		String columnName = sNColumnName;

		DataSet ds = ReportTools.getDataSet(this);
		
		JetUUniverse universe = null;
		String dataSourceName = null;
		String queryName = null;
		if (ds!=null && ds instanceof JetRptDataSet)
		{
			dataSourceName = ((JetRptDataSet)ds).getDataSourceName();
			queryName = ((JetRptDataSet)ds).getQueryName();
			universe = ds.getCurrentUniverse();
		}else
		{
			JetRptDataSource orgDataSource = dataSource.get();
			universe = orgDataSource.getUniverse();
			dataSourceName = orgDataSource.sNSourceName;
			queryName = orgDataSource.sNQueryName;
		}
		
		if(universe == null)
			return false;
		if(dataSourceName == null || queryName == null)
			return false;
		JetUResourceEntity entity =  universe.getResourceByName(dataSourceName,queryName,columnName);
		boolean returnValue =false;
		if(entity!=null)
			if(entity instanceof JetUSummary)
				returnValue = true;
			else
				returnValue = false;
		return returnValue;
	}

	/**
	 * Same lookup as beSummary, but true only when the entity is a JetUFormula.
	 */
	public boolean beFormula()
	{
		String columnName = sNColumnName;

		DataSet ds = ReportTools.getDataSet(this);
		
		JetUUniverse universe = null;
		String dataSourceName = null;
		String queryName = null;
		if (ds!=null && ds instanceof JetRptDataSet)
		{
			dataSourceName = ((JetRptDataSet)ds).getDataSourceName();
			queryName = ((JetRptDataSet)ds).getQueryName();
			universe = ds.getCurrentUniverse();
		}else
		{
			JetRptDataSource orgDataSource = dataSource.get();
			universe = orgDataSource.getUniverse();
			dataSourceName = orgDataSource.sNSourceName;
			queryName = orgDataSource.sNQueryName;
		}
		
		if(universe == null)
			return false;
		if(dataSourceName == null || queryName == null)
			return false;
		JetUResourceEntity entity =  universe.getResourceByName(dataSourceName,queryName,columnName);
		boolean returnValue =false;
		if(entity!=null)
			if(entity instanceof JetUFormula)
				returnValue = true;
			else
				returnValue = false;
		return returnValue;
	}
	
	/**
	 * Looks the column up by data source name alone, without a query name. It returns the
	 * summary's function, or null when the data source property is empty, nothing resolves, or the
	 * entity is not a summary.
	 */
	public String getFunction()
	{
		String columnName = sNColumnName;

		DataSet ds = ReportTools.getDataSet(this);

		JetUUniverse universe = null;
		String dataSourceName = null;
		
		if (ds!=null && ds instanceof JetRptDataSet)
		{
			dataSourceName = ((JetRptDataSet)ds).getDataSourceName();
			universe = ds.getCurrentUniverse();
		}else
		{
			JetRptDataSource orgDataSource = dataSource.get();
			if (orgDataSource == null)
				return null;
			universe = orgDataSource.getUniverse();
			dataSourceName = orgDataSource.sNSourceName;
		}
		
		if(universe == null || dataSourceName == null)
			return null;
		JetUResourceEntity entity =  universe.getMaterialByName(dataSourceName,columnName);
		if (entity != null && entity instanceof JetUSummary)
			return ((JetUSummary)entity).function.get();
		else
			return null;
	}

	/**
	 * Same lookup as getFunction, returning the summary's field name. Unlike getFunction, it does
	 * not check whether the data source property is empty.
	 */
	public String getSumFldName()
	{
		String columnName = sNColumnName;

		DataSet ds = ReportTools.getDataSet(this);

		JetUUniverse universe = null;
		String dataSourceName = null;
		
		if (ds!=null && ds instanceof JetRptDataSet)
		{
			dataSourceName = ((JetRptDataSet)ds).getDataSourceName();
			universe = ds.getCurrentUniverse();
		}else
		{
			JetRptDataSource orgDataSource = dataSource.get();
			universe = orgDataSource.getUniverse();
			dataSourceName = orgDataSource.sNSourceName;
		}
		
		if(universe == null || dataSourceName == null)
			return null;
		JetUResourceEntity entity =  universe.getMaterialByName(dataSourceName,columnName);
		if (entity != null && entity instanceof JetUSummary)
			return ((JetUSummary)entity).fldName.get();
		else
			return null;
	}
	
	/**
	 * Same lookup again, returning the summary's group-by field.
	 */
	public String getGroupByFld()
	{
		String columnName = sNColumnName;

		DataSet ds = ReportTools.getDataSet(this);

		JetUUniverse universe = null;
		String dataSourceName = null;
		
		if (ds!=null && ds instanceof JetRptDataSet)
		{
			dataSourceName = ((JetRptDataSet)ds).getDataSourceName();
			universe = ds.getCurrentUniverse();
		}else
		{
			JetRptDataSource orgDataSource = dataSource.get();
			universe = orgDataSource.getUniverse();
			dataSourceName = orgDataSource.sNSourceName;
		}
		
		if(universe == null || dataSourceName == null)
			return null;
		JetUResourceEntity entity =  universe.getMaterialByName(dataSourceName,columnName);
		if (entity != null && entity instanceof JetUSummary)
			return ((JetUSummary)entity).groupbyFld.get();
		else
			return null;
	}
	
	public void afterInit()
	{
		JetRptDataSource rptDataSource=getRptDataSource();

		// The data source and the qualified name are bound before super.afterInit runs.
		dataSource.setObject(rptDataSource);
		qualifyName.set(getQualifyName());

		// Only an unset anchor gets a default: true when the column resolves to a summary with a
		// function, otherwise false.
		if (anchor.isNull())
		{
			if (!(getFunction()==null))
				anchor.set(true);
			else 
				anchor.set(false);
		}
			
		super.afterInit();
	}
	
	public String getFldName(){
		return sNColumnName;
	}
	
	public boolean getSuppressedIfNull(JRObjectResult jpm)
	{   //---PROPERTY is constant
		// With no change-by name, the constant is returned and jpm is not used, so jpm may then be
		// null.
		if(!bFSuppressedIfNull)
			return bNSuppressedIfNull;  //* NO CAUSED BY OTHERS
		else
		{   //--it is caused by others
			return jpm.getBoolean(cFSuppressedIfNull,bNSuppressedIfNull);
		}
	}
	
	public boolean getSuppressedIfNull(JRObjectResult jpm,Record record){
		// Record-aware variant, with the same constant fallback.
		if(!bFSuppressedIfNull)
			return bNSuppressedIfNull;  //* NO CAUSED BY OTHERS
		else
			return jpm.getBoolean(cFSuppressedIfNull,record,bNSuppressedIfNull);
	}

	public String getDisplayNull(JRObjectResult jpm)
	{
		if(!bFDisplayNull)
			return sNDisplayNull;
		else
			return jpm.getString(cFDisplayNull,sNDisplayNull);
	}
	/**
	 * Ignores its argument and always returns the stored column name.
	 */
	public String getColumnName(JRObjectResult jpr)
	{
		 return sNColumnName;
	}
	public boolean getColumnNameChBy(){
		 return bFColumnName;
	}
	public String getDisplayNull(JRObjectResult jpm,Record record)
	{
		if(!bFDisplayNull)
			return sNDisplayNull;  //* NO CAUSED BY OTHERS
		else
			return jpm.getString(cFDisplayNull,record,sNDisplayNull);
	}
	/**
	 * Only code 32 takes an int, with any non-zero value meaning true (0 gives false, 5 gives
	 * true). DisplayNull and ColumnName passed here are claimed but not stored, and they do not
	 * reach the superclass.
	 */
	public void setInt(String name, int val,int method){
		boolean isNFound=true;
		Integer index;
		if((index=(Integer)columnEditorCodes.get(name))!=null){ //if belong to the editor promperty
			isNFound=false;
			switch(index.intValue()){
				case 32:bNSuppressedIfNull = val!=0;break;
			}
		}
		if(isNFound) super.setInt(name,val,method);
	}
	//************************************************************************
	public void setPrimUnit(String name, String cnt){
		// DisplayNull stores the text as given. ColumnName stores an upper-cased copy plus the
		// original for display, and registers it under code 45.
		boolean isNFound=true;
		Integer index;
		if((index=(Integer)columnEditorCodes.get(name))!=null){
			isNFound=false;
			switch(index.intValue()){
				case 44:sNDisplayNull = cnt;break;
				case 45:
				sNColumnName = cnt.toUpperCase();
				sDisColumnName = cnt;
				addPrimByF(cnt,45); break;
			}
		}
		if(isNFound) super.setPrimUnit(name,cnt);
	}
	//************************************************************************
	public void setChangeBy(String name, String cntMethod){
		// For the three editor names, it sets the change-by flag and name, then registers the name
		// through addPrimByF under that code. Other names go to the superclass without that
		// registration.
		int which=0;
		boolean isNFound=true;
		Integer index;
		if((index=(Integer)columnEditorCodes.get(name))!=null){ //if belong to the editor promperty
			isNFound=false;
			which=index.intValue();
			switch(which){
				case 32:
					bFSuppressedIfNull = true; cFSuppressedIfNull = cntMethod;break;
				case 44:
					bFDisplayNull = true; cFDisplayNull  = cntMethod;break;
				case 45:
					bFColumnName = true; cFColumnName  = cntMethod;break;
			}
		}
		if(isNFound) super.setChangeBy(name,cntMethod);
		else addPrimByF(cntMethod,which);
	}


	public short writePrim(short nxtIndx, HashVector idxList, DataOutput dObj) throws IOException {
    	// The superclass writes its entries first, so this class's entries follow its indexes.
    	// Each name reuses its index in idxList, or takes nxtIndx and advances it. With nxtIndx 10
    	// and none of these names listed, DisplayNull gets 10, ColumnName 11, RuntimeColumnName
    	// 12, and 13 is returned.
    	nxtIndx = super.writePrim(nxtIndx, idxList, dObj);
 
		//use short to point where is the value
   		Short idx;
    	// Media fields write no DisplayNull entry and take no index for it.
    	if(!(this instanceof JetRptMediaField)){
			idx = (Short)idxList.get("DisplayNull");
	   		if(idx==null){ idxList.put("DisplayNull", (idx=new Short(nxtIndx++)));}
   			WriterTool.writePrimString(idx,bFDisplayNull,sNDisplayNull,cFDisplayNull,dObj);
    	}

		idx = (Short)idxList.get("ColumnName");
   		if(idx==null){ idxList.put("ColumnName", (idx=new Short(nxtIndx++)));}
   		// The column name is written as a plain constant with no change-by name, even when
   		// bFColumnName is set.
   		WriterTool.writePrimString(idx,false,sNColumnName,null,dObj);
   		// the run-time column of the records, read back by the result readers
   		idx = (Short)idxList.get("RuntimeColumnName");
   		if(idx==null){ idxList.put("RuntimeColumnName", (idx=new Short(nxtIndx++)));}
   		WriterTool.writePrimString(idx,false,runtimeColumnName.get(),null,dObj);
    			
    	
    	return nxtIndx;
    }
	
	/**
	 * Static, so the map built by the first caller is returned to every later caller of any
	 * instance.
	 */
	private static volatile HashMap propIndexes = null;
	public HashMap getIndecialMap() {
		if(propIndexes!=null)
			return propIndexes;
		
		HashMap append = new HashMap();
    	
    	HashMap x = super.getIndecialMap();
    	append.putAll(x);
    	// Numbering continues from the parent map's size. If the parent has 40 entries, DataSource
    	// gets 40, DataMappingFile 55, ColumnName 56, SuppressedIfNull 57 and DisplayNull 58.
    	int start=x.size();
   		append.put("DataSource", new Integer(start++));
   		append.put("ValueDelimiter", new Integer(start++));
   		append.put("attLabel", new Integer(start++));
   		append.put("__isModifyWidth", new Integer(start++));
   		append.put("QualifyName", new Integer(start++));
	    append.put("Title", new Integer(start++));
	    append.put("Bind", new Integer(start++));
	    append.put("Next", new Integer(start++));
	    append.put("Prev", new Integer(start++));
	    append.put("CacheValue", new Integer(start++));
   		append.put("BLColumnName", new Integer(start++));
   		append.put("RuntimeColumnName", new Integer(start++));
   		append.put("FilterOptions", new Integer(start++));
   		append.put("ForTable", new Integer(start++));
   		append.put("DrillToDetail", new Integer(start++));	    
   		append.put("DataMappingFile", new Integer(start++));
   		
   		append.put("ColumnName", new Integer(start++)); //should match the pre one
   		append.put("SuppressedIfNull", new Integer(start++)); //should match the pre one
   		append.put("DisplayNull", new Integer(start++)); //should match the pre one
   		
		// Published only after every entry is in place, so readers of the volatile field never see
		// a partial map.
		JetRptDBField.propIndexes = append;
		return append;
	}
	/**
	 * Creates the combo and reserved properties with their defaults. It runs from the constructor,
	 * before any editor properties exist.
	 */
	private void COMBO_EDITOR(){
		//def value
   		dataSource = new JetRptDataSourceProperty(this,"DataSource");
   		valueDelimiter = new JetString(this,"ValueDelimiter"," LF");
   		attLabel = new JetString(this,"attLabel");
		isModifyWidth = new JetBoolean(this,"__isModifyWidth",false);
        qualifyName = new JetString(this,"QualifyName");
   	//-----------------------------------------------------
   		title = new JetReference(this,"Title");
   		bind = new JetReference(this,"Bind");
   		next = new JetReference(this,"Next");
   		prev = new JetReference(this,"Prev");
   		cacheValue = new JetBoolean(this,"CacheValue",true);
   		blColumnName = new JetBLColumnName(this,"BLColumnName",null);
   		runtimeColumnName = new JetString(this,"RuntimeColumnName");
   	//-----------------------------------------------------
   		filterOptions = new JetMultiValue(this,"FilterOptions");
   		forTable = new JetBoolean(this,"ForTable",false);
   		drillToDetail = new JetBoolean(this,"DrillToDetail",true);
	   	dataMappingFile = new JetString(this,"DataMappingFile");		
 		//-----------------------------------------------------
   		filterOptions.addItem(0,true); 
   		filterOptions.addItem(2,true); 
   		filterOptions.addItem(3,true); 
   		filterOptions.addItem(1,true); 
   		filterOptions.addItem(4,true); 
   		
   		// These properties, cacheValue and the column name in DBCOL_EDITOR are marked as not
   		// changeable by others.
   		filterOptions.setCanChangeByOthers(false);
   		dataMappingFile.setCanChangeByOthers(false);

		dataMappingFile.setEditorType(JetString.COMBO_EDITOR);
		
		attLabel.setTransient(true);
		isModifyWidth.setTransient(true);
		cacheValue.setCanChangeByOthers(false);
		// Makes DBFIELD_STL the default style and ensures it is in the style list: it starts a new
		// list, or is inserted at the front when missing.
		style.setDefault(DBFIELD_STL);
		//add the DBFIELD_STL as first item if there isn't default list
		if(style.getList()==null){
			Vector v = new Vector();
			v.add(DBFIELD_STL);
			style.setList(v);
		}else if(!style.getList().contains(DBFIELD_STL))
			style.getList().insertElementAt(DBFIELD_STL,0);
	}

	private void DBCOL_EDITOR(){
		// Called only from setEditable, and each call creates new property objects.
		columnName = new JetColumnName(this,"ColumnName");
		suppressedIfNull = new JetBoolean(this,"SuppressedIfNull",false);
   		displayNull = new JetString(this,"DisplayNull");
   		// Set to empty so that toPrimitive copies "" into sNDisplayNull rather than null.
   		displayNull.set("");
   		columnName.setEditorType(JetProperty.DBCOL_EDITOR);
   		columnName.setEditFlag(2);
   		columnName.setCanChangeByOthers(false);
   		suppressedIfNull.setTransient(true);
   	}
   	
	/** 
	* key ===> propertys group
	* value ===> property names
	* 
	*/
	private static final HashVector propGroups;
	static{
		// Builds a table of group names to property names for getPropGrpsDesc. The column editor
		// and combo names sit under "Others". The table is static and shared by all instances.
		String key ;
		Vector value = null;
		HashVector v = propGroups = new HashVector(10);
		key = "Geometry";
		if( (value = new Vector(4))== null) {}
		
		value.add("X");
		value.add("Y");
		value.add("Width");
		value.add("Height");
		v.put(key,value);
		
		key = "Color";
		if( (value = new Vector(2))== null) {}
		value.add("Background");
		value.add("Foreground");		
		v.put(key,value);
		
		key = "CSS";
		if( (value = new Vector(3))== null) {}
		value.add("Style");		
		value.add("id");		
		value.add("class");		
		propGroups.put(key, value);
		
		key = "Excel"; 
		if( (value = new Vector(2))== null) {}
		value.add("ColumnIndex");		
		value.add("RowIndex");		
		propGroups.put(key, value);
		
		key = "Padding";
		if( (value = new Vector(4))== null) {}		
		value.add("padding-top");
		value.add("padding-bottom");
		value.add("padding-left");	
		value.add("padding-right");	
		v.put(key,value);
		
		key = "Border";
		if( (value = new Vector(8))== null) {}		
		value.add("BorderWidth");
		value.add("TopLine");		
		value.add("BottomLine");
		value.add("LeftLine");		
		value.add("RightLine");		
		value.add("Shadow");			
		value.add("BorderColor");
		value.add("ShadowColor");
		v.put(key,value);		

		key = "Pattern";
		if( (value = new Vector(2))== null) {}
		value.add("PatternColor");					
		value.add("PatternStyle");	
		v.put(key,value);

		key = "TextFormat";
		if( (value = new Vector(13))== null) {}
		value.add("FontFace");
		value.add("FontSize");		
		value.add("Bold");			
		value.add("Italic");					
		value.add("StrikeOut");		
		value.add("Underline");					
		value.add("Format");			
		value.add("AutoFit");					
		value.add("MaxWidth");					
		value.add("WordWrap");		
		value.add("TransWhileToHtml");					
		value.add("VerticalAlignment");			
		value.add("HorizontalAlignment");								
						
		v.put(key,value);
		
		key = "Others";
		if( (value = new Vector(23))== null) {}
	    value.add("position");
        value.add("ExportToDHTML");
        value.add("Invisible");        
        value.add("Suppressed");
        value.add("SuppressedIfNoRecords");      
        value.add("RecordLocation");                
        value.add("ExportToCSV");          
        value.add("ExportToXLS");       
        value.add("Link");        
        value.add("EnableHyperlinkOnPDF");                
        value.add("EnableHyperlinkOnExcel");                       
        value.add("EnableHyperlinkOnHTML");                                
        value.add("DetailReport");                        
        value.add("TransferStyle");                               
        value.add("GotoDetail");                        
        value.add("DetailTargetFrame");                               
        value.add("FilterOptions");                      
        value.add("DataMappingFile");    
       	value.add("SuppressedIfNull");  
      	value.add("DisplayNull");  
      	value.add("ColumnName"); 
		value.add("ValueDelimiter");
		value.add("CacheValue");  
		value.add("ExportToPDF");        
	
		v.put(key,value);
		
		key = "TOC";
		if( (value = new Vector(2))== null) {}		
		value.add("TOCAnchor");      				
		value.add("AnchorDispValue");      				
		v.put(key,value);
		
		key = "Accessibility";
		if( (value = new Vector(10))== null) {}		
		value.add("ExternalCSSClassValue");      			
		value.add("ExternalID"); 
		value.add("ExternalStyle");
		value.add("ExternalAccessKey"); 
		value.add("ExternalDir"); 
		value.add("ExternalTabIndex");
		value.add("ExternalTitle"); 
		value.add("LongDesc"); 
		value.add("Lang"); 
		value.add("HrefLang"); 
		
		v.put(key,value);
	}
	
	/**
	 * Passes the shared group table through specialCaseOfPropGrps on each call.
	 */
	public HashVector getPropGrpsDesc(){
		return specialCaseOfPropGrps(propGroups);
	}
}
