package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.datasource.JRHierarchicalDataset;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;

/**
 * This object describes the attributes and structure of the record associated with a DbBuffer. In some ways
 * this is simply a collection of DbColDesc objects to represent the columns of the data base.
 */
public class DbRecordModel {
	
	protected DbColDesc[] colDescs;
	
	private Hashtable columnIndexMap = new Hashtable();

	private ResultSet resultSet; // the JDBC result set
	
	private int recordIndex = 0;

	// use this to pass the current data value to for this
	// record to the session buffer view
	public Record currentRecord;
	// this is all record's data value
	public Record totalRecord;

	// the grouping applied to the records
	protected Groupable groupable;
	 
	DbBuffer dbBuffer;
	
	// map the i'th column that is read in to 
	// the position in the buffer the values resides
	// first element is meaningless 
	private int[] columnMap;
	private int fetchTime;
	/**
	 * the delimiter of the parts of a branch path
	 */
	public static final String PATH_DELIMITER = ".";

	// the groupables keyed by branch
	protected Hashtable groupables;
	
/**
  * This method supports the DbBUffer class and it is needed to build the DbRecordModel object. 
  */
	public DbRecordModel(DbColDesc[] colDescs,Groupable groupable) 
	{
		this.colDescs = colDescs;
		this.groupable = groupable;
		if (groupable != null) {
			// This logic inserts a new "first" column that contains grouping indexes
			DbColDesc[] newColDescs = new DbColDesc[colDescs.length + 1];
			// The inserted group column has no name, so it is never put in the name map and is
			// reached only by index 0.
			newColDescs[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0,2);
			System.arraycopy(colDescs, 0, newColDescs, 1, (colDescs.length));
			// Note: the colIndex of the group column is 0.  This is not a typo
			newColDescs[0].colIndex = 0;
			this.colDescs = newColDescs;
		}

		// init the name -to- index map
		for (int i = groupable != null ? 1 : 0; i < this.colDescs.length; i++) {
			this.colDescs[i].colIndex = i;
			columnIndexMap.put(this.colDescs[i].colName, new Integer(i));
		}

		// The current record is built after colDescs is final, so its cell count includes the
		// group column.
		this.currentRecord = createRecord();
	}
	
	public  Hashtable getGroupables()
	{
		return groupables;
	}
	
	 public void setGroupables(Hashtable groupables)
	 {
		this.groupables = groupables;
		Enumeration enumeration = groupables.keys();
		while(enumeration.hasMoreElements())
		{
			String branch = (String)enumeration.nextElement();
			Groupable groupable = (Groupable)groupables.get(branch);
			// An empty or null branch key stands for the first detail branch; details must be set
			// before this is called.
			if (branch == null || branch.length() < 1) {
				branch = (String) details.elementAt(0);
			}
			
			DbRecordModel dbRecordModel = (DbRecordModel)children.get(branch);
			// Walks up the dotted path until a child model is found, e.g. a.b.c tries a.b then a;
			// if no prefix matches, lastIndexOf returns -1 and substring throws.
			while(dbRecordModel == null)
			{
				// use the pre branch to substitute as not found
				branch = branch.substring(0,branch.lastIndexOf("."));
				dbRecordModel = (DbRecordModel)children.get(branch);
			}
			
			dbRecordModel.setGroupable(groupable);
		}
	 }
	
public DbRecordModel(DbColDesc[] colDescs,Hashtable groupables) 
{
	this.colDescs = colDescs;
	this.groupables= groupables;
	if (groupables != null) {
		// This logic inserts a new "first" column that contains grouping indexes
		DbColDesc[] newColDescs = new DbColDesc[colDescs.length + 1];
		newColDescs[0] = new DbColDesc(null, java.sql.Types.INTEGER, 0, 0,2);
		System.arraycopy(colDescs, 0, newColDescs, 1, (colDescs.length));
		// Note: the colIndex of the group column is 0.  This is not a typo
		newColDescs[0].colIndex = 0;
		this.colDescs = newColDescs;
	}

	// This dereferences groupables even when the earlier null check failed, so a null map throws
	// here; the name map is filled only when exactly one groupable exists.
	if (groupables.size() == 1)
	{
	// init the name -to- index map
	for (int i = groupables != null ? 1 : 0; i < this.colDescs.length; i++) {
		this.colDescs[i].colIndex = i;
		columnIndexMap.put(this.colDescs[i].colName, new Integer(i));
	}
	}
	this.currentRecord = createRecord();
}

  /**
   * Register the Bufer that use this RecordModel
   */
  public void setDbBuffer(DbBuffer dbBuffer) {
    this.dbBuffer = dbBuffer;
    // In parallel mode each child model is bound to the buffer of its own branch, so dbBuffer must
    // be a DbParallelBuffer.
    if( this.bParallel )
    {
		DbParallelBuffer pb = (DbParallelBuffer)dbBuffer;
		Enumeration branchs  = children.keys();
		while(branchs.hasMoreElements())
		{
			String branch = (String)branchs.nextElement();
			DbRecordModel rm = (DbRecordModel)children.get(branch);
		    rm.setDbBuffer(pb.getDbBuffer(branch));
		}
    }
  }

  /**
   * Get the Bufer that use this RecordModel
   */
  public DbBuffer getDbBuffer() {
    return dbBuffer;
  }
  
  // set the the map of the cell in buffer to the cell in resultSet,
  // map(0)=meaningless
  public void setColumnMap(int[] columnMap)
  {
    this.columnMap = columnMap;
  }
  
  /**
   * Register the JDBC SQL result
   */
  public void setResultSet(ResultSet resultSet) throws SQLException {
    fetchTime = 0;
    this.resultSet = resultSet;
    recordIndex = 0;
  }

  /**
   * get the DbColDesc for nth cell
   * @param colIndex is the zero based index of the db column
   */
  public DbColDesc getColDesc(int colIndex) {
    return colDescs[colIndex];
  }

  /**
   * get all DbColDesc.
   */
  public DbColDesc[] getColDescs() {
    return colDescs;
  }

  /**
   * Get cell index from name
   * @param colName is the column name
   * @exception NullPointerException raised if column not found
   */
  public int indexOfCell(String colName) 
     {
        try {
           // A missing name makes the unboxing throw; it is rethrown with the name so the caller
           // sees which column failed.
           return ((Integer) columnIndexMap.get(colName)).intValue();
        } catch (NullPointerException e) {
           throw new NullPointerException("Error Column Name: " + colName);
        }
     }

  /**
   * Add an alternate alias name for a DbValue object
   */
  public boolean addAlias(String origin, String alias) 
  {
    boolean bReval = false;
    // The origin is looked up upper-cased, but the alias is stored as given, so lookups on the
    // alias must match its case exactly.
    Integer idx = (Integer) columnIndexMap.get(origin.toUpperCase());
    if( idx != null )
    {
      bReval = true;
      columnIndexMap.put(alias, idx);
    }
    return bReval;
  }

  /**
   * Reads a record and stores the values at the positions given by the column map.
   */
  public void fetch() throws SQLException
  {
    // Fetch time is accumulated in milliseconds across calls and reset only by setResultSet or
    // setHDS.
    if( this.resultSet != null || this.hds !=null)
    {
      // grab a record
      long startTime = System.currentTimeMillis();
      
      boolean eor;
      if (resultSet != null)
    	  eor = !resultSet.next();    
      else 
    	  eor  = !nextHDS();
      
      fetchTime += (int)(System.currentTimeMillis()-startTime);
      
      if( eor ) // if no more rows
      {
    	  // With no row ever read, the current record is reset to empty values before signalling
    	  // that nothing was found, so later readers see blanks rather than stale data.
    	  if( recordIndex == 0 )
          {
    		  currentRecord = createRecord(); // for carry forward
              throw new NoRecordsFoundException();
          }
          else
          {
              throw new EndOfRecordsException();
          }
        }
      else
      {
        if (resultSet != null)
        {
            DbValue[] cols = currentRecord.getValueArray();
            // skip the meaningless first element of the column map
            for(int i=1; i<columnMap.length; i++){
              if (columnMap[i] != -1)
              {
                  cols[columnMap[i]].set(resultSet, i);
              }
            }
        }
        
        // Only result-set rows count here; the hierarchical path advances its own index inside
        // nextHDS.
        recordIndex++;
	  }
      }

    else {// RecordModel has neither a ResultSet nor a dataset
      // clear the buffer before return
      currentRecord = createRecord();
      throw new NoRecordsFoundException();
    }
  }

  public Record createRecord() {
    DbRecord r = new DbRecord(this);
    // One cell per descriptor, including the group column at 0 when grouped.
    r.cells = new DbValue[colDescs.length];
    for (int i=0; i<colDescs.length; i++) {
       r.cells[i] = DbValue.makeDbValue(colDescs[i]);
    }
    return r;
  }

  /**
   * Returns true if a grouping element is established fo this db buffer. *
   */
  public boolean hasGroupColumn() {
    return groupable != null;
  }

  /**
   * Returns whether the same column name found in DbRecorModel or not
   */
  public boolean hasName(String colName){
    return columnIndexMap.get(colName) != null;
  } 

  /**
   * Test if the same column with indentical name in colDescs.
   */
  public boolean hasName(DbColDesc colDesc){
    boolean bReval = false;
    int idx = colDesc.getColIndex();
    // The descriptor's own index is used against this model, so the match holds only when both
    // models share the column layout.
    if( colDescs.length > idx ){
       DbColDesc thisDc = colDescs[idx];
       bReval = thisDc.colName.equalsIgnoreCase(colDesc.colName);
    }
    return bReval;
  }

  /**
   * Clone this DbRecordModel from its colDescs without the group column.
   */
   @Override
public Object clone()
   {
     // The first descriptor is dropped only when it is the group column that the new
     // constructor adds back when grouped.
     int skip = (bParallel ? groupables != null : groupable != null) ? 1 : 0;
     DbColDesc[] colDescs = new DbColDesc[this.colDescs.length - skip];
     if( colDescs.length != 0 ){
       System.arraycopy(this.colDescs, skip, colDescs, 0, colDescs.length);
     }
     DbRecordModel obj;
     if(bParallel)
     {
    	    // Children are cloned recursively so the copy does not share child models with this
    	    // one.
    	    obj = new DbRecordModel(colDescs,groupables);
    	    obj.bParallel = this.bParallel;
    	    obj.groupables = groupables;
    	    obj.children = new Hashtable();
    	    Enumeration branchs  = children.keys();
    		while(branchs.hasMoreElements())
    		{
    			String branch = (String)branchs.nextElement();
    			DbRecordModel rm = (DbRecordModel)children.get(branch);
    			obj.children.put(branch,(DbRecordModel)rm.clone());
    		}
     }
     else obj = new DbRecordModel(colDescs, groupable);
     
     return obj;
   }

  /**
   * Get the Groupable element.
   */
  public Groupable getGroupable() {
    return groupable;
  }

  /**
   * Set the Groupable element.
   */
  public void setGroupable(Groupable groupable) {
    this.groupable = groupable;
  }
  /**
   * clear the column descriptions. *
   */
  public void clear() {
    colDescs = null;
  }

  /**
   * Return the ResultSet which extract from the database.
   */
  public ResultSet getResultSet(){
    return resultSet;
  }

  /**
   * close the database ResultSet and the dataset
   */
  public void close() throws SQLException{
    if( this.resultSet != null ){
      this.resultSet.close();
    }
    if( this.hds != null ){
      this.hds.close();
    }
  }
   // set the fetch time
   public void setFetchTime(int fetchSeconds)
   {
        fetchTime = fetchSeconds;
   }
   public int getFetchTime() {
       return fetchTime;
    }
	//the column count of each branch in the data set
	Hashtable branchColumnCounts = new Hashtable();
	//for getting the correct column index for the hds
	Hashtable branchColumnOffsets = new Hashtable();
	
	Vector details;
	//the originated branches of current branch(to note from which path to continue read)
	Hashtable branchLinks = null;
	String rootBranch;
	//whether reading a detail branch counts as a group read
	Hashtable groupDetail;
	
	/*===================for parallel processing=======*/
	protected Hashtable children;
	protected boolean bParallel = false;
	Hashtable formulaToBranch;
	
	public boolean isParallel()
	{
		return bParallel;
	}
	
	public Hashtable getFormulaToBranch()
	{
		return this.formulaToBranch;
	}
	
	
	public Vector getDetails()
	{
		return this.details;
	}
	
	/**
	 * @return the branch number, if it is low than 2 means not parallel
	 */
	public int getBranchNum()
	{
		return children == null ? 1 : children.size();
	}
	
	public   void setColumnMap(int[] m_columnMap,Hashtable branchColumnCounts,
				 Hashtable branchColumnOffsets,Vector details,Hashtable branchLinks,String rootBranch,Hashtable formulaToBranch)
	{
		setColumnMap(m_columnMap);
		this.branchColumnCounts = branchColumnCounts;
		this.branchColumnOffsets = branchColumnOffsets;
		this.details = details;
		this.branchLinks = branchLinks;
		this.rootBranch = rootBranch;
		this.formulaToBranch = formulaToBranch;
		// Parallel processing is used only when there is more than one detail branch.
		bParallel = details.size() > 1 ? true : false;
		if(bParallel)
		{
			String branch = null;
			Groupable groupable = null;
			Vector curCols = new Vector();
			Enumeration branchss = groupables.keys();
			/*
			 * Each child model gets the columns of its branch path and the formula
			 * columns that belong to its branch, to one of its ancestors or to one
			 * of its descendants.
			 */
		
			while(branchss.hasMoreElements())
			{
				branch = (String)branchss.nextElement();
				groupable = (Groupable)groupables.get(branch);
				curCols.clear();
				if (branch == null || branch.length() < 1)
				{
					branch = (String) details.elementAt(0);
				}
				StringTokenizer tokenizer = new StringTokenizer(branch, PATH_DELIMITER);
				int[] offsets = new int[tokenizer.countTokens()];
				int[] counts = new int[tokenizer.countTokens()];
				
				int index = 0;
				// Builds the path prefixes one token at a time, e.g. a.b.c gives a, a.b, a.b.c,
				// collecting the columns of each prefix that has any.
				String str = tokenizer.nextToken();
				while (true)
				{
					if (branchColumnCounts.get(str) != null)
					{
						int branchColumnCount = ((Integer) branchColumnCounts.get(str)).intValue();
						int branchColumnOffset = ((Integer) branchColumnOffsets.get(str)).intValue();
						if (branchColumnCount > 0)
						{
							// The branch key becomes the deepest prefix that owns columns, so
							// children are keyed by that prefix rather than the full path.
							branch = str; 
							offsets[index] = branchColumnOffset;
							counts[index] = branchColumnCount;
							index++;
						}
						for (int i = 0; i < branchColumnCount; i++)
						{
							// The +1 skips the group column at 0 in colDescs.
							curCols.addElement(new DbColDesc(colDescs[branchColumnOffset + i + 1]));
						}
					}
					
					if (!tokenizer.hasMoreTokens())
					{
						break;
					}

					str += PATH_DELIMITER + tokenizer.nextToken();
				}
				   
				// colMap[0] is unused, matching the column-map convention; entries point into this
				// model's cells, e.g. offset 3 with 2 columns gives 4 and 5.
				int[] colMap = new int[curCols.size()+1];
				colMap[0] = 0;
				int n = 1;
				for (int j = 0; j < index; j++)
				{
					for (int k = 0; k < counts[j]; k++)
					{
						colMap[n++] = offsets[j] + k + 1;
					}
				}
				// Descriptors past the column map are formula columns; each child keeps those with
				// no branch or on its own path.
				for(int i=columnMap.length;i<colDescs.length;i++){
				   String belongBranchPath = (String) formulaToBranch.get(colDescs[i].colName);
				   // formula without a branch, or belonging to this branch path
				   if(belongBranchPath == null
						   || belongBranchPath.trim().length() == 0
						   || branch.equals(belongBranchPath)              //formula belong to this branch
						   || branch.startsWith(belongBranchPath + ".")   //the formula belongs to an upper level of this branch
						   || belongBranchPath.startsWith(branch + "." ) // the formula belongs to a lower level of this branch
						   ){
					   curCols.addElement(new DbColDesc(colDescs[i]));
				   }
				}
				
				DbColDesc[] cdscs = new DbColDesc[curCols.size()];
				for (int k = 0; k < cdscs.length; k++)
				{
					cdscs[k] = (DbColDesc) curCols.elementAt(k);
				}
				
				DbRecordModel model = new DbRecordModel(cdscs,groupable);
				model.setColumnMap(colMap);
				
				
				if(children == null)
				{
					children = new Hashtable();
				}
				
				children.put(branch, model);
			}
		}    	
		else
		{
			// Without parallelism the last groupable enumerated wins, so with several keys the
			// choice depends on Hashtable order.
			Enumeration branches  = groupables.keys();
			while(branches.hasMoreElements())
			{	
				String branch = (String)branches.nextElement();
				this.groupable = (Groupable)groupables.get(branch);
			}
		}
	}
	
	public void setGroupDetail(Hashtable groupDetail)
	{
		this.groupDetail = groupDetail;
	}
	
	private JRHierarchicalDataset hds;
	
	 /**
	   * Register the hierarchical dataset
	   */
	  public void setHDS(JRHierarchicalDataset hds) throws SQLException {
	    fetchTime = 0;
	    this.hds = hds;
	    recordIndex = 0;
	  }
	  
	public JRHierarchicalDataset getHDS() {
		return hds;
	}
	
    String currentBranch = null;
	Stack branchStack = new Stack();
	boolean breakInMid = false;
	private boolean satisfied = true;
	
	private boolean hasLocal = false;
	private int readGroup = 0;
	private String endedBranch = null;
	 
	public String getCurrentBranch()
	{
		if(endedBranch == null){
		   return currentBranch;
		}else{
		  return endedBranch;
		}
	}
	
	public int getReadGroup()
	{
		return readGroup;
	}
	
	public boolean isBreakInMid()
	{
		return breakInMid;
	}
	
	public void setSatisfy(boolean satisfied)
	{
		this.satisfied = satisfied;
	}
	
	public void setHasLocal(boolean hasLocal)
	{
		this.hasLocal = hasLocal;
	}
	
	public boolean nextHDS() throws SQLException
	{
		endedBranch = null;
		// After a parallel detail read, currentRecord points at a child record, so the full record
		// is restored before reading more.
		if(totalRecord != null)this.currentRecord = totalRecord;
		 
		DbValue[] cols = this.currentRecord.getValueArray();
		boolean skip = false;
		
		if(!this.satisfied)
		{
			// When the last record was rejected, a group counted for a mid-branch break is taken
			// back and the next read is marked as a skip.
			if(breakInMid)  readGroup --;
			skip = true;
			satisfied = true;
		}else{
		    readGroup = 0;	
		}
		
		breakInMid = false;
		if(currentBranch == null)currentBranch = this.rootBranch;
		boolean result;
		while(true)
		{
			result = hds.next(currentBranch);
			
			if (!result)
			{  
				// A branch that ran out of rows after a group was read: its columns and those of
				// its linked branches are nulled down to the detail branch, and a record is still
				// returned so the group can close.
				if(readGroup > 0 && this.hasLocal == false )
				{
					String currentBranch = this.currentBranch;
					while(true)
					{
						int branchColumnCount = ((Integer) branchColumnCounts.get(currentBranch)).intValue();
						int branchColumnOffset =((Integer) branchColumnOffsets.get(currentBranch)).intValue();
						
						for(int i = 1;i <= branchColumnCount;i++)
						{
							if (columnMap[i + branchColumnOffset] != -1)
							{
									cols[columnMap[i + branchColumnOffset] ].setNull();
							}
						}
						
						if(details.contains(currentBranch))
						{
							if(((Boolean)groupDetail.get(currentBranch)).booleanValue() == true)readGroup ++;
							if(bParallel == true)
							{
								totalRecord = currentRecord;
								currentRecord = setValuetoBranch(currentBranch);
							}
							
							endedBranch = currentBranch;
							// The next read resumes from the branch on top of the stack.
							this.currentBranch = (String)branchStack.peek();
							result = true;
							break;
						}
						else if(((Integer)branchColumnCounts.get(currentBranch)).intValue() > 0) readGroup ++;
						Vector listLinks = (Vector)branchLinks.get(currentBranch);
						currentBranch = (String)listLinks.elementAt(0);
					}
					break;
				}
				else 
				{
					// An empty stack means every branch is exhausted; no records at all is
					// reported differently from reaching the end.
					if(branchStack.size() == 0)
					{
						if(recordIndex == 0)
						{
							currentRecord = createRecord();
							throw new NoRecordsFoundException();
						}
						else
						{
							throw new EndOfRecordsException();
						}    
					}else
					{
						String peekString = (String)branchStack.peek();
						// The exhausted branch is popped only if it is on top, then reading
						// resumes in its parent.
						if(peekString.equals(currentBranch))branchStack.pop();
						
						if(branchStack.size() == 0)
						{
							throw new EndOfRecordsException();
						}
						
						currentBranch = (String)branchStack.peek();
						if(skip && readGroup >0)readGroup --;
						continue;
					} 
				}
			}
			
			// The stack holds each branch once in a row, so repeated reads of the same branch do
			// not grow it.
			if(branchStack.size() == 0)
			{
				branchStack.push(currentBranch);
			}else
			{
				String s = (String)branchStack.peek();
				if(s.compareTo(currentBranch) != 0) branchStack.push(currentBranch);
			}
			
			int branchColumnCount = ((Integer) branchColumnCounts.get(currentBranch)).intValue();
			
			int branchColumnOffset =((Integer) branchColumnOffsets.get(currentBranch)).intValue();
			
			// copy the column values of the current branch from the hds into the record
			for(int i = 1;i <= branchColumnCount;i++)
			{
				if (columnMap[i + branchColumnOffset] != -1) {
					cols[columnMap[i + branchColumnOffset] ].set(hds, i);
				}
				
			}	
			
			if(details.contains(currentBranch))
			{
				if(((Boolean)groupDetail.get(currentBranch)).booleanValue() == true)readGroup ++;
				if(bParallel == true)
				{
					totalRecord = currentRecord;
					currentRecord = setValuetoBranch(currentBranch);
				}
				break;
			}
			else if(((Integer)branchColumnCounts.get(currentBranch)).intValue() > 0) readGroup ++;
			
			// A break branch stops the read before the detail, and the record index is not
			// advanced for it.
			if(this.breakBranch != null && breakBranch.contains(currentBranch))
			{
				breakInMid = true;
				break;
			}

		    Vector listLinks = (Vector)branchLinks.get(currentBranch);
		    currentBranch = (String)listLinks.elementAt(0);
		    
		    // Sibling links are pushed in reverse so the second link is read first after the first
		    // link finishes.
		    for(int i=listLinks.size()-1;i>0;i--) branchStack.push(listLinks.elementAt(i));
		    
		}//End of While
        if(!breakInMid)recordIndex++;
	   return result;
    }//End of nextHDS

	/**
	 * Continues reading the hierarchical dataset from the branch following the current one
	 * until a detail branch is reached.
	 */
	public boolean continueRead() throws SQLException 
	{
		endedBranch = null;
		 
		DbValue[] cols = this.currentRecord.getValueArray();
		
		//to find the next branch that between currentBranch and the details(which you want to process)
		Vector tmpListLinks = (Vector)branchLinks.get(currentBranch);
	    // Reading resumes from the branch linked after the one where the break stopped.
	    currentBranch = (String)tmpListLinks.elementAt(0);
	    
	    for(int i=tmpListLinks.size()-1;i>0;i--) branchStack.push(tmpListLinks.elementAt(i));
	    
		boolean result;
		while(true)
		{
			// move the cursor in the data set of currentBranch forward,
			// false if currentBranch has no more rows
			result = hds.next(currentBranch);
			
			if (!result) 
			{
				if(readGroup > 0)
				{
					String currentBranch = this.currentBranch;
					while(true)
					{
						int branchColumnCount = ((Integer) branchColumnCounts.get(currentBranch)).intValue();
						int branchColumnOffset =((Integer) branchColumnOffsets.get(currentBranch)).intValue();
						for(int i = 1;i <= branchColumnCount;i++)
						{
							if (columnMap[i + branchColumnOffset] != -1)
							{
									cols[columnMap[i + branchColumnOffset] ].setNull();
							}
						}
						if(details.contains(currentBranch))
						{
							if(((Boolean)groupDetail.get(currentBranch)).booleanValue() == true)readGroup ++;
							if(bParallel == true)
							{
								totalRecord = currentRecord;
								currentRecord = setValuetoBranch(currentBranch);
							}
							
							endedBranch = currentBranch;
							this.currentBranch = (String)branchStack.peek();
							result = true;
							recordIndex++;
							return result;
						}
						else if(((Integer)branchColumnCounts.get(currentBranch)).intValue() > 0) readGroup ++;
						Vector listLinks = (Vector)branchLinks.get(currentBranch);
						currentBranch = (String)listLinks.elementAt(0);
					}
				}
				else 
				{
					if(branchStack.size() == 0)
					{
						if(recordIndex == 0)
						{
							currentRecord = createRecord();
							throw new NoRecordsFoundException();
						}
						else
						{
							throw new EndOfRecordsException();
						}    
					}else
					{
						String peekString = (String)branchStack.peek();
						if(peekString.equals(currentBranch))branchStack.pop();
						
						if(branchStack.size() == 0)
						{
							throw new EndOfRecordsException();
						}
						
						currentBranch = (String)branchStack.peek();
						continue;
					} 
				}
			}
			
			
			
			 
			if(branchStack.size() == 0)
			{
				//to recorde the  currentBranch into the stack 
				branchStack.push(currentBranch);
			}else
			{
				String s = (String)branchStack.peek();
				if(s.compareTo(currentBranch) != 0) branchStack.push(currentBranch);
			}
			
			int branchColumnCount = ((Integer) branchColumnCounts.get(currentBranch)).intValue();
			int branchColumnOffset =((Integer) branchColumnOffsets.get(currentBranch)).intValue();
			
			// copy the column values of the current branch from the hds into the record
			for(int i = 1;i <= branchColumnCount;i++)
			{
				if (columnMap[i + branchColumnOffset] != -1) {
					cols[columnMap[i + branchColumnOffset] ].set(hds, i);
				}
			}	
			
			if(details.contains(currentBranch))
			{
				break;
			}
			else if(((Integer)branchColumnCounts.get(currentBranch)).intValue() > 0) readGroup ++;
			
			//to find the next branch that between currentBranch and the details(which you want to process)
			Vector listLinks = (Vector)branchLinks.get(currentBranch);
			currentBranch = (String)listLinks.elementAt(0);
			
			for(int i=listLinks.size()-1;i>0;i--) branchStack.push(listLinks.elementAt(i));
		}//End of While
		
		if(((Boolean)groupDetail.get(currentBranch)).booleanValue() == true)readGroup ++;
		if(bParallel == true)
		{
			totalRecord = currentRecord;
			currentRecord = setValuetoBranch(currentBranch);
		}
		
		recordIndex++;
	   return result;
    }//End of continueRead
	
	public Record setValuetoBranch(String branch)
	{
		DbRecordModel m_rm = (DbRecordModel)children.get(branch);
		DbRecord m_rmDBR = (DbRecord)m_rm.currentRecord;
		// Child map entry i gives the parent cell copied into child cell i; entry 0 copies parent
		// cell 0, the group column.
		int j = m_rm.columnMap.length;
		for(int i = 0;i < j;i++)
		{
			m_rmDBR.cells[i].set(((DbRecord)this.currentRecord).cells[m_rm.columnMap[i]]);
		}
		
		return m_rmDBR;
	}
	
	public Hashtable getAllRM()
	{
		return this.children;
	}


	public DbRecordModel get(String branch)
	{
		DbRecordModel result = null;
		if(bParallel)
		{
			result = (DbRecordModel)children.get(branch);
		}
		// Falls back to this model when not parallel or when no child matches the branch.
		return result == null ? this : result;
	}

	private Vector breakBranch = null;
	private Hashtable breakToFormulas;
	
	   /**
     * the branch name where break processing applied
     * @param breakBranch
     */
    public void setBreakBranch(Vector breakBranch,Hashtable breakToFormulas)
    {
    	// The break branches are set only once; later calls keep the first non-empty list but
    	// always replace the formula map.
    	if(this.breakBranch == null || this.breakBranch.size() <= 0)
    	{
    		this.breakBranch = breakBranch;
    	}
    	
    	this.breakToFormulas = breakToFormulas;
    }
    
    public Vector getBreakBranch()
    {
    	return this.breakBranch;
    }
    
    public Vector getBreakFormulaW()
    {
    	return (Vector)breakToFormulas.get(this.currentBranch);
    }
    
    public Hashtable getBreakToFormulas()
    {
    	return this.breakToFormulas;
    }
}
