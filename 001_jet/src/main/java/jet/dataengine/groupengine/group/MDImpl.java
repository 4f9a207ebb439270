/*
 * Holds shared state and tree walking for the executors that step through groups: groups holds the
 * root groups, index picks one of them, type selects the first or last record, and path addresses
 * a group under that root. navigate finds the next (0) or previous (1) group whose model matches a
 * given group index. It moves among the available subgroups of the current parent, descends into
 * neighbours that lack the model, and climbs to the parent when a level is exhausted.
 * containsIndex decides the model match, and the two scanning helpers also accept a matching
 * available sibling.
 */
package jet.dataengine.groupengine.group;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;

public class MDImpl 
{
	

	/** all groups */
	Group[] groups;
	
	/** the index of group which will be operated */
	int index;

	/** the type of Open or Close */
	int type;
	
	/** the path of group whose records will be returned */
	int[][] path;
	
	
	/**
	 * 
	 * @param group the group where start the navigate
	 * @param ndefaultnum Define some constant to navigate type:<br>
	 * if ndefaultnum is 0.at the same level and next level.<br>
	 * if ndefaultnum is 1.at the same  and preious level<br>
	 * @param isTprtnum judge the this  level or the next level.
	 * @return null or Group
	 * @throws DSException .
	 */
	Group navigate(Group group,int ndefaultnum,
									   boolean isTprtnum,int gIdx) throws DSException
	{
		Group returnGroup = null;
		
		Group tempGroup = group.getParent();
		// A group without a parent ends the search with null.
		if(tempGroup == null)
			return returnGroup;
		
		Vector vector = tempGroup.getAvailSubgroups();
		
		GroupImpl groupImpl = (GroupImpl)group;
		// isTprtnum true tests the group's own position, while false steps one past it. Example:
		// at position 2 of 4 available subgroups, forward checks position 3; from position 3 it
		// would check 4, which is out of range, so the search climbs to the parent and continues
		// from the parent's next position.
		if(ndefaultnum == 0)
		{
			int gSize = (vector != null)? vector.size() : 0;
			
			int gNumberIdx = group.availGroupNumber();
			if(!isTprtnum)
				gNumberIdx++;
			
			if(gNumberIdx < gSize)
			{
				Group tGroup = (Group)vector.elementAt(gNumberIdx);
				
				//判断这个分组中是否有所需的分组模型
				if(containsIndex(tGroup,gIdx))
				{		
					returnGroup = availGroupNumber(vector,gNumberIdx,gIdx);
					if(returnGroup == null)
						 returnGroup = navigate(tempGroup, ndefaultnum, false,gIdx);   
				}
				else
				{
					// The neighbour lacks the model, so the search restarts at its first available
					// subgroup with isTprtnum true, which makes that subgroup itself the first one
					// tested.
					Vector tempVec = tGroup.getAvailSubgroups();
					Group firstGroup = (Group)(tempVec.firstElement());
										
					Group fGroup = firstGroup;
					returnGroup = navigate(fGroup,ndefaultnum,true,gIdx);
					
					//从它的可用儿子中查找
				}
			}			
			else
			{
				returnGroup = navigate(tempGroup,ndefaultnum,false,gIdx);
			}
	
		}
		else if(ndefaultnum == 1)
		{
			int gNumberIdx = group.availGroupNumber();
			
			if(!isTprtnum)
				gNumberIdx--;
			
			if(gNumberIdx >= 0 )
			{
				Group tGroup = (Group)vector.elementAt(gNumberIdx);
				
				//判断这个分组中是否有所需的分组模型
				if(containsIndex(tGroup,gIdx))
				{
					returnGroup = findPrevious(vector,gNumberIdx,gIdx);
					if(returnGroup == null)
						returnGroup = navigate(tempGroup, ndefaultnum, false,gIdx);
				}
				else
				{																				   	
					Group lastGroup = (Group)tGroup.getAvailSubgroups().lastElement();
					Group lGroup = lastGroup;
					returnGroup = navigate(lGroup,ndefaultnum,true,gIdx);
				}
			}			
			 else
			 {
				 returnGroup = navigate(tempGroup,ndefaultnum,false,gIdx);
			 }
		}
		
		
		return returnGroup;
	}
	
	/**
	 * 判断这个分组中是否有所需的分组模型
	 */
	boolean containsIndex(Group group,int gIdx)
	{
		ParaGroupModel groupModel = null;
		GroupModel temp = group.getGroupModel();
		if(temp.getGroupIndex() == gIdx )
			return true;
		
		// Only a model of type 5, a ParaGroupModel, is examined further; any other mismatch gives
		// false.
		if(temp.getType() == 5)
			groupModel = (ParaGroupModel)temp;
		else
		    return false;

		// The match is checked on the brother model when one exists, then on each of that model's
		// siblings.
		groupModel = (groupModel.getBrother() != null)? groupModel.getBrother() : groupModel;
		
		if(groupModel.getGroupIndex() == gIdx )
			return true;
		else
		{
			Vector vector = groupModel.getSiblings();
		    int size = vector != null ? vector.size() : 0;
		    for (int i = 0; i < size; i++)
		    {
		    	if((((ParaGroupModel)vector.elementAt(i)).getGroupIndex() == gIdx))
		    	{
		    		return true;
		    	}
		    }
		}
		return false;
	}
	
	private Group findPrevious(Vector availVector,int eleIdx,int gIdx)
	{
		int gsize = availVector.size();
		Group group = null;
						
		while(eleIdx >= 0)
		{
			group = (Group)availVector.elementAt(eleIdx);
			
			if(group.getGroupModel().getGroupIndex() != gIdx && group.getAvailSiblings() != null)
			{
				Vector siblingVector = group.getAvailSiblings();
				for(int size =0;size<siblingVector.size();size++)
				{
					Group siblingGroup = (Group)siblingVector.elementAt(size);
					if(siblingGroup.getGroupModel().getGroupIndex() == gIdx)
					{
						group = siblingGroup;
						break;
					}
					
				}
			}
			
			if(group.getGroupModel().getGroupIndex() == gIdx)
				break;
			
			eleIdx --;
		}
		
		return group;
	}
	
	/**
	 * Scans forward from eleIdx; at each position a group with another model is replaced by its
	 * first available sibling carrying gIdx. If nothing matches, the group last examined is
	 * returned, and null only when eleIdx starts at or beyond the end.
	 */
	private Group availGroupNumber(Vector availVector,int eleIdx,int gIdx)
	{
		int gsize = availVector.size();
		
		Group group = null;
		while(eleIdx < gsize)
		{
			group = (Group)availVector.elementAt(eleIdx);
			
			if(group.getGroupModel().getGroupIndex() != gIdx && group.getAvailSiblings() != null)
			{
				Vector siblingVector = group.getAvailSiblings();
				for(int size =0;size<siblingVector.size();size++)
				{
					Group siblingGroup = (Group)siblingVector.elementAt(size);
					if(siblingGroup.getGroupModel().getGroupIndex() == gIdx)
					{
						group = siblingGroup;
						break;
					}
					
				}
			}
			
			if(group.getGroupModel().getGroupIndex() == gIdx)
				break;
			
			eleIdx ++;
		}
		
		return group;
	}
	
}
