package jet.dataengine.groupengine;

import java.io.PrintWriter;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.Distinctcount;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.util.IntBuf;
import jet.util.IntVector;
import jet.util.QuickSorter;
import jet.util.TreeIterater;

public abstract class GroupImpl implements Group{
	/**
	 * Set once the group is complete; from then on mustWait returns false, so blocked fetch
	 * callers stop waiting.
	 */
	boolean broken;
	/**
	 * Index of the next child that fetch, fetchGroup and fetchGroup(int) return; resetCursor sets
	 * it back to 0 and copyStateTo copies it.
	 */
	private int cursor = 0;
	GroupImpl parent;
	GroupModel model;
	DbValue groupValue;
	DbValue groupName;
	/**
	 * Running aggregations for this group, executed once per accumulated record and read back
	 * through getAggValue.
	 */
	Aggregation[] aggregations;
	DbValue[] groupLevelValues;
	DbValue[] dbFieldValues;
 	/**
 	 * Group-filter aggregations whose DbBit results breaking combines; gfLogic holds one connector
 	 * between each consecutive pair.
 	 */
 	Aggregation[] filterAggs;
 	Vector gfLogic;
 	private static DSLog logger = DSLog.getDSLog(GroupImpl.class.getName()); 
  	
	/**
	 * When set, groupNumber and availGroupNumber look up the brother in the parent's lists instead
	 * of this, and fetchSibling falls back to it.
	 */
	GroupImpl brother;
	
	/**
	 * Per-group availability; isAvail also returns true whenever the buffer's root group has
	 * allAvail set.
	 */
	private boolean avail = true;
	private boolean allAvail = false;
	private boolean append = false;
	/**
	 * Children whose group filter came out false in breaking, collected by addPendingGroup;
	 * created lazily.
	 */
	Vector pendingBreaks;  

	/**
	 * Each group gets its own aggregation, filter and value arrays from the model, so state is
	 * never shared between groups built this way.
	 */
	public GroupImpl(GroupModel model) {
		this.model = model;
	  	this.aggregations = model.createAggregations();
	  	filterAggs = model.buildAggregations(); 		
	  	gfLogic = model.getGFLogic();
		this.groupLevelValues = model.buildValues();		
		this.dbFieldValues = model.buildDbValues();
	}
	
	public DbValue getGroupValue() {
		return groupValue;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataengine.api.Group#getGroupLevelValues()
	 */
	public DbValue[] getGroupLevelValues(){
		return groupLevelValues;
	}
	
	/* (non-Javadoc)
	 * @see jet.dataengine.api.Group#getGroupLevelValue(java.lang.String)
	 */
	public DbValue getGroupLevelValue(String columnName) {
		// Level values are searched before database field values, names are compared ignoring
		// case, the first match wins, and null means neither array holds the column.
		if (groupLevelValues != null) {
			for (int i = 0; i < groupLevelValues.length; i++) {
				if (groupLevelValues[i].getColDesc().getColName()
						.equalsIgnoreCase(columnName)) {
					return groupLevelValues[i];
				}
			}
		}
		if (dbFieldValues != null) {
			for (int i = 0; i < dbFieldValues.length; i++) {
				if (dbFieldValues[i].getColDesc().getColName()
						.equalsIgnoreCase(columnName)) {
					return dbFieldValues[i];
				}
			}
		}
		return null;
	}
	
	public DbValue[] getDbFieldValues(){
		return dbFieldValues;
	}
		
	public String getGroupByName() {
		return model.getGroupByName();
	}
	
	public void setPrevGroup(GroupImpl prevGroup) {
		parent = prevGroup;
	}
	

	/**
	 * @return the parent
	 */
	public Group getParent() {
		return parent;
	}

	void accumulateRecord(JRecord rec) {
		storeAndAccumulate(rec, false);
	}

	/**
	 * With storeRec true the record is also added to the buffer unless it has no records: at the
	 * end in fastPass mode, otherwise at lastPosition. A failed add is logged and the aggregations
	 * still run.
	 */
	void storeAndAccumulate(JRecord rec, boolean storeRec) {
		if (storeRec) {
			DataBuffer db = model.dataBuffer;
			if (!db.noRecord) {
				try {
					if(db.fastPass) db.dbBufferData.addRecord(rec);
					else  db.dbBufferData.addRecord(rec, db.lastPosition);
				}
				catch (DSException e) {
					logger.error(4003,e);
				}
			}
		}
		if(aggregations != null) 
			for (int i = 0; i < aggregations.length; i++) {
				aggregations[i].exec(rec);
			}
		if(filterAggs != null){
			for(int i = 0; i < filterAggs.length; i++){
				filterAggs[i].exec(rec);
			}
		}
	}
	
	/**
	 * Distinct branch indexes that have fed records through accumulateForBranch; created on first
	 * use.
	 */
	Vector branchIdxes = null;
	
	public Vector getBranchIdxes() {
		if (branchIdxes == null) {
			branchIdxes = new Vector();
		}
		return branchIdxes;
	}

	/**
	 * The first call fixes this group's branchIdx; if the argument is -1 the field stays -1, so a
	 * later call may still set it.
	 */
	void accumulateForBranch(JRecord rec, int level, int branchIdx, String groupName) {
		if (this.branchIdx == -1) {
			this.branchIdx = branchIdx;
		}
		
		ParaGroupModel pmodel= null;
		
		// A branch index other than -1 means the model is a ParaGroupModel; with -1, pmodel stays
		// null and every aggregation is eligible.
		if (branchIdx != -1) {
			Integer branchIdxAdd = new Integer(branchIdx);
			if (branchIdxes == null) {
				branchIdxes = new Vector();
			}
			if (!branchIdxes.contains(branchIdxAdd)) {
				branchIdxes.add(branchIdxAdd);
			}
			pmodel = (ParaGroupModel) model;
		}
		if (aggregations != null){
			for (int i = 0; i < aggregations.length; i++) {
				// An aggregation runs for all branches when the model has no sharedAggIndexes,
				// otherwise only for the branch recorded at its own index.
				if(pmodel == null || pmodel != null && pmodel.sharedAggIndexes == null 
		           || pmodel != null && pmodel.sharedAggIndexes != null && pmodel.sharedAggIndexes[i] == branchIdx){
					int baseGroup = aggregations[i].getBaseGroup();
					// baseGroup limits an aggregation to records accumulated at shallower levels:
					// baseGroup 2 runs at level 1 but not at level 2, and a negative baseGroup
					// always runs.
					if (baseGroup < 0 || level < baseGroup){
						aggregations[i].exec(rec);
					}
				}
			}
		}
		if(filterAggs != null){
			for(int i = 0; i < filterAggs.length; i++){
				// Filter aggregations need a matching aggIndexes entry whenever a branch is given;
				// a null aggIndexes then skips them all.
				if(pmodel == null || pmodel != null && pmodel.aggIndexes != null 
						           && pmodel.aggIndexes[i] == branchIdx ){				
					int baseGroup = filterAggs[i].getBaseGroup();
					if (baseGroup < 0  || level < baseGroup){
						filterAggs[i].exec(rec);
					}
				}
			}
		}
	}
	
	/**
	 * Aggregations honour the baseGroup level limit, but filter aggregations run on every record
	 * here.
	 */
	void accumulateFiltered(JRecord rec, int level) {
		if(aggregations != null){
			for (int i = 0; i < aggregations.length; i++) {
				int baseGroup = aggregations[i].getBaseGroup();		
				if (baseGroup < 0 || level < baseGroup)
					aggregations[i].exec(rec);
			}
		}
		if(filterAggs != null){
			for(int i = 0; i < filterAggs.length; i++)
				filterAggs[i].exec(rec);
		}
	}
		
	 /**
	  * Blocks on this group's monitor until mustWait is false. If the buffer has stopped, it
	  * returns the buffer's shared groupEnd, or a new GroupEnd when there is none. Interruptions
	  * are logged and the wait repeats.
	  */
	 public synchronized Object fetch() {
			while (mustWait(cursor)) {
				try {
					if (!model.dataBuffer.isStop()) {
						wait();
					}
					else {
						notifyAll();
						return model.dataBuffer.groupEnd != null ? model.dataBuffer.groupEnd		: new GroupEnd();
					}
				}
				catch (InterruptedException e) {
					logger.error(4023,e);
				}
				catch (java.lang.IllegalArgumentException iae) {
					logger.error(4024,iae);
				}
				catch(java.lang.IllegalMonitorStateException im){
					logger.error(4025,im);
				}
			}
			int[] branchIdxs = null;
			if( model.getType() == 5 ){ // ParaGroupModel
				branchIdxs = ((ParaGroupModel)model).groupLevelsBranchIdx;
			}
			// Header sums are computed just before the first child is handed out, unless the
			// buffer skips global sums.
			if( cursor == 0 && !model.dataBuffer.skipGlobalSums )
				applyGlobalHSums(branchIdxs);

			Object gr = peek(cursor++);
			
			// Footer sums run once the walk reaches GroupEnd, after every child has been returned.
			if( (gr instanceof GroupEnd) && !model.dataBuffer.skipGlobalSums  )
				applyGlobalFSums(branchIdxs);

			notifyAll();
			return gr;
		}
	 
	 /**
	  * The cursor parameter hides the field, so this reads any position without moving the fetch
	  * cursor. When stopped, only type 0 groups return GroupEnd; the others return null.
	  */
	 public synchronized Object peekOut(int cursor) {
			while (mustWait(cursor)) {
				try {
					if (!model.dataBuffer.isStop()) {
						wait();
					}
					else {
						notifyAll();
						if( getGroupType() != 0 )
							return null;
						else
							return model.dataBuffer.groupEnd != null ? model.dataBuffer.groupEnd	: new GroupEnd();
					}
				}
				catch (InterruptedException e) {
					logger.error(4026,e);
				}
				catch (java.lang.IllegalArgumentException iae) {
					logger.error(4027,iae);
				}
				catch(java.lang.IllegalMonitorStateException im){
					logger.error(4028,im);
				}
			}
			Object gr = peek(cursor++);

			notifyAll();
			return gr;
		}
	 
	 /**
	  * Waiting and peeking are done on the group that serves branchIdx, but the monitor held is
	  * this group's, which that group's markReady does not notify, so the wait polls every 200 ms.
	  */
	 public synchronized Object peekOut(int cursor,int branchIdx) {
			GroupImpl tempBro=(GroupImpl)this.get(branchIdx);// the group serving the requested branch
			while (tempBro.mustWait(cursor)) {
				try {
					if (!model.dataBuffer.isStop()) {
						wait(200);
					}
					else {
						notifyAll();
						if( getGroupType() != 0 )
							return null;
						else
							return model.dataBuffer.groupEnd != null ? model.dataBuffer.groupEnd	: new GroupEnd();
					}
				}
				catch (InterruptedException e) {
					logger.error(4029,e);
				}
				catch (java.lang.IllegalArgumentException iae) {
					logger.error(4030,iae);
				}
				catch(java.lang.IllegalMonitorStateException im){
					logger.error(4031,im);
				}
			}
			Object gr = tempBro.peek(cursor++,branchIdx);

			notifyAll();
			return gr;
		}

	/**
	 * Copies this group's values into the matching cells of rec. When the model has a refresh
	 * pending, a level value is written only if rec has a column at the stored index with the same
	 * name ignoring case. Otherwise it is skipped.
	 */
	final void fillRecordValues(JRecord rec){
		if(groupLevelValues != null){
			for(int i = 0; i < groupLevelValues.length; i++){
				DbValue dbvalue = null;
				if(!model.pendingRefresh){
					dbvalue = rec.getCell(groupLevelValues[i].getColDesc());
				}else{
					int idx = -1;
					int curIdx = groupLevelValues[i].getColDesc().getColIndex();
					if(rec.getRecordModel().getColDescs().length > curIdx &&
							rec.getRecordModel().getColDesc(curIdx).getColName().equalsIgnoreCase(
								groupLevelValues[i].getColDesc().getColName()))
							idx = curIdx;					
					if(idx != -1)
						dbvalue = rec.getCell(idx);
				}
				if(dbvalue != null){
					dbvalue.set(groupLevelValues[i]);
				}
			}			
		}
		// Field values are not written when the model takes its values from the previous level.
		if(dbFieldValues != null && !model.valuesFromPrev ){
			for(int i = 0; i < dbFieldValues.length; i++){
				rec.getCell(dbFieldValues[i].getColDesc()).set(dbFieldValues[i]);
			}
		}
			
	}
	
	/**
	 * Walks from this group up to the root, so rec ends up carrying every level's values. A column
	 * present at several levels keeps the value of the highest ancestor, because ancestors are
	 * written last.
	 */
	final void fillRecordChain(JRecord rec){
		GroupImpl group = this;
		while(group != null){
			group.fillRecordValues(rec);
			group = group.parent;
		}		
	}
	
	/** (non-Javadoc)
	 * @see jet.dataengine.api.Group#groupNumber()
	 */
	public int groupNumber() {
		// Position within the parent's subgroups; the root is always 0, and indexOf gives -1 when
		// the group is not in that list.
		int index = 0;
 		if(parent != null){
 			GroupImpl my = brother != null ? brother : this;
			index = ((MidGroup) parent).subgroups.indexOf(my);
 		}	
 		return index;
	}

	/**
	 * Same as groupNumber but counted only among the parent's available subgroups, so hidden
	 * groups leave no gaps.
	 */
	public int availGroupNumber(){
		int index = 0;
 		if(parent != null){
 			GroupImpl my = brother != null ? brother : this;
			index = ((MidGroup) parent).getAvailSubgroups().indexOf(my);
 		}	
 		return index;
	}
	public int totalGroupNumber() {
		if(parent != null){
			return parent.size();
		}
		else
			return 1;
	}

	/**
	 * Reads the sort value from the level or field array that the model names. An out-of-range
	 * index or a missing array falls back to a lookup by name.
	 */
	public DbValue getSortValue() {
		DbValue  ret = null;
		int sortIdx = model.sortIdx;
		try {
			if (model.sortInLevel)
				ret = groupLevelValues[sortIdx];
			else
				ret = dbFieldValues[sortIdx];
		}
		catch(ArrayIndexOutOfBoundsException aioe){
			//the sort column's index differs here, look it up by name
			ret = findSortValue();					
		}
		catch(NullPointerException aioe){
			ret = findSortValue();		
		}
		return ret;
	}
	/**
	 * Matches model.reprocess.colName exactly, level values first. A match rewrites sortIdx and
	 * sortInLevel on the shared model, so every later group of this model uses the new position.
	 */
	private DbValue findSortValue(){
		boolean found = false;
		if(groupLevelValues != null){
			for(int i = 0; i < groupLevelValues.length; i++){
				if(groupLevelValues[i].getColDesc().colName.equals(model.reprocess.colName)){
					model.sortIdx = i;
					model.sortInLevel = true;
					found = true;
					break;
				}
			}
		}
		if(!found && dbFieldValues != null){
			for(int i = 0; i < dbFieldValues.length; i++){
				if(dbFieldValues[i].getColDesc().colName.equals(model.reprocess.colName)){
					model.sortIdx = i;		
					model.sortInLevel = false;
					break;
				}				
			}
		}	
		if (model.sortInLevel)
			return groupLevelValues[model.sortIdx];
		else
			return dbFieldValues[model.sortIdx];		
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.Group#getAggValue(int, int)
	 */
	public DbValue getAggValue(int groupLevel, int aggIdx) {
		DbValue dbvalue = null;
		int g_level = model.level;
		Aggregation aggregation = null;
		
		if(g_level == groupLevel)
			{
			aggregation = aggregations[aggIdx];
			dbvalue = aggregation.getValue();
		}
		else if(g_level > groupLevel){
			GroupImpl group = this;
			for(int i = 0; i < g_level - groupLevel; i++){
				if(group.parent != null)
					group = group.parent;
 
				if(group.getGroupModel().level == groupLevel){
					aggregation = group.aggregations[aggIdx];
					dbvalue = aggregation.getValue();
					break;
				}
					
			}
		}	
		else			
				throw new RuntimeException("Can not get sub group's agg." + groupLevel + "   " + model.getGroupByName() + "  " + g_level);
		// With no records in the buffer, count aggregations report 0 and all others report null.
		if(model.dataBuffer.hasNoRecord()){			
			if( aggregation != null && aggregation.isCountFunc()){
				((DbBigInt)dbvalue).set(0L);
			}
			else
				dbvalue.setNull(); 
		}
		return dbvalue;
	}

	public DbValue getAggValue(AggDesc desc) {
		// Either index being -1 means the descriptor is unresolved, so the model resolves it
		// before the lookup.
		if(desc.grpidx == -1 || desc.calIndex == -1)
			model.resolveAgg(desc);
		return getAggValue(desc.grpidx, desc.calIndex);
	}
	
	public void setFormulaValue(int idx, DbValue val) {
		groupLevelValues[idx].set(val);
	}
		
	public void setDBValues(Record record) {
		if(dbFieldValues != null && record != null)
			for(int i = 0; i < dbFieldValues.length; i++){
				DbValue val = record.getCell(dbFieldValues[i].getColDesc());
				dbFieldValues[i].set(val);
			}
	}	
	
	public void sortGroup() {
		sortGroup(false,-1);
	}
	
	/**
	 * force sorts by the caller's order index and records it in append; otherwise the model's
	 * orderBeforeGrouping is used. An order of 0 sorts ascending and any other value descending,
	 * over children 0 to size()-1.
	 */
	public void sortGroup(boolean force,int origOrderIdx) {
		append = force;
		int order = force ? origOrderIdx : model.orderBeforeGrouping;
		boolean desc = order == 0 ? QuickSorter.ASCENDING
				: QuickSorter.DESCENDING;
	 
		QuickSorter qs = new QuickSorter(this, desc);
		qs.setRange(0, size() - 1);
		qs.sort();
	}
	
	boolean needsRecompute() {
		return model.isSortNeeded();
	}

	/**
	 * A group that is not yet broken makes readers wait when the cursor is past the children built
	 * so far. It also waits whenever the final order or content needs the whole group: a sort, a
	 * top or bottom N, an unsorted or filtered previous level, global sums, group filters or a
	 * by-record queue. Otherwise children stream out as they arrive.
	 */
	boolean mustWait(int cursor) {
		boolean ret = false;
		if (!broken
				&& (cursor >= size() || needsRecompute()  
				 || model.topN != -1		   
				 || model.bottomN != -1	   
				 || (model.prevModel != null
				 	&& ((!model.prevModel.sortByServer	
			   		&& model.prevModel.orderBeforeGrouping != 3)	
			   		|| model.prevModel.groupFilter != null)							
			   		)||hasGlobalSums()||(filterAggs != null) ||model.hasByRecordQueue())
			   ) {

			ret = true;
		}
		return ret;	
	}
	
	/**
	 * Recurses into child groups and stops at GroupEnd; children that are neither records nor
	 * groups are skipped.
	 */
	public void dump(PrintWriter pw) {
		Object obj = null;
		int idx = 0;
		
		pw.println("GROUP\t: " + model.getGroupByName().toUpperCase() + "   " + groupValue);
		while (true) {
			obj = peek(idx++);
			if(obj instanceof Record)	pw.println(((Record) obj)
						.toString());
			else if (obj instanceof GroupImpl)
				((GroupImpl) obj).dump(pw);
			else if (obj instanceof GroupEnd)
				break;
		}
	}

	/**
	 * Siblings serving other branches are reset as well, so all branches restart their walk
	 * together.
	 */
	public synchronized void resetCursor() {
		cursor = 0;
		int sibCount = siblings != null ? siblings.size() : 0;
		for(int i = 0; i < sibCount; i++ ){
			((GroupImpl)siblings.elementAt(i)).resetCursor();
		}
	}

	/**
	 * Folds the filter results left to right with early exit. An "or" stops once the result is
	 * true, and any other connector stops once it is false. Example: results false, true, false
	 * with connectors or, and give false, then true, then false, and the group is reported to its
	 * parent as pending.
	 */
	public void breaking() {
 
		if(filterAggs != null)
		{
			boolean r = true;
			if(gfLogic != null && gfLogic.size() != 0){
				r = ((DbBit)filterAggs[0].getValue()).get();
				
				for(int i = 0; i < gfLogic.size(); i++){
					boolean nr = ((DbBit)filterAggs[i + 1].getValue()).get();
					if(((String)gfLogic.elementAt(i)).equalsIgnoreCase("or")){
						if(!r){
							r = nr;
						}else{
							break;
						}					
					}
					else{
						if(r)
							r = nr;
						else
							break;						
					}				
				}			
			}else{
				r = ((DbBit)filterAggs[0].getValue()).get();
			}
			
			if(!r){
				// Needs a parent whenever a group filter is present and fails.
				parent.addPendingGroup(this);
				}
			}
		// Distinct-count aggregations drop their accumulated memory here, so their values must
		// already have been read or stored.
		if(aggregations != null)
		{
			for (int i = 0; i < aggregations.length; i++) {
				if(aggregations[i] instanceof Distinctcount){
					((Distinctcount)aggregations[i]).clearMem();
				}
			}
		}
		int cnt =  siblings == null ? 0: siblings.size();
		for(int i = 0; i < cnt; i++ ){
			((GroupImpl)siblings.elementAt(i)).breaking();
		}
	}

	void addPendingGroup(GroupImpl group) {
		// When the buffer has no records, no pending groups are kept.
		if(model.dataBuffer.hasNoRecord()){				
			return;
		}		
		if (pendingBreaks == null) {
			pendingBreaks = new Vector();
		}
		pendingBreaks.addElement(group);
	}

	public abstract LeafGroup peekFirstLeafGroup();

	/**
	 * Local sums are written before broken is set and waiters are woken, so a reader released by
	 * notifyAll sees the finished values. Only this group's monitor is notified.
	 */
	void markReady() {
		int[] branchIdxs = null;
		if( model.getType() == 5 ){ // ParaGroupModel
			branchIdxs = ((ParaGroupModel)model).groupLevelsBranchIdx;
		}		
		applyLocalSums(branchIdxs);
		broken = true;
		synchronized (this) {
			notifyAll();
		}
	}
	
	/**
	 * Marks this group, every sibling, and for type 0 groups every subgroup ready, recursively.
	 * Local sums are not computed here.
	 */
	void markAllReady() {
		synchronized (this) {
			broken = true;
			notifyAll();
		}
		
		Vector siblings = getSiblings();
		int siblingCnt = siblings != null ? siblings.size() : 0;
		for (int i = 0; i < siblingCnt; i++) {
			GroupImpl sibling = (GroupImpl) siblings.elementAt(i);
			sibling.markAllReady();
		}
		if( getGroupType() == 0 ){
			Vector subGroups = getSubgroups();
			int sizeLimit = subGroups != null ? subGroups.size() : 0;
			for (int j = 0; j < sizeLimit; j++) {
				((GroupImpl) subGroups.elementAt(j)).markAllReady();
			}
		}
	}


	public synchronized boolean isBreak() {
		return broken;
	}
		
	/**
	 * Blocks until markReady or markAllReady sets broken; interruptions are logged and the wait
	 * resumes.
	 */
	public synchronized void waitWholeReady(){
		while(!broken){
			try {
				wait();
			}
			catch (IllegalMonitorStateException im) {
				logger.error(4034,im);
			}
			catch (InterruptedException e) {
				logger.error(4032,e);
			}
		}
	}
	
	
	public GroupModel getGroupModel() {
		return model;
	}

	/**
	 * Runs this level's local sum formulas on the buffer's shared javaFormula, held under its
	 * lock, and copies each result into groupLevelValues at the same index as the formula. With
	 * branchIdxs, the current record switches whenever a formula's branch differs from the
	 * previous one: branches 0, 0, 1 switch at formulas 0 and 2.
	 */
	final void applyLocalSums(int[] branchIdxs) {
		if (model.dataBuffer.formulaQueue == null)
			return;
		Vector sums = model.dataBuffer.formulaQueue.getSumFmlQueue(
				1, model.level);
		if (sums != null) {
			int count = sums.size();
			synchronized (model.dataBuffer.javaFormula) {
				int tempIdx = branchIdx == -1 ? 0 : branchIdx;
				model.dataBuffer.javaFormula
						.setRecord(model.dataBuffer.bufferRecords[tempIdx]);
				model.dataBuffer.javaFormula.setAggObject(this);
				for (int i = 0; i < count; i++) {
					if (branchIdxs != null
							&& (i == 0 || branchIdxs[i] != branchIdxs[i - 1])) {
						model.dataBuffer.javaFormula
								.setRecord(model.dataBuffer.bufferRecords[branchIdxs[i]]);
					}
					JetRptFormula sum = (JetRptFormula) sums.elementAt(i);
					
					int groupIdx = model.dataBuffer.formulaQueue.getFmlToGroupIdx(sum);
					// A formula mapped to a group index aggregates over the ancestor at that level
					// instead of over this group.
					if(groupIdx == -1){
						model.dataBuffer.javaFormula.setAggObject(this);						
					}else{
						model.dataBuffer.javaFormula.setAggObject(findGroupAtLevel(groupIdx));
					}
					sum.exec(model.dataBuffer.javaFormula);
					DbValue ret = model.dataBuffer.javaFormula.getRecord()
							.getCell(sum.getColDesc());
					
					groupLevelValues[i].set(ret);
				}
			}
		}
	}
	
	/**
	 * Returns null when no group in the chain up to the root is at the requested level.
	 */
	Group findGroupAtLevel(int lvl){
		Group group = this;
		while(group != null){
			if(group.getGroupModel().level == lvl)
				return group;
			else
				group = group.getParent();
		}
		return group;
	}
	
	/**
	 * Scans data from start to start + range - 1 only.
	 */
	private boolean containsInRange(int[] data, int start, int range, int thing){
		int stop = start + range;
		for(int i = start; i < stop; i++){
			if(data[i] == thing)
				return true;
		}
		return false;
	}
	
	/**
	 * Header sums fill groupLevelValues after the local sums, from sumFmlCount onward. With
	 * sumFmlCount 2 and three formulas they go to slots 2, 3 and 4, and their branches are read
	 * from branchIdxs 2 to 4. Each involved branch's detail record is first loaded with that
	 * branch's first record and the group chain values.
	 */
	void applyGlobalHSums(int[] branchIdxs) {
		if (model.dataBuffer.formulaQueue == null)
			return;
		Vector sums = model.dataBuffer.formulaQueue.getGlobalHSumQueue(model.level);
		if (sums != null) {
			int tempIdx = branchIdx == -1 ? 0 : branchIdx;
			int limit = sums.size();		
			if( branchIdxs != null ){
				for(int i = 0; i < model.dataBuffer.detailRecords.length; i++ ){
					if( containsInRange(branchIdxs, model.sumFmlCount, limit, i) ){
						GroupImpl it = peekFirstRecord( model.dataBuffer.detailRecords[i], i );
						if(it != null) {
							model.dataBuffer.detailRecords[i].refresh(true);
							it.fillRecordChain(model.dataBuffer.detailRecords[i]);
						}
					}
				}
			}else{					
				// Without parallel branches, only this group's branch record (0 when unassigned)
				// is primed.
				peekFirstRecord( model.dataBuffer.detailRecords[tempIdx] );
				model.dataBuffer.detailRecords[tempIdx].refresh(true);
				fillRecordChain(model.dataBuffer.detailRecords[tempIdx]);
			}
			
			synchronized (model.dataBuffer.javaFormula) {
				model.dataBuffer.javaFormula.setRecord(model.dataBuffer.detailRecords[tempIdx]);
				model.dataBuffer.javaFormula.setAggObject(this);
				for (int i = 0; i < limit; i++) {
					// Formulas are grouped by branch, so the record is switched only where the
					// branch changes.
					if( branchIdxs != null && (i == 0 || branchIdxs[i + model.sumFmlCount] != branchIdxs[i + model.sumFmlCount - 1]) ){
						model.dataBuffer.javaFormula.setRecord(model.dataBuffer.detailRecords[branchIdxs[i+model.sumFmlCount]]);
					}
					JetRptFormula sum = (JetRptFormula) sums.elementAt(i);
					
					int groupIdx = model.dataBuffer.formulaQueue.getFmlToGroupIdx(sum);
					// Unlike local sums, the agg object is not reset to this for unmapped
					// formulas, so it stays whatever the last mapped formula set.
					if(groupIdx != -1){					
						model.dataBuffer.javaFormula.setAggObject(findGroupAtLevel(groupIdx));
					}					
					sum.exec(model.dataBuffer.javaFormula);
					DbValue ret = model.dataBuffer.javaFormula.getRecord().getCell(sum.getColDesc());
					groupLevelValues[i+model.sumFmlCount].set(ret);
				}
			}
		}
	}
	
	/**
	 * Footer sums mirror the header sums but start after both local and header sums and prime the
	 * detail records from the last record of each involved branch.
	 */
	void applyGlobalFSums(int[] branchIdxs) {
		if (model.dataBuffer.formulaQueue == null)
			return;
			
		Vector sums = model.dataBuffer.formulaQueue.getGlobalFSumQueue(model.level); 
		if (sums != null) {
			int tempIdx = branchIdx == -1 ? 0 : branchIdx;
			int limit = sums.size();
			
			if( branchIdxs != null ){		
				for(int i = 0; i < model.dataBuffer.detailRecords.length; i++ ){
					if( containsInRange(branchIdxs, model.sumFmlCount + model.globalHCount, limit, i) ){
						GroupImpl it = peekLastRecord( model.dataBuffer.detailRecords[i], i );
						if(it != null)
						{
							model.dataBuffer.detailRecords[i].refresh(true);
							it.fillRecordChain(model.dataBuffer.detailRecords[i]);
						}
					}
				}
			}else{
				peekLastRecord( model.dataBuffer.detailRecords[tempIdx] );
				model.dataBuffer.detailRecords[tempIdx].refresh(true);
				fillRecordChain(model.dataBuffer.detailRecords[tempIdx]);
			}
			synchronized (model.dataBuffer.javaFormula) {
				model.dataBuffer.javaFormula.setRecord(model.dataBuffer.detailRecords[tempIdx]);
				model.dataBuffer.javaFormula.setAggObject(this);
				for (int i = 0; i < limit; i++) {
					if( branchIdxs != null && (i == 0 || branchIdxs[i + model.sumFmlCount + model.globalHCount] != branchIdxs[i + model.sumFmlCount + model.globalHCount - 1]) ){
						model.dataBuffer.javaFormula.setRecord(model.dataBuffer.detailRecords[branchIdxs[i+model.sumFmlCount+model.globalHCount]]);

					}					
					JetRptFormula sum = (JetRptFormula) sums.elementAt(i);
					
					int groupIdx = model.dataBuffer.formulaQueue.getFmlToGroupIdx(sum);
					if(groupIdx != -1){					
						model.dataBuffer.javaFormula.setAggObject(findGroupAtLevel(groupIdx));
					}					
					sum.exec(model.dataBuffer.javaFormula);
					DbValue ret = model.dataBuffer.javaFormula.getRecord().getCell(sum.getColDesc());
					groupLevelValues[i +  model.sumFmlCount+model.globalHCount].set(ret);
				}
			}
		}
			
	}
	
	/**
	 * True when this level has header or footer sums; mustWait then holds readers until the group
	 * is complete.
	 */
	boolean hasGlobalSums() {
		boolean has = false;
		if(model.dataBuffer.formulaQueue != null){
			has = model.dataBuffer.formulaQueue.getGlobalHSumQueue(model.level) != null;
			if(!has)
				has = model.dataBuffer.formulaQueue.getGlobalFSumQueue(model.level) != null;
		}
		return has;
	}
		
	public boolean hasGlobalF() {
		boolean has = false;
		if ( model.dataBuffer.formulaQueue !=null){
			has = model.dataBuffer.formulaQueue.getGlobalFSumQueue(
					model.level)!=null;	
		
		}
		 return has;
	}
	
	public abstract int size();
 
	/**
	 * Checks the breaker of this level and of every previous level, stopping at the first one that
	 * discards the record.
	 */
	boolean isDiscarded(Record rec){
		GroupModel discard = model;
		boolean filter= false;
		do{
			filter |= discard.breaker.isDiscard(rec);
			if(filter)
				break;
			discard = discard.prevModel;	
		}while(discard != null);
		
		return filter;			  
	}
	
	public DbValue getGroupName(){
		return groupName;
	}
	
	/**
	 * From a dump, the column index is the second entry of the cube's level index pair. Otherwise
	 * a special function column takes precedence over the model's column.
	 */
	int compareGroupValue(Record rec){
		if (model.dataBuffer.fromDump) {
			int[] idx = (int[]) model.dataBuffer.cubeInfo.levelIndexes.get(model.level);
			return groupValue.compareTo(rec.getCell(idx[1]));
		} else {
			return model.specFunc != null ? groupValue.compareTo(rec.getCell(model.specFunc)) 
					: groupValue.compareTo(rec.getCell(model.colDesc));
		} 
	}
	
	/**
	 * Outside dump mode the cell is cloned, so later changes to the record do not alter the group
	 * value. Without a special name column, groupName is the same object as groupValue.
	 */
	void setGroupValue(Record rec){
		if (model.dataBuffer.fromDump) {
			groupValue = rec.getCell(((int[])( model.dataBuffer.cubeInfo.levelIndexes
					.get(model.level)))[1]);			
		}else{
			if(model.specFunc != null)
				groupValue = ((DbValue)rec.getCell(model.specFunc).clone());
			else
				groupValue = ((DbValue)rec.getCell(model.colDesc).clone()); 
		}
		if(model.specGroupName != null ){
			groupName =  ((DbValue)rec.getCell(model.specGroupName).clone());
		}else{
			groupName = groupValue;
		}
	}
	
	/**
	 * Drops the aggregations array; getAggValue and copyStateTo index that array.
	 */
	public void clear(){	
		 aggregations = null;
	}
	
	public void clearMem(){
		clear();
	}
	
	/**
	 * Counts records in available leaf groups below this one through a tree walk.
	 */
	public int sizeOfRecords() {
		int count = 0;
		TreeIterater iterator = new TreeIterater(this,false,true);
		GroupImpl group;
		while((group=(GroupImpl)iterator.next())!=null){
			if(group.getGroupType() == 1 && group.isAvail())
				count += group.size();
		}
		return count;
	}
	
	/**
	 * A leaf counts only if it is available and belongs to the branch. Other groups walk their
	 * children with peekOut for that branch, which may block until each child exists, and recurse
	 * into non-leaf children until GroupEnd.
	 */
	public int sizeOfRecords(int branchIdx) {
		if( branchIdx == -1 ){
			return sizeOfRecords();
		}
		int count = 0;
		if( getGroupType() == 1 ){
			if( isAvail() && this.branchIdx == branchIdx )
				count += size();
			else 
				count += 0;
		}else{
		int idx = 0; 
			while(true){
				Object o = peekOut(idx++,branchIdx);
				if( o instanceof LeafGroup ){
					if(((LeafGroup)o).isAvail() && ((LeafGroup) o).getBranchIdx() == branchIdx ){
						count += ((GroupImpl)o).size();
					}else
						count += 0;
				}else if( o instanceof GroupImpl ){
					count += ((GroupImpl)o).sizeOfRecords(branchIdx);
				}else if( o instanceof GroupEnd )
					break;
			}
		}
		return count;
	}
	
	public String toString(){
		return super.toString() + '@' + model.groupId;
	}

	abstract public Object peek(int idx);
	abstract public Object peek(int idx,int branchIdx); // for parallel

	/**
	 * Row 0 holds branch indexes and row 1 group numbers, root side first, filled upward from the
	 * last column. Depth 2 gives two columns covering this group and its parent; includeRecord
	 * adds a column, so the root's own entry lands at index 0. Type 4 models take the length from
	 * their group index instead of counting parents.
	 */
	public int[][] getGroupPath(boolean includeRecord){
		Group group = this;
		int len = 0;
		if(getGroupModel().getType() == 4){
		    len = getGroupModel().getGroupIndex();
		}else{
			while(group.getParent() != null){
				len++;
				group = group.getParent();
			}		
		}

		
		group = this;
		int[][] path;
		if(includeRecord)
			path = new int[2][len+1];
		else
			path=new int[2][len];
		for(int i = path[0].length - 1; i >= 0; i--){
			path[0][i] = group.getBranchIdx();
			path[1][i] = group.groupNumber();
			group = group.getParent();
		}
		return path;
	}	
	
	public Group peek(int[][] path) throws DSException {		
		return peek(path,false);
	}
	
	/**
	 * Walks down from this group, one path column per level: branch -1 uses plain peek, any other
	 * value the branch-aware peek. A step that lands on GroupEnd or a record throws 4068.
	 */
	public Group peek(int[][] path, boolean refresh) throws DSException {
		assert path != null : "The first parameter path is null!";
		if (path != null && path.length <= 0)
			throw new DSException(4133, new Object[]{new Integer(path.length)});
		Object result = null;
		int brIdx = 0; // row of branch indexes
		int pIdx = 1; // row of group indexes
		GroupImpl current = this;
		int startIdx = 0;
		// In refresh mode, column 0 names this group or one of its branch siblings, which must
		// have the stated group number, and the descent starts at column 1.
		if(refresh){
			startIdx = 1;
			int branchIdx = path[brIdx][0];
			int cplIdx = path[pIdx][0];
			Vector sips = current.getSiblingIdxs();
			Integer inti = new Integer(branchIdx);
			if( branchIdx != current.getBranchIdx() && sips != null && !sips.contains(inti) ){
				throw new DSException(4068,new Integer[]{inti,new Integer(cplIdx)});
			}
			if (branchIdx != current.getBranchIdx()){ //the branchIdx is not this group's own, look in the siblings
				current = getSibling(branchIdx);
				if( current == null || cplIdx != current.groupNumber() )
					throw new DSException(4068,new Integer[]{inti,new Integer(cplIdx)});
			}
			result = current;
		}
		for( int i = startIdx; i < path[0].length && current instanceof Group; current = (GroupImpl)result, i++ ){
			int branchIdx = path[brIdx][i];
			int groupIdx = path[pIdx][i];
			if(branchIdx==-1)
				result = current.peek(groupIdx);
			else
				result = current.peek(groupIdx,branchIdx);
			if( result instanceof GroupEnd || result instanceof Record ){
				throw new DSException(4068,new Integer[]{new Integer(branchIdx),new Integer(groupIdx)});
		    }
		}
		return (Group) result;	
	}
	
	public abstract void peekFirstRecord(JRecord rec);	
	
	public abstract boolean peekFirstAvailRecord(JRecord rec);
	
	public abstract JRecord getFirstAvailRecord(int cur) throws DSException;
	
	public abstract boolean peekLastRecord(JRecord rec);		

	abstract GroupImpl peekFirstRecord(JRecord rec,int idx);	
	
	abstract GroupImpl peekFirstAvailRecord(JRecord rec,int idx);
	
	abstract GroupImpl peekLastRecord(JRecord rec,int idx);	

	abstract GroupImpl peekLastAvailRecord(JRecord rec,int idx);
	
	public abstract JRecord getLastAvailRecord(int cur) throws DSException;

	 /**
	  * Fills the branch's temp record with the first available record and the values of its group
	  * chain. The same temp record is returned even when nothing was found, in which case it is
	  * left unrefreshed.
	  */
	 public JRecord peekFirstRecord(int branchNum   )
		{
		 	 GroupImpl it = peekFirstAvailRecord(model.dataBuffer.tempRecords[branchNum],branchNum);
		 if(it != null){
			model.dataBuffer.tempRecords[branchNum].refresh(true);
			it.fillRecordChain(model.dataBuffer.tempRecords[branchNum]);
		 }
		return  model.dataBuffer.tempRecords[branchNum];
	}
	
	public JRecord peekLastRecord(int branchNum   )
	{
 	 GroupImpl it = peekLastAvailRecord(model.dataBuffer.tempRecords[branchNum],branchNum);
	 if(it != null){
		model.dataBuffer.tempRecords[branchNum].refresh(true);
		it.fillRecordChain(model.dataBuffer.tempRecords[branchNum]);
	 }
	return  model.dataBuffer.tempRecords[branchNum];

	} 
	
	abstract public Group dup();
	abstract public Group deepDup();

	/**
	 * Values and aggregations are cloned into the target. The target's aggregation array must
	 * already exist with at least this group's length. filterAggs and model are shared, not
	 * copied.
	 */
	void copyStateTo(GroupImpl group){
		group.groupValue = groupValue == null ? groupValue : ((DbValue) groupValue.clone());
		if(groupLevelValues != null){
			group.groupLevelValues = new DbValue[groupLevelValues.length];
			for(int i = 0; i < groupLevelValues.length; i++)				
				group.groupLevelValues[i] = groupLevelValues[i] == null ? groupLevelValues[i] : ((DbValue) groupLevelValues[i].clone());
		}
		if(dbFieldValues != null){
			group.dbFieldValues = new DbValue[dbFieldValues.length];
			for(int i = 0; i < dbFieldValues.length; i++)				
				group.dbFieldValues[i] = dbFieldValues[i] == null ? dbFieldValues[i] : ((DbValue) dbFieldValues[i].clone());
		}
		if(aggregations != null){
			for(int i = 0; i < aggregations.length; i++)
				group.aggregations[i] = (Aggregation) aggregations[i].clone();
		}	
		group.filterAggs = filterAggs;
		group.model = model;
		group.broken = broken;
		group.cursor = cursor;
		group.branchIdx = branchIdx;
	}
	
	
	/**
	 * One slot per parallel branch, or one without a parallel buffer. Walks from the first model
	 * forward via nextToMe, collecting each leaf model's list in order.
	 */
	public LeafGroupList[] getLGList(){
		int count = 1;
		if(model.dataBuffer.parallelBuffer != null)
			count = model.dataBuffer.parallelBuffer.getParallelSize();
		LeafGroupList[] ret = new LeafGroupList[count];
		GroupModel mdl = model;
		int i = 0;
		while(mdl.prevGroupModel() != null){
			mdl = mdl.prevGroupModel();
		}
		while(mdl != null){
			if(mdl instanceof LeafGroupModel){
				ret[i++] = ((LeafGroupModel)mdl).list;
			}
			else if(mdl instanceof ParaLeafGroupModel){
				ret[i++] = ((ParaLeafGroupModel)mdl).leafList;
			}
			mdl = mdl.nextToMe();			
		}			
		return ret;		
	}
	
	/**
	 * Searches from this model forward for the first parallel leaf model on this group's branch or
	 * the first plain leaf model.
	 */
	public LeafGroupList getCurLGList(){
		LeafGroupList ret = null;
		GroupModel mdl = model;
		while(mdl != null){
			if(mdl instanceof ParaLeafGroupModel && ((ParaLeafGroupModel)mdl).branchIdx == branchIdx){
				ret = ((ParaLeafGroupModel)mdl).leafList;
				break;
			}
			if(mdl instanceof LeafGroupModel){
				ret = ((LeafGroupModel)mdl).list;	
				break;
			}
			mdl = mdl.nextToMe();			
		}			
		return ret;		
	}
	
	/**
	 * Collects record indexes from every leaf group below, available or not.
	 */
	public IntVector getRecordIndexs(){
		IntVector free = new IntVector(); 
		TreeIterater iterator = new TreeIterater(this,false,true);
		GroupImpl group;
		while((group=(GroupImpl)iterator.next())!=null){
			if(group.getGroupType() == 1)
				free.addElements(((LeafGroup)group).getRecordIndexs(), false);
		}
		free.trimToSize();
		return free;
	}
	
	//return orig records;
	public int[] allOriRecords() {
		IntVector free = new IntVector(); 
		TreeIterater iterator = new TreeIterater(this,false,true);
		GroupImpl group;
		while((group=(GroupImpl)iterator.next())!=null){
			if(group.getGroupType() == 1)
				free.addElements(((LeafGroup)group).getRecordIndexs(), false);
		}
		free.trimToSize();
		return free.getAllElements();
	}
 
	
	//only avail records;
	public int[] allRecords() {
		IntVector free = new IntVector(); 
		TreeIterater iterator = new TreeIterater(this,false,true);
		GroupImpl group;
		while((group=(GroupImpl)iterator.next())!=null){
			if(group.getGroupType() == 1 && group.isAvail())
				free.addElements(((LeafGroup)group).getRecordIndexs(), false);
		}
		free.trimToSize();
		return free.getAllElements();
	}
	
	/**
	 * A leaf group serves the request from itself or the group for that branch if available.
	 * Otherwise children for the branch are walked with peekOut until GroupEnd: type 0 children
	 * recurse by branch and leaves return all their records.
	 */
	public int[] allRecords(int branchIdx) {
		if(branchIdx == -1)
			return allRecords();
		GroupImpl gi = this;
		if(getGroupType() == 1){
			if(this.branchIdx != branchIdx)
				gi = (GroupImpl)get(branchIdx);
			if(gi.isAvail())
				return gi.allRecords();
		}
		IntBuf free = new IntBuf(); 
		int idx = 0;
		while (true) {
			Object elem = peekOut(idx++, branchIdx);
			if (elem instanceof GroupImpl) {
				GroupImpl tempGI =(GroupImpl)elem;				
				if(tempGI.isAvail()){
					switch (tempGI.getGroupType()) {
					case 0:
						free.append(((GroupImpl) elem).allRecords(branchIdx));
						break;
					case 1:
						free.append(((GroupImpl) elem).allRecords());
						break;
					}
				}
			}
			if (elem instanceof GroupEnd)
				break;
		}
		return free.toIntArray();
	}
	
	/**
	 * -1 means the group serves no particular branch; set by setBranchIdx or the first
	 * accumulateForBranch call.
	 */
	int branchIdx = -1;
	/**
	 * siblingIdxs and siblings are parallel vectors: the branch index at position j belongs to the
	 * group at position j.
	 */
	Vector siblingIdxs;
	Vector siblings;
	/**
	 * Reused by getAvailSiblings, which clears and refills it on each call, so the returned vector
	 * changes under earlier callers.
	 */
	private Vector breaking;

	public void setBranchIdx(int branchIdx) {
		this.branchIdx = branchIdx;
	}

	public int getBranchIdx() {
		return branchIdx;
	}

	//availSiblings;
	public Vector getAvailSiblings() {
		int cnt;
		if (breaking == null) {
			breaking = new Vector();
		}
		else{
			breaking.clear();
		}
		Group group;
		cnt = siblings == null ? 0 : siblings.size();
		for (int i = 0; i < cnt; i++) {
			group = (Group) siblings.elementAt(i);
			if (group.isAvail())
				breaking.add(group); 
		}
		return breaking;
	}

	public Vector getSiblingIdxs() {
		return siblingIdxs;
	}

	public Vector getSiblings() {
		return siblings;
	}

	public GroupImpl getBrother() {
		return brother;
	}



	/**
	 * Both vectors are created together on first use; a repeated branch index is appended again
	 * rather than replaced.
	 */
	public void addSibling(int branchIdx, GroupImpl group) {
		if (siblingIdxs == null) {
			siblingIdxs = new Vector();
			siblings = new Vector();
		}
		siblingIdxs.add(new Integer(branchIdx));
		siblings.add(group);
	}

	/**
	 * Removes the same position from both vectors to keep them aligned, and drops both once empty.
	 */
	public boolean removeSibling(GroupImpl group){
		boolean ret = false;
		if(siblingIdxs != null){
			int j = siblings.indexOf(group);
			if(j > -1){ 
				siblings.removeElementAt(j);
				siblingIdxs.removeElementAt(j);
				if(siblings.size() == 0){
					siblings = null;
					siblingIdxs = null;
				}
				ret = true;
			}
		}		
		return ret;	
	}
	
	/**
	 * Takes the first sibling out and hands it the remaining sibling vectors, the same objects, so
	 * it becomes the new main group. Returns null when there are no siblings.
	 */
	public GroupImpl removeMain(){
		GroupImpl group = null;
		int size = 0;
		if(siblingIdxs != null && (size = siblingIdxs.size()) > 0){
			if(size > 0){
				group = (GroupImpl) siblings.elementAt(0);
				siblings.removeElementAt(0);
				siblingIdxs.removeElementAt(0);
			}
			if(siblings.size() == 0){
				siblings = null;
				siblingIdxs = null;
			}
			group.siblings = siblings;
			group.siblingIdxs = siblingIdxs;
		}	
		return group;	
	}

	/**
	 * Looks for an exact branch match first, then the first non-leaf sibling whose parallel model
	 * lists the branch as a child branch.
	 */
	public GroupImpl getSibling(int branchIdx) {
		GroupImpl group = null;
		if (branchIdx != -1 && siblingIdxs != null) {
			int j = siblingIdxs.indexOf(new Integer(branchIdx));
			if (j != -1)
				group = (GroupImpl) (siblings.elementAt(j));
		}
		if( group == null ){
			int cnt = siblings == null ? 0 : siblings.size();
			for(int i = 0; i < cnt; i++ ){
				GroupImpl tmp = (((GroupImpl) siblings.elementAt(i)));
				if( tmp.getGroupType() != 1 ){
					if(((ParaGroupModel)tmp.model).isChildBranch(branchIdx))
						return tmp;
				}
			}
		}
		return group;
	}

	/*
	 * Find Groups and it's brothers for branchIdx;
	 */
	public Group get(int branchIdx) {
		if (branchIdx == -1 || branchIdx == this.branchIdx || siblingIdxs == null)
			return this;
		int j = siblingIdxs == null ? -1 : 
			siblingIdxs.indexOf((new Integer(branchIdx)));
		if( j != -1 ){
			return (GroupImpl) (siblings.elementAt(j));
		}
		int cnt = siblings.size();
		for (int i = 0; i < cnt; i++) {
			GroupImpl g = (GroupImpl) siblings.elementAt(i);
			//find in children bros;
			if (g.getGroupType() != 1 && ((ParaGroupModel)g.model).isChildBranch(branchIdx)) {
				return g;
			}
		}
		return this; 
	}

	/**
	 * At each ancestor the subgroups are emptied and only the child on the path back to this group
	 * is re-added.
	 */
	public void removeAllExceptMe() {// keep only the chain from this group up to the root
		GroupImpl tdup = this;
		MidGroup toDetach = (MidGroup) this.getParent();
		while(toDetach != null){
			toDetach.getSubgroups().removeAllElements();
			toDetach.addSubGroup(tdup);
			tdup = toDetach;
			toDetach = (MidGroup) toDetach.getParent();
		}
	}

	/**
	 * Works like fetch but returns only available groups. An unavailable child is skipped by
	 * fetching again, since the cursor has already moved past it.
	 */
	public synchronized Group fetchGroup() {
		while (mustWait(cursor)) {
			try {
				if (!model.dataBuffer.isStop()) {
					wait();
				}
				else {
					notifyAll();
					return model.dataBuffer.groupEnd != null ? model.dataBuffer.groupEnd : new GroupEnd();
				}
			}
			catch (InterruptedException e) {
				logger.error(4032,e);
			}
			catch (java.lang.IllegalArgumentException iae) {
				logger.error(4033,iae);
			}
			catch(java.lang.IllegalMonitorStateException im){
				logger.error(4034,im);
			}
		}
		int[] branchIdxs = null;
		if( model.getType() == 5 ){ // ParaGroupModel
			branchIdxs = ((ParaGroupModel)model).groupLevelsBranchIdx;
		}		
		if( cursor == 0 && !model.dataBuffer.skipGlobalSums )
			applyGlobalHSums(branchIdxs);
		
		Object gr = peek(cursor++);
		
		if( (gr instanceof GroupEnd) && !model.dataBuffer.skipGlobalSums )
			applyGlobalFSums(branchIdxs);
		else if((gr instanceof GroupImpl) && !((GroupImpl)gr).isAvail()) // skip groups that are not available
			gr = fetchGroup(); 
		notifyAll();
 
		return (Group) gr;
	}

	public JRecord fetchRecord() {
		return null; 
	}

	/**
	 * Records come back as null, and a group on another branch is swapped for its sibling serving
	 * dimensionPos.
	 */
	public synchronized Group fetchGroup(int dimensionPos){	
		while (mustWait(cursor)) {
			try {
				if (!model.dataBuffer.isStop()) {
					wait();
				}
				else {
					notifyAll();
					return model.dataBuffer.groupEnd != null ? model.dataBuffer.groupEnd : new GroupEnd();
				}
			}
			catch (InterruptedException e) {
				logger.error(4035,e);
			}
			catch (java.lang.IllegalArgumentException iae) {
				logger.error(4036,iae);
			}
			catch(java.lang.IllegalMonitorStateException im){
				logger.error(4037,im);
			}
		}
		int[] branchIdxs = null;
		if( model.getType() == 5 ){ // ParaGroupModel
			branchIdxs = ((ParaGroupModel)model).groupLevelsBranchIdx;
		}
		if( cursor == 0 && !model.dataBuffer.skipGlobalSums )                        
			applyGlobalHSums(branchIdxs);
		Object toBeat = peek(cursor++);
		if( (toBeat instanceof GroupEnd) && !model.dataBuffer.skipGlobalSums )
			applyGlobalFSums(branchIdxs);
		else if(toBeat instanceof JRecord)
			toBeat = null; 
		else if(toBeat instanceof Group){
			if(((Group)toBeat).getBranchIdx() != dimensionPos)
				toBeat = ((Group)toBeat).fetchSibling(dimensionPos);
		} 
		notifyAll();
 
		return (Group) toBeat;	
	}
	
	/**
	 * After the usual wait, returns this group when it serves dimensionPos or has no siblings
	 * list. The list is the brother's when a brother is set. Otherwise it looks up the matching
	 * sibling and, failing that, asks the brother.
	 */
	public synchronized Group fetchSibling(int dimensionPos) {
		while (mustWait(cursor)) {
			try {
				if (!model.dataBuffer.isStop()) {
					wait();
				}
				else {
					notifyAll();
					return model.dataBuffer.groupEnd != null ? model.dataBuffer.groupEnd
							: new GroupEnd();
				}
			}
			catch (InterruptedException e) {
				logger.error(4038,e);
			}
			catch (java.lang.IllegalArgumentException iae) {
				logger.error(4039,iae);
			}
			catch(java.lang.IllegalMonitorStateException im){
				logger.error(4040,im);
			}
		}

		Group ret = null;
		Group group = null;
		Vector siblings;
		if( brother != null )
			siblings = brother.getSiblings();
		else
 			siblings = getSiblings();

		if (branchIdx == dimensionPos ||  siblings == null ) {
			group = this;
		}
		else {
			group = getSibling(dimensionPos);
			if (group == null) {
				if(brother != null)
					group = brother.fetchSibling(dimensionPos);
			}			
		}
		ret = group;
		
		notifyAll();
		return ret;
	}
	
	public abstract int getGroupType();
	
	public JDbBufferCursor getDbBuffer(){
		return model.dataBuffer.dbCursor;
	}
	
	public boolean isNoRecord(){
		return model.dataBuffer.waitForNoRecord();
	}
	
	public JParallelDbBuffer getParaDbBuffer(){
		return model.dataBuffer.parallelBuffer;
	}

	public void setCursor(int c){
		cursor = c;
	}

	/**
	 * @return true if this group is available or the buffer's group has all groups available
	 */
	public boolean isAvail() {
		return avail || model.dataBuffer.group.isAllAvail();
	}

	public void setAvail(boolean avail) {
		this.avail = avail;
	}
	public void setAllAvail(boolean b){
		allAvail = b;
	}
	private boolean isAllAvail(){
		return allAvail;
	}

	boolean isAppend() {
		return append;
	}

	public void setJavaFormula(JavaFormula formula) {
		model.dataBuffer.javaFormula = formula;
	}
	
	/**
	 * Always includes this group's own column and numbers each level by availGroupNumber, so the
	 * path counts only available groups.
	 */
	public int[][] getGroupPath(){
		int len = 0;
		Group group = this;
		int[][] path = null;
		if(model.getType() == 4){
		    len = model.getGroupIndex();
		}else{
			while(group.getParent() != null){
				len++;
				group = group.getParent();
			}		
		}		
		group = this;
		path = new int[2][len+1];
		for(int i = path[0].length - 1; i >= 0; i--){
			path[0][i] = group.getBranchIdx();
			path[1][i] = group.availGroupNumber();
			group = group.getParent();
		}		
 		return path;
	}
	
}
