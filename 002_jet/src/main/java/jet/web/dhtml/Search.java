/*
 * Holds the state of a report search for one session, report set and report sheet, in one of two
 * modes: a free-text content search, or a search by the values of one searchable column. The
 * constructor loads the searchable-columns map and picks a default column. Setters record the
 * user's choices, either by index or by value, and setDsid fills them from a clicked report
 * object. buildSearchInfo checks the stored column, range and value against freshly rebuilt data,
 * and refreshArray writes the result as a script array literal. Column values are fetched again on
 * each buildValueGroups call, merged into one sorted list and sliced into fixed-size groups.
 * Ranges are the text "first - last" and are found again only by string equality.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.util.DbValueFormat;

public class Search {
  
  /**
   * Maps a column name to a Vector whose element 0 is a source name (null for a virtual column)
   * and whose elements from 1 on are Vectors holding a result name, a sub-report key and a
   * DisplayName at indexes 0, 1 and 2.
   */
  private Hashtable columnsMap = null;
  
  /**
   * Number of values per range group; the constructor sets it to 50.
   */
  private int groupSize;
  
  /**
   * Range and value strings longer than this are cut and given "..." in getSearchInfo; the
   * constructor sets it to 180.
   */
  private int maxShowValueStringLength;
  
  private DesignService designService = null;
  
  private String sessionId = null;
  
  private String rptSetId = null;
  
  private String rptId = null;
  
  public String encoding = null;
  
  /**
   * When true, buildColumnArray passes its result through DHTMLUtil.sortArray with sortType.
   */
  boolean displayNameSort;
  
  int sortType;
  
  //store the parameters
  private String searchContent = ""; // content
  
  private String column = null;
  
  /**
   * Selected range label in formatted "first - last" form; it is matched only by string equality
   * against labels rebuilt from current data.
   */
  private String rangeValue = null;
  
  /**
   * Selected value in plain form (parseValueToString, not the column format), compared by
   * indexOfValue.
   */
  private String valueText = null;
  
  private boolean contentMode, matchCase, wholeWord, up, all, rangeAll;
  
  private boolean numericalColumn = false;
  
  /**
   * Column for which numericalColumn was last computed, so that updateNumericalFlag can skip a
   * repeat lookup and reset cachedRangeValue only when the column changes.
   */
  private String lastFormatColumn = null;
  //range start and end
  private DbValue rangeStart = null;
  
  private DbValue rangeEnd = null;
  
  /**
   * rangeValue for which rangeStart and rangeEnd were last computed; null forces a recomputation.
   */
  private String cachedRangeValue = null;
  
  private boolean highLightAll = false;
  
  /**
   * Looks the sheet up through the DHTMLService singleton using the stored ids. RSD sheets get
   * content search only.
   */
  private boolean isRsdSheet()
  {
  	DHTMLRptSheet rptSheet = DHTMLService.getInstance().getDHTMLRptSheet(this.sessionId, this.rptSetId, this.rptId);
  	return rptSheet.isRsd();
  }
  
  /**
   * Drops the stored state. Methods that read columnsMap or designService depend on them, so call
   * this only when the search is finished.
   */
  public void clear()
  {
    searchContent = null;
    column = null;
    rangeValue = null;
    valueText = null;
  	columnsMap = null;
    designService = null;
  }
  private int getGroupSize()
  {
    return groupSize;
  }

  private void setGroupSize(int value)
  {
    groupSize = value;
  }
  
  /**
   * Copies the ids and sort preferences, loads the searchable columns and selects the first entry
   * of the column array, which is the sorted first entry when displayNameSort is set. A failure is
   * only logged, leaving column null for buildSearchInfo to fill later. Defaults are column
   * search, not match case, not whole word, downward, with the all and range-all flags on.
   */
  public Search(DesignService designService, DHTMLSession dhtmlSession, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JRScheduleException {
    this.encoding = rptSheet.encoding;
    this.designService = designService;
    this.sessionId = dhtmlSession.getSessionId();
    this.rptSetId = rptSet.getRptSetId();
    this.rptId = rptSheet.getRptId();
    this.displayNameSort = dhtmlSession.isDisplayNameSort();
    this.sortType = dhtmlSession.getSearchDisplayNameSortType();
    setGroupSize(50);
    setMaxShowValueStringLength(180);
    try
    {
      columnsMap = DisplayNames.getCanSearchColumnsInfo(sessionId, rptSetId, rptId);
      String []allColumns[]=buildColumnArray();
      if (allColumns.length!=0) {
      	column = allColumns[0][0];
      }
    } catch (Throwable e) {
    	// Errors are swallowed after an optional log, so columnsMap can stay null if the lookup
    	// failed.
    	if( JDLog.isError(2) )
    		JDLog.error(2 ,e );
    }
    // init
    setIsContent(false);
    setIsMatchCase(false);
    setIsWholeWord(false);
    setIsUp(false);
    setIsAll(true);
    setRangeAll(true);
  }
  
  /**
   * Reloads the map but keeps the selected column. If that column is gone, buildSearchInfo falls
   * back to the first one.
   */
  public void refreshColumns(){
    try
    {
      columnsMap = DisplayNames.getCanSearchColumnsInfo(sessionId, rptSetId, rptId);
    } catch (Throwable e) {
    	if( JDLog.isError(2) )
    		JDLog.error(2 ,e );
    }
  }
  
  /**
   * Builds [name, label] pairs. The label is the source name or, for a virtual column, the
   * DisplayName's display name, then its BL display name, then the column name itself. Hashtable
   * enumeration has no defined order.
   */
  private String[][] buildColumnArray() {
    
    Enumeration keys = columnsMap.keys();
    String columns[][] = new String[columnsMap.size()][2];
    int i = 0;
    while (keys.hasMoreElements()) {
      String columnName = (String) keys.nextElement();
      Vector columnValue = (Vector) columnsMap.get(columnName);
      String sourceName = (String)columnValue.get(0);
      if (sourceName == null){//this is a virtual column
        // For a virtual column the label comes from the DisplayName in the first mapping entry.
        Vector tmp = (Vector) columnValue.get(1);
        DisplayName rdn = (DisplayName)tmp.get(2);        
        sourceName = rdn.getDisplayName();
        if (sourceName == null){
          sourceName = rdn.getBlDisplayName();
        }
        if (sourceName == null)
          sourceName = columnName;
      }
      columns[i][0] = columnName;
      columns[i][1] = sourceName;
      i++;
    }
    
    String[][] tmp = DHTMLUtil.buildDisplayNameListArray(columns);
    if( displayNameSort ) {
    	return DHTMLUtil.sortArray(tmp,sortType);
    }else {
    	return tmp;
    }
  }
  /**
   * Both sides go through DataTools.getString with "8859_1", so names converted the same way
   * compare equal. Returns -1 when the name is absent.
   */
  private int indexOfColumn(String list[][],String name)
  {
  	int i = 0;
  	String searchName = DataTools.getString(name, "8859_1"); 
  	for (i=0;i<list.length;i++) {
  	  if (DataTools.getString(list[i][0], "8859_1").equals(searchName)) {   	  
  	  	return i;
  	  }
  	}
  	return -1;
  }
  private int indexOf(String list[],String name)
  {
  	int i = 0;
  	String searchName = DataTools.getString(name,"8859_1"); 
  	
  	for (i=0;i<list.length;i++) {
  	  if (DataTools.getString(list[i], "8859_1").equals(searchName)) {   	  
  	  	return i;
  	  }
  	}
  	return -1;
  }
  /**
   * Compares name with each DbValue's plain text, produced by formatValue with the current column
   * field and format false. Returns -1 when nothing matches.
   */
  private int indexOfValue(List list,String name)
  {
  	int i = 0;
  	String searchName = DataTools.getString(name,"8859_1"); 
  	
  	for (i=0;i<list.size();i++) {
  	  if (DataTools.getString(formatValue(column,(DbValue)list.get(i), false), "8859_1").equals(searchName)) {   	  
  	  	return i;
  	  }
  	}
  	return -1;
  }
  /**
   * Inserts value before the first element at or after startIndex that compares higher than it, or
   * appends it if there is none. An equal element is never duplicated. Returns the index where
   * value now sits, or where its equal already was.
   */
  int insertSorted(Vector list,DbValue value,int startIndex)
  {
  	int i = 0;
  	int size = list.size();
  	boolean inserted = false;
  	// Starts at startIndex because insertAllSorted knows that earlier entries are already smaller.
  	// For example, list [1,3,5] and value 4 from index 0 skip 1 and 3, insert before 5 and return
  	// 2.
  	for(i = startIndex; i < size;i++) {
  	  DbValue tmp = (DbValue)list.get(i);
  	  int result = tmp.compareTo(value);
  	  if (result == 0){
  	  	return i;
  	  }else if (result > 0) {  	 
  	    inserted = true;
  	    list.add(i,value);
  	    break;
  	  }
  	  
  	}
  	// The loop ran to the end without finding a larger element, so i equals size and the value is
  	// appended.
  	if (!inserted) {
  		list.add(i, value);
  	}
  	return i;
  }
  
  /**
   * Merges newList into masterList, keeping it ascending and free of repeats. Each search resumes
   * just past the previous position, which relies on newList itself being ascending. Example:
   * master [2,5] with new [1,5,7]: 1 goes in at 0; 5 is found equal at 2; 7 is appended at 3,
   * giving [1,2,5,7].
   */
  void insertAllSorted(Vector masterList,Vector newList)
  {
  	int index = 0;
  	int i = 0;
  	int size = newList.size();
  	for(i = 0;i < size;i++) {
  	  index = insertSorted(masterList,(DbValue)newList.get(i),index);
  	  index++;
  	}
  }
  
  
  /**
   * Returns an empty Vector for RSD sheets, for an unknown column and on any exception. Otherwise
   * it fetches every value (positions 0 to Integer.MAX_VALUE) from each mapped result and
   * sub-report, merges them into one sorted list without repeats, and cuts it into groups of
   * groupSize. Example: 120 values with size 50 give mainBody 2 and remainder 20, so groups of 50,
   * 50 and 20.
   */
  private Vector buildValueGroups (String columnName) {
  	
  	//column search is not supported in RSD sheets
  	if (isRsdSheet()) {
  	  return new  Vector();
  	}
  	
    try {
      //call ds.
      Vector unSortedValueList = new Vector();
      int groupCount = getGroupSize();
      Vector groupVector = (Vector)columnsMap.get(columnName);
      if (groupVector == null) {
        // Routes an unknown column to the catch below, which returns an empty Vector.
        throw new Exception("null");
      }
      // Starts at 1 because element 0 of the map entry is the source name, not a mapping.
      for (int i=1;i<groupVector.size();i++) {
        Vector tmp = (Vector)groupVector.get(i);
        Vector groupPair = new Vector();      
        String resultName = (String)tmp.get(0);
        String subRptKey = (String)tmp.get(1);
        RptToolkit.getComponentValuesList(designService, 
                          sessionId, 
                          rptSetId,
                          rptId,
                          subRptKey,
                          resultName,
                          columnName,
                          0, Integer.MAX_VALUE,
                          groupPair,
                          true
                          );
        insertAllSorted(unSortedValueList,groupPair);
      }
      
      //Make groups.
      Vector tmpGroups = new Vector();      
      int size = unSortedValueList.size();
      int remainder = size % groupCount;
      int mainBody = size / groupCount;
      int i;
      int k;
      
      for (i=0;i<mainBody;i++) {
        Vector tmp = new Vector();
        int startPos = i*groupCount;
        for (k = (startPos); k < (startPos+groupCount); k++) {
          tmp.add(unSortedValueList.get(k));
        }
        tmpGroups.add(tmp);
      }
      // The final partial group holds the remainder; no group is ever empty.
      if (remainder>0) {
        Vector tmp = new Vector();
        int startPos = mainBody*groupCount;
        for (k = startPos; k < (startPos+remainder); k++) {
          tmp.add(unSortedValueList.get(k));
        }
        tmpGroups.add(tmp);
      }
      
      return tmpGroups;
    } catch (Exception e) {
      return new Vector();
    }
  }

  /**
   * Reads the format string of the first DB field mapped to the column and builds a format from
   * the DisplayName's base SQL type and the session's browser locale. A lookup failure, a null
   * string or an empty string all yield null, meaning plain string conversion.
   */
  private DbValueFormat getDbValueFormat(String columnName) {
  	
    Vector columnInfo = (Vector)columnsMap.get(columnName);
    Vector dataType = (Vector)columnInfo.get(1);
    DisplayName displayName = (DisplayName)dataType.get(2);
    String fmtstr = null;
    DbValueFormat dbValueFormat = null;
    DHTMLService dhtmlService = DHTMLService.getInstance();
    DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(this.sessionId);
    Locale browserLocale = dhtmlSession.getBrowserLocale();
    
    try
    {
      fmtstr = ((DHTMLDataInfoImpl)dhtmlService.getDHTMLDataInfo())
      				.getFistDBFieldFormatByMappingName(rptSetId,rptId,columnName);    
    } catch (Exception e) {
    	// do nothing.
    }
    if (fmtstr !=null) {
      if (fmtstr.equals("")) {
      	dbValueFormat = null;
      } else {
    	dbValueFormat = DataTools.makeDbValueFormat(displayName.getBaseSqlType(),fmtstr,browserLocale);
      }
    }  
    return dbValueFormat;
  }
  /**
   * With format false the result is always the plain text used for valueText. With format true the
   * column format is applied when one exists; that form is used for display and range labels.
   */
  private String formatValue(String columnName,DbValue value, boolean format) {
  	DbValueFormat dbValueFormat = getDbValueFormat(columnName);
  	
  	if (dbValueFormat == null || format == false) {
  	  return DataTools.parseValueToString(value,encoding);
  	} else {
  	  return DataTools.format(dbValueFormat, value, encoding);
  	}
  }
  
  /**
   * Builds the groups and converts them to formatted strings in one step.
   */
  private Vector getRangeStrings(String columnName) {
  	
  	Vector tmpGroups = buildValueGroups(columnName);
  	
  	return toRangeStrings(tmpGroups,columnName);
  }

  /**
   * Keeps the group structure but replaces each DbValue with its formatted string. Any exception
   * gives an empty Vector.
   */
  private Vector toRangeStrings(Vector tmpGroups,String columnName) {
  	try {
      int i;
      int k;
      
      Vector groups = new Vector();
      
      for (i=0;i<tmpGroups.size();i++) {
        Vector group = new Vector();
        Vector tmp = (Vector)tmpGroups.get(i);
        for (k=0;k<tmp.size();k++) {
          DbValue theValue = (DbValue)tmp.get(k);
          group.add(formatValue(columnName, theValue, true));        
        }
        groups.add(group);
      }
      return groups;
    } catch (Exception e) {
    	return new Vector();
    }
  }
  
  /**
   * Labels each group "first - last", so a one-value group reads "x - x". Example: a group ["1",
   * ..., "50"] gives "1 - 50".
   */
  private String[] buildRangeTexts(Vector group) {
    int size = group.size();
    String names[] = new String[size];
    int i;
    
    for (i=0;i<size;i++) {
      List aGroup = (List)group.get(i);
      names[i] = aGroup.get(0)+" - "+aGroup.get(aGroup.size()-1);
    }
    
    return names;
  }
  
  /**
   * Shortens and escapes the labels only after buildSearchInfo has matched them, so the stored
   * rangeValue is always compared with untruncated text. Example: a 200-character range becomes
   * its first 180 characters plus "...", then goes through DHTMLUtil.escape.
   */
  public SearchInfo getSearchInfo() {
    SearchInfo info = buildSearchInfo();
    for (int m=0;m<info.Ranges.length;m++)
    {
      if (info.Ranges[m].length()>getMaxShowValueStringLength()) 
        info.Ranges[m] = info.Ranges[m].substring(0,getMaxShowValueStringLength())+"...";
      info.Ranges[m]=DHTMLUtil.escape(info.Ranges[m]);      
    }
    for (int k=0;k<info.valueList.length;k++)
    {
      if (info.valueList[k].length()>getMaxShowValueStringLength())  
        info.valueList[k] = info.valueList[k].substring(0,getMaxShowValueStringLength())+"...";
      info.valueList[k]=DHTMLUtil.escape(info.valueList[k]);      
    }
    return info;    
  }

  private SearchInfo buildSearchInfo() {
    // RSD sheets have no column search, so content mode is forced and stays set.
    if (this.isRsdSheet()) {
      this.setIsContent(true);
    }
    SearchInfo info = new SearchInfo();
    
    info.content = searchContent;
    info.isContent = contentMode;
    info.isMatchCase = matchCase;
    info.isUp = up;
    info.isWholeWord = wholeWord;
    info.isAll = all;
    info.isRangeAll = rangeAll;
    info.isHighLightAll = this.highLightAll;
    // column array.
    info.columnList = buildColumnArray();    
    // With no searchable columns, content mode is stored permanently and the range and value parts
    // are left unset.
    if (info.columnList.length == 0) {
      info.isContent = true;
      this.contentMode = true;
      return info;
    }
    if (column == null) {
      column = info.columnList[0][0];
      info.columnIndex = 0;
    } else {
      // A column that is no longer in the list falls back to index 0, and the field is rewritten
      // to match.
      info.columnIndex = indexOfColumn(info.columnList,column);
      if (info.columnIndex == -1) {
        info.columnIndex = 0;
      }
      
      //the last selected column may no longer exist, fall back to the first one
      column = info.columnList[info.columnIndex][0];
    }
    
    //Range array.
    Vector rangeGroup = buildValueGroups(column);
    
    // Range labels come from formatted values, the same text that findGroupByRange rebuilds, so
    // the two match.
    Vector rangeStrings = toRangeStrings(rangeGroup,column);
    
    info.Ranges = buildRangeTexts(rangeStrings);
    updateNumericalFlag(column);
    info.isNumericalColumn = isNumericalColumn();
    
    // When a specific range is chosen on a non-numerical column, the all flag is cleared both in
    // the field and in the returned info.
    if (!isRangeAll() && !isNumericalColumn()) {
      this.setIsAll(false);
      info.isAll = this.all;
    }
    
    if (info.Ranges.length == 0) {
      return info;
    }
    
    // The first build selects the first range.
    if (rangeValue == null) {
      rangeValue = info.Ranges[0];
      info.rangeIndex = 0;
    } else {
      if (rangeValue == null) {
        rangeValue = info.Ranges[0];
      }
      // A stale range falls back to index 0. Only the returned info reports range-all; the
      // rangeAll field is left unchanged.
      info.rangeIndex = indexOf(info.Ranges,rangeValue);
      if (info.rangeIndex == -1) {
        info.rangeIndex = 0;
        info.isRangeAll = true;
      }
      
      //Some time rangeIndex will be set to 0 if rangeValue is not found
      rangeValue = info.Ranges[info.rangeIndex];
    }
    
    
    //Value array.
    List list = findGroupByRange(rangeGroup,rangeValue);
    // list holds the DbValues and valueList the formatted strings of the same group, the one whose
    // label equals rangeValue.
    info.valueList = getValueList(rangeStrings,rangeValue);
    if (info.valueList.length == 0) {
      return info;
    }
    
    // The default value is the first value of the range, stored in plain form.
    if (valueText == null) {
      valueText = formatValue(column,(DbValue)list.get(0),false);
      info.valueIndex = 0;
    } else {
      // A value not found in the current range resets the index to 0 and turns the all flag on.
      info.valueIndex = indexOfValue(list,valueText);
      if (info.valueIndex == -1) {
        info.valueIndex = 0;
        info.isAll = true;
        this.setIsAll(true);
      }
    }
    
    
    if (!rangeAll && !numericalColumn) { 
    	//content search ,all field is false
      all = false;
      info.isAll = all;
    }
    // Only a numerical column searched over a whole specific range needs numeric bounds.
    if (!rangeAll && all && numericalColumn) {
      updateRangeBounds();
    }
    return info;
  }

  /**
   * Recomputes only when rangeValue has changed since the last computation; updateNumericalFlag
   * clears the cache when the column changes. A one-value group gives equal start and end. If no
   * group matches, the previous bounds stay as they were.
   */
  private void updateRangeBounds() {
  	if (rangeValue!=null&&!rangeValue.equals(cachedRangeValue)) {
      List group = null;
      Vector groups = buildValueGroups(column);
      group = findGroupByRange(groups,rangeValue);
      if (group!=null) {
      	rangeStart = (DbValue)group.get(0);
      	if (group.size() == 1) {
          rangeEnd = rangeStart;
      	} else {
      	  rangeEnd = (DbValue)group.get(group.size()-1);
      	}
      }
      cachedRangeValue = rangeValue;
  	}
  }

  /**
   * Finds the group of strings whose "first - last" label equals rangeValue and returns its
   * strings, or an empty array when none matches.
   */
  private String[] getValueList(Vector valueList, String rangeValue) {
    int size = valueList.size();
    int i;
    
    List aGroup = null;
    for (i=0;i<size;i++) {
      List tmpGroup = (List)valueList.get(i);
      String gName = tmpGroup.get(0)+" - "+tmpGroup.get(tmpGroup.size()-1);
      if (gName.equals(rangeValue)) {
        aGroup = tmpGroup;
        break;
      }
    }
    String rnames[] = aGroup!=null?(String[]) aGroup.toArray(new String[0]):new String[0];
    if (rnames == null) {
    	rnames = new String[0];
    }
    return rnames;
      
  }
  
  /**
   * Rebuilds each label from the DbValues using the column field, not a parameter, and returns the
   * matching group, or null when none matches.
   */
  private List findGroupByRange(Vector groups,String rangeValue) {
    int size = groups.size();
    int i;
    
    List aGroup = null;
    for (i=0;i<size;i++) {
      List tmpGroup = (List)groups.get(i);
      String gName = formatValue(column,(DbValue)tmpGroup.get(0),true)+" - "+formatValue(column,(DbValue)tmpGroup.get(tmpGroup.size()-1),true);
      if (gName.equals(rangeValue)) {
        aGroup = tmpGroup;
        break;
      }
    }
   
    return aGroup;      
  }
  
  
  public void setIsAll(boolean flag){
    all = flag;   
  }

  public void setIsContent(boolean flag){   
    contentMode = flag;   
  }
  
  public void setIsMatchCase(boolean flag){   
    matchCase = flag;   
  }
  
  public void setIsWholeWord(boolean flag){   
    wholeWord = flag;   
  }
    
  public void setIsUp(boolean flag){   
    up = flag;   
  }
      
  public void setContent(String content){   
    searchContent = content;   
  }
  public void setColumn(String value){   
    column = value;   
  }
  public void setValueRange(String value){ 
    rangeValue = value;   
  }
  /**
   * Gives the same "first - last" text as buildRangeTexts, so setValue's range is found again by
   * label.
   */
  private String rangeText(DbValue left,DbValue right)
  {
    String theLeft = formatValue(column, left, true);
    String theRight = formatValue(column, right, true);
    return theLeft+" - "+theRight;
  }
  /**
   * Stores value.clone() and the value's plain text, then walks the ascending groups to find the
   * one containing the value. The walk stops at the first group that starts above it. Example:
   * with groups 1-50 and 51-100, 75 passes the first group and lands in "51 - 100", while 0 stops
   * at once. When no range is found, or on an exception, the all flag is set.
   */
  public void setValue(DbValue value)
  {
    setColumnValue(value);
  	valueText = DataTools.parseValueToString(value,encoding);
  	try {
  	  Vector list = buildValueGroups(getColumn());
  	  String rangeValueSet = null;
  	  int i;
  	  for (i=0;i<list.size();i++)
  	  {
  	  	List bandList = (List)list.get(i);
  	  	if (bandList.size()==0) continue;
  	  	DbValue start = (DbValue)bandList.get(0);
  	  	DbValue end = (DbValue)bandList.get(bandList.size()-1);
  	  	
  	  	int result = value.compareTo(start);
  	  	if (result == 0) {
  	  	  rangeValueSet = rangeText(start,end);
  	  	  break;
  	  	} else if (result > 0) {
  	  	  if (value.compareTo(end) <= 0) {
  	  	    rangeValueSet = rangeText(start,end);
  	  	  	break;
  	  	  }
  	  	} else {
  	  	  break;
  	  	}
  	  }
  	  if (rangeValueSet == null) {
  	  	setIsAll(true);
  	  }
  	  setValueRange(rangeValueSet);
  	} catch (Exception e) {
  	  setIsAll(true);
  	}


  }
  /**
   * Selects the column's value whose plain string is value, as setValue(DbValue) does; without one
   * only the text is set.
   */
  public void setValue(String value){   
    valueText = value;   
    // Each group is searched by plain-text match; the first hit delegates so that the range is set
    // as well.
    Vector groups = buildValueGroups(column);
    for (int i = 0; i < groups.size(); i++) {
      int k = indexOfValue((List)groups.get(i), value);
      if (k != -1) {
        setValue((DbValue)((List)groups.get(i)).get(k));
        return;
      }
    }
  }
  /**
   * Gives the search content in content mode; otherwise the selected value text, or the literal
   * "All" when none is set.
   */
  public String getTarget() {
    if (contentMode)
      return searchContent;    
    if (valueText != null)
      return valueText;
    else
      return "All";
  }
  public boolean isUp() {
    return up;
  }
  public boolean isAll() {
    return all;  
  }
  public boolean isContent() {
    return contentMode;  
  }
  
  public boolean isMatchCase() {
    return matchCase;  
  }

  public boolean isWholeWord() {
    return wholeWord;  
  }
 
  /**
   * JDBC numeric, date, time and timestamp types count as numerical and allow range bounds. The
   * check uses getSqlType, while formatting uses getBaseSqlType. A null column, or the same column
   * as last time, is skipped.
   */
  private void updateNumericalFlag(String columnName) {
  	if (columnName == null || columnName.equals(lastFormatColumn)) {
  		return;
  	}
  	
    
  	Vector dataType = (Vector)((Vector)columnsMap.get(columnName)).get(1);
    DisplayName displayName = (DisplayName)dataType.get(2);
    int colType = displayName.getSqlType();
    // numeric and date/time columns support range search
    if (colType == Types.BIGINT||
        colType == Types.INTEGER||
        colType == Types.DECIMAL||        
        colType == Types.TINYINT||
        colType == Types.SMALLINT||
        colType == Types.FLOAT||
        colType == Types.DOUBLE||
        colType == Types.REAL||
        colType == Types.NUMERIC||
        colType == Types.DATE||
        colType == Types.TIME||
        colType == Types.TIMESTAMP) {
      setNumericalColumn(true);
    } else {
      setNumericalColumn(false);
    }
    lastFormatColumn = columnName;
    // A new column invalidates the cached range bounds.
    cachedRangeValue = null;
  }
  
  
  /**
   * Element order is fixed: content flag, content, match case, whole word, up, all, the
   * [name,label] pairs, the column index, the ranges, the range index, the values, the value
   * index, range-all, numerical, highlight-all and foundFlag. The content goes through
   * toScriptString, and the ranges and values were escaped in getSearchInfo.
   */
  public String refreshArray(boolean foundFlag) {
    StringBuffer sb = new StringBuffer();
    SearchInfo info = getSearchInfo();
    sb.append("["+info.isContent);
    sb.append(",\""+DHTMLUtil.toScriptString(info.content));
    sb.append("\","+info.isMatchCase);
    sb.append(","+info.isWholeWord);
    sb.append(","+info.isUp);
    sb.append(","+info.isAll);
    sb.append(",[");
    for (int i=0;i<info.columnList.length;i++) {
      sb.append("[\"" + info.columnList[i][0]+"\",\"");
      sb.append(info.columnList[i][1]+"\"]");      
      if (i < info.columnList.length-1) {
        sb.append(",");
      }
    }
    sb.append("]," + info.columnIndex);
    
    sb.append(",[");
    for (int i=0;i<info.Ranges.length;i++) {
      sb.append("\"" + info.Ranges[i]+"\"");      
      if (i < info.Ranges.length-1) {
        sb.append(",");
      }
    }
    sb.append("]," + info.rangeIndex);

    sb.append(",[");
    for (int i=0;i<info.valueList.length;i++) {
      sb.append("\"" + info.valueList[i]+"\"");      
      if (i < info.valueList.length-1) {
        sb.append(",");
      }
    }

    sb.append("]," + info.valueIndex);
    sb.append(","+info.isRangeAll);
    sb.append(","+info.isNumericalColumn);
    sb.append(","+info.isHighLightAll);
    sb.append(","+foundFlag);
    sb.append("]");
    return sb.toString();
  }

  public String getColumn() {
    return column;
  }

  /**
   * Sets up a search from the clicked report object with this dsid; an empty dsid does nothing.
   * Summary fields, and fields not searchable by value, use content search with the object's text.
   * A DB field whose mapped column passes checkCanSearch and is in the column list switches to a
   * value search on that column. Objects of other types leave the state unchanged.
   */
  public void setDsid(DHTMLRptSheet rptSheet,String dsid) throws JRScheduleException {
  	if (dsid.length()<=0) return;
    JRObjectResult rstObj = rptSheet.getRstObj(dsid);
    JetRptObject jsTemplate = (JetRptObject)rstObj.getTemplate();
    String subRptKey = DToolkit.getSubReportKey(rptSheet,rstObj);
    
    if (rstObj instanceof DSDBField){
      if (jsTemplate instanceof JetRptDBField){        
        if (((JetRptDBField)jsTemplate).beSummary()){
          this.setIsContent(true);          
          this.setContent(((DSField)rstObj).getText());
        } else{
          String columnName = DisplayNames.getMappingName(sessionId,
                                rptSetId,rptId,(DSDBField)rstObj,
                                DHTMLConstant.canDoSearchByValueComponentTypes);
          DbValue value = ((DSDBField)rstObj).getValue();
          if (columnName!=null&&columnName.length()>0){
            JetRptObject tmp = RptToolkit.getCrosstabLevelComponentBySubObject(jsTemplate,
                                      DHTMLConstant.canDoSearchByValueComponentTypes);
            // Content search is used when no crosstab-level component is found or when
            // checkCanSearch refuses the column.
            if ((tmp == null) || !RptToolkit.checkCanSearch(designService, sessionId, rptSetId,
                                    rptId,subRptKey,tmp.getInstName(),columnName)){
              this.setIsContent(true);
              this.setContent(((DSField)rstObj).getText());
            } else {

              String columnsList[][] = buildColumnArray();
              int index = indexOfColumn(columnsList,columnName);
              if (index != -1) {
                this.setIsContent(false); 
                this.setColumn(columnName);
                this.setIsAll(false);
                // Both all flags are cleared before setValue, so the value's own range gets
                // selected; setValue sets all again if no range contains the value.
                this.setRangeAll(false);
                this.setValue(value);
              } else {
                this.setIsContent(true); 
                this.setContent(((DSField)rstObj).getText());
              }
              
              
            }          
          } else {            
            this.setIsContent(true); 
            this.setContent(((DSField)rstObj).getText());
          } 
        }        
      } else {
        this.setIsContent(true); 
        this.setContent(((DSField)rstObj).getText());
      }      
    }else if (rstObj instanceof DSField){
      this.setIsContent(true); 
      this.setContent(((DSField)rstObj).getText());
    }else if (rstObj instanceof DSParagraphText){
      this.setIsContent(true); 
      this.setContent(((DSParagraphText)rstObj).getText());
    }
  }
  /**
   * The index refers to a freshly built column array, so it must use the same order the client was
   * sent. A non-number or an index out of range throws.
   */
  public void setColumnIndex(String str){    
    int columnIndex = Integer.parseInt(str);
    column = buildColumnArray()[columnIndex][0];
  }

  /**
   * Selects the range by position and resets the value to that range's first entry, stored in
   * plain form.
   */
  public void setValueRangeIndex(String str){    
    int rangeIndex = Integer.parseInt(str);
    Vector valueGroups = buildValueGroups(column);
    Vector rangeGroup = toRangeStrings(valueGroups,column);
    rangeValue = buildRangeTexts(rangeGroup)[rangeIndex];
    valueText = formatValue(column,(DbValue)findGroupByRange(valueGroups,rangeValue).get(0),false);//set value to the first one
  }

  public void setValueIndex(String str){
    List list = findGroupByRange(buildValueGroups(column),rangeValue);
        
    // Numerical columns are offset by one. Example: "3" selects entry 2, while "0" gives -1, which
    // becomes entry 0. An index at or beyond the list size, or a missing range, changes nothing.
    int i = numericalColumn?Integer.parseInt(str)-1:Integer.parseInt(str);
    if (i == -1) {// all
    	i = 0;
    }
    if (list!=null&&i<list.size()) {
      valueText = formatValue(column,(DbValue)list.get(i),false);
      setColumnValue((DbValue)list.get(i));
    }
  }

  
  /*
   * Collects the BL column names mapped to the given column
   */
  private Vector getBlColumnNames(String columnName)
  {
    // Reads the DisplayName of each mapping entry from index 1 on and skips null BL names.
    Vector cInfo = (Vector)columnsMap.get(columnName);
    Vector cNames = new Vector();
    for (int i=1;i<cInfo.size();i++) {
      Vector groupPair = (Vector)cInfo.get(i);
      DisplayName displayName = (DisplayName)groupPair.get(2);
      String blName = displayName.getBlColumnName();
      if (blName!=null) {
        cNames.add(blName);
      }
    }
    return cNames;
  }
  private String lastColumnName = null;

  /**
   * True when the template's column name equals the selected column. A template without a column
   * name matches when its BL column name is among the BL names mapped to the selected column.
   */
  public boolean isSelectColumn(JetRptDBField cellTemplate)
  {
    String currentColumnName = cellTemplate.getColumnName(null);
    if (currentColumnName != null && !currentColumnName.equals("")) {
      if (!currentColumnName.equals(lastColumnName)){
    	lastColumnName = currentColumnName;
      }
      return currentColumnName.equals(this.getColumn());   	
    } else {
      String blColumnName = cellTemplate.blColumnName.get();
    	if (RptToolkit.isInVector(getBlColumnNames(this.getColumn()), blColumnName)) {
    	  return true;
    	}    	
    }
    return false;
  }

  public int getMaxShowValueStringLength() {
    return maxShowValueStringLength;
  }

  public void setMaxShowValueStringLength(int maxShowValueStringLength) {
    this.maxShowValueStringLength = maxShowValueStringLength;
  }
  public boolean isRangeAll() {
    return rangeAll;  
  }
  public void setRangeAll(boolean rangeAll) {
    this.rangeAll = rangeAll;
  }
  
  /* 
   * returned string's every word with first letter is Capitalized
   */
  private static String upperCaseAt(String str,int index)
  {
    // An index at or past the end returns the string unchanged; otherwise only that one character
    // is upper-cased.
    if (index >= str.length()) return str;
  
    String lower = str.substring(index,index+1);
    String upper = lower.toUpperCase();
    String newStr = str.substring(0,index) +
    				upper +
    				str.substring(index+1,str.length()); 	
    return newStr;
  }
  /**
   * Upper-cases the first character, then repeatedly finds the next space and the first non-space
   * after it and upper-cases that. The loop ends when no space remains, the space is the last
   * character, or only spaces are left before the last character. Example: "i am A boy Hahhah
   * fjk" becomes "I Am A Boy Hahhah   Fjk". Null or empty input gives "".
   */
  private static String capitalizeWords(String str)
  {
    if (str == null || str.equals("")) return "";
    
    int i = 0;
    String newStr = upperCaseAt(str,i);
    do{
      i = newStr.indexOf(" ",i);
      if (i == -1 || i == newStr.length()-1) break;
      int k;
      for (k=i;k<newStr.length()-1;k++) {
      	if (newStr.charAt(k)!=' ') {
      	  i = k;
      	  break;
      	}    	
      }    
      if (k==newStr.length()-1) {
      	break;
      }
      newStr = upperCaseAt(newStr,i);
    }
    while(true);
    return newStr;
  }
  
  /**
   * Prints capitalizeWords results for inputs with repeated, trailing and apostrophe-containing
   * words.
   */
  public static void main(String args[]) 
  {
    System.out.println(capitalizeWords("i am A boy Hahhah   fjk"));
    System.out.println(capitalizeWords("i am A boy Hahhah   fjk"));
    System.out.println(capitalizeWords("i am A boy Hahhah   fjk "));    
    System.out.println(capitalizeWords("i'm A boy  Hahhah   fjk  "));
  }
  public boolean isNumericalColumn() {
  	return numericalColumn;
  }
  public void setNumericalColumn(boolean numericalColumn) {
  	this.numericalColumn = numericalColumn;
  }
  public DbValue getRangeStart() {
  	return this.rangeStart;
  }
  public DbValue getRangeEnd() {
  	return this.rangeEnd;
  }
  public boolean isHighLightAll()
  {
  	return this.highLightAll;
  }
  public void setHighLightAll(boolean highAll)
  {
  	this.highLightAll = highAll;
  }
  
  /**
   * Last selected DbValue. setColumnValue stores value.clone(), not the object that was passed in.
   */
  private DbValue columnValue;
  
  public DbValue getDbValue(){
    return columnValue;
  }
  private void setColumnValue(DbValue value){
    columnValue = (DbValue)value.clone();
  }
}
