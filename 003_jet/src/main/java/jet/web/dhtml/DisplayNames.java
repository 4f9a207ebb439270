/*
 * Builds the lists of field names and display names that the DHTML report commands for filter,
 * sort, goto, search and condition format offer, and resolves a database field to its mapping name
 * or display name. Each public method gets a DisplayNameInformation from
 * DHTMLService.getInstance().ds for a report, table, component and sub-report key, then keeps only
 * the DisplayName entries whose action flags and display name pass. The filter, sort and
 * condition-format lists go through buildSummaryNameTable or buildFormulaNameTable. Those key a
 * Hashtable by name, pass it through DHTMLUtil.buildDisplayNameList and flatten it into rows of
 * name, display name and, when asked, a type name from sqlTypeToName. Rows are sorted only when
 * alphabetic order is allowed and, for the session-based lists, only when the session turns
 * display-name sorting on.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.sql.Types;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.datastream.DSDBField;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;

/**
 * Static helpers only: the class declares no fields, and every call reads its state through the
 * DHTMLService singleton and its ds object.
 */
public class DisplayNames
{
   //List of selectable field in filter command 
   //returns a two dimensional array of String objects. The first String contains the names, the second String contains the display names and the third String contains the type names.
   public static String[][] getCanFilterMappingNamesAndDisplayNames(String sessionId,String reportInstKey,String tableInstName,String subReportKey, String instName, boolean fromDataSet) throws JRScheduleException
   {
      DHTMLService mainService = DHTMLService.getInstance();
      DHTMLSession dhtmlSession = mainService.getDHTMLSession(sessionId);
      String[][] returnObj = null;
      DisplayNameInformation dnInformation = null;
      
      // fromDataSet selects the dataset-level lookup; otherwise the lookup is made on the
      // component named by instName.
      if(fromDataSet == true)
         dnInformation = mainService.ds.getDisplayNameInfomationInDataSet(reportInstKey,tableInstName,instName,subReportKey);
      else
      {
         RptToolkit.getDatasetIdByComName(mainService.ds,reportInstKey,tableInstName,subReportKey,instName);
         dnInformation = mainService.ds.getDisplayNameInfomationInComponent(reportInstKey,tableInstName,instName,subReportKey);
      }
        
      if(dnInformation == null || dnInformation.getDisplayNames().size() == 0){
         return returnObj;
      }
      boolean isAlphabeticOrder = true;
      boolean isActionLimitedByDisplayName = dnInformation.isActionLimitedByDisplayName();
      Vector dnEntities = dnInformation.getDisplayNames();
      Vector filterInfos = new Vector();       
      // When actions are limited by display name, only entries flagged can-filter are kept, and
      // the information's own alphabetic flag decides whether sorting happens. Otherwise every
      // entry is a candidate and sorting stays allowed.
      if(isActionLimitedByDisplayName)
      {
      	isAlphabeticOrder = dnInformation.isAlphabeticOrder();
         for(int i=0; i<dnEntities.size(); i++)
         {
				DisplayName dname = (DisplayName )dnEntities.get(i);
		      if(!dname.isCanFilter())
		         continue;
		      // Only an empty display name drops an entry. A null display name passes, and
		      // buildSummaryNameTable then falls back to the BL display name or the mapping name.
		      if("".equals(dname.getDisplayName()))
		         continue;
		      filterInfos.add(dname);
         }
      }
      else
      {
		  for(int i=0; i<dnEntities.size(); ++i){
			DisplayName dname = (DisplayName )dnEntities.get(i);
			if( "".equals(dname.getDisplayName()) )   
				continue;
			filterInfos.add(dname);
		  }
      }
      returnObj = buildSummaryNameTable(filterInfos,true);
      // Sorting needs all three: a non-null table, alphabetic order allowed, and display-name
      // sorting enabled in the session. The session's filter sort type is passed in.
      if(returnObj != null && isAlphabeticOrder && dhtmlSession.isDisplayNameSort())
         returnObj = DHTMLUtil.sortArray(returnObj,dhtmlSession.getFilterDisplayNameSortType());
      
      return returnObj;
   }


	/**
	 * Takes no session. Duplicate names are dropped, rows are built with a type column through
	 * buildFormulaNameTable, and any non-null result is always sorted with sort type 0. An empty
	 * names array gives null.
	 */
	public static String[][] getColNamesForConditionFormat(String reportInstKey,String tableInstName,String dataSetId,String subReportKey) throws JRScheduleException{
		DHTMLService mainService = DHTMLService.getInstance();
		DisplayName[] namesArray = mainService.ds.getColNamesForConditionFormat(reportInstKey,tableInstName,dataSetId,subReportKey);
		Vector filterInfos = new Vector();
		for (int i=0; i!=namesArray.length; ++i)
			filterInfos.add(namesArray[i]);

        // Keeps the first entry for each BL column name or mapping name, so later duplicates
        // cannot add extra rows or overwrite the first entry's values in the name table.
        filterInfos = uniqueByName(filterInfos);

		int sortType = 0;
		boolean isAlphabeticOrder = true;
		String[][] returnObj = buildFormulaNameTable(filterInfos,true);
		if(returnObj != null && isAlphabeticOrder)
			returnObj = DHTMLUtil.sortArray(returnObj,sortType);
		return returnObj;
	    
	}

    /**
     * Keeps the input order and the first entry for each key. The key is the BL column name for BL
     * entries and the mapping name for the rest. Example: mapping names x, y, x give the first two
     * entries only. A HashSet accepts null, so only the first null-keyed entry is kept.
     */
    private static Vector uniqueByName(Vector v)
    {
        Vector ret = new Vector();
        Set set = new HashSet();

        for (int i = 0; i != v.size(); ++i)
        {
            DisplayName dn = (DisplayName)v.get(i);
            String name;
            if (dn.isFromBl())
                name = dn.getBlColumnName();
            else
                name = dn.getMappingName();
            if (!set.contains(name))
            {
                ret.add(dn);
                set.add(name);
            }
        }
        return ret;
    }

	//List of selectable field in sort command 
   //returns a two dimensional array of String objects. The first String contains the names, and the second String contains the display names.
   public static String[][] getCanSortMappingNamesAndDisplayNames(String sessionId,String reportInstKey,String tableInstName,String subReportKey, String instName, boolean fromDataSet) throws JRScheduleException
   {
      DHTMLService mainService = DHTMLService.getInstance();
      DHTMLSession dhtmlSession = mainService.getDHTMLSession(sessionId);
      String [][] returnObj = null;
      DisplayNameInformation dnInformation = null;
      JetRptObject obj = mainService.ds.getObjectByInstName(reportInstKey,tableInstName,instName,subReportKey);
      if (obj == null)
         return returnObj;
      
      if(fromDataSet == true)
         dnInformation = mainService.ds.getDisplayNameInfomationInDataSet(reportInstKey,tableInstName,instName,subReportKey);
      else
      {
         RptToolkit.getDatasetIdByComName(mainService.ds,reportInstKey,tableInstName,subReportKey,instName);
         dnInformation = mainService.ds.getDisplayNameInfomationInComponent(reportInstKey,tableInstName,instName,subReportKey);
      }
      if(dnInformation == null || dnInformation.getDisplayNames().size() == 0)
         return returnObj;
      boolean isAlphabeticOrder = true;
      
      // A group panel counts as a pivot. It uses different sort rules from other components.
      boolean isPivot = (obj != null && obj instanceof JetRptGroupPanel);
      boolean isActionLimitedByDisplayName = dnInformation.isActionLimitedByDisplayName();
      Vector dnEntities = dnInformation.getDisplayNames();
      Vector sortInfos = new Vector();
      
      if(isActionLimitedByDisplayName)
      {
      	isAlphabeticOrder = dnInformation.isAlphabeticOrder();
         for(int i=0; i<dnEntities.size(); i++)
         {
            DisplayName dname = (DisplayName )dnEntities.get(i);
            String mappingName = dname.getMappingName();
            boolean canSort = dname.isCanSort();
            if(isPivot)
            {
               // For a pivot, the can-sort flag is ignored. An entry qualifies when ds allows
               // sorting on its mapping name as a group, or when it is a summary or formula name,
               // and its display name is not empty.
               if( mainService.ds.canSortOnGroup(reportInstKey,tableInstName,mappingName,instName,subReportKey) || dname.getNameType() == DisplayName.NAME_TYPE_SUMMARY || dname.getNameType() == DisplayName.NAME_TYPE_FORMULA )
                  if(!"".equals(dname.getDisplayName()))
                     sortInfos.add(dname);
            }
      		else if(canSort)
            {
				if("".equals(dname.getDisplayName()))
					continue;
				sortInfos.add(dname);
            }
         }
      }
      else
      {
		  for(int i=0; i<dnEntities.size(); ++i){
			DisplayName dname = (DisplayName )dnEntities.get(i);
			if( "".equals(dname.getDisplayName()) )   
				continue;
			sortInfos.add(dname);
		  }
      }
      returnObj = buildSummaryNameTable(sortInfos,false);
      // Same sort rules as the filter list, but with the session's sort-command sort type.
      if(returnObj != null && isAlphabeticOrder && dhtmlSession.isDisplayNameSort())
          returnObj = DHTMLUtil.sortArray(returnObj,dhtmlSession.getSortDisplayNameSortType());
      return returnObj;
   }

   /**
    * Returns null unless actions are limited by display name. Only entries flagged can-goto with a
    * non-empty display name are kept, as {mapping name, display name} pairs. Entry order is kept,
    * and there is no dedup and no sorting.
    */
   public static String[][] getCanGotoMappingNamesAndDisplayNames(String sessionId,String reportInstKey,String tableInstName,String subReportKey, String instName) throws JRScheduleException
   {
      DHTMLService mainService = DHTMLService.getInstance();
      String[][] returnObj = null;
      DisplayNameInformation dnInformation = null;
      JetRptObject obj = mainService.ds.getObjectByInstName(reportInstKey,tableInstName,instName,subReportKey);
      if (obj == null)
         return returnObj;

      dnInformation = mainService.ds.getDisplayNameInfomationInComponent(reportInstKey,tableInstName,instName,subReportKey);
              
      if(dnInformation == null || dnInformation.getDisplayNames().size() == 0)
         return returnObj;
      
      boolean isActionLimitedByDisplayName = dnInformation.isActionLimitedByDisplayName();
      if(!isActionLimitedByDisplayName)
         return returnObj;
      
      Vector dnEntities = dnInformation.getDisplayNames();
      Vector gotoInfos = new Vector();
         
      DisplayName dname = null;
      for(int i=0; i<dnEntities.size(); i++)
      {
         dname = (DisplayName )dnEntities.get(i);
          boolean canGoto = dname.isCanGoto();
         if(canGoto)
         {
            if ("".equals(dname.getDisplayName()))
               continue;
            gotoInfos.add(new String[]{dname.getMappingName(),dname.getDisplayName()});
         }
      }
       // When nothing qualifies, the result is a zero-length array, not null, unlike the other
       // list methods.
       returnObj = (String[][])gotoInfos.toArray(new String[gotoInfos.size()][2]);
      return returnObj;
   }

   //--- helper function ----   
   private static String[][] buildFormulaNameTable(Vector dnEntities, boolean includeType){
      if(dnEntities == null){
         return null;
      }
      int len = dnEntities.size();
      
      if(len == 0)
         return null;
      Hashtable names = new Hashtable();
      Hashtable types = new Hashtable();
      for(int i=0; i<len; ++i){
         DisplayName item = (DisplayName) dnEntities.get(i);
         String name = item.getMappingName();
         if (item.getCFStr() != null && !item.getCFStr().equals(""))
             name = item.getCFStr();
         // Types share the key of the names table, so entries with the same key overwrite each
         // other and the last one wins.
         if(includeType)
            types.put(name,sqlTypeToName(item.getSqlType()));
		String tmp = null;
		if(item.isFromBl() == true){
			tmp = item.getBlDisplayName();
			if(tmp != null){
				names.put(name,tmp);
				continue;
			}
		}
		else{
			tmp = item.getMappingName();
			if(tmp != null){
				names.put(name,tmp);
				continue;
			}
		}
		// Reached only when the chosen source value is null.
		names.put(name,name);      
      }
      
      // The row count and the rows come from the table that buildDisplayNameList returns, not from
      // the one built above.
      names = DHTMLUtil.buildDisplayNameList(names);
      String[][] temp = new String[names.size()][includeType? 3: 2];
      
      int index = 0;
      // Hashtable enumeration order is unspecified, so rows come out in arbitrary order unless the
      // caller sorts them.
      Enumeration keys = names.keys();
      while(keys.hasMoreElements()){
         temp[index][0] = (String) keys.nextElement();
         temp[index][1] = (String) names.get(temp[index][0]);
         if(includeType)
            temp[index][2] = (String) types.get(temp[index][0]);
         index ++ ;  
      }
      return temp;
   }
   /**
    * Keyed by mapping name. The shown value is the display name, else the BL display name, else
    * the mapping name itself. Entries with the same mapping name collapse to the last one.
    * Example: mapping ORD_ID, null display name, BL display Order ID, SQL type INTEGER gives the
    * row {ORD_ID, Order ID, TYPE_NUMBER}.
    */
   private static String[][] buildSummaryNameTable(Vector dnEntities, boolean includeType){
      if(dnEntities == null){
         return null;
      }
      int len = dnEntities.size();
      
      if(len == 0)
         return null;
         
      Hashtable names = new Hashtable();
      Hashtable types = new Hashtable();
      for(int i=0; i<len; ++i){
         DisplayName item = (DisplayName) dnEntities.get(i);
         String name = item.getMappingName();
         if(includeType)
            types.put(name,sqlTypeToName(item.getSqlType()));
         String tmp = item.getDisplayName();
         if(tmp != null){
            names.put(name,tmp);
            continue;
         }
         tmp = item.getBlDisplayName();
         if(tmp != null){
            names.put(name,tmp);
            continue;
         }
         names.put(name,name);
      }
      names = DHTMLUtil.buildDisplayNameList(names);
      String[][] temp = new String[names.size()][includeType? 3: 2];
      
      int index = 0;
      Enumeration keys = names.keys();
      while(keys.hasMoreElements()){
         temp[index][0] = (String) keys.nextElement();
         temp[index][1] = (String) names.get(temp[index][0]);
         if(includeType)
            temp[index][2] = (String) types.get(temp[index][0]);
         index ++ ;  
      }
      return temp;
   }

   /**
    * Maps a java.sql.Types code to a DHTMLConstant type name. Integer, decimal and floating types
    * map to number, and TIMESTAMP, TIME and DATE map to datetime, time and date. BIT and BOOLEAN
    * map to boolean. CLOB, BLOB, binary and any unlisted code fall to string.
    */
   private static String sqlTypeToName(int type){
      String rtValue = null;
	  switch(type)
	  {
		case Types.INTEGER:
		case Types.DOUBLE:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.FLOAT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.REAL:
			rtValue =  DHTMLConstant.TYPE_NUMBER;
			break;

		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
			rtValue =  DHTMLConstant.TYPE_STRING;
			break;
        case Types.CLOB:		
			rtValue =  DHTMLConstant.TYPE_STRING;
			break;			

		case Types.BIGINT:
			rtValue = DHTMLConstant.TYPE_NUMBER;
	        break;
        case Types.BLOB:
            rtValue = DHTMLConstant.TYPE_STRING;
            break;

		case Types.TIMESTAMP:
			rtValue = DHTMLConstant.TYPE_DATETIME;
			break;
		case Types.TIME:
			rtValue = DHTMLConstant.TYPE_TIME;
			break;

		case Types.DATE:
			rtValue = DHTMLConstant.TYPE_DATE;
			break;
		case Types.BIT:
		case Types.BOOLEAN:
			rtValue = DHTMLConstant.TYPE_BOOLEAN;
			break;
		case Types.LONGVARBINARY:
        case Types.BINARY:
           rtValue = DHTMLConstant.TYPE_STRING;    
           break;         

		default:
		   rtValue = DHTMLConstant.TYPE_STRING;                   
	  }
	  return rtValue;
   }   
   
   
   /**
    * Collects searchable columns across every sub-report key of the table into one Hashtable keyed
    * by mapping name. No sub-report keys gives an empty table.
    */
   public static Hashtable getCanSearchColumnsInfo(String sessionId,String reportInstKey,String tableInstName)throws JRScheduleException{
      DHTMLService mainservice = DHTMLService.getInstance();
      Hashtable searchInfomation = new Hashtable();
      String[] keys = mainservice.getSubReportKeys(reportInstKey,tableInstName);
      for(int k=0;k< keys.length;k++){
      	 String subHtmlKey = keys[k];
	      Vector instIDsForCurSubreport = mainservice.ds.getRptDbFieldMappingNames(reportInstKey,tableInstName,subHtmlKey);
	      JetRptReport subReport = mainservice.ds.getReport(reportInstKey,tableInstName,subHtmlKey);
			Vector componentInstNames = new Vector();
			// Only top-level components of the types in canDoSearchByValueComponentTypes are
			// searched.
			RptToolkit.getTopLevelComponent(componentInstNames,subReport,DHTMLConstant.canDoSearchByValueComponentTypes);
		      
	      for(int i=0;i<componentInstNames.size();++i){
	         String instName = (String) componentInstNames.get(i);
	         DisplayNameInformation dnInformation = mainservice.ds.getDisplayNameInfomationInComponent(reportInstKey,tableInstName,instName,subHtmlKey);
	         Vector dnEntities = dnInformation.getDisplayNames();
	         boolean isActionLimitedByDisplayName = dnInformation.isActionLimitedByDisplayName();
	
	         for(int j=0; j<dnEntities.size(); j++)
	         {
	            DisplayName dname = (DisplayName )dnEntities.get(j);
	            String mappingName = dname.getMappingName();
	            // Skips names that are not database-field mapping names of the current sub-report.
	            if(RptToolkit.isInVector(instIDsForCurSubreport,mappingName)==false)
	               continue;
	            // In limited mode, an entry needs the can-search flag and a non-empty display
	            // name, and that display name is stored in slot 0. In the other mode, null is
	            // passed, so slot 0 keeps whatever an earlier call set.
	            if(isActionLimitedByDisplayName)
	            {
	               if(!dname.isCanSearch())
	                  continue;
	               if(!"".equals(dname.getDisplayName()))
	                  addSearchColumn(searchInfomation,mappingName,instName,keys[k],dname,dname.getDisplayName());
	            }
	            else
	            {
					if("".equals(dname.getDisplayName()))
						continue;
					addSearchColumn(searchInfomation,mappingName,instName,keys[k],dname,null);
	            }
	
	         }
	
	      }
	   }
      return searchInfomation;
   }


  // Element 0 of each column's vector holds the display name; the following elements are {instName, subReportKey, DisplayName} vectors.
  static  void    addSearchColumn(Hashtable searchInfomation,String columnName,String instName,String subReportKey,DisplayName newSearchColumn,String displayName){
      Vector searchColumnV = (Vector)searchInfomation.get(columnName);
      if(searchColumnV == null) {
         searchColumnV = new Vector();
         searchColumnV.add(null);
      }
		if(displayName != null)
		    searchColumnV.set(0,displayName);
      
      Vector temp = new Vector();
      temp.add(instName);
      temp.add(subReportKey);
      temp.add(newSearchColumn);
      searchColumnV.add(temp);
   	// The put is what stores a newly created vector. For a column already present, it stores the
   	// same object again.
   	searchInfomation.put(columnName,searchColumnV);      
  } 

	/**
	 * Linear search of the component's entries. Returns the mapping name of the first entry whose
	 * BL column name equals blColumnName, or null when none matches or the lookup throws, after
	 * logging the error.
	 */
	public static String getMappinNameByBlname(String sessionId,String reportInstKey,String tableInstName,String subReportKey,String componentInstKey, String blColumnName)
	{
		DHTMLService mainService = DHTMLService.getInstance();
 
		DisplayNameInformation dnInformation = null;
		try
		{
			dnInformation = mainService.ds.getDisplayNameInfomationInComponent(reportInstKey,tableInstName,componentInstKey,subReportKey);
		}
		catch(JRScheduleException e)
		{
			if(JDLog.isError(2))
				JDLog.error(2,e);
			return null;
		}

		Vector dnEntities = dnInformation.getDisplayNames();
		for(int i=0 ; i<dnEntities.size(); i++)
		{
			DisplayName dname = (DisplayName )dnEntities.get(i);
			String temp = dname.getBlColumnName();
			if (temp != null && temp.equals(blColumnName) )
				return dname.getMappingName();
		}
		return null;
	}
	/**
	 * The template's column name for this field wins when it is non-empty. Otherwise the field's
	 * BL column name is matched against the display names of its enclosing component. Null is
	 * returned at each missing step.
	 */
	public static String getMappingName(String sessionId,String reportInstKey,String tableInstName,DSDBField oneDBField,String[] prefCompTypes)
    {
		//get MappingName of oneDBField
		String mappingName = ((JetRptDBField)oneDBField.getTemplate()).getColumnName(oneDBField);
		if( mappingName != null && (! mappingName.equals("")) )
			return mappingName;


		//get BlColumnName of oneDBField
		String blColumn = null;
		
		blColumn = ((JetRptDBField)oneDBField.getTemplate()).blColumnName.get();
		if( blColumn == null || blColumn.equals("") )
			return null;

		//get JetRptObject(Component) which will containing the mappingName
        if (prefCompTypes == null)
            prefCompTypes = new String[]{"NewTable","SectionObject"};
        JetRptObject tmp =  RptToolkit.getCrosstabLevelComponentBySubObject((JetRptDBField)oneDBField.getTemplate(),prefCompTypes);

        if( tmp == null)
            return null;

		DHTMLService mainService = DHTMLService.getInstance();
 
		DisplayNameInformation dnInformation = null;
			
		DHTMLRptSheet htmlSheet = mainService.getDHTMLRptSheet(sessionId,reportInstKey,tableInstName);
		// Display-name information is held per sub-report, so the key is taken from this field's
		// report sheet before the lookup.
		String subReportKey = DToolkit.getSubReportKey(htmlSheet,oneDBField);

		try
		{
			dnInformation = mainService.ds.getDisplayNameInfomationInComponent(reportInstKey,tableInstName,tmp.getInstName(),subReportKey);
		}
		catch(JRScheduleException e)
		{
			if(JDLog.isError(2))
				JDLog.error(2,e);
			return null;
		}

		Vector dnEntities = dnInformation.getDisplayNames();
		for(int i=0 ; i<dnEntities.size(); i++)
		{
			DisplayName dname = (DisplayName )dnEntities.get(i);
			String mapName = dname.getMappingName();
			String tmpBlColumn = dname.getBlColumnName();
			if (tmpBlColumn != null)
			{
				if(tmpBlColumn.equals(blColumn))
					return mapName;
			}
		}
		return null;
	}

	/**
	 * Works in the reverse order to getMappingName: the BL column decides first. A crosstab
	 * aggregate field uses the BL column of its aggregate info. With no BL column, the template's
	 * column name is returned, or null when it is empty.
	 */
	public static String getDisplayNameForDBField(String sessionId,String reportInstKey,
              String tableInstName,DSDBField oneDBField,String[] prefCompTypes)
    {
        String blColumn = ((JetRptDBField)oneDBField.getTemplate()).blColumnName.get();
        if (oneDBField.getTemplate() instanceof JetRptCTAggField)
            blColumn = ((JetRptCTAggField)oneDBField.getTemplate()).getAggInfo().blColumnName.get();
        if( blColumn == null || blColumn.equals("") ) {
            //get MappingName of oneDBField
            String mappingName = ((JetRptDBField)oneDBField.getTemplate()).getColumnName(oneDBField);
            if( mappingName == null || mappingName.equals("") ) 
                return null;
            return mappingName;
        } else {
            String tmp = null;
            if (prefCompTypes == null)
                prefCompTypes = new String[]{"NewTable","SectionObject","CrossTab","GroupPanel"};
            JetRptObject tmpObj =  RptToolkit.getCrosstabLevelComponentBySubObject((JetRptDBField)oneDBField.getTemplate(),prefCompTypes);
            if( tmpObj == null)
                return null;
            DHTMLService mainService = DHTMLService.getInstance();
            DisplayNameInformation dnInformation = null;
            DHTMLRptSheet htmlSheet = mainService.getDHTMLRptSheet(sessionId,reportInstKey,tableInstName);
            String subReportKey = DToolkit.getSubReportKey(htmlSheet,oneDBField);
            try {
                dnInformation = mainService.ds.getDisplayNameInfomationInComponent(reportInstKey,tableInstName,tmpObj.getInstName(),subReportKey);
            } catch(JRScheduleException e) {
                if(JDLog.isError(2))
                    JDLog.error(2,e);
                return null;
            }
            Vector dnEntities = dnInformation.getDisplayNames();
            for(int i=0 ; i<dnEntities.size(); i++) {
                DisplayName dname = (DisplayName )dnEntities.get(i);
                String tmpBlColumn = dname.getBlColumnName();
                if (tmpBlColumn != null)
                {
                    if(tmpBlColumn.equals(blColumn)) {
                        // The first entry with a matching BL column gives the answer: its BL
                        // display name when non-empty, else its mapping name. The entry's plain
                        // display name is not consulted.
                        tmp = dname.getBlDisplayName();
                        if ( tmp == null || tmp.equals("") ) {
                            return dname.getMappingName();
                        } else {
                            return tmp;
                        }
                    }
                }
            }
            return null;
        }
    }

}
