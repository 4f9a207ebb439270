/*
 * Serializes group trees into the layout GroupReader reads back, through three calls that must
 * come in order. writeModel writes the level count and zero placeholders for per-level lengths and
 * counts. It then writes each level's declaration from the GroupModel chain, flattens the given
 * trees into per-level lists, and appends each group's child count and the positions of groups
 * owning siblings. writeData writes every group of each level from those lists. fillBack then
 * seeks to the placeholders to store the lengths and counts computed along the way, and returns to
 * where writing stopped.
 */
package jet.ie;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.RandomByteArrayOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.TreeIterater;

public class GroupWriter extends GroupTool {
	
	/**
	 * 根Group
	 */
	private GroupModel rootModel;
	
	/**
	 * 数据区
	 */
	private Vector[] levelVectors;

	/**
	 * 每个分组所占用列的长度的文件位置
	 */
	private long levelLengthPos;
	
	/**
	 * 每层Group的数目的文件位置
	 */
	private long levelCountPos;
	
	/**
	 * Parallel vectors: entry i holds a sibling group, and the level and index of the group that
	 * owns it. They stay null until the first sibling is found.
	 */
	private Vector siblingGroups;
	private Vector siblingLevels;
	private Vector siblingIndexes;
	
	public GroupWriter(){
	}
	
	public GroupWriter(GroupModel mp){
		rootModel = mp;
	}
	
	public void setRootModel(GroupModel mp){
		rootModel = mp;
	}
	
	/**
	 * 写入结构描述区
	 * @param groups
	 * @param output
	 * @throws IOException
	 */
	public void writeModel(Vector groups,PJFDataOutput output)throws IOException{
		// A root model is required because the level count and the chain of declarations both come
		// from it.
		if(rootModel == null){
			throw new Error("RootModel is not specified.");
		}
		// The deepest leaf's group index plus one gives the number of levels.
		groupDeclCount = rootModel.getLastLeaf().getGroupIndex() + 1 ;
		output.writeShort(groupDeclCount);
		
		//先记录每层Group的数据长度占用的空间
		levelLengthPos = output.getPosition();
		eachLevelLength = new int[groupDeclCount];
		for(int i = 0;i < groupDeclCount;i++){
			output.writeInt(0);
		}
		
		//记录每层的Group数量
		levelCountPos = output.getPosition();
		eachLevelCount = new int[groupDeclCount];
		for(int i = 0;i < groupDeclCount;i++){
			output.writeInt(0);
		}
		
		//写入各个Group的模型
		GroupModel mp = rootModel;
		
        // Declarations, child counts and sibling positions are collected in this buffer and copied
        // to output after the placeholders in one write.
        RandomByteArrayOutputStream ras = new RandomByteArrayOutputStream(128);
        PJFDataOutput dos = new PJFDataOutput(ras);
		
		while(mp != null){
			try {
				writeGroupDecl(mp,dos);
			} catch (DSException e) {
				throw new IOException(e.toString());
			}
			mp = mp.nextToMe();
		}
		// 需要将Group转化为树形结构的数据
		buildLevels(groups);
		
		//先用所占长度的默认值填写它们
		//重新缓冲，以便填写分组每层的长度
		//先写分组每层，所占用的行数
		for(int i = 0;i < groupDeclCount - 1;i++){			
			// Each level above the deepest gets its length followed by the child count of each of
			// its groups, the layout readModel reads back.
			dos.writeInt(eachGroupSize[i].length);
			for(int j = 0;j < eachGroupSize[i].length;j++){
				dos.writeInt(eachGroupSize[i][j]);
			}
		}
		// write sibling 
	    int transCount = siblingLevels==null?0:siblingLevels.size();
	    dos.writeInt(transCount);
	    for( int i=0;i <transCount; i++)
	    {     
	    	dos.writeInt( ((Integer)siblingLevels.elementAt( i)).intValue()); // level
	        dos.writeInt( ((Integer)siblingIndexes.elementAt( i)).intValue()); // index within level
	    }
	         
	    output.write(ras.toByteArray());
	    ras.close();
	    dos.close();
	}
	
	private final void writeGroupDecl(GroupModel mp,PJFDataOutput output)throws IOException, DSException{
		int nowLevel = mp.getGroupIndex();

		//当前的分组统计项
		DbColDesc cmp = mp.getPreprocess();
		
		// -1 marks a level with no preprocess column; a column that exists but has index -1 is
		// rejected.
		int tocIdx = cmp != null ? cmp.getColIndex() : -1;
		if(cmp != null && tocIdx == -1){
			throw new DSException(5857, new String[] {"The coldesc is not null, but ColIndex is null"});
		}
		
		//具有多少个量 
		DbValue[] group = mp.getGroupLevelValues();
		int len = group == null ? 0 : group.length;
		// One more than the number of group values is stored; readGroupDecl subtracts the one
		// again.
		output.writeShort(len + 1);
		
		output.writeShort(tocIdx);
		
		// An empty TOC name and false are written as the TOC fields.
		output.writeUTF("");
		output.writeBoolean( false);
		//记录每层Group的数据长度
		eachLevelLength[nowLevel] = cmp != null ? 1 + PJFAux.getColLength(cmp) : 0 ;
		for(int i = 0;i < len;i++){
			output.writeShort(group[i].getColDesc().getColIndex());
			eachLevelLength[nowLevel] += 1 + PJFAux.getColLength(group[i].getColDesc());
		}
		
		//非数据区
		DbValue[] value = mp.getDBFieldValues();
		int dbFieldLength = value == null ? 0 : value.length;
		output.writeShort(dbFieldLength);
		
		for(int i = 0;i < dbFieldLength;i++){
			output.writeShort(value[i].getColDesc().getColIndex());
			//加上ColDesc所占用的长度
			eachLevelLength[nowLevel] += 1 + PJFAux.getColLength(value[i].getColDesc());		
		}	

	    // Models other than ParaGroupModel write branch -1 and two empty lists.
	    int idx = mp instanceof ParaGroupModel ? ((ParaGroupModel)mp).getBranchIdx() : -1;
	    output.writeShort( idx);
	    int[] idxes = mp instanceof ParaGroupModel ? ((ParaGroupModel)mp).getGrouplevelsBranchIdx() : null;
	    int len1 = idxes==null?0:idxes.length;
	    output.writeShort( len1);
	    for( int i=0; i<len1; i++)
	  	      output.writeShort(idxes[i]);
	    Vector vidxes = mp instanceof ParaGroupModel ? ((ParaGroupModel)mp).getChildBranches() : null;
	    len1 = vidxes==null?0:vidxes.size();
	    output.writeShort( len1);
	    for( int i=0; i<len1; i++)
	  	      output.writeShort(((Integer)vidxes.elementAt( i)).intValue());
	}
	
	/**
	 * 建立每层的数组
	 * @param groups
	 */
	private void buildLevels(Vector groups)
	{
		// One vector per level; buildLevels must run before writeLevel uses them.
		levelVectors = new Vector[groupDeclCount];
		for(int i = 0;i < levelVectors.length;i++){
			levelVectors[i] = new Vector();
		}
		TreeIterater ti = new TreeIterater();
		int sz = groups.size();
		Group group = null;
		Group root= null;
		for( int i=0;i<sz; i++)
		{
		  root = (Group)groups.elementAt( i); 
		  root.resetCursor();
		  ti.reset( root, false);
		  // Siblings found while walking a tree are saved here and walked as trees of their own
		  // once the current walk ends.
		  Stack s = new Stack(); // keep siblings to the next tree.
		  
		  while(true)
		  {
		      if( group!=null)
		      {
		    	  int groupIndex;
			      // A group whose model has no group index is placed by its depth in the iterator
			      // instead.
			      if((groupIndex = group.getGroupModel().getGroupIndex()) == -1){
					groupIndex = ti.getLevel();
				  }
			      levelVectors[groupIndex].addElement(group);
			      Vector ss = group.getSiblings();
			      int sCount = ss==null?0:ss.size();
			      for( int j=0;j<sCount; j++)
			      {
			    	  s.push( ss.elementAt( j)); 
			    	  if( this.siblingGroups==null)
			    	  {
			    		  siblingGroups = new Vector();
			    		  siblingLevels = new Vector();
			    		  siblingIndexes = new Vector();
			    	  }
			    	  siblingGroups.addElement( ss.elementAt( j));
			    	  siblingLevels.addElement( new Integer( groupIndex));
			    	  // The index is the owner's position, just appended to its level vector;
			    	  // addElement writes this level and index for the sibling.
			    	  siblingIndexes.addElement( new Integer( levelVectors[groupIndex].size()-1));
			      }
		      }		             
              
				group = (Group)ti.next();
				// When the iterator is exhausted a saved sibling is popped and its subtree walked;
				// an empty stack ends the current root.
				if(group == null){
					if( s.size()!=0) 
					{
						group = (Group)s.pop(); // process siblings list for branch.
			    		ti.reset( group, false, false); 
			    		int groupIndex;
			   		    if((groupIndex = group.getGroupModel().getGroupIndex()) == -1){
						  ti.getLevel();
						 }
					}
					   
					if( group==null )
					  break;
				}
				
			}
		}
		
		// Only levels above the deepest one record child counts.
		eachGroupSize = new int[groupDeclCount - 1][];
		Vector v;
		Group g = null;
		
		for(int i = 0;i < groupDeclCount;i++){
			v = levelVectors[i];
			
			eachLevelCount[i] = v.size();
			if(eachLevelCount[i] > 0){
				g = (Group)v.firstElement();
			}
			
			if(i == groupDeclCount - 1){
				continue;
			}
			// group type 1 records no subgroup sizes
			int sz1 = (g != null && g.getGroupType() == 1)?0:eachLevelCount[i];
			eachGroupSize[i] = new int[sz1];
			for(int j = 0;j < sz1;j++){
				// Each entry is the number of subgroups of one group at this level, in the same
				// order as the level vector.
				eachGroupSize[i][j] = ((Group)v.elementAt(j)).getSubgroups().size();
			}
		}
	}
	
	/**
	 * 将Group数据写入文件
	 * @param output
	 * @throws IOException
	 */
	public void writeData(PJFDataOutput output)throws IOException {
		for(int i = 0;i < groupDeclCount;i++){
			writeLevel(i,output);
		}
	}
	
	/**
	 * 写入一层的数据
	 * @param level
	 * @param output
	 * @throws IOException 
	 */
	private void writeLevel(int level,PJFDataOutput output) throws IOException{


		Vector v = levelVectors[level];
		
		int cnt = v.size();
		
		for(int i = 0;i < cnt;i++){
			addElement((Group)v.elementAt(i),output);
		}		
	}
	
	/**
	 * 写入一个Group的量
	 * @param group
	 * @param output
	 * @throws IOException 
	 */
	private void addElement(Group group,PJFDataOutput output) throws IOException {
	
		
		
		Vector indexes = group.getBranchIdxes();
		int count = indexes.size();
		// At least one count is written, so a group with no branch indexes still writes its single
		// total record count.
		count = count<1?1:count;
		output.writeShort( count);
		if( count==1)
		  output.writeInt(group.sizeOfRecords());
		else
		{
			for(int j=0;j<count; j++)
			{
			  int branchIdx = ((Integer)indexes.elementAt( j)).intValue();			  
			  output.writeShort( branchIdx);
			  output.writeInt(group.sizeOfRecords(branchIdx));
			}
		}

		if(group.getGroupValue() != null)
			WriterTool.writeDbValue(group.getGroupValue(),output);
		
		DbValue grpName = group.getGroupName();
		if( grpName != null)
		{
			output.writeBoolean( true);
			output.writeUTF(grpName.toString());
		}else{
			output.writeBoolean( false);			
		}

		DbValue[] vs = group.getGroupLevelValues();
		if(vs != null){
			for ( DbValue value: vs )
				WriterTool.writeDbValue(value,output);
		}

		vs = group.getDbFieldValues();
		if(vs != null){
			for ( DbValue value: vs )				
				WriterTool.writeDbValue(value,output);
		}
		
	 
		// The branch index is written even for groups outside any branch.
		output.writeInt(group.getBranchIdx());
		
		// Groups that are not siblings write -1 twice; a sibling writes its owner's level and
		// index, which GroupReader matches against its owner positions.
		int transIndex = siblingGroups==null?-1:this.siblingGroups.indexOf( group); // must be in levels.
		if( transIndex==-1)
		{
			output.writeInt( -1);
			output.writeInt( -1);			
		}
		else
		{
			output.writeInt( ((Integer)this.siblingLevels.elementAt( transIndex)).intValue());
			output.writeInt( ((Integer)this.siblingIndexes.elementAt( transIndex)).intValue());
		}
		
			
		
	}
	
	/**
	 * 回填结构描述区
	 * @param output
	 * @throws IOException
	 */
	public void fillBack(PJFDataOutput output)throws IOException{
		// The current position is kept so writing can continue there after the header values are
		// overwritten.
		long curPos = output.getPosition();

		output.seek(levelLengthPos);
		
		for(int i = 0;i < eachLevelLength.length;i++){
			output.writeInt(eachLevelLength[i]);
		}
		
		output.seek(levelCountPos);
		
		for(int i = 0;i < eachLevelCount.length;i++){
			output.writeInt(eachLevelCount[i]);
		}
		
		// Restores the write position to the end of the data written so far.
		output.seek(curPos);
	}

    /**
     * The group trees to write for a report: the distinct roots of its sub roots, in their
     * first-seen order.
     */
    static Vector collectGroups(Vector subRoots)
    {
    	Vector groups = new Vector();
    	if (subRoots == null)
    		return groups;
    	Vector roots = rootsOf(subRoots);
    	for (int i = 0; i < roots.size(); i++)
    	{
    		if (!groups.contains(roots.get(i)))
    			groups.add(roots.get(i));
    	}
    	return groups;
    }

    // this function is for getting the roots of the vector of groups
    static Vector rootsOf(Vector gp)
    {
    	// Returns one root per input group, in input order, so duplicates remain; collectGroups
    	// removes them.
    	Vector vRt = new Vector();
    	Group p;
    	int i;
    	for(i=0; i<gp.size(); i++)
    	{
    	    p = (Group)gp.get(i);    	    
    	    while(p.getParent()!=null) 
    	    	p = p.getParent();
    	    vRt.add(p);
    	}    	
    	
    	return vRt;
    }
}
