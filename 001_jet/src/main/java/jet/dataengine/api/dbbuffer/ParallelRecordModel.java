/*
 * Builds one RecordModelInfo per HDS branch from a flat column list. The constructor walks each
 * branch path through the tableLength/tablePos tables and does the heavy lifting. It stores each
 * sub-model under its branch name, together with a column map back into the flat list. After that
 * the object is read-only, serving the sub-models by name or by branch index, plus the tables it
 * was given.
 */
package jet.dataengine.api.dbbuffer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.util.DSLog;

public class ParallelRecordModel
{
	private static String logTag = "ParallelRecordModel" ;
	DSLog logger = DSLog.getDSLog(this.getClass().getName());

	/**
	 * Branch name → RecordModelInfo, filled only by the constructor.
	 */
	private Hashtable subModels = new Hashtable();
	
	private Hashtable groupables;
	
	private int[] map ;
	
	private Hashtable tableLength ;
	
	private Hashtable tablePos ;
	
	private Vector detail ;
	
	private Hashtable tableChildren ;
	
	private String root ;
	
	public static final String PATH_DELIMITER = "." ;
	
	private boolean parallel ;
	
	/**
	 * Branch name → int[] mapping each sub-model column to its index in colDescs. Entry 0 is
	 * reserved for the row-number column.
	 */
	private Hashtable childrenColMap = new Hashtable() ;
		
	private DbColDesc [] colDescs;
	
	private Hashtable leafDetailSame;
	
	/**
	 * Branch names ordered by HDS branch index, so position i here is branch index i.
	 */
	private Vector branchNames = new Vector();
	
	public ParallelRecordModel(DbColDesc[] colDescs, 
	    		         Hashtable groupables,
	    		         int[] map,
	    		         Hashtable tableLength,
	    		         Hashtable tablePos,
	    		         Vector detail,
	    		         Hashtable tableChildren,
	    		         String root,
	    		         Hashtable leafColumnAlias,
		                 Hashtable leafDetailSame,
		                 HDSBranchDescription[] hdsbd
					   )
	{
	    this.colDescs = colDescs ;
	    this.groupables = groupables ;
	    this.map = map ;
	    this.tableLength = tableLength ;
	    this.tablePos = tablePos ;
	    this.detail =   detail ;
	    this.tableChildren = tableChildren ;
	    this.root = root ;
	    this.leafDetailSame = leafDetailSame;
	    // A model counts as parallel only when the detail vector holds more than one entry.
	    if(detail.size() > 1)
	    	this.parallel = true;
	    else
	    	this.parallel = false;
	    String currentBranch = null;
	    Vector pathColumns = new Vector();
	    List extendColNames = new ArrayList<String>();
		for (int i=0; i < hdsbd.length; i++){ //get extend columnDescriptions.
			String[] extendCols = hdsbd[i].getPass1Formulas();
			for (int j=0; j < extendCols.length; j++){
				extendColNames.add(extendCols[j]);
			}
		}
	    Enumeration keys = groupables.keys();
	    
    	while(keys.hasMoreElements()) {
    		String key = (String)keys.nextElement();//branchName
		    Groupable r = (Groupable)groupables.get(key); //groupable for the branch.
		    pathColumns.clear();
		    // An empty or null key stands for the first detail branch.
		    if(key == null || key.length() < 1) {
				key = (String)detail.elementAt(0);
		    }
		    currentBranch = key;
			StringTokenizer sti = new StringTokenizer(key, PATH_DELIMITER);
			int tokenCount = sti.countTokens();
			int intArray[] = new int[tokenCount];//temp
			int intArray2[] = new int[tokenCount];//temp
			int col = 0;
			String table = sti.nextToken();
			// Visits each path prefix in turn ("a", then "a.b", …). Every prefix found in
			// tableLength adds its columns colDescs[pos+1 .. pos+length]. tablePos must hold an
			// entry for every table in tableLength. Example: for key "a.b" with a = (pos 0, len 2)
			// and a.b = (pos 2, len 3), the path columns are colDescs[1..5] and currentBranch
			// becomes "a.b".
			while(true) {
		        if(tableLength.get(table) != null) {
		        	int length = ((Integer)tableLength.get(table)).intValue();
		        	int pos = ((Integer)tablePos.get(table)).intValue();
		        	if(length > 0){
		        		// The sub-model is keyed by the deepest prefix with columns, which can
		        		// differ from the groupables key.
		        		currentBranch = table;       
		        		intArray[col]= pos;
		        		intArray2[col]= length;  
		        		col++;
		        	}
		            for(int i = 0; i < length; i++) {
		            	pathColumns.addElement(new DbColDesc(colDescs[pos + i + 1]));
		            }
		        }
		        if(!sti.hasMoreTokens())
		            break;
		        table += PATH_DELIMITER + sti.nextToken();  
		  }
	   
	    // Continuing the example, columnMap = [unused, 1, 2, 3, 4, 5]. Each entry is pos + j + 1
	    // because colDescs[pos] itself is not copied.
	    int[] columnMap = new int[pathColumns.size() + 1];     
	    int mapIndex = 1 ;
	    for(int i=0 ; i<col ; i++){
	    	for(int j=0 ; j < intArray2[i]; j++){
	    		columnMap[mapIndex ++ ] = intArray[i]+j+1 ;// columnMap[0] 留给行号列
	    	}
	    }
	    // Leaf columns follow the first map.length entries. A leaf column is kept when it has no
	    // alias, or when its alias is currentBranch, a dotted ancestor of it, or a dotted
	    // descendant of it.
	    for(int i = map.length; i < colDescs.length; i++) {
	    	String colAlias = (String)leafColumnAlias.get(colDescs[i].colName);
	    	if(colAlias == null || colAlias.trim().equals("") || currentBranch.equals(colAlias)||currentBranch.startsWith(colAlias+".")||colAlias.startsWith(currentBranch+".")){
	    		DbColDesc leafColumn = new DbColDesc(colDescs[i]);
	    		// Leaf columns become writable unless they are pass-1 formula columns gathered
	    		// from the branch descriptions.
	    		if(!extendColNames.contains(leafColumn.getColName())){
	    			leafColumn.setReadOnly(false);
	    		}
	    		pathColumns.addElement(leafColumn);
	    	}
	    }
	    int orgColSize = pathColumns.size();
	    // Extend columns are the branch's extend spaces not already present, judged by
	    // Vector.contains. They are appended after the path and leaf columns.
	    DbColDesc[] extendColumns = filterColumns(pathColumns, findBranch(hdsbd,currentBranch).getExtendSpaces());
	    DbColDesc[] totalColDescs = new DbColDesc[orgColSize + 1 + extendColumns.length];
	    // Final layout: [row-number column][path columns][leaf columns][extend columns]. Slot 0
	    // has a null name and is writable.
	    totalColDescs[0] = new DbColDesc(null, 4, 0,0, 2);
	    totalColDescs[0].setReadOnly(false);
	    for(int i=0 ; i< orgColSize; i++){
	    	totalColDescs[i + 1] = (DbColDesc)pathColumns.elementAt(i);		    	
	    }
	    for(int i=0; i < extendColumns.length; i++){
	    	totalColDescs[orgColSize + 1 + i] = extendColumns[i];
	    	totalColDescs[orgColSize + 1 + i].setReadOnly(false);
	    }
	    RecordModelInfo rmi = new RecordModelInfo(totalColDescs);
	    rmi.setGroupable(r);
	    subModels.put(currentBranch, rmi);
	    childrenColMap.put(currentBranch, columnMap);
	   }
	   // getBranchIndex() values are used as array slots, so they must cover 0..hdsbd.length-1
	   // without gaps.
	   String[] orderedBranch = new String[hdsbd.length];
	   for(int i=0; i < hdsbd.length; i++){
		   orderedBranch[hdsbd[i].getBranchIndex()] = hdsbd[i].getBranchName();
	   }
	  for(int i=0; i < orderedBranch.length; i++){
		  branchNames.add(orderedBranch[i]);
	  }
	}
	private DbColDesc[] filterColumns(Vector columns, DbColDesc[] allColDescs ){
		List result = new ArrayList() ;
		for(int i=0; i < allColDescs.length; i++){
			if(!columns.contains(allColDescs[i])){
				result.add(allColDescs[i]);
			}
		}
		DbColDesc[] resultC = new DbColDesc[result.size()];
		result.toArray(resultC);
		return resultC;
	}
	/**
	 * Matches branch names ignoring case. The constructor relies on a match existing for every
	 * currentBranch.
	 */
	private HDSBranchDescription findBranch(HDSBranchDescription[] list, String branchName ){
		for(int i=0; i < list.length; i++){
			if(list[i].getBranchName().equalsIgnoreCase(branchName)){
				return list[i];
			}
		}
		assert(false);//should not be here.
		return null;
	}

	/**
	 * Returns the sub-models in branch-index order, looked up by the exact names in branchNames.
	 */
	public RecordModelInfo[] getSubRecordModels(){
	    RecordModelInfo[] result = new RecordModelInfo[branchNames.size()];
	    for (int i=0; i < branchNames.size(); i++ ){
	    	result[i] = (RecordModelInfo)subModels.get (branchNames.get(i));
	    }
		return result ;
	}
	public RecordModelInfo getSubRecordModel(String branchName){
		return (RecordModelInfo)subModels.get(branchName);
	}
	public RecordModelInfo getSubRecordModel(int index ){
		return (RecordModelInfo)subModels.get(branchNames.get(index));
	}
	public int getFetchTime()
	{
	    // Always 0.
	    return 0;
	}
	public void dump()
	{
		logger.indent(logTag);
		logger.debug("Begin Parallel RecordModel");
		logger.debug("the colDescs count = " + this.colDescs.length );
		int len = colDescs.length;
		for (int i=0 ; i < len ; i++){
		    logger.debug(colDescs[i].toString());
		}
		logger.deIndent(logTag);
		logger.debug("End Parallel RecordModel");
	}
	/**
	 * Counts built sub-models, one per distinct currentBranch key.
	 */
	public int getBranchNum(){
		return this.subModels.size();
	}
	public int[] getMap(){
		return map;
	}
	public Hashtable getTableLength(){
		return tableLength;
	}
	public Hashtable getTablePos(){
		return tablePos;
	}
	public Vector getDetail(){
		return detail;
	}
	public Hashtable getTableChildren(){
		return tableChildren ;
	}
	public String getRoot(){
		return root;
	}
	public Hashtable getChildren(){
		return subModels;
	}
	public Hashtable getChildrenColMap(){
		return childrenColMap ;
	}
	public DbColDesc[] getColDescs(){
		return colDescs;
	}
	public Hashtable getGroupables(){
		return groupables;
	}
	public Hashtable getLeafDetailSame(){
		return leafDetailSame;
	}
	public Vector getBranchNames(){
		return branchNames;
	}
	public boolean isParallel(){
		return parallel;
	}
	/**
	 * Despite the parameter name, this matches column names, ignoring case. It returns the column
	 * position within whichever sub-model is enumerated first, so when several sub-models share
	 * the name, Hashtable order decides the result. It returns -1 when no sub-model has the
	 * column.
	 */
	public int indexOfCell (String sBranchName)
	{
	    Enumeration e = subModels.keys();
	    while (e.hasMoreElements()){
	    	RecordModelInfo rmi = (RecordModelInfo)subModels.get(e.nextElement());
	    	DbColDesc[] columns = rmi.getColDescs();
	    	for(int i=0 ; i< columns.length; i++){
	    		if(sBranchName.equalsIgnoreCase(columns[i].colName)){
	    			return i;
	    		}
	    	}
	    }
	    return -1;
	}
}
