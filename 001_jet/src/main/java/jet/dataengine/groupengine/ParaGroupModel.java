/*
 * Represents one group level in a tree of group models over a parallel data buffer, where a level
 * may hold sibling branches that each have a branch name, a branch index into the parallel buffer
 * and a sub record model. bindBuffer walks the chain and the siblings to resolve branch indexes
 * and registers each branch with every ancestor. get, nextGroupModel, nextToMe and getSiblings
 * move through branches by name or in depth-first order. The aggregation and formula-cell builders
 * clone queued definitions per level and, when the level is shared, record each item's field index
 * in the parallel buffer.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.JetRptFormula;

public class ParaGroupModel extends GroupModel {
	String branchName;
	/**
	 * These are parallel vectors: the name at position i belongs to the model at position i.
	 * addSibling, removeChild and removeMain keep them in step, and the remove methods set both to
	 * null once they are empty.
	 */
	Vector siblingNames,siblings;
	/**
	 * Holds the parallel buffer field index of each aggregation, in the same order as the
	 * aggregations; createAggregations fills it only when the level is shared.
	 */
	int[] sharedAggIndexes=null;
	/**
	 * A value of -1 means not yet computed, 0 means not shared and 1 means shared.
	 */
	int sharedState=-1;
	/**
	 * A value of -1 means unresolved; bindBuffer treats -2 from a name lookup as not found and
	 * retries with getIndexRev.
	 */
	int branchIdx = -1;
	/**
	 * Holds the Integer branch indexes of descendant models, registered by bindBuffer, with no
	 * duplicates.
	 */
	Vector childBranches;

	
	/**
	 * Holds the parallel buffer field index of each group filter aggregation; buildAggregations
	 * fills it only when the level is shared.
	 */
	int[] aggIndexes;
	int[] groupLevelsBranchIdx; 
	
	/**
	 * For a root model with no previous model, get and getSiblings read the level's sibling list
	 * through brother; removeMain points the remaining siblings at the promoted model.
	 */
	private ParaGroupModel brother; 
	/**
	 * Collected on the first shared getColIndex call and reused after that.
	 */
	private Vector leafModels;

	private static DSLog logger=DSLog.getDSLog(ParaGroupModel.class.getName());
	
	public ParaGroupModel(DbColDesc gc,DbColDesc oc,ParaGroupModel p,int l,int idx,int o_idx,int oo_idx,String s) {
		super(gc, oc, p, l,idx,o_idx,oo_idx,s);
	}
	public ParaGroupModel(DbColDesc gc,DbColDesc oc,ParaGroupModel p,int l,int idx,int o_idx,int oo_idx,String s,int option) {
		super(gc, oc, p, l,idx,o_idx,oo_idx,s,option);
	}

	/**
	 * Returns true when the buffer is parallel and some later model in the nextModel chain has a
	 * sibling name. dataBuffer must already be set. The answer is cached in sharedState on the
	 * first call, so siblings added afterwards are not seen.
	 */
	public boolean isShared() {
		if( sharedState!=-1)
			return sharedState>0;
		if( dataBuffer.parallelBuffer!=null  && dataBuffer.parallelRecordModel.isParallel())
		{
			ParaGroupModel gm = (ParaGroupModel )nextModel;
			for( ; gm!=null;gm=(ParaGroupModel) gm.nextModel)
			{
				if( gm.siblingNames!=null && gm.siblingNames.size()>0)
				{	sharedState = 1 ;
					return true;
				}
			}
		}
		sharedState=0;
		return false;
	}
	/**
	 * If aggs already exists, each entry is cloned and the method returns without calling
	 * updateAggregations. Otherwise clones are made from the level's sum function queue and stored
	 * in aggs. In both cases the used aggregations of a compound aggregation are redirected to the
	 * clones in the new array.
	 */
	public Aggregation[] createAggregations(){
		Aggregation[] aggregations = null ;
		if( aggs!=null)
		{
			aggregations = new Aggregation[aggs.length];
			for( int i=0;i<aggs.length;i++ )
			{
				aggregations[i] = (Aggregation )aggs[i].clone();
				if( aggregations[i] instanceof CompondAggregation)
				{
				  Aggregation[] usedAggs = ((CompondAggregation)aggregations[i]).getUsedAggs();
				  // Entry 0 of the used aggregations is left as it is; entries from index 1 are
				  // pointed at the clone at their calIndex.
				  for( int m=1;m< usedAggs.length ; m++)
				  {
					  AggDesc ad = usedAggs[m].getAggDesc();
					  // A missing calIndex is looked up by position in this level's sum function
					  // queue.
					  if(ad.calIndex==-1 && dataBuffer.formulaQueue!=null)
						 ad.calIndex = dataBuffer.formulaQueue.getSumFuncQueue(0,level).indexOf( usedAggs[m] );
					  usedAggs[m] = aggregations[ad.calIndex];
				 }}
			}
			return aggregations;
		}

		if( dataBuffer.formulaQueue!=null)
		{
			Vector queue = dataBuffer.formulaQueue.getSumFuncQueue(0,level);
			if( queue !=null)
			{
				JParallelDbBuffer buffer = null;
				boolean byParallel = isShared();
				if( byParallel )
				{
					buffer = dataBuffer.parallelBuffer;
					sharedAggIndexes = new int[queue.size()];
				}
				aggregations = new Aggregation[queue.size()];
				for( int i=0;i<aggregations.length;i++)
				{	
				  aggregations[i] = (Aggregation)((Aggregation)queue.elementAt(i)).clone();
				  if( aggregations[i] instanceof CompondAggregation)
				  {
					  Aggregation[] usedAggs = ((CompondAggregation)aggregations[i]).getUsedAggs();
					  for( int m=1;m< usedAggs.length ; m++)
					  {
						  AggDesc ad = usedAggs[m].getAggDesc();
						  // Here calIndex is always recomputed from the queue position. For
						  // example, a used aggregation at queue position 2 is replaced by
						  // aggregations[2].
						  ad.calIndex = queue.indexOf( usedAggs[m] );
						  usedAggs[m] = aggregations[ad.calIndex];
					  	}
				  }

				  if( byParallel ){
					  sharedAggIndexes[i]=buffer.getIndexByField(aggregations[i].getFName());
			}}}
		}aggs = aggregations;
		updateAggregations();
		return aggregations ;
	}
	
	/**
	 * When shared, searches the record models of every ParaLeafGroupModel reached from this model
	 * through nextToMe, in that order, and returns the first match. If the level is not shared, or
	 * no leaf matches, it falls back to this model's own record model.
	 */
	public int getColIndex(String colName)
	{
		if( isShared())
		{
			if( leafModels==null){
				GroupModel  gm = this;
				do
				{
					if( gm instanceof ParaLeafGroupModel)
					{
						if( leafModels==null)
							leafModels = new Vector();
						leafModels.add(gm.recordModelInfo);
					}
				}while( (gm= gm.nextToMe())!=null );
			}
			int count = leafModels.size();
			for( int i=0;i<count;i++){
				int idx = ((RecordModelInfo)leafModels.elementAt(i)).indexOfCell(colName);
				if( idx!=-1)
					return idx;
			}
		}
		return recordModelInfo.indexOfCell(colName);	
	}	
	/**
	 * Fills cells from position start with one value per formula. It writes each formula column's
	 * index either from the shared leaf lookup or from this model's record model.
	 */
	private void addFormulaCells(int start,Vector queue){
		int count = queue.size();
		for( int i=0;i<count;i++)
		{
			DbColDesc desc = ((JetRptFormula)queue.elementAt(i)).getColDesc();
			cells[i+start] = DbValue.makeDbValue(desc);
			if( isShared() )
			   desc.setColIndex( getColIndex(desc.colName) );
			else
			   desc.setColIndex(recordModelInfo.indexOfCell(desc.colName));
	}}

	/*
	 * 如果当前的分组层次值是通过计算得到的字段的话，把该字段所在的分组引导索引的branch number记录在groupLevelsBranchIdx中
	 */
	public int[] getGrouplevelsBranchIdx() {
		return groupLevelsBranchIdx ; 
	}

	/**
	 * The first call lays cells out as sum formulas, then global header sums, then global footer
	 * sums; for example, 2, 1 and 3 formulas give 6 cells, with the header at index 2 and the
	 * footers at 3 to 5. When the level is shared, it also records each cell's parallel buffer
	 * field index. Each later call replaces cells with fresh clones and returns them.
	 */
	DbValue[] buildValues(){
		if( cells==null){
			if(dataBuffer.formulaQueue!=null){
				Vector formulaQ = dataBuffer.formulaQueue.getSumFmlQueue(1,level);
				Vector hFormulaQ = dataBuffer.formulaQueue.getGlobalHSumQueue(level);
				Vector fFormulaQ = dataBuffer.formulaQueue.getGlobalFSumQueue(level);
				sumFmlCount =  formulaQ==null?0:formulaQ.size();
				globalHCount = hFormulaQ==null?0:hFormulaQ.size();
				int fSumCount = fFormulaQ==null?0:fFormulaQ.size();
				int countAll = sumFmlCount+globalHCount+fSumCount;
				if( countAll !=0) {
					cells = new DbValue[countAll];
					if( sumFmlCount!=0)
					   addFormulaCells(0,formulaQ);
					if( globalHCount!=0)
					   addFormulaCells(sumFmlCount,hFormulaQ);
					if( fSumCount!=0)
					   addFormulaCells(sumFmlCount+globalHCount,fFormulaQ);
			}}
			if( cells!=null && cells.length>0)
			{	
				int[] idxs = null;
				
				if( isShared())
				{
				  JParallelDbBuffer buffer = dataBuffer.parallelBuffer;
				  groupLevelsBranchIdx = new int[cells.length];
				  for(int i=0;i<cells.length;i++)
					  groupLevelsBranchIdx[i]= buffer.getIndexByField(cells[i].getColDesc());
				}
			}

		}else
		{
			
			DbValue[] v=new DbValue[cells.length];
			for( int i=0;i<cells.length;i++)
				v[i] = (DbValue)cells[i].clone();
			cells = v;
		}		
		return cells;
	}
	
	 public Vector getChildBranches(){
		 return childBranches;
	 }
	 /**
	  * The index is boxed so that contains, which compares with equals, skips duplicates.
	  */
	 public void addChildBranch(int branchIdx){
		 Integer idx = new Integer(branchIdx);
		 if( this.childBranches==null){
			 childBranches = new Vector();
			 }
		 if(!childBranches.contains(idx))	
			 childBranches.add(idx);
	 }
	 /**
	  * Returns true for this model's own branch or for any registered descendant branch.
	  */
	 public boolean isChildBranch(int branchIdx)
	 {
		 Integer idx = new Integer( branchIdx);
		 if( childBranches!=null && childBranches.contains( idx  ))
			 return true;
		 else if( branchIdx == this.branchIdx)
			 return true ;
		 return false;
	 }
	 public int getBranchIdx(){
		return branchIdx;
	 }

	 
	 /**
	  * Branch work is done only in parallel mode. With a group column, the branch index comes from
	  * the column name within branchName, and the column index is reset within that branch's sub
	  * record model. Without a column, the index is looked up by branch name. The call then
	  * recurses into nextModel and each sibling, so binding the root binds the whole tree. A
	  * DSException is logged and recursion still goes on.
	  */
	 void bindBuffer(DataBuffer buffer){
		this.dataBuffer = buffer;
		if( buffer.parallelBuffer!=null && buffer.parallelRecordModel.isParallel())
		{
			try {
				if( colDesc!=null){
					branchIdx = buffer.parallelBuffer.getIndexByField(colDesc.colName, branchName);
					if( recordModelInfo == null)
						recordModelInfo = buffer.parallelRecordModel.getSubRecordModel(branchIdx);
					colDesc.setColIndex( recordModelInfo.indexOfCell(colDesc.colName) );
					}
				else{
					if( branchName != null && branchIdx == -1){
						branchIdx = buffer.parallelBuffer.getIndexByName(branchName);
						if( branchIdx == -2)
							branchIdx = buffer.parallelBuffer.getIndexRev(branchName);
					}}
			
			  // Only a resolved index is passed up to every ancestor's child branch list.
			  if( this.branchIdx!=-1 && this.branchIdx!=-2)
			  {
	     		  ParaGroupModel p = (ParaGroupModel )prevModel;
	     		  for( ; p!=null;p = (ParaGroupModel )p.prevModel )
	     			p.addChildBranch( this.branchIdx );
	     		  if( recordModelInfo ==null)
				     recordModelInfo = buffer.parallelRecordModel.getSubRecordModel(branchIdx);
			  }
			} catch (DSException e) {
				logger.error(4067,e);
		}}
		if( nextModel!=null)
		  nextModel.bindBuffer(buffer);
		int count = siblings==null?0:siblings.size();
		for( int i =0;i<count; i++)
		{	
		  GroupModel gm = (GroupModel)siblings.elementAt(i);
		  gm.bindBuffer(buffer);
	}}
	
	
	/**
	 * Unlike bindBuffer, this gives the same record model to this model and every later model in
	 * the chain. It does not visit siblings or register child branches, and it sets the column
	 * index before the branch index.
	 */
	public void setDataBuffer(DataBuffer buffer,RecordModelInfo model){
		this.dataBuffer = buffer;	
		recordModelInfo = model;

		if( buffer.parallelBuffer!=null && buffer.parallelRecordModel.isParallel() )
		{
			if( colDesc!=null){
				colDesc.setColIndex( recordModelInfo.indexOfCell(colDesc.colName) );
				branchIdx = buffer.parallelBuffer.getIndexByField(colDesc.colName, branchName);
			}
		}
		if( nextModel!=null)
		  ((ParaGroupModel)nextModel).setDataBuffer(buffer,model);
	}
	
	/**
	 * Clones each group filter aggregation; it returns null when there are no filters.
	 */
	Aggregation[] buildAggregations(){

		Aggregation[] aggregations = null;

		int count = groupFilter==null?0:groupFilter.size() ;
		if(count>0){
			boolean byParallel = isShared();
			JParallelDbBuffer buffer = null;
			if(byParallel){
				buffer = dataBuffer.parallelBuffer;
				aggIndexes = new int[count];
			}
			aggregations =  new Aggregation[count];
			for( int i=0;i<aggregations.length;i++){	
				aggregations[i] = (Aggregation)((Aggregation)groupFilter.elementAt(i)).clone();
	 			if( byParallel )
					  aggIndexes[i]=buffer.getIndexByField(aggregations[i].getFName());
			}

	}return aggregations;}
	
	/**
	 * The first non-null name is kept, and later calls are ignored.
	 */
	public void setBranchName(String name)
	{
		if( branchName ==null)
		  branchName = name;
	}
	public String getBranchName(){
		return branchName;
	}

	/**
	 * Names the added model after its sibling entry, unless the model already has a name.
	 */
	public void addSibling(String sub,ParaGroupModel gm)
	{	
		if( siblingNames==null){
			this.siblingNames = new Vector();
			this.siblings = new Vector();
		}
		siblingNames.add( sub);
		gm.setBranchName( sub);
		this.siblings.add( gm);
	}
	/**
	 * An index at or past the end appends; otherwise the entry is inserted there and later entries
	 * shift, so index 0 on [a, b] gives [sub, a, b].
	 */
	public void addSibling(String sub,ParaGroupModel gm,int idx)
	{
		if( siblingNames==null){
			this.siblingNames = new Vector();
			this.siblings = new Vector();
		}
		if( idx >= siblingNames.size())
		{
			siblingNames.add( sub);
			gm.setBranchName( sub);
			this.siblings.add( gm);
		}else
		{
			siblingNames.add(idx,sub);
			gm.setBranchName( sub);
			this.siblings.add(idx,gm);
	}}

	/**
	 * Resolves a dotted branch path at this level. A name matches when it equals the path or when
	 * the path starts with the name plus a dot, so "a" matches "a.b" but not "ab", and the first
	 * match wins. The level's main model, reached through brother for a root or
	 * prevModel.nextModel otherwise, is checked before its siblings. Returns this model when sub
	 * is null or nothing matches.
	 */
	public ParaGroupModel get(String sub)
	{
		if( sub==null)	
		   return this;
		Vector sl = null;
		Vector snames = null;
		if( this.siblings!=null)//has siblings
		{
			sl = this.siblings;
			snames = this.siblingNames;
		}else
		{
			if(prevModel ==null)
			{
			    if( brother!=null)	
			    {
			     if( brother.branchName!=null)
			       if( sub.equals(brother.branchName)||sub.startsWith(brother.branchName+'.'))
			    	  return brother;
			     sl = brother.siblings;
			     snames = brother.siblingNames;
			}} else
			{
				ParaGroupModel gm = (ParaGroupModel)prevModel.nextModel;
				if( gm.branchName!=null)
				  if( sub.equals(gm.branchName)||sub.startsWith(gm.branchName+'.'))
				    return gm;
				sl  = gm.siblings;
				snames = gm.siblingNames;
		}}
		int count = snames==null?0:snames.size();
		String tmp;
		for( int i=0;i<count;i++)
		{
			tmp = (String)snames.elementAt(i);
			if( sub.equals(tmp)||sub.startsWith(tmp+'.'))
				return (ParaGroupModel)sl.elementAt(i);
		}
		return this;
	}

	/**
	 * A null sub gives the main next model; otherwise the branch is resolved within the next
	 * level.
	 */
	public GroupModel nextGroupModel(String sub){
		if( sub==null)	
		{
			return this.nextModel;
		}
		return ((ParaGroupModel)this.nextModel).get(sub);
	}

	public void setBrother(ParaGroupModel br){
		this.brother = br;
	}
	public ParaGroupModel getBrother(){
		return this.brother;
	}
	
	/**
	 * Gives the depth-first successor: the next model first, otherwise the next sibling of this
	 * model or of its nearest ancestor that has one, otherwise null. The main model is not in its
	 * own sibling list, so indexOf gives -1 and its successor is sibling 0; for example, with
	 * siblings [s1, s2], a childless main model is followed by s1, and s2 is followed by an
	 * ancestor's next sibling.
	 */
	public GroupModel nextToMe()
	{
		if( nextModel!=null)
			return nextModel;
		else
		{
			GroupModel my=this;
			while(my!=null)
			{
				Vector sl = ((ParaGroupModel)my).getSiblings();	
				int count = sl==null?0:sl.size();
				if(count==0)
					my = my.prevModel;
				else 
				{
					int idx = sl.indexOf(my)+1;
					if( idx<count)
						return (ParaGroupModel)sl.elementAt(idx);
					else
						my=my.prevModel;
			}}
	}return null;}
	
	/**
	 * A level's sibling list lives on its main model; other models reach it through
	 * prevModel.nextModel, or through brother for a root.
	 */
	public Vector getSiblings(){
		if(	siblings!=null)
			return siblings;
		else
		{
		   if( prevModel ==null)	
			{   if( brother!=null)
				   return brother.siblings;   
			   else
				   return null;
			}else
			{
			  ParaGroupModel gm = (ParaGroupModel)prevModel.nextModel;
			  return gm.siblings;
	}}}
	 /**
	  * Starting from the root, it takes the last sibling whenever a level has siblings and the
	  * next model otherwise, and stops at a leaf that has no siblings.
	  */
	 public GroupModel getLastLeaf()
	 {
		GroupModel last=this;
		// 找到根
		ParaGroupModel pgm=(ParaGroupModel)last;
		while(pgm.prevModel!=null){ pgm=(ParaGroupModel)pgm.prevModel;}
		while(!(pgm instanceof ParaLeafGroupModel)||pgm.siblings!=null)
		{   // 有兄弟，还需分析兄弟的长子的下一个长子
		   if(pgm.siblings!=null)
		   { 
			pgm= (ParaGroupModel)pgm.siblings.lastElement();	 
		   }else
		   {  
			   if(pgm.nextModel!=null)
			   {
				pgm=(ParaGroupModel)pgm.nextModel;
		   }}
		 }
		return (ParaLeafGroupModel)pgm;
	 }

	 /**
	  * Follows nextModel only and ignores siblings; the last model must be a ParaLeafGroupModel,
	  * otherwise the cast throws ClassCastException.
	  */
	 public GroupModel getLeaf()
	 {
		GroupModel last = this;
		while(last.nextModel!=null )
		{  last=last.nextModel;}
		return (ParaLeafGroupModel)last;
	 }
	 /**
	  * Returns true only when the model was found; its name is removed from the same position.
	  */
	 boolean removeChild(GroupModel nextModel)
	 {
		boolean result=false;
		if( siblingNames!=null)
		{
		   int idx = siblings.indexOf(nextModel) ;
		   if( idx >-1)
		   {
			 siblings.removeElementAt(idx);
			 siblingNames.removeElementAt(idx);
			 if( siblings.size() ==0)
			 {
				siblings =null;
				siblingNames=null;
		 }  result = true ;
		}}return result;}
	 
	 /**
	  * Promotes the first sibling to be the level's main model: it is detached, the remaining
	  * siblings with a brother are pointed at it, and it takes over the rest of the sibling lists.
	  * Returns null when there is no sibling list.
	  */
	 public ParaGroupModel removeMain()
	 {
		ParaGroupModel model=null;;
		if( siblingNames!=null)
		{	
		  if( siblingNames.size()>0 )
		  {
			model = (ParaGroupModel)siblings.elementAt(0);
			siblings.removeElementAt(0);
			siblingNames.removeElementAt(0);
		   }
		   if( siblings.size() ==0)
		   {
			siblings =null;
			siblingNames=null;
		   }else
		   {
			 int count = siblings.size();
			 for( int i=0;i<count;i++)
			 {
			   ParaGroupModel sub = null ;
			   sub =  (ParaGroupModel)siblings.elementAt(i);
			   if( sub.brother!=null)
			     sub.brother = model;
		   }}
		   model.siblings = this.siblings;
		   model.siblingNames = this.siblingNames;
		 }return model;
	 }
	 
	 
	/**
	 * Builds a copy of this level with a null previous model; sibling lists, brother and branch
	 * indexes are not copied. A new breaker is bound to the copy, and the group filter is cloned
	 * through buildAggregations, which may also refresh aggIndexes on this model.
	 */
	public GroupModel dup()
	{	
		ParaGroupModel gm=null;
		DbColDesc o1=null;
		DbColDesc o2=null;
		if( reprocess!=null)
			o1 = (DbColDesc )reprocess.clone();
		if( colDesc!=null)
			o2 = (DbColDesc ) colDesc.clone();
		
		gm =new ParaGroupModel(o2,o1,null,level,topN,orderBeforeGrouping	,reOrder,otherName,bottomN);
		gm.branchName = this.branchName;
		if( specFunc!=null)
			gm.setSpecFunc((DbColDesc)specFunc.clone());
		if( specFuncName!=null)
        	gm.specFuncName = specFuncName; 

		gm.sortByServer = sortByServer ;
		GroupBreaker  breaker = null ;
		if( isSpecifiedOrder())
			breaker = new RangGroupBreaker(gm);
		else
			breaker = new NormalGroupBreaker(gm); 
		gm.setBreaker(breaker);
		gm.keepSpecOther = keepSpecOther ;
		if( recordModelInfo!=null)
		  gm.recordModelInfo = (RecordModelInfo)recordModelInfo.clone();
		gm.modelCreater = modelCreater;
		gm.groupId = groupId;
		if( groupFilter!=null && groupFilter.size()>0 ){
			Aggregation[] aggs = buildAggregations();
			gm.groupFilter = new Vector(aggs.length);
			for( int i=0;i<aggs.length; i++)
				gm.groupFilter.addElement(aggs[i]);
		}
		if( gfLogic!=null)
		  gm.gfLogic = (Vector )gfLogic.clone();
		return gm ;
	}

	public int getType()
	{
		return 5;
	}
}
