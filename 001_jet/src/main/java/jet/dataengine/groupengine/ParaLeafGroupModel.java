/*
 * Represents the last level of a parallel group tree. It keeps two scratch records from the
 * parallel buffer for its branch and an optional sort group that shares its record model.
 * bindBuffer and setRecordModelInfo recreate both records, and setSortGroupInLeaf and bindBuffer
 * bind the sort group. removeSelf unlinks the leaf from its level and renumbers the models after
 * it.
 */
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;

public class ParaLeafGroupModel extends ParaGroupModel {
	ParaGroupModel sortGroup;
	LeafGroupList leafList;
	JRecord outerRecord;
	JRecord innerRecord;
	private static DSLog logger=DSLog.getDSLog(ParaLeafGroupModel.class.getName());
	public ParaLeafGroupModel(DbColDesc gc,DbColDesc oc,ParaGroupModel p,int l,int idx,int o_idx,int oo_idx,String s,int option) {
		super(gc, oc, p, l,idx,o_idx,oo_idx,s,option);
	}
	public ParaLeafGroupModel(DbColDesc gc,DbColDesc oc,ParaGroupModel p,int l,int idx,int o_idx,int oo_idx,String s) {
		super(gc, oc, p, l,idx,o_idx,oo_idx,s);
	}

	/**
	 * The successor is taken before unlinking. With no siblings of its own, the leaf is removed
	 * from the sibling list of the level's main model, or of p for a root. Otherwise its first
	 * sibling is promoted through removeMain and linked from the previous level. Returns the
	 * promoted model only for a root, and null otherwise.
	 */
	public GroupModel removeSelf(ParaGroupModel p) //返回新的brother的头
	{
		ParaGroupModel nextSibling =(ParaGroupModel) this.nextToMe();
		ParaGroupModel rethead =null;
		ParaGroupModel parent;
		if( siblings==null || siblings.size()==0)
		{
			if( this.prevModel!=null)
				parent = (ParaGroupModel)this.prevModel.nextModel;
			else
				parent = p;
			parent.removeChild(this);
		}else
		{
			rethead =  removeMain();
			if( this.prevModel!=null)
				this.prevModel.nextModel = rethead;
		}

		while( nextSibling!=null )
		{
			// Every later model in nextToMe order moves down one group index, for example from 3
			// to 2.
			nextSibling.setGroupIndex( nextSibling.getGroupIndex()-1);
			nextSibling  = (ParaGroupModel)nextSibling.nextToMe();
		}
		if( this.prevModel== null)
		  return rethead ;
		else
		  return null ;
	}
	/**
	 * The sort group is bound now only if a buffer is already bound; otherwise bindBuffer binds it
	 * later.
	 */
	public void setSortGroupInLeaf( ParaGroupModel gm)
	{
		this.sortGroup = gm ;
		if( sortGroup!=null && dataBuffer!=null)
		{
			if( recordModelInfo!=null)
				sortGroup.setDataBuffer(dataBuffer,this.recordModelInfo);
			else
				sortGroup.bindBuffer(dataBuffer);
	}}
	public GroupModel getSortGroupInLeaf()
	{
		return sortGroup;
	}
	public JRecord getTempRecordForOuter(){
		return outerRecord;
	}
	public JRecord getTempRecordForInner(){
		return innerRecord;
	}

	public void bindBuffer(DataBuffer buffer){
		// The superclass resolves branchIdx first; the records are then created by index when it
		// is set and by branch name when it is -1.
		super.bindBuffer(buffer);
		try {
			if( this.branchIdx!=-1)
			{
				outerRecord = buffer.parallelBuffer.createRecord( this.branchIdx);
				innerRecord = buffer.parallelBuffer.createRecord( this.branchIdx);
			}else
			{
				outerRecord = buffer.parallelBuffer.createRecord(this. branchName);
				innerRecord = buffer.parallelBuffer.createRecord(this. branchName);
			}
			if( sortGroup !=null)
			{
				if( recordModelInfo!=null)
					sortGroup.setDataBuffer(buffer,this.recordModelInfo);
				else
					sortGroup.bindBuffer(buffer);
				
			}
		} catch (DSException e) {
			logger.error(4043,e);
	}}
	
	boolean isSortNeeded(){
		// A sort is also needed whenever a sort group is attached.
		return super.isSortNeeded()|| sortGroup!=null;
	}
	public LeafGroupList getList()
	{
		return leafList;
	}
    /**
     * 在此处为GroupModel的中RecordModelInfo设置匹配
     */
    public void setRecordModelInfo(RecordModelInfo info) {
    	// The scratch records are recreated only when a buffer is already bound.
    	this.recordModelInfo = info;
    	try{
        	if( dataBuffer!=null)
        	{	
    			if( this.branchIdx!=-1)
    			{
    				outerRecord = dataBuffer.parallelBuffer.createRecord( this.branchIdx);
    				innerRecord = dataBuffer.parallelBuffer.createRecord( this.branchIdx);
    			}else
    			{
    				outerRecord = dataBuffer.parallelBuffer.createRecord(this. branchName);
    				innerRecord = dataBuffer.parallelBuffer.createRecord(this. branchName);
    			}
    		}
    	}catch(DSException ex)
    	{ logger.error(4044,ex);}
    }
    
}
