/*
 * Rebuilds a tree of DSLeafGroup objects from a PJF stream in two passes. readModel must run
 * first: it reads the level count, per-level storage lengths and group counts, one DSGroupModel
 * declaration per level, the child counts of every group above the deepest level, and the
 * positions of groups that own siblings. readData then has each level's model make its groups from
 * the cursor and reads their values. It links every level to the one above using those child
 * counts, and finally attaches sibling groups to their owners. Which fields are present depends on
 * the stream version, so every read follows the same version checks the data was written under.
 */
package jet.ie;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;
import jet.util.VersionControlable;

public class GroupReader extends GroupTool {
	/**
	 * 树状的Group数据
	 */
	Groups groupTree;
	/**
	 * 每层的Group模型
	 */
	private DSGroupModel[] groupModels;
	/**
	 * 具有叶Group的层
	 */
	Vector leafLevels = new Vector();
	/**
	 * 存放并行的buffer,由GroupModel读取时传递
	 */
	private JDbBufferCursor[] parallelBuffers;

	private DSLeafGroup[] siblingGroups = null; // sibling groups, located by level and index
	private int[] siblingLevels = null; // level
	private int[] siblingIndexes = null; // index within level
	/**
	 * Maps each sibling group to the group that owns it. It is created only when a stream actually
	 * has one, so null means there are no siblings to attach in readData.
	 */
	private Hashtable siblingMap;
	
	/**
	 * Distinct branch indexes seen in any level declaration; each contains check before an add
	 * keeps them unique.
	 */
	Vector branchIndexes = new Vector();
	
	private boolean dataRead=false;
	
	/**
	 * 读取组结构描述
	 * @param input
	 * @throws IOException
	 */
	public void readModel(PJFDataInput input)throws IOException{
		groupDeclCount = input.readShort();
		
		//每个分组所占用的存储长度
		eachLevelLength = new int[groupDeclCount];
		for(int i = 0;i < groupDeclCount;i++){
			eachLevelLength[i] = input.readInt();
		}
		
		//每个分组有多少个Group
		eachLevelCount = new int[groupDeclCount];
		for(int i = 0;i < groupDeclCount;i++){
			eachLevelCount[i] = input.readInt();
		}
		
		//Group数据
		groupTree = new Groups(groupDeclCount, eachLevelCount);
		groupModels = new DSGroupModel[groupDeclCount];
		for(int i = 0;i < groupDeclCount;i++){
			readGroupDecl(i,input);
		}
		
		//读取组结构信息
		leafLevels.add(new Integer(groupDeclCount - 1));
		// One row of child counts per level except the deepest, which has no children; getParent
		// and readData both walk these rows.
		eachGroupSize = new int[groupDeclCount - 1][];
		for(int i = 0; i < groupDeclCount - 1; i++){
			int len = input.readInt();
			eachGroupSize[i] = new int[len];
			for(int j = 0;j < eachGroupSize[i].length;j++){
				eachGroupSize[i][j] = input.readInt();
			}
		}
		// Each entry is the level and index within that level of a group that owns siblings. The
		// arrays stay null when the count is zero or the stream is older, which readGroupData
		// checks before using them.
		if( input.getVersion()>=131095){// sibling
		  int count = input.readInt();	            
	      if( count > 0)
	      {// adding sibling & branch info.                 
	        siblingGroups = new DSLeafGroup[ count];
	        siblingLevels = new int[ count];
	        siblingIndexes = new int[ count];
	        for( int i = 0; i < count; i++)
	        {
	            siblingLevels[i] = input.readInt();
	            siblingIndexes[i] = input.readInt();
	        }
	      }
		} 
	}
	
	/**
	 * Must be called for levels in ascending order, because the branch check below reads the model
	 * of level - 1, which has to exist already.
	 */
	private void readGroupDecl(int level,PJFDataInput input)throws IOException {
		// The stored count is one more than the number of group values, so a stored 1 gives an
		// empty ret array.
		int gValueSum = input.readShort() - 1;
		short dbFieldNum = input.readShort();
		String tocName=null;
		boolean tocASC=false;	 
		// Older streams carry no TOC name or order; tocName then stays null and no TOC params are
		// set below.
		if( input.getVersion()>=131081)
        {
          tocName = input.readUTF();
          tocASC = input.readBoolean();
        }

		
		int[] ret = new int[gValueSum];
		for( int i=0;i<gValueSum;i++)
		{
		  ret[i] = input.readShort();
		}
		int[] dbColIdx = null;
		// Older streams carry no database column indexes, so null is passed to setDbColIndexs.
		if( input.getVersion()>=131092){// 版本向下兼容性
		  short length = input.readShort();
		  dbColIdx = new int[length];
		  for( int i=0;i<dbColIdx.length;i++)
		  {
		      dbColIdx[i] = input.readShort(); 
		  }
		}
		groupModels[level] = new DSGroupModel(ret,dbFieldNum);
		groupModels[level].setDbColIndexs(dbColIdx);
		groupModels[level].setLevel(level);
		if( tocName!=null)
		    groupModels[level].setTOCParams(tocName,tocASC);
		
		if( input.getVersion()>=131095 )
		{
		    short branchIdx = input.readShort();
		    // A value of -1 means the level belongs to no branch.
		    if( branchIdx>-1)
		    {
			    groupModels[level].setBranchIdx( branchIdx);
		        if( !branchIndexes.contains( new Integer( branchIdx)))
		          	branchIndexes.add( new Integer( branchIdx));
		        // A branch change between levels means the level above ends its own branch.
		        // Example: levels 0 and 1 on branch 0 and level 2 on branch 1 add level 1 to
		        // leafLevels.
		        if( level-1>=0)
		        {
			        if( groupModels[level].getBranchIdx()!=groupModels[level-1].getBranchIdx()
			        	 && groupModels[level-1].getBranchIdx()!=-1)
			            this.leafLevels.add( new Integer( level-1));
		        }
		    }
		    short grouplevelsBranchIdxLen = input.readShort();
		    if( grouplevelsBranchIdxLen>0)
		    {
		    	int[] levelsBranchIdx = new int[grouplevelsBranchIdxLen];
		        for( int i=0; i<levelsBranchIdx.length; i++)
		        {          
		        	levelsBranchIdx[i] = input.readShort();
		        	if( !branchIndexes.contains( new Integer( levelsBranchIdx[i])))
		        		branchIndexes.add( new Integer( levelsBranchIdx[i]));
		        }
		      
		        groupModels[level].setGroupLevelBranchIdx( levelsBranchIdx);
		    }
		    int childBranchesLen = input.readShort();
		    if( childBranchesLen>0)
		    {
		    	int[] childBranches = new int[childBranchesLen];
		        for( int i=0; i<childBranches.length; i++)
		        {          
		        	childBranches[i] = input.readShort();
		        	if( !branchIndexes.contains( new Integer( childBranches[i])))
		        		branchIndexes.add( new Integer( childBranches[i]));
		        }
		      
		        groupModels[level].setChildBranches( childBranches);
		    }
		    
		    // Buffers supplied before readModel reach each model here; buffers supplied later are
		    // pushed to the existing models by setParallelBuffers.
		    if( this.parallelBuffers!=null)
		    {
		      	groupModels[level].setParallelBuffers( this.parallelBuffers);
		    }
		}
	}

	/**
	 * Returns the first leaf level whose model is on the given branch, and falls back to the
	 * deepest level when none matches.
	 */
	public int getLeafGroupOrder(int branchIdx)
	{
		int size = this.leafLevels.size();
		for( int i=0;i<size;i++)
		{
			int level = ((Integer)this.leafLevels.elementAt( i)).intValue();
			if( groupModels[level].getBranchIdx() == branchIdx)
				return level;  
		}
		return this.groupDeclCount-1;
	}
	
	public void setParallelBuffers(JDbBufferCursor[] parallelBuffers)
	{
		this.parallelBuffers = parallelBuffers;
		for( int i=0;i<groupModels.length; i++)
			if( groupModels[i]!=null)
				groupModels[i].setParallelBuffers( this.parallelBuffers);
	}
	
	public DSLeafGroup getLeaf(int row,int level){
		return groupTree.nodes[row][level];
	}
	
	/**
	 * The tree is indexed level first, so the level argument selects the row of nodes.
	 */
	public DSLeafGroup getGroup(int row, int level)
	{
		return groupTree.nodes[level][row];
	}
	
 
	public void addGroup(int row, int level, DSLeafGroup group)
	{
		groupTree.nodes[level][row] = group;
	}
	
	/**
	 * 从叶子记录获得相应的Group数据记录
	 * @param level
	 * @param nowRow
	 * @param parentCursors
	 */
	public DSLeafGroup getParent(int[] level,int nowRow,int[] parentCursors){
		// level[0] is both input and output: it starts as the level of nowRow and ends as the
		// found group's level plus one, or 0 when no non-null group was found above.
		int nowLevel = level[0];
		level[0] = 0;
		DSLeafGroup group = null;
		parentCursors[nowLevel] = nowRow;
		
		// Each pass moves up one level, turning nowRow into the index of its parent and recording
		// that index in parentCursors.
		while(nowLevel > 0){
			//上层的改变的行号
			int cnt = 0;
			
			int sum = 0;
			
			while(true){
				// Sums the child counts of the level above until the sum passes nowRow or the row
				// ends. Example: counts [2,3] and nowRow 3 give sums 2 then 5, so cnt stops at 2
				// and becomes parent 1 after the decrement.
				if((sum += eachGroupSize[nowLevel - 1][cnt++]) > nowRow || cnt == eachGroupSize[nowLevel - 1].length){
					break;
				}
			}
			cnt--;
			
			nowLevel--;
			parentCursors[nowLevel] = cnt;
			nowRow = cnt;
			// The walk stops at the first ancestor actually present in the tree; empty slots are
			// skipped by continuing upward.
			group = groupTree.nodes[nowLevel][cnt];
			if(group != null){
				level[0] = nowLevel + 1;
				break;
			}
		}
		return group;
	}
	
	/**
	 * 读取数据区
	 * @param input
	 * @param ds
	 * @throws IOException
	 */
	public void readData(PJFDataInput input,JDbBufferCursor ds)throws IOException {
		// Set before reading, so hasRead reports true even if a read below throws.
		dataRead = true ;
		//先读各层的数据
		for(int i = 0;i < groupDeclCount;i++){
			readGroupData(i,input, ds);
		}
		
		//装配每层之间的关系
		//读入第一层各个记录占用的行数总和
		int groupRow = 0,agPos = 0,loop,nowRow = 0;
		
		//从子树叶子开始计算，以便计算其上层的各个数据
		for(int level = groupDeclCount - 1;level > 0;level--){
			loop = 0;
			
			//Group的当前层索引位置
			agPos = 0;
			nowRow = 0;
			
			DSLeafGroup[] thisGroup = groupTree.nodes[level];
						
			//其挂接的Group的行数
			for(int i = 0;i < thisGroup.length;i++){
				// The first group registered as a sibling ends linking for the rest of this level;
				// siblings are attached to their owners after all levels are linked.
				if( siblingMap!=null && siblingMap.get( thisGroup[i])!=null)
					break;
				// Moves to the next parent once the current one has received its recorded number
				// of children. Example: counts [2,1] put children 0 and 1 under parent 0 and child
				// 2 under parent 1.
				if(loop == eachGroupSize[level - 1][agPos]){
					agPos++;
					nowRow += eachGroupSize[level - 1][agPos];
					loop = 0;
				}
				groupTree.nodes[level - 1][agPos].add(thisGroup[i]);
				loop++;
			}
		}
		//sibling: group set within non-leaf should be adjusted.
    	if( siblingMap!=null)
    	{
    		Enumeration enu = siblingMap.keys();
    		while( enu.hasMoreElements())
    		{
    		  DSLeafGroup dslg = (DSLeafGroup)enu.nextElement();
    		  DSLeafGroup parent = (DSLeafGroup)siblingMap.get( dslg);
    		  // A sibling is stored on its owner under its own branch index and gets the owner's
    		  // parent, so it sits beside the owner rather than below it.
    		  parent.addSibling( dslg.getBranchIdx(), dslg);
    		  dslg.setParent( parent.getParent());
    		}
    	}
	}
	
	/**
	 * 读取各层的Group
	 * @param level
	 * @param input
	 * @param ds
	 * @throws IOException
	 */
	private void readGroupData(int level,PJFDataInput input, JDbBufferCursor ds)throws IOException {
 		DSLeafGroup[] thisGroup = groupTree.nodes[level];
		for(int i = 0;i < thisGroup.length;i++){
		  // The model makes the group with its value slots; the loop then fills the slots from the
		  // stream in the order the writer emitted them.
		  DSLeafGroup currentGroup = groupModels[level].makeGroup(ds);
		  
		  // Inputs that are not VersionControlable keep version 0, which skips the record counts,
		  // database values and sibling data below.
		  int storageVersion = 0;
		  if (input instanceof VersionControlable)
		  {
			  storageVersion = ((VersionControlable) input).getVersion();

			  if (storageVersion >= 131095)
			  {
				  short branchCount = input.readShort();
				  // The writer always writes a count of at least 1. A count of 1 carries one
				  // total; a larger count is followed by branch index and record count pairs.
				  if( branchCount<=1)
					  currentGroup.setRecordCount(input.readInt());
				  else{
					  Hashtable b2r = new Hashtable();
					  for (int branchIdx = 0; branchIdx < branchCount; branchIdx++)
					  {
						  short branchIndex = input.readShort();
						  int recordCount = input.readInt();
						  b2r.put(new Integer(branchIndex), new Integer(
								  recordCount));
					  }
					  currentGroup.setBranchToRecordSize(b2r);
				  }
			  } else if (storageVersion >= 131074)
			  {
				  currentGroup.setRecordCount(input.readInt());
			  }
		  }
		  
		  if(currentGroup.groupValue != null)
			  ReaderTools.readDbValue(currentGroup.groupValue,input);
		  
		  if(input instanceof VersionControlable 
			        && ((VersionControlable)input).getVersion()>=262160) 
		  {
			  // A boolean flag says whether a group name follows.
			  if( input.readBoolean())
			  {
			    String groupName = input.readUTF();
				currentGroup.setDSGroupName( groupName);
			  }
		  }
		  
		  DbValue[] v = currentGroup.getValues();
		  if(v != null){
			  for(int j = 0;j < v.length;j++){
				  ReaderTools.readDbValue(v[j],input);
			  }
		  }
		  
		  if(storageVersion >= 131092){
			  DbValue[] fddv = currentGroup.getDbValues();
			  if(fddv != null){
				  for(int j = 0;j < fddv.length;j++){
					  ReaderTools.readDbValue(fddv[j],input);
				  }
			  }
		  }
		  groupTree.nodes[level][i] = currentGroup;
		  
		  //将sibling记录下来
		  if(storageVersion>=131095){
			  // Remembers this group if readModel listed its level and index as an owner position,
			  // so later groups can be mapped to it.
			  int siblingCount = siblingLevels==null?0:siblingLevels.length;
			  for( int j=0;j< siblingCount; j++)
			  {
				  if( siblingLevels[j]!=level || siblingIndexes[j]!=i)
					  continue;
				  siblingGroups[j] = currentGroup; // store the sibling position.
			  }
			  currentGroup.setBranchIdx( input.readInt());
			  int pL = input.readInt();
			  int pR = input.readInt();
			  // pL and pR are the level and index of the group owning this one as a sibling, or -1
			  // for both when it is not a sibling; a match maps this group to that owner in
			  // siblingMap.
			  if( pL!=-1 && pR!=-1) // has parent.
			  {
				  for( int j=0; j< siblingLevels.length;j++)
				  {
					  if( siblingLevels[j]!=pL || siblingIndexes[j]!=pR)
						  continue;
					  if( siblingMap==null)
						  this.siblingMap = new Hashtable();
					  siblingMap.put( currentGroup, siblingGroups[j]);
				  }
			  }  
		  }
		}
	}
	
	public boolean hasRead(){
		return dataRead;
	}
}
