/*
 * Describes one grouping level in a doubly linked chain of models, from an outer level down to a
 * leaf model, and builds the runtime groups, value cells and aggregations for that level. As
 * records arrive, buildDumpGroup walks from a model down the chain and makes one group per level,
 * nesting each group under the one above it. Each level's breaker and grouping field set the value
 * of the group made for that level. bindBuffer or setDataBuffer must run first, because they
 * spread one DataBuffer and one record model info over the models, and most builders read the
 * buffer's formula queue. Aggregation descriptors are tied to levels through assignAggIndexes,
 * resolveAgg and jumpGMByParam, and the chain-wide sort checks decide whether server order can be
 * kept.
 */
package jet.dataengine.groupengine;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.JetRptFormula;

public class GroupModel {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	/**
	 * isSortNeeded tests for NOTSORTED to treat a sorting field as inactive.
	 */
	public static final int NOTSORTED = 3;
	public static final String SORT_ASC_STR = "ASCENDING";
	public static final String SORT_DESC_STR = "DESCENDING";
	public static final String NO_SORT_STR = "ORIGINAL";

	/**
	 * getType returns GM for this class.
	 */
	public static final int GM = 4;
	public static final int PARAGM = 5;
	
	DbColDesc colDesc;//grouping field
	DbColDesc reprocess;//sorting field
	DbColDesc specFunc = null;
	public String specFuncName = null;
	DbColDesc specGroupName;
	private String keyName;
	GroupModel nextModel;
	GroupModel prevModel;
	int orderBeforeGrouping;
	int reOrder;
	int level = 0;
	/**
	 * -1 means no limit; isAllSortByServer and isSameToBuffer require -1 both here and in bottomN.
	 */
	int topN = -1;
	String otherName;
	boolean sortByServer;
	/**
	 * A breaker other than NormalGroupBreaker marks the level as specified order, so the builders
	 * create Spec groups and copy no DB values into them.
	 */
	GroupBreaker breaker;
	boolean keepSpecOther;
	
	DataBuffer dataBuffer;
	RecordModelInfo recordModelInfo;
	Object modelCreater;
	
	/**
	 * Per-group value template: the sum formulas come first, then the global header sums, then the
	 * global footer sums. It stays null until buildValues finds any of them.
	 */
	DbValue[] cells;
	DbValue[] dbFieldValues;
	/**
	 * These two counts give the start of the header block (sumFmlCount) and of the footer block
	 * (sumFmlCount + globalHCount) inside cells.
	 */
	int sumFmlCount = 0;
	int globalHCount = 0;
	
	int dataChanged = -1;
	boolean valid = true;
	int groupId;
	/**
	 * Both are copied by dup, and a non-null filter makes isSameToBuffer return false.
	 */
	Vector groupFilter;
	Vector gfLogic;
	
	int bottomN = -1;
	
	private static DSLog logger = DSLog.getDSLog(GroupModel.class.getName());
	
	/**
	 * buildDbValues sets this when the single DB value it makes is the previous model's sorting
	 * field.
	 */
	boolean valuesFromPrev = false;
	private Vector addNames;
	boolean pendingRefresh = false;
	boolean addSibling = false;
	// Cached position of the sorting field: in the group level values, or in the DB field values
	// when sortInLevel is false; -1 until GroupImpl looks it up by name.
	int sortIdx = -1;
	boolean sortInLevel = true;
	// Raised by a leaf once its buffer reports fast pass; never lowered.
	boolean fastPass = false;
	//for calculate of CompondAggregation
	Aggregation[] aggs;
	
	public GroupModel(DbColDesc preDesc, DbColDesc reDesc,
			GroupModel prevModel, int deep, int topN, int order, int reOrder, String otherName, int bottomN){
		// Delegates to the other constructor for all fields and linking, then adds the bottom-N
		// limit.
		this(preDesc, reDesc, prevModel, deep, topN, order, reOrder, otherName);
		this.bottomN = bottomN;
	}
		
	public GroupModel(DbColDesc preDesc, DbColDesc reDesc,
		GroupModel prevModel, int deep, int topN, int order, int reOrder, String otherName){
		colDesc = preDesc;
		reprocess = reDesc;
		this.prevModel = prevModel;
		orderBeforeGrouping = order;
		this.reOrder = reOrder;
		this.level = deep;
		this.topN = topN;
		this.otherName = otherName;
		
		// Links the previous model forward only when it has no next model yet. A second model
		// built on the same previous model leaves the existing link in place, unlike
		// setPrevGroupModel.
		if(prevModel!=null && prevModel.nextModel==null){
			prevModel.nextModel = this;
		}	
	}
	
	/**
	 * Creates a specified-order group whose key is the other name of the previous group's model;
	 * a mid group also gets the sub groups of the following models.
	 */
	GroupImpl attachGroup(GroupImpl prevGroup, Record record){
		GroupImpl grp = null;
		String groupValue = null;
		// With no prevGroup the value stays unset; otherwise the key is the previous model's other
		// name rather than a record value.
		DbChar valueChar = new DbChar(DbValue.CHAR_DESC);
		if(prevGroup!=null){
			groupValue = prevGroup.model.otherName;
			valueChar.set(groupValue); 
		}
		// Leaf spec groups are appended to the model's leaf list, as buildDumpGroup does. A mid
		// group instead requires nextModel to exist, because it gets a sub group built down the
		// rest of the chain from the same record.
		if(this instanceof LeafGroupModel){
			grp = new SpecLeafGroup(this);
			((LeafGroupModel)this).list.add((LeafGroup)grp);
			((SpecLeafGroup)grp).groupName2 = valueChar;
		}else if(this instanceof ParaLeafGroupModel){
			grp = new SpecLeafGroup(this);
			((ParaLeafGroupModel)this).leafList.add((LeafGroup)grp);
			((SpecLeafGroup)grp).groupName2 = valueChar;
		}else{
			grp = new SpecMidGroup(this);
			((SpecMidGroup)grp).groupName = valueChar;
			GroupImpl subGroup = nextModel.createGroup(grp, record);
			((SpecMidGroup)grp).addSubGroup(subGroup);
		}	
		grp.setPrevGroup(prevGroup);
		return grp;
	}
	
	public GroupImpl createGroup(GroupImpl prev, Record record){
		return buildGroup(prev, record, false);
	}

	GroupImpl buildGroup(GroupImpl prevGroup, Record record, boolean onlyCurrent){
		return buildDumpGroup(prevGroup, record, onlyCurrent, null);
	}

	/**
	 * Returns the first, outermost group it creates and does not add it to prevGroup; only the
	 * groups for later levels are added as sub groups. With onlyCurrent set, only this level's
	 * group is made.
	 */
	GroupImpl buildDumpGroup(GroupImpl prevGroup, Record record,
			boolean onlyCurrent, JRecordModel rModel) {
		GroupImpl firstGroup = null;
		GroupModel gm = this;
		GroupImpl gi = null;		
		boolean bf = true;
		do{
			if(gm instanceof LeafGroupModel){
				// Specified-order breakers get Spec groups without record DB values, while normal
				// breakers copy the record's DB values into the new group.
				if(!(gm.breaker instanceof NormalGroupBreaker)){
					gi = new SpecLeafGroup(gm);
				}else{
					gi = new LeafGroup(gm);
					gi.setDBValues(record);
				}
				// Only registers the group when the model's leaf list exists.
				if(((LeafGroupModel)gm).list!=null)
					((LeafGroupModel)gm).list.add((LeafGroup)gi);

			}else if(gm instanceof ParaLeafGroupModel){
				if(!(gm.breaker instanceof NormalGroupBreaker)){
					gi = new SpecLeafGroup(gm);
				}else{
					gi = new LeafGroup(gm);
					gi.setDBValues(record);
				}
				if(((ParaLeafGroupModel)gm).leafList!=null)
					((ParaLeafGroupModel)gm).leafList.add((LeafGroup)gi);
				
			}else{
				if(!(gm.breaker instanceof NormalGroupBreaker)){
					gi = new SpecMidGroup(gm);
				}else{
					gi = new MidGroup(gm);
					gi.setDBValues(record);
				}
			}

			gi.setPrevGroup(prevGroup);
			if (gm.dataBuffer.fromDump) {
				// rModel is null when reached through buildGroup.
				gm.dataBuffer.cubeInfo.attachCube(gm, rModel, gm.aggs);
			}
			if(bf) firstGroup = gi;
			else {
				// After the first pass, prevGroup is the group built for the level above, which is
				// a mid level. For example, a chain Mid→Leaf returns the MidGroup and adds the
				// LeafGroup to it.
				if(prevGroup!=null)
					((MidGroup)prevGroup).addSubGroup(gi);
			}
			bf = false;
			// The breaker and grouping field tested are those of each level's model, and the value
			// is set on the group made for that level.
			if(record!=null && gm.colDesc != null ) {
				if (gm.breaker != null){
					gm.breaker.execOrderValue(record);
				}
				gi.setGroupValue(record);
			}
			// Moving prevGroup forward makes each new group the parent of the next one.
			prevGroup = gi;
			gm = gm.nextGroupModel();
		}while(!onlyCurrent && gm!=null);
		
		return firstGroup;
	}
	/**
	 * returns preprocess name.
	 */
	public String getGroupByName(){
		// With no grouping field, the level is the report-wide level and is named "REPORT".
		if(colDesc == null)
			return "REPORT";
		return colDesc.getColName();
	}

	public String getFullGroupByName() {
		if (colDesc == null)
			return "REPORT";
		// For example, the column name followed by AggDesc.delim and the function name.
		if (specFuncName != null)
			return colDesc.getColName() + AggDesc.delim + specFuncName;
		return colDesc.getColName();
	}

	/**
	 * Returns the nextGroupModel.
	 */
	public GroupModel nextGroupModel() {
		return nextModel;
	}
	/**
	 * Returns the prevGroupModel.
	 */
	public GroupModel prevGroupModel() {
		return prevModel;
	}

	public void setSpecFunc(DbColDesc specFunc){
		this.specFunc = specFunc;
	} 

	public DbColDesc getSpecFunc(){
		return specFunc;
	}

    public void setSpecGroupName(DbColDesc specGroupName){
    	this.specGroupName = specGroupName;
    } 

    public DbColDesc getSpecGroupName(){
    	return specGroupName;
    }

    public void setKeyName(String keyName){
    	this.keyName = keyName;
    }

    public String getKeyName(){
    	return keyName;
    }

    Aggregation[] createAggregations(){
    	Aggregation[] result = null;
    	// Once prototypes exist, each call returns fresh clones and leaves aggs unchanged, so
    	// every call clones the same prototypes.
    	if(aggs!=null){
    		result = new Aggregation[aggs.length];
    		for(int i=0;i<aggs.length;i++){
    			result[i] = (Aggregation)aggs[i].clone();
    			// A cloned compound still refers to the original sub aggregations from index 1 on.
    			// Each one is replaced by the clone at its calIndex in the same result, so the
    			// compound reads from its sibling clones.
    			if(result[i] instanceof CompondAggregation) {
    				Aggregation[] subAggs = ((CompondAggregation)result[i]).getUsedAggs();
    				for(int j=1;j<subAggs.length;j++) {
    					AggDesc ad = subAggs[j].getAggDesc();
    					// An unresolved calIndex of -1 is replaced by the sub aggregation's
    					// position in this level's sum function queue and written back to its
    					// descriptor.
    					if(ad.calIndex==-1 && dataBuffer.formulaQueue != null){
    						ad.calIndex = dataBuffer.formulaQueue.getSumFuncQueue(0, level).indexOf(subAggs[j]);
    					}
    					subAggs[j] = result[ad.calIndex];
    				}
    			}
    		}
    		return result;
    	}
    	// On the first call the prototypes come from this level's sum function queue. If the queue
    	// or the buffer's formula queue is missing, the result is null.
    	if(dataBuffer.formulaQueue != null){
    		Vector v = dataBuffer.formulaQueue.getSumFuncQueue(0, level);
    		if( v== null )
    			return result;
    		result = new Aggregation[v.size()];
    		for(int i=0;i<result.length;i++){
    			result[i] = (Aggregation)((Aggregation)v.elementAt(i)).clone();
    			if(result[i] instanceof CompondAggregation) {
    				Aggregation[] subAggs = ((CompondAggregation)result[i]).getUsedAggs();
    				for(int j=1;j<subAggs.length;j++) {
    					AggDesc ad = subAggs[j].getAggDesc();
    					// Example: queue [A, C], where C uses A at index 1. indexOf gives 0, so
    					// C's clone points at result[0], which is the clone of A.
    					ad.calIndex = v.indexOf(subAggs[j]);
    					subAggs[j] = result[ad.calIndex];
    				}
    			}
    		}
    	}
    	// Only this path stores the prototypes and binds their base groups.
    	aggs = result;
    	updateAggregations();
		return result;
    }
    
    /**
     * Writes one DbValue per formula into cells starting at baseIndex, and points each formula's
     * column desc at that column's cell index in the record model info.
     */
    private void fillFormulaValues(int baseIndex, Vector v){
    	int size = v.size();
    	for(int i=0;i<size;i++){
    		JetRptFormula fml = (JetRptFormula)v.elementAt(i);
    		DbColDesc des = fml.getColDesc();
    		cells[baseIndex + i] = DbValue.makeDbValue(des);
    		des.setColIndex(recordModelInfo.indexOfCell(des.colName));
    		// Recorded names let buildDbValues skip the previous model's sorting field when a
    		// formula already supplies it.
    		addNames.add(des.colName);
    	}
    }
  
    public DbValue[] getGroupLevelValues(){
    	return cells;
    }
	
    DbValue[] buildValues(){
    	if(cells==null ){
	    	if( dataBuffer.formulaQueue!=null){
	    		Vector sumFmlV = dataBuffer.formulaQueue.getSumFmlQueue(1, level);
	    		Vector globalSumHV = dataBuffer.formulaQueue.getGlobalHSumQueue(level);
	    		Vector globalSumFV = dataBuffer.formulaQueue.getGlobalFSumQueue(level);
	    		sumFmlCount = (sumFmlV == null)? 0: sumFmlV.size() ;
	    		globalHCount = (globalSumHV == null)? 0: globalSumHV.size() ;
	    		int globalFCount = (globalSumFV == null)? 0: globalSumFV.size() ;
	    		// Example: 2 sum formulas, 1 header sum and 3 footer sums give 6 cells, with the
	    		// header sum at index 2 and the footer sums at indexes 3 to 5.
	    		int newSize = sumFmlCount + globalHCount + globalFCount;
	    		// When all three queues are empty, cells stays null, null is returned, and the
	    		// next call tries again.
	    		if(newSize!=0){
	    			cells = new DbValue[newSize];
	    			addNames = new Vector();
	    			if (sumFmlCount!= 0) {
	    				fillFormulaValues(0, sumFmlV);
	    			}
	    			if (globalHCount !=0){
	    				fillFormulaValues(sumFmlCount, globalSumHV);
	    			}
	    			if (globalFCount !=0){
	    				fillFormulaValues(sumFmlCount + globalHCount, globalSumFV);
	    			}

	    		}
	    	}
    	}else{
			// On later calls each call returns a new array of clones and keeps it as the template,
			// so arrays returned earlier are not shared with later calls.
			DbValue[] newValues = new DbValue[cells.length];
			for(int j=0;j<cells.length;j++){
    			newValues[j] = (DbValue)cells[j].clone();
    		}
    		cells = newValues;
		}
		return cells;
    }
   

    /**
     * Clones the current DB values when they exist. Otherwise it may build a one-value array for
     * the previous model's sorting field, and if not, it sets the values to null.
     */
    DbValue[] buildDbValues(){
    
		DbValue[] newDBFieldValues = null;
    	if( dbFieldValues!=null){
    		newDBFieldValues = new DbValue[dbFieldValues.length];
    		for(int i=0;i<dbFieldValues.length;i++){
    			newDBFieldValues[i] = (DbValue)dbFieldValues[i].clone();
			}
    	} else if (prevModel != null && prevModel.reprocess != null && (addNames == null || !addNames.contains(prevModel.reprocess.colName))) {
    		newDBFieldValues = new DbValue[1];
			// The descriptor is looked up by name in recordModelInfo, so recordModelInfo must
			// already be set.
			newDBFieldValues[0] = DbValue.makeDbValue(recordModelInfo.getColDesc(recordModelInfo.indexOfCell(prevModel.reprocess.colName)));
			valuesFromPrev = true;
		}	

    	dbFieldValues = newDBFieldValues;
    	return dbFieldValues;
    }
   
    
    
    /**
     * Binds every aggregation to the index of the group model, from this one down the chain,
     * whose DB field values hold the aggregation's field name.
     */
    void updateAggregations(){
    	DbValue[] vals = dbFieldValues;
    	GroupModel gm = this;
    	if(aggs!=null){	
    		for(int idx=0;idx<aggs.length;){			
				String baseName = aggs[idx].getFName();
				while(true){	
    				if(vals != null){
	    				for(int j=0;j<vals.length;j++){
	    					if(vals[j].desc.colName.equalsIgnoreCase(baseName)){
	    						// The search goes on into later models after a match, so the
	    						// deepest model holding the name (matched ignoring case) wins.
	    						// Example: if the field is in this model at level 1 and in the
	    						// leaf at level 3, the base group is 3.
	    						aggs[idx].setBaseGroup(gm.getGroupIndex());
	    						break;
	    					}
	    				}				
    				}
    				if(gm == null)
    					break;
    				gm = gm.nextGroupModel();
    				if(gm == null)
    					break;
					vals = gm.getDBFieldValues();
				}
    			idx++;
				// Each aggregation restarts the search at this model.
				gm = this;
				vals = dbFieldValues;
    		}
    	}
    }
    
    
    
    /**
     * Makes one value for each of preDescs[start] through preDescs[start+fieldNums-1], taking each
     * desc from rmi by column name. A null preDescs keeps the current values but still stores rmi.
     */
    public void setDBFieldValues(DbColDesc[] preDescs, int start, int fieldNums, RecordModelInfo rmi){
    	if( preDescs!=null){
    		dbFieldValues = new DbValue[fieldNums];
    		for(int i=0;i<fieldNums;i++){
    			DbColDesc cd = rmi.getColDesc(rmi.indexOfCell(preDescs[start + i].colName));
    			dbFieldValues[i] = DbValue.makeDbValue(cd);
    		}
    	}
    	this.recordModelInfo = rmi;
    	// Also gives rmi to the previous model when that model has none.
    	if(prevModel != null && prevModel.recordModelInfo==null)
    		prevModel.recordModelInfo = rmi;
	}

	public DbValue[] getDBFieldValues(){
		return dbFieldValues;
	}
    
    public void setPreprocess(DbColDesc newPrep){
    	colDesc = newPrep;
    }

    public DbColDesc getPreprocess(){
    	return colDesc;
    }

    public int getOrderBeforeGrouping(){
    	return orderBeforeGrouping;
    }

	public DbColDesc getReprocess() {
		return reprocess;
	}

	public void setReprocess(DbColDesc desc) {
		reprocess = desc;
	}

	public int getReOrder() {
		return reOrder;
	}

	public void setReOrder(int i) {
		reOrder = i;
	}
	
	
	public int getOrderAfterGrouped(){
		return orderBeforeGrouping;
	}
	
	
	public int getTopN() {
		return topN;
	}

	public int getBottomN() {
		return bottomN;
	}

	public boolean isSortByServer() {
		return sortByServer;
	}

	public void sortByServer(){
		sortByServer = true;
	}

	public void setSortByServer(boolean sbs) {
		sortByServer = sbs;
	}

    /**
     * return absolute group index.
     */
    public int getGroupIndex(){
    	return level;
    }
    
    /**
     * set absolute group index.
     */
    public void setGroupIndex(int i){
    	level = i;
    }
		
	/**
	 * return the number of group models before this one.
	 */
	public int getGroupLevel(){
		// Counts the models above this one, unlike getGroupIndex, which returns the stored level.
		GroupModel pgm = prevGroupModel();
		int level = 0;
		while(pgm!=null){
			level++;
			pgm = pgm.prevGroupModel();
		}
		return level;
	}

	/**
	 * Sets the data buffer on this and the following group models.
	 */
	void bindBuffer(DataBuffer buffer) {
		this.dataBuffer = buffer;
		// A missing record model info comes from the buffer's group model when a DB cursor exists,
		// and otherwise from the first sub model of the parallel record model.
		if(recordModelInfo== null){
			if(buffer.dbCursor != null)
				this.recordModelInfo = buffer.groupModel.getRecordModelInfo();
			else if(buffer.parallelRecordModel != null)
				this.recordModelInfo = buffer.parallelRecordModel.getSubRecordModel(0);
		}
		// The OR accumulates over the recursion, so pending ends up true if any model from here
		// down has a sorting field.
		buffer.pending |= (reprocess != null) ;
		if(nextModel!=null)
			nextModel.bindBuffer(buffer);
	}

	/**
	 * Sets the data buffer and record model info on this and the following group models.
	 */
	void setDataBuffer(DataBuffer buffer, RecordModelInfo rmi) {
		this.dataBuffer = buffer;
		this.recordModelInfo = rmi ;
		if(nextModel!=null)
			nextModel.setDataBuffer(buffer, rmi);
	}

	DataBuffer getDataBuffer() {
		return dataBuffer;
	}
    

	 /**
	  * Stamps each aggregation in this level's sum function queue with this level and its queue
	  * position, the same pair that resolveAgg copies into a descriptor.
	  */
	 void assignAggIndexes(){
        if(dataBuffer.formulaQueue != null){
    		Vector v = dataBuffer.formulaQueue.getSumFuncQueue(0, level);
    		if( v== null )
    			return;
			for(int i=0, size = v.size();i<size;i++){
				AggDesc ad = ((Aggregation)v.elementAt(i)).getAggDesc();
				ad.grpidx = level;
				ad.calIndex = i;
			}
        }
	}
    
   
    /**
     * Copies the level and queue position of the entry equal to ad into ad. Non-dynamic summaries
     * search this level and then each level above it. Dynamic ones search only the level that
     * their group name points to, read as a relative offset by jumpGMByParam. If the jump fails,
     * the error is logged and this model's level is used. If nothing matches, ad is left
     * unchanged.
     */
    void resolveAgg(AggDesc ad){
    	if(dataBuffer.formulaQueue == null)
    		return ;
    	GroupModel targetGM = this;
    	int level = targetGM.level;
    	if(ad.isDynamicSummary()){
        	GroupModel dynamicModel = null;
        	try{
	    		dynamicModel = jumpGMByParam(ad.groupname);
				level = dynamicModel.level;
        	}catch(DSException exc){
				logger.error(exc.getPartMessKey(),exc);
        	}
    	}    	
    	while(targetGM!=null){
    		if(targetGM.level==level || !ad.isDynamicSummary()){
	    		Vector v = dataBuffer.formulaQueue.getSumFuncQueue(0, targetGM.level);
		    	if(v!=null){
			    	for(int i=0, size = v.size();i<size;i++){
						AggDesc ad1 = ((Aggregation)v.elementAt(i)).getAggDesc();
						if (ad1.equals(ad)) {
							ad.grpidx = targetGM.level;
							ad.calIndex = i;
							return;
						}
					}
			    }
    		}
		    targetGM = targetGM.prevModel;
    	}
	}

    
    
    
	/**
	 * param is a signed step count: negative values move to previous models, positive values to
	 * next ones, and 0 returns this model. Example: "-2" from the third model returns the first.
	 * Walking off the chain throws DSException 4041, and a non-integer param throws 4042.
	 */
	public GroupModel jumpGMByParam(String param)
	throws DSException
	{
		GroupModel targetGM = this;
		try{
			int offset = Integer.parseInt(param);
			boolean isUpper = offset<0;
			offset = Math.abs(offset);

			for(int i=0;i<offset && targetGM!=null;i++){
				if(isUpper)
					targetGM = targetGM.prevModel;
				else
					targetGM = targetGM.nextModel;
			}
			if(targetGM==null)
				throw new DSException(4041, new String[]{param});
		}catch(NumberFormatException ex){
			throw new DSException(4042, new String[]{param});
		}
		return targetGM;
	}	
	
    public Object getModelCreater(){
    	return modelCreater;
    }
    
    
    public void setModelCreater(Object object){
    	modelCreater = object;
    }
        
	 public void setBreaker(GroupBreaker b) {
	 	breaker = b;
	 }
	 
	/**
	 * A null breaker counts as normal order.
	 */
	public boolean isSpecifiedOrder(){
		if(breaker == null)
			return false;
		return !(breaker instanceof NormalGroupBreaker);
	}
	
	/**
	 * Also resets the pre-group order to 0, which is ASCENDING, and stores the flag in
	 * keepSpecOther, not sortByServer.
	 */
	public void setSpecifiedOrder(GroupBreaker b, boolean isSortByServer){
		breaker = b;
		this.keepSpecOther = isSortByServer;
		orderBeforeGrouping = 0;
	}
	
	boolean hasByRecordQueue(){
        if(dataBuffer.formulaQueue != null 
        		&& dataBuffer.formulaQueue.getByRecordQueue(1) != null)
        	return true;
        return false;
	}
	
	/**
	 * The last model is cast, so the chain must end in a LeafGroupModel.
	 */
	public GroupModel getLeaf() {
		GroupModel pgm = this;
		while(pgm.nextModel != null){
			pgm = pgm.nextModel;
		}
		return (LeafGroupModel)pgm;
	}
	
	public String dump() {
		return "";
	}
	
	public static String getStringForOrder(int order) {
		return GroupConstant.getStringForOrder(order);
	}

	public static int getOrderForString(String orderStr) {

		return GroupConstant.getOrderForString(orderStr);
	}



	public GroupBreaker getBreaker() {
	    return breaker;
	}

	public void setRecModelNull(){
	    recordModelInfo = null;
	}

    /**
     * The breaker, buffer, record model info and creator are dropped only while record model info
     * is still set. The temporary leaf records along the chain are cleared in every case.
     */
    public void clear(){
        if(recordModelInfo != null){
            breaker = null;
            dataBuffer = null;
        
            recordModelInfo = null;
            modelCreater = null;
        }
        GroupModel gm = this;
        do{
            if(gm instanceof LeafGroupModel){
                ((LeafGroupModel)gm).tempRecordForOuter = null;
                ((LeafGroupModel)gm).tempRecordForInner = null;
            }else if(gm instanceof ParaLeafGroupModel){
                ((ParaLeafGroupModel)gm).outerRecord = null;
                ((ParaLeafGroupModel)gm).innerRecord = null;
            }
        }while ((gm = gm.nextToMe()) != null);
    }
    
    /**
     * The flag lives on the shared buffer, so it affects every model bound to that buffer. While
     * it is true, both chain checks below return false.
     */
    public void setDataChanged(boolean b){
    	dataBuffer.hasCheck = b;
    }
    
    /**
     * Returns false if the data changed or any group model in the chain is not sorted by server,
     * is reprocessed or has a top or bottom N.
     */
    public boolean isAllSortByServer(){
        // Checks this model and each following one, and stops at the first that fails.
        boolean bf = true;
		GroupModel gm = this;
        if(dataBuffer.hasCheck)
            return false;
        do{
            bf &= (gm.sortByServer && !gm.isSortNeeded() 
                    && gm.topN==-1 && gm.bottomN == -1) ;
        }while(bf && (gm = gm.nextGroupModel())!=null);
        return bf;
    }
    /**
     * Like isAllSortByServer(), but also returns false if any group model in the chain has a group filter.
     */
    public boolean isSameToBuffer(){
        boolean bf = true;
		GroupModel gm = this;
        if(dataBuffer.hasCheck)
            return false;
        do{
            bf &= (gm.sortByServer && !gm.isSortNeeded() 
                    && gm.topN==-1 && gm.bottomN == -1 && gm.groupFilter==null) ;
        }while(bf && (gm = gm.nextGroupModel())!=null);
        return bf;
    }
    
    /**
     * A sorting field whose order is NOTSORTED needs no sorting.
     */
    boolean isSortNeeded(){
    	return this.reprocess!=null && reOrder!= NOTSORTED;
    }
    
    public void setID(int id){
    	this.groupId = id;
    }
    
    public void setGroupFilter(Vector v, Vector gfl){
    	this.groupFilter = v;
    	this.gfLogic = gfl;
    }
    
    public Vector getGFLogic(){
    	return gfLogic;
    }
    
    /**
     * Returns clones of the group filter aggregations, or null when there are none.
     */
    Aggregation[] buildAggregations(){
    	Aggregation[] result = null;
    	int size = groupFilter==null?0:groupFilter.size();
    	if(size>0){
    		result = new Aggregation[size];
    		for(int i=0;i<result.length;i++){
    			result[i] = (Aggregation)((Aggregation)groupFilter.elementAt(i)).clone();
    		}
    	}
    	return result;
    }

	public GroupModel nextToMe() {
		return nextModel;
	}

	public GroupModel getLastLeaf() {
		GroupModel lastGM = this;
		while(lastGM.prevModel!=null){
			lastGM = lastGM.prevModel;
		}
		while((lastGM instanceof LeafGroupModel) == false){
			if(lastGM.nextModel!=null){
				lastGM = lastGM.nextModel;
			}
		}
		return (LeafGroupModel)lastGM;
	}

	public void setRecordModelInfo(RecordModelInfo rmi) {
		this.recordModelInfo = rmi;
		GroupModel gm = this;
		do{
			if((gm instanceof LeafGroupModel ) || (gm instanceof ParaLeafGroupModel)){
				gm.setRecordModelInfo(rmi);
			}
		}while((gm = gm.nextGroupModel())!=null);
	}

	public RecordModelInfo getRecordModelInfo() {
		return recordModelInfo;
	}

	public void setDBFieldValues(DbValue[] values){
		dbFieldValues = values;
	}

	/**
	 * Copies this level alone: the copy has no previous or next model, buffer, cells, DB values or
	 * aggregations. It gets a new breaker built on itself, a RangGroupBreaker when this model is
	 * specified order and a NormalGroupBreaker otherwise, including when the breaker is null. The
	 * descs, record model info and group filter are cloned, and gfLogic is a shallow Vector clone.
	 */
	public GroupModel dup(){
		DbColDesc cd1 = null;
		DbColDesc cd2 = null;
		if(reprocess!=null)
			cd1 = (DbColDesc) reprocess.clone();
		if(colDesc != null) {
			cd2 = (DbColDesc) colDesc.clone();
		}
		GroupModel newGM = new GroupModel(cd2, cd1, null , level,
				topN, orderBeforeGrouping, reOrder, otherName, bottomN);
		if(specFunc!=null){
			newGM.setSpecFunc((DbColDesc)specFunc.clone());
		}
		if(specFuncName != null) {
			newGM.specFuncName = specFuncName;
		}
		if(specGroupName!=null){
			newGM.setSpecGroupName((DbColDesc)specGroupName.clone());
		}
		
		newGM.keyName = keyName;
	    newGM.sortByServer = sortByServer;
	    GroupBreaker gb = null;
	    if(this.isSpecifiedOrder()){
	    	gb = new RangGroupBreaker(newGM);
	    }else{
	    	gb = new NormalGroupBreaker(newGM);
	    }
	    newGM.setBreaker(gb);
        newGM.keepSpecOther = keepSpecOther;
        if(recordModelInfo!= null){
        	newGM.recordModelInfo = (RecordModelInfo)recordModelInfo.clone();
        }
		newGM.modelCreater = this.modelCreater;
		newGM.groupId = this.groupId;
	    if(groupFilter !=null && groupFilter.size()>0){
	    	Aggregation[] fmls = this.buildAggregations();
	    	newGM.groupFilter = new Vector(fmls.length);
	    	for(int i=0;i<fmls.length;i++){
	    		newGM.groupFilter.addElement(fmls[i]);
	    	}
	    }
	    if(this.gfLogic!=null)
	    	newGM.gfLogic = (Vector)gfLogic.clone();
		return newGM;
	}

	/**
	 * Always overwrites the previous model's forward link, unlike the constructor.
	 */
	public void setPrevGroupModel(GroupModel prevModel) {
		this.prevModel = prevModel;
		if(prevModel!=null)
			this.prevModel.nextModel = this;
	}

	public void setTopN(int i) {
		this.topN = i;
	}

	public void setBottomN(int i){
		this.bottomN = i;
    }

	public void setOtherName(String string) {
		this.otherName = string;
	}

	/**
	 * @return Returns GM.
	 */
	public int getType() {
		return GM;
	}

	public String getOtherName() {
		return otherName;
	}

	public boolean isKeepSpecOther() {
		return keepSpecOther;
	}

	/**
	 * @return Returns the groupFilter.
	 */
	public Vector getGroupfilter() {
		return groupFilter;
	}

	/**
	 * Includes this model only when it is a LeafGroupModel, then adds each following leaf or
	 * parallel leaf model.
	 */
	public ArrayList getAllLeafModel() {
		ArrayList list = new ArrayList();
		if(this instanceof LeafGroupModel)
			list.add(this);
		GroupModel nextGm = this;
		while(nextGm!=null){
			nextGm = nextGm.nextToMe();
			if(nextGm instanceof LeafGroupModel || nextGm instanceof ParaLeafGroupModel){
				list.add(nextGm);
			}
		}
		return list;
	}

	/**
	 * Builds a separate chain with one model per column in cds, the last being a LeafGroupModel.
	 * Each model has level 0, no sorting field, the given pre-group order, a normal breaker and
	 * server sorting off. The chain is bound to this model's buffer, together with this model's
	 * record model info when it has one. cds needs at least one element.
	 */
	public GroupModel createSortGroupInLeaf(DbColDesc[] cds, int[] sortOrders) {
		GroupModel gm = null;
		GroupModel prevM = null;
		int count = cds.length;
		for(int i=0;i<count;i++){
			DbColDesc cd1 = null;
			GroupModel newModel;
			if(i==count - 1)
			newModel = new LeafGroupModel(cds[i], cd1, prevM , 0,
					-1, sortOrders[i], -1, null);
			else
			newModel = new GroupModel(cds[i], cd1, prevM , 0,
					-1, sortOrders[i], -1, null);
			
			newModel.setSortByServer(false);
			GroupBreaker gb = new NormalGroupBreaker(newModel);
			newModel.setBreaker(gb);
			
			if(i==0){
				gm = newModel;
			}
			prevM = newModel;
		}
		if(this.recordModelInfo!=null){
			gm.setDataBuffer(dataBuffer, this.recordModelInfo);
		}else{
			gm.bindBuffer(dataBuffer);
		}
		return gm;
	}

	/**
	 * This getter and its setter read and write addSibling under the name "add element".
	 */
	boolean isAddElement() {
		return addSibling ;
	}
	
	void setAddElement(boolean addElement) {
		this.addSibling = addElement;
	}

	

	
}
