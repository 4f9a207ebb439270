/*
 * Builds the name lists that DHTML actions offer (filter, sort, goto, condition format and
 * search-by-value), and resolves mapping or display names for business logic columns. Each public
 * method fetches a DisplayNameInformation or DisplayName array for a component or dataset through
 * DHTMLService.getInstance().ds. It then keeps the DisplayName entries allowed for the action, and
 * most lists go through buildSummaryNameArray or buildFormulaNameArray to become rows of mapping
 * name, display name and, optionally, a data type. Filter and sort lists are sorted only when the
 * session enables display-name sorting. The search method instead returns a Hashtable of
 * per-mapping-name node vectors filled by addSearchColumn.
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
 * @exclude
 */
public class DisplayNames
{
	/**
	 * Get mapping names and display names from a specified sheet which can do filtering.
	 */
	public static String [][] getCanFilterMappingNamesAndDisplayNames(String sessionId, String docId, String sheetId, String subRptKey, String comName, boolean isDs)
		throws JRScheduleException
	{
		// The session is read only at the end, for its display-name sort preferences.
		DHTMLService dhtmlService = DHTMLService.getInstance();
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
		
		DisplayNameInformation dnInfo = null;
		
		if (isDs)
		{
			dnInfo = dhtmlService.ds.getDisplayNameInfomationInDataSet(docId, sheetId, comName, subRptKey);
		}
		else
		{
			RptToolkit.getDatasetIdByComName(dhtmlService.ds, docId, sheetId, subRptKey, comName);

			dnInfo = dhtmlService.ds.getDisplayNameInfomationInComponent(docId, sheetId, comName, subRptKey);
		}
		
		// A missing or empty definition yields null, not an empty array, so callers must check for
		// null.
		if (dnInfo == null || dnInfo.getDisplayNames().size() == 0)
			return null;
		
		boolean isSortByDisplayName = true;
		// When actions are limited, only entries flagged canFilter are offered and the
		// definition's alphabetic-order flag can turn sorting off; otherwise every entry with a
		// non-empty display name is offered.
		boolean bLimit = dnInfo.isActionLimitedByDisplayName();
		
		Vector displayNames = dnInfo.getDisplayNames();
		Vector showDisplayNames = new Vector();
		
		if (bLimit)
		{
			isSortByDisplayName = dnInfo.isAlphabeticOrder();
			
			for (int i=0; i<displayNames.size(); i++)
			{
				DisplayName dispName = (DisplayName)displayNames.get(i);
				
				// Only an empty display name hides a column: a null display name passes this test,
				// and buildSummaryNameArray then falls back to the BL display name or the mapping
				// name.
				if (dispName.isCanFilter() && !"".equals(dispName.getDisplayName()))  // can filter
					showDisplayNames.add(dispName);
			}
		}
		else
		{
			for (int i=0; i<displayNames.size(); i++)
			{
				DisplayName dispName = (DisplayName)displayNames.get(i);
				if (!"".equals(dispName.getDisplayName()))
					showDisplayNames.add(dispName);
			}
		}
		
		// Passing true adds a third column holding the data type from sqlTypeToDataType, so filter
		// rows have three cells.
		String [][] allMappingNames = buildSummaryNameArray(showDisplayNames, true);
		
		// Sorting needs both the definition (when limited) and the session to allow it, and uses
		// the session's filter-side sort type.
		if (allMappingNames != null && isSortByDisplayName && dhtmlSession.isDisplayNameSort() )
		{
			allMappingNames = DHTMLUtil.sortArray(allMappingNames, dhtmlSession.getFilterDisplayNameSortType());
		}
		
		return allMappingNames;
	}
	
	/**
	 * Get column names and display names which can be used in condition formats.
	 */
	public static String[][] getColNamesForConditionFormat(String sessionId, String docId, String sheetId, String subRptKey)
		throws JRScheduleException
	{
		DisplayName names[] = DHTMLService.getInstance().ds.
		getColNamesForConditionFormat(sessionId, docId, sheetId, subRptKey);
		
		Vector showDisplayNames = new Vector();
		
		// The array is copied into a Vector because the helper methods take Vectors.
		for(int i=0; i!=names.length; i++)
		{
			showDisplayNames.add(names[i]);
		}
		
		boolean bLimit = true;
		boolean isSortByDisplayName = true;
		
		// Duplicates are removed before the rows are built, and bLimit = true makes each row carry
		// a data type column.
		String[][] allMappingNames = buildFormulaNameArray(removeDuplicateMappings(showDisplayNames), bLimit);	
		
		if (allMappingNames != null && isSortByDisplayName)
		{
			// Condition-format names are always sorted with sort type 0, whatever the session
			// settings are.
			allMappingNames = DHTMLUtil.sortArray(allMappingNames, 0);
		}
		
		return allMappingNames;
	}
	
	/**
	 * Remove duplicate.
	 */
	private static Vector removeDuplicateMappings(Vector display)
	{
		Vector result = new Vector();
		Set set = new HashSet();
		
		for(int i=0; i!=display.size(); i++)
		{
			DisplayName disp = (DisplayName)display.get(i);
			// Entries from business logic are keyed by BL column name and the others by mapping
			// name. The first entry with a key wins and input order is kept; for example, two
			// entries both mapped to "c1" leave only the first.
			String key = disp.isFromBl() ? disp.getBlColumnName() : disp.getMappingName();
			if(!set.contains(key))
			{
				result.add(disp);
				set.add(key);
			}
		}
		
		return result;
	}
	
	/**
	 * Get mapping names and display names from a specified sheet which can do sorting.
	 */
	public static String [][] getCanSortMappingNamesAndDisplayNames(String sessionId, String docId, String sheetId, String subRptKey, String comName, boolean isDs)
		throws JRScheduleException
	{
		DHTMLService dhtmlService = DHTMLService.getInstance();
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(sessionId);
		// The component is looked up first, and an unknown component returns null before any
		// display names are fetched.
		JetRptObject ctScr = dhtmlService.ds.getObjectByInstName(docId, sheetId, comName, subRptKey);
				
		if(ctScr == null) return null;
		
		DisplayNameInformation dnInfo = null;
		
		if (isDs)
		{
			dnInfo = dhtmlService.ds.getDisplayNameInfomationInDataSet(docId, sheetId, comName, subRptKey);
		}
		else
		{
			RptToolkit.getDatasetIdByComName(dhtmlService.ds, docId, sheetId, subRptKey, comName);

			dnInfo = dhtmlService.ds.getDisplayNameInfomationInComponent(docId, sheetId, comName, subRptKey);
		}
		
		if (dnInfo == null || dnInfo.getDisplayNames().size() == 0)
			return null;
		
		boolean isSortByDisplayName = true;
		// A group panel changes the sort rule below: the per-entry canSort flag is not used for
		// it.
		boolean isGroupPanel = (ctScr != null && ctScr instanceof JetRptGroupPanel);
		
		boolean bLimit = dnInfo.isActionLimitedByDisplayName();
		
		Vector displayNames = dnInfo.getDisplayNames();
		Vector showDisplayNames = new Vector();
		
		if (bLimit)
		{
			isSortByDisplayName = dnInfo.isAlphabeticOrder();
						
			for (int i=0; i<displayNames.size(); i++)
			{
				DisplayName dispName = (DisplayName)displayNames.get(i);
				String mappingName = dispName.getMappingName();
				boolean canSort = dispName.isCanSort();
				
				if (isGroupPanel) // if is group panel, only column with same group can do sort, be careful
				{
					// For group panels, an entry is kept if the service says its mapping name can
					// be sorted within the group, or if it is a summary or formula name. Its
					// display name must still be non-empty.
					if((dhtmlService.ds.canSortOnGroup(docId, sheetId, mappingName, comName, subRptKey) ||
					dispName.getNameType() == DisplayName.NAME_TYPE_SUMMARY ||
					dispName.getNameType() == DisplayName.NAME_TYPE_FORMULA ) && 
					!"".equals(dispName.getDisplayName()))
					{
						showDisplayNames.add(dispName);
					}
				}
				else
				{
					if (canSort && !"".equals(dispName.getDisplayName()))
						showDisplayNames.add(dispName);
				}
			}
		}
		else
		{
			// Without limiting, one entry with a non-empty display name is enough for the whole
			// displayNames vector to be used, including entries with empty names. If every name is
			// empty, the list stays empty and the result is null.
			for (int i=0; i<displayNames.size(); i++)
			{
				DisplayName dispName = (DisplayName)displayNames.get(i);
				if (!"".equals(dispName.getDisplayName()))
					showDisplayNames = displayNames;
			}
		}
		
		// Passing false gives two-column rows with no data type.
		String [][] allMappingNames = buildSummaryNameArray(showDisplayNames, false);
		
		if (allMappingNames != null && isSortByDisplayName && dhtmlSession.isDisplayNameSort())
		{
			// Sorting here uses the session's sort-side sort type, not the filter one used by the
			// filter list.
			allMappingNames = DHTMLUtil.sortArray(allMappingNames, dhtmlSession.getSortDisplayNameSortType());
		}
		
		return allMappingNames;
	}
	
	/**
	 * Get mapping names and display names from a specified sheet which can do goto.
	 */
	public static String [][] getCanGotoMappingNamesAndDisplayNames(String sessionId, String docId, String sheetId, String subRptKey, String comName)
		throws JRScheduleException
	{
		DHTMLService dhtmlService = DHTMLService.getInstance();
		JetRptObject ctScr = dhtmlService.ds.getObjectByInstName(docId, sheetId, comName, subRptKey);
				
		if(ctScr == null) return null;
		
		DisplayNameInformation dnInfo = dhtmlService.ds.getDisplayNameInfomationInComponent(docId, sheetId, comName, subRptKey);
		
		if (dnInfo == null || dnInfo.getDisplayNames().size() == 0) return null;		

		boolean bLimit = dnInfo.isActionLimitedByDisplayName();
		
		// Goto targets are offered only when actions are limited by display name; an unlimited
		// definition returns null.
		if(!bLimit) return null;
		
		Vector displayNames = dnInfo.getDisplayNames();
		Vector showDisplayNames = new Vector();
		
		for (int i=0; i<displayNames.size(); i++)
		{
			DisplayName dispName = (DisplayName)displayNames.get(i);
			if (dispName.isCanGoto())
				if(!"".equals(dispName.getDisplayName()))
					showDisplayNames.add(new String[]{dispName.getMappingName(), dispName.getDisplayName()});
		}
		
		// When no entry qualifies, a zero-length array is returned rather than null.
		return (String [][])showDisplayNames.toArray(new String[showDisplayNames.size()][2]);
	}
	
	/**
	 * build array by name[][0]:mapping name,  name[][1]:display name
	 */
	private static String[][] buildFormulaNameArray(Vector nameVector, boolean canSearchType)
	{
		// A null or empty input returns null, and callers test for null before sorting.
		if(nameVector == null)return null;
		
		int count = nameVector.size();
		
		if (count == 0) return null;
		
		Hashtable displayNameMap = new Hashtable();
		Hashtable mappingNameType = new Hashtable();
		
		for (int i=0; i<count; i++)
		{
			DisplayName disName = (DisplayName)nameVector.get(i);
			String mapName = disName.getMappingName();

			// A non-empty condition-format string replaces the mapping name as the row key, and
			// the data type is stored under that same key.
			if (disName.getCFStr() != null && !disName.getCFStr().equals("")){
				mapName = disName.getCFStr();
			}

			if (canSearchType)
				mappingNameType.put(mapName, sqlTypeToDataType(disName.getSqlType()));
			
			String displayName = null;
			
			// The display value is the BL display name for business logic entries, or else the
			// mapping name itself; getDisplayName is not used here.
			if (disName.isFromBl())
			{
				if ( (displayName = disName.getBlDisplayName()) != null)
					displayNameMap.put(mapName, displayName);
			}
			else
			{
				if ( (displayName = disName.getMappingName()) != null )
					displayNameMap.put(mapName, displayName);
			}
			
			// When no display value is found, the key maps to itself. Entries sharing a key
			// overwrite one another, so the last one wins.
			if (displayName == null)
				displayNameMap.put(mapName, mapName);
		}
		
		// The rows are sized and filled from the returned table, not from displayNameMap.
		Hashtable HTdisplayNameMap = DHTMLUtil.buildDisplayNameList(displayNameMap);
		
		String[][] nameArr = new String[HTdisplayNameMap.size()][canSearchType ? 3 : 2];
		
		// Row order follows Hashtable key enumeration, not input order, so callers sort when order
		// matters.
		Enumeration e=HTdisplayNameMap.keys();
		int i = 0;
		
		while(e.hasMoreElements())
		{
			nameArr[i][0] = (String)e.nextElement();
			nameArr[i][1] = (String)HTdisplayNameMap.get(nameArr[i][0]);
			
			if (canSearchType)
				nameArr[i][2] = (String)mappingNameType.get(nameArr[i][0]); 
			
			i++;
		}
		
		return nameArr;
	}
	
	/**
	 * Builds the same row shape as buildFormulaNameArray, but the key is always the mapping name
	 * and the display value is chosen as the display name, then the BL display name, then the
	 * mapping name. For example, an entry with null display name and BL display name "Amount" maps
	 * to "Amount". An empty display name is non-null, so it is kept as "".
	 */
	private static String[][] buildSummaryNameArray(Vector nameVector, boolean canSearchType)
	{
		if(nameVector == null)return null;
		
		int count = nameVector.size();
		
		if (count == 0) return null;
		
		Hashtable displayNameMap = new Hashtable();
		Hashtable mappingNameType = new Hashtable();
		
		for (int i=0; i<count; i++)
		{
			DisplayName disName = (DisplayName)nameVector.get(i);
			String mapName = disName.getMappingName();
			
			if (canSearchType)
				mappingNameType.put(mapName, sqlTypeToDataType(disName.getSqlType()));
			
			String displayName = disName.getDisplayName();
			
			if (displayName != null)
			{
				displayNameMap.put(mapName, displayName);
			}
			else if ( (displayName = disName.getBlDisplayName()) != null)
			{
				displayNameMap.put(mapName, displayName);
			}
			else
			{
				displayNameMap.put(mapName, mapName);
			}
		}
		
		Hashtable HTdisplayNameMap = DHTMLUtil.buildDisplayNameList(displayNameMap);
		
		String[][] nameArr = new String[HTdisplayNameMap.size()][canSearchType ? 3 : 2];
		
		Enumeration e = HTdisplayNameMap.keys();
		int i = 0;
		
		while(e.hasMoreElements())
		{
			nameArr[i][0] = (String)e.nextElement();
			nameArr[i][1] = (String)HTdisplayNameMap.get(nameArr[i][0]);
			
			if (canSearchType)
				nameArr[i][2] = (String)mappingNameType.get(nameArr[i][0]);
			
			i++;
		}
		
		return nameArr;
	}
	
	/**
	 * Maps a java.sql.Types code to a DHTMLConstant type name. Character, binary and LOB types
	 * count as strings, and any code not listed falls back to the string type.
	 */
	private static String sqlTypeToDataType(int sqlType)
	{
		String dataType = null;

		switch(sqlType)
		{
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
			case Types.CLOB:
			case Types.BINARY:
			case Types.LONGVARBINARY:
			case Types.BLOB:
				dataType = DHTMLConstant.TYPE_STRING;
				break;

			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
			case Types.REAL:
			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.DECIMAL:
			case Types.NUMERIC:
				dataType = DHTMLConstant.TYPE_NUMBER;
				break;

			case Types.TIME:
				dataType = DHTMLConstant.TYPE_TIME;
				break;

			case Types.DATE:
				dataType = DHTMLConstant.TYPE_DATE;
				break;

			// TIMESTAMP is the only code mapped to the date-time type; DATE and TIME map to
			// separate types.
			case Types.TIMESTAMP:
				dataType = DHTMLConstant.TYPE_DATETIME;
				break;

			case Types.BIT:
			case Types.BOOLEAN:
				dataType = DHTMLConstant.TYPE_BOOLEAN;
				break;

			default:
				dataType = DHTMLConstant.TYPE_STRING;
		}

		return dataType;
	}
	
	/**
	 * When can do search by value(in search bar), we need the above info to get searchable column subRptKeys, comNames,
	 * names, mapping name order is follow DHTMLConstant.canDoSearchByValueComponentTypes.
	 */
	public static Hashtable getCanSearchColumnsInfo(String sessionId, String docId, String sheetId) 
		throws JRScheduleException
	{
		DHTMLService dhtmlService = DHTMLService.getInstance();
		Hashtable mapsTable = new Hashtable();
		
		// Every subreport of the sheet is scanned, and each one adds its own entries to the same
		// mapsTable.
		String[] subRptKeys = DHTMLService.getInstance().getSubReportKeys(docId, sheetId);
		
		for (int i = 0; i < subRptKeys.length; i++)
		{
			String subRptKey = subRptKeys[i];
			// Only display names whose mapping name is in this subreport's DB field mapping names
			// can become search columns.
			Vector vAllMappingNames = dhtmlService.ds.getRptDbFieldMappingNames(docId, sheetId, subRptKey);  // remove more complex column mapping names
	    	
			JetRptReport rpt = dhtmlService.ds.getReport(docId, sheetId, subRptKey);		
			
			Vector vTopLvComps = new Vector();
			// Fills vTopLvComps with the names of top-level components of the search-capable
			// types, which are then read one by one.
			RptToolkit.getTopLevelComponent(vTopLvComps, rpt, DHTMLConstant.canDoSearchByValueComponentTypes);
			
			for (int j=0; j<vTopLvComps.size(); j++)
			{
				String comName = (String)vTopLvComps.get(j);
				DisplayNameInformation dnInfo = dhtmlService.ds.getDisplayNameInfomationInComponent(docId, sheetId, comName, subRptKey);
				Vector displayNames = dnInfo.getDisplayNames();
				boolean actionLimit = dnInfo.isActionLimitedByDisplayName();
				
				for(int h=0; h<displayNames.size(); h++)
				{
					DisplayName displayName = (DisplayName)displayNames.get(h);
					String mappingName = displayName.getMappingName();
					
					if (RptToolkit.isInVector(vAllMappingNames, mappingName))
					{
						// comName, subrptKey, dname
						if (actionLimit)
						{
							// With limiting on, the entry needs canSearch and a non-empty display
							// name, and that name is stored as the node name. Without limiting,
							// null is passed, so the node's name slot is left as it was.
							if (displayName.isCanSearch() && !"".equals(displayName.getDisplayName()))
								addSearchColumn(mapsTable, mappingName, comName, subRptKeys[i], displayName, displayName.getDisplayName());
						}
						else
						{
							if(!"".equals(displayName.getDisplayName()))
								addSearchColumn(mapsTable, mappingName, comName, subRptKeys[i], displayName, null);
						}
					}
				}
			}
		}
		
		return mapsTable;
	}
	
	/**
	 * Keeps one node Vector per mapping name. Slot 0 holds the node name (null until a non-null
	 * name is given, and later names replace it), followed by one [comName, subRptKey,
	 * DisplayName] vector per occurrence. For example, mapping "x" found in two components gives
	 * [name, [c1, k, dn1], [c2, k, dn2]].
	 */
	static void addSearchColumn(Hashtable nodeTable, String mappingName, String comName, String subRptKey, DisplayName dn, String nodeName)
	{
		Vector node = (Vector)nodeTable.get(mappingName);
		
		if (node == null)
		{
			node = new Vector();
			node.add(null);
		}
		
		if (nodeName != null)
			node.set(0, nodeName);
		
		Vector comInfo = new Vector();
		comInfo.add(comName);
		comInfo.add(subRptKey);
		comInfo.add(dn);
		
		node.add(comInfo);
		
		nodeTable.put(mappingName, node);
	}
	
	/**
	 * Get mapping name by business logic column name.
	 */
	public static String getMappinNameByBlname(String sessionId, String docId, String sheetId, String subRptKey, String comName, String blColumnName)
	{
		DHTMLService dhtmlService = DHTMLService.getInstance();
		
		DisplayNameInformation dnInfo = null;
		
		// A lookup failure is logged at level 2 and reported to the caller as null.
		try{
			dnInfo = dhtmlService.ds.getDisplayNameInfomationInComponent(docId, sheetId, comName, subRptKey);
		}catch(JRScheduleException e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
		
		Vector displayNames = dnInfo.getDisplayNames();
		
		for (int i=0; i<displayNames.size(); i++)
		{
			DisplayName dispName = (DisplayName)displayNames.get(i);
			String temp = dispName.getBlColumnName();
			// The first entry whose BL column name matches gives the result, and null is returned
			// when none matches.
			if (temp != null && temp.equals(blColumnName)) return dispName.getMappingName();
		}
		
		return null;
	}
	
	/**
	 * When mapping name is empty, try to get mapping name by business logic field ID
	 */
	public static String getMappingName(String sessionId, String docId, String sheetId, DSDBField rptField, String [] supportComponents)
	{
		JetRptDBField dbField = (JetRptDBField)rptField.getTemplate();
		// A non-empty column name from the field's template is returned directly, and the business
		// logic lookup is used only when it is missing.
		String mappingName = dbField.getColumnName(rptField);
		
		if (mappingName != null && !mappingName.equals("")) return mappingName;
		
		// get blColumnName
		String blColumnName = dbField.blColumnName.get();

		if (blColumnName == null || blColumnName.equals("")) return null;
		
		// try to get mapping name from business logic
		if (supportComponents == null) supportComponents = new String[]{"NewTable", "SectionObject"};
		JetRptObject comObj = RptToolkit.getCrosstabLevelComponentBySubObject(dbField, supportComponents);
		
		if (comObj == null) return null;
		
		DHTMLService dhtmlService = DHTMLService.getInstance();
   		DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, docId, sheetId);
   		// The subreport key is worked out from the sheet and the field, so the display names are
   		// read from the subreport that holds the field.
   		String subRptKey = DToolkit.getSubReportKey(rptSheet, rptField);
		
		DisplayNameInformation dnInfo = null;
		
		try{
			dnInfo = dhtmlService.ds.getDisplayNameInfomationInComponent(docId, sheetId, comObj.getInstName(), subRptKey);
		}catch(JRScheduleException e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
		
		Vector displayNames = dnInfo.getDisplayNames();
		
		for (int i=0; i<displayNames.size(); i++)
		{
			DisplayName dispName = (DisplayName)displayNames.get(i);
			mappingName = dispName.getMappingName();
			String temp = dispName.getBlColumnName();
			// Returns the mapping name of the first entry whose BL column name matches the
			// field's.
			if (temp != null && temp.equals(blColumnName)) return mappingName;
		}
		
		return null;
	}
	
	/**
	 * Get display name infomation by DSDBField
	 */
	public static String getDisplayNameForDBField(String sessionId, String docId, String sheetId, DSDBField rptField, String [] supportComponents)
	{
		JetRptDBField dbField = (JetRptDBField)rptField.getTemplate();
		String dispName = null;
		
		// get blColumnName
		String blColumnName = dbField.blColumnName.get();
		
		// For crosstab aggregate fields, the BL column comes from the aggregate info and replaces
		// the field's own value.
		if (dbField instanceof JetRptCTAggField)
		{
			blColumnName = ((JetRptCTAggField)dbField).getAggInfo().blColumnName.get();
		}
		
		// A field without a BL column has its plain column name returned as the display name, or
		// null when that name is empty.
		if (blColumnName == null || blColumnName.equals(""))
		{
			String mappingName = dbField.getColumnName(rptField);			
			
			if (mappingName != null && !mappingName.equals(""))
				return mappingName;
			else
				return null;
		}
		
		// try to get mapping name from business logic
		if (supportComponents == null) supportComponents = new String[]{"NewTable", "SectionObject", "CrossTab", "GroupPanel"};
		
		JetRptObject comObj = RptToolkit.getCrosstabLevelComponentBySubObject(dbField, supportComponents);
		
		if (comObj == null) return null;
		
		DHTMLService dhtmlService = DHTMLService.getInstance();
   		DHTMLRptSheet rptSheet = dhtmlService.getDHTMLRptSheet(sessionId, docId, sheetId);
   		String subRptKey = DToolkit.getSubReportKey(rptSheet, rptField);
		
		DisplayNameInformation dnInfo = null;
		
		try{
			dnInfo = dhtmlService.ds.getDisplayNameInfomationInComponent(docId, sheetId, comObj.getInstName(), subRptKey);
		}catch(JRScheduleException e)
		{
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}
		
		Vector displayNames = dnInfo.getDisplayNames();
		
		for (int i=0; i<displayNames.size(); i++)
		{
			DisplayName displayName = (DisplayName)displayNames.get(i);
			String temp = displayName.getBlColumnName();
			if (temp != null && temp.equals(blColumnName))
			{
				// The BL display name is preferred and the mapping name is the fallback when it is
				// null or empty. Only the first matching entry is used, and null is returned when
				// nothing matches.
				dispName = displayName.getBlDisplayName();				
				if (dispName == null || dispName.equals(""))
					dispName = displayName.getMappingName();
				break;
			}
		}
		
		return dispName;
	}
}
